/*
 * Click handler that expands or collapses the activity's description text, using a Boolean tag on
 * titleView as the expanded flag and swapping the label text and the arrow icon to match.
 */
package com.melridex.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.melridex.R;

// Toggles the description between its full text and its first 70 characters.
final class ExpandToggleListener implements View.OnClickListener {
   final BrandDetailActivity brandActivity;
   private final TextView descLabel;
   private final ImageView toggleIcon;

   ExpandToggleListener(BrandDetailActivity activity, TextView label, ImageView icon) {
      this.brandActivity = activity;
      this.descLabel = label;
      this.toggleIcon = icon;
   }

   @Override
   public final void onClick(View view) {
      // The tag must already hold a Boolean before the first click; false means collapsed, so this
      // branch shows the full sinaUid text and the 收起 (collapse) label.
      if(!((Boolean)this.brandActivity.titleView.getTag()).booleanValue()) {
         this.descLabel.setText("收起");
         this.brandActivity.titleView.setText(this.brandActivity.sinaUid);
         this.brandActivity.titleView.setTag(Boolean.valueOf(true));
         this.toggleIcon.setImageResource(R.drawable.btn_contract);
      } else {
         this.descLabel.setText("显示更多");
         // Collapsing takes substring(0, 70), so sinaUid must be at least 70 characters long.
         this.brandActivity.titleView.setText(this.brandActivity.sinaUid.substring(0, 70));
         this.brandActivity.titleView.setTag(Boolean.valueOf(false));
         this.toggleIcon.setImageResource(R.drawable.btn_spread);
      }

   }
}
