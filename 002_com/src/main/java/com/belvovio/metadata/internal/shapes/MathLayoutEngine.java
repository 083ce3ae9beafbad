/*
 * Lays out and draws a tree of formula nodes in two passes that share one instance's cursor. The
 * measuring pass (layoutChildren and the recursive layoutNode) works bottom-up. Each node's
 * children are sized first, then the node's width, height, ascent and descent are derived from its
 * type code, and per-kind metrics are cached on fraction, limit, radical and script nodes. The
 * drawing pass (layoutNodeAt with renderText and drawRadical) walks the tree again top-down,
 * moving the cursor by those cached numbers and drawing text and lines through RenderContext2.
 * layoutFormula runs the passes in that order because drawing reads every value the measuring pass
 * stores.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.graphics.pen.BrushStyle;
import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.collections.ListUtil;
import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.drawing.ColorFill;
import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.drawing.Font2;
import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.drawing.PointF;
import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.drawing.SizeF;
import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.drawing.TextFormat;
import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.drawing.drawing2d.GraphicsState;
import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.drawing.drawing2d.Matrix;

import java.util.ArrayList;

/**
 * Each instance owns one cursor and one text format, so a nested formula is drawn by a fresh
 * instance rather than by this one.
 */
class MathLayoutEngine {
    /**
     * Current drawing position, read and moved by every draw step. layoutNodeAt saves it on entry
     * and restores it before deciding how far to advance, so vertical shifts made for one node
     * never carry over to its siblings.
     */
    private PointF cursor;
    /**
     * Font size factor for nested levels. getLevelFactor applies it once at renderLevel 1 and
     * squared at 2 or more, so 11-point text becomes 8.25 and then about 6.19 points.
     * getLevelScale also returns it for a limit marker below the top renderLevel.
     */
    private float scriptScale = 0.75f;
    /**
     * Share of the measured '+' width added as padding beside each operator in top-level text; a
     * '+' 8 units wide gives 2.8 units per padded side.
     */
    private float spaceScale = 0.35f;
    /**
     * Threshold and multiplier for stretching an operator's prefix and suffix. Stretching starts
     * once the content is more than 1.1 times the symbol's height, and the vertical scale applied
     * is that ratio times 1.1.
     */
    private float stretchLimit = 1.1f;
    /**
     * Text format handed to every drawString call; its alignment and line mode are set by
     * layoutFormula before any drawing.
     */
    private TextFormat layoutState;

    MathLayoutEngine() {
        // The cursor starts at the origin, so a formula drawn by a new instance begins at X zero.
        this.cursor = new PointF(0.0f, 0.0f);
        this.layoutState = new TextFormat();
    }

    // Measures the whole formula first, then draws its children starting at the formula's descent.
    public void layoutFormula(RenderContext2 context, ShapeListener listener, int renderLevel, int scriptLevel) throws Exception {
        // Set before both passes so that every string drawn for this formula uses alignment 0 and
        // line mode 1.
        this.layoutState.setAlignment(0);
        this.layoutState.setLineMode(1);
        // Position of each top-level child, passed on as its nodeId; layoutNodeAt uses it to put a
        // separator only before operands after the first.
        int x = 0;
        // The measuring pass must finish first. The drawing loop below reads sizes, ascents,
        // descents, break points and the cached fraction, limit, radical and script metrics, and
        // only this pass fills them in.
        this.layoutChildren(context, listener, renderLevel, scriptLevel);
        this.cursor.setY(listener.descent);
        // Each child starts where the previous one left the cursor, because layoutNodeAt ends by
        // advancing X past the node it drew.
        for (final Object mathNode : ((Iterable<?>)listener.getChildren())) {
            this.layoutNodeAt(context, (MathNode)mathNode, x, renderLevel, scriptLevel);
            ++x;
        }
    }

    /**
     * Measures a formula container. Each child is measured recursively with unchanged levels, then
     * measureChildren folds the results into the container's own size, ascent and descent.
     */
    void layoutChildren(RenderContext2 context, ShapeListener listener, int renderLevel, int scriptLevel) throws Exception {
        int x = 0;
        for (final Object mathNode : ((Iterable<?>)listener.getChildren())) {
            // Every direct child goes through layoutNode, whatever its type, and keeps the
            // caller's renderLevel and scriptLevel.
            this.layoutNode(context, (MathNode)mathNode, x, renderLevel, scriptLevel);
            ++x;
        }
        // Folding happens after the loop, so the container sees the final sizes of all its
        // children.
        this.measureChildren(listener);
    }

    /**
     * Combines already-measured children into a row: width is their sum, height is the largest
     * child height, and ascent and descent are the children's largest. Values are added onto what
     * the node already holds, so width and height must be cleared first; layoutNode zeroes them
     * before calling here.
     */
    private void measureChildren(final MathNode node) {
        for (final MathNode mathNode : (ArrayList<MathNode>) node.getChildren()) {
            node.size.setWidth(node.size.getWidth() + mathNode.size.getWidth());
            node.size.setHeight(Math.max(node.size.getHeight(), mathNode.size.getHeight()));
            switch (mathNode.getType()) {
                // Type 201 and the default branch take the child's own ascent and descent
                // unchanged.
                case 201:
                    node.ascent = Math.max(node.ascent, mathNode.ascent);
                    node.descent = Math.max(node.descent, mathNode.descent);
                    break;

                // A type 1 child is cast to TextLeaf elsewhere, and layoutText sets only its size.
                // Half its height is therefore used as both ascent and descent, so a leaf 12 high
                // raises both to at least 6.
                case 1:
                    final float which = mathNode.size.getHeight() / 2.0f;
                    node.ascent = Math.max(node.ascent, which);
                    node.descent = Math.max(node.descent, which);
                    break;

                default:
                    node.ascent = Math.max(node.ascent, mathNode.ascent);
                    node.descent = Math.max(node.descent, mathNode.descent);
                    break;
            }

        }
        // For types 101 and 102, which the fraction code reads as the two fraction parts, height
        // is replaced by ascent plus descent. Ascent 8 and descent 5 give 13.
        switch (node.getType()) {
            case 101:
            case 102:
                node.size.setHeight(node.ascent + node.descent);
                break;
        }
    }

