/*
 * Wraps one document node and a pseudo-element scope, and exposes that node's style properties as
 * typed values. The constructor gets the owner's style provider and resolver, turns the scope into
 * a name (null for no pseudo-element), and then fetches or builds the rule context stored on the
 * node for that name. Typed getters pass a property to getEntry, getConstant, getRecord or
 * getColor and convert the result. Accessor-group getters wrap this reader in a helper, and
 * pseudo-element getters create sibling readers over the same node. hasTag, TagSnapshot and
 * TagCollection read the rule context directly by ordinal instead of resolving values, and a
 * per-thread level is kept apart from any instance.
 */
package com.belvovio.metadata.internal.tags.reader;

import com.belvovio.metadata.internal.vendor.engine.markup.internal.arrays.ThreadStatic;
import com.belvovio.metadata.internal.vendor.engine.markup.internal.accessors.BoundsTags;
import com.belvovio.metadata.internal.vendor.engine.markup.internal.fields.BandValue;
import com.belvovio.metadata.internal.vendor.engine.markup.internal.fields.BandInfoValue;
import com.belvovio.metadata.internal.vendor.engine.markup.internal.fields.TransformValue;
import com.belvovio.metadata.internal.vendor.engine.markup.internal.fields.EmfMetafile;
import com.belvovio.metadata.internal.vendor.engine.markup.internal.fields.LightLevelValue;
import com.belvovio.metadata.internal.vendor.engine.markup.internal.fields.CommandValue;
import com.belvovio.metadata.internal.vendor.engine.markup.internal.fields.RecordEntry;
import com.belvovio.metadata.internal.vendor.engine.markup.internal.fields.KeyValuePairValue;
import com.belvovio.metadata.internal.vendor.engine.markup.internal.fields.UnitValue;
import com.belvovio.metadata.internal.vendor.engine.markup.internal.fields.ColorMapValue;
import com.belvovio.metadata.internal.vendor.engine.markup.internal.fields.ContentDependentValue;
import com.belvovio.metadata.internal.vendor.engine.markup.internal.fields.ColorValue;
import com.belvovio.metadata.internal.vendor.engine.markup.internal.fields.SuspendDecodeValue;
import com.belvovio.metadata.internal.c.a.cd.internal.fields.ValueFactory;
import com.belvovio.metadata.internal.vendor.engine.markup.internal.fields.Pen;
import com.belvovio.metadata.internal.vendor.engine.markup.internal.fields.ScanDirection;
import com.belvovio.metadata.internal.vendor.engine.markup.internal.fields.SectionValue;
import com.belvovio.metadata.internal.vendor.engine.markup.internal.fields.LayerListValue;
import com.belvovio.metadata.internal.vendor.engine.markup.internal.fields.ChromaTable;
import com.belvovio.metadata.internal.vendor.engine.markup.internal.fields.LinkageInfoValue;
import com.belvovio.metadata.internal.vendor.engine.markup.internal.fields.CachedInfoList;
import com.belvovio.metadata.internal.vendor.engine.markup.internal.fields.KeyValuePairList;
import com.belvovio.metadata.internal.constants.SwitchState;
import com.belvovio.metadata.internal.constants.ShapeKind;
import com.belvovio.metadata.internal.constants.BlendMode;
import com.belvovio.metadata.internal.constants.RowKind;
import com.belvovio.metadata.internal.constants.FilterMode;
import com.belvovio.metadata.internal.constants.MarkerType;
import com.belvovio.metadata.internal.constants.GradientKind;
import com.belvovio.metadata.internal.vendor.engine.markup.internal.constants.TransferMode;
import com.belvovio.metadata.internal.vendor.engine.markup.internal.constants.GammaMode;
import com.belvovio.metadata.internal.vendor.engine.markup.internal.constants.IndexKind;
import com.belvovio.metadata.internal.vendor.engine.markup.internal.constants.SampleOperation;
import com.belvovio.metadata.internal.vendor.engine.markup.internal.constants.ScaleMode;
import com.belvovio.metadata.internal.vendor.engine.markup.internal.constants.SequenceKind;
import com.belvovio.metadata.internal.vendor.engine.markup.internal.constants.SequenceOrder;
import com.belvovio.metadata.internal.vendor.engine.markup.internal.constants.TopologyMode;
import com.belvovio.metadata.internal.vendor.engine.markup.internal.constants.BlockExtension;
import com.belvovio.metadata.internal.vendor.engine.markup.internal.constants.AlignMethod;
import com.belvovio.metadata.internal.vendor.engine.markup.internal.constants.BoundSetterMode;
import com.belvovio.metadata.internal.vendor.engine.markup.internal.constants.BoundingBoxMethod;
import com.belvovio.metadata.internal.vendor.engine.markup.internal.constants.VerticalAlignMethod;
import com.belvovio.metadata.internal.constants.CompressionEnum;
import com.belvovio.metadata.internal.constants.ColorSpaceEnum;
import com.belvovio.metadata.internal.constants.DocumentTypeEnum;
import com.belvovio.metadata.internal.constants.PageLayoutEnum;
import com.belvovio.metadata.internal.constants.ThemeEnum;
import com.belvovio.metadata.internal.constants.SecurityLevelEnum;
import com.belvovio.metadata.internal.constants.StreamModeEnum;
import com.belvovio.metadata.internal.constants.BorderStyleEnum;
import com.belvovio.metadata.internal.constants.ZoomModeEnum;
import com.belvovio.metadata.internal.constants.SortOrderEnum;
import com.belvovio.metadata.internal.constants.FilterTypeEnum;
import com.belvovio.metadata.internal.constants.ErrorCodeEnum;
import com.belvovio.metadata.internal.constants.ToggleState2;
import com.belvovio.metadata.internal.constants.ThreeWayChoice;
import com.belvovio.metadata.internal.c.a.cd.internal.css.FormatterRegistry;
import com.belvovio.metadata.internal.vendor.engine.markup.internal.dom.DocumentNode;
import com.belvovio.metadata.internal.vendor.engine.markup.internal.util.DotNetMember;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.vendor.engine.markup.system.collections.Generic.IGenericEnumerable;
import com.belvovio.metadata.internal.vendor.engine.markup.system.collections.Generic.IGenericEnumerator;
import com.belvovio.metadata.internal.vendor.engine.markup.system.collections.Generic.IGenericList;

