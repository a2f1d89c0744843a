/*
 * Shows categories in a two-column grid with pull-to-refresh. onCreateView sets up the grid,
 * adapter and swipe layout, then calls loadCategories. loadCategories fetches a JSON string
 * through StringRequester, turns its "data" array into CategoryModel items, appends them to the
 * shared categories list, shuffles it and notifies the adapter. A null entry in the list marks a
 * loading row, and the span lookup gives that row the full width. The requestCount and refreshing
 * fields are shared by loadCategories, its callback and onRefresh.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solletor.songvideo.romanticvideostatus.R;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private CategoryAdapter adapter;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefresh;

    private SharedPreferences prefs;

    /**
     * url and defaultUrl start out equal and are set again in onCreateView. onRefresh copies
     * defaultUrl into url before each reload.
     */
    private String url = "http://api.example/api/api.php?req=cactegory";
    private String defaultUrl = "http://api.example/api/api.php?req=cactegory";
    /**
     * The adapter holds this same instance. It is never reassigned, only cleared and refilled, so
     * the adapter sees every change after a notify.
     */
    private ArrayList<CategoryModel> categories = new ArrayList<>();

    /**
     * onRefresh sets this to true after it starts a load. While it is true, a load on a non-empty
     * list does not add the null loading row. A response that finds the list empty sets it back to
     * false.
     */
    private boolean refreshing = false;
    /**
     * Counts the requests sent; a response is used only when no later request has been sent since.
     */
    private int requestCount = 0;

    RelativeLayout loadingLayout;

    /**
     * Uses swipeRefresh, loadingLayout and adapter, so it must run after onCreateView has created
     * them. When no network is available it does nothing and sends no request.
     */
    public void loadCategories(final String requestUrl) {

        if (requestUrl != "") {

            NetworkHelper.getInstance().logDebug("Restorent", requestUrl);

            if (NetworkHelper.getInstance().isNetworkAvailable(getActivity())) {

                // When the list is empty, the full-screen loading layout is shown. When the list
                // has items and no refresh is running, a null entry is appended as a loading
                // footer.
                if (categories.size() == 0) {
                    swipeRefresh.setRefreshing(false);
                    loadingLayout.setVisibility(loadingLayout.VISIBLE);
                } else if (!refreshing) {
                    categories.add(null);
                }

                adapter.notifyDataSetChanged();

                // The pre-increment gives each request its own number. For example, the first load
                // gets 1 and a refresh sent before its reply gets 2, so the reply to request 1 is
                // then dropped.
                final int request = ++requestCount;
                StringRequester.getInstance().fetchString(requestUrl,
                        new StringResponseListener() {
                            @Override
                            public void onResponse(int statusCode, Group[] headers, String jsonData) {
                                // A refresh sent since this request makes its response stale.
                                if (request != requestCount) {
                                    return;
                                }

                                // Undoes the loading state chosen before the request. An empty
                                // list means the full-screen layout was shown. Otherwise the last
                                // entry is taken to be the null footer and removed. This happens
                                // before new items are appended, so the footer is not left in the
                                // middle of the list.
                                if (categories.size() == 0) {
                                    refreshing = false;
                                    swipeRefresh.setRefreshing(false);
                                    loadingLayout.setVisibility(loadingLayout.GONE);
                                } else {
                                    categories.remove(categories.size() - 1);
                                    adapter.notifyDataSetChanged();
                                }

                                NetworkHelper.getInstance().logDebug("Res ", jsonData);

                                // An empty response leaves the list unchanged. A parse failure is
                                // printed and leaves the list as it was after the footer was
                                // removed.
                                if (!jsonData.equals("")) {
                                    JSONObject jsonObject = null;
                                    try {
                                        jsonObject = new JSONObject(jsonData);
                                        if (jsonObject.has("data")) {

                                            JSONArray categoryArray = new JSONArray();

                                            if (jsonObject.has("data")) {
                                                categoryArray = jsonObject.getJSONArray("data");
                                            }

                                            final ArrayList<CategoryModel> categoryList = new ArrayList<CategoryModel>();


                                            // Each key is optional. A key that is missing leaves
                                            // that CategoryModel field at its default.
                                            for (int i = 0; i < categoryArray.length(); i++) {
                                                CategoryModel cat = new CategoryModel();
                                                JSONObject categoryItem = categoryArray.getJSONObject(i);

                                                if (categoryItem.has("category_id")) {
                                                    cat.setCategoryId(categoryItem.getString("category_id"));
                                                }

                                                if (categoryItem.has("category_name")) {
                                                    cat.setCategoryName(categoryItem.getString("category_name"));
                                                }

                                                if (categoryItem.has("category_image")) {
                                                    cat.setCategoryImage(categoryItem.getString("category_image"));
                                                }

                                                if (categoryItem.has("category_order")) {
                                                    cat.setCategoryOrder(categoryItem.getString("category_order"));
                                                }

                                                if (categoryItem.has("category_status")) {

                                                    cat.setCategoryStatus(categoryItem.getString("category_status"));
                                                }
                                                categoryList.add(cat);
                                            }

                                            // New items are added after any existing ones, and
                                            // then the whole list is shuffled. As a result, the
                                            // display order changes on every load and does not
                                            // follow category_order.
                                            categories.addAll(categoryList);
                                            Collections.shuffle(categories);
                                            adapter.notifyDataSetChanged();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                );
            }
        }
    }

    /**
     * Only checks that an active network exists. It does not check whether that network is
     * connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_category, container, false);

        // Private, activity-scoped preferences. They are shared with both adapters for the ad
        // calls.
        prefs = getActivity().getPreferences(Context.MODE_PRIVATE);

        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.rel_screen_loder);

        defaultUrl = "http://api.example/api/api.php?req=cactegory";
        url = "http://api.example/api/api.php?req=cactegory";

        recyclerView = (RecyclerView) rootView.findViewById(R.id.category_recycler_view);
        recyclerView.setHasFixedSize(false);

        layoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        // A null entry, which is the loading row, spans both columns, and each category spans one.
        // For example, with five categories and a footer, positions 0 to 4 take span 1 and
        // position 5 takes span 2.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (categories.get(position) != null ? 1 : 2);
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CategoryAdapter(getActivity(), categories, prefs);
        recyclerView.setAdapter(adapter);

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(this);

        // The runnable is queued on the view's message queue, so it runs after the current layout
        // work has finished.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
            }
        });

        // The list is a fragment field and outlives the view, so clearing it here stops items from
        // an earlier view being shown twice.
        categories.clear();
        loadCategories(url);

        adapter.notifyDataSetChanged();
        return rootView;
    }

    @Override
    public void onRefresh() {

        // Clearing first means loadCategories sees an empty list and shows the full-screen loader
        // instead of a footer. refreshing is set only after the load has been started.
        if (isNetworkAvailable()) {
            categories.clear();
            adapter.notifyDataSetChanged();
            url = defaultUrl;
            loadCategories(url);
            swipeRefresh.setRefreshing(true);
            refreshing = true;
        } else {
            // Without a network the list is still emptied, so the grid is left blank and a toast
            // is shown.
            categories.clear();
            adapter.notifyDataSetChanged();
            swipeRefresh.setRefreshing(false);
            Toast.makeText(getActivity(), "No Network Present!!", Toast.LENGTH_SHORT).show();
        }
        // This runs on both branches, so the pull-to-refresh spinner is hidden straight away in
        // every case.
        swipeRefresh.setRefreshing(false);
    }
}
