package com.telvevel.logocore.utils;

import io.reactivex.observers.DisposableObserver;

/**
 * An observer that ignores what it is not overridden for.
 */
public class ResultSubscriber<T> extends DisposableObserver<T> {

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
