/*
 * Models a comment list response for Gson: a status code, a message and a list of comment entries,
 * each with ids, text, two timestamps, the author's name and image, and a sent flag. Both classes
 * expose only getters and setters, and the entry also has a full constructor so code can build one
 * without JSON. Keep asks the build shrinker to retain both classes for Gson's reflection.
 */
package model.extra;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep class VidCommenUsersPojo {

    @Expose @SerializedName("msgcode")
    private Integer msgcode;
    @Expose @SerializedName("message")
    private String message;
    /**
     * Null when the key is missing; the getter returns this same list, so edits made through it
     * change this object.
     */
    @Expose @SerializedName("user_list_comments")
    private List<UserListComment> userListComments = null;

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

    public List<UserListComment> getUserListComments() {
        return userListComments;
    }

    public void setUserListComments(List<UserListComment> userListComments) {
        this.userListComments = userListComments;
    }

   /**
    * A static nested class, so an entry needs no enclosing VidCommenUsersPojo and can be created
    * on its own.
    */
   @Keep static class UserListComment {

        @Expose @SerializedName("commentId")
        private Integer commentId;
        @Expose @SerializedName("user_id")
        private String userId;
        @Expose @SerializedName("text")
        private String text;
        /**
         * Timestamps are primitive longs, so a missing or null key leaves 0 instead of null; this
         * class does not fix their unit.
         */
        @Expose @SerializedName("created_unix_date")
        private long createdUnixDate;
        @Expose @SerializedName("updated_unix_date")
        private long updatedUnixDate;
        @Expose @SerializedName("user_name")
        private String userName;
        @Expose @SerializedName("user_profile_img")
        private String userProfileImg;
        /**
         * A boxed Boolean, unlike the timestamps, so it can be null; unboxing a null value in a
         * condition throws NullPointerException.
         */
        @Expose @SerializedName("is_sended")
        private Boolean isSended;

        /**
         * Sets all eight fields in one call, in the same order as they are declared, so arguments
         * of the same type must not be swapped.
         */
        public UserListComment(Integer commentId, String userId, String text, long createdUnixDate, long updatedUnixDate, String userName, String userProfileImg, Boolean isSended) {
            this.commentId = commentId;
            this.userId = userId;
            this.text = text;
            this.createdUnixDate = createdUnixDate;
            this.updatedUnixDate = updatedUnixDate;
            this.userName = userName;
            this.userProfileImg = userProfileImg;
            this.isSended = isSended;
        }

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

        public Boolean getIsSended() {
            return isSended;
        }

        public void setIsSended(Boolean isSended) {
            this.isSended = isSended;
        }

    }
}
