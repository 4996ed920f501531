/*
 * List adapter that binds a Cell to each row. It formats the distance label from a metre count,
 * loads the picture with a placeholder chosen by the typecode prefix, and fills the label, name
 * and rating. Tapping the row opens the park detail for that cell through ControllerManager.
 */
package com.taldario.garden;

import android.content.Context;
import android.view.View;

import com.taldario.common.R;
import com.taldario.common.controller.ControllerManager;
import com.taldario.common.enu.DetailType;
import com.taldario.common.mode.Cell;
import com.taldario.common.ui.adapter.AdapterEnhancedBase;
import com.taldario.common.ui.adapter.ViewHolderHelper;

import java.util.List;

public class AdapterAritical extends AdapterEnhancedBase<Cell> {

	public AdapterAritical(Context context, int[] viewResArrays) {
		super(context, viewResArrays);
	}

	public AdapterAritical(Context context, int[] viewResArrays,
			List<Cell> dataList) {
		super(context, viewResArrays, dataList);
	}

	@Override
	protected void convert(ViewHolderHelper helper, final Cell cell) {
		super.convert(helper, cell);
		// Distance is read as whole metres. Values above 1000 show kilometres with one decimal,
		// truncated rather than rounded: 2345 gives 2 and 3, so "2.3km". Exactly 1000 stays
		// "1000m".
		if(cell.getDistance()!=null){
			try {
				int d = Integer.parseInt(cell.getDistance());
				if(d>1000){
					helper.setText(R.id.distance_tv, d/1000+"."+((d/100)%10)+"km");
				}else{
					helper.setText(R.id.distance_tv, d+"m");
				}
			} catch (Exception e) {
				helper.setText(R.id.distance_tv, "");
			}
			
		}else{
			helper.setText(R.id.distance_tv, "");
		}
		// Only the "05" and "06" prefixes pass a placeholder drawable. Every other prefix,
		// including "01" to "04", loads the same way as the final else.
		try {
			if(cell.getTypecode().startsWith("01")){
				helper.setImageFromUrl(R.id.imageView1,cell.getPic());
			}
			else if(cell.getTypecode().startsWith("02")){
				helper.setImageFromUrl(R.id.imageView1,cell.getPic());
			}else if(cell.getTypecode().startsWith("03")){
				helper.setImageFromUrl(R.id.imageView1,cell.getPic());
			}else if(cell.getTypecode().startsWith("04")){
				helper.setImageFromUrl(R.id.imageView1,cell.getPic());
			}else if(cell.getTypecode().startsWith("05")){
				helper.setImageFromUrl(R.id.imageView1,cell.getPic(),R.drawable.default_xiche);
			}else if(cell.getTypecode().startsWith("06")){
				helper.setImageFromUrl(R.id.imageView1,cell.getPic(),R.drawable.default_gongche);
			}else{
				helper.setImageFromUrl(R.id.imageView1,cell.getPic());
			}
		} catch (Exception e) {
			helper.setImageFromUrl(R.id.imageView1,cell.getPic());
		}
		
		helper.setText(R.id.tv_label, cell.getLabel())
		.setText(R.id.tv_name, cell.getName()).setRatingBar(R.id.ratingBar, cell.getScore());
		
		// The anonymous listener captures this row's final cell. A recycled view is rebound with a
		// new listener on each convert call, so a tap always opens the cell currently shown.
		helper.setClickListener(R.id.rootview, new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ControllerManager.switchToDetail(mContext, DetailType.PARK, cell);
			}
		});
		
	}

}
