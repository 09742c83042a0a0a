/*
 * Static queries on ConnectivityManager, each fetching the service from the context saved by Init,
 * which must be called first. When the platform returns no matching network info, each method
 * returns false, or -1 for the type.
 */
package net.quatenor.altimeter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/*
 * ネットワーク接続状態の取得.
 */
public class Network
{
	private static Context context;

	// 初期化.
	static public boolean Init(Context _context)
	{
		// Context保存.
		context = _context;
		return true;
	}

	// ネットワーク接続状態を取得する.
	static public boolean IsNetworkConnected()
	{
		// ConnectivityManagerを取得する.
		ConnectivityManager Connectivity_Manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

		// 電波の接続状態取得.
		NetworkInfo Network_Info = Connectivity_Manager.getActiveNetworkInfo();
		// No active network gives false; otherwise it reports availability, which does not require
		// the network to be connected.
		return(Network_Info != null ? Network_Info.isAvailable() : false);
	}

	// WiFiの接続状態取得.
	static public boolean IsWifiConnected()
	{
		ConnectivityManager Connectivity_Manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo WiFiNetwork_Info = Connectivity_Manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// The Wi-Fi and mobile checks ask for that transport's info directly and require it to be
		// connected, not just available.
		return(WiFiNetwork_Info != null ? WiFiNetwork_Info.isConnected() : false);
	}

	// 移動体の接続状態取得.
	static public boolean IsMobileConnected()
	{
		// ConnectivityManagerを取得する.
		ConnectivityManager Connectivity_Manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 電波の接続状態取得.
		NetworkInfo Network_Info = Connectivity_Manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		return(Network_Info != null ? Network_Info.isConnected() : false);
	}

	// 接続状態取得.
	static public int GetConnectedType()
	{
		// ConnectivityManagerを取得する.
		ConnectivityManager Connectivity_Manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

		// 電波の接続状態取得.
		NetworkInfo Network_Info = Connectivity_Manager.getActiveNetworkInfo();
		// Returns a ConnectivityManager TYPE_ constant, such as TYPE_WIFI, for the active network,
		// or -1 when none is active or it is unavailable.
		return (Network_Info != null && Network_Info.isAvailable() ? Network_Info.getType() : -1);
	}
}
