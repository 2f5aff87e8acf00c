/*
 * Fusion-capable disposable base without atomic state; offer throws UnsupportedOperationException.
 */
package reactive.observers;

import io.reactivex.internal.fuseable.QueueDisposable;

public abstract class BasicQueueDisposable implements QueueDisposable {
    @Override
    public final boolean offer(Object e) {
        throw new UnsupportedOperationException("Should not be called");
    }
}
