package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;

/**
 * Reader for list-style-type; maps keywords to values and defaults to disc.
 */
public class ListStyleTypeProperty extends NamedTypeReader {
    private static final KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

    static {
        keywords.put("disc", CssValues.Colors.disc);
        keywords.put("circle", CssValues.Colors.circle);
        keywords.put("square", CssValues.Colors.square);
        keywords.put("decimal", CssValues.Colors.decimal);
        keywords.put("decimal-leading-zero", CssValues.Colors.decimalLeadingZero);
        keywords.put("lower-roman", CssValues.Colors.lowerRoman);
        keywords.put("upper-roman", CssValues.Colors.upperRoman);
        keywords.put("lower-greek", CssValues.Colors.lowerGreek);
        keywords.put("lower-latin", CssValues.Colors.lowerLatin);
        keywords.put("upper-latin", CssValues.Colors.upperLatin);
        keywords.put("armenian", CssValues.Colors.armenian);
        keywords.put("georgian", CssValues.Colors.georgian);
        keywords.put("lower-alpha", CssValues.Colors.lowerAlpha);
        keywords.put("upper-alpha", CssValues.Colors.upperAlpha);
        keywords.put("none", CssValues.Colors.none);
    }

    @Override
    public String getTypeName() {
        return "list-style-type";
    }

    @Override
    public KeywordMap<CssValue> getLookupTable() {
        return keywords;
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType getValueKind() {
        return CodeType.ListStyleType;
    }

    @Override
    public boolean isArrayType() {
        return true;
    }

    @Override
    public CssValue getDefaultValue() {
        return CssValues.Colors.disc;
    }
}
