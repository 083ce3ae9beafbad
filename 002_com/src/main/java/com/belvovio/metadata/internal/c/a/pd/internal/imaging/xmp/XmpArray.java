/*
 * Holds a list of strings and writes them as an RDF container whose element name (rdf:Bag, rdf:Seq
 * or rdf:Alt) XmpArrayHelper picks once from the type code. Items are stored raw and escaped only
 * in getXmlValue, while toString and getValues return the unescaped text.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.xmp;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.xml.XmlEscaper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lang.ArrayConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lang.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lang.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.List;

import java.util.Iterator;

public class XmpArray implements IXmlValue
{
	/**
	 * Container element name fixed in the constructor; the opening and closing tags both reuse it.
	 */
	protected String rdfCode;

	private final List<String> items;


	/**
	 * Initializes a new instance of the XmpArray class.
	 *
	 * @param type
	 *            Array type.
	 * @param values
	 *            Array items.
	 */
	public XmpArray(int type, String[] values)
	{
		this.rdfCode = XmpArrayHelper.getRdfCode(type);
		// getRdfCode runs first, so an unknown type throws XmpException before any list is built;
		// null values give an empty list.
		this.items = values == null ? new List<String>() : new List<String>(ArrayConverter.<String>toList(values));
	}

	/**
	 * Initializes a new instance of the XmpArray class.
	 *
	 * @param type
	 *            Array type.
	 */
	public XmpArray(int type)
	{
		this(type, null);
	}

	/**
	 * Adds array item.
	 *
	 * @param value
	 *            Array item value.
	 */
	public void addItem(String value)
	{
		this.items.addItem(value);
	}

	@Override
	public String getXmlValue()
	{
		// Example: ORDERED with items a and b gives
		// <rdf:Seq><rdf:li>a</rdf:li><rdf:li>b</rdf:li></rdf:Seq>; with no items it gives just
		// <rdf:Seq></rdf:Seq>.
		TextBuilder stringBuilder = new TextBuilder("<");
		stringBuilder.append(this.rdfCode);
		stringBuilder.append('>');
		Iterator iterator = this.items.iterator();
		try
		{
			while (iterator.hasNext())
			{
				String item = (String) iterator.next();
				stringBuilder.append("<{0}>", new Object[] { "rdf:li" });
				// Escaping happens here, at output time, because addItem and the constructor store
				// values unescaped.
				stringBuilder.append(XmlEscaper.escape(item, false));
				stringBuilder.append("</{0}>", new Object[] { "rdf:li" });
			}
		}
		finally
		{
			if (iterator instanceof Disposable)
				((Disposable) iterator).dispose();
		}

		stringBuilder.append("</");
		stringBuilder.append(this.rdfCode);
		stringBuilder.append('>');
		return stringBuilder.toString();
	}

	@Override
	public String toString()
	{
		TextBuilder stringBuilder = new TextBuilder();
		// Debug form with no escaping, e.g. type: rdf:Bag| a b for items a and b.
		stringBuilder.append(StringUtils.concat(new String[] { "type: ", this.rdfCode, "|" }));
		Iterator iterator = this.items.iterator();
		try
		{
			while (iterator.hasNext())
			{
				String item = (String) iterator.next();
				stringBuilder.append(" {0}", new Object[] { item });
			}
		}
		finally
		{
			if (iterator instanceof Disposable)
				((Disposable) iterator).dispose();
		}
		return stringBuilder.toString();
	}

	public String[] getValues()
	{
		// Copies into a fresh list first, so each call returns a new array and writing to it
		// leaves this object's items unchanged.
		List<String> itemsArrayList = new List<String>();
		Iterator iterator = this.items.iterator();
		try
		{
			while (iterator.hasNext())
			{
				itemsArrayList.addItem((String) iterator.next());
			}
		}
		finally
		{
			if (iterator instanceof Disposable)
				((Disposable) iterator).dispose();
		}

		return itemsArrayList.toArray(new String[0]);
	}
}
