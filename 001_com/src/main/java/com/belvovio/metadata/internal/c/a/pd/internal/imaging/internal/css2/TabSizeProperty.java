/*
 * Describes the non-inherited tab-size property to ExtendedTypeReader, giving only its name, its
 * CodeType code and a default of the scalarEight value. It overrides no resolve method and no
 * keyword table, so reading and resolution come entirely from the base class.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.ExtendedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.styles.CodeType;

public class TabSizeProperty extends ExtendedTypeReader {
    /**
     * Property name.
     */
    @Override
    public String getName() {
        return "tab-size";
    }

    /**
     * Style sheet item code.
     */
    @Override
    public CodeType getType() {
        return CodeType.TabSize;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    /**
     * Default value.
     */
    @Override
    public CssValue getDefaultValue() {
        return CssValues.Colors.scalarEight;
    }
}
