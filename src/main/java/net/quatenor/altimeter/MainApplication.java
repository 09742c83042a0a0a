/*
 * The Application subclass stores itself in a static field at creation and hands the application
 * context to each static helper before any activity runs. Device-independent helpers start first,
 * then the sensor classes. CONFIG must come before PRESSURE, because PRESSURE.Init reads the saved
 * altimeter mode from it. MainActivity later depends on all of these classes having been
 * initialized here.
 */
package net.quatenor.altimeter;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

//---------------------------------------------------------------------------------------------------------------------
// エントリポイント.
//---------------------------------------------------------------------------------------------------------------------
public class MainApplication extends Application 
{
	// シングルトン.
	private static MainApplication singleton;

	// シングルトンインスタンス取得.
    public static MainApplication getInstance() 
    {
		// Null until onCreate has run.
		return singleton;
    }

    // 初期化.
    @Override
    public final void onCreate() 
    {
    	// シングルトン保存.
		singleton = this;
		
		// アプリケーションが生成された時.
		super.onCreate();

		// コンテキスト取得.
		Context context = getApplicationContext();
		
		//-----------------------------------------------------------------.
		// デバイスに依存しないものを初期化.
		//-----------------------------------------------------------------.
		//! 初期設定.
		CONFIG.Init(context);
		//! デバイス.
		SYSTEM.Init(context);
		//! E-Mail.
		EMAIL.Init(context);
		//! Clipboard.
		Clipboard.Init(context);
		//! IMAGE.
		IMAGE.Init(context);
		//! ファイル.
		FILE.Init(context);
		//! BITMAP.
		BITMAP.Init(context);
		//! バイブレータ.
		VIBRATOR.Init(context);
		//! MediaScanner.
		MediaScanner.Init(context);
		//! カメラ.
		CAMERA.Init(context);
		//！GPS.
		GPSService.Init(context);

		//-----------------------------------------------------------------.
		// デバイスに依存するものを初期化.
		//-----------------------------------------------------------------.
		//! コンパス.
		COMPASS.Init(context);
		//! 気圧計.
		PRESSURE.Init(context);
		//! 温度計.
		TEMPERATURE.Init(context);
		//! 湿度計.
		HUMIDITY.Init(context);
    }

    //-----------------------------------------------------------------------------------------------------------------
    // メモリ不足.
    //-----------------------------------------------------------------------------------------------------------------
    @Override
    public final void onLowMemory() 
    {
    	// メモリが不足した場合.
		super.onLowMemory();
    }

    //-----------------------------------------------------------------------------------------------------------------
    //!	@brief		コンフィグの変更.
    //!	@param[in]	newConfig	新しいコンフィグ.
    //-----------------------------------------------------------------------------------------------------------------
    @Override
    public final void onConfigurationChanged(Configuration newConfig) 
    {
		super.onConfigurationChanged(newConfig);
    }
}
