/*
 * Turns an in-memory drawing model into DXF output as pairs of group code and value, each written
 * through writeCode onto a ParagraphFormat. The tables section writes a SECTION/TABLES wrapper and
 * then, for each table that is not null, a TABLE marker, a table start, one record per entry and
 * ENDTAB. Each record writer writes its record type, a shared header and a fixed sequence of
 * fields, and most of them end with writeXData. Most fields pass through writeEntityField or
 * writeField together with the record's stored entries map, which is keyed by subclass marker
 * name. The order of calls inside each writer is exactly the order of codes in the output.
 */
package com.belvovio.metadata.internal.imaging.db;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.ParagraphFormat;
import com.belvovio.metadata.internal.c.a.i.internal.dictionary.IndexedNameMap;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.data.DwgDataItem;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.entities.Brush;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.entities.DwgObject;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.entities.DwgObject2;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.entities.DxfExtendedEntity;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.entities.DxfXDataApp;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.entities.DxfXDataList;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.output.DxfWriter;
import com.belvovio.metadata.internal.c.a.i.internal.dwg.DimStyleRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.tables.DxfAppIdRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.tables.DxfBlockRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.tables.DxfUcsRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.tables.DxfViewRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.text.IntegerHelper;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.text.StringHelper;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.system.Disposable;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.system.collections.Generic.Enumerable;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.system.collections.Generic.ItemMap;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.system.collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.system.collections.Generic.ObjectList;

import java.util.Iterator;

// Writes DXF sections, table records and their extended data.
public class DxfObjectWriter implements DxfWriter {

    /**
     * Collects the stored items of one registered app and writes those that pass a chain of
     * filters, in map order. If subclassXDataKeys is given, only those codes that hold a value are
     * taken; otherwise the whole stored map is used. Each pair is then skipped if excluded,
     * skipped if its text is empty (unless writeEmptyXData is set), skipped for certain zero
     * values, or rewritten for code 70 on extended entities. Example: keys {70, 280} where 280
     * formats to "0" and the entry is not a DxfExtendedEntity: 280 is dropped and 70 is written
     * with its stored text.
     */
    private void writeEntityXData(ParagraphFormat vsw, ItemMap<String, IndexedNameMap<DwgDataItem>> entryXData, String appRegName, boolean writeEmptyXData, Enumerable<Integer> subclassXDataKeys, ObjectList<Integer> xdataToExclude, DwgObject entry) {
        IndexedNameMap<DwgDataItem> xdataEntries;
        // With a key list, the new map follows the order of the key enumeration, not the stored
        // order. A listed code whose stored item has no value is dropped here, before any of the
        // later filters run.
        if (subclassXDataKeys != null) {
            xdataEntries = new IndexedNameMap<DwgDataItem>();
            Iterator<Integer> intEnumerator = subclassXDataKeys.getGenericEnumerator();
            try {
                while (intEnumerator.hasNext()) {
                    // Each boxed key is unwrapped through requireNotNull before being used as a
                    // lookup code.
                    int key = ObjectConverter.requireNotNull(intEnumerator.next(), int.class).intValue();
                    // The app's map is fetched again by appRegName for each key, so appRegName
                    // must name an app that is present in entryXData.
                    if (entryXData.get_Item(appRegName).getByCode(key).hasValue()) {
                        xdataEntries.add(key, entryXData.get_Item(appRegName).getByCode(key));
                    }
                }
            } finally {
                // The enumerator is disposed in the finally block whenever it implements
                // Disposable, so this also happens when a lookup in the loop throws.
                if (ObjectConverter.isIteratorOf(intEnumerator, Disposable.class)) {
                    ((Disposable) intEnumerator).dispose();
                }
            }
        } else {
            // Without a key list, the stored map is iterated directly, so every code in it is a
            // candidate, including items without a value; formatItem then decides their text.
            xdataEntries = entryXData.get_Item(appRegName);
        }

        Iterator<KeyValuePair<Integer, DwgDataItem>> hIterator = xdataEntries.iterator();
        try {
            while (hIterator.hasNext()) {
                KeyValuePair<Integer, DwgDataItem> p = hIterator.next();
                // Exclusion is checked before formatting, so an excluded code never reaches
                // formatItem and none of its special cases apply.
                if (xdataToExclude != null && xdataToExclude.containsItem(p.getKey())) {
                    continue;
                }

                String value = formatItem(p.getValue());
                // Empty text is dropped unless writeEmptyXData is true. Because the code-70
                // rewrite sits inside this check, an extended entity whose stored 70 text is empty
                // writes no flags at all when writeEmptyXData is false.
                if (!StringHelper.isNullOrEmpty(value) || writeEmptyXData) {
                    // For codes 280, 270, 281 and 90, text that trims to exactly "0" is never
                    // written. The comparison is on text, so " 0" is skipped while "0.0" or "00"
                    // is written.
                    if ((p.getKey() == 280 || p.getKey() == 270 || p.getKey() == 281 || p.getKey() == 90)
                            && "0".equals(StringHelper.trim(value))) {
                        continue;
                    }

                    // A zero 271 is dropped only for DxfExtendedEntity entries; for any other
                    // entry type it falls through and is written like a normal code.
                    if (p.getKey() == 271 && "0".equals(StringHelper.trim(value))
                            && ObjectConverter.isInstanceOf(entry, DxfExtendedEntity.class)) {
                        continue;
                    }

                    // For extended entities, the stored text of code 70 is replaced by the entry's
                    // own flags. Example: stored "4" and flags 6 give the pair 70/"6". If the
                    // flags have no value, nothing is written for 70, and the continue stops the
                    // stored text from being written below.
                    if (p.getKey() == 70 && ObjectConverter.isInstanceOf(entry, DxfExtendedEntity.class)) {
                        if (entry.getFlags().hasValue()) {
                            writeCode(vsw, IntegerHelper.toText((int) p.getKey()), IntegerHelper.toText(((Integer) entry.getFlags().getValue()).intValue()));
                        }
                        continue;
                    }

                    // All remaining codes are written with their formatted text unchanged, keyed
                    // by the integer code rendered as text.
                    writeCode(vsw, IntegerHelper.toText((int) p.getKey()), value);
                }
            }
        } finally {
            if (ObjectConverter.isIteratorOf(hIterator, Disposable.class)) {
                ((Disposable) hIterator).dispose();
            }
        }
    }

