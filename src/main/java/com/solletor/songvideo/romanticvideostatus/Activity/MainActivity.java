/*
 * Runs the app's main screen: a four-page swipe pager kept in step with a four-item bottom
 * navigation bar, a native banner ad, and an options menu with search and a store rating link.
 * onCreate gives the pager an adapter over four fragment fields. It then wires two listeners, so a
 * tab tap moves the pager and a swipe selects the matching tab. Each page selection also calls
 * AdManager.showAd with this activity's preferences. The currentPage field, set on page selection,
 * lets onResume refresh the download list when that page was last shown. A submitted search query
 * goes to SearchViewActivity in intent extras.
 */
package com.solletor.songvideo.romanticvideostatus.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.solletor.songvideo.romanticvideostatus.R;
import com.solletor.songvideo.romanticvideostatus.Utility.OnClearFromRecentService;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdManager;
import unnamed.BaseActivity;
import unnamed.CategoryFragment;
import unnamed.DownloadFragment;
import unnamed.LatestFragment;
import unnamed.PopularFragment;
import unnamed.TabViewPager;

public class MainActivity extends BaseActivity {
    private static String logTag = "AlbumsAct";
    /**
     * Assigned in onCreate; since these are static, each new instance of the activity overwrites
     * them with its own views.
     */
    public static AHBottomNavigation bottomNavigation;
    public static TabViewPager tabViewPager;
    /**
     * Page fragments returned by TabPagerAdapter.getItem for positions 0 to 3; onCreate creates a
     * new set each time it runs.
     */
    LatestFragment latestFragment;
    CategoryFragment categoryFragment;
    PopularFragment popularFragment;
    DownloadFragment downloadFragment;
    SearchView searchView;
    private ViewPager viewPager;
    private SharedPreferences preferences;
    /**
     * Index of the last selected page, starting at the first; onResume reads it to decide whether
     * to refresh downloads.
     */
    private int currentPage = 0;

    /**
     * The ad currently being loaded; onAdLoaded compares the callback's ad against this field to
     * ignore results from any other ad object.
     */
    private NativeBannerAd bannerAd;

    /**
     * Creates a native banner ad from the placement ID in string resources, attaches a listener
     * and starts an asynchronous load; only onAdLoaded acts, passing the ad to inflateAd.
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
                // An ad the SDK reports as invalidated is dropped before any view is built for it.
                if (ad.isAdInvalidated()) {
                    return;
                }
                // Returns if the field was cleared or now points at a different ad from the one
                // that finished loading.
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
     * Builds the ad view from the native_banner_ad layout, puts it in the container, fills the
     * text fields from the ad, and registers the title and call-to-action button for clicks.
     */
    private void inflateAd(NativeBannerAd nativeBannerAd) {
        RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.native_banner_ad_container);
        LinearLayout adView = (LinearLayout) LayoutInflater.from(MainActivity.this)
                .inflate(R.layout.native_banner_ad, adContainer, false);
        // Inflated with attachToRoot false, so the returned view is the LinearLayout itself; it
        // then has to be added to the container by hand.
        adContainer.addView(adView);
        // Clears any earlier view registration on this ad before the new views are registered at
        // the end of the method.
        nativeBannerAd.unregisterView();

        // Add the AdChoices icon
        ((RelativeLayout) findViewById(R.id.ad_choices_container))
                .addView(new AdChoicesView(MainActivity.this, nativeBannerAd, true), 0);

        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = (AdIconView) adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // With no call to action the button is made INVISIBLE, not GONE, so it still takes up its
        // space in the layout.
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
        setContentView(R.layout.activity_main);
        // Cancels downloads and clears notifications when the task is removed from recents.
        startService(new Intent(this, OnClearFromRecentService.class));
        // getPreferences returns a file private to this activity; the same object goes to
        // AdManager.showAd on page changes and search.
        preferences = getPreferences(MODE_PRIVATE);
        setToolbar((Toolbar) findViewById(R.id.toolbar));
        getActionBarWrapper().setTitle(R.string.app_name);
        getActionBarWrapper().setHomeButtonEnabled(true);
        loadNativeBannerAd();
        viewPager = (ViewPager) findViewById(R.id.pager);
        // The layout must declare the pager as a TabViewPager, or this cast throws
        // ClassCastException.
        tabViewPager = (TabViewPager) viewPager;
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        viewPager.setCurrentItem(0);
        // A limit of 4 with only 4 pages keeps every fragment alive off screen, so switching pages
        // never recreates their views.
        viewPager.setOffscreenPageLimit(4);

