/*
 * Interpolates linearly along evenly spaced points. For size 3 and alpha 0.75, 2*0.75 = 1.5 gives
 * step 1 and delta 0.5, halfway from p[1] to p[2].
 */
package app.math.interpolation;

import app.math.Interpolation;

public final class LinearInterpolation implements Interpolation {

    @Override
    public final float interpolate(float alpha, float p[], int size) {
        int segmentCount = size;

        int step = Math.min(Math.max((int)Math.floor((segmentCount - 1) * alpha),0),segmentCount - 2);
        float delta = (segmentCount - 1) * alpha - step;

        return (p[step+1]-p[step])*delta+p[step];
    }
}
