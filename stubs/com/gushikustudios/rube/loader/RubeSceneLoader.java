/*
 * Parses one JSON scene into a new Box2D world, reading bodies with their fixtures first and
 * images after, so an image's body index refers to bodies already added in file order; custom
 * properties of each body and fixture go into the RubeScene. Fixtures with neither polygon nor
 * circle are skipped, and joints in the file are not read.
 */
package com.gushikustudios.rube.loader;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.gushikustudios.rube.RubeScene;
import com.gushikustudios.rube.loader.serializers.utils.RubeImage;

/**
 * Replacement for the RUBE scene library's loader. Reads a scene in RUBE's JSON format into a new
 * Box2D world: the bodies (name, type 0 static, 1 kinematic, 2 dynamic, position, angle, angular
 * velocity) with their polygon and circle fixtures, the custom properties of bodies and fixtures,
 * and the images. A zero vector may be written as the number 0, as RUBE does.
 */
public final class RubeSceneLoader {
    private static final BodyDef.BodyType[] BODY_TYPES = {BodyDef.BodyType.StaticBody,
            BodyDef.BodyType.KinematicBody, BodyDef.BodyType.DynamicBody};

    public RubeScene loadScene(FileHandle file) {
        JsonValue json = new JsonReader().parse(file);
        World world = new World(vector(json.get("gravity"), new Vector2(0, -10)), json.getBoolean("allowSleep", true));
        RubeScene scene = new RubeScene(world);
        for (JsonValue bodyJson : list(json, "body")) {
            Body body = readBody(scene, bodyJson);
            scene.addBody(body, bodyJson.getString("name", null));
            readCustom(scene, body, bodyJson);
        }
        for (JsonValue imageJson : list(json, "image")) {
            scene.addImage(readImage(scene, imageJson));
        }
        return scene;
    }

    private static Body readBody(RubeScene scene, JsonValue json) {
        BodyDef def = new BodyDef();
        // A type outside 0 to 2 throws ArrayIndexOutOfBoundsException.
        def.type = BODY_TYPES[json.getInt("type", 0)];
        def.position.set(vector(json.get("position"), Vector2.Zero));
        def.angle = json.getFloat("angle", 0);
        def.angularVelocity = json.getFloat("angularVelocity", 0);
        def.linearVelocity.set(vector(json.get("linearVelocity"), Vector2.Zero));
        def.fixedRotation = json.getBoolean("fixedRotation", false);
        def.bullet = json.getBoolean("bullet", false);
        Body body = scene.getWorld().createBody(def);
        for (JsonValue fixtureJson : list(json, "fixture")) {
            Shape shape = readShape(fixtureJson);
            if (shape == null) {
                continue;
            }
            FixtureDef fixtureDef = new FixtureDef();
            fixtureDef.shape = shape;
            fixtureDef.density = fixtureJson.getFloat("density", 0);
            fixtureDef.friction = fixtureJson.getFloat("friction", 0);
            fixtureDef.restitution = fixtureJson.getFloat("restitution", 0);
            fixtureDef.isSensor = fixtureJson.getBoolean("sensor", false);
            Fixture fixture = body.createFixture(fixtureDef);
            shape.dispose();
            readCustom(scene, fixture, fixtureJson);
        }
        return body;
    }

    /** A polygon or a circle; null for a fixture with neither. */
    private static Shape readShape(JsonValue json) {
        JsonValue polygon = json.get("polygon");
        if (polygon != null) {
            JsonValue xs = polygon.get("vertices").get("x");
            JsonValue ys = polygon.get("vertices").get("y");
            Vector2[] vertices = new Vector2[xs.size];
            for (int i = 0; i < vertices.length; i++) {
                vertices[i] = new Vector2(xs.getFloat(i), ys.getFloat(i));
            }
            PolygonShape shape = new PolygonShape();
            shape.set(vertices);
            return shape;
        }
        JsonValue circle = json.get("circle");
        if (circle != null) {
            CircleShape shape = new CircleShape();
            shape.setPosition(vector(circle.get("center"), Vector2.Zero));
            shape.setRadius(circle.getFloat("radius"));
            return shape;
        }
        return null;
    }

    private static RubeImage readImage(RubeScene scene, JsonValue json) {
        RubeImage image = new RubeImage();
        image.file = json.getString("file");
        int bodyIndex = json.getInt("body", -1);
        image.body = bodyIndex >= 0 ? scene.getBodies().get(bodyIndex) : null;
        image.center.set(vector(json.get("center"), Vector2.Zero));
        image.angleInRads = json.getFloat("angle", 0);
        image.height = json.getFloat("scale", 1);
        image.width = image.height * json.getFloat("aspectScale", 1);
        image.flip = json.getBoolean("flip", false);
        JsonValue tint = json.get("colorTint");
        if (tint != null) {
            image.color.set(tint.getInt(0) / 255f, tint.getInt(1) / 255f, tint.getInt(2) / 255f, tint.getInt(3) / 255f);
        }
        return image;
    }

    private static void readCustom(RubeScene scene, Object item, JsonValue json) {
        for (JsonValue property : list(json, "customProperties")) {
            String name = property.getString("name");
            JsonValue value;
            // Only the first of string, int, float, bool and vec2 that is present is kept; a
            // property with none of them is ignored.
            if ((value = property.get("string")) != null) {
                scene.setCustom(item, name, value.asString());
            } else if ((value = property.get("int")) != null) {
                scene.setCustom(item, name, value.asInt());
            } else if ((value = property.get("float")) != null) {
                scene.setCustom(item, name, value.asFloat());
            } else if ((value = property.get("bool")) != null) {
                scene.setCustom(item, name, value.asBoolean());
            } else if ((value = property.get("vec2")) != null) {
                scene.setCustom(item, name, vector(value, Vector2.Zero));
            }
        }
    }

    private static Vector2 vector(JsonValue json, Vector2 absent) {
        if (json == null) {
            return new Vector2(absent);
        }
        // Any number given for a vector yields zero, whatever its value.
        if (json.isNumber()) {
            return new Vector2(0, 0);
        }
        return new Vector2(json.getFloat("x"), json.getFloat("y"));
    }

    private static Iterable<JsonValue> list(JsonValue json, String name) {
        JsonValue array = json.get(name);
        return array != null ? array : new Array<JsonValue>();
    }
}
