/*
 * Reads color tags from a TiffDirectory through the inherited ResourceAccessor loaders. Three
 * getters return typed option values via load, and two read a float from a directory entry via
 * loadDirectory.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayout2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.ResourceAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.TiffDirectory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ColorMapOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ColorProfileOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ColorSpaceOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

public class ColorTags extends ResourceAccessor {
    public ColorTags(TiffDirectory handler) {
        super(handler);
    }

    public ColorSpaceOptions getColorSpace() {
        return load(CodeType.Item168, ColorSpaceOptions.class);
    }

    public ColorMapOptions getColorMap() {
        return load(CodeType.Item171, ColorMapOptions.class);
    }

    public ColorProfileOptions getColorProfile() {
        return load(CodeType.Item172, ColorProfileOptions.class);
    }

    /**
     * Reads the same kind of float value as getGamma, but from CodeType.Item169, and then converts
     * it to an int with ValueConverter.floatToInt.
     */
    public int getColorDepth() {
        return ValueConverter.floatToInt(loadDirectory(CodeType.Item169).getValue());
    }

    public float getGamma() {
        return loadDirectory(CodeType.Item170).getValue();
    }
}
