package com.belvovio.metadata.internal.imaging.raster2.cad.internal.records;

import com.belvovio.metadata.internal.cad.dxf.objects.AbstractDbObject;
import com.belvovio.metadata.internal.imaging.raster2.cad.internal.tags.DoubleTag;
import com.belvovio.metadata.internal.imaging.raster2.cad.internal.tags.Int16Tag;
import com.belvovio.metadata.internal.imaging.raster2.cad.internal.tags.StringTag;
import com.belvovio.metadata.internal.imaging.raster2.cad.internal.tags.TagFactory;
import com.belvovio.metadata.internal.imaging.raster2.cad.internal.text.StringConcat;

/**
 * Text style table record. All tags come from the factory with this record under the
 * AcDbTextStyleTableRecord marker.
 */
public class TextStyleRecord extends AbstractDbObject {
    // <summary>
    //     Initializes a new instance of the <see cref="TextStyleRecord" /> class.
    // </summary>
    public TextStyleRecord() {
        // The name tag is a field initializer, so it is created before every tag below, ahead of
        // code 70.
        final String tagClassName = "AcDbTextStyleTableRecord";

        this.flags = (Int16Tag) TagFactory.create(70, this, tagClassName);
        this.textHeight = (DoubleTag) TagFactory.create(40, this, tagClassName);
        this.widthFactor = (DoubleTag) TagFactory.create(41, this, tagClassName);
        this.rotationAngle = (DoubleTag) TagFactory.create(50, this, tagClassName);
        this.generationFlags = (Int16Tag) TagFactory.create(71, this, tagClassName);
        this.obliqueAngle = (DoubleTag) TagFactory.create(42, this, tagClassName);
        this.fontFileName = (StringTag) TagFactory.create(3, this, tagClassName);
        this.bigFontName = (StringTag) TagFactory.create(4, this, tagClassName);
    }

    private StringTag bigFontName;

    /**
     * Returns the tag itself; the big font name is read or changed through it.
     */
    public final StringTag getBigFontName() {
        return this.bigFontName;
    }

    // <summary>
    //     code 40
    //     Fixed text height; 0 if not fixed
    // </summary>
    private final DoubleTag textHeight;

    /**
     * 0 means the height is not fixed. A value such as 2.5 forces that height for text using this
     * style.
     */
    public final double getTextHeight() {
        return this.textHeight.getValue();
    }

    // <summary>
    //     code 42
    //     Oblique angle, in degrees. 0 = vertical
    // </summary>
    private final DoubleTag obliqueAngle;

    public final double getObliqueAngle() {
        return this.obliqueAngle.getValue();
    }

    // <summary>
    //     code 50
    //     Text rotation angle, in degrees. 0 = horizontal (for vertical text)
    // </summary>
    private final DoubleTag rotationAngle;

    public final double getRotationAngle() {
        return this.rotationAngle.getValue();
    }

    // <summary>
    //     code 3
    //     Primary font file name
    // </summary>
    private final StringTag fontFileName;

    public final String getFontFileName() {
        return this.fontFileName.getValue();
    }

    public final void setFontFileName(String value) {
        this.fontFileName.setValue(value);
    }

    // <summary>
    //     code 70
    //     Bit Flag (standard flags)
    //     1 = If vertical text style
    // </summary>
    private final Int16Tag flags;

    public final short getFlags() {
        return this.flags.getValue();
    }

    // <summary>
    //     code 2
    //     Name of the entry
    // </summary>
    private final StringTag styleName = (StringTag) TagFactory.create(2, this, "AcDbTextStyleTableRecord");

    public final String getStyleName() {
        // Never returns the unset value: an entry with no name yields the empty string.
        return this.styleName.hasValue() ? this.styleName.getValue() : StringConcat.EMPTY;
    }

    public final void setStyleName(String value) {
        this.styleName.setValue(value);
    }

    // <summary>
    //     code 71
    //     Text generation flags (bit-coded)
    //     2 = If text is backward
    //     4 = If text is upside down
    // </summary>
    private final Int16Tag generationFlags;

    /**
     * Bits combine. For example, 6 means backward (2) and upside down (4).
     */
    public final short getGenerationFlags() {
        return this.generationFlags.getValue();
    }

    // <summary>
    //     code 41
    //     Width factor
    // </summary>
    private final DoubleTag widthFactor;

    public final double getWidthFactor() {
        return this.widthFactor.getValue();
    }

    /**
     * 1.0 is normal width; 0.8 narrows glyphs to 80 percent.
     */
    public final void setWidthFactor(double value) {
        this.widthFactor.setValue(value);
    }
}
