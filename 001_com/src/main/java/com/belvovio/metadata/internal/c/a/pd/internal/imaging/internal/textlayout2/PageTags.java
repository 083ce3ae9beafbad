/*
 * Reads page tags from a TiffDirectory. Width and height go through LengthValue.parse on the
 * loaded value, and three option tags load as OptionSet107, OptionSet108 and OptionSet109. Layout
 * and photometric values are wrapped in KeywordOrText and BorderClip, and the scale is read as a
 * float from a directory entry.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayout2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.ResourceAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.TiffDirectory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.BorderClip;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.KeywordOrText;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.LengthValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.OptionSet107;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.OptionSet108;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.OptionSet109;

public class PageTags extends ResourceAccessor {
    public PageTags(TiffDirectory handler) {
        super(handler);
    }

    public KeywordOrText getLayout() {
        return KeywordOrText.of(load(CodeType.Item12));
    }

    /**
     * Parses the loaded value with LengthValue.parse, whereas getScale takes a LengthValue
     * directly from loadDirectory and reads its float.
     */
    public LengthValue getWidthTag() {
        return LengthValue.parse(load(CodeType.Item9));
    }

    public LengthValue getHeightTag() {
        return LengthValue.parse(load(CodeType.Item7));
    }

    public OptionSet107 getCompressionTag() {
        return load(CodeType.Item8, OptionSet107.class);
    }

    public BorderClip getPhotometricTag() {
        return BorderClip.create(load(CodeType.Item14));
    }

    public OptionSet108 getSampleFormatTag() {
        return load(CodeType.Item10, OptionSet108.class);
    }

    public OptionSet109 getBitsPerSampleTag() {
        return load(CodeType.Item13, OptionSet109.class);
    }

    /**
     * Returns the float from getValue without conversion, unlike ColorTags.getColorDepth, which
     * converts its value to an int.
     */
    public float getScale() {
        return loadDirectory(CodeType.Item11).getValue();
    }
}
