package com.belvovio.metadata.internal.digest;

import java.util.HashMap;

/**
 * Builds a field reference parser for each supported object type code. Every parser shares this
 * factory's single fieldsFactory.
 */
class SimpleObjectsFactory extends DocumentContext
{
	/**
	 * Keys are exactly the type codes handled by createObjectRefByType; the empty-string values
	 * are never read. Codes 7, 14 and 19 are absent from both, so isContainsObject agrees with the
	 * switch. Keep the keys and the cases in step.
	 */
	private HashMap supportedTypes = new HashMap(); // Supported type of objects
	private SimpleFieldsFactory fieldsFactory = new SimpleFieldsFactory(); // fields factory
	private DrawingContext context; // Drawing context

	@SuppressWarnings("unchecked")
	public SimpleObjectsFactory()
	{

	    // Keys are autoboxed to Integer. isContainsObject boxes its argument the same way, so
	    // lookups match.
	    this.supportedTypes.put(1, ""); //$NON-NLS-1$
	    this.supportedTypes.put(2, ""); //$NON-NLS-1$
	    this.supportedTypes.put(3, ""); //$NON-NLS-1$
	    this.supportedTypes.put(4, ""); //$NON-NLS-1$
	    this.supportedTypes.put(5, ""); //$NON-NLS-1$
	    this.supportedTypes.put(6, ""); //$NON-NLS-1$
	
	    this.supportedTypes.put(8, ""); //$NON-NLS-1$
	    this.supportedTypes.put(9, ""); //$NON-NLS-1$
	    this.supportedTypes.put(10, ""); //$NON-NLS-1$
	    this.supportedTypes.put(11, ""); //$NON-NLS-1$
	    this.supportedTypes.put(12, ""); //$NON-NLS-1$
	    this.supportedTypes.put(13, ""); //$NON-NLS-1$
	
	    this.supportedTypes.put(15, ""); //$NON-NLS-1$
	    this.supportedTypes.put(16, ""); //$NON-NLS-1$
	    this.supportedTypes.put(17, ""); //$NON-NLS-1$
	    this.supportedTypes.put(18, ""); //$NON-NLS-1$
	    this.supportedTypes.put(20, ""); //$NON-NLS-1$
	    this.supportedTypes.put(21, ""); //$NON-NLS-1$
	
	    this.supportedTypes.put(22, ""); //$NON-NLS-1$
	    this.supportedTypes.put(23, ""); //$NON-NLS-1$
	    this.supportedTypes.put(24, ""); //$NON-NLS-1$
	    this.supportedTypes.put(25, ""); //$NON-NLS-1$
	}
	
	/**
	 * Null until setContext is called.
	 */
	public DrawingContext getContext()
	{
		return this.context;
	}

	/**
	 * Creates a particular object field reference parser from data.
	 * @param data Serialized data.
	 * @param startIndex reference start index.
	 * @return Object, created from passed data
	 */
	public Function createObjectFieldRef(byte[] data, int startIndex) throws Exception
	{
		// Same as the three-argument form with no parent shape.
		return this.createObjectFieldRef(data, startIndex, null);
	}
	
	/**
	 * Creates a particular object field reference parser from data.
	 * @param data Serialized data.
	 * @param startIndex Field start offset.
	 * @return Object, created from passed data
	 */
	public Function createObjectFieldRef(byte[] data, int startIndex, Shape parentShape) throws Exception
	{
		// The type code is the byte after startIndex, read unsigned through & 0xFF, so 0xFF yields
		// 255 rather than -1. data must hold at least startIndex + 2 bytes, or
		// ArrayIndexOutOfBoundsException is thrown.
		return this.createObjectRefByType(data[startIndex + 1] & 0xFF, data, startIndex, parentShape);
	}

	/**
	 * Sets object drawing context related to current document.
	 * @param context Drawing context related to current document.
	 */
	public void setContext(DrawingContext context)
	{
		// Also passed to the shared fields factory, so every parser this factory creates
		// afterwards sees the same context.
		this.context = context;
		this.fieldsFactory.setContext(this.context);
	}
	
