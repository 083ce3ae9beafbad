/*
 * Serializes drawing objects (layer filters, raster image definitions, groups, object records,
 * dictionaries, dynamic-block elements and colors) as DXF group-code and value lines into a shared
 * ParagraphFormat output. The block writers are layered: writeObjectBase emits raw data items,
 * writeBlockElement adds the element subclass and XData group 0, and writeBlockGrip and
 * writeBlockParameter add their own markers and XData group 1. The most derived writers then
 * append their own marker, values and, for some, XData group 2. Output order is call order, so the
 * sequence of calls inside each method fixes the record layout. Collections are walked with
 * iterators that are disposed in finally blocks when they are Disposable.
 */
package com.belvovio.metadata.internal.imaging.db;

import com.belvovio.metadata.internal.formats.drawing.imaging.ParagraphFormat;
import com.belvovio.metadata.internal.formats.drawing.imaging.internal.blocks.BlockAlignmentGrip;
import com.belvovio.metadata.internal.formats.drawing.imaging.internal.blocks.BlockBasepointParameter;
import com.belvovio.metadata.internal.formats.drawing.imaging.internal.blocks.BlockElement;
import com.belvovio.metadata.internal.formats.drawing.imaging.internal.blocks.BlockFlipAction;
import com.belvovio.metadata.internal.formats.drawing.imaging.internal.blocks.BlockFlipGrip;
import com.belvovio.metadata.internal.formats.drawing.imaging.internal.blocks.BlockFlipParameter;
import com.belvovio.metadata.internal.formats.drawing.imaging.internal.blocks.BlockGrip;
import com.belvovio.metadata.internal.formats.drawing.imaging.internal.blocks.BlockGripExpr;
import com.belvovio.metadata.internal.formats.drawing.imaging.internal.blocks.BlockLinearGrip;
import com.belvovio.metadata.internal.formats.drawing.imaging.internal.blocks.BlockParameter;
import com.belvovio.metadata.internal.formats.drawing.imaging.internal.blocks.BlockPointParameter;
import com.belvovio.metadata.internal.formats.drawing.imaging.internal.blocks.BlockVisibilityGrip;
import com.belvovio.metadata.internal.formats.drawing.imaging.internal.blocks.BlockVisibilityParameter;
import com.belvovio.metadata.internal.formats.drawing.imaging.internal.blocks.BlockXYGrip;
import com.belvovio.metadata.internal.formats.drawing.imaging.internal.dictionaries.DataDictionary;
import com.belvovio.metadata.internal.cad.engine.core.internal.dictionary.DwgDefaultDictionary;
import com.belvovio.metadata.internal.cad.engine.core.internal.dictionary.DwgDictionary;
import com.belvovio.metadata.internal.formats.drawing.imaging.internal.dictionaries.SortedDictionary;
import com.belvovio.metadata.internal.formats.drawing.imaging.internal.objects.BlockRepresentationData;
import com.belvovio.metadata.internal.formats.drawing.imaging.internal.objects.Color;
import com.belvovio.metadata.internal.formats.drawing.imaging.internal.objects.DwgObject;
import com.belvovio.metadata.internal.formats.drawing.imaging.internal.objects.Group;
import com.belvovio.metadata.internal.formats.drawing.imaging.internal.objects.LayerFilter;
import com.belvovio.metadata.internal.formats.drawing.imaging.internal.objects.ObjectBase;
import com.belvovio.metadata.internal.formats.drawing.imaging.internal.objects.ObjectRecord;
import com.belvovio.metadata.internal.formats.drawing.imaging.internal.objects.ParameterSet;
import com.belvovio.metadata.internal.formats.drawing.imaging.internal.objects.RasterImageDef;
import com.belvovio.metadata.internal.formats.drawing.imaging.internal.primitives.GroupCode;
import com.belvovio.metadata.internal.formats.drawing.imaging.internal.runtime.ObjectConverter;
import com.belvovio.metadata.internal.formats.drawing.imaging.internal.values.DwgDataItem;
import com.belvovio.metadata.internal.formats.drawing.imaging.internal.values.DwgStringValue;
import com.belvovio.metadata.internal.formats.drawing.imaging.internal.visitors.DwgObjectVisitor;
import com.belvovio.metadata.internal.formats.drawing.imaging.system.Disposable;

