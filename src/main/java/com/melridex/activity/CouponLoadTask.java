/*
 * Loads the brand's coupons in the background for BrandDetailActivity and fills its header from
 * them. onPreExecute gives the activity a fresh SearchManager, doInBackground runs searchByBrand
 * on it with the activity's city code and brand id, and onPostExecute reads the results back from
 * that same SearchManager into the activity's resultList. A successful search with results shows
 * the first coupon's title and makes the left panel open the coupons; anything else shows the
 * no-discount text and hides the logo.
 */
package com.melridex.activity;

import android.os.AsyncTask;

import com.melridex.data.SearchManager;
import com.melridex.model2.CouponInfo;
import com.melridex.R;

final class CouponLoadTask extends AsyncTask {
   final BrandDetailActivity brandActivity;

   CouponLoadTask(BrandDetailActivity activity) {
      super();
      this.brandActivity = activity;
   }

   @Override
   protected final Object doInBackground(Object ... params) {
      return this.brandActivity.brandInfo.searchByBrand(this.brandActivity.cityCode, this.brandActivity.brandId);
   }

   @Override
   protected final void onPostExecute(Object result) {
      BrandDetailActivity activity;
      String text;
      // The background result is the boxed boolean from searchByBrand; a false result and an empty
      // or null result list both end in the no-discount text below.
      if(((Boolean)result).booleanValue()) {
         this.brandActivity.resultList = this.brandActivity.brandInfo.getResults();
         if(this.brandActivity.resultList != null && this.brandActivity.resultList.size() > 0) {
            // Brand coupons are parsed by parseByNtid, which reads no name: the title is shown.
            text = ((CouponInfo)this.brandActivity.resultList.get(0)).title;
            this.brandActivity.nameView.setText(text);
            if(this.brandActivity.resultList.size() > 1) {
               this.brandActivity.leftPanel.setOnClickListener(new OpenCouponListener(this));
            } else {
               this.brandActivity.leftPanel.setOnClickListener(new CouponItemClickListener(this));
            }

            // Visibility 0 is View.VISIBLE; the early return skips the no-discount path, which
            // sets 8 (View.GONE).
            this.brandActivity.logoImage.setVisibility(0);
            return;
         }

         activity = this.brandActivity;
         text = this.brandActivity.getString(R.string.null_discount);
      } else {
         activity = this.brandActivity;
         text = this.brandActivity.getString(R.string.null_discount);
      }

      activity.nameView.setText(text);
      this.brandActivity.logoImage.setVisibility(8);
   }

   @Override
   protected final void onPreExecute() {
      // The SearchManager is built here, before doInBackground, so the background search and
      // onPostExecute's getResults work on the same object.
      this.brandActivity.brandInfo = new SearchManager(this.brandActivity.context);
      super.onPreExecute();
   }
}
