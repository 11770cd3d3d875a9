/*
 * Holds a Gson-parsed reply of the feed endpoint: a msgcode, a message and a list of posts.
 * Callers read msgcode first; 1 carries the list, while 99 and 100 are handled by the callers and
 * use message. DashboardList holds one post. It is Serializable so a list of posts can be put in
 * an Intent extra, and its count setters let the like, comment, download and visit counts change
 * on the object in place.
 */
package model.mainmodel;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the status feed (post/getspecificdashboarddata): msgcode 1 with the page's posts, 0
 * when there are no more.
 */
@Keep public class DashBoardTxtPojo {

    /**
     * Boxed, so a reply without msgcode leaves it null rather than 0.
     */
    @Expose @SerializedName("msgcode")
    private Integer msgcode;

    @Expose @SerializedName("message")
    private String message;

    /**
     * Stays null when the reply has no dashboard_list key, which is why callers check the list for
     * null before reading it.
     */
    @Expose @SerializedName("dashboard_list")
    private List<DashboardList> dashboardList = null;


    /**
     * Callers compare the result with int literals, which unboxes it, so a null msgcode throws a
     * NullPointerException at that point.
     */
    public Integer getMsgcode() {
        return msgcode;
    }

    public String getMessage() {
        return message;
    }

    public List<DashboardList> getDashboardList() {
        return dashboardList;
    }

    /**
     * One post. post_type_id 3 is a video at url, 4 an image and 5 a gif at image. Serializable,
     * because the list travels to the player in an Intent extra.
     */
    @Keep public static class DashboardList implements Serializable {

        /**
         * Every field is a String, Integer or Long, all Serializable types, so a post can be
         * serialized as a whole; as boxed values, a field missing from the JSON stays null.
         */
        @Expose @SerializedName("module_data_id")
        private Integer moduleDataId;

        @Expose @SerializedName("cat_id")
        private Integer catId;

        @Expose @SerializedName("user_id")
        private String userId;

        /**
         * Decides which of url or image holds the post's media, as the class comment lists.
         */
        @Expose @SerializedName("post_type_id")
        private Integer postTypeId;

        @Expose @SerializedName("title")
        private String title;

        @Expose @SerializedName("sub_title")
        private String subTitle;

        @Expose @SerializedName("hashtag")
        private String hashtag;

        @Expose @SerializedName("lng_code")
        private String lngCode;

        @Expose @SerializedName("description")
        private String description;

        @Expose @SerializedName("text_one")
        private String textOne;

        @Expose @SerializedName("text_two")
        private String textTwo;

        @Expose @SerializedName("image")
        private String image;

        @Expose @SerializedName("thumb")
        private String thumb;

        @Expose @SerializedName("url")
        private String url;

        /**
         * Long rather than Integer, so the time is kept in 64 bits.
         */
        @Expose @SerializedName("unix_time")
        private Long unixTime;

        @Expose @SerializedName("updated_unix_time")
        private Long updatedUnixTime;

        @Expose @SerializedName("comment_count")
        private Integer commentCount;

        @Expose @SerializedName("like_count")
        private Integer likeCount;

        @Expose @SerializedName("download_count")
        private Integer downloadCount;

        @Expose @SerializedName("visit_count")
        private Integer visitCount;

        @Expose @SerializedName("is_you_liked")
        private Integer isYouLiked;

        @Expose @SerializedName("is_you_commented")
        private Integer isYouCommented;

        @Expose @SerializedName("is_you_followed")
        private Integer isYouFollowed;

        @Expose @SerializedName("user_profile")
        private String userProfile;

        @Expose @SerializedName("user_name")
        private String userName;

        @Expose @SerializedName("share_url")
        private String shareUrl;

        @Expose @SerializedName("is_verified")
        private Integer isVerified;


        /**
         * Takes primitives, so a post built here has no null counts or ids, unlike one Gson parses
         * with fields missing.
         */
        public DashboardList(int moduleDataId, int catId, String userId, int postTypeId, String title,
                             String subTitle, String hashtag, String lngCode, String description,
                             String textOne, String textTwo, String image, String thumb, String url,
                             long unixTime, long updatedUnixTime, int commentCount, int likeCount,
                             int downloadCount, int visitCount, int isYouLiked, int isYouCommented,
                             int isYouFollowed, String userProfile, String userName, String shareUrl,
                             int isVerified) {
            this.moduleDataId = moduleDataId;
            this.catId = catId;
            this.userId = userId;
            this.postTypeId = postTypeId;
            this.title = title;
            this.subTitle = subTitle;
            this.hashtag = hashtag;
            this.lngCode = lngCode;
            this.description = description;
            this.textOne = textOne;
            this.textTwo = textTwo;
            this.image = image;
            this.thumb = thumb;
            this.url = url;
            this.unixTime = unixTime;
            this.updatedUnixTime = updatedUnixTime;
            this.commentCount = commentCount;
            this.likeCount = likeCount;
            this.downloadCount = downloadCount;
            this.visitCount = visitCount;
            this.isYouLiked = isYouLiked;
            this.isYouCommented = isYouCommented;
            this.isYouFollowed = isYouFollowed;
            this.userProfile = userProfile;
            this.userName = userName;
            this.shareUrl = shareUrl;
            this.isVerified = isVerified;
        }

        public Integer getModuleDataId() {
            return moduleDataId;
        }

        public String getUserId() {
            return userId;
        }

        public Integer getPostTypeId() {
            return postTypeId;
        }

        public String getTitle() {
            return title;
        }

        public String getTextOne() {
            return textOne;
        }

        public String getImage() {
            return image;
        }

        public String getUrl() {
            return url;
        }

        public Integer getCommentCount() {
            return commentCount;
        }

        /**
         * The count setters change the post object itself, so every list that holds the same
         * object sees the new value.
         */
        public void setCommentCount(Integer commentCount) {
            this.commentCount = commentCount;
        }

        public Integer getLikeCount() {
            return likeCount;
        }

        public void setLikeCount(Integer likeCount) {
            this.likeCount = likeCount;
        }

        public Integer getDownloadCount() {
            return downloadCount;
        }

        public void setDownloadCount(Integer downloadCount) {
            this.downloadCount = downloadCount;
        }

        public Integer getVisitCount() {
            return visitCount;
        }

        public void setVisitCount(Integer visitCount) {
            this.visitCount = visitCount;
        }

        public Integer getIsYouLiked() {
            return isYouLiked;
        }

        public void setIsYouLiked(Integer isYouLiked) {
            this.isYouLiked = isYouLiked;
        }

        public void setIsYouCommented(Integer isYouCommented) {
            this.isYouCommented = isYouCommented;
        }

        public String getUserName() {
            return userName;
        }

    }

}
