/*
 * Turns an element's SVG and CSS style values into rendering objects such as brushes, lengths,
 * float arrays, matrices, markers and enum codes. A static block maps each property name to a
 * handler, and resolve looks that handler up by name and calls its convert method. The concrete
 * handlers are expected to call the protected helpers here, which read from the RenderContext's
 * style or from the window's computed style. References written as URLs are resolved only against
 * the current document, through getReferencedElement or the document's ExternalResourceLoader
 * service.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.svgproperty;

import com.belvovio.metadata.internal.c.a.pd.internal.html.InternedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.Url;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.SvgTagNames;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGMarkerElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.IBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.Numeric;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.Unit;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.UnitType;
import com.belvovio.metadata.internal.pdf.html.rendering.GradientBrush;
import com.belvovio.metadata.internal.pdf.html.rendering.PatternBrush;
import com.belvovio.metadata.internal.pdf.html.rendering.SolidBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.BrushDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.BrushDescriptorBase;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.GradientDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.NativeColor;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting2.MatrixFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.services.ExternalResourceLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.services.ServiceKey;
import com.belvovio.metadata.internal.c.a.pd.internal.services.TransformParserService;
import com.belvovio.metadata.internal.c.a.pd.internal.cssvalues.CssColorValue;
import com.belvovio.metadata.internal.c.a.pd.internal.propertyhandlers.ClipPathHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.propertyhandlers.DashArrayHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.propertyhandlers.FillHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.propertyhandlers.FillRuleHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.svgproperty.LengthFallback;
import com.belvovio.metadata.internal.c.a.pd.internal.propertyhandlers.LengthHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.propertyhandlers.LineCapHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.propertyhandlers.LineJoinHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.propertyhandlers.MarkerHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.propertyhandlers.NumberHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.propertyhandlers.OverflowHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.propertyhandlers.PaintOrderHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.propertyhandlers.RadiusXHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.propertyhandlers.RadiusYHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.propertyhandlers.SizeHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.propertyhandlers.StrokeHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.propertyhandlers.TransformHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.propertyhandlers.VisibilityHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ListEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.svglayout.RenderingSession;
import com.belvovio.metadata.internal.c.a.pd.internal.svglayout.SvgLayoutVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.render2.TextNode;
import com.belvovio.metadata.internal.c.a.pd.internal.drawingmath.UnitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.parsing.TransformParser;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

import java.util.Iterator;

public abstract class SvgPropertyHandler {
    static {
        PropertyRegistry.register("fill", new FillHandler());
        PropertyRegistry.register("stroke", new StrokeHandler());

        PropertyRegistry.register("transform", new TransformHandler());
        PropertyRegistry.register("width", new SizeHandler());
        PropertyRegistry.register("height", new SizeHandler());

        PropertyRegistry.register("font-size", new LengthHandler());
        PropertyRegistry.register("x", new LengthHandler());
        PropertyRegistry.register("y", new LengthHandler());
        PropertyRegistry.register("cx", new LengthHandler());
        PropertyRegistry.register("cy", new LengthHandler());
        PropertyRegistry.register("rx", new RadiusXHandler());
        PropertyRegistry.register("ry", new RadiusYHandler());
        PropertyRegistry.register("r", new LengthHandler());

        PropertyRegistry.register("fill-rule", new FillRuleHandler());
        PropertyRegistry.register("clip-rule", new FillRuleHandler());

        PropertyRegistry.register("stroke-width", new LengthHandler());
        PropertyRegistry.register("stroke-linejoin", new LineJoinHandler());
        PropertyRegistry.register("stroke-miterlimit", new NumberHandler());
        PropertyRegistry.register("stroke-linecap", new LineCapHandler());
        PropertyRegistry.register("stroke-dashoffset", new LengthHandler());

        PropertyRegistry.register("letter-spacing", new LengthHandler());
        PropertyRegistry.register("word-spacing", new LengthHandler());

        PropertyRegistry.register("stroke-dasharray", new DashArrayHandler());

        PropertyRegistry.register("visibility", new VisibilityHandler());
        PropertyRegistry.register("display", new VisibilityHandler());

        PropertyRegistry.register("fill-opacity", new NumberHandler());
        PropertyRegistry.register("stroke-opacity", new NumberHandler());
        PropertyRegistry.register("opacity", new NumberHandler());

        PropertyRegistry.register("clip-path", new ClipPathHandler());
        PropertyRegistry.register("marker-start", new MarkerHandler());
        PropertyRegistry.register("marker-mid", new MarkerHandler());
        PropertyRegistry.register("marker-end", new MarkerHandler());

        PropertyRegistry.register("overflow", new OverflowHandler());

        PropertyRegistry.register("paint-order", new PaintOrderHandler());
    }

    /**
     * The result is cast to T without a check, so a caller that assigns it to the wrong type gets
     * a ClassCastException at that assignment, not here.
     */
    public static <T> T resolve(RenderContext context, String name) {
        return (T) ((SvgPropertyHandler) PropertyRegistry.get(name)).convert(context, name);
    }

    public abstract Object convert(RenderContext context, String name);

    /**
     * The value must be a CSSValueList, or the cast throws. Each item becomes its CSS text in list
     * order, and an empty list gives an empty array.
     */
    protected String[] getStringList(RenderContext context, String name) {
        CSSValueList propertyCSSValue = (CSSValueList) context.getStyle().getPropertyCSSValue(name);
        String[] ss = new String[propertyCSSValue.getLength()];

        for (int i1 = 0; i1 < propertyCSSValue.getLength(); i1++) {
            ss[i1] = propertyCSSValue.get_Item(i1).getCSSText();
        }

        return ss;
    }

    /**
     * Same as getScaledBrush with a factor of 1.0, so a colour keeps its own alpha.
     */
    protected IBrush getBrush(RenderContext context, String name) {
        return getScaledBrush(context, name, 1.0F);
    }

    /**
     * Produces a laid-out pattern only when the value is primitive, takes the getReferencedElement
     * branch, and points at an element that matches PATTERN. Every other path, including the none
     * keyword, returns null.
     */
    protected TextNode getPaint(RenderContext context, String name) {
        CSSValue propertyCSSValue = context.getStyle().getPropertyCSSValue(name);

        switch (propertyCSSValue.getCSSValueType()) {
            case 1: {
                CSSPrimitiveValue value = (CSSPrimitiveValue) propertyCSSValue;
                switch (value.getPrimitiveType()) {
                    case 22: {
                        SVGElement element = this.getReferencedElement(value.getStringValue(), context.getDocument());
                        if ((element != null) && SvgTagNames.PATTERN.matches(element)) {
                            // The session exists only for this one layout call and is disposed in
                            // the finally block, even when layout throws.
                            RenderingSession renderingSession = RenderingSession.create(null, context.getDocument());

                            try {
                                return (new SvgLayoutVisitor(renderingSession)).layoutElementValue(element, context);
                            } finally {
                                if (renderingSession != null) {
                                    renderingSession.dispose();
                                }
                            }
                        }

                        break;
                    }
                    case 23: {
                        if (value.equals(CssValues.CSSKeywords.NONE)) {
                            return null;
                        }
                        break;
                    }
                }
                return null;
            }
        }

        return null;
    }

    /**
     * Only references into the current document count. The name is resolved against the base URI,
     * and a URL whose location differs from the document's, or that has an empty hash, yields
     * null. The first character of the hash is dropped before the id lookup, so a hash of "#p1"
     * finds the element with id "p1".
     */
    private SVGElement getReferencedElement(String name, HtmlDocument document) {
        if (StringHelper.isNullOrEmpty(name)) {
            return null;
        } else {
            Url url = new Url(name, document.getBaseURI());

            if (document.getLocation().equals(url, true)) {
                if (StringHelper.isEqualOrdinal(url.getHash(), StringHelper.Empty)) {
                    return null;
                }

                return ValueConverter.castTo(document.getElementById(StringHelper.substring(url.getHash(), 1)), SVGElement.class);
            }

            return null;
        }
    }

    /**
     * Takes one of two paths by value type. A primitive value is turned into a brush directly. For
     * a list, the first item is tried and the second is used only when the first gives null, so a
     * reference that cannot be loaded falls back to the colour after it. Any other value type
     * gives no brush.
     */
    protected IBrush getScaledBrush(RenderContext context, String name, float scale) {
        CSSValue propertyCSSValue = context.getStyle().getPropertyCSSValue(name);

        switch (propertyCSSValue.getCSSValueType()) {
            case 1:
                return getBrushFromValue(context, (CSSPrimitiveValue) propertyCSSValue, scale);
            case 2:
                CSSValueList list = (CSSValueList) propertyCSSValue;
                IBrush brush = getBrushFromValue(context, (CSSPrimitiveValue) list.get_Item(0), scale);

                if (brush == null) {
                    // Assumes the list has a second item whenever the first item produced no
                    // brush.
                    return getBrushFromValue(context, (CSSPrimitiveValue) list.get_Item(1), scale);
                }
                return brush;
            default:
                return null;
        }
    }

    /**
     * The scale factor reaches both the external resource loader and the colour alpha, so opacity
     * affects loaded paint servers as well as plain colours.
     */
    protected IBrush getBrushFromValue(RenderContext context, CSSPrimitiveValue value, float scale) {
        switch (value.getPrimitiveType()) {
            case 22: {
                BrushDescriptorBase brush = context.getDocument()
                        .getContext()
                        .getService(ExternalResourceLoader.class)
                        .load(value.getStringValue(), context, scale);

                // A reference the loader cannot resolve gives null, and getScaledBrush uses that
                // null to fall back to a list's second item.
                return brush == null ? null : this.createBrush(brush);
            }
            case 23: {
                if (value.equals(CssValues.CSSKeywords.NONE)) {
                    return null;
                }
                // Keywords other than none also fall through to the final null.
                break;
            }
            case 27: {
                // Masking each channel with 0xff keeps it in 0..255 whatever the channel getters
                // return. For example, an alpha of 255 at a scale of 0.5 gives 127.5, which
                // ValueConverter.castNumber then turns into the new alpha.
                NativeColor color = this.convertColor((CssColorValue) value).toArgb();
                // Alpha is scaled by the opacity factor; the colour channels are kept as they are.
                Color2 argb = Color2.fromArgb(ValueConverter.castNumber(Float.valueOf((color.getA() & 0xff) * scale), 13),
                        color.getR() & 0xff, color.getG() & 0xff, color.getB() & 0xff);
                return this.createBrush(new BrushDescriptor(argb));
            }
        }

        return null;
    }

    /**
     * Handles auto in two ways. When both the property and the fallback property are auto, the
     * result is 0pt. When only the property is auto, the fallback's initial value is used.
     * Otherwise the value is converted with UnitConverter.
     */
    protected Numeric getLength(RenderContext context, String name, LengthFallback fallback) {
        CSSValue propertyCSSValue = context.getStyle().getPropertyCSSValue(name);
        CSSValue propertyCSSValue1 = context.getStyle().getPropertyCSSValue(fallback.getPropertyName());

        if (CSSValue.op_Equality(propertyCSSValue, CssValues.CSSKeywords.AUTO) && CSSValue.op_Equality(propertyCSSValue1, CssValues.CSSKeywords.AUTO)) {
            return Unit.fromPoints(0.0D);
        } else {
            Numeric numeric;
            if (CSSValue.op_Equality(propertyCSSValue, CssValues.CSSKeywords.AUTO)) {
                numeric = fallback.getInitial(context);
            } else {
                numeric = UnitConverter.cssValueToNumeric(propertyCSSValue, context, name);
            }

            // For rect elements only, and by an exact ordinal tag comparison, the result is capped
            // at half of the fallback's getFontSize. The cap also applies to a fallback initial
            // value.
            if (StringHelper.isEqualOrdinal(context.getElement().getTagName(), InternedName.of(SvgTagNames.RECT))) {
                // Example: a getFontSize of 20pt gives a cap of 10pt, so a length of 14pt comes
                // back as 10pt while 8pt is returned unchanged.
                double d = fallback.getFontSize(context).getValue(UnitType.PT) / 2.0D;

                if (numeric.getValue(UnitType.PT) > d) {
                    return Unit.fromPoints(d);
                }
            }

            return numeric;
        }
    }

    /**
     * The none keyword gives null. Any other value must be a CSSValueList. Each item is converted
     * to points and narrowed to float, and an empty list gives an empty array.
     */
    protected float[] getFloatArray(RenderContext context, String name) {
        CSSValue propertyCSSValue = context.getStyle().getPropertyCSSValue(name);

        if (CSSValue.op_Equality(propertyCSSValue, CssValues.CSSKeywords.NONE)) {
            return null;
        } else {
            ElementList elementList = new ElementList();
            Iterator iterator = ((CSSValueList) propertyCSSValue).iterator();

            try {
                while (iterator.hasNext()) {
                    elementList.addItem((float) UnitConverter.cssValueToNumeric((CSSValue) iterator.next(), context, name).getValue(UnitType.PT));
                }
            } finally {
                // Disposes the iterator in finally, so this happens even when a unit conversion
                // throws partway through the list.
                if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }

            }

            return (float[]) (float[])ManagedArray.wrap(elementList.toArray(ValueConverter.getTypeInfo(float.class)));
        }
    }

    /**
     * Same conversion as getFloatArray, but the result always has an even number of values so that
     * it splits into x,y pairs.
     */
    protected float[] getPointArray(RenderContext context, String name) {
        CSSValue propertyCSSValue = context.getStyle().getPropertyCSSValue(name);

        if (CSSValue.op_Equality(propertyCSSValue, CssValues.CSSKeywords.NONE)) {
            return null;
        } else {
            ElementList elementList = new ElementList();
            Iterator iterator = ((CSSValueList) propertyCSSValue).iterator();

            try {
                while (iterator.hasNext()) {
                    elementList.addItem((float) UnitConverter.cssValueToNumeric((CSSValue) iterator.next(), context, name).getValue(UnitType.PT));
                }
            } finally {
                // Disposal happens before the odd-count check, so the list passed to addRange is
                // already complete.
                if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }

            }

            // An odd number of values is repeated once to get an even count.
            if (elementList.size() % 2 != 0) {
                // Example: values 5 and 10 and 15 become six values, 5, 10, 15, 5, 10, 15, giving
                // three whole pairs.
                elementList.addRange((ListEntry) elementList);
            }

            return (float[]) (float[])ManagedArray.wrap(elementList.toArray(ValueConverter.getTypeInfo(float.class)));
        }
    }

    /**
     * The value must be a CSSValueList. A first item of none gives null. Otherwise the list's CSS
     * text is parsed into SVG transforms and combined into one matrix.
     */
    protected Matrix getTransform(RenderContext context, String name) {
        CSSValueList propertyCSSValue = (CSSValueList) context.getStyle().getPropertyCSSValue(name);
        // The parser service is fetched before the none check, so it is looked up even when no
        // transform applies.
        TransformParser service = context.getDocument().getContext().getService(TransformParserService.class).get(ServiceKey.of(SVGTransform.class));

        if (CSSValue.op_Equality(propertyCSSValue.get_Item(0), CssValues.CSSKeywords.NONE)) {
            return null;
        } else {
            GenericList transforms;

            try {
                transforms = (GenericList) service.parse(context.getDocument().getBrowsingContext(), propertyCSSValue.getCSSText());
            } catch (com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Error exception) {
                return null;
            }

            Matrix2 matrix = new Matrix2();
            Iterator iterator = transforms.iterator();

            try {
                // Transforms are multiplied in list order. Matrix products are not commutative, so
                // changing this order would change the resulting placement.
                while (iterator.hasNext()) {
                    matrix.multiply(((SVGTransform) iterator.next()).getMatrix().Matrix);
                }
            } finally {
                if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            // Only the translation parts go through svgLengthToNumeric. The scale, skew and
            // rotation parts are left as parsed.
            matrix.setTranslateX(UnitConverter.svgLengthToNumeric(matrix.getTranslateX()));
            matrix.setTranslateY(UnitConverter.svgLengthToNumeric(matrix.getTranslateY()));
            return MatrixFormatter.toMatrix(matrix);
        }
    }

    /**
     * Returns 1 only for nonzero. Any other value, including evenodd, returns 0.
     */
    protected int getFlagValue(RenderContext context, String name) {
        return CSSValue.op_Equality(context.getStyle().getPropertyCSSValue(name), CssValues.CSSKeywords.NONZERO) ? 1 : 0;
    }

    /**
     * The value must be a CSSPrimitiveValue, or the cast throws.
     */
    protected float getFloat(RenderContext context, String name) {
        return ((CSSPrimitiveValue) context.getStyle().getPropertyCSSValue(name)).getFloatValue(1);
    }

    /**
     * Maps the join keyword to a code: miter gives 0, bevel 1, round 2 and miter-clip 3. Any other
     * value also gives 3, the same as miter-clip.
     */
    protected int getEnumValue(RenderContext context, String name) {
        CSSValue propertyCSSValue = context.getStyle().getPropertyCSSValue(name);

        if (CSSValue.op_Equality(propertyCSSValue, CssValues.CSSKeywords.MITER_CLIP)) {
            return 3;
        } else if (CSSValue.op_Equality(propertyCSSValue, CssValues.CSSKeywords.MITER)) {
            return 0;
        } else if (CSSValue.op_Equality(propertyCSSValue, CssValues.CSSKeywords.ROUND)) {
            return 2;
        } else {
            return CSSValue.op_Equality(propertyCSSValue, CssValues.CSSKeywords.BEVEL) ? 1 : 3;
        }
    }

    /**
     * Maps the cap keyword to a code: butt gives 0, square 1 and round 2. Any other value gives 0,
     * the same as butt.
     */
    protected int getAlignmentValue(RenderContext context, String name) {
        CSSValue propertyCSSValue = context.getStyle().getPropertyCSSValue(name);

        if (CSSValue.op_Equality(propertyCSSValue, CssValues.CSSKeywords.BUTT)) {
            return 0;
        } else if (CSSValue.op_Equality(propertyCSSValue, CssValues.CSSKeywords.ROUND)) {
            return 2;
        } else {
            return CSSValue.op_Equality(propertyCSSValue, CssValues.CSSKeywords.SQUARE) ? 1 : 0;
        }
    }

    /**
     * The value must be a CssColorValue, or the cast throws.
     */
    protected NativeColor getColor(RenderContext context, String name) {
        return this.convertColor((CssColorValue) context.getStyle().getPropertyCSSValue(name));
    }

    protected NativeColor convertColor(CssColorValue colorValue) {
        return colorValue.getRGBColorValue().toNative();
    }

    /**
     * Unlike most helpers here, reads the window's computed style for the element, not the context
     * style.
     */
    protected Numeric getComputedLength(RenderContext context, String name) {
        CSSValue propertyCSSValue = context.getWindow().getComputedStyle(context.getElement()).getPropertyCSSValue(name);

        if (CSSValue.op_Equality(propertyCSSValue, CssValues.CSSKeywords.AUTO)) {
            // An auto svg element gets DEFAULT_LENGTH converted for this property. Any other auto
            // element gets 0pt.
            return context.getElement()._Tag.equalsTag(SvgTagNames.SVG) ? UnitConverter.cssValueToNumeric(CssValues.CSSKeywords.DEFAULT_LENGTH, context, name) : Unit.fromPoints(0.0D);
        } else {
            return UnitConverter.cssValueToNumeric(propertyCSSValue, context, name);
        }
    }

    /**
     * Reads the computed style like getComputedLength, but auto is not handled here and goes
     * straight to the converter.
     */
    protected Numeric getLengthOrDefault(RenderContext context, String name) {
        return UnitConverter.cssValueToNumeric(context.getWindow().getComputedStyle(context.getElement()).getPropertyCSSValue(name), context, name);
    }

    /**
     * Builds a brush from the descriptor's type: 0 gives a solid brush, 2 a gradient and 3 a
     * pattern built from the descriptor cast to Pen. Every other type, 1 included, gives a
     * transparent solid brush, so a descriptor never yields null here.
     */
    protected IBrush createBrush(BrushDescriptorBase brush) {
        switch (brush.getType()) {
            case 0:
                return new SolidBrush((BrushDescriptor) brush);
            case 2:
                return new GradientBrush<>((GradientDescriptor) brush);
            case 3:
                return new PatternBrush<>((Pen) brush);
            default:
                return new SolidBrush(new BrushDescriptor(Color2.TRANSPARENT));
        }
    }

    /**
     * Returns the style value as it is, uncast, for handlers that inspect the CSSValue themselves.
     */
    protected CSSValue getRawValue(RenderContext context, String name) {
        return context.getStyle().getPropertyCSSValue(name);
    }

    /**
     * Returns HIDDEN only when neither axis is visible or inherit. For example, overflow-x hidden
     * with overflow-y visible gives VISIBLE, while scroll on both axes gives HIDDEN.
     */
    protected CSSValue getOverflow(RenderContext context) {
        CSSValue propertyCSSValue = context.getStyle().getPropertyCSSValue("overflow-x");
        CSSValue propertyCSSValue1 = context.getStyle().getPropertyCSSValue("overflow-y");

        return !CSSValue.op_Equality(propertyCSSValue, CssValues.CSSKeywords.VISIBLE) && !CSSValue.op_Equality(propertyCSSValue1, CssValues.CSSKeywords.VISIBLE) && !CSSValue.op_Equality(propertyCSSValue, CssValues.CSSKeywords.INHERIT) && !CSSValue.op_Equality(propertyCSSValue1, CssValues.CSSKeywords.INHERIT) ? CssValues.CSSKeywords.HIDDEN : CssValues.CSSKeywords.VISIBLE;
    }

    /**
     * Follows the same branching as getPaint. Only a reference to an element matching MARKER
     * yields a result, and none, other keywords and other value types all give null.
     */
    protected SVGMarkerElement getMarker(RenderContext context, String name) {
        CSSValue propertyCSSValue = context.getStyle().getPropertyCSSValue(name);

        switch (propertyCSSValue.getCSSValueType()) {
            case 1: {
                CSSPrimitiveValue value = (CSSPrimitiveValue) propertyCSSValue;
                switch (value.getPrimitiveType()) {
                    case 22: {
                        SVGElement element = this.getReferencedElement(value.getStringValue(), context.getDocument());

                        if (SvgTagNames.MARKER.matches(element)) {
                            return ValueConverter.castTo(element, SVGMarkerElement.class);
                        }

                        break;
                    }
                    case 23: {
                        if (value.equals(CssValues.CSSKeywords.NONE)) {
                            return null;
                        }
                        break;
                    }
                }
                return null;
            }
        }

        return null;
    }

    /**
     * The value must be a CSSValueList, or the cast throws. It is returned without copying or
     * converting its items.
     */
    protected CSSValueList getValueList(RenderContext context, String name) {
        return (CSSValueList) context.getStyle().getPropertyCSSValue(name);
    }
}
