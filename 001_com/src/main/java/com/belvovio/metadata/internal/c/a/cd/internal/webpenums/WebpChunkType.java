/*
 * Lists the chunk types of a WebP file as 32-bit tag values in a class that cannot be
 * instantiated. On class initialisation it registers metadata that names each value with the codec
 * Enum registry.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.webpenums;

	public final class WebpChunkType extends com.belvovio.metadata.internal.shared.imaging.codecs.system.Enum{
        /**
        Vp8-lossy stream chunk.
        */
		public static final int lossy = 0x56503820;
        /**
        Vp8l-lossless stream chunk.
        */
		public static final int lossless = 0x5650384c;
        /**
        The vp8x chunk.
        */
		public static final int extended = 0x56503858;
        /**
        The animation chunk.
        */
		public static final int anim = 0x414e494d;
        /**
        The ANMF chunk.
        */
		public static final int anmf = 0x414e4d46;
        /**
        Alpha layer chunk.
        */
		public static final int alph = 0x414c5048;
        /**
        Xmp metadata chunk.
        */
		public static final int xmp = 0x584d5020;
        /**
        Exif metadata chunk.
        */
		public static final int exif = 0x45584946;
        /**
        ICC colour profile chunk.
        */
		public static final int iccp = 0x49434350;
		static { com.belvovio.metadata.internal.shared.imaging.codecs.system.Enum.register (new WebpChunkTypeInfo()); }
private WebpChunkType(){}

    /**
     * Registers the same nine values as the constants above, each under a capitalised display
     * name.
     */
    private static final class WebpChunkTypeInfo extends SimpleEnum{
	    WebpChunkTypeInfo() {
	        super(WebpChunkType.class,  Integer.class);

            addConstant("Lossy", 0x56503820);
            addConstant("Lossless", 0x5650384c);
            addConstant("Extended", 0x56503858);
            addConstant("Anim", 0x414e494d);
            addConstant("Anmf", 0x414e4d46);
            addConstant("Alph", 0x414c5048);
            addConstant("Xmp", 0x584d5020);
            addConstant("Exif", 0x45584946);
            addConstant("Iccp", 0x49434350);
        }
    }

}
