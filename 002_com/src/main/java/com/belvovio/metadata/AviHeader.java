package com.belvovio.metadata;

/**
 * Represents an AVI header.
 */
public final class AviHeader extends MetadataContainer {
	/**
	 * Initializes a new instance of the {@link AviHeader} class.
	 */
	public AviHeader() {
		// Passing null leaves every property unset.
		this(null);
	}

	AviHeader(au header) {
		super(23);
		// With no source header, construction stops here and nothing is copied.
		if (header == null) {
			return;
		}
		// The setters are package-private, so callers outside the package cannot change these
		// values.
		this.setMicroSecPerFrame(header.getMicroSecPerFrame());
		this.setMaxBytesPerSec(header.getMaxBytesPerSec());
		this.setPaddingGranularity(header.getPaddingGranularity());
		this.setTotalFrames(header.getTotalFrames());
		this.setInitialFrames(header.getInitialFrames());
		this.setStreams(header.getStreams());
		this.setSuggestedBufferSize(header.getSuggestedBufferSize());
		this.setWidth(header.getWidth());
		this.setHeight(header.getHeight());
		// Flags have no setter, so they are stored directly under "dwFlags", the same key
		// getAviHeaderFlags reads.
		this.set("dwFlags", header.getFlags());
	}

	/**
	 * Gets the number of microseconds between frames.
	 *
	 * @return The microseconds per frame.
	 */
	public final int getMicroSecPerFrame() {
		// Every getter must use the same key as its setter, or it reads a different property.
		return N("dwMicroSecPerFrame").bI(0);
	}

	final void setMicroSecPerFrame(int value) {
		set("dwMicroSecPerFrame", value);
	}

	/**
	 * Gets the approximate maximum data rate of the file.
	 *
	 * @return The maximum bytes per second.
	 */
	public final int getMaxBytesPerSec() {
		return N("dwMaxBytesPerSec").bI(0);
	}

	final void setMaxBytesPerSec(int value) {
		set("dwMaxBytesPerSec", value);
	}

	/**
	 * Gets the padding size used to make the size of AVI chunks a multiple of the block size.
	 *
	 * @return The size of the padding.
	 */
	public final int getPaddingGranularity() {
		return N("dwPaddingGranularity").bI(0);
	}

	final void setPaddingGranularity(int value) {
		set("dwPaddingGranularity", value);
	}

	/**
	 * Gets flags.
	 */
	@Deprecated
	public final String getFlags() {
		// Converts the getAviHeaderFlags mask to AviHeaderFlags names. For example, 0x110 combines
		// HasIndex (0x10) and IsInterleaved (0x100).
		return com.belvovio.metadata.internal.c.a.ms.e.D.toString(AviHeaderFlags.class, this.getAviHeaderFlags());
	}

	/**
	 * Gets AVI flags.
	 *
	 * @return The AVI flags, one of the {@link AviHeaderFlags} values.
	 */
	public final int getAviHeaderFlags() {
		// A bit mask of AviHeaderFlags values; test a flag with (getAviHeaderFlags() &
		// AviHeaderFlags.HasIndex) != 0.
		return N("dwFlags").bI(0);
	}

	/**
	 * Gets the total number of frames in the data sequence.
	 *
	 * @return The total number of frames in the AVI data sequence.
	 */
	public final int getTotalFrames() {
		return N("dwTotalFrames").bI(0);
	}

	final void setTotalFrames(int value) {
		set("dwTotalFrames", value);
	}

	/**
	 * Gets the (interleaved files) the initial frames that should be displayed ahead of the data in the file.
	 *
	 * @return The number of initial frames that should be displayed in the AVI stream.
	 */
	public final int getInitialFrames() {
		return N("dwInitialFrames").bI(0);
	}

	final void setInitialFrames(int value) {
		set("dwInitialFrames", value);
	}

	/**
	 * Gets the number data streams in the file.
	 *
	 * @return The number of data streams in the AVI document.
	 */
	public final int getStreams() {
		return N("dwStreams").bI(0);
	}

	final void setStreams(int value) {
		set("dwStreams", value);
	}

	/**
	 * Gets the suggested buffer size for reading the file.
	 *
	 * @return The suggested size of the data record reading buffer.
	 */
	public final int getSuggestedBufferSize() {
		return N("dwSuggestedBufferSize").bI(0);
	}

	final void setSuggestedBufferSize(int value) {
		set("dwSuggestedBufferSize", value);
	}

	/**
	 * Gets the video frame width.
	 *
	 * @return The width of the video.
	 */
	public final int getWidth() {
		return N("dwWidth").bI(0);
	}

	final void setWidth(int value) {
		set("dwWidth", value);
	}

	/**
	 * Gets the video frame height.
	 *
	 * @return The height of the video.
	 */
	public final int getHeight() {
		return N("dwHeight").bI(0);
	}

	final void setHeight(int value) {
		set("dwHeight", value);
	}
}
