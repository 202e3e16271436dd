package reactive;

import reactive.internal.util.DisposableList;

/**
 * Unlike Subscriber, this always owns its own DisposableList and has no producer or request
 * counting; unsubscribe disposes everything added.
 */
public abstract class AbstractSubscriber<T> implements Disposable {

    private final DisposableList subscriptions = new DisposableList();

    /**
     * Adds a {@link Disposable} to this subscriber's list of subscriptions.
     *
     * @param s a subscription
     */
    public final void add(Disposable s) {
        subscriptions.add(s);
    }

    @Override
    public final void unsubscribe() {
        subscriptions.unsubscribe();
    }

    @Override
    public final boolean isUnsubscribed() {
        return subscriptions.isUnsubscribed();
    }

    /**
     * Provides this subscriber with a new item.
     *
     * @param t the item
     */
    public abstract void onNext(T t);

    public abstract void onError(Throwable e);

}
