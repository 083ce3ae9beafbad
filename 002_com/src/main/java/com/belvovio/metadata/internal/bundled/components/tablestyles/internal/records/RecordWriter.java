/*
 * Turns a metafile record into a node in a tree held by RenderOptions. writeRecord filters the
 * record and dispatches on its type to an operation class that updates options. writeNode then
 * reads the path and transform from options and hangs a new NodeGroup under the current node. Each
 * added node becomes the current node, so the next record's node attaches relative to it.
 */
package com.belvovio.metadata.internal.bundled.components.tablestyles.internal.records;

import com.belvovio.metadata.internal.bundled.components.tablestyles.exceptions.ArgumentException;
import com.belvovio.metadata.internal.drawing.brush.Matrix;
import com.belvovio.metadata.internal.bundled.components.tablestyles.internal.render.RecordVisitor;
import com.belvovio.metadata.internal.core.imaging.lib.internal.ops.PatternFillOp;
import com.belvovio.metadata.internal.core.imaging.lib.internal.ops.PaintOp;
import com.belvovio.metadata.internal.core.imaging.lib.internal.ops.ShadingFillOp;
import com.belvovio.metadata.internal.bundled.components.tablestyles.internal.nodes.NodeGroup;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PathData;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.core.imaging.lib.internal.ops.MatrixTransformOp;
import com.belvovio.metadata.internal.core.imaging.lib.internal.ops.StateResetOp;
import com.belvovio.metadata.internal.registry.ReportVisitorBase;
import com.belvovio.metadata.internal.registry.RenderOptions;
import com.belvovio.metadata.internal.bundled.components.tablestyles.internal.geometry.GeometryFactory;

public class RecordWriter
{
    public static void writeRecord(EmfRecord record, RenderOptions options)
    {
        // Records that fail this check are dropped silently before the switch, so an unsupported
        // type raises ArgumentException only when the record is applicable.
        if (!ReportVisitorBase.isApplicable(record, options)) {
            return;
        }
        switch ((int)record.getRecordType())
        {
            case 67:
                writeTable(record, options);
                break;
            case 29:
                writeRange(record, options);
                break;
            case 75:
                writeGroup(record, options);
                break;
            case 30:
                writeMarker(record, options);
                break;
            case 26:
                writeBlock(record, options);
                break;
            case 28:
                // This type only runs StateResetOp and adds no node, leaving the current node
                // unchanged.
                StateResetOp.apply(options);
                break;
            default:
                throw new ArgumentException();
        }
    }

    private static void writeRange(EmfRecord record, RenderOptions options)
    {
        RecordVisitor.apply(record, options);
        // writeNode runs after the operation, so it reads the path as the operation left it in
        // options; every other write method keeps the same order.
        writeNode(options.getPath(), options);
    }

    private static void writeGroup(EmfRecord record, RenderOptions options)
    {
        ShadingFillOp.apply(record, options);
        writeNode(options.getPath(), options);
    }

    private static void writeMarker(EmfRecord record, RenderOptions options)
    {
        PatternFillOp.apply(record, options);
        writeNode(options.getPath(), options);
    }

    private static void writeBlock(EmfRecord record, RenderOptions options) {
        MatrixTransformOp.apply(record, options);
        writeNode(options.getPath(), options);
    }

    private static void writeTable(EmfRecord record, RenderOptions options) {
        PaintOp.apply(record, options);
        // When PaintOp leaves no current fill, no node is added and the current node stays as it
        // was.
        if (options.getCurrentFill() == null) {
            return;
        }

        writeNode(options.getPath(), options);
    }

    // Adds a transformed copy of the path as a new child node and makes it the current node.
    private static void writeNode(PathData node, RenderOptions options)
    {
        // The cast throws ClassCastException if the current node is not a NodeGroup.
        NodeGroup group = (NodeGroup)options.getCurrentNode();
        // A group with a clip receives no children here; the new node goes to its parent instead,
        // becoming the clipped group's sibling.
        if (group.getClip() != null) {
            group = (NodeGroup)group.getParent();
        }
        Matrix matrix = options.getTransform();
        matrix.invert();
        PathData copy = node.deepClone();
        // The inverted transform is applied to the clone, not to the object passed in as node.
        copy.transform(matrix);
        NodeGroup newGroup = new NodeGroup();
        newGroup.setGeometry(GeometryFactory.fromPath(copy));
        group.addChild(newGroup);

        // The next writeNode call starts from this node, so unless it has a clip, the following
        // record's node is nested inside it.
        options.setCurrentNode(newGroup);
    }
}
