/*
 * Reads a fixed sequence of seven 16- and 32-bit header fields and exposes the object count.
 */
package com.belvovio.metadata.internal.metafile;

import com.belvovio.metadata.internal.c.a.s.internal.streams.BinaryReader;

public class WmfHeader {
  private int fileType;
  
  private int headerSize;
  
  private int version;
  
  private long fileSize;
  
  private int objectCount;
  
  private long maxRecordSize;
  
  private int memberCount;
  
  public final void readHeader(BinaryReader r) {
    this.fileType = r.readInt16();
    this.headerSize = r.readInt16();
    this.version = r.readInt16();
    this.fileSize = r.readUInt32();
    this.objectCount = r.readInt16();
    this.maxRecordSize = r.readUInt32();
    this.memberCount = r.readInt16();
  }
  
  public final int getObjectCount() {
    // The 16-bit count is read signed, and masking makes it unsigned, so a stored -1 returns
    // 65535.
    return (int)(this.objectCount & 0xFFFFL);
  }
}
