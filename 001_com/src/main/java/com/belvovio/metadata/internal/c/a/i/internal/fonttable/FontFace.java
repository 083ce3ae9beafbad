/*
 * Holds the tables read for one font face; FontReader fills the list with at most the name table.
 */
package com.belvovio.metadata.internal.c.a.i.internal.fonttable;

import com.belvovio.metadata.internal.imaging.raster2.system.collections.Generic.ObjectList;

public class FontFace {

    public final ObjectList<FontTable> tables = new ObjectList<>();

    public FontFace() {

    }
}
