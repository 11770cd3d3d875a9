/*
 * Callback that ImgStatusAdapter fires after removing an image.
 */
package zenteren.adapter;

public interface ChangeCallback<T> {
    void onChanged();
}
