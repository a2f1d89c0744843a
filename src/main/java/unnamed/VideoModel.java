/*
 * Serializable record of one video entry with ten string fields, filled through its setters from
 * the JSON entries parsed by the list fragments and read back through matching getters.
 */
package unnamed;

import java.io.Serializable;

public class VideoModel implements Serializable {

    /**
     * Each field starts as "", so a getter returns null only if a setter was handed null.
     */
    private String id = "";
    private String name = "";
    private String imgUrl = "";
    private String videoUrl = "";
    private String tag = "";
    /**
     * Downloads, views and share are kept as text exactly as the feed sent them; parse them before
     * doing arithmetic.
     */
    private String downloads = "";
    /**
     * Filled from the JSON key view, singular, while the field and its accessors are plural.
     */
    private String views = "";
    private String share = "";
    private String status = "";
    private String datetime = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getDownloads() {
        return downloads;
    }

    public void setDownloads(String downloads) {
        this.downloads = downloads;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    /**
     * Labels follow the JSON keys, e.g. imgurl and view, rather than the Java field names, so
     * output can be compared with the raw feed.
     */
    @Override
    public String toString() {
        return "AllVIdeoModel{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", imgurl='" + imgUrl + '\'' +
                ", videourl='" + videoUrl + '\'' +
                ", tag='" + tag + '\'' +
                ", downloads='" + downloads + '\'' +
                ", view='" + views + '\'' +
                ", share='" + share + '\'' +
                ", status='" + status + '\'' +
                ", datetime='" + datetime + '\'' +
                '}';
    }
}