        bottomNavigation = (AHBottomNavigation) findViewById(R.id.bottom_navigation);
        bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);

        // Create items
        AHBottomNavigationItem latestItem = new AHBottomNavigationItem(R.string.latest, R.mipmap.ic_latest_tab, R.color.tab);
        AHBottomNavigationItem categoryItem = new AHBottomNavigationItem(R.string.category, R.mipmap.ic_category, R.color.tab);
        AHBottomNavigationItem popularItem = new AHBottomNavigationItem(R.string.popular, R.mipmap.ic_popular, R.color.tab);
        AHBottomNavigationItem downloadItem = new AHBottomNavigationItem(R.string.download, R.mipmap.ic_download_tab, R.color.tab);


        // Add items
        bottomNavigation.addItem(latestItem);
        // Items are added in the adapter's position order, because both listeners use the tab
        // index and the page index interchangeably.
        bottomNavigation.addItem(categoryItem);
        bottomNavigation.addItem(popularItem);
        bottomNavigation.addItem(downloadItem);


        // Set background color
        bottomNavigation.setDefaultBackgroundColor(Color.parseColor("#FEFEFE"));

        // Lets the bar slide away with scrolling; onPageSelected calls restoreBottomNavigation so
        // it comes back on every page change.
        bottomNavigation.setBehaviorTranslationEnabled(true);

        // When a restored fragment already exists for a page, the adapter does not call getItem
        // for that page, so these new instances may never be shown.
        latestFragment = new LatestFragment();
        popularFragment = new PopularFragment();
        downloadFragment = new DownloadFragment();
        categoryFragment = new CategoryFragment();
        // After a recreation the pager shows the fragment the manager restored, so that one is
        // refreshed.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // If the manager holds more than one DownloadFragment, the last one in its list is
            // kept.
            if (fragment instanceof DownloadFragment) {
                downloadFragment = (DownloadFragment) fragment;
            }
        }


        // Set listeners
        bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {
                // When the page actually changes, this fires onPageSelected below, which updates
                // the bar and shows the ad; every branch returns true to accept the selection.
                viewPager.setCurrentItem(position);
                if (position == 0) {
                    return true;
                } else if (position == 1) {
                    return true;
                } else if (position == 2) {
                    return true;
                } else if (position == 3) {
                    return true;
                }
                return true;
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Runs on each page change, whether it came from a swipe or a tab tap.
                AdManager.showAd(MainActivity.this, preferences);
                currentPage = position;
                // This can call onTabSelected back, which asks the pager for the page it already
                // shows; ViewPager ignores such a request, so the two listeners do not loop.
                bottomNavigation.setCurrentItem(position);
                bottomNavigation.restoreBottomNavigation(true);
                if (position == 0) {
                } else if (position == 1) {
                } else if (position == 2) {
                } else if (position == 3) {
                    // Reloads the download list each time page 3 becomes the selected page.
                    downloadFragment.refreshVideos();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is acted on at key down and goes straight to onBackPressed; every other key returns
        // false without calling the superclass handler.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                super.onBackPressed();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handle item selection
        final int id = item.getItemId();

        // The query listener is attached to the search action view each time the menu item is
        // selected, and each selection also calls AdManager.showAd.
        if (id == R.id.menu_search) {
            AdManager.showAd(MainActivity.this, preferences);
            searchView = (SearchView) item.getActionView();
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // setIconified(true) collapses the view, so a repeated submit while it is
                    // iconified skips the block and starts no second activity.
                    if (!searchView.isIconified()) {
                        searchView.setIconified(true);
                        Intent searchResult = new Intent(MainActivity.this, SearchViewActivity.class);
                        // SearchViewActivity reads "searchtext" for both its title and the search
                        // tag.
                        searchResult.putExtra("searchtext", query);
                        searchResult.putExtra("mode", "search");
                        startActivity(searchResult);
                    }
                    item.collapseActionView();
                    // Returning false leaves the SearchView to run its default submit handling as
                    // well.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    return false;
                }
            });
        } else if (id == R.id.action_rate_app) {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            // The market URI points at this app's store page by package name.
            intent.setData(Uri.parse("market://details?id=" + getPackageName()));
            startActivity(intent);
        }
        // Handled items are also passed to the superclass, so the value returned always comes from
        // there.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page 3 is the download page; it is refreshed on resume only if it was the last page
        // selected.
        if (currentPage == 3) {
            downloadFragment.refreshVideos();
        }
    }

    /**
     * Maps positions 0 to 3 onto the four fragment fields, in the same order as the navigation
     * items. getCount fixes the page count at 4, so the pager never reaches the null default
     * branch.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return latestFragment;
                case 1:
                    return categoryFragment;
                case 2:
                    return popularFragment;
                case 3:
                    return downloadFragment;
                default:
                    return null;

            }
        }
    }
}
