/*
 * Builds and caches one list of CSS value parser instances drawn from two fixed arrays of property
 * parsers, keeping a single instance for each key that l8t.lI produces. Both arrays are filled
 * once, when the class is initialized, and are read only on the first call to getTypes. That first
 * call merges them through a Dictionary keyed by that value, scanning the secondary array before
 * the primary one, so a key found in both keeps the secondary array's instance. The merged values
 * are copied into a List held in a static field, and every later call returns that same cached
 * list.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.cascade;

import com.belvovio.metadata.internal.c.a.pd.internal.properties.AlignContentProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.AlignItemsProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.AlignSelfProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.AlignmentBaselineProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.AnimationDelayProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.AnimationDirectionProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.AnimationDurationProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.AnimationFillModeProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.AnimationIterationCountProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.AnimationNameProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.AnimationPlayStateProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.AnimationProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.AnimationTimingFunctionProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.AspectRatioProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.properties.AzimuthProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.BackgroundAttachmentProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.BackgroundClipProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.properties.BackgroundColorProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.BackgroundImageProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.properties.BackgroundOriginProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.properties.BackgroundPositionProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.BackgroundRepeatProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.properties.BackgroundShorthandProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.BackgroundSizeProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.BaselineShiftProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.BlockSizeProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.BookmarkLabelProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.BookmarkLevelProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.BorderBottomColorProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.properties.BorderBottomLeftRadiusProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.BorderBottomProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.BorderBottomRightRadiusProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.BorderBottomStyleProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.properties.BorderBottomWidthProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.BorderCollapseProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.BorderColorProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.BorderImageProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.BorderImageSliceProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.BorderImageSourceProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.BorderImageWidthProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.BorderLeftColorProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.BorderLeftProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.BorderLeftStyleProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.BorderLeftWidthProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.properties.BorderRadius;
import com.belvovio.metadata.internal.c.a.pd.internal.css.properties.BorderRightColor;
import com.belvovio.metadata.internal.c.a.pd.internal.css.properties.BorderRightProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.properties.BorderRightStyleProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.properties.BorderRightWidth;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.BorderShorthandProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.properties.BorderSpacingProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.properties.BorderStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.css.properties.BorderTop;
import com.belvovio.metadata.internal.c.a.pd.internal.css.properties.BorderTopColor;
import com.belvovio.metadata.internal.c.a.pd.internal.css.properties.BorderTopLeftRadiusProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.properties.BorderTopRightRadius;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.BorderTopStyleProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.BorderTopWidthProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.BorderWidthProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.BottomProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.BoxDecorationBreakProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.BoxShadowProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.BoxSizingProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.BreakAfterProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.BreakBeforeProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.properties.BreakInsideProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.BufferedRenderingProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.CaptionSideProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.CaretColorProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.ClearProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.ClipPathProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.properties.ClipProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.ClipRuleProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.ColorInterpolationFiltersProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.ColorInterpolationProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.ColorProfileProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.ColorProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.ColorRenderingProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.ColumnCountProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.ColumnFillProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.ColumnGapProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.ColumnRuleColorProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.ColumnRuleProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.ColumnRuleStyleProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.ColumnRuleWidthProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.ColumnSpanProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.ColumnWidthProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.properties.ColumnsProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.properties.ContentProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.properties.CounterIncrementProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.properties.CounterResetProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.CueAfterProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.CueBeforeProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.properties.CueProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.CursorProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.DirectionProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.DisplayProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.DominantBaselineProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.ElevationProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.EnableBackgroundProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.FillOpacityProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.FillProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.FillRuleProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.FilterProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.FlexBasisProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.FlexDirectionProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.FlexFlowProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.FlexGrowProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.FlexProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.FlexShrinkProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.FlexWrapProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.FloatProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.FloodColorProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.properties.FloodOpacityProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.FontDisplayProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.properties.FontFamilyProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.FontFeatureSettingsProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.FontKerningProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.FontLanguageOverrideProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.FontPaletteProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.properties.FontShorthandProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.FontSizeAdjustProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.FontSizeProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.FontStretchProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.FontStyleProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.properties.FontSynthesisProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.properties.FontVariantAlternatesProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.FontVariantCapsProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.FontVariantEastAsianProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.FontVariantLigaturesProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.FontVariantNumericProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.FontVariantPositionProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.FontVariantProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.FontVariationSettingsProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.FontWeightProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.GlyphOrientationHorizontalProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.GlyphOrientationVerticalProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.HangingPunctuationProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.HeightProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.HyphensProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.ImageOrientationProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.ImageRenderingProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.InlineSizeProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.IsolationProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.JustifyContentProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.LeftProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.LetterSpacingProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.LightingColorProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.LineBreakProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.LineHeightProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.ListStyleImageProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.ListStylePositionProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.ListStyleProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.ListStyleTypeProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.MarginBlockEndProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.MarginBlockStartProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.MarginBottomProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.MarginInlineEndProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.MarginInlineStartProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.MarginLeftProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.MarginProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.MarginRightProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.MarginTopProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.MarkerEndProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.MarkerMidProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.MarkerProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.MarkerStartProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.MaskImageProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.MaskProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.MaskTypeProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.MaxHeightProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.MaxWidthProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.properties.MinHeightProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.properties.MinWidthProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.MixBlendModeProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.ObjectFitProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.properties.ObjectPositionProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.properties.OpacityProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.OrderProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.OrphansProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.OutlineColorProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.properties.OutlineShorthandProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.OutlineStyleProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.OutlineWidthProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.OverflowProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.OverflowWrapProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.OverflowXProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.OverflowYProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.PaddingBlockEndProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.PaddingBlockStartProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.PaddingBottomProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.PaddingInlineEndProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.PaddingInlineStartProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.PaddingLeftProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.PaddingProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.PaddingRightProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.PaddingTopProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.PageBreakAfterProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.PageBreakBeforeProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.PageBreakInsideProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.PageProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.PaintOrderProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.PauseAfterProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.PauseBeforeProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.PauseProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.PerspectiveProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.PitchProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.PitchRangeProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.PlayDuringProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.PointerEventsProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.PositionProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.QuotesProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.ResizeProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.RestAfterProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.RestBeforeProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.RestProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.RichnessProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.RightProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.ScrollBehaviorProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.ShapeRenderingProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.SolidColorProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.SolidOpacityProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.SpeakAsProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.SpeakHeaderProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.SpeakNumeralProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.SpeakProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.SpeakPunctuationProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.SpeechRateProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.StopColorProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.StopOpacityProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.StressProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.StringSetProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.StrokeDasharrayProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.StrokeDashoffsetProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.StrokeLinecapProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.StrokeLinejoinProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.StrokeMiterlimitProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.StrokeOpacityProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.StrokeProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.StrokeWidthProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.TabSizeProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.TableLayoutProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.TextAlignLastProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.TextAlignProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.TextAnchorProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.TextCombineUprightProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.TextDecorationLineProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.TextDecorationProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.TextDecorationStyleProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.TextEmphasisColorProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.properties.TextEmphasisPositionProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.TextEmphasisProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.properties.TextEmphasisStyleProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.TextIndentProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.properties.TextJustifyProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.TextOrientationProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.TextOverflowProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.TextRenderingProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.TextShadowProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.properties.TextSpaceCollapseProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.TextSpaceTrimProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.properties.TextTransformProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.properties.TextUnderlinePositionProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.TextWrapProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.properties.TopProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.TouchActionProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.TransformBoxProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.properties.TransformOriginProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.properties.TransformProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.properties.TransitionDelayProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.properties.TransitionDurationProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.properties.TransitionProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.properties.TransitionPropertyListProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.properties.TransitionTimingFunctionProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.properties.UnicodeBidiProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.UserSelectProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.VectorEffectProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.properties.VerticalAlignProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.VisibilityProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.VoiceBalanceProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.VoiceDurationProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.VoiceFamilyProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.VoicePitchProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.VoiceRangeProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.properties.VolumeProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.properties.WhiteSpaceProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.WidowsProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.properties.WidthProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.properties.WordBreakProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.properties.WordSpacingProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.WordWrapProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.WritingModeProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.ZIndexProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.ZoomProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.ValueParserBase;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Type;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l8t;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.List;

/**
 * Holds only static state and one static accessor, so it is never instantiated for its data. The
 * two arrays are inputs and the types field is the cached output. The cached list is built once
 * from the arrays and then returned unchanged, so an edit to either array takes effect only if it
 * is made before the first getTypes call in the running program.
 */
