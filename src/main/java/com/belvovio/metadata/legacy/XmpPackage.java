package com.belvovio.metadata.legacy;

import com.belvovio.metadata.core.XmlStrings;

import com.belvovio.metadata.internal.c.a.ms.c.c;
import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.e.ag;
import com.belvovio.metadata.internal.c.a.ms.e.ObjectHelper;
import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;
import com.belvovio.metadata.internal.c.a.ms.e.ay;
import com.belvovio.metadata.internal.c.a.ms.e.ArgumentException;
import com.belvovio.metadata.internal.c.a.ms.e.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.ms.e.DateTime;
import com.belvovio.metadata.internal.c.a.ms.e.m.SystemStringBuilder;

import java.util.Date;
import java.util.Iterator;

/// <summary>
/// Represents the dictionary of an XMP properties
/// </summary>
@Deprecated
public class XmpPackage implements IXmlValue {
	/// <summary>
	/// Prefix of the current package
	/// </summary>
	protected final String prefix;

	/// <summary>
	/// Schema URI of the current package
	/// </summary>
	protected final String namespaceUri;

	/// <summary>
	/// XMP values dictionary
	/// </summary>
	protected com.belvovio.metadata.internal.c.a.ms.e.a.a.b<String, XmpValueBase> properties;

	/// <summary>
	/// Complext Type namespaces
	/// </summary>
	private final com.belvovio.metadata.internal.c.a.ms.e.a.a.b<String, String> complexTypeNamespaces;

	/**
	 * The mutating methods of this class call changeTracker before they alter properties or
	 * complexTypeNamespaces. isChanged answers from the tracker alone, not by comparing contents.
	 */
	private final ChangeTracker changeTracker;
	/**
	 * Used only by getBool, getInt, getReal and getDate. For an absent key it receives null from
	 * readByXmpKey.
	 */
	private final XmpValueConverter valueConverter;

	/// <summary>
	/// Creates a new instance of <see cref="XmpPackage"/> class
	/// </summary>
	/// <param name="prefix">Specifies the prefix</param>
	/// <param name="namespaceUri">Specifies the namespace URI</param>
	public XmpPackage(String prefix, String namespaceUri) {
		this.prefix = prefix;
		this.namespaceUri = namespaceUri;
		// Both maps are built with the same argument, so key lookups in properties and
		// complexTypeNamespaces follow the same comparison rule.
		this.properties = new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<>(com.belvovio.metadata.internal.c.a.ms.e.StringComparer.getOrdinalIgnoreCase());
		this.complexTypeNamespaces = new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<>(com.belvovio.metadata.internal.c.a.ms.e.StringComparer.getOrdinalIgnoreCase());
		this.valueConverter = new XmpValueConverter();
		this.changeTracker = new ChangeTracker();
	}

	/// <summary>
	/// Provides an access to the namespace URI and the prefix as a namespace attribute
	/// </summary>
	public final String getXmlNamespace() {
		// Formatted by the same kj.M call as each entry of getComplexTypeNamespacesString, and the
		// two are written side by side in the rdf:Description start tag.
		return XmlStrings.formatNamespaceDeclaration(this.getPrefix(), this.getNamespaceUri());
	}

	/// <summary>
	/// Package prefix
	/// </summary>
	public final String getPrefix() {
		return this.prefix;
	}

	/// <summary>
	/// Namespace URI
	/// </summary>
	public final String getNamespaceUri() {
		return this.namespaceUri;
	}

	/// <summary>
	/// Provides access to the available XMP keys
	/// </summary>
	public String[] getKeys() {
		// Keys are gathered into a fresh list before anything is returned. getXmlValue writes
		// elements in this order and looks each key up again.
		Iterator keysEnumerator = this.properties.cFP();
		try {
			IList<String> result = new ItemList<String>();
			while (keysEnumerator.hasNext()) {
				result.add((String) ((com.belvovio.metadata.internal.c.a.ms.e.a.a.KeyValuePair) keysEnumerator.next()).getKey());
			}

			return result.toArrayOf(new String[] {});
		} finally {
			// The enumerator is only known as an Iterator, so it is disposed only when it is also
			// an R. This runs even if a cast in the loop fails.
			if (c.is(keysEnumerator, R.class)) {
				((R) keysEnumerator).dispose();
			}
		}
	}

