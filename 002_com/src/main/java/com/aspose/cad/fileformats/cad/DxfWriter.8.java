/*
 * Serializes CAD drawing objects as DXF group-code/value pairs by sending each pair to
 * writeCodeValue on a TagWriter. Each object writer casts a CadObjectBase to its concrete type and
 * emits that type's fields in a fixed tag order. Most of them then end with writeXData, so
 * extended data follows the object's own fields. writeTables and writeBlocks frame their output
 * with SECTION/ENDSEC markers, and each table also gets TABLE/ENDTAB markers. writeBinaryData
 * splits byte arrays into lines, as hex or decimal text or as raw characters; it reads the shared
 * cadImage field to choose the encoding, so that field must be set before it runs.
 */
package com.aspose.cad.fileformats.cad;
import com.aspose.cad.internal.system.StringHelper;
import com.aspose.cad.internal.system.Disposable;
import com.aspose.cad.internal.system.IntegerHelper;
import com.aspose.cad.internal.runtime.TypeHelper;
import com.aspose.cad.internal.objects.Dictionary;
import com.aspose.cad.internal.objects.HandleListObject;
import com.aspose.cad.internal.objects.LayerIndexObject;
import com.aspose.cad.internal.objects.ProxyObject;
import com.aspose.cad.internal.objects.FilterDataObject;
import com.aspose.cad.internal.collections.DictionaryEntry;
import com.belvovio.metadata.internal.com.aspose.cad.TagWriter;
import com.belvovio.metadata.internal.com.aspose.cad.fileformats.cad.cadobjects.SymbolTableRecord;
import com.belvovio.metadata.internal.com.aspose.cad.fileformats.cad.cadobjects.EmbeddedObject;
import com.belvovio.metadata.internal.com.aspose.cad.fileformats.cad.cadobjects.EmbeddedObjectContainer;
import com.belvovio.metadata.internal.com.aspose.cad.fileformats.cad.cadobjects.ApplicationData;
import com.belvovio.metadata.internal.com.aspose.cad.fileformats.cad.cadobjects.RasterImageDef;
import com.belvovio.metadata.internal.com.aspose.cad.fileformats.cad.cadobjects.NamedSymbolTableRecord;
import com.belvovio.metadata.internal.com.aspose.cad.fileformats.cad.cadobjects.DataFormatObject;
import com.belvovio.metadata.internal.com.aspose.cad.fileformats.cad.cadobjects.XdataEntry;
import com.belvovio.metadata.internal.com.aspose.cad.fileformats.cad.cadobjects.XdataContainer;
import com.belvovio.metadata.internal.com.aspose.cad.fileformats.cad.cadobjects.CadObjectBase;
import com.belvovio.metadata.internal.com.aspose.cad.fileformats.cad.cadobjects.perssubentmanager.PersSubentManager;
import com.belvovio.metadata.internal.com.aspose.cad.fileformats.cad.cadobjects.perssubentmanager.PersSubentBase;
import com.belvovio.metadata.internal.com.aspose.cad.fileformats.cad.cadparameters.CadStringParameter;
import com.belvovio.metadata.internal.com.aspose.cad.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.metadata.internal.com.aspose.cad.fileformats.cad.common.pageandsection.writer.CadWriter;
import com.belvovio.metadata.internal.com.aspose.cad.system.collections.Generic.List;
import com.belvovio.metadata.internal.com.aspose.cad.system.collections.Generic.Enumerable;
import com.belvovio.metadata.internal.com.aspose.cad.system.collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.com.aspose.cad.system.io.CadOutputStream;
import java.util.Iterator;

/**
 * Group codes are passed as decimal strings, either built with IntegerHelper.toString or given as
 * literals such as "0" and "100", so both forms reach writeCodeValue the same way.
 */
public class DxfWriter implements CadWriter {

    private CadOutputStream output;
    /**
     * writeBinaryData reads this image's file format on every call; if the field is still null at
     * that point, the format check throws a NullPointerException.
     */
    private CadImage cadImage;

