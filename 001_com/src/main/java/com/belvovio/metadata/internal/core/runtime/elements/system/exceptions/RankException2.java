/*
 * Signals an array used with the wrong number of dimensions; a default or custom message is
 * available.
 */
package com.belvovio.metadata.internal.core.runtime.elements.system.exceptions;

public class RankException2 extends SystemError {
    public RankException2() {
        super("Attempted to operate on an array with the incorrect number of dimensions.");
    }

    public RankException2(String s) {
        super(s);
    }
}
