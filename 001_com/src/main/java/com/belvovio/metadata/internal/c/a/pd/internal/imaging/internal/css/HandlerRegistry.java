/*
 * Maps value classes to the converter objects that turn their values into text and back. Every
 * public lookup turns the requested Class into a TypeDescriptor through TypeCast and looks that
 * descriptor up in one static Hashtable. getRegistry creates and fills that table the first time
 * any lookup runs. parse and format are built on findHandler, so text conversion for a type works
 * only if the table holds an entry for its descriptor. The table is shared by all callers and is
 * filled under the class lock; after that, this class only reads it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import java.util.Hashtable;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.CloneableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.TextStyle;

/**
 * Has only static members and a private constructor, so callers use it without creating instances,
 * and all of its state lives in the handlers table.
 */
public final class HandlerRegistry {

    /**
     * Stays null until the first getRegistry call. Each key is the TypeDescriptor that TypeCast
     * builds for a value class, and each value is the converter registered for that class. Values
     * are stored as raw TypeConverter, so the type parameter a lookup hands back is only as
     * accurate as the pairing written in getRegistry.
     */
    private static Hashtable<TypeDescriptor, TypeConverter> handlers;

    /**
     * Reads the same table as findHandler, but its bound is CloneableBase instead of EnumBase. It
     * returns null when the table has no entry for the type's descriptor, because Hashtable.get
     * returns null for an absent key. The method is not synchronized itself, but its getRegistry
     * call takes the class lock, so it never reads a half-filled table.
     */
    public static <T extends CloneableBase<T>> TypeConverter<T> getHandler(Class<T> type) {
        // The lookup hits only if TypeCast gives this class a descriptor equal to the one it gave
        // the same class when getRegistry registered it.
        TypeDescriptor key = TypeCast.getTypeDescriptor(type);
        // Converts the raw stored converter to TypeConverter<T> without checking it. A converter
        // paired with the wrong key surfaces only later, as a ClassCastException wherever the
        // caller uses a parsed value as T.
        return getRegistry().get(key);
    }

    /**
     * Performs the same lookup as getHandler for EnumBase types, but holds the class lock for the
     * whole method. getRegistry locks the same class monitor, and Java monitors are reentrant, so
     * the nested call does not block. A null result means no converter is registered for the type.
     */
    public static synchronized <T extends EnumBase> TypeConverter<T> findHandler(Class<T> type) {
        TypeDescriptor key = TypeCast.getTypeDescriptor(type);

        // The first call from any of the public methods triggers the one-time fill; later calls
        // get the table that is already built.
        Hashtable<TypeDescriptor, TypeConverter> registry = getRegistry();
        // Looks up only an exact descriptor match; no fallback to a superclass or interface of the
        // requested class is tried.
        return registry.get(key);
    }

    /**
     * Turns text into a value. For example, parse(text, ProfileType.class) builds ProfileType's
     * descriptor, findHandler returns the ProfileTypeConverter put into the table in getRegistry,
     * and that converter's parse result is returned unchanged.
     */
    public static <T extends EnumBase<T>> T parse(String text, Class<T> type) {
        // The Class argument alone picks the converter, so the caller must pass the exact class
        // that was registered.
        TypeConverter<T> handler = findHandler(type);
        // If the type has no entry, handler is null and this call throws NullPointerException. The
        // text is passed on as given, with no trimming or null check here, so the converter
        // decides how null, empty or unknown text is handled.
        return handler.parse(text);
    }

    /**
     * Does the reverse of parse. For example, format(value, ImageType.class) finds the
     * CssUnitConverter registered for ImageType and returns its format result. The Class argument,
     * not the runtime class of value, picks the converter, so even a null value reaches a
     * converter and that converter decides the outcome.
     */
    public static <T extends EnumBase<T>> String format(T value, Class<T> type) {
        TypeConverter<T> handler = findHandler(type);
        // Follows the same rule as parse: an unregistered type leaves handler null, and this line
        // then throws NullPointerException.
        return handler.format(value);
    }

