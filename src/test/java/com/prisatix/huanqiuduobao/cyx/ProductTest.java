/*
 * Drives the product screen through MainActivity under Robolectric, with the local Backend server
 * answering every request. Each test begins with Start.open(), which resets the screen's static
 * state and waits for the first page. The tests then act as a user would: pulling the list,
 * tapping sheet rows, searching, and tapping rows and cart buttons. The expected rows follow from
 * Backend's catalogue of thirteen products in four types, seen ten to a page.
 */
package com.prisatix.huanqiuduobao.cyx;

import static com.prisatix.huanqiuduobao.cyx.Start.assertSendsNothing;
import static com.prisatix.huanqiuduobao.cyx.Start.open;
import static com.prisatix.huanqiuduobao.cyx.Start.pull;
import static com.prisatix.huanqiuduobao.cyx.Start.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.prisatix.eneity.ProductInfo;
import com.prisatix.eneity.TypeInfo;
import com.prisatix.help.SharePreferenceUtil;
import com.prisatix.pub.ConstantsPub;
import com.prisatix.stub.Backend;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ProductTest {
	/**
	 * This is the fragment's static list itself, not a copy, so every assertion reads what the
	 * screen last loaded.
	 */
	private final List<ProductInfo> rows = FragmentProduct.pInfoList;

	private String label(MainActivity main, int button) {
		return ((TextView) main.findViewById(button)).getText().toString();
	}

	/** Taps the button that opens a sheet, then the sheet's row. */
	private void choose(MainActivity main, int button, int row) throws Exception {
		main.findViewById(button).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		((ViewGroup) ((ViewGroup) sheet.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(row).performClick();
		// Waits until the list holds rows again after the sheet's choice starts a new load.
		waitFor(() -> rows.size() > 0);
	}

	@Test
	public void opensOnPageOneOfAllGoodsMostPopularFirst() throws Exception {
		MainActivity main = open();
		// With sortId "1", Backend sorts on its popularity column, which ranks 智能手机 at 98 and 蓝牙耳机
		// at 88, the top two of thirteen.
		assertEquals(10, rows.size());
		assertEquals("智能手机", rows.get(0).getProduct_name());
		assertEquals("蓝牙耳机", rows.get(1).getProduct_name());
		assertEquals("全部商品 ∨", label(main, R.id.typeBtn));
	}

	@Test
	public void pullUpAppendsTheNextPageUntilAShortPage() throws Exception {
		MainActivity main = open();
		PullToRefreshGridView grid = main.findViewById(R.id.goodsList);
		pull(grid, true);
		waitFor(() -> rows.size() > 10);
		// Page two of thirteen products at ten a page holds the last three, so 10 + 3 = 13. The
		// list ends with 绿茶, whose popularity of 23 is the lowest.
		assertEquals(13, rows.size());
		assertEquals("绿茶", rows.get(12).getProduct_name());
		// A page shorter than ten ends the list, so a further pull up must not reach Backend.
		assertSendsNothing(() -> pull(grid, true));
		assertEquals(13, rows.size());
	}

	@Test
	public void pullDownResetsTypeSortAndKeyword() throws Exception {
		MainActivity main = open();
		choose(main, R.id.typeBtn, 1);
		choose(main, R.id.sortBtn, 2);
		((TextView) main.findViewById(R.id.searchET)).setText("手机");
		pull(main.findViewById(R.id.goodsList), false);
		waitFor(() -> rows.size() > 0);
		// The list is back to page one of all types, sorted by popularity, even though a type, the
		// sales sort and a keyword were set before the pull.
		assertEquals(10, rows.size());
		assertEquals("智能手机", rows.get(0).getProduct_name());
		assertEquals("全部商品 ∨", label(main, R.id.typeBtn));
		assertEquals("人气排序 ∨", label(main, R.id.sortBtn));
	}

	@Test
	public void typeSheetShowsOnlyThatType() throws Exception {
		MainActivity main = open();
		choose(main, R.id.typeBtn, 2);
		assertEquals("家居生活 ∨", label(main, R.id.typeBtn));
		// Backend lists four products of type 2: 电饭煲, 护眼台灯, 保温杯 and 床上四件套.
		assertEquals(4, rows.size());
	}

	@Test
	public void sortSheetReordersBySales() throws Exception {
		MainActivity main = open();
		choose(main, R.id.sortBtn, 2);
		assertEquals("销量排序 ∨", label(main, R.id.sortBtn));
		// Sorting on the sales column puts 坚果礼盒 (700) ahead of 保温杯 (610).
		assertEquals("坚果礼盒", rows.get(0).getProduct_name());
		assertEquals("保温杯", rows.get(1).getProduct_name());
	}

	@Test
	public void searchFindsOnlyNamesHoldingTheKeyword() throws Exception {
		MainActivity main = open();
		TextView keyword = main.findViewById(R.id.searchET);
		keyword.setText("  ");
		assertSendsNothing(() -> main.findViewById(R.id.searchImg).performClick());
		keyword.setText("手机");
		main.findViewById(R.id.searchImg).performClick();
		waitFor(() -> rows.size() > 0);
		// Three names hold 手机: 智能手机, 老人手机 and 手机壳.
		assertEquals(3, rows.size());
		for (ProductInfo row : rows) {
			assertTrue(row.getProduct_name().contains("手机"));
		}
	}

	@Test
	public void tappingARowOpensItsProductPage() throws Exception {
		MainActivity main = open();
		PullToRefreshGridView grid = main.findViewById(R.id.goodsList);
		grid.getRefreshableView().performItemClick(null, 1, 1);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals("1", intent.getStringExtra("whereId"));
		ProductInfoActivity page = Robolectric.buildActivity(ProductInfoActivity.class, intent).setup().get();
		// ProductInfoActivity sets a bare TextView as its content, so that TextView is the first
		// child of the content frame.
		TextView info = (TextView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("蓝牙耳机\n￥199", info.getText().toString());
	}

	@Test
	public void twoAddToCartTapsRaiseTheCountThatANewScreenShows() throws Exception {
		// Sign-in, outside this app, stores the member id.
		SharePreferenceUtil.saveToSP(RuntimeEnvironment.getApplication(), "memberId", "m1");
		MainActivity main = open();
		TextView nums = main.findViewById(R.id.numsTV);
		int before = Integer.parseInt(nums.getText().toString());
		for (int i = 1; i <= 2; i++) {
			// A null convertView makes getView inflate a fresh row, whose cart button calls
			// FragmentProduct.joinCart for the product at position i.
			FragmentProduct.h_ProductActivity.getView(i, null, null).findViewById(R.id.cartBtn).performClick();
			// The expression is evaluated left to right, so the numbers add before becoming text:
			// before 5 and i 2 give "7".
			String raised = before + i + "";
			// Backend's add.ashx raises the count it keeps per Account_id and answers with the new
			// total.
			waitFor(() -> nums.getText().toString().equals(raised));
			assertEquals(raised, nums.getText().toString());
		}
		// A new screen asks for the count once.
		TextView again = open().findViewById(R.id.numsTV);
		// Backend keeps its carts for the whole test run, so a second screen must read the same
		// total, before + 2.
		waitFor(() -> again.getText().toString().equals(before + 2 + ""));
		assertEquals(before + 2 + "", again.getText().toString());
	}

	@Test
	public void aRefusedAnswerShowsItsMessage() throws Exception {
		open();
		// "99" matches no Backend type, so search.ashx answers with res 0 and the message that the
		// toast is expected to show.
		FragmentProduct.typeId = "99";
		FragmentProduct.gainProList();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("没有这个商品分类", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void typesThatFailToLoadAreReportedAndFetchedAgainOnPullDown() throws Exception {
		// A new process, offline.
		ReflectionHelpers.setStaticField(FragmentProduct.class, "tInfoList", new ArrayList<TypeInfo>());
		// With empty type and product lists, the new activity loads everything from scratch, as
		// after a fresh start.
		rows.clear();
		// Port 1 refuses connections, so the type load fails and a toast appears.
		ConstantsPub.SERVERURL = Start.OFFLINE;
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertNotNull(ShadowToast.getLatestToast());
		Backend.start();
		pull(main.findViewById(R.id.goodsList), false);
		waitFor(() -> rows.size() > 0);
		assertEquals(10, rows.size());
	}

	@Test
	public void aPageThatFailsToLoadStopsTheSpinnerAndIsAskedForAgain() throws Exception {
		MainActivity main = open();
		PullToRefreshGridView grid = main.findViewById(R.id.goodsList);
		ConstantsPub.SERVERURL = Start.OFFLINE;
		pull(grid, true);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		// A failed page must end both the pull's refreshing state and the progress dialog.
		assertFalse(grid.isRefreshing());
		assertFalse(FragmentProduct.progressDialog.isShowing());
		Backend.start();
		pull(grid, true);
		waitFor(() -> rows.size() > 10);
		// Index 12 being 绿茶 shows that page two was requested again. Had the failed page been
		// counted, page three would start past the thirteenth product and come back empty.
		assertEquals("绿茶", rows.get(12).getProduct_name());
	}
}
