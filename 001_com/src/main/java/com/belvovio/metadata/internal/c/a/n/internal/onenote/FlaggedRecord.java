/*
 * Models a record that adds an object identity, sealed and hidden states, a small flag value and
 * an extent to the identity and data kept by DataNode. The constructor's parameter named index is
 * the identity, and the Extent passed as link is stored as index. toBytesByEncode appends the
 * header bytes and one packed byte after identity and data. write sends the extent bytes with the
 * data header value, and equals delegates to matches for records of this type.
 */
package com.belvovio.metadata.internal.c.a.n.internal.onenote;

import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.List;

public final class FlaggedRecord extends DataNode<FlaggedRecord> {
  private com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.ObjectIdentity header = new com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.ObjectIdentity();
  private boolean sealed;
  private boolean hidden;
  /**
   * Only the low six bits reach the encoded byte, while matches compares the whole byte, so flags
   * 5 and 69 encode the same yet make the records unequal.
   */
  private byte flags;
  private com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.Extent index;
  
  public FlaggedRecord(Context context, com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.FileDataStoreHeader header, com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.ObjectIdentity index, boolean sealed, boolean hidden, byte flags, com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.Extent link) {
    super(context, header);
    // Stores index.getHeader() unwrapped once more by setHeader, and getHeader unwraps again on
    // each read, so a read lies three getHeader steps below the argument.
    this.setHeader(index.getHeader());
    this.setSealed(sealed);
    this.setHidden(hidden);
    this.setFlags(flags);
    this.setIndex(link);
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
  
  public byte getFlags() {
    return this.flags;
  }
  
  private void setFlags(byte value) {
    this.flags = value;
  }
  
  public com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.Extent getIndex() {
    return this.index;
  }
  
  private void setIndex(com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.Extent value) {
    this.index = value;
  }
  
  @Override
  public long encodedSize() {
    // Sums the identity and data sizes through Arithmetic.truncate and adds a fixed 5; any change
    // to the tail that toBytesByEncode writes must be mirrored here.
    return com.belvovio.metadata.internal.c.a.n.internal.numerics.Arithmetic.truncate(com.belvovio.metadata.internal.c.a.n.internal.numerics.Arithmetic.truncate(com.belvovio.metadata.internal.c.a.n.internal.numerics.Arithmetic.truncate(com.belvovio.metadata.internal.c.a.n.internal.numerics.Arithmetic.truncate(this.getIdentity().encodedSize(), 10) + com.belvovio.metadata.internal.c.a.n.internal.numerics.Arithmetic.truncate(this.getData().encodedSize(), 10), 10), 10) + 5, 10);
  }
  
  @Override
  public void accept(DeclarationVisitor visitor) {
    visitor.visit(this);
  }
  
  @Override
  public void write(com.belvovio.metadata.internal.c.a.n.internal.output.Writer writer) {
    // Sends the extent bytes together with the data header value; the header, the flags and the
    // sealed and hidden states play no part in this call.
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
    // Worked example for the packed byte appended after the header: sealed true, hidden false and
    // flags 5 give 1 | 0 << 1 | (5 & 63) << 2 = 1 | 20 = 21, and flags above 63 lose their high
    // bits through the & 63.
    result.addRange(com.belvovio.metadata.internal.arrays2.SystemArray.toGenericList(com.belvovio.metadata.internal.arrays2.SystemArray.wrap(this.getHeader().toBytes())));
    // bit 0: sealed, bit 1: hidden, bits 2-7: flags
    result.addItem((byte) (com.belvovio.metadata.internal.c.a.n.internal.numerics.Arithmetic.toInt(com.belvovio.metadata.internal.arrays2.LongConverter.fromBoolean(Boolean.valueOf(this.isSealed())), 6) | com.belvovio.metadata.internal.c.a.n.internal.numerics.Arithmetic.toInt(com.belvovio.metadata.internal.arrays2.LongConverter.fromBoolean(Boolean.valueOf(this.isHidden())), 6) << 1 | (com.belvovio.metadata.internal.c.a.n.internal.numerics.Arithmetic.toInt(this.getFlags(), 6) & 63) << 2));
    return com.belvovio.metadata.internal.c.a.n.internal.paragraphs.EnumerableHelper.toByteArray(result);
  }
  
  /**
   * Returns a value indicating whether current instance equals to the specified one.
   * 
   * @param other FileNodeBase instance.
   * @return Returns <code>true</code> is both FileNodeBase instances have the same data,
   * otherwise; <code>false</code>.
   */
  public boolean matches(FlaggedRecord other) {
    if (com.belvovio.metadata.internal.arrays2.ObjectUtils.referenceEquals(other, null)) {
      return false;
    }
    if (com.belvovio.metadata.internal.arrays2.ObjectUtils.referenceEquals(this, other)) {
      return true;
    }
    // Null yields false and the same reference yields true; otherwise every field must match, with
    // no runtime type check, and the other record's header passes through one more getHeader
    // before the comparison.
    return this.getIdentity().isEqualTo(other.getIdentity()) && com.belvovio.metadata.internal.arrays2.ObjectUtils.areEqual(this.getData(), other.getData()) && this.getHeader().isEqualTo(other.getHeader().getHeader()) && com.belvovio.metadata.internal.c.a.n.internal.arrays2.BooleanHelper.areEqual(this.isSealed(), other.isSealed()) && com.belvovio.metadata.internal.c.a.n.internal.arrays2.BooleanHelper.areEqual(this.isHidden(), other.isHidden()) && com.belvovio.metadata.internal.arrays2.ByteUtils.areEqual(this.getFlags(), other.getFlags()) && this.getIndex().isEqualTo(other.getIndex());
  }
  
  /**
   * Returns a value indicating whether current instance equals to the specified one.
   * 
   * @param other FileNodeBase instance.
   * @return Returns <code>true</code> is both FileNodeBase instances have the same data,
   * otherwise; <code>false</code>.
   */
  @Override
  public boolean equals(Object other) {
    // Only other FlaggedRecord instances reach matches; any other object falls back to the
    // superclass equality.
    if (other instanceof FlaggedRecord) {
      return this.matches((FlaggedRecord) other);
    }
    return super.equals(other);
  }
}
