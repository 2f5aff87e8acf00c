/*
 * Wraps a Subscriber so that its onNext, onError and onComplete are delivered through
 * HalfSerializer, letting a terminal event from one thread meet items from another without
 * overlapping calls. It is handed downstream as the Subscription. Requests made before upstream
 * arrives are held in requested and passed on once upstream is set. A second onSubscribe or a
 * request below 1 cancels the stream and ends it with an error.
 */
package app.rx;

import io.reactivex.FlowableSubscriber;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.internal.util.AtomicThrowable;
import io.reactivex.internal.util.HalfSerializer;

/**
 * The inherited counter and errors are handed to the HalfSerializer calls for every onNext, onError and
 * onComplete.
 */
public class SerializedSubscriber extends AtomicInteger implements FlowableSubscriber, Subscription {

    private static final long serialVersionUID = -4945028590049415624L;

    final Subscriber downstream;

    final AtomicThrowable errors;

    final AtomicLong requested;

    final AtomicReference subscription;

    final AtomicBoolean once;

    volatile boolean done;

    public SerializedSubscriber(Subscriber actual) {
        this.downstream = actual;
        this.errors = new AtomicThrowable();
        this.requested = new AtomicLong();
        this.subscription = new AtomicReference<>();
        this.once = new AtomicBoolean();
    }

    @Override
    public void onSubscribe(Subscription s) {
        if (once.compareAndSet(false, true)) {
            downstream.onSubscribe(this);
            // Downstream subscribes first; if it requests 5 inside its onSubscribe, the 5 is held
            // in requested and passed to s here.
            SubscriptionHelper.deferredSetOnce(subscription, requested, s);
        } else {
            s.cancel();
            cancel();
            onError(new IllegalStateException("§2.12 violated: onSubscribe must be called at most once"));
        }
    }

    @Override
    public void cancel() {
        // After a terminal event, upstream is no longer cancelled from here.
        if (!done) {
            SubscriptionHelper.cancel(subscription);
        }
    }

    @Override
    public void onNext(Object t) {
        HalfSerializer.onNext(downstream, t, this, errors);
    }

    @Override
    public void onError(Throwable e) {
        done = true;
        HalfSerializer.onError(downstream, e, this, errors);
    }

    @Override
    public void onComplete() {
        done = true;
        HalfSerializer.onComplete(downstream, this, errors);
    }

    @Override
    public void request(long n) {
        if (n <= 0) {
            cancel();
            // For example, request(0) cancels and ends the stream with this error instead of being
            // passed upstream.
            onError(new IllegalArgumentException("§3.9 violated: positive request amount required but it was " + n));
            return;
        }
        SubscriptionHelper.deferredRequest(subscription, requested, n);
    }
}
