/*
 * Loads a store's coupons on a worker thread through the activity's loadStoreData, then updates
 * the coupon row on the UI thread. The row shows a no-coupon note, the single coupon's title or a
 * link to the coupon list, and weiboLayout gets the matching click listener.
 */
package com.melridex.activity;

import android.os.AsyncTask;
import android.view.View;

import com.melridex.R;
import com.melridex.model2.CouponInfo;

final class StoreDetailLoadTask extends AsyncTask<Object, Integer, Integer> {
   final StoreDetailActivity activity;

   StoreDetailLoadTask(StoreDetailActivity activity) {
      this.activity = activity;
   }

   /**
    * 读取优惠券数据
    */
   private Integer fetchCoupons() {
      // Any exception is handled like a false return and gives -1; 0 means the load reported
      // success.
      try {
         boolean isLoad = activity.loadStoreData();
         if (isLoad) {
            return 0;
         }
      } catch (Exception ex) {
      }

      return -1;
   }

   @Override
   protected Integer doInBackground(Object... params) {
      return fetchCoupons();
   }

   @Override
   protected void onPostExecute(Integer result) {
      // onPostExecute does not read the result and goes by dataList alone, so a failed load with
      // no data shows the no-coupon text.
      if (activity.dataList == null || activity.dataList.size() == 0) {
         activity.titleView.setText(R.string.store_detail_no_coupon);
         activity.logoView.setVisibility(View.GONE);
      } else if (activity.dataList.size() == 1) {
         activity.logoView.setVisibility(View.VISIBLE);
         activity.titleView.setText(((CouponInfo) activity.dataList.get(0)).title);
         activity.weiboLayout
               .setOnClickListener(new CouponItemClickListener2(this));
      } else {
         activity.logoView.setVisibility(View.VISIBLE);
         activity.weiboLayout
               .setOnClickListener(new CouponListClickListener2(this));
      }
   }

   @Override
   protected void onPreExecute() {
      super.onPreExecute();
   }
}
