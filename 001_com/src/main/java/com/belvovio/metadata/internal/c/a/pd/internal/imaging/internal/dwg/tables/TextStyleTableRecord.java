/*
 * Holds one text style table record. Every value lives in a parameter object that ParameterFactory
 * builds in a field initializer, each with this record as owner and the text style marker string.
 * Accessors read and write through those objects; the name has a guarded getter, and the big font
 * parameter is exposed as an object rather than as a value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.tables;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.CadTableRecord;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.StringHelper;

public class TextStyleTableRecord extends CadTableRecord {

    /**
     * Field initializers run in declaration order before any constructor body, so the parameters
     * are created with name first and bigFontName last.
     */
    private final StringParameter name = (StringParameter) ParameterFactory.createParameter(2, this, "AcDbTextStyleTableRecord");

    /**
     * Returns the empty string until the name parameter reports itself cached; only then is its
     * stored value read.
     */
    public final String getName() {
        if (name.isCached()) {
            return name.getValue();
        }

        return StringHelper.empty;
    }

    public final void setName(String value) {
        name.setValue(value);
    }

    /**
     * Unlike getName, this getter and the others below return getValue directly, with no cached
     * check.
     */
    private final ShortParameter flags = (ShortParameter) ParameterFactory.createParameter(70, this, "AcDbTextStyleTableRecord");
    public final short getFlags() {
        return flags.getValue();
    }
    public final void setFlags(short value) {
        flags.setValue(value);
    }

    private final DoubleParameter textHeight = (DoubleParameter) ParameterFactory.createParameter(40, this, "AcDbTextStyleTableRecord");
    public final double getTextHeight() {
        return textHeight.getValue();
    }
    public final void setTextHeight(double value) {
        textHeight.setValue(value);
    }

    private final DoubleParameter widthFactor = (DoubleParameter) ParameterFactory.createParameter(41, this, "AcDbTextStyleTableRecord");
    public final double getWidthFactor() {
        return widthFactor.getValue();
    }
    public final void setWidthFactor(double value) {
        widthFactor.setValue(value);
    }

    private final DoubleParameter obliqueAngle = (DoubleParameter) ParameterFactory.createParameter(50, this, "AcDbTextStyleTableRecord");
    public final double getObliqueAngle() {
        return obliqueAngle.getValue();
    }
    public final void setObliqueAngle(double value) {
        obliqueAngle.setValue(value);
    }

    private final ShortParameter generationFlags = (ShortParameter) ParameterFactory.createParameter(71, this, "AcDbTextStyleTableRecord");
    public final short getGenerationFlags() {
        return generationFlags.getValue();
    }
    public final void setGenerationFlags(short value) {
        generationFlags.setValue(value);
    }

    private final DoubleParameter lastHeight = (DoubleParameter) ParameterFactory.createParameter(42, this, "AcDbTextStyleTableRecord");
    public final double getLastHeight() {
        return lastHeight.getValue();
    }
    public final void setLastHeight(double value) {
        lastHeight.setValue(value);
    }

    private final StringParameter fontFileName = (StringParameter) ParameterFactory.createParameter(3, this, "AcDbTextStyleTableRecord");
    public final String getFontFileName() {
        return fontFileName.getValue();
    }
    public final void setFontFileName(String value) {
        fontFileName.setValue(value);
    }

    /**
     * This field is not final. The setter replaces the whole parameter object rather than its
     * value, and the getter hands out the object itself, so callers read the font name through it.
     */
    private StringParameter bigFontName = (StringParameter) ParameterFactory.createParameter(4, this, "AcDbTextStyleTableRecord");
    public final StringParameter getBigFontName() {
        return bigFontName;
    }
    public final void setBigFontName(StringParameter value) {
        bigFontName = value;
    }
}
