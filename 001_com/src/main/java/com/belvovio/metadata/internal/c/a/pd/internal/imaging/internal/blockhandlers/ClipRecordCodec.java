/*
 * Reads and writes a clip record whose body is a single integer handle, using IntegerCodec in both
 * directions so the two layouts match. readRecord wraps the block held in element[0] in a
 * ClipRecord, fills in the handle and puts the new record back into that slot. writeRecord casts
 * the block back and writes that handle alone.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p188.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p238.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p238.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.IntegerCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.l54v.ClipRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.l54v.ByteBlock;

public class ClipRecordCodec extends ElementHandler {
   @Override
   public boolean readRecord(ByteBlock[] element, BinaryReader reader, ReadOptions options) {
      ClipRecord obj = new ClipRecord(element[0]);
      obj.setHandle(IntegerCodec.readInt(reader));
      // Replacing the array slot is how the typed record reaches the caller, which passed in the
      // generic block.
      element[0] = obj;
      return true;
   }

   @Override
   public void writeRecord(ByteBlock member, BinaryWriter writer, WriteOptions options) {
      ClipRecord obj = ValueConverter.tryCast(member, ClipRecord.class);
      IntegerCodec.writeInt(writer, obj.getHandle());
   }
}
