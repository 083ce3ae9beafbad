/*
 * Serializes several kinds of drawing objects into ordered group-code/value pairs, writing through
 * the shared writeValue, writeGroup and writeSubclassGroups calls with the same ParagraphFormat
 * threaded through each one. Some methods read fixed getters in a fixed order. Others walk maps
 * whose Integer keys become the group codes. writeCellStyleMap nests blocks bracketed by
 * NAME_BEGIN and NAME_END markers, and every method except writeCellStyleMap finishes with the
 * object's extended data. Each collection walk disposes its iterator in a finally block when the
 * iterator is Disposable, so this also happens when a write throws.
 */
package com.belvovio.metadata.internal.imaging.db;

import com.belvovio.metadata.internal.cad.core.imaging.ParagraphFormat;
import com.belvovio.metadata.internal.cad.core.imaging.internal.annotations.AnnotationScaleList;
import com.belvovio.metadata.internal.c.a.i.internal.dictionary.IndexedNameMap;
import com.belvovio.metadata.internal.cad.core.imaging.internal.enums.DxfObjectType;
import com.belvovio.metadata.internal.cad.core.imaging.internal.helpers.IntegerHelper;
import com.belvovio.metadata.internal.cad.core.imaging.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.cad.core.imaging.internal.helpers.SystemArray;
import com.belvovio.metadata.internal.cad.core.imaging.internal.objects.BlockRepresentationData;
import com.belvovio.metadata.internal.cad.core.imaging.internal.objects.BlockRotationParameter;
import com.belvovio.metadata.internal.cad.core.imaging.internal.objects.CellStyleEntry;
import com.belvovio.metadata.internal.cad.core.imaging.internal.objects.CellStyleMap;
import com.belvovio.metadata.internal.cad.core.imaging.internal.objects.Component;
import com.belvovio.metadata.internal.cad.core.imaging.internal.objects.DwgEntity;
import com.belvovio.metadata.internal.cad.core.imaging.internal.objects.ItemContainer;
import com.belvovio.metadata.internal.cad.core.imaging.internal.objects.ModelDocViewStyle;
import com.belvovio.metadata.internal.cad.core.imaging.internal.objects.SectionViewStyle;
import com.belvovio.metadata.internal.cad.core.imaging.internal.objects.StyledObject;
import com.belvovio.metadata.internal.cad.core.imaging.internal.objects.TableStyle;
import com.belvovio.metadata.internal.cad.core.imaging.internal.runtime.ObjectConverter;
import com.belvovio.metadata.internal.cad.core.imaging.internal.values.CharKey;
import com.belvovio.metadata.internal.cad.core.imaging.internal.values.DwgDataItem;
import com.belvovio.metadata.internal.cad.core.imaging.internal.values.DwgIntValue;
import com.belvovio.metadata.internal.cad.core.imaging.internal.visitors.DwgObjectVisitor;
import com.belvovio.metadata.internal.cad.core.imaging.system.Disposable;
import com.belvovio.metadata.internal.cad.core.imaging.system.TypeNameHelper;
import com.belvovio.metadata.internal.cad.core.imaging.system.collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.cad.core.imaging.system.collections.Generic.ObjectList;

import java.util.Iterator;

/**
 * The members shown are private helpers that take the object to write plus the ParagraphFormat
 * passed to every write call, so the order of the calls inside a helper is the order of the groups
 * it emits.
 */
public class DxfObjectWriter implements DwgObjectVisitor {

    /**
     * Seven values go out in a fixed sequence: scale, default flag, insertion point, direction,
     * rotation, attachment, then extended data. Swapping two calls swaps their groups in the
     * output.
     */
    private void writeAnnotationScaleList(AnnotationScaleList annotationScaleList, ParagraphFormat paragraphFormat) {
        writeValue(paragraphFormat, annotationScaleList.getScale());
        writeValue(paragraphFormat, annotationScaleList.getIsDefault());
        writeValue(paragraphFormat, annotationScaleList.getInsertionPoint());
        writeValue(paragraphFormat, annotationScaleList.getDirection());
        writeValue(paragraphFormat, annotationScaleList.getRotation());
        writeValue(paragraphFormat, annotationScaleList.getAttachment());
        writeValue(paragraphFormat, annotationScaleList.getExtendedData());
    }

