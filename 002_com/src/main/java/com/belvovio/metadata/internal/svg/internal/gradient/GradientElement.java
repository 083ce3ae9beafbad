/*
 * Models an SVG gradient element whose attributes and stops fall back, one by one, to the gradient
 * named by its xlink:href. resolveLink must run first to set that link. It follows the whole href
 * chain and cuts any link that would revisit a gradient, so the getters, which delegate to the
 * linked gradient whenever their own attribute is absent, recurse along a finite chain. getStops
 * collects child stop elements once and caches them, and buildGradientStops turns those stops into
 * a palette of offsets and colors, padding uncovered ends and optionally reversing the order.
 */
package com.belvovio.metadata.internal.svg.internal.gradient;

import com.belvovio.metadata.internal.engine.graphics.svg.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.engine.graphics.svg.internal.dom.SvgRootElement;
import com.belvovio.metadata.internal.engine.graphics.svg.internal.drawing.ColorValue;
import com.belvovio.metadata.internal.engine.graphics.svg.internal.drawing.RectF;
import com.belvovio.metadata.internal.engine.graphics.svg.internal.drawing.SizeF;
import com.belvovio.metadata.internal.engine.graphics.svg.internal.drawing2d.Matrix;
import com.belvovio.metadata.internal.engine.graphics.svg.internal.drawing2d.PaletteStops;
import com.belvovio.metadata.internal.engine.graphics.svg.internal.enums.CoordinateUnits;
import com.belvovio.metadata.internal.engine.graphics.svg.internal.enums.Spread;
import com.belvovio.metadata.internal.engine.graphics.svg.internal.interop.TypeConverter;
import com.belvovio.metadata.internal.engine.graphics.svg.internal.rendering.DefinitionRegistry;
import com.belvovio.metadata.internal.engine.graphics.svg.internal.rendering.StyleContext;
import com.belvovio.metadata.internal.engine.graphics.svg.internal.rendering.SvgUtils;
import com.belvovio.metadata.internal.engine.graphics.svg.internal.rendering.UnitParser;
import com.belvovio.metadata.internal.engine.graphics.svg.ms.System.MathHelper;
import com.belvovio.metadata.internal.engine.graphics.svg.ms.System.StringHelper;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public abstract class GradientElement extends SvgRootElement {
    // Gradient referenced through xlink:href; supplies attributes and stops this element does not set
    private GradientElement linkedGradient = null;
    /**
     * Filled lazily by getStops and never rebuilt, so stop children added after the first call are
     * not seen.
     */
    private ItemList<SvgStop> stops = null;

    /**
     * Each attribute is resolved on its own: the first gradient along the link chain that sets it
     * wins, and only the last one reached parses the objectBoundingBox default; if A links to B
     * and only B sets gradientUnits, A returns B's value.
     */
    public final int getGradientUnits() {
        return (!this.attributes.hasAttribute("gradientUnits") && getLinkedGradient() != null) ? getLinkedGradient().getGradientUnits() : CoordinateUnits.parseUnits(this.attributes.getAttributeOrDefault("gradientUnits", "objectBoundingBox"));
    }

    /**
     * Setters write only this element's attribute, which from then on shadows the linked
     * gradient's value.
     */
    public final void setGradientUnits(int value) {
        this.attributes.setAttribute("gradientUnits", CoordinateUnits.formatUnits(value));
    }

    public final boolean isUserSpaceUnits() {
        return getGradientUnits() == 1;
    }

    /**
     * Whitespace around the value is trimmed before parsing; when no gradient along the chain sets
     * it, pad is parsed.
     */
    public final int getSpreadMethod() {
        return (!this.attributes.hasAttribute("spreadMethod") && getLinkedGradient() != null) ? getLinkedGradient().getSpreadMethod() : Spread.parseSpread(StringHelper.trimWhitespace(this.attributes.getAttributeOrDefault("spreadMethod", "pad")));
    }

    public final void setSpreadMethod(int value) {
        this.attributes.setAttribute("spreadMethod", Spread.formatSpread(value));
    }

    public final String getColorInterpolation() {
        return (!this.attributes.hasAttribute("color-interpolation") && getLinkedGradient() != null) ? getLinkedGradient().getColorInterpolation() : StringHelper.trimWhitespace(this.attributes.getAttributeOrDefault("color-interpolation", "auto"));
    }

    /**
     * No default is supplied here, so the result can be null when no gradient along the chain sets
     * the attribute; buildTransform treats that as no transform.
     */
    public final String getGradientTransform() {
        return (!this.attributes.hasAttribute("gradientTransform") && getLinkedGradient() != null) ? getLinkedGradient().getGradientTransform() : this.attributes.getAttribute("gradientTransform");
    }

    public final void setGradientTransform(String value) {
        this.attributes.setAttribute("gradientTransform", value);
    }

    public final GradientElement getLinkedGradient() {
        return this.linkedGradient;
    }

    public final void setLinkedGradient(GradientElement value) {
        this.linkedGradient = value;
    }

    /**
     * Each top-level call starts with an empty identity-based visited set, so gradients are
     * tracked by reference, not by equals.
     */
    public final void resolveLink(DefinitionRegistry definitionRegistry) {
        resolveLink(definitionRegistry, Collections.newSetFromMap(new IdentityHashMap<GradientElement, Boolean>()));
    }

    /**
     * This gradient is marked before its href is followed, so a target that would close a cycle is
     * replaced by null; for A to B to A, A stays linked to B and B ends with no link.
     */
    private void resolveLink(DefinitionRegistry definitionRegistry, Set<GradientElement> visited) {
        visited.add(this);
        // Without an href the existing link is left as it is rather than cleared.
        if (this.attributes.hasAttribute("xlink:href")) {
            GradientElement linked = TypeConverter.castTo(definitionRegistry.getElementById(SvgUtils.extractUrlId(this.attributes.getAttribute("xlink:href"))), GradientElement.class);
            if (linked != null && visited.contains(linked)) {
                linked = null;
            }
            setLinkedGradient(linked);
            if (linked != null) {
                // Recursion sets the link of every gradient along the chain in this one call; its
                // depth grows with the chain length.
                linked.resolveLink(definitionRegistry, visited);
            }
        }
    }

    public final ItemList<SvgStop> getStops() {
        if (this.stops == null) {
            this.stops = new ItemList<>();
            for (int i = 0; i < getChildNodes().getLength(); i++) {
                SvgStop svgStop = TypeConverter.castTo(getChildNodes().item(i), SvgStop.class);
                if (svgStop != null) {
                    this.stops.addItem(svgStop);
                }
            }
        }
        // Without own stops, the linked gradient's stops are used
        if (this.stops.size() == 0 && getLinkedGradient() != null) {
            this.stops = getLinkedGradient().getStops();
        }
        return this.stops;
    }

    /**
     * Returns a new matrix, with the parsed gradientTransform (own or inherited) appended only
     * when one exists; originalSize.getSize() is passed to the transform parser.
     */
    public final Matrix buildTransform(UnitParser unitParser, SizeF originalSize) {
        Matrix transformMatrix = new Matrix();
        if (getGradientTransform() != null) {
            transformMatrix.append(new StyleContext(unitParser).parseTransform(getGradientTransform(), originalSize.getSize()));
        }
        return transformMatrix;
    }

    /**
     * Returns null when there are no stops. Otherwise the palette has one slot per stop plus one
     * per uncovered end, and alpha is layerOpacity times stop-opacity scaled to 0 to 255 and
     * rounded, so 1 and 0.5 give 128.
     */
    public final PaletteStops buildGradientStops(UnitParser unitParser, RectF gradientBounds, float layerOpacity, boolean isReversed) {
        int gradientStopsCount = getStops().size();
        if (gradientStopsCount == 0) {
            return null;
        }
        // Extra stops at 0 and 1 are added when the defined stops do not cover the whole range
        boolean insertExtraStartStop = false;
        boolean insertExtraStopStop = false;
        // When reversed, the first stop lands at the far end of the palette, so a gap before it is
        // filled by the extra end stop instead of the extra start stop; the check on the last stop
        // mirrors this.
        if (((SvgStop) getStops().get_Item(0)).getOffset() > 0.0F) {
            gradientStopsCount++;
            if (isReversed) {
                insertExtraStopStop = true;
            } else {
                insertExtraStartStop = true;
            }
        }
        if (((SvgStop) getStops().get_Item(getStops().size() - 1)).getOffset() < 1.0F) {
            gradientStopsCount++;
            if (isReversed) {
                insertExtraStartStop = true;
            } else {
                insertExtraStopStop = true;
            }
        }
        PaletteStops gradientStops = new PaletteStops(gradientStopsCount);
        ColorValue color = ColorValue.getEmpty().copy();
        // index walks palette slots and index2 walks source stops, with the extra slots letting
        // index run ahead. For stops at 0.2 and 0.8 the count is 4: pass one writes slot 0 at 0
        // and slot 1 at 0.2 with the first stop's color, pass two writes slot 2 at 0.8 and slot 3
        // at 1.0 with the second stop's color.
        for (int index = 0, index2 = 0; index < gradientStopsCount; index++, index2++) {
            SvgStop stop = (SvgStop) getStops().get_Item(isReversed ? getStops().size() - 1 - index2 : index2);
            float gradientLength = gradientBounds.getWidth();
            float finalOpacity = layerOpacity * stop.getStopOpacity();
            // For a non-zero width the ratio cancels, leaving the stop offset, mirrored to 1 minus
            // it when reversed; the example above reversed still gives 0, 0.2, 0.8, 1, with the
            // colors in opposite order.
            float pointOffset = isReversed ? 1.0F - stop.getOffset() * gradientBounds.getWidth() / gradientLength : stop.getOffset() * gradientBounds.getWidth() / gradientLength;
            // A single scratch color is rebuilt for each stop and written into every slot that
            // stop fills.
            ColorValue.create(TypeConverter.toInt32(MathHelper.round(finalOpacity * 255.0F), 14), stop.getStopColor().toColorValue().copy()).copyTo(color);
            if (insertExtraStartStop && index == 0) {
                gradientStops.getOffsets()[index] = 0.0F;
                color.copyTo(gradientStops.getColors()[index]);
                index++;
            }
            gradientStops.getOffsets()[index] = pointOffset;
            color.copyTo(gradientStops.getColors()[index]);
            // Slot count minus 2 holds the last source stop when an end stop follows it, so the
            // extra slot at 1.0 repeats that stop's color.
            if (insertExtraStopStop && index == gradientStopsCount - 2) {
                gradientStops.getOffsets()[++index] = 1.0F;
                color.copyTo(gradientStops.getColors()[index]);
            }
        }
        return gradientStops;
    }
}
