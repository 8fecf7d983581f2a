/*
 * Shows a paged, pull-to-refresh grid of products filtered by type, sort order and an optional
 * keyword, plus a cart count badge. Creating the view the first time inflates the layout, wires
 * the controls, then requests the type list and the cart count. Each network callback stores its
 * result in a static field and posts a message code to the static handler, which updates the
 * views. For example, a successful type response (1001) picks the first type and loads page 1 of
 * products, which 1003 appends to the grid. The filter state (typeId, sortId, pagenow, the search
 * box) is static, so gainProList and joinCart need initView to have run first.
 */
package com.prisatix.huanqiuduobao.cyx;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.prisatix.adapter.H_GoodsTypeAdapter;
import com.prisatix.adapter.H_ProductActivity;
import com.prisatix.dialog.ActionSheetDialog;
import com.prisatix.eneity.ProductInfo;
import com.prisatix.eneity.TypeInfo;
import com.prisatix.help.SharePreferenceUtil;
import com.prisatix.pub.ConstantsPub;

import java.util.ArrayList;

import org.json.JSONObject;

public class FragmentProduct extends Fragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Kept across onCreateView calls, so the layout is inflated and the first requests are sent
	 * only once per fragment instance.
	 */
	private View mView;
	/**
	 * Set in initView; the static handler and gainProList use it as the context for toasts and the
	 * progress dialog.
	 */
	public static Activity main;
	private LinearLayout cartLin;// 购物车
	private ImageView searchImg;

	private static PullToRefreshGridView goodsList;
	static H_GoodsTypeAdapter h_GoodsTypeAdapter;
	static H_ProductActivity h_ProductActivity;
	private int totalpage;
	private static EditText searchET;
	private Button typeBtn; // 商品分类
	private Button sortBtn; // 商品排序
	/**
	 * Replaced as a whole by each successful type response; its order gives the entries of the
	 * type sheet and the default first type.
	 */
	private static ArrayList<TypeInfo> tInfoList = new ArrayList<>();
    /**
     * The adapter holds this list, so it is only cleared and appended to, never replaced.
     */
    static ArrayList<ProductInfo> pInfoList = new ArrayList<>();
	/**
	 * Holds just the most recent page until handler code 1003 appends it to pInfoList.
	 */
	static ArrayList<ProductInfo> pInfoListOne = new ArrayList<>();

	/**
	 * Total number of matches reported by the last product response; pull-up compares it with
	 * pagesize.
	 */
	static int count;
	private static ListView titleList;

	/**
	 * One-based page sent as Page; every change of filter, sort or keyword sets it back to 1 so
	 * the grid restarts.
	 */
	private static int pagenow = 1; // 当前页；默认第1页
	private static int pagesize = 10; // 每页条数

	static String userMsg;
	static ProgressDialog progressDialog;
	static String whereId;
	static String typeId;

	/**
	 * Sent as Status: "1", "2" and "3" come from the three sort sheet items, and "" comes from a
	 * keyword search.
	 */
	static String sortId="1"; 

	static Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			// Runs for every message code, including 100, which has no case and so only closes the
			// dialog.
			if (progressDialog != null) {
				progressDialog.cancel();
			}
			switch (msg.what) {

			case 1002:// 请求失败，提示信息
				Toast.makeText(main, userMsg, Toast.LENGTH_SHORT).show();
				goodsList.onRefreshComplete();
				break;
			case 1001:// 分类加载成功，加载第一页商品
				// The first type is the default filter. With no types the grid stays empty, and a
				// pull-down asks for them again.
				if (tInfoList.isEmpty()) {
					goodsList.onRefreshComplete();
					break;
				}
				typeId=tInfoList.get(0).getType_id();
				pagenow=1;
				gainProList();
				break;
			case 1003:// 商品列表加载成功
				// New rows go after the rows already shown; page 1 starts from an empty list
				// because gainProList cleared it.
				pInfoList.addAll(pInfoListOne);
				goodsList.onRefreshComplete();
				h_ProductActivity.notifyDataSetChanged();
				break;
			case 1005:// 购物车数量
				numsTV.setText(counts + "");
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Cart total from the last cart response, shown by code 1005.
	 */
	private static int counts;
	/**
	 * Tells sortPopWin which sheet to build: 0 for types, 1 for sort orders.
	 */
	int btn;
	int first = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mView == null) {
			initView(inflater, container);
		}

		return mView;
	}

	private void initView(LayoutInflater inflater, ViewGroup container) {
		mView = inflater.inflate(R.layout.fragment_pro, container, false);
		main = getActivity();
		init();
		// The two requests run independently, so their responses may arrive in either order.
		gainType();
		gainCartNums();
	}

	public void init() {

		searchET = mView.findViewById(R.id.searchET);// 搜索内容
		searchImg=mView.findViewById(R.id.searchImg);
		searchImg.setOnClickListener(this);
		typeBtn = mView.findViewById(R.id.typeBtn);// 商品分类
		sortBtn = mView.findViewById(R.id.sortBtn);// 商品排序

		typeBtn.setOnClickListener(FragmentProduct.this);
		sortBtn.setOnClickListener(FragmentProduct.this);

		cartLin = mView.findViewById(R.id.cartLin);
		cartLin.setOnClickListener(this);

		numsTV = mView.findViewById(R.id.numsTV);// 数量
		goodsList = mView.findViewById(R.id.goodsList);// 商品列表
		// BOTH enables pull-down (reload from page 1) and pull-up (next page).
		goodsList.setMode(PullToRefreshBase.Mode.BOTH);
		h_ProductActivity = new H_ProductActivity(getActivity(), pInfoList);
		goodsList.setAdapter(h_ProductActivity);
		goodsList.setOnItemClickListener(this);
		goodsList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// A pull-down drops the keyword and restores the popularity sort and the "all
				// products" label before reloading.
				searchET.setText("");
				sortId="1";
				sortBtn.setText("人气排序 ∨");
				typeBtn.setText("全部商品 ∨");
				pagenow=1;
				// No types yet (their request failed): fetch them, and 1001 then loads page 1.
				if (tInfoList.isEmpty()) {
					gainType();
					return;
				}
				typeId=tInfoList.get(0).getType_id();
				gainProList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// With count 8 and pagesize 10 the pull-up just ends; with count 25 each pull-up
				// asks for the next page.
				if (pagesize > count) {
					goodsList.onRefreshComplete();
				} else {
					pagenow++;
					gainProList();
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), ProductInfoActivity.class);
		intent.putExtra("whereId", "1");
		// The position indexes pInfoList directly, the same list the adapter shows.
		intent.putExtra("p_pt_id", pInfoList.get(position).getProduct_id());
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchImg:
			String content = searchET.getText().toString().trim();
			// A blank or whitespace-only box does nothing; gainProList reads the box again when it
			// builds the request.
			if (content!=null&&"".equals(content)==false) {
				// An empty sortId sends an empty Status (no sort), and the type goes back to the
				// first entry; the labels follow. With no types yet, 1001 searches once they load.
				sortId="";
				sortBtn.setText("商品排序 ∨");
				typeBtn.setText("全部商品 ∨");
				if (tInfoList.isEmpty()) {
					gainType();
					break;
				}
				typeId=tInfoList.get(0).getType_id();
				pagenow = 1;
				gainProList();
			}
			break;
		case R.id.typeBtn:
			btn = 0;
			// The box is cleared first because gainProList reads it on every request, so the
			// chosen filter loads without the old keyword.
			searchET.setText("");
			sortPopWin();
			break;
		case R.id.sortBtn:
			btn = 1;
			searchET.setText("");
			sortPopWin();
			break;

		}
	}

	/**
	 * Builds an action sheet whose items change the sort or the type, then reload from page 1 with
	 * the current other filters.
	 */
	public void sortPopWin() {
		ActionSheetDialog dialog = new ActionSheetDialog(getActivity());
		dialog.builder();

		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		if (btn == 1) {
			dialog.addSheetItem("人气排序", ActionSheetDialog.SheetItemColor.Blue,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							sortId="1";
							sortBtn.setText("人气排序 ∨");
							pagenow = 1;
							gainProList();
						}
					});
			dialog.addSheetItem("时间排序", ActionSheetDialog.SheetItemColor.Blue,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							sortId="2";
							sortBtn.setText("时间排序 ∨");
							pagenow = 1;
							gainProList();
						}
					});
			dialog.addSheetItem("销量排序", ActionSheetDialog.SheetItemColor.Blue,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							sortId="3";
							sortBtn.setText("销量排序 ∨");
							pagenow = 1;
							gainProList();
						}
					});
		}

		else if (btn == 0) {
			// Each type becomes one item; id and name are fresh locals per loop pass, so each item
			// keeps its own type.
			for (int i = 0; i < tInfoList.size(); i++) {
				String id = tInfoList.get(i).getType_id();
				String name = tInfoList.get(i).getType();

				dialog.addSheetItem(tInfoList.get(i).getType(), ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								typeId = id;
								typeBtn.setText(name + " ∨");
								pagenow = 1;
								gainProList();
							}
						});
			}
		}
		dialog.show();
	}

	public void gainType() {
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		final String url = ConstantsPub.SERVERURL + "product/info/typelist.ashx";
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				Log.e("httpResult===商品分类", url + "\n" + response.result);
				try {
					// Any parse failure, including a missing res key, ends in the catch and is
					// shown through 1002 with the exception message.
					JSONObject json = new JSONObject(response.result);
					int res = json.getInt("res");
					if (!"".equals(response.result)) {
						if (res == 1) {
							String content = json.getString("Elements");
							// The Elements value is a JSON string that is parsed into an array,
							// then mapped by gson onto TypeInfo objects.
							JsonArray array = (JsonArray) ConstantsPub.parser.parse(content);
							tInfoList = ConstantsPub.gson.fromJson(array,
									new TypeToken<ArrayList<TypeInfo>>() {
									}.getType());
							handler.sendEmptyMessage(1001);
						} else {
							userMsg = json.getString("msg");
							handler.sendEmptyMessage(1002);
						}
					} else {
						handler.sendEmptyMessage(100);
					}

				} catch (Exception e) {
					e.printStackTrace();
					userMsg = e.getMessage();
					handler.sendEmptyMessage(1002);
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				userMsg = msg;
				handler.sendEmptyMessage(1002);
			}
		});
	}

	/**
	 * Static so the sheet items and the handler can call it; it reads typeId, sortId, pagenow and
	 * the search box at call time.
	 */
	public static void gainProList() {
		// Closed by the handler when any response or failure message arrives; the user can cancel
		// it by hand.
		progressDialog = ProgressDialog.show(main, null, "加载中...");
		progressDialog.setCancelable(true);
		// Page 1 clears both lists so results for a new filter replace the old ones instead of
		// following them.
		if (pagenow==1) {
			pInfoListOne.clear();
			pInfoList.clear();
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("Page", pagenow+"");
		params.addBodyParameter("Rows", pagesize+"");
		params.addBodyParameter("Type_id", typeId);
		params.addBodyParameter("Status", sortId);
		
		String keyword = searchET.getText().toString().trim();
		// ProductName is added only for a non-blank keyword; otherwise the request has no name
		// filter.
		if (keyword!=null&&"".equals(keyword)==false) {
			params.addBodyParameter("ProductName", keyword);
		}
		HttpUtils http = new HttpUtils();
		final String url = ConstantsPub.SERVERURL + "product/action/search.ashx";
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				Log.e("httpResult===商品列表", url + "\n" + response.result);
				try {
					JSONObject json = new JSONObject(response.result);
					int res = json.getInt("res");
					if (!"".equals(response.result)) {
						if (res == 1) {
							count = json.getInt("Count");
							// With Count 0 the Elements field is not read, and an empty page is
							// appended instead.
							if (count>0) {
								String content = json.getString("Elements");
								JsonArray array = (JsonArray) ConstantsPub.parser.parse(content);
								// A new list replaces pInfoListOne here, so the one cleared in
								// gainProList is not the one appended later.
								pInfoListOne = ConstantsPub.gson.fromJson(array,
										new TypeToken<ArrayList<ProductInfo>>() {
										}.getType());
							}else {
								pInfoListOne.clear();
							}
							handler.sendEmptyMessage(1003);
						} else {
							userMsg = json.getString("msg");
							handler.sendEmptyMessage(1002);
						}
					} else {
						handler.sendEmptyMessage(100);
					}
				} catch (Exception e) {
					e.printStackTrace();
					userMsg = e.getMessage();
					handler.sendEmptyMessage(1002);
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// The page did not load, so a later pull-up asks for it again.
				if (pagenow > 1) {
					pagenow--;
				}
				userMsg = msg;
				handler.sendEmptyMessage(1002);
			}
		});
	}

	static TextView numsTV;
	static String content;

	
	/**
	 * Adds one product to the member's cart; the reply's Count becomes the new badge value through
	 * 1005. Failures are silent apart from a printed stack trace.
	 */
	public static void joinCart(String proId) {
		RequestParams params = new RequestParams();
		// The member id comes from shared preferences under "memberId", the same key gainCartNums
		// uses.
		params.addBodyParameter("Account_id",SharePreferenceUtil.getFromSP(main, "memberId"));
		params.addBodyParameter("Product_id", proId);
		HttpUtils http = new HttpUtils();
		final String url = ConstantsPub.SERVERURL + "shoptrolley/action/add.ashx";
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				Log.e("httpResult===加入购物车", url + "\n" + response.result);
				try {
					JSONObject json = new JSONObject(response.result);
					int res = json.getInt("res");
					if (!"".equals(response.result)) {
						if (res == 1) {
							counts=json.getInt("Count");
							handler.sendEmptyMessage(1005);
						} else {
							userMsg = json.getString("msg");
							handler.sendEmptyMessage(1002);
						}
					} else {
						handler.sendEmptyMessage(100);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {

			}
		});
	}

	/**
	 * Same account key as joinCart; the cart total is stored in counts and shown in numsTV.
	 */
	public void gainCartNums(){
		// Unlike joinCart, a res other than 1 sends no message, so the badge keeps its old value.
		RequestParams params = new RequestParams();
		params.addBodyParameter("Account_id", SharePreferenceUtil.getFromSP(getActivity(), "memberId"));
		HttpUtils http = new HttpUtils();
		final String url = ConstantsPub.SERVERURL + "shoptrolley/info/list.ashx";
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				Log.e("httpResult===购物车数量", url + "\n" + response.result);
				try {
					JSONObject json = new JSONObject(response.result);
					int res = json.getInt("res");
					if (!"".equals(response.result)) {
						if (res == 1) {
							counts=json.getInt("Count");
							handler.sendEmptyMessage(1005);
						}
					} else {
						
						handler.sendEmptyMessage(100);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
		
	}

}
