/*
 * Delivers at most one value, or else a completion or an error, to a downstream Observer, either
 * directly or through async queue fusion. The inherited int holds the state: 0 at the start,
 * FUSED_EMPTY once fusion is granted, FUSED_READY while a value waits for poll, FUSED_CONSUMED
 * after poll or clear, TERMINATED after a direct signal, and DISPOSED.
 */
package reactive.observers;

import io.reactivex.Observer;
import io.reactivex.plugins.RxJavaPlugins;

public abstract class DeferredScalarDisposable extends BasicIntQueueDisposable {
    private static final long serialVersionUID = -5502432239815349361L;
    protected final Observer downstream;
    protected Object value;
    static final int TERMINATED = 2;
    static final int FUSED_CONSUMED = 32;
    static final int FUSED_EMPTY = 8;
    static final int FUSED_READY = 16;
    static final int DISPOSED = 4;

    public DeferredScalarDisposable(Observer downstream) {
        this.downstream = downstream;
    }

    @Override
    public final int requestFusion(int mode) {
        // Only ASYNC is granted: any request that includes the ASYNC bit moves the state to
        // FUSED_EMPTY and answers ASYNC, while SYNC alone gets 0, meaning no fusion.
        if ((mode & ASYNC) != 0) {
            lazySet(FUSED_EMPTY);
            return ASYNC;
        }
        return 0;
    }

    @Override
    public final Object poll() {
        if (get() == FUSED_READY) {
            Object v = value;
            value = null;
            lazySet(FUSED_CONSUMED);
            return v;
        }
        return null;
    }

    @Override
    public final boolean isEmpty() {
        return get() != FUSED_READY;
    }

    @Override
    public final void clear() {
        lazySet(FUSED_CONSUMED);
        value = null;
    }

    public final void complete() {
        int state = get();
        // FUSED_EMPTY is 8 and the mask is 16|32|2|4 = 54; 8 & 54 = 0, so an empty fused source
        // still completes, while FUSED_READY gives 16 & 54 = 16 and returns.
        if ((state & (FUSED_READY | FUSED_CONSUMED | TERMINATED | DISPOSED)) != 0) {
            return;
        }
        lazySet(TERMINATED);
        downstream.onComplete();
    }

    public final void error(Throwable e) {
        int state = get();
        // A signal that arrives after a terminal or disposed state is not sent downstream; it goes
        // to the global RxJavaPlugins handler.
        if ((state & (FUSED_READY | FUSED_CONSUMED | TERMINATED | DISPOSED)) != 0) {
            RxJavaPlugins.onError(e);
            return;
        }
        lazySet(TERMINATED);
        downstream.onError(e);
    }

    public final void emitValue(Object v) {

        for (; ; ) {
            int state = get();
            if ((state & (FUSED_READY | FUSED_CONSUMED | TERMINATED | DISPOSED)) != 0) {
                return;
            }
            Observer a = downstream;
            // In fused mode the value is parked for poll, and onNext(null) only tells the consumer
            // to drain; otherwise the value goes straight to onNext.
            if (state == FUSED_EMPTY) {
                value = v;
                lazySet(FUSED_READY);
                a.onNext(null);
            } else {
                lazySet(TERMINATED);
                a.onNext(v);
            }
            // onComplete is skipped if downstream disposed during onNext.
            if (get() != DISPOSED) {
                a.onComplete();
            }
            return;
        }
    }

    @Override
    public final boolean isDisposed() {
        return get() == DISPOSED;
    }

    @Override
    public void dispose() {
        set(DISPOSED);
        value = null;
    }
}
