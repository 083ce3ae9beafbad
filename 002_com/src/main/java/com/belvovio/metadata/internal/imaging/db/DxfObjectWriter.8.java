/*
 * Serializes CAD database objects as DXF group-code/value pairs on a ParagraphFormat writer, with
 * one private writer per object type that emits its fields in a fixed order. The order includes
 * subclass marker pairs under code 100, and most writers end by handing the object's extended data
 * to writeValue. Every collection is walked through an enumerator inside try/finally, so an
 * enumerator that implements IDisposable is disposed even when a write throws. Binary payloads go
 * through writeHexChunks, whose encoding is chosen by the format type of the shared document
 * field.
 */
package com.belvovio.metadata.internal.imaging.db;

import com.belvovio.metadata.internal.cad.api.imaging.ParagraphFormat;
import com.belvovio.metadata.internal.cad.api.imaging.internal.objects.DwgObject;
import com.belvovio.metadata.internal.cad.api.imaging.internal.objects.DwgLayerIndexObject;
import com.belvovio.metadata.internal.cad.api.imaging.internal.objects.DwgSoftPointerList;
import com.belvovio.metadata.internal.cad.api.imaging.internal.objects.DwgAssocNetworkObject;
import com.belvovio.metadata.internal.cad.api.imaging.internal.objects.DwgDynamicBlockPurgePreventer;
import com.belvovio.metadata.internal.cad.api.imaging.internal.objects.DwgFilterDataObject;
import com.belvovio.metadata.internal.cad.api.imaging.internal.objects.DwgXDataObject;
import com.belvovio.metadata.internal.cad.api.imaging.internal.objects.DwgProxyObject;
import com.belvovio.metadata.internal.cad.api.imaging.internal.objects.DwgBreakDataObject;
import com.belvovio.metadata.internal.cad.api.imaging.internal.objects.DwgIdSetObject;
import com.belvovio.metadata.internal.cad.api.imaging.internal.objects.DwgRasterImageDef;
import com.belvovio.metadata.internal.cad.api.imaging.internal.objects.DwgHandleRefObject;
import com.belvovio.metadata.internal.cad.api.imaging.internal.objects.DwgEntityNode;
import com.belvovio.metadata.internal.cad.engine.core.internal.dimassoc.DwgDimAssociation;
import com.belvovio.metadata.internal.cad.engine.core.internal.dimassoc.DwgOsnapPointRef;
import com.belvovio.metadata.internal.cad.api.imaging.internal.subents.DwgPersSubentBase;
import com.belvovio.metadata.internal.cad.api.imaging.internal.subents.DwgAssocPersSubentManager;
import com.belvovio.metadata.internal.cad.api.imaging.internal.values.DwgDataItem;
import com.belvovio.metadata.internal.cad.api.imaging.internal.values.DwgStringValue;
import com.belvovio.metadata.internal.cad.api.imaging.internal.values.DwgIntValue;
import com.belvovio.metadata.internal.cad.api.imaging.internal.visitors.DwgObjectVisitor;
import com.belvovio.metadata.internal.cad.api.imaging.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.cad.api.imaging.internal.arrays.DxfCode;
import com.belvovio.metadata.internal.c.a.i.internal.dictionary.IndexedNameMap;
import com.belvovio.metadata.internal.cad.api.imaging.internal.runtime.TypeCheck;
import com.belvovio.metadata.internal.cad.api.imaging.system.IDisposable;
import com.belvovio.metadata.internal.cad.api.imaging.system.collections.Generic.Enumerable;
import com.belvovio.metadata.internal.cad.api.imaging.system.collections.Generic.ItemMap;
import com.belvovio.metadata.internal.cad.api.imaging.system.collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.cad.api.imaging.system.collections.Generic.ObjectList;

import java.util.Iterator;

/**
 * Visitor over DWG objects; the writers here share only the document field and the writer passed
 * in on each call.
 */
public class DxfObjectWriter implements DwgObjectVisitor {
    /**
     * Read only by writeHexChunks, where its format type decides between digit-pair and
     * one-character-per-byte output.
     */
    private final DxfDocument document;