    /**
     * Measures one node after its children. Type 1 children go to layoutText and type 200 to
     * layoutChildren; types 104 to 106 are measured one renderLevel deeper and type 202 one
     * scriptLevel deeper. The node's own width, height, ascent and descent are then computed by
     * its type. layoutNodeAt uses the same level steps, so both passes see matching font sizes.
     */
    private void layoutNode(RenderContext2 context, MathNode node, int nodeId, int renderLevel, int scriptLevel) throws Exception {
        int x = 0;
        // Font of the nearest ancestor that carries one, or the 11-point fallback; used below to
        // measure '+', '/' and operator symbols.
        final Font2 defaultFont = this.getFontOf(node);
        // x counts the child's position among its siblings; layoutText uses it to decide whether
        // an operator at the edge of a text leaf gets padding.
        for (final MathNode mathNode : (ArrayList<MathNode>) node.getChildren()) {
            switch (mathNode.getType()) {
                case 1:
                    this.layoutText(context, (TextLeaf)mathNode, x, renderLevel, scriptLevel);
                    break;

                case 200:
                    this.layoutChildren(context, (ShapeListener)mathNode, renderLevel, scriptLevel);
                    break;

                // Case order inside this switch does not matter, since every branch breaks and
                // default only catches types not listed.
                default:
                    this.layoutNode(context, mathNode, x, renderLevel, scriptLevel);
                    break;

                case 104:
                case 105:
                case 106:
                    this.layoutNode(context, mathNode, x, renderLevel + 1, scriptLevel);
                    break;

                case 202:
                    this.layoutNode(context, mathNode, x, renderLevel, scriptLevel + 1);
                    break;
            }
            ++x;
        }
        // Width and height are cleared so each type branch below builds them from zero. Ascent and
        // descent are not cleared here; the branches overwrite them or raise them with Math.max.
        node.size.setWidth(0.0f);
        node.size.setHeight(0.0f);
        switch (node.getType()) {
            case 202: {
                // A '+' measured in the node's font is the yardstick for the gap that widens
                // stacked fractions.
                final SizeF plusMetrics = this.measureString("+", context, defaultFont);
                final FractionNode fraction = (FractionNode)node;
                // Only children of type 102 and 101 are read, into the numerator and denominator
                // caches. With duplicates the last one wins, and a missing one leaves that cached
                // width and height as they were.
                for (final Object mathNode2 : node.getChildren()) {
                    final MathNode mathNode3 = (MathNode)mathNode2;
                    if (mathNode3.getType() == 102) {
                        fraction.numeratorHeight = mathNode3.size.getHeight();
                        fraction.numeratorWidth = mathNode3.size.getWidth();
                    }
                    else {
                        if (mathNode3.getType() != 101) {
                            continue;
                        }
                        fraction.denominatorHeight = mathNode3.size.getHeight();
                        fraction.denominatorWidth = mathNode3.size.getWidth();
                    }
                }
                switch (((FractionNode)node).getFractionType()) {
                    case 0:
                    case 1: {
                        // stacked fraction
                        node.size.setWidth(Math.max(fraction.numeratorWidth, fraction.denominatorWidth));
                        // The factor is 0.5 when renderLevel is 0 and scriptLevel is at most 1.
                        // With a '+' 10 wide that gives a gap of 5, so parts 30 and 20 wide make
                        // the node 35 wide.
                        final float spaceScale = this.getSpacing(renderLevel, scriptLevel);
                        fraction.operatorGap = plusMetrics.getWidth() * spaceScale;
                        node.size.setWidth(node.size.getWidth() + fraction.operatorGap);
                        node.size.setHeight(fraction.numeratorHeight + fraction.denominatorHeight);
                        // Ascent is the denominator height and descent the numerator height.
                        // layoutNodeAt moves the numerator by its own ascent and the denominator
                        // by 1.3 times its descent from this baseline.
                        node.ascent = fraction.denominatorHeight;
                        node.descent = fraction.numeratorHeight;
                        break;
                    }
                    case 2: {
                        // numerator and denominator side by side with a slash
                        node.size.setWidth(fraction.numeratorWidth + fraction.denominatorWidth);
                        // Height is the taller part and is split evenly into ascent and descent:
                        // parts 12 and 16 high give height 16, with 8 on each side.
                        node.size.setHeight(Math.max(fraction.numeratorHeight, fraction.denominatorHeight));
                        final SizeF sizeOfSlash = this.measureString("/", context, defaultFont);
                        node.size.setWidth(node.size.getWidth() + sizeOfSlash.getWidth());
                        node.ascent = node.size.getHeight() / 2.0f;
                        node.descent = node.size.getHeight() / 2.0f;
                        break;
                    }
                    case 3: {
                        // skewed fraction
                        node.size.setWidth(fraction.numeratorWidth + fraction.denominatorWidth);
                        node.size.setHeight(fraction.numeratorHeight + fraction.denominatorHeight);
                        final SizeF sizeOfSlash = this.measureString("/", context, defaultFont);
                        node.size.setWidth(node.size.getWidth() + (sizeOfSlash.getWidth() / 2.0f));
                        node.ascent = fraction.denominatorHeight;
                        node.descent = fraction.numeratorHeight;
                        break;
                    }
                }
                break;
            }

            case 204: {
                this.measureChildren(node);
                final OperatorNode operator = (OperatorNode)node;
                // measureChildren has already summed the operands, so prefix and suffix widths are
                // added on top of that row.
                SizeF sizeOfSymbol = this.measureString(operator.getPrefix(), context, defaultFont);
                node.size.setWidth(node.size.getWidth() + sizeOfSymbol.getWidth());
                final SizeF sizeOfSuffix = this.measureString(operator.getSuffix(), context, defaultFont);
                node.size.setWidth(node.size.getWidth() + sizeOfSuffix.getWidth());
                // A separator is drawn before every operand after the first, so n operands need
                // n-1 separators; three operands with a separator 4 wide add 8.
                final int count = node.getChildren().size();
                if (count > 1) {
                    sizeOfSymbol = this.measureString(operator.getSeparator(), context, defaultFont);
                    node.size.setWidth(node.size.getWidth() + sizeOfSymbol.getWidth() * (count - 1));
                    break;
                }
                break;
            }

            case 205: {
                final SizeF size = this.measureString("+", context, defaultFont);
                final LimitNode limit = (LimitNode)node;
                // The marker is measured at its drawn size. At renderLevel and scriptLevel zero
                // the factor is 2.0, or 1.8 when isScaled is set, so an 11-point font gives 22 or
                // 19.8 points. Below the top renderLevel the factor is 0.75, and with only
                // scriptLevel above zero it stays 1.
                final float fontScale = defaultFont.getSize() * this.getLevelScale(renderLevel, scriptLevel, limit.isScaled());
                final Font2 newFont = new Font2(defaultFont.getFamily(), fontScale, defaultFont.getStyle());
                final SizeF markerSize = this.measureString(limit.getText(), context, newFont);
                limit.markWidth = markerSize.getWidth();
                // The height is taken from the marker's measured height; the placement formulas
                // below rely on this value as it is.
                limit.markHeight = markerSize.getHeight();
                // Children of type 100, 104 and 105 fill the base, upper and lower caches; other
                // children are ignored. A missing upper or lower part keeps whatever its fields
                // already held unless it is hidden below.
                for (final Object mathNode2 : node.getChildren()) {
                    final MathNode mathNode3 = (MathNode)mathNode2;
                    switch (mathNode3.getType()) {
                        case 100:
                            limit.baseWidth = mathNode3.size.getWidth();
                            limit.baseHeight = mathNode3.size.getHeight();
                            limit.baseAscent = mathNode3.ascent;
                            limit.baseDescent = mathNode3.descent;
                            break;

                        case 104:
                            limit.upperWidth = mathNode3.size.getWidth();
                            limit.upperHeight = mathNode3.size.getHeight();
                            break;

                        case 105:
                            limit.lowerWidth = mathNode3.size.getWidth();
                            limit.lowerHeight = mathNode3.size.getHeight();
                            break;
                    }
                }
                // Hidden limits still exist as children but count as zero size, so they take no
                // room in either arrangement.
                if (limit.isUpperHidden()) {
                    limit.upperWidth = 0.0f;
                    limit.upperHeight = 0.0f;
                }
                if (limit.isLowerHidden()) {
                    limit.lowerWidth = 0.0f;
                    limit.lowerHeight = 0.0f;
                }
                // The drawing pass repeats this test for the marker. The limit children, drawn one
                // renderLevel deeper, test renderLevel above 1 there to reach the same choice.
                if (limit.getPosition() == 1 || renderLevel > 0 || scriptLevel > 0) {
                    // limits placed beside the marker
                    limit.totalWidth = Math.max(limit.lowerWidth, limit.upperWidth);
                    limit.gap = markerSize.getWidth() / 10.0f;
                    limit.totalWidth += limit.markWidth + limit.gap;
                    final float temp = limit.markHeight / 2.0f;
                    float marker = limit.markHeight / 2.0f;
                    marker = Math.max(marker, limit.lowerHeight);
                    final float delta = Math.max(temp, limit.upperHeight);
                    limit.totalHeight = marker + delta;
                    node.ascent = delta;
                    node.ascent = Math.max(node.ascent, limit.baseAscent);
                    node.descent = marker;
                    node.descent = Math.max(node.descent, limit.baseDescent);
                }
                else {
                    // limits stacked above and below the marker
                    limit.gap = markerSize.getWidth() / 10.0f;
                    // All three parts share one column as wide as the widest. Heights add, and
                    // ascent and descent each take half the marker plus the limit on that side,
                    // raised to the base's value if larger. Marker 20, upper 8 and lower 6 give
                    // height 34, ascent 18 and descent 16.
                    limit.totalWidth = Math.max(Math.max(limit.lowerWidth, limit.upperWidth), limit.markWidth);
                    limit.totalHeight = limit.upperHeight + limit.lowerHeight + limit.markHeight;
                    node.ascent = limit.markHeight / 2.0f + limit.upperHeight;
                    node.ascent = Math.max(node.ascent, limit.baseAscent);
                    node.descent = limit.markHeight / 2.0f + limit.lowerHeight;
                    node.descent = Math.max(node.descent, limit.baseDescent);
                }
                // The base sits after the limit block, so widths add while height is the taller of
                // the two.
                node.size.setWidth(limit.totalWidth + limit.baseWidth);
                node.size.setHeight(Math.max(limit.totalHeight, limit.baseHeight));
                break;
            }

            case 206: {
                final RadicalNode root = (RadicalNode)node;
                // Radical spacing comes from a '+' in the node's font. Half its width is the
                // horizontal offset used for the sign's hook, and an eighth of its height is
                // vertical padding added to the base height.
                final SizeF symbolSize1 = this.measureString("+", context, defaultFont);
                root.degreeOffsetX = symbolSize1.getWidth() / 2.0f;
                root.verticalPadding = symbolSize1.getHeight() / 8.0f;
                // The base (type 100) adds its width and sets the node ascent; the degree (type
                // 106) adds its width only when not hidden.
                for (final MathNode mathNode2 : (ArrayList<MathNode>) node.getChildren()) {
                    if (mathNode2.getType() == 100) {
                        node.size.setWidth(node.size.getWidth() + mathNode2.size.getWidth());
                        root.baseHeight = mathNode2.size.getHeight();
                        root.baseWidth = mathNode2.size.getWidth();
                        root.baseAscent = mathNode2.ascent;
                        root.baseDescent = mathNode2.descent;
                        node.ascent = mathNode2.ascent;
                    }
                    else {
                        if (mathNode2.getType() != 106 || root.hideDegree) {
                            continue;
                        }
                        node.size.setWidth(node.size.getWidth() + mathNode2.size.getWidth());
                        root.degreeHeight = mathNode2.size.getHeight();
                        root.degreeWidth = mathNode2.size.getWidth();
                        root.degreeAscent = mathNode2.ascent;
                        root.degreeDescent = mathNode2.descent;
                    }
                }
                // Without a visible degree, the sign takes the full offset in width, and the node
                // grows by one padding in height and two paddings in descent.
                if (root.hideDegree) {
                    node.size.setWidth(node.size.getWidth() + root.degreeOffsetX);
                    node.size.setHeight(root.baseHeight + root.verticalPadding);
                    node.descent = root.baseDescent + (root.verticalPadding * 2.0f);
                    break;
                }
                // With a degree, only half the offset is added. A base at least as tall as the
                // degree raises the height by half the degree: base 20 and degree 10 give 25 and
                // descent baseDescent + 5. A taller degree gives three quarters of the base plus
                // the degree.
                node.size.setWidth(node.size.getWidth() + (root.degreeOffsetX / 2.0f));
                if (root.baseHeight >= root.degreeHeight) {
                    node.size.setHeight(root.baseHeight + (root.degreeHeight / 2.0f));
                    node.descent = root.baseDescent + (root.degreeHeight / 2.0f);
                    break;
                }
                node.size.setHeight((root.baseHeight * 0.75f) + root.degreeHeight);
                node.descent = root.degreeHeight;
                break;
            }

            case 207: {
                // Every child adds its width, so the base and the type 105 child sit side by side.
                // Base 20 high with a type 105 child 10 high gives height 25 and descent
                // baseDescent + 5. A type 105 child taller than the base gives half the base plus
                // its height, and that height becomes the descent.
                final ScriptNode scriptNode = (ScriptNode)node;
                for (final MathNode mathNode2 : (ArrayList<MathNode>) node.getChildren()) {
                    node.size.setWidth(node.size.getWidth() + mathNode2.size.getWidth());
                    if (mathNode2.getType() == 100) {
                        scriptNode.baseHeight = mathNode2.size.getHeight();
                        scriptNode.baseAscent = mathNode2.ascent;
                        scriptNode.baseDescent = mathNode2.descent;
                        node.ascent = mathNode2.ascent;
                    }
                    else {
                        if (mathNode2.getType() != 105) {
                            continue;
                        }
                        scriptNode.subHeight = mathNode2.size.getHeight();
                        scriptNode.subAscent = mathNode2.ascent;
                        scriptNode.subDescent = mathNode2.descent;
                    }
                }
                if (scriptNode.baseHeight >= scriptNode.subHeight) {
                    node.size.setHeight(scriptNode.baseHeight + (scriptNode.subHeight / 2.0f));
                    node.descent = scriptNode.baseDescent + (scriptNode.subHeight / 2.0f);
                    break;
                }
                node.size.setHeight((scriptNode.baseHeight / 2.0f) + scriptNode.subHeight);
                node.descent = scriptNode.subHeight;
                break;
            }

            case 208: {
                // Mirror of type 207 with the type 104 child. Here the base sets descent, and the
                // child's height changes ascent instead.
                final ScriptNode scriptNode = (ScriptNode)node;
                for (final MathNode mathNode2 : (ArrayList<MathNode>) node.getChildren()) {
                    node.size.setWidth(node.size.getWidth() + mathNode2.size.getWidth());
                    if (mathNode2.getType() == 100) {
                        scriptNode.baseHeight = mathNode2.size.getHeight();
                        scriptNode.baseAscent = mathNode2.ascent;
                        scriptNode.baseDescent = mathNode2.descent;
                        node.descent = mathNode2.descent;
                    }
                    else {
                        if (mathNode2.getType() != 104) {
                            continue;
                        }
                        scriptNode.supHeight = mathNode2.size.getHeight();
                        scriptNode.supAscent = mathNode2.ascent;
                        scriptNode.supDescent = mathNode2.descent;
                    }
                }
                if (scriptNode.baseHeight >= scriptNode.supHeight) {
                    node.size.setHeight(scriptNode.baseHeight + (scriptNode.supHeight / 2.0f));
                    node.ascent = scriptNode.baseAscent + (scriptNode.supHeight / 2.0f);
                    break;
                }
                node.size.setHeight((scriptNode.baseHeight / 2.0f) + scriptNode.supHeight);
                node.ascent = scriptNode.supHeight;
                break;
            }

            case 209: {
                // Widths are not summed here: the 104 and 105 children share one column after the
                // base, so width is baseWidth plus the wider of them. Height and descent follow
                // only the 105 child, by the type 207 rule, and ascent is the base's.
                final ScriptNode scriptNode = (ScriptNode)node;
                for (final MathNode mathNode2 : (ArrayList<MathNode>) node.getChildren()) {
                    if (mathNode2.getType() == 100) {
                        scriptNode.baseHeight = mathNode2.size.getHeight();
                        scriptNode.baseWidth = mathNode2.size.getWidth();
                        scriptNode.baseAscent = mathNode2.ascent;
                        scriptNode.baseDescent = mathNode2.descent;
                        node.ascent = mathNode2.ascent;
                    }
                    else if (mathNode2.getType() == 105) {
                        scriptNode.subHeight = mathNode2.size.getHeight();
                        scriptNode.subWidth = mathNode2.size.getWidth();
                        scriptNode.subAscent = mathNode2.ascent;
                        scriptNode.subDescent = mathNode2.descent;
                    }
                    else {
                        if (mathNode2.getType() != 104) {
                            continue;
                        }
                        scriptNode.supHeight = mathNode2.size.getHeight();
                        scriptNode.supWidth = mathNode2.size.getWidth();
                        scriptNode.supAscent = mathNode2.ascent;
                        scriptNode.supDescent = mathNode2.descent;
                    }
                }
                node.size.setWidth(scriptNode.baseWidth + Math.max(scriptNode.subWidth, scriptNode.supWidth));
                if (scriptNode.baseHeight >= scriptNode.subHeight) {
                    node.size.setHeight(scriptNode.baseHeight + (scriptNode.subHeight / 2.0f));
                    node.descent = scriptNode.baseDescent + (scriptNode.subHeight / 2.0f);
                    break;
                }
                node.size.setHeight((scriptNode.baseHeight / 2.0f) + scriptNode.subHeight);
                node.descent = scriptNode.subHeight;
                break;
            }

            default: {
                // Every other type is measured as a plain row of its children.
                this.measureChildren(node);
                break;
            }
        }
    }

