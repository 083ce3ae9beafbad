/*
 * Holds the integer codes for no compression and lossless compression in a class that cannot be
 * instantiated. It registers metadata pairing each value with a display name in the codec Enum
 * registry when the class is initialised.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.webpenums;

	public final class ImageCompression extends com.belvovio.metadata.internal.shared.imaging.codecs.system.Enum{
        /**
        No compression (nothing done).
        */
		public static final int none = 0;
        /**
        Lossless compression.
        */
		public static final int lossless = 1;
		static { com.belvovio.metadata.internal.shared.imaging.codecs.system.Enum.register (new ImageCompressionInfo()); }
private ImageCompression(){}

    private static final class ImageCompressionInfo extends SimpleEnum{
	    ImageCompressionInfo() {
	        super(ImageCompression.class,  Integer.class);

            addConstant("None", 0);
            addConstant("Lossless", 1);
        }
    }

}
