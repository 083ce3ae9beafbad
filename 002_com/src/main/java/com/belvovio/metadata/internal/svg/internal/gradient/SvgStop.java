/*
 * Reads the offset, color and opacity of an SVG gradient stop, clamping numeric values to the 0 to
 * 1 range and resolving inherit by walking up the parent chain to the first ancestor with a
 * non-empty value other than inherit.
 */
package com.belvovio.metadata.internal.svg.internal.gradient;

import com.belvovio.metadata.internal.engine.graphics.svg.internal.datatypes.ColorParser;
import com.belvovio.metadata.internal.engine.graphics.svg.internal.datatypes.LengthParser;
import com.belvovio.metadata.internal.engine.graphics.svg.internal.dom.SvgElement;
import com.belvovio.metadata.internal.engine.graphics.svg.internal.dom.SvgRootElement;
import com.belvovio.metadata.internal.engine.graphics.svg.ms.System.MathHelper;
import com.belvovio.metadata.internal.engine.graphics.svg.ms.System.StringHelper;

public class SvgStop extends SvgRootElement {
    public SvgStop() {
        this.tagName = "stop";
    }

    /**
     * A value ending in % after trimming is divided by 100, otherwise it is parsed as a plain
     * number; the result is clamped, so "50%" gives 0.5, "150%" gives 1 and "-0.2" gives 0.
     */
    public final float getOffset() {
        float offset;
        if (StringHelper.endsWith(StringHelper.trimWhitespace(this.attributes.getAttribute("offset")), "%"))
            offset = LengthParser.parseFloat(StringHelper.trimChars(this.attributes.getAttribute("offset"), '%')) / 100.0F;
        else
            offset = LengthParser.parseFloat(this.attributes.getAttribute("offset"));
        return MathHelper.min(1.0F, MathHelper.max(0.0F, offset));
    }

    public final void setOffset(float value) {
        this.attributes.setAttribute("offset", LengthParser.format(value));
    }

    public final ColorParser getStopColor() {
        // "inherit" takes the nearest ancestor's explicit stop-color
        if ("inherit".equals(this.attributes.getAttribute("stop-color"))) for (SvgElement parentElement = getParent(); parentElement != null; parentElement = parentElement.getParent()) {
            if (!StringHelper.isNullOrEmpty(parentElement.attributes.getAttribute("stop-color")) && !"inherit".equals(parentElement.attributes.getAttribute("stop-color"))) return ColorParser.parse(parentElement.attributes.getAttribute("stop-color"));
        }
        // currentColor reads the color attribute of the direct parent only, with no further walk,
        // so it needs a parent; an absent stop-color parses as black.
        return ColorParser.parse("currentColor".equals(this.attributes.getAttribute("stop-color")) ? getParent().attributes.getAttribute("color") : this.attributes.getAttributeOrDefault("stop-color", "black"));
    }

    public final void setStopColor(ColorParser value) {
        this.attributes.setAttribute("stop-color", value.toString());
    }

    /**
     * An absent stop-opacity gives 1 without parsing, and an inherit with no usable ancestor value
     * also stays at 1.
     */
    public final float getStopOpacity() {
        float opacity = 1.0F;
        if (!hasStopOpacity()) return opacity;
        if ("inherit".equals(this.attributes.getAttribute("stop-opacity"))) {
            for (SvgElement parentElement = getParent(); parentElement != null; parentElement = parentElement.getParent()) {
                if (!StringHelper.isNullOrEmpty(parentElement.attributes.getAttribute("stop-opacity")) && !"inherit".equals(parentElement.attributes.getAttribute("stop-opacity"))) {
                    opacity = LengthParser.parseFloat(parentElement.attributes.getAttribute("stop-opacity"));
                    break;
                }
            }
        } else
            opacity = LengthParser.parseFloat(this.attributes.getAttribute("stop-opacity"));
        // Clamped like the offset, so "1.7" gives 1 and "-0.5" gives 0.
        return MathHelper.min(1.0F, MathHelper.max(0.0F, opacity));
    }

    public final void setStopOpacity(float value) {
        this.attributes.setAttribute("stop-opacity", LengthParser.format(value));
    }

    /**
     * Checks presence only, so a value of inherit counts as set.
     */
    public final boolean hasStopOpacity() {
        return this.attributes.getAttribute("stop-opacity") != null;
    }
}
