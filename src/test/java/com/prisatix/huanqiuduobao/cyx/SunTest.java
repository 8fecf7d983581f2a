/*
 * Checks the shared-entries tab against Backend's seven records, seen five to a page. The tests
 * cover switching tabs, paging up to the last entry, reloading page one and retrying a failed
 * page.
 */
package com.prisatix.huanqiuduobao.cyx;

import static com.prisatix.huanqiuduobao.cyx.Start.open;
import static com.prisatix.huanqiuduobao.cyx.Start.openSun;
import static com.prisatix.huanqiuduobao.cyx.Start.pull;
import static com.prisatix.huanqiuduobao.cyx.Start.waitFor;
import static com.prisatix.huanqiuduobao.cyx.Start.assertSendsNothing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prisatix.pub.ConstantsPub;
import com.prisatix.stub.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SunTest {

	@Test
	public void tabsSwitchBetweenProductsAndSharedEntries() throws Exception {
		MainActivity main = open();
		assertTrue(main.findViewById(R.id.goodsList).isShown());
		openSun(main);
		// MainActivity hides the inactive fragment instead of removing it, so its views remain but
		// are not shown.
		assertFalse(main.findViewById(R.id.goodsList).isShown());
		main.findViewById(R.id.proBtn).performClick();
		// Runs the fragment transaction, which commit only queues.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(main.findViewById(R.id.sunList).isShown());
		assertTrue(main.findViewById(R.id.goodsList).isShown());
	}

	@Test
	public void pullUpAppendsPagesUntilTheLast() throws Exception {
		MainActivity main = open();
		FragmentSun sun = openSun(main);
		assertEquals(5, sun.sInfoList.size());
		assertEquals("小王", sun.sInfoList.get(0).getNickname());
		PullToRefreshListView list = main.findViewById(R.id.sunList);
		pull(list, true);
		waitFor(() -> sun.sInfoList.size() > 5);
		// Page two holds the remaining two records, so 5 + 2 = 7, ending with 晓晓.
		assertEquals(7, sun.sInfoList.size());
		assertEquals("晓晓", sun.sInfoList.get(6).getNickname());
		// After a page shorter than five, a further pull up must not reach Backend.
		assertSendsNothing(() -> pull(list, true));
	}

	@Test
	public void pullDownReloadsPageOne() throws Exception {
		MainActivity main = open();
		FragmentSun sun = openSun(main);
		pull(main.findViewById(R.id.sunList), true);
		waitFor(() -> sun.sInfoList.size() > 5);
		pull(main.findViewById(R.id.sunList), false);
		waitFor(() -> sun.sInfoList.size() > 0);
		// Pulling down replaces the seven rows with page one's five instead of appending to them.
		assertEquals(5, sun.sInfoList.size());
		assertEquals("小王", sun.sInfoList.get(0).getNickname());
	}

	@Test
	public void aPageThatFailsToLoadStopsTheSpinnerAndIsAskedForAgain() throws Exception {
		MainActivity main = open();
		FragmentSun sun = openSun(main);
		PullToRefreshListView list = main.findViewById(R.id.sunList);
		// Port 1 refuses connections, so the page request fails.
		ConstantsPub.SERVERURL = Start.OFFLINE;
		pull(list, true);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertNotNull(ShadowToast.getLatestToast());
		assertFalse(list.isRefreshing());
		Backend.start();
		pull(list, true);
		waitFor(() -> sun.sInfoList.size() > 5);
		// A count of seven means page two was requested again. Page three would start past the
		// seventh record and add nothing.
		assertEquals(7, sun.sInfoList.size());
	}
}
