/*
 * Holds a Stream2 together with a leaveOpen flag, both fixed at construction. The one-argument
 * constructor passes false for the flag, and getStream returns the very stream it was given.
 */
package com.belvovio.metadata.internal.streams2.internal.colorprofile;

import com.belvovio.metadata.internal.streams2.internal.holders.StreamHolderBase;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

public class ColorProfileHolder extends StreamHolderBase {

	private final Stream2 stream;
	private final boolean leaveOpen;

	public ColorProfileHolder(Stream2 stream) {
		this(stream, false);
	}

	public ColorProfileHolder(Stream2 stream, boolean leaveOpen) {
		this.stream = stream;
		this.leaveOpen = leaveOpen;
	}

	public Stream2 getStream() {
		return stream;
	}

}
