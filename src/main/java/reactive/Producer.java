package reactive;

/**
 * Produces items on demand: a Subscriber asks it for up to n more items.
 */
public interface Producer {

    /**
     * @param n the number of items to produce, or {@code Long.MAX_VALUE} for no limit
     */
    void request(long n);
}
