/*
 * Base handler for shape elements that writes and reads the properties every ShapeBase shares,
 * with subclass hooks for the rest. writeBody writes Name, IsEnabled, Action, UseCustomDraw and
 * RotateAngle, then the subclass details, an optional nested CustomDraw tree, Origin and finally
 * the subclass footer. readBody builds an instance through createElement, reads the same common
 * keys, restores CustomDraw and lets readDetails fill in the subclass part. The key RotateAngle
 * carries the value of getOpacity and is read back through setOpacity.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.CanvasElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.GroupShape;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.ShapeBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.DrawingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lang.TypeCheck;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.nodes.ElementNode;

abstract class AnnotationSerializer extends AnnotationHandler {

    @Override
    protected void writeBody(DrawingElement drawingElement, SerializationContext context) {
        // The result is dereferenced at once, so this handler must only receive ShapeBase
        // instances.
        ShapeBase element = TypeCheck.tryCast(drawingElement, ShapeBase.class);
        context.getWriterNode().putString("Name", element.getShapeName());
        context.getWriterNode().writeBooleanEntry("IsEnabled", element.isEnabled());
        context.getWriterNode().putString("Action", element.getLabel());
        context.getWriterNode().writeBooleanEntry("UseCustomDraw", element.hasClipping());
        context.getWriterNode().writeFloatEntry("RotateAngle", element.getOpacity());
        writeDetails(element, context);

        // CustomDraw is written only when the flag is set and a clipping element exists; a set
        // flag with null clipping writes just UseCustomDraw as true.
        if (element.hasClipping() && element.getClipping() != null) {
            // This outer dictionary wraps the nested element's own dictionary: writeCustomDraw
            // closes the inner one and the next endDictionary closes this one.
            context.getWriterNode().beginDictionary("CustomDraw");
            writeCustomDraw(TypeCheck.tryCast(element.getClipping(), DrawingElement.class), context);
            context.getWriterNode().endDictionary();
        }
        context.getWriterNode().writePointEntry("Origin", element.getLocation());
        writeFooter(element, context);
    }

    /**
     * Writes an element depth-first the same way ApsWriter.writeElement does: the handler opens
     * the dictionary, group children are nested inside it, then the dictionary is closed.
     */
    private void writeCustomDraw(DrawingElement element, SerializationContext context) {
        context.getHandler(element).write(element, context);
        GroupShape gp = TypeCheck.tryCast(element, GroupShape.class);
        if (gp != null) {
            writeChildren(gp, context);
        }
        context.getWriterNode().endDictionary();
    }

    /**
     * Recurses through every child in index order, so a group nested in a group is written at full
     * depth.
     */
    private void writeChildren(GroupShape group, SerializationContext context) {
        for (int i = 0; i < group.getChildCount(); i++)
            writeCustomDraw(group.getChild(i), context);
    }

    protected abstract void writeDetails(ShapeBase element, SerializationContext context);

    protected abstract void writeFooter(ShapeBase element, SerializationContext context);

    protected abstract void readDetails(ShapeBase element, PropertyReader reader);

    protected abstract ShapeBase createElement();

    /**
     * Only the first node of the CustomDraw context is used; the clipping stays unchanged when the
     * key is missing or the context has no nodes.
     */
    static void readCustomDraw(ShapeBase element, PropertyReader reader) {
        ElementNode[] drawNodeRef = {null};
        boolean found = reader.tryGetContext("CustomDraw", drawNodeRef);
        ElementNode drawNode = drawNodeRef[0];
        // The found check comes first, so drawNode is only dereferenced when the context was
        // found.
        if (found && drawNode.hasNodes()) {
            element.setClipping(TypeCheck.tryCast(drawNode.getFirstNode(), CanvasElement.class));
        }
    }

    @Override
    protected DrawingElement readBody(PropertyReader reader) {
        ShapeBase element = createElement();
        String[] name = {null};
        if (reader.readString("Name", name)) {
            element.setShapeName(name[0]);
        }
        boolean[] isEnabled = {false};
        if (reader.readBoolean("IsEnabled", isEnabled)) {
            element.setEnabled(isEnabled[0]);
        }
        String[] action = {null};
        if (reader.readString("Action", action)) {
            element.setLabel(action[0]);
        }
        // RotateAngle is applied to the opacity, matching what writeBody stores under that key.
        float[] rotateAngle = {0.0f};
        if (reader.readFloat("RotateAngle", rotateAngle)) {
            element.setOpacity(rotateAngle[0]);
        }
        FloatPoint origin = new FloatPoint();
        FloatPoint[] originRef = {origin};
        boolean hasOrigin = reader.readPoint("Origin", originRef);
        // copy the value that was read back into the local point
        originRef[0].copyTo(origin);
        if (hasOrigin) {
            // A copy of the local point is passed rather than the point itself.
            element.copyLocationTo(origin.copy());
        }
        // Common properties and CustomDraw are set before readDetails runs, so subclass reading
        // happens on an already populated element.
        readCustomDraw(element, reader);
        readDetails(element, reader);
        return element;
    }
}
