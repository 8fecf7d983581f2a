package com.prisatix.huanqiuduobao.cyx;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

/**
 * The start: the product grid and the shared entries, switched by the two tab buttons.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
	private Fragment fragmentProduct = new FragmentProduct();
	private Fragment fragmentSun = new FragmentSun();
	private Fragment shown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViewById(R.id.proBtn).setOnClickListener(this);
		findViewById(R.id.sunBtn).setOnClickListener(this);
		show(fragmentProduct);
	}

	@Override
	public void onClick(View v) {
		show(v.getId() == R.id.proBtn ? fragmentProduct : fragmentSun);
	}

	// The hidden fragment keeps its view, so switching back shows it as it was.
	private void show(Fragment fragment) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (shown != null) {
			transaction.hide(shown);
		}
		if (fragment.isAdded()) {
			transaction.show(fragment);
		} else {
			transaction.add(R.id.content, fragment);
		}
		transaction.commit();
		shown = fragment;
	}
}
