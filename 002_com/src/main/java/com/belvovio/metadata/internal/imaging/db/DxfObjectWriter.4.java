/*
 * Serializes drawing objects (xrecords, dynamic-block rotation actions, grips and parameters, data
 * item sets and records, variable dictionaries, and dimension, multileader, table and mline
 * styles) as group-code and value pairs into a ParagraphFormat sink. Each writer emits its fields
 * in a fixed order through shared helpers such as writeEntityList, writeBlockField,
 * writeTypedEntry and writeXData. Composite writers call the base-class writers first, so the
 * subclass markers and fields come out in inheritance order. Each list is walked with an iterator
 * that is disposed in a finally block when it implements Disposable, so disposal also happens if
 * writing throws.
 */
package com.belvovio.metadata.internal.imaging.db;

import com.belvovio.metadata.internal.core.api.imaging.ParagraphFormat;
import com.belvovio.metadata.internal.core.api.imaging.internal.dynamicblocks.BlockAction;
import com.belvovio.metadata.internal.core.api.imaging.internal.dynamicblocks.BlockActionWithBasePoint;
import com.belvovio.metadata.internal.core.api.imaging.internal.dynamicblocks.BlockGrip;
import com.belvovio.metadata.internal.core.api.imaging.internal.dynamicblocks.BlockParameter;
import com.belvovio.metadata.internal.core.api.imaging.internal.dynamicblocks.BlockRotationAction;
import com.belvovio.metadata.internal.core.api.imaging.internal.dynamicblocks.BlockRotationGrip;
import com.belvovio.metadata.internal.core.api.imaging.internal.dynamicblocks.BlockRotationParameter;
import com.belvovio.metadata.internal.core.api.imaging.internal.helpers.ShortConverter;
import com.belvovio.metadata.internal.core.api.imaging.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.core.api.imaging.internal.mlinestyles.MlineStyle;
import com.belvovio.metadata.internal.core.api.imaging.internal.mlinestyles.MlineStyleElement;
import com.belvovio.metadata.internal.core.api.imaging.internal.multileaders.LeaderModel;
import com.belvovio.metadata.internal.core.api.imaging.internal.multileaders.MultiLeaderStyle;
import com.belvovio.metadata.internal.core.api.imaging.internal.objects.DataItemSet;
import com.belvovio.metadata.internal.core.api.imaging.internal.objects.DimensionStyle;
import com.belvovio.metadata.internal.core.api.imaging.internal.objects.DxfExtendedEntity;
import com.belvovio.metadata.internal.core.api.imaging.internal.objects.DxfXDataApp;
import com.belvovio.metadata.internal.core.api.imaging.internal.objects.VariableDictionary;
import com.belvovio.metadata.internal.core.api.imaging.internal.records.DataItemRecord;
import com.belvovio.metadata.internal.core.api.imaging.internal.runtime.ObjectConverter;
import com.belvovio.metadata.internal.core.api.imaging.internal.tablestyles.CellStyle;
import com.belvovio.metadata.internal.core.api.imaging.internal.tablestyles.TableStyle;
import com.belvovio.metadata.internal.core.api.imaging.internal.values.DataItem;
import com.belvovio.metadata.internal.core.api.imaging.internal.values.HandleValue;
import com.belvovio.metadata.internal.core.api.imaging.internal.visitors.DwgObjectVisitor;
import com.belvovio.metadata.internal.core.api.imaging.system.Disposable;
import com.belvovio.metadata.internal.core.api.imaging.system.EnumHelper;

import java.util.Iterator;

// Writers for DXF objects and table records: each method writes one kind of object,
// its group codes and its nested lists.
public class DxfObjectWriter implements DwgObjectVisitor {

