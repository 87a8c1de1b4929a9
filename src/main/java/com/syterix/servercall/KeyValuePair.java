/*
 * A generic two-field holder that Jackson 1.x writes and reads as Key and Value, with both keys
 * written even when null; it is Serializable and has a readable toString.
 */
package com.syterix.servercall;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonGetter;
import org.codehaus.jackson.annotate.JsonSetter;
import org.codehaus.jackson.annotate.JsonWriteNullProperties;

/**
 * Whether an instance can really be Java-serialized depends on the actual K and V values it holds.
 */
public class KeyValuePair<K, V> implements Serializable {
    private K mKey;
    private V mValue;

    @JsonWriteNullProperties(true)
    @JsonGetter("Key")
    public K getKey() {
        return mKey;
    }

    @JsonSetter("Key")
    public void setKey(K pKey) {
        mKey = pKey;
    }

    @JsonWriteNullProperties(true)
    @JsonGetter("Value")
    public V getValue() {
        return mValue;
    }

    @JsonSetter("Value")
    public void setValue(V pValue) {
        mValue = pValue;
    }

    /**
     * Builds its text by string concatenation, so a key "a" and a value 1 give
     * KeyValuePair{mKey=a, mValue=1}, and null parts print as null.
     */
    @Override
    public String toString() {
        return "KeyValuePair{" +
                "mKey=" + mKey +
                ", mValue=" + mValue +
                '}';
    }
}
