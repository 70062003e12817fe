/*
 * Runs a brand search off the UI thread and shows the results in the activity's list. onPreExecute
 * shows a spinner and drops the previous adapter and results. doInBackground stores the new result
 * list and a fresh adapter on the activity. onPostExecute reports success or failure through the
 * progress helper and, unless the activity set cancelled, attaches the adapter and refills the
 * search box with the keyword. The result is 0 on success and -1 otherwise.
 */
package com.melridex.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.melridex.R;
import com.melridex.layout.ProgressDialogHelper;

/**
 * 品牌搜索异步任务
 *
 */
final class BrandSearchTask extends AsyncTask<String, Void, Object> {
	final SearchBrandActivity activity;
	/**
	 * 构造函数
	 * @param activity
	 */
	private BrandSearchTask(final SearchBrandActivity activity) {
		this.activity = activity;
	}

	/**
	 * The byte is ignored; this package-visible constructor is the one other classes use.
	 */
	BrandSearchTask(final SearchBrandActivity activity, final byte unused) {
		this(activity);
	}

	/**
	 * 保存本次请求的关键字
	 */
	private String keyword = "";
	
	/**
	 * 后台获取品牌列表，参数为关键字和可选的类型
	 */
	@Override
	protected final Object doInBackground(final String... params) {
		// Expected params are the keyword first, then a type as a decimal string or null. A null
		// array or null keyword ends with -1.
		if (params == null) {
			return -1;
		}
		if (params[0] == null) {
			return -1;
		}
		keyword = params[0];
		String type = null; 
		if (params[1] != null) {
			type = params[1];
		}
		// 获取结果
		if (type != null) {
			// The type text is parsed with Integer.valueOf, e.g. "3" becomes 3 for the typed
			// search overload.
			activity.resultList = activity.search(params[0], Integer.valueOf(type));
		} else {
			activity.resultList = activity.search(params[0]);
		}
		// The adapter is created even when the search returns null, so onPostExecute still
		// attaches one, which then reports zero rows.
		if (activity.brandAdapter == null) {
			activity.brandAdapter = new BrandListAdapter(activity, activity.context);
		}
		if (activity.resultList == null) {
			return -1;
		}
		// A cancel flag set during the search also yields -1.
		if (activity.cancelled) {
			return -1;
		}
		return 0;
	}
	
	@Override
	protected final void onCancelled() {
		activity.cancelSearch();
		super.onCancelled();
	}
	
	/**
	 * 处理页面逻辑
	 */
	@Override
	protected final void onPostExecute(final Object result) {
		// 返回提示
		if ((Integer) result == -1) {
			final String msg = activity.context.getResources().getString(R.string.parse_result_fail);
			if (activity.progressHelper != null) {
				activity.progressHelper.dismissDialogOnFail(msg);
			}
		} else {
			if (activity.progressHelper != null) {
				activity.progressHelper.dismissDialogOnSuccess("获取数据成功！");
			}
		}
		activity.searchEdit.clearFocus(); // 取消搜索框激活状态
		// 显示获取到的数据
		if (!activity.cancelled) { // 任务取消不显示结果
			if (activity.brandAdapter != null) {
				activity.listView.setAdapter(activity.brandAdapter);
				activity.brandAdapter.notifyDataSetChanged();
			}
			// The search box is rewritten with the keyword and the cursor moves to its end, e.g.
			// index 4 for a four-character keyword.
			activity.searchEdit.setText("");
			activity.searchEdit.setText(keyword);
			activity.searchEdit.setSelection(keyword.length());
		}
	}
	
	/**
	 * 异步任务开始前调用
	 */
	@Override
	protected final void onPreExecute() {
		// 设置进度条
		activity.progressHelper = ProgressDialogHelper.showProgressDialog(activity.context, null, null,
				ProgressDialog.STYLE_SPINNER, false);
		// 清除已有的结果
		if (activity.brandAdapter != null) {
			activity.brandAdapter.clearItems();
			activity.brandAdapter = null;
		}
		super.onPreExecute();
	}
}
