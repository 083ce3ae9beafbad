/*
 * Describes the job device language feature as a tree of print nodes. The DeviceLanguage
 * constructor hands its options to PrintFeature under psk:JobDeviceLanguage, then inserts
 * PropertyDefaults.DEFAULT at index 0. Each DeviceLanguageOption carries a language name and can
 * gain psk:LanguageLevel, psk:LanguageEncoding and psk:LanguageVersion value elements through
 * chaining add methods. Those element names match the NAMES array that getNames reports. The
 * predefined constants come from the private constructor, which locks them; duplicate and clone
 * return copies made through the copy constructor.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

/**
 * Use in particular the job control language of choice with the job.
 * 
 * <p>The {@link DeviceLanguage} class helps to generate 
 * the print schema XML DOM element.</p>
 */
public final class DeviceLanguage extends com.belvovio.metadata.internal.printticket.internal.xps.metadata.PrintFeature implements com.belvovio.metadata.internal.printticket.internal.xps.metadata.PageFeatureSet
{
    public DeviceLanguage(DeviceLanguageOption ... suboptions)
    {
        super("psk:JobDeviceLanguage", suboptions);
    
        // Index 0 puts the defaults element ahead of the options that super has already added, so
        // it becomes the first child.
        insertChild(0, PropertyDefaults.DEFAULT);
    }
    
    
    /**
     * Interface for suboptions of the device language option.
     */
    public interface DeviceLanguageItem extends com.belvovio.metadata.internal.printticket.internal.xps.metadata.OptionValue
    {
    }
    
    
    /**
     * Options for the {@link DeviceLanguage} feature.
     */
    public static final class DeviceLanguageOption extends com.belvovio.metadata.internal.printticket.internal.xps.metadata.PrintOption
    {
        /**
         * Element names of the three sub-settings that addLevel, addEncoding and addVersion
         * create, in that order. getNames returns this shared static array itself, not a copy.
         */
        private static String[] NAMES = { "psk:LanguageLevel", "psk:LanguageEncoding", "psk:LanguageVersion" };
        
        /**
         * Each constant is built by the private one-argument constructor, so it is locked as soon
         * as the class is initialised.
         */
        public static DeviceLanguageOption XPS = new DeviceLanguageOption("psk:XPS");
        public static DeviceLanguageOption PL_201 = new DeviceLanguageOption("psk:_201PL");
        public static DeviceLanguageOption ART = new DeviceLanguageOption("psk:ART");
        public static DeviceLanguageOption ASCII = new DeviceLanguageOption("psk:ASCII");
        public static DeviceLanguageOption CAPSL = new DeviceLanguageOption("psk:CaPSL");
        public static DeviceLanguageOption ESCP2 = new DeviceLanguageOption("psk:ESCP2");
        public static DeviceLanguageOption ESCPAGE = new DeviceLanguageOption("psk:ESCPage");
        public static DeviceLanguageOption HPGL2 = new DeviceLanguageOption("psk:HPGL2");
        public static DeviceLanguageOption KPDL = new DeviceLanguageOption("psk:KPDL");
        public static DeviceLanguageOption KS = new DeviceLanguageOption("psk:KS");
        public static DeviceLanguageOption KSSM = new DeviceLanguageOption("psk:KSSM");
        public static DeviceLanguageOption PCL = new DeviceLanguageOption("psk:PCL");
        public static DeviceLanguageOption PCL5C = new DeviceLanguageOption("psk:PCL5c");
        public static DeviceLanguageOption PCL5E = new DeviceLanguageOption("psk:PCL5e");
        public static DeviceLanguageOption PCL_XL = new DeviceLanguageOption("psk:PCL-XL");
        public static DeviceLanguageOption POSTSCRIPT = new DeviceLanguageOption("psk:PostScript");
        public static DeviceLanguageOption PPDS = new DeviceLanguageOption("psk:PPDS");
        public static DeviceLanguageOption RPDL = new DeviceLanguageOption("psk:RPDL");
        public static DeviceLanguageOption RTL = new DeviceLanguageOption("psk:RTL");
        
        /**
         * Initialize the DeviceLanguage option.
         */
        public DeviceLanguageOption(String name, DeviceLanguageItem ... suboptions)
        {
            // Unlike the private constructor, this one does not lock, and it passes the suboptions
            // straight to PrintOption.
            super(name, suboptions);
        }
        
        /**
         * Copy constructor.
         */
        public DeviceLanguageOption(DeviceLanguageOption source)
        {
            // Delegates to PrintOption's copy constructor, which decides what is copied from
            // source; duplicate and clone both route through here.
            super(source);
        }
        
        private DeviceLanguageOption(String name)
        {
            super(name);
            // Locking comes after super has set the name, so each shared constant is fixed with
            // just its name and no sub-settings.
            lock();
        }
        
        /**
         * Add suboptions.
         */
        public DeviceLanguageOption addLevels(DeviceLanguageItem ... suboptions)
        {
            // Adds every given item in one call and returns this, so calls can be chained like the
            // single-value setters below.
            super.add(suboptions);
        
            return this;
        }
        
        /**
         * Specify the page description language level.
         * @param level Device language level.
         */
        public DeviceLanguageOption addLevel(String level)
        {
            // Wraps the text in a StringValue inside a psk:LanguageLevel value element. For
            // example, addLevel("3") appends an element named psk:LanguageLevel holding the string
            // "3", then returns this for chaining.
            add(new com.belvovio.metadata.internal.printticket.internal.xps.metadata.ValueElement("psk:LanguageLevel", new com.belvovio.metadata.internal.printticket.internal.xps.metadata.StringValue(level)));
            return this;
        }
        
        /**
         * Specify the specific language encoding.
         * @param encoding Device language encoding.
         */
        public DeviceLanguageOption addEncoding(String encoding)
        {
            // Same pattern as addLevel, but the element is named psk:LanguageEncoding and holds
            // the encoding text.
            add(new com.belvovio.metadata.internal.printticket.internal.xps.metadata.ValueElement("psk:LanguageEncoding", new com.belvovio.metadata.internal.printticket.internal.xps.metadata.StringValue(encoding)));
            return this;
        }
        
        /**
         * Specify supported language version.
         * @param version Device language version.
         */
        public DeviceLanguageOption addVersion(String version)
        {
            // Same pattern again, with an element named psk:LanguageVersion holding the version
            // text.
            add(new com.belvovio.metadata.internal.printticket.internal.xps.metadata.ValueElement("psk:LanguageVersion", new com.belvovio.metadata.internal.printticket.internal.xps.metadata.StringValue(version)));
            return this;
        }
        
        /**
         * Makes a copy of the {@link DeviceLanguageOption}.
         * @return A copied instance of the {@link DeviceLanguageOption}.
         */
        public DeviceLanguageOption duplicate()
        {
            // Builds the copy with the copy constructor rather than Object.clone.
            return new DeviceLanguageOption(this);
        }
        
        @Override
        String[] getNames()
        {
            // Package-private hook overridden from PrintOption; it reports the sub-setting names
            // listed in NAMES.
            return NAMES;
        }
        
        @Override
        public Object clone() throws CloneNotSupportedException 
        {
            // Routes clone through duplicate, so the body itself never throws the declared
            // CloneNotSupportedException.
            return duplicate();
        }
    }
}
