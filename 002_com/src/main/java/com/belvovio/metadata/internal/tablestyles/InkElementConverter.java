/*
 * Converts between a markup container's named ink child elements and typed model lists, in both
 * directions. readInkElements walks the container's children and looks up each child's name in the
 * static name table to choose a case. For each child it creates a new model object, has the
 * matching per-kind converter fill it from the child's value cast to the expected data class, and
 * appends the object to the matching list in InkElementLists. writeInkElements goes the other way:
 * it emits one named child per list item, grouped by kind in a fixed order, and every name it
 * writes is in the table. Every loop disposes its iterator in a finally block when the iterator is
 * Disposable.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;

import com.belvovio.metadata.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.markup.CanvasTransform;
import com.belvovio.metadata.internal.c.a.s.internal.markup.InkBrush;
import com.belvovio.metadata.internal.c.a.s.internal.markup.InkCanvasData;
import com.belvovio.metadata.internal.c.a.s.internal.markup.InkDataContainer;
import com.belvovio.metadata.internal.c.a.s.internal.markup.InkDataSet;
import com.belvovio.metadata.internal.c.a.s.internal.markup.InkElement;
import com.belvovio.metadata.internal.c.a.s.internal.markup.InkMappingData;
import com.belvovio.metadata.internal.c.a.s.internal.markup.InkSourceData;
import com.belvovio.metadata.internal.c.a.s.internal.markup.InkTimestampData;
import com.belvovio.metadata.internal.c.a.s.internal.markup.InkTraceData;
import com.belvovio.metadata.internal.c.a.s.internal.markup.InkTraceFormatData;
import com.belvovio.metadata.internal.c.a.s.internal.markup.InkTraceGroupData;
import com.belvovio.metadata.internal.c.a.s.internal.markup.InkTraceViewData;
import com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;

/**
 * Holds only static members and is never instantiated by the shown code; it only routes each kind
 * of element to its own converter class.
 */
class InkElementConverter {
    // The index of each name is the case number used in readInkElements.
    private static final AttributeNameTable elementNames = new AttributeNameTable(new String[] {
            "brush", "canvas", "canvasTransform", "context", "inkSource",
            "mapping", "timestamp", "trace", "traceFormat", "traceGroup",
            "traceView"
    });

    /**
     * Appends to the lists in lists rather than replacing them, so reading two containers into the
     * same lists accumulates both. Children are handled in the container's enumeration order, and
     * each list keeps that relative order.
     */
    public static void readInkElements(ChartShape shape, InkElementLists lists, InkDataContainer container) {
        // A null container is treated as having no elements: lists is left untouched and no
        // exception is raised.
        if (container == null)
            return;

        Iterator iterator = container.getElements().getEnumerator();
        try {
            while (iterator.hasNext()) {
                VmlChild element = (VmlChild)iterator.next();
                // The table position of the child's name selects the case. For example, a child
                // named "trace" is at index 7 and produces an InkTrace, and "canvasTransform" is
                // at index 2. Any result outside 0 to 10 falls to default and throws, and elements
                // handled before that point remain in lists.
                switch (elementNames.indexOf(element.getName())) {
                    // Brush elements are held as ConnectorStyle objects and go to the brushes
                    // list, so InkBrushConverter is the only place that maps between the two.
                    case 0:
                        ConnectorStyle connectorStyle = new ConnectorStyle();
                        InkBrushConverter.read(shape, connectorStyle, TypeConverter.castTo(element.getValue(), InkBrush.class));
                        lists.getBrushes().addItem(connectorStyle);
                        break;
                    case 1:
                        InkCanvas inkCanvas = new InkCanvas();
                        InkCanvasConverter.read(shape, inkCanvas, TypeConverter.castTo(element.getValue(), InkCanvasData.class));
                        lists.getCanvases().addItem(inkCanvas);
                        break;
                    case 2:
                        InkCanvasTransform canvasTransform = new InkCanvasTransform();
                        InkCanvasTransformConverter.read(shape, canvasTransform, TypeConverter.castTo(element.getValue(), CanvasTransform.class));
                        lists.getCanvasTransforms().addItem(canvasTransform);
                        break;
                    // Context elements have no dedicated data class here; their value is cast to
                    // the general InkElement type.
                    case 3:
                        InkContext inkContext = new InkContext();
                        InkContextConverter.read(shape, inkContext, TypeConverter.castTo(element.getValue(), InkElement.class));
                        lists.getContexts().addItem(inkContext);
                        break;
                    case 4:
                        InkSource inkSource = new InkSource();
                        InkSourceConverter.read(shape, inkSource, TypeConverter.castTo(element.getValue(), InkSourceData.class));
                        lists.getInkSources().addItem(inkSource);
                        break;
                    case 5:
                        InkMapping inkMapping = new InkMapping();
                        InkMappingConverter.read(shape, inkMapping, TypeConverter.castTo(element.getValue(), InkMappingData.class));
                        lists.getMappings().addItem(inkMapping);
                        break;
                    case 6:
                        InkTimestamp inkTimestamp = new InkTimestamp();
                        InkTimestampConverter.read(shape, inkTimestamp, TypeConverter.castTo(element.getValue(), InkTimestampData.class));
                        lists.getTimestamps().addItem(inkTimestamp);
                        break;
                    case 7:
                        // Traces are the only kind whose model object is constructed with the
                        // shape; every other kind gets a no-argument constructor and receives the
                        // shape only through its converter's read call.
                        InkTrace inkTrace = new InkTrace(shape);
                        InkTraceConverter.read(shape, inkTrace, TypeConverter.castTo(element.getValue(), InkTraceData.class));
                        lists.getTraces().addItem(inkTrace);
                        break;
                    case 8:
                        InkTraceFormat inkTraceFormat = new InkTraceFormat();
                        InkTraceFormatConverter.read(shape, inkTraceFormat, TypeConverter.castTo(element.getValue(), InkTraceFormatData.class));
                        lists.getTraceFormats().addItem(inkTraceFormat);
                        break;
                    case 9:
                        InkTraceGroup inkTraceGroup = new InkTraceGroup();
                        InkTraceGroupConverter.read(shape, inkTraceGroup, TypeConverter.castTo(element.getValue(), InkTraceGroupData.class));
                        lists.getTraceGroups().addItem(inkTraceGroup);
                        break;
                    case 10:
                        InkTraceView inkTraceView = new InkTraceView();
                        InkTraceViewConverter.read(shape, inkTraceView, TypeConverter.castTo(element.getValue(), InkTraceViewData.class));
                        lists.getTraceViews().addItem(inkTraceView);
                        break;
                    default:
                        // Reached for any child whose name is not one of the eleven table entries,
                        // so an unrecognized element aborts the whole read instead of being
                        // skipped.
                        throw new NotSupportedException();
                }
            }
        } finally {
            // Runs whether the loop finishes, a converter throws, or the default case throws, so a
            // Disposable enumerator is always released.
            if (TypeConverter.isIterator(iterator, Disposable.class))
                ((Disposable)iterator).dispose();
        }
    }

