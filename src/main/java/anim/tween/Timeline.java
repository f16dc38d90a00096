/*
 * Holds the tweens started on it and advances them all by the same delta on each update, in the
 * order they were started. A tween is removed in the same pass once its update reports that it has
 * reached its end values.
 */
package anim.tween;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Runs tweens as time is handed to it; a tween leaves once it has reached its end. */
public final class Timeline {
    private final List<TweenManager.Tween> running = new ArrayList<TweenManager.Tween>();

    void add(TweenManager.Tween tween) {
        running.add(tween);
    }

    public void update(float delta) {
        for (Iterator<TweenManager.Tween> it = running.iterator(); it.hasNext(); ) {
            if (it.next().update(delta)) {
                it.remove();
            }
        }
    }

    /** Drops the running tweens where they stand. */
    public void clear() {
        running.clear();
    }
}
