/*
 * One-shot listener: after a layout pass it unregisters flow.layoutListener, then applies
 * flow.selectedPosition through setSelection once the flow has been measured.
 */
package com.melridex.layout;

import android.view.ViewTreeObserver;

/**布局完成后设置当前选中位置
 */
final class ViewFlowLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final ViewFlow flow;

	/**
	 * @param flow 
	 */
	ViewFlowLayoutListener(ViewFlow flow) {
		this.flow = flow;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@SuppressWarnings("deprecation")
	public final void onGlobalLayout() {
		flow.getViewTreeObserver().removeGlobalOnLayoutListener(
				flow.layoutListener);
		flow.setSelection(flow.selectedPosition);
	}
}
