/*
 * Holds the fill, border and padding settings of a block, built by the static read method, which
 * runs the private constructor and then resolves the fill spec. The four sides are indexed 0 to 3,
 * which the getters report as before, after, start and end; sides holds an optional BorderEdge per
 * side and lengths holds the padding. Absent sides fall back to the shared emptyBorder, whose
 * ConditionalLength reports zero and discard. A fill spec of the form name(args) becomes a
 * LinearGradient that builds a brush from its angle and color stops, and other non-empty specs are
 * looked up as named fill patterns.
 */
package com.belvovio.metadata.internal.c.a.s.internal.borders;

import com.belvovio.metadata.internal.core.api.shared.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.core.api.shared.ms.System.FloatChecks;
import com.belvovio.metadata.internal.core.api.shared.ms.System.MathHelper;
import com.belvovio.metadata.internal.core.api.shared.ms.System.ValueConverter;
import com.belvovio.metadata.internal.core.api.shared.ms.System.StringHelper;
import com.belvovio.metadata.internal.core.api.shared.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.core.api.shared.ms.System.NullableValue;
import com.belvovio.metadata.internal.core.api.shared.ms.System.IDisposable;
import com.belvovio.metadata.internal.core.api.shared.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.api.shared.exceptions.ColorProfileException;
import com.belvovio.metadata.internal.core.api.shared.internal.colors.ColorFactory;
import com.belvovio.metadata.internal.core.api.shared.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.core.api.shared.internal.regex.Match;
import com.belvovio.metadata.internal.core.api.shared.internal.regex.Regex;
import com.belvovio.metadata.internal.core.api.shared.internal.text.ByteStringBuilder;
import com.belvovio.metadata.internal.core.api.shared.internal.units.Length;
import com.belvovio.metadata.internal.core.api.shared.internal.units.LengthContext;
import com.belvovio.metadata.internal.core.api.shared.internal.units.UnitText;
import com.belvovio.metadata.internal.core.api.shared.internal.util.TypeConverter;

import java.util.Iterator;

public class ParagraphFormat {
    /**
     * True only after read has parsed gradientSpec into a BorderGradient; a spec that went to the
     * fill pattern lookup leaves this false.
     */
    public final boolean hasGradient() {
        return gradientBorder != null;
    }

    public final BorderGradient getGradient() {
        return gradientBorder;
    }

    /**
     * Splits a spec such as linear-gradient(TL, #ff00ff00) into the name before the parentheses
     * and the text inside them, then chooses a class by the uppercased name's index in
     * sideKeywords. Only index 4, LINEAR-GRADIENT, builds a gradient. A null spec, a spec without
     * the name(args) shape, or any other name returns null, which lets read try the spec as a fill
     * pattern name.
     */
    private static BorderGradient parseGradient(String spec) {
        if (spec != null) {
            com.belvovio.metadata.internal.core.api.shared.internal.regex.Regex r = new com.belvovio.metadata.internal.core.api.shared.internal.regex.Regex("^([\\w-]+)\\((.+)\\)$", 66);
            if (r.isMatch(spec)) {
                com.belvovio.metadata.internal.core.api.shared.internal.regex.Match m = r.match(spec);
                // Three groups are the whole match plus the name capture and the argument capture.
                if (m.getGroups().getCount() == 3) {
                    String elemName = m.getGroups().get(1).getValue();
                    String elemVal = m.getGroups().get(2).getValue();
                    switch (sideKeywords.indexOf(StringHelper.toUpperInvariant(elemName))) {
                        case 4:
                            return new LinearGradient(elemVal);
                    }
                }
            }
        }

        return null;
    }

    /**
     * Zero-width length used by emptyBorder: it resolves to 0, reports 0 and always says discard,
     * so both noCond and plain queries give zero. It carries no Length and no blocks, so
     * getLength, getBlock and setBlock throw ColorProfileException; callers must not ask an empty
     * edge for those.
     */
    private static class ConditionalLength extends BorderLength {
        @Override
        public BlockReader getBlock(int index) {
            throw new ColorProfileException();
        }

        @Override
        public Length getLength() {
            throw new ColorProfileException();
        }

        @Override
        public int getValue() {
            return 0;
        }

        @Override
        public int resolve(LengthContext context) {
            return 0;
        }

        @Override
        public boolean isDiscard() {
            return true;
        }

        @Override
        public void setBlock(int type, BlockReader b, boolean condMet) {
            throw new ColorProfileException();
        }