	/// <summary>
	/// Determines whether this instance contains the specified key.
	/// </summary>
	/// <param name="key">The XMP key to locate in the current instance.</param>
	/// <returns><c>true</c> if the current package contains an element with the specified key; otherwise, <c>false</c>.</returns>
	public boolean containsKey(String key) {
		return this.properties.containsKey(key);
	}

	/// <summary>
	/// Sets the text value in the container. The value will be wrapped as <see cref="XmpText"/> <see cref="XmpValueBase"/>.
	/// </summary>
	/// <param name="key">The key to be used</param>
	/// <param name="value">The text value</param>
	/// <exception cref="ArgumentNullException"><paramref name="key"/> is <see langword="null"/> or empty.</exception>
	public void addValue(String key, String value) {
		// The addValue overloads reject a bad key up front, unlike setTextValue and the other set
		// methods. A null text value is still passed on.
		if (com.belvovio.metadata.internal.c.a.ms.e.StringHelper.isNullOrEmpty(key)) {
			throw new ArgumentNullException("key");
		}

		this.setXmpTypeValue(key, new XmpText(value));

	}

	/// <summary>
	/// Sets the int value in the container. The value will be wrapped as <see cref="XmpInteger"/> <see cref="XmpValueBase"/>.
	/// </summary>
	/// <param name="key">The key to be used</param>
	/// <param name="value">Int value</param>
	public void addValue(String key, int value) {
		if (com.belvovio.metadata.internal.c.a.ms.e.StringHelper.isNullOrEmpty(key)) {
			throw new ArgumentNullException("key");
		}

		setXmpTypeValue(key, new XmpInteger(value));

	}

	/// <summary>
	/// Sets the bol value in the container. The value will be wrapped as <see cref="XmpBoolean"/> <see cref="XmpValueBase"/>.
	/// </summary>
	/// <param name="key">The key to be used</param>
	/// <param name="value">Bol value</param>
	public void addValue(String key, boolean value) {
		if (com.belvovio.metadata.internal.c.a.ms.e.StringHelper.isNullOrEmpty(key)) {
			throw new ArgumentNullException("key");
		}

		setXmpTypeValue(key, new XmpBoolean(value));

	}

	/// <summary>
	/// Sets the date value in the container. The value will be wrapped as <see cref="XmpDate"/> <see cref="XmpValueBase"/>.
	/// </summary>
	/// <param name="key">The key to be used</param>
	/// <param name="value">Date value</param>
	public void addValue(String key, Date value) {
		// v.j converts the date before addDateInternal checks the key, so a conversion failure is
		// raised ahead of a key error.
		addDateInternal(key, DateTime.fromDate(value));
	}

	final void addDateInternal(String key, DateTime date) {
		if (com.belvovio.metadata.internal.c.a.ms.e.StringHelper.isNullOrEmpty(key)) {
			throw new ArgumentNullException("key");
		}

		setXmpTypeValue(key, new XmpDate(date.copy()));

	}

	/// <summary>
	/// Removes the value with the specified key from the container.
	/// </summary>
	/// <param name="key">The key to be used</param>
	/// <returns><c>true</c> If the value has been removed.</returns>
	public boolean remove(String key) {
		// The tracker is called only when the key exists. Removing an absent key returns false and
		// leaves isChanged as it was.
		if (this.properties.containsKey(key)) {
			changeTracker.recordAction(key, "Remove");
			return this.properties.removeItemByKey(key);
		} else {
			return false;
		}
	}

	/// <summary>
	/// Removes all values from the current instance.
	/// </summary>
	public void clear() {
		// Recorded with a null key even when the package is already empty, unlike remove.
		changeTracker.recordAction(null, "Clear");

		this.properties.clear();
	}

