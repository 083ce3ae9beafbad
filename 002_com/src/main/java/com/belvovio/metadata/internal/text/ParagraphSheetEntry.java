/*
 * Bundles a ParagraphSheet with defaults and an AdjustmentData into one dictionary. Change events
 * from both are relayed to this object's own listeners through one shared ChangeHandler.
 */
package com.belvovio.metadata.internal.text;

import com.belvovio.metadata.internal.pdf.serialization.ChangeNotifier;
import com.belvovio.metadata.internal.pdf.serialization.DictObject;

public class ParagraphSheetEntry extends DictObject {
    private final ParagraphSheet paragraphSheet;
    private final AdjustmentData adjustments;

    public ParagraphSheetEntry() {
        // false means the sheet's properties get the 21 defaults. ParagraphData's no-argument
        // constructor differs: it passes true.
        this.paragraphSheet = new ParagraphSheet(false);
        this.adjustments = new AdjustmentData();
        put("ParagraphSheet", paragraphSheet.getData());
        put("Adjustments", adjustments.getData());
        subscribe();
    }

    public final ParagraphSheet getParagraphSheet() {
        return paragraphSheet;
    }

    private void subscribe() {
        ChangeNotifier.ChangeHandler changeHandler = new ChangeNotifier.ChangeHandler(this);
        paragraphSheet.events.addListener(changeHandler);
        adjustments.events.addListener(changeHandler);
    }
}