    /**
     * Writes the inherited PersSubentBase data first, then the flag under code 290, then extended
     * data. Moving the base call would put subclass tags ahead of base tags in the output.
     */
    private void writePersSubentManager(PersSubentManager entity, TagWriter writer) {

        writePersSubentBase((PersSubentBase) entity, writer);
        // The subclass entries and the marker name "AcDbAssocPersSubentManager" are passed along
        // with the code/value pair for writeRecordHeader to use.
        writeRecordHeader(entity.subclassEntries, writer, 290, toDxfString(entity.getFlag()), "AcDbAssocPersSubentManager");
        writeXData(writer, entity.getXdataContainer());
    }

    /**
     * Emits the raster definition in this fixed order: class version (90), file name (1), image
     * size X/Y (10/20), pixel size X/Y (11/21), loaded flag (280), resolution units (281), then
     * extended data. Passing in an entity that is not a RasterImageDef fails at the cast.
     */
    private void writeRasterImageDef(CadObjectBase entity, TagWriter writer) {

        RasterImageDef entity_A = (RasterImageDef) entity;
        writeRecordHeader(entity_A.subclassEntries, writer, 90, toDxfString(entity_A.getClassVersion()), "AcDbRasterImageDef");
        writeRecordHeader(entity_A.subclassEntries, writer, 1, entity_A.getFileName(), "AcDbRasterImageDef");
        writeRecordHeader(entity_A.subclassEntries, writer, 10, toDxfString(entity_A.getImageSizeX()), "AcDbRasterImageDef");
        writeRecordHeader(entity_A.subclassEntries, writer, 20, toDxfString(entity_A.getImageSizeY()), "AcDbRasterImageDef");
        writeRecordHeader(entity_A.subclassEntries, writer, 11, toDxfString(entity_A.getPixelSizeX()), "AcDbRasterImageDef");
        writeRecordHeader(entity_A.subclassEntries, writer, 21, toDxfString(entity_A.getPixelSizeY()), "AcDbRasterImageDef");
        writeRecordHeader(entity_A.subclassEntries, writer, 280, toDxfString(entity_A.getImageLoaded()), "AcDbRasterImageDef");
        writeRecordHeader(entity_A.subclassEntries, writer, 281, toDxfString(entity_A.getResolutionUnits()), "AcDbRasterImageDef");
        writeXData(writer, entity.getXdataContainer());
    }

