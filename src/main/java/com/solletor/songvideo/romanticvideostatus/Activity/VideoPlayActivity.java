/*
 * Plays one video item received in the starting intent, either by streaming its URL or from a
 * local copy under Video/VideoStatus in external storage. The same screen downloads, opens and
 * shares that item, shows a native banner ad, and lists related items from the status API in a
 * two-row horizontal grid. onCreate runs findViews, initPlayer and setupShareButtons in that
 * order, and tapping a related item replaces the video field and calls reloadPlayer, which
 * rebuilds the screen for it. The click handlers and the download listener registered in
 * updateDownloadState share fileName, isDownloaded and shareTarget, so a share that had to wait
 * for a download is finished when that download completes. Orientation is switched from the
 * player's full-screen control, released again by a sensor listener, and the layout is reshaped in
 * onConfigurationChanged.
 */
package com.solletor.songvideo.romanticvideostatus.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.solletor.songvideo.romanticvideostatus.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdManager;
import unnamed.BaseActivity;
import unnamed.BookmarkDbHelper;
import unnamed.ActionBarWrapper;
import unnamed.DownloadCallback;
import unnamed.JsonRequester;
import unnamed.JsonResponseListener;
import unnamed.Group;
import unnamed.MediaScanner;
import unnamed.NetworkHelper;
import unnamed.DownloadPrefs;
import unnamed.RoundedCornersTransformation;
import unnamed.StorageUtils;
import unnamed.StringRequester;
import unnamed.StringResponseListener;
import unnamed.VideoDownloader;
import unnamed.VideoModel;
import unnamed.VideoShareHelper;
import unnamed.VideoScaleType;
import unnamed.OnCompletionListener;
import unnamed.OnErrorListener;
import unnamed.OnPreparedListener;

public class VideoPlayActivity extends BaseActivity implements DownloadCallback {
    /**
     * The item on screen: read from the "array" intent extra in initPlayer and replaced by a
     * related-item tap before reloadPlayer runs. Every URL, file name and status request on this
     * screen is built from it.
     */
    public VideoModel video;
    VideoView videoView;
    ImageView thumbView;
    TextView titleView;
    RelativeLayout downloadLayout;
    LinearLayout progressLayout;
    BookmarkDbHelper bookmarkStore;
    ProgressBar relatedProgressBar;
    private RecyclerView relatedRecyclerView;
    private LinearLayoutManager layoutManager;
    private RelatedVideosAdapter adapter;
    /**
     * The adapter holds this same list object, so the related grid shows whatever
     * loadRelatedVideos last put in it.
     */
    private ArrayList<VideoModel> relatedVideos = new ArrayList<>();
    ImageView whatsappShareButton, downloadCompleteButton, playIcon, downloadButton, cancelDownloadButton;
    NumberProgressBar downloadProgressBar;
    VideoShareHelper shareHelper;
    /**
     * fileName is the local name under Video/VideoStatus that initPlayer and reloadPlayer derive
     * for the current video. shareTarget records which share a tap was waiting on while its
     * download runs; an empty string means none is pending.
     */
    private String fileName = "", shareTarget = "";
    private ImageView shareButton;
    /**
     * Chooses between playing the local file and streaming the URL. toggleDownloadState only ever
     * sets it to true; it goes back to false only in a related-item tap.
     */
    boolean isDownloaded = false;
    private View headerView;
    /**
     * Starts at 0, which is the value of ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE. As a result,
     * the first near-portrait sensor reading moves it to portrait and releases the requested
     * orientation.
     */
    private int orientationState;
    /**
     * Follows the device's turns; one at a time, disabled when the screen is destroyed.
     */
    private OrientationEventListener orientationListener;
    /**
     * The ad object whose load callback fills the banner. onAdLoaded ignores callbacks for any
     * other ad object.
     */
    private NativeBannerAd nativeBannerAd;
    /**
     * Assigned in onCreate after setupNativeAd and before the views are wired. The click handlers
     * read it when a tap happens, not when they are created.
     */
    private SharedPreferences preferences;
    private ImageView whatsappButton, instagramButton, facebookButton, messengerButton, hikeButton;

    /**
     * Treats readings below 45 or above 315 degrees as upright. For example, 20 and 340 count as
     * portrait, and 90 and 270 do not. The sensor's unknown value of -1 is also below 45, so it
     * counts as portrait.
     */
    private boolean isNearPortrait(int rotation) {
        return rotation < 45 || rotation > 315;
    }

    /**
     * Builds the banner ad with the placement id from resources and starts an asynchronous load.
     * The UI is built only when the load callback arrives, and the other callbacks do nothing.
     */
    private void setupNativeAd() {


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
                if (ad.isAdInvalidated()) {
                    return;
                }

                // Skips a callback that belongs to a different or already released ad object, so
                // that only the current ad is drawn.
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }

