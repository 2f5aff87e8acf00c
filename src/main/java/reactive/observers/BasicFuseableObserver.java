/*
 * Base for an operator observer that sits between an upstream source and a downstream Observer and
 * can take part in queue fusion. onSubscribe accepts only the first upstream, keeps it as a
 * QueueDisposable when it is one, and then passes itself downstream so that disposal and fused
 * polling go through this object. The done flag lets only the first terminal signal reach
 * downstream.
 */
package reactive.observers;

import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.fuseable.QueueDisposable;
import io.reactivex.internal.fuseable.QueueFuseable;
import io.reactivex.plugins.RxJavaPlugins;

public abstract class BasicFuseableObserver implements Observer, QueueDisposable {
    protected final Observer downstream;
    protected Disposable upstream;
    protected QueueDisposable queueDisposable;
    protected int sourceMode;
    protected boolean done;

    public BasicFuseableObserver(Observer downstream) {
        this.downstream = downstream;
    }

    protected void afterSubscribe() {
        // optional initial action
    }

    @Override
    public final void onSubscribe(Disposable d) {
        if (DisposableHelper.validate(this.upstream, d)) {
            this.upstream = d;

            if (d instanceof QueueDisposable) {
                queueDisposable = (QueueDisposable)d;
            }

            // When checkReady returns false, downstream never receives onSubscribe and
            // afterSubscribe does not run.
            if (checkReady()) {
                downstream.onSubscribe(this);
                afterSubscribe();
            }
        }
    }

    protected boolean checkReady() {
        return true;
    }

    @Override
    public void dispose() {
        upstream.dispose();
    }

    @Override
    public boolean isDisposed() {
        return upstream.isDisposed();
    }

    /**
     * throwIfFatal rethrows fatal errors; any other error first disposes upstream so no further
     * signals arrive, then goes to onError.
     */
    protected final void fail(Throwable t) {
        Exceptions.throwIfFatal(t);
        upstream.dispose();
        onError(t);
    }

    protected final int requestFusionMode(int mode) {
        QueueFuseable q = queueDisposable;
        // A mode with the BOUNDARY bit set is refused with NONE; otherwise upstream's answer is
        // returned and kept in sourceMode unless it is NONE.
        if (q != null && (mode & BOUNDARY) == 0) {
            int m = q.requestFusion(mode);
            if (m != NONE) {
                sourceMode = m;
            }
            return m;
        }
        return NONE;
    }

    @Override
    public final boolean offer(Object v) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    /**
     * isEmpty and clear rely on queueDisposable being set in onSubscribe, so they apply only when
     * upstream is a QueueDisposable.
     */
    @Override
    public boolean isEmpty() {
        return queueDisposable.isEmpty();
    }

    @Override
    public void clear() {
        queueDisposable.clear();
    }

    @Override
    public void onError(Throwable t) {
        // An error arriving after termination goes to the global RxJavaPlugins handler instead of
        // downstream.
        if (done) {
            RxJavaPlugins.onError(t);
            return;
        }
        done = true;
        downstream.onError(t);
    }

    @Override
    public void onComplete() {
        if (done) {
            return;
        }
        done = true;
        downstream.onComplete();
    }
}
