/*
 * Reads the fixed start of a record, an 8-byte size followed by a 4-byte type, into a
 * caller-supplied RecordHeader. Parsing of the body is left to subclasses through readBody.
 */
package com.belvovio.metadata.internal.c.a.s.internal.readers;

import com.belvovio.metadata.internal.external.dotnet.shared.internal.conversion.ByteConverter;
import com.belvovio.metadata.internal.external.dotnet.shared.internal.headers.RecordHeader;
import com.belvovio.metadata.internal.external.dotnet.shared.internal.io.BinaryReader;
import com.belvovio.metadata.internal.external.dotnet.shared.internal.io.SeekableStream;
import com.belvovio.metadata.internal.external.dotnet.shared.internal.records.RecordType;
import com.belvovio.metadata.internal.external.dotnet.shared.ms.System.EnumHelper;

public abstract class RecordReader {
   // Fills headers[0]; returns false when the record type is not a known one.
   public static boolean readRecord(RecordHeader[] headers, SeekableStream stream) {
      boolean isKnownType = true;
      BinaryReader reader = new BinaryReader(stream);
      // The position is taken before any read, so it marks where the record starts. headers[0]
      // must already hold an object.
      headers[0].setPosition(stream.getPosition() & 4294967295L);
      long size = reader.readLong();
      int type = reader.readInt();
      // For an unknown type, the header's type keeps its old value, but the size is still stored
      // and the stream stays past both fields.
      if (EnumHelper.isDefined(ByteConverter.toType(RecordType.class), type)) {
         headers[0].setType(type & 0xffff);
      } else {
         isKnownType = false;
      }

      headers[0].setSize(size);
      return isKnownType;
   }

   public abstract boolean readBody(RecordHeader[] headers, SeekableStream stream);
}
