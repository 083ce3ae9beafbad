/*
 * Base for form-field serializers, built as a template. Writing outputs the common attributes,
 * then the subclass's writeSpecific values, then an optional CustomDraw subtree, then Origin, and
 * last the subclass's writeExtra values. Reading asks the subclass for an empty node through
 * createNode. It then fills the common properties, the custom draw and the subclass's fields, each
 * only when present. It always returns the node, even if nothing was read.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.aps.serialization;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.canvas.CustomDraw;
import com.belvovio.metadata.internal.foundation.rendering.ApsNode;
import com.belvovio.metadata.internal.foundation.rendering.Canvas2;
import com.belvovio.metadata.internal.foundation.rendering.ContainerNode;
import com.belvovio.metadata.internal.foundation.rendering.RenderNode;

public abstract class FormFieldSerializer extends ApsElementSerializer {
    protected abstract void writeSpecific(RenderNode node, SerializationContext writer);

    protected abstract void writeExtra(RenderNode node, SerializationContext writer);

    protected abstract void readSpecific(RenderNode node, ApsReader reader);

    protected abstract RenderNode createNode();

    @Override
    protected void writeProperties(ApsNode node, SerializationContext writer) {
        RenderNode o = ValueConverter.castTo(node, RenderNode.class);
        writer.getWriter().writeAttribute("Name", o.getName());
        // The element names pair with these node members and with their setters in readNode:
        // IsEnabled with visible, Action with label, RotateAngle with width.
        writer.getWriter().writeValue("IsEnabled", o.isVisible());
        writer.getWriter().writeAttribute("Action", o.getLabel());
        writer.getWriter().writeValue("UseCustomDraw", o.isOwned());
        writer.getWriter().writeValue("RotateAngle", o.getWidth());
        this.writeSpecific(o, writer);
        // A CustomDraw child is written only when the node is owned and its owner is non-null. The
        // owner's whole subtree goes inside that element.
        if (o.isOwned()) {
            if (o.getOwner() != null) {
                writer.getWriter().openElement("CustomDraw");
                this.writeChildren(ValueConverter.castTo(o.getOwner(), ApsNode.class), writer);
                writer.getWriter().closeElement();
            }
        }
        // Origin is written after writeSpecific and any CustomDraw element, and before writeExtra.
        writer.getWriter().writeValue("Origin", o.getLocation().copy());
        this.writeExtra(o, writer);
    }

    /**
     * Recursion like ApsTreeWriter.writeNode, but with the given context: the node's element stays
     * open while its children are written, then it is closed. The context must also be a
     * SerializerBase.
     */
    protected void writeChildren(ApsNode node, SerializationContext writer) {
        ((SerializerBase) writer).findSerializer(node).writeElement(node, writer);
        ContainerNode container = ValueConverter.castTo(node, ContainerNode.class);
        if (container != null) {
            this.writeChildList(container, writer);
        }

        writer.getWriter().closeElement();
    }

    private void writeChildList(ContainerNode container, SerializationContext writer) {
        for (int i = 0; i < container.getChildCount(); ++i) {
            this.writeChildren(container.getChild(i), writer);
        }
    }

    public void readCustomDraw(RenderNode o, ApsReader reader) {
        CustomDraw[] draw = new CustomDraw[]{null};
        boolean hasCustomDraw = reader.tryRead("CustomDraw", draw);
        CustomDraw drawa = draw[0];
        // With no CustomDraw value the owner is left unchanged. An inactive drawing is also
        // ignored. An active one becomes the owner after a cast to Canvas2.
        if (!hasCustomDraw) return;

        if (drawa.isActive()) {
            o.setOwner(ValueConverter.castTo(drawa.getCanvas(), Canvas2.class));
        }
    }

    /**
     * The node is created before any read, so missing values leave createNode's defaults in place.
     */
    @Override
    protected ApsNode readNode(ApsReader reader) {
        RenderNode o = createNode();

        String[] nameArr = new String[]{null};
        boolean hasName = reader.tryRead("Name", nameArr);
        String name = nameArr[0];
        if (hasName) {
            o.setName(name);
        }
        boolean[] valueOfArr = new boolean[]{false};
        boolean hasvalueOfArr = reader.tryRead("IsEnabled", valueOfArr);
        boolean valueOf = valueOfArr[0];
        if (hasvalueOfArr) {
            o.setVisible(valueOf);
        }

        String[] labelArr = new String[]{null};
        boolean hasLabel = reader.tryRead("Action", labelArr);
        String label = labelArr[0];
        if (hasLabel) {
            o.setLabel(label);
        }
        float[] rotateAngleArr = new float[]{0.0f};
        boolean hasRotateAngle = reader.tryRead("RotateAngle", rotateAngleArr);
        float rotateAngle = rotateAngleArr[0];
        if (hasRotateAngle) {
            o.setWidth(rotateAngle);
        }
        PointF2 origin = new PointF2();
        PointF2[] originArr = new PointF2[]{origin};
        boolean hasOrigin = reader.tryRead("Origin", originArr);
        origin = originArr[0];
        if (hasOrigin) {
            o.copyLocationTo(origin.copy());
        }
        // The custom draw is read before the subclass fields, so readSpecific sees a node that
        // already has any owner.
        this.readCustomDraw(o, reader);
        this.readSpecific(o, reader);
        return o;
    }
}
