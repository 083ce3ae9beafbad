/*
 * Reads and writes a color record whose body is one integer handle, encoded through IntegerCodec
 * on both sides. The reader builds a ColorRecord from the block already held in element[0], sets
 * the handle and stores the record back into that slot for the caller. The writer casts the
 * incoming block to ColorRecord and writes only the handle.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p188.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p238.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p238.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.IntegerCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.l54v.ColorRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.l54v.ByteBlock;

public class ColorRecordCodec extends ElementHandler {
   @Override
   public boolean readRecord(ByteBlock[] element, BinaryReader reader, ReadOptions options) {
      ColorRecord obj = new ColorRecord(element[0]);
      obj.setHandle(IntegerCodec.readInt(reader));
      // Replacing the slot is the only way the typed record reaches the caller.
      element[0] = obj;
      return true;
   }

   @Override
   public void writeRecord(ByteBlock member, BinaryWriter writer, WriteOptions options) {
      ColorRecord obj = ValueConverter.tryCast(member, ColorRecord.class);
      IntegerCodec.writeInt(writer, obj.getHandle());
   }
}
