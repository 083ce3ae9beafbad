/*
 * Turns CAD table records into group code/value pairs, all written through the aa writer passed to
 * each method. Each record writer starts with code 0 and the record type, then writes a
 * table-record header, then the record's own codes in a fixed order, and ends with its extended
 * data. writeSymbolTable writes the head of a table. writeDictionaryEntries replays
 * brace-delimited 102 groups, which are stored per subclass name. Because of that keying, one
 * container can be written twice: once before a subclass marker and once after it. The order of
 * calls inside each method is the order the pairs appear in the output.
 */
package com.aspose.cad.fileformats.cad;
import com.aspose.cad.internal.F.aW;
import com.aspose.cad.internal.F.aq;
import com.aspose.cad.internal.F.av;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.fH.Y;
import com.belvovio.metadata.internal.c.a.cd.aa;
import com.belvovio.metadata.internal.c.a.cd.ff.c.co.A;
import com.belvovio.metadata.internal.c.a.cd.ff.c.co.bB;
import com.belvovio.metadata.internal.c.a.cd.ff.c.cp.h;
import com.belvovio.metadata.internal.c.a.cd.ff.c.d.pageandsection.writer.b;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;
import com.belvovio.metadata.internal.c.a.cd.sy.io.e;
import java.util.Iterator;

/**
 * Implements b. Every shown method except writeDictionaryEntries is private, and every shown
 * writer receives its aa writer as an argument rather than reading it from a field.
 */
public class DxfWriter implements b {
    private e output;

    /**
     * Writes its header inline instead of calling writeTableRecordHeader. The order is: code 0,
     * handle 5, groups stored under the empty name, two subclass markers, name 2, then the
     * optional entries. After those come groups stored under AcDbBlockTableRecord, codes
     * 70/280/281, and extended data.
     */
    private void writeBlockRecord(A record, aa writer) {
        com.belvovio.metadata.internal.c.a.cd.ff.c.ct.b blockRecord = d.a(record, com.belvovio.metadata.internal.c.a.cd.ff.c.ct.b.class);
        // The record's own map, not the cast block record, is what writeCodedEntry consults for
        // codes 70, 280 and 281 below.
        Y handles = record.a;
        writeGroupPair(writer, "0", "BLOCK_RECORD");
        writeGroupPair(writer, av.b(5), blockRecord.getObjectHandle());
        // The empty name selects groups that belong before any subclass marker. The call at the
        // AcDbBlockTableRecord key later places the remaining groups after the name and entries.
        writeDictionaryEntries(blockRecord.getApplicationCodesContainer(), "", writer);
        writeTypedValue(writer, blockRecord.h());
        writeGroupPair(writer, "100", "AcDbSymbolTableRecord");
        writeGroupPair(writer, "100", "AcDbBlockTableRecord");
        writeGroupPair(writer, av.b(2), blockRecord.getBlockName());
        writeTypedValue(writer, blockRecord.bDy());
        // writeEntries is reached only for a non-empty array, so a block record without entries
        // writes nothing between the name and its trailing groups.
        if (blockRecord.bDv().length > 0) {
            writeEntries(blockRecord.bDv(), writer);
        }
        // The same application-code container is queried a second time with the subclass name as
        // key. Groups stored under that key therefore follow the 2 name, not the handle.
        writeDictionaryEntries(blockRecord.getApplicationCodesContainer(), "AcDbBlockTableRecord", writer);
        writeCodedEntry(handles, writer, 70, formatValue(blockRecord.bDu()), "AcDbBlockTableRecord");
        writeCodedEntry(handles, writer, 280, formatValue(blockRecord.bDx()), "AcDbBlockTableRecord");
        writeCodedEntry(handles, writer, 281, formatValue(blockRecord.bDw()), "AcDbBlockTableRecord");
        writeXdata(writer, blockRecord.getXdataContainer());
    }

