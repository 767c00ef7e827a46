/*
 * The host's part in running the app under Robolectric (Android's stand-in here), which a device
 * plays by itself: starting the launcher activity and the activities the app asks for, handing
 * Retrofit's replies to the main thread, and running the main looper until a reply is handled.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import retrofit2.Retrofit;

public final class Host {

    /**
     * Retrofit 2.9 posts callbacks to the main looper only when the VM is Dalvik; its platform is
     * picked once per Robolectric sandbox, on first use, so this runs before the app's first call.
     */
    public static void postRepliesOnMainLooper() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            new Retrofit.Builder();
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void runUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the app");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the manifest's launcher activity, as the device's launcher does. */
    public static Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), null);
    }

    /** Starts the activity that the given one asked for last, as Android does; fails if none. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        return next(from, expected, null);
    }

    /**
     * As next, with onBuilt run on the new activity before it is created: a test hands it what the
     * device would have ready by then (a map).
     */
    public static <T extends Activity> T next(Activity from, Class<T> expected, Consumer<Activity> onBuilt) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to be started, got " + intent);
        }
        return expected.cast(start(intent, onBuilt));
    }

    public static Activity start(Intent intent, Consumer<Activity> onBuilt) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            if (onBuilt != null) {
                onBuilt.accept(controller.get());
            }
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
