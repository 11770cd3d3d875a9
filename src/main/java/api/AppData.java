package api;

import java.util.ArrayList;

import model.extra.Mp3Category;

public final class AppData {
    public static String fullscreenPath;
    public static final ArrayList<Mp3Category> videoList = new ArrayList<>();

    static {
        fullscreenPath = "fullscreen";
    }
}
