/*
 * Process-wide static hooks kept in volatile fields, so a hook set on one thread is seen by later
 * calls on any thread. Passing null to a setter restores the default behaviour.
 */
package reactive.plugins;

import reactive.Single;
import reactive.functions.Action1;
import reactive.functions.Func1;

/**
 * Global hooks: a Single's OnSubscribe passes through onCreate, and errors the library cannot
 * deliver go to onError. Without a hook set, onCreate returns its argument and onError prints it.
 */
public final class ReactiveHooks {

    private static volatile Func1<Single.OnSubscribe, Single.OnSubscribe> onCreateHook;

    private static volatile Action1<Throwable> onErrorHook;

    private ReactiveHooks() {
    }

    /**
     * @param hook replaces each OnSubscribe a Single stores, or null for none
     */
    public static void setOnCreate(Func1<Single.OnSubscribe, Single.OnSubscribe> hook) {
        onCreateHook = hook;
    }

    /**
     * @param hook receives the errors given to onError, or null to print them
     */
    public static void setOnError(Action1<Throwable> hook) {
        onErrorHook = hook;
    }

    public static Single.OnSubscribe onCreate(Single.OnSubscribe onSubscribe) {
        // The field is read once into a local, so a concurrent setOnCreate(null) cannot clear it
        // between the null check and the call.
        Func1<Single.OnSubscribe, Single.OnSubscribe> f = onCreateHook;
        return f != null ? f.call(onSubscribe) : onSubscribe;
    }

    public static void onError(Throwable ex) {
        // The same single read as in onCreate, for setOnError.
        Action1<Throwable> f = onErrorHook;
        if (f != null) {
            f.call(ex);
        } else {
            ex.printStackTrace();
        }
    }
}