	/// <summary>
	/// Write the specefied langAlt <see cref="LangAlt"/> type value in the container.
	/// </summary>
	/// <param name="key">The key where <see cref="LangAlt"/> value will be stored.</param>
	/// <param name="langAlt">The <see cref="LangAlt"/> instance to wrte in the container.</param>
	/// <exception cref="ArgumentNullException"><paramref name="langAlt"/> is null.</exception>
	public final void setLangAlt(String key, LangAlt langAlt) {
		// Null must be rejected here because setXmpValue would treat it as a request to remove the
		// key.
		if (langAlt == null) {
			throw new ArgumentNullException("langAlt");
		}

		setValueInternal(key, langAlt);
	}

	/// <summary>
	/// Write the specefied <see cref="XmpArray"/> type value in the container.
	/// </summary>
	/// <param name="key">The key where <see cref="XmpArray"/> value will be stored.</param>
	/// <param name="array">The <see cref="XmpArray"/> instance to wrte in the container.</param>
	/// <exception cref="ArgumentNullException"><paramref name="array"/> is null.</exception>
	public final void setArray(String key, XmpArray array) {
		// Same reason as in setLangAlt: a null array would otherwise silently remove the key.
		if (array == null) {
			throw new ArgumentNullException("array");
		}

		setValueInternal(key, (XmpValueBase) array);
	}

	/// <summary>
	/// Write the specified value which is derived from the <see cref="XmpTypeBase"/> class in the container or removes the XMP value from a dictionary if specified parameter <paramref name="value"/> is null.<br/>
	/// If the specified <paramref name="value"/> is null the XMP value wil be removed from the container
	/// </summary>
	/// <param name="key">The key where the value will be stored.</param>
	/// <param name="value">A value which is derived from the <see cref="XmpTypeBase"/> class.</param>
	public void setXmpTypeValue(String key, XmpTypeBase value) {
		this.setXmpValue(key, (XmpValueBase) value);
	}

	/// <summary>
	/// Write the specified complex type of the value in the container or removes the value from a dictionary if specified parameter <paramref name="value"/> is null.<br/>
	/// If the specified <paramref name="value"/> is null the XMP value wil be removed from the container
	/// </summary>
	/// <param name="key">Key of <see cref="XmpValueBase"/> value.</param>
	/// <param name="value"> class instance or <c>null</c></param>
	public void setXmpComplexTypeValue(String key, XmpComplexType value) {
		setXmpValue(key, value);
	}

	/// <summary>
	/// Receives the XMP value type by the specified key
	/// </summary>
	/// <param name="key">An XMP key</param>
	public final ay getNodeType(String key) {
		// Unlike readByXmpKey, an absent key throws ArgumentException here instead of returning null.
		iK.checkNotEmpty(key, "key", "Key could not be null or empty");

		if (!this.properties.containsKey(key)) {
			throw new ArgumentException("Key not found");
		}

		XmpValueBase[] __tempVar1 = new XmpValueBase[1];
		__tempVar1[0] = null;
		boolean __tempVar2 = !this.properties.tryGetValue(key, __tempVar1);
		XmpValueBase xmpValue = __tempVar1[0];
		if (__tempVar2) {
			return null;
		}

		// setXmpValue never stores null. However, properties is protected and is returned by
		// getPropertiesInternal, so a null can still be present.
		if (xmpValue == null) {
			return null;
		}

		// The first matching test wins. A value that also matches a later type is always reported
		// by the earlier one, so reordering these branches changes the result.
		if (c.is(xmpValue, XmpArray.class)) {
			return c.C(XmpArray.class);
		} else if (c.is(xmpValue, LangAlt.class)) {
			return c.C(LangAlt.class);
		} else if (c.is(xmpValue, IXmlValue.class)) {
			return c.C(IXmlValue.class);
		} else if (c.is(xmpValue, XmpComplexType.class)) {
			{
				return c.C(XmpComplexType.class);
			}
		} else if (c.is(xmpValue, XmpTypeBase.class)) {
			{
				return c.C(XmpTypeBase.class);
			}
		} else {
			{
				return ObjectHelper.getTypeOf(xmpValue);
			}
		}
	}

