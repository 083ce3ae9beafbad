/*
 * Wraps a single Style under the name StyleSheet and exposes it as one PropertyItem.
 */
package com.belvovio.metadata.internal.streams2.internal.textengine;

import com.belvovio.metadata.internal.streams2.internal.functional.Supplier;
import com.belvovio.metadata.internal.streams2.internal.arrays.ItemHandler;
import com.belvovio.metadata.internal.streams2.internal.paragraph.PropertyHolder;
import com.belvovio.metadata.internal.streams2.internal.paragraph.PropertyItem;
import com.belvovio.metadata.internal.streams2.internal.conversion.ObjectConverter;

public class StyleContainer extends PropertyHolder {


    /**
     * The Style this container carries. It is null until set through the setter or the registered
     * handler.
     */
    private Style styleSheet;

    public final Style getStyleSheet() {
        return styleSheet;
    }

    public final void setStyleSheet(Style value) {
        styleSheet = value;
    }

    public StyleContainer() {

        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getStyleSheet();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                setStyleSheet((Style) value);
            }
        }, ObjectConverter.getTypeInfo(Style.class), "StyleSheet", "0"));
    }
}
