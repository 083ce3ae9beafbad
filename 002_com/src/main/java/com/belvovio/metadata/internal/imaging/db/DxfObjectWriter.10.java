/*
 * Serializes drawing data (symbol table records, blocks and entities) as group-code/value pairs
 * through a ParagraphFormat writer, framed by markers such as "0 SECTION", "0 BLOCK" and "0
 * ENDSEC". Every pair is emitted by writeStringField, which checks a level against indentWidth,
 * pads the code and the value, and decides whether the value is written encoded. writeDataItem and
 * writeIndexedField add a presence test on top of it. The table-record writers share
 * writeTableEntryHeader, whose handle, owner and subclass-marker lines depend on the document
 * version. Entities are written by calling accept(this, writer) on each one, so each entity's type
 * calls back into this visitor, and every collection iterator is disposed in a finally block when
 * it implements IDisposable.
 */
package com.belvovio.metadata.internal.imaging.db;

import com.belvovio.metadata.internal.vendor.cad.imaging.ParagraphFormat;
import com.belvovio.metadata.internal.vendor.cad.imaging.internal.dwg.BlockRecord;
import com.belvovio.metadata.internal.vendor.cad.imaging.internal.dwg.DwgEntity;
import com.belvovio.metadata.internal.vendor.cad.imaging.internal.dwg.DwgObject2;
import com.belvovio.metadata.internal.vendor.cad.imaging.internal.dwg.DxfDictionaryEntry;
import com.belvovio.metadata.internal.vendor.cad.imaging.internal.dwg.DxfLayerRecord;
import com.belvovio.metadata.internal.vendor.cad.imaging.internal.dwg.FormatSettings;
import com.belvovio.metadata.internal.c.a.i.internal.dwg.DimStyleRecord;
import com.belvovio.metadata.internal.vendor.cad.imaging.internal.tables.LayerRecord;
import com.belvovio.metadata.internal.vendor.cad.imaging.internal.tables.LinetypeRecord;
import com.belvovio.metadata.internal.vendor.cad.imaging.internal.tables.SymbolTableRecord;
import com.belvovio.metadata.internal.vendor.cad.imaging.internal.tables.TextStyleRecord;
import com.belvovio.metadata.internal.c.a.i.internal.dwg.ViewportTableRecord;
import com.belvovio.metadata.internal.vendor.cad.imaging.internal.items.CharKey;
import com.belvovio.metadata.internal.vendor.cad.imaging.internal.items.DwgDataItem;
import com.belvovio.metadata.internal.vendor.cad.imaging.internal.items.DwgShortValue;
import com.belvovio.metadata.internal.vendor.cad.imaging.internal.items.DwgStringValue;
import com.belvovio.metadata.internal.vendor.cad.imaging.internal.items.GroupCodeValueTypes;
import com.belvovio.metadata.internal.vendor.cad.imaging.internal.common.GroupCodes;
import com.belvovio.metadata.internal.vendor.cad.imaging.internal.common.Int16Formatter;
import com.belvovio.metadata.internal.vendor.cad.imaging.internal.common.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.dictionary.IndexedNameMap;
import com.belvovio.metadata.internal.vendor.cad.imaging.internal.runtime.ObjectConverter;
import com.belvovio.metadata.internal.vendor.cad.imaging.internal.visitors.DwgObjectVisitor;
import com.belvovio.metadata.internal.vendor.cad.imaging.system.EnumHelper;
import com.belvovio.metadata.internal.vendor.cad.imaging.system.IDisposable;
import com.belvovio.metadata.internal.vendor.cad.imaging.system.collections.Generic.AngleRange;
import com.belvovio.metadata.internal.vendor.cad.imaging.system.collections.Generic.List;
import com.belvovio.metadata.internal.vendor.cad.imaging.system.collections.Generic.Watch;

import java.util.Iterator;

public class DxfObjectWriter implements DwgObjectVisitor {
    /**
     * Drawing whose document-info version decides, in writeTableEntryHeader, whether table entries
     * get handle, extension-dictionary, owner and subclass-marker lines.
     */
    private final AxisElement document;
    /**
     * Threshold for the level argument of writeStringField: a pair is written only when its level
     * is at most this value. With 10, the default level 0 always passes and a level of 11 would be
     * dropped.
     */
    private int indentWidth = 10;