	/// <summary>
	/// Returns value of the XMP package as an XML value
	/// </summary>
	@Override
	public String getXmlValue() {
		// Each property element is preceded by a newline. With no keys nothing is appended.
		SystemStringBuilder xmlBuilder = new SystemStringBuilder();

		String[] propKeys = this.getKeys();
		for (String key : propKeys) {
			xmlBuilder.at('\n');
			xmlBuilder.append(this.getKeyValueAsXml(key));
		}

		return xmlBuilder.toString();
	}

	/**
	 * Returns the map itself. Writes made through it bypass changeTracker and the key checks.
	 */
	final com.belvovio.metadata.internal.c.a.ms.e.a.a.b<String, XmpValueBase> getPropertiesInternal() {
		return this.properties;
	}

	/// <summary>
	/// Returns a <see cref="string"/> value from the specified XMP key.
	/// </summary>
	/// <param name="key">An XMP key.</param>
	/// <returns>A <see cref="string"/> value represented by the XMP type container. Returns null if specified XMP key is absent or value is absent or not valid.</returns>
	public final String getString(String key) {
		// A null from readByXmpKey and a null from the XmpText conversion both end as null.
		// Callers cannot tell a missing key from a failed conversion.
		XmpValueBase value = this.readByXmpKey(key);
		if (value == null) {
			return null;
		}
		XmpText text = c.as(value, XmpText.class);
		if (text != null) {
			return text.getValue();
		} else {
			return null;
		}
	}

	/// <summary>
	/// Returns an string array from the specified XMP key
	/// </summary>
	/// <param name="key">An XMP key</param>
	/// <returns>A <see cref="string"/> array represented by the XMP type container. Returns the empty array if specified XMP key is absent or value is absent, or null if the value isn't an array.</returns>
	public final String[] getStringArray(String key) {
		XmpValueBase value = this.readByXmpKey(key);
		if (value == null) {
			// An absent key gives an empty array, but the non-array case below gives null, so
			// callers must handle both.
			return new String[] {};
		}
		XmpArray array = c.as(value, XmpArray.class);
		if (array != null) {
			return array.getValues_XmpArray_New();
		} else {
			return null;
		}
	}

	/// <summary>
	/// Receives an array instance of XmpComlexType elements
	/// </summary>
	/// <typeparam name="T">Inherits <see cref="XmpComplexType"/> type</typeparam>
	/// <param name="key">Key of <see cref="XmpValueBase"/> value</param>
	/// <param name="t">Instance of <see cref="T[]"/> derived type </param>
	/// <returns>Instance of <see cref="T[]"/> derived type or the specified <paramref name="t"/> array if the key is absent</returns>
	public final <T extends XmpComplexType> T[] getGenericArray(String key, T[] t) {
		// t is both the fallback for an absent key and the array handed to E below, so null is
		// rejected.
		if (t == null) {
			throw new ArgumentNullException("t");
		}

		XmpValueBase value = this.readByXmpKey(key);
		if (value == null) {
			// The caller's own array is returned as is.
			return t;
		}

		// This cast checks only XmpArrayBase, not T. A value of any other class throws
		// ClassCastException here.
		XmpArrayBase<T> array = (XmpArrayBase<T>) value;
		if (array != null) {
			return array.getValues();
		} else {
			XmpArrayBase<XmpComplexType> nonGenericArray = (XmpArrayBase<XmpComplexType>) value;
			if (nonGenericArray != null) {
				IList<T> list = new ItemList<T>();

				for (XmpComplexType item : nonGenericArray.toArrayOf(new XmpComplexType[] {})) {
					if (item != null) {
						list.add((T) item);
					}
				}

				return list.toArrayOf(t);
			}
			return null;
		}
	}

