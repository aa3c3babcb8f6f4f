/*
 * Drives the real screens in order. MainActivity is shown and drawn to a PNG, and its button
 * records a start intent. That same intent builds RadiosActivity, which is drawn too before the
 * names of its laid-out station rows are printed.
 */
package com.selmenia.portal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selmenia.portal.ui.activity.MainActivity;
import com.selmenia.portal.ui.activity.RadiosActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app as Android would, with Robolectric as the host: launches MainActivity, presses its
 * button, starts the activity it asked for, and saves a screenshot of each screen under target/.
 * Run it with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws IOException {
        // visible() attaches the window so the decor view has a size to draw into.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        screenshot(main, "target/main.png");
        main.findViewById(R.id.button_live_radio).performClick();

        Activity radios = Robolectric.buildActivity(RadiosActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().visible().get();
        // Runs main-thread work the new screen posted, such as fragment and list layout, before
        // the picture is taken.
        shadowOf(Looper.getMainLooper()).idle();
        screenshot(radios, "target/radios.png");
        RecyclerView list = (RecyclerView) radios.findViewById(R.id.recyclerView_radio);
        // Only rows that were laid out are children, so a long list prints just its visible part.
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println(((TextView) list.getChildAt(i).findViewById(R.id.textView_radio_name)).getText());
        }
    }

    private static void screenshot(Activity activity, String file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The target directory must exist or FileOutputStream throws; the quality argument has no
        // effect on PNG.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }
}
