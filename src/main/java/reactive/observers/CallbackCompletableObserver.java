/*
 * CompletableObserver that keeps its upstream Disposable in the inherited AtomicReference and runs
 * no callback: completion only marks it disposed, and an error goes to the global RxJavaPlugins
 * handler wrapped in OnErrorNotImplementedException.
 */
package reactive.observers;

import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.OnErrorNotImplementedException;
import io.reactivex.observers.LambdaConsumerIntrospection;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.atomic.AtomicReference;

public final class CallbackCompletableObserver
extends AtomicReference
implements CompletableObserver, Disposable, LambdaConsumerIntrospection {

    private static final long serialVersionUID = -7545121636549663526L;

    public CallbackCompletableObserver() {
    }

    @Override
    public void onSubscribe(Disposable d) {
    	// setOnce stores only the first Disposable; a second one is disposed and reported as a
    	// protocol violation.
    	DisposableHelper.setOnce(this, d);
    }

    /**
     * Stores the DISPOSED marker without disposing the finished upstream, so isDisposed returns
     * true afterwards.
     */
    @Override
    public void onComplete() {
        // onError or onComplete
        lazySet(DisposableHelper.DISPOSED);
    }

    @Override
    public void onError(Throwable e) {
        // onError or onComplete
        lazySet(DisposableHelper.DISPOSED);
        RxJavaPlugins.onError(new OnErrorNotImplementedException(e));
    }

    @Override
    public void dispose() {
    	DisposableHelper.dispose(this);
    }

    @Override
    public boolean isDisposed() {
        return get() == DisposableHelper.DISPOSED;
    }

    @Override
    public boolean hasCustomOnError() {
        return false;
    }
}
