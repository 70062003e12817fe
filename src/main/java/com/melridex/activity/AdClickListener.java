/*
 * Opens a detail screen for the ad that the owning ADShowActivity currently holds. The ad's
 * objType picks the target screen, and its objId and objName go along as the string extras "id"
 * and "nm". The new screen then slides in from the right.
 */
package com.melridex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import com.melridex.R;

final class AdClickListener
  implements View.OnClickListener
{
  final ADShowActivity activity;

  AdClickListener(ADShowActivity paramADShowActivity)
  {
    this.activity = paramADShowActivity;
  }

  @Override
  public final void onClick(View v)
  {
    // bool stays true only for a recognised type, so any other objType starts nothing.
    boolean bool = true;
    if (this.activity.adData == null)
      return;
    Intent localIntent = new Intent();
    int type = this.activity.adData.objType;
    // Concatenating with "" turns the id into text, so a value of 42 becomes "42".
    String id = "" + this.activity.adData.objId;
    switch (type)
    {
    case 1:
      localIntent.setClass(this.activity, IndoorMapActivity.class);
      localIntent.putExtra("id", id);
      localIntent.putExtra("nm", this.activity.adData.objName);
      break;
    case 2:
      localIntent.setClass(this.activity, BrandDetailActivity.class);
      Bundle localBundle = new Bundle();
      localBundle.putString("id", id);
      localBundle.putString("nm", this.activity.adData.objName);
      localIntent.putExtras(localBundle);
      break;
    default:
      bool = false;
      break;
    }
    if (bool)
    {
      this.activity.startActivity(localIntent);
      this.activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
  }
}
