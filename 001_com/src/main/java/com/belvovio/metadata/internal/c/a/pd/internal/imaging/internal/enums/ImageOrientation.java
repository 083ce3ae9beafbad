/*
 * Holds four shared instances made from codes 0 to 3. The static block registers the class only
 * after they are all assigned.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class ImageOrientation extends EnumBase<ImageOrientation> {
	public static final int Code0 = 0;
	public static final ImageOrientation Entry0 = new ImageOrientation(Code0);
	public static final int Code1 = 1;
	public static final ImageOrientation Entry1 = new ImageOrientation(Code1);
	public static final int Code2 = 2;
	public static final ImageOrientation Entry2 = new ImageOrientation(Code2);
	public static final int Code3 = 3;
	public static final ImageOrientation Entry3 = new ImageOrientation(Code3);

	static {
		register(ImageOrientation.class);
	}

	/**
	 * Protected in a final class, so only this package can reach either constructor.
	 */
	protected ImageOrientation() {
		super();
	}

	protected ImageOrientation(int code) {
		super(code);
	}
}
