/*
 * Copies the offsets into slots 0 and 1 and back. Because it reports two values, a tween moves
 * only those two slots of its arrays.
 */
package ui;

import anim.tween.TweenAccessor;

/** Lets a tween move a Slider's two offsets, x then y. */
public final class SliderStyle implements TweenAccessor<Slider> {

    @Override
    public int getValues(Slider target, float[] values) {
        values[0] = target.getOffsetX();
        values[1] = target.getOffsetY();
        return 2;
    }

    @Override
    public void setValues(Slider target, float[] values) {
        target.setOffsetX(values[0]);
        target.setOffsetY(values[1]);
    }
}
