/*
 * Defines the base for collation features and two locked option constants, Collated and
 * Uncollated; a subclass passes its own feature name and chosen CollationValue options, and the
 * constructor marks index 0, the first option passed, as the default.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

public abstract class CollationSetting extends PrintFeature {

    public static final class CollationValue extends PrintOption {

        public static CollationValue Collated = new CollationValue("psk:Collated");
        public static CollationValue Uncollated = new CollationValue("psk:Uncollated");

        private CollationValue(String name, OptionValue... nodes) {
            super(name, nodes);

            lock();
        }
    }

    CollationSetting(String name, CollationValue... options)
    {
        super(name, options);

        setDefault(0, DefaultKind.Default);
    }
}
