/*
 * One LZW string-table record: its first and last byte, the string length minus one, and the
 * backward step to its prefix entry. Copies and equality work field by field.
 */
package com.aspose.tasks.private_.deflate;

import com.aspose.tasks.private_.convert.ObjectUtils;
import com.aspose.tasks.private_.objects.ValueBase;

class LzwEntry extends ValueBase {
	public byte firstChar;

	public byte lastChar;

	public int prefixDelta;

	public int length;

	public LzwEntry() {
	}

	// Copy all this item's fields to the target
	public void copyTo(LzwEntry target) {
		// Overwrites the target's four fields; the decoder uses this to fill table slots and to
		// reload a scratch entry while walking a chain.
		if (target == null) {
			target = new LzwEntry();
		}

		target.firstChar = this.firstChar;
		target.lastChar = this.lastChar;
		target.prefixDelta = this.prefixDelta;
		target.length = this.length;
	}

	/**
	 * Gives an independent copy, so a walk can overwrite it without touching the table slots.
	 */
	public LzwEntry duplicate() {
		LzwEntry newObject = new LzwEntry();
		this.copyTo(newObject);
		return newObject;
	}

	@Override
	public Object clone() {
		return duplicate();
	}

	private boolean sameAs(LzwEntry other) {
		return (other.firstChar == this.firstChar) && (other.lastChar == this.lastChar)
				&& (other.prefixDelta == this.prefixDelta) && (other.length == this.length);
	}

	@Override
	public boolean equals(Object other) {
		// Equal when the other object is an LzwEntry with the same four field values.
		if (ObjectUtils.referenceEquals(null, other))
			return false;
		else if (ObjectUtils.referenceEquals(this, other))
			return true;
		else if (!(other instanceof LzwEntry))
			return false;

		return sameAs((LzwEntry) other);
	}

	@Override
	public Object Clone()
	{
		return duplicate();
	}
}
