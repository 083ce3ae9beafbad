/*
 * Defines the bin-type print feature family: an abstract feature that takes BinTypeOption
 * arguments, string-valued psk:BinType values, and a BinTypeList option that gathers those values
 * plus an optional psk:MediaSheetCapacity element. A list is built unnamed, filled through chained
 * add and setMediaSheetCapacity calls, and then passed to a BinType subclass constructor.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

public abstract class BinType extends PrintFeature {

    BinType(String name, BinTypeOption... binTypes) {
        super(name, binTypes);
        setDefault(0, PropertyDefaults.DEFAULT);
    }

    public interface BinTypeOption extends OptionBase {
    }

    public interface BinTypeItem extends OptionValue {
    }

    public static final class BinTypeValue extends ValueElement implements BinTypeItem {

        /**
         * Shared public static instances that are not final; BinTypeValue extends ValueElement
         * rather than PrintOption, so no lock guards them here.
         */
        public static BinTypeValue mailBox = new BinTypeValue("MailBox");
        public static BinTypeValue sorter = new BinTypeValue("Sorter");
        public static BinTypeValue stacker = new BinTypeValue("Stacker");
        public static BinTypeValue finisher = new BinTypeValue("Finisher");
        public static BinTypeValue none = new BinTypeValue("None");

        private BinTypeValue(String name) {
            super("psk:BinType", new StringValue(name));

        }
    }

    public static final class BinTypeList extends PrintOption implements BinTypeOption {

        /**
         * Shared by every BinTypeList; getElementNames returns this same array, so changing it
         * changes it for all lists.
         */
        private static String[] optionNames;

        static {
            optionNames = new String[] {
                            "psk:BinType",
                            "psk:MediaSheetCapacity",
            };
        }

        public BinTypeList() {
            // super() resolves to the varargs constructor with no options, so the list has a null
            // name.
            super();
        }

        public BinTypeList add(BinTypeItem... items) {
            super.add(items);
            return this;
        }

        public BinTypeList setMediaSheetCapacity(int capacity) {
            // Rejects zero and negatives: 0 throws "Invalid value: 0.", while 3 adds a
            // psk:MediaSheetCapacity element holding IntegerValue 3.
            if (capacity <= 0)
                throw new IllegalArgumentException(
                                StringHelper.format("Invalid value: {0}.", capacity));
            this.add(new ValueElement("psk:MediaSheetCapacity", new IntegerValue(capacity)));
            return this;
        }

        @Override
        String[] getElementNames() {
            return optionNames;
        }
    }
}
