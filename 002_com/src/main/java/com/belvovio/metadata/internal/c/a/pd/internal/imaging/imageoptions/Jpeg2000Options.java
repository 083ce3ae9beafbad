package com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageoptions;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageOptionsBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.xmp.XmpPacketWrapper;

/**
 * Save options for JPEG2000 images
 **/
public class Jpeg2000Options extends ImageOptionsBase {

	/**
	 * Defaults: codec 0, no comments, no compression ratios, and reversible.
	 */
	private int codec = 0;
	private String[] comments;
	private int[] compressionRatios;
	private boolean irreversible = false;

	public Jpeg2000Options() {
	}

	public Jpeg2000Options(Jpeg2000Options source) {
		super(source);
		// The comments array is cloned so edits to the source array do not reach the copy. A null
		// array stays null.
		String[] comments = source.getComments();
		if (comments != null) {
		    this.comments = comments.clone();
		}
		this.codec = source.codec;
		// The XMP packet reference is shared, not copied.
		this.xmpData = source.xmpData;
		this.irreversible = source.irreversible;
		this.compressionRatios = source.compressionRatios == null ? null : source.compressionRatios.clone();
	}

	/**
	 * Embedded XMP data
	 **/
	@Override
	public XmpPacketWrapper getXmpData() {
		return this.xmpData;
	}

	@Override
	public void setXmpData(XmpPacketWrapper value) {
		this.xmpData = value;
	}

	/**
	 * Gets or sets the comments of the saved image,<br>
	 * Can be NULL if comments aren't saved
	 **/
	public String[] getComments() {
		// Returns the stored array itself, so changing its elements changes these options.
		return comments;
	}

	public void setComments(String[] value) {
		comments = value;
	}

	/**
	 * Gets or sets the codec for saving JPEG2000 file
	 **/
	public int getCodec() {
		return codec;
	}

	public void setCodec(int value) {
		codec = value;
	}

	/**
	 * Gets or sets the array of lossy compression ratios used for saving,
	 * NULL if compression ratios are to be omitted
	 **/
	public int[] getCompressionRatios() {
		return compressionRatios;
	}

	public void setCompressionRatios(int[] value) {
		// Null means no compression ratios are written.
		compressionRatios = value;
	}

	public boolean getIrreversible() {
		return irreversible;
	}

	public void setIrreversible(boolean isIrreversible) {
		irreversible = isIrreversible;
	}

	@Override
	protected Object createClone() {
		return new Jpeg2000Options(this);
	}
}