	/**
	 * Check for the object type is supported
	 * @param objectType int, type of the row
	 * @return bool
	 */
	public boolean isContainsObject(int objectType)
	{
	    // The cast boxes objectType to Integer, matching the key type used in the constructor.
	    return this.supportedTypes.containsKey((Object)objectType);
	}
	
	@SuppressWarnings("unchecked")
	private Function createObjectRefByType(int objectType, byte[] data, int startIndex, Shape parentShape) throws Exception
	{
		Function dataParser = null;
		
	    // Codes without a case, including 7, 14 and 19, return null, so callers must check the
	    // result.
	    switch (objectType)
	    {
	        case 1:
	        	dataParser = this.createXFormObjectRef(data, startIndex);
	        	break;
	        case 2:
	        	dataParser = this.createLineObjectRef(data, startIndex);
	        	break;
	        case 3:
	        	dataParser = this.createFillObjectRef(data, startIndex);
	        	break;
	        case 4:
	        	dataParser = this.createXForm1DObjectRef(data, startIndex);
	        	break;
	        case 5:
	        	dataParser = this.createEventObjectRef(data, startIndex);
	        	break;
	        case 6:
	        	dataParser = this.createLayerMemObjectRef(data, startIndex);
	        	break;
	
	        case 8:
	        	dataParser = this.createStylePropObjectRef(data, startIndex);
	        	break;
	        case 9:
	        	dataParser = this.createForeignObjectRef(data, startIndex);
	        	break;
	        case 10:
	        	dataParser = this.createPagePropsObjectRef(data, startIndex);
	        	break;
	        case 11:
	        	dataParser = this.createTextBlockObjectRef(data, startIndex);
	        	break;
	        case 12:
	        	dataParser = this.createTextXFormObjectRef(data, startIndex);
	        	break;
	        case 13:
	        	dataParser = this.createAlignObjectRef(data, startIndex);
	        	break;
	
	        case 15:
	        	dataParser = this.createProtectionObjectRef(data, startIndex);
	        	break;
	        case 16:
	        	dataParser = this.createHelpObjectRef(data, startIndex);
	        	break;
	        case 17:
	        	dataParser = this.createMiscObjectRef(data, startIndex);
	        	break;
	        case 18:
	        	dataParser = this.createRulerGridObjectRef(data, startIndex);
	        	break;
	        case 20:
	        	dataParser = this.createDocPropsObjectRef(data, startIndex);
	        	break;
	        case 21:
	        	dataParser = this.createImageObjectRef(data, startIndex);
	        	break;
	
	        case 22:
	        	dataParser = this.createGroupObjectRef(data, startIndex);
	        	break;
	        case 23:
	        	dataParser = this.createLayoutObjectRef(data, startIndex);
	        	break;
	        case 24:
	        	dataParser = this.createPageLayoutObjectRef(data, startIndex);
	        	break;
	        case 25:
	        	dataParser = this.createPrintPropsObjectRef(data, startIndex);
	        	break;
	
	        default:
	        	dataParser = null;
	            return dataParser;
	    }
	
	    return dataParser;
	}
	
	// Creates XFormOFRef parser.
	public Function createXFormObjectRef(byte[] data, int startIndex)
	{
		// Each create method below builds a new parser over the given array and start index,
		// always with this factory's fieldsFactory.
		return new XFormObjectRef(data, startIndex, this.fieldsFactory);
	}
	
	// Creates LineOFRef parser.
	public Function createLineObjectRef(byte[] data, int startIndex)
	{
		return new LineObjectRef(data, startIndex, this.fieldsFactory);
	}
	
	// Creates FillOFRef parser.
	public Function createFillObjectRef(byte[] data, int startIndex)
	{
		return new FillObjectRef(data, startIndex, this.fieldsFactory);
	}
	
