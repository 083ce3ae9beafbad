/*
 * Models a record that adds an object identity, sealed and hidden states, bits, an offset and an
 * extent to the identity and data kept by DataNode. The constructor's parameter named index is the
 * identity, and the Extent passed as link is the value stored in the field named index.
 * toBytesByEncode appends the header, a 4-byte flag word and the offset after identity and data.
 * write sends the extent bytes with the data header value.
 */
package com.belvovio.metadata.internal.c.a.n.internal.onenote;

import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.List;

public final class ExtendedRecord extends DataNode<ExtendedRecord> {
  /**
   * Holds the Extent passed as link; write and matches read it through getIndex.
   */
  private com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.Extent index;
  private com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.ObjectIdentity header = new com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.ObjectIdentity();
  private boolean sealed;
  private boolean hidden;
  /**
   * Stored and exposed through getBits, but toBytesByEncode does not write it and matches does not
   * compare it.
   */
  private com.belvovio.metadata.internal.c.a.n.system.collections.BitArray bits;
  private long offset;
  
  public ExtendedRecord(Context context, com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.FileDataStoreHeader header, com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.ObjectIdentity index, boolean sealed, boolean hidden, com.belvovio.metadata.internal.c.a.n.system.collections.BitArray bits, long offset, com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.Extent link) {
    super(context, header);
    // Passes index.getHeader() to setHeader, which unwraps it once more, and getHeader unwraps the
    // stored value again on each read, so a read lies three getHeader steps below the argument.
    this.setHeader(index.getHeader());
    this.setSealed(sealed);
    this.setHidden(hidden);
    this.setBits(bits);
    this.setOffset(offset);
    this.setIndex(link);
  }
  
  public com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.Extent getIndex() {
    return this.index;
  }
  
  private void setIndex(com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.Extent value) {
    this.index = value;
  }
  
  public com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.ObjectIdentity getHeader() {
    return this.header.getHeader();
  }
  
  private void setHeader(com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.ObjectIdentity value) {
    this.header = value.getHeader();
  }
  
  public boolean isSealed() {
    return this.sealed;
  }
  
  private void setSealed(boolean value) {
    this.sealed = value;
  }
  
  public boolean isHidden() {
    return this.hidden;
  }
  
  private void setHidden(boolean value) {
    this.hidden = value;
  }
  
  public com.belvovio.metadata.internal.c.a.n.system.collections.BitArray getBits() {
    return this.bits;
  }
  
  private void setBits(com.belvovio.metadata.internal.c.a.n.system.collections.BitArray value) {
    this.bits = value;
  }
  
  public long getOffset() {
    return this.offset;
  }
  
  private void setOffset(long value) {
    this.offset = value;
  }
  
  @Override
  public long encodedSize() {
    // Sums the identity and data sizes through Arithmetic.truncate and adds a fixed 12; any change
    // to the tail that toBytesByEncode writes must be mirrored in this constant.
    return com.belvovio.metadata.internal.c.a.n.internal.numerics.Arithmetic.truncate(com.belvovio.metadata.internal.c.a.n.internal.numerics.Arithmetic.truncate(com.belvovio.metadata.internal.c.a.n.internal.numerics.Arithmetic.truncate(com.belvovio.metadata.internal.c.a.n.internal.numerics.Arithmetic.truncate(this.getIdentity().encodedSize(), 10) + com.belvovio.metadata.internal.c.a.n.internal.numerics.Arithmetic.truncate(this.getData().encodedSize(), 10), 10), 10) + 12, 10);
  }
  
  @Override
  public void accept(DeclarationVisitor visitor) {
    visitor.visit(this);
  }
  
  @Override
  public void write(com.belvovio.metadata.internal.c.a.n.internal.output.Writer writer) {
    // Sends the extent's bytes together with the data header value; identity, flags and offset
    // play no part in this call.
    writer.write(this.getIndex().toBytes(), this.getData().getHeader().getValue());
  }
  
