/*
 * Caches one favourites row's logo view and three text views, found once when the row is inflated,
 * so FavoriteListAdapter.getView can rebind a reused row without looking them up again.
 */
package com.melridex.activity;

import android.widget.ImageView;
import android.widget.TextView;

public final class FavoriteViewHolder
{
  TextView nameView;
  TextView priceView;
  ImageView logoView;
  TextView extraView;
  final FavoriteListAdapter adapter;

  public FavoriteViewHolder(FavoriteListAdapter paramFavoriteListAdapter)
  {
    this.adapter = paramFavoriteListAdapter;
  }
}