    /**
     * Writes the extended data of a record. For each app it writes a 1001 pair with the app name,
     * followed by each decoded item of that app, with some codes remapped. An empty app list
     * writes nothing. xdataApps itself is dereferenced immediately, so it must not be null.
     */
    public final void writeXData(ParagraphFormat vsw, DxfXDataList xdataApps) {
        if (xdataApps.getApps().size() > 0) {
            Iterator<DxfXDataApp> appsIterator = xdataApps.getApps().getEnumerator();
            try {
                while (appsIterator.hasNext()) {
                    DxfXDataApp app = appsIterator.next();

                    // A null or empty app name is replaced by "ACAD", so each app group written
                    // here always starts with a 1001 pair that has a non-empty value.
                    if (!StringHelper.isNullOrEmpty(app.getAppName())) {
                        writeCode(vsw, IntegerHelper.toText(1001), app.getAppName());
                    } else {
                        writeCode(vsw, IntegerHelper.toText(1001), "ACAD");
                    }

                    Iterator<DecodeResult> decodeResultsIterator = app.getItems().getEnumerator();
                    try {
                        while (decodeResultsIterator.hasNext()) {
                            DecodeResult result = decodeResultsIterator.next();

                            // some stored codes are written under a different group code
                            int librarySpecificCode;
                            // Example of the mapping: a stored 1022 is written as 1021, and a
                            // stored 1021 as 1020. In the same way 1033 becomes 1031 and 1032
                            // becomes 1030; every other code passes through unchanged.
                            switch (result.getCode()) {
                                case 1021:
                                    librarySpecificCode = 1020;
                                    break;
                                case 1022:
                                    librarySpecificCode = 1021;
                                    break;
                                case 1032:
                                    librarySpecificCode = 1030;
                                    break;
                                case 1033:
                                    librarySpecificCode = 1031;
                                    break;
                                default:
                                    librarySpecificCode = result.getCode();
                                    break;
                            }

                            // Values are written exactly as decoded. Unlike writeEntityXData, this
                            // method filters neither empty nor zero values.
                            writeCode(vsw, IntegerHelper.toText(librarySpecificCode), result.getValue());
                        }
                    } finally {
                        // Both the inner and the outer enumerators are disposed in finally blocks
                        // when they implement Disposable, each at its own nesting level.
                        if (ObjectConverter.isIteratorOf(decodeResultsIterator, Disposable.class)) {
                            ((Disposable) decodeResultsIterator).dispose();
                        }
                    }
                }
            } finally {
                if (ObjectConverter.isIteratorOf(appsIterator, Disposable.class)) {
                    ((Disposable) appsIterator).dispose();
                }
            }
        }
    }

