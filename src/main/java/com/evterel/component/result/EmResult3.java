package com.evterel.component.result;

/**
 * A server answer that carries its data as "object".
 */
public class EmResult3<T> extends EmResult {
    /**
     * Gson fills this private field by reflection from the key "object".
     */
    private T object;

    public T getObject() {
        return object;
    }
}
