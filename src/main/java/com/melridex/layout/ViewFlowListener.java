/*
 * Receives the ViewFlow once when attached, then each scroll position.
 */
package com.melridex.layout;

public interface ViewFlowListener extends LayoutMarker {
    void onAttach(ViewFlow viewFlow);

    void onScroll(int scrollX);
}
