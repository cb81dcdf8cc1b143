package com.pribevan.bxfind.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.pribevan.bxfind.R;

/**
 * Product lists opened from a link: "producttype" 1 shows the hot products, otherwise the scene
 * tabs open on tab "productlist".
 */
public class ProductListViewpage2 extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_list_viewpage2);
		if (savedInstanceState != null) {
			return;
		}
		Fragment list;
		if (getIntent().getIntExtra("producttype", 0) == 1) {
			list = new ProductHotFragment();
		} else {
			list = new ProductCustomFragment();
			Bundle args = new Bundle();
			args.putInt("index", getIntent().getIntExtra("productlist", 0));
			list.setArguments(args);
		}
		getSupportFragmentManager().beginTransaction().add(R.id.product_list_viewpage2_content, list).commit();
	}
}
