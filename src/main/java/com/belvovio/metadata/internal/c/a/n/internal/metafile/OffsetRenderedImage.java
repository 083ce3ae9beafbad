package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Vector;

/**
 * Wraps a BufferedImage so its pixels appear at a shifted origin; tiles, data and bounds are all
 * moved by the offsets.
 */
class OffsetRenderedImage implements RenderedImage {
	/** The matrix source image. */
	BufferedImage source;
	/** The X offset of the image. */
	private int offsetX;
	/** The Y offset of the image. */
	private int offsetY;
	/** The context rendering hints used. May be null. */
	RenderingHints hints;
	/**
	 * The property names used by the image. May differ from <tt>source</tt>
	 * properties if the context property <tt>HINTS_OBSERVED</tt> is added.
	 */
	private String[] propertyNames;

	@SuppressWarnings("unused")
	private OffsetRenderedImage() {
	}

	/**
	 * Constructs a RenderedImage.
	 * 
	 * @param source
	 *            The matrix source image
	 * @param offsetX
	 *            The X offset of an image
	 * @param offsetY
	 *            The Y offset of an image
	 * @param hints
	 *            The context rendering hints, may be <code>null</code>
	 */
	public OffsetRenderedImage(BufferedImage source, int offsetX, int offsetY, RenderingHints hints) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.source = source;
		this.hints = hints;

		// check for conflict of "HINTS_OBSERVED" with "source" properties
		String[] src_props = source.getPropertyNames();

		// HINTS_OBSERVED is added to the property names only when hints exist and the source does
		// not already list it, so it is never listed twice.
		if (this.hints != null) {
			boolean exists = false;
			if (src_props != null) {
				for (int i = 0; i < src_props.length; i++)
					if ("HINTS_OBSERVED".equals(src_props[i])) {
						exists = true;
						break;
					}
			}
			if (!exists) {
				// A source with no properties gives an array holding only HINTS_OBSERVED.
				propertyNames = new String[src_props != null ? src_props.length + 1 : 1];
				if (src_props != null) for (int i = 0; i < src_props.length; i++)
					propertyNames[i] = src_props[i];
				propertyNames[propertyNames.length - 1] = "HINTS_OBSERVED";
			} else {
				propertyNames = src_props;
			}
		} else {
			propertyNames = src_props;
		}
	}

	/**
	 * Constructs a RenderedImage.
	 * 
	 * @param source
	 *            The matrix source image
	 * @param offsetX
	 *            The X offset of an image
	 * @param offsetY
	 *            The Y offset of an image
	 */
	public OffsetRenderedImage(BufferedImage source, int offsetX, int offsetY) {
		this(source, offsetX, offsetY, null);
	}


	/**
	 * Returns a <code>Vector</code> containing the source image of this image.
	 * 
	 * @return A Vector holding the source image.
	 */
	@Override
	public Vector getSources() {
		Vector entry = new Vector(1);
		entry.add(source);
		return entry;
	}

	/** Gets a property of this image by name. */
	@Override
	public Object getProperty(String name) {
		// This name is answered from the hints, never from the source, even if the source has the
		// same property.
		if ("HINTS_OBSERVED".equals(name)) {
			if (hints != null)
				return hints;
			else return Image.UndefinedProperty;
		} else
			return source.getProperty(name);
	}

	/** Returns an array of names recognized by <code>getProperty(String)</code>. */
	@Override
	public String[] getPropertyNames() {
		return propertyNames;
	}

	/** Returns the <code>ColorModel</code> of this image's source. */
	@Override
	public ColorModel getColorModel() {
		return source.getColorModel();
	}

	/** Returns the <code>SampleModel</code> of this image's source. */
	@Override
	public SampleModel getSampleModel() {
		return source.getSampleModel();
	}

	/** Returns the width of this image's source. */
	@Override
	public int getWidth() {
		return source.getWidth();
	}

	/** Returns the height of this image's source. */
	@Override
	public int getHeight() {
		return source.getHeight();
	}

	/** Returns the minimum X coordinate of this image. */
	@Override
	public int getMinX() {
		return offsetX;
	}

	/** Returns the minimum Y coordinate of this image. */
	@Override
	public int getMinY() {
		return offsetY;
	}

	/** Returns the number of tiles in the X direction. */
	@Override
	public int getNumXTiles() {
		return source.getNumXTiles();
	}

	/** Returns the number of tiles in the Y direction. */
	@Override
	public int getNumYTiles() {
		return source.getNumYTiles();
	}

	/** Returns the minimum tile index in the X direction. */
	@Override
	public int getMinTileX() {
		return 0;
	}

	/** Returns the minimum tile index in the Y direction. */
	@Override
	public int getMinTileY() {
		return 0;
	}

	/** Returns the width of a tile. */
	@Override
	public int getTileWidth() {
		return source.getTileWidth();
	}

	/** Returns the height of a tile. */
	@Override
	public int getTileHeight() {
		return source.getTileHeight();
	}

	/** Returns the X offset of the tile grid. */
	@Override
	public int getTileGridXOffset() {
		return offsetX;
	}

	/** Returns the Y offset of the tile grid. */
	@Override
	public int getTileGridYOffset() {
		return offsetY;
	}

	/**
	 * Returns this image's tile specified by the given index values, translated
	 * by the image offset.
	 * 
	 * @param tileX
	 *            The tile index in the X direction.
	 * @param tileY
	 *            The tile index in the Y direction.
	 * @return A Raster to be used in reading pixels.
	 */
	@Override
	public Raster getTile(int tileX, int tileY) {
		// Tile indices are the source's; only the raster coordinates are moved by the offset.
		return source.getTile(tileX, tileY).createTranslatedChild(offsetX, offsetY);
	}

	/**
	 * Returns the image as one large tile. The Raster returned is a copy of the
	 * image data.
	 * 
	 * @return Entire image in a Raster.
	 */
	@Override
	public Raster getData() {
		return source.getData().createTranslatedChild(offsetX, offsetY);
	}

	/**
	 * Returns an arbitrary rectangular region of the <code>RenderedImage</code>
	 * in a <code>Raster</code>. The returned Raster
	 * is a copy of the image data.
	 * 
	 * @param rect
	 *            The rectangle to be computed.
	 * @return Arbitrary rectangular region of the image in a Raster.
	 */
	@Override
	public Raster getData(Rectangle rect) {
		// The rectangle arrives in offset coordinates and is moved back into source coordinates
		// before the source reads it.
		Rectangle rx = new Rectangle(rect.x - offsetX, rect.y - offsetY, rect.width, rect.height);
		return source.getData(rx).createTranslatedChild(rect.x, rect.y);
	}

	/**
	 * Copies this image's source data into the given WritableRaster.
	 * 
	 * WARNING If the image has a large amount of data, this method may be very
	 * expensive.
	 * 
	 * @param raster
	 *            A WritableRaster to hold the image's data.
	 * @return WritableRaster containing a copy of the pixel data.
	 */
	@Override
	public WritableRaster copyData(WritableRaster raster) {
		// The raster's bounds are in offset coordinates; they are moved back into source
		// coordinates for the copy.
		if (raster == null)
			return source.copyData(null).createWritableTranslatedChild(offsetX, offsetY);
		source.copyData(raster.createWritableTranslatedChild(raster.getMinX() - offsetX, raster.getMinY() - offsetY));
		return raster;
	}
}
