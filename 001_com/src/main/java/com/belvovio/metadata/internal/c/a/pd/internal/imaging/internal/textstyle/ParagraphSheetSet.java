/*
 * Pairs a ParagraphSheet and a ParagraphAdjustments object with the dictionary that holds them
 * under "ParagraphSheet" and "Adjustments". The dictionary constructor wraps the existing
 * sub-dictionaries, while the no-argument constructor creates fresh children and stores their
 * dictionaries. Change events raised by either child are forwarded to this object's inherited
 * onChange.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textstyle;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ChangeEventArgs;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ChangeListener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pdfserialization.DictionaryObject;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;

public class ParagraphSheetSet extends DictionaryObject {
    public ParagraphSheetSet(Dictionary2<String, Object> underlyingObject) {
        super(underlyingObject);
        // The sub-dictionaries are read with get_Item on the passed dictionary and cast to a raw
        // Dictionary2, not through getValue.
        paragraphSheet = new ParagraphSheet((Dictionary2) underlyingObject.get_Item("ParagraphSheet"));
        adjustments = new ParagraphAdjustments((Dictionary2) underlyingObject.get_Item(
                "Adjustments"));
        registerListeners();
    }

    public ParagraphSheetSet() {
        // Both children are created before their dictionaries are stored and before
        // registerListeners, which needs both fields set.
        paragraphSheet = new ParagraphSheet(false);
        adjustments = new ParagraphAdjustments();
        setValue("ParagraphSheet", paragraphSheet.getDictionary());
        setValue("Adjustments", adjustments.getDictionary());
        registerListeners();
    }

    private ParagraphAdjustments adjustments;

    public final ParagraphAdjustments getAdjustments() {
        return this.adjustments;
    }

    private void setAdjustments(ParagraphAdjustments value) {
        this.adjustments = value;
    }

    private ParagraphSheet paragraphSheet;

    public final ParagraphSheet getParagraphSheet() {
        return this.paragraphSheet;
    }

    private void setParagraphSheet(ParagraphSheet value) {
        this.paragraphSheet = value;
    }

    private void registerListeners() {
        // Two separate listeners, one per child, each pass the child's owner and args on
        // unchanged.
        paragraphSheet.listeners.add(new ChangeListener() {
            @Override
            public void onChange(Object owner, ChangeEventArgs args) {
                ParagraphSheetSet.this.onChange(owner, args);
            }
        });
        adjustments.listeners.add(new ChangeListener() {
            @Override
            public void onChange(Object owner, ChangeEventArgs args) {
                ParagraphSheetSet.this.onChange(owner, args);
            }
        });
    }
}
