/*
 * Describes drop-initial-after-align as a keyword-only property whose static table maps twelve
 * alignment spellings (baseline, use-script, the edge and text-edge pairs, and central, middle,
 * ideographic, alphabetic, hanging and mathematical) to CssKeywords constants. It is not inherited
 * and starts as baseline.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.embedded.markup.core.internal.collections.NameDictionary;
import com.belvovio.metadata.internal.embedded.markup.core.internal.csspropertybase.KeywordProperty;
import com.belvovio.metadata.internal.embedded.markup.core.internal.cssvalues.CssValue;
import com.belvovio.metadata.internal.embedded.markup.core.internal.cssvalues.constants.CssKeywords;

public class DropInitialAfterAlignProperty extends KeywordProperty {
    /**
     * Built once at class initialization and returned by getKeywords to every caller, so all
     * instances see the same entries.
     */
    private final static NameDictionary<CssValue> keywords;

    static {
        keywords = new NameDictionary<>();
        keywords.add("baseline", CssKeywords.BASELINE);
        keywords.add("use-script", CssKeywords.USE_SCRIPT);
        keywords.add("before-edge", CssKeywords.BEFORE_EDGE);
        keywords.add("text-before-edge", CssKeywords.TEXT_BEFORE_EDGE);
        keywords.add("after-edge", CssKeywords.AFTER_EDGE);
        keywords.add("text-after-edge", CssKeywords.TEXT_AFTER_EDGE);
        keywords.add("central", CssKeywords.CENTRAL);
        keywords.add("middle", CssKeywords.MIDDLE);
        keywords.add("ideographic", CssKeywords.IDEOGRAPHIC);
        keywords.add("alphabetic", CssKeywords.ALPHABETIC);
        keywords.add("hanging", CssKeywords.HANGING);
        keywords.add("mathematical", CssKeywords.MATHEMATICAL);
    }

    @Override
    public String getPropertyName() {
        return "drop-initial-after-align";
    }

    @Override
    public int getCode() {
        return 95;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        // baseline is the table's first entry, so the default is also a spelling registered in the
        // table.
        return CssKeywords.BASELINE;
    }

    @Override
    public NameDictionary<CssValue> getKeywords() {
        return keywords;
    }
}