public class TypeRegistry {
    /**
     * Cached merge result, left null until the first getTypes call fills it. The null check in
     * getTypes relies on nothing else in this class writing this field, so it stays null only
     * until the first successful build. After that, every caller receives this same list object,
     * so any change made through the reference returned by one caller is visible to all later
     * callers.
     */
    private static IGenericList<ValueParserBase> types;
    /**
     * Lower-priority source of parser instances, scanned second by getTypes. An entry here reaches
     * the result only when no secondary entry produced the same key. For example,
     * MaskTypeProperty, AlignmentBaselineProperty, AspectRatioProperty and the stroke and marker
     * parsers appear only in this array, so they are added in the second loop. Entries such as
     * DisplayProperty, ColorProperty and FontSizeProperty also appear in secondaryTypes, and for
     * those the instance created here is discarded if the keys match. Every element is constructed
     * when the class loads, whether or not it is ever used.
     */
    private static ValueParserBase[] primaryTypes = new ValueParserBase[] {new FontShorthandProperty(), new FontFamilyProperty(),
                    new FontSizeProperty(), new FontStyleProperty(), new FontVariantProperty(),
                    new FontWeightProperty(), new FontStretchProperty(), new FontSizeAdjustProperty(), new DirectionProperty(), new LetterSpacingProperty(), new TextDecorationProperty(), new UnicodeBidiProperty(),
                    new WordSpacingProperty(), new AlignmentBaselineProperty(), new BaselineShiftProperty(), new WritingModeProperty(), new GlyphOrientationVerticalProperty(),
                    new TextAnchorProperty(), new GlyphOrientationHorizontalProperty(), new TextRenderingProperty(), new ClipProperty(), new ColorProperty(), new CursorProperty(),
                    new DisplayProperty(), new OverflowYProperty(), new VisibilityProperty(), new ClipRuleProperty(), new ColorInterpolationProperty(), new ColorInterpolationFiltersProperty(), new OpacityProperty(), new ColorProfileProperty(), new ColorRenderingProperty(), new FloodColorProperty(),
                    new FloodOpacityProperty(), new LightingColorProperty(), new StopColorProperty(), new StopOpacityProperty(), new ShapeRenderingProperty(), new FillProperty(),
                    new FillOpacityProperty(), new FillRuleProperty(), new EnableBackgroundProperty(), new MarkerProperty(), new MarkerStartProperty(), new MarkerMidProperty(), new MarkerEndProperty(),
                    new MaskTypeProperty(),
                    new PaintOrderProperty(), new VectorEffectProperty(), new SolidColorProperty(), new SolidOpacityProperty(), new StrokeProperty(), new StrokeDasharrayProperty(),
                    new StrokeDashoffsetProperty(), new StrokeLinecapProperty(), new StrokeLinejoinProperty(), new StrokeMiterlimitProperty(), new StrokeOpacityProperty(), new StrokeWidthProperty(), new BufferedRenderingProperty(), new AnimationNameProperty(), new AnimationProperty(),
                    new AnimationPlayStateProperty(), new BlockSizeProperty(), new InlineSizeProperty(), new AspectRatioProperty(), new TransformBoxProperty(),
                    new ZoomProperty()};
    /**
     * Higher-priority source of parser instances, scanned first by getTypes. Its instances win for
     * any key it shares with primaryTypes. Within this array, the first occurrence of a key is
     * kept and later ones are skipped, so moving an entry earlier or later here changes which
     * object is kept only when two entries yield the same key. It covers box model, layout, text,
     * list, column, font, animation, speech, transition and mask parsers. Like primaryTypes, every
     * instance is created when the class is initialized, before getTypes is first called.
     */
    private static ValueParserBase[] secondaryTypes = new ValueParserBase[] {
                    new BackgroundShorthandProperty(), new BackgroundAttachmentProperty(), new BackgroundColorProperty(),
                    new BackgroundPositionProperty(), new BackgroundImageProperty(), new BackgroundRepeatProperty(),
                    new BackgroundSizeProperty(), new BackgroundClipProperty(), new BackgroundOriginProperty(),
                    new BorderShorthandProperty(), new BorderCollapseProperty(), new BorderColorProperty(), new BorderImageProperty(), new BorderImageSourceProperty(),
                    new BorderTopColor(), new BorderRightColor(), new BorderBottomColorProperty(), new BorderLeftColorProperty(), new BorderStyle(),
                    new BorderTopStyleProperty(), new BorderRightStyleProperty(), new BorderBottomStyleProperty(), new BorderLeftStyleProperty(), new BorderWidthProperty(), new BorderTopWidthProperty(),
                    new BorderRightWidth(), new BorderBottomWidthProperty(), new BorderLeftWidthProperty(), new BorderTop(),
                    new BorderRightProperty(), new BorderBottomProperty(), new BorderLeftProperty(), new BorderImageSliceProperty(), new BorderSpacingProperty(),
                    new BorderImageWidthProperty(), new BorderTopLeftRadiusProperty(), new BorderTopRightRadius(), new BorderBottomRightRadiusProperty(),
                    new BorderBottomLeftRadiusProperty(), new BorderRadius(), new BoxShadowProperty(), new BoxSizingProperty(), new BoxDecorationBreakProperty(),
                    new TopProperty(), new RightProperty(), new BottomProperty(), new LeftProperty(), new ZIndexProperty(),
                    new PositionProperty(), new DisplayProperty(), new ClearProperty(), new CaptionSideProperty(), new FloatProperty(), new MarginProperty(), new MarginTopProperty(),
                    new MarginRightProperty(), new MarginBottomProperty(), new MarginLeftProperty(), new MarginBlockStartProperty(), new MarginBlockEndProperty(), new MarginInlineStartProperty(),
                    new MarginInlineEndProperty(), new PaddingProperty(), new PaddingTopProperty(), new PaddingRightProperty(), new PaddingBottomProperty(), new PaddingLeftProperty(),
                    new PaddingBlockStartProperty(), new PaddingBlockEndProperty(), new PaddingInlineStartProperty(), new PaddingInlineEndProperty(), new HeightProperty(), new WidthProperty(),
                    new MaxWidthProperty(), new MaxHeightProperty(), new MinWidthProperty(), new MinHeightProperty(),
                    new VisibilityProperty(), new OverflowProperty(), new OverflowXProperty(), new OverflowYProperty(), new ClipProperty(),
                    new TransformProperty(), new TransformOriginProperty(), new DirectionProperty(), new LetterSpacingProperty(), new LineBreakProperty(),
                    new WordBreakProperty(), new WordSpacingProperty(), new WhiteSpaceProperty(),
                    new TextAlignProperty(), new TextDecorationProperty(), new TextAlignLastProperty(), new TextIndentProperty(), new TextDecorationLineProperty(), new TextDecorationStyleProperty(),
                    new UnicodeBidiProperty(), new TextShadowProperty(), new TextTransformProperty(), new TextEmphasisProperty(),
                    new TextEmphasisStyleProperty(), new TextEmphasisPositionProperty(), new TextEmphasisColorProperty(), new HangingPunctuationProperty(),
                    new WordWrapProperty(), new OverflowWrapProperty(), new TextSpaceTrimProperty(), new TextSpaceCollapseProperty(),
                    new TextUnderlinePositionProperty(), new TextWrapProperty(), new TextCombineUprightProperty(), new TabSizeProperty(), new HyphensProperty(),
                    new TextJustifyProperty(), new LineHeightProperty(), new VerticalAlignProperty(), new CaretColorProperty(), new DominantBaselineProperty(),
                    new TextOrientationProperty(), new AlignContentProperty(), new FlexProperty(), new FlexBasisProperty(), new FlexDirectionProperty(), new OrderProperty(),
                    new FlexFlowProperty(), new FlexGrowProperty(), new JustifyContentProperty(), new AlignItemsProperty(), new FlexShrinkProperty(), new FlexWrapProperty(),
                    new AlignSelfProperty(), new ColorProperty(), new OpacityProperty(), new OrphansProperty(), new WidowsProperty(),
                    new PageBreakAfterProperty(), new PageBreakBeforeProperty(), new PageBreakInsideProperty(), new PageProperty(), new BreakInsideProperty(), new BreakAfterProperty(),
                    new BreakBeforeProperty(), new ColumnsProperty(), new ColumnCountProperty(), new ColumnFillProperty(), new ColumnGapProperty(),
                    new ColumnRuleProperty(), new ColumnRuleColorProperty(), new ColumnRuleStyleProperty(), new ColumnRuleWidthProperty(), new ColumnSpanProperty(), new ColumnWidthProperty(), new ListStyleProperty(),
                    new ListStyleImageProperty(), new ListStylePositionProperty(), new ListStyleTypeProperty(), new CursorProperty(), new OutlineColorProperty(), new OutlineStyleProperty(),
                    new OutlineWidthProperty(), new OutlineShorthandProperty(), new FontSizeAdjustProperty(), new FontStretchProperty(), new FontVariantAlternatesProperty(),
                    new FontVariantCapsProperty(), new FontVariantEastAsianProperty(), new FontVariantLigaturesProperty(), new FontVariantNumericProperty(), new FontVariantPositionProperty(), new FontWeightProperty(), new FontVariantProperty(), new FontKerningProperty(),
                    new FontSizeProperty(), new FontFamilyProperty(), new FontFeatureSettingsProperty(), new FontStyleProperty(),
                    new FontShorthandProperty(), new FontSynthesisProperty(), new FontLanguageOverrideProperty(), new FontDisplayProperty(),
                    new FontVariationSettingsProperty(), new FontPaletteProperty(), new ContentProperty(), new StringSetProperty(), new QuotesProperty(),
                    new CounterIncrementProperty(), new CounterResetProperty(), new BookmarkLabelProperty(), new BookmarkLevelProperty(),
                    new AnimationProperty(), new AnimationDurationProperty(), new AnimationTimingFunctionProperty(), new AnimationDelayProperty(), new AnimationIterationCountProperty(), new AnimationNameProperty(), new AnimationDirectionProperty(),
                    new AnimationFillModeProperty(), new AnimationPlayStateProperty(), new TableLayoutProperty(), new ImageOrientationProperty(), new ImageRenderingProperty(), new ZoomProperty(), new TextOverflowProperty(), new ObjectFitProperty(), new FilterProperty(),
                    new ObjectPositionProperty(), new IsolationProperty(), new TouchActionProperty(), new UserSelectProperty(), new PointerEventsProperty(), new ResizeProperty(),
                    new ScrollBehaviorProperty(), new MixBlendModeProperty(), new ClipPathProperty(), new AzimuthProperty(), new CueProperty(),
                    new CueAfterProperty(), new CueBeforeProperty(), new VolumeProperty(), new VoiceFamilyProperty(), new ElevationProperty(), new PauseProperty(), new PauseAfterProperty(),
                    new PauseBeforeProperty(), new PitchProperty(), new PitchRangeProperty(), new PlayDuringProperty(), new RichnessProperty(), new StressProperty(),
                    new SpeakProperty(), new SpeakAsProperty(), new SpeakHeaderProperty(), new SpeakNumeralProperty(), new SpeakPunctuationProperty(), new SpeechRateProperty(), new RestProperty(),
                    new RestAfterProperty(), new RestBeforeProperty(), new VoiceBalanceProperty(), new VoiceDurationProperty(), new VoicePitchProperty(), new VoiceRangeProperty(), new TransitionDurationProperty(), new TransitionDelayProperty(),
                    new TransitionTimingFunctionProperty(), new TransitionPropertyListProperty(),
                    new TransitionProperty(), new MaskProperty(), new MaskImageProperty(), new PerspectiveProperty()};

