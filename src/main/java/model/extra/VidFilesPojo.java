/*
 * Holds a local file entry: a name, a content Uri, a path string, an int type and two size fields,
 * with no JSON mapping. Keep asks the shrinker to retain the class.
 */
package model.extra;

import android.net.Uri;
import android.support.annotation.Keep;

@Keep public class VidFilesPojo {

    private String name;
    private Uri uri;
    private String path;
    private int type;
    /**
     * KB and MB are separate fields; nothing here derives one from the other, so the setters can
     * leave them inconsistent.
     */
    private long KB;
    private long MB;


    /**
     * Leaves both size fields at 0, so use the six-argument form when the sizes are known.
     */
    public VidFilesPojo(String name, Uri uri, String path, int type) {
        this.name = name;
        this.uri = uri;
        this.path = path;
        this.type=type;
    }

    public VidFilesPojo(String name, Uri uri, String path, int type, long KB, long MB) {
        this.name = name;
        this.uri = uri;
        this.path = path;
        this.type = type;
        this.KB = KB;
        this.MB = MB;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getKB() {
        return KB;
    }

    public long getMB() {
        return MB;
    }

    public void setMB(long MB) {
        this.MB = MB;
    }

    public void setKB(long KB) {
        this.KB = KB;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
