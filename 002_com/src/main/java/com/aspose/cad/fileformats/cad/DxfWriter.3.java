/*
 * Emits drawing objects as ordered group-code/value pairs through an aa tag writer that the caller
 * passes into every method. Each private writer reads values off its object in a fixed sequence
 * and hands them to writeTypedValue, which takes a value object, or to writeCodedValue, which
 * takes an explicit code string from av.b or a literal plus a formatted text value. Collections
 * are walked with explicit iterators that are disposed in finally blocks. Every writer except
 * writeTableCellStyles ends by passing the object's Xdata container to writeXdata, so extended
 * data always follows the object's own values.
 */
package com.aspose.cad.fileformats.cad;
import com.aspose.cad.internal.F.aW;
import com.aspose.cad.internal.F.aq;
import com.aspose.cad.internal.F.av;
import com.aspose.cad.internal.F.g;
import com.aspose.cad.internal.eL.d;
import com.belvovio.metadata.internal.c.a.cd.aa;
import com.belvovio.metadata.internal.c.a.cd.ff.c.cc.f;
import com.belvovio.metadata.internal.c.a.cd.ff.c.co.F;
import com.belvovio.metadata.internal.c.a.cd.ff.c.co.G;
import com.belvovio.metadata.internal.c.a.cd.ff.c.co.aT;
import com.belvovio.metadata.internal.c.a.cd.ff.c.co.ac;
import com.belvovio.metadata.internal.c.a.cd.ff.c.co.ax;
import com.belvovio.metadata.internal.c.a.cd.ff.c.co.br;
import com.belvovio.metadata.internal.c.a.cd.ff.c.co.z;
import com.belvovio.metadata.internal.c.a.cd.ff.c.cp.c;
import com.belvovio.metadata.internal.c.a.cd.ff.c.d.pageandsection.writer.b;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.h;
import com.belvovio.metadata.internal.c.a.cd.sy.io.e;
import java.util.Iterator;

/**
 * Implements b and groups per-object writers; each writer depends only on its arguments and on the
 * shared helper methods, so writers can be called in whatever order the caller needs.
 */
public class DxfWriter implements b {
    private e output;