    /**
     * Writes a DIMSTYLE record. After the shared header, nearly every code is pulled from the
     * record's per-subclass map by writeDimStyleCode. The codes run in ascending order, so the
     * sequence of calls below fixes the output order.
     */
    private void writeDimStyleRecord(com.aspose.cad.internal.G.j entry, aa writer) {
        com.belvovio.metadata.internal.c.a.cd.ff.c.ct.c dimStyle = d.a(entry.getValue(), com.belvovio.metadata.internal.c.a.cd.ff.c.ct.c.class);
        writeGroupPair(writer, "0", "DIMSTYLE");
        // This header call is the only one in the shown writers that passes true as its last
        // argument; the others pass false.
        writeTableRecordHeader(dimStyle, writer, dimStyle.bms(), "AcDbDimStyleTableRecord", dimStyle.bEX(), true);
        writeDimStyleCode(dimStyle, writer, 3);
        writeDimStyleCode(dimStyle, writer, 4);
        // Three typed values sit between codes 4 and 40. Moving them would change where they
        // appear relative to the mapped codes.
        writeTypedValue(writer, dimStyle.bDD());
        writeTypedValue(writer, dimStyle.bDE());
        writeTypedValue(writer, dimStyle.bDF());
        writeDimStyleCode(dimStyle, writer, 40);
        writeDimStyleCode(dimStyle, writer, 41);
        writeDimStyleCode(dimStyle, writer, 42);
        writeDimStyleCode(dimStyle, writer, 43);
        writeDimStyleCode(dimStyle, writer, 44);
        writeDimStyleCode(dimStyle, writer, 45);
        writeDimStyleCode(dimStyle, writer, 46);
        writeDimStyleCode(dimStyle, writer, 47);
        writeDimStyleCode(dimStyle, writer, 48);
        writeDimStyleCode(dimStyle, writer, 49);
        writeDimStyleCode(dimStyle, writer, 50);
        writeDimStyleCode(dimStyle, writer, 71);
        writeDimStyleCode(dimStyle, writer, 72);
        writeDimStyleCode(dimStyle, writer, 73);
        writeDimStyleCode(dimStyle, writer, 74);
        writeDimStyleCode(dimStyle, writer, 75);
        writeDimStyleCode(dimStyle, writer, 76);
        writeDimStyleCode(dimStyle, writer, 77);
        writeDimStyleCode(dimStyle, writer, 78);
        writeDimStyleCode(dimStyle, writer, 79);
        writeDimStyleCode(dimStyle, writer, 90);
        writeDimStyleCode(dimStyle, writer, 140);
        writeDimStyleCode(dimStyle, writer, 141);
        writeDimStyleCode(dimStyle, writer, 142);
        writeDimStyleCode(dimStyle, writer, 143);
        writeDimStyleCode(dimStyle, writer, 144);
        writeDimStyleCode(dimStyle, writer, 145);
        writeDimStyleCode(dimStyle, writer, 146);
        writeDimStyleCode(dimStyle, writer, 147);
        writeDimStyleCode(dimStyle, writer, 148);
        writeDimStyleCode(dimStyle, writer, 170);
        writeDimStyleCode(dimStyle, writer, 171);
        writeDimStyleCode(dimStyle, writer, 172);
        writeDimStyleCode(dimStyle, writer, 173);
        writeDimStyleCode(dimStyle, writer, 174);
        writeDimStyleCode(dimStyle, writer, 175);
        writeDimStyleCode(dimStyle, writer, 176);
        writeDimStyleCode(dimStyle, writer, 177);
        writeDimStyleCode(dimStyle, writer, 178);
        writeDimStyleCode(dimStyle, writer, 179);
        writeDimStyleCode(dimStyle, writer, 270);
        writeDimStyleCode(dimStyle, writer, 271);
        writeDimStyleCode(dimStyle, writer, 272);
        writeDimStyleCode(dimStyle, writer, 273);
        writeDimStyleCode(dimStyle, writer, 274);
        writeDimStyleCode(dimStyle, writer, 275);
        writeDimStyleCode(dimStyle, writer, 276);
        writeDimStyleCode(dimStyle, writer, 277);
        writeDimStyleCode(dimStyle, writer, 278);
        writeDimStyleCode(dimStyle, writer, 279);
        writeDimStyleCode(dimStyle, writer, 280);
        writeDimStyleCode(dimStyle, writer, 281);
        writeDimStyleCode(dimStyle, writer, 282);
        writeDimStyleCode(dimStyle, writer, 283);
        writeDimStyleCode(dimStyle, writer, 284);
        writeDimStyleCode(dimStyle, writer, 285);
        writeDimStyleCode(dimStyle, writer, 286);
        writeDimStyleCode(dimStyle, writer, 287);
        writeDimStyleCode(dimStyle, writer, 288);
        writeDimStyleCode(dimStyle, writer, 289);
        writeDimStyleCode(dimStyle, writer, 290);
        // Code 340 is the one code in this run written from a record getter rather than from the
        // map. It goes straight to writeGroupPair.
        writeGroupPair(writer, av.b(340), dimStyle.bER());
        writeDimStyleCode(dimStyle, writer, 341);
        writeDimStyleCode(dimStyle, writer, 342);
        writeDimStyleCode(dimStyle, writer, 343);
        writeDimStyleCode(dimStyle, writer, 344);
        writeDimStyleCode(dimStyle, writer, 345);
        writeDimStyleCode(dimStyle, writer, 346);
        writeDimStyleCode(dimStyle, writer, 347);
        writeDimStyleCode(dimStyle, writer, 371);
        writeDimStyleCode(dimStyle, writer, 372);
        writeXdata(writer, dimStyle.getXdataContainer());
    }

