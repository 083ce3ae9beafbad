/*
 * Reads resolution tags from a TiffDirectory. Two getters each load a ResolutionOptions value, and
 * the unit getter wraps a loaded value with StopListFill.create.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayout2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.ResourceAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.TiffDirectory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.StopListFill;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ResolutionOptions;

public class ResolutionTags extends ResourceAccessor {
    public ResolutionTags(TiffDirectory handler) {
        super(handler);
    }

    public ResolutionOptions getXResolution() {
        return load(CodeType.Item196, ResolutionOptions.class);
    }

    public ResolutionOptions getYResolution() {
        return load(CodeType.Item197, ResolutionOptions.class);
    }

    /**
     * Wraps the loaded value in a StopListFill rather than returning a typed option.
     */
    public StopListFill getResolutionUnit() {
        return StopListFill.create(load(CodeType.Item197));
    }
}
