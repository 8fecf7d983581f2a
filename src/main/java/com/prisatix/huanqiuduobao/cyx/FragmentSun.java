/*
 * Shows a paged, pull-to-refresh list of shared posts, five per page, loaded from one search
 * endpoint. initView runs only when mView is null, so the first load happens once per fragment
 * instance; pull-down reloads page 1 and pull-up asks for the next page until totalpage is
 * reached. Each response fills sInfoListOne and posts 1001 to the instance handler, which appends
 * it to sInfoList, the list the adapter shows; failures post 1002, which shows a toast. All state
 * lives in instance fields.
 */
package com.prisatix.huanqiuduobao.cyx;

import android.app.ProgressDialog;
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
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.prisatix.adapter.F_SunAdapter;
import com.prisatix.eneity.SunInfo;
import com.prisatix.pub.ConstantsPub;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FragmentSun extends Fragment implements AdapterView.OnItemClickListener {
	private View mView;
	private PullToRefreshListView sunList;
	F_SunAdapter f_SunAdapter;
	/**
	 * Number of pages, from the last response's Count; pull-up stops once pagenow reaches it.
	 */
	private int totalpage;
	/**
	 * The adapter holds this list, so it is only cleared and appended to, never replaced.
	 */
	List<SunInfo> sInfoList = new ArrayList<>();
    List<SunInfo> sInfoListOne = new ArrayList<>(); 
    ProgressDialog progressDialog;
    int count;
    
    /**
     * One-based page sent as Page; pull-down resets it to 1.
     */
    int pagenow = 1; // 当前页；默认第1页
	private int pagesize = 5; // 每页条数
	String userMsg;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mView == null) {
			initView(inflater, container);
		}

		return mView;
	}

	private void initView(LayoutInflater inflater, ViewGroup container) {
		mView = inflater.inflate(R.layout.fragment_sun, container, false);
		init();
		gainIndList();
	}

	public void init() {
		sunList = mView.findViewById(R.id.sunList);// 晒单分享
		sunList.setMode(PullToRefreshBase.Mode.BOTH);
		f_SunAdapter = new F_SunAdapter(getActivity(), sInfoList);
		sunList.setAdapter(f_SunAdapter);
		sunList.setOnItemClickListener(this);
		sunList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);// 显示下拉刷新的时间
				pagenow = 1;
				gainIndList();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Before the first response totalpage is 0, so a pull-up then just ends.
				if (pagenow >= totalpage) {
					sunList.onRefreshComplete();
				} else {
					pagenow++;
					gainIndList();
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	public void gainIndList() {
		// Page 1 empties the shown list so a reload replaces rows instead of repeating them.
		if (pagenow==1) {
			sInfoList.clear();
			sInfoListOne.clear();
		}	
		RequestParams params = new RequestParams();
		params.addBodyParameter("Page", pagenow+"");
		params.addBodyParameter("Rows", pagesize+"");
		HttpUtils http = new HttpUtils();
		final String url = ConstantsPub.SERVERURL+ "record/info/showrecord.ashx";
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				Log.e("httpResult===晒单分享", url + "\n" + response.result);
				try {
					JSONObject json = new JSONObject(response.result);
					int res = json.getInt("res");
					
					if (!"".equals(response.result)) {
						if (res == 1) {
							count=json.getInt("Count");
							// Rounds up: Count 12 with pagesize 5 gives (12 + 4) / 5 = 3 pages,
							// and Count 0 gives 0.
							totalpage = (count + pagesize - 1) / pagesize;
							if (count>0) {
								String content = json.getString("Elements");
								JsonArray array = (JsonArray) ConstantsPub.parser.parse(content);
								// A new list replaces sInfoListOne; the handler appends whichever
								// list the field holds when 1001 is handled.
								sInfoListOne = ConstantsPub.gson.fromJson(array,new TypeToken<ArrayList<SunInfo>>() {}.getType());
							}else {
								sInfoListOne.clear();
							}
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
				// The page did not load, so a later pull-up asks for it again.
				if (pagenow > 1) {
					pagenow--;
				}
				userMsg = msg;
				handler.sendEmptyMessage(1002);
			}
		});
	}

	 Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				
				super.handleMessage(msg);
				// Nothing here assigns progressDialog, so this guard skips the cancel.
				if (progressDialog!=null) {
					progressDialog.cancel();
				}
				switch (msg.what) {
				
				case 1001:// 晒单列表加载成功
					// Appends the latest page after earlier ones; for page 1 the list was already
					// emptied by gainIndList.
					sInfoList.addAll(sInfoListOne);
					sunList.onRefreshComplete();
					f_SunAdapter.notifyDataSetChanged();
					break;
				case 1002:// 请求失败，提示信息
					Toast.makeText(getActivity(), userMsg, Toast.LENGTH_SHORT).show();
					sunList.onRefreshComplete();
					break;
				default:
					break;
				}

			}
		
		};

}