    /**
     * Gap factor for stacked fractions: 0.3 whenever renderLevel is above zero; otherwise 0.5 for
     * scriptLevel 0 or 1, 0.3 for 2, and 0.15 for anything else, including negative levels.
     */
    private float getSpacing(int renderLevel, int scriptLevel) {
        if (renderLevel > 0) {
            return 0.3f;
        }
        float gap;
        switch (scriptLevel) {
            case 0:
            case 1: {
                gap = 0.5f;
                break;
            }

            case 2: {
                gap = 0.3f;
                break;
            }

            default: {
                gap = 0.15f;
                break;
            }
        }
        return gap;
    }

    /**
     * Marker size factor, used by both passes so the measured and drawn markers match. It is 2.0,
     * or 1.8 when scaled, only when both levels are zero; any renderLevel above zero gives
     * scriptScale, and every other case gives 1.0.
     */
    private float getLevelScale(int renderLevel, int scriptLevel, final boolean scaled) {
        float result = 1.0f;
        if (renderLevel == 0 && scriptLevel == 0) {
            if (scaled) {
                result = 1.8f;
            }
            else {
                result = 2.0f;
            }
            return result;
        }
        if (renderLevel > 0) {
            result = this.scriptScale;
        }
        return result;
    }

    /**
     * Measures a text leaf in its own font or the nearest ancestor's, scaled by getLevelFactor;
     * renderText rebuilds that same font when drawing. At renderLevel 0 it also records break
     * points and widens the leaf for operator padding. At deeper levels, or high script levels,
     * the measured height is trimmed.
     */
    private void layoutText(RenderContext2 context, TextLeaf node, int nodeId, int renderLevel, int scriptLevel) throws Exception {
        RichFontData fontData;
        if (node.getOwnFont() != null) {
            fontData = node.getOwnFont();
        }
        else {
            fontData = this.findFontSource((MathNode)node.getParent());
        }
        final Font2 font = this.toFontStyle(fontData);
        // 11-point text is measured at 11, 8.25 or about 6.19 points for renderLevel 0, 1 and 2 or
        // more.
        final float levelSize = font.getSize() * this.getLevelFactor(renderLevel);
        final Font2 levelFont = new Font2(font.getFamily(), levelSize, font.getStyle());
        node.size = this.measureString(node.getText(), context, levelFont);
        if (renderLevel == 0) {
            // extra space around '+' and '-' operators
            node.breakPoints = new ArrayList<BreakPoint>();
            final int count = this.countBreakPoints(node, nodeId);
            if (count > 0) {
                final SizeF sizeOfSymbol = this.measureString("+", context, levelFont);
                // Each counted side gets 0.35 of a '+' width; a '+' 8 wide with three padded sides
                // adds 8.4.
                final float btwn = sizeOfSymbol.getWidth() * this.spaceScale;
                node.size.setWidth(node.size.getWidth() + (btwn * count));
            }
        }
        // Only height is scaled, to 79.5%, for leaves beyond scriptLevel 1 or at any renderLevel
        // above zero; width keeps its measured value.
        if (scriptLevel > 1 || renderLevel > 0) {
            node.size.setHeight(node.size.getHeight() * 0.795f);
        }
    }

