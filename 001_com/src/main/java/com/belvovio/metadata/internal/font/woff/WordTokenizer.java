/*
 * Reads one word of AFM text that ends at a space, CR, LF, '{' or '['. Any position can start a
 * word, spaces are left out of the collected text, and onComplete stores the text and marks the
 * tokenizer inactive.
 */
package com.belvovio.metadata.internal.font.woff;

import com.belvovio.metadata.internal.imaging.raster2.internal.mutable.EncodingType;
import com.belvovio.metadata.internal.c.a.i.internal.mutable.TextBuilder;

class WordTokenizer extends AfmSection {
	private String text;
	private TextBuilder builder;

	public WordTokenizer(AfmSection outer, byte[] block) {
		super(outer, block);
		this.startDelimiters = new byte[0][];
		this.endDelimiters = new byte[][]{
				EncodingType.getDefault().getBytes(" "), 
				EncodingType.getDefault().getBytes("{"), 
				EncodingType.getDefault().getBytes("["), 
				EncodingType.getDefault().getBytes("\r"), 
				EncodingType.getDefault().getBytes("\n")};
		this.builder = new TextBuilder();
	}

	public String getText() {
		return this.text;
	}

	@Override
	public void reset() {
		this.text = null;

		this.builder = new TextBuilder();

		super.reset();
	}

	@Override
	protected boolean findStart(int i, byte[][] boundaries, int[] nextI) {
		nextI[0] = i;
		boundaries[0] = new byte[0];

		return true;
	}

	@Override
	protected byte[] findEnd(int i, int[] nextI) {
		byte[] boundary = super.findEnd(i, nextI);

		// Whitespace boundaries keep the position from the base search; a '{' or '[' moves the end
		// back to i - 1, the same convention NumberTokenizer uses when a non-digit ends a number.
		if (boundary != null && this.data[nextI[0]] != EncodingType.getDefault().getBytes(" ")[0]
				&& this.data[nextI[0]] != EncodingType.getDefault().getBytes("\r")[0]
				&& this.data[nextI[0]] != EncodingType.getDefault().getBytes("\n")[0]) {
			nextI[0] = i - 1;
		}

		return boundary;
	}

	@Override
	protected void consume(int i) {
		// Byte 32 is a space; skipping it keeps spaces out of the stored word.
		if ((this.data[i] & 255) != 32) {
			this.builder.appendString(EncodingType.getDefault().getString(new byte[]{this.data[i]}));
		}

		super.consume(i);
	}

	@Override
	protected void onComplete() {
		this.text = this.builder.toString();
		setActive(false);
		super.onComplete();
	}
}
