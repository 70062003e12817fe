/*
 * Receives speech recognizer results for the mall list and puts the recognized phrase into the
 * search box.
 */
package com.melridex.activity.share;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialogListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SpeechResultListener implements RecognizerDialogListener
{

    public final void onEnd(SpeechError error)
    {
    }

    public final void onResults(ArrayList results, boolean flag)
    {
    	if(results.size() == 0) return;
    	// Only the last result in the batch is read, and its text must be a JSON object.
    	String contents = ((RecognizerResult)results.get(results.size() - 1)).text.toString();
        if(!"".equals(contents))
        {
        	JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(contents);
	            // A result whose sn field is not 1 is skipped without dismissing the dialog.
	            if(jsonObject.getInt("sn") != 1)
	            	return;
	            JSONArray jsonArray = new JSONArray(jsonObject.getString("ws"));
	            String str = "";
	            
	            // join the first candidate word of each recognized segment
	            for(int i = 0; i < jsonArray.length(); i++)
	            {
	                JSONArray jsonArray2 = jsonArray.getJSONObject(i).getJSONArray("cw");
	                // Each entry in ws carries a cw array, and the w string of its first element
	                // is appended. For example, segments "a" and "b" join to "ab".
	                str = new StringBuilder(String.valueOf(str)).append(jsonArray2.getJSONObject(0).getString("w")).toString();
	            }

	            // Full stops, commas, spaces and any literal "null" text are removed. If nothing
	            // remains, the box is left unchanged but the dialog still closes.
	            str = str.replace("。", "").replace(",", "").replace(" ", "").replace("null", "");
	            if(!"".equals(str))
	            {
	            	activity.searchEdit.setText("");
	                activity.searchEdit.setText(str);
	            	// The cursor is placed after the last character of the new text.
	            	activity.searchEdit.setSelection(str.length());
	            }
	            activity.recognizerDialog.dismiss();
			} catch (JSONException e) {
				// A malformed payload is only logged, and the dialog stays open.
				e.printStackTrace();
			}
        }
    }

    SpeechResultListener(MallListActivity activity)
    {
        super();
        this.activity = activity;
    }

    final MallListActivity activity;
}
