/*
 * Base for gradient brushes, holding the gradient stops, interpolation mode, spread method and
 * mapping mode. The defaults are SRgbLinearInterpolation, Pad and "Absolute". A brush is built
 * either from an existing stop list or from XAML, where parse fills in the stops and attributes
 * after construction. The copy hooks differ in depth: copyFrom shares the stop list, deepCopyFrom
 * copies each stop into this context, and copyStyle copies only interpolation and spread.
 */
package com.belvovio.metadata.internal.xps;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XamlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XamlElementCollection;

import java.util.ArrayList;
import java.util.List;

public abstract class GradientBrush extends TransformedElement {
    private List<GradientStop> gradientStops;
    private ColorInterpolationMode colorInterpolation;
    private XpsSpreadMethod spreadMethod;
    private String mappingMode;

    public List<GradientStop> getGradientStops() {
        return gradientStops;
    }

    public void setGradientStops(List<GradientStop> value) {
        gradientStops = value;
    }

    public ColorInterpolationMode getColorInterpolation() {
        return colorInterpolation;
    }

    public void setColorInterpolation(ColorInterpolationMode value) {
        colorInterpolation = value;
    }

    public XpsSpreadMethod getSpreadMethod() {
        return spreadMethod;
    }

    public void setSpreadMethod(XpsSpreadMethod value) {
        spreadMethod = value;
    }

    String getMappingMode() {
        return mappingMode;
    }

    GradientBrush(XpsContext context, List<GradientStop> gradientStops) {
        super(context);
        colorInterpolation = ColorInterpolationMode.SRgbLinearInterpolation;
        spreadMethod = XpsSpreadMethod.Pad;
        mappingMode = "Absolute";
        this.gradientStops = gradientStops;

        // The caller's list is kept unless some stop holds a ContextColor whose color space
        // belongs to another context. Only then is the rebuilt list adopted, and the copies made
        // for other stops are otherwise discarded.
        boolean needsCopy = false;
        List<GradientStop> cpGradientStops = new ArrayList<GradientStop>();
        for (GradientStop gradientStop : gradientStops) {
            if (!(gradientStop.getColor() instanceof ContextColor)) {
                cpGradientStops.add(gradientStop.copy());
            } else {
                ContextColor color = (ContextColor) gradientStop.getColor();
                // A foreign color space is resolved into this context. The new ContextColor copies
                // the components into its own array and keeps the alpha.
                ContextColor stopColor = (color.getColorSpace().getOwner() == this.context) ? color :
                        (new ContextColor(XpsResource.resolve(ColorSpaceProfile.class, this.context, color.getColorSpace()), color.getAlpha(), color.components));
                cpGradientStops.add(new GradientStop(this.context, stopColor, gradientStop.getOffset()));
                if (color.getColorSpace().getOwner() != this.context)
                    needsCopy = true;
            }
        }
        if (needsCopy)
            this.gradientStops = cpGradientStops;
    }

    /**
     * Sets only the defaults; the stops stay null until parse runs.
     */
    GradientBrush(XamlElement xaml, XpsContext context) {
        super(context);
        colorInterpolation = ColorInterpolationMode.SRgbLinearInterpolation;
        spreadMethod = XpsSpreadMethod.Pad;
        mappingMode = "Absolute";
    }

    @Override
    void parse(XamlElement xaml) {
        // The stops come from a property element named after the brush. For example, a brush
        // element "X" is searched for "fpage:X.GradientStops" in the namespace of the fixed page
        // held by the current thread state.
        XamlElementCollection elements = xaml.getElements(
                "fpage:" + xaml.getName() + ".GradientStops",
                ((XpsPageState) context.getThreadStates().current()).getFixedPage().getNamespace());

        // Exactly one GradientStops property element is accepted; none or several throw.
        if (elements.getCount() == 0 || elements.getCount() > 1)
            throw new IllegalArgumentException(StringHelper.format("Property {0} undefined: {1}", new Object[]{"GradientStops", xaml.getName()}));

        XamlElementCollection gradStops = elements.get(0).getElements(
                "fpage:GradientStop", ((XpsPageState) context.getThreadStates().current()).getFixedPage().getNamespace());
        // An empty GradientStops property is rejected, so a parsed brush always has at least one
        // stop element.
        if (gradStops.getCount() == 0)
            throw new IllegalArgumentException(StringHelper.format("Property {0} undefined: {1}", new Object[]{"GradientStops", xaml.getName()}));

        // parseGradientStops builds one GradientStop from every child of the property element, not
        // only from those named GradientStop.
        gradientStops = parseGradientStops((XamlElement) elements.get(0), context);
        String val = XpsGeometryParser.getStringAttribute(xaml, "ColorInterpolationMode");
        if (!StringHelper.isNullOrEmpty(val))
            colorInterpolation = ColorInterpolationMode.parse(val);
        val = XpsGeometryParser.getStringAttribute(xaml, "SpreadMethod");
        if (!StringHelper.isNullOrEmpty(val))
            spreadMethod = XpsSpreadMethod.valueOf(val);
        // Runs after the brush fields are set, so the base parse sees them already filled in.
        super.parse(xaml);
    }

    private List<GradientStop> parseGradientStops(XamlElement stops, XpsContext context) {
        List<GradientStop> result = new ArrayList<GradientStop>();
        for (XamlElement element : (Iterable<XamlElement>) stops) {
            result.add(new GradientStop(element, context));
        }
        return result;
    }

    @Override
    void copyFrom(XpsStyleValue value) {
        // Shallow: both brushes share the same list object afterwards.
        this.setGradientStops(((GradientBrush) value).getGradientStops());
        super.copyFrom(value);
    }

    @Override
    void deepCopyFrom(XpsStyleValue value) {
        // A null source list leaves this brush's current stops in place.
        if (((GradientBrush) value).getGradientStops() != null) {
            gradientStops = new ArrayList<GradientStop>();
            for (GradientStop gradientStop : ((GradientBrush) value).gradientStops)
                gradientStops.add((GradientStop) gradientStop.createCopy(true, context));
        }
        super.deepCopyFrom(value);
    }

    @Override
    void copyStyle(XpsStyleValue source) {
        // Only interpolation and spread are copied; stops and mapping mode stay as they are.
        colorInterpolation = ((GradientBrush) source).colorInterpolation;
        spreadMethod = ((GradientBrush) source).spreadMethod;
        super.copyStyle(source);
    }

    @Override
    void dispose() {
        for (GradientStop gradientStop : this.getGradientStops()) {
            gradientStop.dispose();
        }
        super.dispose();
    }
}
