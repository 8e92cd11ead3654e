// The app's host for the README's start command: it plays the phone's part under Robolectric. It
// serves the content set with ContentServer, binds the billing stand-in as Play would, starts
// LaunchActivity, starts each activity the app asks for until MainActivity, prints the texts on
// screen and writes a PNG of each screen it reaches under target/screens/. Test scope only.
package com.book.snow.snowboardbook.host;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.BillingServiceStandIn;
import com.book.snow.snowboardbook.repositories.TscTsbDatabase;
import com.book.snow.snowboardbook.services.AppService;
import com.book.snow.snowboardbook.services.content.PreferencesService;
import com.book.snow.snowboardbook.services.network.NetworkingService;
import com.book.snow.snowboardbook.ui.activities.LaunchActivity;
import com.book.snow.snowboardbook.ui.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    private static ContentServer server;
    /** The content server's port, fixed for the run: the app reads SERVER_URL once. */
    private static final int PORT = freePort();

    static {
        System.setProperty("snowboardbook.server", "http://127.0.0.1:" + PORT + "/");
    }

    @Test
    public void start() throws Exception {
        MainActivity main = startApp(new BillingServiceStandIn(), true);
        runUntil(() -> false, 2000);
        show(main);
    }

    /**
     * Starts the app as a phone would, with the content server up and the given billing service:
     * LaunchActivity, then the MainActivity that it starts once the content is refreshed.
     */
    public static MainActivity startApp(BillingServiceStandIn billing, boolean showScreens) throws Exception {
        newProcess();
        serve();
        bindBilling(billing);
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // A new process would load PreferencesService afresh, on this run's preferences.
        PreferencesService.pref = AppService.getSharedPreferences(PreferencesService.PREFERENCES_APP_NAME, Context.MODE_PRIVATE);
        PreferencesService.prefEdit = PreferencesService.pref.edit();
        if (showScreens) {
            show(launch);
        }
        return follow(launch, MainActivity.class, 60000);
    }

    /** Serves stubs/content/Data on 127.0.0.1, where the app's SERVER_URL points. */
    public static synchronized void serve() throws IOException {
        serve(new File("stubs/content/Data"));
    }

    /** Serves the given Data folder in its place, when nothing is served yet. */
    public static synchronized void serve(File data) throws IOException {
        if (server == null) {
            server = ContentServer.start(data, PORT);
        }
    }

    private static int freePort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stops the content server, as a phone without network would see it; serve() starts it again. */
    public static synchronized void stopServing() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /**
     * Clears the app's singletons, as a new process of the app would start without them
     * (Robolectric gives each test a new application, but keeps static fields).
     */
    public static void newProcess() throws ReflectiveOperationException {
        for (Class<?> type : new Class<?>[] {AppService.class, TscTsbDatabase.class, NetworkingService.class}) {
            for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                if (field.getType() == type && java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** Answers the app's bind to Play's billing service with the given binder. */
    public static void bindBilling(BillingServiceStandIn binder) {
        Application application = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.android.vending", "InAppBillingService"), binder);
    }

    /** Runs the main looper, and lets the app's own threads work, until done or timeout. */
    public static boolean runUntil(BooleanSupplier done, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Waits for the activity to start the given one, then starts it as the phone would. */
    public static <T extends Activity> T follow(Activity from, Class<T> next, long timeoutMillis) {
        Intent[] started = new Intent[1];
        runUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null, timeoutMillis);
        if (started[0] == null || !next.getName().equals(started[0].getComponent().getClassName())) {
            throw new AssertionError(from.getClass().getSimpleName() + " did not start " + next.getSimpleName() + ": " + started[0]);
        }
        return Robolectric.buildActivity(next, started[0]).setup().get();
    }

    /** Prints the texts shown on the activity's screen and writes a PNG of it. */
    public static void show(Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName());
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screen: " + file);
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
