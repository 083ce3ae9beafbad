/*
 * Holds an ordered list of content items tied to a CSS value, together with the item kinds and the
 * item classes. Each Item subclass passes its ItemKind constant into the Item constructor, so
 * getIndex on an item returns its kind number. ItemKind registers its display names with EnumBase
 * in a static block. StringItem derives its text from its source on first request and caches it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public class ItemCollection extends FillBase {
    public static ItemCollection create(CssValue value){
        return new ItemCollection(value);
    }
    private ItemCollection(CssValue value) {
        super(value);
    }

    /**
     * The list is read only through isEmpty, getCount and getItem; this class declares no method
     * that adds to it.
     */
    private final ObjectList<Item> items = new ObjectList<>();

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public int getCount() {
        return items.size();
    }

    public Item getItem(int index) {
        return items.get_Item(index);
    }

    /**
     * These are integer kind constants, and the private constructor blocks instances.
     */
    public static final class ItemKind extends EnumBase {
        private ItemKind() {
        }
        public static final int STRING = 0;
        public static final int COUNTER = 1;
        public static final int CONTENT = 2;
        public static final int CONTENT_BEFORE = 3;
        public static final int CONTENT_AFTER = 4;
        public static final int CONTENT_FIRST_LETTER = 5;

        /**
         * The builder maps each display name to its constant, with Integer as the value type.
         */
        private final static class ItemKindRegistrar extends EnumTypeBuilder {
            ItemKindRegistrar() {
                super(ItemKind.class, Integer.class);
                addConstant("String", ItemKind.STRING);
                addConstant("Counter", ItemKind.COUNTER);
                addConstant("Content", ItemKind.CONTENT);
                addConstant("ContentBefore", ItemKind.CONTENT_BEFORE);
                addConstant("ContentAfter", ItemKind.CONTENT_AFTER);
                addConstant("ContentFirstLetter", ItemKind.CONTENT_FIRST_LETTER);
            }
        }

        static {
            // Registration runs once, when ItemKind is initialised.
            EnumBase.register(new ItemKindRegistrar());
        }
    }

    public static class Item {
        private final CssValue source;
        private final int index;

        /**
         * The first argument is stored as index. The subclasses pass their ItemKind constant here,
         * so a StringItem stores 0 and a ContentAfterItem stores 4.
         */
        Item(int index, CssValue source) {
            this.source = source;
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        CssValue getSource() {
            return source;
        }

        @Override
        public String toString() {
            // This returns the raw source string, whereas StringItem.getText passes that string
            // through trimChars.
            return source.getStringValue();
        }
    }

    public static class StringItem extends Item {
        static StringItem create(CssValue value){
            return new StringItem(value);
        }
        private StringItem(CssValue value) {
            super(ItemKind.STRING, value);
        }

        private String text;

        /**
         * On the first call, the source string is passed to StringHelper.trimChars with the quote
         * characters ' and " and the result is cached. A null result is not cached, so it is
         * recomputed on each call.
         */
        public String getText() {
            String result = text;
            if (result == null) {
                result = StringHelper
                        .trimChars(
                                getSource().getStringValue(),
                                new char[]{'\'', '"'});
                text = result;
            }
            return result;
        }
    }

    /**
     * This kind is CONTENT (2), and the item carries no data beyond its source value; the other
     * item classes below follow the same pattern.
     */
    public static class ContentItem extends Item {
        static ContentItem create(CssValue value){
            return new ContentItem(value);
        }
        private ContentItem(CssValue source) {
            super(ItemKind.CONTENT, source);
        }

    }

    public static class ContentBeforeItem extends Item {

        /**
         * The factory is package-private, so only code in this package creates these items.
         */
        static ContentBeforeItem create(CssValue value){
            return new ContentBeforeItem(value);
        }
        private ContentBeforeItem(CssValue source) {
            super(ItemKind.CONTENT_BEFORE, source);
        }
    }

    public static class ContentAfterItem extends Item {
        static ContentAfterItem create(CssValue value){
            return new ContentAfterItem(value);
        }
        private ContentAfterItem(CssValue source) {
            super(ItemKind.CONTENT_AFTER, source);
        }
    }

    /**
     * This kind is CONTENT_FIRST_LETTER (5).
     */
    public static class FirstLetterItem extends Item {
        static FirstLetterItem create(CssValue value){
            return new FirstLetterItem(value);
        }
        private FirstLetterItem(CssValue source) {
            super(ItemKind.CONTENT_FIRST_LETTER, source);
        }
    }
}
