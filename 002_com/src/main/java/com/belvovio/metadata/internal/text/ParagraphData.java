/*
 * Pairs a ParagraphSheet with AdjustmentData inside one dictionary. It either wraps the sub-maps
 * of a map passed in or builds fresh children, and it re-raises changes from both through
 * onChanged.
 */
package com.belvovio.metadata.internal.text;

import com.belvovio.metadata.internal.core.api.imaging.internal.common.Band;
import com.belvovio.metadata.internal.core.api.imaging.internal.common.DocumentPart;
import com.belvovio.metadata.internal.pdf.serialization.DictObject;
import com.belvovio.metadata.internal.core.api.imaging.system.collections.Generic.ItemMap;

public final class ParagraphData extends DictObject {
    private ParagraphSheet paragraphSheet;
    private AdjustmentData adjustments;

    public ParagraphData(ItemMap<String, Object> data) {
        super(data);
        paragraphSheet = new ParagraphSheet((ItemMap<String, Object>) data.get_Item("ParagraphSheet"));
        adjustments = new AdjustmentData((ItemMap<String, Object>) data.get_Item("Adjustments"));
        subscribe();
    }

    public ParagraphData() {
        // ParagraphSheet(true) passes isList true down to ParagraphProperties, which then skips
        // applyDefaults. This sheet therefore starts with no paragraph properties set.
        this.paragraphSheet = new ParagraphSheet(true);
        this.adjustments = new AdjustmentData();
        put("ParagraphSheet", paragraphSheet.getData());
        put("Adjustments", adjustments.getData());
        subscribe();
    }

    private void subscribe() {
        // There are two separate listeners, one per child, and each just calls onChanged on this
        // object.
        paragraphSheet.events.addListener(new DocumentPart() {
            @Override
            public void handle(Object sender, Band data) {
                ParagraphData.this.onChanged();
            }
        });
        adjustments.events.addListener(new DocumentPart() {
            @Override
            public void handle(Object sender, Band data) {
                ParagraphData.this.onChanged();
            }
        });
    }
}
