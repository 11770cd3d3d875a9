package zenteren.audio;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import java.io.File;

/**
 * Reads the title and artist tags of an audio file. Without a title tag the title is the file
 * name less its extension; without an artist tag the artist is null.
 */
public class MetadataReader {

    public String title;
    public String artist;

    public MetadataReader(Context context, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        if (title == null || title.length() == 0) {
            String name = new File(path).getName();
            title = name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
        }
    }
}
