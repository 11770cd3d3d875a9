// Stand-in for AndroidVideoCache's Preconditions: the null check callers use.
package com.danikula.videocache;

public final class Preconditions {
    private Preconditions() {
    }

    public static <T> T checkNotNull(T reference, String errorMessage) {
        if (reference == null) {
            throw new NullPointerException(errorMessage);
        }
        return reference;
    }
}
