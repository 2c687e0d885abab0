/*
 * STAND-IN for ObjectBox 2.9's BoxStore (io.objectbox): the library's native store has no Arm
 * build, so this one is plain Java. It holds one Box per entity that the builder registered; each
 * box keeps its rows in memory and writes them through to a file in the store's directory.
 */
package io.objectbox;

import java.io.Closeable;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class BoxStore implements Closeable {

    private static BoxStore defaultStore;

    final File directory;
    private final Map<Class<?>, EntityInfo<?>> entities;
    private final Map<Class<?>, Box<?>> boxes = new HashMap<>();
    private boolean closed;

    BoxStore(File directory, Map<Class<?>, EntityInfo<?>> entities) {
        this.directory = directory;
        this.entities = entities;
        directory.mkdirs();
    }

    public static synchronized BoxStore getDefault() {
        if (defaultStore == null) {
            throw new IllegalStateException("Please call buildDefault() before calling this method");
        }
        return defaultStore;
    }

    static synchronized void setDefault(BoxStore store) {
        if (defaultStore != null) {
            throw new IllegalStateException("Default store was already built before");
        }
        defaultStore = store;
    }

    public static synchronized void clearDefaultStore() {
        defaultStore = null;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> Box<T> boxFor(Class<T> entityClass) {
        if (closed) {
            throw new IllegalStateException("Store is closed");
        }
        Box<T> box = (Box<T>) boxes.get(entityClass);
        if (box == null) {
            EntityInfo<T> info = (EntityInfo<T>) entities.get(entityClass);
            if (info == null) {
                throw new IllegalArgumentException(entityClass + " is not a known entity");
            }
            box = new Box<>(this, info);
            boxes.put(entityClass, box);
        }
        return box;
    }

    @Override
    public synchronized void close() {
        closed = true;
        boxes.clear();
    }
}
