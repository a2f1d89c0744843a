/*
 * Lists the bookmarked videos from BookmarkDbHelper in a vertical list and lets the user play or
 * delete each one. refreshVideos reloads the shared videos list from the store and shows or hides
 * the empty-state layout. The inner DownloadAdapter reads that same list and loads a "200x200_"
 * thumbnail URL built from each image URL. Tapping a row opens VideoPlayActivity. A confirmed
 * delete removes the bookmark, the list entry and a matching file under external storage.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solletor.songvideo.romanticvideostatus.Activity.VideoPlayActivity;
import com.solletor.songvideo.romanticvideostatus.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class DownloadFragment extends Fragment {

    private DownloadAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * DownloadAdapter shares this single list. refreshVideos changes it in place, so the adapter's
     * reference stays valid.
     */
    private ArrayList<VideoModel> videos = new ArrayList<>();
    BookmarkDbHelper videoStore;

    RelativeLayout emptyLayout;

    /**
     * Does nothing until onCreateView has created the adapter. It also relies on videoStore and
     * emptyLayout, which are set before the adapter.
     */
    public void refreshVideos(){

        if (videos != null && adapter != null){
            videos.clear();
            videos.addAll(videoStore.getBookmarks(getActivity()));
            adapter.notifyDataSetChanged();
            if (videos.isEmpty()) {
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_download, container, false);

        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.relNoFavouriteRecode);

        videoStore = new BookmarkDbHelper(getActivity());

        recyclerView = (RecyclerView) rootView.findViewById(R.id.download_recycler_view);
        recyclerView.setHasFixedSize(false);


        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new DownloadAdapter(getActivity(), videos);
        recyclerView.setAdapter(adapter);
        // The adapter must already exist or refreshVideos would skip the reload. The next line
        // sets the same visibility again for the same list.
        refreshVideos();
        emptyLayout.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.BaseViewHolder> {

        /**
         * These are the view type values. Any position that holds null maps to typeProgress.
         */
        private final int typeVideo = 1;
        private final int typeProgress = 0;
        private Context context;
        private ArrayList<VideoModel> videos;
        VideoShareHelper shareHelper;

        public DownloadAdapter(Context context, ArrayList<VideoModel> videos) {
            this.context = context;
            this.videos = videos;
            this.shareHelper = new VideoShareHelper(context);
        }

        public class BaseViewHolder extends RecyclerView.ViewHolder {

            public BaseViewHolder(final View convertView) {
                super(convertView);
            }
        }

        public class DownloadViewHolder extends BaseViewHolder {
            public TextView title;
            ImageView thumbnail;
            ImageView deleteButton;
            LinearLayout layoutItem;

            public DownloadViewHolder(View convertView) {
                super(convertView);
                this.title = (TextView) convertView.findViewById(R.id.txtVideoTitle);
                this.thumbnail = (ImageView) convertView.findViewById(R.id.imgThumbVideo);
                this.deleteButton = (ImageView) convertView.findViewById(R.id.imgDeleteVideo);
                this.layoutItem = (LinearLayout) convertView.findViewById(R.id.layoutItemClicked);
                this.deleteButton.setVisibility(View.VISIBLE);
            }
        }

        public class ProgressViewHolder extends BaseViewHolder {
            public ProgressBar progressBar;

            public ProgressViewHolder(View v) {
                super(v);
                progressBar = (ProgressBar) v.findViewById(com.facebook.ads.R.id.progressBar);
            }
        }

        @Override
        public int getItemViewType(int position) {
            return videos.get(position) != null ? typeVideo : typeProgress;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            BaseViewHolder viewHolder = null;
            // getItemViewType only returns these two values, so one of these cases always sets
            // viewHolder.
            switch (type) {
                case typeProgress:
                    viewHolder = new ProgressViewHolder(LayoutInflater.from(context).inflate(R.layout.loding_progress, parent, false));
                    break;
                case typeVideo:
                    viewHolder = new DownloadViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_video1, parent, false));
                    break;
            }
            return viewHolder;
        }

        /**
         * Returns the text after the last '/', or the whole string when it has no '/' (lastIndexOf
         * gives -1, plus 1 is 0). Strings of four characters or fewer return "". For example,
         * "clips/a.mp4" gives "a.mp4".
         */
        String getFileName(String imageUrl) {
            String fileName;
            if (imageUrl.length() > 4) {
                try {
                    fileName = imageUrl.substring(imageUrl.lastIndexOf('/') + 1);
                } catch (Exception e) {
                    return "";
                }
                return fileName;
            } else {
                return "";
            }
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, final int position) {

            // Only video rows are bound. Progress rows carry no data to show.
            switch (holder.getItemViewType()) {
                case typeVideo:
                    final VideoModel video = videos.get(position);
                    DownloadViewHolder videoViewHolder = (DownloadViewHolder) holder;
                    videoViewHolder.title.setText(video.getName());
                    String imgurl = video.getImgUrl();
                    // Spaces are encoded before the thumbnail URL is built. The URL is the base up
                    // to the last '/', then "200x200_", then the file name. For example, "img/a
                    // b.jpg" becomes "img/200x200_a%20b.jpg".
                    imgurl = imgurl.replace(" ", "%20");
                    Picasso.with(context)
                            .load(getBaseUrl(imgurl) + "200x200_" + getFileNameFromUrl(imgurl))
                            .placeholder(R.drawable.bg_default_album_art_empity)
                            .error(R.drawable.bg_default_album_art_empity)
                            .into(videoViewHolder.thumbnail);
                    Log.d("imgurlimgurl",  "" + imgurl);
                    videoViewHolder.layoutItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, VideoPlayActivity.class);
                            // position is the value captured at bind time. This putExtra call
                            // compiles only because VideoModel is Serializable or Parcelable.
                            intent.putExtra("array", videos.get(position));
                            intent.putExtra("position", position);
                            context.startActivity(intent);
                        }
                    });

                    videoViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle("Confirm Delete...");
                            builder.setMessage("Are you sure you want delete this?");
                            builder.setIcon(R.mipmap.ic_delete);
                            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    // The item is read before it is removed so its id, name and
                                    // video URL are still available for deleting the file.
                                    VideoModel item = videos.get(position);

                                    videoStore.removeBookmark(item.getId());
                                    videos.remove(position);
                                    adapter.notifyDataSetChanged();
                                    notifyItemRemoved(position);

                                    String videoFileName = getFileName(item.getVideoUrl());

                                    String fileName = "";

                                    try {
                                        videoFileName = getFileName(item.getVideoUrl());
                                        // The file on disk is named with the video's name plus the
                                        // extension from the URL's file name. For example, name
                                        // "Song" and a URL ending "clip.mp4" give "Song.mp4". When
                                        // the URL's file name has no '.', substring throws and
                                        // fileName stays "".
                                        fileName= item.getName() + videoFileName.substring(videoFileName.lastIndexOf("."));
                                    }
                                    catch (Exception e){
                                    }

                                    // The file is looked for only in Video/VideoStatus under the
                                    // external storage root. If no file exists there, it is
                                    // skipped without error.
                                    File videoFile = new File(Environment.getExternalStorageDirectory(), "Video/VideoStatus/" + fileName);
                                    if ((videoFile != null) && (videoFile.exists())) {
                                        videoFile.delete();
                                    }
                                    // The empty-state layout is updated here because the delete
                                    // runs outside refreshVideos.
                                    emptyLayout.setVisibility(videos.size() == 0 ? View.VISIBLE : View.GONE);
                                    notifyDataSetChanged();
                                }
                            });
                            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    // The NO button only dismisses the dialog and changes nothing.
                                    dialog.cancel();
                                }
                            });
                            builder.show();
                        }
                    });
                    break;
            }
        }

        /**
         * Unlike getFileName, this has no length check, so "abc" returns "abc".
         */
        String getFileNameFromUrl(String imageUrl) {
            String fileName;
            try {
                fileName = imageUrl.substring(imageUrl.lastIndexOf('/') + 1);
            } catch (Exception e) {
                return "";
            }
            return fileName;
        }

        /**
         * Keeps everything up to and including the last '/'. When there is no '/' it returns "",
         * so the thumbnail URL becomes just "200x200_" plus the name.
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

        @Override
        public int getItemCount() {
            // The count includes any null progress rows.
            return videos.size();
        }
    }
}
