// Stand-in for MMKV (com.tencent:mmkv): the served library is native code (libmmkv.so) that cannot load on
// a host JVM. Same calls; the values are kept as JSON in the app's files dir, rewritten on each change,
// so they survive a restart of the app.
package com.tencent.mmkv;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class MMKV {
    private static final Gson GSON = new Gson();
    private static MMKV defaultInstance;

    private File file;

    private MMKV() {
    }
    private final Map<String, Object> values = new TreeMap<>();

    private synchronized void load(File file) {
        this.file = file;
        values.clear();
        if (file.exists()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                Map<String, Object> saved = GSON.fromJson(reader, new TypeToken<Map<String, Object>>() {}.getType());
                if (saved != null) values.putAll(saved);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /** Opens (and reloads) the default store under the context's files dir; returns its folder. */
    public static synchronized String initialize(Context context) {
        File dir = new File(context.getFilesDir(), "mmkv");
        if (defaultInstance == null) defaultInstance = new MMKV();
        defaultInstance.load(new File(dir, "mmkv.default.json"));
        return dir.getAbsolutePath();
    }

    public static synchronized MMKV defaultMMKV() {
        if (defaultInstance == null) throw new IllegalStateException("You should Call MMKV.initialize() first.");
        return defaultInstance;
    }

    public boolean encode(String key, String value) {
        return put(key, value);
    }

    public boolean encode(String key, boolean value) {
        return put(key, value);
    }

    public boolean encode(String key, Set<String> value) {
        return put(key, value == null ? null : new HashSet<>(value));
    }

    public synchronized String decodeString(String key, String defaultValue) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    public boolean decodeBool(String key) {
        return decodeBool(key, false);
    }

    public synchronized boolean decodeBool(String key, boolean defaultValue) {
        Object value = values.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    /** Sets come back from the file as JSON arrays. */
    @SuppressWarnings("unchecked")
    public synchronized Set<String> decodeStringSet(String key) {
        Object value = values.get(key);
        return value instanceof Collection ? new HashSet<>((Collection<String>) value) : null;
    }

    public void remove(String key) {
        put(key, null);
    }

    /** A null value removes the key. */
    private synchronized boolean put(String key, Object value) {
        if (value == null) values.remove(key);
        else values.put(key, value);
        file.getParentFile().mkdirs();
        // Each change rewrites the whole store as JSON, unlike MMKV, which appends to a
        // memory-mapped file.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            GSON.toJson(values, writer);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return true;
    }
}
