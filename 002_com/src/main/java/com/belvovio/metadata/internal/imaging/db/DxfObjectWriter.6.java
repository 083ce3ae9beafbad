/*
 * Turns the in-memory drawing objects into DXF group-code/value pairs, one private writer per
 * object kind: fields and their data lists, dynamic-block parameters and actions, spatial indexes,
 * light lists, layouts and plot settings. Each writer sends pairs to the shared ParagraphFormat in
 * a fixed order, and the order is the DXF layout, so reordering calls changes the output. Derived
 * kinds build on their base writers: an alignment or linear parameter runs writeBlockParameter
 * first, every block action runs writeBlockAction first, and writeLayout reuses
 * writePlotSettingsFields. Most writers end with writeXData, so extended data follows the object's
 * own fields.
 */
package com.belvovio.metadata.internal.imaging.db;

import com.belvovio.metadata.internal.imaging.ParagraphFormat;
import com.belvovio.metadata.internal.imaging.internal.objects.DocumentPart;
import com.belvovio.metadata.internal.imaging.internal.objects.BlockReader;
import com.belvovio.metadata.internal.imaging.internal.objects.DxfXDataApp;
import com.belvovio.metadata.internal.imaging.internal.objects.InputSource2;
import com.belvovio.metadata.internal.imaging.internal.objects.PlotSettings;
import com.belvovio.metadata.internal.imaging.internal.primitives.Int32;
import com.belvovio.metadata.internal.imaging.internal.runtime.ObjectConverter;
import com.belvovio.metadata.internal.imaging.system.Disposable;
import com.belvovio.metadata.internal.imaging.system.collections.Generic.ObjectList;

import java.util.Iterator;

/**
 * Visits DWG objects and emits them as DXF text; the writers below are private and work only on
 * the output stream passed to them, with no shared fields of their own.
 */
public class DxfObjectWriter implements com.belvovio.metadata.internal.imaging.internal.visitors.DwgObjectVisitor {

    /**
     * Writes an AcDbField record: codes, name, version, the handle lists, status and format
     * values, then the data list and display text. The order of calls is the order of the pairs in
     * the output.
     */
    private void writeField(com.belvovio.metadata.internal.cad.engine.core.internal.field.DwgField dwgField, ParagraphFormat output) {
        // The field code goes out first under group code 1 through writeValue, so it carries no
        // handle or subclass name, unlike the writeEntry calls that follow.
        writeValue(output, Int32.toString(1), dwgField.getFieldCode().getValue());
        // Codes 2 and 3 both take the field name; each is a separate pair, so a reader sees the
        // name twice.
        writeEntry(dwgField.handle, output, 2, dwgField.getFieldName().getValue(), "AcDbField");
        writeEntry(dwgField.handle, output, 3, dwgField.getFieldName().getValue(), "AcDbField");
        writeValue(output, dwgField.getFieldVersion());
        // Each value handle becomes its own pair under code 360; an empty list writes nothing and
        // the record carries on with code 97.
        Iterator it = dwgField.getValueHandles().getEnumerator();
        try {
            while (it.hasNext()) {
                com.belvovio.metadata.internal.imaging.internal.values.DwgStringValue item = ((com.belvovio.metadata.internal.imaging.internal.values.DwgStringValue) it.next());
                writeValue(output, Int32.toString(360), item.getValue());
            }
        } finally {
            // Disposing the enumerator in finally releases it even when a write inside the loop
            // throws, and is skipped for enumerators that are not Disposable.
            if (ObjectConverter.isInstanceOf(it, Disposable.class))
                ((Disposable) it).dispose();
        }
        // The recompute flag is written between the two handle lists, so the 360 pairs and the 331
        // pairs stay apart in the output.
        writeEntry(dwgField.handle, output, 97, formatIntValue(dwgField.getRecomputeFlag()), "AcDbField");
        // Object handles go out as 331 pairs, one per entry, after the recompute flag.
        Iterator it2 = dwgField.getObjectHandles().getEnumerator();
        try {
            while (it2.hasNext()) {
                com.belvovio.metadata.internal.imaging.internal.values.DwgStringValue item = ((com.belvovio.metadata.internal.imaging.internal.values.DwgStringValue) it2.next());
                writeValue(output, Int32.toString(331), item.getValue());
            }
        } finally {
            if (ObjectConverter.isInstanceOf(it2, Disposable.class))
                ((Disposable) it2).dispose();
        }
        // These six values are passed to writeValue whole, not as a code plus a string, so each
        // value object supplies its own group code.
        writeValue(output, dwgField.getObjectCount());
        writeValue(output, dwgField.getEvaluationStatus());
        writeValue(output, dwgField.getValueType());
        writeValue(output, dwgField.getFormatFlag());
        writeValue(output, dwgField.getModuleFlag());
        writeValue(output, dwgField.getCustomData());
        // Flag bits use group code 93 and come just before the data list, whose entries also open
        // with a 93 pair of their own.
        writeEntry(dwgField.handle, output, 93, formatIntValue(dwgField.getFlagBits()), "AcDbField");
        // The data list is written in full before the source handle (301), display text (9) and
        // lock flag (98) that end the field record.
        writeFieldDataList(dwgField.getFieldDataList(), output);
        writeEntry(dwgField.handle, output, 301, dwgField.getSourceHandle().getValue(), "AcDbField");
        writeEntry(dwgField.handle, output, 9, dwgField.getDisplayText().getValue(), "AcDbField");
        writeEntry(dwgField.handle, output, 98, formatInt(dwgField.getLockFlag().getValue().intValue()), "AcDbField");
        // XData comes last, after code 98, so extended data always follows the field's own pairs.
        writeXData(output, dwgField.getXData());
    }

