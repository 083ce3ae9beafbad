package com.belvovio.metadata.internal.c.a.n.s.exceptions;

import com.belvovio.metadata.internal.c.a.n.i.al.au;

/**
 * <p>The exception that is thrown when a failure to load a class occurs.
 *
 * Provides exception information
 */
public class TypeLoadException extends SystemException {
    /**
     * Initializes a new instance of the <see cref="T:TypeLoadException" /> class.
     * This constructor uses the default message "A type load exception has occurred."
     */
    public TypeLoadException() {
        super("A type load exception has occurred.");
    }

    /**
     * Initializes a new instance of the <see cref="T:TypeLoadException" /> class with a specified error message.
     *
     * @param message The message that describes the error.
     */
    public TypeLoadException(String message) {
        super(message);
    }

    /**
     * Initializes a new instance of the <see cref="T:TypeLoadException" /> class with a specified error message and a reference to the inner exception that is the cause of this exception.
     *
     * @param message The error message that explains the reason for the exception.
     * @param inner   The exception that is the cause of the current exception, or null if no inner exception is specified.
     */
    public TypeLoadException(String message, Exception inner) {
        super(message, inner);
    }

    /**
     * Package-private; it keeps the default message, but getMessage overrides that once typeName
     * is set.
     */
    TypeLoadException(String className, String assemblyName) {
        this();
        this.typeName = className;
        this.assemblyName = assemblyName;
    }

    private String typeName;
    private String assemblyName;

    public String getMessage() {
        // A set typeName replaces the stored message. The assembly part is left out when the
        // assembly name is null or equal to au.a.
        if (this.typeName != null) {
            if (this.assemblyName == null || au.e(this.assemblyName, au.a)) {
                return au.a("Could not load type '{0}'.", new Object[]{typeName});
            } else {
                return au.a("Could not load type '{0}' from assembly '{1}'.",
                        new Object[]{typeName, assemblyName});
            }
        }
        return super.getMessage();
    }

    public String getTypeName() {
        // A null typeName is reported as au.a instead of null.
        if (this.typeName == null) {
            return au.a;
        } else {
            return typeName;
        }
    }
}
