/*
 * A contract with a single method: each subscribe call hands items to that one Subscriber.
 */
package reactive;

/**
 * A source of items that delivers them, then onCompleted or onError, to a Subscriber.
 */
public interface Observable<T> {

    void subscribe(Subscriber<? super T> subscriber);
}
