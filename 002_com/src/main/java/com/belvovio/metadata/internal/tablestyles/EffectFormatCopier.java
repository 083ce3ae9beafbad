/*
 * Copies shadow settings between a BulletFormat and ShadowProperties in both directions.
 * applyFormat pushes the properties into the format, including the colour through
 * ColorWriter.apply. applyFormatFactory obtains new properties from a factory and fills them from
 * the format. Each method does nothing when its source object is null.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.delegates.DelegateCall;
import com.belvovio.metadata.internal.tablestyles.internal.elements.ShadowProperties;
import com.belvovio.metadata.internal.tablestyles.internal.elements.VmlChild;

class EffectFormatCopier {
    public static void applyFormat(BulletFormat vmlBulletFormat, ShadowProperties shadowProperties) {
        // Null properties leave the format unchanged.
        if (shadowProperties == null) {
            return;
        }
        vmlBulletFormat.setBlurRadius(shadowProperties.getBlurRadius());
        vmlBulletFormat.setDistance(shadowProperties.getDistance());
        vmlBulletFormat.setDirection(shadowProperties.getDirection());
        ColorWriter.apply(vmlBulletFormat.getColorFormat(), shadowProperties.getColor());
        vmlBulletFormat.setScaleX(shadowProperties.getScaleX());
        vmlBulletFormat.setScaleY(shadowProperties.getScaleY());
        vmlBulletFormat.setSkewX(shadowProperties.getSkewX());
        vmlBulletFormat.setAlignment(shadowProperties.getAlignment());
        vmlBulletFormat.setRotation(shadowProperties.getRotation());
        vmlBulletFormat.setRotateWithShape(shadowProperties.getRotateWithShape());
    }

    public static void applyFormatFactory(BulletFormat vmlBulletFormat, DelegateCall<ShadowProperties> shadowPropertyFactory) {
        // A null format returns before the factory is invoked, so no properties object is created.
        if (vmlBulletFormat == null) {
            return;
        }
        // The factory is invoked exactly once, and every field below is written into that one
        // object.
        final ShadowProperties properties = shadowPropertyFactory.invoke();
        properties.setBlurRadius(vmlBulletFormat.getBlurRadius());
        properties.setDistance(vmlBulletFormat.getDistance());
        properties.setDirection(vmlBulletFormat.getDirection());
        // The color element is created on demand through the shadow properties
        ColorWriter.write(vmlBulletFormat.getColorFormat(), new VmlChild.NamedObjectFactory() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(properties) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_OuterShadowEffectElementData.AddColor(System.String)";
            }

            @Override
            public VmlChild create(String str) {
                return properties.createChild(str);
            }
        });
        properties.setScaleX(vmlBulletFormat.getScaleX());
        // Scale Y, skew, rotation and rotate-with-shape are cast to float before being stored.
        properties.setScaleY((float) vmlBulletFormat.getScaleY());
        properties.setSkewX((float) vmlBulletFormat.getSkewX());
        properties.setAlignment(vmlBulletFormat.getAlignment());
        properties.setRotation((float) vmlBulletFormat.getRotation());
        properties.setRotateWithShape((float) vmlBulletFormat.getRotateWithShape());
    }
}
