/*
 * Lists the four environments ApiEnvironment switches on; getAll returns a fresh copy of the
 * values array.
 */
package com.belvovio.metadata.internal.c.a.i.internal.purchaseapi;

/**
 * Environment descriptor
 */
public enum EnvironmentKind {
    DEVELOPMENT,
    QA,
    STAGE,
    PRODUCTION;

    public static EnvironmentKind[] getAll() {
        return EnvironmentKind.values().clone();
    }
}
