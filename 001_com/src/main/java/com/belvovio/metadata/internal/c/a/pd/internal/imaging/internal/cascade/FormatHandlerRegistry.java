/*
 * Keeps one fixed table of value readers, one for each CSS property kind imported from the css2
 * package, and hands that table to callers as an ElementList. The table is a static array, so it
 * is built once when the class is initialised and shared by every FormatHandlerRegistry instance.
 * getHandlers is the only way out: each call passes the same array to SystemArray.asList and
 * returns the resulting list. Callers see the readers in the order they are written in the array
 * literal. To add a reader, it must be both imported and placed in that literal; a reader missing
 * from the array never reaches a caller.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.BackgroundAttachmentProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.BackgroundClipProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.BackgroundColorProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.BackgroundImageProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.BackgroundOriginProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.BackgroundPositionProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.BackgroundRepeatProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.BackgroundShorthandProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.BackgroundSizeProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.BaselineShiftProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.BorderBottomColorProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.BorderBottomLeftRadiusProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.BorderBottomProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.BorderBottomRightRadiusProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.BorderBottomStyleProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.BorderBottomWidthProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.BorderCollapseProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.BorderColorProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.BorderImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.BorderImageOutsetProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.BorderImageRepeat;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.BorderImageSlice;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.BorderImageSourceProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.BorderImageWidthProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.BorderLeftStyleProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.BorderLeftWidthProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.BorderRadiusProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.BorderRightColorProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.BorderRightStyleProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.BorderRightWidthProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.BorderSpacingProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.BorderStyleProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.BorderTopColor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.BorderTopLeftRadius;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.BorderTopProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.BorderTopRightRadiusProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.BorderTopStyleProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.BorderTopWidthProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.BorderWidthProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.BorderLeftColorProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.BorderLeftProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.BorderProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.BottomProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.BoxShadowProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.BreakAfter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.BreakBefore;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.BreakInside;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.BreakProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.AlignmentAdjust;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.AlignmentBaselineProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.ClearProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.ClipPathProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.ClipProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.ColorProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.ColumnCountProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.ColumnFillProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.ColumnGapProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.ColumnRuleColorProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.ColumnRuleProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.ColumnRuleStyleProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.ColumnRuleWidthProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.ColumnSpanProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.ColumnWidthProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.ColumnsProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.ContentProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.CounterIncrementProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.CounterResetProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.CounterSetProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.CropProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.CueAfterProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.CueBeforeProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.CueProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.CursorProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.DirectionProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.DisplayProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.DropInitialAfterAdjustProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.DropInitialAfterAlignProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.DropInitialBeforeAdjustProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.DropInitialBeforeAlignProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.DropInitialLengthProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.DropInitialValueProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.ElevationProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.EmptyCellsProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.FontFamilyProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.FontKerningProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.FontLanguageOverrideProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.FontShorthandProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.FontSizeAdjustProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.FontSizeProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.FontStretchProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.FontStyleProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.FontVariantProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.FontVariantCapsProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.FontVariantLigaturesProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.FontVariantNumericProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.FontVariantEastAsianProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.FontVariantPositionProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.FontVariantAltProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.FontWeightProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.FitPositionProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.FitProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.FloatProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.FontSourceProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.HangingPunctuationProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.HeightProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.HyphensProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.ImageRenderingProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.ImageResolutionProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.LeftProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.LetterSpacingProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.LightingColorProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.LineBreakProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.LineClampProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.LineHeightProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.LineStackingRubyProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.LineStackingShiftProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.LineStackingStrategyProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.ListStyleImageProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.ListStylePositionProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.ListStyleProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.ListStyleTypeProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.MarginBottomProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.MarginLeftProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.MarginProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.MarginRightProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.MarginTopProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.MarqueeDirectionProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.MarqueePlayCountProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.MarqueeSpeedProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.MarqueeStyleProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.MaxHeightProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.MaxWidthProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.MinHeightProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.MinWidthProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.MoveToProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.AzimuthProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.ObjectFitProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.ObjectPositionProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.TargetNameProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.TargetNewProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.TargetPositionProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.TargetProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.TextAlignLast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.TextAlign;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.TextCombineUpright;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.TextDecorationColor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.TextDecorationLine;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.TextDecorationShorthand;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.TextDecorationSkip;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.TextDecorationStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.TextEmphasisColor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.TextEmphasisPosition;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.TextEmphasis;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.TextEmphasisStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.TextIndent;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.TextJustify;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.TextOrientation;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.TextShadowProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.TextSpaceCollapseProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.TextTransformProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.TextUnderlinePositionProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.TopProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.TextOverflowProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.PauseBeforeProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.PauseProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.PitchProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.PitchRangeProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.PlayDuringProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.PositionProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.PresentationLevelProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.QuotesProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.RestAfterProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.RestBeforeProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.RestProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.RichnessProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.RightProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.RubyAlignProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.RubyOverhangProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.RubyPositionProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.PageSizeProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.SpeakAsProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.SpeakHeaderProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.SpeakNumeralProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.SpeakProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.SpeakPunctuationProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.SpeechRateProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.SpeechStressProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.TabSizeProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.TableLayoutProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.VerticalAlignProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.VisibilityProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.VoiceBalanceProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.VoiceFamilyProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.VolumeProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.WhiteSpaceProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.WidowsProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.WordBreakProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.WordSpacingProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.WordWrapProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.WritingModeProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.ZIndexProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.OpacityProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.OrphansProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.OutlineColorProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.OutlineProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.OutlineOffsetProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.OutlineStyleProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.OutlineWidthProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.OverflowProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.OverflowStyleProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.OverflowWrapProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.PaddingBottomProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.PaddingLeftProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.PaddingProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.PageBreakInsideProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.PaddingRightProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.PaddingTopProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.PageBreakAfterProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.PageBreakBeforeProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.PageOrientationProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.PagePolicyProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.PauseAfterProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2.BorderRightProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.ValueReaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;

/**
 * Package-private, so only code in the cascade package can create or use it. It declares no
 * constructor and no instance fields, so every instance built with the default constructor reads
 * the same static table.
 */
