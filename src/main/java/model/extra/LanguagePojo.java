/*
 * Gson data holder for a language response: a sync flag and title, a status code, a message and a
 * list of LanguageString entries that pair a server id with a text. Fields and accessors are
 * interleaved in the source, but Gson matches each field only by its @SerializedName key, so their
 * order has no effect.
 */
package model.extra;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class LanguagePojo {

    /**
     * Integer, so a missing key gives null instead of 0.
     */
    @SerializedName("sync_app_lang")
    @Expose
    private Integer sync_app_lang;
    @SerializedName("sync_app_lang_title")
    @Expose
    private String sync_app_lang_title;

    public Integer getSync_app_lang() {
        return sync_app_lang;
    }

    public void setSync_app_lang(Integer sync_app_lang) {
        this.sync_app_lang = sync_app_lang;
    }

    public String getSync_app_lang_title() {
        return sync_app_lang_title;
    }

    public void setSync_app_lang_title(String sync_app_lang_title) {
        this.sync_app_lang_title = sync_app_lang_title;
    }

    @SerializedName("msgcode")
    @Expose
    private Integer msgcode;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Null until parsed or set, and a missing key keeps it null.
     */
    @SerializedName("language_strings")
    @Expose
    private List<LanguageString> languageStrings = null;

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

    public List<LanguageString> getLanguageStrings() {
        return languageStrings;
    }

    public void setLanguageStrings(List<LanguageString> languageStrings) {
        this.languageStrings = languageStrings;
    }

    /**
     * Inner (non-static) class, so each instance is tied to an enclosing LanguagePojo. Because it
     * is public, code outside the package can name it as LanguagePojo.LanguageString.
     */
    @Keep
    public class LanguageString {

        @SerializedName("server_id")
        @Expose
        private Integer serverId;
        @SerializedName("lng_string")
        @Expose
        private String lngString;

        public Integer getServerId() {
            return serverId;
        }

        public void setServerId(Integer serverId) {
            this.serverId = serverId;
        }

        public String getLngString() {
            return lngString;
        }

        public void setLngString(String lngString) {
            this.lngString = lngString;
        }

    }

}
