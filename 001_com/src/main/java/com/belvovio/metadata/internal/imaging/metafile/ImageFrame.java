/*
 * Bundles one image with an optional array of companion images, layout options, horizontal and
 * vertical DPI, a render context, image metadata and a string-keyed property table. copy builds a
 * new frame that either shares the same images or, when deep, rebuilds each BufferedImage with
 * copied raster data.
 */
package com.belvovio.metadata.internal.imaging.metafile;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.common.ShapeFactory;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

import javax.imageio.metadata.IIOMetadata;

public class ImageFrame implements
		ShapeFactory {
	private Image image;
	private Image[] images;
	private Atan2Function renderContext;
	private IIOMetadata metadata;
	private LayoutOptions colorType;
	private float dpiX;
	private float dpiY;
	private final int zero = 0;

	/**
	 * Hashtable rejects null keys and values, so setProperty with either throws
	 * NullPointerException; getProperties returns this same table.
	 */
	Hashtable properties = new Hashtable();

	public ImageFrame() {

	}

	public ImageFrame(Image image, Image[] images, LayoutOptions colorType, float dpiX, float dpiY,
			Atan2Function context) {
		this.image = image;
		this.images = images;
		this.colorType = colorType;
		this.dpiX = dpiX;
		this.dpiY = dpiY;
		this.renderContext = context;
	}

	private Image loadImage() {
		return image;
	}

	private void storeImage(Image value) {
		image = value;
	}

	public Image getImage() {
		return loadImage();
	}

	public void setImage(Image value) {
		storeImage(value);
	}

	public IIOMetadata getMetadata() {
		return metadata;
	}

	public void setMetadata(IIOMetadata value) {
		metadata = value;
	}

	public LayoutOptions getColorType() {
		return colorType;
	}

	public Atan2Function getRenderContext() {
		return renderContext;
	}

	public Image[] getImages() {
		return images;
	}

	public float getDpiX() {
		return dpiX;
	}

	public void setDpiX(float dpiX) {
		this.dpiX = dpiX;
	}

	public float getDpiY() {
		return dpiY;
	}

	public void setDpiY(float dpiY) {
		this.dpiY = dpiY;
	}

	public Object getProperty(String key) {
		return properties.get(key);
	}

	public Object setProperty(String key, Object value) {
		return properties.put(key, value);
	}

	public Hashtable getProperties() {
		return properties;
	}

	@Override
	public Object deepClone() {
		return copy(true);
	}

	/**
	 * The new frame receives only the image or images, color type, DPI and render context, so its
	 * metadata is null and its property table starts empty.
	 */
	public ImageFrame copy(boolean deep) {
		Image image = getImage();
		Image[] images = this.images;
		if (deep) {

			// The deep path casts to BufferedImage, so any other Image type throws
			// ClassCastException and a null image throws NullPointerException. copyData(null)
			// allocates a new raster holding the pixels, and a clone of this frame's properties
			// becomes the image's property table.
			image = new BufferedImage(((BufferedImage) this.loadImage()).getColorModel(),
					((BufferedImage) this.loadImage()).copyData(null),
					((BufferedImage) this.loadImage()).isAlphaPremultiplied(),
					(Hashtable) this.properties.clone());

			// A null images array stays null in the copy.
			if (this.getImages() != null) {
				images = new Image[this.getImages().length];
				for (int i = 0; i < this.getImages().length; i++) {
					images[i] = new BufferedImage(((BufferedImage) this.getImages()[i]).getColorModel(),
							((BufferedImage) this.getImages()[i]).copyData(null),
							((BufferedImage) this.getImages()[i]).isAlphaPremultiplied(),
							(Hashtable) this.properties.clone());
				}
			}
		}

		return new ImageFrame(image, images, this.getColorType(), this.getDpiX(), this.getDpiY(),this.getRenderContext());
	}
}