    /**
     * Writes each field data entry in list order as one group of pairs; an empty list writes
     * nothing.
     */
    private void writeFieldDataList(ObjectList<com.belvovio.metadata.internal.cad.engine.core.internal.field.DwgFieldData> fieldDataList, ParagraphFormat output) {
        // For a list of three entries, indices 0 and 1 write their link name and index 2 writes
        // its value text; a one-entry list writes only the value text.
        for (int num = 0; num < fieldDataList.size(); num++) {
            // the last entry is written with code 7, all others with code 6
            if (num == fieldDataList.size() - 1)
                writeValue(output, Int32.toString(7), fieldDataList.get_Item(num).getFieldValueText().getValue());
            else
                writeValue(output, Int32.toString(6), fieldDataList.get_Item(num).getLinkName().getValue());

            // The value flags (93) and version number (90) get explicit codes; the rest of the
            // entry supplies its own codes through writeValue.
            writeValue(output, Int32.toString(93), formatInt(fieldDataList.get_Item(num).getValueFlags().getValue().intValue()));
            writeValue(output, Int32.toString(90), formatInt(fieldDataList.get_Item(num).getVersionNumber().getValue().intValue()));
            writeValue(output, fieldDataList.get_Item(num).getFieldCode());
            writeValue(output, fieldDataList.get_Item(num).getDataCount());
            writeValue(output, fieldDataList.get_Item(num).getScaleFactor());
            writeValue(output, fieldDataList.get_Item(num).getOwnerHandle());
            writeValue(output, fieldDataList.get_Item(num).getDataType());
            // The binary payload goes through writeBytes in the middle of the entry, so byte data
            // sits between the data type and the format code.
            writeBytes(fieldDataList.get_Item(num).getBinaryPayload().getBytes(), output);
            writeValue(output, fieldDataList.get_Item(num).getFormatCode());
            writeValue(output, fieldDataList.get_Item(num).getCustomData());
            writeValue(output, fieldDataList.get_Item(num).getTargetHandle());
            writeValue(output, fieldDataList.get_Item(num).getAuxHandle());
        }
    }

