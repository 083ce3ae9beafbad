/*
 * Signals a key missing from a dictionary, with one fixed message.
 */
package com.belvovio.metadata.internal.core.runtime.elements.system.exceptions;

public class KeyNotFoundException2 extends SystemError {
    public KeyNotFoundException2() {
        super("The given key was not present in the dictionary.");
    }
}
