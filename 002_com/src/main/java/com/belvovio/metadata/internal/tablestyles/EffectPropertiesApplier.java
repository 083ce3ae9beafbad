/*
 * Copies inner-shadow settings in both directions between an InnerShadowEffect and its
 * InnerShadowElementData form. applyProperties reads blur radius, direction, distance and colour
 * into the effect. applyPropertiesFactory builds a new data element from the effect and gives
 * colour writing a factory that adds colour children to it.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.delegates.DelegateCall;
import com.belvovio.metadata.internal.tablestyles.internal.model.InnerShadowElementData;
import com.belvovio.metadata.internal.tablestyles.internal.model.VmlChild;

class EffectPropertiesApplier {
    public static void applyProperties(InnerShadowEffect format, InnerShadowElementData props)
    {
        // A missing element leaves the effect unchanged.
        if (props == null)
            return;

        format.setBlurRadius(props.getBlurRadius());
        format.setDirection(props.getDirection());
        format.setDistance(props.getDistance());

        ColorWriter.readColor(format.getColor(), props.getColor());
    }

    public static void applyPropertiesFactory(InnerShadowEffect format, DelegateCall<InnerShadowElementData> propsFactory)
    {
        // Returning before the factory is invoked means no data element is created for a missing
        // effect.
        if (format == null)
            return;

        final InnerShadowElementData props = propsFactory.invoke();
        props.setBlurRadius(format.getBlurRadius());
        props.setDirection(format.getDirection());
        props.setDistance(format.getDistance());

        ColorWriter.writeColor(format.getColor(), new VmlChild.NamedObjectFactory() {
            @Override
            public String getDelegateId() { return System.identityHashCode(props)+"Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_InnerShadowEffectElementData.AddColor(System.String)"; }

            @Override
            public VmlChild create(String color) {
                // Each colour that ColorWriter requests is added as a child of props and handed
                // back to it.
                VmlChild renderableColor = props.addColor(color);
                return renderableColor;
            }
        });
    }
}
