/*
 * Pairs a physics body with the flag and the seconds of animation time kept for it once it is
 * triggered.
 */
package objects;

import com.badlogic.gdx.physics.box2d.Body;

/** A body with an animation that plays once it is triggered, such as a spring box. */
public final class AnimatedBody {
    public final Body body;
    public boolean animating;
    public float stateTime;

    public AnimatedBody(Body body) {
        this.body = body;
    }
}
