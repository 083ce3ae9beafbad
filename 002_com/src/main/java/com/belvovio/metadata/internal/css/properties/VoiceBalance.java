/*
 * Defines the inherited voice-balance property (id 274) on CompositeKeywordProperty. Its keyword
 * table holds left, center, right, leftwards and rightwards, and center is the default.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CompositeKeywordProperty;
import com.belvovio.metadata.internal.shaded.document.css.internal.values.CssValue;
import com.belvovio.metadata.internal.shaded.document.css.internal.values.keywords.CssKeywords;

public class VoiceBalance extends CompositeKeywordProperty
{
    /**
     * A shared static table filled once; getKeywords returns it to the superclass.
     */
    private static final KeywordMap<CssValue> voiceBalanceValues;
    
    @Override
    public String getName() {
        return "voice-balance";
    }
    
    @Override
    public int getId() {
        return 274;
    }
    
    @Override
    public boolean isInherited() {
        return true;
    }
    
    @Override
    public CssValue getDefaultValue() {
        // The default is the same constant that the table stores under center.
        return CssKeywords.CENTER;
    }
    
    @Override
    public KeywordMap<CssValue> getKeywords() {
        return VoiceBalance.voiceBalanceValues;
    }
    
    static {
        (voiceBalanceValues = new KeywordMap<CssValue>()).put("left", (CssValue)CssKeywords.LEFT);
        // Five entries in all; the first is put in the same statement that creates the map.
        VoiceBalance.voiceBalanceValues.put("center", (CssValue)CssKeywords.CENTER);
        VoiceBalance.voiceBalanceValues.put("right", (CssValue)CssKeywords.RIGHT);
        VoiceBalance.voiceBalanceValues.put("leftwards", (CssValue)CssKeywords.LEFTWARDS);
        VoiceBalance.voiceBalanceValues.put("rightwards", (CssValue)CssKeywords.RIGHTWARDS);
    }
}
