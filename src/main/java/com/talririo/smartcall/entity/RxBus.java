/*
 * Shared event bus with two separate channels. A serialized PublishRelay is fed by send and read
 * through toObservable and register. A serialized PublishProcessor is fed by sendFlowable or post
 * and read through toFlowable and doSubscribe. ofType filters both channels by class, so a
 * subscriber receives instances of its type and its subclasses. Neither channel replays, so events
 * sent before a subscription exists are lost. addSubscription and unSubscribe group disposables by
 * the owner's class name so an owner can drop all of its subscriptions at once.
 */
package com.talririo.smartcall.entity;

import android.util.Log;

import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class RxBus {
    private static final String TAG = "RxBus";
    /**
     * A relay accepts values only and never terminates, so subscribers here never see an error or
     * completion coming from the bus itself.
     */
    private Relay<Object> bus = null;
    private static volatile RxBus instance;
    private final FlowableProcessor<Object> mBus;
    /**
     * Created on first addSubscription. The key is a class name, so two live objects of the same
     * class share one group, and calling unSubscribe on either disposes both groups'
     * subscriptions.
     */
    private HashMap<String, CompositeDisposable> mSubscriptionMap;

    public RxBus() {
        bus = PublishRelay.create().toSerialized();
        mBus = PublishProcessor.create().toSerialized();
    }

    /**
     * Lazily creates one shared bus. The constructor is public, so a separately constructed RxBus
     * has its own channels and does not see events sent through get().
     */
    public static RxBus get() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null)
                    instance = new RxBus();
            }
        }
        return instance;
    }

    /**
     * Example: adding d1 for one object and d2 for another object of the same class puts d1 and d2
     * into a single CompositeDisposable.
     */
    public void addSubscription(Object o, Disposable disposable) {
        if (mSubscriptionMap == null) {
            mSubscriptionMap = new HashMap<>(16);
        }
        String key = o.getClass().getName();
        Log.v(TAG, "addSubscription: " + key);
        if (mSubscriptionMap.get(key) != null) {
            mSubscriptionMap.get(key).add(disposable);
        } else {
            CompositeDisposable compositeDisposable = new CompositeDisposable();
            compositeDisposable.add(disposable);
            mSubscriptionMap.put(key, compositeDisposable);
        }
    }

    /**
     * Disposes the whole group and then removes the key. Removal matters: a disposed
     * CompositeDisposable disposes anything added to it later, so the next addSubscription needs a
     * fresh one.
     */
    public void unSubscribe(Object o) {
        if (mSubscriptionMap == null) {
            return;
        }

        String key = o.getClass().getName();
        Log.v(TAG, "unSubscribe: " + key);
        if (!mSubscriptionMap.containsKey(key)) {
            return;
        }

        if (mSubscriptionMap.get(key) != null) {
            mSubscriptionMap.get(key).dispose();
        }

        mSubscriptionMap.remove(key);
    }


    /**
     * Reaches relay subscribers only; flowable subscribers get events only through sendFlowable or
     * post.
     */
    public void send(@NonNull Object o) {
        Log.v(TAG, "RxBus:" + o);
        bus.accept(o);
    }

    public void sendFlowable(@NonNull Object o) {
        Log.v("RxBus_sendFlowerable", "RxBus_sendFlowerable:" + o);
        mBus.onNext(o);
    }

    public <T> io.reactivex.Observable<T> toObservable(Class<T> type) {
        return bus.ofType(type);
    }

    public <T> Flowable<T> toFlowable(Class<T> type) {
        return mBus.ofType(type);
    }

    public boolean hasObservers() {
        return bus.hasObservers();
    }

    public <T> Disposable register(@NonNull Class<T> type, @NonNull Scheduler scheduler, @NonNull Consumer<T> onNext) {
        return toObservable(type)
                .observeOn(scheduler)
                .subscribe(onNext);
    }

    /**
     * onError also receives exceptions thrown by onNext, which end the subscription. Because the
     * relay never completes, onComplete is not triggered by the bus.
     */
    public <T> Disposable register(@NonNull Class<T> type, @NonNull Scheduler scheduler, @NonNull Consumer<T> onNext,
                                   @NonNull Consumer onError, @NonNull Action onComplete, @NonNull Consumer onSubscribe) {
        return toObservable(type)
                .observeOn(scheduler)
                .subscribe(onNext, onError, onComplete, onSubscribe);
    }

    public <T> Disposable register(@NonNull Class<T> type, @NonNull Scheduler scheduler, @NonNull Consumer<T> onNext,
                                   @NonNull Consumer onError, @NonNull Action onComplete) {
        return toObservable(type)
                .observeOn(scheduler)
                .subscribe(onNext, onError, onComplete);
    }

    public <T> Disposable register(@NonNull Class<T> type, @NonNull Scheduler scheduler, @NonNull Consumer<T> onNext,
                                   @NonNull Consumer onError) {
        return toObservable(type)
                .observeOn(scheduler)
                .subscribe(onNext, onError);
    }

    /**
     * The overloads without a scheduler deliver on the Android main thread.
     */
    public <T> Disposable register(@NonNull Class<T> type, @NonNull Consumer<T> onNext) {
        return toObservable(type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    public <T> Disposable register(@NonNull Class<T> type, @NonNull Consumer<T> onNext,
                                   @NonNull Consumer onError) {
        return toObservable(type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, onError);
    }

    public <T> Disposable register(@NonNull Class<T> type, @NonNull Consumer<T> onNext,
                                   @NonNull Consumer onError, @NonNull Action onComplete) {
        return toObservable(type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, onError, onComplete);
    }

    public <T> Disposable register(@NonNull Class<T> type, @NonNull Consumer<T> onNext,
                                   @NonNull Consumer onError, @NonNull Action onComplete, @NonNull Consumer onSubscribe) {
        return toObservable(type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, onError, onComplete, onSubscribe);
    }

    /**
     * Accepts null and already-disposed handles without effect, so calling it twice is harmless.
     */
    public void unregister(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();
    }

    /**
     * Buffers without bound under backpressure and hands every event to onNext and onError on the
     * main thread.
     */
    public <T> Disposable doSubscribe(@NonNull Class<T> type, @NonNull Consumer<T> onNext,
                                      @NonNull Consumer<Throwable> onError) {
        return toFlowable(type)
                .onBackpressureBuffer()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, onError);
    }

    /**
     * Same as sendFlowable but without the log line.
     */
    public void post(Object o) {
        mBus.onNext(o);
    }

}
