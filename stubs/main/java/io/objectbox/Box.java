/*
 * STAND-IN for ObjectBox 2.9's Box: the objects of one entity. Puts go through the entity's own
 * cursor; rows (property id -> value) are kept by id and written through to a file named after the
 * entity in the store's directory. Reads build the object with its no-argument constructor and set
 * each property's field, through the property's converter where it has one.
 */
package io.objectbox;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

import io.objectbox.converter.PropertyConverter;
import io.objectbox.query.QueryBuilder;

public class Box<T> {

    private static final AtomicLong CURSOR_HANDLES = new AtomicLong();

    private final BoxStore store;
    private final EntityInfo<T> info;
    private final File file;
    private TreeMap<Long, Map<Integer, Object>> rows = new TreeMap<>();
    private long lastId;

    @SuppressWarnings("unchecked")
    Box(BoxStore store, EntityInfo<T> info) {
        this.store = store;
        this.info = info;
        file = new File(store.directory, info.getDbName());
        if (file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                lastId = in.readLong();
                rows = (TreeMap<Long, Map<Integer, Object>>) in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                throw new IllegalStateException("Cannot read " + file, e);
            }
        }
    }

    public long put(T entity) {
        Cursor<T> cursor = info.getCursorFactory().createCursor(new Transaction(), CURSOR_HANDLES.incrementAndGet(), store);
        try {
            return cursor.put(entity);
        } finally {
            cursor.close();
        }
    }

    /** Called by the cursor with a complete row; a key of 0 takes the next id. */
    synchronized long write(long key, Map<Integer, Object> row) {
        long id = key != 0 ? key : lastId + 1;
        lastId = Math.max(lastId, id);
        rows.put(id, row);
        save();
        return id;
    }

    public synchronized T get(long id) {
        Map<Integer, Object> row = rows.get(id);
        return row == null ? null : read(id, row);
    }

    public List<T> getAll() {
        return find(row -> true);
    }

    public synchronized long count() {
        return rows.size();
    }

    public synchronized void remove(T entity) {
        rows.remove(info.getIdGetter().getId(entity));
        save();
    }

    public synchronized void remove(Collection<T> entities) {
        for (T entity : entities) {
            rows.remove(info.getIdGetter().getId(entity));
        }
        save();
    }

    public QueryBuilder<T> query() {
        return new QueryBuilder<>(this);
    }

    /** The objects whose rows match, by ascending id; for Query. */
    public synchronized List<T> find(Predicate<Map<Integer, Object>> matches) {
        List<T> found = new ArrayList<>();
        for (Map.Entry<Long, Map<Integer, Object>> row : rows.entrySet()) {
            if (matches.test(row.getValue())) {
                found.add(read(row.getKey(), row.getValue()));
            }
        }
        return found;
    }

    private void save() {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeLong(lastId);
            out.writeObject(rows);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + file, e);
        }
    }

    @SuppressWarnings("unchecked")
    private T read(long id, Map<Integer, Object> row) {
        try {
            Constructor<T> constructor = info.getEntityClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            T entity = constructor.newInstance();
            for (Property<T> property : info.getAllProperties()) {
                Object value = property.isId ? Long.valueOf(id) : row.get(property.id);
                if (value == null) {
                    continue;
                }
                Field field = info.getEntityClass().getDeclaredField(property.name);
                field.setAccessible(true);
                if (property.converterClass != null) {
                    value = ((PropertyConverter<Object, Object>) property.converterClass.getDeclaredConstructor()
                            .newInstance()).convertToEntityProperty(value);
                } else if (value instanceof Number) {
                    value = asType(field.getType(), (Number) value);
                }
                field.set(entity, value);
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot read a " + info.getEntityName(), e);
        }
    }

    private static Object asType(Class<?> type, Number value) {
        if (type == int.class || type == Integer.class) {
            return value.intValue();
        } else if (type == boolean.class || type == Boolean.class) {
            return value.longValue() != 0;
        } else if (type == float.class || type == Float.class) {
            return value.floatValue();
        } else if (type == double.class || type == Double.class) {
            return value.doubleValue();
        }
        return value.longValue();
    }
}
