/*
 * Builds store lists from a parsed XML document in one of two modes, chosen before parse. By
 * default it walks group elements, appending every store to one flat list and recording each
 * group's first id character with the index where its stores begin. After enableCategoryMode it
 * reads category elements into category entries and a map from category id to that category's POI
 * list, plus a combined list. Each parse also passes one root attribute to NetworkStateHolder as
 * the city code.
 */
package com.melridex.mbsmap;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class CategoryParser {

    private String baseUrl = null;

    /**
     * Id of the combined category; mergeAll skips any category carrying this id, so its own list
     * is never folded into itself.
     */
    private final String allLabel = "全部";

    /**
     * Group-mode results: every store in document order, and one CharCount per group that has an
     * id, giving its first character and its starting index into stores.
     */
    private ArrayList stores = null;
    private ArrayList groups = null;

    /**
     * Category-mode results, recreated on each parse; the map also holds the combined list under
     * allLabel.
     */
    private ArrayList categories = null;
    private HashMap poisByCategory; 
    private boolean categoryMode;

    public CategoryParser() {
        categoryMode = false;
    }

    /**
     * Offsets are running store counts, so a group with 3 stores followed by one with 2 gets
     * offsets 0 and 3. A group without an id adds no entry, but its stores still advance the
     * offset.
     */
    private boolean parseGroups(Element root) {
        int iter_offset = 0;

        NodeList groupsNode = root.getElementsByTagName("group");

        if (groupsNode != null) {
            int groupsLength = groupsNode.getLength();

            for (int i = 0; i < groupsLength; i++) {

                Element group = (Element) groupsNode.item(i);

                // 索引时记录偏移和标签
                String id = group.getAttribute("id");
                if (id != null && id.length() > 0) { 
                    CharCount cc = new CharCount(id.charAt(0), iter_offset);
                    if (this.groups == null)
                        this.groups = new ArrayList();
                    this.groups.add(cc);
                }

                // 解析商家数据
                iter_offset += parseStores(group);

            }

            return true;
        }
        return false;
    }

    /**
     * Appends every store element under root, nested ones included, and returns how many were
     * added. A missing focus_count reads as empty and is stored as "0".
     */
    private int parseStores(Element root) {
        NodeList storesNode = root.getElementsByTagName("store");
        int count = storesNode.getLength();
        for (int i = 0; i < count; i++) {
            Element store = (Element) storesNode.item(i);
            PoiDetail poi = new PoiDetail();
            poi.mallId = store.getAttribute("id");
            poi.mallName = store.getAttribute("nm");
            poi.category = store.getAttribute("frnm");
            poi.floor = store.getAttribute("frno");
            poi.description = store.getAttribute("rno");
            poi.phone = store.getAttribute("logo");
            poi.shopCode = store.getAttribute("focus_count");
            if ("".equals(poi.shopCode))
                poi.shopCode = "0";

            if (this.stores == null)
                this.stores = new ArrayList();
            this.stores.add(poi);
        }
        return count;
    }

    /**
     * Concatenates the lists of the real categories in category order; a POI listed in two
     * categories appears twice, and categories without POIs add nothing.
     */
    private ArrayList mergeAll() {
        ArrayList allcategory = new ArrayList();
        for (int i = 0; i < categories.size(); i ++) {
            if (!((MapFileInfo) categories.get(i)).id.equals(allLabel)) {
                ArrayList list = (ArrayList) poisByCategory.get(((MapFileInfo) categories.get(i)).id);
                if (list != null)
                    allcategory.addAll(list);
            }
        }
        poisByCategory.put(allLabel, allcategory);
        return allcategory;
    }

    /**
     * The caller gets a new list it may change freely, though the POI objects are shared. An
     * unknown category gives an empty list.
     */
    public final ArrayList getStoresByCategory(String s) {
        ArrayList clone = new ArrayList();
        ArrayList list = (ArrayList) poisByCategory.get(s);
        if (list != null)
            clone.addAll(list);
        return clone;
    }

    /**
     * Takes effect only if called before parse; nothing turns it off.
     */
    public final void enableCategoryMode() {
        categoryMode = true;
    }

    /**
     * Returns false for a null document, a missing root or any exception, in which case results
     * may be only partly filled. Stores and groups are emptied first so group mode starts fresh.
     */
    public final boolean parse(Document doc) {
        if (doc == null) return false;

        // 清空缓存数据
        if (this.stores != null && this.stores.size() > 0)
            this.stores.clear();
        if (this.groups != null)
            this.groups.clear();

        try {
            Element root = doc.getDocumentElement();
            if(root == null)
                return false;

            baseUrl = root.getAttribute(Base64.decode("YmFzZXVybA"));
            if(baseUrl != null)
                NetworkStateHolder.instance.setCityCode(baseUrl);

            if (categoryMode == true) {
                NodeList categoriesNode = null;
                categoriesNode = root.getElementsByTagName("category");

                if(categoriesNode == null)
                    return true;

                categories = new ArrayList();
                poisByCategory = new HashMap();

                int Length = categoriesNode.getLength();

                for (int i = 0; i < Length; i++) {
                    Element category = (Element) categoriesNode.item(i);
                    MapFileInfo m = new MapFileInfo();
                    m.path = category.getAttribute("flag");
                    m.type = category.getAttribute("aleph");
                    m.id = category.getAttribute("nm");
                    m.name = category.getAttribute("py");
                    categories.add(m);

                    NodeList poisNode = category.getElementsByTagName("poi");

                    if(poisNode == null || poisNode.getLength() <= 0)
                        continue;
                    ArrayList pois = new ArrayList();
                    for(int j = 0; j < poisNode.getLength(); j++) {
                        PoiDetail poi = new PoiDetail();
                        Element ee = (Element)poisNode.item(j);
                        poi.mallId = ee.getAttribute("id");
                        poi.category = ee.getAttribute("frnm");
                        poi.floor = ee.getAttribute("frno");

                        poi.phone = ee.getAttribute("logo");
                        poi.description = ee.getAttribute("rno");
                        poi.mallName = ee.getAttribute("nm");
                        poi.openHours = ee.getAttribute("alias");
                        if (ee.hasAttribute("aleph")) {
                            poi.website = ee.getAttribute("aleph");
                        }
                        if (ee.hasAttribute("py")) {
                            poi.imageUrl = ee.getAttribute("py");
                        }
                        // With flag 1 each POI name gets its category id as a prefix; the last
                        // entry in categories is m, so POI Cafe under Food becomes Food-Cafe, and
                        // an unnamed POI becomes Food.
                        if (m.path != null && "1".equals(m.path)) {
                            if (poi.mallName != null && !"".equals(poi.mallName)) {
                                poi.mallName = ((MapFileInfo) categories.get(categories.size() - 1)).id + "-" + poi.mallName;
                            } else {
                                poi.mallName = ((MapFileInfo) categories.get(categories.size() - 1)).id;
                            }   
                        }
                        pois.add(poi);
                    }
                    // A category with no poi elements gets no map entry, and a repeated category
                    // id replaces the earlier list.
                    poisByCategory.put(m.id, pois);
                }
                // The combined entry is listed first only when there are two or more categories,
                // but mergeAll below always stores the combined list.
                if (categories.size() > 1) {
                    // 添加“全部”类别
                    MapFileInfo allcategory = new MapFileInfo();
                    allcategory.id = allLabel;
                    categories.add(0, allcategory);
                }
                mergeAll();
            } else {
                parseGroups(root);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        
        return true;
    }
    
    public final ArrayList getCategories() {
        return categories;
    }

}
