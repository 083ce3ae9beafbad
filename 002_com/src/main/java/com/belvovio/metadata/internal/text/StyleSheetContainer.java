/*
 * Wraps one StyleSheet built with false and exposes it under a single "StyleSheet" key. Its change
 * events are re-raised through onChanged.
 */
package com.belvovio.metadata.internal.text;

import com.belvovio.metadata.internal.core.api.imaging.internal.common.Band;
import com.belvovio.metadata.internal.core.api.imaging.internal.handlers.QrSymbol;
import com.belvovio.metadata.internal.pdf.serialization.DictObject;
import com.belvovio.metadata.internal.core.api.imaging.system.collections.Generic.ItemMap;

public class StyleSheetContainer extends DictObject {
    /**
     * Field initializers run before the constructor body, so styleSheet already exists when
     * subscribe attaches the listener.
     */
    private final StyleSheet styleSheet = new StyleSheet(false);

    public StyleSheetContainer() {
        subscribe();
    }

    public final StyleSheet getStyleSheet() {
        return styleSheet;
    }

    /**
     * Builds a new map on each call from the stylesheet's current data, instead of keeping one up
     * to date with put.
     */
    @Override
    public ItemMap<String, Object> getData() {
        ItemMap<String, Object> itemMap = new ItemMap<String, Object>();
        itemMap.addItem("StyleSheet", styleSheet.getData());
        return itemMap;
    }

    private void subscribe() {
        styleSheet.events.addListener(new QrSymbol<StyleSheetContainer, Band>(this) {
            @Override
            protected void handle(StyleSheetContainer sender, Object args, Band data) {
                StyleSheetContainer.this.onChanged();
            }
        });
    }
}
