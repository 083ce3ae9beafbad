/*
 * Holds the parts of a counter-style at-rule (name, system, prefix, suffix, fallback and a glyph
 * list) and writes them out as one line of CSS. Callers fill the parts through the setters and
 * through the glyph list itself. toCssText writes only the parts that are set, and it uses
 * getGlyphsText to format the glyphs.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CounterStyleBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.ParentRule;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.generic.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.generic.ResettableIterator;

public class CounterStyleRule extends CssRule implements CounterStyleBase {
    private String name;
    private String system;
    private String prefix;
    private String suffix;
    private String fallback;
    private final ObjectList<String> glyphs = new ObjectList<String>();

    public CounterStyleRule(StyleSheet owner, ParentRule parent) {
        // Rule kind 11 is passed to the base rule; the string fields start null and the glyph list
        // starts empty.
        super(owner, parent, (short)11);
    }

    @Override
    public String toCssText() {
        final TextBuilder sb = new TextBuilder();
        sb.appendFormat("{0} {1} {{", new Object[]{"@counter-style", this.name});
        if (!StringHelper.isNullOrEmpty(this.system)) {
            sb.appendFormat(" type: {0};", new Object[]{this.system});
        }

        if (!this.glyphs.isEmpty()) {
            sb.appendFormat(" glyphs: {0};", new Object[]{this.getGlyphsText()});
        }

        if (!StringHelper.isNullOrEmpty(this.prefix)) {
            sb.appendFormat(" prefix: {0};", new Object[]{this.prefix});
        }

        if (!StringHelper.isNullOrEmpty(this.suffix)) {
            sb.appendFormat(" suffix: {0};", new Object[]{this.suffix});
        }

        if (!StringHelper.isNullOrEmpty(this.fallback)) {
            sb.appendFormat(" fallback: {0};", new Object[]{this.fallback});
        }

        sb.append("}");
        return sb.toString();
    }

    @Override
    public void setText(String value) {
        throw new NotImplementedException();
    }

    @Override
    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }

    @Override
    public String getSystem() {
        return this.system;
    }

    public void setSystem(String value) {
        this.system = value;
    }

    @Override
    public String getPrefix() {
        return this.prefix;
    }

    public void setPrefix(String value) {
        this.prefix = value;
    }

    @Override
    public String getSuffix() {
        return this.suffix;
    }

    public void setSuffix(String value) {
        this.suffix = value;
    }

    @Override
    public String getFallback() {
        return this.fallback;
    }

    public void setFallback(String value) {
        this.fallback = value;
    }

    /**
     * Each glyph is wrapped in single quotes, and glyphs are separated by one space, so "a" and
     * "b" give "'a' 'b'". The first glyph is written before the loop so the text has no leading
     * space. An empty list gives an empty string.
     */
    @Override
    public String getGlyphsText() {
        if (this.glyphs.isEmpty()) {
            return StringHelper.empty;
        }

        final TextBuilder sb = new TextBuilder();
        ResettableIterator<String> iterator = this.glyphs.iterator();
        if (iterator.hasNext()) {
            sb.appendFormat("\'{0}\'", new Object[]{iterator.next()});
        }

        while (iterator.hasNext()) {
            sb.appendFormat(" \'{0}\'", new Object[]{iterator.next()});
        }

        return sb.toString();
    }

    /**
     * Returns the list this rule holds, so glyphs added to it show up in later getGlyphsText and
     * toCssText calls.
     */
    public ObjectList<String> getGlyphList() {
        return this.glyphs;
    }
}