import java.util.Iterator;

// Writes DXF objects: each writer emits the object's group codes and values to the output.
public class DxfObjectWriter implements DwgObjectVisitor {

    /**
     * Emits the subclass marker first, then one code-8 line per layer name, then the extended
     * data. An empty layer list yields only the marker and the XData.
     */
    private void writeLayerFilter(LayerFilter layerFilter, ParagraphFormat out) {
        writeCodeValue(out, "100", "AcDbLayerFilter");

        // Each element is cast to DwgStringValue. Any other element type throws ClassCastException
        // partway through, after earlier lines have already gone to out.
        final Iterator iterator = layerFilter.getLayers().iterator();
        try {
            while (iterator.hasNext()) {
                final DwgStringValue name = (DwgStringValue) iterator.next();
                writeCodeValue(out, GroupCode.format(8), name.getValue());
            }
        } finally {
            // Iterators that hold resources are disposed once the loop ends.
            if (ObjectConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        writeXData(out, layerFilter.getXData());
    }

    /**
     * Writes the version as code 90 and the owner handle as code 330, each with the object's
     * subclass data and the AcDbRasterImageDefReactor subclass name, then the extended data.
     */
    private void writeRasterImageDef(RasterImageDef rasterImageDef, ParagraphFormat out) {
        writeDxfEntry(rasterImageDef.subclassData, out, 90, formatInt(rasterImageDef.getVersion()), "AcDbRasterImageDefReactor");
        writeDxfEntry(rasterImageDef.subclassData, out, 330, rasterImageDef.getOwnerHandle(), "AcDbRasterImageDefReactor");
        writeXData(out, rasterImageDef.getXData());
    }

    /**
     * Writes the description (300) and the two flags (70 and 71), with the integer flags turned to
     * text by formatInt. Then each member entity handle becomes a code-340 line, and the extended
     * data comes last, so member handles sit between the flags and the XData.
     */
    private void writeGroup(Group group, ParagraphFormat out) {
        writeDxfEntry(group.subclassData, out, 300, group.getDescription(), "AcDbGroup");
        writeDxfEntry(group.subclassData, out, 70, formatInt(group.getUnnamedFlag()), "AcDbGroup");
        writeDxfEntry(group.subclassData, out, 71, formatInt(group.getSelectableFlag()), "AcDbGroup");

        final Iterator iterator = group.getEntityHandles().iterator();
        try {
            while (iterator.hasNext()) {
                final DwgStringValue handle = (DwgStringValue) iterator.next();
                writeCodeValue(out, GroupCode.format(340), handle.getValue());
            }
        } finally {
            if (ObjectConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        writeXData(out, group.getXData());
    }

    /**
     * Unlike most writers here, both fields go straight through writeCodeValue without subclass
     * data, so only the flag (280), the text (1) and the XData appear.
     */
    private void writeObjectRecord(ObjectRecord record, ParagraphFormat out) {
        writeCodeValue(out, GroupCode.format(280), formatInt(record.getFlag()));
        writeCodeValue(out, GroupCode.format(1), record.getText());
        writeXData(out, record.getXData());
    }

    /**
     * The dictionary body and the XData are written before the child objects, so here XData is not
     * the last thing emitted. Every child is written into the same out, so its lines directly
     * follow the parent's.
     */
    private void writeSortedDictionary(SortedDictionary sortedDictionary, ParagraphFormat out) {
        writeDictionary(sortedDictionary, out);
        writeXData(out, sortedDictionary.getXData());

        final Iterator iterator = sortedDictionary.getObjects().iterator();
        try {
            while (iterator.hasNext()) {
                // Children are cast to DwgObject and passed one by one to writeObject, in the
                // order the collection's iterator returns them.
                writeObject((DwgObject) iterator.next(), out);
            }
        } finally {
            if (ObjectConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
    }

    /**
     * Builds on the base dictionary output and then appends the AcmDataDictionary marker, given as
     * the literal "100" rather than through GroupCode.format, before the XData.
     */
    private void writeDataDictionary(DataDictionary dataDictionary, ParagraphFormat out) {
        writeDictionary(dataDictionary, out);
        writeCodeValue(out, "100", "AcmDataDictionary");
        writeXData(out, dataDictionary.getXData());
    }

    /**
     * Writes the base dictionary body, then the AcDbDictionaryWithDefault marker, then the default
     * object's handle as code 340, then the XData.
     */
    private void writeDefaultDictionary(DwgDefaultDictionary dictionary, ParagraphFormat out) {
        writeDictionary(dictionary, out);
        writeCodeValue(out, "100", "AcDbDictionaryWithDefault");
        writeDxfEntry(dictionary.subclassData, out, 340, dictionary.getDefaultObjectHandle(), "AcDbDictionaryWithDefault");
        writeXData(out, dictionary.getXData());
    }

    /**
     * Shared body for the plain, sorted, data and default dictionary writers. It writes the
     * hard-owner flag (280) and the cloning flag (281), then walks the entry names, emitting each
     * kept name as code 3 followed by its paired entry.
     */
    private void writeDictionary(DwgDictionary dictionary, ParagraphFormat out) {
        writeDxfEntry(dictionary.subclassData, out, 280, formatInt(dictionary.getHardOwnerFlag()), "AcDbDictionary");
        writeDxfEntry(dictionary.subclassData, out, 281, formatInt(dictionary.getCloningFlag()), "AcDbDictionary");

        // The loop is bounded by the name count, and entries are read only while the entry list is
        // longer than i. With 3 names and 2 entries, names 0 and 1 get name/value pairs and name 2
        // is written alone as a code-3 line.
        for (int i = 0; i < dictionary.getEntryNames().size(); ++i) {
            // A name equal to AcDsDecomposeData is skipped together with its entry. The index
            // still advances, so later names stay paired with the entry at the same position.
            if (!"AcDsDecomposeData".equals(dictionary.getEntryNames().get_Item(i))) {
                writeCodeValue(out, GroupCode.format(3), (String) dictionary.getEntryNames().get_Item(i));
                if (dictionary.getEntries().size() > i) {
                    // The group code comes from the entry's own getCode() rather than a fixed
                    // number, and the same element must pass both the DwgStringValue cast (for the
                    // code) and the DwgDataItem cast (for the formatted value).
                    writeCodeValue(out, GroupCode.format(((DwgStringValue) dictionary.getEntries().get_Item(i)).getCode()),
                            formatTypedValue((DwgDataItem) dictionary.getEntries().get_Item(i)));
                }
            }
        }
    }

    /**
     * Codes 70 and 340 are read back from the AcDbBlockRepresentationData section of the same
     * subclass data passed to writeDxfEntry, formatted with formatTypedValue, then followed by the
     * XData.
     */
    private void writeBlockRepresentationData(BlockRepresentationData data, ParagraphFormat out) {
        writeDxfEntry(data.subclassData, out, 70, formatTypedValue(data.subclassData.get_Item("AcDbBlockRepresentationData").getByCode(70)), "AcDbBlockRepresentationData");
        writeDxfEntry(data.subclassData, out, 340, formatTypedValue(data.subclassData.get_Item("AcDbBlockRepresentationData").getByCode(340)), "AcDbBlockRepresentationData");
        writeXData(out, data.getXData());
    }

    /**
     * Order is the base data items, the AcDbBlockGripExpr marker, codes 91 and 300 read from that
     * subclass section, then the XData.
     */
    private void writeBlockGripExpr(BlockGripExpr gripExpr, ParagraphFormat out) {
        writeObjectBase(gripExpr, out);
        writeCodeValue(out, GroupCode.format(100), "AcDbBlockGripExpr");
        writeDxfEntry(gripExpr.subclassData, out, 91, formatTypedValue(gripExpr.subclassData.get_Item("AcDbBlockGripExpr").getByCode(91)), "AcDbBlockGripExpr");
        writeDxfEntry(gripExpr.subclassData, out, 300, formatTypedValue(gripExpr.subclassData.get_Item("AcDbBlockGripExpr").getByCode(300)), "AcDbBlockGripExpr");
        writeXData(out, gripExpr.getXData());
    }

    /**
     * Produces the full writeBlockParameter output, then its own marker, then the items of XData
     * group 2. This writer ends without a writeXData call.
     */
    private void writeBlockBasepointParameter(BlockBasepointParameter parameter, ParagraphFormat out) {
        writeBlockParameter(parameter, out);
        writeCodeValue(out, GroupCode.format(100), "AcDbBlockBasepointParameter");

        // get_Item(2) takes the third ParameterSet, so the XData needs at least three groups;
        // groups 0 and 1 were already written by writeBlockElement and writeBlockParameter. Items
        // are cast to DecodeResult and their values written as is, without formatTypedValue.
        final Iterator iterator = ((ParameterSet) parameter.getXData().getGroups().get_Item(2)).getItems().iterator();
        try {
            while (iterator.hasNext()) {
                final DecodeResult result = (DecodeResult) iterator.next();
                writeCodeValue(out, GroupCode.format(result.getCode()), result.getValue());
            }
        } finally {
            if (ObjectConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
    }

    /**
     * Order is the shared grip output, the AcDbBlockAlignmentGrip marker, each alignment data item
     * under its own code, then the XData.
     */
    private void writeBlockAlignmentGrip(BlockAlignmentGrip grip, ParagraphFormat out) {
        writeBlockGrip(grip, out);
        writeCodeValue(out, GroupCode.format(100), "AcDbBlockAlignmentGrip");

        final Iterator iterator = grip.getAlignmentData().iterator();
        try {
            while (iterator.hasNext()) {
                final DwgDataItem item = (DwgDataItem) iterator.next();
                writeCodeValue(out, GroupCode.format(item.getCode()), formatTypedValue(item));
            }
        } finally {
            if (ObjectConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        writeXData(out, grip.getXData());
    }

    /**
     * Starts from writeBlockActionBase, then adds the AcDbBlockFlipAction marker, each flip data
     * item under its own code, and the XData.
     */
    private void writeBlockFlipAction(BlockFlipAction action, ParagraphFormat out) {
        writeBlockActionBase(action, out);
        writeCodeValue(out, GroupCode.format(100), "AcDbBlockFlipAction");

        final Iterator iterator = action.getFlipData().iterator();
        try {
            while (iterator.hasNext()) {
                final DwgDataItem item = (DwgDataItem) iterator.next();
                writeCodeValue(out, GroupCode.format(item.getCode()), formatTypedValue(item));
            }
        } finally {
            if (ObjectConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        writeXData(out, action.getXData());
    }

    /**
     * Same pattern as the alignment grip: grip chain, marker, each flip-grip data item under its
     * own code, then the XData.
     */
    private void writeBlockFlipGrip(BlockFlipGrip grip, ParagraphFormat out) {
        writeBlockGrip(grip, out);
        writeCodeValue(out, GroupCode.format(100), "AcDbBlockFlipGrip");

        final Iterator iterator = grip.getFlipGripData().iterator();
        try {
            while (iterator.hasNext()) {
                final DwgDataItem item = (DwgDataItem) iterator.next();
                writeCodeValue(out, GroupCode.format(item.getCode()), formatTypedValue(item));
            }
        } finally {
            if (ObjectConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        writeXData(out, grip.getXData());
    }

    /**
     * Emits only the shared grip output and the AcDbBlockVisibilityGrip marker, with no trailing
     * XData call.
     */
    private void writeBlockVisibilityGrip(BlockVisibilityGrip grip, ParagraphFormat out) {
        writeBlockGrip(grip, out);
        writeCodeValue(out, GroupCode.format(100), "AcDbBlockVisibilityGrip");
    }

    /**
     * Shared grip output, the AcDbBlockXYGrip marker, then the XData.
     */
    private void writeBlockXYGrip(BlockXYGrip grip, ParagraphFormat out) {
        writeBlockGrip(grip, out);
        writeCodeValue(out, GroupCode.format(100), "AcDbBlockXYGrip");
        writeXData(out, grip.getXData());
    }

    /**
     * Starts from writeBlockElementBase rather than writeBlockParameter, so no AcDbBlockParameter
     * or AcDbBlock1PtParameter marker appears. The four labels are written through writeValue
     * before the XData group-2 items, and the label and state values after them.
     */
    private void writeBlockFlipParameter(BlockFlipParameter parameter, ParagraphFormat out) {
        writeBlockElementBase(parameter, out);
        writeCodeValue(out, GroupCode.format(100), "AcDbBlockFlipParameter");
        writeValue(out, parameter.getFlipLabel());
        writeValue(out, parameter.getFlipLabelDescription());
        writeValue(out, parameter.getBaseStateLabel());
        writeValue(out, parameter.getFlippedStateLabel());

        // Reads the third XData group, as the basepoint and point parameter writers do, so that
        // group must exist here too.
        final Iterator iterator = ((ParameterSet) parameter.getXData().getGroups().get_Item(2)).getItems().iterator();
        try {
            while (iterator.hasNext()) {
                final DecodeResult result = (DecodeResult) iterator.next();
                writeCodeValue(out, GroupCode.format(result.getCode()), result.getValue());
            }
        } finally {
            if (ObjectConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        writeValue(out, parameter.getLabelValue());
        writeValue(out, parameter.getStateValue());
        writeXData(out, parameter.getXData());
    }

    /**
     * After the shared grip output and marker, the three orientation components go out as codes
     * 140, 141 and 142 in X, Y, Z order, formatted by formatDoubleField. No XData call follows.
     */
    private void writeBlockLinearGrip(BlockLinearGrip grip, ParagraphFormat out) {
        writeBlockGrip(grip, out);
        writeCodeValue(out, GroupCode.format(100), "AcDbBlockLinearGrip");
        writeDxfEntry(grip.subclassData, out, 140, formatDoubleField(grip.getOrientationX()), "AcDbBlockLinearGrip");
        writeDxfEntry(grip.subclassData, out, 141, formatDoubleField(grip.getOrientationY()), "AcDbBlockLinearGrip");
        writeDxfEntry(grip.subclassData, out, 142, formatDoubleField(grip.getOrientationZ()), "AcDbBlockLinearGrip");
    }

    /**
     * Shared by the alignment, flip, visibility, XY and linear grip writers. It writes the element
     * output, the AcDbBlockGrip marker, codes 91 and 92, the XData group-1 items, then codes 280
     * and 93. Moving the group-1 loop would change where 280 and 93 fall in the output.
     */
    private void writeBlockGrip(BlockGrip grip, ParagraphFormat out) {
        writeBlockElement(grip, out);
        writeCodeValue(out, GroupCode.format(100), "AcDbBlockGrip");
        writeDxfEntry(grip.subclassData, out, 91, formatTypedValue(grip.subclassData.get_Item("AcDbBlockGrip").getByCode(91)), "AcDbBlockGrip");
        writeDxfEntry(grip.subclassData, out, 92, formatTypedValue(grip.subclassData.get_Item("AcDbBlockGrip").getByCode(92)), "AcDbBlockGrip");

        // Group index 1 follows group 0, which writeBlockElement has already emitted, so the XData
        // must hold at least two groups.
        final Iterator iterator = ((ParameterSet) grip.getXData().getGroups().get_Item(1)).getItems().iterator();
        try {
            while (iterator.hasNext()) {
                final DecodeResult result = (DecodeResult) iterator.next();
                writeCodeValue(out, GroupCode.format(result.getCode()), result.getValue());
            }
        } finally {
            if (ObjectConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        writeDxfEntry(grip.subclassData, out, 280, formatTypedValue(grip.subclassData.get_Item("AcDbBlockGrip").getByCode(280)), "AcDbBlockGrip");
        writeDxfEntry(grip.subclassData, out, 93, formatTypedValue(grip.subclassData.get_Item("AcDbBlockGrip").getByCode(93)), "AcDbBlockGrip");
    }

    /**
     * Shared by the basepoint, point and visibility parameter writers, which append their own
     * marker after it. Order is element output, the AcDbBlockParameter marker, the parameter
     * values, the AcDbBlock1PtParameter marker, the XData group-1 items, then the one-point
     * values.
     */
    private void writeBlockParameter(BlockParameter parameter, ParagraphFormat out) {
        writeBlockElement(parameter, out);
        writeCodeValue(out, GroupCode.format(100), "AcDbBlockParameter");

        final Iterator parameterIterator = parameter.getParameterValues().iterator();
        try {
            while (parameterIterator.hasNext()) {
                final DwgDataItem item = (DwgDataItem) parameterIterator.next();
                writeCodeValue(out, GroupCode.format(item.getCode()), formatTypedValue(item));
            }
        } finally {
            if (ObjectConverter.isIteratorOf(parameterIterator, Disposable.class)) {
                ((Disposable)parameterIterator).dispose();
            }
        }
        // The second marker is placed after the parameter values, so the group-1 items and
        // one-point values that follow fall under AcDbBlock1PtParameter rather than
        // AcDbBlockParameter.
        writeCodeValue(out, GroupCode.format(100), "AcDbBlock1PtParameter");

        final Iterator pointIterator = ((ParameterSet) parameter.getXData().getGroups().get_Item(1)).getItems().iterator();
        try {
            while (pointIterator.hasNext()) {
                final DecodeResult result = (DecodeResult) pointIterator.next();
                writeCodeValue(out, GroupCode.format(result.getCode()), result.getValue());
            }
        } finally {
            if (ObjectConverter.isIteratorOf(pointIterator, Disposable.class)) {
                ((Disposable)pointIterator).dispose();
            }
        }

        final Iterator onePointIterator = parameter.getOnePointValues().iterator();
        try {
            while (onePointIterator.hasNext()) {
                final DwgDataItem item = (DwgDataItem) onePointIterator.next();
                writeCodeValue(out, GroupCode.format(item.getCode()), formatTypedValue(item));
            }
        } finally {
            if (ObjectConverter.isIteratorOf(onePointIterator, Disposable.class)) {
                ((Disposable)onePointIterator).dispose();
            }
        }
    }

    /**
     * After the base parameter output and the AcDbBlockPointParameter marker, the point parameter
     * values are written before the XData group-2 items.
     */
    private void writeBlockPointParameter(BlockPointParameter parameter, ParagraphFormat out) {
        writeBlockParameter(parameter, out);
        writeCodeValue(out, GroupCode.format(100), "AcDbBlockPointParameter");

        final Iterator iterator = parameter.getPointParameterValues().iterator();
        try {
            while (iterator.hasNext()) {
                final DwgDataItem item = (DwgDataItem) iterator.next();
                writeCodeValue(out, GroupCode.format(item.getCode()), formatTypedValue(item));
            }
        } finally {
            if (ObjectConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }

        // Group index 2 again, so writing a point parameter needs at least three XData groups.
        final Iterator pointIterator = ((ParameterSet) parameter.getXData().getGroups().get_Item(2)).getItems().iterator();
        try {
            while (pointIterator.hasNext()) {
                final DecodeResult result = (DecodeResult) pointIterator.next();
                writeCodeValue(out, GroupCode.format(result.getCode()), result.getValue());
            }
        } finally {
            if (ObjectConverter.isIteratorOf(pointIterator, Disposable.class)) {
                ((Disposable)pointIterator).dispose();
            }
        }
    }

    /**
     * Base parameter output, the AcDbBlockVisibilityParameter marker, then each visibility value
     * under its own code, with no trailing XData call.
     */
    private void writeBlockVisibilityParameter(BlockVisibilityParameter parameter, ParagraphFormat out) {
        writeBlockParameter(parameter, out);
        writeCodeValue(out, GroupCode.format(100), "AcDbBlockVisibilityParameter");

        final Iterator iterator = parameter.getVisibilityValues().iterator();
        try {
            while (iterator.hasNext()) {
                final DwgDataItem item = (DwgDataItem) iterator.next();
                writeCodeValue(out, GroupCode.format(item.getCode()), formatTypedValue(item));
            }
        } finally {
            if (ObjectConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
    }

    /**
     * Writes every data item under its own code via formatTypedValue. It is the first step of
     * writeBlockElement and writeBlockGripExpr, so these lines open those records.
     */
    private void writeObjectBase(ObjectBase objectBase, ParagraphFormat out) {
        final Iterator iterator = objectBase.getDataItems().iterator();
        try {
            while (iterator.hasNext()) {
                final DwgDataItem item = (DwgDataItem) iterator.next();
                writeCodeValue(out, GroupCode.format(item.getCode()), formatTypedValue(item));
            }
        } finally {
            if (ObjectConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
    }

    /**
     * Writes the base data items, the AcDbBlockElement marker, codes 300, 98 and 99 from that
     * subclass section, then the XData group-0 items. All grip and parameter writers that start
     * from writeBlockGrip or writeBlockParameter start here.
     */
    private void writeBlockElement(BlockElement element, ParagraphFormat out) {
        writeObjectBase(element, out);
        writeCodeValue(out, GroupCode.format(100), "AcDbBlockElement");
        writeDxfEntry(element.subclassData, out, 300, formatTypedValue(element.subclassData.get_Item("AcDbBlockElement").getByCode(300)), "AcDbBlockElement");
        writeDxfEntry(element.subclassData, out, 98, formatTypedValue(element.subclassData.get_Item("AcDbBlockElement").getByCode(98)), "AcDbBlockElement");
        writeDxfEntry(element.subclassData, out, 99, formatTypedValue(element.subclassData.get_Item("AcDbBlockElement").getByCode(99)), "AcDbBlockElement");

        // Group 0 is the first XData group. The grip and parameter writers then read groups 1 and
        // 2, so each group is emitted once and in index order along a chain.
        final Iterator iterator = ((ParameterSet) element.getXData().getGroups().get_Item(0)).getItems().iterator();
        try {
            while (iterator.hasNext()) {
                final DecodeResult result = (DecodeResult) iterator.next();
                writeCodeValue(out, GroupCode.format(result.getCode()), result.getValue());
            }
        } finally {
            if (ObjectConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
    }

    /**
     * The three color codes (62, 420, 430) are read from the AcDbColor subclass section and
     * written in that order, followed by the XData.
     */
    private void writeColor(Color color, ParagraphFormat out) {
        writeDxfEntry(color.subclassData, out, 62, formatTypedValue(color.subclassData.get_Item("AcDbColor").getByCode(62)), "AcDbColor");
        writeDxfEntry(color.subclassData, out, 420, formatTypedValue(color.subclassData.get_Item("AcDbColor").getByCode(420)), "AcDbColor");
        writeDxfEntry(color.subclassData, out, 430, formatTypedValue(color.subclassData.get_Item("AcDbColor").getByCode(430)), "AcDbColor");
        writeXData(out, color.getXData());
    }
}
