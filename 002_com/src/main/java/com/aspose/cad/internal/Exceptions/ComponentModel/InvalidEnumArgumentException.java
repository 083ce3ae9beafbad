package com.aspose.cad.internal.Exceptions.ComponentModel;

import com.aspose.cad.internal.Exceptions.ArgumentException;
import com.aspose.cad.internal.F.aW;
import com.aspose.cad.internal.F.bd;

/**
 * The exception that is thrown when the value of an argument is outside the allowable range of values as defined by the value of an enumeration.
 *
 */
public class InvalidEnumArgumentException extends ArgumentException {
	private static final String MESSAGE_FORMAT = "The value of argument '{0}' ({1}) is invalid for Enum '{2}'.";

    public InvalidEnumArgumentException() {
        super("Exception of type System.ComponentModel.InvalidEnumArgumentException was thrown.");
    }
    
    public InvalidEnumArgumentException(String message) {
        super(message);
    }
    
    public InvalidEnumArgumentException(String message, Throwable cause) {
        super(message, cause);
    }
    
    /**
     * Initializes a new instance of the InvalidEnumArgumentException class using the specified argument name, invalid value, and enumeration class.
     *
     * @param argumentName The name of the argument that caused the exception.
     * @param invalidValue The value of the argument that failed.
     * @param enumClass    An EnumObject that represents the enumeration class with the valid values.
     */
	@SuppressWarnings("rawtypes")
    public InvalidEnumArgumentException(String argumentName, int invalidValue, bd enumClass)
	{
		// Fills {0} with the argument name, {1} with the value and {2} with enumClass.u(); the
		// argument name is also kept as paramName.
		super(aW.a(MESSAGE_FORMAT, new Object[]{argumentName, Integer.valueOf(invalidValue), enumClass.u()}), argumentName);
	}
	
}
