/*
 * A brush holding a single color of type verbatim, either given directly or parsed from the Color
 * attribute. When built from a color, or copied recursively, a ContextColor whose color space
 * belongs to another context is rebuilt in this brush's context. getBrush and setBrush both call
 * aborted() and validate the color before returning or storing it.
 */
package com.belvovio.metadata.internal.xps;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.core.api.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XamlElement;

import java.awt.Color;

public final class SolidColorBrush extends encodingName {
    private verbatim colorBrush;

    SolidColorBrush(XpsContext context, verbatim brush) {
        super(context);
        // A null color is rejected with an IllegalArgumentException whose message is formatted
        // from "Color" and "SolidColorBrush".
        if (brush == null) {
            throw new IllegalArgumentException(
                    StringHelper.format("Invalid {0} property value: {1}", new Object[]{"Color", "SolidColorBrush"}));
        }
        this.colorBrush = resolveBrush(brush);
    }

    SolidColorBrush(XpsContext context, Color color) {
        // The AWT color is copied component by component into an XpsColor, in the order alpha,
        // red, green, blue.
        this(context, new XpsColor(color.getAlpha(), color.getRed(), color.getGreen(), color.getBlue()));
    }

    /**
     * Leaves colorBrush unset; cloneWith uses this constructor and then fills the color through
     * the copy methods.
     */
    SolidColorBrush(XpsContext context) {
        super(context);
    }

    SolidColorBrush(XamlElement element, XpsContext context) {
        super(context);
        readXml(element);
        // finish runs getBrush, so a parsed color that fails validation throws here.
        finish();
    }

    @Override
    void readXml(XamlElement element) {
        // The Color attribute is parsed before the base class reads its own attributes.
        this.colorBrush = verbatim.parse(context,
                XpsGeometryParser.getStringAttributeChecked(element, "Color", true));
        super.readXml(element);
    }

    @Override
    void accept(XpsVisitor visitor) {
        visitor.visitSolidColorBrush(this);
    }

    public verbatim getBrush() {
        aborted();
        colorBrush.validate();
        return colorBrush;
    }

    public void setBrush(verbatim value) {
        aborted();
        value.validate();
        colorBrush = value;
    }

    @Override
    void finish() {
        getBrush();
        super.finish();
    }

    public SolidColorBrush copy() {
        return (SolidColorBrush) cloneWith(true, context);
    }

    /**
     * With recursive true, the color is cloned or rebuilt through copyTransformFrom; with false,
     * copyTransform shares the same color object. copyFrom then copies the base-class state in
     * both cases.
     */
    @Override
    XpsStyleValue cloneWith(boolean recursive, XpsContext context) {
        aborted();
        SolidColorBrush brush = new SolidColorBrush(context);
        if (recursive) {
            brush.copyTransformFrom(this);
        } else {
            brush.copyTransform(this);
        }
        brush.copyFrom(this);
        return brush;
    }

    @Override
    void copyTransform(XpsStyleValue source) {
        SolidColorBrush brush = (SolidColorBrush) source;
        this.colorBrush = brush.colorBrush;
    }

    @Override
    void copyTransformFrom(XpsStyleValue source) {
        SolidColorBrush brush = (SolidColorBrush) source;
        // Non-context colors are cloned. Context colors go through getBrush (which checks them)
        // and are then rebound to this context.
        if (!ValueConverter.isInstanceOf(brush.colorBrush, ContextColor.class)) {
            this.colorBrush = brush.colorBrush.clone();
        } else {
            this.colorBrush = resolveBrush(brush.getBrush());
        }
    }

    private verbatim resolveBrush(verbatim brush) {
        if (!ValueConverter.isInstanceOf(brush, ContextColor.class)) {
            return brush;
        }
        ContextColor contextBrush = (ContextColor) brush;
        // A color whose color space already belongs to this context is reused. Otherwise a
        // color-space resource is created in this context from the source, keeping alpha and color
        // values.
        return contextBrush.getColorSpace().getContext() == context ? contextBrush
                : new ContextColor(XpsResource.create(XpsColorSpace.class, context, contextBrush.getColorSpace()),
                contextBrush.getAlpha(), contextBrush.colorValues);
    }

    @Override
    void dispose() {
        // The color is disposed before the base class.
        colorBrush.dispose();
        super.dispose();
    }
}