/**
 * Typed access to the style properties of a document node, optionally
 * scoped to a pseudo-element.
 */
public class TagReader extends AbsFunction {
    /**
     * Style provider taken from the node's owner; it supplies the resolver and is handed to every
     * TagSnapshot this reader creates.
     */
    private com.belvovio.metadata.internal.vendor.engine.markup.internal.style.StyleProvider provider;

    /**
     * Node whose properties are read; every scoped reader made by withScope points at this same
     * node.
     */
    private DocumentNode document;
    /**
     * Resolver used for two jobs: mapping a CssPropertyName to its ordinal, and resolving the
     * value at that ordinal for a node and scope name.
     */
    private com.belvovio.metadata.internal.ported.html.engine.internal.styles.StyleResolver table;
    /**
     * Scope name given to the resolver and used as the key for the node's cached rule context;
     * null stands for PseudoElement.NONE.
     */
    private String scope;
    /**
     * Rule context for this node and scope, indexed by property ordinal; a non-null slot means the
     * property has a value in this context.
     */
    private com.belvovio.metadata.internal.vendor.engine.markup.internal.rules.CssRuleContext entries;

    /**
     * Static and thread-local, so every TagReader on a thread shares one level and each thread
     * starts from its own copy.
     */
    @ThreadStatic
    private static volatile ThreadLocal<Integer> currentLevel = new ThreadLocal<Integer>() {
        // Helper in the anonymous subclass that gives the starting level, 0.
        protected Integer initialLevel() {
            return 0;
        }

        @Override
        protected Integer initialValue() {
            return initialLevel();
        }
    };

    /**
     * Reads the calling thread's level; other threads' values are not affected or seen.
     */
    public static int getLevel() {
        return currentLevel.get();
    }

    /**
     * Stores the level for the calling thread only; it stays until changed, even after readers are
     * discarded.
     */
    public static void setLevel(int newLevel) {
        currentLevel.set(newLevel);
    }

    /**
     * Unscoped reader: delegates with PseudoElement.NONE, so scope ends up null and reads address
     * the node itself.
     */
    public TagReader(DocumentNode document) {
        this(document, PseudoElement.NONE);
    }

    /**
     * Builds a reader for one scope; scope must be non-null, because equals is called on it, and
     * the node must also be a CssTerm for the rule-context cast below.
     */
    public TagReader(DocumentNode document, PseudoElement scope) {
        this.document = document;
        // The owner has to act as a StyleProvider; its resolver becomes the table behind every
        // ordinal lookup and value resolution in this reader.
        provider = TypeConverter.cast(document.getOwner(), com.belvovio.metadata.internal.vendor.engine.markup.internal.style.StyleProvider.class);
        // Plain Java cast, so a resolver of any other type throws ClassCastException here, before
        // any context is looked up.
        table = (com.belvovio.metadata.internal.ported.html.engine.internal.styles.StyleResolver) provider.getResolver();

        // NONE is stored as null, so an unscoped reader and getEntryByName(property, null) address
        // the same scope; for example, TagReader(node) resolves with scope null.
        if (scope.equals(PseudoElement.NONE)) {
            this.scope = null;
        } else {
            // Any other pseudo-element is turned into the text produced by its registered
            // formatter; that string keys the node's cached context and every resolveValue call
            // this reader makes.
            this.scope = FormatterRegistry.getFormatter(PseudoElement.class).format(scope);
        }

        // The rule context is cached on the node per scope and built on first use.
        entries = ((com.belvovio.metadata.internal.vendor.engine.markup.internal.style.CssTerm) document).getRuleContext(this.scope);
        // Null here means no context is stored for this scope yet. Storing the built map straight
        // after building it lets later readers for the same node and scope, including the ones
        // made by withScope, skip buildPropertyMap.
        if (entries == null) {
            entries = table.buildPropertyMap(document, this.scope);
            ((com.belvovio.metadata.internal.vendor.engine.markup.internal.style.CssTerm) document).setRuleContext(this.scope, entries);
        }
    }

    /**
     * Each call makes a new snapshot over the same rule context and provider; nothing is copied at
     * this point.
     */
    public TagSnapshot getView() {
        return new TagSnapshot(entries, provider);
    }

    /**
     * Lazily filled readers for the RIGHT and LEFT scopes, built on first request and then handed
     * back on every later call.
     */
    private TagReader cachedRight = null;
    private TagReader cachedLeft = null;
    /**
     * Lazily built content value; see getCachedInfo.
     */
    private com.belvovio.metadata.internal.c.a.cd.internal.fields.ContentValue cachedInfo = null;

    /**
     * Not cached: each call builds a new reader for the NEXT scope. That reader still reuses the
     * node's stored context once it exists.
     */
    public TagReader getNextNode() {
        return withScope(PseudoElement.NEXT);
    }

    public TagReader getPrevNode() {
        return withScope(PseudoElement.PREVIOUS);
    }

    /**
     * Builds the LEFT-scope reader once and keeps it, so repeated calls return the same instance.
     * The pattern differs from getNextNode, which returns a fresh reader each time.
     */
    public TagReader getCachedLeft() {
        if (cachedLeft == null) {
            TagReader node = withScope(PseudoElement.LEFT);
            cachedLeft = node;
            return node;
        }
        return cachedLeft;
    }

