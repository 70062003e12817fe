/*
 * Receives the favourites download for MyFavoriteActivity. A document under the expected request
 * key is parsed into favoriteStore. When page 0 is selected, the spot, brand and category lists
 * are copied out and the three adapters are rebuilt and attached. The progress dialog then closes
 * with a success or failure message.
 */
package com.melridex.activity;

import com.melridex.mbsmap.ErrorCode;
import com.melridex.mbsmap.ResultListener;

import org.w3c.dom.Document;

public final class FavoriteCallback
  implements ResultListener
{
  final MyFavoriteActivity activity;

  public FavoriteCallback(MyFavoriteActivity paramMyFavoriteActivity)
  {
    this.activity = paramMyFavoriteActivity;
  }

  @Override
  public final void onDocument(Document paramDocument, String paramString)
  {
    // A null document, or any other request key, is ignored and leaves the progress dialog open.
    if ((paramDocument != null) && (paramString.equals("bXlfZmF2b3JpdGVfaW5mbw")))
    {
      this.activity.favoriteStore.parseDocument(paramDocument);
      switch (this.activity.selectedPage)
      {
      case 0:
        this.activity.favoriteList1 = this.activity.favoriteStore.getSpots();
        this.activity.favoriteList2 = this.activity.favoriteStore.getBrands();
        this.activity.favoriteList3 = this.activity.favoriteStore.getCategories();
        // The adapters are attached only after initAdapters has returned, so adapter1 to adapter3
        // are read after it runs.
        MyFavoriteActivity.initAdapters(this.activity, this.activity.uid);
        this.activity.listView1.setAdapter(this.activity.adapter1);
        this.activity.listView2.setAdapter(this.activity.adapter2);
        this.activity.listView3.setAdapter(this.activity.adapter3);
        break;
      // On any other page, favoriteStore is updated but the three lists and adapters stay as they
      // were.
      default:
        break;
      }
      if (this.activity.progressDialog != null)
        this.activity.progressDialog.dismissDialogOnSuccess("获取数据成功！");
    }
  }

  @Override
  public final void onError(String paramString, ErrorCode paramErrorCode)
  {
    if (this.activity.progressDialog != null)
      this.activity.progressDialog.dismissDialogOnFail("获取数据失败~");
  }

  @Override
  public final void onKey(String paramString)
  {
  }

  @Override
  public final void onStream()
  {
  }

  @Override
  public final void onText(String paramString1, String paramString2)
  {
  }
}
