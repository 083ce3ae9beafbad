/*
 * Models a record that carries a target identifier and a reference to the FileNodeList that owns
 * it, on top of the identity and data kept by DataNode. Its encoded form is identity bytes, then
 * data bytes, then target bytes, and encodedSize predicts that length by counting SIZE for the
 * target. The record does not handle visiting itself: accept hands the visitor to the last
 * ObjectGroupList in the owner, and write passes the whole owner list to the writer.
 */
package com.belvovio.metadata.internal.c.a.n.internal.onenote;

import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.List;

public final class ContainerRecord extends DataNode<ContainerRecord> {
  /**
   * Byte count that encodedSize charges for the target; encodedSize equals the length of
   * toBytesByEncode only while getTarget().toBytes() yields exactly this many bytes.
   */
  public static final byte SIZE = 20;
  /**
   * The owning list; matches compares it, so two records with identical bytes but different owners
   * are not equal.
   */
  private final FileNodeList owner;
  private com.belvovio.metadata.internal.c.a.n.internal.identifiers.Guid target;
  
  public ContainerRecord(Context context, com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.FileDataStoreHeader header, com.belvovio.metadata.internal.c.a.n.internal.identifiers.Guid target, FileNodeList owner) {
    super(context, header);
    this.setTarget(target);
    this.owner = owner;
  }
  
  public FileNodeList getOwner() {
    return this.owner;
  }
  
  public com.belvovio.metadata.internal.c.a.n.internal.identifiers.Guid getTarget() {
    return this.target;
  }
  
  private void setTarget(com.belvovio.metadata.internal.c.a.n.internal.identifiers.Guid value) {
    this.target = value;
  }
  
  @Override
  public long encodedSize() {
    // Sums identity size, data size and SIZE, passing each term and each partial sum through
    // Arithmetic.truncate.
    return com.belvovio.metadata.internal.c.a.n.internal.numerics.Arithmetic.truncate(com.belvovio.metadata.internal.c.a.n.internal.numerics.Arithmetic.truncate(com.belvovio.metadata.internal.c.a.n.internal.numerics.Arithmetic.truncate(this.getIdentity().encodedSize(), 10) + com.belvovio.metadata.internal.c.a.n.internal.numerics.Arithmetic.truncate(this.getData().encodedSize(), 10), 10) + com.belvovio.metadata.internal.c.a.n.internal.numerics.Arithmetic.truncate(SIZE, 6), 10);
  }
  
  /**
   * Forwards the visitor instead of visiting this record: ofType keeps only the ObjectGroupList
   * entries of owner and last picks the final one, so with lists A then B in owner only B is
   * visited.
   */
  @Override
  public void accept(DeclarationVisitor visitor) {
    ((ObjectGroupList) com.belvovio.metadata.internal.c.a.n.internal.paragraphs.EnumerableHelper.last(com.belvovio.metadata.internal.c.a.n.internal.paragraphs.EnumerableHelper.ofType(ObjectGroupList.class, this.owner))).accept(visitor);
  }
  
  @Override
  public void write(com.belvovio.metadata.internal.c.a.n.internal.output.Writer writer) {
    // Hands the owner list and this record's data to the writer; the target plays no part in this
    // call.
    writer.write(this.owner, this.getData());
  }
  
  /**
   * Encodes the FileNodeBase into the byte array.
   * 
   * @returns Encoded FileNodeBase in the byte array.
   */
  @Override
  public byte[] toBytesByEncode() {
    // Builds the bytes in the same order that encodedSize counts them.
    List<Byte> result = new List<Byte>();
    result.addRange(com.belvovio.metadata.internal.arrays2.SystemArray.toGenericList(com.belvovio.metadata.internal.arrays2.SystemArray.wrap(this.getIdentity().toBytes())));
    result.addRange(com.belvovio.metadata.internal.arrays2.SystemArray.toGenericList(com.belvovio.metadata.internal.arrays2.SystemArray.wrap(this.getData().toBytes())));
    result.addRange(com.belvovio.metadata.internal.arrays2.SystemArray.toGenericList(com.belvovio.metadata.internal.arrays2.SystemArray.wrap(this.getTarget().toBytes())));
    return com.belvovio.metadata.internal.c.a.n.internal.paragraphs.EnumerableHelper.toByteArray(result);
  }
  
  /**
   * Returns a value indicating whether current instance equals to the specified one.
   * 
   * @param other FileNodeBase instance.
   * @return Returns <code>true</code> is both FileNodeBase instances have the same data,
   * otherwise; <code>false</code>.
   */
  public boolean matches(ContainerRecord other) {
    if (com.belvovio.metadata.internal.arrays2.ObjectUtils.referenceEquals(other, null)) {
      return false;
    }
    if (com.belvovio.metadata.internal.arrays2.ObjectUtils.referenceEquals(this, other)) {
      return true;
    }
    // Runtime types must match before any field is compared; after that, identity, data, target
    // and owner must all be equal.
    if (!com.belvovio.metadata.internal.arrays2.ObjectUtils.getType(this).isEqualTo(com.belvovio.metadata.internal.arrays2.ObjectUtils.getType(other))) {
      return false;
    }
    return this.getIdentity().isEqualTo(other.getIdentity()) && this.getData().isEqualTo(other.getData()) && this.getTarget().isEqualTo(other.getTarget()) && this.owner.isEqualTo(other.getOwner());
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
    if (other instanceof ContainerRecord) {
      return this.matches((ContainerRecord) other);
    }
    return super.equals(other);
  }
}
