/*
 * Abstract base for a queue-fusing stage between an upstream Subscription and a plain Subscriber,
 * acting both as that subscriber's Subscription and as a QueueSubscription it can fuse with.
 * onSubscribe stores upstream, keeps it as a queue when it supports fusion, and only then hands
 * this stage downstream. Requests and cancellation pass straight through. Subclasses provide
 * onNext, poll and requestFusion, using requestFusionMode to agree a mode with upstream and fail
 * to turn a callback exception into cancellation plus onError.
 */
package app.rx;

import io.reactivex.FlowableSubscriber;
import io.reactivex.internal.fuseable.QueueFuseable;
import io.reactivex.internal.fuseable.QueueSubscription;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

public abstract class BasicFuseableSubscriber implements FlowableSubscriber, QueueSubscription {
    protected final Subscriber downstream;

    protected boolean done;

    protected QueueSubscription queueSubscription;

    protected int sourceMode;

    protected Subscription upstream;

    public BasicFuseableSubscriber(Subscriber actual) {
        this.downstream = actual;
    }

    @Override
    public void cancel() {
        this.upstream.cancel();
    }

    @Override
    public void clear() {
        this.queueSubscription.clear();
    }

    protected final void fail(Throwable ex) {
        // Fatal errors are rethrown; other errors first cancel upstream and then go through
        // onError, so a failure after termination ends up in RxJavaPlugins.
        Exceptions.throwIfFatal(ex);
        this.upstream.cancel();
        onError(ex);
    }

    @Override
    public boolean isEmpty() {
        return this.queueSubscription.isEmpty();
    }

    /**
     * Called after the downstream has received onSubscribe.
     */
    protected void onStart() {
    }


    @Override
    public void onError(Throwable throwable) {
        // done lets downstream see at most one terminal event; any later error is passed to
        // RxJavaPlugins.onError rather than dropped.
        if (this.done) {
            RxJavaPlugins.onError(throwable);
            return;
        }
        this.done = true;
        this.downstream.onError(throwable);
    }

    protected boolean shouldStart() {
        return true;
    }

    @Override
    public final void onSubscribe(Subscription s) {
        if (SubscriptionHelper.validate(this.upstream, s)) {
            this.upstream = s;
            // Without a queue-capable upstream this stays null; requestFusionMode then returns 0, and
            // clear and isEmpty cannot be used.
            if (s instanceof QueueSubscription) {
                this.queueSubscription = (QueueSubscription) s;
            }
            // A subclass returning false from shouldStart keeps downstream unsubscribed, so
            // onStart does not run either.
            if (!shouldStart()) {
                return;
            }
            this.downstream.onSubscribe(this);
            onStart();
        }
    }


    @Override
    public void request(long n) {
        this.upstream.request(n);
    }

    // No fusion is requested when the BOUNDARY bit of the mode is set.
    protected final int requestFusionMode(int mode) {
        QueueFuseable qs = this.queueSubscription;
        if (qs != null && (mode & BOUNDARY) == 0) {
            // Upstream's answer decides the mode: asking for SYNC may be granted as SYNC and
            // stored in sourceMode, or refused with 0.
            int m = qs.requestFusion(mode);
            if (m != 0)
                this.sourceMode = m;
            return m;
        }
        return 0;
    }


    @Override
    public final boolean offer(Object t) {
        // Data leaves this stage only through poll, so offer is never a valid call.
        throw new UnsupportedOperationException("Should not be called!");
    }


    @Override
    public void onComplete() {
        // Completion after an earlier terminal event is ignored without any report.
        if (this.done) {
            return;
        }
        this.done = true;
        this.downstream.onComplete();
    }
}
