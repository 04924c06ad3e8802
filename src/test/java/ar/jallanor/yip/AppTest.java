package ar.jallanor.yip;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import ar.jallanor.yip.models.TabsModel;
import ar.jallanor.yip.utils.PreferencesUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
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

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static android.content.Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
