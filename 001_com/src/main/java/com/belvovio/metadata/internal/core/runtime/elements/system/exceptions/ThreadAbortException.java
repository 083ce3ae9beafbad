/*
 * Final SystemError signalling an aborted thread, with a fixed message.
 */
package com.belvovio.metadata.internal.core.runtime.elements.system.exceptions;

public final class ThreadAbortException extends SystemError {
    public ThreadAbortException() {
        super("Thread was being aborted");
    }
}
