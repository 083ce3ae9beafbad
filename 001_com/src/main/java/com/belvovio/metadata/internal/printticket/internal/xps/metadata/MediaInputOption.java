/*
 * Base for input bin features, together with the option and value types that can sit inside them.
 * The package-private constructor hands the name and InputBinFeature items to PrintFeature, then
 * inserts PropertyDefaults.DEFAULT at index 0. InputBinType is an option that takes InputBinItem
 * values. Each nested value class creates one element with a fixed psk name and a string value.
 * withCapacity and withSheetCapacity add integer capacity elements after checking that the number
 * is positive. CASSETTE and TRACTOR carry a BinTypeValue and are locked explicitly; the other
 * predefined bin types are locked by their private constructor.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

/**
 * Base class for the print feature that allows selection of the input bin.
 */
public abstract class MediaInputOption extends com.belvovio.metadata.internal.printticket.internal.xps.metadata.PrintFeature
{
    /**
     * Items that can be added to an input bin feature.
     */
    public interface InputBinFeature extends com.belvovio.metadata.internal.printticket.internal.xps.metadata.OptionBase
    {
    }
    
    /**
     * Values that can be added to an input bin option.
     */
    public interface InputBinItem extends com.belvovio.metadata.internal.printticket.internal.xps.metadata.OptionValue
    {
    }
    
    
    
    /**
     * Package-private, so only code in this package, such as InputBin, can build an input bin
     * feature.
     */
    MediaInputOption(String name, InputBinFeature... suboptions)
    {
        super(name, suboptions);
        // Runs after super has added the suboptions, so the defaults element ends up ahead of them
        // as the first child.
        insertChild(0, PropertyDefaults.DEFAULT);
    }
    
    /**
     * A type of an input bin, whether tractor or cassette.
     */
    public static final class InputBinType extends com.belvovio.metadata.internal.printticket.internal.xps.metadata.PrintOption implements InputBinFeature
    {
        /**
         * The nine setting names an input bin option can hold. They cover the element name of each
         * nested value class, plus psk:MediaCapacity and psk:MediaSheetCapacity from the capacity
         * methods.
         */
        private static String[] NAMES = { "psk:BinType", "psk:FeedType", "psk:MediaCapacity", "psk:MediaSizeAutoSense", "psk:MediaTypeAutoSense", "psk:MediaSheetCapacity", "psk:MediaPath", "psk:FeedFace", "psk:FeedDirection" };
        
        /**
         * Automatically select bin.
         */
        public static InputBinType AUTO_SELECT = new InputBinType("psk:AutoSelect");
        /**
         * Manual bin.
         */
        public static InputBinType MANUAL = new InputBinType("psk:Manual");
        /**
         * Cassette bin.
         */
        public static InputBinType CASSETTE = (InputBinType)new InputBinType("psk:Cassette", BinTypeValue.SHEET_FEED).lock();
        /**
         * Tractor bin.
         */
        public static InputBinType TRACTOR = (InputBinType)new InputBinType("psk:Tractor", BinTypeValue.CONTINUOUS_FEED).lock();
        /**
         * Automatic sheet feeder bin.
         */
        public static InputBinType AUTO_SHEET_FEEDER = new InputBinType("psk:AutoSheetFeeder");
        
        /**
         * Reports NAMES through PrintOption's package-private hook.
         */
        @Override
        String[] getNames()
        {
            return NAMES;
        }
        
        @Override
        public Object clone() throws CloneNotSupportedException 
        {
            // Clone goes through duplicate and the copy constructor, so this body never throws
            // CloneNotSupportedException.
            return duplicate();
        }


        /**
         * Create InputBinType option with specified list of suboptions.
         */
        public InputBinType(String name, InputBinItem... suboptions)
        {
            // Does not lock, which is why CASSETTE and TRACTOR call lock themselves and cast the
            // result back to InputBinType.
            super(name, suboptions);
        }
        
