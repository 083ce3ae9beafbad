/*
 * Signals an invalid invocation target; it is an ApplicationException2 with a default or custom
 * message.
 */
package com.belvovio.metadata.internal.core.runtime.elements.system.exceptions;

public class TargetException2 extends ApplicationException2 {
    public TargetException2() {
        super("attempt to invoke an invalid target");
    }

    public TargetException2(String message) {
        super(message);
    }
}
