/*
 * Collects members under its own lock. The first unsubscribe swaps the list out and unsubscribes
 * its members outside the lock, and any later add unsubscribes its argument at once on the
 * caller's thread.
 */
package reactive.internal.util;

import java.util.ArrayList;
import java.util.List;

import reactive.Disposable;

/**
 * Holds Disposables and unsubscribes them all at once; one added after that is unsubscribed at
 * once.
 */
public final class DisposableList implements Disposable {

    /* protected by `this` */
    private List<Disposable> disposables = new ArrayList<Disposable>();

    private volatile boolean unsubscribed;

    public void add(Disposable s) {
        // A double check: the volatile read skips the lock once the list is unsubscribed, and the
        // second read inside the lock catches an unsubscribe that ran in between.
        if (!unsubscribed) {
            synchronized (this) {
                if (!unsubscribed) {
                    disposables.add(s);
                    return;
                }
            }
        }
        s.unsubscribe();
    }

    @Override
    public void unsubscribe() {
        List<Disposable> list;
        synchronized (this) {
            if (unsubscribed) {
                return;
            }
            unsubscribed = true;
            list = disposables;
            // add never reaches the nulled list, because it re-checks the flag under this same
            // lock before touching disposables.
            disposables = null;
        }
        // Every member is unsubscribed even when one throws; the first failure is rethrown.
        RuntimeException first = null;
        // This runs outside the lock, so threads calling add are not held while the members
        // unsubscribe.
        for (Disposable d : list) {
            try {
                d.unsubscribe();
            } catch (RuntimeException e) {
                if (first == null) {
                    first = e;
                }
            }
        }
        if (first != null) {
            throw first;
        }
    }

    @Override
    public boolean isUnsubscribed() {
        return unsubscribed;
    }
}
