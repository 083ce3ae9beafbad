package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

/**
 * Print front cover.
 * 
 * <p> List of options:
 * <ul>
 * <li>{@link PrimaryCoverFront.CoverFrontOption#PRINT_BOTH} - To print each cover page on both cover front and back.</li>
 * <li>{@link PrimaryCoverFront.CoverFrontOption#PRINT_FRONT} - To print each cover page on front of the cover.</li>
 * <li>{@link PrimaryCoverFront.CoverFrontOption#PRINT_BACK} - To print each cover page on back of the cover.</li>
 * <li>{@link PrimaryCoverFront.CoverFrontOption#BLANK_COVER} - Leave blank cover page.</li>
 * <li>{@link PrimaryCoverFront.CoverFrontOption#NO_COVER} - No cover.</li>
 * </ul>
 * </p>
 */
public final class PrimaryCoverFront extends com.belvovio.metadata.internal.printticket.internal.xps.metadata.PrintFeature implements com.belvovio.metadata.internal.printticket.internal.xps.metadata.PageFeatureSet
{
    /**
     * Package-private, so the feature is only built from within this package.
     */
    PrimaryCoverFront(CoverFrontOption ... suboptions)
    {
        super("psk:JobPrimaryCoverFront", suboptions);
    
        insertChild(0, PropertyDefaults.DEFAULT);
    }
    
    
    /**
     * Options for the {@link PrimaryCoverFront} feature.
     */
    public static final class CoverFrontOption extends com.belvovio.metadata.internal.printticket.internal.xps.metadata.PrintOption
    {
        /**
         * No cover page will be included for this job.
         */
        public static CoverFrontOption NO_COVER = new CoverFrontOption("psk:NoCover", false);
        /**
         * This option allows to print each cover page on back of the cover.
         */
        public static CoverFrontOption PRINT_BACK = new CoverFrontOption("psk:PrintBack");
        /**
         * This option allows to print each cover page on both cover front and back.
         */
        public static CoverFrontOption PRINT_BOTH = new CoverFrontOption("psk:PrintBoth");
        /**
         * This option allows to print each cover page only on front of the cover.
         */
        public static CoverFrontOption PRINT_FRONT = new CoverFrontOption("psk:PrintFront");
        /**
         * A blank cover must be included.
         */
        public static CoverFrontOption BLANK_COVER = new CoverFrontOption("psk:BlankCover", false);
        
        private CoverFrontOption(String name)
        {
            // Printing options refer to the cover source by default.
            this(name, true);
        }
        
        private CoverFrontOption(String name, boolean addSource)
        {
            super(name);
            // Points at the job-level front-cover bin; NO_COVER and BLANK_COVER leave it out.
            if (addSource)
                this.add(new ValueElement("psk:CoverFrontSource", new ElementName("psk:JobPrimaryCoverFrontSource")));
            // Locked after the source is added, so the shared instance keeps that content.
            this.lock();
        }
    }
}
