/*
 * Reads one decimal number from AFM text. findStart accepts a numeric byte with an empty boundary,
 * findEnd lets digits and a single '.' continue, consume collects each byte, and onComplete parses
 * the collected text into value. There are no start or end delimiters, so each boundary is decided
 * byte by byte.
 */
package com.belvovio.metadata.internal.font.woff;

import com.belvovio.metadata.internal.imaging.raster2.internal.mutable.EncodingType;
import com.belvovio.metadata.internal.c.a.i.internal.mutable.TextBuilder;

class NumberTokenizer extends AfmSection {
	private double value;
	private TextBuilder builder;
	private boolean allowDecimal;
	private boolean sawDecimal;

	public NumberTokenizer(AfmSection outer, byte[] block) {
		super(outer, block);
		startDelimiters = new byte[0][];
		endDelimiters = new byte[0][];
		builder = new TextBuilder();
	}

	public double getValue() {
		return this.value;
	}

	@Override
	public void reset() {
		// Negative Double.MAX_VALUE marks that no number has been parsed since the last reset.
		this.value = -1.7976931348623157E308D;
		this.builder = new TextBuilder();
		this.allowDecimal = true;
		this.sawDecimal = false;
		super.reset();
	}

	@Override
	protected boolean findStart(int i, byte[][] boundaries, int[] nextI) {
		nextI[0] = -1;
		boundaries[0] = null;
		if (CharSet.isNumeric(this.data, i)) {
			nextI[0] = i;
			boundaries[0] = new byte[0];
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected byte[] findEnd(int i, int[] nextI) {
		nextI[0] = -1;
		if (!CharSet.isNumeric(this.data, i)) {
			// 46 is '.'; only the first one continues the number, so in "12.5.3" the second dot
			// ends it at 12.5, with the end set to the byte before.
			if (!allowDecimal || sawDecimal || this.data[i] != 46) {
				nextI[0] = i - 1;
				return new byte[0];
			} else {
				sawDecimal = true;
				return null;
			}
		} else {
			return null;
		}
	}

	@Override
	protected void consume(int i) {
		builder.appendString(EncodingType.getDefault().getString(new byte[]{this.data[i]}));
		super.consume(i);
	}

	@Override
	protected void onComplete() {
		this.value = CharSet.parseNumber(this.builder.toString());
		super.onComplete();
	}
}
