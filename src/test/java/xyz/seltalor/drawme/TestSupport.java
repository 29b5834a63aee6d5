/*
 * Helpers shared by the Robolectric tests. freshStart resets static state by reflection and makes
 * AsyncTask work run inline, and launch starts the manifest's launcher activity. idle drains the
 * paused main looper, and await keeps draining it while polling for work finished on other
 * threads. The row and dialog helpers read views, and exitStatusOf traps System.exit so a test can
 * check the status asked for.
 */
package xyz.seltalor.drawme;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.appodeal.ads.Appodeal;
import com.bumptech.glide.Glide;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import xyz.seltalor.drawme.data.LessonsRepository;
import xyz.seltalor.drawme.ui.LessonsActivity;

/**
 * What the tests share: a fresh start of the app, its launch, and a guard for System.exit.
 */
final class TestSupport {

    private TestSupport() {
    }

    /**
     * As at a new start of the process: no cached lessons or images, nothing handed to the ad
     * SDK. Lessons load on the calling thread, so each test sees the screens in a known order.
     */
    static void freshStart() throws ReflectiveOperationException {
        // Clears private static fields by name. If a class renames its field, getDeclaredField
        // throws NoSuchFieldException and every test fails in setUp.
        clearSingleton(LessonsRepository.class, "sInstance");
        clearSingleton(Glide.class, "glide");
        Appodeal.shownAdTypes.clear();
        // Nulled so that a test never fires callbacks registered by an activity from an earlier
        // test.
        Appodeal.bannerCallbacks = null;
        Appodeal.interstitialCallbacks = null;
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Starts the launcher activity that the manifest names, as Android does, and lays it out.
     */
    static LessonsActivity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the launcher is not a LessonsActivity.
        Class<?> launcher = Class.forName(intent.getComponent().getClassName());
        LessonsActivity activity = Robolectric.buildActivity(launcher.asSubclass(LessonsActivity.class), intent)
                .setup().get();
        idle();
        return activity;
    }

    private static void clearSingleton(Class<?> type, String field) throws ReflectiveOperationException {
        Field instance = type.getDeclaredField(field);
        instance.setAccessible(true);
        instance.set(null, null);
    }

    static void idle() {
        // Runs every task now queued on the main looper, but nothing that other threads post
        // later.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until done holds, for work that the app or Glide does on threads of
     * their own.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Makes at most 500 rounds of 10 ms, about five seconds. On timeout it returns quietly,
        // and the caller's assertion reports the failure.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    static String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static RecyclerView lessonList(LessonsActivity activity) {
        return activity.findViewById(R.id.lessons_recycler_view);
    }

    static View row(LessonsActivity activity, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so callers
        // pass only visible positions.
        return lessonList(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    static boolean lockShown(View row) {
        return row.findViewById(R.id.image_lesson_locked).getVisibility() == View.VISIBLE;
    }

    /**
     * Runs the action with System.exit blocked; returns the status it asked for, or null.
     */
    static Integer exitStatusOf(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Every other permission is allowed, so the rest of the test runs normally under this
            // manager.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitCalled(status);
            }
        });
        try {
            action.run();
            return null;
        } catch (RuntimeException e) {
            // The exit may arrive wrapped by code between the click and System.exit, so the whole
            // cause chain is searched.
            for (Throwable cause = e; cause != null; cause = cause.getCause()) {
                if (cause instanceof ExitCalled) {
                    return ((ExitCalled) cause).status;
                }
            }
            // Any other failure reaches the test unchanged.
            throw e;
        } finally {
            System.setSecurityManager(previous);
        }
    }

    /**
     * As a SecurityException this is a RuntimeException, so the catch above sees it.
     */
    private static class ExitCalled extends SecurityException {
        final int status;

        ExitCalled(int status) {
            this.status = status;
        }
    }
}
