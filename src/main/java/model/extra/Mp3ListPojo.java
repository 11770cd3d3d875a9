/*
 * Receives a response with a status code, a message and a list of entries, each pairing a name
 * with a URL string.
 */
package model.extra;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class Mp3ListPojo {

    @Expose @SerializedName("msgcode")
    public Integer msgcode;
    @Expose
    @SerializedName("message")
    public String message;
    /**
     * Null when the key is absent, so callers must check it.
     */
    @Expose @SerializedName("mp3_list")
    public List<Mp3Item> mp3List = null;

    public final class Mp3Item {

        @Expose
        @SerializedName("mp3_name")
        public String mp3Name;
        @Expose @SerializedName("mp3_url")
        public String mp3Url;

    }

}