    /**
     * Writes the parameter's base part first, then its own subclass marker and grip items, and
     * ends with its XData.
     */
    private void writeBlockAlignmentParameter(com.belvovio.metadata.internal.imaging.internal.dynamicblocks.BlockAlignmentParameter blockAlignmentParameter, ParagraphFormat output) {
        writeBlockParameter(blockAlignmentParameter, output);
        // Group code 100 is the DXF subclass marker, so the pairs that follow belong to the
        // alignment parameter's subclass.
        writeValue(output, Int32.toString(100), "AcDbBlockAlignmentParameter");
        Iterator it = blockAlignmentParameter.getGripList().getEnumerator();
        try {
            while (it.hasNext()) {
                com.belvovio.metadata.internal.imaging.internal.values.DwgDataItem item = ((com.belvovio.metadata.internal.imaging.internal.values.DwgDataItem) it.next());
                // Each grip item carries its own group code, and formatTypedValue turns the item
                // into its text form, so the list writes as many pairs as it has items.
                writeValue(output, Int32.toString(item.getGroupCode()), formatTypedValue(item));
            }
        } finally {
            if (ObjectConverter.isInstanceOf(it, Disposable.class)) ((Disposable) it).dispose();
        }
        writeXData(output, blockAlignmentParameter.getXData());
    }

    /**
     * Runs the shared action writer first, then the move subclass marker and move items, then the
     * XData.
     */
    private void writeBlockMoveAction(com.belvovio.metadata.internal.imaging.internal.dynamicblocks.BlockMoveAction blockMoveAction, ParagraphFormat output) {
        writeBlockAction(blockMoveAction, output);
        writeValue(output, Int32.toString(100), "AcDbBlockMoveAction");
        Iterator it = blockMoveAction.getMoveList().getEnumerator();
        try {
            while (it.hasNext()) {
                com.belvovio.metadata.internal.imaging.internal.values.DwgDataItem item = ((com.belvovio.metadata.internal.imaging.internal.values.DwgDataItem) it.next());
                writeValue(output, Int32.toString(item.getGroupCode()), formatTypedValue(item));
            }
        } finally {
            if (ObjectConverter.isInstanceOf(it, Disposable.class)) ((Disposable) it).dispose();
        }
        writeXData(output, blockMoveAction.getXData());
    }

    /**
     * Writes the part common to all block actions: the element part, the AcDbBlockAction marker,
     * the action points and values copied from XData. It writes no XData block of its own; each
     * caller adds that at its end.
     */
    private void writeBlockAction(com.belvovio.metadata.internal.imaging.internal.dynamicblocks.BlockActionBase blockAction, ParagraphFormat output) {
        // The element part comes first so that its pairs come before the AcDbBlockAction marker.
        writeBlockElement(blockAction, output);
        writeValue(output, Int32.toString(100), "AcDbBlockAction");
        Iterator it = blockAction.getActionPoints().getEnumerator();
        try {
            while (it.hasNext()) {
                com.belvovio.metadata.internal.imaging.internal.values.DwgDataItem item = ((com.belvovio.metadata.internal.imaging.internal.values.DwgDataItem) it.next());
                writeValue(output, Int32.toString(item.getGroupCode()), formatTypedValue(item));
            }
        } finally {
            if (ObjectConverter.isInstanceOf(it, Disposable.class)) ((Disposable) it).dispose();
        }
        // replays the values stored in the second XData application entry
        Iterator it2 = ((DxfXDataApp) blockAction.getXData().getEntries().get_Item(1)).getXDataValues().getEnumerator();
        try {
            while (it2.hasNext()) {
                DecodeResult item = ((DecodeResult) it2.next());
                // Each stored value keeps its original code, so it goes back out unchanged as a
                // code/value pair.
                writeValue(output, Int32.toString(item.getCode()), item.getValue());
            }
        } finally {
            if (ObjectConverter.isInstanceOf(it2, Disposable.class)) ((Disposable) it2).dispose();
        }
    }

