/*
 * Fragment that only supplies material_edittext_layout to inflate; its view setup, data loading
 * and reload hooks do nothing.
 */
package com.taldario.garden;

import android.view.View;

import com.taldario.common.R;
import com.taldario.common.controller.fragment.FragmentBase;

public class FragmentMaterialEditText extends FragmentBase {
	@Override
	public void initView(View view) {
		
		
	}
	
	@Override
	public int getInflateLayout() {
		return R.layout.material_edittext_layout;
	}

	@Override
	public void accessData() {
	}

	@Override
	public void reloadPage() {

	}

}
