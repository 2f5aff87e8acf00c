/*
 * Abstract base for a conditional, queue-fusing stage that sits between an upstream Subscription
 * and a ConditionalSubscriber, handing itself down as that subscriber's Subscription. Requests and
 * cancellation go straight upstream, while clear and isEmpty go to the fused queue. The done flag
 * lets only one terminal event through. Subclasses supply onNext, tryOnNext, poll and
 * requestFusion, using fail and requestFusionMode as helpers.
 */
package app.rx;

import io.reactivex.internal.fuseable.ConditionalSubscriber;
import io.reactivex.internal.fuseable.QueueFuseable;
import io.reactivex.internal.fuseable.QueueSubscription;

import org.reactivestreams.Subscription;

import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

public abstract class BasicFuseableConditionalSubscriber implements ConditionalSubscriber, QueueSubscription {
    protected final ConditionalSubscriber downstream;

    protected boolean done;

    protected QueueSubscription queueSubscription;

    protected int sourceMode;

    protected Subscription upstream;

    public BasicFuseableConditionalSubscriber(ConditionalSubscriber actual) {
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
        // Fatal errors such as VirtualMachineError are rethrown here; for other errors upstream is
        // cancelled before the error goes downstream, so no further items arrive.
        Exceptions.throwIfFatal(ex);
        this.upstream.cancel();
        onError(ex);
    }

    @Override
    public boolean isEmpty() {
        return this.queueSubscription.isEmpty();
    }


    protected void onStart() {
    }


    @Override
    public void onError(Throwable throwable) {
        // done lets downstream see at most one terminal event; a later error goes to RxJavaPlugins.onError
        // instead.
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
        // validate rejects a second subscription by cancelling it and reporting the violation, so
        // upstream is set only once.
        if (SubscriptionHelper.validate(this.upstream, s)) {
            this.upstream = s;
            if (s instanceof QueueSubscription) {
                this.queueSubscription = (QueueSubscription) s;
            }
            // When a subclass's shouldStart returns false, downstream is never given this stage
            // and onStart is skipped.
            if (!shouldStart())
                return;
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
            // For example, asking for ANY may be answered with SYNC, which is kept in sourceMode;
            // a refusal returns 0 and leaves sourceMode as it was.
            int m = qs.requestFusion(mode);
            if (m != 0)
                this.sourceMode = m;
            return m;
        }
        return 0;
    }


    @Override
    public final boolean offer(Object t) {
        // Items leave this stage only through poll, so pushing into it is not supported.
        throw new UnsupportedOperationException("Should not be called!");
    }


    @Override
    public void onComplete() {
        // A second completion, or one after an error, is dropped without any report.
        if (this.done)
            return;
        this.done = true;
        this.downstream.onComplete();
    }
}
