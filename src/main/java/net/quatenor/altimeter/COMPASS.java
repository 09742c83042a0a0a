/*
 * Turns accelerometer and magnetic-field readings into yaw, pitch and roll in degrees, held in
 * static fields that other code reads. Init stores the Context, loads the accuracy strings, takes
 * the first sensor of each type and registers one listener for both; Pause and Resume unregister
 * it and register it again. Each sensor event keeps a copy of its values, recomputes yaw, then
 * pitch, then roll, and passes the three angles to the single registered change listener. Yaw
 * reads the Pitch left by the previous event and roll reads the one just computed, so the call
 * order changes the axes chosen. Accelerometer events also update the excess acceleration and its
 * running maximum.
 */
package net.quatenor.altimeter;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

/**
 * Lint is told to allow newer API calls; the rotation lookups check SYSTEM.GetVersion before using
 * getRotation.
 */
@SuppressLint("NewApi")
class COMPASS{
	
	/**
	 * 本要素からの通知リスナー
	 */
	private static OnCompassChangeListener CompassChange_Listener;
	
	/**
	 * コンテキスト
	 */
	private static Context context=null;
	
	/**
	 * センサーマネージャ
	 */
	private static SensorManager Sensor_Manager;
	
	/**
	 * センサーリスナー
	 */
	private static CompassListener Compass_Listener=null;
	
	/**
	 * ジャイロセンサーヤー(水平角度)
	 */
	public static float Yaw=0f;//-180f ~ +180.f
	
	/**
	 * ジャイロセンサーヤー(仰角)
	 */
	public static float Pitch=0f;
	
	/**
	 * ジャイロセンサーヤー(飛行角度)
	 */
	public static float Roll=0f;//-180f ~ +180.f
	
	/**
	 * この間の変化加速度
	 */
	public static float Acceleration=0f;
	
	/**
	 * 最大の変化加速度
	 */
	public static float Acceleration_Max=0f;
	
	/**
	 * 重力加速度
	 */
	private static double GRAVITY = SensorManager.GRAVITY_EARTH; 
	
	/**
	 * 加速度センサー
	 */
	private static Sensor Sensor_Accelerometer; 
	
	/**
	 * 加速度センサーデータ
	 */
	private static float[] Accelerometer_Values; 
	
	/**
	 * 磁気センサー
	 */
	private static Sensor Sensor_Magnetic; 
	
	/**
	 * 磁気センサーデータ
	 */
	private static float[] Magnetic_Values; 
	
	/**
	 * 精度
	 */
	public static int Accuracy=SensorManager.SENSOR_STATUS_ACCURACY_HIGH;
	
	/**
	 * 精度描画文字列
	 */
	public static String Accuracy_Text;
	
	/**
	 * 精度(高)描画文字列
	 */
	public static String High_Text;
	
	/**
	 * 精度(中)描画文字列
	 */
	public static String Medium_Text;
	
	/**
	 * 精度(低)描画文字列
	 */
	public static String Low_Text;
	
	/**
	 * 精度(確定せず)描画文字列
	 */
	public static String Unreliable_Text;
	
	/**
	 * 調整ビュー指定
	 */
	private static View Adjust_View;
	
	/**
	 * 磁気偏角サポート
	 */
	public static boolean Declination_Enable=false;
	
	/**
	 * Only one listener is kept, so a later call replaces the earlier one, and passing null stops
	 * notifications.
	 */
	public static void SetOnCompassChangeListener( OnCompassChangeListener compassChangeListener ) {
        COMPASS.  CompassChange_Listener = compassChangeListener;
    }
    
    /**
     * ビューに対する変更通知
     */
    public static void notifyCompassChange(){
    	// Runs after every sensor event and after SetEnableDeclination, and does nothing while no
    	// listener is set.
    	if( COMPASS.  CompassChange_Listener != null ) {
    		COMPASS.  CompassChange_Listener.onCompassChange(Yaw, Pitch, Roll);
    	}
    }
    
    /**
     * Scratch buffers shared by GetYaw, GetPitch and GetRoll: inR takes the device rotation
     * matrix, outR the remapped matrix, and V the azimuth, pitch and roll in radians. Each call
     * overwrites all three.
     */
    static float[] inR = new float[9];  
    static float[] outR = new float[9]; 
    static float[] V=new float[3];
    
