/*
 * Draws a tinted region centred on its point, turned and moved with the body when there is one,
 * then restores the batch's previous colour; delta is ignored.
 */
package com.gushikustudios.rube;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

/** Replacement for the RUBE scene library: a scene image drawn at its body, or fixed in the world. */
public final class SimpleSpatial {
    private final TextureRegion region;
    private final Body body;
    private final Color color;
    private final Vector2 size;
    private final Vector2 center;
    private final float angleDeg;
    private final Vector2 at = new Vector2();

    /** size and center are in world units, center in the body's frame; angle in degrees. */
    public SimpleSpatial(Texture texture, boolean flip, Body body, Color color, Vector2 size, Vector2 center,
                         float angleDeg) {
        region = new TextureRegion(texture);
        region.flip(flip, false);
        this.body = body;
        this.color = new Color(color);
        this.size = new Vector2(size);
        this.center = new Vector2(center);
        this.angleDeg = angleDeg;
    }

    public void render(SpriteBatch batch, float delta) {
        float rotation = angleDeg;
        at.set(center);
        if (body != null) {
            float bodyDeg = body.getAngle() * MathUtils.radiansToDegrees;
            at.rotate(bodyDeg).add(body.getPosition());
            rotation += bodyDeg;
        }
        Color old = batch.getColor();
        float r = old.r, g = old.g, b = old.b, a = old.a;
        batch.setColor(color);
        batch.draw(region, at.x - size.x / 2, at.y - size.y / 2, size.x / 2, size.y / 2, size.x, size.y, 1, 1,
                rotation);
        batch.setColor(r, g, b, a);
    }
}
