/*
 * Shows a paged, endlessly scrolling list of videos for one category, fetched as JSON from a
 * remote API, with a native banner ad loaded on start. onCreate reads the category from the intent
 * extras, builds the first-page URL, binds the adapter to the shared videoList and sends the first
 * request. The scroll listener asks for the next page while more records remain, and
 * swipe-to-refresh clears the list and starts again from page one. Each response removes the
 * loading state, parses page counters and items, shuffles the new items and appends them, while
 * requestCount drops responses from requests that a newer one has replaced.
 */
package com.solletor.songvideo.romanticvideostatus.Activity;

import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.solletor.songvideo.romanticvideostatus.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionBarWrapper;
import unnamed.BaseActivity;
import unnamed.EndlessScrollListener;
import unnamed.Group;
import unnamed.NetworkHelper;
import unnamed.StringRequester;
import unnamed.StringResponseListener;
import unnamed.VideoListAdapter;
import unnamed.VideoModel;

public class SelectedCategoryVideoActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private VideoListAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private NativeBannerAd nativeBannerAd;
    private SharedPreferences preferences;

    /**
     * URL of the most recent page request, rewritten in onCreate to include the category id and in
     * onLoadMore to add a page number.
     */
    private String requestUrl = "http://videostatus.example/api/api.php?req=statuslist";
    private String categoryId = "";
    private String categoryName = "";
    /**
     * First-page URL for this category; page URLs are built by appending "&page=N" to it.
     */
    private String baseUrl = "http://videostatus.example/api/api.php?req=statuslist";
    /**
     * pageLimit, currentPage and totalRecords are overwritten from each parsed response ("limit",
     * "page", "total_rec") and decide in onLoadMore whether another page exists.
     */
    private int pageLimit = 0;
    /**
     * Shared with the adapter by reference; while a later page loads it may end with a null
     * placeholder entry.
     */
    private ArrayList<VideoModel> videoList = new ArrayList<VideoModel>();
    private int currentPage = 0;
    private int totalRecords = 0;
    RelativeLayout loaderLayout;
    /**
     * Set by onRefresh; while true, loadVideos appends no placeholder to a non-empty list.
     */
    private boolean refreshing = false;
    /**
     * Counts the requests sent; a response is used only when no later request has been sent since.
     */
    private int requestCount = 0;

    /**
     * The ad loads asynchronously; only a successful load changes the screen, so on error the ad
     * containers stay empty.
     */
    private void loadNativeAd() {

        nativeBannerAd = new NativeBannerAd(this, getResources().getString(R.string.fb_native_banner));
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                // An ad that was invalidated before this callback is not shown.
                if (ad.isAdInvalidated()) {
                    return;
                }
                // Inflated without attaching, then added explicitly to the container.
                RelativeLayout adView = (RelativeLayout) findViewById(R.id.native_banner_ad_container);
                LinearLayout adLayout = (LinearLayout) LayoutInflater.from(SelectedCategoryVideoActivity.this).inflate(R.layout.native_banner_ad, adView, false);
                adView.addView(adLayout);
                // Clears any earlier view registration before registerViewForInteraction binds the
                // ad to this layout below.
                nativeBannerAd.unregisterView();
                AdChoicesView adChoicesView = new AdChoicesView(SelectedCategoryVideoActivity.this, nativeBannerAd, true);
                RelativeLayout adChoicesContainer = (RelativeLayout) findViewById(R.id.ad_choices_container);
                // The AdChoices view goes in front of any existing children of its container
                // (index 0).
                adChoicesContainer.addView(adChoicesView, 0);

                // Create native UI using the ad metadata.
                TextView nativeAdTitle = (TextView) adLayout.findViewById(R.id.native_ad_title);
                TextView nativeAdSocialContext = (TextView) adLayout.findViewById(R.id.native_ad_social_context);
                TextView sponsoredLabel = (TextView) adLayout.findViewById(R.id.native_ad_sponsored_label);
                AdIconView nativeAdIconView = (AdIconView) adLayout.findViewById(R.id.native_icon_view);
                Button nativeAdCallToAction = (Button) adLayout.findViewById(R.id.native_ad_call_to_action);

                // Set the Text.
                nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
                // INVISIBLE keeps the button's space in the layout when the ad has no call to
                // action.
                nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
                nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
                sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

                // Register the Title and CTA button to listen for clicks.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                // Only the title and the call-to-action button are made clickable; the icon view
                // is passed separately.
                nativeBannerAd.registerViewForInteraction(adLayout, nativeAdIconView, clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        // load the ad
        nativeBannerAd.loadAd();


    }

    /**
     * Sends one page request and merges its response into videoList; with an empty URL or no
     * network it returns without changing anything or telling the user.
     */
    public void loadVideos(String url) {
        if (url != "") {
            NetworkHelper.getInstance().logDebug("Restorent", url);

            if (NetworkHelper.getInstance().isNetworkAvailable(this)) {
                // An empty list means a first load: the full-screen loader is shown and the swipe
                // spinner stopped, with no placeholder row.
                if (videoList.size() == 0) {
                    refreshing = false;
                    swipeRefreshLayout.setRefreshing(false);
                    loaderLayout.setVisibility(View.VISIBLE);
                } else if (refreshing == false) {
                    // temporary null entry, removed again when the response arrives
                    videoList.add(null);
                }

                // Redraws the list so the placeholder row, if added, appears at once.
                adapter.notifyDataSetChanged();
                // Numbered after any earlier request, so only the response to the newest request
                // passes the check in the callback.
                final int request = ++requestCount;
                StringRequester.getInstance().fetchString(url, new StringResponseListener() {
                    @Override
                    public void onResponse(int statusCode, Group[] headers, String response) {
                        // A refresh sent since this request makes its response stale.
                        if (request != requestCount) {
                            return;
                        }

                        // With an empty list the loader shown before the request is hidden;
                        // otherwise the last entry is dropped, meant to be the null placeholder
                        // added before sending.
                        if (videoList.size() == 0) {
                            refreshing = false;
                            loaderLayout.setVisibility(loaderLayout.GONE);

                        } else {
                            videoList.remove(videoList.size() - 1);
                            adapter.notifyDataSetChanged();
                        }

                        NetworkHelper.getInstance().logDebug("Res ", response);
                        // An empty response body leaves the list and the page counters unchanged.
                        if (!response.equals("")) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);

                                // The counters are JSON strings parsed to int; a missing key
                                // throws JSONException, which the catch below absorbs, leaving the
                                // list as it is.
                                currentPage = Integer.parseInt(jsonObject.getString("page"));
                                totalRecords = Integer.parseInt(jsonObject.getString("total_rec"));
                                pageLimit = Integer.parseInt(jsonObject.getString("limit"));

                                // Without a "data" array the counters are still updated, but no
                                // rows are added and no toast is shown.
                                if (jsonObject.has("data")) {
                                    JSONArray dataArray = new JSONArray();

                                    if (jsonObject.has("data")) {
                                        dataArray = jsonObject.getJSONArray("data");
                                    }

                                    ArrayList<VideoModel> tempList = new ArrayList<>();

                                    for (int i = 0; i < dataArray.length(); i++) {

                                        VideoModel videoModel = new VideoModel();
                                        JSONObject videoItem = dataArray.getJSONObject(i);
                                        // Each field defaults to "" when its key is absent, so
                                        // every item yields a VideoModel with all ten fields set;
                                        // note the JSON key for views is "view".
                                        String id = "", name = "", imgUrl = "", videoUrl = "", tag = "", downloads = "", views = "", share = "", status = "", datetime = "";
                                        if (videoItem.has("id")) {
                                            id = videoItem.getString("id");
                                        }
                                        if (videoItem.has("name")) {
                                            name = videoItem.getString("name");
                                        }
                                        if (videoItem.has("imgurl")) {
                                            imgUrl = videoItem.getString("imgurl");
                                        }
                                        if (videoItem.has("videourl")) {
                                            videoUrl = videoItem.getString("videourl");
                                        }
                                        if (videoItem.has("tag")) {
                                            tag = videoItem.getString("tag");
                                        }
                                        if (videoItem.has("downloads")) {
                                            downloads = videoItem.getString("downloads");
                                        }
                                        if (videoItem.has("view")) {
                                            views = videoItem.getString("view");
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

                                        videoModel.setId(id);
                                        videoModel.setName(name);
                                        videoModel.setImgUrl(imgUrl);
                                        videoModel.setVideoUrl(videoUrl);
                                        videoModel.setTag(tag);
                                        videoModel.setDownloads(downloads);
                                        videoModel.setViews(views);
                                        videoModel.setShare(share);
                                        videoModel.setStatus(status);
                                        videoModel.setDatetime(datetime);


                                        tempList.add(videoModel);
                                    }

                                    // Only the new page is shuffled, so rows already shown
                                    // keep their positions.
                                    Collections.shuffle(tempList);
                                    videoList.addAll(tempList);

                                    adapter.notifyDataSetChanged();

                                    // True only when no rows were ever added, for example an empty
                                    // first page, because earlier pages stay in the list.
                                    if (videoList.isEmpty()) {
                                        Toast.makeText(SelectedCategoryVideoActivity.this, "No record found", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (JSONException e) {
                                // A malformed response is only logged; any rows already in the
                                // list remain.
                                e.printStackTrace();
                            }
                        }
                    }


                });
            }
        }
    }

    /**
     * Returns true whenever an active network exists, without checking that it is connected; used
     * by onRefresh, while loadVideos uses NetworkHelper's check.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectedcategoryvideo_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolbar(toolbar);
        loadNativeAd();

        preferences = getPreferences(MODE_PRIVATE);

        // Both extras are optional; when missing, the category id and title stay "", giving a URL
        // ending in "category_id=" and a blank title.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("catid")) {
                categoryId = getIntent().getExtras().getString("catid");
            }
        }
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("catname")) {
                categoryName = getIntent().getExtras().getString("catname");
            }
        }
        ActionBarWrapper actionBarWrapper = getActionBarWrapper();
        actionBarWrapper.setTitle(categoryName);
        actionBarWrapper.setHomeButtonEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        loaderLayout = (RelativeLayout) findViewById(R.id.rel_screen_loder);

        // Both URLs start at the first page of this category.
        baseUrl = "http://videostatus.example/api/api.php?req=statuslist&category_id=" + categoryId;
        requestUrl = "http://videostatus.example/api/api.php?req=statuslist&category_id=" + categoryId;


        recyclerView = (RecyclerView) findViewById(R.id.category_recycler_view);
        recyclerView.setHasFixedSize(false);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter holds the same videoList, so each change to the list followed by
        // notifyDataSetChanged shows directly.
        adapter = new VideoListAdapter(this, videoList, preferences);
        recyclerView.setAdapter(adapter);

        // Each onLoadMore call may send a request; the page number passed in is ignored and the
        // next page comes from currentPage.
        recyclerView.setOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onPositionChanged(int position) {

            }

            @Override
            public void onLoadMore(int page) {
                // Triggered only when new data needs to be appended to the list
                if (totalRecords > (pageLimit * currentPage)) {
                    // requestUrl keeps the last page URL until onRefresh sets it back to the
                    // first page.
                    requestUrl = baseUrl + "&page=" + (currentPage + 1);
                    loadVideos(requestUrl);

                }
            }

        });
		

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Posted so it runs after the layout is attached, making sure the spinner is off on first
        // show.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });


        // Must come after recyclerView, adapter, loaderLayout and swipeRefreshLayout are assigned,
        // because loadVideos uses all of them.
        loadVideos(requestUrl);

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        if (isNetworkAvailable()) {
            // Clearing first makes loadVideos treat the request as a first load, showing the
            // full-screen loader.
            videoList.clear();
            adapter.notifyDataSetChanged();

            requestUrl = baseUrl;
            loadVideos(requestUrl);

            swipeRefreshLayout.setRefreshing(true);
            // This is set after loadVideos, so that call still saw false. The response, arriving
            // on the empty list, clears it again.
            refreshing = true;
        } else {
            // Without a network the list is still emptied, leaving a blank screen and a toast.
            videoList.clear();
            adapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(false);
            Toast.makeText(this, "No Network Present!!", Toast.LENGTH_SHORT).show();
        }
        // Runs after either branch, so the spinner is turned off again once the refresh request
        // has been sent.
        swipeRefreshLayout.setRefreshing(false);
    }
}
