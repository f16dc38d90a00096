/*
 * Draws its region tinted, scaled at 32 texture pixels to the world unit, at its body's position
 * and angle, or else at the world origin; delta is ignored.
 */
package com.gushikustudios.rube;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;

/**
 * Replacement for the RUBE scene library: a textured polygon. Its vertices are 32 texture pixels
 * to the world unit; without a body they are world positions, with one they turn and move with it.
 */
public final class PolySpatial {
    private static final float PIXELS_PER_UNIT = 32f;
    private final PolygonRegion region;
    private final Body body;
    private final Color color;

    public PolySpatial(PolygonRegion region, Color color) {
        this(region, null, color);
    }

    public PolySpatial(PolygonRegion region, Body body, Color color) {
        this.region = region;
        this.body = body;
        this.color = new Color(color);
    }

    public void render(PolygonSpriteBatch batch, float delta) {
        float x = 0, y = 0, rotation = 0;
        if (body != null) {
            x = body.getPosition().x;
            y = body.getPosition().y;
            rotation = body.getAngle() * MathUtils.radiansToDegrees;
        }
        batch.setColor(color);
        // Drawn with its origin at the body, scaled from texture pixels down to world units.
        batch.draw(region, x, y, 0, 0, region.getRegion().getRegionWidth(), region.getRegion().getRegionHeight(),
                1 / PIXELS_PER_UNIT, 1 / PIXELS_PER_UNIT, rotation);
        batch.setColor(Color.WHITE);
    }
}
