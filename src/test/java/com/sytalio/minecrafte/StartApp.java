/*
 * The NATIVE graphics mode makes drawing into a Bitmap give real pixels. The run waits for the
 * first category rows before it measures, so the captured screen has content. The printout walks
 * the view tree depth first, and the image is the same laid-out window drawn once.
 */
package com.sytalio.minecrafte;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.darcyminecr.minecrafte.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: starts the app on its host against the content server stand-in, lands on the home
 * screen, prints what it shows and writes target/home.png. Run: mvn -q test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        View screen = activity.getWindow().getDecorView();
        // The window is measured and laid out by hand at a phone-like 1080 by 1920, so the
        // printout and the image do not depend on the host's display.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        print(screen, "");
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // draw() renders real pixels only because the class runs in NATIVE graphics mode; the
        // quality of 100 is ignored for PNG, which is lossless.
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/home.png");
    }

    /**
     * Prints one line per view: its class, its resource entry name when its id is positive, and
     * quoted text for a TextView, for example "TextView #tvVersion "1.1.6"". Children follow in
     * order, indented two more spaces per level.
     */
    private static void print(View view, String indent) {
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
