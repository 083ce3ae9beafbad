/*
 * Cleans up a table section in one pass over its rows and cells. During the walk it records, for
 * each column position, the horizontal span of the first cell seen there. It also keeps a flag for
 * that position, which stays true only while the span is not 1 and every later non-empty,
 * non-emulation cell repeats it. In the same pass it joins neighbouring text fragments in each
 * text line when they share direction, position, font, colour, style and link. After all rows are
 * seen, columns whose flag survived have their non-empty cells reset to span 1, and DebugLog start
 * and stop bracket the work.
 */
package com.belvovio.metadata.internal.textlayout2;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting3.ArgbColor;
import com.belvovio.metadata.internal.alignment.statistics.CellContent;
import com.belvovio.metadata.internal.alignment.statistics.Paragraph;
import com.belvovio.metadata.internal.alignment.statistics.TextFragment;
import com.belvovio.metadata.internal.c.a.pd.internal.equationCounters.DebugLog;
import com.belvovio.metadata.internal.c.a.pd.internal.equationCounters.DoubleComparer;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.Context;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.LayoutBase;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.table.TableCell;
import com.belvovio.metadata.internal.c.a.pd.internal.table3.TableRow;
import com.belvovio.metadata.internal.c.a.pd.internal.table3.TableSection;

public class LayoutOptimizer extends LayoutBase {
    public LayoutOptimizer(Context context) {
    }

    public LayoutOptimizer() {
        setup(this);
    }

    protected static void setup(LayoutOptimizer target) {
    }

    /**
     * Rows are read in order, and a row longer than all before it adds new column positions, so
     * the first cell found at a new position sets that column's span.
     */
    public static void optimizeLayout(TableSection section) {
        DebugLog.start("---- Optimize ---------- ");
        TextFragment previousSibling;
        TableRow row;
        TextFragment textFragment;
        ObjectList spans = new ObjectList();
        // per column: stays true while every cell repeats the first cell's span, which is not 1
        ObjectList flags = new ObjectList();
        for (int i = 0, len = section.rows.count; i < len; i++) {
            row = (TableRow) section.rows.get(i);
            // index counts cell positions from the row's start, so it is the column position used
            // for spans and flags; both lists grow only when index reaches their size, so they
            // stay the same length.
            for (int c = 0, index = 0, len_c = row.getCells().count; c < len_c; c++) {
                TableCell cell = (TableCell) row.getCells().get(c);
                if (index == spans.count) {
                    spans.add(cell.getHorizontalSpan());
                    if (cell.getHorizontalSpan() != 1) {
                        flags.add(true);
                    } else {
                        flags.add(false);
                    }
                } else if (!cell.isEmpty && !cell.isEmulation()) {
                    if (ObjectHelper.isTrue((Boolean) flags.get(index))) {
                        // Example: the first cell spans 3; a later cell spanning 3 keeps the flag,
                        // while one spanning 2 clears it, and nothing in this walk sets it back to
                        // true.
                        if (cell.getHorizontalSpan() != ObjectHelper.toInt(spans.get(index))) {
                            ObjectHelper.isTrue((Boolean) flags.set(index,false));
                        }
                    }
                }

                // Fragments are merged only in cells with text of their own, never in image cells
                // or cells that are part of an image.
                if ((!cell.isEmpty && !cell.isImage()) && (!cell.isPartOfImage() && !cell.isEmulation())) {
                    for (int p = 0, len_p = cell.paragraphs.count; p < len_p; p++) {
                        Paragraph paragraph = (Paragraph) cell.paragraphs.get(p);
                        boolean isParagraphRightToLeft = paragraph.hasRtl;
                        for (int l = 0, len_l = paragraph.textLines.count; l < len_l; l++) {
                            boolean joinWithPreviousSibling = false;
                            CellContent textLine = (CellContent) paragraph.textLines.get(l);
                            // previousSibling is reset for each line, so fragments never join
                            // across lines.
                            previousSibling = null;
                            // a merged fragment is removed, so the next one takes its index
                            for (int f = 0; f < textLine.fragments.count; ) {
                                textFragment = (TextFragment) textLine.fragments.get(f);
                                if (previousSibling != null) {
                                    // Both fragments must be left-to-right and the previous one
                                    // must carry no list mark; their centres must agree within 10
                                    // on each axis, and font object, colour value, style number
                                    // and link target must all match.
                                    if (((((((((!textFragment.hasRtl && !previousSibling.hasRtl) && !previousSibling.hasListMark()) && DoubleComparer.approxEqual(textFragment.getCenterX(), previousSibling.getCenterX(), 10)) && DoubleComparer.approxEqual(textFragment.getCenterY(), previousSibling.getCenterY(), 10)) && ObjectHelper.equal(textFragment.fontObject, previousSibling.fontObject)) && ObjectHelper.equal(((ArgbColor) ObjectHelper.getProperty(textFragment.getFontStyle(), "color", true)).getValue(), ((ArgbColor) ObjectHelper.getProperty(previousSibling.getFontStyle(), "color", true)).getValue())) && ((int) ObjectHelper.getNumberProperty(textFragment.getFontStyle(), "style", true) == (int) ObjectHelper.getNumberProperty(previousSibling.getFontStyle(), "style", true))) && ObjectHelper.equal(textFragment.linkTarget, previousSibling.linkTarget)) && (textFragment.hasRtl == previousSibling.hasRtl)) {
                                        // previousSibling is left unchanged, so a run of matching
                                        // fragments all fold into the first of them; f is not
                                        // advanced because the removal shifts the next fragment
                                        // into slot f.
                                        textFragment.mergeFragmentTo(previousSibling);
                                        textLine.fragments.remove(textFragment);
                                        joinWithPreviousSibling = true;
                                    }
                                    else {
                                        previousSibling = textFragment;
                                        f++;
                                    }
                                }
                                else {
                                    previousSibling = textFragment;
                                    f++;
                                }
                            }
                        }
                    }
                }
                index++;
            }
        }

        // When no column kept a shared span, the second walk over the rows is skipped.
        if (anyFlagSet(flags)) {
            applyMergeFlags(section, flags);
        }

        DebugLog.stop();
    }

    /**
     * Walks the rows again with index counting cell positions, so it expects the flags built by
     * optimizeLayout for this same section, which hold an entry for every position any row
     * reached.
     */
    public static void applyMergeFlags(TableSection section, ObjectList<Object> flags) {
        for (int r = 0, len_r = section.rows.count; r < len_r; r++) {
            TableRow row = (TableRow) section.rows.get(r);
            for (int c = 0, index = 0, len_c = row.getCells().count; c < len_c; c++) {
                TableCell cell = (TableCell) row.getCells().get(c);
                // Empty and emulation cells keep their span, matching how they were ignored when
                // the flags were built.
                if (!cell.isEmpty && !cell.isEmulation()) {
                    if (ObjectHelper.isTrue((Boolean) flags.get(index))) {
                        cell.setHorizontalSpan(1);
                    }
                }
                index++;
            }
        }
    }

    /**
     * Returns on the first true entry; an empty list gives false.
     */
    public static boolean anyFlagSet(ObjectList<Object> horizontalSpans) {
        for (int index = 0, len = horizontalSpans.count; index < len; index++) {
            if (ObjectHelper.isTrue((Boolean) horizontalSpans.get(index))) {
                return true;
            }
        }
        return false;
    }
}
