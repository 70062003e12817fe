/*
 * Supplies the rows for one favourites list in MyFavoriteActivity. Its type decides how each item
 * is read: 1 for Mall, 2 for Store, 3 for Brand. getView reuses row views through a
 * FavoriteViewHolder kept as the view's tag, fills in the name, logo and a second text line, and
 * leaves logo loading to the activity's dataLoader. A null list counts as empty.
 */
package com.melridex.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melridex.MelridexApp;
import com.melridex.model2.Brand;
import com.melridex.model2.Mall;
import com.melridex.model2.Store;

import java.util.List;
import com.melridex.R;

public final class FavoriteListAdapter extends BaseAdapter
{
  final MyFavoriteActivity activity;
  private Context context;
  private List items;
  boolean changed = false;
  /**
   * Uses the same 1/2/3 scheme as FavoriteItemClickListener. Elements of items must be of the
   * matching class, or the cast in getView fails.
   */
  private int type;

  FavoriteListAdapter(MyFavoriteActivity paramMyFavoriteActivity, Context paramContext, List paramList, int paramInt)
  {
    this.activity = paramMyFavoriteActivity;
    this.context = paramContext;
    this.items = paramList;
    this.type = paramInt;
  }

  @Override
  public final int getCount()
  {
    return this.items != null ? this.items.size() : 0;
  }

  @Override
  public final Object getItem(int position)
  {
    return this.items != null ? this.items.get(position) : null;
  }

  @Override
  public final long getItemId(int position)
  {
    // Ids are just positions, so they do not stay stable when the list changes.
    return position;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    if (this.items == null)
      return null;
    Object localObject = this.items.get(position);
    if (localObject == null)
      return null;
    FavoriteViewHolder holder;
    // A view is reused only when it carries a holder tag. Otherwise list_item is inflated and its
    // four child views are cached in a new holder.
    if ((convertView != null) && (convertView.getTag() != null))
    {
      holder = (FavoriteViewHolder)convertView.getTag();
    }
    else
    {
      convertView = LayoutInflater.from(this.context).inflate(R.layout.list_item, null);
      holder = new FavoriteViewHolder(this);
      holder.logoView = ((ImageView)convertView.findViewById(R.id.list_item_icon));
      holder.nameView = ((TextView)convertView.findViewById(R.id.list_item_title));
      holder.priceView = ((TextView)convertView.findViewById(R.id.list_item_description));
      holder.extraView = ((TextView)convertView.findViewById(R.id.list_item_extra));
      convertView.setTag(holder);
    }
    // The row is made visible first, because a recycled row may have been hidden by an earlier
    // item with no name.
    convertView.setVisibility(View.VISIBLE);
    switch (this.type)
    {
    case 1:
      {
        Mall localMall = (Mall)localObject;
        // An item with a null or empty name hides its row (GONE), but the rest of the row is still
        // bound.
        if ((localMall.name != null) && (!"".equals(localMall.name)))
          holder.nameView.setText(localMall.name);
        else
          convertView.setVisibility(8);
        if (localMall.logo != null)
          this.activity.dataLoader.display(localMall.logo, holder.logoView);
        // A null or empty discount is shown as "0" in the focus_mall_msg format.
        String str2 = (localMall.discount != null) && (!"".equals(localMall.discount)) ? localMall.discount : "0";
        String str3 = String.format(this.context.getResources().getString(R.string.focus_mall_msg), new Object[] { str2 });
        holder.priceView.setText(str3);
        break;
      }
    case 2:
      {
        Store localStore = (Store)localObject;
        if ((localStore.name != null) && (!"".equals(localStore.name)))
          holder.nameView.setText(localStore.name);
        else
          convertView.setVisibility(8);
        if (localStore.logo != null)
          this.activity.dataLoader.display(localStore.logo, holder.logoView);
        if (localStore.spName != null)
          holder.priceView.setText(localStore.spName);
        break;
      }
    case 3:
      {
        Brand localBrand = (Brand)localObject;
        if ((localBrand.name != null) && (!"".equals(localBrand.name)))
          holder.nameView.setText(localBrand.name);
        else
          convertView.setVisibility(8);
        if (localBrand.logo != null)
          this.activity.dataLoader.display(localBrand.logo, holder.logoView);
        MelridexApp localMelridexApp = (MelridexApp)this.activity.getApplication();
        // The brand line fills focus_brand_msg with the app's district first and the count second.
        // A missing count is shown as "0".
        String str = (localBrand.num != null) && (!"".equals(localBrand.num)) ? localBrand.num : "0";
        String str1 = String.format(this.context.getResources().getString(R.string.focus_brand_msg), new Object[] { localMelridexApp.getDistrict(), str });
        holder.priceView.setText(str1);
        break;
      }
    default:
      break;
    }
    // -1 is 0xFFFFFFFF, which is opaque white. It is set on every row, reused ones included.
    convertView.setBackgroundColor(-1);
    return convertView;
  }
}