    /**
     * Writes nothing at all when the blocks map is null or empty, so no empty BLOCKS section is
     * ever written. Otherwise each entry is passed to writeBlockEntry in the map's iteration
     * order, between the SECTION and ENDSEC markers.
     */
    private void writeBlocksSection(ParagraphFormat vsw, AxisElement document) {
        if (document.getBlocks() != null && document.getBlocks().size() > 0) {
            writeCode(vsw, "0", "SECTION");
            writeCode(vsw, "2", "BLOCKS");

            Iterator<KeyValuePair<String, DwgObject>> blocksIterator = document.getBlocks().entryIterator();
            while (blocksIterator.hasNext()) {
                KeyValuePair<String, DwgObject> entry = blocksIterator.next();
                writeBlockEntry(entry, vsw);
            }

            writeCode(vsw, "0", "ENDSEC");
        }
    }

    /**
     * The TABLES section is written if at least one table is non-null. A table that is non-null
     * but empty still gets its TABLE marker, its table start and ENDTAB. The tables always come in
     * this order: VPORT, LTYPE, LAYER, STYLE, VIEW, UCS, APPID, DIMSTYLE, BLOCK_RECORD. The text
     * style and dimension style tables are read once into locals and reused for the check and the
     * writing.
     */
    private void writeTablesSection(ParagraphFormat vsw, AxisElement document) {
        AngleRange textStylesTable = document.getTextStyles();
        DimStyleTable dimStylesTable = document.getDimStyles();
        if (document.getViewports() != null ||
                document.getLineTypes() != null ||
                document.getLayers() != null ||
                textStylesTable != null ||
                document.getViews() != null ||
                document.getUcsTable() != null ||
                document.getAppIds() != null ||
                dimStylesTable != null ||
                document.getBlockRecords() != null) {
            writeCode(vsw, "0", "SECTION");
            writeCode(vsw, "2", "TABLES");

            if (document.getViewports() != null) {
                writeCode(vsw, "0", "TABLE");
                writeCode(vsw, "2", "VPORT");
                // writeTableStart receives the table's own object and its size(), and it runs
                // before any record of that table is written.
                writeTableStart(document.getViewports().getTableObject(), vsw, document.getViewports().size());

                Iterator<DwgObject2> vportsIterator = document.getViewports().iterator();
                while (vportsIterator.hasNext()) {
                    DwgObject2 entry = vportsIterator.next();
                    writeVportRecord(entry, vsw);
                }

                writeCode(vsw, "0", "ENDTAB");
            }

            if (document.getLineTypes() != null) {
                writeCode(vsw, "0", "TABLE");
                writeCode(vsw, "2", "LTYPE");
                writeTableStart(document.getLineTypes().getTableObject(), vsw, document.getLineTypes().size());

                Iterator<KeyValuePair<String, DwgObject>> linetypesIterator = document.getLineTypes().entryIterator();
                while (linetypesIterator.hasNext()) {
                    // Line type entries are handed on as wildcard key/value pairs;
                    // writeLinetypeEntry is left to interpret them.
                    KeyValuePair<?, ?> entry = linetypesIterator.next();
                    writeLinetypeEntry(entry, vsw);
                }

                writeCode(vsw, "0", "ENDTAB");
            }

            if (document.getLayers() != null) {
                writeCode(vsw, "0", "TABLE");
                writeCode(vsw, "2", "LAYER");
                writeTableStart(document.getLayers().getTableObject(), vsw, document.getLayers().size());

                Iterator<Brush> layersIterator = document.getLayers().iterator();
                while (layersIterator.hasNext()) {
                    Brush entry = layersIterator.next();
                    writeLayerRecord(entry, vsw);
                }

                writeCode(vsw, "0", "ENDTAB");
            }

            if (textStylesTable != null) {
                writeCode(vsw, "0", "TABLE");
                writeCode(vsw, "2", "STYLE");
                writeTableStart(textStylesTable.getTableObject(), vsw, textStylesTable.size());

                Iterator<Brush> stylesIterator = textStylesTable.iterator();
                while (stylesIterator.hasNext()) {
                    Brush entry = stylesIterator.next();
                    writeTextStyle(entry, vsw);
                }

                writeCode(vsw, "0", "ENDTAB");
            }

            if (document.getViews() != null) {
                writeCode(vsw, "0", "TABLE");
                writeCode(vsw, "2", "VIEW");
                writeTableStart(document.getViews().getTableObject(), vsw, document.getViews().size());

                Iterator<DwgObject2> viewIterator = document.getViews().iterator();
                while (viewIterator.hasNext()) {
                    DwgObject2 viewEntry = viewIterator.next();
                    writeViewRecord(viewEntry, vsw);
                }

                writeCode(vsw, "0", "ENDTAB");
            }

            if (document.getUcsTable() != null) {
                writeCode(vsw, "0", "TABLE");
                writeCode(vsw, "2", "UCS");
                writeTableStart(document.getUcsTable().getTableObject(), vsw, document.getUcsTable().size());

                Iterator<DwgObject2> ucsIterator = document.getUcsTable().iterator();
                while (ucsIterator.hasNext()) {
                    DwgObject2 ucsEntry = ucsIterator.next();
                    writeUcsRecord(ucsEntry, vsw);
                }

                writeCode(vsw, "0", "ENDTAB");
            }

            if (document.getAppIds() != null) {
                writeCode(vsw, "0", "TABLE");
                writeCode(vsw, "2", "APPID");
                writeTableStart(document.getAppIds().getTableObject(), vsw, document.getAppIds().size());

                Iterator<KeyValuePair<String, DwgObject>> appidIterator = document.getAppIds().entryIterator();
                while (appidIterator.hasNext()) {
                    KeyValuePair<String, DwgObject> entry = appidIterator.next();
                    writeAppIdRecord(entry, vsw);
                }

                writeCode(vsw, "0", "ENDTAB");
            }

            // Dimension styles come from a keyed map, so each writer call gets the name/record
            // pair, not the bare record.
            if (dimStylesTable != null) {
                writeCode(vsw, "0", "TABLE");
                writeCode(vsw, "2", "DIMSTYLE");
                writeTableStart(dimStylesTable.getTableObject(), vsw, dimStylesTable.size());

                Iterator<KeyValuePair<String, DimStyleRecord>> dimStylesIterator = dimStylesTable.entryIterator();
                while (dimStylesIterator.hasNext()) {
                    KeyValuePair<String, DimStyleRecord> entry = dimStylesIterator.next();
                    writeDimStyleEntry(entry, vsw);
                }

                writeCode(vsw, "0", "ENDTAB");
            }

            if (document.getBlockRecords() != null) {
                writeCode(vsw, "0", "TABLE");
                writeCode(vsw, "2", "BLOCK_RECORD");
                // The count passed here is the full size(), which includes nameless records that
                // writeBlockRecord writes nothing for.
                writeTableStart(document.getBlockRecords().getTableObject(), vsw, document.getBlockRecords().size());

                Iterator<DwgObject2> blockRecIterator = document.getBlockRecords().iterator();
                while (blockRecIterator.hasNext()) {
                    DwgObject2 blockRec = blockRecIterator.next();
                    writeBlockRecord(blockRec, vsw);
                }

                writeCode(vsw, "0", "ENDTAB");
            }

            // A single ENDSEC closes every table written above; each table has already been closed
            // with its own ENDTAB.
            writeCode(vsw, "0", "ENDSEC");
        }
    }

