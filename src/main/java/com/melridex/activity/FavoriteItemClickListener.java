/*
 * Opens the screen for a tapped favourite. The type given at construction says what the list
 * holds: 1 for malls and 2 for stores, both opening IndoorMapActivity, and 3 for brands, opening
 * BrandDetailActivity. The item's fields go into a Bundle, and the intent is started from the
 * static MyFavoriteActivity.appContext3.
 */
package com.melridex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.melridex.model2.Brand;
import com.melridex.model2.Mall;
import com.melridex.model2.Store;

final class FavoriteItemClickListener
  implements AdapterView.OnItemClickListener
{
  final MyFavoriteActivity activity;
  /**
   * Must match the element class of the list's adapter, because onItemClick casts the item to
   * Mall, Store or Brand by this value.
   */
  private int type;

  public FavoriteItemClickListener(MyFavoriteActivity paramMyFavoriteActivity, int paramInt)
  {
    this.activity = paramMyFavoriteActivity;
    this.type = paramInt;
  }

  @Override
  public final void onItemClick(AdapterView parent, View v, int position, long id)
  {
    Object localObject = parent.getAdapter().getItem(position);
    // A null item starts nothing, and neither does an item whose checked key field is null.
    if (localObject == null)
      return;
    Bundle localBundle = new Bundle();
    Intent localIntent;
    switch (this.type)
    {
    case 1:
      {
        Mall localMall = (Mall)localObject;
        if (localMall.spId == null)
          return;
        localBundle.putString("id", localMall.spId);
        localBundle.putString("nm", localMall.name);
        localBundle.putString("lat", localMall.lat);
        localBundle.putString("lng", localMall.lng);
        localBundle.putString("logo", localMall.logo);
        localIntent = new Intent(MyFavoriteActivity.appContext3, IndoorMapActivity.class);
        break;
      }
    case 2:
      {
        Store localStore = (Store)localObject;
        // The store case checks ntId but sends spId as "id". It adds ntId as "StoreId" and frNo as
        // "FloorNum".
        if (localStore.ntId == null)
          return;
        localBundle.putString("id", localStore.spId);
        localBundle.putString("nm", localStore.spName);
        localBundle.putString("StoreId", localStore.ntId);
        localBundle.putString("FloorNum", localStore.frNo);
        localIntent = new Intent(MyFavoriteActivity.appContext3, IndoorMapActivity.class);
        break;
      }
    case 3:
      {
        Brand localBrand = (Brand)localObject;
        if (localBrand.id == null)
          return;
        localBundle.putString("id", localBrand.id);
        localBundle.putString("nm", localBrand.name);
        localIntent = new Intent(MyFavoriteActivity.appContext3, BrandDetailActivity.class);
        break;
      }
    default:
      localIntent = null;
      break;
    }
    localIntent.putExtras(localBundle);
    MyFavoriteActivity.appContext3.startActivity(localIntent);
  }
}