    /**
     * Finds each '+' or '-' in the leaf, stores a BreakPoint with its index and flags for padding
     * before and after, and returns how many padded sides there are. At the edges of the leaf the
     * choice depends on the leaf's place among its siblings: a leading operator is padded only
     * when the leaf is not the first child. A trailing operator is padded after only when the leaf
     * is not the last child. Inside the text, a side is padded only when the character next to it
     * is not an operator.
     */
    private int countBreakPoints(final TextLeaf node, final int nodeId) {
        int breaks = 0;
        final String text = node.getText();
        final int len = text.length();
        // count is the parent's child total, used only to test whether this leaf is the last
        // sibling.
        final int count = node.getParent().getChildren().size();
        for (int i = 0; i < len; ++i) {
            final char t = text.charAt(i);
            final int type = this.classifyOperator(t);
            if (type == 1) {
                final BreakPoint b = new BreakPoint(i, (short)0, (short)0);
                // An operator that is the whole text gets both sides padded in any child but the
                // first, and neither side in the first.
                if (i == 0) {
                    if (nodeId > 0) {
                        ++breaks;
                        b.breakBefore = 1;
                    }
                    if (i == len - 1) {
                        if (nodeId > 0) {
                            ++breaks;
                            b.breakAfter = 1;
                        }
                    }
                    else {
                        // For '--x' in the first child, index 0 gets nothing, since nodeId is 0
                        // and the next character is an operator. Index 1 gets only an after flag,
                        // so the total is 1.
                        final int oper = this.classifyOperator(text.charAt(i + 1));
                        if (oper == 0 && nodeId > 0) {
                            ++breaks;
                            b.breakAfter = 1;
                        }
                    }
                }
                else if (i == len - 1) {
                    final int oper2 = this.classifyOperator(text.charAt(i - 1));
                    if (oper2 == 0) {
                        ++breaks;
                        b.breakBefore = 1;
                    }
                    if (nodeId != count - 1) {
                        ++breaks;
                        b.breakAfter = 1;
                    }
                }
                else {
                    // For 'a+b', the '+' at index 1 has letters on both sides, so both flags are
                    // set and 2 is counted.
                    final int oper = this.classifyOperator(text.charAt(i - 1));
                    if (oper == 0) {
                        ++breaks;
                        b.breakBefore = 1;
                    }
                    final int nextOper = this.classifyOperator(text.charAt(i + 1));
                    if (nextOper == 0) {
                        ++breaks;
                        b.breakAfter = 1;
                    }
                }
                ListUtil.add(node.breakPoints, b);
            }
            else if (type > 1) {
                breaks += 2;
                final BreakPoint b = new BreakPoint(i, (short)1, (short)1);
                ListUtil.add(node.breakPoints, b);
            }
        }
        return breaks;
    }

