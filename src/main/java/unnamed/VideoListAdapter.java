/*
 * Shows a list of VideoModel items as rows with a title and thumbnail, and draws null entries as
 * loading rows. Tapping a row calls AdManager.showAd first. When the item's status is "3", it
 * reports the item's id through requestDownload and opens the item's tag as a link with
 * ACTION_VIEW. Otherwise it starts VideoPlayActivity with the item and its position. The list is
 * held by reference, so its owner adds or removes entries and then notifies the adapter.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solletor.songvideo.romanticvideostatus.Activity.VideoPlayActivity;
import com.solletor.songvideo.romanticvideostatus.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.BaseViewHolder> {

    private Context context;
    /**
     * This is the caller's own list, so entries the owner adds, including null loading rows,
     * appear after a notify.
     */
    private ArrayList<VideoModel> videos;
    SharedPreferences prefs;


    public VideoListAdapter(Context context, ArrayList<VideoModel> videos, SharedPreferences prefs) {
        this.context = context;
        this.videos = videos;
        this.prefs = prefs;
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View convertView) {
            super(convertView);
        }
    }

    public class VideoViewHolder extends BaseViewHolder {

        public TextView title;
        ImageView thumbnail;
        LinearLayout layoutItem;

        public VideoViewHolder(View convertView) {
            super(convertView);
            this.title = (TextView) convertView.findViewById(R.id.txtVideoTitle);
            this.thumbnail = (ImageView) convertView.findViewById(R.id.imgThumbVideo);
            this.layoutItem = (LinearLayout) convertView.findViewById(R.id.layoutItemClicked);
        }
    }

    public class ProgressViewHolder extends BaseViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(com.facebook.ads.R.id.progressBar);
        }
    }

    // 1 = video item, 0 = loading row (null entry)
    @Override
    public int getItemViewType(int position) {
        return videos.get(position) != null ? 1 : 0;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = null;
        switch (viewType) {
            case 0:
                viewHolder = new ProgressViewHolder(LayoutInflater.from(context).inflate(R.layout.loding_progress, parent, false));
                break;
            case 1:
                viewHolder = new VideoViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_video, parent, false));
                break;
        }
        return viewHolder;
    }

    /**
     * Keeps everything up to and including the last '/', and returns "" when the string has no
     * '/'.
     */
    String getBaseUrl(String imageUrl) {
        String baseUrl;
        try {
            baseUrl = imageUrl.substring(0, imageUrl.lastIndexOf('/') + 1);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return baseUrl;
    }

    /**
     * Returns the text after the last '/', or the whole string when it has no '/'.
     */
    String getFileName(String imageUrl) {
        String fileName;
        try {
            fileName = imageUrl.substring(imageUrl.lastIndexOf('/') + 1);
        } catch (Exception e) {
            return "";
        }
        return fileName;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {

        switch (holder.getItemViewType()) {
            case 1:
                final VideoModel video = videos.get(position);
                VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
                // The replacements run in order, each on the result of the one before. The first
                // phrase is replaced by a space and the rest by nothing, so a name ending in the
                // first phrase keeps some trailing spaces.
                videoViewHolder.title.setText(video.getName().replace("9xVideo App", " ").replace("9xvideo app","").replace("9xvideo App -","").replace("9xvideo App",""));
                String imgurl = video.getImgUrl();
                imgurl = imgurl.replace(" ", "%20");
                // The thumbnail URL is the base up to the last '/', then "200x200_", then the file
                // name, with spaces encoded first. For example, "img/a b.jpg" becomes
                // "img/200x200_a%20b.jpg".
                Picasso.with(context)
                        .load(getBaseUrl(imgurl) + "200x200_" + getFileName(imgurl))
                        .placeholder(R.drawable.bg_default_album_art_empity)
                        .error(R.drawable.bg_default_album_art_empity)
                        .into(videoViewHolder.thumbnail);
                Log.d("imgurlimgurl", getBaseUrl(imgurl) + "200x200_" + getFileName(imgurl));
                videoViewHolder.layoutItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AdManager.showAd(context, prefs);
                        // For status "3", the report is sent without waiting, and the link opens
                        // straight away whatever the reply.
                        if (video.getStatus().equals("3")) {
                            requestDownload("http://api.example/api/api.php?req=downlodsstatus&id="+video.getId());
                            String videoLink = video.getTag();
                            Intent linkIntent = new Intent(Intent.ACTION_VIEW);
                            linkIntent.setData(Uri.parse(videoLink));
                            context.startActivity(linkIntent);
                        } else {
                            Intent intent = new Intent(context, VideoPlayActivity.class);
                            // position is the value captured when the row was last bound.
                            intent.putExtra("array", videos.get(position));
                            intent.putExtra("position", position);
                            context.startActivity(intent);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Sends the request through JsonRequester only when a network is available. The reply is
     * logged and its "sucess" field is read into a local variable, and no adapter state changes as
     * a result.
     */
    public void requestDownload(final String requestUrl) {

        if (requestUrl != "") {
            NetworkHelper.getInstance().logDebug("REGISTER", requestUrl);

            if (NetworkHelper.getInstance().isNetworkAvailable(context)) {
                JsonRequester.getInstance().fetchJson(requestUrl,
                        new JsonResponseListener() {

                            @Override
                            public void onResponse(int statusCode, Group[] headers, JSONObject jsonData) {

                                NetworkHelper.getInstance().logDebug("Res ", "Data" + jsonData.toString());

                                if (jsonData.toString() != "") {
                                    String status = "";

                                    try {
                                        status = jsonData.getString("sucess");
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

    @Override
    public int getItemCount() {
        // The count includes null loading rows, which getItemViewType maps to type 0.
        return videos.size();
    }

}
