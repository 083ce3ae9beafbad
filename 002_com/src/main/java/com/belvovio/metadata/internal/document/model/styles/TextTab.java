/*
 * A TabList entry that carries a text label. It reports kind 7, has no color of its own, and
 * includes the label in copy and equality.
 */
package com.belvovio.metadata.internal.document.model.styles;

import com.belvovio.metadata.internal.document.model.styles.internal.ColorValue;
import com.belvovio.metadata.internal.document.model.styles.internal.TypeCaster;

final class TextTab extends TabList {
    private String label;

    @Override // com.belvovio.metadata.internal.document.model.styles.TabList
    protected final ColorValue resolveColor(plotLayoutModel plotlayoutmodel) {
        return null;
    }

    @Override // com.belvovio.metadata.internal.document.model.styles.TabList
    public final TabList copy() {
        // The copy shares the same label string. copyBaseTo fills in the base TabList state.
        TextTab textTab = new TextTab();
        textTab.label = this.label;
        copyBaseTo(textTab);
        return textTab;
    }

    @Override // com.belvovio.metadata.internal.document.model.styles.TabList
    public final boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        // This cast assumes super.equals has already returned false for any object that is not a
        // TextTab.
        TextTab textTab = (TextTab) obj;
        return TypeCaster.areEqual(textTab.label, this.label);
    }

    @Override // com.belvovio.metadata.internal.document.model.styles.TabList
    public final int hashCode() {
        // XORs the base hash with the label's hash.
        return super.hashCode() ^ this.label.hashCode();
    }

    @Override // com.belvovio.metadata.internal.document.model.styles.TabList
    public final int kind() {
        return 7;
    }

    final String getLabel() {
        return this.label;
    }

    final void setLabel(String str) {
        this.label = str;
    }
}