    /**
     * A scale action writes the shared action part, then the base-point part, then the scale
     * marker and items. The three calls must stay in this order to keep the subclass sections in
     * sequence.
     */
    private void writeBlockScaleAction(com.belvovio.metadata.internal.imaging.internal.dynamicblocks.BlockScaleAction blockScaleAction, ParagraphFormat output) {
        writeBlockAction(blockScaleAction, output);
        writeBlockActionWithBasePt(blockScaleAction, output);
        writeValue(output, Int32.toString(100), "AcDbBlockScaleAction");
        Iterator it = blockScaleAction.getScaleList().getEnumerator();
        try {
            while (it.hasNext()) {
                com.belvovio.metadata.internal.imaging.internal.values.DwgDataItem item = ((com.belvovio.metadata.internal.imaging.internal.values.DwgDataItem) it.next());
                writeValue(output, Int32.toString(item.getGroupCode()), formatTypedValue(item));
            }
        } finally {
            if (ObjectConverter.isInstanceOf(it, Disposable.class)) ((Disposable) it).dispose();
        }
        writeXData(output, blockScaleAction.getXData());
    }

    /**
     * Writes the shared action part, the stretch marker, five fixed pairs, values copied from
     * XData, and nested point lists. It ends with the stretch offsets and code 280.
     */
    private void writeBlockStretchAction(com.belvovio.metadata.internal.imaging.internal.dynamicblocks.BlockStretchAction blockStretchAction, ParagraphFormat output) {
        writeBlockAction(blockStretchAction, output);
        writeValue(output, Int32.toString(100), "AcDbBlockStretchAction");
        // The stretch count (92), flag (301), point count (93), handle (302) and flags (72) are
        // written in that order before the copied XData values.
        writeEntry(blockStretchAction.handle, output, 92, formatInt(blockStretchAction.getStretchCount().getValue().intValue()), "AcDbBlockStretchAction");
        writeEntry(blockStretchAction.handle, output, 301, blockStretchAction.getStretchFlag().getValue(), "AcDbBlockStretchAction");
        writeEntry(blockStretchAction.handle, output, 93, formatInt(blockStretchAction.getStretchPointCount().getValue().intValue()), "AcDbBlockStretchAction");
        writeEntry(blockStretchAction.handle, output, 302, blockStretchAction.getStretchHandle().getValue(), "AcDbBlockStretchAction");
        writeEntry(blockStretchAction.handle, output, 72, formatShort(blockStretchAction.getStretchFlags().getValue().shortValue()), "AcDbBlockStretchAction");
        // replays the values stored in the third XData application entry
        Iterator it = ((DxfXDataApp) blockStretchAction.getXData().getEntries().get_Item(2)).getXDataValues().getEnumerator();
        try {
            while (it.hasNext()) {
                DecodeResult item = ((DecodeResult) it.next());
                writeValue(output, Int32.toString(item.getCode()), item.getValue());
            }
        } finally {
            if (ObjectConverter.isInstanceOf(it, Disposable.class)) ((Disposable) it).dispose();
        }
        // The second flags value (73) sits between the copied XData values and the stretch point
        // lists.
        writeEntry(blockStretchAction.handle, output, 73, formatShort(blockStretchAction.getSecondFlags().getValue().shortValue()), "AcDbBlockStretchAction");
        // Stretch points form a list of lists: each stretch entry's own point items are written in
        // full before the next entry's, and both enumerators are disposed in finally.
        Iterator it2 = blockStretchAction.getStretchPoints().getEnumerator();
        try {
            while (it2.hasNext()) {
                Iterator it3 = ((com.belvovio.metadata.internal.imaging.internal.dynamicblocks.BlockStretchEntry) it2.next()).getPointsList().getEnumerator();
                try {
                    while (it3.hasNext()) {
                        com.belvovio.metadata.internal.imaging.internal.values.DwgDataItem item2 = ((com.belvovio.metadata.internal.imaging.internal.values.DwgDataItem) it3.next());
                        writeValue(output, Int32.toString(item2.getGroupCode()), formatTypedValue(item2));
                    }
                } finally {
                    if (ObjectConverter.isInstanceOf(it3, Disposable.class)) ((Disposable) it3).dispose();
                }
            }
        } finally {
            if (ObjectConverter.isInstanceOf(it2, Disposable.class)) ((Disposable) it2).dispose();
        }
        // The X and Y stretch values (140, 141) and the offset flags (280) close the record, after
        // every point item.
        writeEntry(blockStretchAction.handle, output, 140, formatDouble(blockStretchAction.getStretchX().getValue().doubleValue()), "AcDbBlockStretchAction");
        writeEntry(blockStretchAction.handle, output, 141, formatDouble(blockStretchAction.getStretchY().getValue().doubleValue()), "AcDbBlockStretchAction");
        // This writer ends here without a writeXData call, unlike the scale and move action
        // writers.
        writeEntry(blockStretchAction.handle, output, 280, formatShort(blockStretchAction.getOffsetFlags().getValue().shortValue()), "AcDbBlockStretchAction");
    }

