/*
 * Models an element carrying a MIME type, a link target, three XLink behavior codes and an ordered
 * list of param children. Both constructors first set defaults through initFields. The parsing
 * constructor then fills fields from matching attributes and appends one DrawParam per param child
 * in document order. write emits each optional attribute only when it differs from its default,
 * then every param under the draw prefix.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import java.util.Iterator;

import com.belvovio.metadata.internal.core.api.shared.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.api.shared.internal.output.MarkupWriter;
import com.belvovio.metadata.internal.core.api.shared.internal.util.AttributeNameTable;
import com.belvovio.metadata.internal.core.api.shared.internal.util.TypeConverter;
import com.belvovio.metadata.internal.core.api.shared.ms.System.Disposable;
import com.belvovio.metadata.internal.core.api.shared.ms.System.Xml.XmlNodeReader;

public class EmbeddedObject extends ChartElementBase
{
	//region Fields
	private String mimeType;
	private String href;
	/**
	 * Holds a code from LinkTypeCodes; DEFAULT_TYPE, the code for simple, is never written out.
	 */
	private int type;
	/**
	 * Zero is the unset value for show and actuate, and write skips it.
	 */
	private int show;
	private int actuate;
	private ItemList<DrawParam> params;
	//endregion
	
	public static final int DEFAULT_TYPE = LinkTypeCodes.parse("simple");
	private static final AttributeNameTable ATTRIBUTE_NAMES = new AttributeNameTable(
		"draw:mime-type",
		"xlink:href",
		"xlink:type",
		"xlink:show",
		"xlink:actuate",
		"param");
	
	//region Constructors
	
	/**
	 * Parses this element.
	 * 
	 * @param reader The reader.
	 */
	public EmbeddedObject(XmlNodeReader reader)
	{
		// Defaults must be set before reading, since the child handler appends to params and would
		// fail on a null list.
		this.initFields();
		this.skipUnmatched(reader, new NameValueMatcher()
		{
			@Override
			public boolean matches(String name, String value)
			{
				switch (ATTRIBUTE_NAMES.indexOf(name))
				{
					case 0:
						mimeType = value;
						return true;
					case 1:
						href = value;
						return true;
					case 2:
						type = LinkTypeCodes.parse(value);
						return true;
					case 3:
						show = ShowConverter.parse(value);
						return true;
					case 4:
						actuate = ActuateConverter.parse(value);
						return true;
				}
				return false;
			}
		});
		this.readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlNodeReader node)
			{
				// Only index 5, param, is taken as a child; the attribute names in the table give
				// no child match.
				switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
				{
					case 5:
						DrawParam param = new DrawParam(reader);
						params.addItem(param);
						return true;
				}
				return false;
			}
		});
	}
	
	/**
	 * Create new EmbeddedObject.
	 */
	public EmbeddedObject()
	{
		this.initFields();
	}
	
	private void initFields()
	{
		this.type = DEFAULT_TYPE;
		this.show = 0;
		this.actuate = 0;
		this.params = new ItemList<DrawParam>();
	}
	//endregion
	
	/**
	 * Writes the XML code of the element.
	 * 
	 * @param ns Namespace prefix.
	 * @param writer The writer.
	 * @param name Local name.
	 */
	@Override
	public void write(String ns, MarkupWriter writer, String name)
	{
		writer.writeStartElement(ns, name, null);
		
		if (this.mimeType != null)
			writer.writeAttribute("draw:mime-type", this.mimeType);
		
		// href has no null check, unlike mimeType, so this attribute call is always made.
		writer.writeAttribute("xlink:href", this.href);
		
		// An input xlink:type of simple parses to DEFAULT_TYPE and is therefore not written back,
		// though the default carries the same meaning.
		if (this.type != DEFAULT_TYPE)
			writer.writeAttribute("xlink:type", LinkTypeCodes.format(this.type));
		
		if (this.show != 0)
			writer.writeAttribute("xlink:show", ShowConverter.format(this.show));
		
		if (this.actuate != 0)
			writer.writeAttribute("xlink:actuate", ActuateConverter.format(this.actuate));
		
		// The iterator is disposed in finally when it is Disposable, even if a param write throws.
		Iterator iterator = this.params.getEnumerator();
		try
		{
			while (iterator.hasNext())
				((DrawParam) iterator.next()).write("draw", writer, "param");
		}
		finally
		{
			if (TypeConverter.isInstanceOf(iterator, Disposable.class))
				((Disposable) iterator).dispose();
		}
		
		writer.writeEndElement();
	}
	
	/**
	 * The new DrawParam is already in the list, so whatever the caller sets on it appears in the
	 * next write.
	 */
	public final DrawParam addParam()
	{
		DrawParam retVal = new DrawParam();
		this.params.addItem(retVal);
		return retVal;
	}
	
	/**
	 * Sets the preferred MIME type.
	 */
	public final void setMimeType(String value)
	{
		this.mimeType = value;
	}
	
	/**
	 * Gets or sets the target URI.
	 */
	public final String getHref()
	{
		return this.href;
	}
	
	public final void setHref(String value)
	{
		this.href = value;
	}
	
	/**
	 * Sets the XLink type.
	 */
	public final void setType(int value)
	{
		this.type = value;
	}
	
	/**
	 * Gets or sets the show behavior.
	 */
	public final int getShow()
	{
		return this.show;
	}
	
	public final void setShow(int value)
	{
		this.show = value;
	}
	
	/**
	 * Sets the actuate behavior.
	 */
	public final void setActuate(int value)
	{
		this.actuate = value;
	}
	
	public final DrawParam[] getParams()
	{
		return this.params.toArray(new DrawParam[0]);
	}
}
