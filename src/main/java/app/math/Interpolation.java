/*
 * Maps alpha to a value on a curve through an array of points.
 */
package app.math;

/** A curve through size points p[0..size-1], evaluated at alpha from 0 (first) to 1 (last). */
public interface Interpolation {
    float interpolate(float alpha, float[] p, int size);
}
