/*
 * Exposes the resolved property values of one ContainerNode as typed accessors keyed by CodeType.
 * The constructor turns a SampleFormat key into a namespace. It then reuses the
 * CssDeclarationBlock cached on the node for that namespace, or collects one and stores it back,
 * so every directory built for the same node and key shares one block. Each accessor maps its
 * CodeType to a property index through the StyleResolver, resolves that index against the node and
 * namespace, then converts or wraps the raw CssValue. The tag-set factories give this directory to
 * helper objects, while TagIterable and DirectoryReader read the collected block directly instead
 * of resolving values.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ThreadScoped;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.ContainerNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssHost;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css.HandlerRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssDeclarationBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayout2.PageTags;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayout2.StripTags;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayout2.CompressionTags;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayout2.ChannelTags;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayout2.ExtraTags;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayout2.FontTags;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayout2.TextMeasure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayout2.DocumentTags;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayout2.CompositeTags;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayout2.ThumbnailTags;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayout2.ColorTags;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayout2.GeometryTags;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayout2.ResolutionTags;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayout2.SampleTags;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayout2.MetaTags;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayout2.TileTags;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayout2.LayoutTags;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.imageinfo.ImageInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.StopsFill;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.FunctionValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.IdentifierValue2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.TextValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.NumberValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.RangeValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.LengthValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.PositionValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.CounterList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.CounterStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.ContentRun;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.QuoteValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.ColorValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.ContentLink;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.FontVariantValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.ShapeHolder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.PathData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.BoundingBox;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.ContentValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.BoxSidesValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.IdentifierValue3;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.ContentText;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.ShapeFill;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.GradientFill;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.EdgePair;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.ValueWithFlags;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.KeywordFill;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.FlagValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.KeywordStringFill;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.PairFill;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.ColorFill;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.ImageFill;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.PatternFill;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.KeyValuePairList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.ScaleValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.OverflowList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum5;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum7;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.OptionSet11;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.LineStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.DisposalMethod;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.PhotometricType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum35;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum40;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum41;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum42;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum43;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum44;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum46;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum50;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum51;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum57;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum58;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.JustifyContent;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.LineBreak;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum74;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.OverflowWrapType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum78;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum86;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum87;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum88;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum89;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum90;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum91;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum93;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum94;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum96;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum99;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.OptionSet100;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.OptionSet101;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.OptionSet102;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.OptionSet103;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.OptionSet104;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.OptionSet106;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.OptionSet112;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ColorMode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.BlendMode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.BitDepth;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ChannelType;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Enumerable;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ResettableIterator;

/**
 * The typed accessors use getTypedValue, getDataType and getSourceObject, which are inherited
 * through TagValidationBase. They work alongside the two lookup methods overridden at the end of
 * this class.
 */
