/*
 * Lists past search keys. Tapping one opens the cell list screen, passing that key as selname
 * along with its typecode and typename.
 */
package com.taldario.common.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.taldario.common.R;
import com.taldario.common.controller.ActivityCellList;
import com.taldario.common.mode.SearchHistory;

import java.util.List;

public class AdapterSearchHistory extends AdapterEnhancedBase<SearchHistory> {

	public AdapterSearchHistory(Context context, int[] layoutResArrays) {
		super(context, layoutResArrays);
	}

	public AdapterSearchHistory(Context context, int[] layoutResArrays,
			List<SearchHistory> data) {
		super(context, layoutResArrays, data);
	}

	@Override
	protected void convert(ViewHolderHelper helper, final SearchHistory item) {
		// super.convert is not called here, unlike most adapters in this package.
		helper.setText(R.id.content, item.getSearchKey());
		helper.setClickListener(R.id.rootview, new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Intent intent = new Intent(mContext,
						ActivityCellList.class);
				intent.putExtra("selname", item.getSearchKey());
				intent.putExtra("typecode", item.getTypecode());
				intent.putExtra("typename", item.getTypename());
				// The intent names ActivityCellList explicitly and also carries this fixed action
				// string, which the receiving screen can read from the intent.
				intent.setAction("com.taldario.common.controller.ActivitySearchHistory");
				mContext.startActivity(intent);
			}
		});
	}

}
