/*
 * Keeps one fixed, class-wide table of property handler objects and hands it out on request. The
 * table is built once, when the class initializes, by creating one instance of each handler class
 * listed in its initializer; the list runs through background, border, box position and size,
 * text, font, table, paging, column, list, generated content, speech and a few others. Nothing
 * here adds, removes or reorders handlers after that, so every registry instance and every caller
 * of getHandlers sees the same handler objects in the order written. Any state a handler keeps is
 * shared by all callers.
 */
package com.belvovio.metadata.internal.c.a.s.internal.pipeline;

import com.belvovio.metadata.internal.c.a.s.internal.handlers.PropertyHandler;
import com.belvovio.metadata.internal.c.a.s.internal.properties.BackgroundProperty;
import com.belvovio.metadata.internal.css.properties.BackgroundAttachmentProperty;
import com.belvovio.metadata.internal.css.properties.BackgroundColorProperty;
import com.belvovio.metadata.internal.css.properties.BackgroundPositionProperty;
import com.belvovio.metadata.internal.css.properties.BackgroundRepeatProperty;
import com.belvovio.metadata.internal.css.properties.BackgroundImageProperty;
import com.belvovio.metadata.internal.css.properties.BackgroundClipProperty;
import com.belvovio.metadata.internal.css.properties.BackgroundSizeProperty;
import com.belvovio.metadata.internal.css.properties.BackgroundOriginProperty;
import com.belvovio.metadata.internal.css.properties.BorderImageOutsetProperty;
import com.belvovio.metadata.internal.css.properties.BorderImageRepeatProperty;
import com.belvovio.metadata.internal.css.properties.BorderImageProperty;
import com.belvovio.metadata.internal.css.properties.Border;
import com.belvovio.metadata.internal.css.properties.BorderColorProperty;
import com.belvovio.metadata.internal.css.properties.BorderTopColorProperty;
import com.belvovio.metadata.internal.c.a.s.internal.properties.BorderRightColorProperty;
import com.belvovio.metadata.internal.css.properties.BorderBottomColorProperty;
import com.belvovio.metadata.internal.css.properties.BorderLeftColor;
import com.belvovio.metadata.internal.css.properties.BorderStyleProperty;
import com.belvovio.metadata.internal.c.a.s.internal.properties.BorderTopStyleProperty;
import com.belvovio.metadata.internal.css.properties.BorderRightStyleProperty;
import com.belvovio.metadata.internal.css.properties.BorderBottomStyle;
import com.belvovio.metadata.internal.c.a.s.internal.properties.BorderLeftStyleProperty;
import com.belvovio.metadata.internal.css.properties.BorderWidthProperty;
import com.belvovio.metadata.internal.css.properties.BorderTopWidthProperty;
import com.belvovio.metadata.internal.css.properties.BorderRightWidth;
import com.belvovio.metadata.internal.css.properties.BorderBottomWidth;
import com.belvovio.metadata.internal.css.properties.BorderLeftWidthProperty;
import com.belvovio.metadata.internal.css.properties.BorderTopProperty;
import com.belvovio.metadata.internal.css.properties.BorderRightProperty;
import com.belvovio.metadata.internal.css.properties.BorderBottom;
import com.belvovio.metadata.internal.css.properties.BorderLeftProperty;
import com.belvovio.metadata.internal.c.a.s.internal.properties.BorderCollapseProperty;
import com.belvovio.metadata.internal.css.properties.BorderSpacing;
import com.belvovio.metadata.internal.css.properties.BorderImageSliceProperty;
import com.belvovio.metadata.internal.css.properties.BorderTopLeftRadius;
import com.belvovio.metadata.internal.css.properties.BorderTopRightRadiusProperty;
import com.belvovio.metadata.internal.css.properties.BorderRadiusProperty;
import com.belvovio.metadata.internal.css.properties.BorderBottomLeftRadiusProperty;
import com.belvovio.metadata.internal.css.properties.BorderRadius;
import com.belvovio.metadata.internal.css.properties.BoxShadowProperty;
import com.belvovio.metadata.internal.css.properties.BorderImageSourceProperty;
import com.belvovio.metadata.internal.css.properties.BorderImageWidthProperty;
import com.belvovio.metadata.internal.css.properties.TopProperty;
import com.belvovio.metadata.internal.css.properties.OffsetRightProperty;
import com.belvovio.metadata.internal.c.a.s.internal.properties.BottomProperty;
import com.belvovio.metadata.internal.css.properties.LeftProperty;
import com.belvovio.metadata.internal.c.a.s.internal.properties.ZIndexProperty;
import com.belvovio.metadata.internal.css.properties.PositionProperty;
import com.belvovio.metadata.internal.css.properties.DisplayProperty;
import com.belvovio.metadata.internal.css.properties.ClearProperty;
import com.belvovio.metadata.internal.css.properties.FloatProperty;
import com.belvovio.metadata.internal.css.properties.MarginProperty;
import com.belvovio.metadata.internal.css.properties.MarginTop;
import com.belvovio.metadata.internal.css.properties.MarginRight;
import com.belvovio.metadata.internal.css.properties.MarginBottom;
import com.belvovio.metadata.internal.css.properties.MarginLeft;
import com.belvovio.metadata.internal.css.properties.PaddingProperty;
import com.belvovio.metadata.internal.css.properties.PaddingTopProperty;
import com.belvovio.metadata.internal.css.properties.PaddingRightProperty;
import com.belvovio.metadata.internal.css.properties.PaddingBottomProperty;
import com.belvovio.metadata.internal.css.properties.PaddingLeftProperty;
import com.belvovio.metadata.internal.css.properties.HeightProperty;
import com.belvovio.metadata.internal.css.properties.WidthProperty;
import com.belvovio.metadata.internal.css.properties.MaxWidthProperty;
import com.belvovio.metadata.internal.css.properties.MaxHeightProperty;
import com.belvovio.metadata.internal.c.a.s.internal.properties.MinWidthProperty;
import com.belvovio.metadata.internal.css.properties.MinHeightProperty;
import com.belvovio.metadata.internal.css.properties.VisibilityProperty;
import com.belvovio.metadata.internal.css.properties.OverflowXProperty;
import com.belvovio.metadata.internal.c.a.s.internal.properties.OverflowYProperty;
import com.belvovio.metadata.internal.css.properties.OverflowShorthandProperty;
import com.belvovio.metadata.internal.css.properties.ClipProperty;
import com.belvovio.metadata.internal.css.properties.DirectionProperty;
import com.belvovio.metadata.internal.css.properties.LetterSpacingProperty;
import com.belvovio.metadata.internal.css.properties.LineBreakProperty;
import com.belvovio.metadata.internal.css.properties.WordBreakProperty;
import com.belvovio.metadata.internal.css.properties.WordSpacingProperty;
import com.belvovio.metadata.internal.css.properties.WhiteSpaceProperty;
import com.belvovio.metadata.internal.css.properties.TextAlignProperty;
import com.belvovio.metadata.internal.css.properties.TextDecorationProperty;
import com.belvovio.metadata.internal.css.properties.TextDecorationLineProperty;
import com.belvovio.metadata.internal.css.properties.TextDecorationStyleProperty;
import com.belvovio.metadata.internal.css.properties.TextDecorationColor;
import com.belvovio.metadata.internal.c.a.s.internal.properties.TextDecorationSkipProperty;
import com.belvovio.metadata.internal.c.a.s.internal.properties.TextUnderlineStyleProperty;
import com.belvovio.metadata.internal.css.properties.TextIndent;
import com.belvovio.metadata.internal.css.properties.TextTransformProperty;
import com.belvovio.metadata.internal.css.properties.TextEmphasisColorProperty;
import com.belvovio.metadata.internal.css.properties.TextEmphasisStyleProperty;
import com.belvovio.metadata.internal.css.properties.TextEmphasisPositionProperty;
import com.belvovio.metadata.internal.css.properties.TextEmphasisProperty;
import com.belvovio.metadata.internal.c.a.s.internal.properties.TextWrapProperty;
import com.belvovio.metadata.internal.css.properties.WordWrapProperty;
import com.belvovio.metadata.internal.css.properties.OverflowWrap;
import com.belvovio.metadata.internal.css.properties.TextShadowProperty;
import com.belvovio.metadata.internal.css.properties.TextSpaceCollapseProperty;
import com.belvovio.metadata.internal.css.properties.TextUnderlinePositionProperty;
import com.belvovio.metadata.internal.css.properties.TextOrientationProperty;
import com.belvovio.metadata.internal.css.properties.TextAlignLastProperty;
import com.belvovio.metadata.internal.css.properties.TabSizeProperty;
import com.belvovio.metadata.internal.css.properties.HyphensProperty;
import com.belvovio.metadata.internal.css.properties.TextJustifyProperty;
import com.belvovio.metadata.internal.css.properties.LineHeightProperty;
import com.belvovio.metadata.internal.c.a.s.internal.properties.VerticalAlignProperty;
import com.belvovio.metadata.internal.css.properties.CaptionSide;
import com.belvovio.metadata.internal.css.properties.EmptyCellsProperty;
import com.belvovio.metadata.internal.css.properties.TableLayout;
import com.belvovio.metadata.internal.css.properties.ColorProperty;
import com.belvovio.metadata.internal.c.a.s.internal.properties.OpacityProperty;
import com.belvovio.metadata.internal.css.properties.OrphansProperty;
import com.belvovio.metadata.internal.css.properties.WidowsProperty;
import com.belvovio.metadata.internal.css.properties.PageBreakBeforeProperty;
import com.belvovio.metadata.internal.css.properties.PageBreakAfter;
import com.belvovio.metadata.internal.css.properties.PageBreakInsideProperty;
import com.belvovio.metadata.internal.c.a.s.internal.properties.FitProperty;
import com.belvovio.metadata.internal.css.properties.FitPositionProperty;
import com.belvovio.metadata.internal.css.properties.SizeProperty;
import com.belvovio.metadata.internal.css.properties.BreakInsideProperty;
import com.belvovio.metadata.internal.css.properties.BreakAfterProperty;
import com.belvovio.metadata.internal.css.properties.BreakBeforeProperty;
import com.belvovio.metadata.internal.css.properties.ColumnsProperty;
import com.belvovio.metadata.internal.css.properties.ColumnFill;
import com.belvovio.metadata.internal.css.properties.ColumnGap;
import com.belvovio.metadata.internal.css.properties.ColumnCountProperty;
import com.belvovio.metadata.internal.css.properties.ColumnSpanProperty;
import com.belvovio.metadata.internal.css.properties.ColumnWidthProperty;
import com.belvovio.metadata.internal.css.properties.ColumnRuleProperty;
import com.belvovio.metadata.internal.css.properties.ColumnRuleColor;
import com.belvovio.metadata.internal.css.properties.ColumnRuleStyleProperty;
import com.belvovio.metadata.internal.css.properties.ColumnRuleWidthProperty;
import com.belvovio.metadata.internal.css.properties.MarqueeDirectionProperty;
import com.belvovio.metadata.internal.css.properties.MarqueeStyleProperty;
import com.belvovio.metadata.internal.css.properties.MarqueeSpeedProperty;
import com.belvovio.metadata.internal.css.properties.MarqueePlayCountProperty;
import com.belvovio.metadata.internal.css.properties.CursorProperty;
import com.belvovio.metadata.internal.css.properties.OutlineColor;
import com.belvovio.metadata.internal.css.properties.OutlineStyle;
import com.belvovio.metadata.internal.css.properties.OutlineWidth;
import com.belvovio.metadata.internal.css.properties.OutlineProperty;
import com.belvovio.metadata.internal.css.properties.FontWeight;
import com.belvovio.metadata.internal.css.properties.FontVariantShorthandProperty;
import com.belvovio.metadata.internal.css.properties.FontVariantAlternatesProperty;
import com.belvovio.metadata.internal.css.properties.FontVariantCapsProperty;
import com.belvovio.metadata.internal.css.properties.FontVariantEastAsianProperty;
import com.belvovio.metadata.internal.css.properties.FontVariantLigaturesProperty;
import com.belvovio.metadata.internal.c.a.s.internal.properties.FontVariantNumericProperty;
import com.belvovio.metadata.internal.css.properties.FontVariantPositionProperty;
import com.belvovio.metadata.internal.css.properties.FontStyleProperty;
import com.belvovio.metadata.internal.c.a.s.internal.properties.FontKerningProperty;
import com.belvovio.metadata.internal.css.properties.FontLanguageOverride;
import com.belvovio.metadata.internal.css.properties.FontSizeProperty;
import com.belvovio.metadata.internal.css.properties.FontFamilyProperty;
import com.belvovio.metadata.internal.c.a.s.internal.properties.FontStretchProperty;
import com.belvovio.metadata.internal.css.properties.FontSizeAdjustProperty;
import com.belvovio.metadata.internal.css.properties.FontShorthandProperty;
import com.belvovio.metadata.internal.css.properties.ListStyleImageProperty;
import com.belvovio.metadata.internal.css.properties.ListStylePositionProperty;
import com.belvovio.metadata.internal.css.properties.ListStyleType;
import com.belvovio.metadata.internal.css.properties.ListStyleProperty;
import com.belvovio.metadata.internal.css.properties.ContentProperty;
import com.belvovio.metadata.internal.css.properties.Quotes;
import com.belvovio.metadata.internal.css.properties.CounterIncrementProperty;
import com.belvovio.metadata.internal.c.a.s.internal.properties.CounterResetProperty;
import com.belvovio.metadata.internal.css.properties.Clip;
import com.belvovio.metadata.internal.css.properties.MoveToProperty;
import com.belvovio.metadata.internal.css.properties.PagePolicyProperty;
import com.belvovio.metadata.internal.css.properties.AlignmentAdjustProperty;
import com.belvovio.metadata.internal.css.properties.BaselineShift;
import com.belvovio.metadata.internal.css.properties.BaselineAlignment;
import com.belvovio.metadata.internal.css.properties.DropInitialBeforeAdjustProperty;
import com.belvovio.metadata.internal.css.properties.DropInitialSizeProperty;
import com.belvovio.metadata.internal.css.properties.DropInitialValue;
import com.belvovio.metadata.internal.css.properties.AlignmentBaselineProperty;
import com.belvovio.metadata.internal.css.properties.DropInitialBeforeAlignProperty;
import com.belvovio.metadata.internal.css.properties.DropInitialAfterAlignProperty;
import com.belvovio.metadata.internal.css.properties.InlineBoxAlignProperty;
import com.belvovio.metadata.internal.c.a.s.internal.properties.DominantBaselineProperty;
import com.belvovio.metadata.internal.css.properties.TextHeightProperty;
import com.belvovio.metadata.internal.c.a.s.internal.properties.LineStackingRubyProperty;
import com.belvovio.metadata.internal.css.properties.LineStackingShiftProperty;
import com.belvovio.metadata.internal.css.properties.LineStackingStrategyProperty;
import com.belvovio.metadata.internal.css.properties.WritingModeProperty;
import com.belvovio.metadata.internal.css.properties.TextCombineUpright;
import com.belvovio.metadata.internal.css.properties.ObjectFitProperty;
import com.belvovio.metadata.internal.c.a.s.internal.properties.ImageOrientationProperty;
import com.belvovio.metadata.internal.css.properties.ObjectPositionProperty;
import com.belvovio.metadata.internal.css.properties.ImageResolution;
import com.belvovio.metadata.internal.css.properties.TargetNameProperty;
import com.belvovio.metadata.internal.css.properties.TargetNewProperty;
import com.belvovio.metadata.internal.css.properties.TargetPositionProperty;
import com.belvovio.metadata.internal.css.properties.Target;
import com.belvovio.metadata.internal.css.properties.RubyAlignProperty;
import com.belvovio.metadata.internal.css.properties.RubyPositionProperty;
import com.belvovio.metadata.internal.css.properties.RubyOverhangProperty;
import com.belvovio.metadata.internal.css.properties.AzimuthProperty;
import com.belvovio.metadata.internal.css.properties.CueProperty;
import com.belvovio.metadata.internal.css.properties.CueBeforeProperty;
import com.belvovio.metadata.internal.css.properties.CueAfterProperty;
import com.belvovio.metadata.internal.css.properties.VolumeProperty;
import com.belvovio.metadata.internal.css.properties.VoiceFamilyProperty;
import com.belvovio.metadata.internal.css.properties.ElevationProperty;
import com.belvovio.metadata.internal.css.properties.Pause;
import com.belvovio.metadata.internal.css.properties.PauseBeforeProperty;
import com.belvovio.metadata.internal.c.a.s.internal.properties.PauseAfterProperty;
import com.belvovio.metadata.internal.css.properties.PitchRange;
import com.belvovio.metadata.internal.css.properties.PlayDuring;
import com.belvovio.metadata.internal.css.properties.SpeechRateProperty;
import com.belvovio.metadata.internal.css.properties.RichnessProperty;
import com.belvovio.metadata.internal.css.properties.CountedValueProperty;
import com.belvovio.metadata.internal.css.properties.SpeakNumeralProperty;
import com.belvovio.metadata.internal.c.a.s.internal.properties.SpeakHeaderProperty;
import com.belvovio.metadata.internal.c.a.s.internal.properties.StressProperty;
import com.belvovio.metadata.internal.css.properties.SpeakProperty;
import com.belvovio.metadata.internal.css.properties.SpeakPunctuationProperty;
import com.belvovio.metadata.internal.css.properties.RestProperty;
import com.belvovio.metadata.internal.css.properties.RestAfterProperty;
import com.belvovio.metadata.internal.css.properties.RestBeforeProperty;
import com.belvovio.metadata.internal.css.properties.VoiceBalance;
import com.belvovio.metadata.internal.css.properties.SpeakAsProperty;
import com.belvovio.metadata.internal.css.properties.VoiceDurationProperty;
import com.belvovio.metadata.internal.css.properties.ZoomProperty;
import com.belvovio.metadata.internal.css.properties.FillProperty;
import com.belvovio.metadata.internal.css.properties.StrokeProperty;

