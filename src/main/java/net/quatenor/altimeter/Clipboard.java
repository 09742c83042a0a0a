/*
 * Static wrappers over the text-only android.text.ClipboardManager: Init stores a Context in a
 * shared static field, and SetText and GetText fetch the clipboard service from it anew on every
 * call.
 */
package net.quatenor.altimeter;

import android.content.Context;
import android.text.ClipboardManager;

/**
 * クリップボードクラス
 *
 */
public class Clipboard {
	
	/**
	 * コンテキスト
	 */
	public static Context context;
	
	/**
	 * 初期化
	 * @param _context
	 */
	public static boolean Init(Context _context) {
		// The context is held statically, so SetText and GetText need Init to have run first.
		context=_context;
		return true;
	};
	
	/**
	 * クリップボードテキスト設定
	 * @param Text
	 * @return
	 */
	public static boolean SetText(String Text) {
		// The service is looked up on each call, so only the Context has to outlive Init.
		ClipboardManager Clipboard_Manager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
		// This replaces whatever the clipboard held; SetText answers true whatever happens here.
		Clipboard_Manager.setText(Text);
		return true;
	};
	
	/**
	 * クリップボードテキスト取得
	 * @return
	 */
	public static String GetText() {
		ClipboardManager Clipboard_Manager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
		// android.text.ClipboardManager handles plain text only. getText returns a CharSequence,
		// which is turned into a String here, or null when the clipboard holds no text.
		CharSequence Text=Clipboard_Manager.getText();
		return Text!=null ? Text.toString() : null;
	};

}
