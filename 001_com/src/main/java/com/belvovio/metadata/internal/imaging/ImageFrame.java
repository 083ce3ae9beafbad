package com.belvovio.metadata.internal.imaging;

import com.belvovio.metadata.internal.arrays2.DeepCloneable;
import com.belvovio.metadata.internal.lib.ported.dotnet.system.drawing.ImageFormat;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

import javax.imageio.metadata.IIOMetadata;

/**
 * Represents a frame of the image.<br>
 */
public class ImageFrame implements DeepCloneable {
    private Image image;
    private Image[] subImages;
    private ImageFormat format;
    private float horizontalResolution;
    private float verticalResolution;
    private RenderHints settings;
    private int frameIndex = 0;
    /**
     * Package-visible and returned directly by getProperties, so changes through either path are
     * seen by this frame.
     */
    Hashtable properties = new Hashtable();
    private IIOMetadata ioMetadata;

    private Image readImage() {
        return this.image;
    }

    private void storeImage(Image image) {
        this.image = image;
    }

    /**
     * Initializes a new instance of the {@link ImageFrame} class.
     */
    public ImageFrame() {
    }

    /**
     * Initializes a new instance of the {@link ImageFrame} class.
     */
    public ImageFrame(Image image, Image[] subImages, ImageFormat format, float horizontalResolution, float verticalResolution, RenderHints settings) {
        this.image = image;
        this.subImages = subImages;
        this.format = format;
        this.horizontalResolution = horizontalResolution;
        this.verticalResolution = verticalResolution;
        this.settings = settings;
    }

    public Image getImage() {
        return readImage();
    }

    public void setImage(Image value) {
        storeImage(value);
    }

    /**
     * Gets the metadata for this frame.<br>
     */
    public IIOMetadata getMetadata() {
        return ioMetadata;
    }

    public void setMetadata(IIOMetadata value) {
        ioMetadata = value;
    }

    public ImageFormat getFormat() {
        return format;
    }

    public RenderHints getSettings() {
        return this.settings;
    }

    public void setSettings(RenderHints value) {
        this.settings = value;
    }

    /**
     * Returns subimages for this frame<br>
     */
    public Image[] getSubImages() {
        return subImages;
    }

    /**
     * Gets the horizontal resolution for this frame
     */

    public float getHorizontalResolutionValue() {
        return horizontalResolution;
    }

    public void setHorizontalResolution(float value) {
        horizontalResolution = value;
    }

    /**
     * Gets the Vertical resolution for this frame
     */
    public float getVerticalResolutionValue() {
        return verticalResolution;
    }

    public void setVerticalResolution(float value) {
        verticalResolution = value;
    }

    /**
     * Gets the property by specified key.<br>
     *
     * @param propertyKey The property key.
     * @return The stored property item.
     */
    public Object getProperty(String propertyKey) {
        return properties.get(propertyKey);
    }

    /**
     * Sets the property.<br>
     */
    public Object setProperty(String propertyKey, Object propertyItem) {
        return properties.put(propertyKey, propertyItem);
    }

    /**
     * Gets the property table of this frame.
     *
     * @return The property table.
     */
    public Hashtable getProperties() {
        return properties;
    }

    /**
     * Creates a deep copy of the current instance.
     */
    @Override
    public Object deepClone() {
        return cloneFrame(true);
    }

    public ImageFrame cloneFrame(boolean cloneImages) {
        Image clonedImage = getImage();
        Image[] clonedSubImages = subImages;

        if (cloneImages) {
            // A deep clone assumes the image and every subimage is a BufferedImage; any other
            // Image type fails this cast, and a null image throws NullPointerException.
            clonedImage = new BufferedImage(((BufferedImage) readImage()).getColorModel(), ((BufferedImage) readImage()).copyData(null), ((BufferedImage) readImage()).isAlphaPremultiplied(), (Hashtable) properties.clone());

            //Clone subImage frames
            if (getSubImages() != null) {
                clonedSubImages = new Image[getSubImages().length];
                for (int i = 0; i < getSubImages().length; i++) {
                    clonedSubImages[i] = new BufferedImage(((BufferedImage) getSubImages()[i]).getColorModel(),
                            ((BufferedImage) getSubImages()[i]).copyData(null),
                            ((BufferedImage) getSubImages()[i]).isAlphaPremultiplied(),
                            (Hashtable) properties.clone());
                }
            }


        }

        // The clone shares the settings object and the format, and does not copy the property
        // table or the IIOMetadata, so those are reset or shared.
        return new ImageFrame(clonedImage, clonedSubImages, getFormat(), getHorizontalResolutionValue(), getVerticalResolutionValue(), getSettings());
    }
}
