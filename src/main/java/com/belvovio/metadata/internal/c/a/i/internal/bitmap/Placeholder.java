/*
 * Declares an empty public class with no fields or methods.
 */
package com.belvovio.metadata.internal.c.a.i.internal.bitmap;

public class Placeholder {
}
