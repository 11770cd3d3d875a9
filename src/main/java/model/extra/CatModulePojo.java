/*
 * Gson data holder for a status code, a message and an untyped category list, the same three keys
 * CatModuleBackPojo starts with. It implements Serializable, so an instance can go through Java
 * serialization as long as the list elements are serializable.
 */
package model.extra;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@Keep
class CatModulePojo implements Serializable
{

    @SerializedName("msgcode")
    @Expose
    private Integer msgcode;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Null until set or parsed; Object elements come out of Gson as generic maps, lists and
     * primitives.
     */
    @SerializedName("cat_list")
    @Expose
    private List<Object> catList = null;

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

}
