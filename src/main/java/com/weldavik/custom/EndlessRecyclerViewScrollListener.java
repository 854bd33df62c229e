package com.weldavik.custom;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page when the list is scrolled to within a few rows of its end. The caller
 * loads the first page itself, so the first onLoadMore reports page 1.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Rows left below the last visible one when the next page is asked for.
     */
    private int visibleThreshold = 5;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    /**
     * True until the first page's rows arrive, and after each onLoadMore until the list grows.
     */
    private boolean loading = true;
    private LinearLayoutManager mLayoutManager;

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int totalItemCount = mLayoutManager.getItemCount();
        // This is -1 when no row is laid out.
        int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();

        // The list has grown, so the page that was asked for has arrived.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            // The current size is remembered so the next page is detected by growth.
            previousTotalItemCount = totalItemCount;
        }

        // With 20 rows, the call happens once the last visible position reaches 16. A page that
        // adds no rows leaves loading true, and no further page is asked for.
        if (!loading && lastVisibleItemPosition + visibleThreshold > totalItemCount) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount, view);
            // Set after the call, so scrolling before the rows arrive does not ask for the same
            // page twice.
            loading = true;
        }
    }

    /**
     * Called when the last rows come into view.
     *
     * @param page            1 on the first call, one more on each later call
     * @param totalItemsCount rows in the list when the call is made
     * @param view            the RecyclerView being scrolled
     */
    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
