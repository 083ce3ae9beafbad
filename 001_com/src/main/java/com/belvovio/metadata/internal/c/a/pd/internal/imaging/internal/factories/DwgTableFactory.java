/*
 * Factory that returns a new DwgTable as a CadEntity on each call to create.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories;

import com.belvovio.metadata.internal.imaging.internal.dwg.table.DwgTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.CadEntity;

public class DwgTableFactory implements CadEntityFactory {
    @Override
    public final CadEntity create() {
        return new DwgTable();
    }
}
