/*
 * Keeps the CT command text as given and echoes it back: parse stores the whole string including
 * the tag, write draws nothing, and toString returns the stored text plus a semicolon, or CT; when
 * the stored text is null or empty.
 */
package com.belvovio.metadata.internal.attributes.internal.fields;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.external.graphics.plot.internal.base.AbstractAttribute;
import com.belvovio.metadata.internal.external.graphics.plot.internal.rendering.RenderContext;

public class ClipTextCommand extends AbstractAttribute {
    public static final String TAG = "CT";

    @Override
    public String getTag() {
        return TAG;
    }

    private String text;

    @Override
    public int parse(String tagText) {
        text = tagText;
        return 0;
    }

    @Override
    public void write(RenderContext rc) {
    }

    @Override
    public String toString() {
        return StringHelper.format("{0};", new Object[]{!StringHelper.isNullOrEmpty(text) ? text : TAG});
    }
}
