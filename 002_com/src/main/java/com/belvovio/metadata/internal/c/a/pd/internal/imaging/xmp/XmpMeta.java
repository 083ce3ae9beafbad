/*
 * Models the x:xmpmeta wrapper: a toolkit string plus the attribute map from XmpElementBase.
 * addAttribute drops the namespace and toolkit attributes because getXmlValue always writes those
 * itself. Equality needs the same runtime class, matching toolkits and matching attributes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.xmp;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lang.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lang.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lang.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lang.Equatable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.KeyValuePair;

import java.util.Iterator;
import java.util.Locale;

/**
 * Represents XMP meta element.
 */
public final class XmpMeta extends XmpElementBase implements Equatable<XmpElementBase>, IXmlValue
{
	private String adobeXmpToolkit;

	/**
	 * Initializes a new instance of the XmpMeta class.
	 *
	 * @param toolkit
	 *            Adobe XMP toolkit version.
	 */
	public XmpMeta(String toolkit)
	{
		super();
		this.adobeXmpToolkit = toolkit;
	}

	/**
	 * Initializes a new instance of the XmpMeta class.
	 */
	public XmpMeta()
	{
		this(null);
	}

	public String getAdobeXmpToolkit()
	{
		return this.adobeXmpToolkit;
	}

	public void setAdobeXmpToolkit(String toolkit)
	{
		this.adobeXmpToolkit = toolkit;
	}

	@Override
	public void addAttribute(String attribute, String value)
	{
		// Any attribute whose value is adobe:ns:meta/ is also dropped, whatever its name.
		if ("xmlns:x".equals(attribute) || "adobe:ns:meta/".equals(value))
		{
			return;
		}

		if ("x:xmptk".equals(attribute))
		{
			return;
		}

		super.addAttribute(attribute, value);
	}

	@Override
	public String getXmlValue()
	{
		TextBuilder stringBuilder = new TextBuilder();
		stringBuilder.append("<{0} ", new Object[] {"x:xmpmeta"});
		stringBuilder.append("xmlns:x=\"{0}\" ", new Object[] {"adobe:ns:meta/"});
		stringBuilder.append("{0}=\"{1}\"", new Object[] {"x:xmptk", this.adobeXmpToolkit});
		Iterator iterator = this.attributes.iterator();
		try
		{
			while (iterator.hasNext())
			{
				KeyValuePair<String, String> item = (KeyValuePair<String, String>) iterator.next();
				// Example: toolkit T and attribute a=1 give <x:xmpmeta xmlns:x="adobe:ns:meta/"
				// x:xmptk="T" a="1" >, with a space before and after each extra attribute.
				stringBuilder.append(" {0}=\"{1}\" ", new Object[] {item.getKey(), escapeAttributeValue(item.getValue())});
			}
		}
		finally
		{
			if (iterator instanceof Disposable)
				((Disposable) iterator).dispose();
		}

		stringBuilder.append(">");
		// No arguments are passed, so the text {0} goes between the opening and closing tags as
		// written, followed by a line break.
		stringBuilder.appendLine("{0}");
		stringBuilder.append("</{0}>", new Object[] {"x:xmpmeta"});
		return stringBuilder.toString();
	}

	/**
	 * This overloads the base isEquals(XmpElementBase) rather than overriding it, so a call with
	 * an argument typed XmpElementBase compares attributes only; equals casts first and so reaches
	 * this version.
	 */
	public boolean isEquals(XmpMeta other)
	{
		if (other == null)
		{
			return false;
		}

		boolean areValuesEquals = false;
		// null and empty toolkits count as the same value; if only one side is empty, the objects
		// differ.
		if (StringUtils.isNullOrEmpty(this.adobeXmpToolkit) && StringUtils.isNullOrEmpty(other.adobeXmpToolkit))
		{
			areValuesEquals = true;
		}
		else if (StringUtils.isNullOrEmpty(this.adobeXmpToolkit) || StringUtils.isNullOrEmpty(other.adobeXmpToolkit))
		{
			areValuesEquals = false;
		}
		else
		{
			areValuesEquals = StringUtils.equalsWithComparison(this.adobeXmpToolkit, other.adobeXmpToolkit, (short)5);
		}

		if (!areValuesEquals)
		{
			return false;
		}

		return super.isEquals((XmpElementBase)other);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == null)
		{
			return false;
		}

		if (ObjectHelper.referenceEquals(this, obj))
		{
			return true;
		}

		if (ObjectHelper.getType(this) != ObjectHelper.getType(obj))
		{
			return false;
		}

		return this.isEquals((XmpMeta)TypeHelper.cast(obj, XmpMeta.class));
	}

	@Override
	public int hashCode()
	{
		// Upper-casing with Locale.ROOT keeps the toolkit's share of the hash the same under any
		// default locale.
		int result = 5 * super.hashCode();
		if (this.adobeXmpToolkit != null)
		{
			result += this.adobeXmpToolkit.toUpperCase(Locale.ROOT).hashCode();
		}

		return result;
	}

	@Override
	public void copyFrom(XmpElementBase source)
	{
		super.copyFrom(source);
		// For a source of another XmpElementBase type, only the attributes are copied and the
		// toolkit keeps its current value.
		if (!TypeHelper.isOfType(source, XmpMeta.class))
		{
			return;
		}

		this.adobeXmpToolkit = ((XmpMeta)source).adobeXmpToolkit;
	}

	/**
	 * Escapes characters that are not allowed inside a double-quoted xml attribute value.
	 */
	private static String escapeAttributeValue(String value)
	{
		if (value == null)
		{
			return null;
		}

		// & is replaced first so that the & in the &lt; and &quot; added afterwards is not escaped
		// again.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}
}
