package com.jalralor.showcase;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.jalralor.showcase.ui1.home.HomeActivity;
import com.jalralor.showcase.ui1.landing.LandingActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Runs the app as its host would under Robolectric: starts the server stand-in, launches activities, lets the
 * main looper and the app's background work run, and reads what a screen shows.
 */
public class AppFlow {

    private static final String[] SINGLETONS = {"persistent.KeyKeeper", "persistent.Theme", "persistent.Folder",
            "persistent.Database", "db.DatabaseHelper", "webservices.WebServices", "webservices.type.TextWebservices",
            "webservices.type.ImageWebservices", "webservices.type.JsonFormattedWebservices",
            "webservices.type.PostMethodCallWebservices", "webservices.type.DownloadableWebservices",
            "webservices.type.DocumentWebservices", "ui1.planner.UserPreferenceSetting", "ui1.planner.PlannerSetting",
            "gaming.GamingValues"};

    /** A new process for each test: Robolectric gives each test a new app, the app's singletons must follow. */
    public static void newProcess() {
        for (String name : SINGLETONS) {
            try {
                Class<?> type = Class.forName("com.jalralor.showcase." + name);
                for (Field field : type.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * What the end of the app's process ends on a phone: each java.util.Timer whose tasks are the app's own, cancelled as
     * Timer.cancel does and its thread waited for, so that no tick of one test posts into a later test's start.
     * Timers of libraries are left alone. Needs java.util opened to the tests (surefire's argLine).
     */
    public static void endAppTimers() {
        try {
            Class<?> timerThread = Class.forName("java.util.TimerThread");
            Field queueField = timerThread.getDeclaredField("queue");
            Field mayScheduleField = timerThread.getDeclaredField("newTasksMayBeScheduled");
            Class<?> taskQueue = queueField.getType();
            Field tasksField = taskQueue.getDeclaredField("queue");
            Field sizeField = taskQueue.getDeclaredField("size");
            java.lang.reflect.Method clear = taskQueue.getDeclaredMethod("clear");
            for (Field field : new Field[]{queueField, mayScheduleField, tasksField, sizeField}) field.setAccessible(true);
            clear.setAccessible(true);
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (!timerThread.isInstance(thread)) continue;
                Object queue = queueField.get(thread);
                synchronized (queue) {
                    Object[] tasks = (Object[]) tasksField.get(queue);
                    boolean appTimer = false;
                    for (int i = 1; i <= sizeField.getInt(queue); i++) {
                        appTimer |= tasks[i].getClass().getName().startsWith("com.jalralor.showcase.");
                    }
                    if (!appTimer) continue;
                    mayScheduleField.setBoolean(thread, false);
                    clear.invoke(queue);
                    queue.notify();
                }
                thread.join(5000);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The way a person first opens the sample show: launcher, event portal, Download, show splash, Start. */
    public static HomeActivity openSampleShow() {
        return openShow("Demo Expo 2027");
    }

    public static HomeActivity openShow(String showName) {
        Activity portal = openPortal();
        tapInRow(portal, showName, "Download");
        Activity showSplash = follow(portal, 60000);
        tap(showSplash, "Start");
        return (HomeActivity) follow(showSplash, 10000);
    }

    /** Launcher to the event portal (the container app's show list). */
    public static Activity openPortal() {
        startServer();
        Activity landing = launch(LandingActivity.class, null);
        return follow(follow(landing, 10000), 30000);
    }

    public static void startServer() {
        newProcess();
        // the device's clock shows the real time, as a phone's does (Robolectric's framework clock starts at a fixed one)
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        createContentProviders();
        try {
            StubServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Storage laid out as on a device (Robolectric keeps the public folders apart from the storage root), and
     * FileProvider's static cache of roots emptied of an earlier test's folders.
     */
    public static void deviceStorage() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(android.os.Environment.getExternalStorageDirectory().toPath());
        try {
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the main looper run until the condition holds (background threads post to it). */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** As Android does at process start (Robolectric only on first use): creates the manifest's content providers. */
    public static void createContentProviders() {
        Context app = RuntimeEnvironment.getApplication();
        try {
            for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                ContentProviderClient client = app.getContentResolver().acquireContentProviderClient(provider.authority);
                if (client != null) client.close();
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = intent == null ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** The screen as the system brings it back after a rotation or a restart of the process: a new one from its saved state. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T recreate(T activity) {
        Bundle state = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(activity, state);
        return Robolectric.buildActivity((Class<T>) activity.getClass(), activity.getIntent()).setup(state).get();
    }

    /** The activity the given one started last, launched the way the system would, or null. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from, long timeoutMillis) {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from.getApplication()).getNextStartedActivity()) != null, timeoutMillis);
        if (next[0] == null) return null;
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
            return launch(type, next[0]);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts a person sees on the screen, in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view == null || view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) texts.add(text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    /** The first visible view showing this text, or null. */
    public static TextView findText(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the view showing buttonText in the row (list item) that shows rowText. */
    public static void tapInRow(Activity activity, String rowText, String buttonText) {
        View root = activity.getWindow().getDecorView();
        if (!waitFor(() -> findText(root, rowText) != null, 10000)) {
            throw new AssertionError("no \"" + rowText + "\" on " + activity.getClass().getSimpleName() + ": " + screen(activity));
        }
        View row = findText(root, rowText);
        TextView button = null;
        while (button == null && row.getParent() instanceof View) {
            row = (View) row.getParent();
            button = findText(row, buttonText);
        }
        if (button == null) throw new AssertionError("no \"" + buttonText + "\" beside \"" + rowText + "\"");
        button.performClick();
        waitFor(() -> false, 200);
    }

    /** Taps the first visible view showing this text (or the row holding it), waiting for it to appear. */
    public static void tap(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        if (!waitFor(() -> findText(root, text) != null, 10000)) {
            throw new AssertionError("no \"" + text + "\" on " + activity.getClass().getSimpleName() + ": " + screen(activity));
        }
        View view = findText(root, text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        waitFor(() -> false, 200);
    }

    /** Whether the text shows on the screen within a few seconds (lists bind their rows once laid out). */
    public static boolean shows(Activity activity, String text) {
        return waitFor(() -> findText(activity.getWindow().getDecorView(), text) != null, 5000);
    }

    public static List<String> screen(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    /** The server stand-in's routes, to make one answer as if the service were down. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> routes() throws Exception {
        Field field = StubServer.class.getDeclaredField("ROUTES");
        field.setAccessible(true);
        return (Map<String, Object>) field.get(null);
    }
}
