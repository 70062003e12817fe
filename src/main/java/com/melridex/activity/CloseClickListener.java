/*
 * Finishes MallDetailActivity on click and plays the left-to-right slide, the reverse of the
 * in_from_right/out_to_left pair that AdClickListener uses when it opens a screen.
 */
package com.melridex.activity;

import android.view.View;
import com.melridex.R;

final class CloseClickListener
  implements View.OnClickListener
{
  final MallDetailActivity activity;

  CloseClickListener(MallDetailActivity paramMallDetailActivity)
  {
    this.activity = paramMallDetailActivity;
  }

  @Override
  public final void onClick(View v)
  {
    this.activity.finish();
    this.activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
  }
}
