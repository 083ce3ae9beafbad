/*
 * Holds the glyphs for one piece of text during shaping. The constructor maps each character
 * through the font's character map into a GlyphEntry, paired with that character's index from the
 * input, and init reverses the list when the run is reversed. getStartIndex, isInRange and advance
 * let callers walk the entries in the run's direction without checking isReversed themselves.
 */
package com.belvovio.metadata.internal.c.a.s.internal.truetype;

import com.belvovio.metadata.internal.vendor.shared.runtime.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.vendor.shared.runtime.internal.interop.Operators;
import com.belvovio.metadata.internal.vendor.shared.runtime.internal.text.TextBuilder;
import com.belvovio.metadata.internal.vendor.shared.runtime.ms.System.Disposable;

import java.util.Iterator;

public class GlyphRun {
    private final String text;
    private final GenericList<GlyphEntry> entries = new GenericList<>();
    private TtfFont layout;
    private boolean pending;
    private int currentIndex;
    private int offset;
    private final boolean reversed;
    private boolean finished;
    private GlyphRunGroup parentRun;

    public GlyphRun(ShapingInput input, TtfFont aTtfFont, boolean reversed) {
        this.text = input.getText();
        this.reversed = reversed;
        int i = 0;
        while (i < input.getText().length()) {
            // The input's char index list is read at the same position as each character, so it
            // needs at least as many items as the text has characters. Its items are cast to Long.
            this.entries.addItem(new GlyphEntry(aTtfFont.getCharacterMap().mapCharacter(input.getText().charAt(i)), ((Long) input.getCharIndices().get_Item(i)).longValue()));
            i++;
        }
        init(aTtfFont);
    }

    private void init(TtfFont aTtfFont) {
        this.layout = aTtfFont;
        this.finished = false;
        setPending(false);
        setCurrentIndex(0);
        setOffset(0);
        if (isReversed()) {
            this.entries.reverse();
        }
    }

    public final GenericList<GlyphEntry> getEntries() {
        return this.entries;
    }

    public final GlyphEntry getEntry(int i) {
        return this.entries.get_Item(i);
    }

    public final int getEntryCount() {
        return this.entries.size();
    }

    public final boolean isPending() {
        return this.pending;
    }

    public final void setPending(boolean pending) {
        this.pending = pending;
    }

    public final int getCurrentIndex() {
        return this.currentIndex;
    }

    public final void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public final int getOffset() {
        return this.offset;
    }

    public final void setOffset(int offset) {
        this.offset = offset;
    }

    public final TtfFont getLayout() {
        return this.layout;
    }

    public final GlyphRunGroup getParentRun() {
        return this.parentRun;
    }

    public final void setParentRun(GlyphRunGroup parentRun) {
        this.parentRun = parentRun;
    }

    /**
     * index is a one-element array used as an in-out counter.
     */
    public final void advance(int[] index) {
        if (isReversed()) {
            index[0] = index[0] - 1;
            return;
        }
        index[0] = index[0] + 1;
    }

    /**
     * init has already reversed the list, so a reversed walk from here visits the entries in text
     * order. With three entries it starts at 2, moves through 1 and 0, and isInRange fails at -1.
     * A reversed run checks only the lower bound, and a forward run checks only the upper bound.
     */
    public final int getStartIndex() {
        return isReversed() ? getEntryCount() - 1 : 0;
    }

    public final boolean isInRange(int i) {
        return isReversed() ? i >= 0 : i < getEntryCount();
    }

    public final boolean isReversed() {
        return this.reversed;
    }

    @Override
    public String toString() {
        TextBuilder builder = new TextBuilder();
        Iterator it = this.entries.getIterator();
        try {
            while (it.hasNext()) {
                builder.appendValue(((GlyphEntry) it.next()).getGlyphIndex()).append(" ");
            }
        } finally {
            if (Operators.isInstance(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        return builder.toString();
    }
}
