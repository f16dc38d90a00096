/*
 * Evaluates a cubic Hermite spline through evenly spaced points. Alpha picks a segment and a
 * fraction within it, and the helper blends that segment's two end points using tangents taken
 * from their neighbours.
 */
package app.math.interpolation;

import app.math.Interpolation;

public final class CubicInterpolation implements Interpolation {

    @Override
    public final float interpolate(float alpha, float p[], int size) {
        int segmentCount = size;

        // Example: size 5 and alpha 0.6 give 4*0.6 = 2.4, so step is 2 and delta is 0.4. For alpha
        // 1 the step is clamped to 3 and delta becomes 1, which returns the last point.
        int step = Math.min(Math.max((int)Math.floor((segmentCount - 1) * alpha),0),segmentCount - 2);
        float delta = (segmentCount - 1) * alpha - step;

        float hermite;
        // In the first and last segments the edge point stands in for its own missing neighbour.
        if(step == 0){
            hermite = hermite(p[0],p[0],p[1],p[2],delta);
        } else if( step == segmentCount - 2){
            hermite = hermite(p[segmentCount - 3],p[segmentCount - 2],p[segmentCount - 1],p[segmentCount-1],delta);
        } else {
            hermite = hermite(p[step-1],p[step],p[step+1],p[step+2],delta);
        }

        return hermite;
    }

    // Cubic Hermite curve from v2 to v3, with tangents (v3 - v1) / 2 and (v4 - v2) / 2.
    private static float hermite(float v1, float v2, float v3, float v4, float alpha) {

        return
            (v3 - v1) * 0.5f * ((alpha * alpha * alpha)-(2 * alpha * alpha) + alpha) +
            ((2 * alpha * alpha * alpha - 3 * alpha * alpha + 1) * v2 + (-2 * alpha * alpha * alpha + 3 * alpha * alpha) * v3) +
            (v4 - v2) * 0.5f * (alpha * alpha * alpha - alpha * alpha);
    }
}