    /**
     * Runs the base parameter writer, then writes the linear marker, the grip items and the XData,
     * like the alignment writer but under its own marker.
     */
    private void writeBlockLinearParameter(com.belvovio.metadata.internal.imaging.internal.dynamicblocks.BlockLinearParameter blockLinearParameter, ParagraphFormat output) {
        writeBlockParameter(blockLinearParameter, output);
        writeValue(output, Int32.toString(100), "AcDbBlockLinearParameter");
        Iterator it = blockLinearParameter.getGripList().getEnumerator();
        try {
            while (it.hasNext()) {
                com.belvovio.metadata.internal.imaging.internal.values.DwgDataItem item = ((com.belvovio.metadata.internal.imaging.internal.values.DwgDataItem) it.next());
                writeValue(output, Int32.toString(item.getGroupCode()), formatTypedValue(item));
            }
        } finally {
            if (ObjectConverter.isInstanceOf(it, Disposable.class)) ((Disposable) it).dispose();
        }
        writeXData(output, blockLinearParameter.getXData());
    }

    /**
     * Writes the part shared by block parameters: the element part, two subclass markers with two
     * flag shorts between them, values copied from XData, and the block point items. It writes no
     * XData block; callers do that after their own items.
     */
    private void writeBlockParameter(com.belvovio.metadata.internal.imaging.internal.dynamicblocks.BlockParameterBase blockParam, ParagraphFormat output) {
        writeBlockElement(blockParam, output);
        writeValue(output, Int32.toString(100), "AcDbBlockParameter");
        // Codes 280 and 281 belong to AcDbBlockParameter and must come before the
        // AcDbBlock2PtParameter marker.
        writeEntry(blockParam.handle, output, 280, formatShort(blockParam.getParamFlags().getValue().shortValue()), "AcDbBlockParameter");
        writeEntry(blockParam.handle, output, 281, formatShort(blockParam.getParamAlignFlags().getValue().shortValue()), "AcDbBlockParameter");
        writeValue(output, Int32.toString(100), "AcDbBlock2PtParameter");
        // replays the values stored in the second XData application entry
        Iterator it = ((DxfXDataApp) blockParam.getXData().getEntries().get_Item(1)).getXDataValues().getEnumerator();
        try {
            while (it.hasNext()) {
                DecodeResult item = ((DecodeResult) it.next());
                writeValue(output, Int32.toString(item.getCode()), item.getValue());
            }
        } finally {
            if (ObjectConverter.isInstanceOf(it, Disposable.class)) ((Disposable) it).dispose();
        }
        // Block points come after the copied XData values, and each item writes under its own
        // group code.
        Iterator it2 = blockParam.getBlockPoints().getEnumerator();
        try {
            while (it2.hasNext()) {
                com.belvovio.metadata.internal.imaging.internal.values.DwgDataItem item2 = ((com.belvovio.metadata.internal.imaging.internal.values.DwgDataItem) it2.next());
                writeValue(output, Int32.toString(item2.getGroupCode()), formatTypedValue(item2));
            }
        } finally {
            if (ObjectConverter.isInstanceOf(it2, Disposable.class)) ((Disposable) it2).dispose();
        }
    }

