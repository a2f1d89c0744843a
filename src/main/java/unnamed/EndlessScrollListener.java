package unnamed;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore with the next page number when the list is scrolled near its end. Calls
 * onPositionChanged on every scroll event.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    public static String TAG = "bmw";
    private LinearLayoutManager layoutManager;
    int visibleItemCount, totalItemCount, firstVisibleItem;

    public EndlessScrollListener(LinearLayoutManager layout) {
        this.layoutManager = layout;
    }

    // The current page index, starting at 1
    private int currentPage = 1;
    // True if we are still waiting for the last set of data to load.
    private boolean loading = true;
    private int previousTotalItemCount = 0;
    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 1;


    public abstract void onLoadMore(int page);

    public abstract void onPositionChanged(int firstVisibleItem);

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        visibleItemCount = recyclerView.getChildCount();    //no of items in layout, recycler view shows now
        totalItemCount = layoutManager.getItemCount();      //save all items counts currently loaded in recycler view
        firstVisibleItem = layoutManager.findFirstVisibleItemPosition(); //position of the first visible item

        // An empty layout resets the state, as if the first page were still loading.
        if (visibleItemCount == 0) {
            previousTotalItemCount = 0;
            loading = true;
        }

        // Loading counts as finished only when the item count grows by more than one. For example,
        // going from 20 items requires 22.
        if (loading && (totalItemCount > previousTotalItemCount + 1)) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }


        // With threshold 1, 30 items and 5 visible, this triggers once the first visible position
        // reaches 24.
        if (!loading && totalItemCount - visibleItemCount <= firstVisibleItem + visibleThreshold) {
            // End has been reached
            currentPage++;

            onLoadMore(currentPage);
            loading = true;
        }
        onPositionChanged(firstVisibleItem);
    }
}
