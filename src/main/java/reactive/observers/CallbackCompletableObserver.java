package reactive.observers;

import disposables.DisposableUtils;
import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.OnErrorNotImplementedException;
import io.reactivex.observers.LambdaConsumerIntrospection;
import plugins.GlobalErrorHandler;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Completable observer with no callbacks; the held reference is the upstream Disposable until a
 * terminal event replaces it with DISPOSED.
 */
public final class CallbackCompletableObserver
extends AtomicReference
implements CompletableObserver, Disposable, LambdaConsumerIntrospection {

    private static final long serialVersionUID = -7545121636549663526L;

    public CallbackCompletableObserver() {
    }

    @Override
    public void onSubscribe(Disposable d) {
    	// Stores the upstream Disposable so dispose can reach it.
    	DisposableUtils.setOnce(this, d);
    }

    @Override
    public void onComplete() {
        // onError or onComplete
        lazySet(DisposableUtils.DISPOSED);
    }

    @Override
    public void onError(Throwable e) {
        // onError or onComplete
        lazySet(DisposableUtils.DISPOSED);
        // No error callback exists, so every error is reported globally, wrapped in
        // OnErrorNotImplementedException.
        GlobalErrorHandler.onError(new OnErrorNotImplementedException(e));
    }

    @Override
    public void dispose() {
    	DisposableUtils.dispose(this);
    }

    @Override
    public boolean isDisposed() {
        return get() == DisposableUtils.DISPOSED;
    }

    @Override
    public boolean hasCustomOnError() {
        // False because errors are never handled here.
        return false;
    }
}