    /**
     * Looks up a value in two steps: first the AcDbDimStyleTableRecord map, then the boxed integer
     * code. For example, code 40 resolves to get_Item("AcDbDimStyleTableRecord").get_Item(40), and
     * that value is handed to writeTypedValue.
     */
    private void writeDimStyleCode(com.belvovio.metadata.internal.c.a.cd.ff.c.ct.c record, aa writer, int code) {
        writeTypedValue(writer, record.a.get_Item("AcDbDimStyleTableRecord").get_Item(Integer.valueOf(code)));
    }

    /**
     * An APPID record carries only the shared header and its extended data. No record-specific
     * codes are written.
     */
    private void writeAppId(com.aspose.cad.internal.G.j entry, aa writer) {
        com.belvovio.metadata.internal.c.a.cd.ff.c.ct.a_2 appId = d.a(entry.getValue(), com.belvovio.metadata.internal.c.a.cd.ff.c.ct.a_2.class);
        writeGroupPair(writer, "0", "APPID");
        writeTableRecordHeader(appId, writer, appId.bDr(), "AcDbRegAppTableRecord", appId.bDt(), false);
        writeXdata(writer, appId.getXdataContainer());
    }

    /**
     * Writes a UCS record. Every value goes through writeCodedEntry with the record's own map and
     * the AcDbUCSTableRecord subclass name.
     */
    private void writeUcs(A record, aa writer) {
        com.belvovio.metadata.internal.c.a.cd.ff.c.ct.h ucs = d.a(record, com.belvovio.metadata.internal.c.a.cd.ff.c.ct.h.class);
        writeGroupPair(writer, "0", "UCS");
        writeTableRecordHeader(ucs, writer, ucs.bAh().getValue(), "AcDbUCSTableRecord", ucs.bFq().bDq(), false);
        // Each three-part value is spread over three codes that step by ten. bFr fills 10/20/30,
        // bFs fills 11/21/31, bFt fills 12/22/32, and bFy fills 13/23/33.
        writeCodedEntry(ucs.a, writer, 10, formatValue(ucs.bFr().getX()), "AcDbUCSTableRecord");
        writeCodedEntry(ucs.a, writer, 20, formatValue(ucs.bFr().getY()), "AcDbUCSTableRecord");
        writeCodedEntry(ucs.a, writer, 30, formatValue(ucs.bFr().bkR()), "AcDbUCSTableRecord");
        writeCodedEntry(ucs.a, writer, 11, formatValue(ucs.bFs().getX()), "AcDbUCSTableRecord");
        writeCodedEntry(ucs.a, writer, 21, formatValue(ucs.bFs().getY()), "AcDbUCSTableRecord");
        writeCodedEntry(ucs.a, writer, 31, formatValue(ucs.bFs().bkR()), "AcDbUCSTableRecord");
        writeCodedEntry(ucs.a, writer, 12, formatValue(ucs.bFt().getX()), "AcDbUCSTableRecord");
        writeCodedEntry(ucs.a, writer, 22, formatValue(ucs.bFt().getY()), "AcDbUCSTableRecord");
        writeCodedEntry(ucs.a, writer, 32, formatValue(ucs.bFt().bkR()), "AcDbUCSTableRecord");
        writeCodedEntry(ucs.a, writer, 79, formatValue(ucs.bFu()), "AcDbUCSTableRecord");
        writeCodedEntry(ucs.a, writer, 146, formatValue(ucs.bFv()), "AcDbUCSTableRecord");
        // Code 346 is formatted with formatHandle, while every other code here goes through
        // formatValue.
        writeCodedEntry(ucs.a, writer, 346, formatHandle(ucs.bFw()), "AcDbUCSTableRecord");
        writeCodedEntry(ucs.a, writer, 71, formatValue(ucs.bFx()), "AcDbUCSTableRecord");
        writeCodedEntry(ucs.a, writer, 13, formatValue(ucs.bFy().getX()), "AcDbUCSTableRecord");
        writeCodedEntry(ucs.a, writer, 23, formatValue(ucs.bFy().getY()), "AcDbUCSTableRecord");
        writeCodedEntry(ucs.a, writer, 33, formatValue(ucs.bFy().bkR()), "AcDbUCSTableRecord");
    }

