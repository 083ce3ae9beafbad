/*
 * Maps each keyword key type to one shared handler that converts between keyword text and integer
 * indices. A static initializer builds a dictionary from the hash code of each key type's type
 * info to a newly built handler, then stores it in the handlers field; nothing else in this class
 * adds or removes entries. Callers pass a ClrType, and getHandler turns it into an int by calling
 * hashCode on it. findIndex and getName then forward to that handler's findIndex and toKeyword. A
 * lookup reaches the intended handler only when the caller's ClrType hashes to the same int that
 * TypeConverter.getTypeInfo produced for that key class at registration.
 */
package com.belvovio.metadata.internal.typemap;

import com.belvovio.metadata.internal.core.api.shared.internal.keys.VerticalAlignKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.PageBreakKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.AnimationPlayStateKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.NumericStyleKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.AnimationFillModeKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.OpenClosedStateKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.SpeakAs2Key;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.MediaTypeKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.FlexWrapKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.SpeakGenderKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.ObjectFitKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.VisibilityKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.FlowDirectionKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.SystemFontKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.CaptionSideKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.FontVariantKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.ContentAlignmentKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.CompositeModeKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.VerticalAlign2Key;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.AnimationDirectionKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.ScriptPositionKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.SpeakNumeralKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.Visibility2Key;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.VisibilityMapperKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.FontSizeKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.FloatKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.TextDecorationStyleKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.TextAlignMapperKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.NoneRowsColumnsMapperKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.InsideOutsideMapperKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.TextPositionKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.ScrollSlideMapperKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.BreakBetweenKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.CodeModeKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.FloatClearKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.PageMarginBoxMapperKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.BreakKeywordMapperKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.FontStretchMapperKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.PositionKeywordKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.LineBreakKeywordKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.BorderCollapseKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.OnceAlwaysMapperKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.OverflowKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.FontWeightKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.FloatSideKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.TextDirectionKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.SpeedKeywordMapperKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.TextShiftModeKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.BorderImageRepeatKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.LineStackingBoxKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.TableLayoutKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.WordBreakKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.CursorTypeKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.TextTransformKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.BackgroundRepeatKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.BorderWidthKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.WritingModeKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.RelativeSizeKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.LengthUnitKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.AlignmentBaseline2Key;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.HyphensKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.SpeedKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.BackgroundAttachmentKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.BorderStyleKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.FlexDirectionKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.ElevationKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.AzimuthKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.FlowSideKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.FontStyleKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.PositionKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.DisplayKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.ListStyleTypeKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.TextDecorationMapperKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.UnicodeBidiKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.WhiteSpaceKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.ScaleLevelKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.VoiceVolumeKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.InkModeKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.ListMarkerStyleMapperKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.WordBreakMapperKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.TextAlign2Key;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.TextJustifyKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.WhiteSpaceCollapseKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.SideKeywordMapperKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.WritingMode2Key;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.GlyphModeKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.BackgroundClipKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.CursorType2Key;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.TimingFunctionKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.MarksStyleKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.PositionKeyword2Key;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.TransformStyleKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.BoxSizingMapperKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.JustifyContentKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.FlexContentAlignmentKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.AlignItemsKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.ViewBoxFitKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.FirstLastKeywordKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.TextAlignKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.NoneOrAllKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.BalanceAutoMapperKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.DominantBaseline2Key;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.RubyMergeKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.DominantBaseline3Key;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.StressKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.SpeakAsKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.AlignmentBaselineKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.DominantBaselineKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.ScalingKeywordKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.FontVariantCapsKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.FontVariantEastAsianKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.FontVariantLigaturesKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.FontVariantNumericKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.PageSizeKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.OrientationMapperKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.CounterSystemKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.OverflowWrapMapperKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.InlineAlignmentKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.SizeAdjustKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.LayerOrderKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.WindowTabModeKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.LinkTargetKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.StateKeywordMapperKey;
import com.belvovio.metadata.internal.core.api.shared.internal.keys.ResizeDirectionKey;
import com.belvovio.metadata.internal.core.api.shared.internal.extrakeys.PseudoKeywordKey;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.TextTransform;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.CodeMode;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.Visibility2;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.NumericStyle;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.BackgroundClip;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.FontSize;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.Float;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.TableLayout;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.ListStyleType;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.GlyphMode;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.NoneRowsColumnsMapper;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.InsideOutsideMapper;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.TextDecorationMapper;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.VisibilityMapper;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.TextAlignMapper;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.OnceAlwaysMapper;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.SpeedKeywordMapper;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.ListMarkerStyleMapper;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.BreakKeywordMapper;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.PositionKeyword;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.VerticalAlign2;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.BorderCollapse;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.SpeakGender;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.FlowSide;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.FirstLastKeyword;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.FontWeight;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.SystemFont;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.TextPosition;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.FontVariantCaps;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.TextDirection;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.SpeakAs2;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.FloatClear;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.DominantBaseline3;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.FontStyle;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.SpeakNumeral;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.CursorType;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.TextJustify;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.BackgroundRepeat;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.BorderWidth;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.Position;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.JustifyContent;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.LengthUnit;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.VoiceVolume;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.RelativeSize;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.BreakBetween;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.InkMode;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.TextDecorationStyle;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.UnicodeBidi;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.FloatSide;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.PositionKeyword2;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.Azimuth;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.CaptionSide;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.ScaleLevel;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.CompositeMode;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.CursorType2;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.BoxSizingMapper;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.AlignItems;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.BalanceAutoMapper;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.DominantBaseline2;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.RubyMerge;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.TextShiftMode;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.AlignmentBaseline2;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.AlignmentBaseline;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.DominantBaseline;
import com.belvovio.metadata.internal.core.api.shared.internal.cssvalues.ScalingKeyword;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.FontVariantEastAsian;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.FontVariantLigatures;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.FontVariantNumeric;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.VerticalAlign;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.PageSize;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.OrientationMapper;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.StateKeywordMapper;
import com.belvovio.metadata.internal.c.a.s.internal.cssvalues.ResizeDirection;

