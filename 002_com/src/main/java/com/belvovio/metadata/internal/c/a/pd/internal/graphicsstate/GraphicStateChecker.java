/*
 * Checks that each page's content operators save and restore the graphics state in balanced pairs,
 * and repairs them when asked. check walks the pages in order, keeping a per-page count of pushes
 * minus pops. A pop that would drive the count below zero is recorded by its operator position and
 * then treated as matched. A leftover positive count or any recorded position logs an
 * inconsistency through the SlideMaster and fails the check. With correct set, the missing pops
 * are appended and pushes are inserted at the recorded positions.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.graphicsstate;

import com.belvovio.metadata.internal.pdf.Page;
import com.belvovio.metadata.internal.pdf.PlotAreaElements;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.operators.PopStateOperator;
import com.belvovio.metadata.internal.c.a.pd.operators.PushStateOperator;

import java.util.Iterator;

class GraphicStateChecker {
    private SlideMaster slideMaster;

    private SlideMaster getSlideMaster() {
        return slideMaster;
    }

    public GraphicStateChecker(SlideMaster slideMaster) {
        this.slideMaster = slideMaster;
    }

    public boolean check(boolean correct) {
        boolean checkPassed = true;
        GenericList<Integer> correctionIndeces = new GenericList<Integer>();
        int pageNumber = 1;
        for (Page page : slideMaster.getDocument().getPages()) {
            // A fresh list for each page keeps positions recorded on one page from being applied
            // to another.
            correctionIndeces = new GenericList<Integer>();
            int balance = 0;
            {
                // Positions count from 1. Example: contents [pop, push, pop] give balance -1 at
                // operator 1, so 1 is recorded and balance goes back to 0; then 1, then 0. The
                // page ends with recorded positions {1} and balance 0.
                int operatorIndex = 1;
                {
                    Iterator iterator = page.getContents().iterator();
                    while (iterator.hasNext()) {
                        PlotAreaElements operator = (PlotAreaElements) iterator.next();
                        if (CastHelper.is(operator, PushStateOperator.class)) {
                            balance++;
                        }
                        if (CastHelper.is(operator, PopStateOperator.class)) {
                            balance--;
                        }
                        // a restore without a matching save: remember where a save has to be inserted
                        if (balance < 0) {
                            correctionIndeces.addItem(operatorIndex);
                            balance++;
                        }
                        operatorIndex++;
                    }
                }
            }
            if (balance > 0 || correctionIndeces.size() > 0) {
                getSlideMaster().log(pageNumber, 3, 1, "Save/restore graphic state inconsistency");
                checkPassed = false;
            }
            if (correct) {
                if (balance > 0) {
                    // Each unmatched push gets one pop appended at the end of the contents. For
                    // example, a balance of 2 appends two pops.
                    for (int i = 1; i <= balance; i++) {
                        page.getContents().add(new PopStateOperator());
                    }
                }
                if (correctionIndeces.size() > 0) {
                    // inserted from the end so that the recorded indices stay valid
                    for (int i = correctionIndeces.size() - 1; i >= 0; i--) {
                        int operatorIndex = correctionIndeces.get_Item(i);
                        page.getContents().insert(operatorIndex, new PushStateOperator());
                    }
                }
            }
            pageNumber++;
        }
        // Every page is processed, and corrected if asked, even after a failure. The result is
        // false if any page failed.
        return checkPassed;
    }

}
