/*
 * Member-not-found exception that can hold a class name and a member name. Once className is set,
 * getMessage ignores the stored message and formats a member-not-found text from the names. The
 * field and method subclasses override this with their own wording.
 */
package com.belvovio.metadata.internal.c.a.i.t.Exceptions;

import com.belvovio.metadata.internal.c.a.i.t.lD.i;
import com.belvovio.metadata.internal.c.a.i.t.lp.aV;

public class MissingMemberException extends MemberAccessException {
    protected String className;
    protected String memberName;
    protected byte[] signature;

    public MissingMemberException() {
        super("Attempted to access a missing member.");
    }

    public MissingMemberException(String message) {
        super(message);
    }

    public MissingMemberException(String message, Throwable inner) {
        super(message, inner);
    }

    /**
     * Uses the parent's no-argument constructor, so the stored message is the
     * MemberAccessException default. getMessage bypasses it whenever className is non-null.
     */
    public MissingMemberException(String className, String memberName) {
        this.className = className;
        this.memberName = memberName;
    }

    @Override
    public String getMessage() {
        if (className == null) {
            return super.getMessage();
        }

        // If both names are set, the single argument "Class.member" is passed. If memberName is
        // null, no argument is passed.
        return aV.a(i.h(), "Member '{0}' not found.",
                ((className != null) && memberName != null) ? new Object[]{className + "." + memberName} : new Object[0]);
    }
}
