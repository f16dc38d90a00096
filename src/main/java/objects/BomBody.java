/*
 * Adds nothing to Obstacle but its type, which tells a bomb apart from other pieces.
 */
package objects;

import com.badlogic.gdx.math.Vector2;

/** A bomb: placed and hit-tested like an Obstacle, but a hit explodes. */
public final class BomBody extends Obstacle {

    public BomBody(Vector2 position) {
        super(position);
    }
}
