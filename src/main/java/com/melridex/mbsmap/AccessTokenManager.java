/*
 * Obtains and remembers an access token for the service's XML API. saveCredentials keeps the
 * client id and secret as one query fragment, in memory and in shared preferences.
 * fetchAccessToken reloads that fragment from preferences when memory is empty and asks
 * NetworkState for the API endpoint. It then fetches the token document through
 * NetUtils.fetchStream and reads the token and its expiry from the root element's attributes.
 * Results live in fields of the single instance returned by getInstance, which
 * NetUtils.verifyToken calls to refresh a rejected token.
 */
package com.melridex.mbsmap;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public final class AccessTokenManager 
{
	boolean tokenLoaded = false;
	
	String accessIdSecret = null;
	
	String accessToken = null;
	
	/**
	 * Expiry value read from the "expired" attribute; -1 means none has been read or the last read
	 * failed.
	 */
	int expiresIn = -1;	
	
	/**
	 * Time of the last successful token read, in whole seconds since the epoch, truncated to int.
	 */
	int tokenTime = -1;	
	
	public static AccessTokenManager getInstance()
	{
		return AccessTokenManagerHolder.instance;
	}
	
	public final void saveCredentials(String clientId, String clientSecret)
	{
		// For id "abc" and secret "xyz" the stored fragment is "abc&client_secret=xyz", which
		// fetchAccessToken appends to its fixed request path.
		accessIdSecret = new StringBuilder(clientId).append("&client_secret=").append(clientSecret).toString();
		
		Context ctx = NetworkStateHolder.instance.getContext();
		// Without a context the credentials are kept only in memory.
		if (ctx != null)
		{		
			SharedPreferences accessIdDb = ctx.getSharedPreferences("singleton_values", Context.MODE_PRIVATE);
			SharedPreferences.Editor accessIdEdit = accessIdDb.edit();
			
			accessIdEdit.putString("access_id_secret", accessIdSecret);
			accessIdEdit.commit();
		}
	}
	
	public final String fetchAccessToken() 
	{
		String apiUrl;
		InputStream xmlStream;
		Context ctx = NetworkStateHolder.instance.getContext();
		
		// Needs the context set through NetworkState.setContext, since the preference lookup uses
		// it without a null check.
		if (accessIdSecret == null)
		{
			SharedPreferences accessIdDb = ctx.getSharedPreferences("singleton_values", Context.MODE_PRIVATE);			
			accessIdSecret = accessIdDb.getString("access_id_secret", null);
		}
		
		apiUrl = String.valueOf(Base64.decode("dG9rZW4/Y2xpZW50X2lkPQ..")) + accessIdSecret;
		
		RequestTask mbsCaller = new RequestTask();
		HttpResponse2 response = new HttpResponse2();
		if (apiUrl != null && apiUrl.length() > 0)
		{
			// When no network is up or no endpoint can be resolved, no request is made and the
			// method returns null.
			NetworkState netState = NetworkState.getInstance();
			if (netState.isNetworkAvailable())
			{
				String pathPrefix = netState.getEndpoint();
				if (pathPrefix == null)
				{
					pathPrefix = netState.resolveEndpoint();
				}
				
				if (pathPrefix != null)
				{
					// The full request is the endpoint followed by the token path and the stored
					// fragment.
					String requestUrl = String.valueOf(pathPrefix) + apiUrl;
					xmlStream = NetUtils.fetchStream(requestUrl, response);	
				}
				else
				{
					xmlStream = null;
				}
			}
			else
			{
				xmlStream = null;
			}								
		}
		else
		{
			response.status = HttpResponse2.STATUS_INVALID_REQUEST;
			response.responseCode = 0;
			xmlStream = null;
		}	
				
		if (xmlStream != null)
		{
			Document xmlDoc = null;
			try
			{
				DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
				if (docBuilder != null)
				{
					xmlDoc = docBuilder.parse(xmlStream);
					xmlStream.close();
				}
			}
			catch (ParserConfigurationException e)
			{
				e.printStackTrace();				
			}
			catch (FactoryConfigurationError e)
			{
				e.printStackTrace();				
			}
			catch (SAXException e)
			{
				// Silent
				accessToken = null;
				expiresIn = -1;
			}
			catch (IOException e)
			{
				// Silent
				accessToken = null;
				expiresIn = -1;
			}				
			
			try
			{
				xmlStream.close();
			}
			catch (IOException e)
			{
				// Silent
			}
			
			if (xmlDoc != null)
			{
				try 
				{
					Element root = xmlDoc.getDocumentElement();
					if (root != null)
					{
						accessToken = root.getAttribute("value");
						// getAttribute gives an empty string for a missing attribute, so a
						// document without "expired" makes Integer.valueOf throw and the catch
						// below clears the token; an error document ends as null this way.
						String expiresString = root.getAttribute("expired");
						if (expiresString != null)
						{
							expiresIn = Integer.valueOf(expiresString);
							this.tokenTime = (int) (System.currentTimeMillis() / 1000);
						}						
					}
				} 
				catch (Exception e) 
				{
					accessToken = null;
					expiresIn = -1;
				}									
			}	
			return accessToken;		
		}
		return null;
	}	
}
