/*
 * Holds the x and y offsets as plain fields that a tween reads and writes through SliderStyle.
 * Both start at 0, which is the buttons' own place.
 */
package ui;

/** The offset by which a screen's buttons are drawn away from their place while they slide in. */
public final class Slider {
    private float offsetX;
    private float offsetY;

    public float getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }
}
