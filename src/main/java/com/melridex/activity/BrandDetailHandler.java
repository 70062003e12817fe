/*
 * Applies the result of a brand focus request on the UI thread. Message code 10 carries a Boolean
 * success flag in obj, and the handler updates the focus state and icon or shows an error toast.
 */
package com.melridex.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.melridex.R;

final class BrandDetailHandler extends Handler {
   final BrandDetailActivity activity;

   BrandDetailHandler(BrandDetailActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void handleMessage(Message msg) {
      switch (msg.what) {
      case 10:
         if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
            // Clearing the dialog reference comes right after dismissing, so a later message does
            // not dismiss it again.
            BrandDetailActivity.clearLoadingDialog(activity);
         }
         final boolean success = (Boolean) msg.obj;
         if (success) {
            // Success flips the stored state, so a focused brand becomes unfocused and the
            // reverse, and the icon then follows the new value.
            activity.focusedFlag = !activity.focusedFlag;
            if (activity.focusedFlag) {
               activity.logoView.setImageResource(R.drawable.store_good);
            } else {
               activity.logoView
                     .setImageResource(R.drawable.store_good_selector);
            }
         } else {
            // On failure the state is unchanged, so a brand still marked focused means an unfocus
            // attempt failed; otherwise a focus attempt failed.
            if (activity.focusedFlag) {
               Toast.makeText(activity,
                     activity.getString(R.string.brand_detail_defocus_error),
                     Toast.LENGTH_LONG).show();
            } else {
               Toast.makeText(activity,
                     activity.getString(R.string.brand_detail_focus_error),
                     Toast.LENGTH_LONG).show();
            }
         }
         break;

         // Any other message code is ignored.
         default:
         break;
      }
   }
}
