/*
 * Declares text-indent as an inherited integer property with id 254 whose default is the zero
 * length. Parsing and validation come unchanged from the integer-property base class.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssIntegerProperty;
import com.belvovio.metadata.internal.css.engine.core.internal.values.CssValue;
import com.belvovio.metadata.internal.css.engine.core.internal.values.CssValues;

/**
 * {@code text-indent} property.
 */
public class TextIndent extends CssIntegerProperty {

    @Override
    public String getName() {
        return "text-indent";
    }

    @Override
	public int getId() {
        return 254;
    }

    @Override
	public boolean isInherited() {
        return true;
    }

    @Override
    public CssValue getDefaultValue() {
        return CssValues.CssKeywords.ZERO_LENGTH;
    }

}
