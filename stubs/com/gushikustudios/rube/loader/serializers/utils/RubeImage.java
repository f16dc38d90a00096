/*
 * Filled by the loader: height is the file's scale, and width is that times aspectScale.
 */
package com.gushikustudios.rube.loader.serializers.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

/** Replacement for the RUBE scene library: one image of a scene, placed on a body or the world. */
public final class RubeImage {
    /** The image file, relative to the scene's folder. */
    public String file;
    /** The body it is drawn on, or null for a place in the world. */
    public Body body;
    /** Its center, in the body's frame (or the world's). */
    public final Vector2 center = new Vector2();
    public float angleInRads;
    public float width;
    public float height;
    public boolean flip;
    public final Color color = new Color(Color.WHITE);
}
