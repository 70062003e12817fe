/*
 * Holds map icons parsed from XML in two tables, primary for sets 11 and 21 and secondary for 10
 * and 20, and loads one set at a time. load copies a bundled asset into the request's local file
 * when that file is missing, then runs a RequestTask with IconLoadListener as callback. That
 * listener clears loading, calls parseIcons and raises level, which loadNext uses to pick the
 * following set. Visibility listeners are held through soft references, so they can be collected;
 * add and remove prune cleared entries.
 */
package com.melridex.mbsmap;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class IconManager {

    /**
     * Created lazily by parseIcons; each icon is entered under both its id and its name.
     */
    Map primaryIcons = null;
    Map secondaryIcons = null;

    /**
     * loading runs from load until the listener's next callback and makes load and loadNext refuse
     * meanwhile. Once markStopped sets stopped, sets 21 and 20 raise level and are chained after
     * 10.
     */
    boolean loading = false;
    boolean stopped = false;

    private IconLoadListener listener = new IconLoadListener(this);
    ArrayList listeners = null;

    /**
     * 0 before any set, then 1, 2, 3 and 4 after sets 11, 10, 21 and 20; only IconLoadListener
     * raises it.
     */
    int level = 0;

    public static IconManager getInstance()
    {
    	return InstanceHolder.instance;
    }

    /**
     * Copies the bundled asset "allicon/<filename>" to path, creating the parent directory first,
     * then records the current time in seconds with RequestTask.putCache. An IOException is
     * printed and swallowed, so the caller goes on to load regardless.
     */
    private static void downloadIcon(String filename, String path) {
    	
        AssetManager asset = NetworkStateHolder.instance.getContext().getResources().getAssets();
        // 47 is the character '/', so this is the parent directory of path.
        String url = path.substring(0, path.lastIndexOf(47));

        if (!NetUtils.fileExists(url))
            new File(url).mkdirs();

        File file = new File(path);
        InputStream is = null;
        OutputStream fo = null;
        try {
            is = asset.open((new StringBuilder()).append("allicon/").append(filename).toString());
            // Append mode is used, but load calls this only when the file is absent, so the copy
            // starts from an empty file.
            fo = new FileOutputStream(file, true);
            byte data[] = new byte[1048576];
            int len;
            while ((len = is.read(data, 0, data.length)) != -1) 
                fo.write(data, 0, len);
            is.close();
            fo.close();
            RequestTask.putCache(path, (int) (System.currentTimeMillis() / 1000L));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fo != null)
                    fo.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * The first icon stored under a key keeps it; a null value or a null table changes nothing.
     */
    private static void putIcon(Map data, String key, MapData value) {
        if (value != null && data != null) {
            if (data.containsKey(key)) 
                return;
            data.put(key, value);
        }
    }

    /**
     * Returns false for a null document, a missing root, or an exception such as a non-numeric
     * size, with icons stored before the failure kept. An id outside the four known sets leaves
     * data null, so icons are parsed but stored nowhere and true is still returned.
     */
    boolean parseIcons(Document doc, String category) {
        if (doc == null)
            return false;

        Map data = null;
        if (category.equals("11") || category.equals("21")) {
            if (primaryIcons == null) 
                primaryIcons = new HashMap();
            data = primaryIcons;
        } else if(category.equals("10") || category.equals("20")) {
            if (secondaryIcons == null) 
                secondaryIcons = new HashMap();
            data = secondaryIcons;
        }

        try {
            Element root = doc.getDocumentElement();
            if (root == null)
                return false;

            // 解析icon
            NodeList icons = root.getElementsByTagName("icon");
            int length = icons.getLength();
            for (int i = 0; i < length; i++) {
                Element ee = (Element) icons.item(i);

                MapData icon = new MapData();
                icon.id = ee.getAttribute("nm");
                icon.name = ee.getAttribute("chnm");
                String size = ee.getAttribute("size");
                if (size != null && size.length() > 0)
                    icon.thumbSize = Integer.valueOf(size);

                NodeList paths = ee.getElementsByTagName("path");
                int pathsLen = paths.getLength();
                for (int pi = 0; pi < pathsLen; pi++) {
                    Element pe = (Element) paths.item(pi);
                    if (pe != null) {
                        String d = pe.getAttribute("d");
                        String style = pe.getAttribute("style");
                        String rule = pe.getAttribute("clip-rule");
                        if (d != null) {
                            // Each path becomes a holder tied to its icon, with style in id,
                            // outline d in name and clip-rule in description, kept in document
                            // order.
                            MapDataHolder p = new MapDataHolder(icon);
                            p.id = style;
                            p.name = d;
                            p.description = rule;
                            if (icon.floors == null) {
                                icon.floors = new ArrayList();
                            }
                            icon.floors.add(p);
                        }
                    }
                }

                IconManager.putIcon(data, icon.id, icon);
                IconManager.putIcon(data, icon.name, icon);
            }
        } catch (Exception e) {
            return false;
        }
        
        return true;
    }

    /**
     * Returns null while primaryIcons is unset, even if secondaryIcons holds the name; only with
     * orDefault does a primary miss fall back to secondary.
     */
    protected final MapData getIcon(String name, boolean orDefault) {
        MapData result = null;
        if (name != null) {
            if (primaryIcons != null) {
                result = (MapData) primaryIcons.get(name);
                if (result != null || secondaryIcons != null) {
                    if (result == null && orDefault)
                        result = (MapData) secondaryIcons.get(name);
                }
            }
        }
        
        return result;
    }

    /**
     * Removes cleared entries and the matching listener, through the iterator so the walk goes on.
     */
    public final void removeListener(VisibilityListener listener) {
        if (this.listeners != null) {
            for (Iterator iterator = this.listeners.iterator(); iterator.hasNext();) {
                SoftReference sf = (SoftReference) iterator.next();
                if (sf != null) {
                    VisibilityListener l = (VisibilityListener) sf.get();
                    if (l == null || l == listener) {
                        iterator.remove();
                    }
                }
            }
        }
    }
    
    /**
     * Walks from the end so removals do not shift entries still to be visited. Cleared references
     * are dropped. With removeByLevel every listener of the same level is replaced by the new one;
     * otherwise an equal listener already present ends the call, so none is stored twice.
     */
    public final void addListener(VisibilityListener listener, boolean removeByLevel) {
        if (this.listeners == null)
            this.listeners = new ArrayList();

        for (int i = this.listeners.size() - 1; i >= 0; i--) {
            SoftReference sf = (SoftReference) this.listeners.get(i);
            if (sf != null) {
                VisibilityListener l = (VisibilityListener) sf.get();
                if (l == null) {
                    this.listeners.remove(sf);
                } else if (removeByLevel) {
                    if (l.getLevel() == listener.getLevel()) {
                        this.listeners.remove(sf);
                    }
                } else if (l.equals(listener)) {
                    return;
                }
            }
        }

        SoftReference sr = new SoftReference(listener);
        this.listeners.add(sr);
    }

    /**
     * Returns true only when a request was started. It refuses while another load runs, for ids
     * shorter than two characters, and for a set that level and its table show as present, such as
     * 10 at level 2 with secondaryIcons built.
     */
    public final boolean load(String id) {
        if (this.loading) 
            return false;

        // 判断当前是否已经加载对应的图标
        if (id == null || id.length() <= 1) 
            return false;
        else if ((id.equals("11") && this.level > 0 && this.primaryIcons != null)
                || (id.equals("10") && this.level >= 2 && this.secondaryIcons != null)
                || (id.equals("21") && this.level >= 3 && this.primaryIcons != null)
                || (id.equals("20") && this.level >= 4 && this.secondaryIcons != null))
            return false;

        // Set before the request so further calls are refused until IconLoadListener clears it.
        this.loading = true;

        RequestTask manager = new RequestTask(listener);
        // 7776000 is 90 × 86400.
        manager.setCacheTimeout(7776000);
        manager.enableTimestamp();
        String path = new StringBuilder(Base64.decode("YWxsaWNvbg"))
                .append("?t=" + id).toString();

        // The id names the cache subdirectory, so each set keeps its own local file.
        manager.setSubDir(id);
        manager.requestKey = id;
        // When the local file for this request is absent, the bundled copy of the set is written
        // there before the request runs.
        String fp = manager.buildLocalPath(path);
        if (!new File(fp).exists())
            IconManager.downloadIcon(id, fp);
        manager.load(path);
        
        return true;
    }
    
    /**
     * Unlike getIcon, a primary miss always falls back to secondary, but the result is still null
     * while primaryIcons is unset.
     */
    protected final MapData findIcon(String name) {
    	MapData result = null;
        if (name != null && this.primaryIcons != null) {
            result = (MapData) this.primaryIcons.get(name);
            if (result == null && this.secondaryIcons != null) {
                result = (MapData) this.secondaryIcons.get(name);
            }
        }
        
        return result;
    }
    
    /**
     * Nothing here clears it; from then on sets 21 and 20 follow 10 through IconLoadListener.
     */
    public final void markStopped() {
    	this.stopped = true;
    }

    /**
     * Level 0 loads 11, 1 loads 10, 2 loads 21, 3 loads 20; at level 4 or while a load is running
     * it returns false.
     */
    public final boolean loadNext() {
    	if (this.loading) 
            return false;

    	boolean result = false;
    	switch (this.level) {

            case 3:
    			result = this.load("20");
                break;
            case 2:
    			result = this.load("21");
                break;
            case 1:
    			result = this.load("10");
                break;
            case 0:
    			result = this.load("11");
                break;
        }
    	
    	return result;
    }

    /**
     * True only after at least one icon from set 11 or 21 has been stored.
     */
    public final boolean hasIcons() {
        return this.primaryIcons != null && primaryIcons.size() > 0;
    }

}