    /**
     * Emits the leading items, then the AcDbAssocNetwork marker, then the network items, then
     * extended data; the marker sits between the two groups, so moving it would assign items to
     * the wrong subclass.
     */
    private void writeAssocNetwork(DwgAssocNetworkObject network, ParagraphFormat writer) {
        Iterator iterator = network.getLeadingData().getEnumerator();
        try {
            while (iterator.hasNext()) {
                DwgDataItem item = (DwgDataItem) iterator.next();
                // The item's own code becomes the group code text and formatEntry supplies the
                // value text, so items are written in enumeration order with whatever codes they
                // carry.
                writePair(writer, DxfCode.toText(item.getCode()), formatEntry(item));
            }
        } finally {
            // The finally block disposes the enumerator only when it implements IDisposable, and
            // it runs even if a cast or a write inside the loop throws.
            if (TypeCheck.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        writePair(writer, DxfCode.toText(100), "AcDbAssocNetwork");
        Iterator networkIterator = network.getNetworkData().getEnumerator();
        try {
            while (networkIterator.hasNext()) {
                DwgDataItem item = (DwgDataItem) networkIterator.next();
                writePair(writer, DxfCode.toText(item.getCode()), formatEntry(item));
            }
        } finally {
            if (TypeCheck.isInstanceOf(networkIterator, IDisposable.class)) {
                ((IDisposable) networkIterator).dispose();
            }
        }

        // Extended data comes after every subclass group, the same position the other object
        // writers use.
        writeValue(writer, network.getExtendedData());
    }

    private void writeBlockElement(DwgBreakDataObject element, ParagraphFormat writer) {
        // Codes 70, 330 and 90 are each looked up in the AcDbBreakData subclass and written in
        // that fixed order, whatever order the subclass stores them in.
        writeSubclassValue(element.subclassData, writer, 70, formatEntry(element.subclassData.get_Item("AcDbBreakData").getByCode(70)), "AcDbBreakData");
        writeSubclassValue(element.subclassData, writer, 330, formatEntry(element.subclassData.get_Item("AcDbBreakData").getByCode(330)), "AcDbBreakData");
        writeSubclassValue(element.subclassData, writer, 90, formatEntry(element.subclassData.get_Item("AcDbBreakData").getByCode(90)), "AcDbBreakData");
        Iterator iterator = element.getPointRefs().getEnumerator();
        try {
            while (iterator.hasNext()) {
                // Each point reference is itself a list of items and gets its own
                // AcDbBreakPointRef marker, so two lists produce marker, items, marker, items.
                ObjectList list = (ObjectList) iterator.next();
                writePair(writer, DxfCode.toText(100), "AcDbBreakPointRef");
                Iterator itemIterator = list.getEnumerator();
                try {
                    while (itemIterator.hasNext()) {
                        DwgDataItem item = (DwgDataItem) itemIterator.next();
                        writePair(writer, DxfCode.toText(item.getCode()), formatEntry(item));
                    }
                } finally {
                    if (TypeCheck.isInstanceOf(itemIterator, IDisposable.class)) {
                        ((IDisposable) itemIterator).dispose();
                    }
                }
            }
        } finally {
            if (TypeCheck.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        // Extended data is written once, after the last point reference.
        writeValue(writer, element.getExtendedData());
    }

    private void writeDimAssociation(DwgDimAssociation dimAssoc, ParagraphFormat writer) {
        // The dimension handle is passed through as text, while the flag values below go through
        // formatValue first.
        writeSubclassValue(dimAssoc.subclassData, writer, 330, dimAssoc.getDimensionHandle(), "AcDbDimAssoc");
        writeSubclassValue(dimAssoc.subclassData, writer, 90, formatValue(dimAssoc.getAssociativityFlags()), "AcDbDimAssoc");
        writeSubclassValue(dimAssoc.subclassData, writer, 70, formatValue(dimAssoc.getTransSpatialFlag()), "AcDbDimAssoc");
        writeSubclassValue(dimAssoc.subclassData, writer, 71, formatValue(dimAssoc.getRotatedDimensionType()), "AcDbDimAssoc");
        Iterator iterator = dimAssoc.getPointRefs().getEnumerator();
        try {
            while (iterator.hasNext()) {
                // writeOsnapPointRef writes no extended data, so the association's own extended
                // data follows the last reference.
                writeOsnapPointRef((DwgOsnapPointRef) iterator.next(), writer);
            }
        } finally {
            if (TypeCheck.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        writeValue(writer, dimAssoc.getExtendedData());
    }

    /**
     * Writes one reference as: class name at code 1, osnap type, main object ids at 331, main
     * subentity fields, the point, intersection ids at 332, intersection fields, and last the
     * point-ref flag; no subclass marker is written here.
     */
    private void writeOsnapPointRef(DwgOsnapPointRef osnapPtRef, ParagraphFormat writer) {
        writePair(writer, DxfCode.toText(1), osnapPtRef.getClassName());
        writeValue(writer, osnapPtRef.getOsnapType());
        Iterator iterator = osnapPtRef.getMainObjectIds().getEnumerator();
        try {
            while (iterator.hasNext()) {
                DwgStringValue item = (DwgStringValue) iterator.next();
                // Every main object id gets its own 331 pair, so three ids give three consecutive
                // 331 lines.
                writePair(writer, DxfCode.toText(331), item.getValue());
            }
        } finally {
            if (TypeCheck.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        writeValue(writer, osnapPtRef.getMainSubentType());
        writeValue(writer, osnapPtRef.getMainGsMarker());
        writeValue(writer, osnapPtRef.getMainXrefHandle());
        writeValue(writer, osnapPtRef.getGeometryParameter());
        // The point's X, Y and Z go to codes 10, 20 and 30, one pair per axis.
        writePair(writer, DxfCode.toText(10), formatValue(osnapPtRef.getOsnapPoint().getX()));
        writePair(writer, DxfCode.toText(20), formatValue(osnapPtRef.getOsnapPoint().getY()));
        writePair(writer, DxfCode.toText(30), formatValue(osnapPtRef.getOsnapPoint().getZ()));
        Iterator intersectionIterator = osnapPtRef.getIntersectionObjectIds().getEnumerator();
        try {
            while (intersectionIterator.hasNext()) {
                DwgStringValue item = (DwgStringValue) intersectionIterator.next();
                // Intersection ids use code 332, which keeps them apart from the main ids written
                // at 331.
                writePair(writer, DxfCode.toText(332), item.getValue());
            }
        } finally {
            if (TypeCheck.isInstanceOf(intersectionIterator, IDisposable.class)) {
                ((IDisposable) intersectionIterator).dispose();
            }
        }
        writeValue(writer, osnapPtRef.getIntersectionSubentType());
        writeValue(writer, osnapPtRef.getIntersectionGsMarker());
        writeValue(writer, osnapPtRef.getIntersectionXrefHandle());
        writeValue(writer, osnapPtRef.getLastPointRefFlag());
    }

    private void writeDynamicBlockPurgePreventer(DwgDynamicBlockPurgePreventer purgePrev, ParagraphFormat writer) {
        writeSubclassValue(purgePrev.subclassData, writer, 70, formatValue(purgePrev.getFlags()), "AcDbDynamicBlockPurgePreventer");
        writeValue(writer, purgePrev.getExtendedData());
    }

    /**
     * XData entries already carry a code and a text value, so they are written as they are,
     * without formatEntry.
     */
    private void writeXData(DwgXDataObject xdata, ParagraphFormat writer) {
        Iterator iterator = xdata.getEntries().getEnumerator();
        try {
            while (iterator.hasNext()) {
                DecodeResult item = (DecodeResult) iterator.next();
                writePair(writer, DxfCode.toText(item.getCode()), item.getValue());
            }
        } finally {
            if (TypeCheck.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        writeValue(writer, xdata.getExtendedData());
    }

    /**
     * Writes the owner at 330, then each pointer handle at 331, followed by the handle with the
     * same index at code 5 when one exists. For example, three pointers and two handles give 331,
     * 5, 331, 5, 331, and handles beyond the pointer count are never written.
     */
    private void writeSoftPointerList(DwgSoftPointerList softPointList, ParagraphFormat writer) {
        writePair(writer, DxfCode.toText(330), softPointList.getOwnerHandle());
        for (int i = 0; i < softPointList.getPointerHandles().size(); i++) {
            writePair(writer, DxfCode.toText(331), ((DwgStringValue) softPointList.getPointerHandles().get_Item(i)).getValue());
            if (softPointList.getHandles().size() > i) {
                writePair(writer, DxfCode.toText(5), ((DwgStringValue) softPointList.getHandles().get_Item(i)).getValue());
            }
        }
        writeValue(writer, softPointList.getExtendedData());
    }

    private void writeIdSetObject(DwgIdSetObject idSet, ParagraphFormat writer) {
        // The id count is written before the ids, at code 90 under AcDbIdSet, whether or not it
        // matches the number of ids enumerated below.
        writeSubclassValue(idSet.subclassData, writer, 90, formatEntry(idSet.getIdCount()), "AcDbIdSet");
        Iterator iterator = idSet.getIds().getEnumerator();
        try {
            while (iterator.hasNext()) {
                DwgStringValue objectId = (DwgStringValue) iterator.next();
                writePair(writer, DxfCode.toText(330), objectId.getValue());
            }
        } finally {
            if (TypeCheck.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        // The AcDbFieldList marker comes after all ids and before extended data, and is written
        // even when the id list is empty.
        writePair(writer, "100", "AcDbFieldList");
        writeValue(writer, idSet.getExtendedData());
    }

    /**
     * Writes each subentity id as an int at code 90. Extended data is skipped for a
     * DwgAssocPersSubentManager because writeAssocPersSubentManager writes it itself after its 290
     * flag; without the skip it would appear twice, once before the flag.
     */
    private void writeAnnotationScaleList(DwgPersSubentBase annotScaleList, ParagraphFormat writer) {
        Iterator iterator = annotScaleList.getSubentIds().getEnumerator();
        try {
            while (iterator.hasNext()) {
                DwgIntValue item = (DwgIntValue) iterator.next();
                // The stored value is narrowed with intValue before formatting, so only its int
                // value reaches the output.
                writePair(writer, DxfCode.toText(90), formatValue(item.getValue().intValue()));
            }
        } finally {
            if (TypeCheck.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        if (!(annotScaleList instanceof DwgAssocPersSubentManager)) {
            writeValue(writer, annotScaleList.getExtendedData());
        }
    }

    private void writeAssocPersSubentManager(DwgAssocPersSubentManager pers, ParagraphFormat writer) {
        // Writes the id list first; the instanceof check inside holds back extended data so it can
        // follow the flag.
        writeAnnotationScaleList((DwgPersSubentBase) pers, writer);
        writeSubclassValue(pers.subclassData, writer, 290, formatEntry(pers.getFlag()), "AcDbAssocPersSubentManager");
        writeValue(writer, pers.getExtendedData());
    }

    private void writeRasterImageDef(DwgObject obj, ParagraphFormat writer) {
        // The cast means the caller must pass a DwgRasterImageDef; any other DwgObject throws
        // ClassCastException.
        DwgRasterImageDef def = (DwgRasterImageDef) obj;
        writeSubclassValue(def.subclassData, writer, 90, formatValue(def.getClassVersion()), "AcDbRasterImageDef");
        writeSubclassValue(def.subclassData, writer, 1, def.getFileName(), "AcDbRasterImageDef");
        // Image size goes to codes 10 and 20 and pixel size to 11 and 21, all under the
        // AcDbRasterImageDef subclass; the file name at code 1 is passed unformatted.
        writeSubclassValue(def.subclassData, writer, 10, formatValue(def.getImageWidth()), "AcDbRasterImageDef");
        writeSubclassValue(def.subclassData, writer, 20, formatValue(def.getImageHeight()), "AcDbRasterImageDef");
        writeSubclassValue(def.subclassData, writer, 11, formatValue(def.getPixelWidth()), "AcDbRasterImageDef");
        writeSubclassValue(def.subclassData, writer, 21, formatValue(def.getPixelHeight()), "AcDbRasterImageDef");
        writeSubclassValue(def.subclassData, writer, 280, formatValue(def.getLoadedFlag()), "AcDbRasterImageDef");
        writeSubclassValue(def.subclassData, writer, 281, formatValue(def.getResolutionUnits()), "AcDbRasterImageDef");
        writeValue(writer, obj.getExtendedData());
    }

    private void writeObjectHandles(DwgObject obj, ParagraphFormat writer) {
        // The object must be a DwgHandleRefObject; each of its handles is written at code 330 in
        // list order.
        Iterator iterator = ((DwgHandleRefObject) obj).getHandles().getEnumerator();
        try {
            while (iterator.hasNext()) {
                DwgStringValue value = (DwgStringValue) iterator.next();
                writePair(writer, DxfCode.toText(330), value.getValue());
            }
        } finally {
            if (TypeCheck.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        writeValue(writer, obj.getExtendedData());
    }

    private void writeLayerIndex(DwgObject obj, ParagraphFormat writer) {
        DwgLayerIndexObject layerIndexObject = (DwgLayerIndexObject) obj;
        // The timestamp at code 40 is written before the AcDbLayerIndex marker, not after it.
        writePair(writer, DxfCode.toText(40), formatValue(layerIndexObject.getTimestamp()));
        writePair(writer, "100", "AcDbLayerIndex");
        // For each layer name, writes code 8 and then the handle (360) and entry count (90) at the
        // same index when those lists are long enough. Names [A, B], handles [h1] and counts [c1,
        // c2] give 8 A, 360 h1, 90 c1, 8 B, 90 c2.
        for (int i = 0; i < layerIndexObject.getLayerNames().size(); i++) {
            writePair(writer, DxfCode.toText(8), ((DwgStringValue) layerIndexObject.getLayerNames().get_Item(i)).getValue());
            if (layerIndexObject.getIndexHandles().size() > i) {
                writePair(writer, DxfCode.toText(360), ((DwgStringValue) layerIndexObject.getIndexHandles().get_Item(i)).getValue());
            }
            if (layerIndexObject.getEntryCounts().size() > i) {
                writePair(writer, DxfCode.toText(90), formatEntry((DwgDataItem) layerIndexObject.getEntryCounts().get_Item(i)));
            }
        }
        writeValue(writer, obj.getExtendedData());
    }

    private void writeProxyObject(DwgObject obj, ParagraphFormat writer) {
        DwgProxyObject proxy = (DwgProxyObject) obj;

        // The four header values go out first, at fixed codes 90, 91, 95 and 70.
        writePair(writer, DxfCode.toText(90), formatValue(proxy.getProxyClassId()));
        writePair(writer, DxfCode.toText(91), formatValue(proxy.getApplicationClassId()));
        writePair(writer, DxfCode.toText(95), formatValue(proxy.getDrawingFormat()));
        writePair(writer, DxfCode.toText(70), formatValue(proxy.getOriginalDataFormat()));

        writeValue(writer, proxy.getGraphicsData());
        // Binary data is written at code 311 only when it is non-empty; writeHexChunks would emit
        // nothing for an empty array anyway.
        if (proxy.getBinaryData().getBytes().length > 0) {
            writeBytesWithCode(proxy.getBinaryData().getBytes(), writer, 311);
        }
        // The data size at 93 comes after the graphics and binary data and before the object data,
        // embedded object and ids.
        writeSubclassValue(obj.subclassData, writer, 93, formatValue(proxy.getDataSize()), "AcDbProxyObject");
        writeValue(writer, proxy.getObjectData());
        writeEmbeddedObject(proxy.getEmbeddedObject(), writer);
        Iterator iterator = proxy.getObjectIds().getEnumerator();
        try {
            while (iterator.hasNext()) {
                DwgStringValue val = (DwgStringValue) iterator.next();
                // Each object id carries its own group code, so ids of different kinds can be
                // mixed in one list.
                writePair(writer, DxfCode.toText(val.getCode()), val.getValue());
            }
        } finally {
            if (TypeCheck.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        writeSubclassValue(obj.subclassData, writer, 94, formatValue(proxy.getTrailingFlag()), "AcDbProxyObject");
        // The dictionary section is written only if at least one AcDbDictionary item has a value;
        // the loop stops at the first such item, and if none has one, both markers and all three
        // fields are left out.
        boolean hasDictionary = false;
        Iterator dictionaryIterator = proxy.subclassData.get_Item("AcDbDictionary").getItems().iterator();
        try {
            while (dictionaryIterator.hasNext()) {
                if (((DwgDataItem) dictionaryIterator.next()).hasValue()) {
                    hasDictionary = true;
                    break;
                }
            }
        } finally {
            if (TypeCheck.isInstanceOf(dictionaryIterator, IDisposable.class)) {
                ((IDisposable) dictionaryIterator).dispose();
            }
        }
        if (hasDictionary) {
            // Writes the AcDbDictionary marker, its 281, 3 and 350 items, then an
            // AcmDataDictionary marker that has no fields of its own.
            writePair(writer, "100", "AcDbDictionary");
            writeValue(writer, proxy.subclassData.get_Item("AcDbDictionary").getByCode(281));
            writeValue(writer, proxy.subclassData.get_Item("AcDbDictionary").getByCode(3));
            writeValue(writer, proxy.subclassData.get_Item("AcDbDictionary").getByCode(350));
            writePair(writer, "100", "AcmDataDictionary");
        }

        if (proxy.hasDataEntry()) {
            // A data entry is shown by two consecutive markers and no field pairs.
            writePair(writer, "100", "AcmDataEntry");
            writePair(writer, "100", "AcmDataEntryBlock");
        }
        // The AcAmgFilterDat marker appears only when there is at least one filter item, so an
        // empty filter list adds nothing.
        if (proxy.getFilterData().size() > 0) {
            writePair(writer, "100", "AcAmgFilterDat");
            Iterator filterIterator = proxy.getFilterData().getEnumerator();
            try {
                while (filterIterator.hasNext()) {
                    DwgDataItem item = (DwgDataItem) filterIterator.next();
                    writePair(writer, DxfCode.toText(item.getCode()), formatEntry(item));
                }
            } finally {
                if (TypeCheck.isInstanceOf(filterIterator, IDisposable.class)) {
                    ((IDisposable) filterIterator).dispose();
                }
            }
        }
        // Extended data closes the proxy object, after all optional sections.
        writeValue(writer, proxy.getExtendedData());
    }

    private void writeFilterData(DwgObject obj, ParagraphFormat writer) {
        // Walks the AcAmgFilterDat subclass as key/value pairs, where each key is the integer
        // group code and each value the item, so pairs come out in that map's iteration order.
        Iterator iterator = ((DwgFilterDataObject) obj).subclassData.get_Item("AcAmgFilterDat").iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair item = (KeyValuePair) iterator.next();
                writePair(writer, DxfCode.toText(((Integer) item.getKey()).intValue()),
                        formatEntry((DwgDataItem) item.getValue()));
            }
        } finally {
            if (TypeCheck.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        writeValue(writer, obj.getExtendedData());
    }

    /**
     * Shortcut for code 310 with the 254-character line length.
     */
    public final void writeBytes(byte[] bytes, ParagraphFormat writer) {
        writeHexChunks(bytes, writer, 310, 254);
    }

    /**
     * Same line length as writeBytes, but the caller picks the group code, as writeProxyObject
     * does with 311.
     */
    public final void writeBytesWithCode(byte[] bytes, ParagraphFormat writer, int valueType) {
        writeHexChunks(bytes, writer, valueType, 254);
    }

    /**
     * Builds one output line at a time and writes a pair each time a full line's worth of bytes
     * has been added; whatever is left is flushed after the loop.
     */
    public final void writeHexChunks(byte[] bytes, ParagraphFormat writer, int valueType, int lineLength) {
        String currentLine = StringHelper.empty;
        // Format types 0 and 1 write two digits per byte; the others write each byte as a character.
        if (document.getFormatType() == 1 || document.getFormatType() == 0) {
            // Each byte takes two characters here, so 254 gives 127 bytes per line and 300 bytes
            // give lines of 127, 127 and 46 bytes. lineLength must be at least 2 here, or
            // itemPerLine is 0 and the modulo below divides by zero.
            int itemPerLine = lineLength / 2;
            for (int i = 0; i < bytes.length; i++) {
                // Codes 90 and 70 select the D2 format and every other code selects X2; the & 255
                // turns a signed byte into 0..255, so byte -1 is formatted as 255 rather than as a
                // negative number.
                if (valueType == 90 || valueType == 70) {
                    currentLine = StringHelper.concat(currentLine, DxfCode.format(bytes[i] & 255, "D2"));
                } else {
                    currentLine = StringHelper.concat(currentLine, DxfCode.format(bytes[i] & 255, "X2"));
                }
                if ((i + 1) % itemPerLine == 0) {
                    writePair(writer, DxfCode.toText(valueType), currentLine);
                    currentLine = StringHelper.empty;
                }
            }
        } else {
            // In the other format types each byte becomes one char with code 0..255, so a line
            // holds exactly lineLength bytes, e.g. 254 per pair; lineLength must be at least 1.
            for (int i = 0; i < bytes.length; i++) {
                currentLine = StringHelper.concatChar(currentLine, (char) (bytes[i] & 255));
                if ((i + 1) % lineLength == 0) {
                    writePair(writer, DxfCode.toText(valueType), currentLine);
                    currentLine = StringHelper.empty;
                }
            }
        }

        // Flushes the partial last line. When the byte count is an exact multiple of the per-line
        // count, currentLine is already empty and nothing extra is written, and an empty array
        // produces no pairs at all.
        if (!StringHelper.isNullOrEmpty(currentLine)) {
            writePair(writer, DxfCode.toText(valueType), currentLine);
        }
    }

    /**
     * For each node, writes its name at code 2, then its decoded entries with their own codes,
     * then its xdata through writeXDataEntries with headerValue passed through unchanged.
     */
    private void writeEntityList(ParagraphFormat writer, ObjectList<DwgEntityNode> entities, String headerValue) {
        Iterator iterator = entities.getEnumerator();
        try {
            while (iterator.hasNext()) {
                DwgEntityNode node = (DwgEntityNode) iterator.next();
                writePair(writer, DxfCode.toText(2), node.getName());
                Iterator entryIterator = node.getEntries().getEnumerator();
                try {
                    while (entryIterator.hasNext()) {
                        DecodeResult res = (DecodeResult) entryIterator.next();
                        writePair(writer, DxfCode.toText(res.getCode()), res.getValue());
                    }
                } finally {
                    if (TypeCheck.isInstanceOf(entryIterator, IDisposable.class)) {
                        ((IDisposable) entryIterator).dispose();
                    }
                }
                // Xdata follows the node's own entries and comes before the next node's name pair.
                writeXDataEntries(node.getXData(), headerValue, writer);
            }
        } finally {
            if (TypeCheck.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * Passes the arguments through to writeEntityXData, with null for its last two parameters.
     */
    protected final void writeMappedEntries(ParagraphFormat writer, ItemMap<String, IndexedNameMap<DwgDataItem>> mappedEntries, String dxfName, boolean preserveState, Enumerable<Integer> reservedCodes) {
        writeEntityXData(writer, mappedEntries, dxfName, preserveState, reservedCodes, null, null);
    }
}
