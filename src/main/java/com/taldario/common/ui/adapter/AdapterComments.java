/*
 * Binds each Comment to a row showing the nickname, date, comment text, an avatar loaded from a
 * URL, and a rating bar set from the score.
 */
package com.taldario.common.ui.adapter;

import android.content.Context;

import com.taldario.common.R;
import com.taldario.common.mode.Comment;

import java.util.List;

public class AdapterComments extends AdapterEnhancedBase<Comment> {

	public AdapterComments(Context context, int[] layoutResArrays) {
		super(context, layoutResArrays);
	}

	public AdapterComments(Context context, int[] layoutResArrays,
			List<Comment> data) {
		super(context, layoutResArrays, data);
	}

	@Override
	protected void convert(ViewHolderHelper helper, Comment comment) {
		super.convert(helper, comment);

		// Each helper setter returns a helper, so all five bindings chain in one statement.
		helper.setText(R.id.tv_nickname, comment.getNickname())
				.setText(R.id.tv_date, comment.getCreatetime())
				.setText(R.id.tv_comment, comment.getComment())
				.setImageFromUrl(R.id.img_head, comment.getHeadportrait())
				.setRatingBar(R.id.ratingBar, comment.getScore());

	}

}