/**
 * The registry has only static members, and all of its state lives in the handlers field, which is
 * filled once when the class is initialized. The Java runtime runs the static block before the
 * first call to getHandler, findIndex or getName completes. Callers therefore never trigger setup
 * themselves, and code that later reads the field through this class never sees a partly built
 * table.
 */
public class TypeHandlerRegistry
{
	// Handlers keyed by the hash code of the type info of their key type
	private final static com.belvovio.metadata.internal.core.api.shared.Collections.Generic.Dictionary2<Integer, TypeHandler> handlers;

	/**
	 * This block runs exactly once, during class initialization. If getTypeInfo or any handler
	 * constructor throws here, the runtime wraps the exception in ExceptionInInitializerError and
	 * the class fails to initialize. Every later use of getHandler, findIndex or getName then
	 * fails with NoClassDefFoundError, so one broken registration disables every lookup, not just
	 * its own entry.
	 */
	static
	{
		// The table is filled through a local variable and assigned to the field only at the end
		// of the block. The static final field is therefore assigned exactly once, as Java
		// requires, and it refers to the dictionary only after every addItem call below has
		// returned.
		final com.belvovio.metadata.internal.core.api.shared.Collections.Generic.Dictionary2<Integer, TypeHandler> map = new com.belvovio.metadata.internal.core.api.shared.Collections.Generic.Dictionary2<Integer, TypeHandler>();
		// Each line pairs a key class with a new handler instance. The dictionary key is the int
		// returned by getTypeInfo(...).hashCode(), not the type object itself, so each key type
		// here needs a hash code distinct from every other, because that int is all getHandler
		// matches on. Each handler is built once and reused by every caller for the life of the
		// class. Example: getHandler, given the ClrType for FontSizeKey, computes the same int as
		// this line and returns this FontSize object.
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(FontSizeKey.class).hashCode(), new FontSize());
		// AzimuthKey, like every key class in this block, is passed as a Class literal. So the
		// registration depends only on the compiled type and not on any instance of it, and the
		// int comes from whatever type info TypeConverter builds for that class.
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(AzimuthKey.class).hashCode(), new Azimuth());
		// Some lines spell out the handler's full package name because its simple name isn't
		// imported. That has the same effect as the short form on neighboring lines. Either way,
		// the class must be assignable to TypeHandler, because addItem's value parameter is typed
		// TypeHandler and the compiler rejects anything else.
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(BackgroundAttachmentKey.class).hashCode(), new com.belvovio.metadata.internal.c.a.s.internal.cssvalues.BackgroundAttachment());
		// PositionKeywordKey is separate from PositionKeyword2Key and PositionKey, which are
		// registered elsewhere in this block. Each key maps to its own handler class, so a value
		// stored under one of them converts only through its own handler. Editing one entry does
		// not change how the others resolve.
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(PositionKeywordKey.class).hashCode(), new PositionKeyword());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(BorderCollapseKey.class).hashCode(), new BorderCollapse());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(BorderStyleKey.class).hashCode(), new com.belvovio.metadata.internal.c.a.s.internal.cssvalues.BorderStyle());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(CaptionSideKey.class).hashCode(), new CaptionSide());
		// FloatClearKey, FloatKey and FloatSideKey are three independent registrations. Because
		// lookup goes by the hash of the key type, the handler that answers depends only on which
		// key type's ClrType the caller passes, not on any similarity between the names.
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(FloatClearKey.class).hashCode(), new FloatClear());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(TextDirectionKey.class).hashCode(), new TextDirection());
		// Visibility2Key, VisibilityMapperKey and VisibilityKey are three different key types with
		// three different handlers. A keyword index obtained through one of them cannot be assumed
		// to mean the same keyword when passed to getName with either of the other two.
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(Visibility2Key.class).hashCode(), new Visibility2());
		// The single-type import of Float from the cssvalues package shadows java.lang.Float
		// throughout this file, so new Float() builds the handler and not a boxed number. If that
		// import is removed or changed, this line would name java.lang.Float instead, which has no
		// no-argument constructor and is not a TypeHandler, and the file would fail to compile.
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(FloatKey.class).hashCode(), new Float());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(FontStyleKey.class).hashCode(), new FontStyle());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(InsideOutsideMapperKey.class).hashCode(), new InsideOutsideMapper());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(OverflowKey.class).hashCode(), new com.belvovio.metadata.internal.c.a.s.internal.cssvalues.Overflow());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(BreakBetweenKey.class).hashCode(), new BreakBetween());
		// PositionKey and Position take part in the same keyed scheme as the rest of the block. A
		// caller that holds a ClrType for PositionKey gets this Position instance back from
		// getHandler, and both findIndex and getName for that type go to it.
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(PositionKey.class).hashCode(), new Position());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(TableLayoutKey.class).hashCode(), new TableLayout());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(TextAlignMapperKey.class).hashCode(), new TextAlignMapper());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(TextTransformKey.class).hashCode(), new TextTransform());
		// VisibilityMapperKey is one of several key types whose names end in Mapper. The registry
		// treats them exactly like the others: one key class, one handler instance, one hash-code
		// key.
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(VisibilityMapperKey.class).hashCode(), new VisibilityMapper());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(LengthUnitKey.class).hashCode(), new LengthUnit());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(BackgroundRepeatKey.class).hashCode(), new BackgroundRepeat());
		// CursorTypeKey and CursorType2Key each get their own handler, CursorType and CursorType2.
		// Mixing them up at a call site would route the value through the wrong keyword table
		// without any error raised in this class.
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(CursorTypeKey.class).hashCode(), new CursorType());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(DisplayKey.class).hashCode(), new com.belvovio.metadata.internal.c.a.s.internal.cssvalues.Display());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(RelativeSizeKey.class).hashCode(), new RelativeSize());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(FontVariantKey.class).hashCode(), new com.belvovio.metadata.internal.c.a.s.internal.cssvalues.FontVariant());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(FontWeightKey.class).hashCode(), new FontWeight());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(SystemFontKey.class).hashCode(), new SystemFont());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(ListStyleTypeKey.class).hashCode(), new ListStyleType());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(TextDecorationMapperKey.class).hashCode(), new TextDecorationMapper());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(UnicodeBidiKey.class).hashCode(), new UnicodeBidi());
		// VerticalAlign2Key is registered here, and VerticalAlignKey is registered later with the
		// VerticalAlign handler. Each key reaches only its own handler, so an index produced
		// through one must be decoded through the same key type.
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(VerticalAlign2Key.class).hashCode(), new VerticalAlign2());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(WhiteSpaceKey.class).hashCode(), new com.belvovio.metadata.internal.c.a.s.internal.cssvalues.WhiteSpace());
		// MediaTypeKey and the other fully qualified handlers in this block are constructed with
		// no arguments. A handler that needed constructor input could not be registered in this
		// form.
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(MediaTypeKey.class).hashCode(), new com.belvovio.metadata.internal.c.a.s.internal.cssvalues.MediaType());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(ElevationKey.class).hashCode(), new com.belvovio.metadata.internal.c.a.s.internal.cssvalues.Elevation());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(ScaleLevelKey.class).hashCode(), new ScaleLevel());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(CompositeModeKey.class).hashCode(), new CompositeMode());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(OnceAlwaysMapperKey.class).hashCode(), new OnceAlwaysMapper());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(SpeakNumeralKey.class).hashCode(), new SpeakNumeral());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(CodeModeKey.class).hashCode(), new CodeMode());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(SpeakAs2Key.class).hashCode(), new SpeakAs2());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(SpeedKeywordMapperKey.class).hashCode(), new SpeedKeywordMapper());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(VoiceVolumeKey.class).hashCode(), new VoiceVolume());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(SpeakGenderKey.class).hashCode(), new SpeakGender());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(BorderWidthKey.class).hashCode(), new BorderWidth());
		// PseudoKeywordKey comes from the extrakeys package rather than the keys package used by
		// the other key classes. The registry does not distinguish them, since only the hash of
		// the type info returned by getTypeInfo is stored.
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(PseudoKeywordKey.class).hashCode(), new com.belvovio.metadata.internal.c.a.s.internal.cssvalues.PseudoKeyword());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(TextDecorationStyleKey.class).hashCode(), new TextDecorationStyle());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(InkModeKey.class).hashCode(), new InkMode());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(TextPositionKey.class).hashCode(), new TextPosition());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(ListMarkerStyleMapperKey.class).hashCode(), new ListMarkerStyleMapper());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(BreakKeywordMapperKey.class).hashCode(), new BreakKeywordMapper());
		// WordBreakMapperKey here and WordBreakKey a few entries down are separate registrations
		// with separate handlers, WordBreakMapper and WordBreak. A caller must pass the ClrType of
		// the key type whose keyword set it actually uses.
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(WordBreakMapperKey.class).hashCode(), new com.belvovio.metadata.internal.c.a.s.internal.cssvalues.WordBreakMapper());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(HyphensKey.class).hashCode(), new com.belvovio.metadata.internal.c.a.s.internal.cssvalues.Hyphens());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(LineBreakKeywordKey.class).hashCode(), new com.belvovio.metadata.internal.c.a.s.internal.cssvalues.LineBreakKeyword());
		// TextAlign2Key, TextAlignKey and TextAlignMapperKey are three distinct key types mapped
		// to TextAlign2, TextAlign and TextAlignMapper. Adding or replacing one of these lines
		// affects only lookups made with that exact key type's ClrType.
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(TextAlign2Key.class).hashCode(), new com.belvovio.metadata.internal.c.a.s.internal.cssvalues.TextAlign2());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(TextJustifyKey.class).hashCode(), new TextJustify());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(WhiteSpaceCollapseKey.class).hashCode(), new com.belvovio.metadata.internal.c.a.s.internal.cssvalues.WhiteSpaceCollapse());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(SideKeywordMapperKey.class).hashCode(), new com.belvovio.metadata.internal.c.a.s.internal.cssvalues.SideKeywordMapper());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(WordBreakKey.class).hashCode(), new com.belvovio.metadata.internal.c.a.s.internal.cssvalues.WordBreak());
		// WritingModeKey and WritingMode2Key, on the next line, map to WritingMode and
		// WritingMode2. Both are looked up independently by hash code.
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(WritingModeKey.class).hashCode(), new com.belvovio.metadata.internal.c.a.s.internal.cssvalues.WritingMode());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(WritingMode2Key.class).hashCode(), new com.belvovio.metadata.internal.c.a.s.internal.cssvalues.WritingMode2());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(NumericStyleKey.class).hashCode(), new NumericStyle());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(GlyphModeKey.class).hashCode(), new GlyphMode());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(BackgroundClipKey.class).hashCode(), new BackgroundClip());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(BorderImageRepeatKey.class).hashCode(), new com.belvovio.metadata.internal.c.a.s.internal.cssvalues.BorderImageRepeat());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(CursorType2Key.class).hashCode(), new CursorType2());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(ContentAlignmentKey.class).hashCode(), new com.belvovio.metadata.internal.c.a.s.internal.cssvalues.ContentAlignment());
		// NoneRowsColumnsMapperKey follows the same pattern as the other entries. Its handler is
		// shared by every caller of getHandler, findIndex and getName that passes this key's
		// ClrType.
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(NoneRowsColumnsMapperKey.class).hashCode(), new NoneRowsColumnsMapper());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(FlowDirectionKey.class).hashCode(), new com.belvovio.metadata.internal.c.a.s.internal.cssvalues.FlowDirection());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(SpeedKey.class).hashCode(), new com.belvovio.metadata.internal.c.a.s.internal.cssvalues.Speed());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(ScrollSlideMapperKey.class).hashCode(), new com.belvovio.metadata.internal.c.a.s.internal.cssvalues.ScrollSlideMapper());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(AnimationDirectionKey.class).hashCode(), new com.belvovio.metadata.internal.c.a.s.internal.cssvalues.AnimationDirection());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(TimingFunctionKey.class).hashCode(), new com.belvovio.metadata.internal.c.a.s.internal.cssvalues.TimingFunction());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(AnimationFillModeKey.class).hashCode(), new com.belvovio.metadata.internal.c.a.s.internal.cssvalues.AnimationFillMode());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(AnimationPlayStateKey.class).hashCode(), new com.belvovio.metadata.internal.c.a.s.internal.cssvalues.AnimationPlayState());
		// PageOrientationKey and ScanModeKey are written by their simple names, so those names
		// must resolve at compile time like every other key class in this block.
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(PageOrientationKey.class).hashCode(), new com.belvovio.metadata.internal.c.a.s.internal.cssvalues.PageOrientation());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(ScanModeKey.class).hashCode(), new com.belvovio.metadata.internal.c.a.s.internal.cssvalues.ScanMode());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(MarksStyleKey.class).hashCode(), new com.belvovio.metadata.internal.c.a.s.internal.cssvalues.MarksStyle());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(OpenClosedStateKey.class).hashCode(), new com.belvovio.metadata.internal.c.a.s.internal.cssvalues.OpenClosedState());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(VisibilityKey.class).hashCode(), new com.belvovio.metadata.internal.c.a.s.internal.cssvalues.Visibility());
		// PositionKeyword2Key keeps its own handler, PositionKeyword2, apart from PositionKeyword
		// and Position. Keyword indices from different handlers are not interchangeable.
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(PositionKeyword2Key.class).hashCode(), new PositionKeyword2());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(TransformStyleKey.class).hashCode(), new com.belvovio.metadata.internal.c.a.s.internal.cssvalues.TransformStyle());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(BoxSizingMapperKey.class).hashCode(), new BoxSizingMapper());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(FlexDirectionKey.class).hashCode(), new com.belvovio.metadata.internal.c.a.s.internal.cssvalues.FlexDirection());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(FlexWrapKey.class).hashCode(), new com.belvovio.metadata.internal.c.a.s.internal.cssvalues.FlexWrap());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(JustifyContentKey.class).hashCode(), new JustifyContent());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(FlexContentAlignmentKey.class).hashCode(), new com.belvovio.metadata.internal.c.a.s.internal.cssvalues.FlexContentAlignment());
		// AlignItemsKey, JustifyContentKey and FlexContentAlignmentKey form a run of related
		// registrations. Each is still a standalone dictionary entry, so their order within the
		// block does not affect which handler a lookup returns.
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(AlignItemsKey.class).hashCode(), new AlignItems());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(ViewBoxFitKey.class).hashCode(), new com.belvovio.metadata.internal.c.a.s.internal.cssvalues.ViewBoxFit());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(FirstLastKeywordKey.class).hashCode(), new FirstLastKeyword());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(TextAlignKey.class).hashCode(), new com.belvovio.metadata.internal.c.a.s.internal.cssvalues.TextAlign());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(FloatSideKey.class).hashCode(), new FloatSide());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(FlowSideKey.class).hashCode(), new FlowSide());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(ObjectFitKey.class).hashCode(), new com.belvovio.metadata.internal.c.a.s.internal.cssvalues.ObjectFit());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(NoneOrAllKey.class).hashCode(), new com.belvovio.metadata.internal.c.a.s.internal.cssvalues.NoneOrAll());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(BalanceAutoMapperKey.class).hashCode(), new BalanceAutoMapper());
		// DominantBaseline2Key, DominantBaseline3Key and DominantBaselineKey are registered as
		// three separate entries with three handlers. AlignmentBaseline2Key and
		// AlignmentBaselineKey likewise map to AlignmentBaseline2 and AlignmentBaseline.
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(DominantBaseline2Key.class).hashCode(), new DominantBaseline2());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(LineStackingBoxKey.class).hashCode(), new com.belvovio.metadata.internal.c.a.s.internal.cssvalues.LineStackingBox());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(RubyMergeKey.class).hashCode(), new RubyMerge());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(TextShiftModeKey.class).hashCode(), new TextShiftMode());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(AlignmentBaseline2Key.class).hashCode(), new AlignmentBaseline2());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(ScriptPositionKey.class).hashCode(), new com.belvovio.metadata.internal.c.a.s.internal.cssvalues.ScriptPosition());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(DominantBaseline3Key.class).hashCode(), new DominantBaseline3());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(StressKey.class).hashCode(), new com.belvovio.metadata.internal.c.a.s.internal.cssvalues.Stress());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(SpeakAsKey.class).hashCode(), new com.belvovio.metadata.internal.c.a.s.internal.cssvalues.SpeakAs());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(AlignmentBaselineKey.class).hashCode(), new AlignmentBaseline());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(DominantBaselineKey.class).hashCode(), new DominantBaseline());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(FontStretchMapperKey.class).hashCode(), new com.belvovio.metadata.internal.c.a.s.internal.cssvalues.FontStretchMapper());
		// The ScalingKeyword handler is imported from the core.api.shared.internal.cssvalues
		// package, not from c.a.s.internal.cssvalues like most handlers here. Moving or renaming
		// either class means updating that one import along with this line.
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(ScalingKeywordKey.class).hashCode(), new ScalingKeyword());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(PageMarginBoxMapperKey.class).hashCode(), new com.belvovio.metadata.internal.c.a.s.internal.cssvalues.PageMarginBoxMapper());
		// FontVariantCapsKey, FontVariantEastAsianKey, FontVariantLigaturesKey and
		// FontVariantNumericKey sit beside the FontVariantKey entry registered earlier. Each has
		// its own handler, so a FontVariantKey lookup never reaches any of these four.
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(FontVariantCapsKey.class).hashCode(), new FontVariantCaps());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(FontVariantEastAsianKey.class).hashCode(), new FontVariantEastAsian());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(FontVariantLigaturesKey.class).hashCode(), new FontVariantLigatures());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(FontVariantNumericKey.class).hashCode(), new FontVariantNumeric());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(VerticalAlignKey.class).hashCode(), new VerticalAlign());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(PageSizeKey.class).hashCode(), new PageSize());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(OrientationMapperKey.class).hashCode(), new OrientationMapper());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(CounterSystemKey.class).hashCode(), new com.belvovio.metadata.internal.c.a.s.internal.cssvalues.CounterSystem());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(OverflowWrapMapperKey.class).hashCode(), new com.belvovio.metadata.internal.c.a.s.internal.cssvalues.OverflowWrapMapper());
		// PageBreakKey maps to PageBreak, while BreakBetweenKey and BreakKeywordMapperKey map to
		// their own handlers elsewhere in this block. A lookup picks among them purely by the hash
		// of the key type passed in.
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(PageBreakKey.class).hashCode(), new com.belvovio.metadata.internal.c.a.s.internal.cssvalues.PageBreak());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(InlineAlignmentKey.class).hashCode(), new com.belvovio.metadata.internal.c.a.s.internal.cssvalues.InlineAlignment());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(SizeAdjustKey.class).hashCode(), new com.belvovio.metadata.internal.c.a.s.internal.cssvalues.SizeAdjust());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(LayerOrderKey.class).hashCode(), new com.belvovio.metadata.internal.c.a.s.internal.cssvalues.LayerOrder());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(WindowTabModeKey.class).hashCode(), new com.belvovio.metadata.internal.c.a.s.internal.cssvalues.WindowTabMode());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(LinkTargetKey.class).hashCode(), new com.belvovio.metadata.internal.c.a.s.internal.cssvalues.LinkTarget());
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(StateKeywordMapperKey.class).hashCode(), new StateKeywordMapper());
		// This is the last registration before the table is stored. A new key type is supported by
		// adding one addItem line in this block with its key class and a new handler instance,
		// because nothing else in this class inserts entries.
		map.addItem(com.belvovio.metadata.internal.convert.TypeConverter.getTypeInfo(ResizeDirectionKey.class).hashCode(), new ResizeDirection());
		// From here on, this class only reads the dictionary, and getHandler is the only method
		// that does so. findIndex and getName reach it through getHandler, so every lookup follows
		// the same hashing path.
		handlers = map;
	}

	/**
	 * Calls hashCode on the given ClrType and looks that int up in the table. A null clrType
	 * throws NullPointerException before the lookup. Two different ClrType objects with equal hash
	 * codes get the same handler. What comes back for a type with no registration is whatever
	 * get_Item does for a missing key, and this method adds no check of its own.
	 */
	public static TypeHandler getHandler(com.belvovio.metadata.internal.core.api.shared.ms.System.ClrType clrType)
	{
		// The int from hashCode is boxed to Integer to match the dictionary's key type. For a
		// lookup to succeed, this value must equal the int that getTypeInfo(...).hashCode()
		// produced for the matching key class in the static block.
		return TypeHandlerRegistry.handlers.get_Item(clrType.hashCode());
	}

	/**
	 * Turns keyword text into the handler's integer index. Trace: findIndex(ClrType of
	 * FontWeightKey, s) calls getHandler, gets the FontWeight instance, and returns
	 * FontWeight.findIndex(s). What index comes back for text the handler doesn't recognize is
	 * decided by that handler's own findIndex.
	 */
	public static int findIndex(com.belvovio.metadata.internal.core.api.shared.ms.System.ClrType clrType, String value)
	{
		// The handler returned by getHandler is used directly, with no null check. If get_Item
		// yields null for this type, the call here throws NullPointerException.
		return TypeHandlerRegistry.getHandler(clrType).findIndex(value);
	}

	/**
	 * Inverse of findIndex: it turns an index back into keyword text through the handler's
	 * toKeyword. In getName(t, findIndex(t, s)), both calls reach the same handler instance,
	 * because both hash t the same way. Whether that round trip returns s depends only on how that
	 * handler's findIndex and toKeyword agree.
	 */
	public static String getName(com.belvovio.metadata.internal.core.api.shared.ms.System.ClrType clrType, int value)
	{
		// Same unchecked chain as findIndex. Out-of-range or unknown indices are handled however
		// the selected handler's toKeyword handles them, since this method passes value through
		// unchanged.
		return TypeHandlerRegistry.getHandler(clrType).toKeyword(value);
	}
}
