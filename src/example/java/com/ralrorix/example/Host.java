/*
 * Builds a React Native host inside Robolectric and drives the library's modules the way the
 * JavaScript bridge would. The constructor starts the local SensorsData and AMap servers once per
 * JVM and runs the app's start-up calls. It then launches HostActivity and wires a
 * ReactApplicationContext whose JS event emitters append to events. Last, it registers the modules
 * and view managers of RalroRixPackage by their JS names. call() finds a @ReactMethod by
 * reflection, converts JSON arguments to its parameter types, and passes a Call that records the
 * promise outcome and callback arguments, and Call.await idles the main looper until an answer
 * comes.
 */
package com.ralrorix.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.amap.api.services.core.ServiceSettings;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.ralrorix.common.RalroRixPackage;
import com.ralrorix.common.c.SdkInitHelper;
import com.ralrorix.common.module.MobilePushModule;
import com.ralrorix.common.util.LocalConfig;
import com.ralrorix.sensorsdata.SensorsDataModule;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Method;
import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import localserver.amap.AMapServer;
import localserver.sensorsdata.SensorsDataServer;

/**
 * React Native's host part, run inside Robolectric: the app's start-up calls, a current host
 * activity, a ReactApplicationContext with the modules and view managers of RalroRixPackage, and
 * a JavaScript side that records every event and calls methods by name as the bridge does.
 */
public class Host {
    /**
     * Static and shared by every Host in the JVM: only the first constructor starts them, so later
     * hosts reuse the same servers and proxy.
     */
    public static SensorsDataServer sa;
    public static AMapServer amap;

    public final Application app = RuntimeEnvironment.getApplication();
    public final HostActivity activity;
    public final ReactApplicationContext ctx;
    /**
     * Events JavaScript would receive, in arrival order; copy-on-write so a caller can iterate
     * while a module thread adds.
     */
    public final List<JsEvent> events = new CopyOnWriteArrayList<>();
    /**
     * Keyed by getName(), the name JavaScript uses; a later module with the same name replaces an
     * earlier one here, though both are added to ctx.
     */
    public final Map<String, NativeModule> modules = new HashMap<>();
    public final Map<String, ViewManager> viewManagers = new HashMap<>();

    /**
     * One emitted event: its name and its payload after plain(); toString prints the payload as
     * JSON.
     */
    public static class JsEvent {
        public final String name;
        public final Object data;

        JsEvent(String name, Object data) {
            this.name = name;
            this.data = data;
        }

        @Override
        public String toString() {
            return name + " " + JSONObject.wrap(data);
        }
    }

    public Host() throws Exception {
        // Only the first host starts the servers and sets the process-wide default ProxySelector
        // and certificate.
        if (sa == null) {
            sa = SensorsDataServer.start();
            amap = AMapServer.start();
            // Settings of the host, not of the library: AMap's fixed hosts go to the local server.
            ProxySelector.setDefault(amap.proxySelector());
            amap.trustCertificate();
        }
        ServiceSettings.getInstance().setProtocol(ServiceSettings.HTTP);
        // Same start-up order as the app: local settings, then the push SDK, then analytics
        // pointed at the local SensorsData server with its super properties.
        LocalConfig.init(app);
        SdkInitHelper.getInstance().init(app);
        SensorsDataModule.initSA(app, sa.url(), true, false);
        SensorsDataModule.setSuperProperties(app);

        // Registers HostActivity as the MAIN/LAUNCHER activity with the shadow package manager
        // before the activity is built, so code that looks up the launcher activity finds it.
        ComponentName launcher = new ComponentName(app, HostActivity.class);
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        packageManager.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(launcher, filter);
        // setup() drives the activity through create, start and resume.
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();

        ctx = new ReactApplicationContext(app);
        // Lets HostActivity forward activity results to this context.
        activity.reactContext = ctx;
        // Both emitters record into the same list instead of reaching JavaScript; for view events
        // the view tag is dropped and only the name and payload are kept.
        ctx.setJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class,
                (name, data) -> events.add(new JsEvent(name, plain(data))));
        ctx.setJSModule(RCTEventEmitter.class,
                (tag, name, data) -> events.add(new JsEvent(name, plain(data))));
        // Makes activity the context's current activity for modules that ask for one.
        ctx.onHostResume(activity);
        ctx.addNativeModule(new UIManagerModule(ctx));

        // Robolectric runs many app starts in one JVM; a real process starts with no instance.
        java.lang.reflect.Field instance = MobilePushModule.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // Clears the static field before RalroRixPackage calls MobilePushModule.init below.
        instance.set(null, null);

