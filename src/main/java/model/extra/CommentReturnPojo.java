/*
 * Gson data holder for a comment response: a status code, a message, an integer flag and a list of
 * SingleComment entries, each describing one comment with its author's name, picture and location.
 * Gson fills the fields by the JSON keys in @SerializedName, and callers read them through the
 * getters. The class does no checking or conversion of its own. Keys missing from the JSON leave
 * object fields null and the two long timestamps at 0.
 */
package model.extra;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
class CommentReturnPojo {

    @SerializedName("msgcode")
    @Expose
    private Integer msgcode;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Integer rather than int or boolean, so an absent key (null) can be told apart from 0.
     */
    @SerializedName("is_you_commented")
    @Expose
    private Integer isYouCommented;
    /**
     * Null when the key is absent, so callers must check it before iterating.
     */
    @SerializedName("single_comment")
    @Expose
    private List<SingleComment> singleComment = null;

    public Integer getMsgcode() {
        return msgcode;
    }

    public void setMsgcode(Integer msgcode) {
        this.msgcode = msgcode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getIsYouCommented() {
        return isYouCommented;
    }

    public void setIsYouCommented(Integer isYouCommented) {
        this.isYouCommented = isYouCommented;
    }

    public List<SingleComment> getSingleComment() {
        return singleComment;
    }

    public void setSingleComment(List<SingleComment> singleComment) {
        this.singleComment = singleComment;
    }

    /**
     * Static nested class, so an entry needs no enclosing CommentReturnPojo instance.
     */
    @Keep
    static class SingleComment {

        @SerializedName("commentId")
        @Expose
        private Integer commentId;

        /**
         * A string, while commentId is an Integer, so the two ids are compared in different ways.
         */
        @SerializedName("user_id")
        @Expose
        private String userId;
        @SerializedName("text")
        @Expose
        private String text;
        @SerializedName("image")
        @Expose
        private String image;
        /**
         * Primitive long, so a missing key leaves 0 rather than null. This class does not fix the
         * unit of the value.
         */
        @SerializedName("created_unix_date")
        @Expose
        private long createdUnixDate;
        /**
         * Same handling as createdUnixDate: 0 when the key is absent.
         */
        @SerializedName("updated_unix_date")
        @Expose
        private long updatedUnixDate;
        @SerializedName("user_name")
        @Expose
        private String userName;
        @SerializedName("user_profile_img")
        @Expose
        private String userProfileImg;
        @SerializedName("user_city")
        @Expose
        private String userCity;
        @SerializedName("user_state")
        @Expose
        private String userState;
        @SerializedName("address")
        @Expose
        private String address;
        /**
         * Boxed Boolean, so it is null rather than false when the key is absent.
         */
        @SerializedName("is_sended")
        @Expose
        private Boolean isSended;

        public Integer getCommentId() {
            return commentId;
        }

        public void setCommentId(Integer commentId) {
            this.commentId = commentId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public long getCreatedUnixDate() {
            return createdUnixDate;
        }

        public void setCreatedUnixDate(long createdUnixDate) {
            this.createdUnixDate = createdUnixDate;
        }

        public long getUpdatedUnixDate() {
            return updatedUnixDate;
        }

        public void setUpdatedUnixDate(long updatedUnixDate) {
            this.updatedUnixDate = updatedUnixDate;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserProfileImg() {
            return userProfileImg;
        }

        public void setUserProfileImg(String userProfileImg) {
            this.userProfileImg = userProfileImg;
        }

        public String getUserCity() {
            return userCity;
        }

        public void setUserCity(String userCity) {
            this.userCity = userCity;
        }

        public String getUserState() {
            return userState;
        }

        public void setUserState(String userState) {
            this.userState = userState;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public Boolean getIsSended() {
            return isSended;
        }

        public void setIsSended(Boolean isSended) {
            this.isSended = isSended;
        }

    }
}
