/*
 * Reads a CSS value list as alternating key and value strings and stores each pair as an immutable
 * KeyValuePair2 in the element list returned by getPairs. Parsing happens once, in the constructor
 * reached through parse.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssTypedValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;

public class KeyValuePairList extends FillBase {

	public static class KeyValuePair2 {
		private final String key;

		public String getKey() {
			return key;
		}

		private final String value;

		public String getValue() {
			return value;
		}

		private KeyValuePair2(String key, String value) {
			this.key = key;
			this.value = value;
		}

		static KeyValuePair2 create(String key, String value) {
			return new KeyValuePair2(key, value);
		}
	}

	private final boolean valid;

	public boolean isValid() {
		return this.valid;
	}

	private final ElementList<KeyValuePair2> pairs = new ObjectList<KeyValuePair2>();

	public ElementList<KeyValuePair2> getPairs() {
		return this.pairs;
	}

	private KeyValuePairList(CssValue value) {
		super(value);
		// Pairs are collected only when isCollection() reports true, which leaves valid false;
		// when valid is true the list stays empty.
		valid = !isCollection();
		if (!valid) {
			CssValueList list = (CssValueList) value;
			int size = list.size();
			// entries alternate between key and value
			for (int i = 0; i + 1 < size; i += 2) {
				// Each entry must be a CssTypedValue. The bound i + 1 < size drops an odd trailing
				// entry: with five entries, indices 0–1 and 2–3 form two pairs and index 4 is
				// ignored.
				String key = ((CssTypedValue) list.get(i)).getStringValue();
				String val = ((CssTypedValue) list.get(i + 1)).getStringValue();
				getPairs().addItem(KeyValuePair2.create(key, val));
			}
		}
	}

	public static KeyValuePairList parse(CssValue value) {
		return new KeyValuePairList(value);
	}
}