    /**
     * Same lazy pattern as getCachedLeft, for the RIGHT scope.
     */
    public TagReader getCachedRight() {
        if (cachedRight == null) {
            TagReader node = withScope(PseudoElement.RIGHT);
            cachedRight = node;
            return node;
        }
        return cachedRight;
    }

    /**
     * From here to getNodeM, each getter returns a new reader for one fixed pseudo-element, with
     * no caching on this instance.
     */
    public TagReader getNodeG() {
        return withScope(PseudoElement.BEFORE);
    }

    public TagReader getNodeH() {
        return withScope(PseudoElement.AFTER);
    }

    public TagReader getNodeI() {
        return withScope(PseudoElement.FIRST_LINE);
    }

    public TagReader getNodeJ() {
        return withScope(PseudoElement.FIRST_LETTER);
    }

    public TagReader getNodeK() {
        return withScope(PseudoElement.MARKER);
    }

    public TagReader getNodeL() {
        return withScope(PseudoElement.SELECTION);
    }

    public TagReader getNodeM() {
        return withScope(PseudoElement.PLACEHOLDER);
    }

    /**
     * Accessor-group getters such as this one construct a new wrapper around this reader on every
     * call, so the wrapper reads through this reader's scope.
     */
    public com.belvovio.metadata.internal.vendor.engine.markup.internal.accessors.PrimaryTags getStreamReader() {
        return new com.belvovio.metadata.internal.vendor.engine.markup.internal.accessors.PrimaryTags(this);
    }

    /**
     * Enum-valued getters pass a property and the enum class to the inherited getConstant; the
     * property decides which value is read, the class decides its type.
     */
    public com.belvovio.metadata.internal.constants.SixStepMode getTagO() {
        return getConstant(CssPropertyName.SIX_STEP_MODE, com.belvovio.metadata.internal.constants.SixStepMode.class);
    }

    /**
     * Structured getters resolve the entry under this reader's scope with getEntry and hand the
     * raw CssValue to the type's from factory for conversion.
     */
    public com.belvovio.metadata.internal.vendor.engine.markup.internal.fields.PaintValue getTagP() {
        return com.belvovio.metadata.internal.vendor.engine.markup.internal.fields.PaintValue.from(getEntry(CssPropertyName.PAINT));
    }

    public com.belvovio.metadata.internal.constants.TwelveSlotKind getTagQ() {
        return getConstant(CssPropertyName.TWELVE_SLOT_KIND, com.belvovio.metadata.internal.constants.TwelveSlotKind.class);
    }

    public com.belvovio.metadata.internal.constants.FiveTierLevel getTagR() {
        return getConstant(CssPropertyName.FIVE_TIER_LEVEL, com.belvovio.metadata.internal.constants.FiveTierLevel.class);
    }

    /**
     * Same enum type as getTagR but a different property, so the two can return different values
     * for one node.
     */
    public com.belvovio.metadata.internal.constants.FiveTierLevel getTagS() {
        return getConstant(CssPropertyName.SECONDARY_FIVE_TIER_LEVEL, com.belvovio.metadata.internal.constants.FiveTierLevel.class);
    }

    public com.belvovio.metadata.internal.vendor.engine.markup.internal.fields.ChannelInfoValue getTagT() {
        return com.belvovio.metadata.internal.vendor.engine.markup.internal.fields.ChannelInfoValue.from(getEntry(CssPropertyName.CHANNEL_INFO));
    }

    public com.belvovio.metadata.internal.vendor.engine.markup.internal.accessors.ChannelTags getStreamU() {
        return new com.belvovio.metadata.internal.vendor.engine.markup.internal.accessors.ChannelTags(this);
    }

    public com.belvovio.metadata.internal.vendor.engine.markup.internal.fields.ChannelSetValue getTagV() {
        return com.belvovio.metadata.internal.vendor.engine.markup.internal.fields.ChannelSetValue.from(getEntry(CssPropertyName.CHANNEL_SET));
    }

    public com.belvovio.metadata.internal.constants.TwoWayFlag getTagW() {
        return getConstant(CssPropertyName.TWO_WAY_FLAG, com.belvovio.metadata.internal.constants.TwoWayFlag.class);
    }

    public com.belvovio.metadata.internal.vendor.engine.markup.internal.accessors.CommandTags getStreamX() {
        return new com.belvovio.metadata.internal.vendor.engine.markup.internal.accessors.CommandTags(this);
    }

    public com.belvovio.metadata.internal.vendor.engine.markup.internal.accessors.ColorTags getStreamY() {
        return new com.belvovio.metadata.internal.vendor.engine.markup.internal.accessors.ColorTags(this);
    }

    public ColorValue getTagZ() {
        return ColorValue.from(getEntry(CssPropertyName.COLOR));
    }

    public com.belvovio.metadata.internal.constants.TwoWayMode getTagA() {
        return getConstant(CssPropertyName.TWO_WAY_MODE, com.belvovio.metadata.internal.constants.TwoWayMode.class);
    }

    public com.belvovio.metadata.internal.constants.ThreeWayMode getTagB() {
        return getConstant(CssPropertyName.THREE_WAY_MODE, com.belvovio.metadata.internal.constants.ThreeWayMode.class);
    }

    public com.belvovio.metadata.internal.c.a.cd.internal.fields.BoxSides getTagC() {
        return com.belvovio.metadata.internal.c.a.cd.internal.fields.BoxSides.from(getEntry(CssPropertyName.BOX_SIDES));
    }

    public com.belvovio.metadata.internal.vendor.engine.markup.internal.fields.ChannelRangeValue getTagD() {
        return com.belvovio.metadata.internal.vendor.engine.markup.internal.fields.ChannelRangeValue.from(getEntry(CssPropertyName.CHANNEL_RANGE));
    }

    /**
     * Reads RAW_COLOR through the inherited getColor and not through getEntry, returning a brush
     * colour and not a ColorValue.
     */
    public com.belvovio.metadata.internal.c.a.cd.internal.brush.Color2 getRawValueE() {
        return getColor(CssPropertyName.RAW_COLOR);
    }

