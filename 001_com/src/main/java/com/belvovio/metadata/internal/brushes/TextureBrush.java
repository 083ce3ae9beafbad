/*
 * Brush that paints with an image clipped to a destination rectangle. Every public constructor
 * funnels into one private constructor, with the wrap mode defaulting to 0 and the attributes to a
 * new ImageAttributes. The Rectangle2 overload first converts its rectangle to a StyleContext. The
 * brush takes over the image: disposing the brush disposes the image as well, so callers must not
 * use the image after that.
 */
package com.belvovio.metadata.internal.brushes;

import com.belvovio.metadata.internal.imaging.raster.drawing.Image2;
import com.belvovio.metadata.internal.imaging.raster.drawing.ImageAttributes;
import com.belvovio.metadata.internal.imaging.raster.drawing.Rectangle2;
import com.belvovio.metadata.internal.imaging.raster.drawing.StyleContext;
import com.belvovio.metadata.internal.imaging.raster.drawing.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.imaging.raster.drawing.internal.Exceptions.RecordException;
import com.belvovio.metadata.internal.imaging.raster.drawing.system.DataContract;

@DataContract
public final class TextureBrush extends BrushBase {
	private final Image2 image;

	public Image2 getImage() {
		return this.image;
	}

	private final ImageAttributes imageAttributes;

	public ImageAttributes getImageAttributes() {
		return this.imageAttributes;
	}

	private final StyleContext destRect = new StyleContext();

	public StyleContext getDestRect() {
		return this.destRect;
	}

	public TextureBrush(Image2 image, StyleContext context) {
		this(image, context, 0, new ImageAttributes());
	}

	public TextureBrush(Image2 image, StyleContext context, ImageAttributes attributes) {
		this(image, context, 0, attributes);
	}

	/**
	 * The wrap mode comes before the rectangle here, the reverse of the private constructor's
	 * order.
	 */
	public TextureBrush(Image2 image, int wrapMode, StyleContext context) {
		this(image, context, wrapMode, new ImageAttributes());
	}

	public TextureBrush(Image2 image, Rectangle2 rectangle) {
		this(image, StyleContext.fromRectangle(rectangle));
	}

	/**
	 * Both null checks run before the clipping, so a missing image fails before image.getBounds()
	 * is called.
	 */
	private TextureBrush(Image2 image, StyleContext destRect, int wrapMode, ImageAttributes imageAttributes) {
		if (image == null) {
			throw new ArgumentNullException2("image");
		}
		if (imageAttributes == null) {
			throw new ArgumentNullException2("imageAttributes");
		}

		// The destination is clipped to the image bounds and must not end up empty.
		final StyleContext clipped = StyleContext.intersect(StyleContext.fromRectangle(image.getBounds()), destRect);
		if ((clipped.getWidth() == 0.0f) || (clipped.getHeight() == 0.0f)) {
			throw new RecordException("The destination rectangle does not intersect the image rectangle");
		}

		// Fields are assigned only once every check has passed.
		this.image = image;
		clipped.copyTo(this.destRect);
		this.imageAttributes = imageAttributes;
		this.setWrapMode(wrapMode);
	}

	@Override
	protected void releaseManagedResources() {
		// The image is released before the base class releases its own resources.
		if (this.image != null) {
			this.image.dispose();
		}
		super.releaseManagedResources();
	}
}