    /**
     * Returns 1 for '+' and '-' and 0 for every other character.
     */
    private int classifyOperator(final char op) {
        int type = 0;
        switch (op) {
            case '+':
            case '-': {
                type = 1;
                break;
            }
        }
        return type;
    }

    /**
     * Zero or negative levels keep full size; level 1 gives scriptScale and level 2 or more its
     * square.
     */
    private float getLevelFactor(int renderLevel) {
        if (renderLevel <= 0) {
            return 1.0f;
        }
        float fontScale = 1.0f;
        if (renderLevel == 0) {
            fontScale = 1.0f;
        }
        else if (renderLevel == 1) {
            fontScale = this.scriptScale;
        }
        else if (renderLevel >= 2) {
            fontScale = this.scriptScale * this.scriptScale;
        }
        return fontScale;
    }

    /**
     * Centres an item inside a wider slot by moving X forward by half the difference: width 20 in
     * a slot 30 wide moves X by 5. An item as wide as the slot or wider leaves X alone, so it
     * starts at the slot's start.
     */
    private void alignCursor(final float width, final float base) {
        if (width < base) {
            final float place = (base - width) / 2.0f;
            this.cursor.setX(this.cursor.getX() + place);
        }
    }

    /**
     * Draws one measured node and its subtree. It remembers the cursor on entry, shifts it by a
     * type-specific offset and draws any prefix, marker or separator. It then draws the children
     * with the same level steps as layoutNode and draws any suffix. Finally it restores the cursor
     * and advances X by a type-specific amount, which decides where the next sibling starts.
     */
    private void layoutNodeAt(RenderContext2 context, MathNode node, int nodeId, int renderLevel, int scriptLevel) throws Exception {
        final float x1 = this.cursor.getX();
        final float y1 = this.cursor.getY();
        // justify matters only for nodes that reach the default branch of the final switch, such
        // as a type 104 child whose parent is not type 208. When it is false, X stays at the entry
        // position.
        boolean justify = true;
        // faked and scale carry the prefix stretch decision forward, so the suffix drawn after the
        // children gets the same stretch.
        boolean faked = false;
        float scale = 0.0f;
        final MathNode parent = node.getParent();
        final Font2 font = this.getFontOf(node);
        final DrawingColor color = node.getFontData().getBrush();
        float suffixWidth = 0.0f;
        switch (node.getType()) {
            // Denominator placement depends on the parent fraction kind. Stacked kinds move Y by
            // 1.3 times the denominator's descent and centre it in the fraction width. The skewed
            // kind moves Y by the descent alone, and the side-by-side kind keeps the baseline.
            case 101: {
                final SizeF nodeSize = node.size;
                final SizeF parentSize = parent.size;
                switch (((FractionNode)parent).getFractionType()) {
                    case 0:
                    case 1:
                        this.cursor.setY(this.cursor.getY() + node.descent * 1.3f);
                        this.alignCursor(nodeSize.getWidth(), parentSize.getWidth());
                        break;

                    case 3:
                        this.cursor.setY(this.cursor.getY() + node.descent);
                        break;
                }
                break;
            }

            // The numerator is moved the opposite way, by its ascent. In stacked kinds X is not
            // advanced afterwards, so the following denominator starts at the same X and is
            // centred in the same width.
            case 102: {
                final SizeF nodeSize = node.size;
                final SizeF parentSize = parent.size;
                switch (((FractionNode)parent).getFractionType()) {
                    case 0:
                    case 1:
                        justify = false;
                        this.cursor.setY(this.cursor.getY() - node.ascent);
                        this.alignCursor(nodeSize.getWidth(), parentSize.getWidth());
                        break;

                    case 3:
                        this.cursor.setY(this.cursor.getY() - node.ascent);
                        break;
                }
                break;
            }

            case 104: {
                final MathNode math = node.getParent();
                switch (math.getType()) {
                    case 208: {
                        final ScriptNode script2 = (ScriptNode)math;
                        // Under type 208, Y is offset by the base ascent less half the child's
                        // descent. If that puts the child's far edge at or past half the base
                        // descent, the second formula is used instead. With base ascent 10, base
                        // descent 4 and child descent 6 at Y 0, the result is 7; 7 - 6 = 1 is not
                        // at or below -2, so 7 stays.
                        float yPosition = this.cursor.getY() + script2.baseAscent - (script2.supDescent / 2.0f);
                        if (yPosition - script2.supDescent <= this.cursor.getY() - (script2.baseDescent / 2.0f)) {
                            yPosition = this.cursor.getY() + script2.supDescent - (script2.baseAscent / 2.0f);
                        }
                        this.cursor.setY(yPosition);
                        break;
                    }
                    case 209: {
                        final ScriptNode script = (ScriptNode)math;
                        // Under type 209, Y moves by the child's descent only, and X is not
                        // advanced, so the 105 child starts in the same column.
                        final float offset = script.supDescent;
                        this.cursor.setY(this.cursor.getY() + offset);
                        break;
                    }
                    case 205: {
                        final LimitNode limit = (LimitNode)math;
                        final float half = limit.markHeight / 2.0f;
                        // renderLevel here is one above the limit node's own, so this test repeats
                        // the beside-or-stacked choice the measuring pass made with renderLevel
                        // above 0.
                        if (limit.getPosition() == 1 || renderLevel > 1 || scriptLevel > 0) {
                            this.cursor.setY(this.cursor.getY() + Math.max(node.descent, half));
                            break;
                        }
                        // Stacked: the child is centred in the limit column and moved by half the
                        // marker, one and a half times the child's descent, and the gap.
                        this.alignCursor(node.size.getWidth(), limit.totalWidth);
                        this.cursor.setY(this.cursor.getY() + half + node.descent * 1.5f);
                        this.cursor.setY(this.cursor.getY() + limit.gap);
                        break;
                    }
                    // Type 210 parents apply no shift.
                    case 210: {
                        break;
                    }
                    default: {
                        // Any other parent moves Y by a third of the child's height.
                        this.cursor.setY(this.cursor.getY() + node.size.getHeight() / 3.0f);
                        break;
                    }
                }
                // Only under a type 208 parent does this child advance X; elsewhere its next
                // sibling starts at the same X.
                if (math.getType() != 208) {
                    justify = false;
                    break;
                }
                break;
            }

            case 105: {
                // Mirror of the 104 case: offsets use ascents and move Y the other way.
                final MathNode script = node.getParent();
                switch (script.getType()) {
                    case 207: {
                        final ScriptNode script2 = (ScriptNode)script;
                        // With base descent 4, base ascent 10 and child ascent 6 at Y 0, y is -4 +
                        // 3 = -1. Then -1 + 6 = 5 reaches 5, so y becomes -6 + 2 = -4.
                        float yPosition = this.cursor.getY() - script2.baseDescent + (script2.subAscent / 2.0f);
                        if (yPosition + script2.subAscent >= this.cursor.getY() + (script2.baseAscent / 2.0f)) {
                            yPosition = this.cursor.getY() - script2.subAscent + (script2.baseDescent / 2.0f);
                        }
                        this.cursor.setY(yPosition);
                        break;
                    }
                    case 209: {
                        final ScriptNode script3 = (ScriptNode)script;
                        // Under type 209, Y moves by the child's ascent, opposite to the 104
                        // child's shift.
                        final float offset = script3.subAscent;
                        this.cursor.setY(this.cursor.getY() - offset);
                        break;
                    }
                    case 205: {
                        final LimitNode limit = (LimitNode)script;
                        final float half = limit.markHeight / 2.0f;
                        if (limit.getPosition() == 1 || renderLevel > 1 || scriptLevel > 0) {
                            this.cursor.setY(this.cursor.getY() - Math.max(node.ascent, half));
                            break;
                        }
                        this.alignCursor(node.size.getWidth(), limit.totalWidth);
                        this.cursor.setY(this.cursor.getY() - half - node.ascent);
                        this.cursor.setY(this.cursor.getY() - limit.gap);
                        break;
                    }
                    case 210: {
                        break;
                    }
                    default: {
                        this.cursor.setY(this.cursor.getY() - node.size.getHeight() / 3.0f);
                        break;
                    }
                }
                break;
            }

            case 106: {
                // The degree is offset by the base descent less half its own ascent. Only when it
                // is taller than the base and would cross half the base ascent is it moved by its
                // full ascent plus half the base ascent instead.
                final MathNode radical = node.getParent();
                final RadicalNode root = (RadicalNode)radical;
                float yPosition = this.cursor.getY() - root.baseDescent + (root.degreeAscent / 2.0f);
                if (root.degreeHeight > root.baseHeight && yPosition + root.degreeAscent >= this.cursor.getY() - (root.baseAscent / 2.0f)) {
                    yPosition = this.cursor.getY() - root.degreeAscent - (root.baseAscent / 2.0f);
                }
                this.cursor.setY(yPosition);
                break;
            }

            case 100: {
                // An operand inside an operator node gets the operator's separator drawn before
                // it, in the operator node's font, unless it is the first operand (nodeId 0).
                final MathNode group = node.getParent();
                if (group.getType() == 204 && nodeId > 0) {
                    final Font2 operatorFont = this.getFontOf(group);
                    final SizeF sizeOfSymbol = this.measureString(((OperatorNode)group).getSeparator(), context, operatorFont);
                    context.drawString(((OperatorNode)group).getSeparator(), operatorFont, new ColorFill(color), this.cursor, this.layoutState);
                    this.cursor.setX(this.cursor.getX() + sizeOfSymbol.getWidth());
                    break;
                }
                break;
            }

            case 204: {
                // dx and scale compare the node's measured height with the prefix's own height.
                // Height 40 against a prefix 16 high gives dx 24 and scale 2.5, which is above
                // 1.1, so the prefix is drawn with a vertical scale of 2.75.
                final OperatorNode operator = (OperatorNode)node;
                final SizeF sizeOfSymbol2 = this.measureString(operator.getPrefix(), context, font);
                final float dx = node.size.getHeight() - sizeOfSymbol2.getHeight();
                scale = node.size.getHeight() / sizeOfSymbol2.getHeight();
                if (dx > 1.0f && scale > this.stretchLimit) {
                    // stretch the prefix vertically to the height of the contents
                    faked = true;
                    final SizeF shift = new SizeF(1.0f, scale * this.stretchLimit);
                    final GraphicsState state = context.saveState();
                    final Matrix m = new Matrix();
                    m.scale(shift.getWidth(), shift.getHeight(), 0);
                    context.applyMatrix(m);
                    float py = this.cursor.getY();
                    // py is moved by half the ascent-descent difference to centre the stretched
                    // symbol on the content. It is then divided by the scale because the applied
                    // matrix multiplies Y coordinates by it.
                    if (node.ascent > node.descent) {
                        py += (node.ascent - node.descent) / 2.0f;
                    }
                    else if (node.descent > node.ascent) {
                        py -= (node.descent - node.ascent) / 2.0f;
                    }
                    py /= scale * this.stretchLimit;
                    context.drawString(operator.getPrefix(), font, new ColorFill(color), this.cursor.getX(), py, this.layoutState);
                    this.cursor.setX(this.cursor.getX() + sizeOfSymbol2.getWidth());
                    // Restoring the saved state removes the scaling before the children are drawn.
                    context.restoreState(state);
                }
                else {
                    context.drawString(operator.getPrefix(), font, new ColorFill(color), this.cursor, this.layoutState);
                    this.cursor.setX(this.cursor.getX() + sizeOfSymbol2.getWidth());
                }
                // Suffix width is taken now, so the advance after the children uses the
                // unstretched width.
                suffixWidth = this.measureString(operator.getSuffix(), context, font).getWidth();
                break;
            }

            case 205: {
                final LimitNode limit = (LimitNode)node;
                // An empty marker text draws nothing and leaves X alone, so the limit children
                // start at the node's start.
                if (!"".equals(limit.getText())) {
                    final float fontScale = font.getSize() * this.getLevelScale(renderLevel, scriptLevel, limit.isScaled());
                    final Font2 newFont = new Font2(font.getFamily(), fontScale, font.getStyle());
                    // Beside arrangement: the marker is drawn first, and X moves past it and the
                    // gap so the limit column follows.
                    if (limit.getPosition() == 1 || renderLevel > 0 || scriptLevel > 0) {
                        context.drawString(limit.getText(), newFont, new ColorFill(color), this.cursor, this.layoutState);
                        this.cursor.setX(this.cursor.getX() + limit.markWidth + limit.gap);
                        break;
                    }
                    // Stacked: the marker is centred in the limit column, moved back by two gaps
                    // and drawn. X then returns to the node's start so the limits can centre
                    // themselves in the same column.
                    final float limitX = this.cursor.getX();
                    this.alignCursor(limit.markWidth, limit.totalWidth);
                    this.cursor.setX(this.cursor.getX() - limit.gap * 2.0f);
                    context.drawString(limit.getText(), newFont, new ColorFill(color), this.cursor, this.layoutState);
                    this.cursor.setX(limitX);
                    break;
                }
                break;
            }
        }
        int x = 0;
        // Children are dispatched with the same level steps as in layoutNode. A nested formula of
        // type 200 gets a fresh engine, which measures it again and draws it with its own cursor.
        for (final Object mathNode : ((Iterable<?>)node.getChildren())) {
            final MathNode child = (MathNode)mathNode;
            switch (child.getType()) {
                case 1:
                    this.renderText(context, (TextLeaf)mathNode, renderLevel, scriptLevel);
                    break;

                case 200:
                    final ShapeListener mathListener = (ShapeListener)mathNode;
                    new MathLayoutEngine().layoutFormula(context, mathListener, renderLevel, scriptLevel);
                    break;

                default:
                    this.layoutNodeAt(context, child, x, renderLevel, scriptLevel);
                    break;

                case 104:
                case 105:
                case 106:
                    this.layoutNodeAt(context, child, x, renderLevel + 1, scriptLevel);
                    break;

                case 202:
                    this.layoutNodeAt(context, child, x, renderLevel, scriptLevel + 1);
                    break;
            }
            ++x;
        }
        switch (node.getType()) {
            // The suffix is drawn where the last child left the cursor, with the prefix's stretch
            // when the prefix was stretched.
            case 204: {
                if (faked) {
                    final SizeF shift = new SizeF(1.0f, scale * this.stretchLimit);
                    final GraphicsState state = context.saveState();
                    final Matrix m = new Matrix();
                    m.scale(shift.getWidth(), shift.getHeight(), 0);
                    context.applyMatrix(m);
                    float py = this.cursor.getY();
                    if (node.ascent > node.descent) {
                        py += (node.ascent - node.descent) / 2.0f;
                    }
                    else if (node.descent > node.ascent) {
                        py -= (node.descent - node.ascent) / 2.0f;
                    }
                    py /= scale * this.stretchLimit;
                    context.drawString(((OperatorNode)node).getSuffix(), font, new ColorFill(color), this.cursor.getX(), py, this.layoutState);
                    this.cursor.setX(this.cursor.getX() + suffixWidth);
                    context.restoreState(state);
                }
                else {
                    context.drawString(((OperatorNode)node).getSuffix(), font, new ColorFill(color), this.cursor, this.layoutState);
                    this.cursor.setX(this.cursor.getX() + suffixWidth);
                }
                break;
            }
        }
        // Back to the entry position, discarding vertical shifts and intermediate X moves; the
        // switch below sets the final X for the next sibling.
        this.cursor.setX(x1);
        this.cursor.setY(y1);
        switch (node.getType()) {
            // Side-by-side and skewed kinds put the slash right after the numerator and leave X
            // past it, so the denominator continues on the same line.
            case 102: {
                final MathNode fraction = node.getParent();
                switch (((FractionNode)fraction).getFractionType()) {
                    case 2:
                    case 3: {
                        this.cursor.setX(this.cursor.getX() + node.size.getWidth());
                        final SizeF sizeOfSlash = this.measureString("/", context, font);
                        context.drawString("/", font, new ColorFill(color), this.cursor, this.layoutState);
                        this.cursor.setX(this.cursor.getX() + sizeOfSlash.getWidth());
                        break;
                    }
                }
                break;
            }

            case 202: {
                final FractionNode fraction2 = (FractionNode)node;
                // Only kind 0 draws a bar, at the fraction's entry Y, from 0.55 of the gap past
                // the start to 0.2 of the gap before the end. With width 35 and gap 5 it spans
                // 2.75 to 34.
                switch (fraction2.getFractionType()) {
                    case 0: {
                        // fraction bar
                        final BrushStyle pen = new BrushStyle(color);
                        final float width1 = this.toPointScale(font);
                        pen.setWidth(width1);
                        final float lineTop = this.cursor.getY();
                        final float lineStart = this.cursor.getX() + fraction2.operatorGap * 0.55f;
                        final float lineEnd = this.cursor.getX() + node.size.getWidth() - fraction2.operatorGap * 0.2f;
                        context.drawLine(pen, lineStart, lineTop, lineEnd, lineTop);
                        break;
                    }
                }
                // X ends past the whole fraction whatever its kind.
                this.cursor.setX(this.cursor.getX() + node.size.getWidth());
                break;
            }

            case 106: {
                // The radical sign is drawn while handling the degree child, after the degree's
                // own children. The cursor, reset to the degree's entry, is moved by base descent
                // plus padding so the sign's top line spans the base.
                final MathNode radical = node.getParent();
                final float currentX = this.cursor.getX();
                final float oldY = this.cursor.getY();
                final RadicalNode root = (RadicalNode)radical;
                final float height = root.baseHeight + root.verticalPadding;
                this.cursor.setY(this.cursor.getY() - root.baseDescent - root.verticalPadding);
                if (root.hideDegree) {
                    this.cursor.setX(this.cursor.getX() + root.degreeOffsetX);
                    this.drawRadical(context, color, this.cursor, root.baseWidth, height, root.degreeOffsetX);
                    this.cursor.setY(oldY);
                    break;
                }
                // X is left at the sign's start point, where a base child that follows the degree
                // begins.
                this.cursor.setX(this.cursor.getX() + root.degreeWidth + (root.degreeOffsetX / 2.0f));
                this.drawRadical(context, color, this.cursor, root.baseWidth, height, root.degreeOffsetX);
                this.cursor.setY(oldY);
                break;
            }

            case 105: {
                // Under a limit node, the lower child ends the limit column. Beside, X moves by
                // totalWidth less the marker width; stacked, it moves by the full totalWidth. With
                // mark 20, gap 2 and limits 10 wide beside, the entry X is 22 and totalWidth is
                // 32, so X ends at 22 + 32 - 20 = 34 from the node start.
                final MathNode script = node.getParent();
                if (script.getType() == 205) {
                    final LimitNode limit2 = (LimitNode)script;
                    if (limit2.getPosition() == 1 || renderLevel > 1 || scriptLevel > 0) {
                        this.cursor.setX(this.cursor.getX() + limit2.totalWidth - limit2.markWidth);
                        break;
                    }
                    this.cursor.setX(this.cursor.getX() + limit2.totalWidth);
                    break;
                }
                break;
            }

            default: {
                // justify true advances X by the node's measured width; false keeps it at the
                // entry X.
                if (justify) {
                    this.cursor.setX(this.cursor.getX() + node.size.getWidth());
                    break;
                }
                break;
            }
        }
    }

