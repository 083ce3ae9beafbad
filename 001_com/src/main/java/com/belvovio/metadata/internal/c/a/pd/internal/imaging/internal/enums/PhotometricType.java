/*
 * Holds four shared instances built from codes 0 to 3. The static block registers the class after
 * they are assigned.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class PhotometricType extends EnumBase<PhotometricType> {
	public static final int Code0 = 0;
	public static final PhotometricType Entry0 = new PhotometricType(Code0);
	public static final int Code1 = 1;
	public static final PhotometricType Entry1 = new PhotometricType(Code1);
	public static final int Code2 = 2;
	public static final PhotometricType Entry2 = new PhotometricType(Code2);
	public static final int Code3 = 3;
	public static final PhotometricType Entry3 = new PhotometricType(Code3);

	static {
		register(PhotometricType.class);
	}

	/**
	 * Protected in a final class, so only code in this package can call either constructor.
	 */
	protected PhotometricType() {
		super();
	}

	protected PhotometricType(int code) {
		super(code);
	}
}
