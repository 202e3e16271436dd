package reactive;

import reactive.internal.util.DisposableList;

public abstract class Subscriber<T> implements Observer<T>, Disposable {

    private final DisposableList subscriptions;

    /* protected by `this` */
    private Producer producer;

    /* protected by `this` */
    private long requested = Long.MIN_VALUE; // default to not set

    private final Subscriber<?> parent;

    /**
     * @param parent
     *            the parent subscriber, may be null
     * @param multiplex
     *            whether to share the parent's subscription list
     */
    protected Subscriber(Subscriber<?> parent, boolean multiplex) {
        this.parent = parent;
        // With multiplex and a parent, both share one list, so unsubscribing either disposes
        // everything added to the other.
        this.subscriptions = multiplex && parent != null ?
                parent.subscriptions : new DisposableList();
    }

    protected Subscriber() {
        this(null, false);
    }

    protected Subscriber(Subscriber<?> parent) {
        this(parent, true);
    }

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

    public void onStart() {
        // do nothing by default
    }

    /**
     * Requests up to {@code n} more items. Until a producer is set, the
     * amount is accumulated.
     *
     * @param n the number of items to request, or {@code Long.MAX_VALUE} for no limit
     * @throws IllegalArgumentException
     *             if {@code n} is negative
     */
    protected final void request(long n) {
        // Zero is allowed and simply adds nothing.
        if (n < 0) {
            throw new IllegalArgumentException(
                    "number requested cannot be negative: " + n);
        }
        // if producer is set then we will request from it
        // otherwise we increase the requested count by n
        Producer producer;
        synchronized (this) {
            if (this.producer == null) {
                addRequested(n);
                return;
            } else {
                producer = this.producer;
            }
        }
        // The producer is called outside the lock so its work never runs while this monitor is
        // held.
        producer.request(n);
    }

    private void addRequested(long n) {
        // Long.MIN_VALUE means nothing requested yet, so the first request replaces it and later
        // ones add. A sum that overflows goes negative and is clamped: MAX_VALUE - 1 plus 5
        // becomes MAX_VALUE.
        if (requested == Long.MIN_VALUE) {
            requested = n;
        } else {
            final long u = requested + n;
            if (u < 0) {
                requested = Long.MAX_VALUE;
            } else {
                requested = u;
            }
        }
    }

    public void setProducer(Producer producer) {
        long toRequest;
        boolean passToSubscriber = false;
        synchronized (this) {
            toRequest = requested;
            this.producer = producer;
            // A middle subscriber that has not requested anything hands the producer to its
            // parent, which then decides how much to request.
            if (parent != null) {
                // middle operator ... we pass through unless a request has been made
                if (toRequest == Long.MIN_VALUE) {
                    // we pass-thru to the next producer below
                    passToSubscriber = true;
                }
            }
        }
        // do after releasing lock
        if (passToSubscriber) {
            parent.setProducer(this.producer);
        }
        else {
            // we execute the request with whatever has been requested (or Long.MAX_VALUE)
            if (toRequest == Long.MIN_VALUE) {
                this.producer.request(Long.MAX_VALUE);
            } else {
                this.producer.request(toRequest);
            }
        }
    }
}
