/*
 * Stores bookmarked videos in one SQLite table and checks them against downloaded files on
 * external storage when reading them back. addBookmark writes one row per VideoModel, and
 * removeBookmark deletes rows by id. getBookmarks reads every row and rebuilds a model from it. It
 * keeps a row only when the matching file under Video/VideoStatus exists, and deletes the row
 * otherwise, so the table shrinks to videos still on disk. onCreate builds the schema; on a
 * version change the table is dropped and recreated, and every bookmark is lost.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

public class BookmarkDbHelper extends SQLiteOpenHelper {

    public BookmarkDbHelper(Context context) {
        // Database version 8; a higher version number makes the platform call onUpgrade, which
        // discards the table.
        super(context, "AcmeVideoStatus", null, 8);
    }

    /**
     * Synchronized on this helper, so two callers cannot run the read-and-prune pass at the same
     * time. Returns the bookmarks whose files are present, in cursor order; an empty table gives
     * an empty list.
     */
    public synchronized ArrayList<VideoModel> getBookmarks(Context context) {
        ArrayList<VideoModel> bookmark = new ArrayList<>();
        Cursor cursor = getWritableDatabase().rawQuery("SELECT  * FROM bookmark", null);
        if (cursor.moveToFirst()) {
            do {
                VideoModel video = new VideoModel();
                video.setId(cursor.getString(cursor.getColumnIndex("id")));
                video.setName(cursor.getString(cursor.getColumnIndex("name")));
                video.setImgUrl(cursor.getString(cursor.getColumnIndex("imgurl")));
                video.setVideoUrl(cursor.getString(cursor.getColumnIndex("videourl")));
                video.setTag(cursor.getString(cursor.getColumnIndex("tag")));
                video.setDownloads(cursor.getString(cursor.getColumnIndex("downloads")));
                video.setViews(cursor.getString(cursor.getColumnIndex("view")));
                video.setShare(cursor.getString(cursor.getColumnIndex("share")));
                video.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                video.setDatetime(cursor.getString(cursor.getColumnIndex("datetime")));
                // Only the extension of this last URL segment is used. For example, URL
                // .../clip.mp4 with name Sunset is checked as Video/VideoStatus/Sunset.mp4.
                String videoName = getFileName(video.getVideoUrl());
                // Keep only bookmarks whose downloaded video still exists; drop the others. A
                // file name without a dot gives no extension, as the player saves it.
                File videoFile = new File(Environment.getExternalStorageDirectory(), "Video/VideoStatus/" + video.getName() + (videoName.lastIndexOf(".") < 0 ? "" : videoName.substring(videoName.lastIndexOf("."))));
                if (videoFile.exists()) {
                    bookmark.add(video);
                    // Scanning the path lets the platform media index pick up the file.
                    MediaScannerConnection.scanFile(context, new String[]{videoFile.getPath()}, null, null);
                } else {
                    // Deleting the row by id means later calls no longer return this bookmark.
                    removeBookmark(video.getId());
                    MediaScannerConnection.scanFile(context, new String[]{videoFile.getPath()}, null, null);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        return bookmark;
    }

    /**
     * Inserts one row with is_fav fixed to "1.0". id is the INTEGER PRIMARY KEY, so inserting an
     * id that is already stored hits a constraint; SQLiteDatabase.insert then returns -1 instead
     * of throwing, and the duplicate is not added.
     */
    public void addBookmark(VideoModel video) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", video.getId());
        values.put("name", video.getName());
        values.put("imgurl", video.getImgUrl());
        values.put("videourl", video.getVideoUrl());
        values.put("tag", video.getTag());
        values.put("downloads", video.getDownloads());
        values.put("view", video.getViews());
        values.put("share", video.getShare());
        values.put("status", video.getStatus());
        values.put("datetime", video.getDatetime());
        values.put("is_fav", "1.0");
        database.insert("bookmark", null, values);
        // The next getWritableDatabase call reopens the closed database.
        database.close();
    }

    /**
     * Deletes every row whose id matches; an unknown id deletes nothing.
     */
    public void removeBookmark(String id) {
        this.getWritableDatabase().delete("bookmark", "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Returns the text after the last slash, or an empty string when the link has 4 or fewer
     * characters. A link with no slash comes back whole, because lastIndexOf gives -1 and
     * substring(0) is the full string. A null link throws at length(), outside the try.
     */
    String getFileName(String extraLink) {
        String res = "";
        if (extraLink.length() > 4) {
            try {
                res = extraLink.substring(extraLink.lastIndexOf('/') + 1);
            } catch (Exception e) {
                res = "";
            }
        }
        return res;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Every column except id is TEXT, so counts such as downloads and view are stored and
        // returned as strings.
        database.execSQL("CREATE TABLE bookmark(id INTEGER PRIMARY KEY,name TEXT,imgurl TEXT,videourl TEXT,tag TEXT,downloads TEXT,view TEXT,share TEXT,status TEXT,datetime TEXT,is_fav TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        database.execSQL("DROP TABLE IF EXISTS bookmark");
        onCreate(database);
    }
}
