/*
 * Computes the vertical placement of a line relative to an optional parent line. Constructors
 * derive the area height from ascent and descent and resolve an alignment baseline id, a baseline
 * shift and an alignment point from field sources. Each line keeps lead and trail LineMetrics, and
 * a child may share its parent's lead metrics by reference. Absolute baseline, accumulated offsets
 * and trailing gap walk the parent chain recursively, so their results depend on every ancestor.
 */
package com.belvovio.metadata.internal.layout.border;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.s.internal.fonts.Dimensions;
import com.belvovio.metadata.internal.c.a.s.internal.helpers.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.styles.StyleKind;
import com.belvovio.metadata.internal.c.a.s.internal.text.ByteStringBuilder;
import com.belvovio.metadata.internal.c.a.s.internal.values.FieldContext;
import com.belvovio.metadata.internal.c.a.s.internal.values.FieldSource;
import com.belvovio.metadata.internal.c.a.s.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;

/**
 * Represents a single line on the document.
 */
public class TextLine {
    
    /**
     * Ascent minus descent, later overwritten by setDimensions; getRemainingSpace subtracts
     * alignmentPoint from it.
     */
    private int areaHeight;
    private int lineHeight;
    private int alignmentPoint;
    private int baselineShift;
    private int alignmentBaselineId;
    private int lineBaseline;
    /**
     * The same object as the parent's lead metrics unless the constructor creates its own;
     * isRootLine compares it by reference.
     */
    private LineMetrics metricsLead;
    private LineMetrics metricsTrail;
    /**
     * Null for a root line, which is where the recursive offset methods stop.
     */
    private TextLine parentLine;
    
    public final void setAlignmentPoint(int alignmentPoint){
        this.alignmentPoint = alignmentPoint;
    }
    
    /**
     * Uses ascent for both line height and baseline and 0 for descent, so areaHeight equals
     * ascent.
     */
    public TextLine(int ascent, FieldSource alignmentSource, int alignmentBaselineId, FieldSource shiftSource, int styleId, TextLine parentLine) {
        this(ascent, 0, ascent, ascent, alignmentSource, alignmentBaselineId, shiftSource, styleId, parentLine);
    }
    
    public TextLine(Dimensions dimensions, int lineHeight, FieldSource alignmentSource,
                    int alignmentBaselineId, FieldSource shiftSource, int styleId, TextLine parentLine) {
        this(dimensions.getAscent(), dimensions.getDescent(), lineHeight, dimensions.getBaseline(), alignmentSource,
            alignmentBaselineId, shiftSource, styleId, parentLine);
    }
    
    /**
     * Steps run in a fixed order: lead metrics and alignment baseline, then the shift, then trail
     * metrics, and the alignment point last, because computeAlignmentPoint reads metricsTrail.
     */
    private TextLine(int ascent, int descent, int lineHeight, int lineBaseline, FieldSource alignmentSource, 
                    int alignmentBaselineId, FieldSource shiftSource, int styleId, TextLine parentLine) {
        areaHeight = ascent - descent;
        this.lineHeight = lineHeight;
        this.lineBaseline = lineBaseline;
        this.parentLine = parentLine;
        int baselineOffset;
        // A child takes its baseline offset from the parent's trail metrics, while a root uses 6
        // both as the offset and as the baseline that ids 9 and 12 resolve to.
        if (parentLine != null) {
            metricsLead = parentLine.getMetricsLead();
            applyAlignmentBaseline(alignmentBaselineId, parentLine.getBaselineOffset());
            baselineOffset = parentLine.getBaselineOffset();
        } else {
            baselineOffset = 6;
            metricsLead = new LineMetrics(ascent, descent, lineBaseline, baselineOffset, StyleKind.DEFAULT);
            applyAlignmentBaseline(alignmentBaselineId, 6);
        }
        
        computeBaselineShift(shiftSource);
        // A shifted or restyled line gets its own lead metrics instead of sharing the parent's.
        boolean createLead = false;
        if (baselineShift != 0) {
            createLead = true;
        }
        // Styles 9, 87 and 157 keep the shift-based choice, and 116 always creates lead metrics.
        // Any other id also replaces the baseline offset with the id itself, so style 200 with
        // shift 0 gets new metrics with offset 200.
        switch (styleId) {
        case 9:
            createLead = (baselineShift != 0);
            break;
        case 87:
        case 157:
            break;
        case 116:
            createLead = true;
            break;
        default:
            createLead = true;
            baselineOffset = styleId;
            break;
        }
        // Trail metrics are always new and take the style kind of the lead metrics as they stood
        // before any replacement.
        metricsTrail = new LineMetrics(ascent, descent, lineBaseline, baselineOffset, metricsLead.getStyleKind());
        if (createLead) {
            metricsLead = new LineMetrics(ascent, descent, lineBaseline, baselineOffset, metricsLead.getStyleKind());
        }
        
        computeAlignmentPoint(alignmentSource);
    }
    
