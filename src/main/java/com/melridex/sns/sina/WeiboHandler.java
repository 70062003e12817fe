/*
 * Turns a send result into UI. Each message first closes and clears the progress dialog, which
 * lets send start a new post, and then its what code picks the toast. Code 0 reports success and
 * closes the screen, codes 1 to 4 all report failure, and code 5 shows the pic_beyond message.
 */
package com.melridex.sns.sina;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.melridex.R;

final class WeiboHandler extends Handler {
	final NewSinaWeibo activity;
	
	WeiboHandler(NewSinaWeibo activity) {
		super();
		this.activity = activity;
	}
	/** 处理发送结果 */
    @Override
    public final void handleMessage(Message msg) {
        // progressDialog must still be set when a message arrives; dismissing it before the switch
        // applies to every code.
        activity.progressDialog.dismiss();
        activity.progressDialog = null;
        switch (msg.what) {
        case 0:// 发送成功
            Toast.makeText(activity.getApplicationContext(),
            		activity.getString(R.string.weibo_send_success),
                            Toast.LENGTH_SHORT).show();
            // Only success closes the activity; on failure the text stays for another try.
            activity.finish();
            break;
        case 1:
            Toast.makeText(activity.getApplicationContext(),
            		activity.getString(R.string.weibo_send_failed),
                            Toast.LENGTH_SHORT).show();
            break;
        case 2:
            Toast.makeText(activity.getApplicationContext(),
            		activity.getString(R.string.weibo_send_failed),
                            Toast.LENGTH_SHORT).show();
            break;
        case 3:
            Toast.makeText(activity.getApplicationContext(),
            		activity.getString(R.string.weibo_send_failed),
                            Toast.LENGTH_SHORT).show();
            break;
        case 4:
            Toast.makeText(activity.getApplicationContext(),
            		activity.getString(R.string.weibo_send_failed),
                            Toast.LENGTH_SHORT).show();
            break;
        case 5:
            Toast.makeText(activity.getApplicationContext(),
            		activity.getString(R.string.pic_beyond),
                            Toast.LENGTH_SHORT).show();
            break;
        // Any other code only closes the dialog, with no toast.
        default:
            break;
        }
    }
};
