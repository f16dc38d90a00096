/*
 * Holds a piece's position, which is the same Vector2 the caller passed, and a bounds rectangle
 * that starts at zero size at the origin.
 */
package objects;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

/** A piece to collect: where it is drawn and the box that a hit is tested against. */
public class Obstacle {
    public final Vector2 position;
    public final Rectangle bounds = new Rectangle();

    public Obstacle(Vector2 position) {
        this.position = position;
    }
}