	final boolean getBool(String key) {
		XmpValueBase xmpValue = this.readByXmpKey(key);
		return this.valueConverter.readBoolean(xmpValue);
	}

	/**
	 * Retrieves the nullable integer.
	 *
	 * @param key
	 *            the key.
	 * @return A <see cref="Nullable{Int32}"/> value from the specified XMP key.
	 */
	final Integer getInt(String key) {
		XmpValueBase xmpValue = this.readByXmpKey(key);
		return this.valueConverter.readInteger(xmpValue);
	}

	/**
	 * A null from the converter becomes the no-argument ag, so this method never returns a null
	 * reference.
	 */
	final ag<DateTime> getDate(String key) {
		XmpValueBase xmpValue = this.readByXmpKey(key);
		java.util.Date dateTime = this.valueConverter.readDate(xmpValue);
		if (dateTime == null) {
			return new ag<DateTime>();
		} else {
			return new ag<DateTime>(com.belvovio.metadata.internal.c.a.ms.e.DateTime.fromDate(dateTime).copy());
		}
	}

	public final ag<Float> getReal(String key) {
		XmpValueBase xmpValue = this.readByXmpKey(key);
		return this.valueConverter.readFloat(xmpValue);
	}

	/// <summary>
	/// Returns a <see cref="LangAlt"/> value from the specified XMP key.
	/// </summary>
	/// <param name="key">An XMP key.</param>
	/// <returns>A <see cref="LangAlt"/> value represented by the XMP type container. Returns null if specified XMP key is absent or value is absent or isn't a language alternative.</returns>
	public final LangAlt getLangAlt(String key) {
		XmpValueBase value = this.readByXmpKey(key);
		if (value == null) {
			return null;
		}
		LangAlt alt = c.as(value, LangAlt.class);
		if (alt != null) {
			return alt;
		} else {
			return null;
		}
	}

	/**
	 * Every typed setter in this class ends here. It adds nothing over setXmpValue, so a value
	 * that fails its test still removes the key.
	 */
	final void setValueInternal(String key, XmpValueBase xmpValue) {

		this.setXmpValue(key, xmpValue);

	}

	/// <summary>
	/// Add a text value to the container.
	/// </summary>
	/// <param name="key">An XMP key.</param>
	/// <param name="value">A text value.</param>
	public final void setTextValue(String key, String value) {
		// The key is passed to setXmpValue unchecked, unlike addValue.
		this.setValueInternal(key, new XmpText(value));
	}

	/// <summary>
	/// Add a bool value to the container.
	/// </summary>
	/// <param name="key">An XMP key.</param>
	/// <param name="value">A bool value.</param>
	public final void setBoolValue(String key, boolean value) {
		this.setValueInternal(key, new XmpBoolean(value));
	}

	/// <summary>
	/// Add a int value to the container.
	/// </summary>
	/// <param name="key">An XMP key.</param>
	/// <param name="value">A int value.</param>
	public final void setIntValue(String key, int value) {
		this.setValueInternal(key, new XmpInteger(value));
	}

	/// <summary>
	/// Add a date value to the container.
	/// </summary>
	/// <param name="key">An XMP key.</param>
	/// <param name="value">A date value.</param>
	public final void setDateValue(String key, java.util.Date value) {
		this.setDateInternal(key, DateTime.fromDate(value));
	}

	final void setDateInternal(String packageKey, DateTime value) {
		this.setValueInternal(packageKey, new XmpDate(value.copy()));
	}

	/// <summary>
	/// Add a float value to the container.
	/// </summary>
	/// <param name="key">An XMP key.</param>
	/// <param name="value">A float value.</param>
	public final void setRealValue(String key, float value) {
		this.setValueInternal(key, new XmpReal(value));
	}

	/// <summary>
	/// Add an array of strings to the container.
	/// </summary>
	/// <param name="key">An XMP key.</param>
	/// <param name="values">An array of strings container.</param>
	/// <param name="arrayType">The type of a new <see cref="XmpArray"/> instance.</param>
	public final void setStingArray(String key, String[] values, int arrayType) {
		this.setArray(key, new XmpArray(arrayType, values));
	}