    /**
     * Bar thickness is the font size divided by 25.4, times 1.65 for italic fonts; an 11-point
     * upright font gives about 0.43.
     */
    private float toPointScale(final Font2 font) {
        float result = font.getSize() / 25.4f;
        if (font.isItalic()) {
            result *= 1.65f;
        }
        return result;
    }

    /**
     * Draws the sign as four lines from the cursor point: a long stroke to the far end of the
     * height, shifted back by half the offset; the top bar, the base's width long; and a
     * two-segment hook from that far end back to a full offset behind the start. At (100, 50) with
     * offset 6, height 20 and width 30, the points are (97, 70), (130, 50), (95.2, 68) and (94,
     * 68.8).
     */
    private void drawRadical(final RenderContext2 context, DrawingColor brush, final PointF cursor, final float width, final float height, final float degreeOffset) {
        final BrushStyle pen = new BrushStyle(brush);
        final float sx = cursor.getX();
        final float sy = cursor.getY();
        final float ex = cursor.getX() - degreeOffset / 2.0f;
        final float ey = cursor.getY() + height;
        final float tx = cursor.getX() + width;
        final float ty = sy;
        context.drawLine(pen, sx, sy, ex, ey);
        context.drawLine(pen, sx, sy, tx, ty);
        final float ux = cursor.getX() - degreeOffset;
        final float uy = ey - degreeOffset / 5.0f;
        final float sx2 = cursor.getX() - degreeOffset * 0.8f;
        final float ey2 = ey - degreeOffset / 3.0f;
        context.drawLine(pen, ex, ey, sx2, ey2);
        context.drawLine(pen, sx2, ey2, ux, uy);
    }

