/*
 * Terminal subscriber that runs four callbacks: one on subscription, one per item, one on error
 * and one on completion. It is its own Subscription and Disposable, so the subscription callback
 * receives it and must request items, and disposing cancels the stored upstream. Once a terminal
 * event or a cancellation puts CANCELLED in the reference, later items are skipped and later
 * errors go to RxJavaPlugins. Exceptions from the callbacks cancel upstream and are sent to the
 * error callback or, if that also fails, to RxJavaPlugins.
 */
package app.rx;

import io.reactivex.FlowableSubscriber;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.observers.LambdaConsumerIntrospection;

import java.util.concurrent.atomic.AtomicReference;

import org.reactivestreams.Subscription;

import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * The inherited reference holds the upstream Subscription; SubscriptionHelper.CANCELLED in it marks the
 * subscriber terminated or disposed.
 */
public final class LambdaSubscriber<T> extends AtomicReference<Subscription> implements FlowableSubscriber<T>, Subscription, Disposable, LambdaConsumerIntrospection {

    private static final long serialVersionUID = -7251123623727029452L;
    final Action onCompleteAction;
    final Consumer<? super Throwable> onErrorConsumer;
    final Consumer<? super T> onNextConsumer;
    /**
     * Receives this subscriber rather than the upstream, so any request it makes passes through
     * request below.
     */
    final Consumer<? super Subscription> onSubscribeConsumer;

    public LambdaSubscriber(Consumer<? super T> onNext, Consumer<? super Throwable> onError, Action onComplete, Consumer<? super Subscription> onSubscribe) {
        this.onNextConsumer = onNext;
        this.onErrorConsumer = onError;
        this.onCompleteAction = onComplete;
        this.onSubscribeConsumer = onSubscribe;
    }

    @Override
    public void cancel() {
        SubscriptionHelper.cancel(this);
    }

    @Override
    public void dispose() {
        cancel();
    }

    @Override
    public boolean isDisposed() {
        return get() == SubscriptionHelper.CANCELLED;
    }

    @Override
    public void onComplete() {
        if (get() != SubscriptionHelper.CANCELLED) {
            // The subscriber is marked terminated before the action runs, so a second onComplete
            // or a later onError never reaches the callbacks.
            lazySet(SubscriptionHelper.CANCELLED);
            try {
                this.onCompleteAction.run();
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                // Failures of the completion callback are not rethrown; they go to RxJavaPlugins.onError.
                RxJavaPlugins.onError(e);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        if (get() != SubscriptionHelper.CANCELLED) {
            lazySet(SubscriptionHelper.CANCELLED);
            try {
                this.onErrorConsumer.accept(e);
            } catch (Throwable e2) {
                Exceptions.throwIfFatal(e2);
                // Neither failure is lost: the original error e and the callback's failure e2 are
                // wrapped together in one CompositeException.
                RxJavaPlugins.onError(new CompositeException(e, e2));
            }
        } else {
            RxJavaPlugins.onError(e);
        }
    }

    @Override
    public void onNext(T t) {
        if (!isDisposed()) {
            try {
                this.onNextConsumer.accept(t);
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                ((Subscription) get()).cancel();
                onError(e);
            }
        }
    }

    @Override
    public void onSubscribe(Subscription s) {
        // setOnce refuses and cancels a second subscription, so the callback runs only for the
        // first one.
        if (SubscriptionHelper.setOnce(this, s)) {
            try {
                this.onSubscribeConsumer.accept(this);
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                s.cancel();
                onError(e);
            }
        }
    }

    @Override
    public void request(long n) {
        ((Subscription) get()).request(n);
    }

    @Override
    public boolean hasCustomOnError() {
        // Compares by identity with the library's placeholder for a missing error handler.
        return this.onErrorConsumer != Functions.ON_ERROR_MISSING;
    }
}
