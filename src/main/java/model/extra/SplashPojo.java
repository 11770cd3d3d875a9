/*
 * Gson data holder for a startup response: a country code, status code, message, screen image and
 * text, a type string and a list of AppInfo entries with update, maintenance, language-sync and ad
 * settings. Gson sets each field by its @SerializedName key, no matter where the field is declared
 * among the accessors. Both classes implement Serializable, so a parsed response can be stored or
 * passed on through Java serialization. Several AppInfo fields have getters but no setters, so
 * only deserialization gives them values.
 */
package model.extra;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@Keep
public class SplashPojo implements Serializable {

    @SerializedName("country_code")
    @Expose
    private String countryCode;
    @SerializedName("msgcode")
    @Expose
    private Integer msgcode;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("screen_image")
    @Expose
    private String screenImage;
    @SerializedName("screen_msg")
    @Expose
    private String screenMsg;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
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

    public List<AppInfo> getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(List<AppInfo> appInfo) {
        this.appInfo = appInfo;
    }

    /**
     * Declared after its accessors. It is null when the key is absent, so callers must check it
     * before indexing into it.
     */
    @SerializedName("app_info")
    @Expose
    private List<AppInfo> appInfo = null;

    public String getScreenImage() {
        return screenImage;
    }

    public void setScreenImage(String screenImage) {
        this.screenImage = screenImage;
    }

    public String getScreenMsg() {
        return screenMsg;
    }

    public void setScreenMsg(String screenMsg) {
        this.screenMsg = screenMsg;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * String taken as is; no set of allowed values is enforced here.
     */
    @SerializedName("type")
    @Expose
    private String type;


    /**
     * Non-static inner class: every AppInfo holds a reference to its enclosing SplashPojo.
     */
    @Keep
    public class AppInfo implements Serializable {

        /**
         * Has a getter but no setter, so its value comes only from parsed JSON.
         */
        @SerializedName("store_url")
        @Expose
        private String storeUrl;

        public String getStoreUrl() {
            return storeUrl;
        }

        @SerializedName("version_code")
        @Expose
        private Integer versionCode;

        /**
         * This flag is kept as a string, while isAdEnabled is an Integer, so the two kinds of flag
         * need different comparisons.
         */
        @SerializedName("is_compulsory_update")
        @Expose
        private String isCompulsoryUpdate;

        @SerializedName("is_app_maintenance")
        @Expose
        private String isAppMaintenance;

        @SerializedName("sync_app_language")
        @Expose
        private Integer syncAppLanguage;

        @SerializedName("update_message")
        @Expose
        private String updateMessage;

        @SerializedName("maintainance_message")
        @Expose
        private String maintainanceMessage;

        @SerializedName("sync_app_message")
        @Expose
        private String syncAppMessage;

        /**
         * Integer flag that is null when the key is missing, so unboxing it without a null check
         * throws NullPointerException.
         */
        @SerializedName("is_ad_enabled")
        @Expose
        private Integer isAdEnabled;

        /**
         * fanBanner, fanFull and fanMedium are read-only here, because only getters exist for
         * them.
         */
        @SerializedName("fan_banner")
        @Expose
        private String fanBanner;

        @SerializedName("fan_full")
        @Expose
        private String fanFull;

        @SerializedName("fan_medium")
        @Expose
        private String fanMedium;

        /**
         * adLimit is declared further down, and this getter has no matching setter.
         */
        public Integer getAdLimit() {
            return adLimit;
        }

        public Integer getAdBackLimit() {
            return adBackLimit;
        }

        public void setAdBackLimit(Integer adBackLimit) {
            this.adBackLimit = adBackLimit;
        }

        /**
         * Declared after its accessors, as adScrollLimit and adLimit are. Gson matches fields by
         * key, so the order of declaration has no effect.
         */
        @SerializedName("ad_back_limit")
        @Expose
        private Integer adBackLimit;

        public Integer getAdScrollLimit() {
            return adScrollLimit;
        }

        public void setAdScrollLimit(Integer adScrollLimit) {
            this.adScrollLimit = adScrollLimit;
        }

        @SerializedName("ad_scroll_limit")
        @Expose
        private Integer adScrollLimit;


        @SerializedName("ad_limit")
        @Expose
        private Integer adLimit;

        public Integer getAdActivityBackLimit() {
            return adActivityBackLimit;
        }

        /**
         * Only a getter exists, so deserialization alone sets this value.
         */
        @SerializedName("ad_activity_back_limit")
        @Expose
        private Integer adActivityBackLimit;



        /**
         * Boxed Integer: comparing it with == against another Integer compares references, so use
         * equals, or unbox it after a null check.
         */
        public Integer getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(Integer versionCode) {
            this.versionCode = versionCode;
        }

        public String getIsCompulsoryUpdate() {
            return isCompulsoryUpdate;
        }

        public void setIsCompulsoryUpdate(String isCompulsoryUpdate) {
            this.isCompulsoryUpdate = isCompulsoryUpdate;
        }

        public String getIsAppMaintenance() {
            return isAppMaintenance;
        }

        public void setIsAppMaintenance(String isAppMaintenance) {
            this.isAppMaintenance = isAppMaintenance;
        }

        public Integer getSyncAppLanguage() {
            return syncAppLanguage;
        }

        public void setSyncAppLanguage(Integer syncAppLanguage) {
            this.syncAppLanguage = syncAppLanguage;
        }

        public String getUpdateMessage() {
            return updateMessage;
        }

        public void setUpdateMessage(String updateMessage) {
            this.updateMessage = updateMessage;
        }

        public String getMaintainanceMessage() {
            return maintainanceMessage;
        }

        public void setMaintainanceMessage(String maintainanceMessage) {
            this.maintainanceMessage = maintainanceMessage;
        }

        public String getSyncAppMessage() {
            return syncAppMessage;
        }

        public void setSyncAppMessage(String syncAppMessage) {
            this.syncAppMessage = syncAppMessage;
        }

        public Integer getIsAdEnabled() {
            return isAdEnabled;
        }

        public void setIsAdEnabled(Integer isAdEnabled) {
            this.isAdEnabled = isAdEnabled;
        }

        public String getFanBanner() {
            return fanBanner;
        }

        public String getFanFull() {
            return fanFull;
        }

        public String getFanMedium() {
            return fanMedium;
        }

    }

}
