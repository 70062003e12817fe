/*
 * Runs on the looper of the thread that called load and turns the fetch outcome into one listener
 * call. fallbackToLocal comes first and re-reads the cache file; otherwise a resultCode of 1
 * dispatches by mode and 0 reports Error_Download_WithNet_Fail.
 */
package com.melridex.mbsmap;

import java.io.InputStream;

final class ResultPoster implements Runnable {
	private final ConnectionTask task;

	ResultPoster(ConnectionTask owner) {
		this.task = owner;
	}

	@Override
	public final void run() {
		RequestTask m = task.owner;
		Integer status = task.owner.resultCode;

		if (m.fallbackToLocal) {
			m.loadLocalFile(m.resolvedUrl);
		} else if (status.intValue() == 1) {
			switch (m.mode) {
			case 0:
				// The Document was already parsed in fetchFromNetwork; here the buffered body is
				// handed to downloadAsync with the cache path for url before contentStream is
				// closed.
				if (m.useLocalCache == true) {
					// 将下载到的数据流默认存到本地
					InputStream in = m.contentStream.toInputStream();
					String pathname = m.buildLocalPath(m.url);
					NetworkStateHolder.instance.downloadAsync(
							in, pathname);
				}
				if (m.contentStream != null) {
					m.contentStream.close();
					m.contentStream = null;
				}
				m.listener.onDocument(m.document, m.requestKey);
				break;
			case 1:
				m.listener.onStream();
				break;
			case 2:
				m.listener.onText(m.resolvedUrl, m.requestKey);
				break;
			case 3:
				m.listener.onKey(m.requestKey);
				break;
			case 4:
				m.listener.onText(m.bodyText, m.requestKey);
				break;
			default:
				break;
			}
		} else if (status.intValue() == 0) {
			m.listener.onError(m.requestKey,
					ErrorCode.Error_Download_WithNet_Fail);
		}
	}

}
