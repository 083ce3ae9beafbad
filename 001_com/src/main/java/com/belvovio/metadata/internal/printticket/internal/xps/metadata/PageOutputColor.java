/*
 * Models output color. Color, Grayscale and Monochrome are locked bare names, while caller-built
 * OutputColorValue objects can carry device and driver bits-per-pixel integers added through
 * chaining setters. The constructor marks the first option passed as the default.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

public final class PageOutputColor extends PrintFeature implements PageFeature, FeatureAware, PageFeatureSet {

    public static final class OutputColorValue extends PrintOption
            implements OutputColorFeature {

        /**
         * The two element names reported by getNames, matching the elements the two setters
         * append.
         */
        private static String[] names = new String[] {
                "psk:DeviceBitsPerPixel",
                "psk:DriverBitsPerPixel" };

        public static OutputColorValue Color = new OutputColorValue("psk:Color");
        public static OutputColorValue Grayscale = new OutputColorValue("psk:Grayscale");
        public static OutputColorValue Monochrome = new OutputColorValue("psk:Monochrome");

        public OutputColorValue(String name, OutputColorOption... options)
        {
            super(name, options);
        }

        public OutputColorValue(OutputColorValue source)
        {
            super(source);
        }

        /**
         * The constants are built here, not through the varargs constructor, because an exact
         * one-argument match wins over a varargs one. Each is locked immediately, with no
         * bits-per-pixel elements.
         */
        private OutputColorValue(String name)
        {
            super(name);

            lock();
        }

        @Override
        public Object clone() throws CloneNotSupportedException
        {
            return copy();
        }

        /**
         * Narrows add to OutputColorOption and returns this for chaining.
         */
        public OutputColorValue add(OutputColorOption... options) {
            super.add(options);
            return this;
        }

        /**
         * Appends psk:DeviceBitsPerPixel with the value as given, with no range check. The
         * OptionValue[] array binds to the inherited add, not to the narrowed one. Example:
         * value.setDeviceBitsPerPixel(24).setDriverBitsPerPixel(8) adds two elements.
         */
        public OutputColorValue setDeviceBitsPerPixel(int value)
        {
            add(new OptionValue[] {new ValueElement("psk:DeviceBitsPerPixel", new IntegerValue(value))});
            return this;
        }

        public OutputColorValue setDriverBitsPerPixel(int value)
        {
            add(new OptionValue[] {new ValueElement("psk:DriverBitsPerPixel", new IntegerValue(value))});
            return this;
        }

        public OutputColorValue copy()
        {
            return new OutputColorValue(this);
        }

        @Override
        String[] getNames() {
            return names;
        }
    }

    public static interface OutputColorFeature
            extends OptionBase {
    }

    public static interface OutputColorOption
            extends OptionValue {
    }

    /**
     * Registers the options under psk:PageOutputColor and marks index 0 as the default.
     */
    public PageOutputColor(OutputColorFeature... options)
    {
        super("psk:PageOutputColor", options);

        setDefault(0, DefaultKind.Default);
    }
}
