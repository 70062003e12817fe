/*
 * Handles server replies for the store detail screen, keyed by task name: one task loads the store
 * and the other loads its favorite state. A loaded store fills the page and closes the progress
 * dialog with success. An error or unusable reply closes it with failure, hides both action bars
 * and still calls showStoreDetail. A favorite reply sets the share button icon and isFocused. Key,
 * stream and text replies are ignored.
 */
package com.melridex.activity;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melridex.R;
import com.melridex.mbsmap.ErrorCode;
import com.melridex.mbsmap.ResultListener;
import com.melridex.mbsmap.ShopParser;
import com.melridex.parser.FavoriteParser;

import org.w3c.dom.Document;

public final class StoreDetailLoadCallback implements ResultListener {
    final StoreDetailActivity activity;

    public StoreDetailLoadCallback(StoreDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onKey(String key) {
    }

    @Override
    public void onStream() {
    }

    @Override
    public final void onError(String task, ErrorCode error) {
        // Only the store task and the favorite task are handled; errors for other task names do
        // nothing.
        if (task.equals("c3RvcmVkZXRhaWw")) {
            if (this.activity.loadingDialog != null) {
                this.activity.loadingDialog.dismissDialogOnFail("获取数据失败");
            }
            this.activity.findViewById(R.id.store_detail_actionbar)
                    .setVisibility(View.GONE);
            this.activity.findViewById(R.id.dry_brand_actionbar)
                    .setVisibility(View.GONE);
            // showStoreDetail still runs after a failure: it hides the detail sections and
            // queries the favorite state and the coupons.
            this.activity.showStoreDetail();
        } else if (task.equals("Zm9jdXNkaXNjb3VudA")) {
            // A failed favorite query only shows a toast, and the icon and isFocused keep their
            // values.
            Toast.makeText(this.activity.context, "关注失败！", Toast.LENGTH_LONG)
                    .show();
        }
    }

    @Override
    public void onText(String task, String result) {
    }

    @Override
    public final void onDocument(Document doc, String task) {
        // A null document leaves the page and the dialog as they are.
        if (doc != null) {
            if (task.equals("c3RvcmVkZXRhaWw")) {
                // ShopParser reads the document, and parseShop's return value says whether a shop
                // could be read from it.
                ShopParser parser = new ShopParser();
                boolean parsed = parser.parseShop(doc);
                {
                    // Only a parsed, non-null shop fills the page. An unparsed reply or a null shop
                    // takes the same path as onError.
                    this.activity.store = parsed ? parser.getShop() : null;
                    if (this.activity.store != null) {
                        this.activity.showStoreDetail();
                        if (this.activity.loadingDialog != null) {
                            this.activity.loadingDialog.dismissDialogOnSuccess("获取数据成功！");
                        }
                        // Frees the guard that toggleFavorite checks, as the venue detail does.
                        StoreDetailActivity.clearLoadingDialog(this.activity);
                        // A null or empty weibo value turns the contact row into an unclickable
                        // note without the icon. Otherwise the row shows the icon and the official
                        // Weibo label.
                        if ((this.activity.store.weibo == null)
                                || ("".equals(this.activity.store.weibo))) {
                            this.activity.contactLayout
                                    .findViewById(R.id.store_detail_contact_icon)
                                    .setVisibility(View.GONE);
                            ((TextView) this.activity.contactLayout
                                    .findViewById(R.id.store_detail_contact_text))
                                    .setText("暂无微博信息");
                            this.activity.contactLayout.setClickable(false);
                        } else {
                            ((TextView) this.activity.contactLayout
                                    .findViewById(R.id.store_detail_contact_text))
                                    .setText("最新官方微博");
                            this.activity.contactLayout
                                    .findViewById(R.id.store_detail_contact_icon)
                                    .setVisibility(View.VISIBLE);
                        }
                        // The store action bar becomes visible only on this success path.
                        this.activity.findViewById(
                                R.id.store_detail_actionbar).setVisibility(
                                View.VISIBLE);
                    } else {
                        // This is the same handling as onError for the store task.
                        if (this.activity.loadingDialog != null) {
                            this.activity.loadingDialog.dismissDialogOnFail("获取数据失败");
                        }
                        this.activity.findViewById(
                                R.id.store_detail_actionbar).setVisibility(
                                View.GONE);
                        this.activity.findViewById(R.id.dry_brand_actionbar)
                                .setVisibility(View.GONE);
                        this.activity.showStoreDetail();
                    }
                }
            } else if (task.equals("Zm9jdXNkaXNjb3VudA")) {
                // FavoriteParser.parse decides the state: true shows the focused icon and sets
                // isFocused, and false shows the selector icon and clears it.
                if (FavoriteParser.parse(doc)) {
                    this.activity.shareButton
                            .setImageResource(R.drawable.store_good);
                    this.activity.isFocused = true;
                } else {
                    this.activity.shareButton
                            .setImageResource(R.drawable.store_good_selector);
                    this.activity.isFocused = false;
                }
            }
        }
    }
}
