/*
 * Collects the malls of the current city one type value at a time. Each time the manager's mall
 * loader reports a list, onCodeReceived copies every entry into the manager's mallItems, resets
 * the loader and asks the manager for the next type value. Errors go on to the
 * CityDownloadCallback held as errorCallback.
 */
package com.melridex.sns.download;

import com.melridex.mbsmap.ErrorCode;
import com.melridex.mbsmap.MBSMallItemInfo;
import com.melridex.mbsmap.MallDataListener;

import java.util.ArrayList;

final class CityListItemCallback implements MallDataListener {
    final OfflineMapManager outer;

    CityListItemCallback(OfflineMapManager group) {
        this.outer = group;
    }

    @Override
    public final void onCodeReceived(String response) {
        ArrayList items = outer.mallLoader.getAllLists();
        MBSMallItemInfo item;
        // With no list, nothing is copied and the chain of type values stops here.
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                // Field-by-field copies keep mallItems separate from the loader's own objects, and
                // the loader is reset right after.
                item = new MBSMallItemInfo();
                item.category = ((MBSMallItemInfo) items.get(i)).category;
                item.address = ((MBSMallItemInfo) items.get(i)).address;
                item.imageUrl = ((MBSMallItemInfo) items.get(i)).imageUrl;
                item.name = ((MBSMallItemInfo) items.get(i)).name;
                item.phone = ((MBSMallItemInfo) items.get(i)).phone;
                item.floor = ((MBSMallItemInfo) items.get(i)).floor;
                item.id = ((MBSMallItemInfo) items.get(i)).id;
                item.lng = ((MBSMallItemInfo) items.get(i)).lng;
                item.lat = ((MBSMallItemInfo) items.get(i)).lat;
                item.description = ((MBSMallItemInfo) items.get(i)).description;
                outer.mallItems.add(item);
            }

            outer.mallLoader.clearAndReset();
            outer.downloadNextLevel();
        }
    }

    @Override
    public final void onDataLoaded(ErrorCode error) {
        // A late answer for a city paused meanwhile is not a failure of the current city.
        if (error != ErrorCode.Error_CityCode_Not_Equal) {
            outer.errorCallback.onDataLoaded(error);
        }
    }

    @Override
    public final int getItemCount() {
        return 0;
    }
}
