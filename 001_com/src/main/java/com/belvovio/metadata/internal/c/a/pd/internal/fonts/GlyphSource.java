/*
 * Abstract base for glyph mappings. On top of the GlyphMapping contract it adds usage counting, an
 * optional listener and a small sample of characters, while subclasses supply lookups, metrics and
 * kerning. addUsage marks the source as in use. addChar records characters and reports each newly
 * sampled one to the listener installed through setListener. toCode delegates to toGlyphId, and
 * toString wraps getValue in braces.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fonts;

import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public abstract class GlyphSource implements GlyphMapping {
    public static char replacementChar = '#';
    private long usageCount = 0;
    protected GlyphListener listener;
    private GenericList<Character> sampledChars;

    public abstract String getName();

    public abstract char mapChar(char c);

    protected void addUsage() {
        usageCount++;
    }

    public boolean isInUse() {
        // True once addUsage has been called at least once.
        return usageCount > 0;
    }

    public abstract boolean isDefined(char c);

    public boolean isComposite() {
        // The base answer is false; subclasses may override it.
        return false;
    }

    @Override
    public abstract String getId();

    @Override
    public abstract String getValue();

    @Override
    public abstract GenericList<String> getNames();

    @Override
    public abstract String getLabel();

    @Override
    public abstract GlyphRange getRange();

    @Override
    public int toCode(int gidx) {
        // The argument is passed to toGlyphId unchanged, so both calls agree unless a subclass
        // overrides toCode.
        return toGlyphId(gidx);
    }

    @Override
    public abstract int toGlyphId(int c);

    @Override
    public abstract int toCharCode(int gid);

    @Override
    public abstract int getWidth(int gidx);

    @Override
    public abstract int getAdvance(int gidx);

    @Override
    public abstract int getKerning(int gidx);

    @Override
    public abstract int getBearing(int gidx);

    @Override
    public abstract int getKernPair(int c, int e);

    @Override
    public abstract int[] getCodes();

    @Override
    public abstract boolean isEmpty();

    /**
     * Returns the kerning dictionary
     * whose key is a pair of character codes (CMAP)
     * and the value one of the defined kerning pairs
     *
     * @return Dictionary
     */
    @Override
    public abstract Dictionary2<Integer, Dictionary2<Integer, Integer>> getKerningTable();

    public void setListener(GlyphListener listener) {
        this.listener = listener;
    }

    protected void addChar(char c) {
        // The sample list is created on the first call.
        if (sampledChars == null) sampledChars = new GenericList<Character>();
        // XXX: Do not sampling more than 8 chars
        if (sampledChars.size() < 8 && !sampledChars.containsItem(c)) {
            sampledChars.addItem(c);
            // The listener is optional; when set, it receives this source, the character and
            // getId().
            if (listener != null)
                listener.onCharAdded(this, c, getId());
        }
    }

    @Override
    public String toString() {
        TextBuilder ret = new TextBuilder();
        // For a value of abc the result is {abc}.
        ret.append('{');
        ret.append(getValue());
        ret.append('}');
        return ret.toString();
    }
}
