package com.belvovio.metadata.internal.c.a.pd.internal.css.properties;

import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CascadeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.keywords.CssKeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSErrorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSTerm;
import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.LookupProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.values.CSSFunctionValueItem;
import com.belvovio.metadata.internal.c.a.pd.internal.values.CSSNumericItem;
import com.belvovio.metadata.internal.c.a.pd.internal.values.CSSValueItem;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;

/** 
 Represents the "width" property 
 
*/
public class WidthProperty extends LookupProperty
{
	private static CssKeywordMap<CSSValue> keywords = new CssKeywordMap<CSSValue>(CSSValue.class);

	static
	{
		keywords.put("auto", CssValues.CSSKeywords.AUTO);
	}

	/** 
	 Gets the name of this property. In this case "width". 
	 
	 <value>The name of this property.</value>
	*/
	@Override
	public String getName()
	{
		return "width";
	}

	/** 
	 Gets the vendor prefix. 
	 
	 <value>The vendor prefix.</value>
	*/
	@Override
	public OperatorCode getVendorPrefix()
	{
		return OperatorCode.WIDTH;
	}

	/** 
	 Gets a value indicating whether this property is inheritable. 
	 
	 <value><c>true</c> if this instance is inheritable; otherwise, <c>false</c>.</value>
	*/
	@Override
	public boolean isInheritable()
	{
		return false;
	}

	/** 
	 Gets the initial CSS value. In this case "auto". 
	 
	 <value>The initial CSS value.</value>
	*/
	@Override
	public CSSValue getInitialValue()
	{
		return CssValues.CSSKeywords.AUTO;
	}

	/** 
	 Gets the keywords to parse. 
	 
	 <value>The keywords.</value>
	*/
	@Override
	public CssKeywordMap<CSSValue> getKeywords()
	{
		return keywords;
	}

	/** 
	 Parses the specified CSS source code. 
	 
	 @param term The CSS source code as CSSTerm.
	 @param resolver The resolver.
	 @return The CSS source code as CSSValue.
	*/
	@Override
	public CSSValue parse(CSSTerm term, CascadeResolver resolver)
	{
		// When the document has a doctype, terms of type 13 or 14 are only accepted if their value
		// is exactly 0.
		if(resolver.getDocument().getDoctype() != null)
		{
			switch (term.getType())
			{
				case 13:
				case 14:
				{
					if(!(term.getFloatValue() == 0))
					{
						throw CSSErrorFactory.create(term.toString());
					}				
				}
			}
		}
		CSSValue value = super.parse(term, resolver);
		CSSValueItem item = ValueConverter.castTo(value, CSSValueItem.class);
		// Negative widths are refused for both plain numbers and function results, read in the
		// item's own unit. Example: -5 fails, 0 passes.
		if (item != null && (ValueConverter.isInstanceOf(item, CSSFunctionValueItem.class) || ValueConverter.isInstanceOf(item, CSSNumericItem.class)))
		{
			if (item.getFloatValue(item.getPrimitiveType()) < 0)
			{
				throw CSSErrorFactory.create(item.getCSSText());
			}
		}
		return value;
	}
}
