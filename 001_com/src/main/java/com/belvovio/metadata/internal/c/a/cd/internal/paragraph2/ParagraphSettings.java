/*
 * Combines a paragraph sheet and a set of adjustments, each stored as a sub-dictionary under
 * "ParagraphSheet" and "Adjustments". Reading from a dictionary wraps the existing
 * sub-dictionaries. The no-argument constructor builds fresh children and writes their entries
 * into this object's dictionary. A single ChangeForwarder is registered on both children, so an
 * edit in either one propagates to this object.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.paragraph2;

import com.belvovio.metadata.internal.embedded.vendor.imaging.internal.serialization.DictionaryObject;
import com.belvovio.metadata.internal.embedded.vendor.imaging.internal.serialization.ChangeForwarder;
import com.belvovio.metadata.internal.ported.imaging.psd.system.collections.Generic.Dictionary;

public class ParagraphSettings extends DictionaryObject {
    private final ParagraphAdjustments adjustments;


    private final ParagraphSheet paragraphSheet;

    public ParagraphSettings(Dictionary<String, Object> dict) {
        super(dict);
        // Reads the sub-dictionary straight from the passed dictionary with get_Item instead of
        // getValue; a stored value of another type fails the cast with ClassCastException.
        paragraphSheet = new ParagraphSheet((Dictionary) dict.get_Item("ParagraphSheet"));
        adjustments = new ParagraphAdjustments((Dictionary) dict.get_Item("Adjustments"));

        attachListener();
    }

    public ParagraphSettings() {
        paragraphSheet = new ParagraphSheet(false);
        adjustments = new ParagraphAdjustments();

        setValue("ParagraphSheet", paragraphSheet.getEntries());
        setValue("Adjustments", adjustments.getEntries());
        attachListener();
    }

    public final ParagraphAdjustments getAdjustments() {
        return adjustments;
    }


    public final ParagraphSheet getParagraphSheet() {
        return paragraphSheet;
    }

    private void attachListener() {
        // One forwarder instance, bound to this object, serves both children.
        ChangeForwarder changeForwarder = new ChangeForwarder(this);
        paragraphSheet.changeEvents.add(changeForwarder);
        adjustments.changeEvents.add(changeForwarder);
    }
}
