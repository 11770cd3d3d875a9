/*
 * Static state shared across the app: a fixed path name and one music category list.
 */
package api;

import java.util.ArrayList;

import model.extra.Mp3Category;

public final class AppData {
    public static String fullscreenPath;
    public static final ArrayList<Mp3Category> musicCategories = new ArrayList<>();

    static {
        fullscreenPath = "fullscreen";
    }
}
