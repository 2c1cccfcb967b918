/*
 * Chooses what an avatar ImageView shows: a remote image through the image loader when the
 * portrait status is approved or equals the pending-audit value allowed to show, otherwise a
 * bundled default drawable picked by sex. Offline state dims the view. showMyPortrait feeds the
 * current user's data into the same path, falling back to the global sex field when no portrait
 * data is loaded.
 */
package com.ct108.tcysdk.tools;

import android.widget.ImageView;

import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.struct.PortraitData;
import com.uc108.ctimageloader.CtImageLoader;

public class PortraitHelper {
	// PortraitStatus: 审核通过
	private static final int APPROVED = 1;

	public static void showMyPortrait(ImageView view) {
		GlobalData gd = GlobalData.getInstance();
		PortraitData pd = gd.getMyPortraitData();
		if (pd == null) {
			// With no portrait data the url is null, so the default drawable is always shown;
			// state 1 keeps full opacity.
			showPortrait(view, gd.userid + "", gd.sex, null, 0, 1);
		} else {
			showPortrait(view, gd.userid + "", pd.Sex, pd.PortraitUrl, pd.PortraitStatus, 1);
		}
	}

	/**
	 * 审核通过（或待审核可显示）时加载头像地址，否则按性别显示默认头像；离线好友（state为0）变暗
	 */
	public static void showPortrait(ImageView view, String id, int sex, String url, int status, int state) {
		if (url != null && url.length() > 0
				&& (status == APPROVED || status == GlobalData.getInstance().getPendingAuditShow())) {
			CtImageLoader.getInstance().displayImage(url, view);
		} else {
			// Looks the drawable up by name at run time; sex 1 selects the female default, every
			// other value the male one.
			view.setImageResource(Tools.getIdByName(view.getContext(), "drawable",
					sex == 1 ? "tcy_default_portrait_female" : "tcy_default_portrait_male"));
		}
		view.setAlpha(state == 0 ? 0.5f : 1f);
	}
}
