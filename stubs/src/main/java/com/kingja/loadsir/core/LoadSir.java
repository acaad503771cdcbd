// Stand-in for LoadSir, which no registry serves.
package com.kingja.loadsir.core;

import com.kingja.loadsir.callback.Callback;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for LoadSir (com.kingja.loadsir). Lenient: a callback class that was never registered
 * is created on first use.
 */
public class LoadSir {
    private static LoadSir defaultSir;
    private final List<Callback> callbacks;

    private LoadSir(List<Callback> callbacks) {
        this.callbacks = callbacks;
    }

    public static LoadSir getDefault() {
        if (defaultSir == null) defaultSir = new LoadSir(new ArrayList<>());
        return defaultSir;
    }

    public static Builder beginBuilder() {
        return new Builder();
    }

    public <T> LoadService<T> register(Object target) {
        return register(target, null);
    }

    public <T> LoadService<T> register(Object target, Callback.OnReloadListener onReloadListener) {
        return new LoadService<>(target, onReloadListener, callbacks);
    }

    public static class Builder {
        private final List<Callback> callbacks = new ArrayList<>();

        public Builder addCallback(Callback callback) {
            callbacks.add(callback);
            return this;
        }

        /** Makes the registered callbacks those of LoadSir.getDefault(). */
        public void commit() {
            defaultSir = new LoadSir(callbacks);
        }
    }
}
