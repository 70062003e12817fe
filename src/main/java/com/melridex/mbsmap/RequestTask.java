/*
 * Loads a resource either from a local cache file or over the network, and reports it to a
 * ResultListener in the form chosen by mode. load runs on the caller's thread: when a cached file
 * is fresh enough it answers at once through loadLocalFile. Otherwise it hands the work to a
 * ConnectionTask on a new HandlerThread, which calls fetchFromNetwork and posts ResultPoster back
 * to the caller's looper. fetchFromNetwork leaves its outcome in package-visible fields for
 * ResultPoster to read. Cache times go to the static idCache, which all instances share.
 */
package com.melridex.mbsmap;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/*
 * 该类用作连接获取资源数据
 *
 * 1、整个类使用mode参数确定返回对象：
 *		0	返回org.w3c.dom.Document对象
 *		1	返回数据流
 *		2	下载文件，返回本地地址
 *		3	返回请求标识
 *		4	获取数据流内容
 * 2、通过useLocalCache标志指定是否将这些数据下载到本地，这项标志也作为查询依据
 * 3、不提供getXXX()方法，所有通过ResultListener接口回传数据
 *
 */

public final class RequestTask {
	
	/**
	 * Compared with getFileMark for a missing file; a match makes loadLocalFile deliver an empty
	 * Document instead of Error_No_LocalFile.
	 */
	final private int notFoundValue = 78371;
	private String subDir = null;
	private boolean appendToken = true;

	/**
	 * Only the listener constructor assigns it. While it is null, putCache reports success without
	 * storing anything and load treats every cached file as stale.
	 */
	private static IdCache idCache;
	private boolean timestampMode = false;
	boolean useLocalCache = true;
	/**
	 * Extra fetches allowed after a timeout. enableRetries sets it to 2 and requestWithRecovery
	 * counts it down without resetting it, so later requests on the same instance get fewer
	 * retries.
	 */
	private int retryCount = 0;
	
	int mode = 0;
	private boolean allowStale = true;
	/**
	 * Age in seconds up to which load serves a cached file without a request; 0 sends every load
	 * to the network and stops mode 2 from recording a cache time.
	 */
	private int cacheTimeout = 0;

	int lastStatus = 0;
   	/**
   	 * Server timestamp, taken from the response or from idCache in load, and passed to
   	 * putCacheWithLimit as the maxage value.
   	 */
   	int timestamp = 0;
  
	MapDatabaseHelper fileCache = null;
	
	String requestKey = null;
	Thread workerThread = null;
	Looper workerLooper = null;
	String url = null;
	String resolvedUrl = null;
	String bodyText = null;

	/**
	 * When set, ResultPoster answers from the file at resolvedUrl and ignores resultCode.
	 */
	boolean fallbackToLocal = false;

	InputStream instream = null;
	StreamBuffer contentStream = null;

	/**
	 * Written by ConnectionTask: 1 means a 200 response was handled, 0 means failure.
	 */
	int resultCode = 0;
	Document document = null;

	private final String TAG = "MBSConnection";

	ResultListener listener = null;
	
	public RequestTask() {
	}

	public RequestTask(ResultListener ob) {
		listener = ob;
		fileCache = MapDatabaseHelper.getInstance();
		idCache = IdCache.getInstance();
	}
	
	/**
	 * Re-fetches up to seven times while the server answers 400 with code 400001, sleeping j*j*200
	 * ms before each try: 200, 800, 1800 and so on up to 9800 ms, 28 s in all. Any other status or
	 * code ends the loop, and the last stream is returned. A body that fails to parse is closed
	 * and the SAXException is rethrown.
	 */
	private static InputStream fetchWithRetry(String urls, HttpResponse2 context) throws IOException, 
		InterruptedException, ParserConfigurationException, SAXException {
		InputStream conn = null;
		for (int j=1;j<8;j++) {
			Thread.sleep(j*j*200);
			if (conn != null) {
				conn.close();
			}
			conn = NetUtils.fetchStream(urls, context);
			if (context.responseCode == 400) {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document doc;
				try {
					doc = builder.parse(conn);
				} catch (SAXException e) {
					conn.close();
					throw e;
				}
				
				String code = NetUtils.parseErrorCode(doc);
				
				if (!"400001".equals(code)) {
					break;
				}
			} else {
				break;
			}
		}
		return conn;
	}