    /**
     * Writes the tolerance under AcDbIndex (code 40) before the AcDbSpatialIndex marker, then the
     * XData.
     */
    private void writeSpatialIndex(InputSource2 inputSource, ParagraphFormat output) {
        writeEntry(inputSource.handle, output, 40, formatDouble(inputSource.getSpatialTolerance()), "AcDbIndex");
        writeValue(output, "100", "AcDbSpatialIndex");
        writeXData(output, inputSource.getXData());
    }

    /**
     * Writes two counts under code 90, then one handle/name pair per light, then the XData.
     */
    private void writeLightList(BlockReader blockReader, ParagraphFormat output) {
        writeEntry(blockReader.handle, output, 90, formatIntValue(blockReader.getLightCount()), "AcDbLightList");
        writeEntry(blockReader.handle, output, 90, formatIntValue(blockReader.getLightNameCount()), "AcDbLightList");
        // The loop runs to the name count, not the light count. With a name count of 2 it writes
        // handle 0, name 0, handle 1, name 1, so both lists need at least that many items or
        // get_Item fails.
        for (int i = 0; i < blockReader.getLightNameCount().getValue().intValue(); i++) {
            writeValue(output, Int32.toString(5), ((com.belvovio.metadata.internal.imaging.internal.values.DwgStringValue) blockReader.getLightHandles().get_Item(i)).getValue());
            writeValue(output, Int32.toString(1), ((com.belvovio.metadata.internal.imaging.internal.values.DwgStringValue) blockReader.getLightNames().get_Item(i)).getValue());
        }
        writeXData(output, blockReader.getXData());
    }

