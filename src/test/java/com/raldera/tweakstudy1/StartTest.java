/*
 * Launches the app as a launcher would and checks that the first screen is Login, with its three
 * fields shown. It then draws that screen into a bitmap and writes it out as a PNG. Native
 * graphics and the fixed size qualifiers make the drawing real, at the same size on every run.
 */
package com.raldera.tweakstudy1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app from its launcher, as the README's start command does, and saves a screenshot of
 * the first screen in target/screenshots/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartTest extends JobTest {

    @Test
    public void launcherShowsTheLoginScreen() throws Exception {
        // The package manager resolves the launcher activity from the manifest, so this tests the
        // manifest's entry and not a class named in the test.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.raldera.tweakstudy1");
        assertEquals(Login.class.getName(), launch.getComponent().getClassName());
        // The app runs under its own Application class.
        assertTrue(RuntimeEnvironment.getApplication() instanceof TweakStudyApplication);

        Login login = open(Login.class, launch);
        assertTrue(login.findViewById(R.id.username).isShown());
        assertTrue(login.findViewById(R.id.password).isShown());
        assertTrue(login.findViewById(R.id.submit).isShown());

        View root = login.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which the size qualifiers above fix.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Areas the views leave transparent come out white in the PNG.
        bitmap.eraseColor(Color.WHITE);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        // mkdirs' result is not checked; a folder left by an earlier run is used as it is.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "login.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