	/**
	 * Null does not call remove; it writes an empty text value under the key. For a non-null
	 * value, RangeGuard.checkRange runs before anything is written, so if it throws the stored value is unchanged.
	 */
	final void setNullableIntInternal(Integer nullableInt, String xmpKey, String paramName, int minValue, int maxValue) {
		if (nullableInt != null) {
			IntegerValue value = new IntegerValue(nullableInt);
			RangeGuard.checkRange(paramName, minValue, maxValue, (value.getValue()));
			this.setIntValue(xmpKey, value.getValue());
		} else {
			this.setTextValue(xmpKey, StringHelper.Empty);
		}
	}

	/// <summary>
	/// Set nullable integer value to container
	/// </summary>
	/// <param name="xmpKey">Key of <see cref="XmpValueBase"/> value</param>
	/// <param name="integerValue">Integer value or null reference</param>
	/// <param name="paramName">The name of parameter algorithms</param>
	public final void setNullableInt(String xmpKey, Integer integerValue, String paramName) {
		// With the full int range as bounds, no int value lies outside them.
		this.setNullableIntInternal(integerValue, xmpKey, paramName, Integer.MIN_VALUE, Integer.MAX_VALUE);
	}

	/**
	 * The array is stored first and its namespaces are registered after. If a namespace pair has a
	 * null or empty part, addComplexTypeNamespace throws with the array already stored.
	 */
	final <T> void setArrayInternal(String key, XmpArrayBase<T> array) {
		if (array == null) {
			throw new ArgumentNullException("array");
		}

		this.setValueInternal(key, array);

		Iterator __enumerator2 = array.getNamespaces().cFP();
		try {
			while (__enumerator2.hasNext()) {
				com.belvovio.metadata.internal.c.a.ms.e.a.a.KeyValuePair ns = (com.belvovio.metadata.internal.c.a.ms.e.a.a.KeyValuePair) __enumerator2.next();
				this.addComplexTypeNamespace((String) ns.getKey(), (String) ns.getValue());
			}
		} finally {
			if (c.is(__enumerator2, R.class)) {
				((R) __enumerator2).dispose();
			}
		}

	}

	/// <summary>
	/// Set Guid value to container.
	/// </summary>
	/// <param name="key">Key of <see cref="XmpValueBase"/> value</param>
	/// <param name="guid">The GUID <see cref="string"/> value</param>
	final void setXmpGuid(String key, String guid) {
		// Only ArgumentException is caught: the raw string is then kept as XmpText so the value is not lost.
		// Other exceptions propagate.
		try {
			setXmpTypeValue(key, new XmpGuid(guid));
		} catch (ArgumentException ex) {
			setXmpTypeValue(key, new XmpText(guid));
		}
	}

	/// <summary>
	/// Set Date value to container.
	/// </summary>
	/// <param name="key">Key of <see cref="XmpValueBase"/> value</param>
	/// <param name="date">Date value</param>
	final void setXmpDate(String key, String date) {
		// Same fallback as setXmpGuid: text that XmpDate rejects with ArgumentException is stored as XmpText.
		try {
			setXmpTypeValue(key, new XmpDate(date));
		} catch (ArgumentException ex) {
			setXmpTypeValue(key, new XmpText(date));
		}
	}

	/// <summary>
	/// Set integer value to container.
	/// </summary>
	/// <param name="key">Key of <see cref="XmpValueBase"/> value</param>
	/// <param name="intValue">Integer value</param>
	final void setXmpInteger(String key, String intValue) {
		// Same fallback: text that XmpInteger rejects with ArgumentException is stored as XmpText.
		try {
			setXmpTypeValue(key, new XmpInteger(intValue));
		} catch (ArgumentException ex) {
			setXmpTypeValue(key, new XmpText(intValue));
		}
	}