    /**
     * Writes the plot-settings fields first, since DocumentPart is passed as PlotSettings, then
     * the AcDbLayout section. It ends with a single XData block after every layout field.
     */
    private void writeLayout(DocumentPart documentPart, ParagraphFormat output) {
        // The fields writer is used here instead of writePlotSettings, so XData is written only
        // once, at the end of the layout rather than between the plot-settings and layout
        // sections.
        writePlotSettingsFields(documentPart, output);
        writeValue(output, "100", "AcDbLayout");
        writeEntry(documentPart.handle, output, 1, documentPart.getName(), "AcDbLayout");
        writeEntry(documentPart.handle, output, 70, formatInt(documentPart.getLayoutFlags()), "AcDbLayout");
        writeEntry(documentPart.handle, output, 71, formatInt(documentPart.getTabOrder()), "AcDbLayout");
        // Points use one code family per point: X in code 1n, Y in 2n and Z in 3n. Limits and the
        // clip corners here write only X and Y where no Z is read.
        writeEntry(documentPart.handle, output, 10, formatDouble(documentPart.getLimitMin().getX()), "AcDbLayout");
        writeEntry(documentPart.handle, output, 20, formatDouble(documentPart.getLimitMin().getY()), "AcDbLayout");
        writeEntry(documentPart.handle, output, 11, formatDouble(documentPart.getLimitMax().getX()), "AcDbLayout");
        writeEntry(documentPart.handle, output, 21, formatDouble(documentPart.getLimitMax().getY()), "AcDbLayout");
        writeEntry(documentPart.handle, output, 12, formatDouble(documentPart.getInsertBase().getX()), "AcDbLayout");
        writeEntry(documentPart.handle, output, 22, formatDouble(documentPart.getInsertBase().getY()), "AcDbLayout");
        writeEntry(documentPart.handle, output, 32, formatDouble(documentPart.getInsertBase().getZ()), "AcDbLayout");
        writeEntry(documentPart.handle, output, 14, formatDouble(documentPart.getExtentMin().getX()), "AcDbLayout");
        writeEntry(documentPart.handle, output, 24, formatDouble(documentPart.getExtentMin().getY()), "AcDbLayout");
        writeEntry(documentPart.handle, output, 34, formatDouble(documentPart.getExtentMin().getZ()), "AcDbLayout");
        writeEntry(documentPart.handle, output, 15, formatDouble(documentPart.getExtentMax().getX()), "AcDbLayout");
        writeEntry(documentPart.handle, output, 25, formatDouble(documentPart.getExtentMax().getY()), "AcDbLayout");
        writeEntry(documentPart.handle, output, 35, formatDouble(documentPart.getExtentMax().getZ()), "AcDbLayout");
        writeEntry(documentPart.handle, output, 146, formatDouble(documentPart.getRotation()), "AcDbLayout");
        writeEntry(documentPart.handle, output, 13, formatDouble(documentPart.getClipCorner1().getX()), "AcDbLayout");
        writeEntry(documentPart.handle, output, 23, formatDouble(documentPart.getClipCorner1().getY()), "AcDbLayout");
        writeEntry(documentPart.handle, output, 33, formatDouble(documentPart.getClipCorner1().getZ()), "AcDbLayout");
        writeEntry(documentPart.handle, output, 16, formatDouble(documentPart.getClipCorner2().getX()), "AcDbLayout");
        writeEntry(documentPart.handle, output, 26, formatDouble(documentPart.getClipCorner2().getY()), "AcDbLayout");
        writeEntry(documentPart.handle, output, 36, formatDouble(documentPart.getClipCorner2().getZ()), "AcDbLayout");
        writeEntry(documentPart.handle, output, 17, formatDouble(documentPart.getClipCorner3().getX()), "AcDbLayout");
        writeEntry(documentPart.handle, output, 27, formatDouble(documentPart.getClipCorner3().getY()), "AcDbLayout");
        writeEntry(documentPart.handle, output, 37, formatDouble(documentPart.getClipCorner3().getZ()), "AcDbLayout");
        writeEntry(documentPart.handle, output, 76, formatInt(documentPart.getTabSelected()), "AcDbLayout");
        // The five handle references (330, 331, 345, 346, 333) close the layout section before its
        // XData.
        writeEntry(documentPart.handle, output, 330, documentPart.getPlotSettingsHandle(), "AcDbLayout");
        writeEntry(documentPart.handle, output, 331, documentPart.getBlockRecordHandle(), "AcDbLayout");
        writeEntry(documentPart.handle, output, 345, documentPart.getTabHandle(), "AcDbLayout");
        writeEntry(documentPart.handle, output, 346, documentPart.getTabPlotHandle(), "AcDbLayout");
        writeEntry(documentPart.handle, output, 333, documentPart.getViewportHandle(), "AcDbLayout");
        writeXData(output, documentPart.getXData());
    }

    /**
     * A plain plot-settings object writes the same fields as a layout's plot-settings part,
     * followed directly by its XData.
     */
    private void writePlotSettings(PlotSettings plotSettings, ParagraphFormat output) {
        writePlotSettingsFields(plotSettings, output);
        writeXData(output, plotSettings.getXData());
    }

