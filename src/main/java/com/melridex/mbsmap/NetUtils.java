/*
 * Performs the HTTP and file work of the package. fetchStream sends a GET with the cookies kept in
 * NetworkState, stores each Set-Cookie answer back there and fills an HttpResponse2 with status,
 * code and timestamp. verifyToken sends a POST with an access token; when the server rejects it
 * with error "801002", it fetches a new token from AccessTokenManager and tries once more.
 * saveStream copies a stream to a file, and loadXmlDocument parses a companion file once
 * NativeVerifier accepts it. parseErrorCode reads an error id from a response document, and
 * hashToLong folds an MD5 digest into a long.
 */
package com.melridex.mbsmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class NetUtils {
	/**
	 * Returns the root's "id" attribute when the root element is "error", and the fixed code
	 * "400001" when it is "wml". It returns null for any other root, a null document or any
	 * exception.
	 */
	public static String parseErrorCode(Document xmlDoc)
	{
		String errorCode = null;

		try
		{			
			Element root = xmlDoc.getDocumentElement();
			if (root != null)
			{
				String rootTag = root.getNodeName();
				if (rootTag != null && rootTag.equals("error"))
				{					
					String errorId = root.getAttribute("id");
					if (errorId != null)
					{
						errorCode = errorId;
					}						
				}
				else if (rootTag != null && rootTag.equals("wml"))
				{
					errorCode = "400001";
				}
			}			
		}
		catch (Exception e)
		{
			
		}

		return errorCode;
	}

	public static void saveStream(String filePath, InputStream sourceStream)
	{
		// Does nothing for a null or empty path or a null stream.
		if (filePath != null && filePath.length() != 0 && sourceStream != null)
		{
			OutputStream outStream = null;
			try 
			{
				// For "a/b/c.xml", lastSlash is 3, so the directory "a/b/" is created when
				// missing; a path with no slash writes nothing.
				int lastSlash = filePath.lastIndexOf("/");
				if (lastSlash != -1)
				{
					lastSlash++;
					String directoryPath = filePath.substring(0, lastSlash);
					File directory = new File(directoryPath);
					
					if (!directory.exists())
					{
						directory.mkdirs();
					}
					
					File targetFile = new File(filePath);
					outStream = new FileOutputStream(targetFile);
					
					// Copies in 1024-byte chunks until read returns -1, then closes both streams.
					// On an IOException both streams are closed in the catch, and whatever was
					// already written stays in the file.
					byte[] readIn = new byte[1024];
					
					int bytesRead;
					while((bytesRead = sourceStream.read(readIn)) != -1)
					{
						outStream.write(readIn, 0, bytesRead);
					}
					
					sourceStream.close();
					outStream.close();					
				}				
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
				
				try 
				{
					if (outStream != null)
					{
						outStream.close();
					}
					sourceStream.close();
				} 
				catch (IOException e1) 
				{
					e1.printStackTrace();
				}				
			} 			
		}
	}
	
	public static boolean fileExists(String filePath)
	{
		boolean fileExists = false;
		
		File testFile = new File(filePath);
		fileExists = testFile.exists();
		
		return fileExists;
	}
	
	/**
	 * Goes through loadCachedXml, so the same verification and deletion apply.
	 */
	public static Document loadXmlDocument(String xmlPath)
	{
		return NetUtils.loadCachedXml(xmlPath);
	}		
	
	public static boolean verifyToken(String url)
	{
		HttpURLConnection conn = null;
		HttpURLConnection newConn = null;
		InputStream errorStream = null;
		try
		{
			int responseCode;
			// The token comes from MallUrlHelper.getCityCode; when it is null, no request is sent.
			String authToken = MallUrlHelper.getCityCode();
			if (authToken == null)
			{
				return false;
			}
			// The url must already carry a query string, since the token is joined with "&".
			String tokenUrl = String.valueOf(url) + "&access_token=" + authToken;
			
			conn = (HttpURLConnection) (new URL(tokenUrl)).openConnection();
			
			conn.setDefaultUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(2000);
			
			NetworkState netState = NetworkState.getInstance();
			
			String cookieValues = netState.getCookieHeader();
			if (cookieValues != null)
			{ 
				conn.setRequestProperty("Cookie", cookieValues);
			}
			
			conn.connect();
			
			// Header index 0 is the status line, whose key is null, so the scan starts at 1 and
			// stops at the first null key.
			int headerIndex = 1;
			while(true)
			{
				String headerName = conn.getHeaderFieldKey(headerIndex);
				
				if (headerName == null)
				{
					break;
				}
				
				if (headerName.equalsIgnoreCase("Set-Cookie"))
				{					
					NameValuePair cookie = new NameValuePair();
					
					String cookieValue = conn.getHeaderField(headerIndex);
					if (cookie.parse(cookieValue))
						netState.addCookie(cookie);
				}
				headerIndex++;
			}
			
			responseCode = conn.getResponseCode();
			
			// 200 means the token was accepted; a 400 goes on to the error document, and any other
			// code returns false.
			if (HttpURLConnection.HTTP_OK == responseCode)
			{
				return true;
			}
			else if (HttpURLConnection.HTTP_BAD_REQUEST == responseCode)
			{
				errorStream = conn.getErrorStream();
				DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
				if (docBuilder != null)
				{
					Document xmlDoc = docBuilder.parse(errorStream);
					String errorCode = NetUtils.parseErrorCode(xmlDoc);
					errorStream.close();
					// Only error id "801002" leads to a second try with a freshly fetched token.
					// That retry is made once, and only a 200 from it returns true.
					if (errorCode != null && errorCode.equals("801002"))
					{
						// retry once with a newly fetched token
						AccessTokenManager tokenManager = AccessTokenManager.getInstance();
						String newToken = tokenManager.fetchAccessToken();
						if (newToken != null)
						{ 
							String newTokenUrl = String.valueOf(url) + "&access_token=" + newToken;
						
							newConn = (HttpURLConnection) (new URL(newTokenUrl)).openConnection();
							
							newConn.setDefaultUseCaches(false);
						
							newConn.setRequestMethod("POST");
							newConn.setConnectTimeout(2000);
							
							cookieValues = netState.getCookieHeader();
							if (cookieValues != null)
							{						
								newConn.setRequestProperty("Cookie", cookieValues);
							}
							
							newConn.connect();
									
							headerIndex = 1;
							while(true)
							{
								String headerName = newConn.getHeaderFieldKey(headerIndex);
								
								if (headerName == null)
								{
									break;
								}
								
								if (headerName.equalsIgnoreCase("Set-Cookie"))
								{								
									NameValuePair cookie = new NameValuePair();									
									String cookieValue = newConn.getHeaderField(headerIndex);
									if (cookie.parse(cookieValue))
										netState.addCookie(cookie);
								}
								headerIndex++;
							}							
													  
							responseCode = newConn.getResponseCode();
																	  
							if (HttpURLConnection.HTTP_OK == responseCode)
							{
								return true;
							}
						}
						else
						{
							return false;
						}
					}
				}
				
			}
			
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Closes the error stream and disconnects both connections on every path, including
			// the early returns.
			if (errorStream != null)
			{
				try
				{
					errorStream.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			if (conn != null)
			{
				conn.disconnect();
			}
			if (newConn != null)
			{
				newConn.disconnect();
			}
		}
		
		return false;
	}
	
	public static final long hashToLong(String text)
	{
		// Multiplier 255 gives each digest byte its own power: the sum is byte0*1 + byte1*255 +
		// byte2*255^2 and so on, using Java's signed bytes and wrapping long arithmetic. For
		// leading bytes 3 and -2, the sum starts at 3 - 510 = -507.
		final long PRIME = 255L;
		
		long countLong = 0L;
		long shifter = 1L;
		
		try 
		{
			// Returns 0 when MD5 or US-ASCII is unavailable; a null text throws a
			// NullPointerException that these catches do not handle.
			MessageDigest md5Digest =  MessageDigest.getInstance("MD5");
			byte[] textDigest = md5Digest.digest(text.getBytes("US-ASCII"));
			
			for(int i = 0; i < textDigest.length; i++)
			{
				countLong = countLong + (shifter * textDigest[i]);
				shifter = shifter * PRIME;
			}
			
			return countLong;
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}			
		
		return 0L;
	}
	
	private static Document loadCachedXml(String path)
	{
		Document xmlDoc = null;
		
		File authData = new File(path);
		if (authData.exists())
		{
			// The companion path is the given path plus "m.xml", so "x/data" gives "x/datam.xml".
			String authSignaturePath = String.valueOf(path) + "m.xml";
			File authSignature = new File(authSignaturePath);
			
			try
			{
				// The companion is parsed only after NativeVerifier.verify accepts both paths.
				// Once the first file exists, the finally block deletes the companion in every
				// case, including a failed check.
				if (!NativeVerifier.verify(path, authSignaturePath))
				{
					return xmlDoc;
				}
				
				DocumentBuilder docBuilder =  DocumentBuilderFactory.newInstance().newDocumentBuilder();
				if (docBuilder != null)
				{
					if (authSignature.exists())
					{
						xmlDoc = docBuilder.parse(authSignature);
					}
				}			
			}
			catch (Exception e)
			{
				e.printStackTrace();				
			}
			finally
			{
				authSignature.delete();
			}					
		}
		return xmlDoc;
	}
		
	public static InputStream fetchStream(String targetUrl, HttpResponse2 responseObj)
	{
		InputStream inStream = null;
		HttpURLConnection conn = null;
		int responseCode;
		
		try
		{
			URL targetURL = new URL(targetUrl);
			conn = (HttpURLConnection) targetURL.openConnection();
			
			conn.setDoInput(true);
			conn.setDefaultUseCaches(false);
			conn.setRequestMethod("GET");
			
			// Connect timeout 15 s and read timeout 30 s, both given in milliseconds.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			
			NetworkState netState = NetworkState.getInstance();
			
			String cookieValues = netState.getCookieHeader();
			if (cookieValues != null)
			{ 
				conn.setRequestProperty("Cookie", cookieValues);
			}
			responseCode = conn.getResponseCode();
			// An error answer has no input stream; its document is read from the error stream below.
			if (responseCode < HttpURLConnection.HTTP_BAD_REQUEST)
			{
				inStream = conn.getInputStream();
			}
			
			// responseObj may be null; every write to it is guarded.
			if (responseObj != null)
			{
				responseObj.status = HttpResponse2.STATUS_CONNECTED;
				responseObj.responseCode = responseCode;
			}
			
			int headerIndex = 1;
			while(true)
			{
				String headerName = conn.getHeaderFieldKey(headerIndex);
				
				if (headerName == null)
				{
					break;
				}
				
				if (headerName.equalsIgnoreCase("Set-Cookie"))
				{					
					NameValuePair cookie = new NameValuePair();
					
					String cookieValue = conn.getHeaderField(headerIndex);
					if (cookie.parse(cookieValue))
						netState.addCookie(cookie);
				}
				headerIndex++;
			}
			
			// On 200 the optional "Idmts" header becomes responseObj.timestamp. A non-numeric
			// value throws, is caught below, and the call returns null.
			if (HttpURLConnection.HTTP_OK == responseCode)
			{
				String headerValue = conn.getHeaderField("Idmts");
				if (headerValue != null && responseObj != null)
				{
					int idmTimeStamp = Integer.valueOf(headerValue);
					responseObj.timestamp = idmTimeStamp;
				}
								
				return inStream;
			}		
			else
			{
				// Any non-200 answer returns the error stream, which can be null; the caller owns
				// any returned stream and closes it.
				inStream = conn.getErrorStream();
				return inStream;
			}
		}
		catch (SocketTimeoutException e)
		{
			e.printStackTrace();
			// Timeouts set STATUS_TIMEOUT and other failures STATUS_FAILED, both with code 408,
			// and the method ends with null.
			if (responseObj != null)
			{
				responseObj.status = HttpResponse2.STATUS_TIMEOUT;
				responseObj.responseCode = HttpURLConnection.HTTP_CLIENT_TIMEOUT;
			}
		}		
		catch (IOException e)
		{
			e.printStackTrace();
			if (responseObj != null)
			{
				responseObj.status = HttpResponse2.STATUS_FAILED;
				responseObj.responseCode = HttpURLConnection.HTTP_CLIENT_TIMEOUT;
			}
			if (inStream != null)
			{
				try 
				{
					inStream.close();
					inStream = null;
				} 
				catch (IOException e1) 
				{
					e1.printStackTrace();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if (responseObj != null)
			{
				responseObj.status = HttpResponse2.STATUS_FAILED;
				responseObj.responseCode = HttpURLConnection.HTTP_CLIENT_TIMEOUT;
			}
		}
		// Reached only after an exception: the connection is disconnected, any opened stream
		// closed, and null returned.
		if (conn != null)
		{
			conn.disconnect();
		}
		if (inStream != null)
		{
			try 
			{
				inStream.close();
			} 
			catch (IOException e1) 
			{
				e1.printStackTrace();
			}
		}
		if (conn != null)
		{
			conn.disconnect();
		}
		
		return null;
	}

}
