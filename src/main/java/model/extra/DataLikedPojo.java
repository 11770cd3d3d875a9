/*
 * Gson data holder for a list of users who liked something: a status code, a message and
 * UserListLike entries. Each entry carries a user id, a unique name, a display name, a profile
 * image and a creation timestamp. Gson writes the fields by their @SerializedName keys, and the
 * getters and setters only pass values through.
 */
package model.extra;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
class DataLikedPojo {

    @SerializedName("msgcode")
    @Expose
    private Integer msgcode;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Null, not empty, when the key is missing from the JSON, so callers must check it before
     * iterating.
     */
    @SerializedName("user_list_likes")
    @Expose
    private List<UserListLike> userListLikes = null;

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

    public List<UserListLike> getUserListLikes() {
        return userListLikes;
    }

    public void setUserListLikes(List<UserListLike> userListLikes) {
        this.userListLikes = userListLikes;
    }

    /**
     * Static nested class, so each entry stands alone without a reference to the outer response.
     */
    @Keep
    static class UserListLike {

        @SerializedName("user_id")
        @Expose
        private String userId;
        /**
         * The field keeps the underscore key name, and its accessors take their names from it:
         * getUnique_user_name and setUnique_user_name.
         */
        @SerializedName("unique_user_name")
        @Expose
        private String unique_user_name;
        /**
         * Primitive long: it stays 0 when the key is absent, and Gson also leaves it at 0 for a
         * JSON null, so the two cases cannot be told apart.
         */
        @SerializedName("created_unix_date")
        @Expose
        private long createdUnixDate;
        @SerializedName("user_name")
        @Expose
        private String userName;
        @SerializedName("user_profile_img")
        @Expose
        private String userProfileImg;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public long getCreatedUnixDate() {
            return createdUnixDate;
        }

        public void setCreatedUnixDate(long createdUnixDate) {
            this.createdUnixDate = createdUnixDate;
        }

        public String getUnique_user_name() {
            return unique_user_name;
        }

        public void setUnique_user_name(String unique_user_name) {
            this.unique_user_name = unique_user_name;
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

    }
}
