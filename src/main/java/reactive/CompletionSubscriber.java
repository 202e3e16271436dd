/*
 * Delivers no items, only completion or failure, unlike Observer, which also has onNext.
 */
package reactive;

/**
 * Receives a Single's outcome: first the Disposable that cancels it, then onCompleted or onError.
 */
public interface CompletionSubscriber {

    void onSubscribe(Disposable d);

    void onCompleted();

    void onError(Throwable e);
}
