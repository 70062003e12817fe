/*
 * Builds request URLs for the mall and brand API and fetches XML documents from them. The
 * favourite builders return only a relative path with its query, while the detail, mall and brand
 * builders put the API base from the other ApiUrls class in front. fetchDocument picks the mall or
 * the brand builder depending on whether spid is null, then parses the response. If the answer is
 * a 400 whose body parses as an error document, it rebuilds the same URL with the fallback city
 * code and tries once more. Builders return null when a required argument is missing, and
 * fetchDocument turns that into a null document.
 */
package com.melridex.data;

import com.melridex.mbsmap.Base64;
import com.melridex.mbsmap.HttpResponse2;
import com.melridex.mbsmap.MallUrlHelper;
import com.melridex.mbsmap.XmlParser;

import java.net.HttpURLConnection;

import org.w3c.dom.Document;

public final class ApiUrls {
	
	/**
	 * Returns a URL only when uid, iid and token are all non-null, otherwise null; note that uid
	 * goes into id, iid into uid and token into utype, so ("7", 2, "9", "t") gives
	 * "isfavorite?o=2&id=7&uid=9&utype=t".
	 */
	public static String buildIsFavoriteUrl(String uid, int cate, String iid, String token) {
		if (uid != null) {
			final StringBuilder builder = new StringBuilder();
			builder.append("isfavorite?o=").append(cate);
			if (uid != null) {
				builder.append("&id=").append(uid);
			}
			if (iid != null) {
				builder.append("&uid=").append(iid);
				if (token != null) {
					return builder.append("&utype=").append(token).toString();
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Returns null only for a null idPair; the access parameter's name is decoded from a Base64
	 * literal on each call.
	 */
	public static String buildDetailUrl(String idPair, String token) {
		if (idPair == null) {
			return null;
		}
		
		final StringBuilder urlBuilder = new StringBuilder(com.melridex.mbsmap.ApiUrls.getApiBase());
		urlBuilder.append("disdetail?id=").append(idPair).append("&").append(Base64.decode("YWNjZXNzX3Rva2Vu")).append("=").append(token);
		return urlBuilder.toString();
	}

	/**
	 * posX is the only required argument and becomes uid; the others are optional and map as id to
	 * city, tid to o, posY to id and bid to utype.
	 */
	public static String buildFavoriteSetUrl(String id, String tid, String posX, String posY, String bid) {
		final StringBuilder builder = new StringBuilder();
		builder.append("favorite?act=set");
		if (posX != null) {
			builder.append("&uid=").append(posX);
			if (id != null) {
				builder.append("&city=").append(id);
			}
			if (tid != null) {
				builder.append("&o=").append(tid);
			}
			if (posY != null) {
				builder.append("&id=").append(posY);
			}
			if (bid != null) {
				builder.append("&utype=").append(bid);
			}
			return builder.toString();
		}
		
		return null;
	}
	
	public static Document fetchDocument(String city, String tkn, String spid, String ntid) {
		// The city code from MallUrlHelper serves as the access token for both builders; without
		// one no request is made.
		final String token = MallUrlHelper.getCityCode();
		if (token == null) {
			return null;
		}
		
		String url = null;
		if (spid == null) {
			url = ApiUrls.buildDismallUrl(city, tkn, token, ntid);
		} else {
			url = ApiUrls.buildDisbrandUrl(city, tkn, spid, token);
		}
		
		if (url == null) {
			return null;
		}
		
		// One response object is filled by each parse, so after a retry it holds the second
		// request's status.
		final HttpResponse2 response = new HttpResponse2();
		final Document doc = XmlParser.parseDocument(url, response);
		
		// an expired token is answered with 400 and an error document; retry once with the fallback token
		if (response.responseCode == HttpURLConnection.HTTP_BAD_REQUEST && doc != null && XmlParser.isErrorDocument(doc)) {
			final String code = MallUrlHelper.getFallbackCityCode();
			if (code == null) {
				return null;
			}
			
			url = null;
			if (spid == null) {
				url = ApiUrls.buildDismallUrl(city, tkn, code, ntid);
			} else {
				url = ApiUrls.buildDisbrandUrl(city, tkn, spid, code);
			}
			
			if (url == null) {
				return null;
			} else {
				return XmlParser.parseDocument(url, response);
			}
		}
		
		return doc;
	}
	
	/**
	 * A non-null brand selects dismall with its spid, otherwise dismallfull is used; e.g. (null,
	 * "5", "tk", null) gives base + "dismall?spid=5&access_token=tk".
	 */
	private static String buildDismallUrl(String city, String brand, String token, String ntid) {
		StringBuilder builder = new StringBuilder(com.melridex.mbsmap.ApiUrls.getApiBase());
        if (brand != null) {
        	builder.append("dismall?spid=").append(brand).append("&");
        } else {
        	builder.append("dismallfull?");
        }
        builder.append("access_token=").append(token);
        if (city != null) {
        	builder.append("&city=").append(city);
        }
        if (ntid != null) {
        	builder.append("&ntid=").append(ntid);
        }
        return builder.toString();
	}

	/**
	 * Same parameter mapping as buildFavoriteSetUrl, differing only in act=del.
	 */
	public static String buildFavoriteDelUrl(String id, String tid, String posX, String posY, String bid) {
		final StringBuilder builder = new StringBuilder();
        builder.append("favorite?act=del");
        if (posX == null) {
            return null;
        }
        builder.append("&uid=").append(posX);
        if (id != null) {
        	builder.append("&city=").append(id);
        }
        if (tid != null) {
        	builder.append("&o=").append(tid);
        }
        if (posY != null) {
        	builder.append("&id=").append(posY);
        }
        if (bid != null) {
        	builder.append("&utype=").append(bid);
        }
        return builder.toString();
	}
	
	/**
	 * brandid becomes brid and category carries the access token; either being null gives null,
	 * e.g. ("sh", null, "9", "tk") gives base + "disbrand?brid=9&city=sh&access_token=tk".
	 */
	private static String buildDisbrandUrl(String citycode, String storeid, String brandid, String category) {
		if (category == null || brandid == null) {
			return null;
		}
		final StringBuilder builder = new StringBuilder(com.melridex.mbsmap.ApiUrls.getApiBase());
        builder.append("disbrand?brid=").append(brandid);
        if (citycode != null) {
        	builder.append("&city=").append(citycode);
        }
        if (storeid != null) {
        	builder.append("&spid=").append(storeid);
        }
        builder.append("&access_token=").append(category);
        return builder.toString();
	}
	
}
