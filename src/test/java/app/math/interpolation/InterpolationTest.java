/*
 * Checks both curves over five points placed at alpha 0, 0.25, 0.5, 0.75 and 1, one segment per
 * quarter.
 */
package app.math.interpolation;

import app.math.Interpolation;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class InterpolationTest {
    private static final float[] POINTS = {0, 10, 30, 60, 100};

    @Test
    public void linearRunsStraightBetweenNeighbours() {
        Interpolation linear = new LinearInterpolation();
        assertEquals(0, linear.interpolate(0, POINTS, 5), 1e-5);
        // 0.375 is halfway between the points at 0.25 and 0.5, so the line gives (10 + 30) / 2 =
        // 20.
        assertEquals(20, linear.interpolate(0.375f, POINTS, 5), 1e-4);
        assertEquals(100, linear.interpolate(1, POINTS, 5), 1e-5);
        // Past the ends the last segment carries on.
        assertEquals(116, linear.interpolate(1.1f, POINTS, 5), 1e-3);
    }

    @Test
    public void cubicPassesThroughEveryPoint() {
        // Each tangent is half the difference between a point's neighbours, so the tangent at 30
        // is (60 - 10) / 2 = 25. The segment's middle is then (30 + 60) / 2 + (25 - 35) / 8 =
        // 43.75.
        Interpolation cubic = new CubicInterpolation();
        for (int i = 0; i < POINTS.length; i++) {
            assertEquals(POINTS[i], cubic.interpolate(i / 4f, POINTS, 5), 1e-4);
        }
        // Between points the curve follows its tangents: the middle of the segment 30 to 60
        // with tangents 25 and 35 is 43.75.
        assertEquals(43.75f, cubic.interpolate(0.625f, POINTS, 5), 1e-3);
        // The first segment repeats the end point: tangents 5 and 15 give 3.75 at its middle.
        assertEquals(3.75f, cubic.interpolate(0.125f, POINTS, 5), 1e-3);
    }
}
