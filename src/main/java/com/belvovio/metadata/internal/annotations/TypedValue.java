/*
 * Carries one required element of each primitive type plus a String and a Class.
 */
package com.belvovio.metadata.internal.annotations;

public @interface TypedValue {
    boolean flag();

    byte octet();

    char letter();

    double ratio();

    short smallValue();

    int count();

    long magnitude();

    float scale();

    String label();

    Class type();
}
