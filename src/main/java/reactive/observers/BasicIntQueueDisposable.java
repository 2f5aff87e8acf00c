/*
 * Base for fusion-capable disposables whose state lives in the inherited AtomicInteger; offer
 * throws UnsupportedOperationException, so values can only be taken out with poll.
 */
package reactive.observers;

import io.reactivex.internal.fuseable.QueueDisposable;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class BasicIntQueueDisposable extends AtomicInteger
implements QueueDisposable  {

    private static final long serialVersionUID = -1001730202384742097L;

    @Override
    public final boolean offer(Object e) {
        throw new UnsupportedOperationException("Should not be called");
    }
}