    private void visitXRecord(DxfExtendedEntity entity, ParagraphFormat tagWriter) {
        String subclassName = "AcDbXrecord";
        // The cloning flag goes out as a short-formatted value under group code 280. The entity's
        // typedEntries and the "AcDbXrecord" subclass name are passed along with it to
        // writeTypedEntry.
        writeTypedEntry(entity.typedEntries, tagWriter, 280, formatShortField(entity.getCloningFlag()), subclassName);

        // Extended data is written inline here only when it carries no application name.
        if (entity.getXData().getHeader() != null && entity.getXData().getHeader().getAppName() == null && entity.getXData().getApplications().size() > 0) {
            // This inline branch needs all three conditions: a non-null header, a null application
            // name and at least one application. Applications are written in list order, and each
            // value is written in the order it appears inside its application.
            Iterator<DxfXDataApp> iterXdata = entity.getXData().getApplications().iterator();

            try {
                while (iterXdata.hasNext()) {
                    DxfXDataApp xdata = iterXdata.next();
                    Iterator<DecodeResult> entityValues = xdata.getValues().iterator();

                    try {
                        while (entityValues.hasNext()) {
                            DecodeResult entityValue = entityValues.next();
                            // The value's xdata code is narrowed to a short before it is used as
                            // the group code. The value itself is passed through unchanged.
                            writeEntityList(tagWriter, ShortConverter.toShort(entityValue.getXDataCode()), entityValue.getValue());
                        }
                    } finally {
                        // Disposal runs whether or not a write throws. It applies only when the
                        // iterator also implements Disposable, so plain collection iterators are
                        // left alone.
                        if (ObjectConverter.isIteratorOf(entityValues, Disposable.class)) {
                            ((Disposable) entityValues).dispose();
                        }
                    }
                }
            } finally {
                if (ObjectConverter.isIteratorOf(iterXdata, Disposable.class)) {
                    ((Disposable) iterXdata).dispose();
                }
            }
        }

        // Sub entries are written with their group code and raw value, not their decoded value.
        // Whatever was read is emitted again as-is.
        Iterator<DecodeResult> iterSub = entity.getSubEntries().iterator();

        try {
            while (iterSub.hasNext()) {
                DecodeResult sub = iterSub.next();
                writeEntityList(tagWriter, ShortConverter.toShort(sub.getGroupCode()), sub.getRawValue());
            }
        } finally {
            if (ObjectConverter.isIteratorOf(iterSub, Disposable.class)) {
                ((Disposable) iterSub).dispose();
            }
        }

        // Content entries are split by whether their value reads as numeric. Numeric ones are
        // written from their byte form, and the others as text pairs.
        Iterator<DecodeResult> iterContent = entity.getContentEntries().iterator();

        try {
            while (iterContent.hasNext()) {
                DecodeResult content = iterContent.next();
                // For a numeric value, the group code is mapped through EnumHelper to a
                // ScalingAwareElement constant, and that constant's int value is handed to
                // writeGroupValue with the bytes.
                if (StringHelper.isNumeric(content.getValue())) {
                    byte[] byteData = content.getBytes();
                    // A numeric entry whose bytes are null or empty writes nothing at all. It does
                    // not fall back to the text branch.
                    if (byteData != null && byteData.length > 0) {
                        writeGroupValue(byteData, tagWriter, (int) EnumHelper.toEnumValue(ObjectConverter.getTypeInfo(ScalingAwareElement.class), ShortConverter.toShort(content.getGroupCode())));
                    }
                } else {
                    writeEntityList(tagWriter, ShortConverter.toShort(content.getGroupCode()), content.getValue());
                }
            }
        } finally {
            if (ObjectConverter.isIteratorOf(iterContent, Disposable.class)) {
                ((Disposable) iterContent).dispose();
            }
        }

        // The chunked binary payload is written under group code 311 only when it holds at least
        // one byte, so an empty payload adds no tag.
        if (entity.getBinaryChunks().getBytes().length > 0) {
            writeBytesWithCode(entity.getBinaryChunks().getBytes(), tagWriter, 311);
        }

        // The plain binary payload is written without an explicit group code. Like the chunks
        // above, it is skipped when empty.
        if (entity.getBinaryData().getBytes().length > 0) {
            writeBytes(entity.getBinaryData().getBytes(), tagWriter);
        }

        // Style entries are written before named entries. Both are tagged with the same subclass
        // name as the cloning flag.
        writeStyleEntries(entity.getStyleEntries(), subclassName, tagWriter);
        writeNamedEntries(tagWriter, entity.getNamedEntries(), subclassName);
        // This branch is the counterpart of the inline one above: xdata that carries an
        // application name goes through writeXData at the very end. When the header is null,
        // neither branch writes any xdata.
        if (entity.getXData().getHeader() != null && entity.getXData().getHeader().getAppName() != null) {
            writeXData(tagWriter, entity.getXData());
        }

    }