    /**
     * Computed once and then kept. If from returns null, the field stays null, so the value is
     * rebuilt on the next call.
     */
    public com.belvovio.metadata.internal.c.a.cd.internal.fields.ContentValue getCachedInfo() {
        if (cachedInfo == null) {
            // Combines two lookups: CONTENT under this reader's scope and CACHED_INFO under the
            // null scope. On a BEFORE-scoped reader, for example, content comes from the BEFORE
            // scope, while the cached info comes from the node itself.
            com.belvovio.metadata.internal.c.a.cd.internal.fields.ContentValue contentValue = com.belvovio.metadata.internal.c.a.cd.internal.fields.ContentValue.from(getEntry(CssPropertyName.CONTENT), getEntryByName(CssPropertyName.CACHED_INFO, (String) null));
            cachedInfo = contentValue;
            return contentValue;
        }
        return cachedInfo;
    }

    public com.belvovio.metadata.internal.vendor.engine.markup.internal.accessors.ContentTags getStreamG() {
        return new com.belvovio.metadata.internal.vendor.engine.markup.internal.accessors.ContentTags(this);
    }

    /**
     * getTagH and getTagI both build a CommandValue but from different properties, COMMAND and
     * SECONDARY_COMMAND.
     */
    public CommandValue getTagH() {
        return CommandValue.from(getEntry(CssPropertyName.COMMAND));
    }

    public CommandValue getTagI() {
        return CommandValue.from(getEntry(CssPropertyName.SECONDARY_COMMAND));
    }

    public com.belvovio.metadata.internal.vendor.engine.markup.internal.fields.PointValue getTagJ() {
        return com.belvovio.metadata.internal.vendor.engine.markup.internal.fields.PointValue.from(getEntry(CssPropertyName.POINT));
    }

    public com.belvovio.metadata.internal.vendor.engine.markup.internal.fields.CommandListValue getTagK() {
        return com.belvovio.metadata.internal.vendor.engine.markup.internal.fields.CommandListValue.from(getEntry(CssPropertyName.COMMAND_LIST));
    }

    public com.belvovio.metadata.internal.constants.ThreeWayTag getTagL() {
        return getConstant(CssPropertyName.THREE_WAY_TAG, com.belvovio.metadata.internal.constants.ThreeWayTag.class);
    }

    public com.belvovio.metadata.internal.constants.NineWayType getTagM() {
        return getConstant(CssPropertyName.NINE_WAY_TYPE, com.belvovio.metadata.internal.constants.NineWayType.class);
    }

    public com.belvovio.metadata.internal.constants.NineWayType getTagN() {
        return getConstant(CssPropertyName.SECONDARY_NINE_WAY_TYPE, com.belvovio.metadata.internal.constants.NineWayType.class);
    }

    public com.belvovio.metadata.internal.constants.NineWayType getTagO2() {
        return getConstant(CssPropertyName.TERTIARY_NINE_WAY_TYPE, com.belvovio.metadata.internal.constants.NineWayType.class);
    }

    public SwitchState getTagP2() {
        return getConstant(CssPropertyName.SWITCH_STATE, SwitchState.class);
    }

    public com.belvovio.metadata.internal.vendor.engine.markup.internal.fields.ShapeValue getTagQ2() {
        return com.belvovio.metadata.internal.vendor.engine.markup.internal.fields.ShapeValue.from(getEntry(CssPropertyName.SHAPE));
    }

    public ShapeKind getTagR2() {
        return getConstant(CssPropertyName.SHAPE_KIND, ShapeKind.class);
    }

    public com.belvovio.metadata.internal.vendor.engine.markup.internal.accessors.ShapeTags getStreamS() {
        return new com.belvovio.metadata.internal.vendor.engine.markup.internal.accessors.ShapeTags(this);
    }

    public CommandValue getTagT2() {
        return CommandValue.from(getEntry(CssPropertyName.SHAPE_COMMAND));
    }

    /**
     * Record getters go through the inherited getRecord with a measure property and return its
     * record object as is.
     */
    public RasterImage2 getRecordU() {
        return getRecord(CssPropertyName.SHAPE_MEASURE);
    }

    public BandInfoValue getTagV2() {
        return BandInfoValue.from(getEntry(CssPropertyName.BAND_INFO));
    }

    /**
     * Uses getConstant with Angle360Function as the target class, so the result type is set by
     * that class argument.
     */
    public Angle360Function getTagW2() {
        return getConstant(CssPropertyName.ANGLE, Angle360Function.class);
    }

    public TransformValue getTagX() {
        return TransformValue.from(getEntry(CssPropertyName.TRANSFORM));
    }

    public BandValue getTagY() {
        return BandValue.from(getEntry(CssPropertyName.BAND));
    }

    public BlendMode getTagZ2() {
        return getConstant(CssPropertyName.BLEND_MODE, BlendMode.class);
    }

    public RowKind getTagAa() {
        return getConstant(CssPropertyName.ROW_KIND, RowKind.class);
    }

    public com.belvovio.metadata.internal.vendor.engine.markup.internal.fields.ShapeFactory getTagAb() {
        return com.belvovio.metadata.internal.vendor.engine.markup.internal.fields.ShapeFactory.from(getEntry(CssPropertyName.SHAPE_FACTORY));
    }

    public com.belvovio.metadata.internal.vendor.engine.markup.internal.accessors.RowTags getStreamAc() {
        return new com.belvovio.metadata.internal.vendor.engine.markup.internal.accessors.RowTags(this);
    }

    public BoundsTags getStreamAd() {
        return new BoundsTags(this);
    }

    public BoundingBoxMethod getTagAe() {
        return getConstant(CssPropertyName.BOUNDING_BOX_METHOD, BoundingBoxMethod.class);
    }

