/* STAND-IN for ObjectBox 2.9's IdGetter: reads an entity's id (0 when not stored yet). */
package io.objectbox.internal;

public interface IdGetter<T> {
    long getId(T object);
}
