/*
 * Base for tiled brushes that carry a viewbox rectangle, a viewport rectangle and a tile mode, and
 * inherit the optional transform. Both rectangles are copied on every get and set through
 * Rectangle2D.clone, so callers never share the stored instances. Both unit strings are fixed at
 * "Absolute": nothing here sets, reads from XML or copies them.
 */
package com.belvovio.metadata.internal.xps;

import com.belvovio.metadata.internal.core.api.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XamlElement;

import java.awt.geom.Rectangle2D;

public abstract class ViewportBrush extends TransformedElement {
    /**
     * Both rectangles start as empty Rectangle2D.Float instances until a constructor or readXml
     * sets them.
     */
    private Rectangle2D viewbox = new Rectangle2D.Float();
    private Rectangle2D viewport = new Rectangle2D.Float();
    /**
     * Default tile mode; readXml replaces it only when a TileMode attribute is present.
     */
    private XpsTileMode tileMode = XpsTileMode.None;
    private String viewboxUnits = "Absolute";
    private String viewportUnits = "Absolute";

    ViewportBrush(XpsContext context, Rectangle2D viewbox, Rectangle2D viewport) {
        super(context);
        setViewbox(viewbox);
        setViewport(viewport);
    }

    ViewportBrush(XpsContext context) {
        super(context);
    }

    @Override
    void readXml(XamlElement element) {
        setViewbox(XpsGeometryParser.getRectangleAttributeChecked(element, "Viewbox", true));
        setViewport(XpsGeometryParser.getRectangleAttributeChecked(element, "Viewport", true));
        // A missing or empty TileMode keeps the current value; otherwise the string is turned into
        // an XpsTileMode by name.
        String value = XpsGeometryParser.getStringAttribute(element, "TileMode");
        if (!StringHelper.isNullOrEmpty(value)) {
            tileMode = XpsTileMode.valueOf(value);
        }

        // Brush attributes are read before the base class reads the Transform.
        super.readXml(element);
    }

    public Rectangle2D getViewbox() {
        return (Rectangle2D) viewbox.clone();
    }

    public void setViewbox(Rectangle2D value) {
        viewbox = (Rectangle2D) value.clone();
    }

    public Rectangle2D getViewport() {
        return (Rectangle2D) viewport.clone();
    }

    public void setViewport(Rectangle2D value) {
        viewport = (Rectangle2D) value.clone();
    }

    public XpsTileMode getTileMode() {
        return tileMode;
    }

    public void setTileMode(XpsTileMode value) {
        tileMode = value;
    }

    String getViewboxUnits() {
        return viewboxUnits;
    }

    String getViewportUnits() {
        return viewportUnits;
    }

    @Override
    void copyFrom(XpsStyleValue source) {
        ViewportBrush brush = (ViewportBrush) source;
        // The setters clone the source rectangles; tile mode is copied directly before the base
        // class copies its own state.
        setViewbox(brush.viewbox);
        setViewport(brush.viewport);
        this.tileMode = brush.tileMode;
        super.copyFrom(brush);
    }
}
