/*
 * The main screen looks up its widgets and registers itself as the click, list and flipper
 * listener. It also registers as the listener of the static GPSService, PRESSURE, TEMPERATURE and
 * COMPASS classes, then copies each reading they report into the watch and view widgets. Toggle
 * buttons change settings kept by CONFIG, either directly or through the sensor classes, and swap
 * an icon or alpha to show the new state. A tap or long press on the GPS list stores that record
 * in the gps field, which the context menu actions then use. onResume and onPause start and stop
 * the sensor classes, and onDestroy clears the listeners set in onCreate.
 */
package net.quatenor.altimeter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class MainActivity extends Activity
implements 
	View.OnClickListener,
	FlipperView.OnVisibilityListener,  
	MenuItem.OnMenuItemClickListener, 
	GPSService.OnValueChangeListener,
	AdapterView.OnItemClickListener, 
	AdapterView.OnItemLongClickListener,
	PRESSURE.OnPressureChangeListener,
	TEMPERATURE.OnTemperatureChangeListener,
	COMPASS.OnCompassChangeListener
{
	// ステータス.
 	View main_view;
	// ツールビュー.
	View tool_view;
	// GPSリスト.
	private GPSListView gps_list_view;
	/**
	 * The list record picked by the last tap or long press; it stays null until one happens, and
	 * the context menu actions check for that.
	 */
	GPS gps;
	// GPSリストメニュー.
 	private static int MENU_DELETE = 0;
	private static int MENU_SHARE = 1;
	private static int MENU_TOP = 2;
	private static int MENU_OPEN = 3;
	// ボタン.
 	ImageView Camera_Button;
	ImageView GPS_Button;
	ImageView Altitude_Button;
	ImageView Declination_Button;
	ImageView Temperature_Button;
	ImageView Horizon_Button;
	ImageView Exit_Button;
	ImageView More_Button;
	ImageView Share_Button;
	// 気圧ウォッチ.
	private PressureWatch pressure_watch;
	// 高度計.
	private AltimeterWatch altimeter_watch;
	private AltimeterView altimeter_view;
	// GPSビュー.
	private GPSView gps_view;
	// コンパスビュー.
	private CompassView compass_view;
	// フリッパービュー.
	private FlipperView more_view;
	// ボディビュー.
	private FlipperView body_view;
	// 温度計.
	private ThermometerWatch thermometer_watch;
	// 広告を表示するか？.
	private boolean IsShowAd = true;
	// 広告バナー.
	private AdView Ad_View;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before any findViewById below, and each static class gets this
        // activity as listener only after the widgets its callback writes to have been looked up.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);
		main_view = findViewById(R.id.main);
		tool_view = findViewById(R.id.tool);
		
		Share_Button = (ImageView)findViewById(R.id.share);
		More_Button = (ImageView)findViewById(R.id.more_show);
		GPS_Button = (ImageView)findViewById(R.id.gps);
		Camera_Button = (ImageView)findViewById(R.id.camera);
		Altitude_Button = (ImageView)findViewById(R.id.altitude);
		Declination_Button = (ImageView)findViewById(R.id.declination);
		Temperature_Button = (ImageView)findViewById(R.id.temperature);
		Horizon_Button = (ImageView)findViewById(R.id.horizon);
		
		Share_Button.setOnClickListener(this);
		More_Button.setOnClickListener(this);
		GPS_Button.setOnClickListener(this);
		Camera_Button.setOnClickListener(this);
		Declination_Button.setOnClickListener(this);
		Temperature_Button.setOnClickListener(this);
		Altitude_Button.setOnClickListener(this);
		Horizon_Button.setOnClickListener(this);
		
		gps_list_view = (GPSListView)findViewById(R.id.gps_list_view);
		gps_list_view.setOnItemClickListener(this);
		gps_list_view.setOnItemLongClickListener(this);
		// Registering the list for a context menu makes a long press open the menu built in
		// onCreateContextMenu.
		registerForContextMenu(gps_list_view);
		gps_view = (GPSView)findViewById(R.id.gps_view);
		// Seed the GPS view with the fix GPSService already holds, so it shows data before the
		// first change callback.
		gps_view.SetValue(GPSService.gps);
		GPSService.SetOnValueChangeListener(this);
		
		thermometer_watch = (ThermometerWatch)findViewById(R.id.thermometer_watch);
		TEMPERATURE.SetOnTemperatureChangeListener(this);

		// 気圧ウォッチ
		pressure_watch = (PressureWatch)findViewById(R.id.pressure_watch);
		altimeter_watch = (AltimeterWatch)findViewById(R.id.altimeter_watch);
		altimeter_view = (AltimeterView)findViewById(R.id.altimeter_view);
		PRESSURE.SetOnPressureChangeListener(this);
		
		// コンパスビュー.
		compass_view = (CompassView)findViewById(R.id.compass_view);
		COMPASS.SetOnCompassChangeListener(this);

		// フリッパー.
		more_view = (FlipperView)findViewById(R.id.more);
		// Each flipper reports the id of the child it currently shows; that child is looked up
		// inside the flipper and passed back through SetView after the visibility listener is
		// attached. The body flipper below is handled the same way.
		int ID = more_view.GetViewID();
		View view = more_view.findViewById(ID);
		more_view.SetOnVisibilityListener(this);
		more_view.SetView(view);
		// ボディ.
		body_view = (FlipperView)findViewById(R.id.body);
		ID = body_view.GetViewID();
		view = body_view.findViewById(ID);
		body_view.SetOnVisibilityListener(this);
		body_view.SetView(view);

		// 表示.
		if (CONFIG.GetShowMore() == true)
		{
			more_view.setVisibility(View.VISIBLE);
			More_Button.setAlpha(255);
		}
		else
		{
			more_view.setVisibility(View.GONE);
			More_Button.setAlpha(32);
		}
		// 地平線.
		boolean Enable = CONFIG.GetEnableHorizon();
		altimeter_watch.SetDrawHorizon(Enable);
		altimeter_view.SetDrawHorizon(Enable);
		if (Enable == true)
		{
			Horizon_Button.setAlpha(255);
		}
		else
		{
			Horizon_Button.setAlpha(32);
		}
		// 地磁気補正
		if (CONFIG.GetEnableDeclination() == true)
		{
			Declination_Button.setImageResource(R.drawable.north);
		}
		else
		{
			Declination_Button.setImageResource(R.drawable.declination);
		}
		// 温度モード.
		if (CONFIG.GetTemperatureMode() == TEMPERATURE.MODE_CENTIGRADE)
		{
			Temperature_Button.setImageResource(R.drawable.centigrade);
		}
		else
		{
			Temperature_Button.setImageResource(R.drawable.fahrenheit);
		}
		// 気圧/標高モード.
		if (CONFIG.GetAltimeterMode() == PRESSURE.MODE_M)
		{
			Altitude_Button.setImageResource(R.drawable.m);
		}
		else
		{
			Altitude_Button.setImageResource(R.drawable.ft);
		}

		// 広告初期化.
		IsShowAd = true;
		// The banner stays hidden until onAdLoaded makes it visible, so a failed or slow request
		// leaves no blank space.
		Ad_View = (AdView)findViewById(R.id.adView);
		Ad_View.setVisibility(View.GONE);
		// リスナー設定
		Ad_View.setAdListener(new AdListener() 
		{
	        @Override
	        public void onAdLoaded() 
	        {
	        	Ad_View.setVisibility(View.VISIBLE);
	        }

	        @Override
	        public void onAdFailedToLoad(int errorCode) 
	        {
	        	Ad_View.setVisibility(View.GONE);
	        }

	        @Override
	        public void onAdOpened() 
	        {
	        }

	        @Override
	        public void onAdClosed() 
	        {
	        	// Closing an opened ad hides the banner and clears IsShowAd.
	        	IsShowAd = false;
	        	Ad_View.setVisibility(View.GONE);
	        }

	        @Override
	        public void onAdLeftApplication() 
	        {
	        	IsShowAd = false;
	        }
	    });
	    // A default request with no extra options; its outcome arrives through the listener set
	    // above.
	    AdRequest.Builder builder = new AdRequest.Builder();
		AdRequest adRequest = builder.build();
		Ad_View.loadAd(adRequest);
    }

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		// 継承元を呼び出す
		super.onRestoreInstanceState(savedInstanceState);

	}

	@Override
	protected void onRestart()
	{
		// 継承元を呼び出す
		super.onRestart();
	}
	
	@Override
	protected void onStart()
	{
		// 継承元を呼び出す
		super.onStart();
	}

	@Override
	protected void onResume()
	{
		// 継承元を呼び出す
		super.onResume();

		// センサー再開.
		COMPASS.Resume();
		PRESSURE.Resume();
		HUMIDITY.Resume();
		GPSService.Resume();
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState)
	{
		// 継承元を呼び出す
		super.onSaveInstanceState(savedInstanceState);

	}

    @Override
    protected void onPause()
    {
    	// 継承元を呼び出す.
        super.onPause();

		// センサー停止.
		COMPASS.Pause();
		PRESSURE.Pause();
		HUMIDITY.Pause();
		GPSService.Pause();
    }

    @Override
    protected void onStop()
    {
    	// 継承元を呼び出す.
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
    	// 継承元を呼び出す.
    	super.onDestroy();

    	// The readings' static listener slots let go of this activity.
    	GPSService.SetOnValueChangeListener(null);
    	TEMPERATURE.SetOnTemperatureChangeListener(null);
    	PRESSURE.SetOnPressureChangeListener(null);
    	COMPASS.SetOnCompassChangeListener(null);
    }

    @Override
   public void onNewIntent(Intent intent)
    {
    	// 継承元を呼び出す.
        super.onNewIntent(intent);
        // Replace the stored intent so later getIntent calls see this one instead of the one that
        // started the activity.
        setIntent(intent);
   }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	//	カメラ結果.
    	if (requestCode == CAMERA.TAKE_PICTURE)
    	{
    		// Only the camera request is handled here: CAMERA processes the result first, then the
    		// GPS list is reloaded so it reflects the outcome.
    		CAMERA.Result(requestCode, resultCode, data);
    		gps_list_view.Update();
		}
        // 継承元を呼び出す
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
	{
		// The menu is cleared after super so only these four items appear; each item gets this
		// activity as click listener, which sends the choice to onMenuItemClick.
		super.onCreateContextMenu(menu, v, menuInfo);
		//メニューをクリアーする
		menu.clear();
		//メニューを追加する
		MenuItem menuitem = menu.add(1, MENU_OPEN, Menu.NONE, R.string.open);
		//---メニューItemに対しリスナーを登録---
		//イベント発生時にコンテクストから識別しやすいようにItemはそれぞれ登録しておく
		menuitem.setOnMenuItemClickListener(this);
		menu.add(1, MENU_DELETE, Menu.NONE, R.string.delete).setOnMenuItemClickListener(this);
		menu.add(1, MENU_SHARE, Menu.NONE, R.string.share).setOnMenuItemClickListener(this);
 		menu.add(1, MENU_TOP, Menu.NONE, R.string.top).setOnMenuItemClickListener(this);
	}

	/**
	 * Acts on the gps field set by the long press that opened this menu. Open, top and delete do
	 * nothing to a null record, share returns false for it, and every other path returns true. Top
	 * and delete reload the list even when gps is null.
	 */
	@Override
	public boolean onMenuItemClick(MenuItem item) 
	{
		//メニューの処理
        if (item.getItemId() == MENU_OPEN) 
        {
           	// オープン
        	if (gps != null)
        	{
            	IMAGE.OpenImage(gps.Image);
        	}
        }
        else if(item.getItemId()== MENU_SHARE) 
        {
        	// 共有
        	if (gps == null) return false;
        	// The record's Image string is used as the attachment path, sent with the record's
        	// altitude text as title and GPSService.GetText as text.
        	File file = new File(gps.Image);
			String Text = GPSService.GetText(gps);
			String Title = GPSService.GetAltitude(gps);
            EMAIL.SendImage(null, Title, Text, file);
        } 
        else if(item.getItemId()== MENU_TOP) 
        {
        	// 最上位.
           	if (gps != null)
        	{
            	// GPSService gets only the record ID; the list is reloaded afterwards to show the
            	// change.
            	GPSService.Hot(gps.ID);
        	}
            gps_list_view.Update();
        } 
        else if (item.getItemId() == MENU_DELETE) 
        {
        	// 削除
        	if (gps != null)
        	{
            	GPSService.Delete(gps.ID);
        	}
            gps_list_view.Update();
        }
        return true;
	}
    
	@Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
		return super.onCreateOptionsMenu(menu);
	}
	/**
	 * メニュー表示処理
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// super's result is ignored and true is returned, so the options menu is always allowed to
		// show.
		super.onPrepareOptionsMenu(menu);
		return true;
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) 
	{
		super.onOptionsMenuClosed(menu);
	}

    /**
     * メニュー処理
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menu)
    {
        // Every options item is reported as handled without any action.
        return true;
    }

    @Override
	public boolean onSearchRequested()
    {
		// Opens the search UI with no initial query, no preselected text, no app data and local
		// rather than global search.
		startSearch(null, false, null, false);
		return true;
    }

	/**
	 * キーダウン用コールバック関数
	 * キーが押されるとコールされる
	 * 
	 * int keyCode		: キーコード
	 * keyEvent KeyEvent: キーイベント
	 */
	@Override			
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// super runs first but its result is discarded, and false is returned for every key.
		// Search opens the search UI and volume keys are left alone. Back closes the tool bar
		// first, then the more panel (saving that choice to CONFIG), and only when both are hidden
		// asks DIALOG to confirm the exit.
		super.onKeyDown(keyCode, event); 

		// 検索ボタン.
		if (keyCode ==  KeyEvent.KEYCODE_SEARCH)
		{
			onSearchRequested();
		}
		// ボリュームキー.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
		{
			// 操作しない
		}
		// バックボタン.
		else if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// ツールビュー
			if (tool_view.getVisibility() == View.VISIBLE)
			{
				tool_view.setVisibility(View.GONE);
			}
			// フリッパービュー.
			else if (more_view.getVisibility() == View.VISIBLE)
			{
				more_view.setVisibility(View.GONE);
	    		More_Button.setAlpha(128);
	    		CONFIG.SetShowMore(false);
			}
			// 終了確認を行う.
			else
			{
				DIALOG.ExitApp(this);
			}
		}
		return(false);
	}
	
	//------------------------------------------------------------------------
	//!	@brief		クリックイベント.
	//!	@param[in]	view		親ビュー.
	//------------------------------------------------------------------------
	@Override
	public void onClick(View view)
	{
		// Dispatch on the clicked view's id; these are the buttons registered in onCreate.
		int ID = view.getId();

		if (ID == R.id.gps)
		{
			// 更新.
			GPSService.UpdatesLocation();
		}
		else if (ID == R.id.camera)
		{
			// カメラ切り替え.
			if (body_view.GetViewID() == R.id.altimeter_watch
			||  body_view.GetViewID() == R.id.altimeter_view)
			{
				CAMERA.Start(this, CAMERA.MODE_ALTIMETER);
			}
			else
			{
				CAMERA.Start(this, CAMERA.MODE_GPS);
			}
		}
		else if (ID == R.id.declination)
		{
			// 地磁気補正切り替え.
			if (CONFIG.GetEnableDeclination() == true)
			{
				// The current state is read from CONFIG, but the new one is set through COMPASS;
				// the icon swaps to the one onCreate uses for that state.
				Declination_Button.setImageResource(R.drawable.declination);
				COMPASS.SetEnableDeclination(false);
			}
			else
			{
				Declination_Button.setImageResource(R.drawable.north);
				COMPASS.SetEnableDeclination(true);
			}
		}
		else if (ID == R.id.temperature)
		{
			// 温度モード.
			if (CONFIG.GetTemperatureMode() == TEMPERATURE.MODE_CENTIGRADE)
			{
				// TEMPERATURE.SetMode gets the opposite of the unit stored in CONFIG, and the icon
				// shows the unit now in use.
				TEMPERATURE.SetMode(TEMPERATURE.MODE_FAHRENHEIT);
				Temperature_Button.setImageResource(R.drawable.fahrenheit);
			}
			else
			{
				TEMPERATURE.SetMode(TEMPERATURE.MODE_CENTIGRADE);
				Temperature_Button.setImageResource(R.drawable.centigrade);
			}
		}
		else if (ID == R.id.altitude)
		{
			// 気圧/標高モード.
			if (CONFIG.GetAltimeterMode() == PRESSURE.MODE_M)
			{
				// PRESSURE.SetMode saves the unit to CONFIG and re-notifies this activity, so the
				// altimeter widgets redraw in the new unit at once.
				PRESSURE.SetMode(PRESSURE.MODE_FT);
				Altitude_Button.setImageResource(R.drawable.ft);
			}
			else
			{
				PRESSURE.SetMode(PRESSURE.MODE_M);
				Altitude_Button.setImageResource(R.drawable.m);
			}
		}
		else if (ID == R.id.share)
		{
			// メイン画面のスクリーンショットを撮り、E-Mail添付する.
			File file = ScreenSave.Shoot(main_view);
			String Text = GPSService.GetText(GPSService.gps);
			String Title = GPSService.GetAltitude(GPSService.gps);
            EMAIL.SendImage(null, Title, Text, file);
		}
		else if (ID == R.id.more_show)
		{
			// 設定画面表示確認.
			if (more_view.getVisibility() == View.VISIBLE)
			{
				// Hiding sets alpha 128 rather than the 32 onCreate uses, and the choice is saved
				// for the next start.
				more_view.setVisibility(View.GONE);
	    		More_Button.setAlpha(128);
	    		CONFIG.SetShowMore(false);
			}
			else
			{
				more_view.setVisibility(View.VISIBLE);
	    		More_Button.setAlpha(255);
	    		CONFIG.SetShowMore(true);
			}
		}
		else if (ID == R.id.horizon)
		{
			// 設定を保存しておく.
			boolean Enable = CONFIG.GetEnableHorizon();
			// 有効にする.
			if (Enable == false)
			{
				// 水平線設定.
				altimeter_watch.SetDrawHorizon(true);
				altimeter_view.SetDrawHorizon(true);
				// Both widgets, the button alpha and CONFIG are updated together, matching the way
				// onCreate applies the saved value.
				Horizon_Button.setAlpha(255);
				CONFIG.SetEnableHorizon(true);
			}
			// 無効にする.
			else
			{
				// 水平線設定.
				altimeter_watch.SetDrawHorizon(false);
				altimeter_view.SetDrawHorizon(false);
				Horizon_Button.setAlpha(32);
				CONFIG.SetEnableHorizon(false);
			}
		}
	}

	//------------------------------------------------------------------------
	//!	@brief		表示切り替えイベント.
	//!	@param[in]	view		親ビュー.
	//!	@param[in]	child		表示された子ビュー.
	//------------------------------------------------------------------------
	@Override
	public void onVisibility(View view, View child) 
	{
		// ツールビュー.
		tool_view.setVisibility(View.VISIBLE);
		// GPSビュー表示時は値を更新.
		if (child.getId() == R.id.gps_view)
		{
			// Fires whenever either flipper shows a child, and the tool bar is made visible every
			// time. The GPS view is refreshed from GPSService.gps when it comes into view.
			gps_view.SetValue(GPSService.gps);
		}
		// 温度計が表示されるときには温度計ボタンが表示され、コンパスが表示されるときは北も表示.
		if (more_view != null && more_view.getVisibility() == View.VISIBLE && more_view.GetViewID() == R.id.thermometer_watch)
		{
			// Button visibility depends only on the more panel. The temperature button shows when
			// the panel is visible on the thermometer, and the declination button when it is
			// visible on the compass. Both are hidden otherwise, including on a body flipper
			// change.
			Temperature_Button.setVisibility(View.VISIBLE);
			Declination_Button.setVisibility(View.GONE);
		}
		else if (more_view != null && more_view.getVisibility() == View.VISIBLE && more_view.GetViewID() == R.id.compass_view)
		{
			Declination_Button.setVisibility(View.VISIBLE);
			Temperature_Button.setVisibility(View.GONE);
		}
		else
		{
			Declination_Button.setVisibility(View.GONE);
			Temperature_Button.setVisibility(View.GONE);
		}
    }

	//--------------------------------------------------------------------------------------
    //!	@brief		値変更イベント
    //!	@param[in]	gps		GPS
	//--------------------------------------------------------------------------------------
	@Override
	public void onGPSValueChange(GPS gps)
	{
		// 気圧が動作中か？.
		if (PRESSURE.IsRun() == true)
		{
			// With the barometer running, the pressure altitude in the current unit replaces the
			// fix's altitude, and the altimeter widgets are left to onPressureChange. Otherwise
			// they are drawn from the GPS altitude and its own mode.
			gps.Altitude_Mode = PRESSURE.mode;
			gps.Altitude = PRESSURE.GetAltitude(PRESSURE.mode);
		}
		// 気圧が動作していなければ、GPSで計算された標高を元に描画.
		else
		{
			// 気圧ウォッチ
			altimeter_watch.SetAltitude(gps.Altitude_Mode, (float)gps.Altitude);
			altimeter_view.SetAltitude(gps.Altitude_Mode, (float)gps.Altitude);
		}
		// GPSビュー.
		gps_view.SetValue(gps);
	}

	//--------------------------------------------------------------------------------------
    //!	@brief		値変更イベントコールバック関数.
    //!	@param[in]	Pressure	気圧.
    //!	@param[in]	mode		モード.
    //!	@param[in]	Altitude	標高.
	//--------------------------------------------------------------------------------------
	@Override
	public void onPressureChange(float Pressure, int mode, float Altitude)
	{
		// 気圧ウォッチ
		pressure_watch.SetValue(Pressure);
		// Each pressure update feeds the pressure watch and both altimeter widgets, then writes
		// into the shared GPSService.gps record in place; the share button reads that same object.
		altimeter_watch.SetAltitude(mode, Altitude);
		altimeter_watch.SetPressure(Pressure);
		altimeter_view.SetAltitude(mode, Altitude);
		altimeter_view.SetPressure(Pressure);

		// GPSビュー反映.
		GPS gps = GPSService.gps;
		gps.Altitude_Mode = PRESSURE.mode;
		// The altitude comes from PRESSURE.GetAltitude in the current mode rather than from the
		// Altitude argument; both derive from the cached meters value.
		gps.Altitude = PRESSURE.GetAltitude(PRESSURE.mode);
		gps.Pressure = Pressure;
		gps_view.SetValue(gps);
	}

	//--------------------------------------------------------------------------------------
    //!	@brief		値変更イベントコールバック関数.
    //!	@param[in]	mode		モード.
    //!	@param[in]	value		温度.
	//--------------------------------------------------------------------------------------
	@Override
	public void onTemperatureChange(int mode, float value)
	{
		thermometer_watch.SetValue(mode, value);
	}

	//--------------------------------------------------------------------------------------
    //!	@brief		値変更イベントコールバック関数.
	//--------------------------------------------------------------------------------------
	@Override
	public void onCompassChange(float Yaw, float Pitch, float Roll)
	{
		compass_view.SetValue(Yaw, Pitch, Roll);
	}

	//--------------------------------------------------------------------------------------
	// GPS リスト項目をクリックした場合.
	//--------------------------------------------------------------------------------------
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Taps are ignored while the body flipper is scrolling, so a swipe is not taken as a tap;
		// otherwise the record is stored in gps whether or not it is opened.
		if (body_view.IsScroll() == false)
		{
			gps = gps_list_view.GetValue(position);
			// Records whose Image is one of these two fixed names are not opened; any other image
			// goes to IMAGE.
			if (gps.Image.equals("Mount_Everest.jpg")
			||  gps.Image.equals("Mount_Everest2.jpg"))
			{
			}
			else
			{
				// 開く.
				IMAGE.OpenImage(gps.Image);
			}
		}
	}

	//--------------------------------------------------------------------------------------
	//!	@brief		ロングクリックイベント.
	//!	@param[in]	parent		親ビュー.
	//!	@param[in]	view		ビュー.
	//!	@param[in]	position	選択ポジション.
	//!	@param[in]	id			アイテムＩＤ.
	//--------------------------------------------------------------------------------------
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// Storing the record and returning false leaves the long press unconsumed, so the context
		// menu registered in onCreate still opens and its actions see this record.
		gps = gps_list_view.GetValue(position);
		return false;
	}
}
