/*
 * Collects the text of a brace-delimited AFM section and tracks nested braces so inner pairs stay
 * inside the text. The constructor marks the section nested and sets "{" and "}" as its only
 * delimiters. consume appends each byte to a builder and updates a depth counter, findEnd reads
 * that counter, and onComplete turns the builder into the string getText returns.
 */
package com.belvovio.metadata.internal.font.woff;

import com.belvovio.metadata.internal.imaging.raster2.internal.mutable.EncodingType;
import com.belvovio.metadata.internal.c.a.i.internal.mutable.TextBuilder;

class BraceTokenizer extends AfmSection {
	private String text;
	private TextBuilder builder;
	private int depth;

	public BraceTokenizer(AfmSection outer, byte[] block) {
		super(outer, block);
		setNested(true);
		startDelimiters = new byte[][]{
				EncodingType.getDefault().getBytes("{")
		};
		endDelimiters = new byte[][]{
				EncodingType.getDefault().getBytes("}")
		};
		this.builder = new TextBuilder();
	}

	public String getText() {
		return this.text;
	}

	@Override
	public void reset() {
		// Clears text, builder and depth before the base reset, so a reused tokenizer doesn't
		// carry a stale depth into the next section.
		this.text = null;
		this.builder = new TextBuilder();
		this.depth = 0;
		super.reset();
	}

	@Override
	protected byte[] findEnd(int i, int[] nextI) {
		nextI[0] = -1;
		byte[] boundary = super.getEndDelimiters()[0];
		// A '}' ends the section only while depth is zero; at any other depth this returns null
		// and scanning continues.
		if (LayoutOptions.matches(this.data, i, boundary) && this.depth == 0) {
			nextI[0] = i;
			return boundary;
		} else {
			return null;
		}
	}

	@Override
	protected void consume(int i) {
		// 123 and 125 are ASCII '{' and '}'; an opening brace raises depth and a closing one
		// lowers it.
		if (this.data[i] == 123)
			depth++;
		else if (this.data[i] == 125)
			depth--;
		this.builder.appendString(EncodingType.getDefault().getString(new byte[]{this.data[i]}));
		super.consume(i);
	}

	@Override
	protected void onComplete() {
		this.text = this.builder.toString();
		super.onComplete();
	}
}