        RalroRixPackage reactPackage = new RalroRixPackage();
        // Each module is added to ctx and indexed first; initialize() runs only after every module
        // is registered, in HashMap order rather than package order.
        for (NativeModule module : reactPackage.createNativeModules(ctx)) {
            ctx.addNativeModule(module);
            modules.put(module.getName(), module);
        }
        for (NativeModule module : modules.values()) {
            module.initialize();
        }
        // View managers are kept by name for viewManager() and are not added to ctx.
        for (ViewManager manager : reactPackage.createViewManagers(ctx)) {
            viewManagers.put(manager.getName(), manager);
        }
    }

    public ViewManager viewManager(String name) {
        return viewManagers.get(name);
    }

    /**
     * Runs the tasks queued on Robolectric's main looper now; work a module posts to the main
     * thread runs when this is called.
     */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What JavaScript receives from one call: the promise's outcome and each callback's arguments. */
    public class Call implements Promise {
        /**
         * Volatile because a module may resolve or reject from a worker thread while await polls
         * on the caller's thread.
         */
        public volatile boolean settled;
        public volatile Object value;
        public volatile String code;
        public volatile String message;
        public final List<Object[]> callbacks = new CopyOnWriteArrayList<>();
        /**
         * The method's own return value, shown by toString only when the method takes no Promise
         * or Callback.
         */
        public Object returned;
        /**
         * Set by call() when the method takes a Promise or Callback, that is, when JavaScript
         * would wait for an answer.
         */
        boolean answers;

        @Override
        public void resolve(Object value) {
            // Stores bridge maps and arrays as plain maps and lists; a later resolve overwrites an
            // earlier one.
            this.value = plain(value);
            settled = true;
        }

        @Override
        public void reject(String code, String message) {
            // A non-null code marks a rejection, and toString checks it before settled.
            this.code = code;
            this.message = message;
            settled = true;
        }

        @Override
        public void reject(String code, Throwable throwable) {
            // Keeps only the throwable's message.
            reject(code, throwable.getMessage());
        }

        /** Idles the main looper until the call settles or the time is up. */
        public Call await(long millis) throws InterruptedException {
            // Idles once even for a method that never answers, so posted work runs, then polls
            // every 20 ms. It stops at the first settle or callback or at the deadline, e.g.
            // await(10000) on a promise nobody settles returns after about ten seconds and prints
            // pending.
            long end = System.currentTimeMillis() + millis;
            idle();
            while (answers && !settled && callbacks.isEmpty() && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                idle();
            }
            return this;
        }

        @Override
        public String toString() {
            // Precedence is rejection, resolution, the return value of a method that never
            // answers, then pending; callback lines follow. E.g. a method with one Callback called
            // once prints only "callback: [...]".
            StringBuilder out = new StringBuilder();
            if (code != null) {
                out.append("reject: ").append(code).append(' ').append(message);
            } else if (settled) {
                out.append("resolve: ").append(JSONObject.wrap(value));
            } else if (!answers) {
                out.append("returned: ").append(returned);
            } else if (callbacks.isEmpty()) {
                out.append("pending");
            }
            for (Object[] args : callbacks) {
                out.append(out.length() > 0 ? "\n" : "").append("callback: ").append(JSONObject.wrap(args));
            }
            return out.toString();
        }
    }

    /** Calls a @ReactMethod by its module's JS name with a JSON array of arguments, as the bridge does. */
    public Call call(String module, String method, String jsonArgs) throws Exception {
        NativeModule target = modules.get(module);
        if (target == null) {
            throw new IllegalArgumentException("no module " + module);
        }
        // Null or empty arguments mean no arguments.
        JSONArray args = new JSONArray(jsonArgs == null || jsonArgs.isEmpty() ? "[]" : jsonArgs);
        Call call = new Call();
        // getMethods lists public methods, inherited ones included; the first @ReactMethod with
        // this name wins, so overloads are not told apart by parameter count.
        for (Method m : target.getClass().getMethods()) {
            if (!m.getName().equals(method) || !m.isAnnotationPresent(ReactMethod.class)) {
                continue;
            }
            Class<?>[] types = m.getParameterTypes();
            Object[] values = new Object[types.length];
            int next = 0;
            // JSON values fill the parameters that are neither Promise nor Callback, in order;
            // missing ones become null, false or 0 through convert, and extra ones are ignored.
            // E.g. (String, Promise) with ["x"] gets "x" and the Call.
            for (int i = 0; i < types.length; i++) {
                if (types[i] == Promise.class) {
                    values[i] = call;
                    call.answers = true;
                } else if (types[i] == Callback.class) {
                    // Each invocation appends its argument array, so a callback called twice gives
                    // two entries.
                    values[i] = (Callback) a -> call.callbacks.add(a);
                    call.answers = true;
                } else {
                    values[i] = convert(args.opt(next++), types[i]);
                }
            }
            // Idles after invoking so work the method posted has run before the caller looks at
            // the Call.
            call.returned = m.invoke(target, values);
            idle();
            return call;
        }
        // Reached when no public @ReactMethod has that name.
        throw new IllegalArgumentException("no method " + module + "." + method);
    }

    private static Object convert(Object json, Class<?> type) {
        if (json == null || json == JSONObject.NULL) {
            // A missing or JSON null value gives false for boolean, 0 for other primitives and
            // null for objects.
            return type == boolean.class ? false : type.isPrimitive() ? 0 : null;
        }
        // Any JSON value converts to a String through toString; other mismatches throw
        // ClassCastException, e.g. "3" for an int.
        if (type == String.class) return json.toString();
        if (type == boolean.class || type == Boolean.class) return (Boolean) json;
        if (type == int.class || type == Integer.class) return ((Number) json).intValue();
        if (type == double.class || type == Double.class) return ((Number) json).doubleValue();
        if (type == float.class || type == Float.class) return ((Number) json).floatValue();
        // toMap and toList copy only the top level into the bridge map or array.
        if (type == ReadableMap.class) return Arguments.makeNativeMap(toMap((JSONObject) json));
        if (type == ReadableArray.class) return Arguments.makeNativeArray(toList((JSONArray) json));
        throw new IllegalArgumentException("unsupported parameter " + type);
    }

    private static Map<String, Object> toMap(JSONObject json) {
        Map<String, Object> map = new HashMap<>();
        for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, json.opt(key));
        }
        return map;
    }

    private static List<Object> toList(JSONArray json) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < json.length(); i++) {
            list.add(json.opt(i));
        }
        return list;
    }

    /** Bridge maps and arrays as plain Java maps and lists, as JavaScript would see them. */
    public static Object plain(Object value) {
        // Values other than bridge maps and arrays, null included, pass through unchanged.
        if (value instanceof ReadableMap) return ((ReadableMap) value).toHashMap();
        if (value instanceof ReadableArray) return ((ReadableArray) value).toArrayList();
        return value;
    }
}
