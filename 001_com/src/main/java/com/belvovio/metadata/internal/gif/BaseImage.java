package com.belvovio.metadata.internal.gif;

import com.belvovio.metadata.internal.c.a.cd.internal.iostreams.DirtyStream;
import com.belvovio.metadata.internal.c.a.cd.internal.streaming.StreamAction;
import com.belvovio.metadata.internal.c.a.cd.internal.streaming.Streams;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

import java.io.OutputStream;

/**
 * Subclasses supply writeData; save either takes the dirty flag from a DirtyStream or serializes
 * through writeData.
 */
public abstract class BaseImage implements Image {
	/// <summary>
    /// Byte that identifies a GIF extension block.
    /// </summary>
    public static final byte EXTENSION_INTRODUCER = 0x21;

	private boolean dirty;
	
	/// <summary>
    /// Returns a value indicating whether the image is dirty (modified).
    /// </summary>
	public boolean isDirty() {
		return this.dirty;
	}
	public void setDirty(boolean value) {
		this.dirty = value;
	}

    /// <summary>
    /// Provides an interface to write the object.
    /// </summary>
    /// <param name="stream">The stream.</param>
	@Override
	public abstract void writeData(Stream stream);
	
	/// <summary>
    /// Saves the image to the specified stream.
    /// </summary>
    /// <param name="stream">The <see cref="Stream"/> where the image will be saved.</param>
	@Override
	public void save(OutputStream stream) {
		// A DirtyStream only reports its state here: nothing is written to it, and the image's
		// dirty flag is overwritten with the stream's.
		if (stream instanceof DirtyStream) {
			setDirty(((DirtyStream)stream).isDirty());
		} else {
			Streams.run(new StreamAction(stream) {

				@Override
				public void execute(Stream ms) {
					// Writes go through the Stream wrapper that Streams.run supplies, not directly
					// to the caller's OutputStream.
					BaseImage.this.writeData(ms);
				}
			});
		}		
	}
}
