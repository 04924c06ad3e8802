/*
 * Builds each activity that the one before it starts until none starts another, so the last one
 * built is the screen the app stops on. A dialog still showing at that point takes the window's
 * place: its title, content and visible buttons are printed, and its window is drawn instead.
 * Drawing lays out a view that has not yet been laid out, within a 1080 by 1920 box, before it is
 * rendered to a PNG.
 */
package ar.jallanor.yip;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import ar.jallanor.yip.activities.SplashActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on this host: launches SplashActivity as a phone's launcher would, follows the
 * activities that it starts, prints the screen that it comes to rest on and draws it into
 * target/launch.png. Left out of the test run; README says how to start it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends AppTest {

    @Test
    public void launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity activity = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        idle();
        // The loop ends when an activity starts nothing more; each intent's component class is
        // built with that intent, so its extras reach the next screen.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            Class<? extends Activity> type =
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
            idle();
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        View screen = activity.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing counts; one that was already dismissed leaves the
        // activity's window as the screen.
        if (dialog != null && dialog.isShowing()) {
            screen = dialog.getWindow().getDecorView();
            if (dialog instanceof MaterialDialog) {
                MaterialDialog materialDialog = (MaterialDialog) dialog;
                System.out.println("Dialog: " + materialDialog.getTitleView().getText());
                TextView content = materialDialog.getContentView();
                System.out.println("  " + (content == null ? "" : content.getText()));
                // Every DialogAction is tried, but only buttons that exist and are VISIBLE are
                // printed, so unused buttons are left out.
                for (DialogAction action : DialogAction.values()) {
                    View button = materialDialog.getActionButton(action);
                    if (button != null && button.getVisibility() == View.VISIBLE) {
                        System.out.println("  [" + ((TextView) button).getText() + "]");
                    }
                }
            }
        }
        // The path is relative to the working directory, and the target folder must already exist
        // or FileOutputStream fails.
        File png = new File("target/launch.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            draw(screen).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Drawn into " + png.getAbsolutePath());
    }

    private static Bitmap draw(View view) {
        // A view that was never laid out has width 0; it is measured with AT_MOST 1080 by 1920 and
        // laid out at its measured size, so the bitmap below is not empty.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white fill goes under the view, so its transparent parts come out white in the PNG.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }
}
