/*
 * SingleObserver that puts its Disposable into a shared AtomicReference and forwards success and
 * error unchanged to downstream.
 */
package reactive.observers;

import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.atomic.AtomicReference;

public final class ReplacingSingleObserver
implements SingleObserver {

    final AtomicReference target;
    final SingleObserver downstream;

    public ReplacingSingleObserver(AtomicReference target,
                                   SingleObserver downstream) {
        this.target = target;
        this.downstream = downstream;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // replace swaps in the new Disposable without disposing the one it displaces, so whoever
        // holds target can cancel the current subscription.
        DisposableHelper.replace(target, d);
    }

    @Override
    public void onSuccess(Object t) {
        downstream.onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        downstream.onError(e);
    }

}