    /**
     * Builds a parentless line whose lead and trail metrics are one object. metricsTrail is
     * assigned before getBaselineOffset reads it to set the alignment baseline id.
     */
    public TextLine(Dimensions dimensions, int lineHeight, StyleKind styleKind) {
        areaHeight = dimensions.getAscent() - dimensions.getDescent();
        this.lineHeight = lineHeight;
        lineBaseline = dimensions.getBaseline();
        metricsLead = new LineMetrics(dimensions.getAscent(), dimensions.getDescent(), dimensions.getBaseline(),
                6, styleKind);
        metricsTrail = metricsLead;
        alignmentBaselineId = getBaselineOffset();
        alignmentPoint = dimensions.getAscent();
        baselineShift = 0;
    }
    
    public final int getBaselineShift() {
        return baselineShift;
    }
    
    public final int getAlignmentBaselineId() {
        return alignmentBaselineId;
    }
    
    /**
     * Listed ids are kept as given, 9 and 12 are replaced by the supplied baseline, and any other
     * id throws ArgumentException. For example, id 12 on a root line becomes 6.
     */
    private void applyAlignmentBaseline(int id, int baseline) {
        switch (id) {
        case 4:
        case 6:
        case 14:
        case 24:
        case 56:
        case 59:
        case 82:
        case 84:
        case 141:
        case 142:
            alignmentBaselineId = id;
            break;
        case 9:
        case 12:
            alignmentBaselineId = baseline;
            break;
        default:
            throw new ArgumentException(IntegerFormatter.format(id));
        }
    }
    
    /**
     * Measured from the trail offset for id 14. A listed kind subtracts the trail offset for that
     * kind, so base 20 and offset 5 give 15. Kind 9 uses the resolved alignment baseline id, kind
     * 12 uses the base alone, and other kinds add the source's value evaluated against the line
     * height.
     */
    private void computeAlignmentPoint(FieldSource alignmentSource) {
        int baseOffset = metricsTrail.getOffset(14);
        switch (alignmentSource.getKind()) {
        case 4:
        case 6:
        case 14:
        case 24:
        case 56:
        case 59:
        case 82:
        case 84:
        case 141:
        case 142:
            alignmentPoint = baseOffset - metricsTrail.getOffset(alignmentSource.getKind());
            break;
        case 9:
            alignmentPoint = baseOffset - metricsTrail.getOffset(alignmentBaselineId);
            break;
        case 12:
            alignmentPoint = baseOffset;
            break;
        default:
            alignmentPoint = baseOffset + alignmentSource.evaluate(
                    new FieldContext(null, 12, lineHeight));
            break;
        }
    }
    
    private LineMetrics getMetricsLead() {
        return metricsLead;
    }
    
    private int getBaselineOffset() {
        return metricsTrail.getLineOffset();
    }
    
    /**
     * Kind 12 leaves the shift at 0 and unknown kinds throw. Kinds 0, 137 and 138 read parentLine,
     * so they need a parent line. For kind 137 the halving is integer division, so a baseline of 7
     * contributes -3.
     */
    private void computeBaselineShift(FieldSource shiftSource) {
        baselineShift = 0;
        switch (shiftSource.getKind()) {
        case 0:
            baselineShift = shiftSource.evaluate(new FieldContext(null, 0, parentLine.getLineHeight()));
            break;
        case 12:
            break;
        case 137:
            baselineShift = TypeConverter.toInt32(
                    MathHelper.round(-(lineBaseline / 2) + parentLine.computeOffset(6)),
                    14);
            break;
        case 138:
            baselineShift = TypeConverter.toInt32(
                    MathHelper.round(parentLine.getLineBaseline() + parentLine.computeOffset(6)),
                    14);
            break;
        default:
            throw new ArgumentException(IntegerFormatter.format(shiftSource.getKind()));
        }
    }
    
