/*
 * Keeps the workbook's shared list of FontInfo2 entries and hands out external font indexes for
 * them, reusing an equal entry when one exists and appending otherwise. Stored positions 0 to 3
 * keep their number as the external index, while later positions are numbered one higher, so the
 * lookup methods never return external index 4. getItemAt turns an external index back into a
 * stored position. reindex walks a cell collection and gives each element's own font an index in
 * the workbook's table.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.system.base.collections.ListUtil;

import java.util.HashMap;

class FilterColumnList extends FaceCollectionBase {

    public void add(FontInfo2 binding) {
        ListUtil.add(this.items, binding);
    }

    public FontInfo2 getItem(int index) {
        return this.items.get(index);
    }

    public void setItem(int index,FontInfo2 binding) {
        this.items.set(index, binding);
    }


    /**
     * External indexes above 4 map to stored position index - 1, so index 7 reads item 6. Negative
     * indexes and ones that map past the last stored item give null.
     */
    FontInfo2 getItemAt(int index) {
        return index < 0 || (index > 4 ? index - 1 : index) >= this.getCount() ? null : this.getItem(index > 4 ? index - 1 : index);
    }

    void addFrom(TableStyleElement element) {
        this.addAndIndex(element.getFont());
    }

    void addAndIndex(FontInfo2 binding) {
        binding.setIndex(this.indexOf(binding, (CacheSlot) null));
    }

    /**
     * Returns the external index of the first stored entry that isSameAs binding, or appends and
     * returns the next free index: with 6 items stored, a new font gets 7. When options is
     * non-null and not from the same source, a copy owned by the target's font owner is stored
     * instead of binding.
     */
    int indexOf(FontInfo2 binding, CacheSlot options) {
        for (int i = 0; i < getCount(); i++)
            if (binding.isSameAs(getItem(i)))
                return i < 4 ? i : i + 1;

        int idx = this.getCount() + 1;
        if (this.getCount() < 4)
            idx = this.getCount();

        if (options != null && !options.isSameSource()) {
            final FontInfo2 ownered = new FontInfo2(options.target.getFontOwner(), null, false);
            ownered.copyFrom(binding, options);
            ownered.setIndex(idx);
            ListUtil.add(this.items, ownered);
        } else {
            ListUtil.add(this.items, binding);
        }
        return idx;
    }

    /**
     * Compares the first four entries with isSameAs and later ones with the looser matches, using
     * context and relations. On a miss binding is appended as is, and unlike indexOf no copy is
     * made and no index is set.
     */
    int indexOfMatch(FontInfo2 binding, BiffVersion context, HashMap relations) {
        int i;
        for (i = 0, i = 0; i < (this.getCount() > 4 ? 4 : this.getCount()); ++i)
            if (binding.isSameAs(this.getItem(i)))
                return i;

        for (i = 4; i < this.getCount(); ++i)
            if (binding.matches(this.getItem(i), context, relations))
                return i + 1;

        i = this.getCount();
        ListUtil.add(this.items, binding);
        return i >= 4 ? ++i : i;
    }

    /**
     * An element whose font equals the table entry at its current fontIndex keeps that index. Any
     * other font of its own is looked up or appended. Elements without a font of their own get
     * value.
     */
    static void reindex(Workbook workbook, CellCollection collection, int value) {
        if (collection == null)
            return;
        collection.prepare();

        for (StyledElement element : (Iterable<StyledElement>) collection) {
            if (element.peekFont() != null) {
                boolean insert = true;
                FontInfo2 font = element.peekFont();
                FontInfo2 existing = workbook.getStyleTable().getItemAt(element.fontIndex);
                if (existing != null) {
                    if (font.isSameAs(existing)) {
                        insert = false;
                        font.setIndex(element.fontIndex);
                    }
                }
                if (insert)
                    workbook.getStyleTable().addAndIndex(font);
            } else {
                element.fontIndex = value;
            }
        }
    }

    /**
     * Exposes items by stored position, not by external index.
     */
    @Override
    public Object get(int i) {
        return getItem(i);
    }
}
