/*
 * Copies axis-units-label data between a chart element and a writer's fill format, animation and
 * transform objects, in both directions. copyAxisUnitsLabel pushes the element's shape properties,
 * text properties, layout and tx into the writer. copyAxisUnitsLabelDeferred goes the other way
 * and acts only while the writer reports hidden, getting the element from the supplied delegate.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.delegates.Func;
import com.belvovio.metadata.internal.tablestyles.internal.model.AxisUnitsLabelElementData;
import com.belvovio.metadata.internal.tablestyles.internal.model.ShapePropertiesData;
import com.belvovio.metadata.internal.tablestyles.internal.model.TextPropertiesData;

class AxisUnitsLabelCopier {
    /**
     * Each serializer call takes the writer's target object first and the element's data second;
     * layout and then tx are both loaded into the one transform object.
     */
    public static void copyAxisUnitsLabel(SectionEntryWriter writer, AxisUnitsLabelElementData labelElementData, XmlContext parserContext) {
        ShapePropertiesSerializer.read(writer.getFillFormat(), labelElementData.getShapeProperties(), parserContext);
        TextPropertiesSerializer.read(writer.getAnimation(), labelElementData.getTextProperties(), parserContext);
        writer.getTransform().load(labelElementData.getLayout());
        writer.getTransform().load(labelElementData.getTx());
    }

    public static void copyAxisUnitsLabelDeferred(SectionEntryWriter writer, Func<AxisUnitsLabelElementData> extLstData, RenderContext parserContext) {
        // Unless the writer is hidden, nothing is written and the delegate is never invoked.
        if (writer.isHidden()) {
            // The delegate is invoked once here, so both anonymous delegates below work on this
            // same element.
            final AxisUnitsLabelElementData element = extLstData.invoke();

            ShapePropertiesSerializer.write(writer.getFillFormat(), new Func<ShapePropertiesData>() {
                public final String getDelegateId() {
                    // The id is the element's identity hash plus a fixed text naming the add call,
                    // which ties the delegate to this element instance.
                    return System.identityHashCode(element) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cx_CT_AxisUnitsLabelElementData.AddSpPr()";
                }

                public final ShapePropertiesData invoke() {
                    // The shape properties are added to the element only when this delegate is
                    // invoked, not beforehand.
                    return element.addShapeProperties();
                }
            }, parserContext, writer, false);

            TextPropertiesSerializer.write(writer.getAnimation(), new Func<TextPropertiesData>() {
                public final String getDelegateId() {
                    return System.identityHashCode(element) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cx_CT_AxisUnitsLabelElementData.AddTxPr()";
                }

                public final TextPropertiesData invoke() {
                    return element.addTextProperties();
                }
            }, parserContext);

            // Layout and tx are copied back from the writer's transform only after both property
            // serializers have run.
            element.setLayout(writer.getTransform().getLayout());
            element.setTx(writer.getTransform().getTx());
        }
    }
}