        @Override
        public String toString() {
            return "CondLength[0mpt, discard]";
        }
    }

    /**
     * One side's border: a line style number, a BorderLength for its width, its own ColorValue,
     * and an optional BorderRule that ParagraphFormat attaches after construction. The rule field
     * takes no part in equals or hashCode.
     */
    public static class BorderEdge {
        public BorderRule rule = null;

        /**
         * The edge keeps the ColorValue instance created at its field declaration and fills it
         * with copyTo, so it never holds the argument object itself.
         */
        private BorderEdge(int style, BorderLength length, com.belvovio.metadata.internal.core.api.shared.internal.drawing.ColorValue color) {
            this.lineStyle = style;
            this.length = length;
            color.copyTo(this.color);
        }

        public static BorderEdge create(int style, BorderLength length, com.belvovio.metadata.internal.core.api.shared.internal.drawing.ColorValue color) {
            return new BorderEdge(style, length, color.copy());
        }

        public int lineStyle;

        public final int getStyle() {
            return lineStyle;
        }

        private com.belvovio.metadata.internal.core.api.shared.internal.drawing.ColorValue color = new com.belvovio.metadata.internal.core.api.shared.internal.drawing.ColorValue();

        public final com.belvovio.metadata.internal.core.api.shared.internal.drawing.ColorValue getColor() {
            return color;
        }

        public BorderLength length;

        public final BorderLength getLength() {
            return length;
        }

        /**
         * Styles 95 and 57 count as zero width whatever the length says; unlike
         * ParagraphFormat.getBorderWidth, this ignores the discard flag.
         */
        public final int getWidth() {
            if ((lineStyle == 95 || lineStyle == 57)) {
                return 0;
            }

            return length.getValue();
        }

        @Override
        public String toString() {
            ByteStringBuilder sb = new ByteStringBuilder("BorderInfo");
            sb.append(" {");
            sb.appendInt(lineStyle);
            sb.append(", ");
            sb.appendObject(color.copy());
            sb.append(", ");
            sb.appendObject(length);
            sb.append("}");
            return sb.toString();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }

            // A null result from castTo means obj cannot be treated as a BorderEdge, so the two
            // are unequal.
            BorderEdge borderInfo = TypeConverter.castTo(obj, BorderEdge.class);
            if (borderInfo == null) {
                return false;
            }

            return com.belvovio.metadata.internal.core.api.shared.internal.compare.ObjectComparer.areEqual(color.copy(), borderInfo.color.copy()) && lineStyle == borderInfo.lineStyle && com.belvovio.metadata.internal.core.api.shared.internal.compare.ObjectComparer.areEqual(length, borderInfo.length);
        }

        /**
         * -1 marks a hash not yet computed. The hash is built on the first call from color,
         * lineStyle and length and then reused, so it reflects those public fields as they were at
         * that call; an empty color contributes 0.
         */
        private int cachedHash = -1;