    /**
     * Writes the base-point section of an action: the 100 subclass marker, four block fields, then
     * the values of xdata application 2, then the updated base point, then the values of
     * application 3. The xdata application list must therefore reach index 3. This method does not
     * call writeXData itself, so callers write the object's xdata afterwards.
     */
    private void writeBlockActionWithBasePt(BlockActionWithBasePoint action, ParagraphFormat string) {
        String subClass = "AcDbBlockActionWithBasePt";
        writeEntityList(string, ShortConverter.toShort(100), subClass);
        writeBlockField(string, action.getBasePoint());
        writeBlockField(string, action.getActionOffset());
        writeBlockField(string, action.getBaseOffset());
        writeBlockField(string, action.getDependency());
        // Application 2 is cast to DxfXDataApp, and its values are written inline between the
        // dependency and the updated base point. Moving this loop would change the tag order.
        Iterator<DecodeResult> iter = ((DxfXDataApp) action.getXData().getApplications().get_Item(2)).getValues().iterator();

        try {
            while (iter.hasNext()) {
                DecodeResult decodeResult = iter.next();
                writeEntityList(string, ShortConverter.toShort(decodeResult.getXDataCode()), decodeResult.getValue());
            }
        } finally {
            if (ObjectConverter.isIteratorOf(iter, Disposable.class)) {
                ((Disposable) iter).dispose();
            }
        }

        writeBlockField(string, action.getUpdatedBasePoint());
        // Application 3 supplies the values that follow the updated base point, and they close
        // this section.
        Iterator<DecodeResult> iter2 = ((DxfXDataApp) action.getXData().getApplications().get_Item(3)).getValues().iterator();

        try {
            while (iter2.hasNext()) {
                DecodeResult decodeResult = iter2.next();
                writeEntityList(string, ShortConverter.toShort(decodeResult.getXDataCode()), decodeResult.getValue());
            }
        } finally {
            if (ObjectConverter.isIteratorOf(iter2, Disposable.class)) {
                ((Disposable) iter2).dispose();
            }
        }
    }

    /**
     * The order is fixed: the generic action fields, then the base-point section, then the
     * rotation subclass marker, rotation items and xdata. Xdata is written once, here, because
     * neither helper section writes it.
     */
    private void writeBlockRotationAction(BlockRotationAction entity, ParagraphFormat string) {
        writeBlockAction((BlockAction) entity, string);
        writeBlockActionWithBasePt((BlockActionWithBasePoint) entity, string);
        String subClass = "AcDbBlockRotationAction";
        writeEntityList(string, ShortConverter.toShort(100), subClass);
        Iterator<DataItem> iter = entity.getRotationItems().iterator();

        try {
            while (iter.hasNext()) {
                DataItem dataItem = iter.next();
                // writeDataItemValue turns each item into the value paired with that item's own
                // group code. No code is fixed here.
                writeEntityList(string, ShortConverter.toShort(dataItem.getGroupCode()), writeDataItemValue(dataItem));
            }
        } finally {
            if (ObjectConverter.isIteratorOf(iter, Disposable.class)) {
                ((Disposable) iter).dispose();
            }
        }

        writeXData(string, entity.getXData());
    }

    /**
     * A rotation grip adds only its subclass marker after the generic grip fields, then writes its
     * xdata.
     */
    private void writeBlockRotationGrip(BlockRotationGrip entity, ParagraphFormat string) {
        writeBlockGrip((BlockGrip) entity, string);
        String subClass = "AcDbBlockRotationGrip";
        writeEntityList(string, ShortConverter.toShort(100), subClass);
        writeXData(string, entity.getXData());
    }

