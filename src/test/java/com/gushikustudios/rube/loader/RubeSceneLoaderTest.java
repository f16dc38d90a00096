/*
 * Loads one small scene file, written at class setup, and checks how the loader turns it into
 * bodies, fixtures, custom properties and images. All tests read the same static scene, so none of
 * them may change it. The scene has three bodies in order: a static toff at the origin, a dynamic
 * crate with a sensor box and a circle, and a kinematic second toff with no position given.
 */
package com.gushikustudios.rube.loader;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.gushikustudios.rube.RubeScene;
import com.gushikustudios.rube.loader.serializers.utils.RubeImage;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;

public class RubeSceneLoaderTest {
    private static RubeScene scene;

    @BeforeClass
    public static void load() throws Exception {
        // Box2D runs on native code, which must be loaded before the loader builds a world.
        GdxNativesLoader.load();
        File file = File.createTempFile("scene", ".json");
        file.deleteOnExit();
        // The JSON is written with single quotes for readability, and these become double quotes
        // before the bytes are written.
        Files.write(file.toPath(), ("{'gravity':{'x':0,'y':-5},'body':["
                + "{'name':'toff','type':0,'position':0,'customProperties':[{'name':'GameInfo','int':7}]},"
                + "{'name':'crate','type':2,'position':{'x':2,'y':3},'angle':0.5,'angularVelocity':-3,'fixture':["
                + "{'density':2,'friction':0.4,'restitution':0.3,'sensor':true,"
                + "'polygon':{'vertices':{'x':[-1,1,1,-1],'y':[-1,-1,1,1]}},"
                + "'customProperties':[{'name':'TextureMask','string':'mask.png'},{'name':'hard','bool':true}]},"
                + "{'circle':{'center':{'x':0.5,'y':0},'radius':0.25}}]},"
                + "{'name':'toff','type':1}],"
                + "'image':[{'file':'sign.png','body':1,'center':{'x':1,'y':0},'angle':0.2,'scale':2,"
                + "'aspectScale':1.5,'flip':true,'colorTint':[255,0,0,128]}]}").replace('\'', '"').getBytes("UTF-8"));
        scene = new RubeSceneLoader().loadScene(new FileHandle(file));
    }

    @Test
    public void bodiesComeWithTheirNamesTypesAndPlaces() {
        assertEquals(3, scene.getBodies().size);
        assertEquals(new Vector2(0, -5), scene.getWorld().getGravity());
        // getNamed returns every body with that name in file order, and null rather than an empty
        // list for a name no body has.
        assertEquals(2, scene.getNamed(Body.class, "toff").size);
        assertSame(scene.getBodies().get(2), scene.getNamed(Body.class, "toff").get(1));
        assertNull(scene.getNamed(Body.class, "chicken"));
        Body toff = scene.getBodies().get(0);
        // Type numbers map as 0 static, 1 kinematic and 2 dynamic. The first toff gives its
        // position as a plain 0, which reads as the origin.
        assertEquals(BodyDef.BodyType.StaticBody, toff.getType());
        assertEquals(new Vector2(0, 0), toff.getPosition());
        assertEquals(BodyDef.BodyType.KinematicBody, scene.getBodies().get(2).getType());
        Body crate = scene.getNamed(Body.class, "crate").get(0);
        assertEquals(BodyDef.BodyType.DynamicBody, crate.getType());
        assertEquals(new Vector2(2, 3), crate.getPosition());
        assertEquals(0.5f, crate.getAngle(), 1e-6);
        assertEquals(-3, crate.getAngularVelocity(), 1e-6);
    }

    @Test
    public void fixturesKeepTheirShapeAndMaterial() {
        Body crate = scene.getBodies().get(1);
        // The crate's fixtures keep file order: first the polygon, whose vertices come as separate
        // x and y arrays, then the circle.
        assertEquals(2, crate.getFixtureList().size);
        Fixture box = crate.getFixtureList().get(0);
        assertEquals(Shape.Type.Polygon, box.getType());
        assertEquals(4, ((PolygonShape) box.getShape()).getVertexCount());
        assertEquals(2, box.getDensity(), 1e-6);
        assertEquals(0.4f, box.getFriction(), 1e-6);
        assertEquals(0.3f, box.getRestitution(), 1e-6);
        assertTrue(box.isSensor());
        Fixture ball = crate.getFixtureList().get(1);
        assertEquals(Shape.Type.Circle, ball.getType());
        assertEquals(0.25f, ball.getShape().getRadius(), 1e-6);
        assertEquals(new Vector2(0.5f, 0), ((CircleShape) ball.getShape()).getPosition());
        // The circle gives no sensor flag, so it comes out as a plain fixture.
        assertFalse(ball.isSensor());
    }

    @Test
    public void customPropertiesAnswerOrFallBack() {
        Body toff = scene.getBodies().get(0);
        Fixture box = scene.getBodies().get(1).getFixtureList().get(0);
        // Properties keep their JSON type, so an int, a string and a bool come back as Integer,
        // String and Boolean. A name the object lacks, or an object with no properties at all,
        // gives the default passed in.
        assertEquals(7, scene.getCustom(toff, "GameInfo", null));
        assertEquals("mask.png", scene.getCustom(box, "TextureMask", null));
        assertEquals(true, scene.getCustom(box, "hard", false));
        assertEquals("none", scene.getCustom(box, "GameInfo", "none"));
        assertNull(scene.getCustom(scene.getBodies().get(2), "TextureMask", null));
    }

    @Test
    public void imagesSitOnTheirBodies() {
        RubeImage image = scene.getImages().get(0);
        assertEquals("sign.png", image.file);
        // The image's body index 1 is resolved to the crate, the second body in the file.
        assertSame(scene.getBodies().get(1), image.body);
        assertEquals(new Vector2(1, 0), image.center);
        assertEquals(0.2f, image.angleInRads, 1e-6);
        // Image height is the scale, 2, and width is scale times aspectScale, 2 * 1.5 = 3.
        assertEquals(2, image.height, 1e-6);
        assertEquals(3, image.width, 1e-6);
        assertTrue(image.flip);
        // Tint channels run from 0 to 255 in the file and from 0 to 1 in the color, so 255 gives
        // 1, 0 gives 0 and 128 gives 128 / 255.
        assertEquals(1, image.color.r, 1e-6);
        assertEquals(0, image.color.g, 1e-6);
        assertEquals(128 / 255f, image.color.a, 1e-6);
    }
}
