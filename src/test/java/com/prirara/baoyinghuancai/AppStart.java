/*
 * Boots the launcher activity under Robolectric with native graphics, lets queued main-thread work
 * run, and renders the activity window plus any showing dialog into one PNG file.
 */
package com.prirara.baoyinghuancai;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app under Robolectric as a user opens it (the launcher intent, resolved through the
 * manifest) and saves what the screen shows as a PNG. Not a test: run it with
 * {@code mvn -B test -Dtest=AppStart [-Dstart.png=FILE]} (the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first activity in the manifest that matches MAIN/LAUNCHER for this package; get(0)
        // throws if none is declared.
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0).activityInfo.name;
        // Gives the intent an explicit component, as a launcher's intent has, before it is handed
        // to the activity.
        launcher.setClassName(RuntimeEnvironment.getApplication(), name);
        @SuppressWarnings("unchecked")
        Class<Activity> type = (Class<Activity>) Class.forName(name);
        // setup() takes the activity through create, start, resume and becoming visible; idling
        // the main looper then runs work posted during start-up before anything is drawn.
        Activity activity = Robolectric.buildActivity(type, launcher).setup().get();
        ShadowLooper.idleMainLooper();

        View screen = activity.getWindow().getDecorView();
        // Sized from the laid-out decor view; a zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the newest dialog is drawn: the screen is dimmed at alpha 0x80, about half, and the
        // dialog centred, so a 280×200 dialog on a 320×480 screen is drawn from (20, 140).
        if (dialog != null && dialog.isShowing()) {
            View top = dialog.getWindow().getDecorView();
            canvas.drawARGB(0x80, 0, 0, 0);
            canvas.translate((bitmap.getWidth() - top.getWidth()) / 2f, (bitmap.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        // The default path is relative to the working directory; the quality value has no effect
        // on PNG, which is lossless.
        File out = new File(System.getProperty("start.png", "target/start.png"));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Started " + name + "; screen saved to " + out.getAbsolutePath());
    }
}