	/// <summary>
	/// Set bool value to container.
	/// </summary>
	/// <param name="key">Key of <see cref="XmpValueBase"/> value</param>
	/// <param name="boolValue">'true'/'false' value</param>
	final void setXmpBoolean(String key, String boolValue) {
		// Same fallback: text that XmpBoolean rejects with ArgumentException is stored as XmpText.
		try {
			setXmpTypeValue(key, new XmpBoolean(boolValue));
		} catch (ArgumentException ex) {
			setXmpTypeValue(key, new XmpText(boolValue));
		}
	}

	/// <summary>
	/// Adds the complex type namespace to XMP package.
	/// </summary>
	/// <param name="typePrefix">The prefix of namespace URI</param>
	/// <param name="typeNamespaceUri">The namespace URI</param>
	final void addComplexTypeNamespace(String typePrefix, String typeNamespaceUri) {
		if (StringHelper.isNullOrEmpty(typePrefix)) {
			throw new ArgumentNullException("typePrefix");
		}
		if (StringHelper.isNullOrEmpty(typeNamespaceUri)) {
			throw new ArgumentNullException("typeNamespaceUri");
		}
		// The package's own pair is already written by getXmlNamespace, so it is skipped. Both
		// parts must match; the same prefix with a different URI is stored.
		if (StringHelper.equals(this.getPrefix(), typePrefix, (short) 5)
				&& StringHelper.equals(this.getNamespaceUri(), typeNamespaceUri, (short) 5)) {
			return;
		}

		// Recorded even when the same pair was added before.
		changeTracker.recordAction(typePrefix, "AddComplexTypeNamespace");
		complexTypeNamespaces.set_Item(typePrefix, typeNamespaceUri);
	}

	/**
	 * In the start tag this text follows getXmlNamespace directly, with no separator in the format
	 * string. Each entry is written with a trailing space.
	 */
	final String getComplexTypeNamespacesString() {
		if (complexTypeNamespaces.size() == 0) {
			return StringHelper.Empty;
		}

		SystemStringBuilder xmlBuilder = new SystemStringBuilder(" ");
		Iterator complexTypeNamespacesEnumerator = complexTypeNamespaces
				.cFP();
		try {
			while (complexTypeNamespacesEnumerator.hasNext()) {
				com.belvovio.metadata.internal.c.a.ms.e.a.a.KeyValuePair ns = (com.belvovio.metadata.internal.c.a.ms.e.a.a.KeyValuePair) complexTypeNamespacesEnumerator.next();
				xmlBuilder.appendFormat("{0} ", XmlStrings.formatNamespaceDeclaration((String) ns.getKey(), (String) ns.getValue()));
			}
		} finally {
			if (c.is(complexTypeNamespacesEnumerator, R.class)) {
				((R) complexTypeNamespacesEnumerator).dispose();
			}
		}

		return xmlBuilder.toString();
	}

	/**
	 * Finds and adds missing XMP package values.
	 *
	 * @param other
	 *            the other.
	 */
	final void copyMissingPackageValues(XmpPackage other) {
		// Values already present here win; only keys missing here are copied. Each copy goes
		// through setXmpValue, so it is tracked, and a value that fails its keb() test is not
		// stored.
		if (other == null) {
			throw new ArgumentNullException("other");
		}

		Iterator propertiesEnumerator = other
				.getPropertiesInternal().cFP();
		try {
			while (propertiesEnumerator.hasNext()) {
				com.belvovio.metadata.internal.c.a.ms.e.a.a.KeyValuePair schemeProperty = (com.belvovio.metadata.internal.c.a.ms.e.a.a.KeyValuePair) propertiesEnumerator.next();
				if (!this.containsKey((String) schemeProperty.getKey())) {
					this.setXmpValue((String) schemeProperty.getKey(), (XmpValueBase) schemeProperty.getValue());
				}
			}
		} finally {
			if (c.is(propertiesEnumerator, R.class)) {
				((R) propertiesEnumerator).dispose();
			}
		}
	}

	/// <summary>
	/// Starts a dirty state tracker
	/// </summary>
	final void startTracking() {
		this.changeTracker.start();
	}

