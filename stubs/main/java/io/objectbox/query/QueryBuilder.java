/*
 * STAND-IN for ObjectBox 2.9's QueryBuilder: string equality conditions, which ignore case by
 * default as the library's do, joined by "and".
 */
package io.objectbox.query;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import io.objectbox.Box;
import io.objectbox.Property;

public class QueryBuilder<T> {

    private final Box<T> box;
    private final List<Predicate<Map<Integer, Object>>> conditions = new ArrayList<>();

    public QueryBuilder(Box<T> box) {
        this.box = box;
    }

    public QueryBuilder<T> equal(Property<T> property, String value) {
        conditions.add(row -> row.get(property.id) instanceof String
                && ((String) row.get(property.id)).equalsIgnoreCase(value));
        return this;
    }

    public Query<T> build() {
        return new Query<>(box, row -> conditions.stream().allMatch(condition -> condition.test(row)));
    }
}
