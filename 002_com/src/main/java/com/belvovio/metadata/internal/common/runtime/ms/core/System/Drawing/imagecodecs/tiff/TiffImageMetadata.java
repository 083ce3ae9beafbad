/*
 * Exposes one frame of a decoded multi-frame TIFF image through the Image I/O metadata API by
 * holding the whole image and a frame index into its frames. The object is read-only: getAsTree
 * yields null, mergeTree throws, and reset returns both fields to the empty state that createEmpty
 * also produces.
 */
package com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.tiff;

import com.belvovio.metadata.internal.common.runtime.ms.System.InvalidOperationException;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffFrame;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffMultiFrameImage;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadata;

import org.w3c.dom.Node;

/**
 * TIFF metadata.
 */
class TiffImageMetadata extends IIOMetadata {
	private TiffMultiFrameImage image;
	/**
	 * -1 means no frame is selected; the private constructor and reset leave this value.
	 */
	private int imageIndex = -1;

	private TiffImageMetadata() {
	}

	TiffImageMetadata(TiffMultiFrameImage image, int imageIndex) {
		this.image = image;
		this.imageIndex = imageIndex;
	}

	public static TiffImageMetadata createEmpty() {
		return new TiffImageMetadata();
	}

	public TiffMultiFrameImage getImage(){
        return this.image;
    }

    public TiffFrame getFrame(){
        // Indexes the frame array directly, so it needs a non-null image and an index within
        // range; the reader runs checkIndex before it builds this object.
        return this.image.getFrames()[this.imageIndex];
    }

	@Override
	public boolean isReadOnly() {
		return true;
	}

	@Override
	public Node getAsTree(String formatName) {
		return null;
	}

	@Override
	public void mergeTree(String formatName, Node root) throws IIOInvalidTreeException {
		// Throws an unchecked exception rather than IIOInvalidTreeException, which matches
		// isReadOnly returning true.
		throw new InvalidOperationException("Metadata is readonly");
	}

	@Override
	public void reset() {
		this.image = null;
		this.imageIndex = -1;
	}
}
