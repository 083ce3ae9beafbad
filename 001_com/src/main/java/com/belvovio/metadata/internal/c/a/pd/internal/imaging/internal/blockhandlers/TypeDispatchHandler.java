/*
 * Replaces a generic block with an empty container object chosen by its type code, carrying over
 * only the size. No payload bytes are read, and writing emits nothing. An unrecognized code makes
 * reading return false.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handling.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.ItemDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.GroupContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.ListContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.ArrayContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.ContainerBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.textQuoteTrie;

public class TypeDispatchHandler extends ElementHandler {
    @Override
    public boolean readRecord(ByteBlock[] block, BinaryReader r, ReadOptions opt) {
        ContainerBlock tmp;
        // Six codes are recognized. For example, a block with type code 0x41 becomes an
        // ArrayContainer, and 0x3b becomes a Disposable.
        switch (block[0].getTypeCode()) {
            case 0x44:
                tmp = new ItemDictionary();
                break;
            case 0x41:
                tmp = new ArrayContainer();
                break;
            case 0x3c:
                tmp = new ListContainer();
                break;
            case 0x42:
                tmp = new GroupContainer();
                break;
            case 0x3d:
                tmp = new textQuoteTrie();
                break;
            case 0x3b:
                tmp = new Disposable();
                break;
            default:
                // Returning false here leaves block[0] as the original generic block.
                return false;
        }
        // The containers are created with no-argument constructors, so the size is copied
        // explicitly. This method carries over no other property of the original block.
        tmp.setSize(block[0].getSize());
        block[0] = tmp;
        return true;
    }

    //writes nothing
    @Override
    public void writeRecord(ByteBlock block, BinaryWriter w, WriteOptions opt) {
    }
}
