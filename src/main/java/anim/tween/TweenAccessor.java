/*
 * Lets a tween read any target type's values into a float array and write them back.
 */
package anim.tween;

/** Reads and writes the values of a target type that a tween moves. */
public interface TweenAccessor<T> {

    /** Fills values with the target's current values and returns how many there are. */
    int getValues(T target, float[] values);

    void setValues(T target, float[] values);
}
