/*
 * Named ObjectList of strings that adds no members of its own.
 */
package com.belvovio.metadata.internal.font.woff;

import com.belvovio.metadata.internal.imaging.raster.core.system.collections.Generic.ObjectList;

class StringList extends ObjectList<String> {
}
