/*
 * Type-load failure that can name the type and its assembly. When className is set, getMessage
 * builds its text from those names instead of the stored message.
 */
package com.belvovio.metadata.internal.c.a.i.t.Exceptions;

import com.belvovio.metadata.internal.c.a.i.t.lp.aV;

public class TypeLoadException extends SystemException {
    private String className;
    private String assemblyName;

    public TypeLoadException() {
        super("A type load exception has occurred.");
    }

    public TypeLoadException(String message) {
        super(message);
    }

    public TypeLoadException(String message, Exception inner) {
        super(message, inner);
    }

    /**
     * Package-private. this() sets the default message, which getMessage bypasses whenever
     * className is non-null.
     */
    TypeLoadException(String className, String assemblyName) {
        this();
        this.className = className;
        this.assemblyName = assemblyName;
    }

    @Override
    public String getMessage() {
        if (className != null) {
            // An assembly name that is null or equal to aV.a gets the shorter text. For example,
            // "Layer" with assembly "core" gets the two-name form.
            return assemblyName == null || aV.e(assemblyName, aV.a)
                    ? aV.a("Could not load type '{0}'.", new Object[]{className})
                    : aV.a("Could not load type '{0}' from assembly '{1}'.",
                    new Object[]{className, assemblyName});
        }

        return super.getMessage();
    }

    public String getTypeName() {
        // Returns aV.a instead of null when no type name was given.
        if (className == null) {
            return aV.a;
        }
        return className;
    }

}
