/*
 * Models an SVG pattern element whose geometry, unit, view box and transform attributes each fall
 * back to the pattern named by its xlink:href when this element leaves them unset. resolveLink
 * must run before the getters to set that link; it walks the href chain and drops any link that
 * would revisit a pattern, so the delegating getters recurse along a finite chain. Setters write
 * only this element's attributes, and buildTransform turns the resolved patternTransform string
 * into a matrix.
 */
package com.belvovio.metadata.internal.svg.internal.gradient;

import com.belvovio.metadata.internal.engine.graphics.svg.internal.datatypes.Measure;
import com.belvovio.metadata.internal.engine.graphics.svg.internal.datatypes.ViewBox;
import com.belvovio.metadata.internal.engine.graphics.svg.internal.dom.SvgRootElement;
import com.belvovio.metadata.internal.engine.graphics.svg.internal.drawing.SizeF;
import com.belvovio.metadata.internal.engine.graphics.svg.internal.drawing2d.Matrix;
import com.belvovio.metadata.internal.engine.graphics.svg.internal.enums.CoordinateUnits;
import com.belvovio.metadata.internal.engine.graphics.svg.internal.interop.TypeConverter;
import com.belvovio.metadata.internal.engine.graphics.svg.internal.rendering.DefinitionRegistry;
import com.belvovio.metadata.internal.engine.graphics.svg.internal.rendering.StyleContext;
import com.belvovio.metadata.internal.engine.graphics.svg.internal.rendering.SvgUtils;
import com.belvovio.metadata.internal.engine.graphics.svg.internal.rendering.UnitParser;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public class SvgPattern extends SvgRootElement {
    // Pattern referenced through xlink:href; supplies attributes this element does not set
    private SvgPattern linkedPattern = null;

    public SvgPattern() {
        this.tagName = "pattern";
    }

    /**
     * The first pattern along the chain that sets patternUnits decides, and only the last one
     * reached parses the objectBoundingBox default; if A links to B and neither sets it, A
     * delegates to B, which parses the default.
     */
    public final int getPatternUnits() {
        return (!this.attributes.hasAttribute("patternUnits") && getLinkedPattern() != null) ? getLinkedPattern().getPatternUnits() : CoordinateUnits.parseUnits(this.attributes.getAttributeOrDefault("patternUnits", "objectBoundingBox"));
    }

    public final void setPatternUnits(int value) {
        this.attributes.setAttribute("patternUnits", CoordinateUnits.formatUnits(value));
    }

    /**
     * The default here differs from patternUnits: content units fall back to userSpaceOnUse.
     */
    public final int getPatternContentUnits() {
        return (!this.attributes.hasAttribute("patternContentUnits") && getLinkedPattern() != null) ? getLinkedPattern().getPatternContentUnits() : CoordinateUnits.parseUnits(this.attributes.getAttributeOrDefault("patternContentUnits", "userSpaceOnUse"));
    }

    /**
     * x, y, width and height are resolved independently, so a pattern can take x from itself and
     * width from a linked pattern; any value no pattern in the chain sets ends as 0.
     */
    public final Measure getX() {
        return (!this.attributes.hasAttribute("x") && getLinkedPattern() != null) ? getLinkedPattern().getX() : Measure.parseOrDefault(this.attributes.getAttribute("x"), Measure.fromValue(0.0F));
    }

    /**
     * A value set here shadows the linked pattern's value from then on.
     */
    public final void setX(Measure value) {
        this.attributes.setAttribute("x", value.toString());
    }

    public final Measure getY() {
        return (!this.attributes.hasAttribute("y") && getLinkedPattern() != null) ? getLinkedPattern().getY() : Measure.parseOrDefault(this.attributes.getAttribute("y"), Measure.fromValue(0.0F));
    }

    public final void setY(Measure value) {
        this.attributes.setAttribute("y", value.toString());
    }

    public final Measure getWidth() {
        return (!this.attributes.hasAttribute("width") && getLinkedPattern() != null) ? getLinkedPattern().getWidth() : Measure.parseOrDefault(this.attributes.getAttribute("width"), Measure.fromValue(0.0F));
    }

    public final void setWidth(Measure value) {
        this.attributes.setAttribute("width", value.toString());
    }

    public final Measure getHeight() {
        return (!this.attributes.hasAttribute("height") && getLinkedPattern() != null) ? getLinkedPattern().getHeight() : Measure.parseOrDefault(this.attributes.getAttribute("height"), Measure.fromValue(0.0F));
    }

    public final void setHeight(Measure value) {
        this.attributes.setAttribute("height", value.toString());
    }

    /**
     * No default is supplied; at the end of the chain the raw attribute, possibly absent, goes to
     * ViewBox.parse.
     */
    public final ViewBox getViewBox() {
        return (!this.attributes.hasAttribute("viewBox") && getLinkedPattern() != null) ? getLinkedPattern().getViewBox() : ViewBox.parse(this.attributes.getAttribute("viewBox"));
    }

    /**
     * Can be null when no pattern along the chain sets the attribute; buildTransform checks for
     * that.
     */
    public final String getPatternTransform() {
        return (!this.attributes.hasAttribute("patternTransform") && getLinkedPattern() != null) ? getLinkedPattern().getPatternTransform() : this.attributes.getAttribute("patternTransform");
    }

    public final void setPatternTransform(String value) {
        this.attributes.setAttribute("patternTransform", value);
    }

    public final SvgPattern getLinkedPattern() {
        return this.linkedPattern;
    }

    public final void setLinkedPattern(SvgPattern value) {
        this.linkedPattern = value;
    }

    public final void resolveLink(DefinitionRegistry definitionRegistry) {
        // Each top-level call starts a fresh identity-based visited set, so patterns are tracked
        // by reference.
        resolveLink(definitionRegistry, Collections.newSetFromMap(new IdentityHashMap<SvgPattern, Boolean>()));
    }

    /**
     * This pattern is marked before its href is followed, so for A to B to A the link from B back
     * to A is dropped and the chain stops at B.
     */
    private void resolveLink(DefinitionRegistry definitionRegistry, Set<SvgPattern> visited) {
        visited.add(this);
        // A pattern without href keeps whatever link it already had.
        if (this.attributes.hasAttribute("xlink:href")) {
            SvgPattern linked = TypeConverter.castTo(definitionRegistry.getElementById(SvgUtils.extractUrlId(this.attributes.getAttribute("xlink:href"))), SvgPattern.class);
            if (linked != null && visited.contains(linked)) {
                linked = null;
            }
            setLinkedPattern(linked);
            if (linked != null) {
                // Recurses so every pattern along the chain gets its link set by this one call.
                linked.resolveLink(definitionRegistry, visited);
            }
        }
    }

    /**
     * Always returns a new matrix, with the parsed transform appended only when a resolved
     * patternTransform exists.
     */
    public final Matrix buildTransform(UnitParser unitParser, SizeF originalSize) {
        Matrix transformMatrix = new Matrix();
        if (getPatternTransform() != null) {
            transformMatrix.append(new StyleContext(unitParser).parseTransform(getPatternTransform(), originalSize.getSize()));
        }
        return transformMatrix;
    }
}
