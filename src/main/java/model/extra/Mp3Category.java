/*
 * Holds one audio category as a mutable record whose four public fields map to JSON keys through
 * Gson's SerializedName, and which Java serialization can write out.
 */
package model.extra;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class Mp3Category implements Serializable {

    @Expose @SerializedName("mp3_category_id")
    public Integer categoryId;
    @Expose @SerializedName("mp3_category_name")
    public String categoryName;
    @Expose @SerializedName("mp3_category_image")
    public String categoryImage;
    /**
     * A nullable Integer, so a missing key leaves null rather than 0.
     */
    @Expose @SerializedName("is_selected")
    public Integer isSelected;

    public Mp3Category(Integer categoryId, String categoryName, String categoryImage, Integer isSelected) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.categoryImage = categoryImage;
        this.isSelected = isSelected;
    }
}
