package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

/**
 * Use an error sheet with the job.
 * 
 * <p>Options:
 * <ul>
 * <li>{@link ErrorSheet.ErrorSheetSelection} - Error sheet selection.</li>
 * <li>{@link ErrorSheet.ErrorSheetWhen} - Used to define when the error must be printed.</li>
 * </ul>
 * </p>
 */
public final class ErrorSheet extends com.belvovio.metadata.internal.printticket.internal.xps.metadata.PrintFeature implements com.belvovio.metadata.internal.printticket.internal.xps.metadata.PageFeatureSet
{
    /**
     * Besides the feature name, the list includes the psf:SelectionType element name.
     */
    private static String[] NAMES = { "psk:JobErrorSheet", "psf:SelectionType" };
    
    @Override
    String[] getNames()
    {
        return NAMES;
    }
    
    public ErrorSheet(ErrorSheetItem ... suboptions)
    {
        super("psk:JobErrorSheet", suboptions);
    
        insertChild(0, PropertyDefaults.DEFAULT);
    }
    
    
    /**
     * Options to specify when the error sheet must be printed.
     */
    public static final class ErrorSheetWhen extends com.belvovio.metadata.internal.printticket.internal.xps.metadata.PrintFeature implements ErrorSheetItem
    {
        /**
         * Create error sheet options with specified list of suboptions.
         */
        public ErrorSheetWhen(ErrorSheetWhenOption ... suboptions)
        {
            super("psk:ErrorSheetWhen", suboptions);
        
            // Like the outer feature, the default property goes ahead of the options.
            insertChild(0, PropertyDefaults.DEFAULT);
        }
        
        /**
         * Error event is an option of error sheet.
         */
        public static final class ErrorSheetWhenOption extends com.belvovio.metadata.internal.printticket.internal.xps.metadata.PrintOption
        {
            /**
             * The error sheet must be printed every time a job has completed.
             */
            public static ErrorSheetWhenOption ALWAYS = new ErrorSheetWhenOption("psk:Always");
            /**
             * The error sheet must be printed only when a job has finished printing due to an error.
             */
            public static ErrorSheetWhenOption ON_ERROR = new ErrorSheetWhenOption("psk:OnError");
            
            private ErrorSheetWhenOption(String value)
            {
                super(value);
                // Locked so the shared ALWAYS and ON_ERROR instances stay unchanged.
                lock();
            }
        }
    }

    /**
     * Interface for PrintTicket options that can be added to {@link ErrorSheet} feature.
     */
    public interface ErrorSheetItem extends com.belvovio.metadata.internal.printticket.internal.xps.metadata.OptionBase
    {
    }

    /**
     * Options for the {@link ErrorSheet} feature.
     */
    public static final class ErrorSheetSelection extends com.belvovio.metadata.internal.printticket.internal.xps.metadata.PrintOption implements ErrorSheetItem
    {
        /**
         * A customized error sheet must be printed.
         */
        public static ErrorSheetSelection CUSTOM = (ErrorSheetSelection)new ErrorSheetSelection("psk:Custom").addSetting(new com.belvovio.metadata.internal.printticket.internal.xps.metadata.ValueElement("psk:ErrorSheetSource", new ElementName("psk:JobErrorSheetSource"))).lock();
        /**
         * No error sheet must be printed.
         */
        public static ErrorSheetSelection NONE = (ErrorSheetSelection)new ErrorSheetSelection("psk:None").lock();
        /**
         * An error sheet with the default rendering must be printed.
         */
        public static ErrorSheetSelection STANDARD = (ErrorSheetSelection)new ErrorSheetSelection("psk:Standard").lock();
        
        private ErrorSheetSelection(String name)
        {
            // Unlike the other options, the constructor does not lock; each constant locks itself
            // after setup.
            super(name);
        }
        
        private ErrorSheetSelection addSetting(ValueElement setting)
        {
            add(setting);
            return this;
        }
    }
}
