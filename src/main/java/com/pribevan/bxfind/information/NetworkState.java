/*
 * A background service watches connectivity changes and rebroadcasts a simplified state under the
 * action "com.bx.networkreceiver" with the int extra "state": 1 when an active network is
 * available, 0 otherwise. The receiver is registered in onCreate and removed in onDestroy. Each
 * onStartCommand resends the last known state, which starts at 0.
 */
package com.pribevan.bxfind.information;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.util.Log;

public class NetworkState extends Service{
	ConnectivityManager cm = null;
	NetworkInfo info;
	int state = 0;
	@Override
	public IBinder onBind(Intent intent) {
		// Started only; binding returns no interface.
		return null;
	}
	
	@SuppressLint("UnregisterReceiverNotCalled") @Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(receive, filter);
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Intent i = new Intent();
		i.setAction("com.bx.networkreceiver");
		i.putExtra("state", state);
		sendBroadcast(i);
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receive);
	}
	private BroadcastReceiver receive = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
					Log.i("Network action", "网络状态已经改变");
				cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				info = cm.getActiveNetworkInfo();
				// A null active network means there is no connection at all, so it maps to 0 just
				// like an unavailable one.
				if(info!=null && info.isAvailable())
					state = 1;
				else
					state = 0;
				Intent i = new Intent();
				i.setAction("com.bx.networkreceiver");
				i.putExtra("state", state);
				sendBroadcast(i);
			}
		}
	};
}
