/*
 * Shows a paged, endlessly scrolling list of video entries fetched as JSON from one feed URL.
 * onCreateView wires the RecyclerView, swipe-to-refresh, a go-to-top button and a scroll listener,
 * then empties the list and fetches the first page. fetchList shows a loading indicator and sends
 * the request; its callback ignores stale replies, clears the indicator, reads the page counters,
 * builds one VideoModel per entry, shuffles them and appends them. The scroll listener asks for
 * the next page while the counters say more records exist, and onRefresh empties the list and
 * starts over from page one.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solletor.songvideo.romanticvideostatus.Activity.MainActivity;
import com.solletor.songvideo.romanticvideostatus.R;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LatestFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefresh;
    private VideoListAdapter adapter;
    private SharedPreferences preferences;
    /**
     * The URL last requested; onLoadMore rewrites it to baseUrl plus a page parameter and
     * onRefresh resets it.
     */
    private String currentUrl = "http://feed.example/api/api.php?req=statuslist";
    /**
     * Feed address without a page parameter; next-page URLs are built by appending "&page=N" to
     * it.
     */
    private String baseUrl = "http://feed.example/api/api.php?req=statuslist";
    RelativeLayout loaderLayout;
    /**
     * True from a pull-to-refresh until a response arrives on an empty list; while set, fetchList
     * adds no placeholder row.
     */
    private boolean refreshing = false;
    /**
     * Page size from the last response's limit key; with currentPage and totalRecords it decides
     * in onLoadMore whether another page exists.
     */
    private int pageLimit = 0;
    /**
     * Rows given to the adapter's constructor; each change here is followed by
     * notifyDataSetChanged. A trailing null entry stands for a page still loading.
     */
    private ArrayList<VideoModel> items = new ArrayList<>();
    /**
     * Both start at 0, so until a first response is parsed onLoadMore's test 0 > 0 is false and no
     * next page is requested.
     */
    private int currentPage = 0, totalRecords = 0;
    /**
     * Counts the requests sent; a response is used only when no later request has been sent since.
     */
    private int requestCount = 0;
    /**
     * Hidden at first and whenever the reported scroll position drops below 3.
     */
    FloatingActionButton goToTopButton;

    public LatestFragment() {
    }


    /**
     * Requests url and appends the parsed entries to items. An empty list gets the full-screen
     * loader; a non-empty list gets a trailing null row unless a refresh is running. When
     * NetworkHelper reports no network nothing is sent and no indicator is shown.
     */
    public void fetchList(String url) {
        if (url != "") {
            NetworkHelper.getInstance().logDebug("Restorent", url);
            if (NetworkHelper.getInstance().isNetworkAvailable(getActivity())) {
                if (items.size() == 0) {
                    swipeRefresh.setRefreshing(false);
                    loaderLayout.setVisibility(View.VISIBLE);
                } else if (!refreshing) {
                    items.add(null);
                }
                adapter.notifyDataSetChanged();
                // The callback keeps this number by value: the first page is request 1, a refresh
                // then sends request 2, so the late reply to request 1 compares 1 with 2 and
                // returns without touching the list.
                final int request = ++requestCount;
                StringRequester.getInstance().fetchString(url, new StringResponseListener() {
                    @Override
                    public void onResponse(int statusCode, Group[] headers, String response) {
                        // A refresh sent since this request makes its response stale.
                        if (request != requestCount) {
                            return;
                        }
                        // An empty list means the full-screen loader was the indicator, so it is
                        // hidden and the refresh flag ends; otherwise the last row is taken to be
                        // the null placeholder added before the request and removed.
                        if (items.size() == 0) {
                            refreshing = false;
                            swipeRefresh.setRefreshing(false);
                            loaderLayout.setVisibility(View.GONE);
                        } else {
                            items.remove(items.size() - 1);
                            adapter.notifyDataSetChanged();
                        }
                        NetworkHelper.getInstance().logDebug("Res ", response);
                        // An empty body leaves the list unchanged, with the indicator already
                        // cleared above.
                        if (!response.equals("")) {
                            try {
                                // page, total_rec and limit arrive as strings and are parsed to
                                // ints; a missing key throws JSONException, caught below, and then
                                // this response adds no rows.
                                JSONObject jsonObject = new JSONObject(response);
                                currentPage = Integer.parseInt(jsonObject.getString("page"));
                                totalRecords = Integer.parseInt(jsonObject.getString("total_rec"));
                                pageLimit = Integer.parseInt(jsonObject.getString("limit"));
                                if (jsonObject.has("data")) {
                                    JSONArray dataArray = new JSONArray();
                                    if (jsonObject.has("data")) {
                                        dataArray = jsonObject.getJSONArray("data");
                                    }
                                    // This local list shadows the field of the same name, which is
                                    // why the append below goes through LatestFragment.this.
                                    ArrayList<VideoModel> items = new ArrayList<>();
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        VideoModel item = new VideoModel();
                                        JSONObject videoItem = dataArray.getJSONObject(i);
                                        // Any key missing from an entry leaves its value as "", so
                                        // every VideoModel field is set to a non-null string.
                                        String id = "";
                                        String name = "";
                                        String imgurl = "";
                                        String videourl = "";
                                        String tag = "";
                                        String downloads = "";
                                        String view = "";
                                        String share = "";
                                        String status = "";
                                        String datetime = "";
                                        if (videoItem.has("id")) {
                                            id = videoItem.getString("id");
                                        }
                                        if (videoItem.has("name")) {
                                            name = videoItem.getString("name");
                                        }
                                        if (videoItem.has("imgurl")) {
                                            imgurl = videoItem.getString("imgurl");
                                        }
                                        if (videoItem.has("videourl")) {
                                            videourl = videoItem.getString("videourl");
                                        }
                                        if (videoItem.has("tag")) {
                                            tag = videoItem.getString("tag");
                                        }
                                        if (videoItem.has("downloads")) {
                                            downloads = videoItem.getString("downloads");
                                        }
                                        if (videoItem.has("view")) {
                                            view = videoItem.getString("view");
                                        }
                                        if (videoItem.has("share")) {
                                            share = videoItem.getString("share");
                                        }
                                        if (videoItem.has("status")) {
                                            status = videoItem.getString("status");
                                        }
                                        if (videoItem.has("datetime")) {
                                            datetime = videoItem.getString("datetime");
                                        }
                                        item.setId(id);
                                        item.setName(name);
                                        item.setImgUrl(imgurl);
                                        item.setVideoUrl(videourl);
                                        item.setTag(tag);
                                        item.setDownloads(downloads);
                                        item.setViews(view);
                                        item.setShare(share);
                                        item.setStatus(status);
                                        item.setDatetime(datetime);
                                        items.add(item);
                                        Log.d("SSSSSSSSSSSS", "" + imgurl);
                                    }
                                    // Only the new page is shuffled, so rows already seen
                                    // keep their positions.
                                    Collections.shuffle(items);
                                    LatestFragment.this.items.addAll(items);
                                    adapter.notifyDataSetChanged();
                                }
                            } catch (JSONException e) {
                                // A parse error is only printed; the indicator was cleared before
                                // parsing, so the list keeps whatever rows it already had.
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * True whenever the system reports an active network. onRefresh uses this check, while
     * fetchList relies on NetworkHelper's own.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) this.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo() != null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_latest, container, false);
        // Preferences private to the host activity, handed on to the adapter.
        preferences = this.getActivity().getPreferences(Context.MODE_PRIVATE);
        loaderLayout = (RelativeLayout) rootView.findViewById(R.id.rel_screen_loder);
        // Both URLs are reset each time the view is created, so a recreated view starts again from
        // the first page.
        baseUrl = "http://feed.example/api/api.php?req=statuslist";
        currentUrl = "http://feed.example/api/api.php?req=statuslist";
        recyclerView = (RecyclerView) rootView.findViewById(R.id.latest_recycler_view);
        recyclerView.setHasFixedSize(false);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is built over the items field, so it must exist before the first fetchList
        // call notifies it.
        adapter = new VideoListAdapter(getActivity(), items, preferences);
        recyclerView.setAdapter(adapter);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        goToTopButton = (FloatingActionButton) rootView.findViewById(R.id.fabGoToTop);
        goToTopButton.setVisibility(View.GONE);
        swipeRefresh.setOnRefreshListener(this);
        // Queued on the view's message queue, so the spinner is switched off after the current
        // layout pass rather than during it.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
            }
        });
        // Snaps the target row to the top of the list and hides the go-to-top button once the
        // scroll asks for its snap preference.
        final RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(getActivity()) {
            @Override
            protected int getVerticalSnapPreference() {
                goToTopButton.setVisibility(View.GONE);
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
        goToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-enables paging on the activity's tab pager, then scrolls smoothly back to row
                // 0.
                MainActivity.tabViewPager.setPagingEnabled(true);
                smoothScroller.setTargetPosition(0);
                layoutManager.startSmoothScroll(smoothScroller);
            }
        });
        recyclerView.setOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // With total_rec 45 and limit 20: after page 2, 45 > 40 fetches page 3; after page
                // 3, 45 > 60 is false and loading stops.
                if (totalRecords > (pageLimit * currentPage)) {
                    currentUrl = baseUrl + "&page=" + (currentPage + 1);
                    fetchList(currentUrl);
                }
            }

            @Override
            public void onPositionChanged(int pos) {
                // Position 2 hides the button and position 3 shows it.
                if (pos >= 3) {
                    goToTopButton.setVisibility(View.VISIBLE);
                } else {
                    goToTopButton.setVisibility(View.GONE);
                }
            }
        });
        // Cleared before the first fetch so fetchList sees an empty list and shows the full-screen
        // loader, and rows kept from an earlier view of this fragment are not appended to.
        items.clear();
        fetchList(currentUrl);
        adapter.notifyDataSetChanged();
        return rootView;
    }

    @Override
    public void onRefresh() {
        // With no network the list is emptied and a toast shown instead of fetching.
        if (isNetworkAvailable()) {
            // Emptying first makes fetchList show the full-screen loader and skip the placeholder
            // row.
            items.clear();
            adapter.notifyDataSetChanged();
            // Back to the base URL so the reload starts at the first page, whose response
            // overwrites the page counters.
            currentUrl = "http://feed.example/api/api.php?req=statuslist";
            fetchList(currentUrl);
            swipeRefresh.setRefreshing(true);
            // Set after fetchList has been called; the callback clears it when it finds the list
            // empty.
            refreshing = true;
        } else {
            items.clear();
            adapter.notifyDataSetChanged();
            swipeRefresh.setRefreshing(false);
            Toast.makeText(getActivity(), "No Network Present!!", Toast.LENGTH_SHORT).show();
        }
        // Runs after both branches, so the spinner turned on just above is switched off at once
        // and the full-screen loader stays the visible indicator.
        swipeRefresh.setRefreshing(false);
    }
}
