/*
 * Runs the app's start-up under Robolectric as a device would. boot() destroys services and clears
 * static singletons left by earlier tests in the JVM, sets the API base URL property to a local
 * ApiServer, sets an ANDROID_ID and binds the SSRService engine. pump() then idles the main looper
 * and feeds queued startService intents to one ServiceController per service class, kept in a
 * static map. until() repeats pump() for results that arrive on other threads, and shot() renders
 * a view to a PNG. Call boot() first in each test.
 */
package com.braviza.vpn.android.pro;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.braviza.android.ssrlibrary.SSRService;
import com.braviza.vpn.android.pro.common.network.ApiClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part that Android does on a device and Robolectric leaves to the caller: the API
 * stand-in on 127.0.0.1 with the app's API setting pointed at it, the device's ANDROID_ID, the
 * binding to the VPN engine, and the delivery of started services' intents to onStartCommand.
 * Used by the tests and StartApp.
 */
public final class Host {

    /**
     * Started once and reused by every test in the JVM. apiUrl() is synchronized, so two threads
     * never start two servers.
     */
    private static ApiServer server;
    /**
     * One controller per service class, so a second startService for the same class reaches the
     * existing instance, as on a device. boot() destroys and clears these controllers.
     */
    private static final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();

    private Host() {
    }

    /** Starts the API stand-in once per JVM and points the app's API setting at it. */
    public static synchronized String apiUrl() {
        if (server == null) {
            server = ApiServer.start(0);
            System.setProperty(ApiClient.BASE_URL_PROPERTY, server.baseUrl());
        }
        return server.baseUrl();
    }

    /** Wires the engine binding, then delivers what the application started. */
    public static void boot() {
        // This runs first, so the API property is already set when newProcess() clears ApiClient's
        // instance.
        apiUrl();
        // Services of an earlier test in this JVM would still answer the bus.
        services.values().forEach(ServiceController::destroy);
        services.clear();
        newProcess();
        Application app = RuntimeEnvironment.getApplication();
        // A device has its own ANDROID_ID, 64 bits in hex; Robolectric gives none.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, Long.toHexString(new Random().nextLong()));
        Intent bind = new Intent(app, SSRService.class);
        bind.setAction("free.connect.unblock.vpn.fast.proxy.shield.SERVICE");
        // The engine is created once here, and its binder is handed to the shadow. A bindService
        // with a matching intent then receives this binder instead of starting a new service.
        SSRService engine = Robolectric.buildService(SSRService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, SSRService.class), engine.onBind(bind));
        pump();
    }

    /**
     * Robolectric gives each test a new application but keeps the JVM's static fields: forget the
     * process-wide singletons, as a new process on a device would.
     */
    private static void newProcess() {
        // PreferenceHelper is cleared through a field of its current instance; the other calls
        // pass a Class, meaning a static field.
        reset(com.braviza.vpn.android.pro.common.util.PreferenceHelper.getInstance(), "preferences");
        reset(com.braviza.android.ssrlibrary.manager.NodeManager.class, "instance");
        reset(com.braviza.android.ssrlibrary.db.SSRDatabase.class, "instance");
        reset(org.greenrobot.eventbus.EventBus.class, "defaultInstance");
        reset(com.braviza.vpn.android.pro.common.network.ApiClient.class, "instance");
        reset(com.braviza.vpn.android.pro.common.util.NetworkMonitor.class, "instance");
        set(com.braviza.vpn.android.pro.service.PangolinService.class, "connectedTime", 0L);
        // ButterKnife's debounce re-arms itself from a main-looper task that a finished test drops.
        set(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
    }

    private static void reset(Object owner, String field) {
        set(owner, field, null);
    }

    private static void set(Object owner, String field, Object value) {
        try {
            // A Class argument means a static field on that class. Any other object means an
            // instance field declared on its own runtime class, because getDeclaredField does not
            // search superclasses.
            Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
            java.lang.reflect.Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(owner instanceof Class ? null : owner, value);
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field turns into an unchecked failure, so the test stops inside
            // boot().
            throw new IllegalStateException(e);
        }
    }

    /** Ends a running service, as the system does once it has stopped itself. */
    public static void stop(Class<? extends Service> type) {
        services.remove(type).destroy();
    }

    /** Idles the main looper and hands each started service its intent, until nothing is left. */
    @SuppressWarnings("unchecked")
    public static void pump() {
        Application app = RuntimeEnvironment.getApplication();
        // At most 50 rounds, each handling one intent, so a service that keeps restarting itself
        // ends the loop instead of spinning forever.
        for (int i = 0; i < 50; i++) {
            // Idling first runs posted main-thread work, which may queue further startService
            // calls that are picked up below.
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent == null) {
                return;
            }
            try {
                // Needs an explicit intent, since the service class comes from the class name of
                // the intent's component.
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                ServiceController<? extends Service> controller = services.get(type);
                if (controller == null) {
                    controller = Robolectric.buildService(type, intent).create();
                    services.put(type, controller);
                }
                // The round index is passed as the start id, so each delivery within one pump gets
                // a distinct id.
                controller.withIntent(intent).startCommand(0, i);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Pumps until the condition holds (network replies arrive on other threads); fails after 10 s. */
    public static void until(BooleanSupplier condition) {
        // A wall-clock deadline. The condition is checked after every pump, so a condition that is
        // already true returns without sleeping.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            pump();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            try {
                // A short pause lets background threads, such as network callbacks, make progress
                // before the next pump.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Installs an app with a launcher label, as the user's device has it. */
    public static void install(String packageName, String label) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // The package manager returns nonLocalizedLabel as the label when no string resource is
        // set.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The running instance of a started service, or null. */
    public static <T extends Service> T service(Class<T> type) {
        ServiceController<? extends Service> controller = services.get(type);
        // Null when the class was never started, or has been removed by stop().
        return controller == null ? null : type.cast(controller.get());
    }

    /** Draws a screen (needs @GraphicsMode(NATIVE)) to target/shots/NAME.png and returns the path. */
    public static String shot(Activity activity, String name) {
        return shot(activity.getWindow().getDecorView(), name);
    }

    public static String shot(View view, String name) {
        pump();
        // A view not laid out yet has size 0, so it is drawn at 720x1280 px instead.
        int width = view.getWidth() > 0 ? view.getWidth() : 720;
        int height = view.getHeight() > 0 ? view.getHeight() : 1280;
        // Measuring and laying out at exactly the chosen size makes draw render the whole
        // hierarchy, even when no window has laid it out.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/shots/" + name + ".png");
        // Creates the target/shots directory under the working directory if it is missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file.getAbsolutePath();
    }
}
