/*
 * Starts MainActivity with a null intent and lets 3 s of replies arrive. It then prints every
 * visible text of its window and writes a PNG of the drawn decor view to target/start.png. Native
 * graphics mode makes the drawing produce real pixels.
 */
package com.solroria.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.solroria.app.main.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The start: the app's MainActivity on Robolectric (the host), talking to the backend stand-in. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTestBase {

    @Test
    public void start() throws Exception {
        // Log output goes to the console here whatever APPLOG holds.
        org.robolectric.shadows.ShadowLog.stream = System.out;
        MainActivity main = start(MainActivity.class, null);
        settle(3000);
        View root = main.getWindow().getDecorView();
        System.out.println("=== on screen ===");
        for (String s : texts(root)) System.out.println(s);
        // The bitmap takes the laid-out size of the decor view; a zero width or height would make
        // createBitmap throw.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File("target/start.png");
        try (FileOutputStream f = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }
}
