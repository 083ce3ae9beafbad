/*
 * Holds one decoded image, an optional array of further images, their format, resolutions, decode
 * info, Image I/O metadata and a free-form property table. copy builds a new ImageData that either
 * shares the images or, when asked, holds raster copies of them.
 */
package com.belvovio.metadata.internal.vendor.core.psd.internal.imaging;

import com.belvovio.metadata.internal.vendor.core.psd.internal.common.DeepCloneable;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

import javax.imageio.metadata.IIOMetadata;

public class ImageData implements DeepCloneable {
	private Image image;
	private Image[] images;
	private DecodeResult info;
	private IIOMetadata metadata;
	private ImageDefaults format;
	private float horizontalResolution;
	private float verticalResolution;
	private final int defaultIndex = 0;

	/**
	 * Package-visible and returned directly by getProperties, so callers change this same table
	 * rather than a copy.
	 */
	Hashtable properties = new Hashtable();

	public ImageData() {
	}

	public ImageData(Image image, Image[] images, ImageDefaults format, float horizontalResolution,
			float verticalResolution, DecodeResult info) {
		this.image = image;
		this.images = images;
		this.format = format;
		this.horizontalResolution = horizontalResolution;
		this.verticalResolution = verticalResolution;
		this.info = info;
	}

	private Image fetchImage() {
		return this.image;
	}

	private void storeImage(Image value) {
		this.image = value;
	}

	public Image getImage() {
		return fetchImage();
	}

	public void setImage(Image image) {
		storeImage(image);
	}

	public IIOMetadata getMetadata() {
		return metadata;
	}

	public void setMetadata(IIOMetadata metadata) {
		this.metadata = metadata;
	}

	public ImageDefaults getFormat() {
		return format;
	}

	public DecodeResult getInfo() {
		return info;
	}

	public Image[] getImages() {
		return this.images;
	}

	public float getHorizontalResolution() {
		return horizontalResolution;
	}

	public void setHorizontalResolution(float horizontalResolution) {
		this.horizontalResolution = horizontalResolution;
	}

	public float getVerticalResolution() {
		return verticalResolution;
	}

	public void setVerticalResolution(float verticalResolution) {
		this.verticalResolution = verticalResolution;
	}

	public Object getProperty(String key) {
		return this.properties.get(key);
	}

	public Object setProperty(String key, Object value) {
		return this.properties.put(key, value);
	}

	public Hashtable getProperties() {
		return this.properties;
	}

	public Object deepClone() {
		return copy(true);
	}

	/**
	 * With copy false the new object shares image and images. With copy true each image must be a
	 * BufferedImage and gets a new raster from copyData(null) with the same color model, so the
	 * cast fails for other Image types and a null image throws. The copies receive a clone of this
	 * object's property table as their BufferedImage properties. In both cases format and info are
	 * shared, and metadata and properties are not passed to the new ImageData.
	 */
	public ImageData copy(boolean copy) {
		Image clonedImage = getImage();
		Image[] clonedImages = images;
		if (copy) {
			clonedImage = new BufferedImage(((BufferedImage) fetchImage()).getColorModel(),
					((BufferedImage) fetchImage()).copyData(null), ((BufferedImage) fetchImage()).isAlphaPremultiplied(),
					(Hashtable) properties.clone());
			if (getImages() != null) {
				clonedImages = new Image[getImages().length];
				for (int i = 0; i < getImages().length; i++) {
					clonedImages[i] = new BufferedImage(((BufferedImage) getImages()[i]).getColorModel(),
							((BufferedImage) getImages()[i]).copyData(null),
							((BufferedImage) getImages()[i]).isAlphaPremultiplied(), (Hashtable) properties.clone());
				}
			}
		}
		return new ImageData(clonedImage, clonedImages, getFormat(), getHorizontalResolution(),
				getVerticalResolution(), getInfo());
	}
}
