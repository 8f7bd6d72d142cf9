/*
 * Starts the stub server, points the app's two base-URL system properties at it, and launches
 * whichever activity the manifest registers as launcher under Robolectric with native graphics.
 * Once launched, it prints every visible text depth-first and renders the decor view into a PNG.
 * The server is stopped in the finally block even when launching, drawing or writing throws.
 */
package com.renrelor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.renrelor.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (not a test): starts the stubs' server on a free loopback port, launches the
 * manifest's launcher activity under Robolectric pointed at it, prints the texts on the screen and
 * writes a PNG screenshot to target/start-screen.png. Run by build/start.sh.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Port 0 lets the server bind any free port, so the URLs read back from it carry the port
        // actually taken.
        StubServer server = StubServer.start(0);
        // Both properties are set before any activity is built, so anything that reads them during
        // launch already sees the stub addresses.
        System.setProperty("renrelor.base_url", server.baseUrl());
        System.setProperty("renrelor.maps_url", server.mapsUrl());
        try {
            // setPackage limits the query to this app's own launcher entries; get(0) takes the
            // first match and throws if the manifest declares none.
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(main, 0).get(0);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> activityClass =
                    (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
            // setup() runs create, start, post-create, resume and visible, so the decor view is
            // attached and laid out for the w360dp-h640dp screen before it is read.
            Activity activity = Robolectric.buildActivity(activityClass).setup().get();
            // Runs whatever the launch posted to the main thread before the texts are read and the
            // screen is drawn.
            shadowOf(android.os.Looper.getMainLooper()).idle();

            View root = activity.getWindow().getDecorView();
            System.out.println("Screen: " + activityClass.getSimpleName() + " (stubs' server at " + server.baseUrl() + ")");
            printTexts(root);

            // The bitmap takes the laid-out decor view's size; a zero width or height would make
            // createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The relative path resolves against the JVM's working directory, and its target
            // directory must already exist for the stream to open.
            File png = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /**
     * Pre-order walk: a view's own text prints before its children's, in child index order, each
     * indented by two spaces.
     */
    private static void printTexts(View view) {
        // A view that is not VISIBLE ends the walk for its whole subtree, so texts inside hidden
        // containers never print.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            String text = tv.getText().toString();
            // Only an empty EditText falls back to its hint, shown in brackets; for example, hint
            // "Email" prints "[Email]". An empty plain TextView prints nothing.
            if (text.isEmpty() && view instanceof EditText && tv.getHint() != null) {
                text = "[" + tv.getHint() + "]";
            }
            if (!text.isEmpty()) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
