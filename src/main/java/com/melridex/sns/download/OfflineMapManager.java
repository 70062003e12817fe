/*
 * Queues cities and downloads their offline map data one city at a time. Each city is a
 * MapItemConfig in activeTasks or idleTasks, with level 101 for the city to start first, 102 for
 * queued cities, 103 for one stopped short and 104 for one finished. A start runs
 * downloadNextLevel over levelValues, collecting malls through CityListItemCallback;
 * CityDownloadCallback then launches loaders, and onMallDownloaded counts their results. The next
 * city starts through a handler post after completion, or through scheduleNext after onCityFailed
 * or retryCity.
 */
package com.melridex.sns.download;

import android.os.Handler;
import android.os.Looper;

import com.melridex.mbsmap.ErrorCode;
import com.melridex.mbsmap.MapDatabaseHelper;
import com.melridex.mbsmap.MallUrlHelper;
import com.melridex.mbsmap.MallDataListener;
import com.melridex.mbsmap.MallDataCache;
import com.melridex.mbsmap.MapDataManager;
import com.melridex.mbsmap.IconManager;
import com.melridex.mbsmap.MapItemConfig;
import com.melridex.mbsmap.RequestTask;
import com.melridex.mbsmap.SearchResult;
import com.melridex.mbsmap.ShapeInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class OfflineMapManager {
    /**
     * Maps a city code to the reset task that retryCity created; CleanupThread reads an entry and
     * removes it once the city is cleaned.
     */
    HashMap taskMap;

    ArrayList cityQueue;
    /**
     * Tasks with mode 1, that is, cities not selected for download.
     */
    private ArrayList idleTasks;
    ArrayList activeTasks;
    ArrayList pendingCities;

    String currentCity;
    String stage;

    public com.melridex.publicf.Callback listener;

    boolean cleaning;

    ProgressCallback progressListener;
    Object listenerLock = new Object();

    /**
     * Position of the city being handled in activeTasks, or -1 when it is not found; most
     * callbacks recompute it with indexOfTask before use.
     */
    public int currentIndex = 0;

    /**
     * Index into levelValues of the type value being loaded; -1 means none yet, so the first
     * increment selects index 0.
     */
    public int levelIndex = -1;
    private ArrayList levelValues;
    /**
     * Loaders and callbacks check this flag to stop working on a city that is no longer being
     * downloaded.
     */
    boolean downloading = false;

    MallDataListener errorCallback;
    CityListLoadListener cityListCallback = new CityListLoadListener(this);
    String stageInitial;
    String stageRetry;
    ArrayList mallItems;
    private MallDataListener itemCallback;
    private MapDatabaseHelper cache;
    MallDataCache mallLoader;

    /**
     * Download queue of unique city codes; index 0 holds the city being downloaded or about to
     * start.
     */
    ArrayList pendingCodes;
    /**
     * new Handler() binds to the Looper of the constructing thread, so posts from onMallDownloaded
     * run there, and the manager must be built on a thread that has a Looper.
     */
    Handler handler;

    public OfflineMapManager() {
        this.stageInitial = "10";
        this.stageRetry = "11";
        this.mallItems = new ArrayList();
        this.itemCallback = new CityListItemCallback(this);
        this.errorCallback = new CityDownloadCallback(this);
        this.pendingCodes = new ArrayList();

        this.cache = MapDatabaseHelper.getInstance();
        this.mallLoader = new MallDataCache();
        this.mallLoader.disableCache();
        // itemCallback is registered here and removed only by cancel.
        this.mallLoader.addListener(this.itemCallback);
        this.handler = new Handler();
        // The type values that downloadNextLevel passes to mallLoader.loadList, in this order.
        this.levelValues = new ArrayList();
        this.levelValues.add(String.valueOf(256));
        this.levelValues.add(String.valueOf(512));
        this.levelValues.add(String.valueOf(1));
        this.levelValues.add(String.valueOf(32));
    }

    /**
     * Returns null for a null document or on any exception, and an empty list when there are no
     * citycode elements. A missing mapsize attribute comes back from DOM as an empty string.
     * Such an entry keeps its default scale.
     */
    static ArrayList parseCityCodes(Document document) {
        ArrayList cities = null;

        try {
            if (document == null) {
                return cities;
            }
            Element rootElement = document.getDocumentElement();
            if (rootElement != null) {
                cities = new ArrayList();
                NodeList nodeList = rootElement
                        .getElementsByTagName("citycode");
                for (int i = 0; i < nodeList.getLength(); i++) {
                    Element element = (Element) nodeList.item(i);
                    ShapeInfo city = new ShapeInfo();

                    city.id = element.getAttribute("code");
                    city.name = element.getAttribute("city");
                    city.type = element.getAttribute("lat");
                    city.value = element.getAttribute("lng");

                    String mapsize = element.getAttribute("mapsize");
                    if (mapsize != null && mapsize.length() > 0) {
                        // A mapsize that is not a number throws NumberFormatException, which the
                        // catch below turns into a null result for the whole document.
                        city.scale = Float.valueOf(mapsize);
                    }
                    cities.add(city);
                }
            }
        } catch (Exception exception) {
            cities = null;
        }
        return cities;
    }

    /**
     * Requests the detail data of one mall; onMallDownloaded passes a mall id as cityCode, and the
     * response goes to DocumentCallback with the sub-directory currentCity/id.
     */
    final void downloadCityData(String cityCode, MapDataManager dataManager) {
        DocumentCallback documentCallback = new DocumentCallback(this, cityCode, dataManager);
        RequestTask mbsDownloader = new RequestTask(documentCallback);
        mbsDownloader.setRequestKey("store");
        mbsDownloader.setCacheTimeout(-1);
        mbsDownloader.enableTimestamp();
        String url = MallUrlHelper.buildMallListUrl(this.currentCity,
                String.valueOf(801), cityCode);

        mbsDownloader.setSubDir(this.currentCity + "/" + cityCode);
        mbsDownloader.setAllowStale(false);
        mbsDownloader.load(url);
    }

    /**
     * Each call counts one more finished mall for the current city. Being static synchronized, all
     * callers share one class-wide lock, so concurrent loaders never interleave their counter
     * updates. next and end are the caller's next index and range end: while the city is
     * unfinished the mall at next is requested, and once next equals end the caller's Looper is
     * quit.
     */
    static synchronized void onMallDownloaded(OfflineMapManager manager, String cityCode,
            MapDataManager dataManager, int next, int end) {
        // The loaders of a paused city, or of a city no longer current, stop here.
        if (!manager.downloading || !cityCode.equals(manager.currentCity)) {
            Looper.myLooper().quit();
            return;
        }
        if ((manager.currentIndex != -1)
                && (manager.currentIndex < manager.activeTasks.size())) {
            double total = ((MapItemConfig) manager.activeTasks
                    .get(manager.currentIndex)).marginLeft;
            // marginLeft stays 0 until CityDownloadCallback sizes the city, so an early call
            // changes nothing.
            if (total > 0.0) {
                // Example with 9 malls, marginLeft 10: the first call makes done 1 and progress
                // (1+1)/10*100 = 20; the ninth call makes done 9 and progress 100, and the city
                // finishes.
                int done = ((MapItemConfig) manager.activeTasks
                        .get(manager.currentIndex)).marginRight + 1;
                // progress of the city in percent
                ((MapItemConfig) manager.activeTasks.get(manager.currentIndex)).marginTop = (int) ((done + 1)
                        / total * 100.0);
                ((MapItemConfig) manager.activeTasks.get(manager.currentIndex)).marginRight = done;
                if ((((MapItemConfig) manager.activeTasks
                        .get(manager.currentIndex)).items != null)
                        && (((MapItemConfig) manager.activeTasks
                                .get(manager.currentIndex)).items.size() != 0)) {
                    if (((MapItemConfig) manager.activeTasks
                            .get(manager.currentIndex)).items.size() > 0) {
                        int size = ((MapItemConfig) manager.activeTasks
                                .get(manager.currentIndex)).items.size();
                        if (done < ((MapItemConfig) manager.activeTasks
                                .get(manager.currentIndex)).marginLeft - 1) {
                            if ((next < end) && (end <= size)) {
                                ArrayList items = ((MapItemConfig) manager.activeTasks
                                        .get(manager.currentIndex)).items;
                                if ((items != null) && (items.size() > 0)) {
                                    SearchResult item = (SearchResult) items.get(next);
                                    if (item != null) {
                                        manager.downloadCityData(item.id, dataManager);
                                    }
                                }
                            }
                            synchronized (manager.listenerLock) {
                                if (manager.progressListener != null) {
                                    manager.progressListener.onStart();
                                }
                            }
                        } else if (done == ((MapItemConfig) manager.activeTasks
                                .get(manager.currentIndex)).marginLeft - 1) {
                            // Finished: the type-value index is reset for the next city, and the
                            // downloading flag is released before the queue advances.
                            manager.levelIndex = -1;
                            ((MapItemConfig) manager.activeTasks.get(manager.currentIndex)).level = 104;
                            manager.downloading = false;
                            synchronized (manager.listenerLock) {
                                if (manager.progressListener != null) {
                                    manager.progressListener.onProgress(104);
                                }
                            }
                            if (manager.pendingCodes.size() > 0) {
                                // Drops the finished city from the head of the queue; the next
                                // start is posted to the handler rather than run on this thread.
                                manager.pendingCodes.remove(0);
                                if (manager.pendingCodes.size() > 0) {
                                    manager.handler.post(new PendingCityRunnable(manager));
                                } else if (manager.listener != null) {
                                    manager.listener.onResult(true);
                                }
                            }
                        }
                        // the loader's range is finished: stop its looper
                        if (next == end) {
                            Looper.myLooper().quit();
                        }
                    }
                } else {
                    // A city without malls cannot progress here, so onCityFailed settles its
                    // level.
                    manager.onCityFailed(cityCode);
                }
            }
        }
    }

    /**
     * Stops further work without changing task levels. The queue is emptied, itemCallback is
     * detached, and nothing in this class registers it again. Clearing downloading makes the
     * running loaders quit at their next onMallDownloaded call.
     */
    public final void cancel() {
        if (this.pendingCodes != null) {
            this.pendingCodes.clear();
        }

        this.mallLoader.removeListener(this.itemCallback);
        this.mallLoader.clearCache();

        this.downloading = false;
    }

    public final void setListener(ProgressCallback listener) {
        synchronized (this.listenerLock) {
            this.progressListener = listener;
        }
    }

    /**
     * The document is delivered to cityListCallback, which marks as active the city whose code
     * equals the key passed along with it.
     */
    public final void loadCityList(String appKey) {
        RequestTask mbsDownloader = new RequestTask(this.cityListCallback);
        mbsDownloader.setCacheTimeout(172800);
        mbsDownloader.setSubDir("Y2l0eWxpc3Q");
        mbsDownloader.setRequestKey(appKey);
        mbsDownloader.load("citycode?");
    }

    /**
     * Shallow copy: callers get a new list holding the same MapItemConfig objects, and idleTasks
     * exists only after splitTasks has run.
     */
    public final ArrayList getReadyTasks() {
        return (ArrayList) this.idleTasks.clone();
    }

    /**
     * Resets a city to a fresh, unselected task and queues its old files for deletion. cityCode
     * must be in activeTasks, or get(-1) throws. If the city has level 101, downloading stops and
     * the next city is scheduled once the reset is done.
     */
    public final void retryCity(String cityCode) {
        if (this.cityQueue == null) {
            this.cityQueue = new ArrayList();
        }
        if (this.taskMap == null) {
            this.taskMap = new HashMap();
        }
        int index = indexOfTask(cityCode);
        MapItemConfig task = (MapItemConfig) this.activeTasks
                .get(index);
        MapItemConfig newTask;
        if (task != null) {
            boolean isActiveTask = false;
            switch (task.level) {
            case 101:
                this.levelIndex = -1;
                this.downloading = false;
                removePending(cityCode);
                isActiveTask = true;
            }
            newTask = new MapItemConfig();
            newTask.title = task.title;
            newTask.subtitle = task.subtitle;
            // The items list is shared, not copied, so CleanupThread can still reach the old floor
            // entries through taskMap.
            newTask.items = task.items;
            newTask.marginRight = 0;
            newTask.visible = false;
            newTask.marginTop = 0;
            newTask.level = 102;
            newTask.marginLeft = 0;
            newTask.scale = task.scale;
            newTask.mode = 1;

            // The removal shifts later positions, so currentIndex is recomputed unless this was
            // the city being downloaded.
            this.activeTasks.remove(task);

            if (!isActiveTask) {
                this.currentIndex = indexOfTask(this.currentCity);
            }
            this.idleTasks.add(newTask);

            this.cityQueue.add(cityCode);
            this.taskMap.put(cityCode, newTask);

            synchronized (this.listenerLock) {
                if (this.progressListener != null) {
                    this.progressListener.onProgress(104);
                }
            }
            if (isActiveTask) {
                scheduleNext();
            }

            // A running cleanup thread goes on to the next queued code after its current one.
            if (!this.cleaning) {
                CleanupThread cleanupThread = new CleanupThread(this);
                cleanupThread.start();
            }
        }
    }

    public final ArrayList getActiveTasks() {
        return (ArrayList) this.activeTasks.clone();
    }

    /**
     * Removes only the first occurrence; startDownload keeps the codes unique, so there is at most
     * one.
     */
    private void removePending(String cityCode) {
        if (this.pendingCodes != null) {
            if (this.pendingCodes.size() > 0) {
                for (int i = 0; i < this.pendingCodes.size(); i++) {
                    if (((String) this.pendingCodes.get(i)).equals(cityCode)) {
                        this.pendingCodes.remove(i);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Starts at most one city: a task at level 101 first, otherwise the first level-102 task whose
     * code heads pendingCodes. If neither exists, nothing starts, even with codes still queued.
     */
    final void scheduleNext() {
        for (int i = 0; i < this.activeTasks.size(); i++) {
            MapItemConfig task = (MapItemConfig) this.activeTasks.get(i);
            if (task.level == 101) {
                startDownload(task.title);
                return;
            }
        }
        for (int i = 0; i < this.activeTasks.size(); i++) {
            MapItemConfig task = (MapItemConfig) this.activeTasks.get(i);
            if ((task.level == 102)
                    && (this.pendingCodes.indexOf(task.title) == 0)) {
                startDownload(task.title);
                return;
            }
        }
    }

    /**
     * Each call loads the next type value for currentCity, and a successful load calls
     * CityListItemCallback directly, which calls back here. Starting from levelIndex -1, the calls
     * load 256, 512, 1 and 32, and the fifth call hands the collected malls to
     * CityDownloadCallback.
     */
    final void downloadNextLevel() {
        // A paused or cancelled city stops the chain at its next step.
        if (!this.downloading) {
            return;
        }
        this.levelIndex += 1;
        if (this.levelIndex < this.levelValues.size()) {
            String levelValue = (String) this.levelValues.get(this.levelIndex);
            try {
                boolean success = this.mallLoader.loadList(this.currentCity,
                        Integer.valueOf(levelValue).intValue());
                if (success) {
                    this.itemCallback.onCodeReceived(this.currentCity);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                this.errorCallback
                        .onDataLoaded(ErrorCode.Error_initCityMallListByType);
            }
        } else {
            this.mallLoader.clearAndReset();
            this.errorCallback.onCodeReceived(this.currentCity);
        }
    }

    /**
     * Starts the city at the head of pendingCodes unless one is already downloading; the listener
     * is told false on every call. levelIndex must be -1 here, which onCityFailed, retryCity and
     * the finishing branch of onMallDownloaded ensure.
     */
    final void startNextDownload() {
        if (this.listener != null) {
            this.listener.onResult(false);
        }

        if ((!this.downloading) && (this.pendingCodes.size() > 0)) {
            this.downloading = true;
            this.currentCity = ((String) this.pendingCodes.get(0));
            this.currentIndex = indexOfTask(this.currentCity);
            if (this.currentIndex >= 0) {
                this.currentCity = ((MapItemConfig) this.activeTasks
                        .get(this.currentIndex)).title;
                this.mallItems.clear();
                downloadNextLevel();
            }
        }
    }

    public final MapDatabaseHelper getCache() {
        if (this.cache == null) {
            this.cache = MapDatabaseHelper.getInstance();
            return this.cache;
        } else {
            return this.cache;
        }
    }

    /**
     * Ends the city, not only on failure: it sets 104 when marginRight equals marginLeft - 1, and
     * 103 otherwise. Example: a city with no malls has marginLeft 1 and marginRight 0, so it
     * becomes 104; 5 malls with 2 done give 6 and 2, so it becomes 103. For a code not in
     * activeTasks, only the queue and the flags change.
     */
    public final void onCityFailed(String cityCode) {
        this.currentIndex = indexOfTask(cityCode);
        this.levelIndex = -1;
        this.downloading = false;

        if (this.listener != null) {
            this.listener.onResult(true);
        }

        this.pendingCodes.remove(cityCode);

        if (this.currentIndex >= 0) {
            if (((MapItemConfig) this.activeTasks.get(this.currentIndex)).marginRight == (((MapItemConfig) this.activeTasks
                    .get(this.currentIndex)).marginLeft - 1)) {
                ((MapItemConfig) this.activeTasks.get(this.currentIndex)).level = 104;
                synchronized (this.listenerLock) {
                    if (this.progressListener != null) {
                        this.progressListener.onProgress(104);
                    }
                }
            } else {
                ((MapItemConfig) this.activeTasks.get(this.currentIndex)).level = 103;
                synchronized (this.listenerLock) {
                    if (this.progressListener != null) {
                        this.progressListener.onStart();
                    }
                }
            }
        }
        scheduleNext();
    }

    /**
     * Linear search by title, returning the first match or -1.
     */
    public final int indexOfTask(String cityCode) {
        for (int i = 0; i < this.activeTasks.size(); i++) {
            MapItemConfig task = (MapItemConfig) this.activeTasks.get(i);
            if (task.title.equals(cityCode)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Queues a city and shows it as 101 when it heads the queue, or 102 when it waits behind
     * another. A city found in idleTasks moves to activeTasks with mode 2. When nothing is
     * downloading, icons are loaded first if IconManager has none; otherwise the download starts
     * right away.
     */
    public final void startDownload(String cityCode) {
        boolean alreadyPending = false;
        for (int i = 0; i < this.pendingCodes.size(); i++) {
            String pending = this.pendingCodes.get(i).toString();
            if (pending.equals(cityCode)) {
                alreadyPending = true;
            }
        }
        if (!alreadyPending) {
            this.pendingCodes.add(cityCode);
        }
        int position = -1;
        for (int i = 0; i < this.pendingCodes.size(); i++) {
            if (cityCode.equals(this.pendingCodes.get(i))) {
                position = i;
                break;
            }
        }
        if (position != -1) {
            int level;
            if (position == 0) {
                level = 101;
            } else if (position <= 0) {
                return;
            } else {
                level = 102;
            }

            boolean movedToIdle = false;
            if ((this.idleTasks != null) && (this.idleTasks.size() > 0)) {
                for (int i = 0; i < this.idleTasks.size(); i++) {
                    if (((MapItemConfig) this.idleTasks.get(i)).title
                            .equals(cityCode)) {
                        MapItemConfig task = (MapItemConfig) this.idleTasks
                                .get(i);
                        this.idleTasks.remove(i);
                        task.mode = 2;
                        task.level = level;
                        this.activeTasks.add(task);
                        movedToIdle = true;
                        break;
                    }
                }
            }

            if ((!movedToIdle) && (this.activeTasks != null)
                    && (this.activeTasks.size() > 0)) {
                for (int i = 0; i < this.activeTasks.size(); i++) {
                    MapItemConfig task = (MapItemConfig) this.activeTasks.get(i);
                    if (task.title.equals(cityCode)) {
                        task.level = level;
                        break;
                    }
                }
            }
            synchronized (this.listenerLock) {
                if (this.progressListener != null) {
                    this.progressListener.onProgress(104);
                }
            }
            // startNextDownload takes the head of pendingCodes, so the city started can differ
            // from cityCode when other cities were queued first.
            if (!this.downloading) {
                this.currentCity = cityCode;
                this.stage = this.stageInitial;
                IconManager manager = IconManager.getInstance();
                if (!manager.hasIcons()) {
                    DownloadStatusListener statusListener = new DownloadStatusListener(this, manager, cityCode);
                    manager.addListener(statusListener, false);
                    manager.load(this.stage);
                } else {
                    startNextDownload();
                }
            }
        }
    }

    /**
     * Rebuilds both lists from scratch, with mode 1 going to idleTasks and every other mode to
     * activeTasks. A null or empty argument leaves both lists empty but non-null.
     */
    final void splitTasks(ArrayList tasks) {
        if (this.activeTasks == null) {
            this.activeTasks = new ArrayList();
        } else {
            this.activeTasks.clear();
        }

        if (this.idleTasks == null) {
            this.idleTasks = new ArrayList();
        } else {
            this.idleTasks.clear();
        }
        if ((tasks == null) || (tasks.size() <= 0)) {
            return;
        }
        for (int i = 0; i < tasks.size(); i++) {
            if (((MapItemConfig) tasks.get(i)).mode == 1) {
                this.idleTasks.add((MapItemConfig) tasks.get(i));
            } else {
                this.activeTasks.add((MapItemConfig) tasks.get(i));
            }
        }
    }

    public final void clearListener() {
        synchronized (this.listenerLock) {
            this.progressListener = null;
        }
    }
}
