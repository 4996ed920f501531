/*
 * Fills a detail header from mPoiDetail, a field this class reads but does not declare. The header
 * shows a picture, name, rating, numeric score and label, plus a picture-count badge. initView
 * looks up the views and, only when mPoiDetail already has a non-empty piclist, shows the count
 * and makes the picture open ActivityAlbum with mPoiDetail as the "jump_activity_flag" extra.
 * accessData writes into those views, so initView has to run first.
 */
package com.taldario.common.controller.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.taldario.common.R;
import com.taldario.common.controller.ActivityAlbum;
import com.taldario.common.util.DdUtil;

public class FragmentOldTreeHead extends FragmentBase {


	private ImageView imageView1;
	private TextView title_tv;
	private TextView score_tv;
	private TextView name_tv;
	private TextView distance_tv;
	private TextView tv_imgcounts;
	private RatingBar ratingBar;
	@Override
	public void initView(View view) {
		imageView1 = (ImageView) view.findViewById(R.id.imageView1);
		title_tv = (TextView) view.findViewById(R.id.title_tv);
		score_tv = (TextView) view.findViewById(R.id.score_tv);
		name_tv = (TextView) view.findViewById(R.id.name_tv);
		distance_tv = (TextView) view.findViewById(R.id.distance_tv);
		tv_imgcounts = (TextView)view.findViewById(R.id.tv_imgcounts);
		ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
		// The badge and click listener are set up only if the pictures are present at this point.
		// If piclist arrives later, neither is added.
		if(mPoiDetail!=null&&mPoiDetail.piclist!=null&&mPoiDetail.piclist.size()>0){
			tv_imgcounts.setText(mPoiDetail.piclist.size()+"");
			tv_imgcounts.setVisibility(View.VISIBLE);
			imageView1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Checked again at click time, because mPoiDetail or its piclist may have
					// changed since the listener was attached.
					if(mPoiDetail!=null&&mPoiDetail.piclist!=null&&mPoiDetail.piclist.size()>0){
			    		Intent intent = new Intent(getActivity(),ActivityAlbum.class);
			    		intent.putExtra("jump_activity_flag", mPoiDetail);
			    		getActivity().startActivity(intent);
			    	}
				}
			});
		}
	}

	@Override
	public int getInflateLayout() {
		return R.layout.fragment_oldtree_head_layout;
	}

	@Override
	public void accessData() {
		if(mPoiDetail != null){
			DdUtil.displayImage(mThis, imageView1, mPoiDetail.pic,R.drawable.default_load_failed_image);
			title_tv.setText(mPoiDetail.name);
			// The same score feeds both the rating bar and the text view. For example, a score of
			// 4.5 shows four and a half stars and the text "4.5".
			ratingBar.setRating(mPoiDetail.score);
			score_tv.setText(mPoiDetail.score+"");
			name_tv.setText(mPoiDetail.label);
		}
	}

	@Override
	public void reloadPage() {
	}
	
}
