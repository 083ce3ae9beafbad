/*
 * Abstract base whose constructor sets the inherited LayoutOptions to 384.
 */
package com.belvovio.metadata.internal.c.a.e.internal.sha256;

public abstract class Sha384Base extends CategoryFunction {

    protected Sha384Base() {
        LayoutOptions = 384;
    }
}
