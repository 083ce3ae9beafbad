/*
 * Arithmetic overflow error built on ArithmeticException2, with a default message or a caller's
 * own message.
 */
package com.belvovio.metadata.internal.core.runtime.elements.system.exceptions;

public class OverflowException2 extends ArithmeticException2 {
    public OverflowException2() {
        super("Arithmetic operation resulted in an overflow.");
    }

    public OverflowException2(String s) {
        super(s);
    }
}
