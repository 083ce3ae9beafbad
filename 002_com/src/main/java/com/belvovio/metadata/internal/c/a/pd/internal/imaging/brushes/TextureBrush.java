package com.belvovio.metadata.internal.c.a.pd.internal.imaging.brushes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Image;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageAttributes;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RectangleF;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.Guid;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.ObjectPool;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.SerializableAttribute;

/**
 * Each property of the TextureBrush class is a Brush object that uses an image to fill the interior of a shape.
 */
@SerializableAttribute
public final class TextureBrush extends TransformBrush {
	
	/**
	 * Final and updated in place by CloneTo; it holds the clipped intersection, not the rectangle
	 * that was passed in.
	 */
	private final RectangleF imageRectangle = new RectangleF();

	private Image image;
	private ImageAttributes imageAttributes;

	/**
	 * Initializes a new instance of the class that uses the specified image.
	 *
	 * @param image The image with which this TextureBrush object fills shapes.
	 */
	public TextureBrush(Image image) {
		// Wrap mode 0 is passed through unchanged to setWrapMode.
		this(image, 0);
	}

	/**
	 * Initializes a new instance of the class that uses the specified image and wrap mode.
	 *
	 * @param image The image with which this TextureBrush object fills shapes.
	 * @param wrapMode A wrap mode that specifies how repeated copies of the image are used to tile the area.
	 */
	public TextureBrush(Image image, int wrapMode) {
		// The destination rectangle starts at the origin with a side of about 2^31, so the
		// intersection with any image placed at or beyond the origin is simply the image bounds.
		this(image, wrapMode, new RectangleF(0.0F, 0.0F, 2.1474836E09F, 2.1474836E09F));
	}

    /**
     * Initializes a new instance of the class that uses
     * the specified image and bounding rectangle.
     *
     * @param image The image with which this TextureBrush object fills shapes.
     * @param wrapMode A wrap mode that specifies how repeated copies of the image are used to tile the area.
     * @param dstRect A Rectangle structure that represents the bounding rectangle for the specified image.
     * @throws ArgumentNullException the value is null.
     * @throws ArgumentException does not overlap the bounds of the image.
     */
    public TextureBrush(Image image, int wrapMode, RectangleF dstRect) {
        // A fresh ImageAttributes is created for each brush, so the null check on attributes can
        // only fail on the public overloads that take one.
        this(image, dstRect, wrapMode, new ImageAttributes());
    }

    /**
     * Initializes a new instance of the class that uses the specified image and bounding rectangle.
     *
     * @param image The image with which this TextureBrush object fills shapes.
     * @param wrapMode A wrap mode that specifies
     *                 how repeated copies of the image are used to tile the area.
     * @param dstRect A <see cref="T:System.Drawing.Rectangle"/> structure that represents the bounding
     *                rectangle of this TextureBrush.
     * @throws ArgumentNullException a null reference is passed as image.
     * @throws ArgumentException does not overlap the bounds of the image.
     */
    public TextureBrush(Image image, int wrapMode, Rectangle dstRect) {
        // The integer rectangle is converted to float before the shared validation runs.
        this(image, wrapMode, RectangleF.to_RectangleF(dstRect));
    }

    /**
     * Initializes a new instance of the class
     * that uses the specified image and bounding rectangle.
     *
     * @param image The image with which this TextureBrush object fills shapes.
     * @param dstRect A Rectangle structure that represents the bounding rectangle for this TextureBrush.
     * @throws ArgumentNullException the specified parameter value is null.
     * @throws ArgumentException does not overlap the bounds of the image.
     */
    public TextureBrush(Image image, RectangleF dstRect) {
        this(image, 0, dstRect);
    }

    /**
     * Initializes a new instance of the
     * class that uses the specified image and image attributes.
     *
     * @param image The image with which this TextureBrush object fills shapes.
     * @param dstRect The bounding rectangle for this TextureBrush.
     * @param imageAttributes An ImageAttributes object that contains additional information about the image used by this TextureBrush.
     * @throws ArgumentNullException the specified parameter value is null.
     * @throws ArgumentException has 0 width or height.
     */
    public TextureBrush(Image image, RectangleF dstRect, ImageAttributes imageAttributes) {
        this(image, dstRect, 0, imageAttributes);
    }