/**
 * The class has no instance state of its own; creating several registries still yields one shared
 * handler table, because the only field is static.
 */
public class FormatHandlerRegistry {
    /**
     * Static and final, so the array is created a single time at class initialization and the
     * reference never changes; the order of the elements is exactly the order of the initializer,
     * and a handler class is only available here if an instance of it is written into this list.
     */
    private static final PropertyHandler[] handlers = new PropertyHandler[] {
            new BackgroundProperty(), new BackgroundAttachmentProperty(), new BackgroundColorProperty(), new BackgroundPositionProperty(),
            new BackgroundRepeatProperty(), new BackgroundImageProperty(), new BackgroundClipProperty(), new BackgroundSizeProperty(),
            new BackgroundOriginProperty(), new BorderImageOutsetProperty(), new BorderImageRepeatProperty(), new BorderImageProperty(),
            new Border(), new BorderColorProperty(), new BorderTopColorProperty(), new BorderRightColorProperty(), new BorderBottomColorProperty(),
            new BorderLeftColor(), new BorderStyleProperty(), new BorderTopStyleProperty(), new BorderRightStyleProperty(), new BorderBottomStyle(),
            new BorderLeftStyleProperty(), new BorderWidthProperty(), new BorderTopWidthProperty(), new BorderRightWidth(), new BorderBottomWidth(),
            new BorderLeftWidthProperty(), new BorderTopProperty(), new BorderRightProperty(), new BorderBottom(), new BorderLeftProperty(),
            new BorderCollapseProperty(), new BorderSpacing(), new BorderImageSliceProperty(), new BorderTopLeftRadius(), new BorderTopRightRadiusProperty(),
            new BorderRadiusProperty(), new BorderBottomLeftRadiusProperty(), new BorderRadius(), new BoxShadowProperty(), new BorderImageSourceProperty(),
            new BorderImageWidthProperty(), new TopProperty(), new OffsetRightProperty(), new BottomProperty(), new LeftProperty(),
            new ZIndexProperty(), new PositionProperty(), new DisplayProperty(), new ClearProperty(),
            new FloatProperty(), new MarginProperty(), new MarginTop(), new MarginRight(),
            new MarginBottom(), new MarginLeft(), new PaddingProperty(), new PaddingTopProperty(),
            new PaddingRightProperty(), new PaddingBottomProperty(), new PaddingLeftProperty(), new HeightProperty(),
            new WidthProperty(), new MaxWidthProperty(), new MaxHeightProperty(), new MinWidthProperty(),
            new MinHeightProperty(), new VisibilityProperty(), new OverflowXProperty(), new OverflowYProperty(),
            new OverflowShorthandProperty(), new ClipProperty(), new DirectionProperty(), new LetterSpacingProperty(),
            new LineBreakProperty(), new WordBreakProperty(), new WordSpacingProperty(), new WhiteSpaceProperty(),
            new TextAlignProperty(), new TextDecorationProperty(), new TextDecorationLineProperty(), new TextDecorationStyleProperty(),
            new TextDecorationColor(), new TextDecorationSkipProperty(), new TextUnderlineStyleProperty(), new TextIndent(),
            new TextTransformProperty(), new TextEmphasisColorProperty(), new TextEmphasisStyleProperty(), new TextEmphasisPositionProperty(),
            new TextEmphasisProperty(), new TextWrapProperty(), new WordWrapProperty(), new OverflowWrap(),
            new TextShadowProperty(), new TextSpaceCollapseProperty(), new TextUnderlinePositionProperty(), new TextOrientationProperty(),
            new TextAlignLastProperty(), new TabSizeProperty(), new HyphensProperty(), new TextJustifyProperty(),
            new LineHeightProperty(), new VerticalAlignProperty(), new CaptionSide(), new EmptyCellsProperty(),
            new TableLayout(), new ColorProperty(), new OpacityProperty(), new OrphansProperty(),
            new WidowsProperty(), new PageBreakBeforeProperty(), new PageBreakAfter(), new PageBreakInsideProperty(),
            new FitProperty(), new FitPositionProperty(), new SizeProperty(), new BreakInsideProperty(),
            new BreakAfterProperty(), new BreakBeforeProperty(), new ColumnsProperty(), new ColumnFill(),
            new ColumnGap(), new ColumnCountProperty(), new ColumnSpanProperty(), new ColumnWidthProperty(),
            new ColumnRuleProperty(), new ColumnRuleColor(), new ColumnRuleStyleProperty(), new ColumnRuleWidthProperty(),
            new MarqueeDirectionProperty(), new MarqueeStyleProperty(), new MarqueeSpeedProperty(), new MarqueePlayCountProperty(),
            new CursorProperty(), new OutlineColor(), new OutlineStyle(), new OutlineWidth(),
            new OutlineProperty(), new FontWeight(), new FontVariantShorthandProperty(), new FontVariantAlternatesProperty(),
            new FontVariantCapsProperty(), new FontVariantEastAsianProperty(), new FontVariantLigaturesProperty(), new FontVariantNumericProperty(),
            new FontVariantPositionProperty(), new FontStyleProperty(), new FontKerningProperty(), new FontLanguageOverride(),
            new FontSizeProperty(), new FontFamilyProperty(), new FontStretchProperty(), new FontSizeAdjustProperty(),
            new FontShorthandProperty(), new ListStyleImageProperty(), new ListStylePositionProperty(), new ListStyleType(),
            new ListStyleProperty(), new ContentProperty(), new Quotes(), new CounterIncrementProperty(),
            new CounterResetProperty(), new Clip(), new MoveToProperty(), new PagePolicyProperty(),
            new AlignmentAdjustProperty(), new BaselineShift(), new BaselineAlignment(), new DropInitialBeforeAdjustProperty(),
            new DropInitialSizeProperty(), new DropInitialValue(), new AlignmentBaselineProperty(), new DropInitialBeforeAlignProperty(),
            new DropInitialAfterAlignProperty(), new InlineBoxAlignProperty(), new DominantBaselineProperty(), new TextHeightProperty(),
            new LineStackingRubyProperty(), new LineStackingShiftProperty(), new LineStackingStrategyProperty(), new WritingModeProperty(),
            new TextCombineUpright(), new ObjectFitProperty(), new ImageOrientationProperty(), new ObjectPositionProperty(),
            new ImageResolution(), new TargetNameProperty(), new TargetNewProperty(), new TargetPositionProperty(),
            new Target(), new RubyAlignProperty(), new RubyPositionProperty(), new RubyOverhangProperty(),
            new AzimuthProperty(), new CueProperty(), new CueBeforeProperty(), new CueAfterProperty(),
            new VolumeProperty(), new VoiceFamilyProperty(), new ElevationProperty(), new Pause(),
            new PauseBeforeProperty(), new PauseAfterProperty(), new PitchRange(), new PlayDuring(),
            new SpeechRateProperty(), new RichnessProperty(), new CountedValueProperty(), new SpeakNumeralProperty(),
            new SpeakHeaderProperty(), new StressProperty(), new SpeakProperty(), new SpeakPunctuationProperty(),
            new RestProperty(), new RestAfterProperty(), new RestBeforeProperty(), new VoiceBalance(),
            new SpeakAsProperty(), new VoiceDurationProperty(), new ZoomProperty(), new FillProperty(),
            new StrokeProperty()
    };

    /**
     * Gets the handlers.
     *
     * @return the handlers
     */
    public final PropertyHandler[] getHandlers() {
        // Returns the shared array itself rather than a copy, so a caller who writes into it
        // changes the table for every other caller; treat the result as read-only.
        return handlers;
    }
}
