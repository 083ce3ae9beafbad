/*
 * InvalidOperationException for use of a disposed object, optionally naming that object.
 * getMessage appends the name after a newline when the name is non-empty.
 */
package com.belvovio.metadata.internal.c.a.i.t.Exceptions;

import com.belvovio.metadata.internal.c.a.i.t.lp.aV;

public class ObjectDisposedException extends InvalidOperationException {
    private static final String DEFAULT_MESSAGE = "Cannot access a disposed object.";
    private static final String OBJECT_NAME_FORMAT = "Object name: '{0}'.";

    private String objectName;

    /**
     * Private, so outside callers must choose a constructor that supplies an object name or a
     * message.
     */
    private ObjectDisposedException() {
        this(null, DEFAULT_MESSAGE);
    }

    /**
     * The single String is taken as the object name, not the message; the message stays the
     * default.
     */
    public ObjectDisposedException(String objectName) {
        this(objectName, DEFAULT_MESSAGE);
    }

    public ObjectDisposedException(String message, Throwable cause) {
        super(message, cause);
    }

    public ObjectDisposedException(String objectName, String message) {
        super(message);
        this.objectName = objectName;
    }

    @Override
    public String getMessage() {
        if (objectName != null && objectName.length() > 0) {
            return super.getMessage() + ("\n" + aV.a(OBJECT_NAME_FORMAT, new Object[]{objectName}));
        } else {
            return super.getMessage();
        }
    }

    public String getObjectName() {
        // Never returns null: a missing name reads as the empty string.
        return objectName == null ? "" : objectName;
    }
}
