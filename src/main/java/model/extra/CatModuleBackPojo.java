/*
 * Gson data holder for a response with a status code, a message, an untyped category list and a
 * list of BackgroundList colour entries. Gson fills the private fields by their @SerializedName
 * keys, and callers read them through the getters. No value is checked or converted here, so each
 * field holds whatever the JSON gave, or null.
 */
package model.extra;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
class CatModuleBackPojo {

    @SerializedName("msgcode")
    @Expose
    private Integer msgcode;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Elements are declared as Object, so Gson builds them from the JSON shape itself (maps,
     * lists, strings, doubles) rather than from a typed class.
     */
    @SerializedName("cat_list")
    @Expose
    private List<Object> catList = null;
    /**
     * Starts as null and stays null when the key is missing, so callers must check it before
     * iterating.
     */
    @SerializedName("background_list")
    @Expose
    private List<BackgroundList> backgroundList = null;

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

    public List<Object> getCatList() {
        return catList;
    }

    public void setCatList(List<Object> catList) {
        this.catList = catList;
    }

    public List<BackgroundList> getBackgroundList() {
        return backgroundList;
    }

    public void setBackgroundList(List<BackgroundList> backgroundList) {
        this.backgroundList = backgroundList;
    }

    /**
     * Non-static inner class: every instance holds a reference to an enclosing CatModuleBackPojo.
     */
    @Keep
    class BackgroundList {

        @SerializedName("color_id")
        @Expose
        private Integer colorId;
        @SerializedName("color_name")
        @Expose
        private String colorName;
        /**
         * Kept as the raw string; it is not parsed into a colour value here.
         */
        @SerializedName("color_code")
        @Expose
        private String colorCode;




        /**
         * Integer flag kept as received; its allowed values are not checked.
         */
        @SerializedName("is_selected")
        @Expose
        private Integer isSelected;

        public Integer getColorId() {
            return colorId;
        }

        public void setColorId(Integer colorId) {
            this.colorId = colorId;
        }

        public String getColorName() {
            return colorName;
        }

        public void setColorName(String colorName) {
            this.colorName = colorName;
        }

        public String getColorCode() {
            return colorCode;
        }

        public void setColorCode(String colorCode) {
            this.colorCode = colorCode;
        }

        public Integer getIsSelected() {
            return isSelected;
        }

        public void setIsSelected(Integer isSelected) {
            this.isSelected = isSelected;
        }

    }

}
