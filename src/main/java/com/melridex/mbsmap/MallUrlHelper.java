/*
 * Builds relative request paths for mall lists, single malls and floor maps, plus a full search
 * URL that carries an access token. fetchMallDocument ties them together: getCityCode returns the
 * token held in AccessTokenManagerHolder.instance or fetches a new one, buildSearchUrl puts it
 * into the query, and XmlParser loads the result, retrying once on a fresh token when the server
 * answers with an error document.
 */
package com.melridex.mbsmap;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.w3c.dom.Document;

public final class MallUrlHelper
{
    /**
     * Fetches a new token when expiresIn or tokenTime is -1, or when the token's age in seconds
     * exceeds expiresIn plus 480; for example tokenTime 1000, expiresIn 3600 and a clock of 5100
     * give 5100 - 1000 - 480 = 3620 > 3600, so it fetches.
     */
    public static String getCityCode()
    {
        if (AccessTokenManagerHolder.instance.expiresIn == -1 || AccessTokenManagerHolder.instance.tokenTime == -1)
        {
            return AccessTokenManagerHolder.instance.fetchAccessToken();
        }
        else if ((int)(System.currentTimeMillis() / 1000) - AccessTokenManagerHolder.instance.tokenTime - 480 > AccessTokenManagerHolder.instance.expiresIn)
        {
            return AccessTokenManagerHolder.instance.fetchAccessToken();
        }
        else
        {
            return AccessTokenManagerHolder.instance.accessToken;
        }
    }

    /**
     * With a spid the path is the decoded prefix, the spid and an optional city; without one it is
     * the decoded segment, "?", then city and type parameters where given.
     */
    public static String buildMallListUrl(String cityId, String cityFlag, String spid)
    {
        StringBuilder url = new StringBuilder();
        // Check if we need spid-based URL or city-based URL.
        if (spid != null)
        {
            url.append(Base64.decode("dmVudWVwb2k/c3BpZD0"));
            url.append(spid);

            if (cityId != null)
            {
                url.append("&city=");
                url.append(cityId);
            }
        }
        else
        {
            url.append(Base64.decode("YWxsbWFsbA"));
            url.append("?");

            // Add city id
            if (cityId != null)
            {
                url.append("city=");
                url.append(cityId);
            }

            // Add list type
            if (cityFlag != null)
            {
                url.append("&type=");
                url.append(cityFlag);
            }
        }

        return url.toString();
    }

    /**
     * Returns null for a null query; the query is URL-encoded as UTF-8 and the order defaults to
     * "1" when null.
     */
    private static String buildSearchUrl(String cityId, String query, String orderby, String accessToken)
    {
        if (query == null)
        {
            return null;
        }

        try
        {
            StringBuilder url = new StringBuilder(ApiUrls.getApiBase());
            url.append("search?v=");
            url.append(URLEncoder.encode(query, "UTF-8"));
            url.append("&o=");
            url.append(orderby != null ? orderby : "1"); // Default to 1

            url.append("&");
            url.append(Base64.decode("YWNjZXNzX3Rva2Vu"));
            url.append("=");
            url.append(accessToken);

            if (cityId != null)
            {
                url.append("&city=");
                url.append(cityId);
            }

            return url.toString();
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public static String getFallbackCityCode()
    {
        return AccessTokenManagerHolder.instance.fetchAccessToken();
    }

    /**
     * Returns null when spid or frno is null; spid "A1", frno "3" and city "C" give the decoded
     * segment then "?spid=A1&frno=3&city=C".
     */
    public static String buildFrmapUrl(String cityId, String spid, String frno)
    {
        if (spid == null || frno == null)
        {
            return null;
        }

        StringBuilder url = new StringBuilder(Base64.decode("ZnJtYXA"));
        url.append("?spid=");
        url.append(spid);
        url.append("&frno=");
        url.append(frno);

        if (cityId != null)
        {
            url.append("&city=");
            url.append(cityId);
        }

        return url.toString();
    }

    public static Document fetchMallDocument(String cityId, String query, String orderby)
    {
        Document doc = null;
        String accessToken = getCityCode();
        String url;

        if (accessToken != null)
        {
            url = buildSearchUrl(cityId, query, orderby, accessToken);
            if (url != null)
            {
                HttpResponse2 res = new HttpResponse2();
                doc = XmlParser.parseDocument(url, res);

                // Check if the response is an error document
                if (doc != null && XmlParser.isErrorDocument(doc))
                {
                    // Retry with a newly fetched access token
                    doc = null;

                    // The search is tried once more with a newly fetched token, reusing the same
                    // HttpResponse2; whatever that second parse yields, even another error
                    // document, is returned.
                    accessToken = AccessTokenManagerHolder.instance.fetchAccessToken();
                    if (accessToken != null)
                    {
                        url = buildSearchUrl(cityId, query, orderby, accessToken);
                        if (url != null)
                        {
                            doc = XmlParser.parseDocument(url, res);
                        }
                    }
                }
            }
        }

        return doc;
    }
}