	final boolean isChanged() {
		return this.changeTracker.isChanged();
	}

	/// <summary>
	/// Reads a <see cref="XmpValueBase"/> value from the container by specified key
	/// </summary>
	/// <param name="key">The key to be used.</param>
	/// <exception cref="ArgumentNullException"><paramref name="key"/> is null or empty.</exception>
	/// <returns><see cref="XmpValueBase"/> or null</returns>
	public final XmpValueBase readByXmpKey(String key) {
		// An absent key gives null, which the typed getters pass on to their converters.
		iK.checkNotEmpty(key, "key", "XMP key could be null or empty");

		XmpValueBase[] __tempVar3 = new XmpValueBase[1];
		__tempVar3[0] = null;
		boolean __tempVar4 = this.properties.tryGetValue(key, __tempVar3);
		XmpValueBase xmpValue = __tempVar3[0];
		if (__tempVar4) {
			return xmpValue;
		}

		return null;
	}

	/// <summary>
	///  Write the specified value which is derived from the <see cref="XmpValueBase"/> class in the container or removes the XMP value from a dictionary if specified parameter <paramref name="xmpValue"/> is null.<br/>
	///  <br/>
	/// If the specified <paramref name="xmpValue"/> is null the XMP value wil be removed from the container.
	/// </summary>
	/// <param name="key">The key where the value will be stored.</param>
	/// <param name="xmpValue">A value which is derived from the <see cref="XmpValueBase"/> class.</param>
	public final void setXmpValue(String key, XmpValueBase xmpValue) {
		// A value is stored only when both it and its keb() are non-null; otherwise the key is
		// removed. Every store is recorded, even when the value is the same as before.
		if (xmpValue != null && xmpValue.getRawValue() != null) {
			changeTracker.recordAction(key, "Indexer");

			this.properties.set_Item(key, xmpValue);
		} else {
			this.remove(key);
		}
	}

	/// <summary>
	/// Returns a value of specified XMP key packed as XML value.
	/// </summary>
	/// <param name="keyPath">A simple key or full structure key path.</param>
	/// <returns>An XML text representation of specified XMP value.</returns>
	protected String getKeyValueAsXml(String keyPath) {
		// An absent key still produces an element, with StringHelper.Empty as its content.
		XmpValueBase[] __tempVar5 = new XmpValueBase[1];
		__tempVar5[0] = null;
		this.properties.tryGetValue(keyPath, __tempVar5);
		XmpValueBase xmpValueBase = __tempVar5[0];
		String value = StringHelper.Empty;
		boolean isResource = false;
		if (xmpValueBase != null) {
			// IXmlValue is tried before IXmpType. A value that implements both is written through
			// getXmlValue and is never marked as a resource.
			IXmlValue xmlValue = c.as(xmpValueBase, IXmlValue.class);
			if (xmlValue != null) {
				value = xmlValue.getXmlValue();
			} else {
				IXmpType xmpTypeValue = c.as(xmpValueBase, IXmpType.class);
				if (xmpTypeValue != null) {
					value = xmpTypeValue.getXmpRepresentation();
					XmpComplexType complex = c.as(xmpValueBase, XmpComplexType.class);
					isResource = (complex != null) ? complex.isChanged() : false;
				} else {
					value = XmlStrings.toSecureString((xmpValueBase.toString()));
				}
			}
		}

		// A resource element gets rdf:parseType="Resource" and a trailing newline; a plain element
		// gets neither.
		if (isResource) {
			return StringHelper.formatWithProvider(com.belvovio.metadata.internal.c.a.ms.e.f.CultureInfo.getInvariantCulture(), "<{0} {1}=\"{2}\">{3}</{0}>{4}", keyPath, "rdf:parseType", "Resource", value,
					'\n');
		} else {
			return StringHelper.formatWithProvider(com.belvovio.metadata.internal.c.a.ms.e.f.CultureInfo.getInvariantCulture(), "<{0}>{1}</{0}>", keyPath, value);
		}
	}
}
