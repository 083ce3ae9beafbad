package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

/**
 * [name [separator] [style] ]+
 */
public class CounterList extends Descriptor {
    private final ObjectList<CounterItem> items = new ObjectList<CounterItem>();

    private CounterList(CssValue source) {
        super(source);
        // Only when the value is not a collection is a single item added from the whole string
        // value; otherwise the list stays empty.
        if (!isCollection()) {
            // The string value becomes one item name as a whole, without being split into separate
            // names.
            items.addItem(CounterItem.of(getStringValue()));
        }
    }

    /**
     * Parses the specified source.
     *
     * @param source Source {@link CssValue}.
     * @return Instance of {@link CounterList}.
     */
    public static CounterList create(CssValue source) {
        return new CounterList(source);
    }

    /**
     * Gets a value indicating whether this instance is empty.
     *
     * @return  <c>true</c> if this instance is empty; otherwise, <c>false</c>.
     */
    public boolean isEmpty() {
        // True whenever the source was a collection, because the constructor then adds
        // nothing.
        return items.isEmpty();
    }

    /**
     * Gets the number of items.
     *
     * @return A number.
     */
    public int size() {
        return items.size();
    }

    /**
     * Gets the item at the specified index.
     *
     * @param index The index.
     * @return Instance of {@link CounterItem}.
     */
    public CounterItem get(int index) {
        // The index must be in the range from zero to size() minus one.
        return items.get_Item(index);
    }

    /**
     * Represents item for the {@link CounterList}
     */
    public static class CounterItem {
        private final String name;

        private CounterItem(String name) {
            this.name = name;
        }

        /**
         * Instantiates an instance of {@link CounterItem}.
         *
         * @param name Counter name
         * @return Instance of {@link CounterItem}.
         */
        static CounterItem of(String name) {
            return new CounterItem(name);
        }

        /**
         * Gets item name.
         *
         * @return Item name.
         */
        String getName() {
            // Package-private, so only code in this package can read the name.
            return name;
        }
    }
    /**
     * Integer keyword constants; each value must match the number registered for it in
     * KeywordRegistry.
     */
    public static final class ContentKeyword extends EnumBase {
        /**
         * A string value.
         */
        public static final int stringValue = 0;
        /**
         * A counter value.
         */
        public static final int counter = 1;
        /**
         * Content value.
         */
        public static final int content = 2;
        /**
         * Content before.
         */
        public static final int contentBefore = 3;
        /**
         * Content after.
         */
        public static final int contentAfter = 4;
        /**
         * Content of the first letter.
         */
        public static final int contentFirstLetter = 5;
        /**
         * Environment URL.
         */
        public static final int envUrl = 6;
        /**
         * Environment date.
         */
        public static final int envDate = 7;
        /**
         * Environment time.
         */
        public static final int envTime = 8;
        /**
         * Environment date and time.
         */
        public static final int envDateTime = 9;
        /**
         * Composite keywords
         */
        public static final int composite = 10;

        private static final class KeywordRegistry extends EnumBase.EnumTypeBuilder {
            KeywordRegistry() {
                // Registers the constant names against Integer-typed values, matching the int
                // fields above.
                super(ContentKeyword.class, Integer.class);
                // Registered names differ from the field names (stringValue is String), so lookups
                // by name use these spellings.
                this.addConstant("String", 0L);
                this.addConstant("Counter", 1L);
                this.addConstant("Content", 2L);
                this.addConstant("ContentBefore", 3L);
                this.addConstant("ContentAfter", 4L);
                this.addConstant("ContentFirstLetter", 5L);
                this.addConstant("EnvUrl", 6L);
                this.addConstant("EnvDate", 7L);
                this.addConstant("EnvTime", 8L);
                this.addConstant("EnvDateTime", 9L);
                this.addConstant("Composite", 10L);
            }
        }

        static {
            // Runs once when the class loads, so the constants are registered before first use.
            EnumBase.register(new KeywordRegistry());
        }

        private ContentKeyword() {
        }
    }
}
