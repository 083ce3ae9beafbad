/*
 * Names image file formats as long constants, each a distinct power of two except Undefined, which
 * is zero. The static block registers every name with its value in EnumBase under the Long type,
 * so the EnumBase runtime can map between names and values. The class is used only for its
 * constants.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.EnumMarker;

@EnumMarker
public final class ImageFileFormat extends com.belvovio.metadata.internal.c.a.pd.internal.runtime.EnumBase {
    /** Не определен формат файла **/
    public static final long Undefined = 0;
    /** Собственный формат для расширений **/
    public static final long Custom = 1;
    /** Bitmap **/
    public static final long Bmp = 2;
    /** Gif **/
    public static final long Gif = 4;
    /** Jpeg **/
    public static final long Jpeg = 8;
    /** Png **/
    public static final long Png = 16;
    /** Tiff **/
    public static final long Tiff = 32;
    /** Формат Photoshop **/
    public static final long Psd = 64;
    /** Формат Dxf **/
    public static final long Dxf = 128;
    /** Формат Dwg **/
    public static final long Dwg = 256;
    static {
        // The anonymous ConstantInfo subclass adds the constants in its instance initializer, so
        // all ten entries are in place before register receives it. A new constant must be added
        // here as well as declared above.
        com.belvovio.metadata.internal.c.a.pd.internal.runtime.EnumBase.register(new com.belvovio.metadata.internal.c.a.pd.internal.runtime.EnumBase.ConstantInfo(ImageFileFormat.class, Long.class) {
            {
                addConstant("Undefined", Undefined);
                addConstant("Custom", Custom);
                addConstant("Bmp", Bmp);
                addConstant("Gif", Gif);
                addConstant("Jpeg", Jpeg);
                addConstant("Png", Png);
                addConstant("Tiff", Tiff);
                addConstant("Psd", Psd);
                addConstant("Dxf", Dxf);
                addConstant("Dwg", Dwg);
            }});

    }

    /**
     * The private constructor means nothing outside this class can create an ImageFileFormat.
     */
    private ImageFileFormat() {

    }
}
