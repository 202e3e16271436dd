/*
 * Builds deferred tasks that report only completion or an error to a CompletionSubscriber. Each
 * instance holds one OnSubscribe action, which runs through ReactiveHooks.onCreate unless it is
 * built with shouldWrap false, as the two shared constants are. fromObservable adapts an
 * Observable by discarding its items and forwarding its terminal signal.
 */
package reactive;

import reactive.disposables.Disposables;
import reactive.functions.Action1;
import reactive.functions.Func1;
import reactive.plugins.ReactiveHooks;

public class Single {

    private final Single.OnSubscribe onSubscribe;

    public static Single create(Single.OnSubscribe onSubscribe) {
        // A null action throws NullPointerException before anything is built. Any other failure in
        // construction goes to ReactiveHooks.onError and is rethrown wrapped in a
        // NullPointerException.
        requireNonNull(onSubscribe);
        try {
            return new Single(onSubscribe);
        } catch (NullPointerException pe) {
            throw pe;
        } catch (Throwable ex) {
            ReactiveHooks.onError(ex);
            throw wrapError(ex);
        }
    }

    /**
     * Shared instance that hands over an empty Disposable and then completes at once.
     */
    static final Single completeImmediately = new Single(new Single.OnSubscribe() {

        @Override
        public void call(CompletionSubscriber singleSubscriber) {
            singleSubscriber.onSubscribe(Disposables.empty());
            singleSubscriber.onCompleted();
        }
    }, false);

    /**
     * Shared instance that hands over an empty Disposable and then never terminates.
     */
    static final Single never = new Single(new Single.OnSubscribe() {

        @Override
        public void call(CompletionSubscriber singleSubscriber) {
            singleSubscriber.onSubscribe(Disposables.empty());
        }
    }, false);

    protected Single(Single.OnSubscribe onSubscribe) {
        this.onSubscribe = ReactiveHooks.onCreate(onSubscribe);
    }

    protected Single(Single.OnSubscribe onSubscribe, boolean shouldWrap) {
        this.onSubscribe = shouldWrap ? ReactiveHooks.onCreate(onSubscribe) : onSubscribe;
    }

    public static Single fromObservable(final Observable<?> observable) {
        requireNonNull(observable);
        return create(new Single.OnSubscribe() {
            @Override
            public void call(final CompletionSubscriber singleSubscriber) {
                // The parent passes onCompleted and onError straight through to the
                // CompletionSubscriber.
                Subscriber<Object> parent = new Subscriber<Object>() {

                    @Override
                    public void onCompleted() {
                        singleSubscriber.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        singleSubscriber.onError(e);
                    }

                    @Override
                    public void onNext(Object args) {
                        // items are ignored
                    }

                };
                // hand the parent over so the subscriber can unsubscribe it
                singleSubscriber.onSubscribe(parent);
                // Subscribing only after onSubscribe means the CompletionSubscriber already holds
                // the parent when the first signal can arrive.
                observable.subscribe(parent);
            }
        });
    }

    static <T> T requireNonNull(T t) {
        if (t == null) {
            throw new NullPointerException();
        }
        return t;
    }

    public interface SingleTransformer extends Func1<CompletionSubscriber, CompletionSubscriber> { }

    public static interface OnSubscribe extends Action1<CompletionSubscriber> { }

    /**
     * Sets any throwable as the cause of an unchecked NullPointerException, so create can rethrow
     * it without declaring a checked exception.
     */
    static NullPointerException wrapError(Throwable t1) {
        NullPointerException npe = new NullPointerException("Actually not, but can't pass out an exception otherwise...");
        npe.initCause(t1);
        return npe;
    }
}
