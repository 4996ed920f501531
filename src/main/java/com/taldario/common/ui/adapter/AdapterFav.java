/*
 * Binds saved favourites to rows in one of three styles, chosen by the public type field: 1 uses
 * poiid, 2 uses actid and 3 uses infoid. Each style fills the same two-row layout in its own way
 * and opens its own detail screen on tap. All three install the same long-press delete. That
 * delete asks for confirmation, then sends a request with the type and the matching id, and on
 * success removes the item from the adapter and refreshes the list.
 */
package com.taldario.common.ui.adapter;

import android.content.Context;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.taldario.common.R;
import com.taldario.common.callback.OnCallBack;
import com.taldario.common.controller.ControllerManager;
import com.taldario.common.enu.DetailType;
import com.taldario.common.mode.Cell;
import com.taldario.common.mode.Fav;
import com.taldario.common.mode.Inform;
import com.taldario.common.util.DdUtil;
import com.gc.materialdesign.widgets.Dialog;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AdapterFav extends AdapterEnhancedBase<Fav> {
	/**
	 * This field is read on every bind, so a change takes effect on the next redraw. For values
	 * other than 1, 2 or 3 the switch binds no text and sets no listeners.
	 */
	public int type = 1;

	public AdapterFav(Context context, int[] layoutResArrays) {
		super(context, layoutResArrays);
	}

	public AdapterFav(Context context, int[] layoutResArrays,
			List<Fav> data) {
		super(context, layoutResArrays, data);
	}

	@Override
	protected void convert(ViewHolderHelper helper, final Fav item) {
		super.convert(helper, item);

		switch (type) {
		case 1:
			// Types 1 and 3 hide the second-row title view, while type 2 fills it with datestate.
			helper.setText(R.id.first_row_tag_tv, item.typename)
					.setText(R.id.first_row_title_tv, item.name)
					.setText(R.id.second_row_tag_tv, item.createtime)
					.setVisiable(R.id.second_row_title_tv, View.GONE);

			helper.setClickListener(R.id.rootview, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Cell cell = new Cell();
					// Only the poiid is set on the Cell, and the detail always opens as
					// DetailType.PARK for these rows.
					cell.setId(item.poiid);
					ControllerManager.switchToDetail(mContext, DetailType.PARK,
							cell);
				}
			});
			setLongClickListener(helper, item, type);
			break;
		case 2:
			helper.setText(R.id.first_row_tag_tv, item.needsignup)
					.setText(R.id.first_row_title_tv, item.title)
					.setText(R.id.second_row_tag_tv, item.createtime)
					.setText(R.id.second_row_title_tv, item.datestate);
			helper.setClickListener(R.id.rootview, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Inform inform = new Inform();
					inform.id = item.actid;
					inform.title = item.title;
					// Activities get a blank picture and type 0. Information items in case 3 use
					// type 1 together with an infortype.
					inform.pic = "";
					inform.type = 0;
					ControllerManager.switchToActivityOrNewsDetail(mContext,
							inform);
				}
			});
			setLongClickListener(helper, item, type);
			break;
		case 3:
			helper.setText(R.id.first_row_tag_tv, item.infortype)
					.setText(R.id.first_row_title_tv, item.title)
					.setText(R.id.second_row_tag_tv, item.createtime)
					.setVisiable(R.id.second_row_title_tv, View.GONE);
			helper.setClickListener(R.id.rootview, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String informtype = item.infortype;
					// The three known infortype values open the type 1 detail with that infortype,
					// which picks its fragment. Any other value does nothing on click.
					if ("榜单".equals(informtype)) {
						Inform inform = new Inform();
						inform.id = item.infoid;
						inform.title = item.title;
						inform.type = 1;
						inform.infortype = informtype;
						ControllerManager.switchToActivityOrNewsDetail(mContext,
								inform);
					} else if ("小知识".equals(informtype)) {
						Inform inform = new Inform();
						inform.id = item.infoid;
						inform.title = item.title;
						inform.type = 1;
						inform.infortype = informtype;
						ControllerManager.switchToActivityOrNewsDetail(mContext,
								inform);
					} else if ("攻略".equals(informtype)) {
						Inform inform = new Inform();
						inform.id = item.infoid;
						inform.title = item.title;
						inform.type = 1;
						inform.infortype = informtype;
						ControllerManager.switchToActivityOrNewsDetail(mContext,
								inform);
					}
				}
			});
			setLongClickListener(helper, item, type);
			break;
		default:
			break;
		}
	}

	public void setLongClickListener(final ViewHolderHelper helper,
			final Fav item, final int type) {
		// Picks the id for the delete request from the field that matches the favourite type. For
		// any other type the id stays 0.
		int id = 0;
		if (type == 1) {
			id = item.getPoiid();
		} else if (type == 2) {
			id = item.getActid();
		} else if (type == 3) {
			id = item.getInfoid();
		}
		// The id is copied into a final local so the anonymous listeners can capture it.
		final int recolids = id;
		helper.setLongClickListener(R.id.rootview, new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Dialog dialog = new Dialog(mContext, "删除", "是否删除当前选项？");
				dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String submitFavString = DdUtil.getUrl(mContext,
								R.string.delcollect);
						// The URL is built by plain concatenation. For example, type 2 with actid
						// 15 appends ?coltype=2&recolids=15, followed by whatever
						// getAppendUserString returns.
						submitFavString += "?coltype=" + type;
						submitFavString += "&recolids=" + recolids;
						submitFavString += DdUtil.getAppendUserString(mContext);
						DdUtil.getJson(mContext, submitFavString,
								DdUtil.LoadingType.SYSTEMLOADING,
								new OnCallBack() {

									@Override
									public void onGetFinish(String url,
											JSONObject j, AjaxStatus status) {
										// A response that is not a success is ignored: no tip is
										// shown and the row stays. Only onGetBinError shows its
										// message.
										if (DdUtil.isRequestSuccess(j)) {
											HashMap<String, Object> infoMap = DdUtil
													.getInfoMap(j);
											String infomsg = DdUtil
													.getStr(infoMap
															.get("infomsg"));
											DdUtil.showTip(mContext, infomsg);
											// Removes the same Fav object captured at bind time,
											// then redraws so the list shrinks at once.
											AdapterFav.this.removeData(item);
											AdapterFav.this.notifyDataSetChanged();
										}
									}

									@Override
									public void onGetBinError(String msg) {
										DdUtil.showTip(mContext, msg);
									}

									@Override
									public void onGet(int percent) {

									}

								});
					}
				});
				dialog.addCancelButton("取消");
				dialog.show();
				dialog.getButtonAccept().setText("确定");
				// Returning true consumes the long press, so the click listener on the same root
				// view does not also fire.
				return true;
			}
		});
	}
}
