package com.aspose.cad.internal.Exceptions;

import com.aspose.cad.internal.F.aW;

/**
 * Class TypeLoadException.
 */
public class TypeLoadException extends SystemException {
    /**
     * The type name
     */
    private String typeName;
    
    /**
     * The assembly name
     */
    private String assemblyName;
    
    /**
     * ctor
     */
    public TypeLoadException() {
        super("A type load exception has occurred.");
    }
    
    /**
     * ctor
     *
     * @param message
     *            the message
     */
    public TypeLoadException(String message) {
        super(message);
    }
    
    /**
     * ctor
     *
     * @param message
     *            the message
     * @param inner
     *            the inner
     */
    public TypeLoadException(String message, Exception inner) {
        super(message, inner);
    }
    
    /**
     * ctor
     *
     * @param className
     *            the class name
     * @param assemblyName
     *            the assembly name
     */
    TypeLoadException(String className, String assemblyName) {
        // Calls this() so the default text is still there if getMessage falls back to super.
        this();
        this.typeName = className;
        this.assemblyName = assemblyName;
    }
    
    /** {@inheritDoc} */
    @Override
    public String getMessage() {
        if (typeName != null) {
            // A null assemblyName, or one equal to aW.a, drops the assembly clause from the
            // message.
            if (assemblyName != null && (aW.e(assemblyName, aW.a) == false)) {
                String u = "Could not load type '{0}' from assembly '{1}'.";
                java.lang.Object[] parameters = { typeName, assemblyName };
                return aW.a(u, parameters);
            }
            
            // Used when only the type name is known, e.g. "Could not load type 'Foo'."
            String u = "Could not load type '{0}'.";
            java.lang.Object[] parameters = { typeName };
            return aW.a(u, parameters);
        } else {
            return super.getMessage();
        }
    }
    
    /**
     * Gets type name
     *
     * @return type name
     */
    public String getTypeName() {
        // Never returns null; an unset name gives aW.a instead.
        return typeName == null ? aW.a : typeName;
    }
}
