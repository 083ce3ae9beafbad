/*
 * Stores a shape's size and appearance attributes as raw strings: color, clip, height, width,
 * units and show. A style is either filled from an XML element's attributes or starts empty with
 * units "mm". isEmpty reports whether any of units, width or height is missing, and the numeric
 * getters parse height and width on demand, giving 0 on failure. Visitors see the node and then
 * six property views in a fixed order, while the checker stops at the first rejected size, height
 * or units check.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.style;

import com.belvovio.metadata.internal.c.a.cd.internal.N.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.N.DoubleUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.aG.XmlElement;
import com.belvovio.metadata.internal.globalization.NumberFormatInfo;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.hX.StyleNode;
import com.belvovio.metadata.internal.c.a.cd.internal.hX.NodeChecker;
import com.belvovio.metadata.internal.c.a.cd.internal.hX.NodeVisitor;
import com.belvovio.metadata.internal.c.a.cd.internal.hY.Show;
import com.belvovio.metadata.internal.c.a.cd.internal.hY.Units;
import com.belvovio.metadata.internal.c.a.cd.internal.hY.HeightProperty;
import com.belvovio.metadata.internal.c.a.cd.internal.hY.ColorProperty;
import com.belvovio.metadata.internal.c.a.cd.internal.hY.Clip;
import com.belvovio.metadata.internal.c.a.cd.internal.hY.SizeProperty;

/**
 * Style node with color, clip, size, units and show attributes.
 */
public class ShapeStyle implements StyleNode {

    /**
     * Each attribute is copied only when present, so a missing one leaves its field null; shape
     * must not be null, or the first getAttributes call throws NullPointerException. Units get no
     * default here, so an element with width "10" and height "5" but no units yields a style whose
     * isEmpty is true, and DocumentPart.visit then skips it.
     */
    public ShapeStyle(XmlElement shape) {
        if (shape.getAttributes().getItem("color") != null) {
            setColor(shape.getAttributes().getItem("color").getValue());
        }

        if (shape.getAttributes().getItem("clip") != null) {
            setClip(shape.getAttributes().getItem("clip").getValue());
        }

        if (shape.getAttributes().getItem("height") != null) {
            setHeight(shape.getAttributes().getItem("height").getValue());
        }

        if (shape.getAttributes().getItem("width") != null) {
            setWidth(shape.getAttributes().getItem("width").getValue());
        }

        if (shape.getAttributes().getItem("units") != null) {
            setUnits(shape.getAttributes().getItem("units").getValue());
        }

        if (shape.getAttributes().getItem("show") != null) {
            setShow(shape.getAttributes().getItem("show").getValue());
        } else {
            setShow(null);
        }
    }

    /**
     * Only this constructor defaults units to "mm"; width and height stay null, so isEmpty is true
     * until both are set.
     */
    ShapeStyle() {
        setUnits("mm");
    }

    private String color;

    /**
     * Color
     */
    @Override
    public final String getColor() {
        return color;
    }

    @Override
    public final void setColor(String value) {
        color = value;
    }

    private String clip;

    /**
     * Clipping string
     */
    @Override
    public final String getClip() {
        return clip;
    }

    @Override
    public final void setClip(String value) {
        clip = value;
    }

    private String height;

    /**
     * Height
     */
    @Override
    public final String getHeight() {
        return height;
    }

    @Override
    public final void setHeight(String value) {
        height = value;
    }

    private String width;

    /**
     * Width
     */
    @Override
    public final String getWidth() {
        return width;
    }

    @Override
    public final void setWidth(String value) {
        width = value;
    }

    private String units;

    /**
     * Units
     */
    @Override
    public final String getUnits() {
        return units;
    }

    @Override
    public final void setUnits(String value) {
        units = value;
    }

    private String show;

    /**
     * Show value
     */
    @Override
    public final String getShow() {
        return show;
    }

    @Override
    public final void setShow(String value) {
        show = value;
    }

    /**
     * True when units, width or height is null or empty
     */
    @Override
    public final boolean isEmpty() {
        // Checked in the order units, width, height; the first null or empty one makes the node
        // empty, so units "mm", width "10" and height "" count as empty.
        if (StringHelper.isNullOrEmpty(getUnits())) {
            return true;
        }
        if (StringHelper.isNullOrEmpty(getWidth())) {
            return true;
        }
        if (StringHelper.isNullOrEmpty(getHeight())) {
            return true;
        }

        return false;
    }

    /**
     * Gets height property value safely
     */
    @Override
    public final double getHeightValue() {
        // The one-element array serves as the out parameter that tryParse fills with the parsed
        // number.
        double[] result = new double[1];
        // 167 is the Float number style
        if (!DoubleUtils.tryParse(getHeight(), 167, NumberFormatInfo.createInvariant(), result)) {
            // When tryParse reports failure, 0 is returned, so a height that does not parse cannot
            // be told apart from a real height of 0. result[0] is read only after a successful
            // parse.
            return 0;
        }

        return result[0];
    }

    /**
     * Gets width property value safely
     */
    @Override
    public final double getWidthValue() {
        double[] result = new double[1];
        // 167 is the Float number style
        if (!DoubleUtils.tryParse(getWidth(), 167, NumberFormatInfo.createInvariant(), result)) {
            // Same parsing as getHeightValue, applied to the width, with 0 on failure.
            return 0;
        }

        return result[0];
    }

    /**
     * Accept visitor for visiting nodes
     * <param name="visitor">Visitor instance</param>
     */
    @Override
    public final void acceptVisitor(NodeVisitor visitor) {
        if (visitor == null) {
            return;
        }

        // The node is visited first, then color, clip, size, height, units and show; each cast
        // picks the visit overload at compile time.
        visitor.visit(this);
        visitor.visit((ColorProperty) TypeConverter.cast(this, ColorProperty.class));
        visitor.visit((Clip) TypeConverter.cast(this, Clip.class));
        visitor.visit((SizeProperty) TypeConverter.cast(this, SizeProperty.class));
        visitor.visit((HeightProperty) TypeConverter.cast(this, HeightProperty.class));
        visitor.visit((Units) TypeConverter.cast(this, Units.class));
        visitor.visit((Show) TypeConverter.cast(this, Show.class));
    }

    /**
     * Accept checker for checking nodes
     * @param checker  Checker instance
     */
    @Override
    public final void acceptChecker(NodeChecker checker) {
        if (checker == null) {
            return;
        }

        // A rejected node gets no property checks at all.
        if (!checker.check(this)) {
            return;
        }

        // The checks run in a different order from visiting: size, height and units each stop the
        // remaining checks when rejected. Once units passes, color, clip and show are all checked,
        // whatever their results.
        if (!checker.check((SizeProperty) TypeConverter.cast(this, SizeProperty.class))) {
            return;
        }
        if (!checker.check((HeightProperty) TypeConverter.cast(this, HeightProperty.class))) {
            return;
        }
        if (!checker.check((Units) TypeConverter.cast(this, Units.class))) {
            return;
        }
        checker.check((ColorProperty) TypeConverter.cast(this, ColorProperty.class));
        checker.check((Clip) TypeConverter.cast(this, Clip.class));
        checker.check((Show) TypeConverter.cast(this, Show.class));
    }
}