    /**
     * Every size in both passes goes through here. Text is measured with the default format and
     * its height reduced by getFontScale, so a 14-point string measured 20 high counts as 16.8.
     */
    private SizeF measureString(final String text, RenderContext2 context, final Font2 font) throws Exception {
        final TextFormat defaultFormat = new TextFormat(TextFormat.defaultFormat());
        final SizeF sizef = MathUtil.measure(context, true, text, font, defaultFormat);
        float fontScale = this.getFontScale(font.getSize());
        sizef.setHeight(sizef.getHeight() * fontScale);
        return sizef;
    }

    /**
     * Height factor by font size: 0.84 up to 20 points, 0.82 above 20 up to 30, and 0.8 above 30.
     */
    private float getFontScale(float fontSize) {
        if (fontSize <= 20.0f) {
            return 0.84f;
        }
        if (fontSize > 20.0f && fontSize <= 30.0f) {
            return 0.82f;
        }
        return 0.8f;
    }

    /**
     * Draws a text leaf in the font the measuring pass used. Above renderLevel 0, or with no break
     * points, the string is drawn whole. Otherwise it is cut at each recorded operator: the text
     * before the operator, then the operator itself, with each operator advancing X by a '+'
     * width. The padding flags set by countBreakPoints add space before or after each operator.
     */
    private void renderText(final RenderContext2 context, final TextLeaf node, final int renderLevel, final int scriptLevel) throws Exception {
        final MathNode parent = node.getParent();
        RichFontData fontData;
        if (node.getOwnFont() != null) {
            fontData = node.getOwnFont();
        }
        else {
            fontData = this.findFontSource(parent);
        }
        final Font2 font = this.toFontStyle(fontData);
        final float levelSize = font.getSize() * this.getLevelFactor(renderLevel);
        final Font2 levelFont = new Font2(font.getFamily(), levelSize, font.getStyle());
        final DrawingColor brush = fontData.getBrush();
        final String text = node.getText();
        final SizeF size = node.size;
        if (renderLevel != 0) {
            context.drawString(text, levelFont, new ColorFill(brush), this.cursor, this.layoutState);
            this.cursor.setX(this.cursor.getX() + size.getWidth());
            return;
        }
        // A non-empty break list here comes from the measuring pass at the same renderLevel 0.
        if (node.breakPoints.size() - 1 > -1) {
            // draw the text piece by piece, adding space around each operator
            final SizeF sizeOfSymbol = this.measureString("+", context, levelFont);
            final float space = sizeOfSymbol.getWidth() * this.spaceScale;
            final int len = text.length();
            int currentIndex = 0;
            int stop = node.breakPoints.size() - 1;
            // The first break point is handled alone: the text before it, then its operator.
            final BreakPoint b1 = (BreakPoint) node.breakPoints.get(0);
            int cur = b1.index;
            String leftOver = text.substring(0, currentIndex + cur);
            if (leftOver.length() > 0) {
                final SizeF sizeOfText = this.measureString(leftOver, context, levelFont);
                context.drawString(leftOver, levelFont, new ColorFill(brush), this.cursor, this.layoutState);
                this.cursor.setX(this.cursor.getX() + sizeOfText.getWidth());
            }
            if (b1.breakBefore == 1) {
                this.cursor.setX(this.cursor.getX() + space);
            }
            String operator = text.substring(cur, cur + 1);
            context.drawString(operator, levelFont, new ColorFill(brush), this.cursor, this.layoutState);
            this.cursor.setX(this.cursor.getX() + sizeOfSymbol.getWidth());
            if (b1.breakAfter == 1) {
                this.cursor.setX(this.cursor.getX() + space);
            }
            // stop is the last list index; with a single operator, the rest of the text follows
            // directly.
            if (stop == 0) {
                if (len > cur + 1) {
                    leftOver = text.substring(cur + 1, currentIndex + cur + 1 + (len - cur - 1));
                    final SizeF sizeOfText2 = this.measureString(leftOver, context, levelFont);
                    context.drawString(leftOver, levelFont, new ColorFill(brush), this.cursor, this.layoutState);
                    this.cursor.setX(this.cursor.getX() + sizeOfText2.getWidth());
                }
            }
            else {
                if (stop > 1) {
                    for (int i2 = 1; i2 < stop; ++i2) {
                        currentIndex = cur;
                        final BreakPoint b2 = (BreakPoint) node.breakPoints.get(i2);
                        cur = b2.index;
                        // Each segment runs from just after the previous operator up to the
                        // current one, since the end expression reduces to cur.
                        leftOver = text.substring(currentIndex + 1, currentIndex + cur - currentIndex - 1 + 1);
                        if (leftOver.length() > 0) {
                            final SizeF sizeOfText3 = this.measureString(leftOver, context, levelFont);
                            context.drawString(leftOver, levelFont, new ColorFill(brush), this.cursor, this.layoutState);
                            this.cursor.setX(this.cursor.getX() + sizeOfText3.getWidth());
                        }
                        operator = text.substring(cur, cur + 1);
                        if (b2.breakBefore == 1) {
                            this.cursor.setX(this.cursor.getX() + space);
                        }
                        context.drawString(operator, levelFont, new ColorFill(brush), this.cursor, this.layoutState);
                        this.cursor.setX(this.cursor.getX() + sizeOfSymbol.getWidth());
                        if (b2.breakAfter == 1) {
                            this.cursor.setX(this.cursor.getX() + space);
                        }
                    }
                }
                // Last operator and the text after it. For 'a+b-c' with breaks at 1 and 3 this
                // draws 'a' and '+', then 'b', '-' and 'c'.
                currentIndex = cur;
                final BreakPoint b2 = (BreakPoint) node.breakPoints.get(stop);
                cur = b2.index;
                leftOver = text.substring(currentIndex + 1, currentIndex + cur - currentIndex - 1 + 1);
                if (leftOver.length() > 0) {
                    final SizeF sizeOfText3 = this.measureString(leftOver, context, levelFont);
                    context.drawString(leftOver, levelFont, new ColorFill(brush), this.cursor, this.layoutState);
                    this.cursor.setX(this.cursor.getX() + sizeOfText3.getWidth());
                }
                operator = text.substring(cur, cur + 1);
                if (b2.breakBefore == 1) {
                    this.cursor.setX(this.cursor.getX() + space);
                }
                context.drawString(operator, levelFont, new ColorFill(brush), this.cursor, this.layoutState);
                this.cursor.setX(this.cursor.getX() + sizeOfSymbol.getWidth());
                if (b2.breakAfter == 1) {
                    this.cursor.setX(this.cursor.getX() + space);
                }
                // Whatever text follows the last operator is drawn if any is left.
                leftOver = text.substring(cur + 1, cur + 1 + (len - cur - 1));
                if (leftOver.length() > 0) {
                    final SizeF sizeOfText2 = this.measureString(leftOver, context, levelFont);
                    context.drawString(leftOver, levelFont, new ColorFill(brush), this.cursor, this.layoutState);
                    this.cursor.setX(this.cursor.getX() + sizeOfText2.getWidth());
                }
            }
        }
        else {
            // With no operators, the string is drawn in one piece and X advances by its measured
            // width.
            context.drawString(text, levelFont, new ColorFill(brush), this.cursor, this.layoutState);
            this.cursor.setX(this.cursor.getX() + size.getWidth());
        }
    }

