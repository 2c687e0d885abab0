/*
 * STAND-IN for ObjectBox 2.9's BoxStoreBuilder: collects the entities and puts the store in the
 * app's files directory, objectbox/objectbox, as the library does.
 */
package io.objectbox;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class BoxStoreBuilder {

    private final Map<Class<?>, EntityInfo<?>> entities = new HashMap<>();
    private File directory;

    public void entity(EntityInfo<?> entityInfo) {
        entities.put(entityInfo.getEntityClass(), entityInfo);
    }

    public BoxStoreBuilder androidContext(Object context) {
        directory = new File(new File(((Context) context).getFilesDir(), "objectbox"), "objectbox");
        return this;
    }

    public BoxStore buildDefault() {
        BoxStore store = new BoxStore(directory, entities);
        BoxStore.setDefault(store);
        return store;
    }
}