    /**
     * Initializes a new instance of the
     * class that uses the specified image and bounding rectangle.
     *
     * @param image The image with which this TextureBrush object fills shapes.
     * @param dstRect A <see cref="T:System.Drawing.Rectangle"/> structure that represents the bounding
     *                rectangle of this TextureBrush.
     * @throws ArgumentNullException the specified parameter value is null.
     * @throws ArgumentException does not overlap the bounds of the image.
     */
    public TextureBrush(Image image, Rectangle dstRect) {
        this(image, RectangleF.to_RectangleF(dstRect));
    }

    /**
     * Initializes a new instance of the
     * class that uses the specified image and image attributes.
     *
     * @param image The image with which this TextureBrush object fills shapes.
     * @param dstRect The bounding rectangle for this TextureBrush.
     * @param imageAttributes An ImageAttributes object that contains additional information about the image used by this TextureBrush.
     * @throws ArgumentNullException the specified parameter value is null.
     * @throws ArgumentException has 0 width or height.
     */
    public TextureBrush(Image image, Rectangle dstRect, ImageAttributes imageAttributes) {
        this(image, RectangleF.to_RectangleF(dstRect), imageAttributes);
    }

    /**
     * Leaves image, attributes and wrap mode unset, and the rectangle at its default.
     */
    private TextureBrush(ObjectPool pool, Guid guid) {
	}

	/**
	 * All public constructors end here: the image is checked, then the attributes, then the
	 * overlap, and fields are assigned only after every check passes.
	 */
	private TextureBrush(Image image, RectangleF imageRectangle, int wrapMode, ImageAttributes imageAttributes) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }

        if (imageAttributes == null) {
            throw new ArgumentNullException("imageAttributes");
        }

        // The stored rectangle is the overlap of the image bounds and the requested rectangle; for
        // example, bounds (0,0,100,50) and rectangle (80,40,50,50) give (80,40,20,10).
        final RectangleF intersection = RectangleF.intersect(RectangleF.to_RectangleF(image.getBounds()), imageRectangle);
        // A zero width or height means no overlap, so a rectangle that only touches an edge is
        // rejected as well.
        if (intersection.getWidth() == 0 || intersection.getHeight() == 0) {
            throw new ArgumentException("The destination rectangle does not intersect the image rectangle");
        }

        this.image = image;
        intersection.CloneTo(this.imageRectangle);
        this.imageAttributes = imageAttributes;
        // The wrap mode is set last, after validation, so a rejected brush has no partial state.
        setWrapMode(wrapMode);
    }

	/**
	 * Gets the image associated with this TextureBrush object.
	 *
	 * @return The Image associated with this TextureBrush object.
	 */
	public Image getImage() {
		return this.image;
	}

	/**
	 * Gets the image attributes associated with this TextureBrush object.
	 *
	 * @return An <see cref="T:ImageAttributes"/> object that contains additional information about the image used by this TextureBrush.
	 */
	public ImageAttributes getImageAttributes() {
		return this.imageAttributes;
	}

	/**
	 * Gets the bounding rectangle for the image used by this TextureBrush.
	 *
	 * @return A Rectangle structure that represents the bounding rectangle for the image used by this TextureBrush object.
	 */
	public RectangleF getImageRectangle() {
		// The field is final but mutable, so callers can change the brush's rectangle through the
		// returned object.
		return this.imageRectangle;
	}

	@Override
	protected void disposeManaged() {
		// The brush disposes the image it was given, so that image must not be used after the
		// brush is disposed, and must not be shared with another brush that also disposes it.
		if (this.image != null) {
			this.image.dispose();
		}

		// Base cleanup runs after the image is released.
		super.disposeManaged();
	}

}
