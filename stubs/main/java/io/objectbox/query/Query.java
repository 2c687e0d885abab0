/* STAND-IN for ObjectBox 2.9's Query: the matching objects of a box, by ascending id. */
package io.objectbox.query;

import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import io.objectbox.Box;
import io.objectbox.reactive.SubscriptionBuilder;

public class Query<T> {

    private final Box<T> box;
    private final Predicate<Map<Integer, Object>> matches;

    Query(Box<T> box, Predicate<Map<Integer, Object>> matches) {
        this.box = box;
        this.matches = matches;
    }

    public List<T> find() {
        return box.find(matches);
    }

    public T findFirst() {
        List<T> found = find();
        return found.isEmpty() ? null : found.get(0);
    }

    public SubscriptionBuilder<List<T>> subscribe() {
        return new SubscriptionBuilder<>();
    }
}
