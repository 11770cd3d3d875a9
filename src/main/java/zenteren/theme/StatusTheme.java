package zenteren.theme;

import java.util.ArrayList;
import java.util.List;

import zenteren.folderclasses.theme.ThemeFolder;
import zenteren.folderclasses.theme.ThemeFolder.Transition;

/**
 * The transition themes in the order ThemeAdapter labels them: Shuffle, Fade, Circle In-Out,
 * Drawer, Push, Fence and Slice. The name is stored in prefs and used as the frame folder name.
 */
public enum StatusTheme {
    /** "Shuffle": each gap between slides takes the next transition in turn. */
    Shine3(Transition.FADE, Transition.CIRCLE_IN_OUT, Transition.DRAWER, Transition.PUSH,
            Transition.FENCE, Transition.SLICE),
    Fade(Transition.FADE),
    CircleInOut(Transition.CIRCLE_IN_OUT),
    Drawer(Transition.DRAWER),
    Push(Transition.PUSH),
    Fence(Transition.FENCE),
    Slice(Transition.SLICE);

    private final List<ThemeFolder.ThemeLayer> layers = new ArrayList<>();

    StatusTheme(Transition... transitions) {
        for (Transition transition : transitions) {
            layers.add(new ThemeFolder.ThemeLayer(transition));
        }
    }

    /**
     * Never empty; the generator uses layer (image index % size) for each gap.
     */
    public List<ThemeFolder.ThemeLayer> getLayers() {
        return layers;
    }
}
