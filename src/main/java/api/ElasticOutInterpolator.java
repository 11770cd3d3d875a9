/*
 * Maps animation progress to a damped oscillation that overshoots and then settles at 1, giving an
 * elastic ease-out.
 */
package api;

import android.view.animation.Interpolator;

public final class ElasticOutInterpolator implements Interpolator {
    private double decayTime = 1.0D;
    private double frequency = 10.0D;

    // The arguments are ignored; fixed values are used instead.
    public ElasticOutInterpolator(double decayTime, double frequency) {
        this.decayTime = 0.2D;
        this.frequency = 20.0D;
    }

    @Override
    public final float getInterpolation(float input) {
        // Input 0 gives 0, and input 1 gives about 1 - e^-5·cos 20 ≈ 0.997 with the fixed 0.2 and
        // 20.
        return (float)(-1.0D * Math.pow(Math.E, -input / decayTime) * Math.cos(frequency * input) + 1.0D);
    }
}
