/*
 * Contract for objects whose state and methods are reached by string name: reading and writing
 * values, invoking a method with an argument dictionary, and listing the names the object knows.
 */
package com.belvovio.metadata.internal.brotli.state;

interface PropertyHost {

    boolean hasProperty(String name);

    Object getObject(String name, boolean invoke, boolean ignoreCase);

    double getNumber(String name, boolean ignoreCase);

    Object setProperty(String name, Object value);

    double setDouble(String name, double value);

    double setDouble(String name, double value, boolean ignoreCase);

    Object setObject(String name, Object value, boolean ignoreCase);

    Object getProperty(String name, boolean invoke, boolean ignoreCase, boolean ignoreReturn);

    double getDouble(String name, boolean invoke, boolean ignoreCase);

    Object invokeMethod(String name, ItemDictionary args);

    /**
     * The implementations shown add their own field names and then call the superclass, so
     * inherited names are listed as well.
     */
    void addPropertyNames(ItemDictionary<String> names);
}