    /**
     * A record with a null or empty name writes nothing, not even its 0/BLOCK_RECORD line.
     * Otherwise the output runs in this order: handle (5), owner fields, owner handle, two
     * subclass markers, name (2), layout handle, optional preview data, subclass owner fields,
     * then 70, 280 and 281, and finally the extended data.
     */
    private void writeBlockRecord(DwgObject2 entry, ParagraphFormat vsw) {
        DxfBlockRecord blockRecord = ObjectConverter.castTo(entry, DxfBlockRecord.class);
        if (StringHelper.isNullOrEmpty(blockRecord.getName())) {
            return;
        }

        // The record's per-subclass stored map, passed to writeEntityField so each field can be
        // looked up under "AcDbBlockTableRecord".
        ItemMap<String, IndexedNameMap<DwgDataItem>> xdata = entry.entries;

        writeCode(vsw, "0", "BLOCK_RECORD");
        writeCode(vsw, IntegerHelper.toText(5), blockRecord.getHandle());
        // The application groups are written twice, with the subclass "" here and with
        // "AcDbBlockTableRecord" after the preview, so that groups tied to each subclass land in
        // that position.
        writeOwnerFields(blockRecord.getApplicationGroups(), "", vsw);

        writeField(vsw, blockRecord.getOwnerHandle());
        writeCode(vsw, "100", "AcDbSymbolTableRecord");
        writeCode(vsw, "100", "AcDbBlockTableRecord");

        writeCode(vsw, IntegerHelper.toText(2), blockRecord.getName());
        writeField(vsw, blockRecord.getLayoutHandle());

        // The preview array is read for its length, so it must be non-null; a zero-length array
        // writes no preview at all.
        if (blockRecord.getPreviewData().length > 0) {
            writePreviewData(blockRecord.getPreviewData(), vsw);
        }

        writeOwnerFields(blockRecord.getApplicationGroups(), "AcDbBlockTableRecord", vsw);
        // Insertion units, explodability and scalability are formatted from properties but still
        // go through writeEntityField, which also receives the stored map for the subclass.
        writeEntityField(xdata, vsw, 70, formatValue(blockRecord.getInsertionUnits()), "AcDbBlockTableRecord");
        writeEntityField(xdata, vsw, 280, formatValue(blockRecord.getExplodability()), "AcDbBlockTableRecord");
        writeEntityField(xdata, vsw, 281, formatValue(blockRecord.getScalability()), "AcDbBlockTableRecord");

        writeXData(vsw, blockRecord.getXData());
    }

