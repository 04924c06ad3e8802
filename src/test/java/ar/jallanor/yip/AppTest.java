package ar.jallanor.yip;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import android.support.v7.widget.PopupMenu;
import android.view.View;

import ar.jallanor.yip.activities.SplashActivity;
import ar.jallanor.yip.activities.TabsActivity;
import ar.jallanor.yip.models.TabsModel;
import ar.jallanor.yip.utils.JsonStorageUtils;
import ar.jallanor.yip.utils.PreferencesUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a fresh install for each test, as the app's singletons would be in a
 * new process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

    @Before
    public void freshProcess() throws Exception {
        reset(TabsModel.class, "INSTANCE");
        reset(PreferencesUtils.class, "INSTANCE");
    }

    private static void reset(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Starts the activity that the given one started last, as the system would.
     */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        T activity = Robolectric.buildActivity(expected, next).setup().get();
        idle();
        return activity;
    }

    /**
     * Launches the app with this year's file in place (created when missing) and returns the tabs
     * that it opens.
     */
    protected static TabsActivity openTabs() {
        if (!context().getFileStreamPath(String.valueOf(YEAR)).exists()) {
            JsonStorageUtils.create(YEAR, context());
        }
        return follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), TabsActivity.class);
    }

    /**
     * Picks the item from the tabs' menu, as a tap on it would.
     */
    protected static void menu(TabsActivity tabs, int itemId) {
        PopupMenu popup = new PopupMenu(tabs, tabs.findViewById(R.id.menu_button));
        popup.inflate(R.menu.menu_tabs);
        tabs.onMenuItemClick(popup.getMenu().findItem(itemId));
        idle();
    }

    protected static MaterialDialog dialog() {
        idle();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    protected static String dialogTitle() {
        return dialog().getTitleView().getText().toString();
    }

    protected static void press(DialogAction action) {
        dialog().getActionButton(action).performClick();
        idle();
    }

    /**
     * Saves the day through the model, as the editor's save does.
     */
    protected static void writeDay(int month, int day, int mood, String note, Emotion... emotions) {
        TabsModel model = TabsModel.getInstance(context());
        model.editDay(model.getYear().getMonth(month).getDay(day), mood, note,
                new ArrayList<>(Arrays.asList(emotions)));
        idle();
    }

    protected static void click(View parent, int id) {
        parent.findViewById(id).performClick();
        idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static android.content.Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
