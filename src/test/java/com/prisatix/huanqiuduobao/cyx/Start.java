package com.prisatix.huanqiuduobao.cyx;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.prisatix.stub.Backend;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start, with Robolectric as the device: runs the app against the backend stand-in and prints
 * what its two screens show. mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		MainActivity main = open();
		System.out.println(((Button) main.findViewById(R.id.typeBtn)).getText() + " | "
				+ ((Button) main.findViewById(R.id.sortBtn)).getText());
		print(FragmentProduct.h_ProductActivity, R.id.nameTV, R.id.priceTV);
		FragmentSun sun = openSun(main);
		System.out.println("晒单");
		print(sun.f_SunAdapter, android.R.id.text1, android.R.id.text2);
	}

	private static void print(Adapter adapter, int first, int second) {
		for (int i = 0; i < adapter.getCount(); i++) {
			android.view.View row = adapter.getView(i, null, null);
			System.out.println(((TextView) row.findViewById(first)).getText() + "  "
					+ ((TextView) row.findViewById(second)).getText());
		}
	}

	/**
	 * A new MainActivity on the backend stand-in, once its first product page shows. The product
	 * screen's static state starts as in a new process.
	 */
	static MainActivity open() throws Exception {
		Backend.start();
		FragmentProduct.pInfoList.clear();
		FragmentProduct.sortId = "1";
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		waitFor(() -> FragmentProduct.pInfoList.size() > 0);
		return main;
	}

	/** Taps the 晒单 tab and waits for its first page. */
	static FragmentSun openSun(MainActivity main) throws Exception {
		main.findViewById(R.id.sunBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		FragmentSun sun = (FragmentSun) main.getSupportFragmentManager().findFragmentById(R.id.content);
		waitFor(() -> sun.sInfoList.size() > 0);
		return sun;
	}

	/** A closed port on this machine: a request to it fails as it does offline. */
	static final String OFFLINE = "http://127.0.0.1:1/json/";

	/** Ends a pull on the list, as lifting the finger does: up for the next page, down to reload. */
	static void pull(PullToRefreshBase<?> list, boolean up) {
		list.setRefreshing(false);
		PullToRefreshBase.OnRefreshListener2 listener = ReflectionHelpers.getField(list, "mOnRefreshListener2");
		if (up) {
			listener.onPullUpToRefresh(list);
		} else {
			listener.onPullDownToRefresh(list);
		}
	}

	/** Sees that the gesture sends no request to the backend. */
	static void assertSendsNothing(Runnable gesture) throws Exception {
		int requests = Backend.requests;
		gesture.run();
		Thread.sleep(300);
		org.junit.Assert.assertEquals(requests, Backend.requests);
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
