/*
 * Serializes the tags of a TagCollection shared with a ResourceEntry into one binary stream. The
 * stream is an 8-byte header followed by one record per tag that has value bytes.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.mime.system.collections.generic.GenericEnumerable;
import com.belvovio.metadata.internal.mime.system.io.MemoryStream;

public class ShapeData extends AbstractResourceContainer {
  ShapeData(TagCollection resources) {
    this.resources = resources;
  }

  @Override
  protected MemoryStream createStream() {
    MemoryStream stream = new MemoryStream();
    // new byte[8] is zero-filled, so the header is eight zero bytes.
    byte[] shapeid = new byte[8];
    stream.write(shapeid, 0, shapeid.length);
    
    for (TagEntry item : (GenericEnumerable<TagEntry>) resources.getItems()) {
      byte[] bytes = getItemValueBytes(item);
      // Tags with no value bytes produce no record.
      if (bytes == null) continue;

      // Each record is a 4-byte little-endian id, a byte of 6 or 2 depending on isSigned, three
      // zero bytes, the value, then padding requested for 8 minus the value length. A 4-byte value
      // therefore asks for 4 padding bytes.
      stream.write(encodeIntLE(item.getRawType()), 0, 4); //property id
      if (item.isSigned()) {
        stream.writeByte((byte) 6);
      } else {
        stream.writeByte((byte) 2);
      }
      
      stream.writeByte((byte) 0);
      stream.writeByte((byte) 0);
      stream.writeByte((byte) 0);
      //property value
      stream.write(bytes, 0, bytes.length);
      //padding bytes
      StreamUtils.writePadding(stream, 8 - bytes.length);
    }
    
    return stream;
  }
}