    /**
     * Converts the object with ObjectConverter.castTo to read its text style fields. It then
     * writes the "0 STYLE" marker, the shared entry header, and the fixed height, width factor,
     * oblique angle, generation flags, last height and font file name, always in that order.
     */
    private void writeTextStyle(DxfLayerRecord dxfObject, ParagraphFormat dxfWriter) {
        TextStyleRecord record = ObjectConverter.castTo(dxfObject, TextStyleRecord.class);

        writeStringField(dxfWriter, "0", "STYLE");
        writeTableEntryHeader(record, dxfWriter, record.getName(), "AcDbTextStyleTableRecord", record.getFlags(), false);
        writeStringField(dxfWriter, GroupCodes.codeName(40), formatDouble(record.getFixedHeight()));
        writeStringField(dxfWriter, GroupCodes.codeName(41), formatDouble(record.getWidthFactor()));
        writeStringField(dxfWriter, GroupCodes.codeName(50), formatDouble(record.getObliqueAngle()));
        writeStringField(dxfWriter, GroupCodes.codeName(71), formatShort(record.getGenerationFlags()));
        writeStringField(dxfWriter, GroupCodes.codeName(42), formatDouble(record.getLastHeight()));
        writeStringField(dxfWriter, GroupCodes.codeName(3), record.getFontFileName());
        // Typed flags and the trailer go through writeDataItem, so each is written only when its
        // item passes the presence test; the fields above it are written unconditionally.
        writeDataItem(dxfWriter, record.getTypedFlags());
        writeDataItem(dxfWriter, record.getTrailer());
    }

