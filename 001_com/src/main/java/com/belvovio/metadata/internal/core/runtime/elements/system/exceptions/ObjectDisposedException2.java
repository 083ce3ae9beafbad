package com.belvovio.metadata.internal.core.runtime.elements.system.exceptions;

import com.belvovio.metadata.internal.core.runtime.elements.internal.text.StringFormatter;

/**
 * The exception that is thrown when an operation is performed on a disposed object.
 */
public class ObjectDisposedException2 extends InvalidOperationException2 {
    /**
     * The name of the disposed object.
     */
    private String objectName;

    /**
     * Private; objectName stays null, so getMessage returns just the default text.
     */
    private ObjectDisposedException2() {
        this(null, "Cannot access a disposed object.");
    }

    /**
     * Initializes a new instance of the ObjectDisposedException class with the name of the object 
     * disposed and a default error message.
     *
     * @param objectName A string containing the name of the disposed object.
     */
    public ObjectDisposedException2(String objectName) {
        this(objectName, "Cannot access a disposed object.");
    }

    /**
     * Initializes a new instance of the ObjectDisposedException class with the name of the object 
     * disposed and a specified error message.
     *
     * @param objectName A string containing the name of the disposed object.
     * @param message    A string containing an error message.
     */
    public ObjectDisposedException2(String objectName, String message) {
        super(message);

        this.objectName = objectName;
    }

    /**
     * Gets the message.
     * Gets the error message and the name of the disposed object.
     *
     * @return the message.
     */
    public String getMessage() {
        // A null or empty name gives the plain message, otherwise a new line and the name follow,
        // e.g. "Cannot access a disposed object.\nObject name: 'x'.".
        if (objectName == null || objectName.length() <= 0) {
            return super.getMessage();
        }

        return super.getMessage() + "\n" +
                StringFormatter.format("Object name: '{0}'.", new Object[]{objectName});
    }
}