    /**
     * Writes nine leading values, then a subclass marker, then 44 more values, then Xdata. The
     * getters are called in exactly the order shown (including A ahead of z), and that order is
     * the order the values reach tagWriter, so reordering a line changes the emitted sequence.
     */
    private void writeMentalRayRenderSettings(com.aspose.cad.internal.fK.a_2 mentalRayRender, aa tagWriter) {
        writeTypedValue(tagWriter, mentalRayRender.a());
        writeTypedValue(tagWriter, mentalRayRender.b());
        writeTypedValue(tagWriter, mentalRayRender.d());
        writeTypedValue(tagWriter, mentalRayRender.j());
        writeTypedValue(tagWriter, mentalRayRender.i());
        writeTypedValue(tagWriter, mentalRayRender.k());
        writeTypedValue(tagWriter, mentalRayRender.m());
        writeTypedValue(tagWriter, mentalRayRender.l());
        writeTypedValue(tagWriter, mentalRayRender.g());

        // Group code 100 is the DXF subclass marker; the nine values above belong ahead of it and
        // the rest after it, so a value moved across this line changes which subclass it is read
        // under.
        writeCodedValue(tagWriter, "100", "AcDbMentalRayRenderSettings");

        writeTypedValue(tagWriter, mentalRayRender.n());
        writeTypedValue(tagWriter, mentalRayRender.o());
        writeTypedValue(tagWriter, mentalRayRender.p());
        writeTypedValue(tagWriter, mentalRayRender.q());
        writeTypedValue(tagWriter, mentalRayRender.r());
        writeTypedValue(tagWriter, mentalRayRender.s());
        writeTypedValue(tagWriter, mentalRayRender.t());
        writeTypedValue(tagWriter, mentalRayRender.u());
        writeTypedValue(tagWriter, mentalRayRender.v());
        writeTypedValue(tagWriter, mentalRayRender.w());
        writeTypedValue(tagWriter, mentalRayRender.x());
        writeTypedValue(tagWriter, mentalRayRender.y());
        writeTypedValue(tagWriter, mentalRayRender.A());
        writeTypedValue(tagWriter, mentalRayRender.z());
        writeTypedValue(tagWriter, mentalRayRender.B());
        writeTypedValue(tagWriter, mentalRayRender.C());
        writeTypedValue(tagWriter, mentalRayRender.D());
        writeTypedValue(tagWriter, mentalRayRender.E());
        writeTypedValue(tagWriter, mentalRayRender.F());
        writeTypedValue(tagWriter, mentalRayRender.G());
        writeTypedValue(tagWriter, mentalRayRender.H());
        writeTypedValue(tagWriter, mentalRayRender.I());
        writeTypedValue(tagWriter, mentalRayRender.J());
        writeTypedValue(tagWriter, mentalRayRender.K());
        writeTypedValue(tagWriter, mentalRayRender.L());
        writeTypedValue(tagWriter, mentalRayRender.M());
        writeTypedValue(tagWriter, mentalRayRender.N());
        writeTypedValue(tagWriter, mentalRayRender.O());
        writeTypedValue(tagWriter, mentalRayRender.P());
        writeTypedValue(tagWriter, mentalRayRender.Q());
        writeTypedValue(tagWriter, mentalRayRender.R());
        writeTypedValue(tagWriter, mentalRayRender.S());
        writeTypedValue(tagWriter, mentalRayRender.T());
        writeTypedValue(tagWriter, mentalRayRender.U());
        writeTypedValue(tagWriter, mentalRayRender.V());
        writeTypedValue(tagWriter, mentalRayRender.W());
        writeTypedValue(tagWriter, mentalRayRender.X());
        writeTypedValue(tagWriter, mentalRayRender.Y());
        writeTypedValue(tagWriter, mentalRayRender.Z());
        writeTypedValue(tagWriter, mentalRayRender.aa());
        writeTypedValue(tagWriter, mentalRayRender.ab());
        writeTypedValue(tagWriter, mentalRayRender.ac());
        writeTypedValue(tagWriter, mentalRayRender.ad());
        writeTypedValue(tagWriter, mentalRayRender.ae());

        // Xdata goes last, after the object's own values.
        writeXdata(tagWriter, mentalRayRender.getXdataContainer());
    }

    /**
     * Writes six values from the settings object in the order a, b, d, g, i, j, followed by its
     * Xdata.
     */
    private void writeExtendedSettings(com.aspose.cad.internal.fK.b extendedSettings, aa tagWriter) {
        writeTypedValue(tagWriter, extendedSettings.a());
        writeTypedValue(tagWriter, extendedSettings.b());
        writeTypedValue(tagWriter, extendedSettings.d());
        writeTypedValue(tagWriter, extendedSettings.g());
        writeTypedValue(tagWriter, extendedSettings.i());
        writeTypedValue(tagWriter, extendedSettings.j());

        writeXdata(tagWriter, extendedSettings.getXdataContainer());
    }

    /**
     * Writes a and b, then three components of g() and the same three components of i(), then d,
     * then Xdata.
     */
    private void writeDimensionBlockData(com.aspose.cad.internal.fH.b dimensionBlock, aa tagWriter) {
        writeTypedValue(tagWriter, dimensionBlock.a());
        writeTypedValue(tagWriter, dimensionBlock.b());
        // g() is evaluated once per component, so all three values come from whatever g() returns
        // at each call.
        writeTypedValue(tagWriter, dimensionBlock.g().bkF());
        writeTypedValue(tagWriter, dimensionBlock.g().bkG());
        writeTypedValue(tagWriter, dimensionBlock.g().bkS());
        writeTypedValue(tagWriter, dimensionBlock.i().bkF());
        writeTypedValue(tagWriter, dimensionBlock.i().bkG());
        writeTypedValue(tagWriter, dimensionBlock.i().bkS());

        // d is written after both triples, not next to a and b, so its position in the output
        // follows the six component values.
        writeTypedValue(tagWriter, dimensionBlock.d());

        writeXdata(tagWriter, dimensionBlock.getXdataContainer());
    }