    public com.belvovio.metadata.internal.vendor.engine.markup.internal.accessors.AlignTags getStreamAf() {
        return new com.belvovio.metadata.internal.vendor.engine.markup.internal.accessors.AlignTags(this);
    }

    public AlignMethod getTagAg() {
        return getConstant(CssPropertyName.ALIGN_METHOD, AlignMethod.class);
    }

    public ColorValue getTagAh() {
        return ColorValue.from(getEntry(CssPropertyName.ALIGN_COLOR));
    }

    public BoundSetterMode getTagAi() {
        return getConstant(CssPropertyName.BOUND_SETTER_MODE, BoundSetterMode.class);
    }

    public com.belvovio.metadata.internal.vendor.engine.markup.internal.accessors.PenTags getStreamAj() {
        return new com.belvovio.metadata.internal.vendor.engine.markup.internal.accessors.PenTags(this);
    }

    public ColorValue getTagAk() {
        return ColorValue.from(getEntry(CssPropertyName.PEN_COLOR));
    }

    public Pen getTagAl() {
        return Pen.from(getEntry(CssPropertyName.PEN));
    }

    public VerticalAlignMethod getTagAm() {
        return getConstant(CssPropertyName.VERTICAL_ALIGN_METHOD, VerticalAlignMethod.class);
    }

    public EmfMetafile getTagAn() {
        return EmfMetafile.from(getEntry(CssPropertyName.METAFILE));
    }

    public com.belvovio.metadata.internal.vendor.engine.markup.internal.accessors.MetafileTags getStreamAo() {
        return new com.belvovio.metadata.internal.vendor.engine.markup.internal.accessors.MetafileTags(this);
    }

    public com.belvovio.metadata.internal.vendor.engine.markup.internal.accessors.TransformTags getStreamAp() {
        return new com.belvovio.metadata.internal.vendor.engine.markup.internal.accessors.TransformTags(this);
    }

    public RgbColorTags getReaderAq() {
        return new RgbColorTags(this);
    }

    public com.belvovio.metadata.internal.vendor.engine.markup.internal.fields.RgbColorValue getTagAr() {
        return com.belvovio.metadata.internal.vendor.engine.markup.internal.fields.RgbColorValue.from(getEntry(CssPropertyName.RGB_COLOR));
    }

    public com.belvovio.metadata.internal.vendor.engine.markup.internal.fields.RgbColorValue getTagAs() {
        return com.belvovio.metadata.internal.vendor.engine.markup.internal.fields.RgbColorValue.from(getEntry(CssPropertyName.SECONDARY_RGB_COLOR));
    }

    public com.belvovio.metadata.internal.vendor.engine.markup.internal.fields.RgbColorValue getTagAt() {
        return com.belvovio.metadata.internal.vendor.engine.markup.internal.fields.RgbColorValue.from(getEntry(CssPropertyName.TERTIARY_RGB_COLOR));
    }

    public com.belvovio.metadata.internal.vendor.engine.markup.internal.fields.RgbColorValue getTagAu() {
        return com.belvovio.metadata.internal.vendor.engine.markup.internal.fields.RgbColorValue.from(getEntry(CssPropertyName.QUATERNARY_RGB_COLOR));
    }

    public LightLevelValue getTagAv() {
        return LightLevelValue.from(getEntry(CssPropertyName.LIGHT_LEVEL));
    }

    public CompressionEnum getTagAw() {
        return getConstant(CssPropertyName.COMPRESSION, CompressionEnum.class);
    }

    public com.belvovio.metadata.internal.vendor.engine.markup.internal.fields.ListMarkerValue getTagAx() {
        return com.belvovio.metadata.internal.vendor.engine.markup.internal.fields.ListMarkerValue.from(getEntry(CssPropertyName.LIST_MARKER));
    }

    public com.belvovio.metadata.internal.vendor.engine.markup.internal.accessors.ListMarkerTags getStreamAy() {
        return new com.belvovio.metadata.internal.vendor.engine.markup.internal.accessors.ListMarkerTags(this);
    }

    /**
     * Returns the record's value for LIST_MEASURE directly as a float; getRecord has to yield a
     * record for this property, because getValue is called on the result.
     */
    public float getFloatAz() {
        return getRecord(CssPropertyName.LIST_MEASURE).getValue();
    }

    /**
     * Converts the record value for TERTIARY_LIST_MEASURE to an int with TypeConverter.toInt32,
     * passing 13 as its second argument; getIntAB does the same for SECONDARY_LIST_MEASURE.
     */
    public int getIntAA() {
        return TypeConverter.toInt32(getRecord(CssPropertyName.TERTIARY_LIST_MEASURE).getValue(), 13);
    }

    public int getIntAB() {
        return TypeConverter.toInt32(getRecord(CssPropertyName.SECONDARY_LIST_MEASURE).getValue(), 13);
    }

    public com.belvovio.metadata.internal.vendor.engine.markup.internal.accessors.LightTags getStreamAC() {
        return new com.belvovio.metadata.internal.vendor.engine.markup.internal.accessors.LightTags(this);
    }

    public com.belvovio.metadata.internal.vendor.engine.markup.internal.accessors.FilterTags getStreamAD() {
        return new com.belvovio.metadata.internal.vendor.engine.markup.internal.accessors.FilterTags(this);
    }

    public FilterMode getTagAE() {
        return getConstant(CssPropertyName.FILTER_MODE, FilterMode.class);
    }

    public MarkerTags getReaderAF() {
        return new MarkerTags(this);
    }

    public MarkerType getTagAG() {
        return getConstant(CssPropertyName.MARKER_TYPE, MarkerType.class);
    }

    public MarkerType getTagAH() {
        return getConstant(CssPropertyName.SECONDARY_MARKER_TYPE, MarkerType.class);
    }

    public MarkerType getTagAI() {
        return getConstant(CssPropertyName.TERTIARY_MARKER_TYPE, MarkerType.class);
    }