    // Builds the type-to-converter table on first use.
    private static synchronized Hashtable<TypeDescriptor, TypeConverter> getRegistry() {
        // Because the check runs inside the synchronized method, only the first caller fills the
        // table and every later caller gets the same instance. handlers is assigned before the
        // puts below finish, but no other thread can see the partial table, because every read
        // enters through this locked method.
        if (handlers == null) {
            // Hashtable rejects null keys and null values, so every descriptor returned by
            // TypeCast and every converter must be non-null, or the put throws
            // NullPointerException and the fill stops partway.
            handlers = new Hashtable<TypeDescriptor, TypeConverter>();
            // Each put pairs one value class's descriptor with a new converter instance. That
            // instance is created once here and then shared by every lookup and every thread that
            // asks for this type. A put with a key equal to an earlier one replaces it, so a class
            // listed twice keeps only its last converter.
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ProfileType.class), new ProfileTypeConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.OptionSet111.class), new AzimuthConverter());
            // Key and converter names do not always match, as here and in many lines below. The
            // pairing written in this table, not either name, decides which converter a lookup
            // returns.
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.OptionSet110.class), new BackgroundAttachmentConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.OptionSet113.class), new PositionKeywordConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.OptionSet116.class), new BorderCollapseConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.OptionSet119.class), new BorderStyleConverter());
            // BitDepth is served by CaptionSideConverter. Changing a converter means finding its
            // key by the class on the left, not by searching for a similarly named enum.
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.BitDepth.class), new CaptionSideConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ChannelType.class), new ClearConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum5.class), new ImagingEnum5Converter());
            // VisibilityConverter is registered for OptionSet11, while a separate
            // VisibilityConverter2 is registered below for OptionSet112. The two are distinct
            // classes for distinct keys.
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.OptionSet11.class), new VisibilityConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.LineStyle.class), new FloatConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.AlphaMode.class), new FontStyleConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ListMarkerPosition.class), new ListMarkerPositionConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum75.class), new ImagingEnum75Converter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum78.class), new ImagingEnum78Converter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.PhotometricType.class), new PositionConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.FixedAutoMode.class), new FixedAutoConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum50.class), new TextAlignConverter2());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum90.class), new TextTransformConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum96.class), new ImagingEnum96Converter());
            // ImageType resolves to CssUnitConverter, which is the converter the format example
            // above reaches.
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImageType.class), new CssUnitConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum34.class), new BackgroundRepeatConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum4.class), new CursorConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.DisplayType.class), new DisplayConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum33.class), new RelativeFontSizeConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.Compression.class), new CompressionConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ByteOrder2.class), new FontWeightKeywordConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ExtraSampleType.class), new SystemFontConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ListStyleType.class), new ListStyleTypeConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.TextDecorationType.class), new TextDecorationConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum94.class), new ImagingEnum94Converter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum95.class), new ImagingEnum95Converter());
            // WhiteSpaceConverter serves ImagingEnum99, and WhiteSpaceConverter2 serves
            // ImagingEnum89 further down. A change to one does not affect lookups for the other's
            // key.
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum99.class), new WhiteSpaceConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.RenderSettings.class), new RenderSettingsConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.OptionSet10.class), new OptionSet10Converter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.TiffTagType.class), new TiffTagTypeConverter());
            // This key is the nested Keyword class of IdentifierValue2 from the content package.
            // Callers must pass that nested class itself, or the descriptor will not match.
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.IdentifierValue2.Keyword.class), new KeywordConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum42.class), new ImagingEnum42Converter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum43.class), new ImagingEnum43Converter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum44.class), new ImagingEnum44Converter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum40.class), new SpellingModeConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum45.class), new ImagingEnum45Converter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum98.class), new ImagingEnum98Converter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.InterlaceMode.class), new GenderKeywordConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.OptionSet120.class), new BorderWidthConverter());
            // PseudoSelector comes from the codes2 package rather than enums, so the table is
            // keyed by classes from several packages, and only the descriptor equality matters.
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.PseudoSelector.class), new PseudoSelectorConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum83.class), new BorderStyleConverter2());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.TextSkipInkType.class), new TextSkipInkConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum84.class), new TextEmphasisPositionConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum85.class), new TextEmphasisStyleConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum57.class), new BreakKeywordConverter());
            // OverflowWrapConverter2 handles OverflowWrapType, while OverflowWrapConverter is
            // registered near the end for OptionSet101. Like the other numbered pairs, these are
            // two separate registrations.
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.OverflowWrapType.class), new OverflowWrapConverter2());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum58.class), new NoneManualAutoConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.LineBreak.class), new LineBreakConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum51.class), new TextAlignLastConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum87.class), new TextJustifyConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum89.class), new WhiteSpaceConverter2());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum91.class), new TextUnderlinePositionConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.OptionSet100.class), new OptionSet100Converter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.OptionSet102.class), new WritingModeConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum88.class), new WritingModeConverter2());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum52.class), new NumberingStyleConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum53.class), new TextRenderingConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.OptionSet121.class), new BackgroundClipConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.OptionSet117.class), new BorderImageRepeatConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ScrollHandlerType.class), new ScrollHandlerConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum55.class), new AlignmentKeywordConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum56.class), new GridLinesKeywordConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum69.class), new ImagingEnum69Converter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum70.class), new ImagingEnum70Converter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum71.class), new ImagingEnum71Converter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.OptionSet107.class), new AnimationDirectionConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum92.class), new TransitionTimingFunctionConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.OptionSet108.class), new AnimationFillModeConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.OptionSet109.class), new AnimationPlayStateConverter());
            // ScaleMode and ClipMode, on this line and the next, come from the resourcemap
            // package. They are looked up exactly like the enum-package keys.
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.ScaleMode.class), new ScaleModeConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.ClipMode.class), new ClipModeConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum68.class), new ImagingEnum68Converter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.OptionSet115.class), new OpenCloseConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.OptionSet112.class), new VisibilityConverter2());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.BackgroundPosition.class), new BackgroundPositionConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum93.class), new TransformStyleConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ColorMode.class), new BackgroundOriginConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImageOrientation.class), new FlexDirectionConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.FillStyle.class), new FlexWrapConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.JustifyContent.class), new JustifyContentConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.OptionSet103.class), new FlexAlignmentConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.OptionSet104.class), new AlignItemsConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.OptionSet12.class), new OptionSet12Converter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.DisposalMethod.class), new ColumnSpanConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum37.class), new TextAlignConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum38.class), new AutoStartEndConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum39.class), new PlacementConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum74.class), new ImagingEnum74Converter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.OptionSet1.class), new NoneOrAllConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ScanOrder.class), new ColumnFillConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum7.class), new ImagingEnum7Converter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.LineHeightMode.class), new LineHeightModeConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.RubyInclusion.class), new RubyInclusionConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.WhitespaceShift.class), new WhitespaceShiftConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.OptionSet106.class), new AlignmentBaselineConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.OptionSet114.class), new VerticalAlignConverter());
            // DominantBaselineConverter serves OptionSet105, and DominantBaselineConverter2 serves
            // DominantBaselineType a few lines below. Each key has its own converter instance.
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.OptionSet105.class), new DominantBaselineConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum36.class), new StrengthConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum41.class), new ImagingEnum41Converter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.DominantBaselineType.class), new DominantBaselineConverter2());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum9.class), new ImagingEnum9Converter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.TextAlignment.class), new FontStretchConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.FilterType.class), new FilterTypeConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum67.class), new ImagingEnum67Converter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ResolutionUnit.class), new ResolutionUnitConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.PixelFormat2.class), new PixelFormat2Converter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.SampleFormat.class), new SampleFormatConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.PaletteType.class), new PaletteTypeConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.EndianOrder.class), new EndianOrderConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.LayerType.class), new LayerTypeConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.PageOrientation.class), new PageOrientationConverter());
            // This is the one key written through the imported TextStyle name instead of a fully
            // qualified class. It refers to Direction nested in that codes2 type.
            handlers.put(TypeCast.getTypeDescriptor(TextStyle.Direction.class), new DirectionConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.OptionSet101.class), new OverflowWrapConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.BlendMode.class), new PageBreakConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum97.class), new ImagingEnum97Converter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum86.class), new TextSizeAdjustConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum49.class), new ImagingEnum49Converter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum48.class), new WindowTabNoneConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum47.class), new TargetKeywordConverter());
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum59.class), new ElementStateConverter());
            // New pairings belong inside this null-check block, because the table is filled only
            // once and no other method in the class adds entries. A converter listed anywhere else
            // would never be found by a lookup.
            handlers.put(TypeCast.getTypeDescriptor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum35.class), new TextCombineModeConverter());
        }
        // Returns the live table rather than a copy. All shown callers only call get on it, and
        // Hashtable's own per-call locking covers those reads as well.
        return handlers;
    }

    /**
     * Blocks creation from outside the class. No instance fields or methods exist, so an instance
     * would have no use.
     */
    private HandlerRegistry() {
    }
}
