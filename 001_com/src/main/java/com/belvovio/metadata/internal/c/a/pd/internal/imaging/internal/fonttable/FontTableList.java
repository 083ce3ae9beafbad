/*
 * Holds the tables kept for one font; readSingleFont fills this public list.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public class FontTableList {
    public final ObjectList<FontTable> tables = new ObjectList<FontTable>();
}