    public GradientKind getTagAJ() {
        return getConstant(CssPropertyName.GRADIENT_KIND, GradientKind.class);
    }

    public GradientTags getStreamAK() {
        return new GradientTags(this);
    }

    public RasterImage2 getRecordAL() {
        return getRecord(CssPropertyName.GRADIENT_MEASURE);
    }

    public ContentDependentValue getTagAM() {
        return ContentDependentValue.from(getEntry(CssPropertyName.CONTENT_DEPENDENT));
    }

    public com.belvovio.metadata.internal.vendor.engine.markup.internal.fields.ColorsValue getTagAN() {
        return com.belvovio.metadata.internal.vendor.engine.markup.internal.fields.ColorsValue.from(getEntry(CssPropertyName.COLORS));
    }

    public TransferMode getTagAO() {
        return getConstant(CssPropertyName.TRANSFER_MODE, TransferMode.class);
    }

    /**
     * Reads COLORS, the same property getTagAN reads, but through getRecord, and returns it as a
     * ValueFactory.
     */
    public ValueFactory getRecordAP() {
        return getRecord(CssPropertyName.COLORS);
    }

    public ColorMapValue getTagAQ() {
        return ColorMapValue.from(getEntry(CssPropertyName.COLOR_MAP));
    }

    /**
     * Reads CACHED_INFO under this reader's scope and returns the list's items. By contrast,
     * getCachedInfo always reads that property under the null scope.
     */
    public IGenericList<CachedInfoList.Item> getTagListAR() {
        return CachedInfoList.from(getEntry(CssPropertyName.CACHED_INFO)).getItems();
    }

    public GammaMode getTagAS() {
        return getConstant(CssPropertyName.GAMMA_MODE, GammaMode.class);
    }

    /**
     * Like the other group getters it wraps this reader, here in an Atan2Function.
     */
    public Atan2Function getStreamAT() {
        return new Atan2Function(this);
    }

    public RasterImage2 getRecordAU() {
        return getRecord(CssPropertyName.ANGLE_MEASURE);
    }

    public ColorValue getTagAV() {
        return ColorValue.from(getEntry(CssPropertyName.ANGLE_COLOR));
    }

    public RasterImage2 getRecordAW() {
        return getRecord(CssPropertyName.SECONDARY_ANGLE_MEASURE);
    }

    public SuspendDecodeValue getTagAX() {
        return SuspendDecodeValue.from(getEntry(CssPropertyName.SUSPEND_DECODE));
    }

    public com.belvovio.metadata.internal.vendor.engine.markup.internal.accessors.SequenceTags getStreamAY() {
        return new com.belvovio.metadata.internal.vendor.engine.markup.internal.accessors.SequenceTags(this);
    }

    public ScaleMode getTagAZ() {
        return getConstant(CssPropertyName.SCALE_MODE, ScaleMode.class);
    }

    public SequenceKind getTagBa() {
        return getConstant(CssPropertyName.SEQUENCE_KIND, SequenceKind.class);
    }

    public IndexKind getTagBb() {
        return getConstant(CssPropertyName.INDEX_KIND, IndexKind.class);
    }

    public SampleOperation getTagBc() {
        return getConstant(CssPropertyName.SAMPLE_OPERATION, SampleOperation.class);
    }

    public RasterImage2 getRecordBd() {
        return getRecord(CssPropertyName.SEQUENCE_MEASURE);
    }

    public SectionValue getTagBe() {
        return SectionValue.from(getEntry(CssPropertyName.SECTION));
    }

    public ScanDirection getTagBf() {
        return ScanDirection.from(getEntry(CssPropertyName.SCAN_DIRECTION));
    }

    public SequenceOrder getTagBg() {
        return getConstant(CssPropertyName.SEQUENCE_ORDER, SequenceOrder.class);
    }

    public RasterImage2 getRecordBh() {
        return getRecord(CssPropertyName.SECONDARY_SEQUENCE_MEASURE);
    }

    public TopologyMode getTagBi() {
        return getConstant(CssPropertyName.TOPOLOGY_MODE, TopologyMode.class);
    }

    public BlockExtension getTagBj() {
        return getConstant(CssPropertyName.BLOCK_EXTENSION, BlockExtension.class);
    }

    public com.belvovio.metadata.internal.constants.LayerTypeEnum getTagBk() {
        return getConstant(CssPropertyName.LAYER_TYPE, com.belvovio.metadata.internal.constants.LayerTypeEnum.class);
    }

    public LayerListValue getTagBl() {
        return LayerListValue.from(getEntry(CssPropertyName.LAYER_LIST));
    }

    public com.belvovio.metadata.internal.vendor.engine.markup.internal.accessors.LayerTags getStreamBm() {
        return new com.belvovio.metadata.internal.vendor.engine.markup.internal.accessors.LayerTags(this);
    }

    public DocumentTags getReaderBn() {
        return new DocumentTags(this);
    }

    public RasterImage2 getRecordBo() {
        return getRecord(CssPropertyName.DOCUMENT_MEASURE);
    }

    public DocumentTypeEnum getTagBp() {
        return getConstant(CssPropertyName.DOCUMENT_TYPE, DocumentTypeEnum.class);
    }

    public ColorSpaceEnum getTagBq() {
        return getConstant(CssPropertyName.COLOR_SPACE, ColorSpaceEnum.class);
    }

    public PageLayoutEnum getTagBr() {
        return getConstant(CssPropertyName.PAGE_LAYOUT, PageLayoutEnum.class);
    }

    public com.belvovio.metadata.internal.vendor.engine.markup.internal.fields.PixelFormatValue getTagBs() {
        return com.belvovio.metadata.internal.vendor.engine.markup.internal.fields.PixelFormatValue.from(getEntry(CssPropertyName.PIXEL_FORMAT));
    }

    public ChromaTable getTagBt() {
        return ChromaTable.from(getEntry(CssPropertyName.CHROMA_TABLE));
    }

