/*
 * Receives a language list response from Gson: a status code, a message and a list of language
 * entries. Each entry holds a code, a color string, a title and a regional title, a logo string
 * and a checked flag. Getters and setters pass values through unchanged, and Keep asks the
 * shrinker to retain the classes that Gson fills by reflection.
 */
package model.mainmodel;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep public class LanguageListPojo {

    @Expose @SerializedName("msgcode")
    private Integer msgcode;

    @Expose @SerializedName("message")
    private String message;

    /**
     * Null when the response lacks the key; the getter returns this same list rather than a copy.
     */
    @Expose @SerializedName("lng_list")
    private List<LngList> lngList = null;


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

    public List<LngList> getLngList() {
        return lngList;
    }

    public void setLngList(List<LngList> lngList) {
        this.lngList = lngList;
    }

    /**
     * A package-private, non-static inner class: each entry refers to an enclosing
     * LanguageListPojo, and code outside model.mainmodel cannot name the element type that
     * getLngList returns.
     */
    @Keep class LngList {

        @Expose @SerializedName("lng_code")
        private String lngCode;

        /**
         * The color is kept as a raw string; nothing here parses or checks its format.
         */
        @Expose @SerializedName("color_code")
        private String colorCode;

        @Expose @SerializedName("title")
        private String title;

        @Expose @SerializedName("regional_title")
        private String regionalTitle;

        @Expose @SerializedName("lng_logo")
        private String lngLogo;

        /**
         * A nullable Integer rather than a boolean, so a missing key gives null and unboxing it
         * throws.
         */
        @Expose @SerializedName("is_checked")
        private Integer isChecked;


        public String getLngCode() {
            return lngCode;
        }

        public void setLngCode(String lngCode) {
            this.lngCode = lngCode;
        }

        public String getColorCode() {
            return colorCode;
        }

        public void setColorCode(String colorCode) {
            this.colorCode = colorCode;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getRegionalTitle() {
            return regionalTitle;
        }

        public void setRegionalTitle(String regionalTitle) {
            this.regionalTitle = regionalTitle;
        }

        public String getLngLogo() {
            return lngLogo;
        }

        public void setLngLogo(String lngLogo) {
            this.lngLogo = lngLogo;
        }

        public Integer getIsChecked() {
            return isChecked;
        }

        public void setIsChecked(Integer isChecked) {
            this.isChecked = isChecked;
        }

    }

}
