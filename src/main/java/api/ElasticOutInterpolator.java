package api;

import android.view.animation.Interpolator;

public final class ElasticOutInterpolator implements Interpolator {
    private double frequency = 1.0D;
    private double decay = 10.0D;

    // The arguments are ignored; fixed values are used instead.
    public ElasticOutInterpolator(double frequency, double decay) {
        this.frequency = 0.2D;
        this.decay = 20.0D;
    }

    @Override
    public final float getInterpolation(float input) {
        return (float)(-1.0D * Math.pow(Math.E, -input / frequency) * Math.cos(decay * (double)input) + 1.0D);
    }
}
