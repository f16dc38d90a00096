/*
 * Maps each target class to the accessor that reads and writes its values, and builds tweens from
 * that map. A tween is set up by chaining toOrigin and ease; start then reads the target's current
 * values into from and puts the tween on a timeline. Each timeline update moves the values from
 * those start values toward to along the ease curve and writes them back through the accessor.
 * When the ease's duration has passed, the tween reports that it is done.
 */
package anim.tween;

import anim.tween.easing.Ease;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Knows how to move each registered type, and builds the tweens that move them. */
public final class TweenManager {
    /**
     * Length of every tween's value arrays, so an accessor has room for up to four values.
     */
    private static final int MAX_VALUES = 4;
    private static final Map<Class<?>, TweenAccessor<?>> accessors = new HashMap<Class<?>, TweenAccessor<?>>();

    public static void registerAccessor(Class<?> type, TweenAccessor<?> accessor) {
        accessors.put(type, accessor);
    }

    public static Tween of(Object target) {
        // The lookup uses the exact runtime class, so a subclass of a registered type is refused
        // unless it is registered too.
        TweenAccessor<?> accessor = accessors.get(target.getClass());
        if (accessor == null) {
            throw new IllegalArgumentException("No accessor registered for " + target.getClass());
        }
        return new Tween(target, accessor);
    }

    /** Moves one target's values from where they are at start to the end values. */
    public static final class Tween {
        private final Object target;
        private final TweenAccessor<Object> accessor;
        private final float[] from = new float[MAX_VALUES];
        private final float[] to = new float[MAX_VALUES];
        private final float[] current = new float[MAX_VALUES];
        /**
         * Set by start from getValues; only the first count entries of the arrays are moved.
         */
        private int count;
        private Ease ease;
        private float elapsed;

        @SuppressWarnings("unchecked")
        Tween(Object target, TweenAccessor<?> accessor) {
            this.target = target;
            this.accessor = (TweenAccessor<Object>) accessor;
        }

        /** Ends every value at 0. */
        public Tween toOrigin() {
            Arrays.fill(to, 0);
            return this;
        }

        public Tween ease(Ease ease) {
            this.ease = ease;
            return this;
        }

        /** Takes the target's values as they are now and runs on the timeline. */
        public Tween start(Timeline timeline) {
            count = accessor.getValues(target, from);
            elapsed = 0;
            timeline.add(this);
            return this;
        }

        /** Advances by delta seconds and returns true once the end values are reached. */
        boolean update(float delta) {
            // The ease must be set before the first update, since its duration is read here.
            elapsed += delta;
            boolean done = elapsed >= ease.duration;
            float progress = done ? 1 : ease.apply(elapsed / ease.duration);
            for (int i = 0; i < count; i++) {
                // Once elapsed reaches the duration the value is set to to exactly, so rounding in
                // the curve never leaves it short. Example: SETTINGS_SLIDE (0.8 s) moves a value
                // from 200 to 0; after 0.2 s alpha is 0.25, progress is 0.4, and the value is 200
                // + (0 - 200) * 0.4 = 120.
                current[i] = done ? to[i] : from[i] + (to[i] - from[i]) * progress;
            }
            accessor.setValues(target, current);
            return done;
        }
    }
}
