/*
 * Namespace handler for the SVG namespace URI with default prefix svg. It builds the inherited
 * element table on demand before binding or handling character data, then delegates to the
 * superclass.
 */
package com.belvovio.metadata.internal.text;

import com.belvovio.metadata.internal.core.api.resources.internal.parser.ParserContext;

public class SvgHandler extends Atan2Function {
    public SvgHandler(CategoryFunction global) {
        super(global);
    }

    @Override
    public String getNamespaceUri() {
        return "http://www.w3.org/2000/svg";
    }

    @Override
    public String getDefaultPrefix() {
        return "svg";
    }

    @Override
    public void bind(CategoryFunction shadow) {
        // The check sits in both entry points, so the table exists whichever one is called first.
        if (elementTable == null) {
            buildElementTable();
        }

        super.bind(shadow);
    }

    @Override
    public void characters(char[] source, int index, int length, ComputedStyle parentNode, ParserContext inherit) {
        if (elementTable == null) {
            buildElementTable();
        }

        super.characters(source, index, length, parentNode, inherit);
    }
}