    /**
     * Writes a VIEW record. The header receives the original record rather than the cast view; the
     * remaining codes go through writeCodedEntry with the view's map.
     */
    private void writeView(A record, aa writer) {
        com.belvovio.metadata.internal.c.a.cd.ff.c.ct.i view = d.a(record, com.belvovio.metadata.internal.c.a.cd.ff.c.ct.i.class);
        writeGroupPair(writer, "0", "VIEW");
        writeTableRecordHeader(record, writer, view.getName(), "AcDbViewTableRecord", view.bpd(), false);
        writeCodedEntry(view.a, writer, 40, formatValue(view.bxS()), "AcDbViewTableRecord");
        // bFz contributes only x and y (codes 10 and 20). The other points below each contribute
        // three codes.
        writeCodedEntry(view.a, writer, 10, formatValue(view.bFz().getX()), "AcDbViewTableRecord");
        writeCodedEntry(view.a, writer, 20, formatValue(view.bFz().getY()), "AcDbViewTableRecord");
        writeCodedEntry(view.a, writer, 41, formatValue(view.bFA()), "AcDbViewTableRecord");
        writeCodedEntry(view.a, writer, 11, formatValue(view.bFB().getX()), "AcDbViewTableRecord");
        writeCodedEntry(view.a, writer, 21, formatValue(view.bFB().getY()), "AcDbViewTableRecord");
        writeCodedEntry(view.a, writer, 31, formatValue(view.bFB().bkR()), "AcDbViewTableRecord");
        writeCodedEntry(view.a, writer, 12, formatValue(view.bFC().getX()), "AcDbViewTableRecord");
        writeCodedEntry(view.a, writer, 22, formatValue(view.bFC().getY()), "AcDbViewTableRecord");
        writeCodedEntry(view.a, writer, 32, formatValue(view.bFC().bkR()), "AcDbViewTableRecord");
        writeCodedEntry(view.a, writer, 42, formatValue(view.bFD()), "AcDbViewTableRecord");
        writeCodedEntry(view.a, writer, 43, formatValue(view.bFE()), "AcDbViewTableRecord");
        writeCodedEntry(view.a, writer, 44, formatValue(view.bFF()), "AcDbViewTableRecord");
        writeCodedEntry(view.a, writer, 50, formatValue(view.bxQ()), "AcDbViewTableRecord");
        // Codes 361, 345, 346, 332, 334 and 348 pass their getter results without formatValue,
        // unlike the numeric codes around them.
        writeCodedEntry(view.a, writer, 361, view.bFL(), "AcDbViewTableRecord");
        writeCodedEntry(view.a, writer, 71, formatValue(view.bFG()), "AcDbViewTableRecord");
        writeCodedEntry(view.a, writer, 281, formatValue(view.bFJ()), "AcDbViewTableRecord");
        writeCodedEntry(view.a, writer, 72, formatValue(view.bFH()), "AcDbViewTableRecord");
        writeCodedEntry(view.a, writer, 110, formatValue(view.bnV().getX()), "AcDbViewTableRecord");
        writeCodedEntry(view.a, writer, 120, formatValue(view.bnV().getY()), "AcDbViewTableRecord");
        writeCodedEntry(view.a, writer, 130, formatValue(view.bnV().bkR()), "AcDbViewTableRecord");
        writeCodedEntry(view.a, writer, 111, formatValue(view.bFM().getX()), "AcDbViewTableRecord");
        writeCodedEntry(view.a, writer, 121, formatValue(view.bFM().getY()), "AcDbViewTableRecord");
        writeCodedEntry(view.a, writer, 131, formatValue(view.bFM().bkR()), "AcDbViewTableRecord");
        writeCodedEntry(view.a, writer, 112, formatValue(view.bFN().getX()), "AcDbViewTableRecord");
        writeCodedEntry(view.a, writer, 122, formatValue(view.bFN().getY()), "AcDbViewTableRecord");
        writeCodedEntry(view.a, writer, 132, formatValue(view.bFN().bkR()), "AcDbViewTableRecord");
        writeCodedEntry(view.a, writer, 79, formatValue(view.bFO()), "AcDbViewTableRecord");
        writeCodedEntry(view.a, writer, 146, formatValue(view.bnU()), "AcDbViewTableRecord");
        writeCodedEntry(view.a, writer, 345, view.bFP(), "AcDbViewTableRecord");
        writeCodedEntry(view.a, writer, 346, view.bFQ(), "AcDbViewTableRecord");
        writeCodedEntry(view.a, writer, 73, formatValue(view.bFI()), "AcDbViewTableRecord");
        writeCodedEntry(view.a, writer, 332, view.bxv(), "AcDbViewTableRecord");
        writeCodedEntry(view.a, writer, 334, view.bFK(), "AcDbViewTableRecord");
        writeCodedEntry(view.a, writer, 348, view.byg(), "AcDbViewTableRecord");
        writeXdata(writer, view.getXdataContainer());
    }

