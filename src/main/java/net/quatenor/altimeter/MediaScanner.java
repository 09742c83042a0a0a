/*
 * Each Start call creates a scanner that connects to the system media scanner, asks it to scan the
 * one given path once connected, and disconnects when that scan completes. Init must run first,
 * since Start passes the saved context to the constructor.
 */
package net.quatenor.altimeter;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

/*
 * 指定ファイルをメディアスキャンする自前のスキャナー。
 */
public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient 
{
	String path;
    private MediaScannerConnection msc;
    private static Context context;

    //---------------------------------------
	//! 初期化.
	//---------------------------------------
	static public void Init(Context _context)
	{
		// コンテキスト保存.
		context = _context;
	}
    //---------------------------------------
    //! スキャナースタート.
    //---------------------------------------
	static public void Start(String path)
    {
    	new MediaScanner(context,path);
    }
    //---------------------------------------
    //! スキャナークラス.
    //---------------------------------------
    public MediaScanner(Context context,String path) 
    {
        this.path = path;
        msc = new MediaScannerConnection(context, this);
        msc.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        // A null MIME type lets the scanner infer the type from the file extension.
        msc.scanFile(path, null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) 
    {
        // Disconnecting after the single scan ends this instance's work; each one handles exactly
        // one path.
        msc.disconnect();
    }
}
