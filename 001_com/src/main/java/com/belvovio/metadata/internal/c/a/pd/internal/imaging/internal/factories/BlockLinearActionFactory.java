/*
 * Factory that returns a new BlockLinearAction, typed as a DxfEntity, on each call to create.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.BlockLinearAction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DxfEntity;

public class BlockLinearActionFactory implements DxfEntityFactory {
    @Override
    public final DxfEntity create() {
        return new BlockLinearAction();
    }
}