	/**
	 * Returns false only when add throws, and true when there is no idCache.
	 */
	public static boolean putCache(String key, int timestamp) {
		boolean state = true;
		if (idCache != null) {
			try {
				idCache.add(key, timestamp);
			} catch (Exception ex) {
				state = false;
			}
		}
		return state;
	}

	/**
	 * A null key returns false without touching idCache.
	 */
	private static boolean putCacheWithLimit(String key, int timestamp, int maxage) {
		boolean state = false;
		if (key != null) {
			state = true;
			if (idCache != null) {
				try {
					idCache.add(key, timestamp, maxage);
				} catch (Exception ex) {
					state = false;
				}
			}
		}
		return state;
	}

	/**
	 * Fetches urls and tries to recover from timeouts and some 400 error codes. It returns the
	 * last stream or null, and leaves the status of the last request in context, which
	 * fetchFromNetwork checks before reading any stream.
	 */
	private InputStream requestWithRecovery(String urls, HttpResponse2 context) {
		InputStream conn = NetUtils.fetchStream(urls, context);

		while (context.status == HttpResponse2.STATUS_TIMEOUT && retryCount > 0) {
			conn = NetUtils.fetchStream(urls, context);
			retryCount--;
		}

		if (context != null && context.responseCode != 200) {
			// A 400 body is parsed as XML for an error code that picks the recovery; since the
			// stream is closed after parsing, a code with no branch below returns null.
			if (context.responseCode == 400) {
				try {
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					DocumentBuilder builder = factory.newDocumentBuilder();
					Document doc = builder.parse(conn);

					String code = NetUtils.parseErrorCode(doc);

					// 释放链接，否则会造成资源泄露
					if (conn != null) {
						conn.close();
						conn = null;
					}

					if (code != null) {
						// The URL is rebuilt with a fresh token. If the token parameter is
						// present, everything from its name on is cut; otherwise '?' or '&' is
						// added, and then name=token is appended. Example: ".../p?a=1&<param>=old"
						// becomes ".../p?a=1&<param>=new". A null token leaves conn null.
						if (code.equals("801002")) {
							String token = AccessTokenManagerHolder.instance.fetchAccessToken();
							if (token != null) {
								String tmpUrl = urls;
								int index = tmpUrl.indexOf(Base64.decode("YWNjZXNzX3Rva2Vu"));
								if (index >= 0) {
									tmpUrl = tmpUrl.substring(0, index);
								} else if (!tmpUrl.endsWith("?")) {
									tmpUrl += tmpUrl.contains("?") ? "&" : "?";
								}
								tmpUrl = tmpUrl + Base64.decode("YWNjZXNzX3Rva2Vu") + "=" + token;
								HttpResponse2 tmpContext = new HttpResponse2();
								conn = NetUtils.fetchStream(tmpUrl, tmpContext);

								if (tmpContext.responseCode == 400) {
									factory = DocumentBuilderFactory.newInstance();
									builder = factory.newDocumentBuilder();
									doc = builder.parse(conn);
									code = NetUtils.parseErrorCode(doc);
									conn.close();
								}

								if (tmpContext.responseCode != 200 && conn != null) {
									conn.close();
								}
								// The retry's status replaces the caller's, so fetchFromNetwork
								// judges the retried response.
								context.copyFrom(tmpContext);
							}
						} else if (code.equals("400001")) {
							// Retries with backoff on the same context, which keeps the last
							// status; an interrupt yields null.
							try {
								conn = fetchWithRetry(urls, context);
							} catch (InterruptedException
									| FactoryConfigurationError e) {
								e.printStackTrace();
								conn = null;
							}
						} else if (code.equals("801008")) {
							// The same URL is requested again only when the token store reports
							// cancelled; otherwise null is returned.
							Cancellable tokenStore = NetworkStateHolder.instance.getTokenStore();
							if (tokenStore != null
									&& tokenStore.isCancelled()) {
								HttpResponse2 tmpContext = new HttpResponse2();
								conn = NetUtils.fetchStream(urls, tmpContext);
								if (tmpContext.responseCode != 200 && conn != null) {
									conn.close();
								}
								context.copyFrom(tmpContext);
							}
						}
					}
				} catch (SAXException | IOException | ParserConfigurationException ex) {
					if (conn != null) {
						try {
							conn.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					conn = null;
				}
			} else {
				// Other statuses close the stream; fetchFromNetwork treats every non-200 as
				// failure whatever comes back here.
				if (conn != null) {
					try {
						conn.close();
					} catch (IOException e) {
						e.printStackTrace();
						return null;
					}
				}

				switch (context.responseCode) {
				case 401:
				case 403:
				case 404:
				case 500:
				case 502:
				case 503:
					conn = null;
					break;
				case 40302:
					conn = null;
					break;
				default:
					break;
				}
			}
		}
		return conn;
	}

	private boolean storeLocal(String key, int timestamp) {

		return putCache(key, timestamp);
	}

	/**
	 * Called by load on a fresh cache hit and by ResultPoster on fallback; answers from the file
	 * according to mode.
	 */
	final void loadLocalFile(String path) {
		if (path == null || path.length() <= 0) {
			listener.onError(requestKey, ErrorCode.Error_LocalFilePath_Error);
			return;
		}
		File file = new File(path);
		// A missing file gets an empty Document, whatever the mode, only when its path carries the
		// mark that fetchFromNetwork saves for an empty 200 body; otherwise it gets
		// Error_No_LocalFile.
		if (!file.exists()) {
			if (fileCache == null) {
				fileCache = MapDatabaseHelper.getInstance();
			}
			int ret = fileCache.getFileMark(path);
			if (ret == notFoundValue) {
				try {
					DocumentBuilderFactory factory = DocumentBuilderFactory
							.newInstance();
					DocumentBuilder builder = factory.newDocumentBuilder();
					Document doc = builder.newDocument();
					listener.onDocument(doc, requestKey);
				} catch (ParserConfigurationException e) {
					listener.onError(requestKey,
							ErrorCode.Error_No_LocalFile);
					e.printStackTrace();
				} catch (FactoryConfigurationError e) {
					listener.onError(requestKey,
							ErrorCode.Error_No_LocalFile);
					e.printStackTrace();
				}

			} else {
				listener.onError(requestKey,
						ErrorCode.Error_No_LocalFile);
			}
			return;
		}
		try {
			InputStream in = null;
			switch (mode) {
			case 0:
				DocumentBuilderFactory factory = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();
				if (builder != null) {
					try {
						Document doc = builder.parse(file);
						if (doc != null) {
							listener.onDocument(doc, requestKey);
						}
					} catch (ArrayIndexOutOfBoundsException ex) {
						ex.printStackTrace();
						// Deleting the unparsable file makes the next load go to the network.
						file.delete();
						listener.onError(requestKey,
								ErrorCode.Error_ParseLocalFile_Exception);
					}
				}
				break;
			case 1:
				in = new FileInputStream(file);
				in.close();
				listener.onStream();
				break;
			case 2:
				// Mode 2 passes the file path itself as the text.
				listener.onText(path, requestKey);
				break;
			case 3:
				listener.onKey(requestKey);
				break;
			case 4:
				// Mode 4 reads the file as UTF-8 lines, each followed by '\n'; on a read error
				// text stays null and onText still receives it.
				BufferedReader reader = null;
				InputStream instream = new FileInputStream(file);
				StringBuffer sb = new StringBuffer();
				String text = null;
				try {
					reader = new BufferedReader(new InputStreamReader(
							instream, "UTF-8"));
					String line = null;
					while ((line = reader.readLine()) != null) {
						sb.append(line).append("\n");
					}
					text = sb.toString();
					instream.close();
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						instream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				listener.onText(text, requestKey);
				break;
			default:
				break;
			}
		} catch (Exception ex) {
			// Any other failure, including malformed XML, deletes the file and reports an error.
			ex.printStackTrace();
			file.delete();
			listener.onError(requestKey,
					ErrorCode.Error_GetdatafromLocalfile_Fail);
		}

	}

	/**
	 * Requests url relative to the network endpoint and stores the outcome in fields by mode;
	 * returns 1 only after a 200 response. If no request is made, fallbackToLocal is set only when
	 * useLocalCache is; a failed request sets it unconditionally.
	 */
	final Integer fetchFromNetwork(String url) {
		Integer result = 0;
		String baseUrl = null;

		if (NetworkStateHolder.instance.isNetworkAvailable()) {
			if (url != null) {
				baseUrl = NetworkStateHolder.instance.getEndpoint();
				if (baseUrl == null) {
					baseUrl = NetworkStateHolder.instance.resolveEndpoint();
				}
				if (baseUrl != null) {
					baseUrl += url;

					// The token goes only onto URLs that already have a query; with no token
					// available the request is dropped and the local path is taken.
					if (appendToken && url.contains("?")) {
						String token = MallUrlHelper.getCityCode();
						if (token != null) {
							if (url.endsWith("?")) {
								baseUrl += Base64.decode("YWNjZXNzX3Rva2Vu") + "=" + token;
							} else {
								baseUrl += "&" + Base64.decode("YWNjZXNzX3Rva2Vu") + "=" + token;
							}
						} else {
							baseUrl = null;
						}
					}

				}
			}
		}

		if (baseUrl == null) {
			if (useLocalCache) {
				// buildLocalPath keeps only the last segment before '?', so this relative url, the
				// full URL and the added token all map to the same cache file.
				resolvedUrl = buildLocalPath(url);
				fallbackToLocal = true;
			}
			return result;
		}

		HttpResponse2 context = new HttpResponse2();
		instream = requestWithRecovery(baseUrl, context);
		if (context.responseCode != 200) {
			if (instream != null) {
				try {
					instream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			resolvedUrl = buildLocalPath(baseUrl);
			fallbackToLocal = true;
			return result;
		}

		result = 1;
		resolvedUrl = buildLocalPath(baseUrl);

		StringBuffer sb = null;
		switch (mode) {
		case 0:
			try {
				contentStream = new StreamBuffer(instream);
				instream.close();

				// Seconds since the epoch, the same unit load compares with cacheTimeout.
				int ts = (int) (System.currentTimeMillis() / 1000);
				// In timestamp mode a positive server timestamp replaces the stored one and is
				// recorded with the entry.
				if (timestampMode) {
					if (context.timestamp > 0) {
						timestamp = context.timestamp;
					}
					putCacheWithLimit(resolvedUrl, ts, timestamp);
				} else {
					storeLocal(resolvedUrl, ts);
				}

				if (contentStream.length > 0) {
					instream = contentStream.toInputStream();
					DocumentBuilderFactory factory = DocumentBuilderFactory
							.newInstance();
					DocumentBuilder builder = factory.newDocumentBuilder();
					document = builder.parse(instream);
					instream.close();
				} else {
					// An empty body is marked below; ResultPoster then calls loadLocalFile, which,
					// if no older file exists, finds the mark and delivers an empty Document.
					fallbackToLocal = true;
					if (context.responseCode == 200) {
						if (fileCache == null) {
							fileCache = MapDatabaseHelper.getInstance();
						}
						// 标记该资源在服务器上为空
						fileCache.saveFileMark(resolvedUrl);
					}
				}
			} catch (SAXException ex) {
				// Parse or I/O failures return 0, which ResultPoster reports as
				// Error_Download_WithNet_Fail.
				ex.printStackTrace();
				result = 0;
			} catch (IOException ex) {
				ex.printStackTrace();
				result = 0;
			} catch (ParserConfigurationException ex) {
				ex.printStackTrace();
				result = 0;
			} catch (FactoryConfigurationError ex) {
				ex.printStackTrace();
				result = 0;
			}
			break;

		case 1:
			try {
				contentStream = new StreamBuffer(instream);
				instream.close();
				if (contentStream.length > 0) {
					instream = contentStream.toInputStream();
				} else {
					fallbackToLocal = true;
				}
			} catch (IOException ex) {
				ex.printStackTrace();
				result = 0;
			}
			break;

		case 2:
			// Mode 2 writes the body straight to the cache path; the cache time is recorded only
			// when cacheTimeout is positive.
			NetUtils.saveStream(resolvedUrl, instream);
			if (cacheTimeout > 0) {
				int ts = (int) (System.currentTimeMillis() / 1000);
				if (timestampMode) {
					if (context.timestamp > 0) {
						timestamp = context.timestamp;
					}
					putCacheWithLimit(resolvedUrl, ts, timestamp);
				} else {
					storeLocal(resolvedUrl, ts);
				}
			}
			break;
		case 4:
			try {
				BufferedReader reader = null;
				if (instream == null) {
					result = 0;
				} else {
					// Mode 4 keeps the body as text and writes a second read of the buffer to the
					// cache file.
					contentStream = new StreamBuffer(instream);
					instream = contentStream.toInputStream();
					sb = new StringBuffer();
					reader = new BufferedReader(new InputStreamReader(
							instream, "UTF-8"));
					String line = null;
					while ((line = reader.readLine()) != null) {
						sb.append(line).append("\n");
					}
					instream.close();

					bodyText = sb.toString();
					NetUtils
							.saveStream(resolvedUrl, contentStream.toInputStream());
					int ts = (int) (System.currentTimeMillis() / 1000);
					storeLocal(resolvedUrl, ts);
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
				result = 0;
			} catch (IOException e) {
				e.printStackTrace();
				result = 0;
			}
			break;

		// Mode 3 reads no body; a 200 status alone makes the result 1.
		case 3:
			break;
		default:
			break;
		}

		return result;
	}

	public final void enableRetries() {
		retryCount = 2;
	}
	
	public final void setCacheTimeout(int timeout) {
		cacheTimeout = timeout;
	}
	
	public final void setRequestKey(String key) {
		requestKey = key;
	}
	
	public final void setUseLocalCache(boolean local) {
		useLocalCache = local;
	}
	
	public final void enableTimestamp() {
		timestampMode = true;
	}
	
	public final void setMode(int m) {
		// Values outside 0..4 are ignored. Mode 3 switches local caching off, but a later
		// setUseLocalCache(true) turns it back on, so call order matters.
		if (m >= 0 && m < 5) {
			mode = m;
			if (mode == 3) {
				useLocalCache = false;
			}
		}
	}
	
	public final void setSubDir(String dir) {
		// null is ignored, so a subdirectory once set can't be cleared.
		if (dir != null) {
			subDir = dir;
		}
	}

	public final void setAllowStale(boolean allow) {
		allowStale = allow;
	}

	/**
	 * Setters must run before this call, since both this method and the fetch read those fields.
	 */
	public final void load(String url) {
		workerThread = HandlerThread.currentThread();
		workerLooper = Looper.myLooper();
		// A looper is prepared when the thread has none; posted results run only once that looper
		// loops.
		if (workerLooper == null) {
			Looper.prepare();
			workerLooper = Looper.myLooper();
		}
		String pathname = null;
		StringBuffer timestamp = null;
		boolean result = false;
		
		if (useLocalCache) {
			pathname = buildLocalPath(url);
			if (new File(pathname).exists()) {
				timestamp = new StringBuffer();
				// lookup gives the stored time in seconds, and the file is used when 0 <= now -
				// stored < cacheTimeout. Example: stored 1000, now 1030, timeout 60 gives age 30
				// and a local answer; now 1070 gives 70 and a request.
				if (cacheTimeout > 0) {
					int ts = 0;
					boolean stale = allowStale;
					if (timestampMode) {
						if (idCache != null) {
							ts = idCache.lookup(pathname, timestamp, stale);
						}
					} else {
						if (idCache != null) {
							ts = idCache.lookup(pathname, stale);
						}
					}
					if (ts > 0) {
						ts =(int)( System.currentTimeMillis() / 1000) - ts;
						if (ts >= 0 && ts < cacheTimeout) {
							result = true;
						}
					}
					// A stale entry's stored timestamp is kept in this.timestamp and sent as a ts
					// query parameter.
					if (!result && timestamp.length() > 0) {
						this.timestamp = Integer.valueOf(timestamp.toString());
						if (url.endsWith("?")) {
							url += "ts=" + timestamp.toString();
						} else {
							url += "&ts=" + timestamp.toString();
						}
					}
				}
			}
		}
		
		if (!result) {
			// Each network request gets its own HandlerThread, which ConnectionTask quits after
			// posting the result.
			HandlerThread hthread = new HandlerThread(
					"MBSConnection Handler");
			hthread.start();
			Handler handler = new Handler(hthread.getLooper());

			this.url = url;
			ConnectionTask task = new ConnectionTask(this);
			task.setThread(hthread);
			
			handler.post(task);
		} else {
			loadLocalFile(pathname);
		}
	}

	final String buildLocalPath(String url) {
		int start = url.lastIndexOf('/') + 1;
		int end = url.indexOf("?");
		if (end < 0) {
			end = url.length();
		}
		if (start < end) {
			url = url.substring(start, end);
		} else {
			url = url.substring(0, end);
		}
		String path = StoragePaths.getInstance().getRootDir()
				+ File.separator + Base64.encode(url);
		if (subDir != null) {
			path += "/" + subDir;
		}
		return path;
	}

}
