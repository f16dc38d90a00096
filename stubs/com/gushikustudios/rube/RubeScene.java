/*
 * Collects what the loader adds through addBody, addImage and setCustom and hands it back;
 * getNamed answers only for Body, giving null for any other type, and bodies with a null name are
 * not recorded.
 */
package com.gushikustudios.rube;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.gushikustudios.rube.loader.serializers.utils.RubeImage;

/**
 * Replacement for the RUBE scene library: what RubeSceneLoader read from one scene file. A Box2D
 * world with its bodies, the bodies by name, the custom properties of bodies and fixtures, and
 * the images.
 */
public final class RubeScene {
    private final World world;
    private final Array<Body> bodies = new Array<Body>();
    private final Array<RubeImage> images = new Array<RubeImage>();
    private final ObjectMap<String, Array<Body>> namedBodies = new ObjectMap<String, Array<Body>>();
    private final ObjectMap<Object, ObjectMap<String, Object>> customProperties = new ObjectMap<Object, ObjectMap<String, Object>>();

    public RubeScene(World world) {
        this.world = world;
    }

    public World getWorld() {
        return world;
    }

    public Array<Body> getBodies() {
        return bodies;
    }

    public Array<RubeImage> getImages() {
        return images;
    }

    /** The bodies with that name in file order, or null where none has it. */
    @SuppressWarnings("unchecked")
    public <T> Array<T> getNamed(Class<T> type, String name) {
        return type == Body.class ? (Array<T>) namedBodies.get(name) : null;
    }

    /** A body's or fixture's custom property, or defaultValue where it has none of that name. */
    public Object getCustom(Object item, String name, Object defaultValue) {
        ObjectMap<String, Object> properties = customProperties.get(item);
        return properties != null && properties.containsKey(name) ? properties.get(name) : defaultValue;
    }

    public void addBody(Body body, String name) {
        bodies.add(body);
        if (name != null) {
            Array<Body> named = namedBodies.get(name);
            if (named == null) {
                named = new Array<Body>();
                namedBodies.put(name, named);
            }
            named.add(body);
        }
    }

    public void addImage(RubeImage image) {
        images.add(image);
    }

    public void setCustom(Object item, String name, Object value) {
        ObjectMap<String, Object> properties = customProperties.get(item);
        if (properties == null) {
            properties = new ObjectMap<String, Object>();
            customProperties.put(item, properties);
        }
        properties.put(name, value);
    }
}
