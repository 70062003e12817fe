/*
 * Builds one ShopInfo from the root element's attributes and attaches a Branch for each branch
 * element inside a single branches section. A value read from the branches element is handed to
 * the NetworkState singleton as its app key before the branches are read. The result is kept, so
 * later parse calls return true without reading a new document.
 */
package com.melridex.parser;

import com.melridex.model2.Branch;
import com.melridex.model2.ShopInfo;
import com.melridex.mbsmap.Base64;
import com.melridex.mbsmap.NetworkState;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class ShopInfoParser {

	ShopInfo info;

	public ShopInfoParser() {

		info = null;
	}

	public final ShopInfo getInfo() {

		return info;
	}

	public final boolean parse(Document doc) {

		if (doc == null) {

			return false;
		}
		// The info is set once, and a second document is ignored even if it differs.
		if (info != null) {

			return true;
		}
		try {

			Element root = doc.getDocumentElement();
			if (root == null) {

				return false;
			}
			info = new ShopInfo();
			info.id = root.getAttribute("id");
			info.name = root.getAttribute("nm");
			info.desc = root.getAttribute("desc");
			info.logo = root.getAttribute("logo");
			info.weibo = root.getAttribute("weibo");
			NodeList branchesNodes = root.getElementsByTagName("branches");
			// Zero or several branches elements skip branch parsing; the shop fields are still set
			// and info.branches stays null.
			if (branchesNodes != null && branchesNodes.getLength() == 1) {

				Element branchesNode = (Element) branchesNodes.item(0);
				if (branchesNode != null) {

					// The attribute name is decoded from a Base64 constant; an absent attribute
					// passes an empty string to setAppKey.
					String appKey = branchesNode
							.getAttribute(Base64.decode("YmFzZXVybA"));
					NetworkState.getInstance().setAppKey(appKey);
					NodeList nodes = branchesNode
							.getElementsByTagName("branch");
					if (nodes != null) {

						int len = nodes.getLength();
						for (int i = 0; i < len; i++) {

							Element node = (Element) nodes.item(i);
							if (node != null) {

								String spId = node.getAttribute("spid");
								String frNo = node.getAttribute("frno");
								String ntId = node.getAttribute("ntid");
								String spName = node.getAttribute("spnm");
								String logo = node.getAttribute("logo");
								String lat = node.getAttribute("lat");
								String lng = node.getAttribute("lng");
								// Each branch keeps a reference to the shop it belongs to;
								// distance stays 0 and logoBitmap stays null.
								Branch branch = new Branch(info);
								branch.spId = spId;
								branch.frNo = frNo;
								branch.ntId = ntId;
								branch.spName = spName;
								branch.logo = logo;
								branch.lat = lat;
								branch.lng = lng;
								// The list is created lazily, so a section with no branch elements
								// leaves branches null.
								if (info.branches == null) {

									info.branches = new ArrayList<Branch>();
								}
								info.branches.add(branch);
							}
						}
					}
				}
			}
			return true;
		} catch (Exception e) {

			return false;
		}
	}
}