    /**
     * Writes the generic parameter fields, the rotation subclass marker, radius and base angle.
     * Then it writes the values of xdata application 2, followed by the angle items.
     */
    private void writeBlockRotationParameter(BlockRotationParameter entity, ParagraphFormat string) {
        writeBlockParameter((BlockParameter) entity, string);
        String subClass = "AcDbBlockRotationParameter";
        writeEntityList(string, ShortConverter.toShort(100), subClass);
        writeBlockField(string, entity.getRadius());
        writeBlockField(string, entity.getBaseAngle());
        // As in the base-point action, xdata application 2 is read by position and its values are
        // placed inline between the base angle and the angle items.
        Iterator<DecodeResult> iterAngle = ((DxfXDataApp) entity.getXData().getApplications().get_Item(2)).getValues().iterator();

        try {
            while (iterAngle.hasNext()) {
                DecodeResult decodeResult = iterAngle.next();
                writeEntityList(string, ShortConverter.toShort(decodeResult.getXDataCode()), decodeResult.getValue());
            }
        } finally {
            if (ObjectConverter.isIteratorOf(iterAngle, Disposable.class)) {
                ((Disposable) iterAngle).dispose();
            }
        }

        Iterator<DataItem> iterAngleOffset = entity.getAngleItems().iterator();

        try {
            while (iterAngleOffset.hasNext()) {
                DataItem dataItem = iterAngleOffset.next();
                writeEntityList(string, ShortConverter.toShort(dataItem.getGroupCode()), writeDataItemValue(dataItem));
            }
        } finally {
            if (ObjectConverter.isIteratorOf(iterAngleOffset, Disposable.class)) {
                ((Disposable) iterAngleOffset).dispose();
            }
        }

    }

    /**
     * Each data item is written with its own group code in list order, followed by the set's
     * xdata. An empty list writes only the xdata.
     */
    private void writeDataItemSet(DataItemSet entity, ParagraphFormat tagWriter) {
        Iterator<DataItem> iterDataItem = entity.getDataItems().iterator();

        try {
            while (iterDataItem.hasNext()) {
                DataItem dataItem = iterDataItem.next();
                writeEntityList(tagWriter, ShortConverter.toShort(dataItem.getGroupCode()), writeDataItemValue(dataItem));
            }
        } finally {
            if (ObjectConverter.isIteratorOf(iterDataItem, Disposable.class)) {
                ((Disposable) iterDataItem).dispose();
            }
        }

        writeXData(tagWriter, entity.getXData());
    }

    /**
     * Same shape as writeDataItemSet, applied to a record's data items.
     */
    private void writeDataItemRecord(DataItemRecord entity, ParagraphFormat tagWriter) {
        Iterator<DataItem> iterDataItem = entity.getDataItems().iterator();

        try {
            while (iterDataItem.hasNext()) {
                DataItem dataItem = iterDataItem.next();
                writeEntityList(tagWriter, ShortConverter.toShort(dataItem.getGroupCode()), writeDataItemValue(dataItem));
            }
        } finally {
            if (ObjectConverter.isIteratorOf(iterDataItem, Disposable.class)) {
                ((Disposable) iterDataItem).dispose();
            }
        }

        writeXData(tagWriter, entity.getXData());
    }

