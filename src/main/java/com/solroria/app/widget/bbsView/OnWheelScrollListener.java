package com.solroria.app.widget.bbsView;

/**
 * Wheel scrolled listener interface.
 * <p>
 * The onScrollingStarted() method is called when the wheel view has been
 * scrolled, and the onScrollingFinished() method is called when the wheel view
 * has been stopped. </p>
 * <p>
 * note: if the view is simply pressed and then released again, the
 * onScrollingStarted() and onScrollingFinished() methods will both be
 * called, but the wheel view will not actually move at all.
 * </p>
 */
public interface OnWheelScrollListener {
	
    /**
     * Callback method to be invoked when scrolling started
     * 
     * @param wheel the wheel view whose state has changed
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Callback method to be invoked when scrolling ended
     * 
     * @param wheel the wheel view whose state has changed
     */
    void onScrollingFinished(WheelView wheel);
}
