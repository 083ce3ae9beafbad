/*
 * Gathers fixed CSS vocabulary into constants, so other code can name properties and colors
 * without writing string or color literals inline. CssValues declares no fields or methods of its
 * own. It only nests two holder classes, each with a private constructor. CssPropertyNames maps
 * Java identifiers to lowercase, hyphenated property names. Colors builds CssColor values once,
 * when that class is first initialized, plus one CssIdent for the currentcolor keyword. Nothing
 * changes after class initialization and no call order is required: callers just read the static
 * fields.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssColor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssIdent;

/**
 * Declared final so it cannot be subclassed. It acts only as the enclosing namespace, so callers
 * write CssValues.CssPropertyNames.X or CssValues.Colors.Y, or import the nested class directly.
 */
public final class CssValues {

    // Names of the CSS properties.
    public static final class CssPropertyNames {
        /**
         * Every field in this class is a static final String initialized with a literal, which
         * makes it a compile-time constant. Java copies such a value into each class that reads
         * it, so a changed value reaches callers only after they are recompiled. The field name is
         * the property name in PascalCase with the hyphens dropped: border-right-color becomes
         * BorderRightColor. Values are plain strings, so a match against other text depends on the
         * exact lowercase spelling unless the caller folds case itself.
         */
        public static final String TextAlign = "text-align";
        public static final String BorderColor = "border-color";
        public static final String BorderWidth = "border-width";
        /**
         * Color is only the foreground property name. Each border side, outline, column rule, text
         * decoration and text emphasis has its own separate color key below, and nothing here
         * links them to this one.
         */
        public static final String Color = "color";
        public static final String BorderStyle = "border-style";
        public static final String Content = "content";
        public static final String Padding = "padding";
        public static final String WordSpacing = "word-spacing";
        public static final String Cursor = "cursor";
        public static final String BorderRightColor = "border-right-color";
        public static final String BorderLeftStyle = "border-left-style";
        public static final String EmptyCells = "empty-cells";
        public static final String Visibility = "visibility";
        /**
         * Shorthand names such as background, border, font and margin sit beside their longhand
         * parts as independent strings. This class does no shorthand expansion, so code that
         * handles a shorthand has to look up the longhand keys itself.
         */
        public static final String Background = "background";
        public static final String BorderLeftWidth = "border-left-width";
        public static final String ZIndex = "z-index";
        public static final String LetterSpacing = "letter-spacing";
        public static final String BorderRightStyle = "border-right-style";
        public static final String BorderTopColor = "border-top-color";
        public static final String BackgroundRepeat = "background-repeat";
        public static final String Display = "display";
        public static final String BackgroundPosition = "background-position";
        public static final String ImeMode = "ime-mode";
        public static final String BorderRightWidth = "border-right-width";
        public static final String PaddingLeft = "padding-left";
        public static final String BorderRight = "border-right";
        public static final String BackgroundColor = "background-color";
        public static final String FontSize = "font-size";
        public static final String PaddingRight = "padding-right";
        public static final String Position = "position";
        /**
         * word-wrap and overflow-wrap (OverflowWrap, further down) are distinct values, so a
         * lookup keyed by one will not find an entry stored under the other.
         */
        public static final String WordWrap = "word-wrap";
        public static final String BorderBottomWidth = "border-bottom-width";
        public static final String BorderBottomStyle = "border-bottom-style";
        public static final String WritingMode = "writing-mode";
        public static final String WordBreak = "word-break";
        public static final String PaddingTop = "padding-top";
        public static final String BorderBottomColor = "border-bottom-color";
        public static final String UnicodeBidi = "unicode-bidi";
        public static final String BorderTopStyle = "border-top-style";
        public static final String BorderTop = "border-top";
        public static final String BorderLeft = "border-left";
        /**
         * From AlignContent down to Width the entries run in largely alphabetical order of field
         * name, while the block above this point follows no order. Search the whole class before
         * adding a name, so that a second field with the same value is not declared by accident.
         */
        public static final String AlignContent = "align-content";
        public static final String AlignItems = "align-items";
        public static final String AlignmentAdjust = "alignment-adjust";
        public static final String AlignmentBaseline = "alignment-baseline";
        public static final String AlignSelf = "align-self";
        public static final String Animation = "animation";
        public static final String AnimationDelay = "animation-delay";
        public static final String AnimationDirection = "animation-direction";
        public static final String AnimationDuration = "animation-duration";
        public static final String AnimationFillMode = "animation-fill-mode";
        public static final String AnimationIterationCount = "animation-iteration-count";
        public static final String AnimationName = "animation-name";
        public static final String AnimationPlayState = "animation-play-state";
        public static final String AnimationTimingFunction = "animation-timing-function";
        public static final String Azimuth = "azimuth";
        public static final String BackfaceVisibility = "backface-visibility";
        public static final String BackgroundAttachment = "background-attachment";
        public static final String BackgroundClip = "background-clip";
        public static final String BackgroundImage = "background-image";
        public static final String BackgroundOrigin = "background-origin";
        public static final String BackgroundSize = "background-size";
        public static final String BaselineShift = "baseline-shift";
        public static final String Bleed = "bleed";
        public static final String BookmarkLabel = "bookmark-label";
        public static final String BookmarkLevel = "bookmark-level";
        public static final String BookmarkState = "bookmark-state";
        public static final String BookmarkTarget = "bookmark-target";
        public static final String Border = "border";
        public static final String BorderBottom = "border-bottom";
        public static final String BorderBottomLeftRadius = "border-bottom-left-radius";
        public static final String BorderBottomRightRadius = "border-bottom-right-radius";
        public static final String BorderCollapse = "border-collapse";
        public static final String BorderImage = "border-image";
        public static final String BorderImageOutset = "border-image-outset";
        public static final String BorderImageRepeat = "border-image-repeat";
        public static final String BorderImageSlice = "border-image-slice";
        public static final String BorderImageSource = "border-image-source";
        public static final String BorderImageWidth = "border-image-width";
        public static final String BorderLeftColor = "border-left-color";
        public static final String BorderRadius = "border-radius";
        public static final String BorderSpacing = "border-spacing";
        public static final String BorderTopLeftRadius = "border-top-left-radius";
        public static final String BorderTopRightRadius = "border-top-right-radius";
        public static final String BorderTopWidth = "border-top-width";
        public static final String Bottom = "bottom";
        public static final String BoxDecorationBreak = "box-decoration-break";
        public static final String BoxShadow = "box-shadow";
        public static final String BoxSizing = "box-sizing";
        /**
         * break-after here and page-break-after (PageBreakAfter) are separate strings, and the
         * same holds for the before and inside pairs. Nothing in this class maps one spelling to
         * the other.
         */
        public static final String BreakAfter = "break-after";
        public static final String BreakBefore = "break-before";
        public static final String BreakInside = "break-inside";
        public static final String CaptionSide = "caption-side";
        public static final String Clear = "clear";
        public static final String Clip = "clip";
        public static final String ColumnCount = "column-count";
        public static final String ColumnFill = "column-fill";
        public static final String ColumnGap = "column-gap";
        public static final String ColumnRule = "column-rule";
        public static final String ColumnRuleColor = "column-rule-color";
        public static final String ColumnRuleStyle = "column-rule-style";
        public static final String ColumnRuleWidth = "column-rule-width";
        /**
         * columns, the plural, is its own key, separate from the column-prefixed names around it,
         * such as column-count and column-width. The trailing s is the only difference, so spell
         * the constant exactly.
         */
        public static final String Columns = "columns";
        public static final String ColumnSpan = "column-span";
        public static final String ColumnWidth = "column-width";
        public static final String CounterIncrement = "counter-increment";
        public static final String CounterReset = "counter-reset";
        public static final String Crop = "crop";
        public static final String Cue = "cue";
        public static final String CueAfter = "cue-after";
        public static final String CueBefore = "cue-before";
        public static final String Direction = "direction";
        public static final String DominantBaseline = "dominant-baseline";
        public static final String DropInitialAfterAdjust = "drop-initial-after-adjust";
        public static final String DropInitialAfterAlign = "drop-initial-after-align";
        public static final String DropInitialBeforeAdjust = "drop-initial-before-adjust";
        public static final String DropInitialBeforeAlign = "drop-initial-before-align";
        public static final String DropInitialSize = "drop-initial-size";
        public static final String DropInitialValue = "drop-initial-value";
        public static final String Elevation = "elevation";
        public static final String Fit = "fit";
        public static final String FitPosition = "fit-position";
        public static final String Flex = "flex";
        public static final String FlexBasis = "flex-basis";
        public static final String FlexDirection = "flex-direction";
        public static final String FlexFlow = "flex-flow";
        public static final String FlexGrow = "flex-grow";
        public static final String FlexShrink = "flex-shrink";
        public static final String FlexWrap = "flex-wrap";
        /**
         * Inside CssPropertyNames this field obscures java.lang.Float. By Java's name-resolution
         * rules, a simple name that could be a variable or a type is read as the variable. Code
         * added to this class that qualifies a call with Float, such as Float.parseFloat, would
         * therefore resolve to this String field; write java.lang.Float there instead.
         */
        public static final String Float = "float";
        public static final String FloatOffset = "float-offset";
        public static final String Font = "font";
        public static final String FontFamily = "font-family";
        public static final String FontLanguageOverride = "font-language-override";
        public static final String FontSizeAdjust = "font-size-adjust";
        public static final String FontStretch = "font-stretch";
        public static final String FontStyle = "font-style";
        public static final String FontVariant = "font-variant";
        public static final String FontVariantCaps = "font-variant-caps";
        public static final String FontVariantEastAsian = "font-variant-east-asian";
        public static final String FontVariantLigatures = "font-variant-ligatures";
        public static final String FontVariantNumeric = "font-variant-numeric";
        public static final String FontVariantPosition = "font-variant-position";
        public static final String FontVariantAlternates = "font-variant-alternates";
        public static final String FontWeight = "font-weight";
        public static final String GridCell = "grid-cell";
        public static final String GridColumn = "grid-column";
        public static final String GridColumnAlign = "grid-column-align";
        /**
         * grid-column and grid-columns differ only by the trailing s, and grid-row and grid-rows
         * likewise. Each is an independent key, so a typo in the plural silently selects the other
         * property.
         */
        public static final String GridColumns = "grid-columns";
        public static final String GridColumnSizing = "grid-column-sizing";
        public static final String GridColumnSpan = "grid-column-span";
        public static final String GridFlow = "grid-flow";
        public static final String GridRow = "grid-row";
        public static final String GridRowAlign = "grid-row-align";
        public static final String GridRows = "grid-rows";
        public static final String GridRowSizing = "grid-row-sizing";
        public static final String GridRowSpan = "grid-row-span";
        public static final String GridTemplate = "grid-template";
        public static final String HangingPunctuation = "hanging-punctuation";
        public static final String Height = "height";
        public static final String Hyphens = "hyphens";
        public static final String Icon = "icon";
        public static final String ImageOrientation = "image-orientation";
        public static final String ImageResolution = "image-resolution";
        public static final String InlineBoxAlign = "inline-box-align";
        public static final String JustifyContent = "justify-content";
        public static final String Left = "left";
        public static final String LineBreak = "line-break";
        public static final String LineHeight = "line-height";
        public static final String LineStacking = "line-stacking";
        public static final String LineStackingRuby = "line-stacking-ruby";
        public static final String LineStackingShift = "line-stacking-shift";
        public static final String LineStackingStrategy = "line-stacking-strategy";
        public static final String ListStyle = "list-style";
        public static final String ListStyleImage = "list-style-image";
        public static final String ListStylePosition = "list-style-position";
        public static final String ListStyleType = "list-style-type";
        public static final String Margin = "margin";
        public static final String MarginBottom = "margin-bottom";
        public static final String MarginLeft = "margin-left";
        public static final String MarginRight = "margin-right";
        public static final String MarginTop = "margin-top";
        public static final String MarkerOffset = "marker-offset";
        public static final String Marks = "marks";
        public static final String MarqueeDirection = "marquee-direction";
        public static final String MarqueeLoop = "marquee-loop";
        public static final String MarqueePlayCount = "marquee-play-count";
        public static final String MarqueeSpeed = "marquee-speed";
        public static final String MarqueeStyle = "marquee-style";
        public static final String MaxHeight = "max-height";
        public static final String MaxWidth = "max-width";
        public static final String MinHeight = "min-height";
        public static final String MinWidth = "min-width";
        public static final String MoveTo = "move-to";
        public static final String NavDown = "nav-down";
        public static final String NavIndex = "nav-index";
        public static final String NavLeft = "nav-left";
        public static final String NavRight = "nav-right";
        public static final String NavUp = "nav-up";
        public static final String ObjectFit = "object-fit";
        public static final String ObjectPosition = "object-position";
        public static final String Opacity = "opacity";
        public static final String Order = "order";
        public static final String Orphans = "orphans";
        public static final String Outline = "outline";
        public static final String OutlineColor = "outline-color";
        public static final String OutlineOffset = "outline-offset";
        public static final String OutlineStyle = "outline-style";
        public static final String OutlineWidth = "outline-width";
        public static final String Overflow = "overflow";
        public static final String OverflowStyle = "overflow-style";
        public static final String OverflowWrap = "overflow-wrap";
        public static final String OverflowX = "overflow-x";
        public static final String OverflowY = "overflow-y";
        public static final String PaddingBottom = "padding-bottom";
        public static final String Page = "page";
        /**
         * The three page-break names keep the page- prefix in both the string and the field name,
         * which is why they sort under P and not beside BreakAfter.
         */
        public static final String PageBreakAfter = "page-break-after";
        public static final String PageBreakBefore = "page-break-before";
        public static final String PageBreakInside = "page-break-inside";
        public static final String PagePolicy = "page-policy";
        public static final String Pause = "pause";
        public static final String PauseAfter = "pause-after";
        public static final String PauseBefore = "pause-before";
        public static final String Perspective = "perspective";
        public static final String PerspectiveOrigin = "perspective-origin";
        public static final String Pitch = "pitch";
        public static final String PitchRange = "pitch-range";
        public static final String PlayDuring = "play-during";
        public static final String Quotes = "quotes";
        public static final String Resize = "resize";
        public static final String Rest = "rest";
        public static final String RestAfter = "rest-after";
        public static final String RestBefore = "rest-before";
        public static final String Richness = "richness";
        public static final String Right = "right";
        public static final String Rotation = "rotation";
        public static final String RotationPoint = "rotation-point";
        public static final String RubyAlign = "ruby-align";
        public static final String RubyOverhang = "ruby-overhang";
        public static final String RubyPosition = "ruby-position";
        public static final String RubySpan = "ruby-span";
        public static final String Size = "size";
        public static final String Speak = "speak";
        public static final String SpeakAs = "speak-as";
        public static final String SpeakHeader = "speak-header";
        public static final String SpeakNumeral = "speak-numeral";
        public static final String SpeakPunctuation = "speak-punctuation";
        public static final String SpeechRate = "speech-rate";
        public static final String Stress = "stress";
        public static final String StringSet = "string-set";
        public static final String TableLayout = "table-layout";
        public static final String TabSize = "tab-size";
        public static final String TextAlignLast = "text-align-last";
        public static final String TextCombineUpright = "text-combine-upright";
        public static final String TextCombineMode = "text-combine-mode";
        public static final String TextDecoration = "text-decoration";
        public static final String TextDecorationColor = "text-decoration-color";
        public static final String TextDecorationLine = "text-decoration-line";
        public static final String TextDecorationSkip = "text-decoration-skip";
        public static final String TextDecorationStyle = "text-decoration-style";
        public static final String TextEmphasis = "text-emphasis";
        public static final String TextEmphasisColor = "text-emphasis-color";
        public static final String TextEmphasisPosition = "text-emphasis-position";
        public static final String TextEmphasisStyle = "text-emphasis-style";
        public static final String TextHeight = "text-height";
        public static final String TextIndent = "text-indent";
        public static final String TextJustify = "text-justify";
        public static final String TextOrientation = "text-orientation";
        public static final String TextOverflow = "text-overflow";
        public static final String TextShadow = "text-shadow";
        public static final String TextSpaceCollapse = "text-space-collapse";
        public static final String TextTransform = "text-transform";
        public static final String TextUnderlinePosition = "text-underline-position";
        public static final String TextWrap = "text-wrap";
        public static final String Top = "top";
        public static final String Transform = "transform";
        public static final String TransformOrigin = "transform-origin";
        public static final String TransformStyle = "transform-style";
        public static final String Transition = "transition";
        public static final String TransitionDelay = "transition-delay";
        public static final String TransitionDuration = "transition-duration";
        public static final String TransitionProperty = "transition-property";
        public static final String TransitionTimingFunction = "transition-timing-function";
        public static final String VerticalAlign = "vertical-align";
        public static final String VoiceBalance = "voice-balance";
        public static final String VoiceDuration = "voice-duration";
        public static final String VoiceFamily = "voice-family";
        public static final String VoicePitch = "voice-pitch";
        public static final String VoiceRange = "voice-range";
        public static final String VoiceRate = "voice-rate";
        public static final String VoiceStress = "voice-stress";
        public static final String VoiceVolume = "voice-volume";
        public static final String Volume = "volume";
        public static final String WhiteSpace = "white-space";
        public static final String Widows = "widows";
        public static final String Width = "width";