class FormatHandlerRegistry {
    /**
     * Every reader here is created eagerly while the class is initialised. If any of these
     * constructors throws, class initialisation fails, and the class cannot be used for the rest
     * of that class loader's life. The order of the literal is the order callers get back.
     * Shorthand and longhand readers are not kept in one pattern. For example,
     * BackgroundShorthandProperty comes before BackgroundAttachmentProperty, and MarginProperty
     * comes before the four margin sides. PaddingProperty, by contrast, follows its four sides,
     * and BorderRadiusProperty follows the four corner radius readers. Any caller that depends on
     * position therefore depends on this exact sequence, so moving an entry can change its
     * behaviour. The reader objects themselves are shared by every caller of every instance, so
     * any state a reader holds is shared as well. The field is not final, but nothing in this
     * class assigns it again after initialisation.
     */
    private static ValueReaderBase[] handlers =
            new ValueReaderBase[] {
                    new BackgroundShorthandProperty(), new BackgroundAttachmentProperty(),
                    new BackgroundColorProperty(), new BackgroundPositionProperty(), new BackgroundRepeatProperty(),
                    new BackgroundImageProperty(), new BackgroundClipProperty(), new BackgroundSizeProperty(),
                    new BackgroundOriginProperty(), new BorderImageOutsetProperty(), new BorderImageRepeat(),
                    new BorderImage(), new BorderProperty(), new BorderColorProperty(), new BorderTopColor(),
                    new BorderRightColorProperty(), new BorderBottomColorProperty(), new BorderLeftColorProperty(),
                    new BorderStyleProperty(), new BorderTopStyleProperty(), new BorderRightStyleProperty(),
                    new BorderBottomStyleProperty(), new BorderLeftStyleProperty(), new BorderWidthProperty(),
                    new BorderTopWidthProperty(), new BorderRightWidthProperty(), new BorderBottomWidthProperty(),
                    new BorderLeftWidthProperty(), new BorderTopProperty(), new BorderRightProperty(),
                    new BorderBottomProperty(), new BorderLeftProperty(), new BorderCollapseProperty(),
                    new BorderSpacingProperty(), new BorderImageSlice(), new BorderTopLeftRadius(),
                    new BorderTopRightRadiusProperty(), new BorderBottomRightRadiusProperty(),
                    new BorderBottomLeftRadiusProperty(), new BorderRadiusProperty(), new BoxShadowProperty(),
                    new BorderImageSourceProperty(), new BorderImageWidthProperty(), new TopProperty(),
                    new RightProperty(), new BottomProperty(), new LeftProperty(), new ZIndexProperty(),
                    new PositionProperty(), new DisplayProperty(), new BreakProperty(), new ClearProperty(),
                    new ClipProperty(), new FloatProperty(), new MarginProperty(), new MarginTopProperty(),
                    new MarginRightProperty(), new MarginBottomProperty(), new MarginLeftProperty(),
                    new PageBreakInsideProperty(), new PaddingTopProperty(), new PaddingRightProperty(),
                    new PaddingBottomProperty(), new PaddingLeftProperty(), new PaddingProperty(),
                    new HeightProperty(), new MaxWidthProperty(), new MaxHeightProperty(), new MinWidthProperty(),
                    new MinHeightProperty(), new VisibilityProperty(), new OverflowProperty(),
                    new OverflowWrapProperty(), new OverflowStyleProperty(), new ClipPathProperty(), new DirectionProperty(),
                    new PagePolicyProperty(), new LineBreakProperty(), new WordBreakProperty(),
                    new WordSpacingProperty(), new WhiteSpaceProperty(), new TextAlign(), new TextDecorationShorthand(),
                    new TextDecorationLine(), new TextDecorationStyle(), new TextDecorationColor(),
                    new TextDecorationSkip(), new TextOverflowProperty(), new TextIndent(), new TextTransformProperty(),
                    new TextEmphasisColor(), new TextEmphasisStyle(), new TextEmphasisPosition(), new TextEmphasis(),
                    new HangingPunctuationProperty(), new WordWrapProperty(), new OutlineColorProperty(),
                    new TextShadowProperty(), new TextSpaceCollapseProperty(), new TextUnderlinePositionProperty(),
                    new TextOrientation(), new TextAlignLast(), new TabSizeProperty(), new HyphensProperty(),
                    new TextJustify(), new LineHeightProperty(), new VerticalAlignProperty(), new FontStyleProperty(),
                    new EmptyCellsProperty(), new TableLayoutProperty(), new ColumnFillProperty(), new OpacityProperty(),
                    new OrphansProperty(), new WidowsProperty(), new PageBreakBeforeProperty(),
                    new PageBreakAfterProperty(), new PageOrientationProperty(), new FitProperty(),
                    new FitPositionProperty(), new PageSizeProperty(), new BreakInside(), new BreakAfter(),
                    new BreakBefore(), new ColumnsProperty(), new ColorProperty(), new CounterSetProperty(),
                    new ColumnCountProperty(), new ColumnSpanProperty(), new ColumnWidthProperty(),
                    new ColumnRuleProperty(), new ColumnRuleColorProperty(), new ColumnRuleStyleProperty(),
                    new ColumnRuleWidthProperty(), new ColumnGapProperty(), new MarqueeDirectionProperty(),
                    new MarqueeStyleProperty(), new MarqueeSpeedProperty(), new MarqueePlayCountProperty(),
                    new CursorProperty(), new OutlineStyleProperty(), new OutlineOffsetProperty(),
                    new OutlineWidthProperty(), new OutlineProperty(), new FontWeightProperty(),
                    new FontVariantAltProperty(), new FontVariantProperty(), new FontVariantCapsProperty(),
                    new FontVariantLigaturesProperty(), new FontVariantNumericProperty(),
                    new FontVariantEastAsianProperty(), new FontVariantPositionProperty(), new FontKerningProperty(),
                    new FontStretchProperty(), new FontLanguageOverrideProperty(), new FontSizeProperty(),
                    new FontFamilyProperty(), new FontSourceProperty(), new FontSizeAdjustProperty(),
                    new FontShorthandProperty(), new ListStyleImageProperty(), new ListStylePositionProperty(),
                    new ListStyleTypeProperty(), new ListStyleProperty(), new ContentProperty(), new QuotesProperty(),
                    new CounterIncrementProperty(), new CounterResetProperty(), new CropProperty(),
                    new MoveToProperty(), new PresentationLevelProperty(), new AlignmentAdjust(), new BaselineShiftProperty(),
                    new DropInitialAfterAdjustProperty(), new DropInitialBeforeAdjustProperty(),
                    new DropInitialLengthProperty(), new DropInitialValueProperty(), new AlignmentBaselineProperty(),
                    new DropInitialBeforeAlignProperty(), new DropInitialAfterAlignProperty(), new LineClampProperty(),
                    new LetterSpacingProperty(), new LightingColorProperty(), new LineStackingShiftProperty(),
                    new LineStackingRubyProperty(), new LineStackingStrategyProperty(), new WritingModeProperty(),
                    new TextCombineUpright(), new ObjectFitProperty(), new ImageRenderingProperty(),
                    new ObjectPositionProperty(), new ImageResolutionProperty(), new TargetNameProperty(),
                    new TargetNewProperty(), new TargetPositionProperty(), new TargetProperty(), new RubyAlignProperty(),
                    new RubyPositionProperty(), new RubyOverhangProperty(), new AzimuthProperty(), new CueProperty(),
                    new CueBeforeProperty(), new CueAfterProperty(), new VolumeProperty(), new VoiceFamilyProperty(),
                    new ElevationProperty(), new PauseProperty(), new PauseBeforeProperty(), new PauseAfterProperty(),
                    new PitchRangeProperty(), new PlayDuringProperty(), new SpeechRateProperty(),
                    new RichnessProperty(), new SpeechStressProperty(), new SpeakNumeralProperty(), new PitchProperty(),
                    new SpeakHeaderProperty(), new SpeakProperty(), new SpeakPunctuationProperty(), new RestProperty(),
                    new RestAfterProperty(), new RestBeforeProperty(), new VoiceBalanceProperty(), new SpeakAsProperty()
            };

    /**
     * Although this is an instance method, its result depends only on the static table, so every
     * instance returns lists over the same reader objects in the same order. The field starts as a
     * non-empty array and is never reassigned here, so the list handed back is never built from
     * null or from an empty array.
     */
    public ElementList<ValueReaderBase> getHandlers() {
        // The result is built fresh on each call by passing the whole static array to
        // SystemArray.asList, with no filtering and no reordering. Element i of the list is
        // therefore the reader at index i of the literal above, and the first element is the
        // BackgroundShorthandProperty instance.
        return SystemArray.asList(handlers);
    }
}