    /**
     * Each non-empty list is written in full before the next is started. Children are therefore
     * grouped by kind in this order: canvases, canvas transforms, contexts, brushes, ink sources,
     * mappings, timestamps, traces, trace groups, trace formats, trace views. This is not the
     * table's alphabetical order. Elements are only added to container, and anything already in it
     * stays ahead of them. The inkdata argument is not read. If every list is empty, container is
     * never touched.
     */
    public static void writeInkElements(InkDataSet inkdata, InkElementLists lists, InkDataContainer container) {
        Iterator iterator;
        // The size check skips creating an enumerator for an empty list; the loop alone would also
        // write nothing.
        if (lists.getCanvases().size() > 0) {
            iterator = lists.getCanvases().getEnumerator();
            try {
                while (iterator.hasNext()) {
                    InkCanvas inkCanvas = (InkCanvas)iterator.next();
                    InkCanvasData canvas = new InkCanvasData();
                    InkCanvasConverter.write(inkCanvas, canvas);
                    // The literal name must equal the table entry for this kind ("canvas", index
                    // 1) so that readInkElements can route the child back to InkCanvasConverter.
                    container.addElement(new VmlChild("canvas", canvas));
                }
            } finally {
                // Same disposal rule as in readInkElements; each of the eleven blocks releases its
                // own enumerator before the next block reassigns iterator.
                if (TypeConverter.isIterator(iterator, Disposable.class))
                    ((Disposable)iterator).dispose();
            }
        }
        if (lists.getCanvasTransforms().size() > 0) {
            iterator = lists.getCanvasTransforms().getEnumerator();
            try {
                while (iterator.hasNext()) {
                    InkCanvasTransform canvasTransform = (InkCanvasTransform)iterator.next();
                    CanvasTransform transform = new CanvasTransform();
                    InkCanvasTransformConverter.write(canvasTransform, transform);
                    container.addElement(new VmlChild("canvasTransform", transform));
                }
            } finally {
                if (TypeConverter.isIterator(iterator, Disposable.class))
                    ((Disposable)iterator).dispose();
            }
        }
        if (lists.getContexts().size() > 0) {
            iterator = lists.getContexts().getEnumerator();
            try {
                while (iterator.hasNext()) {
                    InkContext inkContext = (InkContext)iterator.next();
                    // The context is written into a plain InkElement, matching the cast used for
                    // "context" when reading.
                    InkElement element = new InkElement();
                    InkContextConverter.write(inkContext, element);
                    container.addElement(new VmlChild("context", element));
                }
            } finally {
                if (TypeConverter.isIterator(iterator, Disposable.class))
                    ((Disposable)iterator).dispose();
            }
        }
        // Brushes are written after contexts even though "brush" is first in the table, so within
        // this method's own output the brush children follow any context children.
        if (lists.getBrushes().size() > 0) {
            iterator = lists.getBrushes().getEnumerator();
            try {
                while (iterator.hasNext()) {
                    // The brushes list holds ConnectorStyle objects; the cast throws
                    // ClassCastException if anything else was added to it.
                    ConnectorStyle connectorStyle = (ConnectorStyle)iterator.next();
                    InkBrush brush = new InkBrush();
                    InkBrushConverter.write(connectorStyle, brush);
                    container.addElement(new VmlChild("brush", brush));
                }
            } finally {
                if (TypeConverter.isIterator(iterator, Disposable.class))
                    ((Disposable)iterator).dispose();
            }
        }
        if (lists.getInkSources().size() > 0) {
            iterator = lists.getInkSources().getEnumerator();
            try {
                while (iterator.hasNext()) {
                    InkSource inkSource = (InkSource)iterator.next();
                    InkSourceData source = new InkSourceData();
                    InkSourceConverter.write(inkSource, source);
                    container.addElement(new VmlChild("inkSource", source));
                }
            } finally {
                if (TypeConverter.isIterator(iterator, Disposable.class))
                    ((Disposable)iterator).dispose();
            }
        }
        if (lists.getMappings().size() > 0) {
            iterator = lists.getMappings().getEnumerator();
            try {
                while (iterator.hasNext()) {
                    InkMapping inkMapping = (InkMapping)iterator.next();
                    InkMappingData mapping = new InkMappingData();
                    InkMappingConverter.write(inkMapping, mapping);
                    container.addElement(new VmlChild("mapping", mapping));
                }
            } finally {
                if (TypeConverter.isIterator(iterator, Disposable.class))
                    ((Disposable)iterator).dispose();
            }
        }
        if (lists.getTimestamps().size() > 0) {
            iterator = lists.getTimestamps().getEnumerator();
            try {
                while (iterator.hasNext()) {
                    InkTimestamp inkTimestamp = (InkTimestamp)iterator.next();
                    InkTimestampData timestamp = new InkTimestampData();
                    InkTimestampConverter.write(inkTimestamp, timestamp);
                    container.addElement(new VmlChild("timestamp", timestamp));
                }
            } finally {
                if (TypeConverter.isIterator(iterator, Disposable.class))
                    ((Disposable)iterator).dispose();
            }
        }
        // Unlike reading, writing a trace takes no shape. Whatever the trace needs from the shape
        // must already be held by the InkTrace, for example from its constructor during reading.
        if (lists.getTraces().size() > 0) {
            iterator = lists.getTraces().getEnumerator();
            try {
                while (iterator.hasNext()) {
                    InkTrace inkTrace = (InkTrace)iterator.next();
                    InkTraceData traceData = new InkTraceData();
                    InkTraceConverter.write(inkTrace, traceData);
                    container.addElement(new VmlChild("trace", traceData));
                }
            } finally {
                if (TypeConverter.isIterator(iterator, Disposable.class))
                    ((Disposable)iterator).dispose();
            }
        }
        if (lists.getTraceGroups().size() > 0) {
            iterator = lists.getTraceGroups().getEnumerator();
            try {
                while (iterator.hasNext()) {
                    InkTraceGroup inkTraceGroup = (InkTraceGroup)iterator.next();
                    InkTraceGroupData traceGroup = new InkTraceGroupData();
                    InkTraceGroupConverter.write(inkTraceGroup, traceGroup);
                    container.addElement(new VmlChild("traceGroup", traceGroup));
                }
            } finally {
                if (TypeConverter.isIterator(iterator, Disposable.class))
                    ((Disposable)iterator).dispose();
            }
        }
        // Trace formats come after trace groups here, the reverse of their table order
        // (traceFormat at 8, traceGroup at 9). This changes only the child order, not how each
        // child is read back.
        if (lists.getTraceFormats().size() > 0) {
            iterator = lists.getTraceFormats().getEnumerator();
            try {
                while (iterator.hasNext()) {
                    InkTraceFormat inkTraceFormat = (InkTraceFormat)iterator.next();
                    InkTraceFormatData traceFormat = new InkTraceFormatData();
                    InkTraceFormatConverter.write(inkTraceFormat, traceFormat);
                    container.addElement(new VmlChild("traceFormat", traceFormat));
                }
            } finally {
                if (TypeConverter.isIterator(iterator, Disposable.class))
                    ((Disposable)iterator).dispose();
            }
        }
        // Trace views are last in both the table and the written order, so any earlier blocks that
        // throw leave the container partly filled and without them.
        if (lists.getTraceViews().size() > 0) {
            iterator = lists.getTraceViews().getEnumerator();
            try {
                while (iterator.hasNext()) {
                    InkTraceView inkTraceView = (InkTraceView)iterator.next();
                    InkTraceViewData traceView = new InkTraceViewData();
                    InkTraceViewConverter.write(inkTraceView, traceView);
                    container.addElement(new VmlChild("traceView", traceView));
                }
            } finally {
                if (TypeConverter.isIterator(iterator, Disposable.class))
                    ((Disposable)iterator).dispose();
            }
        }
    }
}
