// Stand-in for the Huawei HMS tasks library (com.huawei.hmf.tasks), which no registry serves: only the members this app calls.
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

/** The finished result (or error) of a call; its listeners run on the main thread. */
public class Task<TResult> {

    public interface OnSuccessListener<TResult> {
        void onSuccess(TResult result);
    }

    public interface OnFailureListener {
        void onFailure(Exception e);
    }

    private final TResult rezultat;
    private final Exception napaka;

    public Task(TResult rezultat, Exception napaka) {
        this.rezultat = rezultat;
        this.napaka = napaka;
    }

    public Task<TResult> addOnSuccessListener(final OnSuccessListener<TResult> listener) {
        if (napaka == null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(rezultat));
        }
        return this;
    }

    public Task<TResult> addOnFailureListener(final OnFailureListener listener) {
        if (napaka != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onFailure(napaka));
        }
        return this;
    }
}
