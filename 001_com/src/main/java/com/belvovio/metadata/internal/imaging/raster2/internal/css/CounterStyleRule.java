/*
 * Holds the parts of an @counter-style rule (name, type, prefix, suffix, fallback and an ordered
 * list of symbol strings) and serialises them into one line of CSS text. Callers fill it through
 * the setters and by adding to the list returned by getSymbols; toCssText reads that state, and
 * getGlyphs turns the list into quoted tokens. Assigning text back to the rule is rejected.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.css;

import com.belvovio.metadata.internal.imaging.raster2.internal.dom.CounterStyle;
import com.belvovio.metadata.internal.imaging.raster2.internal.dom.RasterImage2;
import com.belvovio.metadata.internal.imaging.raster2.system.collections.Generic.Enumerator;
import com.belvovio.metadata.internal.imaging.raster2.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.imaging.raster2.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.imaging.raster2.internal.text.StringConcat;
import com.belvovio.metadata.internal.c.a.i.internal.mutable.TextBuilder;

public class CounterStyleRule extends AtRule implements CounterStyle {

    private String name;
    private String type;
    private String prefix;
    private String suffix;
    private String fallback;
    /**
     * Final and handed out live by getSymbols, so callers add symbols to this same list and
     * toCssText sees them.
     */
    private final ObjectList<String> symbols;

    public CounterStyleRule(ClipShape clip, RasterImage2 raster) {
        super(clip, raster, (short) 11);

        symbols = new ObjectList<String>();
    }


    @Override
    public String toCssText() {
        TextBuilder result = new TextBuilder();
        // The name is written even when unset; each later part is written only when non-empty,
        // always in the order type, glyphs, prefix, suffix, fallback.
        result.appendFormat("{0} {1} {{", "@counter-style", name);
        if (!StringConcat.isNullOrEmpty(type)) {
            result.appendFormat(" type: {0};", type);
        }

        if (!symbols.isEmpty()) {
            result.appendFormat(" glyphs: {0};", getGlyphs());
        }

        if (!StringConcat.isNullOrEmpty(prefix)) {
            result.appendFormat(" prefix: {0};", prefix);
        }

        if (!StringConcat.isNullOrEmpty(suffix)) {
            result.appendFormat(" suffix: {0};", suffix);
        }

        if (!StringConcat.isNullOrEmpty(fallback)) {
            result.appendFormat(" fallback: {0};", fallback);
        }

        result.appendString("}");
        return result.toString();
    }

    @Override
    public void setCssText(String value) {
        throw new NotSupportedException2();
    }


    public void setName(String value) {
        this.name = value;
    }

    public void setType(String value) {
        this.type = value;
    }

    public void setPrefix(String value) {
        this.prefix = value;
    }

    public void setSuffix(String value) {
        this.suffix = value;
    }

    public void setFallback(String value) {
        this.fallback = value;
    }

    /**
     * Joins the symbols as single-quoted tokens separated by one space: symbols a and b give 'a'
     * 'b'. The first item is written before the loop so that only later items get the separating
     * space.
     */
    public String getGlyphs() {
        // An empty list gives an empty string rather than a pair of quotes.
        if (symbols.isEmpty()) {
            return StringConcat.EMPTY;
        }

        TextBuilder val = new TextBuilder();
        Enumerator names = symbols.getEnumerator();
        if (names.hasNext()) {
            val.appendFormat("'{0}'", names.next());
        }

        while (names.hasNext()) {
            val.appendFormat(" '{0}'", names.next());
        }

        return val.toString();
    }

    public ObjectList<String> getSymbols() {
        return symbols;
    }
}
