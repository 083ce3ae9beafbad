/*
 * Holds a named set of typed XMP values under a prefix and namespace URI and writes them out as
 * child elements. Typed setters wrap each value (text, integer, real, array, boolean, GUID, date)
 * and pass it to add, which inserts a new name or replaces the existing one. Getters look the name
 * up and hand the stored value to the shared XmpValueConverter. The changed flag is separate state
 * that add leaves untouched, so only setChanged moves it.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.c.c;
import com.belvovio.metadata.internal.c.a.ms.e.Guid;
import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.e.ag;
import com.belvovio.metadata.internal.c.a.ms.e.StringComparer;
import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;
import com.belvovio.metadata.internal.c.a.ms.e.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.ms.e.DateTime;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.b;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.KeyValuePair;
import com.belvovio.metadata.internal.c.a.ms.e.m.SystemStringBuilder;

import java.util.Date;
import java.util.Iterator;

/**
 * Abstraction for complex XMP type structure composed of multiple typed properties.
 */
@Deprecated 
public class XmpComplexType extends XmpTypeBase  {

	/**
	 * Field {@link #values} is a dictionary containing properties of the type.
	 */
	final b<String, XmpValueBase> values;
	private final String prefix;
	private final String namespaceUri;
	private final XmpValueConverter converter;
	private boolean changed;
		
	public XmpComplexType(String prefix, String namespaceUri)
	{
	    // Prefix is checked before namespaceUri, so when both are null or empty the exception
	    // names prefix.
	    if (StringHelper.isNullOrEmpty(prefix))
	    {
	        throw new ArgumentNullException("prefix");
	    }

	    if (StringHelper.isNullOrEmpty(namespaceUri))
	    {
	        throw new ArgumentNullException("namespaceUri");
	    }

	    this.prefix = prefix;
	    this.namespaceUri = namespaceUri;
	    // The property map is built with the ordinal ignore-case comparer, which add and every
	    // getter go through when matching names.
	    values = new b<>(StringComparer.getOrdinalIgnoreCase());
	    this.converter = new XmpValueConverter();
	}
			
	/**
	 * Gets the element namespace prefix.
	 * 
	 * @return Namespace prefix
	 */
	public final String getPrefix() {
	    return prefix;
	}

	/**
	 * Gets element namespace URI.
	 * 
	 * @return Namespace URI
	 */
	public final String getNamespaceUri() {
	    return namespaceUri;
	}

    /**
     * Indicates whether this element is modified
     *
     * @return True if this is changed
     */
	final boolean isChanged() {
	    return changed;
	}

    /**
     * Set this element changed
     *
     * @param value Whether this is changed
     */
	final void setChanged(boolean value) {
	    changed = value;
	}

	/**
	 * Serialize current {@link XmpComplexType} to XMP string representation.
	 * 
	 * @return {@link XmpComplexType} object XMP string representation
	 */
	@Override
	public String getXmpRepresentation() {
		SystemStringBuilder xmp = new SystemStringBuilder();
		Iterator iterator = values.cFP();
		try {
			while (iterator.hasNext()) {
				KeyValuePair property = (KeyValuePair) iterator.next();
				// Entries with a null value are skipped rather than written as empty elements; any
				// other entry becomes "<key>value</key>" followed by a newline, with the key
				// reused as the closing tag.
				if (property.getValue() != null) {
					xmp.appendFormat("<{0}>{1}</{0}>{2}", property.getKey(),
							property.getValue(), '\n');
				}
			}
		} finally {
			// The finally block runs even when appending throws, and it disposes the iterator only
			// when it is an R.
			if (c.is(iterator, R.class)) {
				((R) iterator).dispose();
			}
		}
		return xmp.toString();
	}
		
	final void set(String name, String value) {
	    add(name, new XmpText(value));
	}

	final void set(String name, int value) {
	    add(name, new XmpInteger(value));
	}

	final void setReal(String name, float value) {
	    add(name, new XmpReal(value));
	}

	final void setArray(String name, String[] values) {
	    add(name, new XmpArray(2, values));
	}

	final void set(String name, boolean value) {
	    add(name, new XmpBoolean(value));
	}

	final void setGuid(String name, Guid value) {
	    // A null value throws NullPointerException here before add runs, so any existing entry
	    // under the name stays as it was.
	    add(name, new XmpGuid(value.copyGuid()));
	}

	final void setDate(String name, DateTime value) {
	    // As with setGuid, a null value fails here before add is reached.
	    add(name, new XmpDate(value.copy()));
	}

	final String getString(String name) {
	    XmpValueBase value = values.get_Item(name);

	    // A null lookup result is reported as null instead of calling toString on it.
	    return value == null ? null : value.toString();
	}

	final String[] getStringArray(String name) {
		XmpValueBase value = values.get_Item(name);

	    return value == null ? null : value.toStringArray();
	}

	final com.belvovio.metadata.internal.c.a.ms.e.ag<Integer> getInt(String name) {
	    XmpValueBase value = values.get_Item(name);

	    // Unlike getFloat and getGuid, which return the converter result directly, this wraps it
	    // in a new ag, as getBool does with Boolean.valueOf.
	    return new ag<Integer>(converter.readInteger(value));
	}

	final ag<Float> getFloat(String name) {
	    XmpValueBase value = values.get_Item(name);

	    return converter.readFloat(value);
	}

	final ag<Boolean> getBool(String name) {
	    XmpValueBase value = values.get_Item(name);

	    return new ag<Boolean>(Boolean.valueOf(converter.readBoolean(value)));
	}

	final ag<DateTime> getDate(String name) {
	    XmpValueBase value = values.get_Item(name);
	    Date date = converter.readDate(value);

	    // A null from readDate yields an empty new ag<>(); otherwise the Date goes through
	    // DateTime.fromDate and copy().
	    if(date == null) {
	        return new ag<>();
	    }

		return new ag<DateTime>(com.belvovio.metadata.internal.c.a.ms.e.DateTime.fromDate(date).copy());
	}

	final ag<Guid> getGuid(String name) {
	    XmpValueBase value = values.get_Item(name);

	    return converter.readGuid(value);
	}
	    		
	private void add(String name, XmpValueBase xmpValue) {
	    // Checking containsKey first picks addItem for a new name and set_Item for an existing
	    // one, so setting the same name twice keeps one entry holding the latest value.
	    if (!values.containsKey(name)) {
	        values.addItem(name, xmpValue);
	    } else {
	        values.set_Item(name, xmpValue);
	    }
	}

}