    /**
     * Writes four variable lists in a fixed order: strings, integers, reals, then handles, with
     * each value passed unchanged. The one iterator variable is reused, and each iterator is
     * disposed before the next one is assigned.
     */
    private void writeVariableDictionary(VariableDictionary entity, ParagraphFormat tagWriter) {
        Iterator<DecodeResult> diaVariable = entity.getStringVariables().iterator();

        try {
            while (diaVariable.hasNext()) {
                DecodeResult item = diaVariable.next();
                writeEntityList(tagWriter, ShortConverter.toShort(item.getGroupCode()), item.getValue());
            }
        } finally {
            if (ObjectConverter.isIteratorOf(diaVariable, Disposable.class)) {
                ((Disposable) diaVariable).dispose();
            }
        }

        // Integer variables follow all string variables.
        diaVariable = entity.getIntegerVariables().iterator();

        try {
            while (diaVariable.hasNext()) {
                DecodeResult item = diaVariable.next();
                writeEntityList(tagWriter, ShortConverter.toShort(item.getGroupCode()), item.getValue());
            }
        } finally {
            if (ObjectConverter.isIteratorOf(diaVariable, Disposable.class)) {
                ((Disposable) diaVariable).dispose();
            }
        }

        // Real variables come third.
        diaVariable = entity.getRealVariables().iterator();

        try {
            while (diaVariable.hasNext()) {
                DecodeResult item = diaVariable.next();
                writeEntityList(tagWriter, ShortConverter.toShort(item.getGroupCode()), item.getValue());
            }
        } finally {
            if (ObjectConverter.isIteratorOf(diaVariable, Disposable.class)) {
                ((Disposable) diaVariable).dispose();
            }
        }

        // Handle variables come last, just before the xdata.
        diaVariable = entity.getHandleVariables().iterator();

        try {
            while (diaVariable.hasNext()) {
                DecodeResult item = diaVariable.next();
                writeEntityList(tagWriter, ShortConverter.toShort(item.getGroupCode()), item.getValue());
            }
        } finally {
            if (ObjectConverter.isIteratorOf(diaVariable, Disposable.class)) {
                ((Disposable) diaVariable).dispose();
            }
        }

        writeXData(tagWriter, entity.getXData());
    }

    /**
     * Writes twelve style fields in a fixed order through writeBlockField, then the xdata. Each
     * field presumably carries its own group code, because none is given here.
     */
    private void writeDimensionStyle(DimensionStyle entity, ParagraphFormat string) {
        writeBlockField(string, entity.getStyleName());
        writeBlockField(string, entity.getTextStyle());
        writeBlockField(string, entity.getArrowBlock());
        writeBlockField(string, entity.getScale());
        writeBlockField(string, entity.getTextHeight());
        writeBlockField(string, entity.getTextGap());
        writeBlockField(string, entity.getExtensionOffset());
        writeBlockField(string, entity.getLinearFactor());
        writeBlockField(string, entity.getArrowSize());
        writeBlockField(string, entity.getTolerance());
        writeBlockField(string, entity.getExtensionExtend());
        writeBlockField(string, entity.getLineColor());
        writeXData(string, entity.getXData());
    }

