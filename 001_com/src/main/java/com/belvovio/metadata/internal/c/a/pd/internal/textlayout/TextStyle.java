package com.belvovio.metadata.internal.c.a.pd.internal.textlayout;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.alignment.statistics.Box;
import com.belvovio.metadata.internal.alignment.statistics.CellContent;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.LayoutElement;
import com.belvovio.metadata.internal.alignment.statistics.Page2;
import com.belvovio.metadata.internal.alignment.statistics.TextFragment;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.Context;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.LayoutBase;
import com.belvovio.metadata.internal.c.a.pd.internal.table.TableCell;

/// <summary>
/// Provides methods to detect regions with different text style.
/// </summary>
public class TextStyle extends LayoutBase {
    public static double heightFactor = 0.2;


    public TextStyle(Context context) {
    }

    public TextStyle() {
        initialize(this);
    }

    protected static void initialize(TextStyle instance) {
    }

    /// <summary>
    /// Build text lines for all text fragments within cell.
    /// </summary>
    /// <param name="cell">Cell with text fragments.</param>
    public static void buildTextLines(TableCell cell) {
        cell.textLines = new ObjectList<CellContent>();
        String cellTxt = "";
        cell.resetLines();
        TextFragment prevFr = null;
        ObjectList<TextFragment> curLine = new ObjectList<TextFragment>();

        int curFrIndex = 0;
        boolean isNewLine = true;
        double heightDelta = 0.0;
        for (TextFragment fr : cell.fragments) {
            if (prevFr != null) {
                // check if current text fragment can be added to existing line or it should be added to new one
                isNewLine = true;
                // The first fragment of the current line that passes the test decides the result.
                // The remaining fragments are not checked.
                for (TextFragment frLine : curLine) {
                    // Each bottom is extended by heightFactor (20%) of its height before overlap
                    // is measured. This lets slightly offset fragments still count as one line.
                    double overlap = Box.overlapPercent(fr.top, fr.bottom + fr.getHeight() * heightFactor, frLine.top,
                            frLine.bottom + frLine.getHeight() * heightFactor);
                    // A height ratio above 1.3 in either direction counts as different sizes. Such
                    // pairs need only an overlap above 17 instead of 35 to share a line.
                    if (frLine.getHeight() / fr.getHeight() > 1.3 || fr.getHeight() / frLine.getHeight() > 1.3) {
                        // fragments of different size that are far apart start a new line
                        if (fr.distanceToCell((LayoutElement) frLine) > 90) {
                            // A distant fragment of different size stops the scan of the current
                            // line and forces a new line.
                            break;
                        }
                        if (overlap > 17) {
                            isNewLine = false;
                            break;
                        }
                    } else {
                        if (overlap > 35) {
                            isNewLine = false;
                            break;
                        }
                    }
                }

                // if the fragment does not overlap the current line enough then add new text line
                if (isNewLine) {
                    // Fragments are ordered left to right before the line is stored.
                    Page2.sortFragmentsByLeft(curLine);
                    cell.addTextLine(new CellContent(cell, curLine));
                    curLine = new ObjectList<TextFragment>();
                }

            }

            // add fragment to current text line
            curLine.add(fr);
            prevFr = fr;

        }

        // add the last text line
        if (curLine.size > 0) {
            Page2.sortFragmentsByLeft(curLine);
            cell.addTextLine(new CellContent(cell, curLine));
        }
        cell.finishLayout();
    }
}
