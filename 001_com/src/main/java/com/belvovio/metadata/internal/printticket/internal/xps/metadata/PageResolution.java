package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

public final class PageResolution extends PrintFeature
        implements PageFeature, FeatureAware, PageFeatureSet {
    /**
     * Defines resolution settings.
     */
    public static final class ResolutionSettings extends PrintOption
            implements ResolutionChoice {
        /**
         * The order is X, Y, then qualitative. This list is returned by getNames.
         */
        private static String[] resolutionNames =
                {"psk:ResolutionX", "psk:ResolutionY", "psk:QualitativeResolution"};

        /**
         * Public and never locked, so settings can be built up with add and the with methods.
         */
        public ResolutionSettings(String name, ResolutionOption... options) {
            super(name, options);
        }

        /**
         * Adds the specified options. Returns the current instance of settings.
         *
         * @param options The options.
         */
        public ResolutionSettings add(ResolutionOption... options) {
            // Adds to this instance and returns it, so calls can be chained.
            super.add(options);
            return this;
        }

        /**
         * Adds the resolution x option. Returns the current instance of settings.
         *
         * @param value The resolution value.
         */
        public ResolutionSettings withResolutionX(int value) {
            // Appends another ResolutionX element. It does not replace an earlier one.
            add(new ValueElement("psk:ResolutionX", new IntegerValue(value)));
            return this;
        }

        /**
         * Adds the resolution y option. Returns the current instance of settings.
         *
         * @param value The resolution value.
         */
        public ResolutionSettings withResolutionY(int value) {
            // Appends another ResolutionY element. It does not replace an earlier one.
            add(new ValueElement("psk:ResolutionY", new IntegerValue(value)));
            return this;
        }

        @Override
        String[] getNames() {
            return resolutionNames;
        }
    }

    /**
     * Represents the qualitative resolution description.
     */
    public static final class QualitativeResolution extends ValueElement implements ResolutionOption {
        /**
         * The default qualitative resolution.
         */
        public static QualitativeResolution Default = new QualitativeResolution("Default");

        public static QualitativeResolution Draft = new QualitativeResolution("Draft");

        public static QualitativeResolution High = new QualitativeResolution("High");

        public static QualitativeResolution Normal = new QualitativeResolution("Normal");

        public static QualitativeResolution Other = new QualitativeResolution("Other");

        /**
         * The value is a bare word with no "psk:" prefix, unlike the option names. These instances
         * are not locked.
         */
        private QualitativeResolution(String resolution) {
            super("psk:QualitativeResolution", new StringValue(resolution));
        }
    }

    /**
     * Represents the resolution setting.
     */
    public interface ResolutionOption extends OptionValue {
    }

    /**
     * Represents the resolution choices.
     */
    public interface ResolutionChoice extends OptionBase {
    }


    /**
     * The first choice passed is marked as the default. Passing no arguments gives an empty
     * feature.
     */
    public PageResolution(ResolutionChoice... options) {
        super("psk:PageResolution", options);
        setDefault(0, PropertyDefaults.DEFAULT);
    }
}
