/*
 * Factory that returns a new TableStyle as a DxfEntity on each call to create.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DxfEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tablestyle.TableStyle;

public class TableStyleFactory implements DxfEntityFactory {
    @Override
    public final DxfEntity create() {
        return new TableStyle();
    }
}
