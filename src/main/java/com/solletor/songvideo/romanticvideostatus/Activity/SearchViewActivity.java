/*
 * Shows search results for the query in the "searchtext" extra as an endlessly scrolling video
 * list, with a native banner ad above it. onCreate builds the request URL from the encoded query,
 * sets up the list and its scroll listener, and loads the first page. loadResults fetches a URL
 * and shows a full-screen loader or a null footer row while the request runs. It then parses the
 * JSON reply into VideoModel rows and appends them to items. The page, limit and totalRecords
 * values from each reply decide whether scrolling to the end requests another page.
 */
package com.solletor.songvideo.romanticvideostatus.Activity;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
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

public class SearchViewActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private VideoListAdapter adapter;
    /**
     * URL of the most recent request; onCreate replaces this field and baseUrl with versions that
     * carry the tag.
     */
    private String pageUrl = "http://api.example/api/api.php?req=searchstatus";
    /**
     * URL for the tag without a page parameter; each later page URL is made by appending to it.
     */
    private String baseUrl = "http://api.example/api/api.php?req=searchstatus";

    /**
     * Page size reported by the last reply; with page and totalRecords it starts at 0, so before
     * any reply limit times page is 0.
     */
    private int limit = 0;

    /**
     * Shared with the adapter, which must be told of every change; a null entry marks the loading
     * footer while a request is in flight.
     */
    private ArrayList<VideoModel> items = new ArrayList<VideoModel>();
    RelativeLayout loaderLayout;

    private int page = 0;
    private int totalRecords = 0;
    private SharedPreferences preferences;

    /**
     * Only the ad this field refers to is drawn; callbacks from any other ad object are dropped.
     */
    private NativeBannerAd bannerAd;

    /**
     * Starts an asynchronous load of a native banner ad; when it succeeds, onAdLoaded passes it to
     * inflateAd.
     */
    private void loadNativeBannerAd() {
        bannerAd = new NativeBannerAd(this, getResources().getString(R.string.fb_native_banner));
        bannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError error) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Expired ads are skipped without touching the layout.
                if (ad.isAdInvalidated()) {
                    return;
                }
                // Guards against a finished load for an ad object that is no longer the one held
                // in bannerAd.
                if (bannerAd == null || bannerAd != ad) {
                    return;
                }
                // Inflate Native Banner Ad into Container
                inflateAd(bannerAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        // load the ad
        bannerAd.loadAd();
    }

    /**
     * Fills the native_banner_ad layout from the ad's fields, adds it to the page and makes the
     * title and button clickable.
     */
    private void inflateAd(NativeBannerAd nativeBannerAd) {
        RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.native_banner_ad_container);
        LinearLayout adView = (LinearLayout) LayoutInflater.from(SearchViewActivity.this)
                .inflate(R.layout.native_banner_ad, adContainer, false);
        adContainer.addView(adView);
        // Any views registered earlier for this ad are released before the new registration at the
        // end.
        nativeBannerAd.unregisterView();

        // Add the AdChoices icon
        ((RelativeLayout) findViewById(R.id.ad_choices_container))
                .addView(new AdChoicesView(SearchViewActivity.this, nativeBannerAd, true), 0);

        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = (AdIconView) adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space when the ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Register the title and the button for clicks
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_view_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolbar(toolbar);
        ActionBarWrapper ab = getActionBarWrapper();
        // The raw query text becomes the toolbar title; only the URL uses the encoded form.
        ab.setTitle(getIntent().getStringExtra("searchtext"));
        ab.setHomeButtonEnabled(true);
        preferences = getPreferences(MODE_PRIVATE);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar's navigation button closes this screen.
                finish();
            }
        });
        loadNativeBannerAd();
        loaderLayout = (RelativeLayout) findViewById(R.id.rel_screen_loder);

        // Both URLs start at the first page for this tag; pageUrl later gets a page parameter
        // added. The text is encoded, so spaces and "&" stay part of the tag.
        baseUrl = "http://api.example/api/api.php?req=searchstatus&tag=" + Uri.encode(getIntent().getStringExtra("searchtext"));
        pageUrl = "http://api.example/api/api.php?req=searchstatus&tag=" + Uri.encode(getIntent().getStringExtra("searchtext"));

        recyclerView = (RecyclerView) findViewById(R.id.search_recycler_view);
        recyclerView.setHasFixedSize(false);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter holds the same items list, so each change below is followed by
        // notifyDataSetChanged.
        adapter = new VideoListAdapter(this, items, preferences);
        recyclerView.setAdapter(adapter);
        // onLoadMore is the only place later pages are requested; it ignores its currentPage
        // argument and uses the page number from the last reply instead.
        recyclerView.setOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                // Load the next page while the server still has more records
                if (totalRecords > (limit * page)) {
                    // Example: a reply with page 1, limit 20 and total_rec 45 gives 45 > 20, so
                    // page 2 is requested. After page 2, 45 > 40 asks for page 3. After page 3, 45
                    // > 60 fails and loading stops.
                    pageUrl = baseUrl + "&page=" + (SearchViewActivity.this.page + 1);
                    loadResults(pageUrl);
                }
            }

            @Override
            public void onPositionChanged(int position) {

            }
        });
        // The first request carries no page parameter.
        loadResults(pageUrl);
        adapter.notifyDataSetChanged();
    }

    /**
     * Fetches the URL asynchronously and appends the parsed rows to items; if NetworkHelper
     * reports no network, it returns without a request or message.
     */
    public void loadResults(String url) {
        if (url != "") {
            NetworkHelper.getInstance().logDebug("Restorent", url);
            if (NetworkHelper.getInstance().isNetworkAvailable(SearchViewActivity.this)) {
                // An empty list gets the full-screen loader; otherwise a null row is appended to
                // mark loading at the end of the list.
                if (items.size() == 0) {
                    loaderLayout.setVisibility(loaderLayout.VISIBLE);
                } else {
                    // Placeholder row for the loading footer
                    items.add(null);
                }
                adapter.notifyDataSetChanged();
                StringRequester.getInstance().fetchString(url, new StringResponseListener() {
                    @Override
                    public void onResponse(int statusCode, Group[] headers, String response) {
                        // Undoes whichever indicator was set: items is empty here only if it was
                        // empty when the request began, because the null row is added only to a
                        // non-empty list.
                        if (items.size() == 0) {
                            loaderLayout.setVisibility(loaderLayout.GONE);
                        } else {
                            // The null footer row is the last entry, since nothing else is
                            // appended while the request runs.
                            items.remove(items.size() - 1);
                            adapter.notifyDataSetChanged();
                        }
                        NetworkHelper.getInstance().logDebug("Res ", response);
                        // An empty reply is skipped, leaving page, limit and totalRecords
                        // unchanged.
                        if (!response.equals("")) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // The counters arrive as strings and are stored before the data
                                // array is read, so they are updated even when "data" is absent.
                                page = Integer.parseInt(jsonObject.getString("page"));
                                totalRecords = Integer.parseInt(jsonObject.getString("total_rec"));
                                limit = Integer.parseInt(jsonObject.getString("limit"));
                                if (jsonObject.has("data")) {
                                    JSONArray videoArray = new JSONArray();
                                    if (jsonObject.has("data")) {
                                        videoArray = jsonObject.getJSONArray("data");
                                    }
                                    ArrayList<VideoModel> videoModel = new ArrayList<VideoModel>();
                                    for (int x = 0; x < videoArray.length(); x++) {
                                        VideoModel model = new VideoModel();
                                        JSONObject videoItem = videoArray.getJSONObject(x);
                                        // Each field defaults to an empty string when its key is
                                        // missing, so a partial record still yields a row.
                                        String id = "", name = "", imgurl = "", videourl = "", tag = "", downloads = "", view = "", share = "", status = "", datetime = "";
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

                                        model.setId(id);
                                        model.setName(name);
                                        model.setImgUrl(imgurl);
                                        model.setVideoUrl(videourl);
                                        model.setTag(tag);
                                        model.setDownloads(downloads);
                                        model.setViews(view);
                                        model.setShare(share);
                                        model.setStatus(status);
                                        model.setDatetime(datetime);
                                        videoModel.add(model);
                                    }
                                    // Only the new page is shuffled, so rows already shown keep
                                    // their order.
                                    Collections.shuffle(videoModel);
                                    items.addAll(videoModel);
                                    adapter.notifyDataSetChanged();
                                    // Shows only when the list is still empty after a reply that
                                    // had a data array, that is, when the first page brought no
                                    // results.
                                    if (items.isEmpty()) {
                                        Toast.makeText(SearchViewActivity.this, "No record found modified your search criteria", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (
                                    JSONException e)

                            {
                                // A malformed reply is only printed; rows parsed before the
                                // failure are lost, because they sit in the local list, which is
                                // added to items only after the loop.
                                e.printStackTrace();
                            }
                        }

                    }
                });
            }
        }
    }
}