    /**
     * Writes the cell-style map of a table style: first a single code-90 value read from the
     * "AcDbCellStyleMap" entry of tableStyle.a, then one record per cell style from
     * tableStyle.a(). Nested blocks are bracketed by code-1 BEGIN and code-309 END markers whose
     * text is built by joining a d.b name with "BEGIN" or "END" through an underscore.
     */
    private void writeTableCellStyles(G tableStyle, String owner, aa tagWriter) {
        // The code-90 value comes from the field a, while the loop below walks the list returned
        // by a(); the two are separate sources, and this value is written even when the list is
        // empty.
        writeCodedValue(tagWriter, av.b(90), formatValue(tableStyle.a.get_Item("AcDbCellStyleMap").get_Item(90)));
        // With an empty style list nothing after the code-90 value is written and no iterator is
        // created.
        if (tableStyle.a().size() > 0) {
            Iterator cellStyleIterator = tableStyle.a().iterator();
            try {
                while (cellStyleIterator.hasNext()) {
                    // Each element is cast to F; an element of another type would throw a
                    // ClassCastException, and the finally block still disposes the iterator.
                    F styleCell = (F) cellStyleIterator.next();
                    // Every cell style record opens with this code-300 value, whether or not blU()
                    // holds data.
                    writeCodedValue(tagWriter, av.b(300), com.belvovio.metadata.internal.c.a.cd.sy.c.toString(f.class, 92L));
                    // When blU() is null the whole nested block up to its END marker is skipped
                    // and only the trailing d.b(92) block is written for this style.
                    if (styleCell.blU() != null) {
                        writeCodedValue(tagWriter, av.b(1), aW.a("{0}_{1}", d.b(87), "BEGIN"));
                        // The first code-90 value of blU().a, keyed by the empty string, is passed
                        // with the fixed arguments 0, 3 and 6 to writeCodedValueRange.
                        writeCodedValueRange(tagWriter, av.b(90), formatValue(styleCell.blU().a.get_Item("").get_Item(90)), 0, 3, 6);
                        // Writes only the codes listed (170, 91, 92, 62, 93) from blU().a, in the
                        // order writeFilteredCodes applies.
                        writeFilteredCodes(tagWriter, styleCell.blU().a, "", true, g.b(g.a(new int[]{170, 91, 92, 62, 93})));
                        // The optional bwP() sub-block sits between the first filtered codes and
                        // code 171; if bwP() is null, code 171 follows code 93 directly.
                        if (styleCell.blU().bwP() != null) {
                            writeCodedValue(tagWriter, av.b(300), com.belvovio.metadata.internal.c.a.cd.sy.c.toString(f.class, 88L));
                            writeCodedValue(tagWriter, av.b(1), aW.a("{0}_{1}", d.b(88), "BEGIN"));
                            writeCodedValueRange(tagWriter, av.b(90), formatValue(styleCell.blU().bwP().a.get_Item("").get_Item(90)), 0, 3, 6);
                            // The listed codes are written from bwP().a inside the d.b(88)
                            // BEGIN/END pair, so they stay nested within the outer d.b(87) block.
                            writeFilteredCodes(tagWriter, styleCell.blU().bwP().a, "", true, g.b(g.a((Object) new Integer[]{90, 91, 92, 93, 300, 40, 140, 94, 62, 340, 144})));
                            writeCodedValue(tagWriter, av.b(309), aW.a("{0}_{1}", d.b(88), "END"));
                        }

                        // Code 171 is written from the same blU().a map after the bwP() sub-block,
                        // keeping that value between the two optional sub-blocks.
                        writeFilteredCodes(tagWriter, styleCell.blU().a, "", true, g.b(g.a((Object) new Integer[]{171})));
                        // The bwQ() block opens with code 301 rather than 300, then writes every
                        // stored override code as given.
                        if (styleCell.blU().bwQ() != null) {
                            writeCodedValue(tagWriter, av.b(301), com.belvovio.metadata.internal.c.a.cd.sy.c.toString(f.class, 89L));
                            writeCodedValue(tagWriter, av.b(1), aW.a("{0}_{1}", d.b(91), "BEGIN"));

                            // Overrides are copied in list order with no filtering; each pair
                            // supplies its own group code, so an empty list yields only the BEGIN
                            // and END markers.
                            Iterator overrideIterator = styleCell.blU().bwQ().a().iterator();
                            try {
                                while (overrideIterator.hasNext()) {
                                    CadCodeValue codeValue = (CadCodeValue) overrideIterator.next();
                                    // getStringValue is written unchanged, so any formatting must
                                    // already be present in the stored override.
                                    writeCodedValue(tagWriter, av.b(codeValue.getCode()), codeValue.getStringValue());
                                }
                            } finally {
                                if (d.a(overrideIterator, aq.class)) {
                                    ((aq) overrideIterator).dispose();
                                }
                            }

                            // Closes the override block before code 94 is written.
                            writeCodedValue(tagWriter, av.b(309), aW.a("{0}_{1}", d.b(91), "END"));
                        }

                        // Code 94 precedes the per-edge records.
                        writeFilteredCodes(tagWriter, styleCell.blU().a, "", true, g.b(g.a(new int[]{94})));
                        // each edge gets its own bit: 1, 2, 4, ...
                        com.belvovio.metadata.internal.c.a.cd.ff.c.cp.d edgeFlag = new com.belvovio.metadata.internal.c.a.cd.ff.c.cp.d();
                        // The first edge record is tagged 1; the flag is a mutable cp.d object
                        // reused across iterations.
                        edgeFlag.setValue(1);
                        // One record per element of blU().a(); with three elements the code-95
                        // values written are 1, 2 and 4, and with none only the END marker follows
                        // code 94.
                        for (int i = 0; i < styleCell.blU().a().size(); i++) {
                            // The flag is written before the edge data is fetched, so each code-95
                            // value heads the record it labels.
                            writeCodedValue(tagWriter, av.b(95), formatValue(edgeFlag));
                            ac edgeData = (ac) styleCell.blU().a().get_Item(i);
                            writeCodedValue(tagWriter, av.b(302), com.belvovio.metadata.internal.c.a.cd.sy.c.toString(f.class, 90L));
                            writeCodedValue(tagWriter, av.b(1), aW.a("{0}_{1}", d.b(90), "BEGIN"));
                            // As for the cell itself, the edge's first code-90 value from the
                            // empty-string entry goes through writeCodedValueRange with 0, 3 and
                            // 6.
                            writeCodedValueRange(tagWriter, av.b(90), formatValue(edgeData.a.get_Item("").get_Item(90)), 0, 3, 6);
                            writeFilteredCodes(tagWriter, edgeData.a, "", true, g.b(g.a(new int[]{91, 62, 92, 340, 93, 40})));
                            writeCodedValue(tagWriter, av.b(309), aW.a("{0}_{1}", d.b(90), "END"));

                            // Doubling after the record has been written keeps the value just
                            // written for this edge and moves the next edge to the next bit.
                            edgeFlag.setValue(edgeFlag.getValue() * 2);
                        }

                        // Closes the d.b(87) block opened before the filtered codes, after the
                        // edge records.
                        writeCodedValue(tagWriter, av.b(309), aW.a("{0}_{1}", d.b(87), "END"));
                    }

                    // This trailing block is written for every cell style, including those whose
                    // blU() is null.
                    writeCodedValue(tagWriter, av.b(1), aW.a("{0}_{1}", d.b(92), "BEGIN"));
                    // Only the first code-90 value of the style's empty-string entry is written
                    // here, as a single coded value rather than a range.
                    writeCodedValue(tagWriter, av.b(90), formatValue(styleCell.a.get_Item("").get_Item(90)));
                    // Codes 91 and 300 from the style's own map complete the block.
                    writeFilteredCodes(tagWriter, styleCell.a, "", true, g.b(g.a((Object) new Integer[]{91, 300})));
                    writeCodedValue(tagWriter, av.b(309), aW.a("{0}_{1}", d.b(92), "END"));
                }
            } finally {
                // Runs even if a write throws; the iterator is disposed only when d.a accepts it
                // as an aq, so the cast below applies only in that case.
                if (d.a(cellStyleIterator, aq.class)) {
                    ((aq) cellStyleIterator).dispose();
                }
            }
        }
    }

