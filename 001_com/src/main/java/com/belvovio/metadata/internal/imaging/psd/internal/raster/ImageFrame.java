/*
 * Bundles one decoded picture with optional extra frame images, its pixel format, palette,
 * horizontal and vertical resolution, image metadata and a string-keyed property table. Values
 * come in through the full constructor or the setters and are handed back as the same references.
 * cloneFrame is the one copying path. A shallow clone shares the image and the frames array, while
 * a deep clone, also reached through deepClone, copies every BufferedImage raster.
 */
package com.belvovio.metadata.internal.imaging.psd.internal.raster;

import com.belvovio.metadata.internal.imaging.core.psd.internal.common.DeepCloneable;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

import javax.imageio.metadata.IIOMetadata;

/**
 * This class represents a image frame.
 */
public class ImageFrame implements DeepCloneable {

    private Image image;
    private Image[] frames;
    private Atan2Function palette;
    private IIOMetadata metadata;
    private LayoutOptions pixelFormat;
    private float horizontalResolution;
    private float verticalResolution;
    private final int defaultFlags = 0;

    /**
     * Hashtable rejects null keys and values, so setProperty throws NullPointerException for
     * either. getProperties hands out this live table, not a copy.
     */
    Hashtable properties = new Hashtable();

    /**
     * Initializes a new instance of class ImageFrame.
     */
    public ImageFrame() {
    }

    /**
     * Instantiates a new instance of class ImageFrame.
     */
    public ImageFrame(Image image, Image[] frames, LayoutOptions pixelFormat,
                      float horizontalResolution,
                      float verticalResolution,
                      Atan2Function palette) {
        this.image = image;
        this.frames = frames;
        this.pixelFormat = pixelFormat;
        this.horizontalResolution = horizontalResolution;
        this.verticalResolution = verticalResolution;
        this.palette = palette;
    }

    private Image imageValue() {
        return image;
    }

    private void storeImage(Image value) {
        image = value;
    }

    public Image getImage() {
        return imageValue();
    }

    public void setImage(Image value) {
        this.storeImage(value);
    }

    public IIOMetadata getMetadata() {
        return metadata;
    }

    public void setMetadata(IIOMetadata value) {
        metadata = value;
    }

    public LayoutOptions getPixelFormat() {
        return pixelFormat;
    }

    public Atan2Function getPalette() {
        return palette;
    }

    public Image[] getFrames() {
        return frames;
    }

    public float getHorizontalResolution() {
        return horizontalResolution;
    }

    public void setHorizontalResolution(float value) {
        horizontalResolution = value;
    }

    public float getVerticalResolution() {
        return verticalResolution;
    }

    public void setVerticalResolution(float value) {
        verticalResolution = value;
    }

    public Object getProperty(String key) {
        return properties.get(key);
    }

    /**
     * Returns the value previously stored under the key, or null if there was none.
     */
    public Object setProperty(String key, Object value) {
        return properties.put(key, value);
    }

    public Hashtable getProperties() {
        return properties;
    }

    @Override
    public Object deepClone() {
        return this.cloneFrame(true);
    }


    /**
     * In either mode the palette, pixel format and resolutions are passed through unchanged. The
     * result starts with no metadata and an empty property table, because the six-argument
     * constructor sets neither.
     */
    public ImageFrame cloneFrame(boolean createDeepCopy) {
        Image image = getImage();
        Image[] frames = this.frames;
        if (createDeepCopy) {
            // A deep copy requires the image, and each entry of frames, to be a BufferedImage, or
            // the cast throws ClassCastException. copyData(null) gives a new raster, and a clone
            // of this frame's property table becomes the image properties.
            image = new BufferedImage(
                    ((BufferedImage) imageValue()).getColorModel(),
                    ((BufferedImage) imageValue()).copyData(null),
                    ((BufferedImage) imageValue()).isAlphaPremultiplied(),
                    (Hashtable) this.properties.clone()
            );
            // A null frames array stays null in the copy.
            if (this.getFrames() != null) {
                frames = new Image[this.getFrames().length];
                for (int i = 0; i < this.getFrames().length; i++) {
                    frames[i] = new BufferedImage(
                            ((BufferedImage) this.getFrames()[i]).getColorModel(),
                            ((BufferedImage) this.getFrames()[i]).copyData(null),
                            ((BufferedImage) this.getFrames()[i]).isAlphaPremultiplied(),
                            (Hashtable) this.properties.clone()
                    );
                }
            }
        }
        return new ImageFrame(image, frames, this.getPixelFormat(), this.getHorizontalResolution(), this.getVerticalResolution(), this.getPalette());
    }
}