        @Override
        public int hashCode() {
            if (cachedHash == -1) {
                cachedHash = 17;
                cachedHash = 37 * cachedHash + (color.isEmpty() ? 0 : color.hashCode());
                cachedHash = 37 * cachedHash + lineStyle;
                cachedHash = 37 * cachedHash + (length == null ? 0 : length.hashCode());
            }

            return cachedHash;
        }

    }

    /**
     * Every call returns the same static edge; changing its public fields (rule, lineStyle,
     * length) would change it for every caller, including those of getSide.
     */
    public static BorderEdge getEmptyBorder() {
        return emptyBorder;
    }

    /**
     * Style 95 with a ConditionalLength and an empty color: the edge handed out wherever a side is
     * absent.
     */
    private static final BorderEdge emptyBorder = BorderEdge.create(95, new ParagraphFormat.ConditionalLength(), com.belvovio.metadata.internal.core.api.shared.internal.drawing.ColorValue.EMPTY.copy());

    /**
     * Edges indexed 0 before, 1 after, 2 start, 3 end; null where the side's style property is 95,
     * unless a defined BorderRule forced a filler edge.
     */
    private BorderEdge[] sides = new BorderEdge[4];

    /**
     * Padding per side with the same indexing as sides, read from the last property id given to
     * readSide; used by getPaddingAt and checked for fixed values in read.
     */
    private BorderLength[] lengths = new BorderLength[4];

    public int style;

    public com.belvovio.metadata.internal.core.api.shared.internal.drawing.ColorValue color = new com.belvovio.metadata.internal.core.api.shared.internal.drawing.ColorValue();

    /**
     * Empty string when the fill property is null or "none", otherwise the raw spec; both
     * parseGradient and the pattern lookup start from it.
     */
    public String gradientSpec;

    private BorderGradient gradientBorder;

    /**
     * -1 when no gradient spec was given.
     */
    public int gradientSize;

    public com.belvovio.metadata.internal.core.api.shared.internal.units.Length startPosition;

    public com.belvovio.metadata.internal.core.api.shared.internal.units.Length endPosition;

    private com.belvovio.metadata.internal.core.api.shared.internal.patterns.FillPattern pattern;

    public boolean isHidden;

    /**
     * Reads properties in a fixed order: fill style and color, hidden flag, gradient settings, the
     * four sides, then the BorderRule. The sides must be read before the rule, because the rule
     * step only fills sides that are still null.
     */
    private ParagraphFormat(com.belvovio.metadata.internal.core.api.shared.internal.properties.PropertyList reader) {

        style = reader.getProperty(8).getIntValue();
        com.belvovio.metadata.internal.core.api.shared.internal.drawing.ColorValue clr = reader.getProperty(9).getColorValue(reader.getOwner().getRenderContext()).copy();
        // The mask keeps the low eight bits of getAlpha; a color whose alpha byte is 0 is replaced
        // by ColorValue.EMPTY instead of keeping its other parts.
        if ((clr.getAlpha() & 0xff) == 0) {
            com.belvovio.metadata.internal.core.api.shared.internal.drawing.ColorValue.EMPTY.copyTo(color);
        } else {
            clr.copyTo(color);
        }

        // isHidden is true only when property 297 holds exactly 149.
        isHidden = reader.getProperty(297).getIntValue() == 149;
        String grad = reader.getProperty(10).getStringValue();
        // Without a gradient spec all four gradient fields get fixed defaults: empty spec, size -1
        // and null positions, which read's fixed-length test accepts.
        if (grad == null || StringHelper.stringEquals(grad, "none")) {
            this.gradientSpec = StringHelper.empty;
            this.gradientSize = -1;
            this.startPosition = null;
            this.endPosition = null;
        } else {
            this.gradientSpec = grad;
            this.gradientSize = reader.getProperty(14).getIntValue();
            this.startPosition = reader.getProperty(12).getLengthValue();
            this.endPosition = reader.getProperty(13).getLengthValue();
        }

        // Each call passes the side index, then the property ids for the edge color, line style,
        // edge length and the padding length stored in lengths, in readSide's parameter order.
        this.readSide(reader, 0, 23, 25, 26, 172);
        this.readSide(reader, 1, 19, 21, 22, 171);
        this.readSide(reader, 2, 47, 49, 50, 177);
        this.readSide(reader, 3, 33, 35, 36, 174);
        BorderRule rule = new BorderRule();
        rule.read(reader);
        // When a rule exists, every missing side is filled with its own copy of the empty edge so
        // that getBorderRule returns the rule for all four sides.
        if (rule.isDefined()) {
            if (this.sides[0] == null) {
                this.sides[0] = BorderEdge.create(95, emptyBorder.length, emptyBorder.getColor());
            }
            if (this.sides[1] == null) {
                this.sides[1] = BorderEdge.create(95, emptyBorder.length, emptyBorder.getColor());
            }
            if (this.sides[2] == null) {
                this.sides[2] = BorderEdge.create(95, emptyBorder.length, emptyBorder.getColor());
            }
            if (this.sides[3] == null) {
                this.sides[3] = BorderEdge.create(95, emptyBorder.length, emptyBorder.getColor());
            }

            // All four edges share one BorderRule instance; the filler edges keep style 95, so
            // getBorderWidth still reports 0 for them.
            this.sides[0].rule = rule;
            this.sides[1].rule = rule;
            this.sides[2].rule = rule;
            this.sides[3].rule = rule;
        }
    }

    /**
     * Builds the format, then resolves gradientSpec: first as a gradient through parseGradient,
     * and when that gives nothing and the spec is non-empty, as a fill pattern name looked up in
     * the owner's render context resources.
     */
    public static ParagraphFormat read(com.belvovio.metadata.internal.core.api.shared.internal.properties.PropertyList reader) {
        ParagraphFormat pbd = new ParagraphFormat(reader);
        ParagraphFormat contentDependent = null;

        // contentDependent becomes pbd only when every padding length and both gradient positions
        // are null or fixed; in either case read returns pbd.
        if ((pbd.lengths[0] == null || pbd.lengths[0].getLength().isFixed())
                && (pbd.lengths[1] == null || pbd.lengths[1].getLength().isFixed())
                && (pbd.lengths[2] == null || pbd.lengths[2].getLength().isFixed())
                && (pbd.lengths[3] == null || pbd.lengths[3].getLength().isFixed())
                && (pbd.startPosition == null || pbd.startPosition.isFixed())
                && (pbd.endPosition == null || pbd.endPosition.isFixed())) {
            contentDependent = pbd;
        }

        pbd.gradientBorder = parseGradient(pbd.gradientSpec);
        // The first test holds for both values contentDependent can have here, so the lookup runs
        // whenever parseGradient gave null and the spec is non-empty, e.g. a plain name with no
        // parentheses.
        if ((contentDependent == null || contentDependent == pbd) && pbd.gradientBorder == null && !StringHelper.isNullOrEmpty(pbd.gradientSpec)) {
            // The name goes through UnitText.normalizeName before the lookup, and find also
            // receives the render context options.
            String patternName = UnitText.normalizeName(pbd.gradientSpec);
            com.belvovio.metadata.internal.core.api.shared.internal.rendering.RenderContext props = reader.getOwner().getRenderContext();
            pbd.pattern = props.getResources().getPatterns().find(patternName, props.getOptions());
        }
        return contentDependent != null ? contentDependent : pbd;
    }

    /**
     * The padding entry is stored for every side, but an edge is created only when the style is
     * not 95; otherwise sides[side] stays null and the getters fall back to empty values.
     */
    private void readSide(com.belvovio.metadata.internal.core.api.shared.internal.properties.PropertyList reader, int side, int color, int style, int length, int width) {
        this.lengths[side] = reader.getProperty(width).getBorderLength();
        int lnS = reader.getProperty(style).getIntValue();
        if (lnS != 95) {
            com.belvovio.metadata.internal.core.api.shared.internal.rendering.RenderContext props = reader.getOwner().getRenderContext();
            this.setSide(BorderEdge.create(lnS, reader.getProperty(length).getBorderLength(), reader.getProperty(color).getColorValue(props).copy()), side);
        }
    }

    private void setSide(BorderEdge value, int side) {
        this.sides[side] = value;
    }

    /**
     * Never returns null: an absent side yields the shared emptyBorder.
     */
    public final BorderEdge getSide(int side) {
        if (this.sides[side] == null) {
            return getEmptyBorder();
        }

        return this.sides[side];
    }

    public final com.belvovio.metadata.internal.core.api.shared.internal.patterns.FillPattern getPattern() {
        return pattern;
    }

    /**
     * These wrappers map logical names to side indexes: start 2, end 3, before 0, after 1; the
     * padding getters below use the same mapping.
     */
    public final int getStartWidth(boolean noCond) {
        return getBorderWidth(2, noCond);
    }

    public final int getEndWidth(boolean noCond) {
        return getBorderWidth(3, noCond);
    }

    public final int getBeforeWidth(boolean noCond) {
        return getBorderWidth(0, noCond);
    }

    public final int getAfterWidth(boolean noCond) {
        return getBorderWidth(1, noCond);
    }

    public final int getStartPadding(boolean noCond, LengthContext context) {
        return getPaddingAt(2, noCond, context);
    }

    public final int getEndPadding(boolean noCond, LengthContext context) {
        return getPaddingAt(3, noCond, context);
    }

    public final int getBeforePadding(boolean noCond, LengthContext context) {
        return getPaddingAt(0, noCond, context);
    }

    public final int getAfterPadding(boolean noCond, LengthContext context) {
        return getPaddingAt(1, noCond, context);
    }

    /**
     * Sums start and end padding plus start and end border widths; e.g. paddings 2 and 3 with
     * widths 1 and 1 give 7. noCond is passed to every term, so discard parts drop out together.
     */
    public final int getHorizontalPadding(boolean noCond, LengthContext context) {
        return getStartPadding(noCond, context) + getEndPadding(noCond, context) + this.getStartWidth(noCond) + this.getEndWidth(noCond);
    }

    public final int getVerticalPadding(boolean noCond, LengthContext context) {
        return this.getBeforePadding(noCond, context) + this.getAfterPadding(noCond, context) + this.getBeforeWidth(noCond) + this.getAfterWidth(noCond);
    }

    /**
     * Zero for an absent side, for styles 95 or 57, or when noCond is set and the edge length is
     * marked discard; otherwise the length's value. With noCond false the discard flag is ignored.
     */
    public final int getBorderWidth(int side, boolean noCond) {
        if (this.sides[side] == null || this.sides[side].lineStyle == 95 || this.sides[side].lineStyle == 57 || (noCond && this.sides[side].length.isDiscard())) {
            return 0;
        }
        return this.sides[side].length.getValue();
    }

    /**
     * Returns the edge's own ColorValue field, so a caller's changes reach the edge; absent sides
     * give the shared ColorValue.EMPTY.
     */
    public final com.belvovio.metadata.internal.core.api.shared.internal.drawing.ColorValue getBorderColor(int side) {
        if (this.sides[side] != null) {
            return this.sides[side].getColor();
        }

        return com.belvovio.metadata.internal.core.api.shared.internal.drawing.ColorValue.EMPTY;
    }

    /**
     * 95 for an absent side, the same style readSide skips when creating edges.
     */
    public final int getBorderStyle(int side) {
        if (this.sides[side] != null) {
            return this.sides[side].lineStyle;
        }

        return 95;
    }

    /**
     * Null unless the side has an edge; when the constructor found a defined rule, all four sides
     * have edges carrying it.
     */
    public final com.belvovio.metadata.internal.core.api.shared.internal.borders.BorderRule getBorderRule(int side) {
        if (this.sides[side] != null) {
            return this.sides[side].rule;
        }

        return null;
    }

    /**
     * Zero for a missing padding length, or for a discard length when noCond is set; otherwise
     * resolve(context) turns the BorderLength into a number for this context.
     */
    public final int getPaddingAt(int side, boolean noCond, LengthContext context) {
        if (this.lengths[side] == null || (noCond && this.lengths[side].isDiscard())) {
            return 0;
        }
        return this.lengths[side].resolve(context);
    }

    public final BorderLength getLengthAt(int side) {
        return this.lengths[side];
    }

    private static final String[] linearGradientKeywords = new String[]{"LINEAR-GRADIENT"};

    /**
     * Reports widths and paddings with noCond false and a null LengthContext, in before, after,
     * start, end order.
     */
    @Override
    public String toString() {
        return StringHelper.joinObjects("CommonBordersAndPadding (Before, After, Start, End):\n",
                "Borders: (",
                IntegerFormatter.format(getBeforeWidth(false)),
                ", ",
                IntegerFormatter.format(getAfterWidth(false)),
                ", ",
                IntegerFormatter.format(getStartWidth(false)),
                ", ",
                IntegerFormatter.format(getEndWidth(false)),
                ")\n",
                "Border Colors: (",
                getBorderColor(0),
                ", ",
                getBorderColor(1),
                ", ",
                getBorderColor(2),
                ", ",
                getBorderColor(3),
                ")\n",
                "Padding: (",
                IntegerFormatter.format(getBeforePadding(false, (LengthContext) null)),
                ", ",
                IntegerFormatter.format(getAfterPadding(false, (LengthContext) null)),
                ", ",
                IntegerFormatter.format(getStartPadding(false, (LengthContext) null)),
                ", ",
                IntegerFormatter.format(getEndPadding(false, (LengthContext) null)),
                ")\n");
    }

    /**
     * Looks only at the fill: a non-empty color, a resolved pattern or a parsed gradient. Borders
     * and padding do not make the format visible.
     */
    public final boolean isVisible() {
        // First check if we have fill color or pattern or gradient
        if (!color.isEmpty() || getPattern() != null || hasGradient()) {
            return true;
        }

        return false;
    }

    /**
     * Ignores border widths and discard flags; any positive total of the four resolved paddings
     * counts.
     */
    public final boolean hasPadding(LengthContext context) {
        return getBeforePadding(false, context) + getAfterPadding(false, context) + getStartPadding(false, context) + getEndPadding(false, context) > 0;
    }

    /**
     * Base for fill gradients created by parseGradient; createBrush turns the gradient into a
     * Brush for the given bounds. kind is set once by the constructor, 0 for LinearGradient.
     */
    public static abstract class BorderGradient {
        private int kind;

        private void setKind(int value) {
            kind = value;
        }

        public BorderGradient(int kind) {
            setKind(kind);
        }

        public abstract com.belvovio.metadata.internal.core.api.shared.internal.brushes.Brush createBrush(com.belvovio.metadata.internal.core.api.shared.internal.drawing.Rectangle bounds);
    }

    /**
     * Parses the argument list of linear-gradient(...): the first comma-separated part is a
     * numeric angle or one of the keywords TL, TR, BL, BR, and each later part is a color stop
     * written as # plus eight hex digits and an optional numeric position.
     */
    public static class LinearGradient extends BorderGradient {
        private int direction;
        private float angle;
        private com.belvovio.metadata.internal.core.api.shared.Collections.Generic.ItemList<ColorStop> stops;

        public LinearGradient(String parameters) {
            super(0);

            String[] parts = StringHelper.splitWithOptions(parameters, new char[]{','}, (short) 1);
            if (parts.length > 0) {
                float[] parsedAngle = new float[]{angle};
                // isAngle is true when the first part does not parse as a float, so that branch
                // handles keywords: TL to BR give direction 0 to 3, and an unknown word leaves
                // direction at its initial 0. A number such as 45 sets direction 4 and angle 45.
                boolean isAngle = !FloatChecks.tryParse(StringHelper.trim(parts[0]), parsedAngle);
                angle = parsedAngle[0];
                if (isAngle) {
                    switch (sideKeywords.indexOf(StringHelper.toUpperInvariant(StringHelper.trim(parts[0])))) {
                        case 0:
                            direction = 0;
                            break;
                        case 1:
                            direction = 1;
                            break;
                        case 2:
                            direction = 2;
                            break;
                        case 3:
                            direction = 3;
                            break;
                        default:
                            break;
                    }
                } else {
                    direction = 4;
                }

                // The capacity is one less than the part count because the first part is the
                // direction.
                stops = new ItemList<ParagraphFormat.LinearGradient.ColorStop>(parts.length - 1);

                for (int i = 1; i < parts.length; ++i) {
                    String[] sp = StringHelper.splitWithOptions(parts[i], new char[]{' '}, (short) 1);
                    // The four two-digit hex groups are read in base 16 and passed in order to
                    // ColorFactory.fromArgb; e.g. #80ff0000 gives 128, 255, 0, 0.
                    Regex r = new Regex("#([0-9a-f][0-9a-f])([0-9a-f][0-9a-f])([0-9a-f][0-9a-f])([0-9a-f][0-9a-f])", 66);
                    Match m = r.match(sp[0]);

                    ColorStop colorStop = new ColorStop();
                    colorStop.setColor(ColorFactory.fromArgb(ValueConverter.toInt32(m.getGroups().get(1).getValue(), 16), ValueConverter.toInt32(m.getGroups().get(2).getValue(), 16), ValueConverter.toInt32(m.getGroups().get(3).getValue(), 16), ValueConverter.toInt32(m.getGroups().get(4).getValue(), 16)));
                    if (sp.length > 1) {
                        // A second space-separated token becomes the stop position, parsed with
                        // the invariant culture so the decimal separator is '.'.
                        colorStop.setPosition(new NullableValue<Float>(FloatChecks.parse(sp[1], CultureInfo.getInvariantCulture())));
                    }

                    stops.addItem(colorStop);
                }
            }
        }

        /**
         * Direction 4 subtracts 90 from the parsed angle, e.g. 180 gives 90. Keyword directions
         * use the diagonal angle atan(height / width) in degrees: for 100 by 100 bounds that is
         * 45, so TL gives -135, TR -45, BL 135 and BR 45.
         */
        private float getAngleDegrees(com.belvovio.metadata.internal.core.api.shared.internal.drawing.Rectangle bounds) {
            if (this.direction == 4) {
                return this.angle - 90.0f;
            } else {
                float rotation = (float) (MathHelper.atan(bounds.getHeight() / bounds.getWidth()) * 180.0 / 3.141592653589793);
                switch (this.direction) {
                    case 0:
                        return -(rotation + 90.0f);
                    case 1:
                        return -(90.0f - rotation);
                    case 2:
                        return (rotation + 90.0f);
                    case 3:
                        return 90.0f - rotation;
                    default:
                        return 0.0f;
                }
            }
        }

        /**
         * Works on new ColorStop objects built from stops, so the parsed list keeps its
         * unpositioned entries and each call starts afresh. A missing first position becomes 0 and
         * a missing last one 1, interior gaps are interpolated, then stops with color
         * ColorFactory(0, 255, 255, 255) are added at 0 and 1 if the ends lie elsewhere.
         */
        private com.belvovio.metadata.internal.core.api.shared.internal.brushes.GradientStop[] getGradientStops() {
            ItemList<com.belvovio.metadata.internal.core.api.shared.internal.brushes.GradientStop> result = new ItemList<>(stops.size());
            ItemList<ColorStop> colorStops = new ItemList<ColorStop>(stops.size());
            Iterator iterator = stops.getEnumerator();
            try {
                while (iterator.hasNext()) {
                    ColorStop cs = (ColorStop) iterator.next();
                    ColorStop stop = new ColorStop();
                    stop.setColor(new ColorFactory(cs.getColor().toArgb()));
                    stop.setPosition(cs.getPosition().duplicate());
                    colorStops.addItem(stop);
                }
            } finally {
                if (TypeConverter.isInstanceOf(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }

            if (!((ColorStop) colorStops.get_Item(0)).getPosition().hasValue()) {
                ((ColorStop) colorStops.get_Item(0)).setPosition(new NullableValue<Float>(0.0f));
            }
            if (!((ColorStop) colorStops.get_Item(stops.size() - 1)).getPosition().hasValue()) {
                ((ColorStop) colorStops.get_Item(stops.size() - 1)).setPosition(new NullableValue<Float>(1.0f));
            }

            // Spread stops without a position evenly between their positioned neighbours.
            for (int i = 1; i < stops.size() - 1; ++i) {
                if (!((ColorStop) colorStops.get_Item(i)).getPosition().hasValue()) {
                    float prev = (Float) ((ColorStop) colorStops.get_Item(i - 1)).getPosition().getValue();
                    float next = 0;
                    int width = 1;
                    for (int j = i + 1; j < stops.size(); ++j) {
                        if (((ColorStop) colorStops.get_Item(j)).getPosition().hasValue()) {
                            next = (Float) ((ColorStop) colorStops.get_Item(j)).getPosition().getValue();
                            break;
                        } else {
                            width++;
                        }
                    }

                    // E.g. positions 0, none, none, 0.9: at i = 1 width becomes 2 and next 0.9, so
                    // step is 0.9 / 3 = 0.3, giving 0.3 and 0.6; the outer loop then skips index 2
                    // because it now has a value.
                    float step = (next - prev) / (width + 1);
                    for (int j = i; j < i + width; ++j) {
                        ((ColorStop) colorStops.get_Item(j)).setPosition(new NullableValue<Float>(prev + (step * ((j - i) + 1))));
                    }
                }
            }

            // E.g. stops at 0.2 and 0.8 end up as 0, 0.2, 0.8, 1, with the added stops at both
            // ends; a stop already at 0 or 1 gets no extra stop.
            if (((Float) ((ColorStop) colorStops.get_Item(0)).getPosition().getValue()).floatValue() != 0.0f) {
                ColorStop stop = new ColorStop();
                stop.setColor(new ColorFactory(0, 255, 255, 255));
                stop.setPosition(new NullableValue<Float>(0.0f));
                colorStops.insertItem(0, stop);
            }

            if (((Float) ((ColorStop) colorStops.get_Item(colorStops.size() - 1)).getPosition().getValue()).floatValue() != 1.0f) {
                ColorStop stop = new ColorStop();
                stop.setColor(new ColorFactory(0, 255, 255, 255));
                stop.setPosition(new NullableValue<Float>(1.0f));
                colorStops.addItem(stop);
            }

            Iterator stopIterator = colorStops.getEnumerator();
            try {
                while (stopIterator.hasNext()) {
                    ColorStop cs = (ColorStop) stopIterator.next();
                    result.addItem(new com.belvovio.metadata.internal.core.api.shared.internal.brushes.GradientStop(cs.getColor(), (Float) cs.getPosition().getValue()));
                }
            } finally {
                if (TypeConverter.isInstanceOf(stopIterator, IDisposable.class)) {
                    ((IDisposable) stopIterator).dispose();
                }
            }

            return (com.belvovio.metadata.internal.core.api.shared.internal.brushes.GradientStop[]) result.toArray(new com.belvovio.metadata.internal.core.api.shared.internal.brushes.GradientStop[0]);
        }

        @Override
        public com.belvovio.metadata.internal.core.api.shared.internal.brushes.Brush createBrush(com.belvovio.metadata.internal.core.api.shared.internal.drawing.Rectangle bounds) {
            // The angle and stops are computed from the bounds on each call, so one gradient
            // serves boxes of any size.
            com.belvovio.metadata.internal.core.api.shared.internal.brushes.LinearGradientBrush brush = new com.belvovio.metadata.internal.core.api.shared.internal.brushes.LinearGradientBrush(bounds.copyBounds(), getAngleDegrees(bounds.copyBounds()), true);
            brush.setStops(getGradientStops());
            return brush;
        }

        /**
         * Mutable stop used while parsing and while building brush stops; the color is set by the
         * caller and the position starts with no value.
         */
        private static class ColorStop {
            private com.belvovio.metadata.internal.core.api.shared.internal.colors.ColorFactory color;

            public final com.belvovio.metadata.internal.core.api.shared.internal.colors.ColorFactory getColor() {
                return color;
            }

            public final void setColor(com.belvovio.metadata.internal.core.api.shared.internal.colors.ColorFactory value) {
                color = value;
            }

            private com.belvovio.metadata.internal.core.api.shared.ms.System.NullableValue<Float> position;

            {
                position = new NullableValue<Float>();
            }

            /**
             * Both accessors pass the position through duplicate(), so updates must go through
             * setPosition, as getGradientStops does.
             */
            public final com.belvovio.metadata.internal.core.api.shared.ms.System.NullableValue<Float> getPosition() {
                return position.duplicate();
            }

            public final void setPosition(com.belvovio.metadata.internal.core.api.shared.ms.System.NullableValue<Float> value) {
                position = value.duplicate();
            }
        }
    }

    /**
     * Compares style, fill color, gradient spec, positions and size, and the sides and lengths
     * arrays through ObjectUtil.arrayEquals; isHidden, pattern and gradientBorder are not
     * compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        ParagraphFormat colorVariation = TypeConverter.castTo(obj, ParagraphFormat.class);
        if (colorVariation == null) {
            return false;
        }

        return this.style == colorVariation.style
                && com.belvovio.metadata.internal.core.api.shared.internal.compare.ObjectComparer.areEqual(this.color.copy(), colorVariation.color.copy())
                && com.belvovio.metadata.internal.core.api.shared.internal.compare.ObjectComparer.areEqual(this.gradientSpec, colorVariation.gradientSpec)
                && com.belvovio.metadata.internal.core.api.shared.internal.compare.ObjectComparer.areEqual(this.startPosition, colorVariation.startPosition)
                && com.belvovio.metadata.internal.core.api.shared.internal.compare.ObjectComparer.areEqual(this.endPosition, colorVariation.endPosition)
                && this.gradientSize == colorVariation.gradientSize
                && ObjectUtil.arrayEquals(this.sides, colorVariation.sides)
                && ObjectUtil.arrayEquals(this.lengths, colorVariation.lengths);
    }

    /**
     * Same -1 scheme as BorderEdge: computed once from the fields that equals compares, then
     * reused.
     */
    private int cachedHash = -1;

    @Override
    public int hashCode() {
        if (cachedHash == -1) {
            cachedHash = 37 * (37 * hashOf(this.color.copy(), this.gradientSpec, this.startPosition, this.endPosition, this.sides[0], this.sides[1], this.sides[2], this.sides[3], this.lengths[0], this.lengths[1], this.lengths[2], this.lengths[3])
                    + this.style) + this.gradientSize;
        }

        return cachedHash;
    }

    /**
     * Folds each value into 17 by multiplying by 37 and adding its hash, with null adding 0; e.g.
     * hashOf(null, null) is 17 * 37 * 37 = 23273.
     */
    private static int hashOf(Object... values) {
        int hash = 17;

        for (Object v : values)
            hash = 37 * hash + (v == null ? 0 : v.hashCode());
        return hash;
    }

    /**
     * Shared name table looked up with uppercased text: indexes 0 to 3 become LinearGradient
     * directions, and index 4 is the function name parseGradient accepts.
     */
    private static final com.belvovio.metadata.internal.core.api.shared.internal.util.AttributeNameTable sideKeywords = new com.belvovio.metadata.internal.core.api.shared.internal.util.AttributeNameTable("TL", "TR", "BL", "BR", "LINEAR-GRADIENT");
}
