/*
 * Stores a property whose name comes from the caller, and parses that property's whole chain of
 * terms into one list value. Parsing walks from the given term through getNext until the chain
 * ends. The property is not inherited, starts as an empty list, and reports OperatorCode.CUSTOM
 * whatever its name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.properties;

import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CascadeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSTerm;
import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.CssListProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.values.CSSValueFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;

public class CustomProperty extends CssListProperty
{
	/**
	 * Set once in the constructor and returned as is by getName.
	 */
	private final String name;

	public CustomProperty(String name)
	{
		this.name = name;
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public OperatorCode getVendorPrefix()
	{
		return OperatorCode.CUSTOM;
	}

	@Override
	public boolean isInheritable()
	{
		return false;
	}

	@Override
	public CSSValue getInitialValue()
	{
		return new CSSValueList();
	}

	@Override
	public CSSValue parse(CSSTerm term, CascadeResolver resolver)
	{
		// Each term adds at most one item, in chain order. Type-0 terms add nothing, so a chain
		// made only of them yields an empty list.
		GenericList<CSSValue> list = new GenericList<CSSValue>();
		// The do-while handles the first term before any null check, so term must not be null on
		// entry.
		do
		{
			switch (term.getType())
			{
				case 0:
					break;
				case 35:
					list.addItem(CSSValueFactory.createString(term.getStringValue()));
					break;
				case 36:
					list.addItem(CSSValueFactory.createIdent(term.getStringValue()));
					break;
				default:
					// For any other type, whatever the base parser returns for this term is added
					// as a single item.
					list.addItem(super.parse(term, resolver));
					break;
			}

			term = term.getNext();
		} while (term != null);

		return new CSSValueList(list);
	}
}
