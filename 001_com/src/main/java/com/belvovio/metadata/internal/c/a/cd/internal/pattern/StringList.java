/*
 * Holds strings and writes them as a bracketed list with a space after each item, so "a" and "b"
 * give "[a b ]".
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pattern;

import com.belvovio.metadata.internal.vendor.core.drawing.system.collections.Generic.List;

class StringList extends List<String> {
    void write(BasePdfWriter writer) {
            writer.write("[");
            for (int i = 0; i < super.size(); i++) {
                writer.write(get_Item(i));
                writer.write(" ");
            }

            writer.write("]");
        }
}
