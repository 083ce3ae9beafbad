/*
 * Defines five integer image-kind constants and registers each one under a display name with
 * EnumBase when the class is initialized; the private constructor blocks instances.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.camera;

import com.belvovio.metadata.internal.c.a.pd.internal.lang.EnumBase;

/**
 * @constant Unknown type.
 * @constant JPEG.
 * @constant Bitmap.
 * @constant Layer.
 * @constant Rollei.
 */
public final class ImageKind extends EnumBase {
	public static final int UNKNOWN = 0;
	public static final int JPEG = 1;
	public static final int BITMAP = 2;
	/**
	 * Values are not contiguous: 3 is unused, so LAYER is 4 and ROLLEI is 5.
	 */
	public static final int LAYER = 4;
	public static final int ROLLEI = 5;
	static {
		register(new ImageKindTable());
	}
	private ImageKind() {
	}
	private static final class ImageKindTable extends EnumTypeBuilder {
		ImageKindTable() {
			super(ImageKind.class, Integer.class);
			addConstant("Unknown", UNKNOWN);
			addConstant("Jpeg", JPEG);
			addConstant("Bitmap", BITMAP);
			addConstant("Layer", LAYER);
			addConstant("Rollei", ROLLEI);
		}
	}
}
