/*
 * Texture brush that fills from a region of an image. The constructor checks the image and the
 * attributes, clips the requested rectangle to the image bounds and keeps the overlap as the
 * destination rectangle. From then on the brush owns the image, since releasing its managed
 * resources disposes it, and wrap mode and transform come from TransformableBrushBase.
 */
package com.belvovio.metadata.internal.psd.brushes;

import com.belvovio.metadata.internal.imaging.graphics.psd.system.Holder;

@Holder
public final class ImageTextureBrush extends TransformableBrushBase
{

    private com.belvovio.metadata.internal.imaging.graphics.psd.Image image;
    private com.belvovio.metadata.internal.imaging.graphics.psd.ImageAttributes imageAttributes;
    /**
     * Final and owned: the constructor copies the overlap into it, and getDestinationRect hands
     * out this same object.
     */
    private final com.belvovio.metadata.internal.imaging.graphics.psd.RectangleF destinationRect = new com.belvovio.metadata.internal.imaging.graphics.psd.RectangleF();

    public ImageTextureBrush(com.belvovio.metadata.internal.imaging.graphics.psd.Image image, com.belvovio.metadata.internal.imaging.graphics.psd.RectangleF rectangle, com.belvovio.metadata.internal.imaging.graphics.psd.ImageAttributes imageAttributes)
    {
        // Public construction always uses wrap mode 0.
        this(image, rectangle, 0, imageAttributes);
    }

    private ImageTextureBrush(com.belvovio.metadata.internal.imaging.graphics.psd.Image image, com.belvovio.metadata.internal.imaging.graphics.psd.RectangleF rectangle, int wrapMode, com.belvovio.metadata.internal.imaging.graphics.psd.ImageAttributes imageAttributes)
    {
        if (image == null)
        {
            throw new com.belvovio.metadata.internal.imaging.graphics.psd.internal.Exceptions.ArgumentNullException2("image");
        }

        if (imageAttributes == null)
        {
            throw new com.belvovio.metadata.internal.imaging.graphics.psd.internal.Exceptions.ArgumentNullException2("imageAttributes");
        }

        // RectangleF.fromSize turns the image bounds into a rectangle, which is intersected with
        // the request, so the stored destination is the overlap rather than the rectangle passed
        // in.
        com.belvovio.metadata.internal.imaging.graphics.psd.RectangleF intersection = com.belvovio.metadata.internal.imaging.graphics.psd.RectangleF.intersect(com.belvovio.metadata.internal.imaging.graphics.psd.RectangleF.fromSize(image.getBounds()), rectangle);
        if (intersection.getWidth() == 0.0F || intersection.getHeight() == 0.0F)
        {
            throw new com.belvovio.metadata.internal.imaging.graphics.psd.internal.Exceptions.InvalidParameterException2("The destination rectangle does not intersect the image rectangle");
        }

        // Fields are assigned only after every check has passed, so a rejected call stores
        // nothing.
        this.image = image;
        intersection.copyTo(this.destinationRect);
        this.imageAttributes = imageAttributes;

        this.setWrapMode(wrapMode);
    }


    /** Get {@link com.belvovio.metadata.internal.imaging.graphics.psd.Image}. */
    public com.belvovio.metadata.internal.imaging.graphics.psd.Image getImage()
    {
        return this.image;
    }

    /** Get {@link com.belvovio.metadata.internal.imaging.graphics.psd.ImageAttributes}. */
    public com.belvovio.metadata.internal.imaging.graphics.psd.ImageAttributes getImageAttributes()
    {
        return this.imageAttributes;
    }

    /** Get {@link com.belvovio.metadata.internal.imaging.graphics.psd.RectangleF}. */
    public com.belvovio.metadata.internal.imaging.graphics.psd.RectangleF getDestinationRect()
    {
        return this.destinationRect;
    }

    @Override
    protected void releaseManagedResources()
    {
        // The image passed to the constructor is disposed here, so it must not be shared with code
        // that keeps using it after this brush is released.
        if (this.image != null)
        {
            this.image.dispose();
        }

        super.releaseManagedResources();
    }
}