    /**
     * 精度描画文字列取得
     * @return
     */
    public static String GetAccuracyText() {
		// Maps the last magnetic accuracy to a string loaded in Init; any other status returns
		// null, and so do all four statuses if Init has not run.
		if ( Accuracy ==SensorManager.SENSOR_STATUS_ACCURACY_HIGH) {
			return High_Text;
		}else if ( Accuracy ==SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM) {
			return Medium_Text;
		}else if ( Accuracy ==SensorManager.SENSOR_STATUS_ACCURACY_LOW) {
			return Low_Text;
		}else if ( Accuracy ==SensorManager.SENSOR_STATUS_UNRELIABLE) {
			return Unreliable_Text;
		}
		return null;
	}
    
    /**
     * 精度取得
     * @return
     */
    public static int GetAccuracy() {
		// Passes Accuracy through when it is one of the four known statuses; any other value is
		// reported as unreliable.
		if ( Accuracy ==SensorManager.SENSOR_STATUS_ACCURACY_HIGH) {
			return SensorManager.SENSOR_STATUS_ACCURACY_HIGH;
		}else if ( Accuracy ==SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM) {
			return SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM;
		}else if ( Accuracy ==SensorManager.SENSOR_STATUS_ACCURACY_LOW) {
			return SensorManager.SENSOR_STATUS_ACCURACY_LOW;
		}else if ( Accuracy ==SensorManager.SENSOR_STATUS_UNRELIABLE) {
			return SensorManager.SENSOR_STATUS_UNRELIABLE;
		}
		return SensorManager.SENSOR_STATUS_UNRELIABLE;
	}
    