    /**
     * Unlike the UCS and view writers, these codes go straight to writeGroupPair, so they bypass
     * writeCodedEntry and the record map. The order written is 40, 41, 50, 71, 42, 3, then one
     * typed value.
     */
    private void writeTextStyle(bB entry, aa writer) {
        com.belvovio.metadata.internal.c.a.cd.ff.c.ct.f style = d.a(entry, com.belvovio.metadata.internal.c.a.cd.ff.c.ct.f.class);
        writeGroupPair(writer, "0", "STYLE");
        writeTableRecordHeader(style, writer, style.bms(), "AcDbTextStyleTableRecord", style.bFk(), false);
        writeGroupPair(writer, av.b(40), formatValue(style.bFh()));
        writeGroupPair(writer, av.b(41), formatValue(style.bFm()));
        writeGroupPair(writer, av.b(50), formatValue(style.bwb()));
        writeGroupPair(writer, av.b(71), formatValue(style.bFl()));
        writeGroupPair(writer, av.b(42), formatValue(style.bFi()));
        writeGroupPair(writer, av.b(3), style.bFj());
        writeTypedValue(writer, style.bFg());
        writeXdata(writer, style.getXdataContainer());
    }

    /**
     * Writes the head of a symbol table. When bFn() is false, only code 70 with maxEntries is
     * written. Otherwise the handle, groups under the empty name, one typed value and the
     * AcDbSymbolTable marker come first.
     */
    private void writeSymbolTable(com.belvovio.metadata.internal.c.a.cd.ff.c.ct.g table, aa writer, int maxEntries) {
        if (table.bFn()) {
            writeGroupPair(writer, av.b(5), table.getObjectHandle());
            writeDictionaryEntries(table.getApplicationCodesContainer(), "", writer);
            writeTypedValue(writer, table.h());
            writeGroupPair(writer, "100", "AcDbSymbolTable");
            // The table's own count is used only when bFo() reports bDp(). For example, if it does
            // not and maxEntries is 5, the pair written is 70 with formatValue(5).
            if (table.bFo().bDp()) {
                writeGroupPair(writer, av.b(70), formatValue(table.bFo()));
            } else {
                writeGroupPair(writer, av.b(70), formatValue(maxEntries));
            }
            // An extra subclass marker and its pairs appear only when bFp() reports bDp(). Each
            // pair takes its code from getAttribute, not getCode.
            if (table.bFp().bDp()) {
                writeGroupPair(writer, "100", table.bFp().getValue());
                Iterator iterator = table.a().iterator();
                try {
                    while (iterator.hasNext()) {
                        CadCodeValue value = (CadCodeValue) iterator.next();
                        writeGroupPair(writer, av.b(value.getAttribute()), value.getValue());
                    }
                } finally {
                    // This runs even when a write throws. dispose is called only when the iterator
                    // passes the aq check.
                    if (d.a(iterator, aq.class)) {
                        ((aq) iterator).dispose();
                    }
                }
            }
        } else {
            // Without bFn() there is no handle, marker or group data; the count is the only pair
            // written.
            writeGroupPair(writer, av.b(70), formatValue(maxEntries));
        }
    }