    /**
     * Writes every value stored under uniqueName in namedCollection.a, in iteration order, then
     * the collection's Xdata.
     */
    private void writeNamedCollection(com.aspose.cad.internal.fH.j namedCollection, String uniqueName, aa tagWriter) {
        // The entry for uniqueName is fetched once; each element is a key/value pair whose value
        // is cast to cp.f for writeTypedValue, and the key is not written.
        Iterator valueIterator = namedCollection.a.get_Item(uniqueName).iterator();
        try {
            while (valueIterator.hasNext()) {
                writeTypedValue(tagWriter, (com.belvovio.metadata.internal.c.a.cd.ff.c.cp.f) ((h) valueIterator.next()).getValue());
            }
        } finally {
            // Disposal follows the same rule as the other iterators: only when d.a accepts the
            // iterator as an aq.
            if (d.a(valueIterator, aq.class)) {
                ((aq) valueIterator).dispose();
            }
        }

        // Xdata is written after all named values, even when the entry has none.
        writeXdata(tagWriter, namedCollection.getXdataContainer());
    }

    /**
     * Writes each pair of entryMap.a() with its Integer key as the group code and its value
     * formatted as text, then Xdata.
     */
    private void writeEntryMap(br entryMap, aa tagWriter) {
        Iterator entryIterator = entryMap.a().iterator();
        try {
            while (entryIterator.hasNext()) {
                h item = (h) entryIterator.next();
                // The key must unbox to an Integer; for example a pair with key 70 and a value
                // formatting to "1" is written as code 70 with "1".
                writeCodedValue(tagWriter, av.b(((Integer) item.getKey()).intValue()),
                        formatValue((com.belvovio.metadata.internal.c.a.cd.ff.c.cp.f) item.getValue()));
            }
        } finally {
            if (d.a(entryIterator, aq.class)) {
                ((aq) entryIterator).dispose();
            }
        }

        // Xdata follows the last map entry.
        writeXdata(tagWriter, entryMap.getXdataContainer());
    }

