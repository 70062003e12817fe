/*
 * Opens the brand detail screen for a tapped search result. The position is checked against the
 * activity's shared result list. The result's id, name and type go into a bundle as extras under
 * the InputUtils keys and "type".
 */
package com.melridex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.melridex.model2.SearchResult;
import com.melridex.publicf.InputUtils;

/**
 * 品牌列表点击监听器
 */
final class BrandItemClickListener2 implements AdapterView.OnItemClickListener {
    final SearchBrandActivity activity;

    /**
     * 构造函数
     * @param activity
     */
    BrandItemClickListener2(final SearchBrandActivity activity) {
        this.activity = activity;
    }

    @Override
	public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // A new search nulls the list in BrandSearchTask.onPreExecute, so a tap on a null list or
        // an out-of-range position does nothing.
        if (activity.resultList != null && position < activity.resultList.size()) {
        	final SearchResult result = (SearchResult) activity.resultList.get(position);
        	// 展现结果
        	if (result != null) {
        		final Bundle bundle = new Bundle();
        		bundle.putString(InputUtils.keyId, result.id);
    			bundle.putString(InputUtils.keyName, result.name);
    			bundle.putInt("type",result.type);
        		// 定向跳转
        		final Intent intent = new Intent();
                intent.setClass(activity.context, BrandDetailActivity.class);
                intent.putExtras(bundle);
                activity.startActivity(intent);
        	}
        }
	}

}
