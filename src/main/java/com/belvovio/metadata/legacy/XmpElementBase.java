package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.c.c;
import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.e.ObjectHelper;
import com.belvovio.metadata.internal.c.a.ms.e.StringComparer;
import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.b;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.KeyValuePair;

import java.util.Iterator;

/**
 * Base class for all XMP elements like packages.
 */
@Deprecated 
public abstract class XmpElementBase {

	protected final b<String, String> attributes;

	protected XmpElementBase() {
	    attributes = new b<>(StringComparer.getOrdinalIgnoreCase());
	}

	/**
	 * Add attribute to an element with a given attribute name and their value.
	 * 
	 * @param name Attributes name
	 * @param value Attributes value
	 */
	public void addAttribute(String name, String value) {
	    // Adding a name that already exists replaces its value, so each name holds at most one
	    // value.
	    if (!this.attributes.containsKey(name)) {
	        this.attributes.addItem(name, value);
	    } else {
	        this.attributes.set_Item(name, value);
	    }
	}

	/**
	 * Clear collection of attributes.
	 */
	public void clearAttributes() {
	    this.attributes.clear();
	}

	/**
	 * Check elements contain provided attribute.
	 * 
	 * @param name Attribute name
	 * @return Bool indicating attribute contains
	 */
	public final boolean containsAttribute(String name) {
	    return this.attributes.containsKey(name);
	}

	/**
	 * Gets attribute value with attribute name provided.
	 * 
	 * @param name Attribute name
	 * @return Attribute value
	 */
	public String getAttribute(String name) {
	    if (!this.attributes.containsKey(name)) {
	        return null;
	    }

	    return this.attributes.get_Item(name);
	}

	/**
	 * Compare this object with provided {@code XmpElementBase}.
	 * 
	 * @param compareElement {@code XmpElementBase}
	 * @return True if elements are equals
	 */
	public final boolean equals(XmpElementBase compareElement) {
		// Equality depends on the attributes only. Values are compared through StringHelper.equals with mode
		// 5.
		if (compareElement == null) {
			return false;
		}

		if (ObjectHelper.referenceEquals(this.attributes, compareElement.attributes)) {
			return true;
		}

		// With equal sizes, finding every key of this element in the other with an equal value
		// means both hold the same set of names.
		if (this.attributes.size() == compareElement.attributes.size()) {
			if (this.attributes.size() == 0) {
				return true;
			}

			Iterator<KeyValuePair<String, String>> enumerator = this.attributes
					.cFP();
			try {
				while (enumerator.hasNext()) {
					KeyValuePair<String, String> pair = enumerator.next();
					if (!compareElement.attributes.containsKey(pair.getKey())) {
						return false;
					}

					String pairValue = compareElement.attributes.get_Item(pair
							.getKey());
					if (!StringHelper.equals(pair.getValue(), pairValue,
							(short) 5)) {
						return false;
					}
				}
			} finally {
				if (c.is(enumerator, R.class)) {
					((R) enumerator).dispose();
				}
			}

			return true;
		}

		return false;
	}
	
	@Override
	public boolean equals(Object object) {
		if (object == null) {
			return false;
		}

		// Delegates to the typed overload, which returns false for a null argument.
		return this.equals(c.as(object, XmpElementBase.class));
	}

	@Override
	public int hashCode() {
		// The per-attribute hashes are summed, so the result does not depend on iteration order.
		// Keys and values are lowercased, so names that differ only in case give the same hash.
		// The sum wraps on int overflow.
		int result = 13;

		Iterator<KeyValuePair<String, String>> enumerator = this.attributes
				.cFP();
		try {
			while (enumerator.hasNext()) {
				KeyValuePair<String, String> pair = enumerator.next();
				result += StringHelper.toLower(pair.getKey()).hashCode()
						+ StringHelper.toLower(pair.getValue()).hashCode();
			}
		} finally {
			if (c.is(enumerator, R.class)) {
				((R) enumerator).dispose();
			}
		}

		// The type name's hash is added last, so an element with no attributes still gets a value
		// other than 13.
		result += "XmpElementBase".hashCode();
		return result;
	}
}