    /**
     * Zero for a root. Otherwise it takes the parent's lead offset at this line's alignment id,
     * subtracts the child metrics' offset and the lead offset at the parent's baseline offset,
     * then adds the shift.
     */
    private int computeLeadingOffset() {
        if (parentLine == null) {
            return 0;
        }
        return parentLine.getMetricsLead().getOffset(alignmentBaselineId)
                - metricsLead.getChild(parentLine.getBaselineOffset()).getOffset(alignmentBaselineId)
                - metricsLead.getOffset(parentLine.getBaselineOffset()) + baselineShift;
    }
    
    /**
     * Sums leading offsets up the parent chain; a root contributes 0, so the recursion depth
     * equals the number of ancestors.
     */
    private int computeAccumulatedOffset() {
        int offset = 0;
        if (parentLine != null) {
            offset = computeLeadingOffset() + parentLine.computeAccumulatedOffset();
        }
        return offset;
    }
    
    public final int getAbsoluteBaseline() {
        return computeAbsoluteBaseline(alignmentBaselineId);
    }
    
    /**
     * For a root the result is just the baseline shift; otherwise the parent's accumulated offset
     * and its lead offset at the given id are added.
     */
    private int computeAbsoluteBaseline(int baselineId) {
        int shift = baselineShift;
        if (parentLine != null) {
            shift = parentLine.computeAccumulatedOffset() + parentLine.getMetricsLead().getOffset(baselineId) + baselineShift;
        }
        return shift;
    }
    
    /**
     * Absolute baseline minus accumulated offset, plus the trail child's offset at id; child lines
     * call this on their parent for shift kinds 137 and 138.
     */
    private int computeOffset(int id) {
        return getAbsoluteBaseline() - computeAccumulatedOffset()
                + metricsTrail.getChild(alignmentBaselineId).getOffset(id);
    }
    
    /**
     * computeTrailingGap compares this value between a parent and its child.
     */
    private int computeLineEnd() {
        return getAbsoluteBaseline() + getAlignmentPoint();
    }
    
    public final int getAreaHeight() {
        return areaHeight;
    }
    
    private int getLineHeight() {
        return lineHeight;
    }
    
    public final int getAlignmentPoint() {
        return alignmentPoint;
    }
    
    /**
     * For example, areaHeight 13 and alignmentPoint 10 leave 3.
     */
    public final int getRemainingSpace() {
        return getAreaHeight() - alignmentPoint;
    }
    
    private int getLineBaseline() {
        return lineBaseline;
    }
    
    /**
     * The extent goes to metricsLead, which may be the parent's object, so the parent's lead
     * metrics can change as well. Its second argument is alignmentPoint minus areaHeight, so 10
     * and 13 give -3.
     */
    public final void setDimensions(int areaHeight, int alignmentPoint) {
        this.areaHeight = areaHeight;
        this.alignmentPoint = alignmentPoint;
        metricsLead.setExtent(this.alignmentPoint, this.alignmentPoint - this.areaHeight);
    }
    
    /**
     * With a parent, the gap is the parent's line end minus this line's; a root uses its alignment
     * point minus the lead offset for id 142.
     */
    public final int computeTrailingGap() {
        int gap = 0;
        if (parentLine != null) {
            int lineEnd1 = parentLine.computeLineEnd();
            int lineEnd2 = computeLineEnd();
            gap = lineEnd1 - lineEnd2;
        } else {
            gap = getAlignmentPoint() - metricsLead.getOffset(142);
        }
        return gap;
    }
    
    /**
     * A child still counts as root when it shares its parent's lead metrics and the parent counts
     * as root, so a chain that never created its own lead metrics is root throughout.
     */
    public final boolean isRootLine() {
        return parentLine == null
                || metricsLead == parentLine.getMetricsLead() && parentLine.isRootLine();
    }
    
    /**
     * Shows only the five scalar fields; lineBaseline, the metrics and the parent line are left
     * out.
     */
    @Override
    public String toString() {
        ByteStringBuilder sb = new ByteStringBuilder(64);
        sb.append("areaHeight=").append(areaHeight);
        sb.append(" lineHeight=").append(lineHeight);
        sb.append(" alignmentPoint=").append(alignmentPoint);
        sb.append(" alignmentBaselineID=").append(alignmentBaselineId);
        sb.append(" baselineShift=").append(baselineShift);
        return sb.toString();
    }
}