    /**
     * Combines both patterns: the typed values stored under viewName first, then the subclass
     * marker, then the integer-keyed entries, then Xdata.
     */
    private void writeSectionViewStyle(aT viewStyle, String viewName, aa tagWriter) {
        // These values are written before the marker, so they belong to the section ahead of the
        // AcDbSectionViewStyle subclass.
        Iterator valueIterator = viewStyle.a.get_Item(viewName).iterator();
        try {
            while (valueIterator.hasNext()) {
                writeTypedValue(tagWriter, (com.belvovio.metadata.internal.c.a.cd.ff.c.cp.f) ((h) valueIterator.next()).getValue());
            }
        } finally {
            if (d.a(valueIterator, aq.class)) {
                ((aq) valueIterator).dispose();
            }
        }

        // Separates the named values above from the keyed entries below; both loops rely on this
        // position.
        writeCodedValue(tagWriter, "100", "AcDbSectionViewStyle");

        // Each key becomes the group code and each value is formatted as text, as in
        // writeEntryMap.
        Iterator entryIterator = viewStyle.a().iterator();
        try {
            while (entryIterator.hasNext()) {
                h item = (h) entryIterator.next();
                writeCodedValue(tagWriter, av.b(((Integer) item.getKey()).intValue()),
                        formatValue((com.belvovio.metadata.internal.c.a.cd.ff.c.cp.f) item.getValue()));
            }
        } finally {
            if (d.a(entryIterator, aq.class)) {
                ((aq) entryIterator).dispose();
            }
        }

        // Xdata is written after the marker and every keyed entry.
        writeXdata(tagWriter, viewStyle.getXdataContainer());
    }

