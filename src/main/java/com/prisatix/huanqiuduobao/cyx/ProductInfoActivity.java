package com.prisatix.huanqiuduobao.cyx;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.prisatix.eneity.ProductInfo;

/**
 * Product page: the name and price of the grid's product whose id came as p_pt_id.
 */
public class ProductInfoActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView infoTV = new TextView(this);
		infoTV.setTextSize(20);
		setContentView(infoTV);
		String id = getIntent().getStringExtra("p_pt_id");
		for (ProductInfo info : FragmentProduct.pInfoList) {
			if (info.getProduct_id().equals(id)) {
				infoTV.setText(info.getProduct_name() + "\n￥" + info.getPrice());
			}
		}
	}
}
