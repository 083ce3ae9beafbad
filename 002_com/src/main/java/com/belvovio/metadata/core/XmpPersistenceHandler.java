/*
 * Hooks XMP packet persistence into PersistenceBase. Loading always reads the packet, while saving
 * removes and then rewrites it only when changes are pending.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.g.p;

final class XmpPersistenceHandler extends PersistenceBase {
    public XmpPersistenceHandler(LineStyle xmpHandler)
    {
        super(xmpHandler);
    }

    @Override
    public void onSave(p stream)
    {
        if (this.hasChanges())
        {
            this.removePacket();
            this.writePacket();
        }
    }

    @Override
    public void onLoad(p stream)
    {
        this.readPacket();
    }
}