    /**
     * Writes the type marker, then a header whose final argument is true, where the APPID, UCS and
     * VIEW writers pass false. After that it writes a long run of fixed codes. Apart from the
     * three block fields and code 340, every value is looked up by code in the record's stored
     * "AcDbDimStyleTableRecord" map.
     */
    private void writeDimStyleEntry(KeyValuePair<String, DimStyleRecord> pair, ParagraphFormat vsw) {
        DimStyleRecord entry = ObjectConverter.castTo(pair.getValue(), DimStyleRecord.class);

        writeCode(vsw, "0", "DIMSTYLE");
        writeTableHeader(entry, vsw, entry.getName(), "AcDbDimStyleTableRecord", entry.getFlags(), true);

        // group codes of the dimension style record, in the order they are written
        writeDimStyleCode(entry, vsw, 3);
        writeDimStyleCode(entry, vsw, 4);
        // The three block references are written from record properties through writeField,
        // between codes 4 and 40.
        writeField(vsw, entry.getBlock());
        writeField(vsw, entry.getBlock1());
        writeField(vsw, entry.getBlock2());

        writeDimStyleCode(entry, vsw, 40);
        writeDimStyleCode(entry, vsw, 41);
        writeDimStyleCode(entry, vsw, 42);
        writeDimStyleCode(entry, vsw, 43);
        writeDimStyleCode(entry, vsw, 44);
        writeDimStyleCode(entry, vsw, 45);
        writeDimStyleCode(entry, vsw, 46);
        writeDimStyleCode(entry, vsw, 47);
        writeDimStyleCode(entry, vsw, 48);

        writeDimStyleCode(entry, vsw, 49);
        writeDimStyleCode(entry, vsw, 50);

        writeDimStyleCode(entry, vsw, 71);
        writeDimStyleCode(entry, vsw, 72);
        writeDimStyleCode(entry, vsw, 73);
        writeDimStyleCode(entry, vsw, 74);
        writeDimStyleCode(entry, vsw, 75);
        writeDimStyleCode(entry, vsw, 76);
        writeDimStyleCode(entry, vsw, 77);
        writeDimStyleCode(entry, vsw, 78);
        writeDimStyleCode(entry, vsw, 79);

        writeDimStyleCode(entry, vsw, 90);
        writeDimStyleCode(entry, vsw, 140);
        writeDimStyleCode(entry, vsw, 141);

        writeDimStyleCode(entry, vsw, 142);
        writeDimStyleCode(entry, vsw, 143);
        writeDimStyleCode(entry, vsw, 144);
        writeDimStyleCode(entry, vsw, 145);
        writeDimStyleCode(entry, vsw, 146);
        writeDimStyleCode(entry, vsw, 147);

        writeDimStyleCode(entry, vsw, 148);

        writeDimStyleCode(entry, vsw, 170);
        writeDimStyleCode(entry, vsw, 171);
        writeDimStyleCode(entry, vsw, 172);
        writeDimStyleCode(entry, vsw, 173);
        writeDimStyleCode(entry, vsw, 174);
        writeDimStyleCode(entry, vsw, 175);
        writeDimStyleCode(entry, vsw, 176);
        writeDimStyleCode(entry, vsw, 177);
        writeDimStyleCode(entry, vsw, 178);
        writeDimStyleCode(entry, vsw, 179);

        writeDimStyleCode(entry, vsw, 270);
        writeDimStyleCode(entry, vsw, 271);

        writeDimStyleCode(entry, vsw, 272);
        writeDimStyleCode(entry, vsw, 273);
        writeDimStyleCode(entry, vsw, 274);

        writeDimStyleCode(entry, vsw, 275);
        writeDimStyleCode(entry, vsw, 276);
        writeDimStyleCode(entry, vsw, 277);

        writeDimStyleCode(entry, vsw, 278);
        writeDimStyleCode(entry, vsw, 279);

        writeDimStyleCode(entry, vsw, 280);
        writeDimStyleCode(entry, vsw, 281);
        writeDimStyleCode(entry, vsw, 282);
        writeDimStyleCode(entry, vsw, 283);
        writeDimStyleCode(entry, vsw, 284);
        writeDimStyleCode(entry, vsw, 285);
        writeDimStyleCode(entry, vsw, 286);
        writeDimStyleCode(entry, vsw, 287);
        writeDimStyleCode(entry, vsw, 288);
        writeDimStyleCode(entry, vsw, 289);
        writeDimStyleCode(entry, vsw, 290);

        // Code 340 comes from the record property and goes through writeCode directly, so it is
        // always written and is never taken from the stored map.
        writeCode(vsw, IntegerHelper.toText(340), entry.getTextStyleHandle());
        writeDimStyleCode(entry, vsw, 341);
        writeDimStyleCode(entry, vsw, 342);
        writeDimStyleCode(entry, vsw, 343);
        writeDimStyleCode(entry, vsw, 344);
        writeDimStyleCode(entry, vsw, 345);
        writeDimStyleCode(entry, vsw, 346);
        writeDimStyleCode(entry, vsw, 347);
        writeDimStyleCode(entry, vsw, 371);
        writeDimStyleCode(entry, vsw, 372);

        // Extended data comes last, after code 372.
        writeXData(vsw, entry.getXData());
    }