    public ThemeEnum getTagBu() {
        return getConstant(CssPropertyName.THEME, ThemeEnum.class);
    }

    public SecurityLevelEnum getTagBv() {
        return getConstant(CssPropertyName.SECURITY_LEVEL, SecurityLevelEnum.class);
    }

    public StreamModeEnum getTagBw() {
        return getConstant(CssPropertyName.STREAM_MODE, StreamModeEnum.class);
    }

    /**
     * Unlike the other group getters, this builder is constructed without a reference to this
     * reader.
     */
    public com.belvovio.metadata.internal.vendor.engine.markup.internal.builders.StyleBuilder getStreamBx() {
        return new com.belvovio.metadata.internal.vendor.engine.markup.internal.builders.StyleBuilder();
    }

    public ColorMapValue getTagBy() {
        return ColorMapValue.from(getEntry(CssPropertyName.DOCUMENT_COLOR_MAP));
    }

    public BorderTags getReaderBz() {
        return new BorderTags(this);
    }

    public BorderStyleEnum getTagBA() {
        return getConstant(CssPropertyName.BORDER_STYLE, BorderStyleEnum.class);
    }

    public ColorValue getTagBB() {
        return ColorValue.from(getEntry(CssPropertyName.BORDER_COLOR));
    }

    public ZoomModeEnum getTagBC() {
        return getConstant(CssPropertyName.ZOOM_MODE, ZoomModeEnum.class);
    }

    public RecordEntry getTagBD() {
        return RecordEntry.from(getEntry(CssPropertyName.RECORD_ENTRY));
    }

    public SortOrderEnum getTagBE() {
        return getConstant(CssPropertyName.SORT_ORDER, SortOrderEnum.class);
    }

    public UnitValue getTagBF() {
        return UnitValue.from(getEntry(CssPropertyName.UNIT));
    }

    public KeyValuePairValue getTagBG() {
        return KeyValuePairValue.from(getEntry(CssPropertyName.KEY_VALUE_PAIR));
    }

    public LinkageInfoValue getTagBH() {
        return LinkageInfoValue.from(getEntry(CssPropertyName.LINKAGE_INFO));
    }

    public IGenericList<KeyValuePairList.Item> getTagListBI() {
        return KeyValuePairList.from(getEntry(CssPropertyName.KEY_VALUE_PAIRS)).getItems();
    }

    public FilterTypeEnum getTagBJ() {
        return getConstant(CssPropertyName.FILTER_TYPE, FilterTypeEnum.class);
    }

    /**
     * Converts the OFFSET record value to an int in the same way as getIntAA, again passing 13.
     */
    public int getIntBK() {
        return TypeConverter.toInt32(getRecord(CssPropertyName.OFFSET).getValue(), 13);
    }

    public ColorValue getTagBL() {
        return ColorValue.from(getEntry(CssPropertyName.SECONDARY_BORDER_COLOR));
    }

    public Pen getTagBM() {
        return Pen.from(getEntry(CssPropertyName.BORDER_PEN));
    }

    public ErrorCodeEnum getTagBN() {
        return getConstant(CssPropertyName.ERROR_CODE, ErrorCodeEnum.class);
    }

    public ToggleState2 getTagBO() {
        return getConstant(CssPropertyName.TOGGLE_STATE, ToggleState2.class);
    }

    public ThreeWayChoice getTagBP() {
        return getConstant(CssPropertyName.THREE_WAY_CHOICE, ThreeWayChoice.class);
    }

    public ColorValue getTagBQ() {
        return ColorValue.from(getEntry(CssPropertyName.TERTIARY_BORDER_COLOR));
    }

    /**
     * Package-private and reads RAW_COLOR, the same property getRawValueE reads.
     */
    com.belvovio.metadata.internal.c.a.cd.internal.brush.Color2 getRawValueBR() {
        return getColor(CssPropertyName.RAW_COLOR);
    }

    /**
     * Static factory for an unscoped reader; same as new TagReader(document).
     */
    public static TagReader create(DocumentNode document) {
        return new TagReader(document);
    }

    /**
     * Checks whether the rule context holds a value for the property.
     */
    public boolean hasTag(CssPropertyName property) {
        // Looks only at the rule context cached for this scope; it does not call resolveValue, so
        // it can differ from whether getEntry returns a value.
        int ordinal = table.getOrdinalOf(property);
        // A null slot counts as absent. A property whose ordinal holds any non-null value returns
        // true.
        return entries.getValue(ordinal) != null;
    }

    /**
     * Resolves through the resolver on every call, using this reader's scope name, and reads
     * nothing from entries or any cached field.
     */
    @Override
    public com.belvovio.metadata.internal.vendor.engine.markup.internal.style.CssValue getEntry(CssPropertyName property) {
        int ordinal = table.getOrdinalOf(property);
        // The node is cast to CssTerm for the resolver, the same role it plays in the constructor.
        return table.resolveValue(TypeConverter.cast(document, com.belvovio.metadata.internal.vendor.engine.markup.internal.style.CssTerm.class), scope, ordinal);
    }

    /**
     * Resolves the property value for the given scope name instead of this reader's scope.
     */
    @Override
    public com.belvovio.metadata.internal.vendor.engine.markup.internal.style.CssValue getEntryByName(CssPropertyName property, String name) {
        // Same as getEntry except the scope name comes from the caller; passing null reads the
        // unscoped node, which is what getCachedInfo relies on.
        int ordinal = table.getOrdinalOf(property);
        return table.resolveValue(TypeConverter.cast(document, com.belvovio.metadata.internal.vendor.engine.markup.internal.style.CssTerm.class), name, ordinal);
    }

    /**
     * Each call runs the full constructor for the new scope, which picks up the node's stored
     * context for that scope if one exists.
     */
    private TagReader withScope(PseudoElement scope) {
        return new TagReader(document, scope);
    }

