/*
 * Binds each ProductInfo in the given list to an item_product row. Each row shows the product's
 * name, its price after a ￥ sign, and a cart button that passes the row's product id to the static
 * FragmentProduct.joinCart. The list is read on each call and never copied.
 */
package com.prisatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisatix.eneity.ProductInfo;
import com.prisatix.huanqiuduobao.cyx.FragmentProduct;
import com.prisatix.huanqiuduobao.cyx.R;

import java.util.List;

/**
 * Product grid rows: name, price and an add-to-cart button, over the list it is given.
 */
public class H_ProductActivity extends BaseAdapter {
	private Context context;
	private List<ProductInfo> list;

	public H_ProductActivity(Context context, List<ProductInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_product, parent, false);
		}
		// Final so that the click listener below can capture it.
		final ProductInfo info = list.get(position);
		((TextView) convertView.findViewById(R.id.nameTV)).setText(info.getProduct_name());
		((TextView) convertView.findViewById(R.id.priceTV)).setText("￥" + info.getPrice());
		// The listener is replaced on every bind, so a recycled row's button adds the product it
		// shows now, not the one it showed before.
		convertView.findViewById(R.id.cartBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentProduct.joinCart(info.getProduct_id());
			}
		});
		return convertView;
	}
}
