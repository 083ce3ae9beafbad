/*
 * Holds an ordered list of text fragments addressed by 1-based positions, with get and removeAt
 * subtracting one before reaching the underlying GenericList. get reports the first part's font
 * and position to a per-collection FragmentTracker. Iteration goes through FragmentIterator, which
 * reports each fragment's first-part font and position to FragmentGuard and asks the guard before
 * each later step whether to continue. getItems returns the live list field itself.
 */
package com.belvovio.metadata.internal.pdf;

import com.belvovio.metadata.internal.vendor.core.pdf.internal.tracking.FragmentGuard;
import com.belvovio.metadata.internal.vendor.core.pdf.internal.tracking.FragmentTracker;
import com.belvovio.metadata.internal.pdf.signature.DictionaryHelper;
import com.belvovio.metadata.internal.vendor.core.pdf.internal.conversion.CastHelper;
import com.belvovio.metadata.internal.vendor.core.pdf.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.vendor.core.pdf.internal.ms.System.ArgumentOutOfRangeException;

import java.util.Iterator;
import java.util.ListIterator;

public final class FragmentCollection implements Iterable<TextFragment> {

    public int size() {
        return itemsField.size();
    }

    private GenericList<TextFragment> itemsField;
    private Object lock;
    private FragmentTracker tracker;

    FragmentCollection() {
        this.itemsField = new GenericList<TextFragment>();
        this.lock = new Object();
        this.tracker = new FragmentTracker();
    }

    public void add(TextFragment fragment) {
        itemsField.addItem(fragment);
    }

    final void addAll(FragmentCollection textFragmentCollection) {
        // The for-each loop uses this collection's FragmentIterator, so the guard checks apply and
        // may end the copy before the source's last fragment.
        for (TextFragment textFragment : textFragmentCollection) {
            this.itemsField.add(textFragment);
        }
    }

    // index is 1-based
    void removeAt(int index) {
        // Example: removeAt(1) removes the fragment in zero-based slot 0.
        itemsField.removeAt(index - 1);
    }

    @Override
    public Iterator<TextFragment> iterator() {
        return new FragmentIterator(this.itemsField);
    }

    private static class FragmentIterator implements Iterator {
        private ListIterator<TextFragment> listIterator;
        /**
         * Created once when the class loads and shared by every iterator, so all guard calls from
         * any collection pass the same key.
         */
        private static long key = DictionaryHelper.generateKey();


        public FragmentIterator(GenericList<TextFragment> items) {
            if (listIterator == null) {
                listIterator = items.listIterator();
            }
        }

        @Override
        public boolean hasNext() {

            // after the first fragment the guard may end the iteration early
            if ((this.listIterator.nextIndex() > 0)
                    && FragmentGuard.isStopped(
                    this.current.getParts().size() > 0 ? this.current.getParts().getPart(1).getFont() : null,
                    this.listIterator.nextIndex() + 1, key))
                return false;

            return this.listIterator.hasNext();
        }

        /**
         * Set by nextFragment; hasNext reads it only once nextIndex is above 0, which means next
         * has already run.
         */
        TextFragment current;

        public TextFragment nextFragment() {

            current = CastHelper.castAs(this.listIterator.next(), TextFragment.class);
            // After the advance, nextIndex equals the 1-based position of the fragment just
            // returned, so the first fragment is traced with 1. hasNext later passes nextIndex +
            // 1, the position of the fragment that would come next.
            FragmentGuard.trace(
                    this.current.getParts().size() > 0 ? this.current.getParts().getPart(1).getFont() : null,
                    this.listIterator.nextIndex(), key);
            return current;
        }

        @Override
        public void remove() {
            listIterator.remove();
        }

        @Override
        public Object next() {

            return nextFragment();
        }
    }

    final GenericList<TextFragment> getItems() {
        return this.itemsField;
    }

    public TextFragment get(int index)
    {
        // Accepts 1..size; with three fragments, get(3) reads list slot 2, while get(0) or get(4)
        // throws.
        if ((index > 0) && (index <= this.itemsField.size())) {
            final TextFragment textFragment = this.itemsField.get_Item(index - 1);
            // Tracking happens only when the fragment has parts and its first part (index 1) has a
            // font; the fragment is returned either way.
            if ((textFragment.getParts().size() > 0) && (textFragment.getParts().getPart(1).getFont() != null))
                tracker.track(textFragment.getParts().getPart(1).getFont(), index);
            return textFragment;
        }
        throw new ArgumentOutOfRangeException("Invalid index: index should be in the range [1..n] where n equals to the text fragments count.");
    }



}