    /** 
     Gets the collection of types, one instance per distinct type.
     The secondary list is scanned first, so its instances take precedence.
     
     @return The types.
    */
    public static IGenericList<ValueParserBase> getTypes() {
        // Lazy, one-time build: the merge below runs only while the cached field is still null.
        // After the first call assigns it, this branch is skipped, and the arrays are not
        // consulted again. If the build throws part-way through, the field stays null, so the next
        // call starts the whole merge over from an empty map.
        if (types == null) {
            // The map is keyed by the value l8t.lI returns for each instance, and this is what
            // collapses duplicates. Two entries that yield equal keys occupy one slot, and
            // whichever was inserted first stays. The map is local and discarded once its values
            // are copied into the list, so no lookup structure outlives this call.
            Dictionary<Type, ValueParserBase> map = new Dictionary<Type, ValueParserBase>();
            // Reused as scratch by both loops to hold the key of the element being examined. Its
            // value from the last iteration of one loop has no effect on the next, because it is
            // reassigned before each use.
            Type Key;

            // First pass, over the secondary array. This pass must run before the primary pass to
            // give secondary instances precedence. Swapping the two loops would keep primary
            // instances for every shared key instead, for example the primary DisplayProperty
            // object in place of the secondary one. If this array is empty, the loop adds nothing,
            // and the result comes wholly from primaryTypes.
            for (ValueParserBase type : secondaryTypes) {

                // Computes this element's map key. Equal keys from two elements make the later one
                // a duplicate that the check below skips.
                Key = l8t.lI(type);
                // Insert only when the key is absent, so the first instance seen for a key is kept
                // and never overwritten. Within this first pass, a repeat of a key already added
                // earlier in secondaryTypes is skipped. Because the check comes before addItem,
                // addItem is called at most once per key, and the map never holds two entries for
                // one key. Dropping this check would change which duplicate survives, or would
                // depend on how addItem treats an existing key.
                if (map.containsKey(Key) == false)
                    map.addItem(Key, type);
            }

            // Second pass, over the primary array. It fills in only keys the secondary pass left
            // empty. Trace: DisplayProperty is in both arrays; if both instances yield the same
            // key, the secondary one was stored in the first loop and the primary one is skipped
            // here. MaskTypeProperty appears only here, so its key is new and its instance is
            // added.
            for (ValueParserBase type : primaryTypes) {

                // Same key computation as in the first loop, so keys from both arrays are
                // comparable in one map.
                Key = l8t.lI(type);
                // Same presence test as the first loop. Here it checks keys from both passes, so a
                // primary instance is skipped both when a secondary instance already holds its key
                // and when an earlier primary entry did. The surviving object for any key is
                // therefore the first one met in the sequence of secondaryTypes followed by
                // primaryTypes.
                if (map.containsKey(Key) == false)
                    map.addItem(Key, type);
            }

            // Copies the map's values into a new List and caches it, so the result holds exactly
            // one instance per distinct key. The instances stored are the ones taken from the
            // arrays, not newly made parsers. Element order follows whatever order map.getValues()
            // yields, not the order of either array, so callers should not depend on position. If
            // both arrays were empty, this would cache an empty list.
            types = new List<ValueParserBase>(map.getValues());
        }
        // Returns the cached list on every call. On the first call it has just been built. On
        // later calls it is the same object, with no rebuild and no copy.
        return types;
    }

}
