/*
 * Reads compression tags from a TiffDirectory, with each getter loading one CodeType. One getter
 * returns the directory's LengthValue as it is, one returns a typed option set, and two wrap the
 * loaded value in AlignmentValue or ItemCollection.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayout2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.ResourceAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.TiffDirectory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.AlignmentValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.ItemCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.LengthValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.OptionSet115;

public class CompressionTags extends ResourceAccessor {
    public CompressionTags(TiffDirectory handler) {
        super(handler);
    }

    /**
     * Returns the LengthValue from loadDirectory unwrapped, unlike the other getters in this
     * class.
     */
    public LengthValue getCompressionMethod() {
        return loadDirectory(CodeType.Item29);
    }

    public OptionSet115 getCompressionOptions() {
        return load(CodeType.Item30, OptionSet115.class);
    }

    public AlignmentValue getPredictor() {
        return AlignmentValue.of(load(CodeType.Item31));
    }

    public ItemCollection getCompressionLevel() {
        return ItemCollection.create(load(CodeType.Item28));
    }
}
