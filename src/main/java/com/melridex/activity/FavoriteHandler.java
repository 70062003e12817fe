/*
 * Receives the result of a follow or unfollow request for a store on the handler's thread. For
 * what 10, obj carries a Boolean success flag. On success the activity's isFocused flips and the
 * button image changes to match. On failure a long toast names the action that failed. Other
 * messages are ignored.
 */
package com.melridex.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.melridex.R;

/**
 * 关注按钮处理器
 */
final class FavoriteHandler extends Handler {
    final StoreDetailActivity activity;

    /**
     * 构造函数
     * @param activity
     */
    FavoriteHandler(final StoreDetailActivity activity) {
        this.activity = activity;
    }

    @Override
	public final void handleMessage(final Message msg) {
        switch (msg.what) {
        	// 关注结果返回
        case 10:
                // 关闭加载窗口
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                    // Cleared through the activity's static helper, so a later message will not
                    // dismiss the dialog again.
                    StoreDetailActivity.clearLoadingDialog(activity);
                }
                // 如果关注不成功给默认的提示
                if ((Boolean) msg.obj) {
                    activity.isFocused = !activity.isFocused;
                    if (activity.isFocused) {
                        // 变为已关注
                        activity.shareButton.setImageResource(R.drawable.unfavorite);
                    } else {
                        // 变为未关注
                        activity.shareButton.setImageResource(R.drawable.favorite);
                    }
                } else {
                    // isFocused still holds the state from before the request, so true means an
                    // unfollow failed and shows unfocus_fail.
                    if (activity.isFocused) {
                        Toast.makeText(activity.context, activity.context.getString(R.string.unfocus_fail),
                                Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(activity.context, activity.context.getString(R.string.focus_fail),
                                Toast.LENGTH_LONG).show();
                    }
                }

                break;
            default:
                break;
        }
	}
}
