/*
 * Copies an input stream to a file path on an AsyncTask background thread, started by
 * NetworkState.downloadAsync. The copy and its error handling are done by NetUtils.saveStream, and
 * nothing runs after it finishes.
 */
package com.melridex.mbsmap;

import android.os.AsyncTask;

import java.io.InputStream;

final class DownloadTask extends AsyncTask
{
	final NetworkState owner;
	
	InputStream input = null;
	
	String savePath = null;
		
	public DownloadTask(NetworkState owner, InputStream input, String targetPath)
	{
		this.owner = owner;
		this.input = input;
		this.savePath = targetPath;
	}
	
	private Boolean saveDownload()
	{		
		NetUtils.saveStream(this.savePath, this.input);		
		return false;
	}
	
	@Override
	protected final Object doInBackground(Object... params)
	{		
		return saveDownload();		
	}
		
	@Override
	protected final void onPostExecute(Object result)
	{	
		
	}	
}
