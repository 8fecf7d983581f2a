/*
 * Handles push SDK broadcasts by branching on the integer "action" extra. For action 10001, the
 * payload bytes are decoded with the platform default charset and appended to a shared static
 * buffer. For action 10002, the client ID is saved in shared preferences.
 */
package com.prisatix.push;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.prisatix.help.SharePreferenceUtil;

public class PushDemoReceiver extends BroadcastReceiver{
	Context context;
	ProgressDialog progressDialog;
	/**
	 * Static and only appended to here, so payloads from successive broadcasts accumulate in one
	 * buffer for the process lifetime.
	 */
	public static StringBuilder payloadData = new StringBuilder();
	@Override
	public void onReceive(final Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.e("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));
		Log.e("GetuiSdk", "phoneId="+bundle.getString("clientid"));
		switch (bundle.getInt("action")) {
		case 10001:
			// 透传消息数据
			payloadData.append(new String(bundle.getByteArray("payload")));
			break;

		case 10002:
			// 获取ClientID(CID)
			String cid = bundle.getString("clientid");
			// Stored under the key "cid", so readers must use that exact key.
			SharePreferenceUtil.saveToSP(context, "cid", cid);
			Log.e("--------------", cid);
			break;
		default:
			break;
		}
	}
}
