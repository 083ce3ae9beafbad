package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssTypedValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

/**
 * 'quotes' property descriptor class.
 */
public class QuoteList extends Descriptor {
    private final ObjectList<QuoteItem> items;
    private String text;

    /**
     * Initializes a new instance of the {@link QuoteList} class.
     *
     * @param source Source {@link CssValue}.
     */
    private QuoteList(CssValue source) {
        super(source);
        this.items = new ObjectList<QuoteItem>();
        CssValueList val = ValueConverter.tryCast(source, CssValueList.class);
        Iterator i = val.iterator();
        try {
            while (i.hasNext()) {
                CssTypedValue data = (CssTypedValue) i.next();
                // only unit types 21 and 22 are collected
                switch (data.getUnitType()) {
                    case 21:
                    case 22:
                        QuoteItem item = QuoteItem.create();
                        // The string goes into close only; open and opened keep their defaults.
                        item.setClose(data.getStringValue());
                        this.items.addItem(item);
                        break;
                }
            }
        } finally {
            if (ValueConverter.isEnumeratorOf(i, Disposable.class)) {
                ((Disposable) i).dispose();
            }
        }
    }

    /**
     * Parses the specified source.
     *
     * @param source Source {@link CssValue}.
     * @return Instance of {@link QuoteList}.
     */
    static QuoteList create(CssValue source) {
        return new QuoteList(source);
    }

    /**
     * Gets the items.
     *
     * @return The items.
     */
    ObjectList<QuoteItem> getItems() {
        return items;
    }

    /**
     * Gets the text.
     *
     * @return The text.
     */
    public String getText() {
        // text is never assigned here, so this always returns null.
        return text;
    }

    /**
     * Quote item
     */
    static class QuoteItem {
        private boolean opened;

        /**
         * Gets a value indicating whether this instance is opened.
         *
         * @return <c>true</c> if this instance is opened; otherwise, <c>false</c>.
         */
        public boolean isOpened() {
            return opened;
        }

        void setOpened(boolean value) {
            opened = value;
        }

        private String close;

        /**
         * Gets the close.
         *
         * @return The close.
         */
        public String getClose() {
            return close;
        }

        void setClose(String value) {
            close = value;
        }

        private String open;

        /**
         * Gets the open.
         *
         * @return The open.
         */
        public String getOpen() {
            return open;
        }

        void setOpen(String value) {
            open = value;
        }


        /**
         * Instantiates an instance of {@link QuoteItem}.
         *
         * @return Instance of {@link QuoteItem}.
         */
        static QuoteItem create() {
            return new QuoteItem();
        }

        private QuoteItem() {
        }
    }
}
