/*
 * Carries layout settings and writes them only as attributes, with no child elements: id, combine,
 * combineBrackets, vert and vertCompress, in that order. The combine and bracket settings use the
 * nested integer-coded enums and start at their NullValue member instead of null. id and both
 * WonOfType values start null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ExtensibleEnum;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.List;

public class WasianLayout implements IXmlWordProperties {
    private WdecimalNumberType id;
    /**
     * Starting at NullValue means combine passes a non-null enum object to its attribute by
     * default, here with code 2.
     */
    private WcombineType combine = WcombineType.NullValue;
    /**
     * Follows the same default rule as combine; here NullValue is code 5, after the five bracket
     * choices None through Curly.
     */
    private WcombineBracketsType combineBrackets = WcombineBracketsType.NullValue;
    private WonOfType vert;
    private WonOfType vertCompress;

	public XmlWordAttribute[] getAttributes()
    {
    	List<XmlWordAttribute> result = new List<XmlWordAttribute>();
        // All five attributes are added unconditionally, so the result always has length five
        // whatever the field values are.
        result.addItem(new XmlWordAttribute("id", this.id));
        result.addItem(new XmlWordAttribute("combine", this.combine));
        result.addItem(new XmlWordAttribute("combineBrackets", this.combineBrackets));
        result.addItem(new XmlWordAttribute("vert", this.vert));
        result.addItem(new XmlWordAttribute("vertCompress", this.vertCompress));

        return (XmlWordAttribute[]) result.toArray(new XmlWordAttribute[0]);
    }

    @Override
    public XmlWordElement[] getElements()
    {
        return new XmlWordElement[] {};
    }

    /**
     * The codes are 0 for Lines, 1 for Letters and 2 for NullValue, and the static block registers
     * the class after its constants exist.
     */
    public static final class WcombineType extends ExtensibleEnum<WcombineType>
    {
    	public static final int _Lines = 0;
    	public static final WcombineType Lines = new WcombineType(_Lines);
    	public static final int _Letters = 1;
    	public static final WcombineType Letters = new WcombineType(_Letters);
    	public static final int _NullValue = 2;
    	public static final WcombineType NullValue = new WcombineType(_NullValue);

		public WcombineType() { }

    	public WcombineType(int value) {
    		super(value);
    	}

    	static {
    		registerEnum(WcombineType.class);
    	}
    }

    /**
     * Codes 0 to 4 name the choices None, Round, Square, Angle and Curly, and NullValue takes 5.
     */
    public static final class WcombineBracketsType extends ExtensibleEnum<WcombineBracketsType>
    {
    	public static final int _None = 0;
    	public static final WcombineBracketsType None = new WcombineBracketsType(_None);
    	public static final int _Round = 1;
    	public static final WcombineBracketsType Round = new WcombineBracketsType(_Round);
    	public static final int _Square = 2;
    	public static final WcombineBracketsType Square = new WcombineBracketsType(_Square);
    	public static final int _Angle = 3;
    	public static final WcombineBracketsType Angle = new WcombineBracketsType(_Angle);
    	public static final int _Curly = 4;
    	public static final WcombineBracketsType Curly = new WcombineBracketsType(_Curly);
    	public static final int _NullValue = 5;
    	public static final WcombineBracketsType NullValue = new WcombineBracketsType(_NullValue);

		public WcombineBracketsType() { }

    	public WcombineBracketsType(int value) {
    		super(value);
    	}

    	static {
    		registerEnum(WcombineBracketsType.class);
    	}
    }
}
