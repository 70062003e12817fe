/*
 * Handles the document results for a brand detail page and writes them straight into the
 * BrandDetailActivity's fields and views. A document under the encoded favorite-check key sets the
 * add or reduce icon and focusedFlag. A document under "brand_info" is parsed into a ShopInfo that
 * fills the title, the Weibo panel and a description cut to 70 characters. That path also sorts
 * the branches, keeps at most five for the map and shows the follow button when there are more.
 * Errors hide the scroll view and, except for the favorite check, dismiss the loading dialog with
 * a failure text.
 */
package com.melridex.activity;

import android.text.method.ScrollingMovementMethod;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melridex.R;
import com.melridex.model2.Branch;
import com.melridex.model2.ShopInfo;
import com.melridex.mbsmap.ErrorCode;
import com.melridex.mbsmap.ResultListener;
import com.melridex.parser.FavoriteParser;
import com.melridex.parser.ShopInfoParser;
import com.melridex.sns.utils.TitleTextView;

import java.util.ArrayList;
import java.util.Collections;

import org.w3c.dom.Document;

public final class BrandInfoCallback
implements ResultListener
{
	public BrandInfoCallback(BrandDetailActivity paramBrandDetailActivity)
	{
		activity = paramBrandDetailActivity;
	}

	final BrandDetailActivity activity;

	private void showLoadError()
	{
		// Used for a null document and for an error on any key but the favorite check, including a
		// null key.
		this.activity.loadingDialog.dismissDialogOnFail("获取数据失败!");
	}

	@Override
	public final void onStream()
	{
	}

	@Override
	public final void onKey(String key)
	{
	}

	@Override
	public final void onError(String key, ErrorCode code)
	{
		this.activity.scrollView.setVisibility(8);
		// A failed favorite-state check only hides the scroll view; every other error also ends
		// the loading dialog with the failure text.
		if ((key == null) || (!key.equals("Zm9jdXNkaXNjb3VudA"))) showLoadError();
	}

	@Override
	public final void onText(String key, String text)
	{
	}

	@Override
	public final void onDocument(Document document, String key)
	{
		if (document == null) {
			showLoadError();
			return;
		}

		// The dialog is dismissed for every non-null document before the key is examined, so an
		// unknown or null key still ends loading.
		if (this.activity.loadingDialog != null) this.activity.loadingDialog.dismiss();
		if (key == null)	return;
		if (key.equals("Zm9jdXNkaXNjb3VudA"))
		{
			// The parsed flag drives both the icon and focusedFlag: true shows the reduce drawable
			// and marks the brand as followed, false shows the add drawable.
			if (FavoriteParser.parse(document)) {
				this.activity.logoView.setImageResource(R.drawable.reduce);
				this.activity.focusedFlag = true;
			} else {
				this.activity.logoView.setImageResource(R.drawable.add);
				this.activity.focusedFlag = false;
			}

			return;
		}
		if (!key.equals("brand_info")) return;

		ShopInfoParser entryParser = new ShopInfoParser();
		entryParser.parse(document);
		ShopInfo entry = entryParser.getInfo();
		// If the parser yields no ShopInfo, none of the brand views are touched.
		if (entry == null)	return;

		if (entry.name != null) {
			this.activity.sinaToken = entry.name;
			((TitleTextView)this.activity.findViewById(R.id.weibo_title)).setText(this.activity.sinaToken);
		}

		// A missing or empty weibo hides the Sina icon and makes the panel unclickable.
		if ((entry.weibo == null) || ("".equals(entry.weibo))) {
			this.activity.rightPanel.findViewById(R.id.sina_icon).setVisibility(8);
			((TextView)this.activity.rightPanel.findViewById(R.id.tv_weibo)).setText("暂无微博信息");
			this.activity.rightPanel.setClickable(false);
		} else {
			// The Weibo value is kept in shopId for later use by the panel.
			this.activity.shopId = entry.weibo;
			this.activity.rightPanel.findViewById(R.id.sina_icon).setVisibility(0);
		}

		this.activity.bottomPanel.setVisibility(0);
		if ((entry.desc != null) && (entry.desc.trim().length() > 0)) {
			this.activity.sinaUid = entry.desc;
			this.activity.titleView = ((TextView)this.activity.findViewById(R.id.brand_basic_description));
			// The length test uses the trimmed text, but the first 70 characters come from the
			// untrimmed text. For example, a 100-character description shows 70 characters, gets a
			// false tag and makes the comment panel visible. Any text of 70 or fewer characters is
			// shown whole.
			if (this.activity.sinaUid.trim().trim().length() > 70) {
				this.activity.titleView.setText(this.activity.sinaUid.substring(0, 70));
				this.activity.titleView.setTag(Boolean.valueOf(false));
				this.activity.commentPanel.setVisibility(0);
			}
			else this.activity.titleView.setText(this.activity.sinaUid);

			this.activity.titleView.setMovementMethod(ScrollingMovementMethod.getInstance());
			((LinearLayout)this.activity.findViewById(R.id.description_layout)).setVisibility(0);
		}

		if (entry.branches != null) {
			int maxLength = 5;
			this.activity.itemList = entry.branches;
			// Each branch's distance is computed from its spId and the whole list before the list
			// is sorted.
			for (Branch brand : (ArrayList<Branch>) this.activity.itemList) {
				brand.distance = BrandDetailActivity.computeDistance(this.activity, brand.spId, this.activity.itemList);
			}

			BrandDetailComparator comparator = new BrandDetailComparator(this.activity, (byte) 0);
			Collections.sort(this.activity.itemList, comparator);
			if (this.activity.itemList == null) return;

			if ((this.activity.itemList != null) && (this.activity.itemList.size() > 0)) {
				this.activity.floorList = new ArrayList();
				// With more than 5 branches, the whole list is also converted into extraList and
				// the follow button is shown. Otherwise the limit shrinks to the list size and the
				// button is hidden. For example, 8 branches put the first 5 into floorList, and 3
				// branches put all 3.
				if (this.activity.itemList.size() > maxLength) {
					this.activity.extraList = BrandDetailActivity.toMallItems(this.activity.itemList);
					this.activity.followButton.setVisibility(0);
				} else {
					maxLength = this.activity.itemList.size();
					this.activity.followButton.setVisibility(8);
				}
				for (int i = 0; i < maxLength; i++) {
					// Null entries are skipped, so floorList can end up with fewer entries than
					// the limit.
					if (this.activity.itemList.get(i) != null) {
						this.activity.floorList.add( (Branch) this.activity.itemList.get(i));
					}
				}
			}
			// At least one kept branch draws the stores and shows the map panel and content frame;
			// none hides both.
			if (this.activity.floorList.size() > 0) {
				BrandDetailActivity.showStores(this.activity, this.activity.floorList);
				this.activity.mapPanel.setVisibility(0);
				this.activity.contentFrame.setVisibility(0);
				return;
			}
			this.activity.mapPanel.setVisibility(8);
			this.activity.contentFrame.setVisibility(8);
		}
	}
}
