/*
 * Fragment with three buttons. Only the first does anything: it reads the single stored Coupon
 * through DBUtil and shows its toString in the text view. The other two handlers and all the
 * lifecycle hooks are empty.
 */
package com.taldario.garden;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taldario.common.R;
import com.taldario.common.controller.fragment.FragmentBase;
import com.taldario.common.mode.Coupon;
import com.taldario.common.util.DBUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class FragmentData extends FragmentBase {

	@ViewInject(R.id.textView1)
	private TextView mSaveOneTextView;
	
	@ViewInject(R.id.button1)
	private Button mSaveOneObjectBtn;
	
	@OnClick(R.id.button1)
	public void saveOneObject(View view){
		Coupon cp = DBUtil.getSingleObject(mThis, Coupon.class);
		mSaveOneTextView.setText(cp.toString());
	}
	
	@OnClick(R.id.button2)
	public void saveListObject(View view){
		
	}
	
	@OnClick(R.id.button3)
	public void showActionSheet(View view){
		
	}
	
	
	@Override
	public void initView(View view) {
		
	}
	
	@Override
	public int getInflateLayout() {
		return R.layout.fragment_data_layout;
	}
	
	@Override
	public void accessData() {
		
	}

	@Override
	public void reloadPage() {

		
	}

}
