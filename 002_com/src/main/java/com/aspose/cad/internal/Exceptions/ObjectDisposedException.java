package com.aspose.cad.internal.Exceptions;

import com.aspose.cad.internal.F.aW;

/**
 * The exception that is thrown when an operation is performed on a disposed object.
 *
 */
public class ObjectDisposedException extends InvalidOperationException {
    private static final String DEFAULT_MESSAGE = "Cannot access a disposed object.";
    private static final String OBJECT_NAME_FORMAT = "Object name: '{0}'.";
    private String objectName;

    /**
     * Private, so callers must supply an object name or a message.
     */
    private ObjectDisposedException() {
        this(null, DEFAULT_MESSAGE);
    }
    
    public ObjectDisposedException(String objectName) {
        this(objectName, DEFAULT_MESSAGE);
    }
    
    public ObjectDisposedException(String message, Throwable cause) {
        super(message, cause);
    }
    
    /**
     * Note the order: the object name comes first, the message second.
     */
    public ObjectDisposedException(String objectName, String message) {
    	super(message);
    	this.objectName = objectName;
    }        
    
    @Override
    public String getMessage() {
        // A null or empty objectName leaves the message as is; otherwise a second line names the
        // object.
        if (this.objectName != null && this.objectName.length() > 0) {
            return super.getMessage() + '\n'
                        + aW.a(OBJECT_NAME_FORMAT, new Object[]{objectName});
        }
        return super.getMessage();
    }
    
    /**
     * Gets the name of the disposed object.
     *
     * @return The name of the disposed object.
     */
    public String getObjectName() {
        // Never returns null; an unset name gives an empty string.
        return objectName == null ? "" : objectName;
    }        
}