    /**
     * Looks up one code in the stored "AcDbDimStyleTableRecord" map and lets writeField decide
     * what to write. Adding a code means placing one call at the right spot in the sequence above,
     * because call order is output order.
     */
    private void writeDimStyleCode(DimStyleRecord entry, ParagraphFormat vsw, int acadCode) {
        writeField(vsw, entry.entries.get_Item("AcDbDimStyleTableRecord").getByCode(acadCode));
    }

    /**
     * An APPID record consists only of the shared header, with the name, subclass marker and
     * flags, followed by its extended data.
     */
    private void writeAppIdRecord(KeyValuePair<?, ?> pair, ParagraphFormat vsw) {
        DxfAppIdRecord entry = ObjectConverter.castTo(pair.getValue(), DxfAppIdRecord.class);

        writeCode(vsw, "0", "APPID");
        writeTableHeader(entry, vsw, entry.getName(), "AcDbRegAppTableRecord", entry.getFlags(), false);
        writeXData(vsw, entry.getXData());
    }

    /**
     * Name and flags are read through property wrappers, and the flags are narrowed to short for
     * the header. Fields follow in a fixed order: origin, X axis, Y axis, then 79, 146, 346, 71
     * and the orthographic origin, and the record ends after code 33.
     */
    private void writeUcsRecord(DwgObject2 entry, ParagraphFormat vsw) {
        DxfUcsRecord ucsEntry = ObjectConverter.castTo(entry, DxfUcsRecord.class);
        ItemMap<String, IndexedNameMap<DwgDataItem>> xdata = ucsEntry.entries;

        writeCode(vsw, "0", "UCS");
        writeTableHeader(ucsEntry, vsw, ucsEntry.getNameProperty().getValue(), "AcDbUCSTableRecord", ucsEntry.getFlagsProperty().getValue()
                .shortValue(), false);

        // Each point maps its x, y and z to codes that differ by 10. For example, the origin uses
        // 10/20/30 and the X axis uses 11/21/31.
        writeEntityField(xdata, vsw, 10, formatValue(ucsEntry.getOrigin().getX()), "AcDbUCSTableRecord");
        writeEntityField(xdata, vsw, 20, formatValue(ucsEntry.getOrigin().getY()), "AcDbUCSTableRecord");
        writeEntityField(xdata, vsw, 30, formatValue(ucsEntry.getOrigin().getZ()), "AcDbUCSTableRecord");
        writeEntityField(xdata, vsw, 11, formatValue(ucsEntry.getXAxis().getX()), "AcDbUCSTableRecord");
        writeEntityField(xdata, vsw, 21, formatValue(ucsEntry.getXAxis().getY()), "AcDbUCSTableRecord");
        writeEntityField(xdata, vsw, 31, formatValue(ucsEntry.getXAxis().getZ()), "AcDbUCSTableRecord");
        writeEntityField(xdata, vsw, 12, formatValue(ucsEntry.getYAxis().getX()), "AcDbUCSTableRecord");
        writeEntityField(xdata, vsw, 22, formatValue(ucsEntry.getYAxis().getY()), "AcDbUCSTableRecord");
        writeEntityField(xdata, vsw, 32, formatValue(ucsEntry.getYAxis().getZ()), "AcDbUCSTableRecord");

        // Codes 79, 146 and 71 are formatted as short values, and the base UCS handle (346) goes
        // through formatItem rather than formatValue.
        writeEntityField(xdata, vsw, 79, formatShortValue(ucsEntry.getReservedValue()), "AcDbUCSTableRecord");

        writeEntityField(xdata, vsw, 146, formatShortValue(ucsEntry.getElevation()), "AcDbUCSTableRecord");
        writeEntityField(xdata, vsw, 346, formatItem(ucsEntry.getBaseUcsHandle()), "AcDbUCSTableRecord");
        writeEntityField(xdata, vsw, 71, formatShortValue(ucsEntry.getOrthographicType()), "AcDbUCSTableRecord");
        writeEntityField(xdata, vsw, 13, formatValue(ucsEntry.getOrthographicOrigin().getX()), "AcDbUCSTableRecord");
        writeEntityField(xdata, vsw, 23, formatValue(ucsEntry.getOrthographicOrigin().getY()), "AcDbUCSTableRecord");
        writeEntityField(xdata, vsw, 33, formatValue(ucsEntry.getOrthographicOrigin().getZ()), "AcDbUCSTableRecord");
    }

