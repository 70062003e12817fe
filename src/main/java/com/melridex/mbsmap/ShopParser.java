/*
 * Reads a shop document into one ShopInfo: id, position, phone and weibo from the root, brand
 * name, logo and brief from a brand element, and mall name, address and coordinates from a mall
 * element. Brand and mall are read only when exactly one such element exists. Once shop has been
 * created, later calls return true without reading their document.
 */
package com.melridex.mbsmap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class ShopParser {

    ShopInfo shop = null;

    public final ShopInfo getShop() {
        return shop;
    }

    public final boolean parseShop(Document doc) {
        if (doc == null) 
            return false;
        else if (shop != null) 
            return true;

        String baseurl;
        try {
            Element root = doc.getDocumentElement();
            // 测试是否为空
            if (root == null)
                return false;

            Element ee;

            shop = new ShopInfo();

            shop.id = root.getAttribute("id");
            shop.position = root.getAttribute("pos");
            shop.phone = root.getAttribute("tel");
            shop.weibo = root.getAttribute("weibo");

            baseurl = root.getAttribute(Base64.decode("YmFzZXVybA"));

            NodeList brands = root.getElementsByTagName("brand");
            if (brands != null && brands.getLength() == 1) {
                ee = (Element) brands.item(0);
                if (ee != null) {
                    shop.brandName = ee.getAttribute("nm");
                    shop.logo = ee.getAttribute("logo");
                    shop.brief = ee.getAttribute("brief");
                }
            }

            NodeList malls = root.getElementsByTagName("mall");
            if (malls != null && malls.getLength() == 1) {
                ee = (Element) malls.item(0);
                if (ee != null) {
                    shop.mallName = ee.getAttribute("nm");
                    shop.mallAddress = ee.getAttribute("addr");
                    shop.latitude = ee.getAttribute("lat");
                    shop.longitude = ee.getAttribute("lng");
                }
            }
        } catch (Exception e) {
            return false;
        }

        // Reached only after parsing succeeded, so the city code changes only when the whole
        // document was read.
        if (baseurl != null) 
            NetworkStateHolder.instance.setCityCode(baseurl);
        
        return true;
    }

}
