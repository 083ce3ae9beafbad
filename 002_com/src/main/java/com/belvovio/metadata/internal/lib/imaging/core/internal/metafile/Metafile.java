package com.belvovio.metadata.internal.lib.imaging.core.internal.metafile;

import com.belvovio.metadata.internal.lib.imaging.core.exceptions.ArgumentException;
import com.belvovio.metadata.internal.vendor.rendering.html.internal.metafiles.EmfReader;
import com.belvovio.metadata.internal.vendor.rendering.html.internal.metafiles.WmfReader;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.lib.imaging.core.internal.streams.SeekableStream;
import com.belvovio.metadata.internal.c.a.s.internal.rendering.MetafileRenderer;
import com.belvovio.metadata.internal.lib.imaging.core.internal.images.ImageData;
import com.belvovio.metadata.internal.lib.imaging.core.ms.System.ObjectUtil;

/**
 * Metafile.
 */
public abstract class Metafile extends ImageData {
	/**
	 * Color table.
	 */
	private ColorList palette = new ColorList();

	/**
	 * Initializes a new instance of the Metafile class.
	 */
	protected Metafile() {
	}

	public Metafile(int i, int i1) {
	}

	/**
	 * Tries EMF first, then WMF, on the same stream at its current position; extractMetafileData
	 * rewinds to 0 first. Throws ArgumentException if neither signature matches.
	 */
	public static Metafile parse(SeekableStream stream) {
		Metafile image = null;
		EmfReader emfReader = new EmfReader(stream);
		if (emfReader.checkEmfSignature()) {
			image = emfReader.read();
		} else {
			WmfReader wmfReader = new WmfReader(stream);
			if (wmfReader.checkWmfSignature()) {
				image = wmfReader.read();
			} else {
				throw new ArgumentException("Unable to read Metafile.");
			}
		}

		return image;
	}

	/**
	 * Gets the color table.
	 */
	public final ColorList getPalette() {
		return palette;
	}

	/**
	 * Gets the version number of the Windows Metafile.
	 */
	public abstract int getVersion();

	/**
	 * Gets the header information of Metafile.
	 */
	public abstract Rectangle2 getHeader();

	/**
	 * Checks is given object special type is the same as current.
	 *
	 * @param other The other object to check with.
	 * @return Result of check.
	 */
	protected final boolean isSameMetafile(Metafile other) {
		// Equality depends only on the palette; two metafiles with equal palettes compare equal
		// whatever their headers.
		return ObjectUtil.valueEquals(palette, other.palette);
	}

	/**
	 * Indicates whether this instance and a specified object are equal.
	 *
	 * @param obj Another object to compare to.
	 * @return true if obj and this instance are the same type and represent the same value; otherwise, false.
	 */
	@Override
	public boolean equals(Object obj) {
		if (ObjectUtil.referenceEquals(null, obj)) {
			return false;
		}

		if (ObjectUtil.referenceEquals(this, obj)) {
			return true;
		}

		if (ObjectUtil.getType(obj) != ObjectUtil.getType(this)) {
			return false;
		}

		return isSameMetafile((Metafile) obj);
	}

	/**
	 * Serves as a hash function for a particular type.
	 *
	 * @return A hash code for the current System.Object.
	 */
	@Override
	public int hashCode() {
		// Tolerates a null palette, because dispose clears it.
		return palette != null ? palette.hashCode() : 0;
	}

	/**
	 * Gets the default size of the image.
	 *
	 * @return Default size of the image.
	 */
	@Override
	public Bitmap getDefaultBounds() {
		// A new renderer is created on every call.
		return MetafileRenderer.createRenderer(this).getDefaultBounds();
	}

	@Override
	public void dispose() {
		// After dispose, getPalette returns null and callers such as extractMetafileData must not
		// use the palette.
		this.palette = null;
	}
}
