/*
 * Receives a category list response from Gson: a status code plus items that each hold an id, a
 * name and an image under their JSON keys.
 */
package model.extra;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class Mp3CategoryListPojo {

    @Expose @SerializedName("msgcode")
    public Integer msgcode;
    /**
     * Stays null when the response omits the key, so check before iterating.
     */
    @Expose @SerializedName("mp3_cat_list")
    public List<Mp3CategoryItem> mp3CatList = null;

    public final class Mp3CategoryItem {

        @Expose @SerializedName("mp3_category_id")
        public Integer categoryId;
        @Expose @SerializedName("mp3_category_name")
        public String categoryName;
        @Expose @SerializedName("mp3_category_image")
        public String categoryImage;

    }

}
