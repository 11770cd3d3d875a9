/*
 * Mirrors a login response for Gson: a top-level type, status code and message, plus a list of
 * profile records, each read and written through plain getters and setters with no validation.
 * SerializedName ties every field to its JSON key, so Java field names can change without
 * affecting parsing. Keep asks the build shrinker not to strip the classes, which Gson reaches by
 * reflection. Both classes are package-private, so only code in model.extra can use them directly.
 */
package model.extra;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

 @Keep class UserLoginPojo {

    @Expose @SerializedName("type")
    private String type;
    @Expose @SerializedName("msgcode")
    private Integer msgcode;
    @Expose @SerializedName("message")
    private String message;
    /**
     * Profiles arrive as a list that stays null if the key is missing; getUserProfile hands back
     * this same reference, so changes made through it alter this object.
     */
    @Expose @SerializedName("user_profile")
    private List<UserProfile> userProfile = null;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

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

    public List<UserProfile> getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(List<UserProfile> userProfile) {
        this.userProfile = userProfile;
    }

    /**
     * A non-static inner class, so each instance holds a reference to an enclosing UserLoginPojo;
     * every value is kept exactly as parsed, with no conversion.
     */
    @Keep class UserProfile {

        @Expose @SerializedName("userID")
        private String userID;
        @Expose @SerializedName("userName")
        private String userName;
        @Expose @SerializedName("token")
        private String token;
        /**
         * Verification flags are nullable Integers rather than booleans, so an absent key reads as
         * null and auto-unboxing it throws NullPointerException.
         */
        @Expose @SerializedName("is_email_verify")
        private Integer isEmailVerify;
        @Expose @SerializedName("is_mobile_verify")
        private Integer isMobileVerify;
        @Expose @SerializedName("name")
        private String name;
        @Expose @SerializedName("mobile")
        private String mobile;
        @Expose @SerializedName("email")
        private String email;
        @Expose @SerializedName("profile_img")
        private String profileImg;
        /**
         * Kept as raw text; nothing here parses a date, so the format is whatever the JSON
         * carries.
         */
        @Expose @SerializedName("birthdate")
        private String birthdate;
        /**
         * Another nullable Integer flag; test it for null before comparing it as an int.
         */
        @Expose @SerializedName("interested_in_nonvage")
        private Integer interestedInNonvage;

        public String getUserID() {
            return userID;
        }

        public void setUserID(String userID) {
            this.userID = userID;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public Integer getIsEmailVerify() {
            return isEmailVerify;
        }

        public void setIsEmailVerify(Integer isEmailVerify) {
            this.isEmailVerify = isEmailVerify;
        }

        public Integer getIsMobileVerify() {
            return isMobileVerify;
        }

        public void setIsMobileVerify(Integer isMobileVerify) {
            this.isMobileVerify = isMobileVerify;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getProfileImg() {
            return profileImg;
        }

        public void setProfileImg(String profileImg) {
            this.profileImg = profileImg;
        }

        public String getBirthdate() {
            return birthdate;
        }

        public void setBirthdate(String birthdate) {
            this.birthdate = birthdate;
        }

        public Integer getInterestedInNonvage() {
            return interestedInNonvage;
        }

        public void setInterestedInNonvage(Integer interestedInNonvage) {
            this.interestedInNonvage = interestedInNonvage;
        }

    }

}
