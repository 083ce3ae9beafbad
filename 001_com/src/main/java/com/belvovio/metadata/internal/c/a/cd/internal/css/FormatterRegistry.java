/*
 * Keeps a single static table that maps each enum type to the ValueFormatter that turns its values
 * into strings and back, with each type identified by the TypeInfo2 descriptor that
 * TypeConverter.getTypeInfo produces for its class. Callers go through parse or format, which ask
 * getFormatter for the entry, and getFormatter in turn asks getFormatters. The first such call
 * fills the table, and every later call reuses it. Both lookup methods synchronize on the class
 * object, so the table is built once and no thread reads it half filled. The class holds no
 * per-instance state and cannot be instantiated.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.arrays.TypeInfo2;
import com.belvovio.metadata.internal.lib.html.rendering.internal.constants.*;
import com.belvovio.metadata.internal.lib.html.rendering.internal.conversion2.EnumBase;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.lib.html.rendering.internal.fields.kinds.FieldKind;
import com.belvovio.metadata.internal.lib.html.rendering.internal.layout.InterlaceMode;
import com.belvovio.metadata.internal.lib.html.rendering.internal.layout.Orientation;
import com.belvovio.metadata.internal.lib.html.rendering.internal.tags.TagKind;
import com.belvovio.metadata.internal.constants.ToggleState2;
import java.util.Hashtable;

/**
 * Final with a private constructor, so the registry exists only as static methods over one shared
 * table. Nothing lets outside code register a formatter; the set of entries is fixed by the code
 * in getFormatters.
 */
public final class FormatterRegistry {
    /**
     * Stays null until the first lookup, then holds the one shared table for the life of the
     * class. It is read and written only inside getFormatters, under the class lock. Values are
     * stored as the raw ValueFormatter type, so the map itself does not tie a formatter's type
     * argument to its key.
     */
    private static Hashtable<TypeInfo2, ValueFormatter> formatters;

    /**
     * Finds the formatter registered for cls, building the table first if needed. It enters
     * getFormatters while already holding the same class lock, which Java allows because monitors
     * are reentrant. If cls has no entry, Hashtable.get yields null and so does this method. For
     * example, getFormatter(PageOrder.class) builds its key with getTypeInfo(PageOrder.class) and
     * returns the PageOrderConverter instance stored during initialization, the same object on
     * every call.
     */
    public static synchronized <T extends EnumBase> ValueFormatter<T> getFormatter(Class<T> cls) {
        // The cast from the raw map value is unchecked, so the compiler does not verify that the
        // stored formatter handles T; correctness rests on each pairing in getFormatters. A match
        // also needs the TypeInfo2 built here to equal, under its equals and hashCode, the one
        // built when the table was filled. Hashtable throws NullPointerException if the key is
        // null.
        return (ValueFormatter) getFormatters().get(TypeConverter.getTypeInfo(cls));
    }

    /**
     * Turns str into a value of cls by delegating to that type's registered formatter, which
     * decides what counts as valid text and what happens on unknown or null text. For a class with
     * no entry, getFormatter returns null and this call ends in NullPointerException rather than a
     * clear lookup error. The class lock is held only during the lookup, not during parsing.
     */
    public static <T extends EnumBase<T>> T parse(String str, Class<T> cls) {
        return getFormatter(cls).parse(str);
    }

    /**
     * Mirrors parse: it looks up the formatter for cls and lets it produce the string for value,
     * with the same NullPointerException when cls is not registered. Because cls is passed
     * separately, the lookup never inspects value, so a null value still reaches the formatter.
     */
    public static <T extends EnumBase<T>> String format(T value, Class<T> cls) {
        return getFormatter(cls).format(value);
    }

