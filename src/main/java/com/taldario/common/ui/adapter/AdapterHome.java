/*
 * Binds each Node to a row with a title and a picture, and turns a tap into an Inform for the
 * detail screen. A chtype of "1" opens it as type 0. Otherwise the informtype code chooses a type
 * 1 detail with one of three infortype labels.
 */
package com.taldario.common.ui.adapter;

import android.content.Context;
import android.view.View;

import com.taldario.common.R;
import com.taldario.common.controller.ControllerManager;
import com.taldario.common.mode.Inform;
import com.taldario.common.mode.Node;

public class AdapterHome extends AdapterEnhancedBase<Node> {

	public AdapterHome(Context context, int[] layoutResArrays) {
		super(context, layoutResArrays);
	}

	@Override
	protected void convert(ViewHolderHelper helper, final Node item) {
		super.convert(helper, item);
		helper.setText(R.id.title_tv, item.title).setImageFromUrl(
				R.id.imageView1, item.pic);
		helper.setClickListener(R.id.rootview, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String chtype = item.chtype;
				// chtype is compared as a string from the literal side, so a null chtype falls to
				// the else branch without failing.
				if ("1".equals(chtype)) {
					Inform inform = new Inform();
					inform.id = item.id;
					inform.title = item.title;
					inform.pic = item.pic;
					inform.type = 0;
					ControllerManager.switchToActivityOrNewsDetail(mContext,
							inform);
				} else {
					String informtype = item.informtype;
					// Codes "1", "2" and "3" map to the same three infortype labels that the
					// favourites list checks. Any other code, including null, makes the tap do
					// nothing.
					if ("1".equals(informtype)) {
						Inform inform = new Inform();
						inform.id = item.id;
						inform.title = item.title;
						inform.pic = item.pic;
						inform.type = 1;
						inform.infortype = "榜单";
						ControllerManager.switchToActivityOrNewsDetail(mContext,
								inform);
					} else if ("2".equals(informtype)) {
						Inform inform = new Inform();
						inform.id = item.id;
						inform.title = item.title;
						inform.pic = item.pic;
						inform.type = 1;
						inform.infortype = "小知识";
						ControllerManager.switchToActivityOrNewsDetail(mContext,
								inform);

					} else if ("3".equals(informtype)) {
						Inform inform = new Inform();
						inform.id = item.id;
						inform.title = item.title;
						inform.pic = item.pic;
						inform.type = 1;
						inform.infortype = "攻略";
						ControllerManager.switchToActivityOrNewsDetail(mContext,
								inform);
					}
				}
			}
		});
	}
}
