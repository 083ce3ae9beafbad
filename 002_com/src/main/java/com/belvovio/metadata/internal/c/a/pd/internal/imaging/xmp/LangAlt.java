/*
 * Builds an XMP language alternative, a map from language tag to text, and writes it as an rdf:Alt
 * element with one rdf:li per language carrying an xml:lang attribute. Values are XML-escaped once
 * when they are added, so getXmlValue and formatItem write the stored text unchanged.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.xmp;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.xml.XmlEscaper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lang.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lang.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.Dictionary;

import java.util.Iterator;

public class LangAlt implements IXmlValue
{
	/**
	 * Tag used by the single-argument constructor, so new LangAlt("Hi") writes <rdf:li
	 * xml:lang="x-default">Hi</rdf:li>.
	 */
	private static final String defaultLanguage = "x-default";
	private static final boolean strictMode = false;

	/**
	 * Keys are language tags and values are already escaped; items are written in this
	 * dictionary's key order.
	 */
	protected Dictionary<String, String> languages = new Dictionary<String, String>();


	public LangAlt(String value)
	{
		this();
		addLanguage(defaultLanguage, value);
	}

	public LangAlt()
	{
	}

	public void addLanguage(String language, String value)
	{
		// Only the value is escaped; the language tag goes into the xml:lang attribute as given.
		this.setValue(language, XmlEscaper.escape(value, strictMode));
	}

	@Override
	public String toString()
	{
		return this.getXmlValue();
	}

	@Override
	public String getXmlValue()
	{
		TextBuilder stringBuilder = new TextBuilder();

		//open
		stringBuilder.append("<{0}>", new Object[]{"rdf:Alt"});

		//items
		Iterator iterator = this.languages.getKeys().iterator();
		// The finally block disposes the key iterator when it supports it, even if formatting
		// throws.
		try {
		    while (iterator.hasNext())
		    {
		        String language = (String) iterator.next();
		        stringBuilder.append(this.formatItem(language));
		    }
		} finally {
		    if (iterator instanceof Disposable)
		        ((Disposable) iterator).dispose();
		}

		//close
		stringBuilder.append("</{0}>", new Object[]{"rdf:Alt"});
		return stringBuilder.toString();
	}

	private String getValue(String language)
	{
		// A one-slot array serves as the out parameter of tryGetValue; if the key is absent, the
		// slot keeps its null.
		String result[] = new String[]{null};
		this.languages.tryGetValue(language, result);
		return result[0];
	}

	private void setValue(String key, String value)
	{
		this.languages.set_Item(key, value);
	}

	private String formatItem(String language)
	{
		return StringUtils.format("<{0} xml:lang=\"{1}\">{2}</{0}>", new Object[] {"rdf:li", language, this.getValue(language)});
	}
}