    /**
     * Writes every plot-settings pair under the AcDbPlotSettings subclass with the object's
     * handle. It writes no XData, so writeLayout can add its own section first.
     */
    private void writePlotSettingsFields(PlotSettings plotSettings, ParagraphFormat output) {
        writeEntry(plotSettings.handle, output, 1, plotSettings.getPageSetupName(), "AcDbPlotSettings");
        writeEntry(plotSettings.handle, output, 2, plotSettings.getPrinterName(), "AcDbPlotSettings");
        writeEntry(plotSettings.handle, output, 4, plotSettings.getPaperSize(), "AcDbPlotSettings");
        writeEntry(plotSettings.handle, output, 6, plotSettings.getPlotViewName(), "AcDbPlotSettings");
        // Margins, paper size, origin and offset use codes 40 to 49 in a fixed left, bottom,
        // right, top and X, Y order.
        writeEntry(plotSettings.handle, output, 40, formatDouble(plotSettings.getMarginLeft()), "AcDbPlotSettings");
        writeEntry(plotSettings.handle, output, 41, formatDouble(plotSettings.getMarginBottom()), "AcDbPlotSettings");
        writeEntry(plotSettings.handle, output, 42, formatDouble(plotSettings.getMarginRight()), "AcDbPlotSettings");
        writeEntry(plotSettings.handle, output, 43, formatDouble(plotSettings.getMarginTop()), "AcDbPlotSettings");
        writeEntry(plotSettings.handle, output, 44, formatDouble(plotSettings.getPaperDims().getWidth()), "AcDbPlotSettings");
        writeEntry(plotSettings.handle, output, 45, formatDouble(plotSettings.getPaperDims().getHeight()), "AcDbPlotSettings");
        writeEntry(plotSettings.handle, output, 46, formatDouble(plotSettings.getPrintOrigin().getX()), "AcDbPlotSettings");
        writeEntry(plotSettings.handle, output, 47, formatDouble(plotSettings.getPrintOrigin().getY()), "AcDbPlotSettings");
        writeEntry(plotSettings.handle, output, 48, formatDouble(plotSettings.getPrintOffset().getX()), "AcDbPlotSettings");
        writeEntry(plotSettings.handle, output, 49, formatDouble(plotSettings.getPrintOffset().getY()), "AcDbPlotSettings");
        writeEntry(plotSettings.handle, output, 140, formatDouble(plotSettings.getPrintSize().getX()), "AcDbPlotSettings");
        writeEntry(plotSettings.handle, output, 141, formatDouble(plotSettings.getPrintSize().getY()), "AcDbPlotSettings");
        // Codes 142 and 143 hold the scale as a numerator and denominator pair; code 147 below
        // holds the separate scale factor.
        writeEntry(plotSettings.handle, output, 142, formatDouble(plotSettings.getScaleNumerator()), "AcDbPlotSettings");
        writeEntry(plotSettings.handle, output, 143, formatDouble(plotSettings.getScaleDenominator()), "AcDbPlotSettings");
        writeEntry(plotSettings.handle, output, 70, formatInt(plotSettings.getFlags()), "AcDbPlotSettings");
        writeEntry(plotSettings.handle, output, 72, formatInt(plotSettings.getUnits()), "AcDbPlotSettings");
        writeEntry(plotSettings.handle, output, 73, formatInt(plotSettings.getPrintRotation()), "AcDbPlotSettings");
        writeEntry(plotSettings.handle, output, 74, formatInt(plotSettings.getPlotType()), "AcDbPlotSettings");
        // The style sheet (code 7) is written between plot type (74) and scale type (75), not with
        // the other strings at the start.
        writeEntry(plotSettings.handle, output, 7, plotSettings.getStyleSheet(), "AcDbPlotSettings");
        writeEntry(plotSettings.handle, output, 75, formatInt(plotSettings.getScaleType()), "AcDbPlotSettings");
        writeEntry(plotSettings.handle, output, 147, formatDouble(plotSettings.getScaleFactor()), "AcDbPlotSettings");
        writeEntry(plotSettings.handle, output, 76, formatInt(plotSettings.getShadePlot()), "AcDbPlotSettings");
        writeEntry(plotSettings.handle, output, 77, formatInt(plotSettings.getShadePlotResolution()), "AcDbPlotSettings");
        writeEntry(plotSettings.handle, output, 78, formatInt(plotSettings.getShadePlotDpi()), "AcDbPlotSettings");
        writeEntry(plotSettings.handle, output, 148, formatDouble(plotSettings.getPaperImageOrigin().getX()), "AcDbPlotSettings");
        writeEntry(plotSettings.handle, output, 149, formatDouble(plotSettings.getPaperImageOrigin().getY()), "AcDbPlotSettings");
        // The view handle under code 333 is the last plot-settings pair.
        writeEntry(plotSettings.handle, output, 333, plotSettings.getViewHandle(), "AcDbPlotSettings");
    }
}
