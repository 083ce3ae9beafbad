/*
 * Missing-member exception whose message names a field. When a class name is set, getMessage
 * builds its text from a field-specific format; otherwise it falls back to the stored message.
 */
package com.belvovio.metadata.internal.c.a.i.t.Exceptions;

import com.belvovio.metadata.internal.c.a.i.t.lD.i;
import com.belvovio.metadata.internal.c.a.i.t.lp.aV;

public class MissingFieldException extends MissingMemberException {
    public MissingFieldException() {
        super("Attempted to access a non-existing field.");
    }

    public MissingFieldException(String message) {
        super(message);
    }

    public MissingFieldException(String message, Throwable inner) {
        super(message, inner);
    }

    /**
     * Runs the parent's no-argument constructor, so the stored message is the parent's default
     * text; getMessage replaces it whenever className is set.
     */
    public MissingFieldException(String className, String fieldName) {
        this.className = className;
        this.memberName = fieldName;
    }

    @Override
    public String getMessage() {
        if (className == null) {
            return super.getMessage();
        }

        // Only memberName decides the arguments here. For example, "Img" and "width" pass the
        // single argument "Img.width", while a null member name passes no arguments.
        return aV.a(i.h(), "Field '{0}' not found.",
                ((className != null) && memberName != null) ? new Object[]{className + "." + memberName} : new Object[0]);
    }
}
