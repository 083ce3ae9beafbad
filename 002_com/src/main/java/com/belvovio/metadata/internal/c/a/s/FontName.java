package com.belvovio.metadata.internal.c.a.s;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringExtensions;

/**
 A single trimmed font name without comma delimiters.
 */
class FontName {
	/**
	 The name
	 */
	private String name;
	/**
	 Some extra-data
	 */
	private FontExtraData extras = null;
	/**
	 Cache
	 */
	private Dictionary<Long, Long> cache;
	/**
	 Sometimes use this as marker
	 */
	private boolean flag;


	/**
	 CTOR

	 @param name	font's name
	 */
	FontName(String name) {
		// A null name throws. A name that is empty after trimming throws, as does any name with a
		// comma. For example, "  Arial " is stored as "Arial", while "Arial, Bold" is rejected.
		if (name == null) {
			throw new ArgumentNullException("Font's name doesn't specified!");
		}

		this.name = StringExtensions.trimWhitespace(name);
		if (StringExtensions.isNullOrEmpty(this.name)) {
			throw new ArgumentException("Input font-name can't be empty!");
		}

		if (StringExtensions.indexOfChar(this.name, ',') >= 0) {
			throw new ArgumentException("Single font name can't contains a comma delimiter!");
		}

		// Every instance starts with the flag false, empty extras and an empty cache.
		this.setFlag(false);
		extras = new FontExtraData();
		cache = new Dictionary<Long, Long>();
	}


	/**
	 @return string of the name
	 */
	final String getName() {
		return name;
	}

	/**
	 @return the extra data
	 */
	final FontExtraData getExtras() {
		return extras;
	}

	/**
	 Accessor for flag

	 @return the flag
	 */
	final boolean isFlag() {
		return flag;
	}

	/**
	 Accessor for flag

	 @param value	the flag
	 */
	final void setFlag(boolean value) {
		flag = value;
	}

}