    /**
     * 初期化
     * @param _context
     * boolean:コンパスの有無
     */
    public static boolean Init(Context _context) {
		// The Context must be set here before any angle is computed, because each Get method
		// fetches the WindowManager from it. The declination flag comes from CONFIG, so
		// CONFIG.Init must already have run.
		context=_context;
		Declination_Enable=CONFIG.GetEnableDeclination();
		Accuracy_Text = context.getString(R.string.accuracy);
		High_Text = context.getString(R.string.high);
		Medium_Text =context.getString(R.string.medium);
		Low_Text = context.getString(R.string.low);
		Unreliable_Text = context.getString(R.string.unreliable);
		Sensor_Manager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
		Compass_Listener = new CompassListener();
		// Returns false at the first missing sensor type. With an accelerometer but no
		// magnetometer, the accelerometer listener is already registered while Sensor_Magnetic
		// stays null, so IsCompass and Resume then report false.
		if (Sensor_Manager.getSensorList(Sensor.TYPE_ACCELEROMETER).size() != 0) {
			Sensor_Accelerometer = Sensor_Manager.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
		}else {
			return false;
		}
		// SENSOR_DELAY_UI is the rate used here and in Resume.
		Sensor_Manager.registerListener(Compass_Listener, Sensor_Accelerometer,SensorManager.SENSOR_DELAY_UI);
		if (Sensor_Manager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD).size() != 0) {
			Sensor_Magnetic = Sensor_Manager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD).get(0);
		}else {
			return false;
		}
		Sensor_Manager.registerListener(Compass_Listener, Sensor_Magnetic,SensorManager.SENSOR_DELAY_UI);
		return true;
	}
    
    /**
     * コンパスサポート
     * @return
     */
    public static boolean IsCompass(){
    	// True only when Init found both sensors.
    	if ( Sensor_Accelerometer == null || Sensor_Magnetic == null)
    		return false;
    	else
    		return true;
    }
    
    /**
     * コンパス復帰
     * @return
     */
    public static boolean Resume(){
    	// Without both sensors nothing is registered and false is returned.
    	if ( Sensor_Accelerometer == null || Sensor_Magnetic == null)
    		return false;
    	Sensor_Manager.registerListener(Compass_Listener, Sensor_Accelerometer,SensorManager.SENSOR_DELAY_UI);
    	Sensor_Manager.registerListener(Compass_Listener, Sensor_Magnetic,SensorManager.SENSOR_DELAY_UI);
    	return true;
    }
    
    /**
     * コンパス一時停止
     * @return
     */
    public static boolean Pause(){
    	// unregisterListener with only the listener detaches it from both sensors. Returns false
    	// when Init never created the manager or listener.
    	if ( Sensor_Manager == null || Compass_Listener == null)
    		return false;
    	Sensor_Manager.unregisterListener(Compass_Listener);
    	return true;
    }
    
    /**
     * 傾き角度測定(y軸)
     * @return
     */
    public static boolean GetRoll() {
    	
    	// At least one event from each sensor is needed; until then Roll is left unchanged and
    	// false is returned.
    	if ( Accelerometer_Values == null || Magnetic_Values == null )
    		return false;
     
    	SensorManager.getRotationMatrix(inR, null, Accelerometer_Values, Magnetic_Values); 
    	
    	// 座標系変換
        int x_axis= SensorManager.AXIS_X; 
        int y_axis= SensorManager.AXIS_Y; 
    	WindowManager Window_Manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
    	Display disp = Window_Manager.getDefaultDisplay();
    	int rotation ;
    	// FROYO and later use getRotation, older versions getOrientation; both are compared
    	// against the Surface.ROTATION constants below.
    	if (SYSTEM.GetVersion() >= Build.VERSION_CODES.FROYO){
    		 rotation= disp.getRotation();
    	}else{
    		 rotation= disp.getOrientation();
    	}
    	// The screen rotation picks the axis pair, and the last Pitch picks between its Z and Y
    	// variants. For example, at ROTATION_0 a Pitch of 10 remaps with (X, Z) and a Pitch of 60
    	// with (X, Y). Exactly ±45 falls in the outer branch because the bounds are strict.
    	if ( rotation == Surface.ROTATION_90){
    		if ( Pitch > -45 && Pitch < 45 ) {
        		x_axis= SensorManager.AXIS_Z; 
                y_axis= SensorManager.AXIS_MINUS_X; 
        	}else {
        		x_axis= SensorManager.AXIS_Y; 
                y_axis= SensorManager.AXIS_MINUS_X; 
        	}
    	}else if ( rotation == Surface.ROTATION_180){
    		if ( Pitch > -45 && Pitch < 45 ) {
        		x_axis= SensorManager.AXIS_X; 
                y_axis= SensorManager.AXIS_MINUS_Z; 
        	}else {
        		x_axis= SensorManager.AXIS_X; 
                y_axis= SensorManager.AXIS_MINUS_Y; 
        	}
    	}else if ( rotation == Surface.ROTATION_270){
    		if ( Pitch > -45 && Pitch < 45 ) {
        		x_axis= SensorManager.AXIS_MINUS_Z; 
                y_axis= SensorManager.AXIS_X; 
        	}else {
        		x_axis= SensorManager.AXIS_MINUS_Y; 
                y_axis= SensorManager.AXIS_X; 
        	}
    	}else{
    		if ( Pitch > -45 && Pitch < 45 ) {
        		x_axis= SensorManager.AXIS_X; 
                y_axis= SensorManager.AXIS_Z; 
        	}else {
        		x_axis= SensorManager.AXIS_X; 
                y_axis= SensorManager.AXIS_Y; 
        	}
    	}
		// getOrientation fills V from the remapped matrix; V[2] is the roll in radians, so Roll
		// ends up in -180 to 180 degrees.
		SensorManager.remapCoordinateSystem(inR, x_axis, y_axis, outR); 
		SensorManager.getOrientation(outR, V);   
		Roll=(float)Math.toDegrees(V[2]);
		return true;
    }
    
    /**
     * 傾き角度測定(x軸)
     * @return
     */
    public static boolean GetPitch() {
    	
    	if ( Accelerometer_Values == null || Magnetic_Values == null )
    		return false;
     
    	// 座標系変換
        int x_axis= SensorManager.AXIS_X; 
        int y_axis= SensorManager.AXIS_X; 
    	WindowManager Window_Manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
    	Display disp = Window_Manager.getDefaultDisplay();
    	int rotation ;
    	
    	SensorManager.getRotationMatrix(inR, null, Accelerometer_Values, Magnetic_Values); 
    	
    	if (SYSTEM.GetVersion() >= Build.VERSION_CODES.FROYO){
   		 rotation= disp.getRotation();
    	}else{
   		 rotation= disp.getOrientation();
    	}
    	// Unlike yaw and roll, the pitch axes depend only on the screen rotation, not on earlier
    	// angles.
    	if ( rotation == Surface.ROTATION_90){
    		x_axis= SensorManager.AXIS_Z ; 
            y_axis= SensorManager.AXIS_X; 
    	}else if ( rotation == Surface.ROTATION_180){
    		x_axis= SensorManager.AXIS_X; 
            y_axis= SensorManager.AXIS_Z; 
    	}else if ( rotation == Surface.ROTATION_270){
    		x_axis= SensorManager.AXIS_MINUS_Z; 
            y_axis= SensorManager.AXIS_MINUS_X; 
    	}else{
    		x_axis= SensorManager.AXIS_X; 
            y_axis= SensorManager.AXIS_MINUS_Z; 
    	}
    	
		SensorManager.remapCoordinateSystem(inR, x_axis, y_axis, outR); 
		SensorManager.getOrientation(outR, V); 
		// V[1] is the pitch in radians, so Pitch ends up in -90 to 90 degrees. The yaw and roll
		// branches rely on that range.
		Pitch=(float)Math.toDegrees(V[1]); 
		return true;
    }
    
    /**
     * 水平角度測定
     * @return
     */
    public static boolean GetYaw() {
    	
    	if ( Accelerometer_Values == null || Magnetic_Values == null )
    		return false;
     
    	SensorManager.getRotationMatrix(inR, null, Accelerometer_Values, Magnetic_Values); 
    	
    	// 座標系変換 
        int x_axis= SensorManager.AXIS_X; 
        int y_axis= SensorManager.AXIS_X; 
    	WindowManager Window_Manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
    	Display disp = Window_Manager.getDefaultDisplay();
    	int rotation ;
    	if (SYSTEM.GetVersion() >= Build.VERSION_CODES.FROYO){
    		 rotation= disp.getRotation();
    	}else{
    		 rotation= disp.getOrientation();
    	}
    	// The last Pitch falls in one of three bands: -90 to -45, 45 to 90, or in between, with
    	// both ±45 ends inclusive here. At ROTATION_0, a Pitch of -60 gives (X, Y), 60 gives (X,
    	// -Y), and 0 gives (X, Z).
    	if ( rotation == Surface.ROTATION_90){
    		if ( Pitch >=-90 && Pitch <=-45 ) {
        		x_axis= SensorManager.AXIS_Y; 
                y_axis= SensorManager.AXIS_MINUS_X; 
        	}else if (Pitch >=45 && Pitch <=90 ) {
        		x_axis= SensorManager.AXIS_MINUS_Y; 
                y_axis= SensorManager.AXIS_X; 
        	}else {
        		x_axis= SensorManager.AXIS_Z; 
                y_axis= SensorManager.AXIS_MINUS_X; 
        	}
    	}else if ( rotation == Surface.ROTATION_180){
    		if ( Pitch >=45 && Pitch <=90 ) {
        		x_axis= SensorManager.AXIS_X; 
                y_axis= SensorManager.AXIS_MINUS_Y; 
        	}else if ( Pitch >=-90 && Pitch <=-45 ) {
        		x_axis= SensorManager.AXIS_X; 
                y_axis= SensorManager.AXIS_Y; 
        	}else {
        		x_axis= SensorManager.AXIS_X; 
                y_axis= SensorManager.AXIS_Z; 
        	}
    	}else if ( rotation == Surface.ROTATION_270){
    		if ( Pitch >=-90 && Pitch <=-45 ) {
        		x_axis= SensorManager.AXIS_MINUS_Y; 
                y_axis= SensorManager.AXIS_X; 
        	}else if ( Pitch >=45 && Pitch <=90 ) {
        		x_axis= SensorManager.AXIS_Y; 
                y_axis= SensorManager.AXIS_MINUS_X; 
        	}else {
        		x_axis= SensorManager.AXIS_MINUS_Z; 
                y_axis= SensorManager.AXIS_X; 
        	}
    	}else{
    		if ( Pitch >=-90 && Pitch <=-45 ) {
        		x_axis= SensorManager.AXIS_X; 
                y_axis= SensorManager.AXIS_Y; 
        	}else if (Pitch >=45 && Pitch <=90 ) {
        		x_axis= SensorManager.AXIS_X; 
                y_axis= SensorManager.AXIS_MINUS_Y; 
        	}else {
        		x_axis= SensorManager.AXIS_X; 
                y_axis= SensorManager.AXIS_Z; 
        	}
    	}
		SensorManager.remapCoordinateSystem(inR, x_axis, y_axis, outR); 
		SensorManager.getOrientation(outR, V); 
		// V[0] is the azimuth, giving -180 to 180 degrees. When declination is enabled,
		// GPSService.Declination is subtracted without wrapping: 30 minus 7 gives 23, but -178
		// minus 7 gives -185.
		Yaw=(float)Math.toDegrees(V[0]); 
		if ( Declination_Enable == true ) {
			//偏角を考慮した場合
			Yaw -= GPSService.Declination;
		};
		return true;
    }
	
	/**
	 * 磁気偏角補正有効化
	 * @param IsEnable
	 */
   public static void SetEnableDeclination(boolean IsEnable){
	   // The setting is saved, the field is updated, and the listener is notified. The angles sent
	   // are the ones already computed, so the new setting reaches Yaw at the next sensor event.
	   CONFIG.SetEnableDeclination(IsEnable);
	   Declination_Enable=IsEnable;
	   notifyCompassChange();
   };
   
   /**
    * 加速度取得
    * @param x
    * @param y
    * @param z
    * @return
    */
   private static boolean GetAcceleration(float x,float y,float z){
    	// The result is the length of the acceleration vector, sqrt(x² + y² + z²).
    	double Result= Math.pow(x, 2) + Math.pow(y, 2) + Math.pow(z, 2);
    	Result= Math.sqrt(Result);
    	// What the magnitude holds beyond gravity: a reading of (0, 0, 9.9) gives 9.9 - 9.80665
    	// = 0.09335, and a device lying still gives about 0.
    	    	
    	Acceleration = (float) Math.abs(Result-GRAVITY);
    	// Acceleration_Max only ever grows; nothing in this class resets it.
    	if ( Acceleration > Acceleration_Max ) {
    		Acceleration_Max=Acceleration;
		}
    	return true;
    }
   
   /**
    * 強制振動
    * @return
    */
	public static boolean SendVibrate() {
		// Posts notification id 0 using the default vibration and the pattern {1000, 1000}, which
		// waits 1000 ms and then vibrates for 1000 ms. Each call replaces the previous
		// notification with that id, and the Context from Init must be set.
		NotificationManager Notification_Manager;
		Notification_Manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(0,null,0);
		notification.defaults =Notification.DEFAULT_VIBRATE;
		long vibrate[] = {1000, 1000};
		notification.vibrate = vibrate;
		Notification_Manager.notify(0,notification);
		return true;
	};
    
    /**
     * 角度センサーの処理リスナー
     */
    static class CompassListener implements SensorEventListener {
		
		@Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
			// Only the magnetic sensor's accuracy is tracked. VIBRATOR.Start(1000) fires only when
			// accuracy rises to HIGH from another level. Because Accuracy starts at HIGH, a first
			// HIGH report does not vibrate.
			if ( sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD ) {
				if ( accuracy ==SensorManager.SENSOR_STATUS_ACCURACY_HIGH ) {
					if ( Accuracy != SensorManager.SENSOR_STATUS_ACCURACY_HIGH)
						VIBRATOR.Start(1000);
					Accuracy = SensorManager.SENSOR_STATUS_ACCURACY_HIGH;
				}else if ( accuracy ==SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM ) {
					Accuracy = SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM;
				}else if ( accuracy ==SensorManager.SENSOR_STATUS_ACCURACY_LOW ) {
					Accuracy = SensorManager.SENSOR_STATUS_ACCURACY_LOW;
				}else if ( accuracy ==SensorManager.SENSOR_STATUS_UNRELIABLE ) {
					Accuracy = SensorManager.SENSOR_STATUS_UNRELIABLE;
				};
			};
		}
		
		@Override
        public void onSensorChanged(SensorEvent event) {	
	    	// The values are cloned because the event's array may be reused by the framework after
	    	// this callback returns.
	    	if (event.sensor.getType()==Sensor.TYPE_ACCELEROMETER) { 
	    		Accelerometer_Values=event.values.clone(); 
	    		float x = event.values[0];
	    		float y = event.values[1];
	    		float z = event.values[2];
	    		GetAcceleration(x, y, z);
	    	}else if (event.sensor.getType()==Sensor.TYPE_MAGNETIC_FIELD) { 
	    		Magnetic_Values=event.values.clone(); 
	    	};
	    	// The angles are recomputed after an event from either sensor. The Get methods return
	    	// false until both arrays hold data, so early events leave the angles at 0 while still
	    	// notifying.
	    	GetYaw();
	    	GetPitch();
	    	GetRoll();
	    	notifyCompassChange();
        }
    }

	/**
	 * Receives the three angles in degrees after each recalculation, or after a declination
	 * toggle.
	 */
	public interface OnCompassChangeListener {
        public void onCompassChange(float Yaw, float Pitch, float Roll);
    }
 
}
