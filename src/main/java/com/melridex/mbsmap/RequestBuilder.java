/*
 * Builds form-style update requests and submits them through NetUtils.verifyToken, returning its
 * result. setObjectValue sends object=1 and setTargetValue sends object=4. Only the value is
 * URL-encoded, as UTF-8; the id and field are appended as given. When the value is null, the value
 * parameter is left out.
 */
package com.melridex.mbsmap;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class RequestBuilder {

	private static boolean verifyUpdate(String content) {
		if (content == null) {
			return false;
		}

		// The request URL is the API base, then a Base64-decoded path segment, then the query
		// string.
		final StringBuilder servlet = new StringBuilder(ApiUrls.getApiBase());
		servlet.append(Base64.decode("Y29ycmVjdD8")).append(content);

		return NetUtils.verifyToken(servlet.toString());
	}

	public static boolean setObjectValue(String name, String object, String value) {
		final StringBuilder requestBuilder = new StringBuilder();

		if (value != null) {

			String encoded;

			try {
				encoded = URLEncoder.encode(value, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				return false;
			}

			// Example: setObjectValue("7", "title", "a b") yields
			// "id=7&object=1&field=title&value=a+b", since URLEncoder turns a space into '+'.
			requestBuilder.append("id=").append(name)
					.append("&object=1").append("&field=")
					.append(object).append("&value=")
					.append(encoded);
		} else {

			requestBuilder.append("id=").append(name)
					.append("&object=1").append("&field=")
					.append(object);
		}

		return verifyUpdate(requestBuilder.toString());
	}

	public static boolean setTargetValue(String name, String target, String value) {
		final StringBuilder requestBuilder = new StringBuilder();

		if (value != null) {

			String encoded;

			try {
				encoded = URLEncoder.encode(value, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				return false;
			}

			// Same layout as setObjectValue except object=4.
			requestBuilder.append("id=").append(name)
					.append("&object=4").append("&field=")
					.append(target).append("&value=")
					.append(encoded);

		} else {
			requestBuilder.append("id=").append(name)
					.append("&object=4").append("&field=")
					.append(target);
		}

		return verifyUpdate(requestBuilder.toString());
	}

}
