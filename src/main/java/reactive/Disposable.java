package reactive;

/**
 * Something that can be cancelled, such as a subscription; unsubscribing twice is harmless.
 */
public interface Disposable {

    /**
     * Stops receiving notifications and releases what is held.
     */
    void unsubscribe();

    /**
     * @return whether unsubscribe has been called
     */
    boolean isUnsubscribed();
}
