/*
 * Reads floor definitions from a DOM document into Floor objects. When loop is true, it also
 * records a root attribute and collects image URLs, four slots per floor, so floor p's entries are
 * meant to sit at indices 4p to 4p+3. Parsed results stay in the package-visible fields for
 * callers to read after a true return.
 */
package com.melridex.mbsmap;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class FloorParser {
	
	ArrayList floors = null;
	
	ArrayList imageUrls = null;
	
	String rootAttribute = null;
	
	protected final boolean parseFloors(Document document, boolean loop) {
		if (document == null) {
			return false;
		} else {
			if (floors != null && floors.size() > 0) {
				// Clearing empties the previous list in place, which also affects any caller still
				// holding it.
				floors.clear();
			}
			
			floors = new ArrayList();
		}
		
		try {
			Element root = document.getDocumentElement();
			if (root != null) {
				Element e;
				NodeList images;
				
				int i;
				int p;
				int q;
				
				if (loop) {
					// The attribute name is Base64-decoded at runtime.
					rootAttribute = root.getAttribute(Base64.decode("YmFzZXVybA"));
					
					if (imageUrls != null) {
						imageUrls.clear();
					} else {
						imageUrls = new ArrayList();
					}
				}
				
				NodeList floorList = root.getElementsByTagName("floor");
				for (p = 0; p < floorList.getLength(); p++) {
					e = (Element) floorList.item(p);
					
					Floor floorInfo = new Floor();
					floorInfo.id = e.getAttribute("id");
					floorInfo.name = e.getAttribute("nm");
					floorInfo.brief = e.getAttribute("brief");
					
					String zoom = e.getAttribute("zoom");
					
					if (zoom != null && !zoom.equals("")) {
						// zoom is expected as "x,y", as in "120,80" giving zoomX "120" and zoomY
						// "80". A value without a comma makes dimensions[1] throw, and the catch
						// returns false.
						String[] dimensions = zoom.split(",");
						floorInfo.zoomX = dimensions[0];
						floorInfo.zoomY = dimensions[1];
					}
					
					floorInfo.zoomOrg = e.getAttribute("zoom-org");
					floorInfo.x = e.getAttribute("x");
					floorInfo.y = e.getAttribute("y");
					floorInfo.cx = e.getAttribute("cx");
					floorInfo.cy = e.getAttribute("cy");
					
					String factor = e.getAttribute("nar");
					
					if (factor != null && !factor.equals("")) {
						// A non-numeric nar throws NumberFormatException and ends parsing with
						// false. Floors added before that point remain in the list.
						floorInfo.nar = Float.valueOf(factor);
					}
					
					if (floors == null) {
						floors = new ArrayList();
					}
					
					floors.add(floorInfo);
					
					if (loop) {
						images = e.getElementsByTagName("img");
						
						if (images != null) {
							q = images.getLength();
							
							/* Ensure at most four images are taken for each floor */
							
							if (q > 4) {
								q = 4;
							}
							
							for (i = 0; i < q; i++) {				
								e = (Element) images.item(i);								
								String url = e.getAttribute("url");
								
								if (url != null) {
									imageUrls.add(url);
								}
							}
							
							/* 
							 * Pad with nulls so that each floor has four entries. 
							 */
							
							if (q < 4) {
								i = 0;
								q = 4 - q;
								
								// Null entries fill the unused slots, so a floor with one image
								// adds one URL and three nulls.
								for (i = 0; i < q; i++) {
									imageUrls.add(null);
								
								}
							}
						}
					}
				}
				
				return true;
			}
		} catch (Exception e) {
			return false;
		}
		
		// Reached only when the document has no root element.
		return false;
	}
}
