/*
 * Fetches XML over the network and parses it into a DOM Document, and recognizes one error
 * response. parseDocument checks connectivity through NetworkStateHolder, fetches the stream
 * through NetUtils, and parses it with external entity and DTD loading disabled. It reports
 * failures as a null Document, recording the no-network case in the optional HttpResponse2.
 */
package com.melridex.mbsmap;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class XmlParser {  
    public static Document parseDocument(String url, HttpResponse2 errorResponse) {

		Document doc = null;

		if (url != null && url.length() > 0) {

			InputStream responseStream = null;

			try {

				// With no network nothing is fetched; when errorResponse is given, its status is
				// set and the method returns null.
				if (!(NetworkStateHolder.instance.isNetworkAvailable())) {
					
					/* No network connection */

					if (errorResponse != null) {
						errorResponse.status = HttpResponse2.STATUS_NO_NETWORK;
						errorResponse.responseCode = 0;
					}

				} else if (url != null && url.length() > 0) {
					
					responseStream = NetUtils.fetchStream(url, errorResponse);

					
				} else {
					
					/* Empty URL */
					
					if (errorResponse != null) {
						errorResponse.status = HttpResponse2.STATUS_INVALID_URL;
						errorResponse.responseCode = 0;
					}
				}

				if (responseStream != null) {
					// External general and parameter entities and external DTD loading are turned
					// off so the parser does not fetch resources referenced by the response.
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					disableFeature(factory, "http://xml.org/sax/features/external-general-entities");
					disableFeature(factory, "http://xml.org/sax/features/external-parameter-entities");
					disableFeature(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
					factory.setExpandEntityReferences(false);
					DocumentBuilder builder = factory.newDocumentBuilder();
					doc = builder.parse(responseStream);
					responseStream.close();
				}

			} catch (IOException e) {

				// Parse and I/O failures are only printed, and doc stays null.
				e.printStackTrace();

			} catch (Exception e) {

				e.printStackTrace();
			} finally {
				if (responseStream != null) {
					try {
						responseStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}

		return doc;
	}

    /**
     * Each feature is set separately, so a parser that rejects one still gets the others.
     */
    private static void disableFeature(DocumentBuilderFactory factory, String feature) {
		try {
			factory.setFeature(feature, false);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
	}

    /**
     * true only for a root element named "error" with id "801002". A null document throws inside
     * the try and yields false.
     */
    public static boolean isErrorDocument(Document doc) {
		boolean retVal = false;

		try {
			Element root = doc.getDocumentElement();
			
			if (root != null) {
				String nodeName = root.getNodeName();
				
				if (nodeName != null && nodeName.equals("error")) {
					final String id = root.getAttribute("id");
					
					if (id != null && id.equals("801002")) {
						retVal = true;
					}
				}
			}

		} catch (Exception e) {
			
		}
		
		return retVal;
	}
}