  /**
   * Encodes the FileNodeBase into the byte array.
   * 
   * @returns Encoded FileNodeBase in the byte array.
   */
  @Override
  public byte[] toBytesByEncode() {
    List<Byte> result = new List<Byte>();
    result.addRange(com.belvovio.metadata.internal.arrays2.SystemArray.toGenericList(com.belvovio.metadata.internal.arrays2.SystemArray.wrap(this.getIdentity().toBytes())));
    result.addRange(com.belvovio.metadata.internal.arrays2.SystemArray.toGenericList(com.belvovio.metadata.internal.arrays2.SystemArray.wrap(this.getData().toBytes())));
    result.addRange(com.belvovio.metadata.internal.arrays2.SystemArray.toGenericList(com.belvovio.metadata.internal.arrays2.SystemArray.wrap(this.getHeader().toBytes())));
    // Remembers where the flag word begins so the BitArray can later be copied over that spot,
    // after the list has become an array.
    int start = result.size();
    // Reserves four zero bytes for the 32-bit flag word; the offset bytes follow them, so dropping
    // this step would shift the offset and make copyTo overwrite its first bytes.
    result.addRange(com.belvovio.metadata.internal.arrays2.SystemArray.toGenericList(com.belvovio.metadata.internal.arrays2.SystemArray.wrap(new byte[4])));
    // Bit 0 holds sealed and bit 1 holds hidden; the other 30 bits stay clear, so a sealed,
    // non-hidden record gets a word with only bit 0 set.
    com.belvovio.metadata.internal.c.a.n.system.collections.BitArray flags = new com.belvovio.metadata.internal.c.a.n.system.collections.BitArray(32);
    flags.set(0, this.isSealed());
    flags.set(1, this.isHidden());
    result.addRange(com.belvovio.metadata.internal.arrays2.SystemArray.toGenericList(com.belvovio.metadata.internal.arrays2.SystemArray.wrap(com.belvovio.metadata.internal.arrays2.BitConverter.getBytes(this.getOffset()))));
    byte[] resultArray = com.belvovio.metadata.internal.c.a.n.internal.paragraphs.EnumerableHelper.toByteArray(result);
    // Runs only after the array exists, because copyTo writes into an array; it overwrites the
    // four placeholder bytes at start.
    flags.copyTo(com.belvovio.metadata.internal.arrays2.SystemArray.wrap(resultArray), start);
    return resultArray;
  }
  
  /**
   * Returns a value indicating whether current instance equals to the specified one.
   * 
   * @param other FileNodeBase instance.
   * @return Returns <code>true</code> is both FileNodeBase instances have the same data,
   * otherwise; <code>false</code>.
   */
  public boolean matches(ExtendedRecord other) {
    if (com.belvovio.metadata.internal.arrays2.ObjectUtils.referenceEquals(other, null)) {
      return false;
    }
    if (com.belvovio.metadata.internal.arrays2.ObjectUtils.referenceEquals(this, other)) {
      return true;
    }
    // Compares identity, data, header, both states, offset and extent, but makes no runtime type
    // check; the other record's header passes through one more getHeader before the comparison.
    return this.getIdentity().isEqualTo(other.getIdentity()) && com.belvovio.metadata.internal.arrays2.ObjectUtils.areEqual(this.getData(), other.getData()) && this.getHeader().isEqualTo(other.getHeader().getHeader()) && com.belvovio.metadata.internal.c.a.n.internal.arrays2.BooleanHelper.areEqual(this.isSealed(), other.isSealed()) && com.belvovio.metadata.internal.c.a.n.internal.arrays2.BooleanHelper.areEqual(this.isHidden(), other.isHidden()) && com.belvovio.metadata.internal.arrays2.UInt32Helper.equals(this.getOffset(), other.getOffset()) && this.getIndex().isEqualTo(other.getIndex());
  }
}
