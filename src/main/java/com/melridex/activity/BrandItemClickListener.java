/*
 * Click handler bound to a single Branch that asks the BrandDetailActivity it was built with to
 * open that branch's indoor map.
 */
package com.melridex.activity;

import android.view.View;

import com.melridex.model2.Branch;

final class BrandItemClickListener
implements View.OnClickListener
{
    BrandItemClickListener(BrandDetailActivity paramBrandDetailActivity, Branch paramBranch)
    {
	activity = paramBrandDetailActivity;
	brand = paramBranch;
    }

    final BrandDetailActivity activity;

    private final Branch brand;

    @Override
    public final void onClick(View view)
    {
	this.activity.openIndoorMap(this.brand);
    }
}