                // Inflate Native Banner Ad into Container
                RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.native_banner_ad_container);
                LayoutInflater inflater = LayoutInflater.from(VideoPlayActivity.this);
                // The ad view is inflated without being attached, then added once by hand. Each
                // successful load adds another child to the container.
                LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad, adContainer, false);

                adContainer.addView(adView);

                // Add the AdChoices icon
                nativeBannerAd.unregisterView();
                // The view is unregistered before the AdChoices icon is added and the views are
                // registered again below. The icon goes in at index 0 of its container.
                RelativeLayout adChoicesContainer = (RelativeLayout) findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(VideoPlayActivity.this, nativeBannerAd, true);
                adChoicesContainer.addView(adChoicesView, 0);

                // Create native UI using the ad metadata.
                TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
                TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
                TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);

                AdIconView nativeAdIcon = (AdIconView) adView.findViewById(R.id.native_icon_view);
                Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

                // The call-to-action button keeps its space when the ad has no action: it is made
                // invisible rather than gone.
                nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
                nativeAdCallToAction.setVisibility(
                        nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
                nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
                sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

                // Register the Title and CTA button to listen for clicks.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                // Only the title and the button respond to clicks. The icon view is passed
                // separately so that the ad can fill it.
                nativeBannerAd.registerViewForInteraction(adView, nativeAdIcon, clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        });

        // Initiate a request to load an ad.
        nativeBannerAd.loadAd();
    }

    /**
     * Wires the six app share buttons and the overlay share button on the player. It must run
     * after findViews, because a null button throws, and the exception lands in onCreate's catch
     * and stops the remaining wiring. It runs after initPlayer, so its listener on
     * whatsappShareButton replaces the one set there.
     */
    private void setupShareButtons() {
        // Each share handler follows the same sequence: show an ad, check the storage permission,
        // post a share count, call downloadForShare, then share the local file if it exists.
        // Otherwise the handler records shareTarget and starts a download, which the listener from
        // updateDownloadState completes.
        whatsappShareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The ad is requested before the permission check, so it shows even when the tap
                // then only asks for permission.
                AdManager.showAd(VideoPlayActivity.this, preferences);

                // Without the permission, the tap only raises the request with code 3 and ends.
                // onRequestPermissionsResult does not retry, so the user has to tap again after
                // granting.
                if (ContextCompat.checkSelfPermission(VideoPlayActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(VideoPlayActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                } else {

                    shareHelper.downloadForShare(video);
                    postStatusRequest("http://status-api.example/api/api.php?req=sharestatus&id=" + video.getId());

                    if (ContextCompat.checkSelfPermission(VideoPlayActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(VideoPlayActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                    } else {
                        // An existing local copy is shared at once. Otherwise the pending target
                        // is remembered and the download starts; both this path and the share path
                        // use fileName.
                        if (StorageUtils.videoFileExists(fileName)) {
                            shareHelper.shareToWhatsapp(StorageUtils.getVideoFile(fileName));
                        } else {
                            shareTarget = "whatsapp";
                            // Only spaces in the URL are encoded as %20; every other character is
                            // passed through unchanged. The video id lets the download listener
                            // match progress and completion to this item.
                            VideoDownloader.getInstance().startDownload(VideoPlayActivity.this, video.getId(), video.getVideoUrl().replace(" ", "%20"), fileName, video);
                        }
                    }
                }

            }
        });

        // Does the same as the overlay share button above, except that the share count is posted
        // before downloadForShare.
        whatsappButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                AdManager.showAd(VideoPlayActivity.this, preferences);

                if (ContextCompat.checkSelfPermission(VideoPlayActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(VideoPlayActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                } else {

                    postStatusRequest("http://status-api.example/api/api.php?req=sharestatus&id=" + video.getId());
                    shareHelper.downloadForShare(video);

                    if (ContextCompat.checkSelfPermission(VideoPlayActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(VideoPlayActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                    } else {
                        if (StorageUtils.videoFileExists(fileName)) {
                            shareHelper.shareToWhatsapp(StorageUtils.getVideoFile(fileName));
                        } else {
                            shareTarget = "whatsapp";
                            VideoDownloader.getInstance().startDownload(VideoPlayActivity.this, video.getId(), video.getVideoUrl().replace(" ", "%20"), fileName, video);
                        }
                    }
                }

            }
        });

        // From this handler on, the body is wrapped in a catch-all, so any exception during the
        // tap is dropped without a message.
        instagramButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                AdManager.showAd(VideoPlayActivity.this, preferences);

                try {

                    if (ContextCompat.checkSelfPermission(VideoPlayActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(VideoPlayActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                    } else {
                        postStatusRequest("http://status-api.example/api/api.php?req=sharestatus&id=" + video.getId());
                        shareHelper.downloadForShare(video);

                        if (ContextCompat.checkSelfPermission(VideoPlayActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(VideoPlayActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                        } else {
                            if (StorageUtils.videoFileExists(fileName)) {
                                shareHelper.shareToInstagram(StorageUtils.getVideoFile(fileName));
                            } else {
                                shareTarget = "instagram";
                                VideoDownloader.getInstance().startDownload(VideoPlayActivity.this, video.getId(), video.getVideoUrl().replace(" ", "%20"), fileName, video);
                            }
                        }
                    }
                } catch (Exception ignored) {

                }
            }
        });


        facebookButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                AdManager.showAd(VideoPlayActivity.this, preferences);

                try {

                    if (ContextCompat.checkSelfPermission(VideoPlayActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(VideoPlayActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                    } else {
                        postStatusRequest("http://status-api.example/api/api.php?req=sharestatus&id=" + video.getId());
                        shareHelper.downloadForShare(video);

                        if (ContextCompat.checkSelfPermission(VideoPlayActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(VideoPlayActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                        } else {
                            if (StorageUtils.videoFileExists(fileName)) {
                                shareHelper.shareToFacebook(StorageUtils.getVideoFile(fileName));
                            } else {
                                shareTarget = "facebook";
                                VideoDownloader.getInstance().startDownload(VideoPlayActivity.this, video.getId(), video.getVideoUrl().replace(" ", "%20"), fileName, video);
                            }
                        }
                    }
                } catch (Exception ignored) {

                }
            }
        });

        messengerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                AdManager.showAd(VideoPlayActivity.this, preferences);

                try {
                    if (ContextCompat.checkSelfPermission(VideoPlayActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(VideoPlayActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                    } else {
                        postStatusRequest("http://status-api.example/api/api.php?req=sharestatus&id=" + video.getId());
                        shareHelper.downloadForShare(video);

                        if (ContextCompat.checkSelfPermission(VideoPlayActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(VideoPlayActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                        } else {
                            if (StorageUtils.videoFileExists(fileName)) {
                                shareHelper.shareToMessenger(StorageUtils.getVideoFile(fileName));
                            } else {
                                // This spelling must match the string compared in
                                // updateDownloadState's completion handler exactly, or the pending
                                // share is never sent.
                                shareTarget = "messagner";
                                VideoDownloader.getInstance().startDownload(VideoPlayActivity.this, video.getId(), video.getVideoUrl().replace(" ", "%20"), fileName, video);
                            }
                        }
                    }
                } catch (Exception ignored) {

                }

            }
        });


        hikeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                AdManager.showAd(VideoPlayActivity.this, preferences);

                try {
                    if (ContextCompat.checkSelfPermission(VideoPlayActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(VideoPlayActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                    } else {
                        postStatusRequest("http://status-api.example/api/api.php?req=sharestatus&id=" + video.getId());
                        shareHelper.downloadForShare(video);

                        if (ContextCompat.checkSelfPermission(VideoPlayActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(VideoPlayActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                        } else {
                            if (StorageUtils.videoFileExists(fileName)) {
                                shareHelper.shareToHike(StorageUtils.getVideoFile(fileName));
                            } else {
                                shareTarget = "hike";
                                VideoDownloader.getInstance().startDownload(VideoPlayActivity.this, video.getId(), video.getVideoUrl().replace(" ", "%20"), fileName, video);
                            }
                        }
                    }
                } catch (Exception ignored) {

                }

            }
        });

        // The general share button sends the file through shareFile, not through one particular
        // app.
        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                AdManager.showAd(VideoPlayActivity.this, preferences);

                try {
                    if (ContextCompat.checkSelfPermission(VideoPlayActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(VideoPlayActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                    } else {
                        postStatusRequest("http://status-api.example/api/api.php?req=sharestatus&id=" + video.getId());
                        shareHelper.downloadForShare(video);

                        if (ContextCompat.checkSelfPermission(VideoPlayActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(VideoPlayActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                        } else {
                            if (StorageUtils.videoFileExists(fileName)) {
                                shareHelper.shareFile(StorageUtils.getVideoFile(fileName));
                            } else {
                                shareTarget = "share";
                                VideoDownloader.getInstance().startDownload(VideoPlayActivity.this, video.getId(), video.getVideoUrl().replace(" ", "%20"), fileName, video);
                            }
                        }
                    }
                } catch (Exception ignored) {

                }

            }
        });

    }

    /**
     * Looks up every view this screen uses and wires the cancel button. initPlayer and
     * setupShareButtons dereference these fields, so this has to run first.
     */
    private void findViews() {
        relatedRecyclerView = (RecyclerView) findViewById(R.id.recyclerViewRelated);
        progressLayout = (LinearLayout) findViewById(R.id.videolayout_progress);
        downloadLayout = (RelativeLayout) findViewById(R.id.Relativelayout_sharedownload);
        downloadProgressBar = (NumberProgressBar) findViewById(R.id.progressBarDownloadNumber);
        cancelDownloadButton = (ImageView) findViewById(R.id.video_CancelDownload);
        headerView = findViewById(R.id.linearlayout_layoutHeader);
        thumbView = (ImageView) findViewById(R.id.imageView_videoThumb);
        downloadButton = (ImageView) findViewById(R.id.video_download);
        downloadCompleteButton = (ImageView) findViewById(R.id.video_downloadcomplete);
        whatsappShareButton = (ImageView) findViewById(R.id.video_sharewhatsup);
        playIcon = (ImageView) findViewById(R.id.img_videoPlayIcon);
        videoView = (VideoView) findViewById(R.id.videostatus_video_view);
        titleView = (TextView) findViewById(R.id.videoname);
        relatedProgressBar = (ProgressBar) findViewById(R.id.progressBarRelatednew);


        // Cancelling removes whatever part of the file exists and resets the buttons. The active
        // download and its notification are stopped only if a download id is stored for this
        // video.
        cancelDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The path is built the same way as in the play and open handlers: external
                // storage root, then Video/VideoStatus, then fileName.
                File videoFile = new File(Environment.getExternalStorageDirectory(), "Video/VideoStatus/" + fileName);
                if (videoFile != null)
                    if (videoFile.exists()) {
                        videoFile.delete();
                    }

                // The file has just been deleted, so this shows the download button again and
                // hides the completed one.
                toggleDownloadState(downloadButton, downloadCompleteButton);
                int downloadId = DownloadPrefs.getDownloadId(VideoPlayActivity.this, video.getId());
                // A stored id of 0 means there is nothing to cancel, and the layouts are left as
                // they are.
                if (downloadId != 0) {
                    VideoDownloader.getInstance().cancel(downloadId);

                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // The notification id is the video id parsed as an int, so this step expects a
                    // numeric id. A non-numeric id throws here, after the download has already
                    // been cancelled.
                    notificationManager.cancel(Integer.parseInt(video.getId()));

                    // Swapping the layouts back after 200 ms means the swap runs after any
                    // progress updates posted in that window, which would otherwise show the
                    // progress row again.
                    Handler refresh = new Handler();
                    refresh.postDelayed(new Runnable() {
                        public void run() {
                            progressLayout.setVisibility(View.GONE);
                            downloadLayout.setVisibility(View.VISIBLE);
                        }
                    }, 200);

                }
            }
        });


        // The per-app share buttons are looked up here, but setupShareButtons attaches their
        // listeners.
        whatsappButton = (ImageView) findViewById(R.id.imgWhtasandroidAction);
        instagramButton = (ImageView) findViewById(R.id.imgInstragramAction);
        facebookButton = (ImageView) findViewById(R.id.imgFacebookAction);
        messengerButton = (ImageView) findViewById(R.id.imgMessengerAction);


        hikeButton = (ImageView) findViewById(R.id.imgHikeAction);
        shareButton = (ImageView) findViewById(R.id.imgShareAction);

    }

    /**
     * Sets up the screen for the video passed in the intent: it derives fileName, attaches the
     * related grid, styles the status bar, fills the title and thumbnail, requests related items
     * and wires the player, orientation and download controls. Everything is inside one catch-all,
     * so an exception skips the rest of the setup. updateDownloadState still runs after it.
     */
    private void initPlayer() {
        try {
            bookmarkStore = new BookmarkDbHelper(this);
            // A missing extra leaves video null, and the first dereference below then jumps
            // straight to the catch.
            video = (VideoModel) getIntent().getSerializableExtra("array");
            try {
                String urlFileName = getFileName(video.getVideoUrl());
                // The local name is the video name plus the extension taken from the last segment
                // of the URL. Example: name "Rain Song" with URL ".../files/abc.mp4" gives "Rain
                // Song.mp4". A segment with no dot makes substring(-1) throw, and then the name
                // alone is used.
                fileName = toLocalFileName(video.getName() + urlFileName.substring(urlFileName.lastIndexOf(".")));
            } catch (Exception e) {
                fileName = toLocalFileName(video.getName());
            }
            shareHelper = new VideoShareHelper(this);
            // A span count of 2 with horizontal orientation gives two rows that scroll sideways.
            GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false);
            relatedRecyclerView.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(this);
            relatedRecyclerView.setLayoutManager(mLayoutManager);


            adapter = new RelatedVideosAdapter(this, relatedVideos);
            relatedRecyclerView.setAdapter(adapter);
            // The status bar color can only be set from API 21 on. Drawing the bar background and
            // clearing translucency are both required for setStatusBarColor to take effect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();

// clear FLAG_TRANSLUCENT_STATUS flag:
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

// finally change the color
                window.setStatusBarColor(getResources().getColor(R.color.dark));
            }

            // Runs once before the listeners are wired and again at the end, so the buttons
            // reflect whether the file already exists.
            toggleDownloadState(downloadButton, downloadCompleteButton);
            // Removes a fixed set of phrases from the title. The first replacement leaves a space
            // and the others remove the phrase outright, and replace is case-sensitive. For
            // example, "9xvideo App - Rain" becomes " Rain" after the third replacement.
            titleView.setText(video.getName().replace("9xVideo App", " ").replace("9xvideo app", "").replace("9xvideo App -", "").replace("9xvideo App", ""));
            // The spinner is shown only when a network exists. loadRelatedVideos hides it again
            // when a response arrives.
            if (!isNetworkAvailable()) {
                relatedProgressBar.setVisibility(View.GONE);
            } else {
                relatedProgressBar.setVisibility(View.VISIBLE);
            }
            // The related request sends the current item's tag and id. Those values are put into
            // the query as they are, with no encoding.
            loadRelatedVideos("http://status-api.example/api/api.php?req=relatedstatus&tag=" + video.getTag() + "&id=" + video.getId());
            Picasso.with(this).load(video.getImgUrl().replace(" ", "%20")).placeholder(R.drawable.bg_default_album_art_empity).error(R.drawable.bg_default_album_art_empity).into(thumbView);

            // A tap on the play icon resets the player and swaps the thumbnail for the video view.
            // Playback starts only once the source reports it is prepared.
            playIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AdManager.showAd(VideoPlayActivity.this, preferences);
                    // A downloaded item plays from its local file with no view count posted.
                    // Otherwise the URL is streamed and a view is counted first.
                    if (isDownloaded) {
                        if (videoView.isPlaying()) {
                            videoView.pause();
                        }
                        // reset clears the previous source so that setVideoURI can load a new one.
                        // Pausing first stops audio that is already playing.
                        videoView.reset();
                        thumbView.setVisibility(View.GONE);
                        playIcon.setVisibility(View.GONE);
                        videoView.setVisibility(View.VISIBLE);
                        videoView.setVideoURI(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "Video/VideoStatus/" + fileName)));

                        videoView.setMeasureBasedOnAspectRatioEnabled(true);
                        videoView.setScaleType(VideoScaleType.FIT_CENTER);
                        videoView.setOnPreparedListener(new OnPreparedListener() {
                            @Override
                            public void onPrepared() {
                                videoView.start();
                            }
                        });
                    } else {
                        if (videoView.isPlaying()) {
                            videoView.pause();
                        }
                        // The view count is posted before the stream is set up, so it is counted
                        // even if playback then fails.
                        postStatusRequest("http://status-api.example/api/api.php?req=viewstatus&id=" + video.getId());
                        videoView.reset();
                        thumbView.setVisibility(View.GONE);
                        playIcon.setVisibility(View.GONE);
                        videoView.setVisibility(View.VISIBLE);
                        // Streaming uses the raw URL with only its spaces encoded, the same way
                        // the download does.
                        videoView.setVideoURI(Uri.parse(video.getVideoUrl().replace(" ", "%20")));

                        videoView.setMeasureBasedOnAspectRatioEnabled(true);
                        videoView.setScaleType(VideoScaleType.FIT_CENTER);
                        videoView.setOnPreparedListener(new OnPreparedListener() {
                            @Override
                            public void onPrepared() {
                                videoView.start();
                            }
                        });
                    }
                }
            });

            // On a playback error, this shows a message and calls onBackPressed, which may close
            // the screen. It then restores the thumbnail state, and any exception in these steps
            // is swallowed.
            videoView.setOnErrorListener(new OnErrorListener() {
                @Override
                public boolean onError(Exception e) {
                    try {
                        System.out.println("ERROR==" + e.toString());
                        e.printStackTrace();
                        Toast.makeText(VideoPlayActivity.this.getApplicationContext(), "Failed to play video", Toast.LENGTH_SHORT).show();
                        // The thumbnail and play icon are restored after this call. They matter
                        // only if the back press leaves the screen open.
                        onBackPressed();
                        thumbView.setVisibility(View.VISIBLE);
                        playIcon.setVisibility(View.VISIBLE);
                        videoView.setVisibility(View.INVISIBLE);
                    } catch (Exception ignored) {

                    }
                    return false;
                }
            });
            // When playback finishes, the thumbnail and play icon return, so the next tap restarts
            // playback through the click handlers.
            videoView.setOnCompletionListener(new OnCompletionListener() {
                @Override
                public void onCompletion() {
                    thumbView.setVisibility(View.VISIBLE);
                    playIcon.setVisibility(View.VISIBLE);
                    videoView.setVisibility(View.INVISIBLE);
                }
            });


            // The player's full-screen control flips the requested orientation from the current
            // configuration. Undefined or square configurations match neither case and change
            // nothing.
            videoView.getVideoControls().setOnScreenChangeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (getResources().getConfiguration().orientation) {
                        case Configuration.ORIENTATION_LANDSCAPE:
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            break;

                        case Configuration.ORIENTATION_PORTRAIT:
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            break;
                    }
                }
            });

            // The forced orientation is released to the user's setting once the device is
            // physically turned across the 45/315 degree threshold. Tapping the full-screen
            // control locks the screen, and turning the device unlocks it again.
            orientationListener = new OrientationEventListener(getApplicationContext()) {
                @Override
                public void onOrientationChanged(int rotation) {
                    // Only a change of side acts: for example, a reading of 90 while in the
                    // portrait state moves the state to landscape and releases the lock. Further
                    // landscape readings return early and have no effect.
                    if (!isNearPortrait(rotation) && orientationState == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        orientationState = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    } else if (isNearPortrait(rotation) && orientationState == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        orientationState = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    } else
                        return;

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                }
            };

            // The listener is enabled only on devices whose sensors can report orientation. On
            // other devices the lock set by the full-screen control stays until it is tapped
            // again.
            if (orientationListener.canDetectOrientation())
                orientationListener.enable();

            // Tapping the thumbnail does the same as tapping the play icon, except that no ad is
            // requested first.
            findViewById(R.id.imageView_videoThumb).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isDownloaded) {
                        if (videoView.isPlaying()) {
                            videoView.pause();
                        }
                        videoView.reset();
                        thumbView.setVisibility(View.GONE);
                        playIcon.setVisibility(View.GONE);
                        videoView.setVisibility(View.VISIBLE);
                        videoView.setVideoURI(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "Video/VideoStatus/" + fileName)));

                        videoView.setMeasureBasedOnAspectRatioEnabled(true);
                        videoView.setScaleType(VideoScaleType.FIT_CENTER);
                        videoView.setOnPreparedListener(new OnPreparedListener() {
                            @Override
                            public void onPrepared() {
                                videoView.start();
                            }
                        });
                    } else {
                        if (videoView.isPlaying()) {
                            videoView.pause();
                        }
                        postStatusRequest("http://status-api.example/api/api.php?req=viewstatus&id=" + video.getId());
                        videoView.reset();
                        thumbView.setVisibility(View.GONE);
                        playIcon.setVisibility(View.GONE);
                        videoView.setVisibility(View.VISIBLE);
                        videoView.setVideoURI(Uri.parse(video.getVideoUrl().replace(" ", "%20")));

                        videoView.setMeasureBasedOnAspectRatioEnabled(true);
                        videoView.setScaleType(VideoScaleType.FIT_CENTER);
                        videoView.setOnPreparedListener(new OnPreparedListener() {
                            @Override
                            public void onPrepared() {
                                videoView.start();
                            }
                        });
                    }
                }
            });

            // On first creation, setupShareButtons later replaces this listener with its own. This
            // handler differs only in not requesting an ad.
            whatsappShareButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    if (ContextCompat.checkSelfPermission(VideoPlayActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(VideoPlayActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                    } else {

                        shareHelper.downloadForShare(video);
                        postStatusRequest("http://status-api.example/api/api.php?req=sharestatus&id=" + video.getId());

                        if (ContextCompat.checkSelfPermission(VideoPlayActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(VideoPlayActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                        } else {
                            if (StorageUtils.videoFileExists(fileName)) {
                                shareHelper.shareToWhatsapp(StorageUtils.getVideoFile(fileName));
                            } else {
                                shareTarget = "whatsapp";
                                VideoDownloader.getInstance().startDownload(VideoPlayActivity.this, video.getId(), video.getVideoUrl().replace(" ", "%20"), fileName, video);
                            }
                        }
                    }

                }
            });
            // The download count is posted and downloadForShare runs whether or not a download is
            // then started.
            downloadButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    if (ContextCompat.checkSelfPermission(VideoPlayActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(VideoPlayActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                    } else {
                        postStatusRequest("http://status-api.example/api/api.php?req=downlodsstatus&id=" + video.getId());
                        shareHelper.downloadForShare(video);
                        // A download starts only when no local file exists and a network is
                        // available. The progress row replaces the button row straight away,
                        // before any progress callback arrives.
                        if (!StorageUtils.videoFileExists(fileName)) {
                            if (isNetworkAvailable()) {
                                progressLayout.setVisibility(View.VISIBLE);
                                downloadLayout.setVisibility(View.GONE);
                                VideoDownloader.getInstance().startDownload(VideoPlayActivity.this, video.getId(), video.getVideoUrl().replace(" ", "%20"), fileName, video);
                            } else {
                                Toast.makeText(VideoPlayActivity.this, "No Network Present", Toast.LENGTH_LONG).show();
                            }
                        }
                        // This message appears on every tap that has the permission, including
                        // when the file already exists or the network is missing.
                        Toast.makeText(VideoPlayActivity.this, "Download Process", Toast.LENGTH_SHORT).show();
                    }
                }
            });


            // Opens the downloaded file in another app. Any failure other than having no app to
            // handle it, such as a path outside the provider's configured paths, is dropped
            // without a message.
            downloadCompleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    try {

                        Intent intent = new Intent();
                        // The app's own FileProvider serves the file under the name it was saved
                        // as. A file outside its configured paths makes getUriForFile throw, and the
                        // outer catch drops the tap. The read grant lets the chosen player open the
                        // content URI.
                        Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", new File(Environment.getExternalStorageDirectory(), "Video/VideoStatus/" + fileName));
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // The type is always video/mp4, whatever extension fileName carries.
                        intent.setDataAndType(uri, "video/mp4");
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(VideoPlayActivity.this, "No any suitable app found to play video", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ignored) {

                    }
                }
            });

            // Runs again after wiring, so the final button state reflects the file as it is at
            // this point.
            toggleDownloadState(downloadButton, downloadCompleteButton);
        } catch (Exception ignored) {

        }

        // Placed outside the try, so the download listener is registered even when the setup above
        // failed partway.
        updateDownloadState();
    }

    /**
     * Rebuilds the screen for the video a related-item tap has just stored, with the same steps as
     * initPlayer apart from reading the intent. Every listener set here replaces the previous
     * item's listener. The adapter is recreated on the same list, and loadRelatedVideos then
     * replaces that list's contents.
     */
    private void reloadPlayer() {
        try {
            bookmarkStore = new BookmarkDbHelper(this);

            try {
                String urlFileName = getFileName(video.getVideoUrl());
                fileName = toLocalFileName(video.getName() + urlFileName.substring(urlFileName.lastIndexOf(".")));
            } catch (Exception e) {
                fileName = toLocalFileName(video.getName());
            }
            shareHelper = new VideoShareHelper(this);
            GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false);
            relatedRecyclerView.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(this);
            relatedRecyclerView.setLayoutManager(mLayoutManager);


            adapter = new RelatedVideosAdapter(this, relatedVideos);
            relatedRecyclerView.setAdapter(adapter);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();

// clear FLAG_TRANSLUCENT_STATUS flag:
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

// finally change the color
                window.setStatusBarColor(getResources().getColor(R.color.dark));
            }

            toggleDownloadState(downloadButton, downloadCompleteButton);
            titleView.setText(video.getName().replace("9xVideo App", " ").replace("9xvideo app", "").replace("9xvideo App -", "").replace("9xvideo App", ""));
            if (!isNetworkAvailable()) {
                relatedProgressBar.setVisibility(View.GONE);
            } else {
                relatedProgressBar.setVisibility(View.VISIBLE);
            }
            loadRelatedVideos("http://status-api.example/api/api.php?req=relatedstatus&tag=" + video.getTag() + "&id=" + video.getId());
            Picasso.with(this).load(video.getImgUrl().replace(" ", "%20")).placeholder(R.drawable.bg_default_album_art_empity).error(R.drawable.bg_default_album_art_empity).into(thumbView);

            playIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AdManager.showAd(VideoPlayActivity.this, preferences);

                    if (isDownloaded) {
                        if (videoView.isPlaying()) {
                            videoView.pause();
                        }
                        videoView.reset();
                        thumbView.setVisibility(View.GONE);
                        playIcon.setVisibility(View.GONE);
                        videoView.setVisibility(View.VISIBLE);
                        videoView.setVideoURI(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "Video/VideoStatus/" + fileName)));

                        videoView.setMeasureBasedOnAspectRatioEnabled(true);
                        videoView.setScaleType(VideoScaleType.FIT_CENTER);
                        videoView.setOnPreparedListener(new OnPreparedListener() {
                            @Override
                            public void onPrepared() {
                                videoView.start();
                            }
                        });
                    } else {
                        if (videoView.isPlaying()) {
                            videoView.pause();
                        }
                        postStatusRequest("http://status-api.example/api/api.php?req=viewstatus&id=" + video.getId());
                        videoView.reset();
                        thumbView.setVisibility(View.GONE);
                        playIcon.setVisibility(View.GONE);
                        videoView.setVisibility(View.VISIBLE);
                        videoView.setVideoURI(Uri.parse(video.getVideoUrl().replace(" ", "%20")));

                        videoView.setMeasureBasedOnAspectRatioEnabled(true);
                        videoView.setScaleType(VideoScaleType.FIT_CENTER);
                        videoView.setOnPreparedListener(new OnPreparedListener() {
                            @Override
                            public void onPrepared() {
                                videoView.start();
                            }
                        });
                    }
                }
            });

            videoView.setOnErrorListener(new OnErrorListener() {
                @Override
                public boolean onError(Exception e) {
                    try {
                        e.printStackTrace();
                        Toast.makeText(VideoPlayActivity.this.getApplicationContext(), "Failed to play video", Toast.LENGTH_SHORT).show();
                        onBackPressed();
                        thumbView.setVisibility(View.VISIBLE);
                        playIcon.setVisibility(View.VISIBLE);
                        videoView.setVisibility(View.INVISIBLE);
                    } catch (Exception ignored) {

                    }
                    return false;
                }
            });
            videoView.setOnCompletionListener(new OnCompletionListener() {
                @Override
                public void onCompletion() {
                    thumbView.setVisibility(View.VISIBLE);
                    playIcon.setVisibility(View.VISIBLE);
                    videoView.setVisibility(View.INVISIBLE);
                }
            });

            videoView.getVideoControls().setOnScreenChangeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (getResources().getConfiguration().orientation) {
                        case Configuration.ORIENTATION_LANDSCAPE:
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            break;

                        case Configuration.ORIENTATION_PORTRAIT:
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            break;
                    }
                }
            });

            // The listener of the video shown before is replaced, not added to.
            if (orientationListener != null) {
                orientationListener.disable();
            }
            orientationListener = new OrientationEventListener(getApplicationContext()) {
                @Override
                public void onOrientationChanged(int rotation) {
                    if (!isNearPortrait(rotation) && orientationState == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        orientationState = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    } else if (isNearPortrait(rotation) && orientationState == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        orientationState = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    } else
                        return;

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                }
            };

            if (orientationListener.canDetectOrientation())
                orientationListener.enable();

            findViewById(R.id.imageView_videoThumb).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AdManager.showAd(VideoPlayActivity.this, preferences);

                    if (isDownloaded) {
                        if (videoView.isPlaying()) {
                            videoView.pause();
                        }
                        videoView.reset();
                        thumbView.setVisibility(View.GONE);
                        playIcon.setVisibility(View.GONE);
                        videoView.setVisibility(View.VISIBLE);
                        videoView.setVideoURI(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "Video/VideoStatus/" + fileName)));

                        videoView.setMeasureBasedOnAspectRatioEnabled(true);
                        videoView.setScaleType(VideoScaleType.FIT_CENTER);
                        videoView.setOnPreparedListener(new OnPreparedListener() {
                            @Override
                            public void onPrepared() {
                                videoView.start();
                            }
                        });
                    } else {
                        if (videoView.isPlaying()) {
                            videoView.pause();
                        }
                        postStatusRequest("http://status-api.example/api/api.php?req=viewstatus&id=" + video.getId());
                        videoView.reset();
                        thumbView.setVisibility(View.GONE);
                        playIcon.setVisibility(View.GONE);
                        videoView.setVisibility(View.VISIBLE);
                        videoView.setVideoURI(Uri.parse(video.getVideoUrl().replace(" ", "%20")));

                        videoView.setMeasureBasedOnAspectRatioEnabled(true);
                        videoView.setScaleType(VideoScaleType.FIT_CENTER);
                        videoView.setOnPreparedListener(new OnPreparedListener() {
                            @Override
                            public void onPrepared() {
                                videoView.start();
                            }
                        });
                    }
                }
            });

            // After a reload, this listener replaces the one from setupShareButtons, and it
            // requests an ad before the permission check.
            whatsappShareButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AdManager.showAd(VideoPlayActivity.this, preferences);

                    if (ContextCompat.checkSelfPermission(VideoPlayActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(VideoPlayActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                    } else {

                        shareHelper.downloadForShare(video);
                        postStatusRequest("http://status-api.example/api/api.php?req=sharestatus&id=" + video.getId());

                        if (ContextCompat.checkSelfPermission(VideoPlayActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(VideoPlayActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                        } else {
                            if (StorageUtils.videoFileExists(fileName)) {
                                shareHelper.shareToWhatsapp(StorageUtils.getVideoFile(fileName));
                            } else {
                                shareTarget = "whatsapp";
                                VideoDownloader.getInstance().startDownload(VideoPlayActivity.this, video.getId(), video.getVideoUrl().replace(" ", "%20"), fileName, video);
                            }
                        }
                    }

                }
            });
            downloadButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AdManager.showAd(VideoPlayActivity.this, preferences);

                    if (ContextCompat.checkSelfPermission(VideoPlayActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(VideoPlayActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                    } else {
                        postStatusRequest("http://status-api.example/api/api.php?req=downlodsstatus&id=" + video.getId());
                        shareHelper.downloadForShare(video);
                        if (!StorageUtils.videoFileExists(fileName)) {
                            if (isNetworkAvailable()) {
                                progressLayout.setVisibility(View.VISIBLE);
                                downloadLayout.setVisibility(View.GONE);
                                VideoDownloader.getInstance().startDownload(VideoPlayActivity.this, video.getId(), video.getVideoUrl().replace(" ", "%20"), fileName, video);
                            } else {
                                Toast.makeText(VideoPlayActivity.this, "No Network Present", Toast.LENGTH_LONG).show();
                            }
                        }
                        Toast.makeText(VideoPlayActivity.this, "Download Process", Toast.LENGTH_SHORT).show();
                    }
                }
            });


            downloadCompleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    try {

                        Intent intent = new Intent();
                        Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", new File(Environment.getExternalStorageDirectory(), "Video/VideoStatus/" + fileName));
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(uri, "video/mp4");
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(VideoPlayActivity.this, "No any suitable app found to play video", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ignored) {

                    }
                }
            });

            // Re-evaluated last, so the button row and isDownloaded match the new item's file.
            toggleDownloadState(downloadButton, downloadCompleteButton);

        } catch (Exception ignored) {

        }
        // Registers the download listener again, so its completion handler reads the new fileName.
        updateDownloadState();
    }

    /**
     * Replaces both slash kinds so that a name cannot create subfolders. For example, "A/B\C.mp4"
     * becomes "A_B_C.mp4". A null name throws.
     */
    private static String toLocalFileName(String name) {
        return name.replace('/', '_').replace('\\', '_');
    }

    /**
     * Reports true whenever an active network exists, without checking whether it is connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    /**
     * Returns the part of the URL after its last slash. For example, ".../v/abc.mp4" gives
     * "abc.mp4", and a URL with no slash is returned whole. A null URL throws from the length
     * check.
     */
    String getFileName(String url) {
        String name = "";
        // URLs of four characters or fewer give "", and toggleDownloadState treats that as having
        // no file name.
        if (url.length() > 4) {
            try {
                name = url.substring(url.lastIndexOf('/') + 1);
            } catch (Exception e) {
            }
        }
        return name;
    }

    /**
     * The DownloadCallback methods are left empty. Progress and completion for this screen come
     * from the listener registered in updateDownloadState.
     */
    @Override
    public void onProgress(int id, long passedBytes, long totalBytes, int progress) {

    }

    @Override
    public void onError(int id, int errorCode, String errorMessage) {

    }

    /**
     * Shows either the download button or the completed button depending on whether fileName
     * exists locally. When it does, the method also sets isDownloaded and saves the item through
     * bookmarkStore. Exceptions, such as a null video, are swallowed and leave the buttons
     * unchanged.
     */
    void toggleDownloadState(ImageView videoDownload, ImageView videoDownloadComplete) {
        try {
            String name = getFileName(video.getVideoUrl());
            // The URL's last segment only gates the check: an empty result leaves the buttons
            // untouched. The existence test itself uses fileName.
            if (!name.equals("")) {
                if (StorageUtils.videoFileExists(fileName)) {
                    videoDownloadComplete.setVisibility(View.VISIBLE);
                    videoDownload.setVisibility(View.INVISIBLE);
                    isDownloaded = true;
                    // Runs on every call that finds the file, so the same item can be passed to
                    // addBookmark several times.
                    bookmarkStore.addBookmark(video);
                } else {
                    videoDownloadComplete.setVisibility(View.INVISIBLE);
                    videoDownload.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ignored) {

        }

    }

    @Override
    public void onComplete(int downloadId) {

    }

    /**
     * Fetches related items asynchronously and, when a response arrives, replaces the grid's
     * contents with the parsed list in shuffled order. Nothing happens when NetworkHelper reports
     * no network.
     */
    public void loadRelatedVideos(String requestUrl) {
        try {
            if (requestUrl != "") {
                NetworkHelper.getInstance().logDebug("Restorent", requestUrl);
                // The spinner is shown only if both availability checks pass. The response handler
                // hides it whatever the response contains.
                if (NetworkHelper.getInstance().isNetworkAvailable(this)) {
                    if (isNetworkAvailable())
                        relatedProgressBar.setVisibility(View.VISIBLE);
                    StringRequester.getInstance().fetchString(requestUrl, new StringResponseListener() {

                        @Override
                        public void onResponse(int statusCode, Group[] headers, String response) {

                            // Hidden before parsing, so a malformed or empty response still stops
                            // the spinner.
                            relatedProgressBar.setVisibility(View.GONE);
                            NetworkHelper.getInstance().logDebug("Res ", response);
                            if (!response.equals("")) {

                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    {
                                        // A response without a "data" array leaves the current
                                        // list and grid unchanged.
                                        if (jsonObject.has("data")) {
                                            JSONArray dataArray = new JSONArray();
                                            if (jsonObject.has("data")) {
                                                dataArray = jsonObject.getJSONArray("data");
                                                ArrayList<VideoModel> list = new ArrayList<>();
                                                for (int i = 0; i < dataArray.length(); i++) {
                                                    VideoModel model = new VideoModel();
                                                    JSONObject videoItem = dataArray.getJSONObject(i);
                                                    // Every field defaults to "" when its key is
                                                    // missing. getString converts numeric JSON values to
                                                    // text, so an id of 42 is stored as "42".
                                                    String id = "", name = "", imgUrl = "", videoUrl = "", tag = "", downloads = "", view = "", share = "", status = "", datetime = "";
                                                    {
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
                                                        model.setImgUrl(imgUrl);
                                                        model.setVideoUrl(videoUrl);
                                                        model.setTag(tag);
                                                        model.setDownloads(downloads);
                                                        model.setViews(view);
                                                        model.setShare(share);
                                                        model.setStatus(status);
                                                        model.setDatetime(datetime);
                                                        // A new non-null model is added for each array
                                                        // entry, so this list never produces the adapter's
                                                        // loading rows.
                                                        list.add(model);
                                                    }
                                                }
                                                // The adapter holds this same list object, so
                                                // replacing its contents and then notifying is
                                                // enough to refresh it. Each reload shows only the
                                                // new video's results, shuffled.
                                                relatedVideos.clear();
                                                relatedVideos.addAll(list);
                                                Collections.shuffle(relatedVideos);
                                                adapter.notifyDataSetChanged();
                                                // The message appears when this response has no
                                                // related videos.
                                                if (relatedVideos.isEmpty()) {
                                                    relatedProgressBar.setVisibility(View.GONE);
                                                    Toast.makeText(VideoPlayActivity.this, "No any related videos", Toast.LENGTH_SHORT).show();

                                                }
                                            }
                                        }
                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });

                }
            }
        } catch (Exception ignored) {

        }

    }

    /**
     * Sends a counter request and discards its result. It is used for the view, share and download
     * counts, and it does nothing when NetworkHelper reports no network.
     */
    public void postStatusRequest(String requestUrl) {
        try {
            if (requestUrl != "") {
                NetworkHelper.getInstance().logDebug("REGISTER", requestUrl);
                if (NetworkHelper.getInstance().isNetworkAvailable(this)) {
                    JsonRequester.getInstance().fetchJson(requestUrl, new JsonResponseListener() {

                        @Override
                        public void onResponse(int statusCode, Group[] headers, JSONObject response) {

                            NetworkHelper.getInstance().logDebug("Res ", "Data" + response.toString());
                            if (response.toString() != "") {

                                try {

                                    // The value is read but not used. A response without this key
                                    // only prints the JSONException.
                                    response.getString("sucess");

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });

                }
            }
        } catch (Exception ignored) {

        }


    }

    /**
     * Switches between a framed portrait layout and a full-screen landscape player whenever this
     * callback receives a new orientation. The header's layout params are changed in place.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("myOri", "" + newConfig.orientation);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Show the system bars
            getActionBarWrapper().show();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerView.getLayoutParams();
            // Portrait gives the header a height derived from the screen width. For example, a
            // width of 1080 px gives (int)(1080 / 1.78) = 606 px.
            params.height = (int) (displaymetrics.widthPixels / 1.78);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            getActionBarWrapper().hide();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerView.getLayoutParams();
            // In landscape, the header fills the screen, and the action bar and status bar are
            // hidden.
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    /**
     * Builds the screen: the layout, toolbar and ad come first, then view lookup, player setup and
     * share wiring, in that order. An exception in the last three is only printed, leaving the
     * screen partly wired.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_play_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolbar(toolbar);
        // The ad load starts before the rest of setup and does not depend on it. The banner is
        // filled in when the ad arrives.
        setupNativeAd();
        // The private, activity-scoped preference file. It is passed to every AdManager.showAd
        // call on this screen.
        preferences = getPreferences(MODE_PRIVATE);
        try {
            ActionBarWrapper actionbar = getActionBarWrapper();
            actionbar.setTitle("");
            actionbar.setHomeButtonEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            // The order matters: initPlayer needs the views, and setupShareButtons overrides the
            // initial share-button listener that initPlayer set.
            findViews();
            initPlayer();
            setupShareButtons();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        // Turns off the sensor listener, because its callbacks would otherwise keep calling
        // setRequestedOrientation on this activity after it is gone.
        super.onDestroy();
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    /**
     * Every storage request on this screen uses code 3. A grant does nothing further, and a denial
     * or an empty result only shows a message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 3: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    Toast.makeText(VideoPlayActivity.this, "We Need Permission to this action", Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    /**
     * Registers the download listener again each time the screen returns to the front, so the
     * shared downloader reports to this screen's callbacks.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateDownloadState();
    }

    /**
     * Registers callbacks on the VideoDownloader singleton. Progress moves the progress bar, and
     * completion rescans the media store, refreshes the buttons and sends any pending share. Both
     * filter by the current video's id, so events for other items do not touch the UI.
     */
    void updateDownloadState() {
        VideoDownloader.getInstance().setListener(new VideoDownloader.DownloadListener() {
            @Override
            public void onDownloadComplete(String id, String path) {
                // The file is built from the current fileName before the id check, so a completion
                // for any item triggers a scan of the current item's path.
                File videoFile = new File(Environment.getExternalStorageDirectory().getPath() + "/Video/VideoStatus/" + fileName);
                new MediaScanner(VideoPlayActivity.this, videoFile);
                MediaScannerConnection.scanFile(VideoPlayActivity.this, new String[]{videoFile.toString()}, null, null);
                // Events for other videos only trigger the scan above. The buttons and any pending
                // share are left alone.
                if (id.equals(video.getId())) {
                    toggleDownloadState(downloadButton, downloadCompleteButton);
                    progressLayout.setVisibility(View.GONE);
                    downloadLayout.setVisibility(View.VISIBLE);
                    // A share tap that had to download first left its app in shareTarget. That
                    // share is completed here once the file exists, and only once.
                    if (videoFile.exists()) {
                        if (shareTarget.equals("whatsapp")) {
                            shareHelper.shareToWhatsapp(videoFile);
                        } else if (shareTarget.equals("instagram")) {
                            shareHelper.shareToInstagram(videoFile);
                        } else if (shareTarget.equals("facebook")) {
                            shareHelper.shareToFacebook(videoFile);
                        } else if (shareTarget.equals("messagner")) {
                            shareHelper.shareToMessenger(videoFile);
                        } else if (shareTarget.equals("hike")) {
                            shareHelper.shareToHike(videoFile);
                        } else if (shareTarget.equals("share")) {
                            shareHelper.shareFile(videoFile);
                        }
                        shareTarget = "";
                    }
                }
            }

            @Override
            public void onDownloadProgress(String id, String path, int progress) {
                // Each progress event also forces the progress row back into view. This applies to
                // downloads started from share taps as well, not only from the download button.
                if (id.equals(video.getId())) {
                    progressLayout.setVisibility(View.VISIBLE);
                    downloadLayout.setVisibility(View.GONE);
                    // progress is treated as a percentage from 0 to 100. For example, 37 fills the
                    // bar to 37 of 100.
                    downloadProgressBar.setMax(100);
                    downloadProgressBar.setProgress(progress);
                }
            }
        });
    }

    /**
     * Shows related items in the grid, and uses a loading row for any null entry. Its list is the
     * activity's relatedVideos, and tapping an item either opens an external link or loads that
     * item into the player.
     */
    public class RelatedVideosAdapter extends RecyclerView.Adapter {
        Activity activity;
        private ArrayList<VideoModel> items;
        /**
         * These values are what getItemViewType returns: 1 for a real item and 0 for a null
         * placeholder.
         */
        private final int itemViewType = 1;
        private final int loadingViewType = 0;

        public RelatedVideosAdapter(Context context, ArrayList<VideoModel> items) {
            activity = ((Activity) context);
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            return createHolder(parent, viewType);
        }

        /**
         * Inflates a loading row or an item row according to the view type. An unrecognised type
         * returns null.
         */
        public BaseViewHolder createHolder(final ViewGroup parent, final int viewType) {
            switch (viewType) {
                case loadingViewType: {
                    return new LoadingViewHolder(LayoutInflater.from(activity).inflate(R.layout.loding_progress2, parent, false));
                }

                case itemViewType:
                    return new VideoViewHolder(LayoutInflater.from(activity).inflate(R.layout.releted_video_item, parent, false));
            }
            return null;
        }

        /**
         * Unlike the activity's version, this has no length check. A URL with no slash is returned
         * whole, and a null URL gives "".
         */
        String getFileName(String url) {
            String name = "";
            try {
                name = url.substring(url.lastIndexOf('/') + 1);
            } catch (Exception e) {
            }
            return name;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((BaseViewHolder) holder, position);
        }

        /**
         * Loading rows need no binding. Item rows get their title, thumbnail and click handler,
         * and the handler captures the bound position.
         */
        public void bindViewHolder(final BaseViewHolder holder, final int position) {
            int viewType = holder.getItemViewType();

            switch (viewType) {
                case loadingViewType: {
                    break;
                }
                case itemViewType:
                    final VideoModel model = items.get(position);
                    final VideoViewHolder videoHolder = (VideoViewHolder) holder;
                    videoHolder.titleView.setText(model.getName().replace("9xVideo App", " ").replace("9xvideo app", "").replace("9xvideo App -", "").replace("9xvideo App", ""));
                    // The thumbnail is drawn with rounded corners, using the arguments 15 and 5.
                    RoundedCornersTransformation transformation = new RoundedCornersTransformation(15, 5);
                    final String imageUrl = model.getImgUrl().replace(" ", "%20");
                    // Loads the 200x200 thumbnail that sits beside the full image on the server
                    Picasso.with(activity).load(getBaseUrl(imageUrl) + "200x200_" + getFileName(imageUrl)).placeholder(R.drawable.bg_default_album_art_empity).error(R.drawable.bg_default_album_art_empity).transform(transformation).into(videoHolder.thumbView);
                    // The ad is requested and the current playback paused before either branch
                    // runs.
                    videoHolder.clickLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AdManager.showAd(VideoPlayActivity.this, preferences);
                            videoView.pause();
                            // Items with status "3" are treated as links: their tag is opened as a
                            // URI in another app and a download count is posted for them. They are
                            // not played here.
                            if (model.getStatus().equals("3")) {
                                postStatusRequest("http://status-api.example/api/api.php?req=downlodsstatus&id=" + model.getId());
                                String url = model.getTag();
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(url));
                                activity.startActivity(i);
                                activity.overridePendingTransition(-300, -300);
                            } else {
                                // The item at the captured position becomes the current video.
                                // Every handler on the screen reads the field, so it must be set
                                // before reloadPlayer.
                                video = items.get(position);
                                // The starting value of isDownloaded comes from whether a file
                                // named after the item exists. toggleDownloadState inside
                                // reloadPlayer can then raise it if the derived fileName exists.
                                if (StorageUtils.videoFileExists(video.getName())) {
                                    isDownloaded = true;
                                } else {
                                    isDownloaded = false;
                                }

                                thumbView.setVisibility(View.VISIBLE);
                                playIcon.setVisibility(View.VISIBLE);
                                videoView.setVisibility(View.GONE);
                                // The thumbnail state is restored first, so the new item starts
                                // out unplayed, and reloadPlayer then rebuilds everything for it.
                                reloadPlayer();
                            }
                        }
                    });
                    break;
            }

        }

        /**
         * Returns everything up to and including the last slash. For example, ".../img/a.jpg"
         * gives ".../img/", and a string with no slash gives "".
         */
        String getBaseUrl(String url) {
            String name = "";
            try {
                name = url.substring(0, url.lastIndexOf('/') + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return name;
        }


        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * A null entry selects the loading row, and any other entry selects the item row.
         */
        @Override
        public int getItemViewType(int position) {
            if (items.get(position) != null) {
                return itemViewType;
            } else
                return loadingViewType;
        }

        public class BaseViewHolder extends RecyclerView.ViewHolder {

            public BaseViewHolder(View itemView) {
                super(itemView);
            }
        }

        public class VideoViewHolder extends BaseViewHolder {
            public TextView titleView;
            ImageView thumbView;
            LinearLayout clickLayout;

            public VideoViewHolder(View v) {
                super(v);

                titleView = (TextView) v.findViewById(R.id.video_txtVideoName);
                thumbView = (ImageView) v.findViewById(R.id.video_ThumbVideo);
                clickLayout = (LinearLayout) v.findViewById(R.id.linearlayout_ItemClicked);
            }
        }

        public class LoadingViewHolder extends BaseViewHolder {
            public ProgressBar progressBar;

            public LoadingViewHolder(View itemView) {
                super(itemView);
                progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            }
        }
    }
}