    /**
     * Writes the head of a symbol table. An active table gets its handle, extension-dictionary
     * groups, owner, the "AcDbSymbolTable" marker and a code 70 line that prefers the stored flag
     * key and falls back to the type argument. An inactive table gets only the 70 line, e.g. type
     * 4 yields a single 70 line holding formatInt(4).
     */
    private void writeTableRecord(SymbolTableRecord dxfObject, ParagraphFormat dxfWriter, int type) {
        if (dxfObject.isActive()) {
            writeStringField(dxfWriter, GroupCodes.codeName(5), dxfObject.getHandle());

            // The empty handleRef selects the dictionary list stored under the empty key;
            // writeTableEntryHeader uses the same key.
            writeExtensionDictionary(dxfObject.getExtensionDictionary(),
                    "", dxfWriter);

            writeDataItem(dxfWriter, dxfObject.getOwnerHandle());
            writeStringField(dxfWriter, "100", "AcDbSymbolTable");
            if (dxfObject.getFlagKey().isPresent()) {
                writeStringField(dxfWriter, GroupCodes.codeName(70), formatDoubleField(dxfObject.getFlagKey()));
            } else {
                writeStringField(dxfWriter, GroupCodes.codeName(70), formatInt(type));
            }

            // The subclass marker and the extra pairs after it appear only when the marker is
            // present; each pair is written under its own code, in enumeration order.
            if (dxfObject.getSubclassMarker().isPresent()) {
                writeStringField(dxfWriter, "100", dxfObject.getSubclassMarker().getValue());
                Iterator iterator = dxfObject.getEntries().getEnumerator();
                try {
                    while (iterator.hasNext()) {
                        DecodeResult pair = (DecodeResult) iterator.next();
                        writeStringField(dxfWriter, GroupCodes.codeName(pair.getCode()), pair.getData());
                    }
                } finally {
                    // Disposing in finally releases the enumerator even when a write throws
                    // partway through the entries.
                    if (ObjectConverter.isInstanceOf(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }
                }
            }
        } else {
            writeStringField(dxfWriter, GroupCodes.codeName(70), formatInt(type));
        }
    }

    /**
     * Writes the extension-dictionary groups stored under handleRef. Each DxfDictionaryEntry
     * becomes an opening 102 line of "{" plus its owner name, then its own code/value pairs, then
     * a closing 102 line. Nothing is written when the map is empty or has no handleRef key.
     */
    public final void writeExtensionDictionary(FormatSettings fragment, String handleRef, ParagraphFormat dxfWriter) {
        if (fragment.getExtensionDictionaries().size() > 0) {
            if (fragment.getExtensionDictionaries().containsKey(handleRef)) {
                Iterator iterator = ((List) fragment.getExtensionDictionaries().get_Item(handleRef)).getEnumerator();
                try {
                    while (iterator.hasNext()) {
                        DxfDictionaryEntry entry = (DxfDictionaryEntry) iterator.next();
                        writeStringField(dxfWriter, GroupCodes.codeName(102), StringHelper.concatAll(new String[]{"{", entry.getOwnerName()}));
                        Iterator entryIterator = entry.getEntries().getEnumerator();
                        try {
                            while (entryIterator.hasNext()) {
                                DecodeResult pair = (DecodeResult) entryIterator.next();
                                writeStringField(dxfWriter, GroupCodes.codeName(pair.getEntryCode()), pair.getData());
                            }
                        } finally {
                            if (ObjectConverter.isInstanceOf(entryIterator, IDisposable.class)) {
                                ((IDisposable) entryIterator).dispose();
                            }
                        }
                        // The closing line is a bare "}" for the owners ACAD_REACTORS,
                        // ACAD_XDICTIONARY, BLKREFS and AcDbXrefObjectId. Any other owner repeats
                        // its name, so an owner "MYAPP" opens with "{MYAPP" and closes with
                        // "MYAPP}".
                        writeStringField(dxfWriter, GroupCodes.codeName(102), !("ACAD_REACTORS".equals(entry.getOwnerName())) && !("ACAD_XDICTIONARY".equals(entry.getOwnerName())) && !("BLKREFS".equals(entry.getOwnerName())) && !("AcDbXrefObjectId".equals(entry.getOwnerName())) ? StringHelper.concatAll(new String[]{entry.getOwnerName(), "}"}) : "}");
                    }
                } finally {
                    if (ObjectConverter.isInstanceOf(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }
                }
            }
        }
    }

    /**
     * Writes a layer entry: "0 LAYER", the shared header, then the color index (62) and line type
     * name (6), which are always written. The color, plot style, line weight, transparency, plot
     * state, frozen state and trailer follow, each only when writeDataItem's presence test passes.
     */
    private void writeLayer(DxfLayerRecord dxfObject, ParagraphFormat dxfWriter) {
        LayerRecord record = ObjectConverter.castTo(dxfObject, LayerRecord.class);

        writeStringField(dxfWriter, "0", "LAYER");
        writeTableEntryHeader(record, dxfWriter, record.getName(), "AcDbLayerTableRecord", record.getFlags(), false);
        writeStringField(dxfWriter, GroupCodes.codeName(62), formatShort(record.getColorIndex()));
        writeDataItem(dxfWriter, record.getColorItem());
        writeStringField(dxfWriter, GroupCodes.codeName(6), record.getLineTypeName());
        writeDataItem(dxfWriter, record.getPlotStyleItem());
        writeDataItem(dxfWriter, record.getLineWeightItem());
        writeDataItem(dxfWriter, record.getTransparencyItem());
        writeDataItem(dxfWriter, record.getPlotState());
        writeDataItem(dxfWriter, record.getFrozenState());
        writeDataItem(dxfWriter, record.getTrailer());

    }

    /**
     * Writes a line type whose watched value is a LinetypeRecord: header fields first, then one
     * block per dash starting with its length (49). Optional per-dash values come from parallel
     * lists, each read through its own cursor, so a list shorter than the dash list hands its
     * entries, in order, to the dashes that ask for one.
     */
    private void writeLinetype(Watch<?, ?> object, ParagraphFormat dxfWriter) {
        LinetypeRecord record = ObjectConverter.castTo(object.getValue(), LinetypeRecord.class);

        // Cursors into the optional lists: seenShape for shape codes, seenText for shape styles,
        // seenElement for scales, seenRotation for rotations, seenOffset for X offsets, indexX for
        // Y offsets and indexY for shape nodes. Each advances only when its list supplies a value.
        int seenShape = 0, seenElement = 0, seenRotation = 0, seenText = 0, seenOffset = 0, indexX = 0, indexY = 0;

        writeStringField(dxfWriter, "0", "LTYPE");
        writeTableEntryHeader(record, dxfWriter, record.getName(), "AcDbLinetypeTableRecord", record.getFlags(), false);
        writeStringField(dxfWriter, GroupCodes.codeName(3), record.getDescription());
        writeStringField(dxfWriter, GroupCodes.codeName(72), formatShort(record.getAlignmentCode()));
        writeStringField(dxfWriter, GroupCodes.codeName(73), formatShort(record.getDashCount()));
        writeStringField(dxfWriter, GroupCodes.codeName(40), formatDouble(record.getPatternLength()));

        for (int i = 0; i < record.getDashItems().size(); i++) {
            CharKey dash = (CharKey) record.getDashItems().get_Item(i);

            writeStringField(dxfWriter, GroupCodes.codeName(49), formatDoubleField(dash));

            // The flag stays 0 when the flag list is shorter than the dash list, and a 0 flag
            // suppresses the 75, 340, 50 and 9 lines. Example: flags [0, 2] over three dashes give
            // no shape lines for dashes 0 and 2, while dash 1 can get all four.
            short shapeFlag = 0;
            if (i < record.getShapeFlagItems().size()) {
                DwgShortValue sf = (DwgShortValue) record.getShapeFlagItems().get_Item(i);

                shapeFlag = sf.getValue().shortValue();
                writeStringField(dxfWriter, GroupCodes.codeName(74), formatShortField(sf));
            }

            if (shapeFlag > 0 && seenShape < record.getShapeCodeItems().size()) {
                DwgShortValue code = (DwgShortValue) record.getShapeCodeItems().get_Item(seenShape++);

                writeStringField(dxfWriter, GroupCodes.codeName(75), formatShortField(code));
            }

            // Any positive flag produces a 340 line; once the style list is used up, a formatted 0
            // is written instead so the line is still there.
            if (shapeFlag > 0) {
                if (seenText < record.getShapeStyleItems().size()) {
                    DwgStringValue style = (DwgStringValue) record.getShapeStyleItems().get_Item(seenText++);
                    writeStringField(dxfWriter, GroupCodes.codeName(340), formatTypedValue(style));
                } else {
                    writeStringField(dxfWriter, GroupCodes.codeName(340), formatInt(0));
                }
            }

            // A scale (46) is taken when the next recorded scale index equals this dash, or when
            // the scale list still has unread entries. Either way the next scale is written and
            // seenElement advances.
            if ((record.getDashScaleIndexes().count() > seenElement && record.getDashScaleIndexes().get(seenElement) == i) || record.getDashScales().size() > seenElement) {
                CharKey scale = (CharKey) record.getDashScales().get_Item(seenElement++);

                writeStringField(dxfWriter, GroupCodes.codeName(46), formatDoubleField(scale));
            }

            // Rotations are written only for flags above 1, so a dash with flag 1 gets a shape
            // code and style but no 50 line.
            if (shapeFlag > 1 && seenRotation < record.getDashRotations().size()) {
                CharKey rotation = (CharKey) record.getDashRotations().get_Item(seenRotation++);

                writeStringField(dxfWriter, GroupCodes.codeName(50), formatDoubleField(rotation));
            }

            // X offsets (44) use the same index-or-remaining rule as scales, with seenOffset as
            // their cursor.
            if ((record.getDashXIndexes().count() > seenOffset &&
                    record.getDashXIndexes().get(seenOffset) == i) ||
                    record.getDashXOffsets().size() > 0 &&
                            record.getDashXOffsets().size() > seenOffset) {
                CharKey off = (CharKey) record.getDashXOffsets().get_Item(seenOffset++);
                writeStringField(dxfWriter, GroupCodes.codeName(44), formatDoubleField(off));
            }

            // Y offsets (45) use the same rule with indexX as their cursor.
            if ((record.getDashYIndexes().count() > indexX &&
                    record.getDashYIndexes().get(indexX) == i) ||
                    record.getDashYOffsets().size() > 0 &&
                            record.getDashYOffsets().size() > indexX) {
                CharKey pos = (CharKey) record.getDashYOffsets().get_Item(indexX++);
                writeStringField(dxfWriter, GroupCodes.codeName(45), formatDoubleField(pos));
            }

            // A shape node (9) is written only for a flag of exactly 2; a flag of 4 gets a
            // rotation but no node.
            if (shapeFlag == 2 && indexY < record.getShapeNodes().size()) {
                DwgStringValue node = (DwgStringValue) record.getShapeNodes().get_Item(indexY++);

                writeStringField(dxfWriter, GroupCodes.codeName(9), formatTypedValue(node));
            }
        }

        // The trailer follows all dash blocks, so it is written once per line type, not once per
        // dash.
        writeDataItem(dxfWriter, record.getTrailer());
    }

    /**
     * Writes the lines shared by every table entry. For version 3 and above it writes the handle,
     * extension-dictionary groups, owner, "AcDbSymbolTableRecord" and the given subclass marker;
     * for lower versions only name (2) and flags (70) remain, e.g. version 2 yields just those two
     * lines. When b is true, the handle goes on code 105 and is read through a cast to
     * DimStyleRecord, so the object must be one or Java throws ClassCastException.
     */
    private void writeTableEntryHeader(DwgObject2 dxfObject, ParagraphFormat dxfWriter, String str, String value, short type, boolean b) {
        if (document.getDocumentInfo().getVersion() >= 3) {
            writeStringField(dxfWriter, GroupCodes.codeName(b ? 105 : 5), b ? (((DimStyleRecord) dxfObject).getDimStyleHandle()).getValue() : dxfObject.getHandle());
            writeExtensionDictionary(dxfObject.getExtensionDictionary(),
                    "", dxfWriter);
            writeDataItem(dxfWriter, dxfObject.getOwnerHandle());
            writeStringField(dxfWriter, "100", "AcDbSymbolTableRecord");
            writeStringField(dxfWriter, "100", value);
        }
        writeStringField(dxfWriter, GroupCodes.codeName(2), str);
        writeStringField(dxfWriter, GroupCodes.codeName(70), formatShort(type));
    }

    /**
     * Writes a viewport entry: "0 VPORT", the header built from the name and flags items, the
     * point fields, the view height, then a long run of optional items. Several fields go through
     * writeIndexedField, which tests the item for that group code under "AcDbViewportTableRecord"
     * in namedEntries instead of the value's own item.
     */
    private void writeViewportRecord(DwgObject2 dxfObject, ParagraphFormat dxfWriter) {
        ViewportTableRecord record = ObjectConverter.castTo(dxfObject, ViewportTableRecord.class);

        writeStringField(dxfWriter, "0", "VPORT");
        writeTableEntryHeader(dxfObject, dxfWriter, record.getNameItem().getValue(), "AcDbViewportTableRecord", record.getFlagsItem().getValue().shortValue(), false);
        // Each point is written as an X code followed by the code 10 higher for Y, and 20 higher
        // for Z where present, e.g. view direction uses 16, 26 and 36.
        writeStringField(dxfWriter, GroupCodes.codeName(10), formatDouble(record.getLowerLeft().getX()));
        writeStringField(dxfWriter, GroupCodes.codeName(20), formatDouble(record.getLowerLeft().getY()));
        writeStringField(dxfWriter, GroupCodes.codeName(11), formatDouble(record.getUpperRight().getX()));
        writeStringField(dxfWriter, GroupCodes.codeName(21), formatDouble(record.getUpperRight().getY()));

        writeStringField(dxfWriter, GroupCodes.codeName(12), formatDouble(record.getViewCenter().getX()));
        writeStringField(dxfWriter, GroupCodes.codeName(22), formatDouble(record.getViewCenter().getY()));
        writeStringField(dxfWriter, GroupCodes.codeName(13), formatDouble(record.getSnapBase().getX()));
        writeStringField(dxfWriter, GroupCodes.codeName(23), formatDouble(record.getSnapBase().getY()));
        writeStringField(dxfWriter, GroupCodes.codeName(14), formatDouble(record.getSnapSpacing().getX()));
        writeStringField(dxfWriter, GroupCodes.codeName(24), formatDouble(record.getSnapSpacing().getY()));
        writeStringField(dxfWriter, GroupCodes.codeName(15), formatDouble(record.getGridSpacing().getX()));
        writeStringField(dxfWriter, GroupCodes.codeName(25), formatDouble(record.getGridSpacing().getY()));
        writeStringField(dxfWriter, GroupCodes.codeName(16), formatDouble(record.getViewDirection().getX()));
        writeStringField(dxfWriter, GroupCodes.codeName(26), formatDouble(record.getViewDirection().getY()));
        writeStringField(dxfWriter, GroupCodes.codeName(36), formatDouble(record.getViewDirection().getZ()));
        writeStringField(dxfWriter, GroupCodes.codeName(17), formatDouble(record.getViewTarget().getX()));
        writeStringField(dxfWriter, GroupCodes.codeName(27), formatDouble(record.getViewTarget().getY()));
        writeStringField(dxfWriter, GroupCodes.codeName(37), formatDouble(record.getViewTarget().getZ()));
        writeStringField(dxfWriter, GroupCodes.codeName(40), formatDoubleField(record.getViewHeight()));
        writeDataItem(dxfWriter, record.getCircleZoom());
        writeDataItem(dxfWriter, record.getFastZoom());
        writeDataItem(dxfWriter, record.getUcsIcon());
        writeDataItem(dxfWriter, record.getGridOn());
        // The front clip value is written on 45 only when the indexed item at code 45 passes the
        // presence test; the written text comes from getFrontClip.
        writeIndexedField(dxfObject.namedEntries, dxfWriter, 45, formatDoubleField(record.getFrontClip()), "AcDbViewportTableRecord");
        writeDataItem(dxfWriter, record.getSnapMode());
        writeDataItem(dxfWriter, record.getGridMode());
        writeDataItem(dxfWriter, record.getFrontClipItem());
        writeDataItem(dxfWriter, record.getBackClipItem());
        // One 331 line is written per frozen layer, then one 441 line per locked layer. Empty
        // lists write nothing, and each iterator is disposed on exit.
        Iterator frozenIterator = record.getFrozenLayers().getEnumerator();
        try {
            while (frozenIterator.hasNext()) {
                DwgStringValue layer = (DwgStringValue) frozenIterator.next();
                writeStringField(dxfWriter, GroupCodes.codeName(331), formatTypedValue(layer));
            }
        } finally {
            if (ObjectConverter.isInstanceOf(frozenIterator, IDisposable.class)) {
                ((IDisposable) frozenIterator).dispose();
            }
        }

        Iterator lockedIterator = record.getLockedLayers().getEnumerator();
        try {
            while (lockedIterator.hasNext()) {
                DwgStringValue layer = (DwgStringValue) lockedIterator.next();
                writeStringField(dxfWriter, GroupCodes.codeName(441), formatTypedValue(layer));
            }
        } finally {
            if (ObjectConverter.isInstanceOf(lockedIterator, IDisposable.class)) {
                ((IDisposable) lockedIterator).dispose();
            }
        }

        // The style sheet is written on code 1 under the same indexed presence test as the front
        // clip.
        writeIndexedField(dxfObject.namedEntries, dxfWriter, 1, formatTypedValue(record.getStyleSheetItem()), "AcDbViewportTableRecord");
        writeDataItem(dxfWriter, record.getRenderModeItem());
        writeDataItem(dxfWriter, record.getUcsItem());
        writeDataItem(dxfWriter, record.getUcsBaseItem());
        writeDataItem(dxfWriter, record.getPlotStyleItem());
        writeDataItem(dxfWriter, record.getUcsOrthoItem());
        writeDataItem(dxfWriter, record.getUcsOrthoBaseItem());
        writeDataItem(dxfWriter, record.getSnapIsoItem());
        writeDataItem(dxfWriter, record.getDefaultLightingItem());
        // UCS origin and axes are written component by component, and each component item is
        // tested on its own, so a vector can come out with only some of its coordinates.
        writeDataItem(dxfWriter, record.getUcsOrigin().getXItem());
        writeDataItem(dxfWriter, record.getUcsOrigin().getYItem());
        writeDataItem(dxfWriter, record.getUcsOrigin().getZItem());
        writeDataItem(dxfWriter, record.getUcsXAxis().getXItem());
        writeDataItem(dxfWriter, record.getUcsXAxis().getYItem());
        writeDataItem(dxfWriter, record.getUcsXAxis().getZItem());
        writeDataItem(dxfWriter, record.getUcsYAxis().getXItem());
        writeDataItem(dxfWriter, record.getUcsYAxis().getYItem());
        writeDataItem(dxfWriter, record.getUcsYAxis().getZItem());
        writeIndexedField(dxfObject.namedEntries, dxfWriter, 345, formatTypedValue(record.getVisualStyleItem()), "AcDbViewportTableRecord");
        writeIndexedField(dxfObject.namedEntries, dxfWriter, 346, formatTypedValue(record.getSunItem()), "AcDbViewportTableRecord");
        writeDataItem(dxfWriter, record.getClipItem());
        writeDataItem(dxfWriter, record.getRenderOptionsItem());
        // The shade mode is formatted before the indexed check runs, so formatting happens even
        // when no line is written.
        writeIndexedField(dxfObject.namedEntries, dxfWriter, 170, formatShortField(record.getShadeModeItem()), "AcDbViewportTableRecord");
        writeIndexedField(dxfObject.namedEntries, dxfWriter, 332, formatTypedValue(record.getBackgroundItem()), "AcDbViewportTableRecord");
        writeIndexedField(dxfObject.namedEntries, dxfWriter, 333, formatTypedValue(record.getShadePlotItem()), "AcDbViewportTableRecord");
        writeDataItem(dxfWriter, record.getAmbientLight());
        writeDataItem(dxfWriter, record.getSunId());
        writeDataItem(dxfWriter, record.getMinimalZoom());
        writeDataItem(dxfWriter, record.getContrast());
        writeDataItem(dxfWriter, record.getFogDensity());
        writeDataItem(dxfWriter, record.getSunOn());
        writeDataItem(dxfWriter, record.getLightingMode());
        writeDataItem(dxfWriter, record.getSunAzimuth());
        writeDataItem(dxfWriter, record.getSunAltitude());
        writeDataItem(dxfWriter, record.getDayLight());
        writeDataItem(dxfWriter, record.getEnvironmentId());
        writeDataItem(dxfWriter, record.getTrailer());
    }

    /**
     * Writes the ENTITIES section: first the document's top-level entities, then each group's
     * entity list, in that order. Each entity is dispatched through accept, so its own type picks
     * the method that writes it. A null entityGroups is skipped, and with no entities the output
     * is just the SECTION, ENTITIES and ENDSEC lines.
     */
    private void writeEntitiesSection(ParagraphFormat dxfWriter, AxisElement dxfDocument) {
        writeStringField(dxfWriter, "0", "SECTION");
        writeStringField(dxfWriter, "2", "ENTITIES");

        for (DwgEntity dwgEntity : dxfDocument.getEntities()) {
            dwgEntity.accept(this, dxfWriter);
        }
        if (dxfDocument.entityGroups != null)
            for (Arrays2 entity : dxfDocument.entityGroups) {
                Iterator iterator = entity.getEntityList().getEnumerator();
                try {
                    while (iterator.hasNext()) {
                        ((DwgEntity) iterator.next()).accept(this, dxfWriter);
                    }
                } finally {
                    if (ObjectConverter.isInstanceOf(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }
                }
            }
        writeStringField(dxfWriter, "0", "ENDSEC");
    }

    /**
     * Writes one block definition as a BLOCK header, its entities, and an ENDBLK trailer. A block
     * whose name is null or empty produces no output at all: neither BLOCK nor ENDBLK.
     */
    private void writeBlock(Watch<?, ?> object, ParagraphFormat dxfWriter) {
        BlockRecord dxfObject = ObjectConverter.castTo(object.getValue(), BlockRecord.class);

        if (StringHelper.isNullOrEmpty(dxfObject.getName())) {
            return;
        }

        writeStringField(dxfWriter, "0", "BLOCK");
        writeStringField(dxfWriter, GroupCodes.codeName(5), dxfObject.getHandle());

        writeDataItem(dxfWriter, dxfObject.getOwnerItem());

        writeStringField(dxfWriter, "100", "AcDbEntity");

        if (dxfObject.isPaperSpace()) {
            // The paper-space line (67, "1") uses a value pad width of 6 instead of the default 1
            // and is written only for paper-space blocks.
            writeStringField(dxfWriter, GroupCodes.codeName(67), "1", 0, 3, 6);
        }

        writeStringField(dxfWriter, GroupCodes.codeName(8), dxfObject.getLayerName());
        writeDataItem(dxfWriter, dxfObject.getLineTypeItem());
        writeDataItem(dxfWriter, dxfObject.getColorItem());
        writeDataItem(dxfWriter, dxfObject.getLineWeightItem());
        writeDataItem(dxfWriter, dxfObject.getPlotStyleItem());
        writeDataItem(dxfWriter, dxfObject.getMaterialItem());

        writeStringField(dxfWriter, "100", "AcDbBlockBegin");
        writeStringField(dxfWriter, GroupCodes.codeName(2), dxfObject.getName());
        // The flags are converted with Int16Formatter and then padded to width 6 before being
        // written on code 70.
        writeStringField(dxfWriter, GroupCodes.codeName(70), padLeft(Int16Formatter.toText(dxfObject.getFlags()), 6));
        writeDataItem(dxfWriter, dxfObject.getBaseFlags());
        writeStringField(dxfWriter, GroupCodes.codeName(10), formatDouble(dxfObject.getBasePoint().getX()));
        writeStringField(dxfWriter, GroupCodes.codeName(20), formatDouble(dxfObject.getBasePoint().getY()));
        writeStringField(dxfWriter, GroupCodes.codeName(30), formatDouble(dxfObject.getBasePoint().getZ()));
        // The block name is written a second time, here under code 3.
        writeStringField(dxfWriter, "3", dxfObject.getName());
        writeDataItem(dxfWriter, dxfObject.getExtrusionItem());
        writeDataItem(dxfWriter, dxfObject.getThicknessItem());
        writeDataItem(dxfWriter, dxfObject.getRefItem());

        // Entities chosen by selectEntities are dispatched through accept, so their lines land
        // between the block header and ENDBLK.
        Iterator iterator = selectEntities(dxfObject).getGenericEnumerator();
        try {
            while (iterator.hasNext()) {
                ((DwgEntity) iterator.next()).accept(this, dxfWriter);
            }
        } finally {
            if (ObjectConverter.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        // The end marker has its own handle, paper-space flag, layer item and style items, read
        // from the end-specific getters and independent of the header's values.
        writeStringField(dxfWriter, "0", "ENDBLK");
        writeStringField(dxfWriter, GroupCodes.codeName(5), dxfObject.getEndHandle());
        writeDataItem(dxfWriter, dxfObject.getOwnerItem());
        writeStringField(dxfWriter, "100", "AcDbEntity");

        if (dxfObject.isEndPaperSpace()) {
            writeStringField(dxfWriter, GroupCodes.codeName(67), "1", 0, 3, 6);
        }

        writeStringField(dxfWriter, GroupCodes.codeName(8), dxfObject.getLayerItem().getValue());
        writeDataItem(dxfWriter, dxfObject.getEndLineTypeItem());
        writeDataItem(dxfWriter, dxfObject.getEndColorItem());
        writeDataItem(dxfWriter, dxfObject.getEndLineWeightItem());
        writeDataItem(dxfWriter, dxfObject.getEndPlotStyleItem());
        writeDataItem(dxfWriter, dxfObject.getEndMaterialItem());

        writeStringField(dxfWriter, "100", "AcDbBlockEnd");
    }

    /**
     * Writes the item under its own group code when it is present, or when it is both set and
     * enabled; && binds tighter than ||, so presence alone is enough. Example: not present, set,
     * not enabled writes nothing.
     */
    public final void writeDataItem(ParagraphFormat dxfWriter, DwgDataItem item) {
        int code = item.getCode();
        if ((item.isPresent() || item.isSet() && item.isEnabled())) {
            writeStringField(dxfWriter, GroupCodes.codeName(code), formatTypedValue(item));
        }
    }

    /**
     * These overloads format the value for its type and delegate to the String version; the
     * formatting runs even when the check there writes nothing.
     */
    public final void writeIndexedField(AngleRange<String, IndexedNameMap<DwgDataItem>> fragment, ParagraphFormat dxfWriter, int code, int value, String refName) {
        writeIndexedField(fragment, dxfWriter, code, formatInt(value), refName);
    }

    public final void writeIndexedField(AngleRange<String, IndexedNameMap<DwgDataItem>> fragment, ParagraphFormat dxfWriter, int code, double value, String refName) {
        writeIndexedField(fragment, dxfWriter, code, formatDouble(value), refName);
    }

    public final void writeIndexedField(AngleRange<String, IndexedNameMap<DwgDataItem>> fragment, ParagraphFormat dxfWriter, int code, short value, String refName) {
        writeIndexedField(fragment, dxfWriter, code, formatShort(value), refName);
    }

    public final void writeIndexedField(AngleRange<String, IndexedNameMap<DwgDataItem>> fragment, ParagraphFormat dxfWriter, int code, DwgDataItem value, String refName) {
        writeIndexedField(fragment, dxfWriter, code, formatTypedValue(value), refName);
    }

    /**
     * Looks up the item map for refName in fragment and takes the item at code. If that item
     * passes the same test as writeDataItem, the given value (not the item's own value) is written
     * under code.
     */
    public final void writeIndexedField(AngleRange<String, IndexedNameMap<DwgDataItem>> fragment, ParagraphFormat dxfWriter, int code, String value, String refName) {
        DwgDataItem item = fragment.get_Item(refName).getAt(code);

        if (item.isPresent() || item.isSet() && item.isEnabled()) {
            writeStringField(dxfWriter, GroupCodes.codeName(code), value);
        }
    }

    /**
     * Formats the double with formatDouble and uses the same defaults as writeStringField: level
     * 0, code pad 3, value pad 1.
     */
    public final void writeDoubleField(ParagraphFormat dxfWriter, String code, double value) {
        writeDoubleField(dxfWriter, code, value, 0, 3, 1);
    }

    public final void writeDoubleField(ParagraphFormat dxfWriter, String code, double value, int level, int padCode, int padValue) {
        writeStringField(dxfWriter, code, formatDouble(value), level, padCode, padValue);
    }

    /**
     * Default form: level 0, so it always passes the indentWidth check, with a code pad of 3 and a
     * value pad of 1.
     */
    public final void writeStringField(ParagraphFormat dxfWriter, String code, String value) {
        writeStringField(dxfWriter, code, value, 0, 3, 1);
    }

    /**
     * Keeps the default pad widths but lets the caller set the level that is compared with
     * indentWidth.
     */
    public final void writeStringField(ParagraphFormat dxfWriter, String code, String value, int level) {
        writeStringField(dxfWriter, code, value, level, 3, 1);
    }

    /**
     * Core writer behind every other write method. It returns without output when level exceeds
     * indentWidth; otherwise it turns the code text into a number with GroupCodes.codeOf to pick
     * the text flag. The code is written plainly through writeValue after padLeft with padCode,
     * and the value through writeEncodedValue after padLeft with padValue.
     */
    public final void writeStringField(ParagraphFormat dxfWriter, String code, String value, int level, int padCode, int padValue) {
        if (indentWidth >= level) {
            boolean text = false;
            int groupCode = GroupCodes.codeOf(code);

            // only known group codes of the text-like categories are written encoded
            if (EnumHelper.isDefined(ObjectConverter.getTypeInfo(ScalingAwareElement.class), groupCode)) {
                // The text flag is set only for categories 6, 2 and 1; every other category, and
                // any code outside the enumeration, leaves it false.
                int category = GroupCodeValueTypes.getCategory(groupCode);
                if (category == 6 || category == 2 || category == 1) {
                    text = true;
                }
            }
            writeValue(dxfWriter, padLeft(code, padCode));
            writeEncodedValue(dxfWriter, padLeft(value, padValue), text);
        }
    }


}