        /**
         * Create InputBinType option as a duplicate of the source option.
         */
        public InputBinType(InputBinType source)
        {
            // Delegates to PrintOption's copy constructor; duplicate and clone both reach this.
            super(source);
        }
        
        private InputBinType(String name)
        {
            super(name);
            // Locks right after the name is set, so AUTO_SELECT, MANUAL and AUTO_SHEET_FEEDER hold
            // only their name.
            lock();
        }
        
        /**
         * Add list of suboptions.
         */
        public InputBinType addOptions(InputBinItem... suboptions)
        {
            // Adds all given value items in one call and returns this for chaining.
            super.add(suboptions);
            return this;
        }
        
        /**
         * Specify input bin capacity.
         * @param capacity Supported range is 1...{@link Integer#MAX_VALUE}.
         */
        public InputBinType withCapacity(int capacity)
        {
            // Rejects zero and negative counts with IllegalArgumentException before anything is
            // added. For example, withCapacity(0) throws and leaves the option unchanged. Any
            // positive int is already within the documented upper bound of Integer.MAX_VALUE.
            if (capacity <= 0)
                throw new IllegalArgumentException(com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper.format("Invalid value: {0}.", new Object[]{capacity}));
            
            // Stores the count as an IntegerValue inside a psk:MediaCapacity value element, then
            // returns this for chaining.
            add(new com.belvovio.metadata.internal.printticket.internal.xps.metadata.ValueElement("psk:MediaCapacity", new com.belvovio.metadata.internal.printticket.internal.xps.metadata.IntegerValue(capacity)));
            return this;
        }
        
        /**
         * Specify bin sheet capacity.
         * @param sheetCapacity Supported range is 1...{@link Integer#MAX_VALUE}.
         */
        public InputBinType withSheetCapacity(int sheetCapacity)
        {
            // Same positive-only check as withCapacity; withSheetCapacity(-5) throws before the
            // option is touched.
            if (sheetCapacity <= 0)
                throw new IllegalArgumentException(com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper.format("Invalid value: {0}.", new Object[]{sheetCapacity}));
            
            // Stores the sheet count as an IntegerValue inside a psk:MediaSheetCapacity value
            // element.
            add(new com.belvovio.metadata.internal.printticket.internal.xps.metadata.ValueElement("psk:MediaSheetCapacity", new com.belvovio.metadata.internal.printticket.internal.xps.metadata.IntegerValue(sheetCapacity)));
            return this;
        }
        
        public InputBinType duplicate()
        {
            // Returns a new InputBinType built by the copy constructor from this instance.
            return new InputBinType(this);
        }
    }
    
    /**
     * Feeding direction value node.
     */
    public static final class FeedDirectionValue extends com.belvovio.metadata.internal.printticket.internal.xps.metadata.ElementNode implements InputBinItem
    {
        /**
         * Long edge first.
         */
        public static FeedDirectionValue LONG_EDGE_FIRST = new FeedDirectionValue("LongEdgeFirst");
        /**
         * Short edge first.
         */
        public static FeedDirectionValue SHORT_EDGE_FIRST = new FeedDirectionValue("ShortEdgeFirst");
        
        /**
         * Private, so LONG_EDGE_FIRST and SHORT_EDGE_FIRST are the only instances that code
         * outside this class can obtain.
         */
        private FeedDirectionValue(String value)
        {
            // Built as an ElementNode, not a ValueElement like most of the other value classes
            // here, with a StringValue child holding the direction.
            super("psk:FeedDirection", new com.belvovio.metadata.internal.printticket.internal.xps.metadata.StringValue(value));
        }
    }
    
    /**
     * Feeding face value node.
     */
    public static final class FeedFaceValue extends com.belvovio.metadata.internal.printticket.internal.xps.metadata.ElementNode implements InputBinItem
    {
        /**
         * Print side face up.
         */
        public static FeedFaceValue FACE_UP = new FeedFaceValue("FaceUp");
        /**
         * Print side face down.
         */
        public static FeedFaceValue FACE_DOWN = new FeedFaceValue("FaceDown");
        
