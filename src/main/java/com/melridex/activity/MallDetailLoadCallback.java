/*
 * Receives MallDetailActivity's two network results, told apart by their request key strings. The
 * mall-detail key parses the shop info and fills the screen, or posts ShowLoadFailRunnable if
 * parsing fails. The follow-status key sets the follow icon and isFollowed from FavoriteParser. An
 * error on the detail key takes the same failure path, and an error on the follow key shows a
 * toast.
 */
package com.melridex.activity;

import android.os.Handler;
import android.widget.TextView;
import android.widget.Toast;

import com.melridex.mbsmap.ErrorCode;
import com.melridex.mbsmap.ResultListener;
import com.melridex.parser.FavoriteParser;

import org.w3c.dom.Document;
import com.melridex.R;

public final class MallDetailLoadCallback
  implements ResultListener
{
  final MallDetailActivity activity;
  final Handler handler;
  /**
   * One runnable is reused for every failure. It reads activity.unusedText when it runs, so that
   * text is set just before each post.
   */
  final Runnable mFail = new ShowLoadFailRunnable(this);

  public MallDetailLoadCallback(MallDetailActivity paramMallDetailActivity)
  {
    this.activity = paramMallDetailActivity;
    // new Handler() binds to the looper of the thread that constructs this callback, and mFail
    // runs on that thread.
    this.handler = new Handler();
  }

  @Override
  public final void onDocument(Document paramDocument, String paramString)
  {
    if (paramString.equals("bWFsbGRldGFpbA"))
    {
      if (this.activity.parseShopInfo(paramDocument))
      {
        if (this.activity.shopInfo != null)
        {
          // This block needs both a successful parse and a non-null shopInfo. View R.id.mall_detail_layout_error is
          // shown after any successful parse.
          MallDetailActivity.showShopDetail(this.activity);
          if (this.activity.progressDialog != null)
            this.activity.progressDialog.dismissDialogOnSuccess("获取数据成功！");
          // A missing or empty Weibo name (shopInfo.icon) hides the section and makes the root layout unclickable.
          if ((this.activity.shopInfo.icon != null) && (!"".equals(this.activity.shopInfo.icon)))
          {
            ((TextView)this.activity.rootLayout.findViewById(R.id.txt_weibo)).setText("最新官方微博");
            this.activity.rootLayout.findViewById(R.id.image_right).setVisibility(0);
          }
          else
          {
            this.activity.rootLayout.findViewById(R.id.image_right).setVisibility(8);
            ((TextView)this.activity.rootLayout.findViewById(R.id.txt_weibo)).setText("暂无微博信息");
            this.activity.rootLayout.setClickable(false);
          }
          // The dialog field is cleared only after the success message has been shown.
          MallDetailActivity.clearProgressDialog(this.activity);
        }
        this.activity.findViewById(R.id.mall_detail_layout_error).setVisibility(0);
      }
      else
      {
        // A failed parse does not touch the detail views and reports through mFail, the same path
        // as a request error.
        this.activity.unusedText = "获取数据失败！";
        this.handler.post(this.mFail);
      }
    }
    else if (paramString.equals("Zm9jdXNkaXNjb3VudA"))
    {
      // The boolean from FavoriteParser.parse alone decides the result: false shows the unfollowed
      // icon and clears isFollowed.
      if (FavoriteParser.parse(paramDocument))
      {
        this.activity.backImage.setImageResource(R.drawable.btn_focused);
        this.activity.isFollowed = true;
      }
      else
      {
        this.activity.backImage.setImageResource(R.drawable.btn_unfocused);
        this.activity.isFollowed = false;
      }
    }
  }

  @Override
  public final void onError(String paramString, ErrorCode paramErrorCode)
  {
    if (paramString.equals("bWFsbGRldGFpbA"))
    {
      this.activity.unusedText = "获取数据失败！";
      this.handler.post(this.mFail);
      return;
    }
    // Errors under any other key are ignored.
    if (paramString.equals("Zm9jdXNkaXNjb3VudA"))
    {
      Toast.makeText(this.activity.context, "关注失败！", 1).show();
      return;
    }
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
