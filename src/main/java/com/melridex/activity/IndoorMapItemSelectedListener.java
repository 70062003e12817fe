/*
 * Selection handler for the floor list. It selects the chosen index in the map view and enables
 * the navigate button. It updates the store name and title labels from the map's current floor,
 * sets both arrow images from hasPrevious and hasNext, and moves the highlight colour from the
 * last selected item to the new one.
 */
package com.melridex.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import com.melridex.R;

final class IndoorMapItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final IndoorMapActivity activity;

    IndoorMapItemSelectedListener(IndoorMapActivity outer) {
        this.activity = outer;
    }

    public final void onItemSelected(AdapterView<?> adapter, View view,
            int pos, long id) {

        activity.mapView.selectIndex(pos, 0);
        // 可以点导航按钮了
        activity.navigateButton.setEnabled(true);
        String storeName = activity.mapView.getCurrentFloorLabel();
        String floorName = activity.mapView.getCurrentFloorName();
        activity.storeNameView.setText(storeName);
        activity.titleLabel.setText(floorName);

        boolean entranceVisible = activity.mapView.hasPrevious();
        boolean elevatorVisible = activity.mapView.hasNext();
        if (elevatorVisible)
            activity.floorView.setImageResource(R.drawable.arrow_right_active);
        else
            activity.floorView.setImageResource(R.drawable.arrow_right_end);
        // The Boolean tag holds the same hasNext result the arrow image shows; the left arrow gets
        // hasPrevious the same way.
        activity.floorView.setTag(elevatorVisible);
        if (entranceVisible)
            activity.floorToggleView.setImageResource(R.drawable.arrow_left_active);
        else
            activity.floorToggleView.setImageResource(R.drawable.arrow_left_end);
        activity.floorToggleView.setTag(entranceVisible);

        // subtitleView remembers the last highlighted item. The old one is reset to the plain
        // colour before the new view is stored. A null view skips recolouring and keeps the old
        // reference.
        if (view != null) {
            ((TextView) view).setTextColor(Color.parseColor("#76c2d1"));
            if (activity.subtitleView != null) {
                activity.subtitleView.setTextColor(Color.parseColor("#f5f9ea"));
            }
            activity.subtitleView = (TextView) view;
        }

    }

    public final void onNothingSelected(AdapterView<?> arg0) {

    }
}