    // Lazily builds the map from each enum type to its string converter.
    private static synchronized Hashtable<TypeInfo2, ValueFormatter> getFormatters() {
        // The null check runs under the class lock. When several threads make their first lookup
        // together, only one builds the table; the others wait and then see it complete.
        if (formatters == null) {
            // The field points at the new table before any entry is added. No other thread can
            // observe the empty table, because every read of the field happens in this method
            // under the same lock, and that lock is held until the last put finishes.
            formatters = new Hashtable<>();
            // Each line binds one enum class's descriptor to a newly created converter, which then
            // serves every lookup for that type. Converter class names do not always echo the enum
            // they are paired with; for example, ElevenLevel gets BackgroundPositionXConverter on
            // the next line. Go by these lines, not by names, to learn which converter a type
            // uses. If two lines ever produced equal keys, Hashtable.put would let the later one
            // silently replace the earlier one.
            formatters.put(TypeConverter.getTypeInfo(BorderStyle.class), new BorderStyleValueConverter());
            formatters.put(TypeConverter.getTypeInfo(ElevenLevel.class), new BackgroundPositionXConverter());
            formatters.put(TypeConverter.getTypeInfo(TwoWayKind.class), new BackgroundAttachmentConverter());
            formatters.put(TypeConverter.getTypeInfo(FiveWayKind.class), new BackgroundPositionKeywordConverter());
            formatters.put(TypeConverter.getTypeInfo(TwoWayMarker.class), new BorderCollapseConverter());
            formatters.put(TypeConverter.getTypeInfo(TenWayType.class), new BorderStyleConverter2());
            formatters.put(TypeConverter.getTypeInfo(TwoWayMode.class), new CaptionSideConverter());
            formatters.put(TypeConverter.getTypeInfo(ThreeWayMode.class), new FloatSideConverter());
            formatters.put(TypeConverter.getTypeInfo(SwitchState.class), new DirectionConverter());
            formatters.put(TypeConverter.getTypeInfo(BlendMode.class), new VisibilityConverter());
            formatters.put(TypeConverter.getTypeInfo(RowKind.class), new FloatConverter());
            formatters.put(TypeConverter.getTypeInfo(FontWeight.class), new FontStyleConverter());
            formatters.put(TypeConverter.getTypeInfo(ConstantSet35.class), new MarkerPositionConverter());
            formatters.put(TypeConverter.getTypeInfo(OrientationEnum.class), new OverflowConverter());
            formatters.put(TypeConverter.getTypeInfo(MarkerType.class), new MarkerTypeConverter());
            formatters.put(TypeConverter.getTypeInfo(ConstantSet02.class), new PositionKeywordConverter());
            formatters.put(TypeConverter.getTypeInfo(ConstantSet17.class), new ConstantSet17Converter());
            formatters.put(TypeConverter.getTypeInfo(ConstantSet21.class), new TextAlignConverter2());
            formatters.put(TypeConverter.getTypeInfo(SecurityLevelEnum.class), new TextTransformConverter());
            formatters.put(TypeConverter.getTypeInfo(SortOrderEnum.class), new VisibilityConverter2());
            formatters.put(TypeConverter.getTypeInfo(GlyphCode.class), new CssUnitConverter());
            formatters.put(TypeConverter.getTypeInfo(ConstantSet05.class), new BackgroundRepeatConverter());
            formatters.put(TypeConverter.getTypeInfo(CharCode.class), new CursorConverter());
            formatters.put(TypeConverter.getTypeInfo(ColorIndex.class), new DisplayConverter());
            formatters.put(TypeConverter.getTypeInfo(ConstantSet04.class), new RelativeSizeConverter());
            formatters.put(TypeConverter.getTypeInfo(PenType.class), new PenTypeConverter());
            formatters.put(TypeConverter.getTypeInfo(ConstantSet22.class), new ConstantSet22Converter());
            formatters.put(TypeConverter.getTypeInfo(ConstantSet03.class), new SystemFontConverter());
            formatters.put(TypeConverter.getTypeInfo(ConstantSet36.class), new ListStyleTypeConverter());
            formatters.put(TypeConverter.getTypeInfo(FlagsEnum.class), new TextDecorationConverter());
            formatters.put(TypeConverter.getTypeInfo(ZoomModeEnum.class), new UnicodeBidiConverter());
            formatters.put(TypeConverter.getTypeInfo(DataTypeEnum.class), new VerticalAlignConverter());
            formatters.put(TypeConverter.getTypeInfo(FilterTypeEnum.class), new WhiteSpaceConverter2());
            formatters.put(TypeConverter.getTypeInfo(ImageFormatEnum.class), new MediaTypeConverter());
            formatters.put(TypeConverter.getTypeInfo(FillPattern.class), new RelativeLevelConverter());
            formatters.put(TypeConverter.getTypeInfo(ConstantSet01.class), new ConstantSet01Converter());
            // FieldKind comes from its own fields.kinds package rather than the constants package
            // most keys are imported from, but the registry treats it like any other key.
            formatters.put(TypeConverter.getTypeInfo(FieldKind.class), new FieldKindConverter());
            formatters.put(TypeConverter.getTypeInfo(ConstantSet13.class), new SpeakHeaderConverter());
            formatters.put(TypeConverter.getTypeInfo(ConstantSet14.class), new ConstantSet14Converter());
            formatters.put(TypeConverter.getTypeInfo(ConstantSet15.class), new ConstantSet15Converter());
            formatters.put(TypeConverter.getTypeInfo(ConstantSet11.class), new ConstantSet11Converter());
            formatters.put(TypeConverter.getTypeInfo(ConstantSet16.class), new ConstantSet16Converter());
            formatters.put(TypeConverter.getTypeInfo(ExportFormatEnum.class), new VolumeConverter());
            formatters.put(TypeConverter.getTypeInfo(ConstantSet23.class), new ConstantSet23Converter());
            formatters.put(TypeConverter.getTypeInfo(ThreeWayType.class), new BorderWidthConverter());
            formatters.put(TypeConverter.getTypeInfo(TagKind.class), new PseudoKeywordConverter());
            // BorderStyleConverter here, BorderStyleValueConverter for BorderStyle, and
            // BorderStyleConverter2 for TenWayType are separate classes bound to separate keys.
            // Swapping them changes which type each one parses.
            formatters.put(TypeConverter.getTypeInfo(ResizeModeEnum.class), new BorderStyleConverter());
            formatters.put(TypeConverter.getTypeInfo(SaveOptionEnum.class), new ContentRenderingConverter());
            formatters.put(TypeConverter.getTypeInfo(FontStyleEnum.class), new TextEmphasisPositionConverter());
            formatters.put(TypeConverter.getTypeInfo(EncodingEnum.class), new TextEmphasisStyleConverter());
            formatters.put(TypeConverter.getTypeInfo(ConstantSet27.class), new ConstantSet27Converter());
            formatters.put(TypeConverter.getTypeInfo(FilterMode.class), new WordBreakConverter());
            formatters.put(TypeConverter.getTypeInfo(ConstantSet28.class), new ConstantSet28Converter());
            formatters.put(TypeConverter.getTypeInfo(ConstantSet31.class), new LineBreakConverter());
            formatters.put(TypeConverter.getTypeInfo(LayerTypeEnum.class), new TextAlignLastConverter());
            formatters.put(TypeConverter.getTypeInfo(DocumentTypeEnum.class), new TextJustifyConverter());
            formatters.put(TypeConverter.getTypeInfo(ThemeEnum.class), new WhiteSpaceConverter());
            formatters.put(TypeConverter.getTypeInfo(StreamModeEnum.class), new TextUnderlinePositionConverter());
            formatters.put(TypeConverter.getTypeInfo(ErrorCodeEnum.class), new WordBreakConverter2());
            formatters.put(TypeConverter.getTypeInfo(ThreeWayChoice.class), new WritingModeConverter());
            formatters.put(TypeConverter.getTypeInfo(PageLayoutEnum.class), new TextOrientationConverter());
            formatters.put(TypeConverter.getTypeInfo(ViewModeEnum.class), new CharacterClassConverter());
            formatters.put(TypeConverter.getTypeInfo(RenderModeEnum.class), new TextCompressionConverter());
            formatters.put(TypeConverter.getTypeInfo(ThreeWayCode.class), new BoxSizingConverter());
            formatters.put(TypeConverter.getTypeInfo(FourWayChoice.class), new BorderImageRepeatConverter());
            formatters.put(TypeConverter.getTypeInfo(PaperSizeEnum.class), new MarqueeStyleConverter());
            formatters.put(TypeConverter.getTypeInfo(ConstantSet25.class), new ConstantSet25Converter());
            formatters.put(TypeConverter.getTypeInfo(ConstantSet26.class), new ConstantSet26Converter());
            formatters.put(TypeConverter.getTypeInfo(ScaleModeEnum.class), new DirectionConverter2());
            formatters.put(TypeConverter.getTypeInfo(AlignmentEnum.class), new SpeedConverter());
            formatters.put(TypeConverter.getTypeInfo(DirectionEnum.class), new MarqueeBehaviorConverter());
            formatters.put(TypeConverter.getTypeInfo(FourWayOption.class), new AnimationDirectionConverter());
            formatters.put(TypeConverter.getTypeInfo(CharsetEnum.class), new TransitionTimingFunctionConverter());
            formatters.put(TypeConverter.getTypeInfo(FourWayKind.class), new AnimationFillModeConverter());
            formatters.put(TypeConverter.getTypeInfo(TwoWayOption.class), new AnimationPlayStateConverter());
            // Orientation and InterlaceMode are imported from the layout package. Each is a
            // different key from any similarly named type in the wildcard-imported constants
            // package, such as OrientationEnum, which is paired with OverflowConverter.
            formatters.put(TypeConverter.getTypeInfo(Orientation.class), new OrientationConverter());
            formatters.put(TypeConverter.getTypeInfo(InterlaceMode.class), new InterlaceConverter());
            formatters.put(TypeConverter.getTypeInfo(ColorModeEnum.class), new CropMarksConverter());
            formatters.put(TypeConverter.getTypeInfo(TwoWayToken.class), new QuotesConverter());
            formatters.put(TypeConverter.getTypeInfo(TwoWayFlag.class), new VisibilityConverter3());
            formatters.put(TypeConverter.getTypeInfo(ByteOrderEnum.class), new PositionConverter());
            formatters.put(TypeConverter.getTypeInfo(BorderStyleEnum.class), new TransformStyleConverter());
            formatters.put(TypeConverter.getTypeInfo(ThreeWayTag.class), new ContentBoxSizingConverter());
            formatters.put(TypeConverter.getTypeInfo(EdgeType.class), new FlexDirectionConverter());
            formatters.put(TypeConverter.getTypeInfo(TextAlign.class), new FlexWrapConverter());
            formatters.put(TypeConverter.getTypeInfo(ConstantSet30.class), new ConstantSet30Converter());
            formatters.put(TypeConverter.getTypeInfo(SixStepMode.class), new JustifyContentConverter());
            formatters.put(TypeConverter.getTypeInfo(FiveTierLevel.class), new AlignItemsConverter());
            formatters.put(TypeConverter.getTypeInfo(FrameType.class), new ObjectFitConverter());
            formatters.put(TypeConverter.getTypeInfo(GradientKind.class), new GradientKindConverter());
            formatters.put(TypeConverter.getTypeInfo(ConstantSet08.class), new TextAlignConverter());
            formatters.put(TypeConverter.getTypeInfo(ConstantSet09.class), new AutoStartEndConverter());
            formatters.put(TypeConverter.getTypeInfo(ConstantSet10.class), new RubyPositionConverter());
            formatters.put(TypeConverter.getTypeInfo(CompressionEnum.class), new ObjectFitConverter2());
            formatters.put(TypeConverter.getTypeInfo(ToggleState.class), new UserSelectConverter());
            formatters.put(TypeConverter.getTypeInfo(DirectionFlag.class), new ColumnFillConverter());
            formatters.put(TypeConverter.getTypeInfo(ShapeKind.class), new BaselineConverter());
            formatters.put(TypeConverter.getTypeInfo(ConstantSet34.class), new LineHeightTypeConverter());
            formatters.put(TypeConverter.getTypeInfo(ConstantSet32.class), new RubyPositionConverter2());
            formatters.put(TypeConverter.getTypeInfo(ConstantSet33.class), new ShiftHandlingConverter());
            formatters.put(TypeConverter.getTypeInfo(TwelveSlotKind.class), new DominantBaselineConverter3());
            formatters.put(TypeConverter.getTypeInfo(ThreeWayFlag.class), new VerticalAlignConverter2());
            formatters.put(TypeConverter.getTypeInfo(TwelveSlotType.class), new DominantBaselineConverter2());
            formatters.put(TypeConverter.getTypeInfo(ConstantSet07.class), new StressKeywordConverter());
            formatters.put(TypeConverter.getTypeInfo(ConstantSet12.class), new SpeakPunctuationConverter());
            formatters.put(TypeConverter.getTypeInfo(LineStyle.class), new DominantBaselineConverter());
            formatters.put(TypeConverter.getTypeInfo(SortKey.class), new AlignmentBaselineConverter());
            formatters.put(TypeConverter.getTypeInfo(ConstantSet24.class), new ConstantSet24Converter());
            formatters.put(TypeConverter.getTypeInfo(ImageFormat2.class), new FontFeatureAlternatesConverter());
            formatters.put(TypeConverter.getTypeInfo(ExtendedTagEnum.class), new PageMarginBoxConverter());
            formatters.put(TypeConverter.getTypeInfo(RenderHint.class), new FontVariantCapsConverter());
            formatters.put(TypeConverter.getTypeInfo(PageOrder.class), new PageOrderConverter());
            formatters.put(TypeConverter.getTypeInfo(ZoomLevel.class), new ZoomLevelConverter());
            formatters.put(TypeConverter.getTypeInfo(CellKind.class), new CellKindConverter());
            formatters.put(TypeConverter.getTypeInfo(ArrowType.class), new ArrowTypeConverter());
            formatters.put(TypeConverter.getTypeInfo(TabStop.class), new TabStopConverter());
            formatters.put(TypeConverter.getTypeInfo(ClipMode.class), new ClipModeConverter());
            // ToggleState2 comes from a different package than ToggleState, which is registered
            // with UserSelectConverter. The two are distinct keys, each with its own converter.
            formatters.put(TypeConverter.getTypeInfo(ToggleState2.class), new OverflowWrapConverter());
            formatters.put(TypeConverter.getTypeInfo(NineWayType.class), new PageBreakConverter());
            formatters.put(TypeConverter.getTypeInfo(CursorTypeEnum.class), new TextAlignConverter3());
            formatters.put(TypeConverter.getTypeInfo(ColorSpaceEnum.class), new TextSizeAdjustConverter());
            formatters.put(TypeConverter.getTypeInfo(ConstantSet37.class), new ConstantSet37Converter());
            formatters.put(TypeConverter.getTypeInfo(ConstantSet20.class), new ConstantSet20Converter());
            formatters.put(TypeConverter.getTypeInfo(ConstantSet19.class), new ConstantSet19Converter());
            formatters.put(TypeConverter.getTypeInfo(ConstantSet18.class), new ConstantSet18Converter());
            formatters.put(TypeConverter.getTypeInfo(ConstantSet29.class), new ItemStatusConverter());
            // New types must be registered inside this block, before the return. Nothing else adds
            // entries, and once the field is set this block never runs again. A type left out here
            // stays unresolved, and its lookups return null.
            formatters.put(TypeConverter.getTypeInfo(ConstantSet06.class), new ResizeConverter());
        }
        // Every call after the first returns this same instance. It is never replaced or cleared,
        // so lookups from all threads share it.
        return formatters;
    }

    /**
     * Blocks instantiation; all behaviour lives in the static methods.
     */
    private FormatterRegistry() {
    }
}