    /**
     * The title row's format, alignment and borders are written before the data row's, followed by
     * the style map and the extended data. getTitleRow and getDataRow are dereferenced without a
     * null check, so a null row throws NullPointerException partway through the output.
     */
    private void writeTableStyle(TableStyle tableStyle, ParagraphFormat paragraphFormat) {
        writeValue(paragraphFormat, tableStyle.getTemplate());
        writeValue(paragraphFormat, tableStyle.getCellStyle());
        writeValue(paragraphFormat, tableStyle.getTitleRow().getFormat());
        writeValue(paragraphFormat, tableStyle.getTitleRow().getAlignment());
        writeValue(paragraphFormat, tableStyle.getTitleRow().getBorders());
        writeValue(paragraphFormat, tableStyle.getDataRow().getFormat());
        writeValue(paragraphFormat, tableStyle.getDataRow().getAlignment());
        writeValue(paragraphFormat, tableStyle.getDataRow().getBorders());
        writeValue(paragraphFormat, tableStyle.getStyleMap());
        writeValue(paragraphFormat, tableStyle.getExtendedData());
    }

    private void writeCellStyleMap(CellStyleMap cellStyleMap, String subclassName, ParagraphFormat paragraphFormat) {
        // Group 90 comes from the AcDbCellStyleMap subclass and is written before the size check,
        // so it appears even when the map holds no cell styles.
        writeGroup(paragraphFormat, IntegerHelper.toString(90), formatTypedValue(cellStyleMap.subclasses.get_Item("AcDbCellStyleMap").getByCode(90)));
        // With an empty style list, group 90 is the only thing this method writes.
        if (cellStyleMap.getCellStyles().size() > 0) {
            Iterator it = cellStyleMap.getCellStyles().getIterator();
            try {
                while (it.hasNext()) {
                    CellStyleEntry next = (CellStyleEntry) it.next();
                    // Every entry begins with a group 300 carrying the DxfObjectType name for
                    // value 92, even when the entry has no cell style of its own.
                    writeGroup(paragraphFormat, IntegerHelper.toString(300), TypeNameHelper.toString(DxfObjectType.class, 92L));
                    // The nested cell-style block appears only when the entry has a cell style.
                    // Otherwise the output goes straight from the 300 group to the entry's own
                    // block written below.
                    if (next.getCellStyle() != null) {
                        // For a type name N, this group 1 value is N_BEGIN, and the matching group
                        // 309 written after the entities is N_END, so the two calls must stay
                        // paired.
                        writeGroup(paragraphFormat, IntegerHelper.toString(1), StringHelper.format("{0}_{1}", new Object[]{TypeNameHelper.toString(DxfObjectType.class, 87L), "BEGIN"}));
                        // Group 90 is read from the subclass stored under the empty key. The
                        // trailing 0, 3, 6 are passed to writeGroup exactly as given.
                        writeGroup(paragraphFormat, IntegerHelper.toString(90), formatTypedValue(next.getCellStyle().subclasses.get_Item("").getByCode(90)), 0, 3, 6);
                        // The cell style's groups are split into pieces: codes 170, 91, 92, 62, 93
                        // go here, 171 after the content block, and 94 after the attributes block.
                        // This lets those blocks sit between the pieces in the output.
                        writeSubclassGroups(paragraphFormat, next.getCellStyle().subclasses, "", true, SystemArray.toList(SystemArray.wrap(new int[]{170, 91, 92, 62, 93})));
                        // The content block is optional. When it is present, it is preceded by a
                        // 300 marker and bracketed by BEGIN/END markers using the DxfObjectType
                        // name for value 88.
                        if (next.getCellStyle().getContent() != null) {
                            writeGroup(paragraphFormat, IntegerHelper.toString(300), TypeNameHelper.toString(DxfObjectType.class, 88L));
                            writeGroup(paragraphFormat, IntegerHelper.toString(1), StringHelper.format("{0}_{1}", new Object[]{TypeNameHelper.toString(DxfObjectType.class, 88L), "BEGIN"}));
                            writeGroup(paragraphFormat, IntegerHelper.toString(90), formatTypedValue(next.getCellStyle().getContent().subclasses.get_Item("").getByCode(90)), 0, 3, 6);
                            // The content's groups are written by code in the order listed, and
                            // the eleven codes include 300, 340 and 144 alongside the numeric
                            // ones.
                            writeSubclassGroups(paragraphFormat, next.getCellStyle().getContent().subclasses, "", true, SystemArray.toList(SystemArray.wrap(new int[]{90, 91, 92, 93, 300, 40, 140, 94, 62, 340, 144})));
                            writeGroup(paragraphFormat, IntegerHelper.toString(309), StringHelper.format("{0}_{1}", new Object[]{TypeNameHelper.toString(DxfObjectType.class, 88L), "END"}));
                        }
                        // Group 171 is written whether or not a content block was emitted, so it
                        // always follows the first piece or the content's END marker.
                        writeSubclassGroups(paragraphFormat, next.getCellStyle().subclasses, "", true, SystemArray.toList(SystemArray.wrap(new int[]{171})));
                        // The attributes block is introduced by a 301 marker rather than 300, and
                        // uses different DxfObjectType names for the marker (89) and for the
                        // BEGIN/END pair (91).
                        if (next.getCellStyle().getAttributes() != null) {
                            writeGroup(paragraphFormat, IntegerHelper.toString(301), TypeNameHelper.toString(DxfObjectType.class, 89L));
                            writeGroup(paragraphFormat, IntegerHelper.toString(1), StringHelper.format("{0}_{1}", new Object[]{TypeNameHelper.toString(DxfObjectType.class, 91L), "BEGIN"}));
                            // Attribute items are written with their own code and text and do not
                            // pass through formatTypedValue.
                            Iterator it2 = next.getCellStyle().getAttributes().getItems().getIterator();
                            try {
                                while (it2.hasNext()) {
                                    DecodeResult next2 = (DecodeResult) it2.next();
                                    // The item's int code becomes the group code string; for
                                    // example, code 62 with text "7" becomes writeGroup("62",
                                    // "7").
                                    writeGroup(paragraphFormat, IntegerHelper.toString(next2.getCode()), next2.getText());
                                }
                            } finally {
                                // The inner iterator is disposed here even if writing an attribute
                                // throws, before control reaches the outer finally.
                                if (ObjectConverter.isIteratorOf(it2, Disposable.class)) {
                                    ((Disposable) it2).dispose();
                                }
                            }
                            writeGroup(paragraphFormat, IntegerHelper.toString(309), StringHelper.format("{0}_{1}", new Object[]{TypeNameHelper.toString(DxfObjectType.class, 91L), "END"}));
                        }
                        // Group 94 comes after the attributes block and before the per-entity
                        // blocks.
                        writeSubclassGroups(paragraphFormat, next.getCellStyle().subclasses, "", true, SystemArray.toList(SystemArray.wrap(new int[]{94})));
                        // Each entity gets the next power-of-two index: 1, 2, 4, ...
                        DwgIntValue dwgIntValue = new DwgIntValue();
                        // The counter is created inside the entry loop, so every cell style
                        // restarts its indices at 1. For example, three entities receive group 95
                        // values of 1, 2 and 4.
                        dwgIntValue.setValue(1);
                        // Entities are fetched by position and cast to DwgEntity, so any other
                        // element type throws ClassCastException.
                        ObjectList entities = next.getCellStyle().getEntities();
                        for (int i = 0; i < entities.size(); i++) {
                            // Each entity block is preceded by its group 95 index, which is
                            // written before the 302 marker.
                            writeGroup(paragraphFormat, IntegerHelper.toString(95), formatTypedValue(dwgIntValue));
                            DwgEntity dwgEntity = (DwgEntity) entities.get_Item(i);
                            // Entity blocks use the DxfObjectType name for value 90 both for the
                            // 302 marker and for the BEGIN/END pair.
                            writeGroup(paragraphFormat, IntegerHelper.toString(302), TypeNameHelper.toString(DxfObjectType.class, 90L));
                            writeGroup(paragraphFormat, IntegerHelper.toString(1), StringHelper.format("{0}_{1}", new Object[]{TypeNameHelper.toString(DxfObjectType.class, 90L), "BEGIN"}));
                            writeGroup(paragraphFormat, IntegerHelper.toString(90), formatTypedValue(dwgEntity.subclasses.get_Item("").getByCode(90)), 0, 3, 6);
                            // Only these six codes are written from each entity's subclass, after
                            // its group 90.
                            writeSubclassGroups(paragraphFormat, dwgEntity.subclasses, "", true, SystemArray.toList(SystemArray.wrap(new int[]{91, 62, 92, 340, 93, 40})));
                            writeGroup(paragraphFormat, IntegerHelper.toString(309), StringHelper.format("{0}_{1}", new Object[]{TypeNameHelper.toString(DxfObjectType.class, 90L), "END"}));
                            // Doubling happens after the block, so the first entity is written
                            // with 1 before the value changes.
                            dwgIntValue.setValue(dwgIntValue.getValue().intValue() * 2);
                        }
                        // This closes the cell-style block opened with the matching BEGIN, after
                        // all entities have been written.
                        writeGroup(paragraphFormat, IntegerHelper.toString(309), StringHelper.format("{0}_{1}", new Object[]{TypeNameHelper.toString(DxfObjectType.class, 87L), "END"}));
                    }
                    // The entry's own block is written for every entry, whether or not it had a
                    // cell style, and always after any cell-style block.
                    writeGroup(paragraphFormat, IntegerHelper.toString(1), StringHelper.format("{0}_{1}", new Object[]{TypeNameHelper.toString(DxfObjectType.class, 92L), "BEGIN"}));
                    // Unlike the nested blocks, this group 90 is written without the extra 0, 3, 6
                    // arguments.
                    writeGroup(paragraphFormat, IntegerHelper.toString(90), formatTypedValue(next.subclasses.get_Item("").getByCode(90)));
                    writeSubclassGroups(paragraphFormat, next.subclasses, "", true, SystemArray.toList(SystemArray.wrap(new int[]{91, 300})));
                    writeGroup(paragraphFormat, IntegerHelper.toString(309), StringHelper.format("{0}_{1}", new Object[]{TypeNameHelper.toString(DxfObjectType.class, 92L), "END"}));
                }
            } finally {
                // The outer iterator is disposed whether the loop finishes or a nested write
                // throws.
                if (ObjectConverter.isIteratorOf(it, Disposable.class)) {
                    ((Disposable) it).dispose();
                }
            }
        }
    }

