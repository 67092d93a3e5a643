/*
 * Maps animation progress to two parabolic hops: the first peaks at 0.6 when t is 0.125, the
 * second at 0.3 when t is 0.625, and the result is 0 everywhere else.
 */
package ads.anim;

import android.view.animation.Interpolator;

public class ParabolicBounceInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float t) {
        if (t < 0.25F) {
            return (float) Math.pow((t - 0.125), 2) * -38.4F + 0.6F;
        } else if (t >= 0.5 && t < 0.75) {
            return (float) Math.pow((t - 0.625), 2) * -19.2F + 0.3F;
        } else {
            return 0;
        }
    }
}
