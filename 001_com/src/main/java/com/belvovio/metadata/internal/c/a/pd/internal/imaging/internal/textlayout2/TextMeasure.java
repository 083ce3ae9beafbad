/*
 * Gives typed readings from a TiffDirectory. Each reading is keyed by a CodeType and fetched
 * through the inherited ResourceAccessor loaders.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayout2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.ResourceAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.TiffDirectory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.LengthValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.FillStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImageOrientation;

public class TextMeasure extends ResourceAccessor {
    public TextMeasure(TiffDirectory ifd) {
        super(ifd);
    }

    /**
     * loadDirectory returns the entry as a LengthValue, which is why width and height below unwrap
     * it with getValue.
     */
    public LengthValue getBaseline() {
        return loadDirectory(CodeType.Baseline);
    }

    /**
     * load takes the expected class and returns the entry as that type.
     */
    public ImageOrientation getSpacing() {
        return load(CodeType.Spacing, ImageOrientation.class);
    }

    public float getWidth() {
        return loadDirectory(CodeType.Width).getValue();
    }

    public float getHeight() {
        return loadDirectory(CodeType.Height).getValue();
    }

    public FillStyle getOffset() {
        return load(CodeType.Offset, FillStyle.class);
    }
}
