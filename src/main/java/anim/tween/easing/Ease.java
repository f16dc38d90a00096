/*
 * Pairs a duration in seconds with a curve and its control points. apply hands the elapsed share
 * of the duration to the curve over all the points, which run from 0 to 1, so progress starts at 0
 * and ends at 1.
 */
package anim.tween.easing;

import app.math.Interpolation;
import app.math.interpolation.CubicInterpolation;
import app.math.interpolation.LinearInterpolation;

/** How a tween's progress runs over its duration, as a curve through points from 0 to 1. */
public enum Ease {
    /** The main menu's buttons: quick at first, settling softly. */
    MENU_SLIDE(1.0f, new CubicInterpolation(), 0f, 0.55f, 0.85f, 0.97f, 1f),
    /** The settings buttons: fast, then braking in two steps. */
    SETTINGS_SLIDE(0.8f, new LinearInterpolation(), 0f, 0.8f, 1f);

    public final float duration;
    private final Interpolation curve;
    private final float[] points;

    Ease(float duration, Interpolation curve, float... points) {
        this.duration = duration;
        this.curve = curve;
        this.points = points;
    }

    /** The progress, 0 to 1, at alpha, the share of the duration that has passed. */
    public float apply(float alpha) {
        // With SETTINGS_SLIDE's three points the curve has two segments, each spanning half of
        // alpha, so alpha 0.25 lies midway through the first segment and gives 0.4.
        return curve.interpolate(alpha, points, points.length);
    }
}
