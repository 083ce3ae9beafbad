package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

/**
 * The option shall force binding output.
 * 
 * <p> List of options:
 * <ul>
 * <li>{@link BindAllDocuments.BindingType#BALE} - To wrap the job for bundling/shipping.</li>
 * <li>{@link BindAllDocuments.BindingType#BIND_BOTTOM} - To bind using the bottom edge.</li>
 * <li>{@link BindAllDocuments.BindingType#BIND_LEFT} - To bind using the left edge.</li>
 * <li>{@link BindAllDocuments.BindingType#BIND_RIGHT} - To bind using the right edge.</li>
 * <li>{@link BindAllDocuments.BindingType#BIND_TOP} - To bind using the top edge.</li>
 * <li>{@link BindAllDocuments.BindingType#BOOKLET} - Booklet maker.</li>
 * <li>{@link BindAllDocuments.BindingType#EDGE_STITCH_BOTTOM} - Bottom edge stitching.</li>
 * <li>{@link BindAllDocuments.BindingType#EDGE_STITCH_LEFT} - Left edge stitching.</li>
 * <li>{@link BindAllDocuments.BindingType#EDGE_STITCH_RIGHT} - Right edge stitching.</li>
 * <li>{@link BindAllDocuments.BindingType#EDGE_STITCH_TOP} - Top edge stitching.</li>
 * <li>{@link BindAllDocuments.BindingType#FOLD} - To prepare the job for folding.</li>
 * <li>{@link BindAllDocuments.BindingType#JOG_OFFSET} - To identify pages belonging to the same job.</li>
 * <li>{@link BindAllDocuments.BindingType#TRIM} - To trim the edges of bound pages.</li>
 * <li>{@link BindAllDocuments.BindingType#NONE} - No binding.</li>
 * </ul>
 * </p>
 */
public final class BindAllDocuments extends com.belvovio.metadata.internal.printticket.internal.xps.metadata.PrintFeature implements com.belvovio.metadata.internal.printticket.internal.xps.metadata.PageFeatureSet
{
    /**
     * The binding options are added first, and the default property is inserted in front of them.
     */
    public BindAllDocuments(BindAllDocuments.BindingType ... suboptions)
    {
        super("psk:JobBindAllDocuments", suboptions);
        insertChild(0, PropertyDefaults.DEFAULT);
    }
    
    
    
    /**
     * Interface for binding type suboptions such as BindingGutter.
     */
    public interface BindingItem extends com.belvovio.metadata.internal.printticket.internal.xps.metadata.OptionValue
    {
    }
    
    
    /**
     * Options for the {@link BindAllDocuments} feature.
     */
    public static final class BindingType extends com.belvovio.metadata.internal.printticket.internal.xps.metadata.PrintOption
    {
        /**
         * Bales the job for bundling or shipping.
         */
        public static BindingType BALE = new BindingType("psk:Bale");
        /**
         * Creates a bound edge on the bottom of the page.
         */
        public static BindingType BIND_BOTTOM = new BindingType("psk:BindBottom");
        /**
         * Creates a bound edge on the left side of the page.
         */
        public static BindingType BIND_LEFT = new BindingType("psk:BindLeft");
        /**
         * Creates a bound edge on the right side of the page.
         */
        public static BindingType BIND_RIGHT = new BindingType("psk:BindRight");
        /**
         * Creates a bound edge on the top of the page.
         */
        public static BindingType BIND_TOP = new BindingType("psk:BindTop");
        /**
         * Booklet binding.
         */
        public static BindingType BOOKLET = new BindingType("psk:Booklet");
        /**
         * Stitches the job using the bottom edge.
         */
        public static BindingType EDGE_STITCH_BOTTOM = new BindingType("psk:EdgeStitchBottom");
        /**
         * Stitches the job using the left edge.
         */
        public static BindingType EDGE_STITCH_LEFT = new BindingType("psk:EdgeStitchLeft");
        /**
         * Stitches the job using the right edge.
         */
        public static BindingType EDGE_STITCH_RIGHT = new BindingType("psk:EdgeStitchRight");
        /**
         * Stitches the job using the top edge.
         */
        public static BindingType EDGE_STITCH_TOP = new BindingType("psk:EdgeStitchTop");
        /**
         * Prepares the job for folding.
         */
        public static BindingType FOLD = new BindingType("psk:Fold");
        /**
         * Identifies pages belonging to the same job by offsetting the position of the pages.
         */
        public static BindingType JOG_OFFSET = new BindingType("psk:JogOffset");
        /**
         * Trims edges of the job.
         */
        public static BindingType TRIM = new BindingType("psk:Trim");
        /**
         * No binding.
         */
        public static BindingType NONE = new BindingType("psk:None", false);
        
        /**
         * Every standard binding type allows a gutter, except NONE.
         */
        private BindingType(String name)
        {
            this(name, true);
        }
        
        private BindingType(String name, boolean allowGutter)
        {
            super(name);
            // The gutter refers to the job-level gutter setting by default rather than holding its
            // own number.
            if (allowGutter)
                add(BindingGutter.DEFAULT);
            // Locked after the gutter is added, so the shared instance keeps exactly that content.
            lock();
        }
        
        /**
         * Creates custom binding type with the specified suboptions.
         * 
         * @param name The feature name.
         * @param suboptions Binding type options.
         */
        public BindingType(String name, BindAllDocuments.BindingItem ... suboptions)
        {
            // Custom types are not locked and get no default gutter.
            super(name, suboptions);
        }
    }
    
    
    /**
     * Binding gutter suboption.
     * The default refers to psk:JobBindAllDocumentsGutter.
     */
    public static final class BindingGutter extends com.belvovio.metadata.internal.printticket.internal.xps.metadata.ValueElement implements BindingItem
    {
        private BindingGutter()
        {
            // Holds a reference to psk:JobBindAllDocumentsGutter, not an integer value.
            super("psk:BindingGutter", new com.belvovio.metadata.internal.printticket.internal.xps.metadata.ElementName("psk:JobBindAllDocumentsGutter"));
        }
        
        public BindingGutter(int value)
        {
            // The value is not range-checked here, unlike BindAllDocumentsGutter.
            super("psk:BindingGutter", new com.belvovio.metadata.internal.printticket.internal.xps.metadata.IntegerValue(value));
        }
        
        /**
         * Declared after the constructors; it is a static field and is initialised when the class
         * loads.
         */
        public static BindingGutter DEFAULT = new BindingGutter();
    }
}