    /**
     * Nearest font up the parent chain, or the fallback when none is found.
     */
    private Font2 getFontOf(final MathNode node) {
        final RichFontData fontData = this.findFontSource(node);
        if (fontData != null) {
            return this.toFontStyle(fontData);
        }
        return this.defaultFont();
    }

    private Font2 defaultFont() {
        // Fallback at 11 points with style 0.
        return new Font2("Cambria Math", 11.0f, 0);
    }

    // Walks up the parents until a node with its own font is found.
    private RichFontData findFontSource(final MathNode node) {
        // The font field decides whether this node has a font, but the value returned comes from
        // getFontData. Climbing stops at a parent that is not a MathNode, and then null is
        // returned.
        if (node.font != null) {
            return node.getFontData();
        }
        if (node.getParent() != null && node.getParent() instanceof MathNode) {
            return this.findFontSource(node.getParent());
        }
        return null;
    }

    /**
     * Builds a drawing font with one fixed family from rich font data. A size of zero or less
     * becomes 11 points; bold sets bit 0x1, and any charset other than 2 sets 0x8.
     */
    private Font2 toFontStyle(final RichFontData richFontData) {
        float size = richFontData.getSize();
        if (size <= 0.0f) {
            size = 11.0f;
        }
        int style = 0;
        if (richFontData.isBold()) {
            style |= 0x1;
        }
        if (richFontData.isItalic()) {}
        if (richFontData.getUnderline() != 0) {}
        if (richFontData.getCharset() != 2) {
            style |= 0x8;
        }
        return new Font2("Cambria Math", size, style);
    }
}