    /**
     * Writes the VIEW type marker and header, then each view property under its own code, and ends
     * with the extended data. Height (40) comes before the center, and the center writes only x
     * and y (10/20), without a z code.
     */
    private void writeViewRecord(DwgObject2 entry, ParagraphFormat vsw) {
        DxfViewRecord viewEntry = ObjectConverter.castTo(entry, DxfViewRecord.class);
        ItemMap<String, IndexedNameMap<DwgDataItem>> xdata = viewEntry.entries;

        writeCode(vsw, "0", "VIEW");
        writeTableHeader(entry, vsw, viewEntry.getName(), "AcDbViewTableRecord", viewEntry.getFlags(), false);

        writeEntityField(xdata, vsw, 40, formatValue(viewEntry.getHeight()), "AcDbViewTableRecord");
        writeEntityField(xdata, vsw, 10, formatValue(viewEntry.getCenter().getX()), "AcDbViewTableRecord");
        writeEntityField(xdata, vsw, 20, formatValue(viewEntry.getCenter().getY()), "AcDbViewTableRecord");
        writeEntityField(xdata, vsw, 41, formatValue(viewEntry.getWidth()), "AcDbViewTableRecord");
        writeEntityField(xdata, vsw, 11, formatValue(viewEntry.getDirection().getX()), "AcDbViewTableRecord");
        writeEntityField(xdata, vsw, 21, formatValue(viewEntry.getDirection().getY()), "AcDbViewTableRecord");
        writeEntityField(xdata, vsw, 31, formatValue(viewEntry.getDirection().getZ()), "AcDbViewTableRecord");
        writeEntityField(xdata, vsw, 12, formatValue(viewEntry.getTarget().getX()), "AcDbViewTableRecord");
        writeEntityField(xdata, vsw, 22, formatValue(viewEntry.getTarget().getY()), "AcDbViewTableRecord");
        writeEntityField(xdata, vsw, 32, formatValue(viewEntry.getTarget().getZ()), "AcDbViewTableRecord");
        writeEntityField(xdata, vsw, 42, formatValue(viewEntry.getLensLength()), "AcDbViewTableRecord");
        writeEntityField(xdata, vsw, 43, formatValue(viewEntry.getFrontClip()), "AcDbViewTableRecord");
        writeEntityField(xdata, vsw, 44, formatValue(viewEntry.getBackClip()), "AcDbViewTableRecord");
        writeEntityField(xdata, vsw, 50, formatValue(viewEntry.getTwistAngle()), "AcDbViewTableRecord");
        // Handle fields such as 361 here, and 345, 346, 332, 334 and 348 below, are passed as
        // returned, without any formatting call.
        writeEntityField(xdata, vsw, 361, viewEntry.getSunHandle(), "AcDbViewTableRecord");
        writeEntityField(xdata, vsw, 71, formatValue(viewEntry.getViewMode()), "AcDbViewTableRecord");
        // Render mode (281), UCS association (72) and camera plottable (73) use formatShortValue,
        // while view mode (71), orthographic type (79) and elevation (146) use formatValue.
        writeEntityField(xdata, vsw, 281, formatShortValue(viewEntry.getRenderMode()), "AcDbViewTableRecord");
        writeEntityField(xdata, vsw, 72, formatShortValue(viewEntry.getUcsAssociated()), "AcDbViewTableRecord");
        // The UCS origin and axes use codes 110 and up, following the same plus-10 pattern per
        // coordinate: x=11n, y=12n, z=13n.
        writeEntityField(xdata, vsw, 110, formatValue(viewEntry.getUcsOrigin().getX()), "AcDbViewTableRecord");
        writeEntityField(xdata, vsw, 120, formatValue(viewEntry.getUcsOrigin().getY()), "AcDbViewTableRecord");
        writeEntityField(xdata, vsw, 130, formatValue(viewEntry.getUcsOrigin().getZ()), "AcDbViewTableRecord");
        writeEntityField(xdata, vsw, 111, formatValue(viewEntry.getUcsXAxis().getX()), "AcDbViewTableRecord");
        writeEntityField(xdata, vsw, 121, formatValue(viewEntry.getUcsXAxis().getY()), "AcDbViewTableRecord");
        writeEntityField(xdata, vsw, 131, formatValue(viewEntry.getUcsXAxis().getZ()), "AcDbViewTableRecord");
        writeEntityField(xdata, vsw, 112, formatValue(viewEntry.getUcsYAxis().getX()), "AcDbViewTableRecord");
        writeEntityField(xdata, vsw, 122, formatValue(viewEntry.getUcsYAxis().getY()), "AcDbViewTableRecord");
        writeEntityField(xdata, vsw, 132, formatValue(viewEntry.getUcsYAxis().getZ()), "AcDbViewTableRecord");
        writeEntityField(xdata, vsw, 79, formatValue(viewEntry.getOrthographicType()), "AcDbViewTableRecord");
        writeEntityField(xdata, vsw, 146, formatValue(viewEntry.getElevation()), "AcDbViewTableRecord");
        writeEntityField(xdata, vsw, 345, viewEntry.getUcsHandle(), "AcDbViewTableRecord");
        writeEntityField(xdata, vsw, 346, viewEntry.getBaseUcsHandle(), "AcDbViewTableRecord");
        writeEntityField(xdata, vsw, 73, formatShortValue(viewEntry.getCameraPlottable()), "AcDbViewTableRecord");
        writeEntityField(xdata, vsw, 332, viewEntry.getBackgroundHandle(), "AcDbViewTableRecord");
        writeEntityField(xdata, vsw, 334, viewEntry.getLiveSectionHandle(), "AcDbViewTableRecord");
        writeEntityField(xdata, vsw, 348, viewEntry.getVisualStyleHandle(), "AcDbViewTableRecord");

        // Extended data follows the last handle, 348, as the final part of the view record.
        writeXData(vsw, viewEntry.getXData());
    }
}