        /**
         * Zoom and the names after it lie outside the alphabetical run above. Their position has
         * no effect on behavior, because constants are reached by field name and never by order.
         */
        public static final String Zoom = "zoom";

        public static final String Src = "src";

        /**
         * The four target entries share a prefix but are independent literals. target-name,
         * target-new and target-position are not built from Target by concatenation, so editing
         * one leaves the others unchanged.
         */
        public static final String Target = "target";

        public static final String TargetName = "target-name";

        public static final String TargetNew = "target-new";

        public static final String TargetPosition = "target-position";

        /**
         * The private constructor replaces the implicit public one Java would otherwise add, so
         * the class cannot be instantiated from outside; it holds only static constants.
         */
        private CssPropertyNames() {
        }
    }

    // Predefined color values.
    public static final class Colors {
        /**
         * Each color is built by CssColor.rgb with its red, green and blue channels as float
         * literals on the 0 to 255 scale used throughout this class. Teal, for instance, is red 0,
         * green 128, blue 128. Reading any one field initializes the whole class, which runs every
         * initializer below once, in declaration order. The fields are final, so callers can read
         * the references but not reassign them.
         */
        public static final CssColor Teal = CssColor.rgb(0.0F, 128.0F, 128.0F);
        public static final CssColor Thistle = CssColor.rgb(216.0F, 191.0F, 216.0F);
        public static final CssColor Tomato = CssColor.rgb(255.0F, 99.0F, 71.0F);
        public static final CssColor Turquoise = CssColor.rgb(64.0F, 224.0F, 208.0F);
        public static final CssColor Violet = CssColor.rgb(238.0F, 130.0F, 238.0F);
        public static final CssColor Wheat = CssColor.rgb(245.0F, 222.0F, 179.0F);
        public static final CssColor White = CssColor.rgb(255.0F, 255.0F, 255.0F);
        public static final CssColor WhiteSmoke = CssColor.rgb(245.0F, 245.0F, 245.0F);
        public static final CssColor Yellow = CssColor.rgb(255.0F, 255.0F, 0.0F);
        public static final CssColor YellowGreen = CssColor.rgb(154.0F, 205.0F, 50.0F);
        /**
         * Entries from here on are named by their channel values rather than by CSS color
         * keywords. GrayN means all three channels equal N, so Gray180 is rgb(180, 180, 180).
         * RgbR_G_B spells out the three channels in order, so Rgb153_180_209 is red 153, green
         * 180, blue 209.
         */
        public static final CssColor Gray180 = CssColor.rgb(180.0F, 180.0F, 180.0F);
        public static final CssColor Rgb153_180_209 = CssColor.rgb(153.0F, 180.0F, 209.0F);
        public static final CssColor Gray171 = CssColor.rgb(171.0F, 171.0F, 171.0F);
        public static final CssColor Black = CssColor.rgb(0.0F, 0.0F, 0.0F);
        public static final CssColor Gray240 = CssColor.rgb(240.0F, 240.0F, 240.0F);
        /**
         * White2 has the same channel arguments as White, and the later WhiteN fields repeat them
         * again. Each is a separate field with its own rgb call, so pick the field by name and do
         * not rely on == between any two of them.
         */
        public static final CssColor White2 = CssColor.rgb(255.0F, 255.0F, 255.0F);
        public static final CssColor Gray160 = CssColor.rgb(160.0F, 160.0F, 160.0F);
        /**
         * Black2 through Black6 all repeat Black's zero channels. A numeric suffix marks another
         * field with identical values, not a darker or lighter shade.
         */
        public static final CssColor Black2 = CssColor.rgb(0.0F, 0.0F, 0.0F);
        public static final CssColor Black3 = CssColor.rgb(0.0F, 0.0F, 0.0F);
        public static final CssColor Gray109 = CssColor.rgb(109.0F, 109.0F, 109.0F);
        public static final CssColor Rgb51_153_255 = CssColor.rgb(51.0F, 153.0F, 255.0F);
        public static final CssColor White3 = CssColor.rgb(255.0F, 255.0F, 255.0F);
        public static final CssColor Rgb244_247_252 = CssColor.rgb(244.0F, 247.0F, 252.0F);
        public static final CssColor Rgb191_205_219 = CssColor.rgb(191.0F, 205.0F, 219.0F);
        public static final CssColor Rgb67_78_84 = CssColor.rgb(67.0F, 78.0F, 84.0F);
        /**
         * This differs from white only in its blue channel, 225 instead of 255, which gives a pale
         * yellow tint.
         */
        public static final CssColor Rgb255_255_225 = CssColor.rgb(255.0F, 255.0F, 225.0F);
        public static final CssColor Black4 = CssColor.rgb(0.0F, 0.0F, 0.0F);
        /**
         * Gray240_2 and Gray240_3 repeat Gray240's channels. The underscore suffix only keeps the
         * field names distinct, because GrayN already uses a bare number for the channel value.
         */
        public static final CssColor Gray240_2 = CssColor.rgb(240.0F, 240.0F, 240.0F);
        public static final CssColor Black5 = CssColor.rgb(0.0F, 0.0F, 0.0F);
        public static final CssColor Gray200 = CssColor.rgb(200.0F, 200.0F, 200.0F);
        public static final CssColor Gray105 = CssColor.rgb(105.0F, 105.0F, 105.0F);
        public static final CssColor Gray240_3 = CssColor.rgb(240.0F, 240.0F, 240.0F);
        public static final CssColor Gray227 = CssColor.rgb(227.0F, 227.0F, 227.0F);
        public static final CssColor White4 = CssColor.rgb(255.0F, 255.0F, 255.0F);
        /**
         * Same 160 channels as Gray160; the _2 suffix is a counter, not a channel value.
         */
        public static final CssColor Gray160_2 = CssColor.rgb(160.0F, 160.0F, 160.0F);
        public static final CssColor White5 = CssColor.rgb(255.0F, 255.0F, 255.0F);
        public static final CssColor Gray100 = CssColor.rgb(100.0F, 100.0F, 100.0F);
        public static final CssColor Black6 = CssColor.rgb(0.0F, 0.0F, 0.0F);
        /**
         * Unlike every other color here, this one comes from CssColor.createRgba, which takes four
         * float arguments instead of three: the first is 0 and the remaining three are 255. It is
         * the only field whose name mentions an alpha value, so check createRgba's parameter order
         * before editing these numbers.
         */
        public static final CssColor Rgb255_255_255_Alpha0 = CssColor.createRgba(0.0F, 255.0F, 255.0F, 255.0F);

        /**
         * Unlike every other member of Colors, CurrentColor is a CssIdent built from the keyword
         * text, not a CssColor. It holds no channel values, and code that expects a CssColor from
         * this class cannot take it directly.
         */
        public static final CssIdent CurrentColor = CssIdent.ofString("currentcolor");

        /**
         * Private so that Colors, like CssPropertyNames, is never instantiated from outside. The
         * static initializers above still run on the first use of any field.
         */
        private Colors() {
        }
    }
}
