package com.belvovio.metadata.core;

/**
 * A string property which stores its value in the binary form
 */
final class TextProperty extends BinaryPropertyBase
{
    /**
     * Initializes a new instance of the {@link TextProperty} class.
     */
    public TextProperty(int id, int valueId, String name, byte[] rawValue, String value)
    {
    	// The readable string is kept apart from the raw bytes, which the base class stores
    	// unchanged.
    	super(id, valueId, name, rawValue, 2);	
    	propertyValue = new PropertyValue(value);
    }
}
