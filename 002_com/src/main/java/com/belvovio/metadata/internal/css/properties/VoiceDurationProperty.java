/*
 * Declares the non-inherited voice-duration property on top of CssDurationProperty, adding auto as
 * its only keyword and also as its default value.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssDurationProperty;
import com.belvovio.metadata.internal.core.html.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.core.html.engine.internal.values.CssValues.CssKeywords;

public class VoiceDurationProperty extends CssDurationProperty {
    /**
     * A one-entry map built once at class load and shared by every instance, returned as is by
     * getKeywords.
     */
    private static final KeywordMap<CssValue> voiceDurationValues =
            new KeywordMap<CssValue>();

    static {
        voiceDurationValues.add("auto", CssKeywords.AUTO);
    }
    @Override
    public String getName() {
        return "voice-duration";
    }

    @Override
    public int getId() {
        return 275;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getDefaultValue() {
        return CssKeywords.AUTO;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return voiceDurationValues;
    }
}