    /**
     * Gets the properties that have a value in the current rule context.
     */
    public TagCollection getCollection() {
        // Returns a live view: enumeration reads the rule context at the time each iterator runs,
        // not at the time of this call.
        return new TagCollection(entries, table);
    }

    /**
     * @see #getView
     */
    static public class TagSnapshot {
        /**
         * Resolver obtained from the provider and used only to map properties to ordinals in
         * contains.
         */
        private final com.belvovio.metadata.internal.ported.html.engine.internal.styles.StyleResolver tags;
        /**
         * Rule context shared with the TagReader that created this snapshot.
         */
        private final com.belvovio.metadata.internal.vendor.engine.markup.internal.rules.CssRuleContext store;

        /**
         * Package-private, so snapshots come from getView; owner must supply a resolver that
         * TypeConverter.cast can turn into a StyleResolver.
         */
        TagSnapshot(com.belvovio.metadata.internal.vendor.engine.markup.internal.rules.CssRuleContext store, com.belvovio.metadata.internal.vendor.engine.markup.internal.style.StyleProvider owner) {
            this.store = store;
            this.tags = TypeConverter.cast(owner.getResolver(), com.belvovio.metadata.internal.ported.html.engine.internal.styles.StyleResolver.class);
            this.owner = owner;
        }

        /**
         * Checks whether the rule context holds a value for the property.
         */
        public boolean contains(CssPropertyName property) {
            // Same test as TagReader.hasTag, run against the stored context: the property's
            // ordinal slot must hold a non-null value.
            return store.getValue(tags.getOrdinalOf(property)) != null;
        }

        /**
         * Provider kept alongside the resolver taken from it.
         */
        private com.belvovio.metadata.internal.vendor.engine.markup.internal.style.StyleProvider owner;
    }

    /**
     * Walks ordinals 0 to count - 1 and yields the CssPropertyName for each slot that holds a
     * value. hasNext both tests and advances, so callers must call hasNext exactly once before
     * each next.
     */
    private static class TagEnumerator implements IGenericEnumerator {
        /**
         * Next ordinal to examine; it only grows, until reset puts it back to 0.
         */
        private int position = 0;
        /**
         * Fixed at construction from the resolver's rule count, so ordinals beyond it are never
         * visited.
         */
        private final int count;
        /**
         * Property found by the last successful hasNext. Before any hasNext it is the fresh
         * CssPropertyName built in the constructor.
         */
        private CssPropertyName current;
        private com.belvovio.metadata.internal.ported.html.engine.internal.styles.StyleResolver tagIndex;
        private com.belvovio.metadata.internal.vendor.engine.markup.internal.rules.CssRuleContext entries;

        public TagEnumerator(com.belvovio.metadata.internal.vendor.engine.markup.internal.rules.CssRuleContext entries, com.belvovio.metadata.internal.ported.html.engine.internal.styles.StyleResolver tagIndex) {
            this.current = new CssPropertyName();

            this.entries = entries;
            this.tagIndex = tagIndex;
            // The rule count of the resolver is taken as the upper bound for position.
            this.count = tagIndex.getRuleCount();
        }

        /**
         * Drops both references. After this, hasNext throws NullPointerException while position is
         * below count, so an enumerator must not be used after dispose.
         */
        @Override
        public void dispose() {
            this.entries = null;
            this.tagIndex = null;
        }

        // Advances to the next ordinal that has a value, skipping empty ones.
        @Override
        public boolean hasNext() {
            // Empty slots are consumed without a result. With count 4 and values only at ordinals
            // 1 and 3, the first call moves position from 0 to 2 and yields ordinal 1's property,
            // the second moves it to 4 and yields ordinal 3's, and the third returns false.
            while (position < count) {
                if (entries.getValue(position) != null) {
                    // Current is set before position moves on, so it always names the slot just
                    // found, one below the new position.
                    current = tagIndex.getPropertyAt(position);
                    // Advancing here means a second hasNext call without an intervening next still
                    // moves on, and the property found by the first call is passed over.
                    position++;
                    return true;
                } else {
                    position++;
                }
            }
            return false;
        }

        /**
         * Only position is reset; current keeps the last property until the next successful
         * hasNext.
         */
        @Override
        public void reset() {
            position = 0;
        }

        /**
         * Returns the property recorded by hasNext without moving position; repeated calls return
         * the same value.
         */
        public CssPropertyName getCurrent() {
            if (position == -1)
                return CssPropertyName.UNDEFINED;
            return current;
        }

        /**
         * Does not advance; it only returns getCurrent, so iteration progress depends entirely on
         * hasNext.
         */
        @Override
        public Object next() {
            return getCurrent();
        }
    }

    /**
     * @see #getCollection
     */
    static public class TagCollection implements IGenericEnumerable<CssPropertyName> {
        /**
         * Rule context and resolver shared with the reader; every enumerator this collection makes
         * reads from them.
         */
        private final com.belvovio.metadata.internal.ported.html.engine.internal.styles.StyleResolver tags;
        private final com.belvovio.metadata.internal.vendor.engine.markup.internal.rules.CssRuleContext store;

        TagCollection(com.belvovio.metadata.internal.vendor.engine.markup.internal.rules.CssRuleContext store, com.belvovio.metadata.internal.ported.html.engine.internal.styles.StyleResolver tags) {
            this.store = store;
            this.tags = tags;
        }

        /**
         * Each call starts an independent enumerator at ordinal 0, so two loops over one
         * collection do not interfere.
         */
        @Override
        public IGenericEnumerator<CssPropertyName> iterator() {
            return new TagEnumerator(store, tags);
        }

        /**
         * Delegates to iterator, so it also yields a fresh enumerator starting at ordinal 0.
         */
        @DotNetMember
        public com.belvovio.metadata.internal.vendor.engine.markup.internal.iteration.IEnumerator getEnumerator() {
            return iterator();
        }
    }
}