    /**
     * Replays the 102 groups stored under name. Each group is an opener built from "{" and the
     * group name, its code/value pairs, then a closer.
     */
    public final void writeDictionaryEntries(com.belvovio.metadata.internal.c.a.cd.ff.c.co.s dictionary, String name, aa writer) {
        // An empty container, or one without the requested name, writes nothing at all.
        if (dictionary.bln().size() > 0 && dictionary.bln().containsKey(name)) {
            Iterator iterator = ((i) dictionary.bln().get(name)).iterator();
            try {
                while (iterator.hasNext()) {
                    com.belvovio.metadata.internal.c.a.cd.ff.c.co.r entry = (com.belvovio.metadata.internal.c.a.cd.ff.c.co.r) iterator.next();
                    // The opener pieces are "{" followed by the group name. For a group named
                    // ACAD_REACTORS, that is "{" then ACAD_REACTORS.
                    writeGroupPair(writer, av.b(102), aW.a(new String[]{"{", entry.getName()}));
                    Iterator valueIterator = entry.a().iterator();
                    try {
                        while (valueIterator.hasNext()) {
                            CadCodeValue value = (CadCodeValue) valueIterator.next();
                            // Pairs inside a group use getCode. This differs from
                            // writeSymbolTable, which uses getAttribute for its extra pairs.
                            writeGroupPair(writer, av.b(value.getCode()), value.getValue());
                        }
                    } finally {
                        if (d.a(valueIterator, aq.class)) {
                            ((aq) valueIterator).dispose();
                        }
                    }
                    // These well-known groups close with a bare brace; all others repeat their name.
                    writeGroupPair(writer, av.b(102), !"ACAD_REACTORS".equals(entry.getName()) && !"ACAD_XDICTIONARY".equals(entry.getName()) && !"BLKREFS".equals(entry.getName()) && !"AcDbXrefObjectId".equals(entry.getName()) ? aW.a(new String[]{entry.getName(), "}"}) : "}");
                }
            } finally {
                // Disposes the outer iterator after all groups are written or a write fails. The
                // inner iterator is handled the same way in its own finally block.
                if (d.a(iterator, aq.class)) {
                    ((aq) iterator).dispose();
                }
            }
        }
    }

