/*
 * Models the page media type feature. Each MediaTypeValue is a named option whose sub-elements
 * come from the small option classes above it: back and front coating, material, pre-printed,
 * pre-punched, recycled, plus an integer weight. A static block builds one constant per media name
 * and locks it, calling setWeight before lock where a weight is wanted. Callers can also build
 * values through the public constructors, extend them with the chaining add and setWeight, and
 * pass any MediaTypeFeature to the PageMediaType constructor, which marks the option at index 0 as
 * the default.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

public final class PageMediaType extends PrintFeature implements PageFeature, FeatureAware, PageFeatureSet {

    /**
     * Back coating choices: each constant is a psk:BackCoating element holding the finish as a
     * string value. The constructor is private, so only these six exist, and unlike the
     * MediaTypeValue constants they are not locked here.
     */
    public static final class BackCoatingOption extends ValueElement
            implements MediaTypeOption {

        public static BackCoatingOption Glossy = new BackCoatingOption("Glossy");
        public static BackCoatingOption HighGloss = new BackCoatingOption("HighGloss");
        public static BackCoatingOption Matte = new BackCoatingOption("Matte");
        public static BackCoatingOption None = new BackCoatingOption("None");
        public static BackCoatingOption Satin = new BackCoatingOption("Satin");
        public static BackCoatingOption SemiGloss = new BackCoatingOption("SemiGloss");

        private BackCoatingOption(String name) {
            super("psk:BackCoating", new StringValue(name));
        }
    }

    /**
     * Same shape as BackCoatingOption but written as psk:FrontCoating. The photographic finish
     * constants pick Glossy, HighGloss, Matte, Satin or SemiGloss from here, while the other
     * built-in media use None.
     */
    public static final class FrontCoatingOption extends ValueElement
            implements MediaTypeOption {

        public static FrontCoatingOption Glossy = new FrontCoatingOption("Glossy");
        public static FrontCoatingOption HighGloss = new FrontCoatingOption("HighGloss");
        public static FrontCoatingOption Matte = new FrontCoatingOption("Matte");
        public static FrontCoatingOption None = new FrontCoatingOption("None");
        public static FrontCoatingOption Satin = new FrontCoatingOption("Satin");
        public static FrontCoatingOption SemiGloss = new FrontCoatingOption("SemiGloss");

        private FrontCoatingOption(String name) {
            super("psk:FrontCoating", new StringValue(name));
        }
    }

    /**
     * Material choices written as psk:Material. Most media constants use Paper, the film ones use
     * DryFilm, the screen and stationary ones use Display, Fabric uses Polyester and Transparency
     * uses Transparency.
     */
    public static final class MaterialOption extends ValueElement
            implements MediaTypeOption {

        public static MaterialOption Aluminum = new MaterialOption("Aluminum");
        public static MaterialOption Display = new MaterialOption("Display");
        public static MaterialOption DryFilm = new MaterialOption("DryFilm");
        public static MaterialOption Paper = new MaterialOption("Paper");
        public static MaterialOption Polyester = new MaterialOption("Polyester");
        public static MaterialOption Transparency = new MaterialOption("Transparency");
        public static MaterialOption WetFilm = new MaterialOption("WetFilm");

        private MaterialOption(String name) {
            super("psk:Material", new StringValue(name));
        }
    }

    /**
     * Pre-printed choices under psk:PrePrinted. Stationary is the only constant that uses
     * Letterhead; every other constant that sets this element uses None.
     */
    public static final class PrePrintedOption extends ValueElement
            implements MediaTypeOption {

        public static PrePrintedOption None = new PrePrintedOption("None");
        public static PrePrintedOption PrePrinted = new PrePrintedOption("PrePrinted");
        public static PrePrintedOption Letterhead = new PrePrintedOption("Letterhead");

        private PrePrintedOption(String name) {
            super("psk:PrePrinted", new StringValue(name));
        }
    }

    /**
     * Pre-punched choices under psk:PrePunched. Every built-in media constant that lists
     * sub-elements uses None.
     */
    public static final class PrePunchedOption extends ValueElement
            implements MediaTypeOption {

        public static PrePunchedOption None = new PrePunchedOption("None");
        public static PrePunchedOption PrePunched = new PrePunchedOption("PrePunched");

        private PrePunchedOption(String name) {
            super("psk:PrePunched", new StringValue(name));
        }
    }

    /**
     * Recycled choices under psk:Recycled. The built-in constants all pass None, which leaves
     * Standard for caller-built values.
     */
    public static final class RecycledOption extends ValueElement
            implements MediaTypeOption {

        public static RecycledOption None = new RecycledOption("None");
        public static RecycledOption Standard = new RecycledOption("Standard");

        private RecycledOption(String name) {
            super("psk:Recycled", new StringValue(name));
        }
    }

    /**
     * A media type option: a psk: name plus MediaTypeOption sub-elements. Constants from the
     * static block are locked, but the public constructors do not call lock, so add and setWeight
     * can still extend the values they build.
     */
    public static final class MediaTypeValue extends PrintOption
            implements MediaTypeFeature {

        /**
         * Element names this option reports through getNames. They follow the order in which the
         * constants pass their sub-elements, and psk:Weight comes last because setWeight appends
         * it after construction. For example, Screen ends with its six option elements plus
         * psk:Weight 0, one for each name.
         */
        private static String[] names = new String[] {
                "psk:BackCoating",
                "psk:FrontCoating",
                "psk:Material",
                "psk:PrePrinted",
                "psk:PrePunched",
                "psk:Recycled",
                "psk:Weight" };

        /**
         * These fields are declared without initialisers and assigned in the static block below,
         * where each value is built and then locked before the block moves on.
         */
        public static MediaTypeValue AutoSelect;
        public static MediaTypeValue Archival;
        public static MediaTypeValue BackPrintFilm;
        public static MediaTypeValue Bond;
        public static MediaTypeValue CardStock;
        public static MediaTypeValue Continuous;
        public static MediaTypeValue EnvelopePlain;
        public static MediaTypeValue EnvelopeWindow;
        public static MediaTypeValue Fabric;
        public static MediaTypeValue HighResolution;
        public static MediaTypeValue Label;
        public static MediaTypeValue MultiLayerForm;
        public static MediaTypeValue MultiPartForm;
        public static MediaTypeValue Photographic;
        public static MediaTypeValue PhotographicFilm;
        public static MediaTypeValue PhotographicGlossy;
        public static MediaTypeValue PhotographicHighGloss;
        public static MediaTypeValue Matte;
        public static MediaTypeValue PhotographicSatin;
        public static MediaTypeValue PhotographicSemiGloss;
        public static MediaTypeValue Plain;
        public static MediaTypeValue Screen;
        public static MediaTypeValue ScreenPaged;
        public static MediaTypeValue Stationary;
        public static MediaTypeValue TabStockFull;
        public static MediaTypeValue TabStockPreCut;
        public static MediaTypeValue Transparency;
        public static MediaTypeValue TShirtTransfer;
        public static MediaTypeValue NoneMedia;

        static {
            // AutoSelect carries no sub-elements at all, only its name.
            AutoSelect = new MediaTypeValue("psk:AutoSelect");
            AutoSelect.lock();

            // The paper-based entries like this one pass the same six elements in the same order
            // and differ only in name; none of them carries a psk:Weight element.
            Archival = new MediaTypeValue(
                    "psk:Archival",
                    BackCoatingOption.None,
                    FrontCoatingOption.None,
                    MaterialOption.Paper,
                    PrePrintedOption.None,
                    PrePunchedOption.None,
                    RecycledOption.None);
            // Each constant is locked right after it is built. Any add or setWeight on a constant
            // has to come before this call, as the Screen entries below show.
            Archival.lock();

            // Uses DryFilm as its material, as PhotographicFilm does.
            BackPrintFilm =
                    new MediaTypeValue(
                            "psk:BackPrintFilm",
                            BackCoatingOption.None,
                            FrontCoatingOption.None,
                            MaterialOption.DryFilm,
                            PrePrintedOption.None,
                            PrePunchedOption.None,
                            RecycledOption.None);
            BackPrintFilm.lock();

            Bond =
                    new MediaTypeValue(
                            "psk:Bond",
                            BackCoatingOption.None,
                            FrontCoatingOption.None,
                            MaterialOption.Paper,
                            PrePrintedOption.None,
                            PrePunchedOption.None,
                            RecycledOption.None);
            Bond.lock();

            CardStock =
                    new MediaTypeValue(
                            "psk:CardStock",
                            BackCoatingOption.None,
                            FrontCoatingOption.None,
                            MaterialOption.Paper,
                            PrePrintedOption.None,
                            PrePunchedOption.None,
                            RecycledOption.None);
            CardStock.lock();

            Continuous =
                    new MediaTypeValue(
                            "psk:Continuous",
                            BackCoatingOption.None,
                            FrontCoatingOption.None,
                            MaterialOption.Paper,
                            PrePrintedOption.None,
                            PrePunchedOption.None,
                            RecycledOption.None);
            Continuous.lock();

            EnvelopePlain =
                    new MediaTypeValue(
                            "psk:EnvelopePlain",
                            BackCoatingOption.None,
                            FrontCoatingOption.None,
                            MaterialOption.Paper,
                            PrePrintedOption.None,
                            PrePunchedOption.None,
                            RecycledOption.None);
            EnvelopePlain.lock();

            EnvelopeWindow =
                    new MediaTypeValue(
                            "psk:EnvelopeWindow",
                            BackCoatingOption.None,
                            FrontCoatingOption.None,
                            MaterialOption.Paper,
                            PrePrintedOption.None,
                            PrePunchedOption.None,
                            RecycledOption.None);
            EnvelopeWindow.lock();

            // Fabric is the only constant whose material is Polyester.
            Fabric =
                    new MediaTypeValue(
                            "psk:Fabric",
                            BackCoatingOption.None,
                            FrontCoatingOption.None,
                            MaterialOption.Polyester,
                            PrePrintedOption.None,
                            PrePunchedOption.None,
                            RecycledOption.None);
            Fabric.lock();

            HighResolution =
                    new MediaTypeValue(
                            "psk:HighResolution",
                            BackCoatingOption.None,
                            FrontCoatingOption.None,
                            MaterialOption.Paper,
                            PrePrintedOption.None,
                            PrePunchedOption.None,
                            RecycledOption.None);
            HighResolution.lock();

            Label =
                    new MediaTypeValue(
                            "psk:Label",
                            BackCoatingOption.None,
                            FrontCoatingOption.None,
                            MaterialOption.Paper,
                            PrePrintedOption.None,
                            PrePunchedOption.None,
                            RecycledOption.None);
            Label.lock();

            MultiLayerForm =
                    new MediaTypeValue(
                            "psk:MultiLayerForm",
                            BackCoatingOption.None,
                            FrontCoatingOption.None,
                            MaterialOption.Paper,
                            PrePrintedOption.None,
                            PrePunchedOption.None,
                            RecycledOption.None);
            MultiLayerForm.lock();

            MultiPartForm =
                    new MediaTypeValue(
                            "psk:MultiPartForm",
                            BackCoatingOption.None,
                            FrontCoatingOption.None,
                            MaterialOption.Paper,
                            PrePrintedOption.None,
                            PrePunchedOption.None,
                            RecycledOption.None);
            MultiPartForm.lock();

            // Plain photographic media keeps FrontCoating None; the finish variants after it each
            // set a coating.
            Photographic =
                    new MediaTypeValue(
                            "psk:Photographic",
                            BackCoatingOption.None,
                            FrontCoatingOption.None,
                            MaterialOption.Paper,
                            PrePrintedOption.None,
                            PrePunchedOption.None,
                            RecycledOption.None);
            Photographic.lock();

            // Film-based photographic media, with DryFilm material and no front coating.
            PhotographicFilm =
                    new MediaTypeValue(
                            "psk:PhotographicFilm",
                            BackCoatingOption.None,
                            FrontCoatingOption.None,
                            MaterialOption.DryFilm,
                            PrePrintedOption.None,
                            PrePunchedOption.None,
                            RecycledOption.None);
            PhotographicFilm.lock();

            // From here the photographic finishes differ only in front coating: Glossy here, then
            // HighGloss, Matte, Satin and SemiGloss.
            PhotographicGlossy =
                    new MediaTypeValue(
                            "psk:PhotographicGlossy",
                            BackCoatingOption.None,
                            FrontCoatingOption.Glossy,
                            MaterialOption.Paper,
                            PrePrintedOption.None,
                            PrePunchedOption.None,
                            RecycledOption.None);
            PhotographicGlossy.lock();

            PhotographicHighGloss =
                    new MediaTypeValue(
                            "psk:PhotographicHighGloss",
                            BackCoatingOption.None,
                            FrontCoatingOption.HighGloss,
                            MaterialOption.Paper,
                            PrePrintedOption.None,
                            PrePunchedOption.None,
                            RecycledOption.None);
            PhotographicHighGloss.lock();

            // The field is Matte; the written name is psk:PhotographicMatte. It follows the
            // photographic finish pattern with a Matte front coating.
            Matte =
                    new MediaTypeValue(
                            "psk:PhotographicMatte",
                            BackCoatingOption.None,
                            FrontCoatingOption.Matte,
                            MaterialOption.Paper,
                            PrePrintedOption.None,
                            PrePunchedOption.None,
                            RecycledOption.None);
            Matte.lock();

            PhotographicSatin =
                    new MediaTypeValue(
                            "psk:PhotographicSatin",
                            BackCoatingOption.None,
                            FrontCoatingOption.Satin,
                            MaterialOption.Paper,
                            PrePrintedOption.None,
                            PrePunchedOption.None,
                            RecycledOption.None);
            PhotographicSatin.lock();

            PhotographicSemiGloss =
                    new MediaTypeValue(
                            "psk:PhotographicSemiGloss",
                            BackCoatingOption.None,
                            FrontCoatingOption.SemiGloss,
                            MaterialOption.Paper,
                            PrePrintedOption.None,
                            PrePunchedOption.None,
                            RecycledOption.None);
            PhotographicSemiGloss.lock();

            Plain =
                    new MediaTypeValue(
                            "psk:Plain",
                            BackCoatingOption.None,
                            FrontCoatingOption.None,
                            MaterialOption.Paper,
                            PrePrintedOption.None,
                            PrePunchedOption.None,
                            RecycledOption.None);
            Plain.lock();

            // Display material. The chained setWeight(0) runs on the new value and appends a
            // psk:Weight element holding 0, before the lock on the next statement.
            Screen =
                    new MediaTypeValue(
                            "psk:Screen",
                            BackCoatingOption.None,
                            FrontCoatingOption.None,
                            MaterialOption.Display,
                            PrePrintedOption.None,
                            PrePunchedOption.None,
                            RecycledOption.None)
                            .setWeight(0);
            // Locked only after the weight element is already in place.
            Screen.lock();

            // Same elements as Screen, weight 0 included, under a different name.
            ScreenPaged =
                    new MediaTypeValue(
                            "psk:ScreenPaged",
                            BackCoatingOption.None,
                            FrontCoatingOption.None,
                            MaterialOption.Display,
                            PrePrintedOption.None,
                            PrePunchedOption.None,
                            RecycledOption.None)
                            .setWeight(0);
            ScreenPaged.lock();

            // Display material with a Letterhead pre-printed element and weight 0; no other
            // constant combines these.
            Stationary =
                    new MediaTypeValue(
                            "psk:Stationary",
                            BackCoatingOption.None,
                            FrontCoatingOption.None,
                            MaterialOption.Display,
                            PrePrintedOption.Letterhead,
                            PrePunchedOption.None,
                            RecycledOption.None)
                            .setWeight(0);
            Stationary.lock();

            // TabStockFull and TabStockPreCut carry identical paper elements, so only the name
            // tells them apart.
            TabStockFull =
                    new MediaTypeValue(
                            "psk:TabStockFull",
                            BackCoatingOption.None,
                            FrontCoatingOption.None,
                            MaterialOption.Paper,
                            PrePrintedOption.None,
                            PrePunchedOption.None,
                            RecycledOption.None);
            TabStockFull.lock();

            TabStockPreCut =
                    new MediaTypeValue(
                            "psk:TabStockPreCut",
                            BackCoatingOption.None,
                            FrontCoatingOption.None,
                            MaterialOption.Paper,
                            PrePrintedOption.None,
                            PrePunchedOption.None,
                            RecycledOption.None);
            TabStockPreCut.lock();

            // Uses the Transparency material. The material constant and this media constant share
            // a name but are separate objects of different classes.
            Transparency =
                    new MediaTypeValue(
                            "psk:Transparency",
                            BackCoatingOption.None,
                            FrontCoatingOption.None,
                            MaterialOption.Transparency,
                            PrePrintedOption.None,
                            PrePunchedOption.None,
                            RecycledOption.None);
            Transparency.lock();

            TShirtTransfer =
                    new MediaTypeValue(
                            "psk:TShirtTransfer",
                            BackCoatingOption.None,
                            FrontCoatingOption.None,
                            MaterialOption.Paper,
                            PrePrintedOption.None,
                            PrePunchedOption.None,
                            RecycledOption.None);
            TShirtTransfer.lock();

            // Passes five elements and no material entry, so this value has one sub-element fewer
            // than the paper constants.
            NoneMedia =
                    new MediaTypeValue(
                            "psk:None",
                            BackCoatingOption.None,
                            FrontCoatingOption.None,
                            PrePrintedOption.None,
                            PrePunchedOption.None,
                            RecycledOption.None);
            NoneMedia.lock();
        }

        /**
         * The public constructor does not lock, so callers can build custom media, e.g. new
         * MediaTypeValue("psk:Plain", MaterialOption.Paper).setWeight(80), and keep extending it.
         */
        public MediaTypeValue(String name, MediaTypeOption... options)
        {
            super(name, options);
        }

        /**
         * Copy constructor used by copy(); what is taken from source is decided by PrintOption.
         */
        public MediaTypeValue(MediaTypeValue source)
        {
            super(source);
        }

        /**
         * Returns copy() instead of calling super.clone, so this body never throws
         * CloneNotSupportedException.
         */
        @Override
        public Object clone() throws CloneNotSupportedException
        {
            return copy();
        }

        /**
         * Narrows the inherited add to MediaTypeOption arguments and returns this, so calls can be
         * chained.
         */
        public MediaTypeValue add(MediaTypeOption... options) {
            super.add(options);
            return this;
        }

        /**
         * Appends a psk:Weight element holding the integer exactly as given. No range check is
         * made here, and Screen passes 0.
         */
        public MediaTypeValue setWeight(int value)
        {
            // The array is typed OptionValue[], so it cannot bind to add(MediaTypeOption...) and
            // goes to the inherited add.
            add(new OptionValue[] {new ValueElement("psk:Weight", new IntegerValue(value))});
            return this;
        }

        /**
         * Returns a new MediaTypeValue built from this one by the copy constructor.
         */
        public MediaTypeValue copy()
        {
            return new MediaTypeValue(this);
        }

        /**
         * Hands the base class the shared names array above; every MediaTypeValue returns the same
         * array instance.
         */
        @Override
        String[] getNames() {
            return names;
        }
    }


    /**
     * Marker for what PageMediaType accepts as options; MediaTypeValue is its implementation in
     * this file.
     */
    public interface MediaTypeFeature
            extends OptionBase {
    }

    /**
     * Marker for the sub-elements a MediaTypeValue accepts; the six option classes above implement
     * it.
     */
    public interface MediaTypeOption
            extends OptionValue {
    }

    /**
     * Registers the options under psk:PageMediaType and marks index 0 as the default. For example,
     * new PageMediaType(MediaTypeValue.Plain, MediaTypeValue.Bond) would make Plain the default.
     */
    public PageMediaType(MediaTypeFeature... mediaTypes)
    {
        super("psk:PageMediaType", mediaTypes);

        setDefault(0, DefaultKind.Default);
    }
}
