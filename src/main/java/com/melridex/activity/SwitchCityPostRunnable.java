/*
 * Clears and resets the shared map data store, if one exists, when CitySwitchTask posts this task
 * to the UI handler during a city switch.
 */
package com.melridex.activity;

import com.melridex.data.MapDataManager;

final class SwitchCityPostRunnable implements Runnable {
   final CitySwitchTask task;

   SwitchCityPostRunnable(CitySwitchTask task) {
      this.task = task;
   }

   @Override
   public void run() {
      if (MapDataManager.store != null) {
         MapDataManager.store.clearAndReset();
      }
   }
}