    /**
     * Writes every data item in the named subclass in that subclass's iteration order, then the
     * extended data. Each element must be a KeyValuePair whose value is a DwgDataItem, or the
     * casts throw.
     */
    private void writeItemList(ItemContainer container, String subclassName, ParagraphFormat paragraphFormat) {
        Iterator it = container.subclasses.get_Item(subclassName).iterator();
        try {
            while (it.hasNext()) {
                writeValue(paragraphFormat, (DwgDataItem) ((KeyValuePair) it.next()).getValue());
            }
        } finally {
            if (ObjectConverter.isIteratorOf(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        // Extended data is written even when the subclass is empty, so it is the last group in
        // every case.
        writeValue(paragraphFormat, container.getExtendedData());
    }

    /**
     * Each entry's Integer key becomes the group code for its value. For example, key 340 with
     * value v becomes writeGroup("340", formatTypedValue(v)), and a non-Integer key throws
     * ClassCastException.
     */
    private void writeHandleMap(BlockRepresentationData map, ParagraphFormat paragraphFormat) {
        Iterator it = map.getEntries().getIterator();
        try {
            while (it.hasNext()) {
                KeyValuePair next = (KeyValuePair) it.next();
                writeGroup(paragraphFormat, IntegerHelper.toString(((Integer) next.getKey()).intValue()), formatTypedValue((DwgDataItem) next.getValue()));
            }
        } finally {
            if (ObjectConverter.isIteratorOf(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        // Extended data follows all the map entries.
        writeValue(paragraphFormat, map.getExtendedData());
    }

    /**
     * Writes in two phases: first the named subclass's items, then a fixed 100 marker followed by
     * the section values keyed by group code, and finally the extended data.
     */
    private void writeSectionViewStyle(SectionViewStyle style, String subclassName, ParagraphFormat paragraphFormat) {
        Iterator it = style.subclasses.get_Item(subclassName).iterator();
        try {
            while (it.hasNext()) {
                // Elements here are IndexedNameMap.Entry objects, not the KeyValuePair used by the
                // other subclass walks, so the cast must match what the subclass map yields.
                writeValue(paragraphFormat, (DwgDataItem) ((IndexedNameMap.Entry) it.next()).getValue());
            }
        } finally {
            if (ObjectConverter.isIteratorOf(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        // The literal marker is written even when there are no section values, so it always
        // separates the subclass items from whatever follows.
        writeGroup(paragraphFormat, "100", "AcDbSectionViewStyle");
        Iterator it2 = style.getSectionValues().getIterator();
        try {
            while (it2.hasNext()) {
                KeyValuePair next = (KeyValuePair) it2.next();
                // This uses the same key-to-code scheme as writeHandleMap: the Integer key becomes
                // the group code and the value goes through formatTypedValue.
                writeGroup(paragraphFormat, IntegerHelper.toString(((Integer) next.getKey()).intValue()), formatTypedValue((DwgDataItem) next.getValue()));
            }
        } finally {
            if (ObjectConverter.isIteratorOf(it2, Disposable.class)) {
                ((Disposable) it2).dispose();
            }
        }
        // Extended data comes after the section values.
        writeValue(paragraphFormat, style.getExtendedData());
    }

    /**
     * Writes four plain getter values under the fixed codes 90, 70, 71 and 72, in that order,
     * through formatValue, and then the extended data.
     */
    private void writeAnnotationStyle(Component component, ParagraphFormat paragraphFormat) {
        writeGroup(paragraphFormat, IntegerHelper.toString(90), formatValue(component.getStatus()));
        writeGroup(paragraphFormat, IntegerHelper.toString(70), formatValue(component.getType()));
        writeGroup(paragraphFormat, IntegerHelper.toString(71), formatValue(component.getSubtype()));
        writeGroup(paragraphFormat, IntegerHelper.toString(72), formatValue(component.getOrder()));
        writeValue(paragraphFormat, component.getExtendedData());
    }

    /**
     * Mirrors writeItemList for a StyledObject: every item of the named subclass is written in
     * iteration order, followed by the extended data.
     */
    private void writeStyleEntries(StyledObject styledObject, String subclassName, ParagraphFormat paragraphFormat) {
        Iterator it = styledObject.subclasses.get_Item(subclassName).iterator();
        try {
            while (it.hasNext()) {
                writeValue(paragraphFormat, (DwgDataItem) ((KeyValuePair) it.next()).getValue());
            }
        } finally {
            if (ObjectConverter.isIteratorOf(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        writeValue(paragraphFormat, styledObject.getExtendedData());
    }

    /**
     * A long fixed sequence of scalar slots with six CharKey lists spliced in at set points.
     * Moving any call changes where its group lands relative to the lists.
     */
    private void writeBlockRotationParameter(BlockRotationParameter parameter, ParagraphFormat paragraphFormat) {
        writeValue(paragraphFormat, parameter.getShortSlot1());
        writeValue(paragraphFormat, parameter.getShortSlot2());
        writeValue(paragraphFormat, parameter.getIntSlot1());
        writeValue(paragraphFormat, parameter.getCharSlot1());
        writeValue(paragraphFormat, parameter.getDoubleSlot1());
        writeValue(paragraphFormat, parameter.getIntSlot2());
        writeValue(paragraphFormat, parameter.getCharSlot2());
        writeValue(paragraphFormat, parameter.getDoubleSlot2());
        writeValue(paragraphFormat, parameter.getCharSlot3());
        writeValue(paragraphFormat, parameter.getIntSlot3());
        writeValue(paragraphFormat, parameter.getShortSlot3());
        writeValue(paragraphFormat, parameter.getIntSlot4());
        writeValue(paragraphFormat, parameter.getIntSlot5());
        writeValue(paragraphFormat, parameter.getIntSlot6());
        // The first list follows IntSlot6. Each CharKey's code becomes the group code, and its
        // value goes through formatDouble; for example, code 10 with value 2 becomes
        // writeGroup("10", formatDouble(2.0)).
        Iterator it = parameter.getListSlot1().getIterator();
        try {
            while (it.hasNext()) {
                CharKey next = (CharKey) it.next();
                // The value is converted with doubleValue before formatting, so integer-valued
                // entries are also written as doubles.
                writeGroup(paragraphFormat, IntegerHelper.toString(next.getCode()), formatDouble(next.getValue().doubleValue()));
            }
        } finally {
            if (ObjectConverter.isIteratorOf(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        writeValue(paragraphFormat, parameter.getCharSlot4());
        writeValue(paragraphFormat, parameter.getIntSlot7());
        writeValue(paragraphFormat, parameter.getCharSlot5());
        writeValue(paragraphFormat, parameter.getDoubleSlot3());
        writeValue(paragraphFormat, parameter.getCharSlot6());
        writeValue(paragraphFormat, parameter.getIntSlot8());
        writeValue(paragraphFormat, parameter.getShortSlot4());
        writeValue(paragraphFormat, parameter.getIntSlot9());
        writeValue(paragraphFormat, parameter.getIntSlot10());
        writeValue(paragraphFormat, parameter.getIntSlot11());
        // The second list follows a run of scalar slots that ends with a char, an int, a short and
        // three ints.
        Iterator it2 = parameter.getListSlot2().getIterator();
        try {
            while (it2.hasNext()) {
                CharKey next2 = (CharKey) it2.next();
                writeGroup(paragraphFormat, IntegerHelper.toString(next2.getCode()), formatDouble(next2.getValue().doubleValue()));
            }
        } finally {
            if (ObjectConverter.isIteratorOf(it2, Disposable.class)) {
                ((Disposable) it2).dispose();
            }
        }
        writeValue(paragraphFormat, parameter.getCharSlot7());
        writeValue(paragraphFormat, parameter.getIntSlot12());
        writeValue(paragraphFormat, parameter.getShortSlot5());
        writeValue(paragraphFormat, parameter.getIntSlot13());
        writeValue(paragraphFormat, parameter.getIntSlot14());
        writeValue(paragraphFormat, parameter.getIntSlot15());
        // Lists three through six are each preceded by the same run shape: one or two char slots,
        // an int, a short, then three ints.
        Iterator it3 = parameter.getListSlot3().getIterator();
        try {
            while (it3.hasNext()) {
                CharKey next3 = (CharKey) it3.next();
                writeGroup(paragraphFormat, IntegerHelper.toString(next3.getCode()), formatDouble(next3.getValue().doubleValue()));
            }
        } finally {
            if (ObjectConverter.isIteratorOf(it3, Disposable.class)) {
                ((Disposable) it3).dispose();
            }
        }
        writeValue(paragraphFormat, parameter.getCharSlot8());
        writeValue(paragraphFormat, parameter.getCharSlot9());
        writeValue(paragraphFormat, parameter.getIntSlot16());
        writeValue(paragraphFormat, parameter.getShortSlot6());
        writeValue(paragraphFormat, parameter.getIntSlot17());
        writeValue(paragraphFormat, parameter.getIntSlot18());
        writeValue(paragraphFormat, parameter.getIntSlot19());
        // The fourth list's run starts with two char slots (CharSlot8, CharSlot9).
        Iterator it4 = parameter.getListSlot4().getIterator();
        try {
            while (it4.hasNext()) {
                CharKey next4 = (CharKey) it4.next();
                writeGroup(paragraphFormat, IntegerHelper.toString(next4.getCode()), formatDouble(next4.getValue().doubleValue()));
            }
        } finally {
            if (ObjectConverter.isIteratorOf(it4, Disposable.class)) {
                ((Disposable) it4).dispose();
            }
        }
        writeValue(paragraphFormat, parameter.getCharSlot10());
        writeValue(paragraphFormat, parameter.getIntSlot20());
        writeValue(paragraphFormat, parameter.getShortSlot7());
        writeValue(paragraphFormat, parameter.getIntSlot21());
        writeValue(paragraphFormat, parameter.getIntSlot22());
        writeValue(paragraphFormat, parameter.getIntSlot23());
        // The fifth list's run starts with a single char slot, like the third.
        Iterator it5 = parameter.getListSlot5().getIterator();
        try {
            while (it5.hasNext()) {
                CharKey next5 = (CharKey) it5.next();
                writeGroup(paragraphFormat, IntegerHelper.toString(next5.getCode()), formatDouble(next5.getValue().doubleValue()));
            }
        } finally {
            if (ObjectConverter.isIteratorOf(it5, Disposable.class)) {
                ((Disposable) it5).dispose();
            }
        }
        writeValue(paragraphFormat, parameter.getCharSlot11());
        writeValue(paragraphFormat, parameter.getCharSlot12());
        writeValue(paragraphFormat, parameter.getIntSlot24());
        writeValue(paragraphFormat, parameter.getShortSlot8());
        writeValue(paragraphFormat, parameter.getIntSlot25());
        writeValue(paragraphFormat, parameter.getIntSlot26());
        writeValue(paragraphFormat, parameter.getIntSlot27());
        // The sixth list's run again starts with two char slots (CharSlot11, CharSlot12).
        Iterator it6 = parameter.getListSlot6().getIterator();
        try {
            while (it6.hasNext()) {
                CharKey next6 = (CharKey) it6.next();
                writeGroup(paragraphFormat, IntegerHelper.toString(next6.getCode()), formatDouble(next6.getValue().doubleValue()));
            }
        } finally {
            if (ObjectConverter.isIteratorOf(it6, Disposable.class)) {
                ((Disposable) it6).dispose();
            }
        }
        // After the last list comes a scalar tail that mixes char, byte, int, short and double
        // slots and contains no further lists.
        writeValue(paragraphFormat, parameter.getCharSlot13());
        writeValue(paragraphFormat, parameter.getCharSlot14());
        writeValue(paragraphFormat, parameter.getCharSlot15());
        writeValue(paragraphFormat, parameter.getCharSlot16());
        writeValue(paragraphFormat, parameter.getByteSlot1());
        writeValue(paragraphFormat, parameter.getCharSlot17());
        writeValue(paragraphFormat, parameter.getIntSlot28());
        writeValue(paragraphFormat, parameter.getIntSlot29());
        writeValue(paragraphFormat, parameter.getCharSlot18());
        writeValue(paragraphFormat, parameter.getCharSlot19());
        writeValue(paragraphFormat, parameter.getIntSlot30());
        writeValue(paragraphFormat, parameter.getShortSlot9());
        writeValue(paragraphFormat, parameter.getIntSlot31());
        writeValue(paragraphFormat, parameter.getIntSlot32());
        writeValue(paragraphFormat, parameter.getIntSlot33());
        writeValue(paragraphFormat, parameter.getCharSlot20());
        writeValue(paragraphFormat, parameter.getByteSlot2());
        writeValue(paragraphFormat, parameter.getIntSlot34());
        writeValue(paragraphFormat, parameter.getIntSlot35());
        writeValue(paragraphFormat, parameter.getShortSlot10());
        writeValue(paragraphFormat, parameter.getByteSlot3());
        writeValue(paragraphFormat, parameter.getDoubleSlot4());
        writeValue(paragraphFormat, parameter.getCharSlot21());
        writeValue(paragraphFormat, parameter.getShortSlot11());
        writeValue(paragraphFormat, parameter.getByteSlot4());
        writeValue(paragraphFormat, parameter.getDoubleSlot5());
        writeValue(paragraphFormat, parameter.getDoubleSlot6());
        writeValue(paragraphFormat, parameter.getShortSlot12());
        writeValue(paragraphFormat, parameter.getIntSlot36());
        writeValue(paragraphFormat, parameter.getCharSlot22());
        writeValue(paragraphFormat, parameter.getDoubleSlot7());
        writeValue(paragraphFormat, parameter.getCharSlot23());
        writeValue(paragraphFormat, parameter.getDoubleSlot8());
        writeValue(paragraphFormat, parameter.getDoubleSlot9());
        writeValue(paragraphFormat, parameter.getIntSlot37());
        // Extended data closes the sequence, after IntSlot37.
        writeValue(paragraphFormat, parameter.getExtendedData());
    }

    /**
     * Writes codes 70, 3 and 290 from the AcDbModelDocViewStyle subclass, then a literal 100
     * marker, then the detail values keyed by group code, and finally the extended data.
     */
    private void writeBlockMoveAction(ModelDocViewStyle modelDocViewStyle, ParagraphFormat paragraphFormat) {
        // The three groups are looked up individually by code, so the order 70, 3, 290 is fixed
        // here and does not depend on the subclass's own ordering.
        writeGroup(paragraphFormat, IntegerHelper.toString(70), formatTypedValue(modelDocViewStyle.subclasses.get_Item("AcDbModelDocViewStyle").getByCode(70)));
        writeGroup(paragraphFormat, IntegerHelper.toString(3), formatTypedValue(modelDocViewStyle.subclasses.get_Item("AcDbModelDocViewStyle").getByCode(3)));
        writeGroup(paragraphFormat, IntegerHelper.toString(290), formatTypedValue(modelDocViewStyle.subclasses.get_Item("AcDbModelDocViewStyle").getByCode(290)));
        // The marker is written unconditionally, so it separates the three fixed groups from the
        // detail values even when the detail map is empty.
        writeGroup(paragraphFormat, "100", "AcDbDetailViewStyle");
        Iterator it = modelDocViewStyle.getDetailValues().getIterator();
        try {
            while (it.hasNext()) {
                KeyValuePair next = (KeyValuePair) it.next();
                // Each detail entry's Integer key is the group code and its value goes through
                // formatTypedValue, the same scheme used by writeHandleMap.
                writeGroup(paragraphFormat, IntegerHelper.toString(((Integer) next.getKey()).intValue()), formatTypedValue((DwgDataItem) next.getValue()));
            }
        } finally {
            if (ObjectConverter.isIteratorOf(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        // Extended data follows the detail values.
        writeValue(paragraphFormat, modelDocViewStyle.getExtendedData());
    }
}
