/*
 * Signals an interrupted thread, with a default message or a caller's own message, through
 * SystemError.
 */
package com.belvovio.metadata.internal.core.runtime.elements.system.exceptions;

public class ThreadInterruptedException2 extends SystemError {
    public ThreadInterruptedException2() {
        super("Thread interrupted");
    }

    public ThreadInterruptedException2(String s) {
        super(s);
    }
}
