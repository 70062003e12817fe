/*
 * Turns speech recognition results into a brand search. Only the last result in each batch is
 * read: it is parsed as JSON and used only when sn is 1. The first candidate word of every ws
 * entry is joined into one string, and the Chinese full stop, commas, spaces and "null" text are
 * removed. Text that remains shows the clear button and starts the search. The dialog closes
 * whenever sn is 1, even when nothing remains. JSON that fails to parse is printed and otherwise
 * ignored.
 */
package com.melridex.activity;

import android.view.View;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialogListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 监听识别返回结果
 */
final class SpeechResultListener implements RecognizerDialogListener {
    final SearchBrandActivity activity;

    /**
     * 构造函数
     * @param activity
     */
    SpeechResultListener(final SearchBrandActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onEnd(final SpeechError error) {
    	// 暂无错误处理
    }

    @Override
	public final void onResults(final ArrayList<RecognizerResult> results, final boolean isLast) {
        if (results.size() > 0) {
            final String result = results.get(results.size() - 1).text.toString();
            // 只有内容不为空才显示结果
            if (!"".equals(result)) {
                try {
                    final JSONObject jsonObject = new JSONObject(result);
                    // sn 为 1 时才处理
                    if (jsonObject.getInt("sn") == 1) {
                        // ws is read as a string and then parsed again as an array.
                        final JSONArray array = new JSONArray(jsonObject.getString("ws"));
                        // 解析内容
                        String textWord = "";
                        for (int i = 0; i < array.length(); i++) {
                            final JSONArray wordArray = array.getJSONObject(i).getJSONArray("cw");
                            // Only the first candidate in each cw array is taken, e.g. two ws
                            // entries with top words "a" and "b" give "ab".
                            textWord += wordArray.getJSONObject(0).getString("w");
                        }
                        // 去掉标点、空格和 "null"
                        textWord = textWord.replace("。", "").replace(",", "").replace(" ", "").replace("null", "");
                        // 只有内容不为空才显示结果
                        if (!"".equals(textWord)) {
                        	// 显示清除按钮
                        	if (activity.clearButton.getVisibility() == View.GONE) {
                        		// Shown here because the search box text is not set before
                        		// startSearch.
                        		activity.clearButton.setVisibility(View.VISIBLE);
                        	}
                        	activity.startSearch(textWord);
                        }
                        // 关闭对话框
                        activity.recognizerDialog.dismiss();
                    }
                } catch (final JSONException e) {
                    // A parse failure skips both the search and the dialog dismiss.
                    e.printStackTrace();
                }
            }
        }
	}
}
