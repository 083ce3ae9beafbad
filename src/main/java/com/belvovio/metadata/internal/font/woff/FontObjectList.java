/*
 * An ArrayList of ByteStream items with no added behavior.
 */
package com.belvovio.metadata.internal.font.woff;

import java.util.ArrayList;

class FontObjectList extends ArrayList<ByteStream> {
    public FontObjectList() {
    }
}
