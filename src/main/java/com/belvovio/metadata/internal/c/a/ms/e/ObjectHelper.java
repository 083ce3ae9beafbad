package com.belvovio.metadata.internal.c.a.ms.e;

/**
 * The helpers that every object shares (System.Object): equality and the runtime type.
 */
public final class ObjectHelper {
    private ObjectHelper() {
    }

    public static boolean referenceEquals(Object objA, Object objB) {
        return objA == objB;
    }

    /** True when both are null or the first equals the second. */
    public static boolean equals(Object objA, Object objB) {
        return objA == objB || objA != null && objB != null && objA.equals(objB);
    }

    /** The type of the object (GetType). */
    public static ay getTypeOf(Object obj) {
        return ay.a(obj.getClass());
    }
}
