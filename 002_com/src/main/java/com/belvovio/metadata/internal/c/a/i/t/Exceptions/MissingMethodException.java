/*
 * Missing-member exception worded for methods. The constructor that takes class and method names
 * fills the inherited fields. getMessage then formats those names into a method-specific text
 * instead of using the stored message.
 */
package com.belvovio.metadata.internal.c.a.i.t.Exceptions;

import com.belvovio.metadata.internal.c.a.i.t.lD.i;
import com.belvovio.metadata.internal.c.a.i.t.lp.aV;

public class MissingMethodException extends MissingMemberException {
    public MissingMethodException() {
        super("Attempted to access a missing method.");
    }

    public MissingMethodException(String message) {
        super(message);
    }

    public MissingMethodException(String message, Throwable inner) {
        super(message, inner);
    }

    public MissingMethodException(String className, String methodName) {
        this.className = className;
        this.memberName = methodName;
    }

    @Override
    public String getMessage() {
        if (className == null) {
            return super.getMessage();
        }
        // For example, class "Reader" and method "open" give the single argument "Reader.open"; a
        // null method name passes no argument.
        return aV.a(i.h(), "Method '{0}' not found.",
                ((className != null) && memberName != null) ? new Object[]{className + "." + memberName} : new Object[0]);
    }
}