    /**
     * Writes four header fields, then each leader model's fields, then five handle lists, each
     * under a fixed group code. This writer does not call writeXData.
     */
    private void writeMultiLeaderStyle(MultiLeaderStyle entity, ParagraphFormat string) {
        writeBlockField(string, entity.getContentType());
        writeBlockField(string, entity.getLeaderOrder());
        writeBlockField(string, entity.getContentOrder());
        writeBlockField(string, entity.getMaxLeaderPoints());
        Iterator<LeaderModel> iterModel = entity.getLeaderModels().iterator();

        try {
            while (iterModel.hasNext()) {
                LeaderModel model = iterModel.next();
                writeBlockField(string, model.getLineType());
                writeBlockField(string, model.getLineColor());
                writeBlockField(string, model.getLineWeight());
                writeBlockField(string, model.getArrowHead());
                writeBlockField(string, model.getArrowSize());
                writeBlockField(string, model.getLandingGap());
                // The start point contributes its X and Y, and the end point below contributes X,
                // Y and Z. Each coordinate is passed as a separate block field.
                writeBlockField(string, model.getStartPoint().getX());
                writeBlockField(string, model.getStartPoint().getY());
                writeBlockField(string, model.getEndPoint().getX());
                writeBlockField(string, model.getEndPoint().getY());
                writeBlockField(string, model.getEndPoint().getZ());
            }
        } finally {
            if (ObjectConverter.isIteratorOf(iterModel, Disposable.class)) {
                ((Disposable) iterModel).dispose();
            }
        }

        // Layer handles are written under group code 331, one tag per handle.
        Iterator<HandleValue> iterAngle = entity.getLayerHandles().iterator();

        try {
            while (iterAngle.hasNext()) {
                HandleValue angle = iterAngle.next();
                writeEntityList(string, ShortConverter.toShort(331), angle.getHandle());
            }
        } finally {
            if (ObjectConverter.isIteratorOf(iterAngle, Disposable.class)) {
                ((Disposable) iterAngle).dispose();
            }
        }

        // Owned handles are written under group code 360.
        Iterator<HandleValue> iterAngle2 = entity.getOwnedHandles().iterator();

        try {
            while (iterAngle2.hasNext()) {
                HandleValue angle = iterAngle2.next();
                writeEntityList(string, ShortConverter.toShort(360), angle.getHandle());
            }
        } finally {
            if (ObjectConverter.isIteratorOf(iterAngle2, Disposable.class)) {
                ((Disposable) iterAngle2).dispose();
            }
        }

        // Soft-owner handles are written under group code 350.
        Iterator<HandleValue> iterAngle3 = entity.getSoftOwnerHandles().iterator();

        try {
            while (iterAngle3.hasNext()) {
                HandleValue angle = iterAngle3.next();
                writeEntityList(string, ShortConverter.toShort(350), angle.getHandle());
            }
        } finally {
            if (ObjectConverter.isIteratorOf(iterAngle3, Disposable.class)) {
                ((Disposable) iterAngle3).dispose();
            }
        }

        // Hard-pointer handles are written under group code 340.
        Iterator<HandleValue> iterAngle4 = entity.getHardPointerHandles().iterator();

        try {
            while (iterAngle4.hasNext()) {
                HandleValue angle = iterAngle4.next();
                writeEntityList(string, ShortConverter.toShort(340), angle.getHandle());
            }
        } finally {
            if (ObjectConverter.isIteratorOf(iterAngle4, Disposable.class)) {
                ((Disposable) iterAngle4).dispose();
            }
        }

        // Soft-pointer handles are written under group code 330, after the other four lists.
        Iterator<HandleValue> iterAngle5 = entity.getSoftPointerHandles().iterator();

        try {
            while (iterAngle5.hasNext()) {
                HandleValue angle = iterAngle5.next();
                writeEntityList(string, ShortConverter.toShort(330), angle.getHandle());
            }
        } finally {
            if (ObjectConverter.isIteratorOf(iterAngle5, Disposable.class)) {
                ((Disposable) iterAngle5).dispose();
            }
        }

    }

