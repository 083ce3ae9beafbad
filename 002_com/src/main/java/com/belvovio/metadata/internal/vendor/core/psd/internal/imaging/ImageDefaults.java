/*
 * Identifies an image format by a Descriptor and provides lazily created named instances for
 * common formats. Equality and hashing use only the descriptor, so an unnamed instance built from
 * a named one's descriptor equals it but prints as "[ImageFormat: ...]".
 */
package com.belvovio.metadata.internal.vendor.core.psd.internal.imaging;

import com.belvovio.metadata.internal.vendor.core.psd.internal.common.Descriptor;

public final class ImageDefaults {
	private Descriptor guid = new Descriptor();
	private String name;

	/**
	 * Fills this instance's own descriptor from j with copyTo instead of keeping j. name stays
	 * null, so toString uses the bracketed form.
	 */
	public ImageDefaults(Descriptor j) {
		j.copyTo(guid);
	}

	private ImageDefaults(String name, String guid) {
		this.name = name;
		this.guid = new Descriptor(guid);
	}

	public boolean equals(Object obj) {
		ImageDefaults other = (obj instanceof ImageDefaults) ? (ImageDefaults) obj : null;
		return other != null && other.getGuid().equals(this.guid);
	}

	public int hashCode() {
		return this.guid.hashCode();
	}

	public String toString() {
		if (this.name != null) {
			return this.name;
		} else {
			return "[ImageFormat: " + this.guid.toString() + "]";
		}
	}

	public Descriptor getGuid() {
		return guid;
	}

	/**
	 * True only for the Emf and Wmf descriptors; the name plays no part.
	 */
	public boolean isMetafile() {
		return this.equals(getEmf()) || this.equals(getWmf());
	}



	/**
	 * A single lock guards all nine lazily created instances, so each getter returns the same
	 * object on every call from any thread.
	 */
	private static final Object lock = new Object();
	private static ImageDefaults bmp;
	private static ImageDefaults emf;
	private static ImageDefaults gif;
	private static ImageDefaults tiff;
	private static ImageDefaults png;
	private static ImageDefaults memoryBmp;
	private static ImageDefaults icon;
	private static ImageDefaults jpeg;
	private static ImageDefaults wmf;

	public static ImageDefaults getBmp() {
		synchronized (lock) {
			if (bmp == null) {
				bmp = new ImageDefaults("Bmp", "b96b3cab-0728-11d3-9d7b-0000f81ef32e");
			}
			return bmp;
		}
	}

	public static ImageDefaults getEmf() {
		synchronized (lock) {
			if (emf == null) {
				emf = new ImageDefaults("Emf", "b96b3cac-0728-11d3-9d7b-0000f81ef32e");
			}
			return emf;
		}
	}

	public static ImageDefaults getGif() {
		synchronized (lock) {
			if (gif == null) {
				gif = new ImageDefaults("Gif", "b96b3cb0-0728-11d3-9d7b-0000f81ef32e");
			}
			return gif;
		}
	}

	public static ImageDefaults getIcon() {
		synchronized (lock) {
			if (icon == null) {
				icon = new ImageDefaults("Icon", "b96b3cb5-0728-11d3-9d7b-0000f81ef32e");
			}
			return icon;
		}
	}

	public static ImageDefaults getJpeg() {
		synchronized (lock) {
			if (jpeg == null) {
				jpeg = new ImageDefaults("Jpeg", "b96b3cae-0728-11d3-9d7b-0000f81ef32e");
			}
			return jpeg;
		}
	}

	public static ImageDefaults getMemoryBmp() {
		synchronized (lock) {
			if (memoryBmp == null) {
				memoryBmp = new ImageDefaults("MemoryBMP", "b96b3caa-0728-11d3-9d7b-0000f81ef32e");
			}
			return memoryBmp;
		}
	}

	public static ImageDefaults getPng() {
		synchronized (lock) {
			if (png == null) {
				png = new ImageDefaults("Png", "b96b3caf-0728-11d3-9d7b-0000f81ef32e");
			}
			return png;
		}
	}

	public static ImageDefaults getTiff() {
		synchronized (lock) {
			if (tiff == null) {
				tiff = new ImageDefaults("Tiff", "b96b3cb1-0728-11d3-9d7b-0000f81ef32e");
			}
			return tiff;
		}
	}

	public static ImageDefaults getWmf() {
		synchronized (lock) {
			if (wmf == null) {
				wmf = new ImageDefaults("Wmf", "b96b3cad-0728-11d3-9d7b-0000f81ef32e");
			}
			return wmf;
		}
	}


}
