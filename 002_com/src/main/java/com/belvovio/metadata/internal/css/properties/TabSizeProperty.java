/*
 * Defines tab-size, id 239, as a non-inherited composite property whose initial value is the
 * shared DEFAULT_TAB_SIZE constant. Parsing is left wholly to CssCompositeProperty, since no
 * keyword map or parse method is given here.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssCompositeProperty;
import com.belvovio.metadata.internal.core.markup.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.core.markup.engine.internal.values.keywords.CssKeywords;

public class TabSizeProperty extends CssCompositeProperty {
    @Override
    public String getPropertyName() {
        return "tab-size";
    }

    @Override
    public int getPropertyId() {
        return 239;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        return CssKeywords.DEFAULT_TAB_SIZE;
    }
}
