/*
 * Looks up the app download URL from the server's queryparam service and returns it, or null when
 * any step fails. A city code is sent as the access_token value. A 400 reply that parses as an
 * error document triggers one retry with the fallback code. The answer is the value of the first
 * param element named url.app.download.
 */
package com.melridex.sns.utils;

import com.melridex.mbsmap.ApiUrls;
import com.melridex.mbsmap.HttpResponse2;
import com.melridex.mbsmap.MallUrlHelper;
import com.melridex.mbsmap.XmlParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class DownloadUrlFetcher {

	public static String fetchDownloadUrl() {
		String cityCode = MallUrlHelper.getCityCode();
		if (cityCode == null) {
			return null;
		}
		String queryUrl = buildQueryUrl(cityCode);
		if (queryUrl == null) {
			return null;
		}

		HttpResponse2 response = new HttpResponse2();
		Document document = XmlParser.parseDocument(queryUrl, response);

		// The same response object is reused, so the retry overwrites its code.
		if ((response.responseCode == 400) && (document != null)
				&& (XmlParser.isErrorDocument(document))) {
			cityCode = MallUrlHelper.getFallbackCityCode();
			if (cityCode == null) {
				return null;
			}

			queryUrl = buildQueryUrl(cityCode);
			if (queryUrl == null) {
				return null;
			}
			document = XmlParser.parseDocument(queryUrl, response);
		}

		// A null document makes getDocumentElement throw here, and the catch turns that into a
		// null result.
		try {
			Element rootElement = document.getDocumentElement();
			if (rootElement == null) {
				return null;
			}

			NodeList params = rootElement.getElementsByTagName("param");
			for (int i = 0; i < params.getLength(); i++) {
				Element param = (Element) params.item(i);
				if (param == null) {
					continue;
				}

				if ("url.app.download".equals(param.getAttribute("name")))
					return param.getAttribute("value");
			}
		} catch (Exception e) {
		}

		return null;
	}

	private static String buildQueryUrl(String cityCode) {
		return new StringBuilder(ApiUrls.getApiBase()).append(
				"queryparam?name=url.app.download").append("&access_token=")
				.append(cityCode).toString();
	}
}