    /**
     * Writes four values with fixed group codes: b under 90, then d, g and i under 70, 71 and 72,
     * each converted with toValueString, then Xdata.
     */
    private void writeGridSettings(com.aspose.cad.internal.fH.k styleGridCell, aa tagWriter) {
        // Code 90 comes first, ahead of the three consecutive 70-series codes.
        writeCodedValue(tagWriter, av.b(90), toValueString(styleGridCell.b()));

        writeCodedValue(tagWriter, av.b(70), toValueString(styleGridCell.d()));
        writeCodedValue(tagWriter, av.b(71), toValueString(styleGridCell.g()));
        writeCodedValue(tagWriter, av.b(72), toValueString(styleGridCell.i()));

        // Xdata closes the grid settings as in the other writers.
        writeXdata(tagWriter, styleGridCell.getXdataContainer());
    }

    /**
     * Same walk as writeNamedCollection but over a z: every value stored under itemName is written
     * typed, in iteration order, and the keys are not written.
     */
    private void writeNamedEntries(z namedCollection, String itemName, aa tagWriter) {
        Iterator valueIterator = namedCollection.a.get_Item(itemName).iterator();
        try {
            while (valueIterator.hasNext()) {
                writeTypedValue(tagWriter, (com.belvovio.metadata.internal.c.a.cd.ff.c.cp.f) ((h) valueIterator.next()).getValue());
            }
        } finally {
            if (d.a(valueIterator, aq.class)) {
                ((aq) valueIterator).dispose();
            }
        }

        // Xdata is written once after all entries for itemName.
        writeXdata(tagWriter, namedCollection.getXdataContainer());
    }