        private FeedFaceValue(String value)
        {
            // Also built as an ElementNode, with a psk:FeedFace name and a StringValue child
            // holding FaceUp or FaceDown.
            super("psk:FeedFace", new com.belvovio.metadata.internal.printticket.internal.xps.metadata.StringValue(value));
        }
    }
    
    /**
     * Paper path across the printer.
     */
    public static final class MediaPathValue extends com.belvovio.metadata.internal.printticket.internal.xps.metadata.ValueElement implements InputBinItem
    {
        /**
         * Straight path.
         */
        public static MediaPathValue STRAIGHT = new MediaPathValue("Straight");
        /**
         * Serpentine path.
         */
        public static MediaPathValue SERPENTINE = new MediaPathValue("Serpentine");
        
        private MediaPathValue(String value)
        {
            // Value element named psk:MediaPath whose string is Straight or Serpentine, taken from
            // the constant that created it.
            super("psk:MediaPath", new com.belvovio.metadata.internal.printticket.internal.xps.metadata.StringValue(value));
        }
    }
    
    /**
     * Media type auto sense.
     */
    public static final class MediaTypeAutoSenseValue extends com.belvovio.metadata.internal.printticket.internal.xps.metadata.ValueElement implements InputBinItem
    {
        /**
         * The only two instances obtainable outside this class, because the constructor is
         * private.
         */
        public static MediaTypeAutoSenseValue SUPPORTED = new MediaTypeAutoSenseValue("Supported");
        public static MediaTypeAutoSenseValue NONE = new MediaTypeAutoSenseValue("None");
        
        private MediaTypeAutoSenseValue(String value)
        {
            // Value element named psk:MediaTypeAutoSense holding Supported or None as a string.
            super("psk:MediaTypeAutoSense", new com.belvovio.metadata.internal.printticket.internal.xps.metadata.StringValue(value));
        }
    }
    
    /**
     * Media size auto sense.
     */
    public static final class MediaSizeAutoSenseValue extends com.belvovio.metadata.internal.printticket.internal.xps.metadata.ValueElement implements InputBinItem
    {
        public static MediaSizeAutoSenseValue SUPPORTED = new MediaSizeAutoSenseValue("Supported");
        public static MediaSizeAutoSenseValue NONE = new MediaSizeAutoSenseValue("None");
        
        private MediaSizeAutoSenseValue(String value)
        {
            // Value element named psk:MediaSizeAutoSense holding Supported or None as a string.
            super("psk:MediaSizeAutoSense", new com.belvovio.metadata.internal.printticket.internal.xps.metadata.StringValue(value));
        }
    }
    
    /**
     * Feed type.
     */
    public static final class FeedTypeValue extends com.belvovio.metadata.internal.printticket.internal.xps.metadata.ValueElement implements InputBinItem
    {
        public static FeedTypeValue AUTOMATIC = new FeedTypeValue("Automatic");
        public static FeedTypeValue MANUAL = new FeedTypeValue("Manual");
        
        private FeedTypeValue(String value)
        {
            // Value element named psk:FeedType holding Automatic or Manual as a string.
            super("psk:FeedType", new com.belvovio.metadata.internal.printticket.internal.xps.metadata.StringValue(value));
        }
    }
    
    /**
     * Bin type value.
     */
    public static final class BinTypeValue extends com.belvovio.metadata.internal.printticket.internal.xps.metadata.ValueElement implements InputBinItem
    {
        /**
         * CONTINUOUS_FEED is attached to the predefined TRACTOR bin type and SHEET_FEED to
         * CASSETTE.
         */
        public static BinTypeValue CONTINUOUS_FEED = new BinTypeValue("ContinuousFeed");
        public static BinTypeValue SHEET_FEED = new BinTypeValue("SheetFeed");
        
        private BinTypeValue(String value)
        {
            // Value element named psk:BinType holding the feed kind as a string.
            super("psk:BinType", new com.belvovio.metadata.internal.printticket.internal.xps.metadata.StringValue(value));
        }
    }
}
