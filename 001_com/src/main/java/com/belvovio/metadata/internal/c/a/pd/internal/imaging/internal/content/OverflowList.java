package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssTypedValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

/**
 * [ (ellipsis | clip? string?)+ ]+
 * Collection of {@link OverflowItem} items.
 */
public class OverflowList extends Descriptor {
    private final ElementList<OverflowItem> items = new ObjectList<OverflowItem>();

    /**
     * Initializes a new instance of the {@link OverflowList} class.
     *
     * @param source Source {@link CssValue}.
     */
    private OverflowList(CssValue source) {
        super(source);
        // zero or more strings
        Iterator iterator = ValueConverter.tryCast(source, CssValueList.class).iterator();
        try {
            while (iterator.hasNext()) {
                // Every entry must be a CssTypedValue, or the cast throws ClassCastException.
                CssTypedValue value = (CssTypedValue) iterator.next();
                OverflowItem item = new OverflowItem();
                // Clip and ellipsis are never set here, so toString for these items always quotes
                // the text.
                item.setText(value.getStringValue());
                items.addItem(item);
            }
        } finally {
            // Disposal sits in finally so the iterator is released even if a cast throws.
            if (ValueConverter.isEnumeratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Parses the specified source.
     *
     * @param source Source {@link CssValue}.
     * @return Instance of {@link OverflowList}.
     */
    public static OverflowList create(CssValue source) {
        return new OverflowList(source);
    }

    /**
     * Gets the number of items
     *
     * @return A number.
     */
    public int size() {
        return items.size();
    }

    /**
     * Gets an item at the specified index.
     *
     * @param index The index.
     * @return Instance of {@link OverflowItem}.
     */
    public OverflowItem get(int index) {
        // The index must be in the range from zero to size() minus one.
        return items.get_Item(index);
    }

    /**
     * text-overflow: clip | ellipsis | [ length | percentage ]+ string?
     * 'text-overflow' single class
     */
    public static class OverflowItem {
        private boolean clip;

        /**
         * Gets a value indicating whether this instance has clip flag set.
         * Clipped text.
         *
         * @return <c>true</c> if this instance is clip; otherwise, <c>false</c>.
         */
        public boolean isClip() {
            return clip;
        }

        void setClip(boolean value) {
            clip = value;
        }

        private boolean ellipsis;

        /**
         * Gets a value indicating whether this instance has ellipsis flag set.
         *
         * @return <c>true</c> if this ellipsis; otherwise, <c>false</c>.
         */
        public boolean isEllipsis() {
            return ellipsis;
        }

        void setEllipsis(boolean value) {
            ellipsis = value;
        }

        private String text;

        /**
         * Gets the string used for overflow marker.
         *
         * @return Overflow marker string.
         */
        public String getText() {
            return text;
        }

        void setText(String value) {
            text = value;
        }

        /**
         * Returns a {@link String} that represents the name of the item.
         *
         * @return Item name
         */
        @Override
        public String toString() {
            TextBuilder item = new TextBuilder();
            // Ellipsis takes priority over clip, and the text is used only when neither flag is
            // set.
            if (ellipsis) {
                item.append("ellipsis");
            } else if (clip) {
                item.append("clip");
            } else {
                // Text is wrapped in single quotes, for example "..." gives '...'; a null text is
                // formatted by appendFormat.
                item.appendFormat("'{0}'", new Object[]{text});
            }
            return item.toString();
        }
    }
}
