/*
 * Exposes an element's common HTML attributes (id, title, lang, dir, class, style) as string
 * properties, and gives subclasses typed read and write helpers on top of the inherited attribute
 * storage. String reads go through getStringAttribute, which looks the name up in getAttributes()
 * and falls back to a caller-supplied default. Typed reads take the raw text from
 * getAttributeValue, optionally narrow it with a regex, and convert it with ValueConverter under a
 * fixed en-US culture. They return the default on any conversion failure. Typed writes format the
 * value as text and store it with setAttribute, and token lists are built over this node by
 * TokenListFactory.
 */
package com.belvovio.metadata.internal.tablestyles.internal.htmlelements;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Enumerable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.globalization4.CultureProvider;
import com.belvovio.metadata.internal.tablestyles.internal.attributes.AttributeNode;
import com.belvovio.metadata.internal.tablestyles.internal.dom.NodeList2;
import com.belvovio.metadata.internal.tablestyles.internal.dom.DomNode;
import com.belvovio.metadata.internal.tablestyles.internal.dom.ElementNode;
import com.belvovio.metadata.internal.tablestyles.internal.dom.ChildNodeList;
import com.belvovio.metadata.internal.tablestyles.internal.dom.TokenListFactory;
import com.belvovio.metadata.internal.tablestyles.internal.regex.Regex;
import com.belvovio.metadata.internal.tablestyles.internal.regex.Match;
import com.belvovio.metadata.internal.tablestyles.ms.System.ClrType;
import com.belvovio.metadata.internal.tablestyles.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.tablestyles.ms.System.FloatChecks;
import com.belvovio.metadata.internal.tablestyles.ms.System.ValueConverter;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

public class HtmlElementAttributes extends DomNode
{
	private static final CultureProvider defaultLocale = new CultureProvider("en-US");

	public HtmlElementAttributes(ElementNode element, ChildNodeList nodes) {
		super(element, nodes);
	}

	/**
	 * Like the other string accessors below, returns StringHelper.EMPTY when the attribute is
	 * absent or its node holds a null value.
	 */
	public final String getId() {
		return getStringAttribute("id", StringHelper.EMPTY);
	}

	/**
	 * Stores the text through the inherited setAttribute; like the other setters here, it does no
	 * validation or normalisation.
	 */
	public final void setId(String value) {
		setAttribute("id", value);
	}

	public final String getTitle() {
		return getStringAttribute("title", StringHelper.EMPTY);
	}

	public final void setTitle(String value) {
		setAttribute("title", value);
	}

	public final String getLang() {
		return getStringAttribute("lang", StringHelper.EMPTY);
	}

	public final void setLang(String value) {
		setAttribute("lang", value);
	}

	public final String getDir() {
		return getStringAttribute("dir", StringHelper.EMPTY);
	}

	public final void setDir(String value) {
		setAttribute("dir", value);
	}

	public final String getClassName() {
		return getStringAttribute("class", StringHelper.EMPTY);
	}

	public final void setClassName(String value) {
		setAttribute("class", value);
	}

	public final String getStyle() {
		return getStringAttribute("style", StringHelper.EMPTY);
	}

	public final void setStyle(String value) {
		setAttribute("style", value);
	}

	/**
	 * The caller's default comes back both when getAttributeValue gives null (the attribute is
	 * absent) and when conversion fails, so callers cannot tell these two cases apart.
	 */
	protected final <T> T getAttribute(String nodeName, T value, Class<T> clazz)
	{
		String attrValue = getAttributeValue(nodeName);
		if (attrValue != null) {
			return convertAttribute(attrValue, value, clazz);
		}
		return value;
	}

	/**
	 * Unlike getAttribute, converts only the text the pattern matched, not the whole value; no
	 * match, or no attribute, yields the default. The pattern is compiled anew on every call.
	 */
	protected final <T> T getLocalizedAttribute(String name, T value, Class<T> clazz, String pattern) 
	{
		String attrValue = getAttributeValue(name);
		if (attrValue != null) 
		{
			Match sxmatch = new Regex(pattern).match(attrValue);
			if (sxmatch.isSuccess()) {
				return convertAttribute(sxmatch.getValue(), value, clazz);
			}
		}
		return value;
	}

	/**
	 * Maps clazz to a ClrType and converts with the fixed en-US culture held in defaultLocale
	 * rather than the host's. Any RuntimeException during conversion is swallowed and the caller's
	 * default is returned; the cast to T is unchecked.
	 */
	private <T> T convertAttribute(String attrValue, T value, Class<T> clazz) 
	{
		try {
			return (T) ValueConverter.changeType(attrValue, ClrType.fromTypeInfo(TypeConverter.getTypeInfo(clazz)), defaultLocale);
		} catch (RuntimeException value2) {
			return value;
		}
	}

	protected final void setIntAttribute(String nodeName, int value) {
		setAttribute(nodeName, IntegerFormatter.format(value));
	}

	protected final void setFloatAttribute(String attrNodeName, float value) {
		setAttribute(attrNodeName, FloatChecks.format(value));
	}

	/**
	 * Writes lowercase "true" or "false".
	 */
	protected final void setBoolAttribute(String nodeName, boolean value) {
		setAttribute(nodeName, value ? "true" : "false");
	}

	/**
	 * The first parameter is the attribute name despite its identifier. An attribute that is
	 * present with an empty value returns that empty string, not defaultValue; only a missing node
	 * or a null value falls back.
	 */
	protected final String getStringAttribute(String attrValue, String defaultValue)
	{
		AttributeNode node = getAttributes().getNamedItem(attrValue);
		if (node != null) 
		{
			String attrValue2 = node.getValue();
			if (attrValue2 != null) {
				return attrValue2;
			}
		}
		return defaultValue;
	}

	/**
	 * Both factory methods pass this node to TokenListFactory together with the tokens, given
	 * either as a sequence here or as a single string below.
	 */
	protected final NodeList2 createTokenList(Enumerable<String> enumerable)
	{
		return TokenListFactory.create(this, enumerable);
	}

	protected final NodeList2 createTokenListFromString(String s)
	{
		return TokenListFactory.create(this, s);
	}
}
