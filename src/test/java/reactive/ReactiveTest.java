package reactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import reactive.disposables.Disposables;
import reactive.functions.Action1;
import reactive.functions.Func1;
import reactive.plugins.ReactiveHooks;

public class ReactiveTest {

    /** Records what a Producer is asked for. */
    static class Prod implements Producer {
        final List<Object> events = new ArrayList<Object>();
        @Override public void request(long n) { events.add(n); }
    }

    /** Records what a Subscriber or CompletionSubscriber hears. */
    static class Rec<T> extends Subscriber<T> implements CompletionSubscriber {
        final List<Object> events = new ArrayList<Object>();
        Rec() { }
        Rec(Subscriber<?> parent, boolean multiplex) { super(parent, multiplex); }
        @Override public void onCompleted() { events.add("completed"); }
        @Override public void onError(Throwable e) { events.add(e); }
        @Override public void onNext(T t) { events.add(t); }
        @Override public void onSubscribe(Disposable d) { events.add(d); }
    }

    @After
    public void resetHooks() {
        ReactiveHooks.setOnCreate(null);
        ReactiveHooks.setOnError(null);
    }

    @Test
    public void unsubscribeDisposesAllAddedAlsoThroughSharedList() {
        Rec<Object> parent = new Rec<Object>();
        Rec<Object> shared = new Rec<Object>(parent, true);
        Rec<Object> own = new Rec<Object>(parent, false);
        Disposable a = Disposables.empty(), b = Disposables.empty(), c = Disposables.empty();
        parent.add(a);
        shared.add(b);
        own.add(c);
        assertFalse(a.isUnsubscribed() || b.isUnsubscribed());

        shared.unsubscribe();
        assertTrue(a.isUnsubscribed() && b.isUnsubscribed() && parent.isUnsubscribed());
        assertFalse(c.isUnsubscribed() || own.isUnsubscribed());

        Disposable late = Disposables.empty();
        parent.add(late); // added after unsubscribe: disposed at once
        assertTrue(late.isUnsubscribed());
    }

    @Test
    public void requestsAccumulateUntilProducerIsSet() {
        Prod p = new Prod();
        Rec<Object> s = new Rec<Object>();
        s.request(3);
        s.request(0);
        s.request(4);
        assertTrue(p.events.isEmpty());
        s.setProducer(p);
        s.request(2); // straight to the producer now
        assertEquals(list(7L, 2L), p.events);

        Rec<Object> clamp = new Rec<Object>();
        Prod p2 = new Prod();
        clamp.request(Long.MAX_VALUE - 1);
        clamp.request(5);
        clamp.setProducer(p2);
        assertEquals(list(Long.MAX_VALUE), p2.events);

        Prod p3 = new Prod();
        new Rec<Object>().setProducer(p3); // nothing requested: unbounded
        assertEquals(list(Long.MAX_VALUE), p3.events);
    }

    @Test
    public void childWithoutRequestPassesProducerToParent() {
        Rec<Object> parent = new Rec<Object>();
        parent.request(10);
        Prod p = new Prod();
        new Rec<Object>(parent, true).setProducer(p);
        assertEquals(list(10L), p.events);

        Rec<Object> child = new Rec<Object>(parent, true);
        child.request(4); // a child that requested uses its own count
        Prod p2 = new Prod();
        child.setProducer(p2);
        assertEquals(list(4L), p2.events);
    }

    @Test
    public void negativeRequestIsRefused() {
        Rec<Object> s = new Rec<Object>();
        try {
            s.request(-1);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        Prod p = new Prod();
        s.setProducer(p);
        assertEquals(list(Long.MAX_VALUE), p.events); // the refused request counted nothing
    }

    @Test
    public void createAndFromObservableGoThroughHook() {
        try {
            Single.create(null);
            fail();
        } catch (NullPointerException expected) {
        }
        try {
            Single.fromObservable(null);
            fail();
        } catch (NullPointerException expected) {
        }

        final List<Single.OnSubscribe> seen = new ArrayList<Single.OnSubscribe>();
        ReactiveHooks.setOnCreate(new Func1<Single.OnSubscribe, Single.OnSubscribe>() {
            @Override public Single.OnSubscribe call(Single.OnSubscribe o) {
                seen.add(o);
                return o;
            }
        });
        Single.create(new Single.OnSubscribe() {
            @Override public void call(CompletionSubscriber s) { }
        });
        assertEquals(1, seen.size());

        final Subscriber<?>[] subscribed = new Subscriber<?>[1];
        Single.fromObservable(new Observable<String>() {
            @Override public void subscribe(Subscriber<? super String> s) {
                subscribed[0] = s;
                s.onNext("ignored");
                s.onCompleted();
            }
        });
        Rec<Object> rec = new Rec<Object>();
        seen.get(1).call(rec);
        assertEquals(list(subscribed[0], "completed"), rec.events);
        subscribed[0].unsubscribe();
        assertTrue(((Disposable) rec.events.get(0)).isUnsubscribed());
    }

    @Test
    public void failingHookIsReportedAndRethrownWrapped() {
        final IllegalStateException boom = new IllegalStateException();
        final List<Throwable> errors = new ArrayList<Throwable>();
        ReactiveHooks.setOnCreate(new Func1<Single.OnSubscribe, Single.OnSubscribe>() {
            @Override public Single.OnSubscribe call(Single.OnSubscribe o) { throw boom; }
        });
        ReactiveHooks.setOnError(new Action1<Throwable>() {
            @Override public void call(Throwable t) { errors.add(t); }
        });
        try {
            Single.create(new Single.OnSubscribe() {
                @Override public void call(CompletionSubscriber s) { }
            });
            fail();
        } catch (NullPointerException e) {
            assertSame(boom, e.getCause());
        }
        assertEquals(list(boom), errors);
    }

    static List<Object> list(Object... o) {
        List<Object> l = new ArrayList<Object>();
        for (Object x : o) {
            l.add(x);
        }
        return l;
    }
}
