/*
 * Keeps at most one RxJava Disposable per string key and disposes whatever it drops, so replacing,
 * removing or clearing an entry never leaves a live subscription behind.
 */
package com.talririo.smartcall.utils;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 从mapDisposable中删除一个Disposable, 如果该Disposable没有置位，则会执行Disposable.dispose
 *
 */
public class MapDisposable {

    private HashMap<String, Disposable> mDisposableMap = new HashMap<>();

    /**
     * Disposes any earlier entry for the same key before storing the new one.
     */
    public boolean addDisposable(String key, Disposable disposable) {
        deleteDisposable(key);
        this.mDisposableMap.put(key, disposable);
        return true;
    }

    public boolean deleteDisposable(String key) {
        Disposable disposable = this.mDisposableMap.remove(key);
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        return true;
    }

    /**
     * Disposes every value that is still live before emptying the map.
     */
    public boolean clear() {
        Iterator<Map.Entry<String, Disposable>> iterator = mDisposableMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Disposable> next = iterator.next();
            Disposable disposable = next.getValue();
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        mDisposableMap.clear();
        return true;
    }
}
