/*
 * Exposes the attributes of an SVG marker element as typed values, each read from this element
 * alone with a fixed default when absent: reference point 0,0, size 3 by 3, orient "0" and
 * markerUnits strokeWidth.
 */
package com.belvovio.metadata.internal.svg.internal.gradient;

import com.belvovio.metadata.internal.engine.graphics.svg.internal.datatypes.Measure;
import com.belvovio.metadata.internal.engine.graphics.svg.internal.datatypes.PreserveAspectRatio;
import com.belvovio.metadata.internal.engine.graphics.svg.internal.datatypes.ViewBox;
import com.belvovio.metadata.internal.engine.graphics.svg.internal.dom.SvgRootElement;

public class SvgMarker extends SvgRootElement {
    public SvgMarker() {
        this.tagName = "marker";
    }

    public final Measure getRefX() {
        return Measure.parseOrDefault(this.attributes.getAttribute("refX"), Measure.fromValue(0.0F));
    }

    public final Measure getRefY() {
        return Measure.parseOrDefault(this.attributes.getAttribute("refY"), Measure.fromValue(0.0F));
    }

    /**
     * The default of 3 is used whenever parseOrDefault cannot use the attribute; setMarkerWidth
     * stores the measure through its toString form.
     */
    public final Measure getMarkerWidth() {
        return Measure.parseOrDefault(this.attributes.getAttribute("markerWidth"), Measure.fromValue(3.0F));
    }

    public final void setMarkerWidth(Measure value) {
        this.attributes.setAttribute("markerWidth", value.toString());
    }

    public final Measure getMarkerHeight() {
        return Measure.parseOrDefault(this.attributes.getAttribute("markerHeight"), Measure.fromValue(3.0F));
    }

    public final void setMarkerHeight(Measure value) {
        this.attributes.setAttribute("markerHeight", value.toString());
    }

    /**
     * Returned as raw text with a "0" default; any reading as an angle or keyword happens in
     * callers.
     */
    public final String getOrient() {
        return this.attributes.getAttributeOrDefault("orient", "0");
    }

    public final void setOrient(String value) {
        this.attributes.setAttribute("orient", value);
    }

    public final String getMarkerUnits() {
        return this.attributes.getAttributeOrDefault("markerUnits", "strokeWidth");
    }

    public final void setMarkerUnits(String value) {
        this.attributes.setAttribute("markerUnits", value);
    }

    /**
     * An exact, case-sensitive match on the resolved value, so a marker with no markerUnits
     * attribute counts as using stroke-width units.
     */
    public final boolean isStrokeWidthUnits() {
        return "strokeWidth".equals(getMarkerUnits());
    }

    /**
     * Unlike the size getters, no default is supplied; the raw attribute, possibly absent, goes
     * straight to ViewBox.parse.
     */
    public final ViewBox getViewBox() {
        return ViewBox.parse(this.attributes.getAttribute("viewBox"));
    }

    public final void setViewBox(ViewBox value) {
        this.attributes.setAttribute("viewBox", value.toString());
    }

    public final PreserveAspectRatio getPreserveAspectRatio() {
        return PreserveAspectRatio.parse(this.attributes.getAttribute("preserveAspectRatio"));
    }
}