	// Creates XForm1DOFRef parser.
	public Function createXForm1DObjectRef(byte[] data, int startIndex)
	{
		return new XForm1DObjectRef(data, startIndex, this.fieldsFactory);
	}
	
	// Creates EventOFRef parser.
	public Function createEventObjectRef(byte[] data, int startIndex)
	{
		return new EventObjectRef(data, startIndex, this.fieldsFactory);
	}
	
	// Creates LayerMemOFRef parser.
	public Function createLayerMemObjectRef(byte[] data, int startIndex)
	{
		return new LayerMemObjectRef(data, startIndex, this.fieldsFactory);
	}
	
	// Creates StylePropOFRef parser.
	public Function createStylePropObjectRef(byte[] data, int startIndex)
	{
		return new StylePropObjectRef(data, startIndex, this.fieldsFactory);
	}
	
	// Creates ForeignOFRef parser.
	public Function createForeignObjectRef(byte[] data, int startIndex)
	{
		return new ForeignObjectRef(data, startIndex, this.fieldsFactory);
	}
	
	// Creates PagePropsOFRef parser.
	public Function createPagePropsObjectRef(byte[] data, int startIndex)
	{
		return new PagePropsObjectRef(data, startIndex, this.fieldsFactory);
	}
	
	// Creates TextBlockOFRef parser.
	public Function createTextBlockObjectRef(byte[] data, int startIndex)
	{
		return new TextBlockObjectRef(data, startIndex, this.fieldsFactory);
	}
	
	// Creates TextXFormOFRef parser.
	public Function createTextXFormObjectRef(byte[] data, int startIndex)
	{
		return new TextXFormObjectRef(data, startIndex, this.fieldsFactory);
	}
	
	// Creates AlignOFRef parser.
	public Function createAlignObjectRef(byte[] data, int startIndex)
	{
		return new AlignObjectRef(data, startIndex, this.fieldsFactory);
	}
	
	// Creates ProtectionOFRef parser.
	public Function createProtectionObjectRef(byte[] data, int startIndex)
	{
		return new ProtectionObjectRef(data, startIndex, this.fieldsFactory);
	}
	
	// Creates HelpOFRef parser.
	public Function createHelpObjectRef(byte[] data, int startIndex)
	{
		return new HelpObjectRef(data, startIndex, this.fieldsFactory);
	}
	
	// Creates MiscOFRef parser.
	public Function createMiscObjectRef(byte[] data, int startIndex)
	{
		return new MiscObjectRef(data, startIndex, this.fieldsFactory);
	}
	
	// Creates RulerGridOFRef parser.
	public Function createRulerGridObjectRef(byte[] data, int startIndex)
	{
		return new RulerGridObjectRef(data, startIndex, this.fieldsFactory);
	}
	
	// Creates DocPropsOFRef parser.
	public Function createDocPropsObjectRef(byte[] data, int startIndex)
	{
		return new DocPropsObjectRef(data, startIndex, this.fieldsFactory);
	}
	
	// Creates ImageOFRef parser.
	public Function createImageObjectRef(byte[] data, int startIndex)
	{
		return new ImageObjectRef(data, startIndex, this.fieldsFactory);
	}
	
	// Creates GroupOFRef parser.
	public Function createGroupObjectRef(byte[] data, int startIndex)
	{
		return new GroupObjectRef(data, startIndex, this.fieldsFactory);
	}
	
	// Creates LayoutOFRef parser.
	public Function createLayoutObjectRef(byte[] data, int startIndex)
	{
		return new LayoutObjectRef(data, startIndex, this.fieldsFactory);
	}
	
	// Creates PageLayoutOFRef parser.
	public Function createPageLayoutObjectRef(byte[] data, int startIndex)
	{
		return new PageLayoutObjectRef(data, startIndex, this.fieldsFactory);
	}
	
	// Creates PrintPropsOFRef parser.
	public Function createPrintPropsObjectRef(byte[] data, int startIndex)
	{
		return new PrintPropsObjectRef(data, startIndex, this.fieldsFactory);
	}
}
