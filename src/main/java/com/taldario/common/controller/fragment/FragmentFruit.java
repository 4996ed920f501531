/*
 * Shows the goods list and the booking actions of the detail record held in mPoiDetail. accessData
 * reads that record at once to bind goodslist to the list, and the phone row reads its tel when
 * tapped to open the dialer, so the record must be set before either runs.
 */
package com.taldario.common.controller.fragment;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.taldario.common.R;
import com.taldario.common.ui.adapter.AdapterGardenGoods;

public class FragmentFruit extends FragmentBase {

	private AdapterGardenGoods adapter;
	private ListView list_goods;
	@Override
	public void reloadPage() {

	}

	private LinearLayout rootview_book_by_phone;
	private LinearLayout rootview_book_by_website;

	@Override
	public void initView(View view) {
		list_goods = (ListView) view.findViewById(R.id.list_goods);
		rootview_book_by_phone = (LinearLayout) view
				.findViewById(R.id.rootview_book_by_phone);
		rootview_book_by_website = (LinearLayout) view
				.findViewById(R.id.rootview_book_by_website);

		rootview_book_by_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone_num = mPoiDetail.tel;
				if (!TextUtils.isEmpty(phone_num)) {
					Intent phoneIntent = new Intent();
					phoneIntent.setAction(Intent.ACTION_DIAL);
					// Only the text before the first space is dialled, so "123 456" dials 123;
					// ACTION_DIAL opens the dialer without placing the call.
					phoneIntent.setData(Uri
							.parse("tel:" + phone_num.split(" ")[0]));
					startActivity(phoneIntent);
				} else {
					Toast.makeText(mThis, "联系方式不存在", Toast.LENGTH_SHORT).show();
				}
			}
		});

		rootview_book_by_website.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}

	@Override
	public int getInflateLayout() {
		return R.layout.fragment_detail_garden_goods_layout;
	}

	@Override
	public void accessData() {
		// The adapter receives goodslist as given, and every accessData call replaces the list's
		// adapter with a new one.
		adapter = new AdapterGardenGoods(mThis, new int[] { R.layout.item_goods }, mPoiDetail.goodslist);
		list_goods.setAdapter(adapter);
		list_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}
}
