/*
 * Caches the child views of one row by id and provides setters that return this, so calls can be
 * chained. Each setter looks the view up through getView and does nothing when the id is missing
 * or the view is of the wrong type. Images are loaded through DdUtil.displayImage.
 */
package com.taldario.common.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.taldario.common.util.DdUtil;

/*
 * 一行布局的控件缓存，setXxx 可链式调用
 */
public class ViewHolderHelper {

	private final SparseArray<View> mViews = new SparseArray<View>();
	private final Context mContext;
	private final View mConvertView;
	// 所用的行布局，由适配器记录，复用时比对
	int layoutId;

	public ViewHolderHelper(Context context, View convertView) {
		this.mContext = context;
		this.mConvertView = convertView;
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V getView(int viewId) {
		// Only views that were found are cached, so an id missing from this layout repeats
		// findViewById on every call.
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			if (view != null) {
				mViews.put(viewId, view);
			}
		}
		// The cast is unchecked, so asking for the wrong subtype fails with ClassCastException
		// where the caller assigns the result.
		return (V) view;
	}

	public ViewHolderHelper setText(int viewId, String text) {
		View view = getView(viewId);
		if (view instanceof TextView) {
			((TextView) view).setText(text);
		}
		return this;
	}

	public ViewHolderHelper setImageFromUrl(int viewId, String url) {
		// A fallback of 0 means an empty or null url clears the image rather than showing a
		// placeholder.
		return setImageFromUrl(viewId, url, 0);
	}

	public ViewHolderHelper setImageFromUrl(int viewId, String url, int defaultResId) {
		View view = getView(viewId);
		if (view instanceof ImageView) {
			DdUtil.displayImage(mContext, (ImageView) view, url, defaultResId);
		}
		return this;
	}

	public ViewHolderHelper setRatingBar(int viewId, float rating) {
		View view = getView(viewId);
		if (view instanceof RatingBar) {
			((RatingBar) view).setRating(rating);
		}
		return this;
	}

	/**
	 * Takes View.VISIBLE, INVISIBLE or GONE.
	 */
	public ViewHolderHelper setVisiable(int viewId, int visibility) {
		View view = getView(viewId);
		if (view != null) {
			view.setVisibility(visibility);
		}
		return this;
	}

	public ViewHolderHelper setClickListener(int viewId, View.OnClickListener listener) {
		View view = getView(viewId);
		if (view != null) {
			view.setOnClickListener(listener);
		}
		return this;
	}

	public ViewHolderHelper setLongClickListener(int viewId,
			View.OnLongClickListener listener) {
		View view = getView(viewId);
		if (view != null) {
			view.setOnLongClickListener(listener);
		}
		return this;
	}
}
