/*
 * Sends the push broadcast to PushDemoReceiver and checks three cases. Code 10002 stores the
 * client id under "cid", code 10001 appends the payload text, and other codes change neither.
 */
package com.prisatix.huanqiuduobao.cyx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.prisatix.help.SharePreferenceUtil;
import com.prisatix.push.PushDemoReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** The broadcast the push SDK sends to the app, with the manifest's action. */
	private void push(int action, String clientId, String payload) {
		// setPackage limits the broadcast to this app, so the receiver declared in the manifest
		// gets it.
		app.sendBroadcast(new Intent("com.igexin.sdk.action.prisatixhqdb2015").setPackage(app.getPackageName())
				.putExtra("action", action).putExtra("clientid", clientId).putExtra("payload", payload.getBytes()));
		// The receiver runs on the main looper; idling the looper delivers the broadcast before
		// the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void keepsTheClientIdAndAppendsPayloadsAndIgnoresOtherCodes() {
		// payloadData is static and outlives a test, so it is emptied first.
		PushDemoReceiver.payloadData.setLength(0);
		push(10002, "cid-1", "");
		assertEquals("cid-1", SharePreferenceUtil.getFromSP(app, "cid"));
		push(10001, "cid-2", "hello");
		push(10001, "cid-2", " world");
		push(10003, "cid-3", "dropped");
		assertEquals("cid-1", SharePreferenceUtil.getFromSP(app, "cid"));
		assertEquals("hello world", PushDemoReceiver.payloadData.toString());
	}
}
