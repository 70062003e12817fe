/*
 * Turns a mall list XML document into MBSMallItemInfo objects. parseMalls rebuilds the item list
 * and a parallel list of type numbers from the "mall" elements, and passes one root attribute to
 * NetworkState as its app key. getMallItems hands out a copy of the items.
 */
package com.melridex.mbsmap;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class MallList 
{	
	private ArrayList mallItems = new ArrayList();
	private ArrayList mallTypes = null;
	private String baseUrl = null; 
	
	protected final ArrayList getMallItems()
	{
		// ArrayList.clone is shallow: callers get their own list but share the item objects.
		return (ArrayList) this.mallItems.clone();
	}	
	
	protected final boolean parseMalls(Document xmlDoc)
	{
		if (xmlDoc == null)
		{
			return false;
		}
		if (this.mallItems != null && !this.mallItems.isEmpty())
		{
			this.mallItems.clear();
		}
		
		int mallCount;
		
		this.mallTypes = new ArrayList();
		// Slot 0 holds a 0, so the type of the mall at index i sits at index i + 1.
		this.mallTypes.add(0, 0);
		
		try
		{			
			Element root = xmlDoc.getDocumentElement();
			if (root != null)
			{
				this.baseUrl = root.getAttribute(Base64.decode("YmFzZXVybA"));
				if (this.baseUrl != null)
				{ 
					NetworkStateHolder.instance.setAppKey(this.baseUrl);
				}

				// getElementsByTagName matches "mall" elements at any depth under the root, in
				// document order.
				NodeList mallNodes = root.getElementsByTagName("mall");				
				mallCount = mallNodes.getLength();
				
				for (int i = 0; i < mallCount; i++)
				{
					Element mallTag = (Element) mallNodes.item(i);
					
					MBSMallItemInfo cityItem = new MBSMallItemInfo();					
					cityItem.id = mallTag.getAttribute("id");
					cityItem.lat = mallTag.getAttribute("lat");
					cityItem.lng = mallTag.getAttribute("lng");
					cityItem.name = mallTag.getAttribute("nm");
					cityItem.logo = mallTag.getAttribute("logo");
					cityItem.type = mallTag.getAttribute("type");
					
					String iVal = mallTag.getAttribute("py");
					// Removes every parenthesis, so "(ab)c" becomes "abc".
					iVal = iVal.replace("(", "");
					iVal = iVal.replace(")", "");
					cityItem.pinyin = iVal;
														
					if (this.mallItems == null)
					{ 
						this.mallItems = new ArrayList();
					}
					
					// A missing or non-numeric type makes Integer.valueOf throw. parseMalls then
					// returns false, with only the malls before that one in the list.
					this.mallTypes.add(Integer.valueOf(cityItem.type));
					this.mallItems.add(cityItem);
				}
				
			}	
		}
		catch(Exception e)
		{
			return false;
		}
		
		return true;
	}	
}