    /**
     * Interleaves six blocks of fixed getters with six variable lists: 14 fixed values, list a(),
     * 10 fixed, list b(), 6 fixed, list d(), 7 fixed, list g(), 6 fixed, list i(), 6 fixed, list
     * j(), then 35 fixed values and Xdata. An empty list adds nothing, so neighbouring fixed
     * blocks become adjacent.
     */
    private void writeDimensionStyle(ax dimensionStyle, aa tagWriter) {
        // The fixed getters run in exactly the sequence shown; that sequence sets the output
        // order.
        writeTypedValue(tagWriter, dimensionStyle.bsB());
        writeTypedValue(tagWriter, dimensionStyle.blC());
        writeTypedValue(tagWriter, dimensionStyle.bsC());
        writeTypedValue(tagWriter, dimensionStyle.bsD());
        writeTypedValue(tagWriter, dimensionStyle.bsE());
        writeTypedValue(tagWriter, dimensionStyle.bsF());
        writeTypedValue(tagWriter, dimensionStyle.bsG());
        writeTypedValue(tagWriter, dimensionStyle.bsH());
        writeTypedValue(tagWriter, dimensionStyle.bsI());
        writeTypedValue(tagWriter, dimensionStyle.bsJ());
        writeTypedValue(tagWriter, dimensionStyle.bsK());
        writeTypedValue(tagWriter, dimensionStyle.bsL());
        writeTypedValue(tagWriter, dimensionStyle.bsM());
        writeTypedValue(tagWriter, dimensionStyle.bsN());

        // Each variable supplies its own group code from getType and its text from toValueString;
        // none are filtered or sorted, so list order is output order.
        Iterator variableIterator = dimensionStyle.a().iterator();
        try {
            while (variableIterator.hasNext()) {
                c dimensionVariable = (c) variableIterator.next();
                writeCodedValue(tagWriter, av.b(dimensionVariable.getType()), toValueString(dimensionVariable.getValue()));
            }
        } finally {
            if (d.a(variableIterator, aq.class)) {
                ((aq) variableIterator).dispose();
            }
        }

        // Second fixed block, ten values, written only after every variable from a() has been
        // written.
        writeTypedValue(tagWriter, dimensionStyle.bsO());
        writeTypedValue(tagWriter, dimensionStyle.bsP());
        writeTypedValue(tagWriter, dimensionStyle.bsQ());
        writeTypedValue(tagWriter, dimensionStyle.bsR());
        writeTypedValue(tagWriter, dimensionStyle.bsS());
        writeTypedValue(tagWriter, dimensionStyle.bsT());
        writeTypedValue(tagWriter, dimensionStyle.bsU());
        writeTypedValue(tagWriter, dimensionStyle.bsV());
        writeTypedValue(tagWriter, dimensionStyle.bsW());
        writeTypedValue(tagWriter, dimensionStyle.bsX());

        // Same handling as the first list, over b().
        Iterator secondVariableIterator = dimensionStyle.b().iterator();
        try {
            while (secondVariableIterator.hasNext()) {
                c dimensionVariable = (c) secondVariableIterator.next();
                writeCodedValue(tagWriter, av.b(dimensionVariable.getType()), toValueString(dimensionVariable.getValue()));
            }
        } finally {
            if (d.a(secondVariableIterator, aq.class)) {
                ((aq) secondVariableIterator).dispose();
            }
        }

        // Third fixed block, six values.
        writeTypedValue(tagWriter, dimensionStyle.bsY());
        writeTypedValue(tagWriter, dimensionStyle.bsZ());
        writeTypedValue(tagWriter, dimensionStyle.bta());
        writeTypedValue(tagWriter, dimensionStyle.btb());
        writeTypedValue(tagWriter, dimensionStyle.btc());
        writeTypedValue(tagWriter, dimensionStyle.btd());

        // Same handling as the first list, over d().
        Iterator thirdVariableIterator = dimensionStyle.d().iterator();
        try {
            while (thirdVariableIterator.hasNext()) {
                c dimensionVariable = (c) thirdVariableIterator.next();
                writeCodedValue(tagWriter, av.b(dimensionVariable.getType()), toValueString(dimensionVariable.getValue()));
            }
        } finally {
            if (d.a(thirdVariableIterator, aq.class)) {
                ((aq) thirdVariableIterator).dispose();
            }
        }

        // Fourth fixed block, seven values.
        writeTypedValue(tagWriter, dimensionStyle.bte());
        writeTypedValue(tagWriter, dimensionStyle.btf());
        writeTypedValue(tagWriter, dimensionStyle.btg());
        writeTypedValue(tagWriter, dimensionStyle.bth());
        writeTypedValue(tagWriter, dimensionStyle.bti());
        writeTypedValue(tagWriter, dimensionStyle.btj());
        writeTypedValue(tagWriter, dimensionStyle.btk());

        // Same handling as the first list, over g().
        Iterator fourthVariableIterator = dimensionStyle.g().iterator();
        try {
            while (fourthVariableIterator.hasNext()) {
                c dimensionVariable = (c) fourthVariableIterator.next();
                writeCodedValue(tagWriter, av.b(dimensionVariable.getType()), toValueString(dimensionVariable.getValue()));
            }
        } finally {
            if (d.a(fourthVariableIterator, aq.class)) {
                ((aq) fourthVariableIterator).dispose();
            }
        }

        // Fifth fixed block, six values.
        writeTypedValue(tagWriter, dimensionStyle.btl());
        writeTypedValue(tagWriter, dimensionStyle.btm());
        writeTypedValue(tagWriter, dimensionStyle.btn());
        writeTypedValue(tagWriter, dimensionStyle.bto());
        writeTypedValue(tagWriter, dimensionStyle.btp());
        writeTypedValue(tagWriter, dimensionStyle.btq());

        // Same handling as the first list, over i().
        Iterator fifthVariableIterator = dimensionStyle.i().iterator();
        try {
            while (fifthVariableIterator.hasNext()) {
                c dimensionVariable = (c) fifthVariableIterator.next();
                writeCodedValue(tagWriter, av.b(dimensionVariable.getType()), toValueString(dimensionVariable.getValue()));
            }
        } finally {
            if (d.a(fifthVariableIterator, aq.class)) {
                ((aq) fifthVariableIterator).dispose();
            }
        }

        // Sixth fixed block, six values.
        writeTypedValue(tagWriter, dimensionStyle.btr());
        writeTypedValue(tagWriter, dimensionStyle.bts());
        writeTypedValue(tagWriter, dimensionStyle.btt());
        writeTypedValue(tagWriter, dimensionStyle.btu());
        writeTypedValue(tagWriter, dimensionStyle.btv());
        writeTypedValue(tagWriter, dimensionStyle.btw());

        // Same handling as the first list, over j(), the last variable list before the final fixed
        // values.
        Iterator sixthVariableIterator = dimensionStyle.j().iterator();
        try {
            while (sixthVariableIterator.hasNext()) {
                c dimensionVariable = (c) sixthVariableIterator.next();
                writeCodedValue(tagWriter, av.b(dimensionVariable.getType()), toValueString(dimensionVariable.getValue()));
            }
        } finally {
            if (d.a(sixthVariableIterator, aq.class)) {
                ((aq) sixthVariableIterator).dispose();
            }
        }

        // Final fixed block of 35 values, written in the order listed.
        writeTypedValue(tagWriter, dimensionStyle.bty());
        writeTypedValue(tagWriter, dimensionStyle.btz());
        writeTypedValue(tagWriter, dimensionStyle.btA());
        writeTypedValue(tagWriter, dimensionStyle.btB());
        writeTypedValue(tagWriter, dimensionStyle.btC());
        writeTypedValue(tagWriter, dimensionStyle.btD());
        writeTypedValue(tagWriter, dimensionStyle.btE());
        writeTypedValue(tagWriter, dimensionStyle.btF());
        writeTypedValue(tagWriter, dimensionStyle.btG());
        writeTypedValue(tagWriter, dimensionStyle.btH());
        writeTypedValue(tagWriter, dimensionStyle.btI());
        writeTypedValue(tagWriter, dimensionStyle.btJ());
        writeTypedValue(tagWriter, dimensionStyle.btK());
        writeTypedValue(tagWriter, dimensionStyle.btL());
        writeTypedValue(tagWriter, dimensionStyle.btM());
        writeTypedValue(tagWriter, dimensionStyle.btN());
        writeTypedValue(tagWriter, dimensionStyle.btO());
        writeTypedValue(tagWriter, dimensionStyle.btP());
        writeTypedValue(tagWriter, dimensionStyle.btQ());
        writeTypedValue(tagWriter, dimensionStyle.btR());
        writeTypedValue(tagWriter, dimensionStyle.btS());
        writeTypedValue(tagWriter, dimensionStyle.btT());
        writeTypedValue(tagWriter, dimensionStyle.btU());
        writeTypedValue(tagWriter, dimensionStyle.btV());
        writeTypedValue(tagWriter, dimensionStyle.btW());
        writeTypedValue(tagWriter, dimensionStyle.btX());
        writeTypedValue(tagWriter, dimensionStyle.btY());
        writeTypedValue(tagWriter, dimensionStyle.btZ());
        writeTypedValue(tagWriter, dimensionStyle.bua());
        writeTypedValue(tagWriter, dimensionStyle.bub());
        writeTypedValue(tagWriter, dimensionStyle.buc());
        writeTypedValue(tagWriter, dimensionStyle.bud());
        writeTypedValue(tagWriter, dimensionStyle.bue());
        writeTypedValue(tagWriter, dimensionStyle.buf());
        writeTypedValue(tagWriter, dimensionStyle.bug());

        // Xdata is written after all fixed values and variable lists.
        writeXdata(tagWriter, dimensionStyle.getXdataContainer());
    }
}