    /**
     * Writes a LAYER record: the header, color 62, several typed values around line type name 6,
     * and extended data last.
     */
    private void writeLayer(bB entry, aa writer) {
        com.belvovio.metadata.internal.c.a.cd.ff.c.ct.d layer = d.a(entry, com.belvovio.metadata.internal.c.a.cd.ff.c.ct.d.class);
        writeGroupPair(writer, "0", "LAYER");
        writeTableRecordHeader(layer, writer, layer.getName(), "AcDbLayerTableRecord", layer.getFlags(), false);
        writeGroupPair(writer, av.b(62), formatValue(layer.bEZ()));
        writeTypedValue(writer, layer.bEY());
        writeGroupPair(writer, av.b(6), layer.getLineTypeName());
        writeTypedValue(writer, layer.bFb());
        writeTypedValue(writer, layer.bBH());
        writeTypedValue(writer, layer.bFc());
        writeTypedValue(writer, layer.bFa());
        writeTypedValue(writer, layer.blq());
        writeXdata(writer, layer.getXdataContainer());
    }

    /**
     * Writes an LTYPE record. The fixed codes 3, 72, 73 and 40 are followed by one block per dash.
     * Each dash block always has a 49 pair, then optional pairs drawn from parallel lists. The
     * flags read from g() and the per-code cursors decide which optional pairs appear.
     */
    private void writeLineType(com.aspose.cad.internal.G.j entry, aa writer) {
        com.belvovio.metadata.internal.c.a.cd.ff.c.ct.e lineType = d.a(entry.getValue(), com.belvovio.metadata.internal.c.a.cd.ff.c.ct.e.class);
        writeGroupPair(writer, "0", "LTYPE");
        writeTableRecordHeader(lineType, writer, lineType.getName(), "AcDbLinetypeTableRecord", lineType.getFlags(), false);
        writeGroupPair(writer, av.b(3), lineType.getDescription());
        writeGroupPair(writer, av.b(72), formatValue(lineType.bFd()));
        writeGroupPair(writer, av.b(73), formatValue(lineType.bFe()));
        writeGroupPair(writer, av.b(40), formatValue(lineType.bFf()));
        // Each optional group keeps its own read position, advanced only when a value is written.
        int code75Index = 0;
        int code340Index = 0;
        int code50Index = 0;
        int code9Index = 0;
        int code46Index = 0;
        int code44Index = 0;
        int code45Index = 0;
        // The loop runs once per entry in d(); the other lists are consumed only as far as their
        // conditions allow.
        for (int i = 0; i < lineType.d().size(); i++) {
            com.belvovio.metadata.internal.c.a.cd.ff.c.cp.c dash = (com.belvovio.metadata.internal.c.a.cd.ff.c.cp.c) lineType.d().get_Item(i);
            // Every dash gets exactly one 49 pair, whatever the other lists hold.
            writeGroupPair(writer, av.b(49), formatDash(dash));
            short elementFlags = 0;
            // g() may be shorter than d(). Dashes past its end keep elementFlags at 0 and get no
            // 74, 75, 340, 50 or 9 pair.
            if (i < lineType.g().size()) {
                com.belvovio.metadata.internal.c.a.cd.ff.c.cp.g styleData = (com.belvovio.metadata.internal.c.a.cd.ff.c.cp.g) lineType.g().get_Item(i);
                elementFlags = styleData.bDq();
                writeGroupPair(writer, av.b(74), formatDash(styleData));
            }
            // Any positive flag takes the next unused m() entry, if one remains, as code 75.
            if ((elementFlags > 0) && (code75Index < lineType.m().size())) {
                com.belvovio.metadata.internal.c.a.cd.ff.c.cp.g source = (com.belvovio.metadata.internal.c.a.cd.ff.c.cp.g) lineType.m().get_Item(code75Index);
                writeGroupPair(writer, av.b(75), formatDash(source));
                code75Index++;
            }
            // Any positive flag yields exactly one 340 pair. Once n() is used up, formatValue(0)
            // is written in place of a handle.
            if (elementFlags > 0) {
                if (code340Index < lineType.n().size()) {
                    h handle = (h) lineType.n().get_Item(code340Index);
                    writeGroupPair(writer, av.b(340), formatHandle(handle));
                    code340Index++;
                } else {
                    writeGroupPair(writer, av.b(340), formatValue(0));
                }
            }
            // A 46 pair takes the next l() entry whenever l() still has one left, so the first
            // l().size() dashes receive them in order. For example, with two entries in l(),
            // dashes 0 and 1 get a 46 pair. The index list c() is only compared when l() is used
            // up.
            if (((lineType.c().size() > code46Index) && (((Integer) lineType.c().get_Item(code46Index)).intValue() == i)) || (lineType.l().size() > code46Index)) {
                com.belvovio.metadata.internal.c.a.cd.ff.c.cp.c complex3 = (com.belvovio.metadata.internal.c.a.cd.ff.c.cp.c) lineType.l().get_Item(code46Index);
                writeGroupPair(writer, av.b(46), formatDash(complex3));
                code46Index++;
            }
            // Code 50 needs a flag greater than 1, plus an unused k() entry.
            if ((elementFlags > 1) && (code50Index < lineType.k().size())) {
                com.belvovio.metadata.internal.c.a.cd.ff.c.cp.c complex4 = (com.belvovio.metadata.internal.c.a.cd.ff.c.cp.c) lineType.k().get_Item(code50Index);
                writeGroupPair(writer, av.b(50), formatDash(complex4));
                code50Index++;
            }
            // Works like the 46 case: i() supplies the values and b() holds dash indexes.
            if (((lineType.b().size() > code44Index) && (((Integer) lineType.b().get_Item(code44Index)).intValue() == i)) || ((lineType.i().size() > 0) && (lineType.i().size() > code44Index))) {
                com.belvovio.metadata.internal.c.a.cd.ff.c.cp.c complex5 = (com.belvovio.metadata.internal.c.a.cd.ff.c.cp.c) lineType.i().get_Item(code44Index);
                writeGroupPair(writer, av.b(44), formatDash(complex5));
                code44Index++;
            }
            // Works like the 46 case: j() supplies the values and a() holds dash indexes.
            if (((lineType.a().size() > code45Index) && (((Integer) lineType.a().get_Item(code45Index)).intValue() == i)) || ((lineType.j().size() > 0) && (lineType.j().size() > code45Index))) {
                com.belvovio.metadata.internal.c.a.cd.ff.c.cp.c complex6 = (com.belvovio.metadata.internal.c.a.cd.ff.c.cp.c) lineType.j().get_Item(code45Index);
                writeGroupPair(writer, av.b(45), formatDash(complex6));
                code45Index++;
            }
            // Code 9 requires a flag of exactly 2. For example, a flag of 2 yields 75, 340, 50 and
            // 9. A flag of 4 yields 75, 340 and 50 but no 9. A flag of 1 yields only 75 and 340.
            if ((elementFlags == 2) && (code9Index < lineType.o().size())) {
                h handle2 = (h) lineType.o().get_Item(code9Index);
                writeGroupPair(writer, av.b(9), formatHandle(handle2));
                code9Index++;
            }
        }
        // Extended data follows the last dash, after all per-dash pairs.
        writeXdata(writer, lineType.getXdataContainer());
    }
}
