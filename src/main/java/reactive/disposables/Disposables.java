/*
 * Creates Disposables; the private constructor keeps the class from being instantiated.
 */
package reactive.disposables;

import reactive.Disposable;

/**
 * Factory of Disposables.
 */
public final class Disposables {

    private Disposables() {
    }

    /**
     * @return a new Disposable that holds nothing and only records that it was unsubscribed
     */
    public static Disposable empty() {
        return new Disposable() {
            // Volatile, so a flag set by unsubscribe on one thread is seen by isUnsubscribed on
            // another. Every call to empty() returns a separate object with its own flag.
            private volatile boolean unsubscribed;

            @Override
            public void unsubscribe() {
                unsubscribed = true;
            }

            @Override
            public boolean isUnsubscribed() {
                return unsubscribed;
            }
        };
    }
}
