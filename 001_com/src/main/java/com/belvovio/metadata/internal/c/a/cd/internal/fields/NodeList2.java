package com.belvovio.metadata.internal.c.a.cd.internal.fields;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shared.core.css.internal.values.CssValue;
import com.belvovio.metadata.internal.shared.core.css.system.collections.Generic.List;

/**
 Wraps a list of content items.
*/
public class NodeList2 extends NodeBase {
    /**
     * Created empty here and only read by the members shown, so isEmpty is true and getCount is 0
     * unless items are added elsewhere.
     */
    private List<ListItem> items = new List<ListItem>();

    private NodeList2(CssValue source) {
        super(source);
    }

    public static NodeList2 create(CssValue source) {
        return new NodeList2(source);
    }

    /**
      Determines whether the collection is empty.
    */
    public boolean isEmpty() {
        return items.isEmpty();
    }

    public int getCount() {
        return items.size();
    }

    /**
      Gets the item at the given index.
    */
    public ListItem getItem(int index) {
        // The index is passed through unchecked, so its range is whatever List.get_Item accepts.
        return items.get_Item(index);
    }

    /**
      Defines the item types.
    */
    public static final class ItemKind extends com.belvovio.metadata.internal.shared.core.css.system.Enum {
        /**
          The item is plain string
        */
        public static final int STRING = 0;
        /**
          The item is a counter
        */
        public static final int COUNTER = 1;
        /**
          The item is content
        */
        public static final int CONTENT = 2;
        /**
          The item is content before
        */
        public static final int CONTENT_BEFORE = 3;
        /**
          The item is content after
        */
        public static final int CONTENT_AFTER = 4;
        /**
          The item is a first letter content
        */
        public static final int CONTENT_FIRST_LETTER = 5;

        private ItemKind() {
        }

        static {
            // The registered names pair with the int constants, letting the Enum helper map
            // between a name such as "ContentBefore" and 3.
            com.belvovio.metadata.internal.shared.core.css.system.Enum.register(new com.belvovio.metadata.internal.shared.core.css.system.Enum.SimpleEnum(ItemKind.class,
                    Integer.class) {
                {
                    addConstant("String", ItemKind.STRING);
                    addConstant("Counter", ItemKind.COUNTER);
                    addConstant("Content", ItemKind.CONTENT);
                    addConstant("ContentBefore", ItemKind.CONTENT_BEFORE);
                    addConstant("ContentAfter", ItemKind.CONTENT_AFTER);
                    addConstant("ContentFirstLetter", ItemKind.CONTENT_FIRST_LETTER);
                }
            });
        }
    }

    /**
      Represents a listed item.
    */
    public static class ListItem {
        private int kind;
        private CssValue source;

        /**
         * The kind is fixed at construction; each subclass passes its own ItemKind constant.
         */
        ListItem(int itemKind, CssValue source) {
            this.source = source;
            kind = itemKind;
        }

        /**
          Gets the kind of the item.
        */
        public int getPosition() {
            return kind;
        }

        /**
          Gets the source value.
        */
        CssValue getSource() {
            return source;
        }

        /**
          Returns a string representation of the item.
        */
        @Override
        public String toString() {
            // This is the raw source text, so a StringItem still shows its quotes here, unlike
            // getText.
            return source.getText();
        }
    }

    /**
      Represents a string item.
    */
    public static class StringItem extends ListItem {
        private String text;

        private StringItem(CssValue source) {
            super(ItemKind.STRING, source);
        }

        static StringItem create(CssValue source) {
            return new StringItem(source);
        }

        /**
          Gets the string content without surrounding quotes.
        */
        public String getText() {
            // The trimmed text is cached on first call; a later call reuses it without reading the
            // source again.
            String result = text;
            if (result == null) {
                // Both quote characters are trimmed from each end in any mix, so "'abc\"" becomes
                // abc.
                result = text = StringHelper.trim(getSource().getText(), new char[]{'\'', '"'});
            }

            return result;
        }
    }

    /**
      Represents a content item.
    */
    public static class ContentItem extends ListItem {
        private ContentItem(CssValue source) {
            super(ItemKind.CONTENT, source);
        }

        static ContentItem create(CssValue source) {
            return new ContentItem(source);
        }
    }

    /**
      Represents a content-before item.
    */
    public static class ContentBeforeItem extends ListItem {
        private ContentBeforeItem(CssValue source) {
            super(ItemKind.CONTENT_BEFORE, source);
        }

        static ContentBeforeItem create(CssValue source) {
            return new ContentBeforeItem(source);
        }
    }

    /**
      Represents a content-after item.
    */
    public static class ContentAfterItem extends ListItem {
        private ContentAfterItem(CssValue source) {
            super(ItemKind.CONTENT_AFTER, source);
        }

        static ContentAfterItem create(CssValue source) {
            return new ContentAfterItem(source);
        }
    }

    /**
      Represents a first letter content item.
    */
    public static class ContentFirstLetterItem extends ListItem {
        private ContentFirstLetterItem(CssValue source) {
            super(ItemKind.CONTENT_FIRST_LETTER, source);
        }

        static ContentFirstLetterItem create(CssValue source) {
            return new ContentFirstLetterItem(source);
        }
    }
}
