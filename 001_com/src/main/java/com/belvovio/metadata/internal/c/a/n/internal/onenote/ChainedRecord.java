package com.belvovio.metadata.internal.c.a.n.internal.onenote;

import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.List;

/**
 * Data node whose trailer payload is encoded inline only when the data reports a trailer.
 */
public final class ChainedRecord extends DataNode<ChainedRecord> {
  private com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.FileDataStoreTrailer payload;
  
  public ChainedRecord(Context context, com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.FileDataStoreHeader header, com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.FileDataStoreTrailer payload) {
    super(context, header);
    this.setPayload(payload);
  }
  
  public com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.FileDataStoreTrailer getPayload() {
    return this.payload;
  }
  
  private void setPayload(com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.FileDataStoreTrailer value) {
    this.payload = value;
  }
  
  @Override
  public long encodedSize() {
    // The size is identity plus data, each kept to 32 bits unsigned. The payload size is added
    // only when a trailer is present, so with an identity of 4, data of 8 and a payload of 16 the
    // size is 28, or 12 without a trailer.
    long result = (0xffffffffL & this.getIdentity().encodedSize()) + (0xffffffffL & this.getData().encodedSize()) & 0xffffffffL;
    if (this.getData().hasTrailer()) {
      result = (0xffffffffL & result) + (0xffffffffL & this.getPayload().encodedSize()) & 0xffffffffL;
    }
    return result;
  }
  
  @Override
  public void accept(DeclarationVisitor visitor) {
    visitor.visit(this);
  }
  
  @Override
  public void write(com.belvovio.metadata.internal.c.a.n.internal.output.Writer writer) {
    // When the trailer is encoded inline by toBytesByEncode, nothing is written separately here,
    // so the payload is never emitted twice.
    if (this.getData().hasTrailer()) {
      return;
    }
    writer.write(this.getPayload().toBytes(), this.getData().getHeader().getValue());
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
    // This condition must stay the same as the one in encodedSize, or the declared size and the
    // emitted bytes will disagree.
    if (this.getData().hasTrailer()) {
      result.addRange(com.belvovio.metadata.internal.arrays2.SystemArray.toGenericList(com.belvovio.metadata.internal.arrays2.SystemArray.wrap(this.getPayload().toBytes())));
    }
    return com.belvovio.metadata.internal.c.a.n.internal.paragraphs.EnumerableHelper.toByteArray(result);
  }
  
  /**
   * Returns a value indicating whether current instance equals to the specified one.
   * 
   * @param other FileNodeBase instance.
   * @return Returns <code>true</code> is both FileNodeBase instances have the same data,
   * otherwise; <code>false</code>.
   */
  public boolean matches(ChainedRecord other) {
    if (com.belvovio.metadata.internal.arrays2.ObjectUtils.referenceEquals(other, null)) {
      return false;
    }
    if (com.belvovio.metadata.internal.arrays2.ObjectUtils.referenceEquals(this, other)) {
      return true;
    }
    if (!com.belvovio.metadata.internal.arrays2.ObjectUtils.getType(this).isEqualTo(com.belvovio.metadata.internal.arrays2.ObjectUtils.getType(other))) {
      return false;
    }
    // Equality compares the identity and the payload only, so the data node is not part of the
    // comparison.
    return this.getIdentity().isEqualTo(other.getIdentity()) && this.getPayload().isEqualTo(other.getPayload());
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
    if (other instanceof ChainedRecord) {
      return this.matches((ChainedRecord) other);
    }
    return super.equals(other);
  }
}