    /**
     * The version is written first as a block field. Seven header values follow as typed entries
     * under "AcDbTableStyle": codes 3, 70, 71, 40, 41, 280 and 281. The description goes through
     * formatString, and the rest go through formatValue.
     */
    private void writeTableStyle(TableStyle entity, ParagraphFormat string) {
        writeBlockField(string, entity.getVersion());
        writeTypedEntry(entity.typedEntries, string, 3, formatString(entity.getDescription()), "AcDbTableStyle");
        writeTypedEntry(entity.typedEntries, string, 70, formatValue(entity.getFlowDirection()), "AcDbTableStyle");
        writeTypedEntry(entity.typedEntries, string, 71, formatValue(entity.getFlags()), "AcDbTableStyle");
        writeTypedEntry(entity.typedEntries, string, 40, formatValue(entity.getHorizontalMargin()), "AcDbTableStyle");
        writeTypedEntry(entity.typedEntries, string, 41, formatValue(entity.getVerticalMargin()), "AcDbTableStyle");
        writeTypedEntry(entity.typedEntries, string, 280, formatValue(entity.getSuppressTitle()), "AcDbTableStyle");
        writeTypedEntry(entity.typedEntries, string, 281, formatValue(entity.getSuppressHeader()), "AcDbTableStyle");
        // Each cell style writes 27 block fields in a fixed order: nine text and format fields,
        // then six border line weights, six border visibilities and six border colors. Each group
        // runs top, horizontal inside, bottom, left, vertical inside, right.
        Iterator<CellStyle> iterRow = entity.getCellStyles().iterator();

        try {
            while (iterRow.hasNext()) {
                CellStyle row = iterRow.next();
                writeBlockField(string, row.getTextStyleName());
                writeBlockField(string, row.getTextHeight());
                writeBlockField(string, row.getCellAlignment());
                writeBlockField(string, row.getTextColor());
                writeBlockField(string, row.getFillColor());
                writeBlockField(string, row.getBackgroundColorEnabled());
                writeBlockField(string, row.getDataType());
                writeBlockField(string, row.getUnitType());
                writeBlockField(string, row.getFormatString());
                writeBlockField(string, row.getTopBorderLineWeight());
                writeBlockField(string, row.getHorizontalInsideBorderLineWeight());
                writeBlockField(string, row.getBottomBorderLineWeight());
                writeBlockField(string, row.getLeftBorderLineWeight());
                writeBlockField(string, row.getVerticalInsideBorderLineWeight());
                writeBlockField(string, row.getRightBorderLineWeight());
                writeBlockField(string, row.getTopBorderVisibility());
                writeBlockField(string, row.getHorizontalInsideBorderVisibility());
                writeBlockField(string, row.getBottomBorderVisibility());
                writeBlockField(string, row.getLeftBorderVisibility());
                writeBlockField(string, row.getVerticalInsideBorderVisibility());
                writeBlockField(string, row.getRightBorderVisibility());
                writeBlockField(string, row.getTopBorderColor());
                writeBlockField(string, row.getHorizontalInsideBorderColor());
                writeBlockField(string, row.getBottomBorderColor());
                writeBlockField(string, row.getLeftBorderColor());
                writeBlockField(string, row.getVerticalInsideBorderColor());
                writeBlockField(string, row.getRightBorderColor());
            }
        } finally {
            if (ObjectConverter.isIteratorOf(iterRow, Disposable.class)) {
                ((Disposable) iterRow).dispose();
            }
        }

        writeXData(string, entity.getXData());
    }

    /**
     * Seven header values are written as typed entries under "AcDbMlineStyle": codes 2, 70, 3, 62,
     * 51, 52 and 71. The element count under 71 comes from getElementCount and is not counted from
     * the elements written below.
     */
    private void writeMlineStyle(MlineStyle entity, ParagraphFormat string) {
        writeTypedEntry(entity.typedEntries, string, 2, formatString(entity.getStyleName()), "AcDbMlineStyle");
        writeTypedEntry(entity.typedEntries, string, 70, formatValue(entity.getFlags()), "AcDbMlineStyle");
        writeTypedEntry(entity.typedEntries, string, 3, formatString(entity.getDescription()), "AcDbMlineStyle");
        writeTypedEntry(entity.typedEntries, string, 62, formatValue(entity.getFillColor()), "AcDbMlineStyle");
        writeTypedEntry(entity.typedEntries, string, 51, formatValue(entity.getStartAngle()), "AcDbMlineStyle");
        writeTypedEntry(entity.typedEntries, string, 52, formatValue(entity.getEndAngle()), "AcDbMlineStyle");
        writeTypedEntry(entity.typedEntries, string, 71, formatValue(entity.getElementCount()), "AcDbMlineStyle");
        Iterator<MlineStyleElement> iterElement = entity.getElements().iterator();

        try {
            while (iterElement.hasNext()) {
                MlineStyleElement element = iterElement.next();
                // Each element becomes a triple in a fixed order: offset under 49, color under 62
                // and line type under 6. For example, two elements write six tags.
                writeEntityList(string, ShortConverter.toShort(49), formatValue(element.getOffset()));
                writeEntityList(string, ShortConverter.toShort(62), formatValue(element.getColor()));
                writeEntityList(string, ShortConverter.toShort(6), formatString(element.getLineType()));
            }
        } finally {
            if (ObjectConverter.isIteratorOf(iterElement, Disposable.class)) {
                ((Disposable) iterElement).dispose();
            }
        }

        // Xdata closes the mline style and follows the last element triple.
        writeXData(string, entity.getXData());
    }
}
