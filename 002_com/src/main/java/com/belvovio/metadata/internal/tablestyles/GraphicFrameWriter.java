/*
 * Moves graphic-frame data between a drawing element and the writer's shape context, in two
 * directions. writeGraphicFrame copies the element's transform, locks and extensions into the
 * shape state, applies the pre and post effects, and then writes the frame properties' XML
 * element. writeGraphicFrameWithLocks applies the same effects and registers a callback that
 * yields the frame's lock element. It then copies the context's transform, extension list and lock
 * list back onto the element. Both cast the writer to DocumentContext, so any writer passed in
 * must be one.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.internal.markup.DrawingBase;
import com.belvovio.metadata.internal.tablestyles.internal.markup.FrameProperties;
import com.belvovio.metadata.internal.c.a.s.internal.markup.GraphicFrame;
import com.belvovio.metadata.internal.tablestyles.internal.markup.LockElement;
import com.belvovio.metadata.internal.c.a.s.internal.markup.NonVisualBase;
import com.belvovio.metadata.internal.c.a.s.internal.markup.PresentationGraphicFrame;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.delegates.DelegateCallback;

class GraphicFrameWriter {
    /// <summary>
    /// Writes the graphic frame.
    /// </summary>
    public static void writeGraphicFrame(DocumentWriter x, DrawingBase e, ApplyOptions kv) {
        // A null element writes nothing. writeGraphicFrameWithLocks has no such check and reads
        // the element's properties directly.
        if (e == null) {
            return;
        }

        // The transform, locks and extensions go into the shape state before the effects and the
        // frame XML are written.
        writeNonVisualProperties(x, e);
        NonVisualBase nonVisualProperties = e.getNonVisualProperties();
        EffectApplier.apply(x, nonVisualProperties.getPreEffects(), kv);
        EffectApplier.apply(x, nonVisualProperties.getPostEffects(), kv);
        FrameProperties frameProperties = nonVisualProperties.getFrameProperties();
        XmlElementWriter.write(x.getXmlWriter(), frameProperties.getXmlElement());
    }

    /// <summary>
    /// Writes the non visual properties.
    /// </summary>
    private static void writeNonVisualProperties(DocumentWriter x, DrawingBase e) {
        ShapeState shapeState = ((DocumentContext) x).getShapeState();
        // Without a transform, the offset, extent and flags in the context stay as they were, but
        // locks and extensions are still added.
        if (e.getTransform() != null) {
            ShapeTransform shapeTransform = ((DocumentContext) x).getShapeTransform();
            Point2 point2 = new Point2();
            Point2 point22 = new Point2();
            OleRectFlags oleRectFlag = new OleRectFlags();
            // Single-element arrays act as out parameters. splitTransform works on them, slot 0 of
            // each is read back into the locals, and copies of those locals go to the context.
            Point2[] point2Array = new Point2[]{point2};
            Point2[] point2Array2 = new Point2[]{point22};
            OleRectFlags[] oleRectFlag2 = new OleRectFlags[]{oleRectFlag};
            TransformHelper.splitTransform(e.getTransform(), point2Array, point2Array2, oleRectFlag2);
            point2Array[0].copyTo(point2);
            point2Array2[0].copyTo(point22);
            oleRectFlag2[0].copyTo(oleRectFlag);
            shapeTransform.setOffset(point2.copy());
            ((DocumentContext) x).setExtent(point22.copy());
            shapeTransform.setFlags(oleRectFlag.getFlags());
        }

        shapeState.addLocks(e.getNonVisualProperties().getFrameProperties().getLockList());
        shapeState.addExtensions(e.getExtensionList());
    }

    /// <summary>
    /// Writes the graphic frame with locks.
    /// </summary>
    /// <param name="nn">Media context.</param>
    public static void writeGraphicFrameWithLocks(DocumentWriter x, DrawingBase e, PptxMediaContext nn) {
        NonVisualBase nonVisualProperties = e.getNonVisualProperties();
        EffectApplier.apply(x, nonVisualProperties.getPreEffects(), nn);
        EffectApplier.apply(x, nonVisualProperties.getPostEffects(), nn);
        FrameProperties frameProperties = nonVisualProperties.getFrameProperties();
        // The callback's id combines the frame properties' identity hash with fixed text, so each
        // frame object gets its own id. Invoking the callback returns the frame's current lock
        // element.
        LockWriter.addGraphicFrameLocks((XmlWriter) x.getXmlWriter(), new DelegateCallback() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(frameProperties)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_NonVisualGraphicFramePropertiesElementData.AddGraphicFrameLocks()";
            }

            public LockElement getLockElement() {
                return frameProperties.getLockElement();
            }

            @Override
            public Object invoke() {
                return getLockElement();
            }
        });
        writeLocks(x, e, nn);
    }

    /// <summary>
    /// Writes the locks.
    /// </summary>
    /// <param name="nn">Media context.</param>
    private static void writeLocks(DocumentWriter x, DrawingBase e, PptxMediaContext nn) {
        ShapeState shapeState = ((DocumentContext) x).getShapeState();
        // Only a PresentationGraphicFrame takes its extension list from the shape state.
        if (TypeConverter.isInstanceOf(e, PresentationGraphicFrame.class)) {
            e.setExtensionList(shapeState.getExtensionList());
        } else if (TypeConverter.isInstanceOf(e, GraphicFrame.class)) {
        }

        // The transform is applied with the media context's deferred flag before the lock list is
        // copied back from the shape state.
        TransformHelper.applyTransform((DocumentContext) x, e.getTransform(), nn.isDeferred());
        e.getNonVisualProperties().getFrameProperties().setLockList(shapeState.getLockList());
    }
}
