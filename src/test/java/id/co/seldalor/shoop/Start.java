/*
 * Launches Main_Activity and reads the activity it starts with dimulai. It builds that activity
 * from the same intent and waits about 1.5 seconds, then prints every text on the screen and draws
 * its decor view into a PNG. NATIVE graphics mode makes the drawing produce real pixels.
 */
package id.co.seldalor.shoop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (mvn -B test -Dtest=Start): launches Main_Activity against the backend replacement,
 * follows the screen it opens, prints that screen's texts and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends Langkah {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Robolectric.buildActivity(Main_Activity.class).setup();
        Intent i = dimulai();
        // The started intent only names a class, so that class is loaded by name to build the same
        // screen.
        Class<? extends Activity> kelas = (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
        Activity layar = Robolectric.buildActivity(kelas, i).setup().get();
        // A 1500 ms wall-clock wait gives background loads time to fill the screen before it is
        // read.
        long sampai = System.currentTimeMillis() + 1500;
        tunggu(() -> System.currentTimeMillis() > sampai);

        View v = layar.getWindow().getDecorView();
        System.out.println("Screen: " + kelas.getSimpleName());
        for (String t : teks(v)) System.out.println("  " + t);
        // Math.max keeps the bitmap at least 1x1, because createBitmap rejects a zero width or
        // height from a view that was never laid out.
        Bitmap b = Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value 100 has no effect.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png");
    }
}
