package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.consts;

/**
 * Object type codes are declared as byte, so every value must fit in a signed byte (at most 0x7F).
 * The registration below uses Byte.class to match the field type.
 */
public final class EmfPlusObjectType extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum 
{
	/**
	 * Invalid object type
	 */
	public static final byte ObjectTypeInvalid = 0x00;
	
	/**
	 * Brush object type
	 */
	public static final byte ObjectTypeBrush = 0x01;
	
	/**
	 * Pen object type
	 */
	public static final byte ObjectTypePen = 0x02;
	
	/**
	 * Path object type
	 */
	public static final byte ObjectTypePath = 0x03;
	
	/**
	 * Region object type
	 */
	public static final byte ObjectTypeRegion = 0x04;
	
	/**
	 * Image object type
	 */
	public static final byte ObjectTypeImage = 0x05;
	
	/**
	 * Font object type
	 */
	public static final byte ObjectTypeFont = 0x06;
	
	/**
	 * String format object type
	 */
	public static final byte ObjectTypeStringFormat = 0x07;
	
	/**
	 * Image attributes object type
	 */
	public static final byte ObjectTypeImageAttributes = 0x08;
	
	/**
	 * Custom line cap object type
	 */
	public static final byte ObjectTypeCustomLineCap = 0x09;
	

    static {
        // Byte.class tells the Enum base the width of the underlying values. Changing it without
        // changing the field types would make registered values and fields differ in type.
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.register(new SimpleEnum(EmfPlusObjectType.class, Byte.class) {{
        	// ObjectTypeInvalid is 0, so a zero type code is registered under a name rather than
        	// left unmatched.
        	addConstant("ObjectTypeInvalid", 0L);
        	addConstant("ObjectTypeBrush", 1L);
        	addConstant("ObjectTypePen", 2L);
        	addConstant("ObjectTypePath", 3L);
        	addConstant("ObjectTypeRegion", 4L);
        	addConstant("ObjectTypeImage", 5L);
        	addConstant("ObjectTypeFont", 6L);
        	addConstant("ObjectTypeStringFormat", 7L);
        	addConstant("ObjectTypeImageAttributes", 8L);
        	// Codes run without gaps from 0 to 9. A new type should take the next free code in
        	// both the field and this list.
        	addConstant("ObjectTypeCustomLineCap", 9L);
        }});
    }
    
    /**
     * Private constructor: the class is only a holder for byte constants.
     */
    private EmfPlusObjectType() {
	}

}