    /**
     * Writes each reactor handle under group code 330 in list order, then the extended data. An
     * entity that is not a HandleListObject makes the cast throw ClassCastException.
     */
    private void writeReactors(CadObjectBase entity, TagWriter writer) {

        Iterator iterator = ((HandleListObject) entity).getHandles().iterator();
        try {
            while (iterator.hasNext()) {
                CadStringParameter reactor = (CadStringParameter) iterator.next();
                writeCodeValue(writer, IntegerHelper.toString(330), reactor.getValue());
            }
        } finally {
            // The finally block disposes the iterator even if a write throws, but only when the
            // iterator implements Disposable; other iterators are left as they are.
            if (TypeHelper.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        writeXData(writer, entity.getXdataContainer());
    }

    /**
     * Writes the timestamp (40), then the AcDbLayerIndex subclass marker, then one group per
     * layer: the name (8), then the id buffer (360) and entry count (90) found at the same index.
     */
    private void writeLayerIndex(CadObjectBase entity, TagWriter writer) {

        LayerIndexObject li = (LayerIndexObject) entity;

        writeCodeValue(writer, IntegerHelper.toString(40), toDxfString(li.getTimestamp()));
        writeCodeValue(writer, "100", "AcDbLayerIndex");

        // The layer-name list drives the loop, and the other two lists are checked against the
        // same index. Example: with 3 names, 2 id buffers and 3 counts, the third layer gets codes
        // 8 and 90 but no 360. Items in the other lists beyond the number of names are never
        // written.
        for (int i = 0; i < li.getLayerNames().size(); i++) {
            writeCodeValue(writer, IntegerHelper.toString(8), ((CadStringParameter) li.getLayerNames().get_Item(i)).getValue());
            if (li.getIdBuffers().size() > i) {
                writeCodeValue(writer, IntegerHelper.toString(360), ((CadStringParameter) li.getIdBuffers().get_Item(i)).getValue());
            }
            if (li.getEntryCounts().size() > i) {
                writeCodeValue(writer, IntegerHelper.toString(90), formatValue((CadParameter) li.getEntryCounts().get_Item(i)));
            }
        }
        writeXData(writer, entity.getXdataContainer());
    }

    /**
     * Tag order: class ids (90, 91), drawing format (95), original format (70), header xdata,
     * binary data (311), bit size (93), trailing xdata, entry list, object ids, id count (94),
     * then optional dictionary, data-entry and filter blocks, and last the regular xdata.
     */
    private void writeProxyEntity(CadObjectBase entity, TagWriter writer) {

        ProxyObject entity_A = (ProxyObject) entity;
        writeCodeValue(writer, IntegerHelper.toString(90), toDxfString(entity_A.getProxyClassId()));
        writeCodeValue(writer, IntegerHelper.toString(91), toDxfString(entity_A.getApplicationClassId()));
        writeCodeValue(writer, IntegerHelper.toString(95), toDxfString(entity_A.getObjectDrawingFormat()));
        writeCodeValue(writer, IntegerHelper.toString(70), toDxfString(entity_A.getOriginalDataFormat()));
        writeXData(writer, entity_A.getHeaderXdata());
        // With an empty array no 311 line is written at all. writeBinaryData would also write
        // nothing for zero bytes, because its line buffer stays empty.
        if (entity_A.getBinaryData().getData().length > 0) {
        writeBinaryData(entity_A.getBinaryData().getData(), writer, 311);
        }
        writeRecordHeader(entity.subclassEntries, writer, 93, toDxfString(entity_A.getDataSizeInBits()), "AcDbProxyObject");
        writeXData(writer, entity_A.getTrailingXdata());
        writeProxyEntryList(entity_A.getEntryList(), writer);

        // Each object id is written under the group code stored in its own parameter, not under
        // one fixed code.
        Iterator entryIterator = entity_A.getObjectIds().iterator();
        try {
            while (entryIterator.hasNext()) {
                CadStringParameter entry = (CadStringParameter) entryIterator.next();
                writeCodeValue(writer, IntegerHelper.toString(entry.getType()), entry.getValue());
            }
        } finally {
            if (TypeHelper.isAssignable(entryIterator, Disposable.class)) {
                ((Disposable) entryIterator).dispose();
            }
        }

        writeRecordHeader(entity.subclassEntries, writer, 94, toDxfString(entity_A.getObjectIdCount()), "AcDbProxyObject");

        // Despite its name, this flag becomes true as soon as any parameter in the AcDbDictionary
        // subclass entries has a value, and the scan stops there.
        boolean containsOnlyDic = false;

        Iterator dictionaryIterator = entity_A.subclassEntries.get_Item("AcDbDictionary").getValues().iterator();
        try {
            while (dictionaryIterator.hasNext()) {
                if (((CadParameter) dictionaryIterator.next()).hasValue()) {
                    containsOnlyDic = true;
                    break;
                }
            }
        } finally {
            if (TypeHelper.isAssignable(dictionaryIterator, Disposable.class)) {
                ((Disposable) dictionaryIterator).dispose();
            }
        }

        // When set, the values for 281, 3 and 350 are written in that fixed order, between the
        // AcDbDictionary and AcmDataDictionary subclass markers.
        if (containsOnlyDic) {
            writeCodeValue(writer, "100", "AcDbDictionary");
            writeDictionaryItem(writer, entity_A.subclassEntries.get_Item("AcDbDictionary").get_Item(281));
            writeDictionaryItem(writer, entity_A.subclassEntries.get_Item("AcDbDictionary").get_Item(3));
            writeDictionaryItem(writer, entity_A.subclassEntries.get_Item("AcDbDictionary").get_Item(350));
            writeCodeValue(writer, "100", "AcmDataDictionary");
        }

        // A data entry writes only two subclass markers, with no values between or after them.
        if (entity_A.isDataEntry()) {
            writeCodeValue(writer, "100", "AcmDataEntry");
            writeCodeValue(writer, "100", "AcmDataEntryBlock");
        }

        // The AcAmgFilterDat marker is written only when there is filter data. Each item then uses
        // its own type as the group code, and its text comes from formatValue.
        if (entity_A.getFilterData().size() > 0) {
            writeCodeValue(writer, "100", "AcAmgFilterDat");

            Iterator filterIterator = entity_A.getFilterData().iterator();
            try {
                while (filterIterator.hasNext()) {
                    CadParameter filterDataItem = (CadParameter) filterIterator.next();
                    writeCodeValue(writer, IntegerHelper.toString(filterDataItem.getType()), formatValue(filterDataItem));
                }
            } finally {
                if (TypeHelper.isAssignable(filterIterator, Disposable.class)) {
                    ((Disposable) filterIterator).dispose();
                }
            }
        }

        writeXData(writer, entity_A.getXdataContainer());
    }

    /**
     * Writes every parameter of the AcAmgFilterDat subclass dictionary in that dictionary's
     * iteration order, using the integer key as the group code, then the extended data. No
     * subclass marker is written here.
     */
    private void writeFilterData(CadObjectBase entity, TagWriter writer) {

        Iterator iterator = ((FilterDataObject) entity).subclassEntries.get_Item("AcAmgFilterDat").iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair kvp = (KeyValuePair) iterator.next();
                // The key is unboxed from Integer, so every key in this dictionary must be an
                // Integer or the cast throws.
                writeCodeValue(writer, IntegerHelper.toString(((Integer) kvp.getKey()).intValue()),
                        formatValue((CadParameter) kvp.getValue()));
            }
        } finally {
            if (TypeHelper.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        writeXData(writer, entity.getXdataContainer());
    }

    /**
     * Write binary data to file stream
     *
     * @param data byte array with data
     */
    public final void writeBinaryData(byte[] data, TagWriter writer) {
        // Uses group code 310 and a line width of 254.
        writeBinaryData(data, writer, 310, 254);
    }

    /**
     * Write binary data to file stream
     *
     * @param data byte array with data
     * @param code code to start line with
     */
    public final void writeBinaryData(byte[] data, TagWriter writer, int code) {
        // Keeps the caller's group code and uses the default line width of 254.
        writeBinaryData(data, writer, code, 254);
    }

    /**
     * Write binary data to file stream
     *
     * @param data           byte array with data
     * @param code           code to start line with
     * @param splitByLengths length of single line
     */
    public final void writeBinaryData(byte[] data, TagWriter writer, int code, int splitByLengths) {

        // index counts the bytes consumed so far; lin collects the text of the line currently
        // being built.
        int index = 0;
        String lin = StringHelper.EMPTY;
        // File format 0 or 1 takes the text branch, and any other value takes the raw-character
        // branch.
        if (cadImage.getFileFormat() == 1 || cadImage.getFileFormat() == 0) //asci dxf
        {
            // In text form each byte becomes at least two characters, so the width is halved to
            // count bytes. Example: with 254, each line holds 127 bytes, so 300 bytes of hex give
            // lines of 254, 254 and 92 characters. A width of 1 halves to 0, and the modulo below
            // then throws ArithmeticException, so this branch needs a width of at least 2.
            splitByLengths /= 2;
            while (index < data.length) {
                // Codes 90 and 70 get decimal text, padded to at least two digits, and every other
                // code gets two-digit uppercase hex. Decimal values of 100 and above take three
                // characters, so such lines can be longer than the width.
                if (code == 90 || code == 70) {
                    // Masking with 0xFF turns the signed byte into 0..255. Example: byte -1
                    // becomes 255, written as "255" in decimal or "FF" in hex.
                    lin = StringHelper.concat(lin, IntegerHelper.format((int) (data[index] & 0xFF), "D2"));
                } else {
                    lin = StringHelper.concat(lin, IntegerHelper.format((int) (data[index] & 0xFF), "X2"));
                }
                index++;
                // A full line is flushed after every splitByLengths bytes, and the buffer is reset
                // for the next line.
                if (index % splitByLengths == 0) {
                    writeCodeValue(writer, IntegerHelper.toString(code), lin);
                    lin = StringHelper.EMPTY;
                }
            } //asci dxf
        } else {
            // This branch does not halve the width, because each byte maps to exactly one
            // character.
            while (index < data.length) {
                // Each byte becomes a single char with code 0..255, so the line holds the raw byte
                // values instead of a text encoding.
                lin = StringHelper.append(lin, (char) (data[index] & 0xFF));
                index++;
                if (index % splitByLengths == 0) {
                    writeCodeValue(writer, IntegerHelper.toString(code), lin);
                    lin = StringHelper.EMPTY;
                }
            }
        }
        // Flushes the last partial line. For empty data nothing is written, since the buffer is
        // still empty.
        if (!StringHelper.isNullOrEmpty(lin)) {
            writeCodeValue(writer, IntegerHelper.toString(code), lin);
        }
    }

    /**
     * For each application entry: its name under code 2, then its stored code/value pairs in
     * order, then its named collection written with stringDataCode. The outer and inner iterators
     * are each disposed in their own finally block.
     */
    private void writeAppData(TagWriter writer, List<ApplicationData> appDatAndTable, String stringDataCode) {
        Iterator iterator = appDatAndTable.iterator();
        try {
            while (iterator.hasNext()) {
                ApplicationData bcAppData = (ApplicationData) iterator.next();
                writeCodeValue(writer, IntegerHelper.toString(2), bcAppData.getName());
                Iterator codeIterator = bcAppData.getCodes().iterator();
                try {
                    while (codeIterator.hasNext()) {
                        CadCodeValue s = (CadCodeValue) codeIterator.next();
                        writeCodeValue(writer, IntegerHelper.toString(s.getCode()), s.getValue());
                    }
                } finally {
                    if (TypeHelper.isAssignable(codeIterator, Disposable.class)) {
                        ((Disposable) codeIterator).dispose();
                    }
                }
                writeNamedCollection(bcAppData.getApplicationCodesContainer(), stringDataCode, writer);
            }
        } finally {
            if (TypeHelper.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private void writeEntries(TagWriter writer, Dictionary<String, Dictionary<Integer, CadParameter>> entries, String entryPropertyName) {
        // The shorter overloads fill each missing trailing option with false or null, so all the
        // filtering happens in the seven-argument overload.
        writeEntries(writer, entries, entryPropertyName, false, null, null, null);
    }

    private void writeEntries(TagWriter writer, Dictionary<String, Dictionary<Integer, CadParameter>> entries, String entryPropertyName, boolean writeEmpty) {
        writeEntries(writer, entries, entryPropertyName, writeEmpty, null, null, null);
    }

    private void writeEntries(TagWriter writer, Dictionary<String, Dictionary<Integer, CadParameter>> entries, String entryPropertyName, boolean writeEmpty, Enumerable<Integer> prestablishedSequence) {
        writeEntries(writer, entries, entryPropertyName, writeEmpty, prestablishedSequence, null, null);
    }

    private void writeEntries(TagWriter writer, Dictionary<String, Dictionary<Integer, CadParameter>> entries, String entryPropertyName, boolean writeEmpty, Enumerable<Integer> prestablishedSequence, List<Integer> excludingSequence) {
        writeEntries(writer, entries, entryPropertyName, writeEmpty, prestablishedSequence, excludingSequence, null);
    }

    /**
     * Picks the pairs to write from one subclass dictionary, then skips some of them. Skipped:
     * excluded codes, empty values unless writeEmpty is set, a value of "0" on 280/270/281/90, and
     * "0" on 271 for a DataFormatObject. Code 70 on a DataFormatObject takes its value from the
     * object instead of the stored parameter.
     */
    private void writeEntries(TagWriter writer, Dictionary<String, Dictionary<Integer, CadParameter>> entries, String entryPropertyName, boolean writeEmpty, Enumerable<Integer> prestablishedSequence, List<Integer> excludingSequence, CadObjectBase ce) {

        Dictionary<Integer, CadParameter> entriesEnumerator = null;

        // With a given sequence, a new dictionary is built with only the listed codes whose
        // parameter has a value, added in the order of the sequence. Codes left out of the
        // sequence are not written.
        if (prestablishedSequence != null) {
            entriesEnumerator = new Dictionary<Integer, CadParameter>();
            Iterator sequenceIterator = prestablishedSequence.iterator();
            try {
                while (sequenceIterator.hasNext()) {
                    int codeName = (Integer) sequenceIterator.next();
                    if (entries.get_Item(entryPropertyName).get_Item(codeName).hasValue()) {
                        entriesEnumerator.addItem(codeName, entries.get_Item(entryPropertyName).get_Item(codeName));
                    }
                }
            } finally {
                if (TypeHelper.isAssignable(sequenceIterator, Disposable.class)) {
                    ((Disposable) sequenceIterator).dispose();
                }
            }
        } else {
            // Without a sequence, the subclass dictionary is used as stored, including parameters
            // that have no value. Those are then filtered by their formatted text below.
            entriesEnumerator = entries.get_Item(entryPropertyName);
        }

        Iterator entryIterator = entriesEnumerator.iterator();
        try {
            while (entryIterator.hasNext()) {
                KeyValuePair entry = (KeyValuePair) entryIterator.next();
                int key = ((Integer) entry.getKey()).intValue();
                // Excluded codes are skipped before formatting, so formatValue is never called for
                // them.
                if (excludingSequence != null) {
                    if (excludingSequence.containsItem(entry.getKey())) {
                        continue;
                    }
                }

                String val = formatValue((CadParameter) entry.getValue());
                // With writeEmpty false, a parameter whose formatted text is null or empty is
                // skipped; with it true, an empty value is still written.
                if (StringHelper.isNullOrEmpty(val) && !writeEmpty) {
                    continue;
                }

                // The value is trimmed before the comparison, so " 0" is also skipped. Example:
                // key 90 with text "0" is dropped, but "0.0" is not equal to "0" and is written.
                if ((key == 280 || key == 270 || key == 281 || key == 90) && "0".equals(StringHelper.trim(val))) {
                    // don't write value if it equals default value
                    continue;
                }

                // The default-zero rule for 271 applies only when the supplied object is a
                // DataFormatObject.
                if (key == 271 && "0".equals(StringHelper.trim(val)) && TypeHelper.isInstanceOf(ce, DataFormatObject.class)) {
                    continue;
                }

                // For a DataFormatObject the stored text under 70 is replaced by getDxfDataFormat,
                // and nothing is written under 70 when that is null. The empty and exclusion
                // checks above still run first, so an excluded or empty stored 70 never reaches
                // this point.
                if (key == 70 && TypeHelper.isInstanceOf(ce, DataFormatObject.class)) {
                    if (ce.getDxfDataFormat() != null) {
                        writeCodeValue(writer, IntegerHelper.toString(key), IntegerHelper.toString(ce.getDxfDataFormat().intValue()));
                    }
                } else {
                    writeCodeValue(writer, IntegerHelper.toString(key), val);
                }
            }
        } finally {
            if (TypeHelper.isAssignable(entryIterator, Disposable.class)) {
                ((Disposable) entryIterator).dispose();
            }
        }
    }

    /**
     * Write embedded objects to cad OutputStream
     *
     * @param embeddedObjects The embedded objects to write
     */
    public final void writeEmbeddedObjects(TagWriter writer, EmbeddedObjectContainer embeddedObjects) {
        // Each object starts with a 101 "Embedded Object" line, followed by its code/value pairs,
        // where each pair's attribute is the group code. An empty container writes nothing.
        if (embeddedObjects.getObjects().size() > 0) {
            Iterator iterator = embeddedObjects.getObjects().iterator();
            try {
                while (iterator.hasNext()) {
                    EmbeddedObject obj = (EmbeddedObject) iterator.next();
                    writeCodeValue(writer, IntegerHelper.toString(101), "Embedded Object");
                    Iterator codeIterator = obj.getCodes().iterator();
                    try {
                        while (codeIterator.hasNext()) {
                            CadCodeValue code = (CadCodeValue) codeIterator.next();
                            writeCodeValue(writer, IntegerHelper.toString(code.getAttribute()), code.getValue());
                        }
                    } finally {
                        if (TypeHelper.isAssignable(codeIterator, Disposable.class)) {
                            ((Disposable) codeIterator).dispose();
                        }
                    }
                }
            } finally {
                if (TypeHelper.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    /**
     * Write X-data (extended data) to file
     *
     * @param xdata XData
     */
    public final void writeXData(TagWriter writer, XdataContainer xdata) {
        // Each entry begins with its application name under 1001, or "ACAD" when the name is null
        // or empty; its values follow in stored order.
        if (xdata.getEntries().size() > 0) {
            Iterator iterator = xdata.getEntries().iterator();
            try {
                while (iterator.hasNext()) {
                    XdataEntry xdataItem = (XdataEntry) iterator.next();
                    if (!(StringHelper.isNullOrEmpty(xdataItem.getName()))) {
                        writeCodeValue(writer, IntegerHelper.toString(1001), xdataItem.getName());
                    } else {
                        writeCodeValue(writer, IntegerHelper.toString(1001), "ACAD");
                    }
                    Iterator valueIterator = xdataItem.getValues().iterator();
                    try {
                        while (valueIterator.hasNext()) {
                            CadCodeValue item = (CadCodeValue) valueIterator.next();
                            // Four stored attributes are moved down before writing: 1021→1020,
                            // 1022→1021, 1032→1030, 1033→1031. Example: a value stored under 1022
                            // is written under 1021. Every other attribute is written unchanged.
                            int code = 0;
                            switch (item.getAttribute()) {
                                case 1021:
                                    code = 1020;
                                    break;
                                case 1022:
                                    code = 1021;
                                    break;
                                case 1032:
                                    code = 1030;
                                    break;
                                case 1033:
                                    code = 1031;
                                    break;
                                default:
                                    code = item.getAttribute();
                                    break;
                            }

                            // Values are written under the code remapped above.
                            writeCodeValue(writer, IntegerHelper.toString(code), item.getValue());
                        }
                    } finally {
                        if (TypeHelper.isAssignable(valueIterator, Disposable.class)) {
                            ((Disposable) valueIterator).dispose();
                        }
                    }
                }
            } finally {
                if (TypeHelper.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    /**
     * Writes the blocks section
     *
     * @param cadImage CAD image to write
     */
    private void writeBlocks(TagWriter writer, CadImage cadImage) {
        // A null or empty block collection writes no BLOCKS section at all, not even the framing
        // lines. Otherwise the blocks are written in the collection's entry order.
        if (cadImage.getBlockEntities() != null) {
            if (cadImage.getBlockEntities().size() > 0) {
                writeCodeValue(writer, "0", "SECTION");
                writeCodeValue(writer, "2", "BLOCKS");
                for (DictionaryEntry bblock : cadImage.getBlockEntities().getDictionaryEntryEnumerator()) {
                    writeBlock(bblock.getValue(), writer);
                } //bblock
                writeCodeValue(writer, "0", "ENDSEC");
            }
        }
    }

    /**
     * Write the tables to cad OutputStream
     *
     * @param cadImage input image
     */
    private void writeTables(TagWriter writer, CadImage cadImage) {
        // The TABLES section is opened when at least one of the nine table collections is
        // non-null. A table that is non-null but empty still gets its TABLE/ENDTAB frame, with a
        // count of 0.
        if (!(cadImage.getViewPorts() == null && cadImage.getLineTypes() == null && cadImage.getLayers() == null && cadImage.getStyles() == null && cadImage.getViews() == null && cadImage.getUCSs() == null && cadImage.getAppIdTables() == null && cadImage.getDimensionStyles() == null && cadImage.getBlocksTables() == null)) {
            writeCodeValue(writer, "0", "SECTION");
            writeCodeValue(writer, "2", "TABLES");
            // Tables are always written in this order: VPORT, LTYPE, LAYER, STYLE, VIEW, UCS,
            // APPID, DIMSTYLE, BLOCK_RECORD, and each null table is skipped without affecting the
            // others.
            if (cadImage.getViewPorts() != null) {
                writeCodeValue(writer, "0", "TABLE");
                writeCodeValue(writer, "2", "VPORT");
                // The table's header group codes and its record count, taken from size(), are
                // written before the records themselves.
                writeSymbolTable(cadImage.getViewPorts().getCadSymbolTableGroupCodes(), writer, cadImage.getViewPorts().size());

                for (SymbolTableRecord vport : cadImage.getViewPorts()) {
                    writeViewport(vport, writer);
                } //vport
                writeCodeValue(writer, "0", "ENDTAB");
            }

            if (cadImage.getLineTypes() != null) {
                writeCodeValue(writer, "0", "TABLE");
                writeCodeValue(writer, "2", "LTYPE");
                writeSymbolTable(cadImage.getLineTypes().getCadSymbolTableGroupCodes(), writer, cadImage.getLineTypes().size());
                // Line types, app ids and dimension styles are walked through their dictionary
                // entries and written from each entry's value; the other tables are iterated
                // directly.
                for (DictionaryEntry linetype : cadImage.getLineTypes().getDictionaryEntryEnumerator()) {
                    writeLineType(linetype.getValue(), writer);
                } //linetype
                writeCodeValue(writer, "0", "ENDTAB");
            }

            if (cadImage.getLayers() != null) {
                writeCodeValue(writer, "0", "TABLE");
                writeCodeValue(writer, "2", "LAYER");
                writeSymbolTable(cadImage.getLayers().getCadSymbolTableGroupCodes(), writer, cadImage.getLayers().size());

                for (NamedSymbolTableRecord layerRecord : cadImage.getLayers()) {
                    writeLayer(layerRecord, writer);
                }
                writeCodeValue(writer, "0", "ENDTAB");
            }

            if (cadImage.getStyles() != null) {
                writeCodeValue(writer, "0", "TABLE");
                writeCodeValue(writer, "2", "STYLE");
                writeSymbolTable(cadImage.getStyles().getCadSymbolTableGroupCodes(), writer, cadImage.getStyles().size());

                for (NamedSymbolTableRecord styleRecord : cadImage.getStyles()) {
                    writeTextStyle(styleRecord, writer);
                }
                writeCodeValue(writer, "0", "ENDTAB");
            }

            if (cadImage.getViews() != null) {
                writeCodeValue(writer, "0", "TABLE");
                writeCodeValue(writer, "2", "VIEW");
                writeSymbolTable(cadImage.getViews().getCadSymbolTableGroupCodes(), writer, cadImage.getViews().size());

                for (SymbolTableRecord view : cadImage.getViews()) {
                    writeView(view, writer);
                } //view
                writeCodeValue(writer, "0", "ENDTAB");
            }

            if (cadImage.getUCSs() != null) {
                writeCodeValue(writer, "0", "TABLE");
                writeCodeValue(writer, "2", "UCS");
                writeSymbolTable(cadImage.getUCSs().getCadSymbolTableGroupCodes(), writer, cadImage.getUCSs().size());

                for (SymbolTableRecord ucs : cadImage.getUCSs()) {
                    writeUcs(ucs, writer);
                }

                //UCS
                writeCodeValue(writer, "0", "ENDTAB");
            }
            if (cadImage.getAppIdTables() != null) {
                writeCodeValue(writer, "0", "TABLE");
                writeCodeValue(writer, "2", "APPID");
                writeSymbolTable(cadImage.getAppIdTables().getCadSymbolTableGroupCodes(), writer, cadImage.getAppIdTables().size());
                for (DictionaryEntry appId : cadImage.getAppIdTables().getDictionaryEntryEnumerator()) {
                    writeAppId(appId.getValue(), writer);
                }
                //appId
                writeCodeValue(writer, "0", "ENDTAB");
            }

            if (cadImage.getDimensionStyles() != null) {
                writeCodeValue(writer, "0", "TABLE");
                writeCodeValue(writer, "2", "DIMSTYLE");
                writeSymbolTable(cadImage.getDimensionStyles().getCadSymbolTableGroupCodes(), writer, cadImage.getDimensionStyles().size());
                for (DictionaryEntry dimstyle : cadImage.getDimensionStyles().getDictionaryEntryEnumerator()) {
                    writeDimensionStyle(dimstyle.getValue(), writer);
                }
                //dimstyle
                writeCodeValue(writer, "0", "ENDTAB");
            }

            if (cadImage.getBlocksTables() != null) {
                writeCodeValue(writer, "0", "TABLE");
                writeCodeValue(writer, "2", "BLOCK_RECORD");
                writeSymbolTable(cadImage.getBlocksTables().getCadSymbolTableGroupCodes(), writer, cadImage.getBlocksTables().size());
                for (SymbolTableRecord rec : cadImage.getBlocksTables()) {
                    writeBlockRecord(rec, writer);
                }

                //btr
                writeCodeValue(writer, "0", "ENDTAB");
            }

            // ENDSEC sits inside the same condition as SECTION, so it is written only when the
            // section was opened.
            writeCodeValue(writer, "0", "ENDSEC");
        }
    }

}
