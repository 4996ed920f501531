/*
 * Builds the header of a place detail screen from the shared mPoiDetail. initView binds the views,
 * hides the audio block when there is no audio URL, and wires the album and play buttons.
 * accessData then fills in the picture, title, rating and a price or label line. Both accessData
 * and onStop use view fields that initView assigns, so initView must run first.
 */
package com.taldario.common.controller.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.taldario.common.R;
import com.taldario.common.controller.ActivityAlbum;
import com.taldario.common.util.DdUtil;
import com.taldario.common.util.Player;

/**
 * 公园头部显示
 */
public class FragmentParkHead extends FragmentBase {

	private ImageView imageView1;
	private TextView title_tv;
	private RatingBar ratingBar;
	private TextView score_tv;
	private TextView name_tv;
	private TextView distance_tv;
	private TextView tv_imgcounts;

	private ImageView audio_play_image;
	/**
	 * Null when mPoiDetail.audiourl is empty, which is why onStop checks it before calling
	 * activityStop.
	 */
	private Player player;
	/**
	 * Set to true on the first play click and never cleared in this class, so play() runs once and
	 * every later click takes the pause branch.
	 */
	private boolean play = false;

	@Override
	public int getInflateLayout() {
		return R.layout.fragment_park_head_layout;
	}

	@Override
	public void initView(View view) {
		imageView1 = (ImageView) view.findViewById(R.id.imageView1);
		audio_play_image = (ImageView) view.findViewById(R.id.audio_play_image);
		title_tv = (TextView) view.findViewById(R.id.title_tv);
		score_tv = (TextView) view.findViewById(R.id.score_tv);
		name_tv = (TextView) view.findViewById(R.id.name_tv);
		distance_tv = (TextView) view.findViewById(R.id.distance_tv);
		tv_imgcounts = (TextView) view.findViewById(R.id.tv_imgcounts);
		ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);

		if (TextUtils.isEmpty(mPoiDetail.audiourl)) {
			view.findViewById(R.id.audio_layout).setVisibility(View.GONE);
		} else {
			player = new Player(mPoiDetail.audiourl);
		}
		// The count badge and the album click are only set up when there is at least one picture;
		// for example, three pictures show "3" on the badge.
		if (mPoiDetail != null && mPoiDetail.piclist != null && mPoiDetail.piclist.size() > 0) {
			tv_imgcounts.setText(mPoiDetail.piclist.size() + "");
			tv_imgcounts.setVisibility(View.VISIBLE);
			imageView1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (mPoiDetail != null && mPoiDetail.piclist != null && mPoiDetail.piclist.size() > 0) {
						Intent intent = new Intent(getActivity(), ActivityAlbum.class);
						intent.putExtra("jump_activity_flag", mPoiDetail);
						getActivity().startActivity(intent);
					}
				}
			});
		}

		audio_play_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 播放声音
				if (!TextUtils.isEmpty(mPoiDetail.audiourl)) {
					if (play == false) {
						audio_play_image.setSelected(true);
						player.play();
						play = true;
					} else {
						// Each click after the first flips the icon's selected state and calls
						// pause on the player.
						if (audio_play_image.isSelected()) {
							audio_play_image.setSelected(false);
						} else {
							audio_play_image.setSelected(true);
						}
						player.pause();
					}
				} else {
					DdUtil.showTip(mThis, "语音文件不存在！");
				}
			}
		});
	}

	@Override
	public void onStop() {
		super.onStop();
		// Resets the icon's selected state before the player is told that the screen stopped.
		audio_play_image.setSelected(false);
		if (player != null) {
			player.activityStop();
		}
	}

	@Override
	public void accessData() {
		if (mPoiDetail != null) {
			DdUtil.displayImage(mThis, imageView1, mPoiDetail.pic, R.drawable.default_load_failed_image);
			title_tv.setText(mPoiDetail.name);
			ratingBar.setRating(mPoiDetail.score);
			score_tv.setText(mPoiDetail.score + "");
			// Type codes beginning with "10" get a per-person price line, so price "35" gives
			// 人均35/人. An empty price, "0" or the literal text "null" leaves the line unset, and
			// every other type shows the label instead.
			if (mPoiDetail.typecode.startsWith("10")) {
				if (!TextUtils.isEmpty(mPoiDetail.price) && !"0".equals(mPoiDetail.price) && !"null".equals(mPoiDetail.price)) {
					name_tv.setText("人均" + mPoiDetail.price + "/人");
				}
			} else {
				name_tv.setText(mPoiDetail.label);
			}
		}
	}

	@Override
	public void reloadPage() {

	}
}