public class TiffDirectory
extends TagValidationBase {
    /**
     * The node's host object cast to CssHost. The constructor reads the resolver from it, and
     * initValidators hands it to DirectoryReader.
     */
    private final CssHost binding;
    /**
     * Converts between CodeType and property index, resolves values for the node, and collects the
     * declaration block on a cache miss.
     */
    private final StyleResolver index;
    /**
     * Not final because the constructor may assign it twice: first from the node's cache, then
     * from collectRules when the cache returned null.
     */
    private CssDeclarationBlock store;
    /**
     * The node every lookup resolves against. createDirectory also reuses it, so sibling
     * directories stay on the same node.
     */
    private final ContainerNode source;
    /**
     * Null for SAMPLE_0, otherwise the key formatted by the SampleFormat handler. The same value
     * keys the node's block cache and is passed to resolveProperty, so the block and the resolved
     * values always refer to one namespace.
     */
    private final String namespace;
    /**
     * Filled on the first getPreviousDirectory call and returned on every later call.
     */
    private TiffDirectory previousDirectory = null;
    /**
     * Filled on the first getNextDirectory call and returned on every later call.
     */
    private TiffDirectory nextDirectory = null;
    /**
     * Holds the first getSummary result for the life of this directory.
     */
    private ContentValue cachedSummary = null;
    /**
     * Per-thread counter shared by all instances on a thread. Each thread starts at 0, and the
     * static getter and setter only read and replace it.
     */
    @ThreadScoped
    private static final ThreadLocal<Integer> nestingLevel = new ThreadLocal<Integer>(){

        @Override
        protected Integer initialValue() {
            return this.defaultLevel();
        }

        protected Integer defaultLevel() {
            return 0;
        }
    };

    /**
     * Uses SAMPLE_0, which gives a null namespace, so this directory reads the node's default
     * block.
     */
    public TiffDirectory(ContainerNode pNode) {
        this(pNode, SampleFormat.SAMPLE_0);
    }

    /**
     * Order matters here: the resolver comes from the host binding, and the namespace must be
     * known before the block cache can be looked up with it.
     */
    public TiffDirectory(ContainerNode pNode, SampleFormat key) {
        this.source = pNode;
        this.binding = ValueConverter.tryCast(pNode.getHostObject(), CssHost.class);
        this.index = (StyleResolver)this.binding.getResolver();
        // Only SAMPLE_0 maps to null. Every other key becomes a formatted string, so it gets its
        // own cache slot and its own resolution namespace.
        if (key.equals(SampleFormat.SAMPLE_0)) {
            this.namespace = null;
        } else {
            // Finds the formatter registered for SampleFormat and renders the key with it. Two
            // different keys share a namespace only if they format to the same string.
            HandlerRegistry formatter = HandlerRegistry.findHandler(SampleFormat.class);
            this.namespace = formatter.format(key);
        }
        // Reuse the block cached on the node; collect and cache it on first access.
        this.store = ((CssContext)pNode).getDeclarationBlock(this.namespace);
        // On a miss the block is collected once and written back onto the node. Later directories
        // for the same node and namespace, including those from createDirectory, then skip
        // collectRules.
        if (this.store == null) {
            this.store = this.index.collectRules(pNode, this.namespace);
            ((CssContext)pNode).setDeclarationBlock(this.namespace, this.store);
        }
    }

    /**
     * The reader shares this directory's block, so hasTag reports what was collected for this node
     * and namespace, not the resolved values that getValue returns.
     */
    public DirectoryReader initValidators() {
        return new DirectoryReader(this.store, this.binding);
    }

    /**
     * Every call builds a new directory. Unlike the next and previous directories nothing is
     * cached here, although the block itself comes from the node's cache after the first call.
     */
    public TiffDirectory getSampleDirectory1() {
        return this.createDirectory(SampleFormat.SAMPLE_1);
    }

    public TiffDirectory getSampleDirectory2() {
        return this.createDirectory(SampleFormat.SAMPLE_2);
    }

    /**
     * Returns this thread's level, which is 0 until setNestingLevel has been called on the same
     * thread.
     */
    public static int getNestingLevel() {
        return nestingLevel.get().intValue();
    }

    /**
     * Changes the level for the calling thread only. Other threads keep their own values.
     */
    public static void setNestingLevel(int pNestingLevel) {
        nestingLevel.set(pNestingLevel);
    }

    /**
     * Builds the SAMPLE_4 directory on the first call and keeps it, so repeated calls return the
     * same instance.
     */
    public TiffDirectory getNextDirectory() {
        if (this.nextDirectory == null) {
            TiffDirectory pageObj = this.createDirectory(SampleFormat.SAMPLE_4);
            this.nextDirectory = pageObj;
            return pageObj;
        }
        return this.nextDirectory;
    }

    /**
     * Builds the SAMPLE_3 directory on the first call and keeps it, mirroring getNextDirectory.
     */
    public TiffDirectory getPreviousDirectory() {
        if (this.previousDirectory == null) {
            TiffDirectory pageObj = this.createDirectory(SampleFormat.SAMPLE_3);
            this.previousDirectory = pageObj;
            return pageObj;
        }
        return this.previousDirectory;
    }

    /**
     * Like getSampleDirectory1 through getSampleDirectory5, each call returns a new instance on
     * the same node with its own namespace.
     */
    public TiffDirectory getSampleDirectory9() {
        return this.createDirectory(SampleFormat.SAMPLE_9);
    }

    public TiffDirectory getSampleDirectory14() {
        return this.createDirectory(SampleFormat.SAMPLE_14);
    }

    public TiffDirectory getSampleDirectory10() {
        return this.createDirectory(SampleFormat.SAMPLE_10);
    }

    public TiffDirectory getSampleDirectory12() {
        return this.createDirectory(SampleFormat.SAMPLE_12);
    }

    public TiffDirectory getSampleDirectory15() {
        return this.createDirectory(SampleFormat.SAMPLE_15);
    }

    public TiffDirectory getSampleDirectory16() {
        return this.createDirectory(SampleFormat.SAMPLE_16);
    }

    public TiffDirectory getSampleDirectory5() {
        return this.createDirectory(SampleFormat.SAMPLE_5);
    }

    /**
     * Each create method below passes this directory to the new object, so the object reads values
     * through this directory's namespace and block.
     */
    public PageTags createRenderContext() {
        return new PageTags(this);
    }

    /**
     * getTypedValue resolves the code and converts the result to the requested enum type.
     */
    public OptionSet103 getItem1() {
        return this.getTypedValue(CodeType.Item1, OptionSet103.class);
    }

    /**
     * Accessors of this form resolve the raw CssValue with getValue and leave its interpretation
     * to the wrapper's factory method.
     */
    public ContentLink getItem3() {
        return ContentLink.create(this.getValue(CodeType.Item3));
    }

    public OptionSet106 getItem4() {
        return this.getTypedValue(CodeType.Item4, OptionSet106.class);
    }

    public OptionSet104 getItem2() {
        return this.getTypedValue(CodeType.Item2, OptionSet104.class);
    }

    public OptionSet104 getItem5() {
        return this.getTypedValue(CodeType.Item5, OptionSet104.class);
    }

    public FontVariantValue getItem15() {
        return FontVariantValue.create(this.getValue(CodeType.Item15));
    }

    public StripTags createStripTags() {
        return new StripTags(this);
    }

    public ShapeHolder getItem26() {
        return ShapeHolder.create(this.getValue(CodeType.Item26));
    }

    public OptionSet112 getItem16() {
        return this.getTypedValue(CodeType.Item16, OptionSet112.class);
    }

    public ChannelTags createChannelTags() {
        return new ChannelTags(this);
    }

    public CompressionTags createCompressionTags() {
        return new CompressionTags(this);
    }

    /**
     * Parses the resolved value as a number, so the result follows this directory's namespace like
     * every getValue lookup.
     */
    public NumberValue getItem65() {
        return NumberValue.parse(this.getValue(CodeType.Item65));
    }

    public BitDepth getItem69() {
        return this.getTypedValue(CodeType.Item69, BitDepth.class);
    }

    public ChannelType getItem70() {
        return this.getTypedValue(CodeType.Item70, ChannelType.class);
    }

    public BoundingBox getItem71() {
        return BoundingBox.create(this.getValue(CodeType.Item71));
    }

    public BoxSidesValue getItem86() {
        return BoxSidesValue.create(this.getValue(CodeType.Item86));
    }

    /**
     * Returns the inherited source object for Item72 instead of resolving a CssValue.
     */
    public Color2 getItem72() {
        return this.getSourceObject(CodeType.Item72);
    }

    /**
     * Package-private duplicate of getItem72 that reads the same code in the same way.
     */
    Color2 getItem72Alt() {
        return this.getSourceObject(CodeType.Item72);
    }

    /**
     * Built once from two lookups. Item83 is resolved in this directory's namespace, while Item216
     * goes through getFormattedValue with a null format and so resolves in the default namespace.
     * For a SAMPLE_4 directory, for example, Item83 uses the SAMPLE_4 name and Item216 uses null.
     */
    public ContentValue getSummary() {
        if (this.cachedSummary == null) {
            ContentValue value = ContentValue.create(this.getValue(CodeType.Item83), this.getFormattedValue(CodeType.Item216, (String)null));
            this.cachedSummary = value;
            return value;
        }
        return this.cachedSummary;
    }

    public ExtraTags createExtraTags() {
        return new ExtraTags(this);
    }

    public ColorValue getItem88() {
        return ColorValue.parse(this.getValue(CodeType.Item88));
    }

    public ColorValue getItem89() {
        return ColorValue.parse(this.getValue(CodeType.Item89));
    }

    public IdentifierValue3 getItem90() {
        return IdentifierValue3.create(this.getValue(CodeType.Item90));
    }

    public PathData getItem67() {
        return PathData.create(this.getValue(CodeType.Item67));
    }

    public ColorMode getItem68() {
        return this.getTypedValue(CodeType.Item68, ColorMode.class);
    }

    public BlendMode getItem291() {
        return this.getTypedValue(CodeType.Item291, BlendMode.class);
    }

    public BlendMode getItem292() {
        return this.getTypedValue(CodeType.Item292, BlendMode.class);
    }

    public BlendMode getItem293() {
        return this.getTypedValue(CodeType.Item293, BlendMode.class);
    }

    public ImagingEnum5 getItem91() {
        return this.getTypedValue(CodeType.Item91, ImagingEnum5.class);
    }

    public ContentText getItem92() {
        return ContentText.create(this.getValue(CodeType.Item92));
    }

    public ImagingEnum7 getItem93() {
        return this.getTypedValue(CodeType.Item93, ImagingEnum7.class);
    }

    public FontTags createFontTags() {
        return new FontTags(this);
    }

    public ColorValue getItem144() {
        return ColorValue.parse(this.getValue(CodeType.Item144));
    }

    /**
     * Returns the data-type view from getDataType rather than a parsed wrapper.
     */
    public CssFormats getItem145() {
        return this.getDataType(CodeType.Item145);
    }

    /**
     * Hands the resolved value to ValueWithFlags.of, which interprets it.
     */
    public ValueWithFlags getItem146() {
        return ValueWithFlags.of(this.getValue(CodeType.Item146));
    }

    public TagType28 getItem147() {
        return this.getTypedValue(CodeType.Item147, TagType28.class);
    }

    public KeywordFill getItem148() {
        return KeywordFill.create(this.getValue(CodeType.Item148));
    }

    public GradientFill getItem100() {
        return GradientFill.create(this.getValue(CodeType.Item100));
    }

    public OptionSet11 getItem101() {
        return this.getTypedValue(CodeType.Item101, OptionSet11.class);
    }

    public LineStyle getItem111() {
        return this.getTypedValue(CodeType.Item111, LineStyle.class);
    }

    public EdgePair getItem112() {
        return EdgePair.of(this.getValue(CodeType.Item112));
    }

    public TextMeasure createTextMeasure() {
        return new TextMeasure(this);
    }

    public DocumentTags createDocumentTags() {
        return new DocumentTags(this);
    }

    public JustifyContent getItem149() {
        return this.getTypedValue(CodeType.Item149, JustifyContent.class);
    }

    public CompositeTags createCompositeTags() {
        return new CompositeTags(this);
    }

    public ImagingEnum57 getItem141() {
        return this.getTypedValue(CodeType.Item141, ImagingEnum57.class);
    }

    public NumberValue getItem142() {
        return NumberValue.parse(this.getValue(CodeType.Item142));
    }

    public ImagingEnum58 getItem143() {
        return this.getTypedValue(CodeType.Item143, ImagingEnum58.class);
    }

    public MetaTags createMetaTags() {
        return new MetaTags(this);
    }

    public NumberValue getItem150() {
        return NumberValue.parse(this.getValue(CodeType.Item150));
    }

    public PositionValue getItem151() {
        return PositionValue.parse(this.getValue(CodeType.Item151));
    }

    public LineBreak getItem152() {
        return this.getTypedValue(CodeType.Item152, LineBreak.class);
    }

    public FlagValue getItem153() {
        return FlagValue.create(this.getValue(CodeType.Item153));
    }

    public ThumbnailTags createThumbnailTags() {
        return new ThumbnailTags(this);
    }

    public LayoutTags createLayoutTags() {
        return new LayoutTags(this);
    }

    public TagSet12 createTagSet12() {
        return new TagSet12(this);
    }

    public ShapeFill getItem173() {
        return ShapeFill.create(this.getValue(CodeType.Item173));
    }

    public ShapeFill getItem174() {
        return ShapeFill.create(this.getValue(CodeType.Item174));
    }

    public ShapeFill getItem175() {
        return ShapeFill.create(this.getValue(CodeType.Item175));
    }

    public ShapeFill getItem176() {
        return ShapeFill.create(this.getValue(CodeType.Item176));
    }

    public KeywordStringFill getItem177() {
        return KeywordStringFill.create(this.getValue(CodeType.Item177));
    }

    public ImagingEnum74 getItem183() {
        return this.getTypedValue(CodeType.Item183, ImagingEnum74.class);
    }

    public TextValue getItem184() {
        return TextValue.parse(this.getValue(CodeType.Item184));
    }

    public ColorTags createColorTags() {
        return new ColorTags(this);
    }

    /**
     * Returns the float from the data-type view unchanged.
     */
    public float getItem185() {
        return this.getDataType(CodeType.Item185).getValue();
    }

    /**
     * Converts the data-type float with ValueConverter.floatToInt, so callers get an int and any
     * rounding follows that helper.
     */
    public int getItem187() {
        return ValueConverter.floatToInt(this.getDataType(CodeType.Item187).getValue());
    }

    /**
     * Same float-to-int path as getItem187, applied to Item186.
     */
    public int getItem186() {
        return ValueConverter.floatToInt(this.getDataType(CodeType.Item186).getValue());
    }

    public GeometryTags createGeometryTags() {
        return new GeometryTags(this);
    }

    public ResolutionTags createResolutionTags() {
        return new ResolutionTags(this);
    }

    public OverflowWrapType getItem195() {
        return this.getTypedValue(CodeType.Item195, OverflowWrapType.class);
    }

    public TagSet16 createTagSet16() {
        return new TagSet16(this);
    }

    public ImagingEnum78 getItem203() {
        return this.getTypedValue(CodeType.Item203, ImagingEnum78.class);
    }

    public ImagingEnum78 getItem204() {
        return this.getTypedValue(CodeType.Item204, ImagingEnum78.class);
    }

    public ImagingEnum78 getItem205() {
        return this.getTypedValue(CodeType.Item205, ImagingEnum78.class);
    }

    public DisposalMethod getItem206() {
        return this.getTypedValue(CodeType.Item206, DisposalMethod.class);
    }

    public TagSet18 createTagSet18() {
        return new TagSet18(this);
    }

    public CssFormats getItem213() {
        return this.getDataType(CodeType.Item213);
    }

    public FunctionValue getItem212() {
        return FunctionValue.parse(this.getValue(CodeType.Item212));
    }

    public IdentifierValue2 getItem214() {
        return IdentifierValue2.parse(this.getValue(CodeType.Item214));
    }

    public PhotometricType getItem215() {
        return this.getTypedValue(CodeType.Item215, PhotometricType.class);
    }

    /**
     * Reads the same code as getItem214, but through getDataType instead of parsing it as an
     * IdentifierValue2.
     */
    public LengthValue getItem214Data() {
        return this.getDataType(CodeType.Item214);
    }

    public PairFill getItem211() {
        return PairFill.create(this.getValue(CodeType.Item211));
    }

    /**
     * Parses the list and returns only its pairs, not the list object itself.
     */
    public ElementList<KeyValuePairList.KeyValuePair2> getItem216() {
        return KeyValuePairList.parse(this.getValue(CodeType.Item216)).getPairs();
    }

    public ImagingEnum35 getItem217() {
        return this.getTypedValue(CodeType.Item217, ImagingEnum35.class);
    }

    public TagSet20 createTagSet20() {
        return new TagSet20(this);
    }

    public CssFormats getItem221() {
        return this.getDataType(CodeType.Item221);
    }

    public NumberValue getItem222() {
        return NumberValue.parse(this.getValue(CodeType.Item222));
    }

    public CssFormats getItem223() {
        return this.getDataType(CodeType.Item223);
    }

    public RangeValue getItem224() {
        return RangeValue.parse(this.getValue(CodeType.Item224));
    }

    public SampleTags createSampleTags() {
        return new SampleTags(this);
    }

    public ImagingEnum42 getItem232() {
        return this.getTypedValue(CodeType.Item232, ImagingEnum42.class);
    }

    public ImagingEnum43 getItem233() {
        return this.getTypedValue(CodeType.Item233, ImagingEnum43.class);
    }

    public ImagingEnum40 getItem230() {
        return this.getTypedValue(CodeType.Item230, ImagingEnum40.class);
    }

    public ImagingEnum41 getItem231() {
        return this.getTypedValue(CodeType.Item231, ImagingEnum41.class);
    }

    public CssFormats getItem236() {
        return this.getDataType(CodeType.Item236);
    }

    public CounterList getItem237() {
        return CounterList.create(this.getValue(CodeType.Item237));
    }

    public ScaleValue getItem235() {
        return ScaleValue.parse(this.getValue(CodeType.Item235));
    }

    public ImagingEnum44 getItem234() {
        return this.getTypedValue(CodeType.Item234, ImagingEnum44.class);
    }

    public CssFormats getItem239() {
        return this.getDataType(CodeType.Item239);
    }

    public ImagingEnum46 getItem238() {
        return this.getTypedValue(CodeType.Item238, ImagingEnum46.class);
    }

    public ImagingEnum50 getItem240() {
        return this.getTypedValue(CodeType.Item240, ImagingEnum50.class);
    }

    public ImagingEnum51 getItem241() {
        return this.getTypedValue(CodeType.Item241, ImagingEnum51.class);
    }

    public CounterStyle getItem242() {
        return CounterStyle.create(this.getValue(CodeType.Item242));
    }

    public TileTags createTileTags() {
        return new TileTags(this);
    }

    public TagSet22 createTagSet22() {
        return new TagSet22(this);
    }

    public CssFormats getItem254() {
        return this.getDataType(CodeType.Item254);
    }

    public ImagingEnum87 getItem255() {
        return this.getTypedValue(CodeType.Item255, ImagingEnum87.class);
    }

    public ImagingEnum86 getItem253() {
        return this.getTypedValue(CodeType.Item253, ImagingEnum86.class);
    }

    public ImagingEnum88 getItem256() {
        return this.getTypedValue(CodeType.Item256, ImagingEnum88.class);
    }

    public OverflowList getItem257() {
        return OverflowList.create(this.getValue(CodeType.Item257));
    }

    public ContentRun getItem258() {
        return ContentRun.create(this.getValue(CodeType.Item258));
    }

    public ImagingEnum89 getItem259() {
        return this.getTypedValue(CodeType.Item259, ImagingEnum89.class);
    }

    public ImagingEnum90 getItem260() {
        return this.getTypedValue(CodeType.Item260, ImagingEnum90.class);
    }

    public ImagingEnum91 getItem261() {
        return this.getTypedValue(CodeType.Item261, ImagingEnum91.class);
    }

    /**
     * Unlike the other factories, this one does not pass the directory, so the new ImageInfo holds
     * no reference to it.
     */
    public ImageInfo createImageInfo() {
        return new ImageInfo();
    }

    public PairFill getItem264() {
        return PairFill.create(this.getValue(CodeType.Item264));
    }

    public TagSet23 createTagSet23() {
        return new TagSet23(this);
    }

    public ImagingEnum93 getItem265() {
        return this.getTypedValue(CodeType.Item265, ImagingEnum93.class);
    }

    public NumberValue getItem262() {
        return NumberValue.parse(this.getValue(CodeType.Item262));
    }

    public ImagingEnum94 getItem271() {
        return this.getTypedValue(CodeType.Item271, ImagingEnum94.class);
    }

    public ColorFill getItem272() {
        return ColorFill.create(this.getValue(CodeType.Item272));
    }

    public ImagingEnum96 getItem273() {
        return this.getTypedValue(CodeType.Item273, ImagingEnum96.class);
    }

    public PatternFill getItem282() {
        return PatternFill.create(this.getValue(CodeType.Item282));
    }

    public ImageFill getItem274() {
        return ImageFill.create(this.getValue(CodeType.Item274));
    }

    public QuoteValue getItem275() {
        return QuoteValue.parse(this.getValue(CodeType.Item275));
    }

    /**
     * Returns just the entries of the parsed StopsFill.
     */
    public ElementList<StopsFill.Entry> getItem276() {
        return StopsFill.create(this.getValue(CodeType.Item276)).getEntries();
    }

    public ImagingEnum99 getItem283() {
        return this.getTypedValue(CodeType.Item283, ImagingEnum99.class);
    }

    public int getItem284() {
        // Same float-to-int conversion as getItem186 and getItem187.
        return ValueConverter.floatToInt(this.getDataType(CodeType.Item284).getValue());
    }

    public NumberValue getItem285() {
        return NumberValue.parse(this.getValue(CodeType.Item285));
    }

    public PositionValue getItem287() {
        return PositionValue.parse(this.getValue(CodeType.Item287));
    }

    public OptionSet100 getItem286() {
        return this.getTypedValue(CodeType.Item286, OptionSet100.class);
    }

    public OptionSet101 getItem290() {
        return this.getTypedValue(CodeType.Item290, OptionSet101.class);
    }

    public OptionSet102 getItem288() {
        return this.getTypedValue(CodeType.Item288, OptionSet102.class);
    }

    public NumberValue getItem289() {
        return NumberValue.parse(this.getValue(CodeType.Item289));
    }

    /**
     * Equivalent to the one-argument constructor, so the result uses the default namespace.
     */
    public static TiffDirectory create(ContainerNode pNode) {
        return new TiffDirectory(pNode);
    }

    /**
     * Checks only the block collected for this node and namespace; it does not ask the resolver.
     * The CodeType is mapped to its index through the resolver first.
     */
    public boolean hasValue(CodeType codeType) {
        int propIndex = this.index.getIndexByNode(codeType);
        return this.store.getValue(propIndex) != null;
    }

    @Override
    public CssValue getValue(CodeType codeType) {
        int propIndex = this.index.getIndexByNode(codeType);
        // The node is cast to CssContext with tryCast here, while the constructor uses a direct
        // cast for the block cache.
        CssValue result = this.index.resolveProperty(ValueConverter.tryCast(this.source, CssContext.class), this.namespace, propIndex);
        return result;
    }

    @Override
    public CssValue getFormattedValue(CodeType codeType, String format) {
        int propIndex = this.index.getIndexByNode(codeType);
        CssValue result = this.index.resolveProperty(ValueConverter.tryCast(this.source, CssContext.class), format, propIndex);
        return result;
    }

    /**
     * Builds a sibling on the same node. Its constructor finds or collects the block for the new
     * key's namespace on that node.
     */
    private TiffDirectory createDirectory(SampleFormat key) {
        return new TiffDirectory(this.source, key);
    }

    /**
     * The iterable shares this directory's block and resolver. Each iterator it produces walks the
     * collected entries, not resolved values.
     */
    public TagIterable getTagIterable() {
        return new TagIterable(this.store, this.index);
    }

    /**
     * Walks property indices from 0 to count minus 1 and stops at each one whose block entry is
     * not null. It reports the CodeType for that index.
     */
    private static class TagIterator
    implements ResettableIterator {
        private int position = 0;
        private StyleResolver resolver;
        /**
         * Taken once from the resolver when the iterator is built, so it bounds every scan,
         * including scans after a reset.
         */
        private final int count;
        private CssDeclarationBlock block;
        /**
         * The value next returns if it is called before any hasNext.
         */
        private CodeType current = new CodeType();

        public TagIterator(CssDeclarationBlock declarationBlock, StyleResolver tagReader) {
            this.block = declarationBlock;
            this.resolver = tagReader;
            this.count = tagReader.getPropertyCount();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void dispose() {
            // Drops references to the block and resolver.
            this.block = null;
            this.resolver = null;
        }

        /**
         * Each call moves past one set entry, so hasNext must be called once before each next;
         * calling it twice in a row skips a tag. Example with count 7 and entries set at 2 and 5:
         * the first call stores the tag for 2 and leaves position at 3. The second scans 3, 4, 5,
         * stores the tag for 5 and leaves position at 6. The third scans 6, reaches 7 and returns
         * false.
         */
        @Override
        public boolean hasNext() {
            // Skip indices that have no value set in the block.
            while (this.position < this.count) {
                if (this.block.getValue(this.position) != null) {
                    this.current = this.resolver.getNodeByIndex(this.position);
                    // Moving past the found index here is what lets the next scan start after it
                    // instead of finding the same entry again.
                    ++this.position;
                    return true;
                }
                ++this.position;
            }
            return false;
        }

        /**
         * Rewinds the scan to index 0 but leaves current holding the last tag found until hasNext
         * runs again.
         */
        @Override
        public void reset() {
            this.position = 0;
        }

        /**
         * Returns the tag the last successful hasNext stored.
         */
        public CodeType currentTag() {
            if (this.position == -1) {
                return CodeType.Item0;
            }
            return this.current;
        }

        /**
         * Does not move the position. It repeats whatever hasNext last found, so two next calls
         * without a hasNext between them return the same tag.
         */
        @Override
        public Object next() {
            return this.currentTag();
        }
    }

    /**
     * Answers whether a tag has an entry in a given block, without resolving any value.
     */
    public static class DirectoryReader {
        private final CssDeclarationBlock store;
        private final StyleResolver resolver;

        /**
         * Reads the resolver from the binding again with tryCast instead of receiving the
         * directory's resolver directly.
         */
        DirectoryReader(CssDeclarationBlock pStore, CssHost pBinding) {
            this.store = pStore;
            this.resolver = ValueConverter.tryCast(pBinding.getResolver(), StyleResolver.class);
        }

        /**
         * Maps the code to its index through the resolver and tests that index in the shared
         * block, as hasValue does.
         */
        public boolean hasTag(CodeType codeType) {
            return this.store.getValue(this.resolver.getIndexByNode(codeType)) != null;
        }
    }

    /**
     * Holds the block and resolver that each new TagIterator will walk.
     */
    public static class TagIterable
    implements Enumerable<CodeType> {
        private final StyleResolver tagReader;
        private final CssDeclarationBlock tagStore;

        TagIterable(CssDeclarationBlock declarationBlock, StyleResolver tagReader) {
            this.tagStore = declarationBlock;
            this.tagReader = tagReader;
        }

        @Override
        public ResettableIterator<CodeType> iterator() {
            return new TagIterator(this.tagStore, this.tagReader);
        }
    }
}
