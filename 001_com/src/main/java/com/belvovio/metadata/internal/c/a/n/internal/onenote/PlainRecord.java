package com.belvovio.metadata.internal.c.a.n.internal.onenote;

import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.List;

/**
 * Record holding an identity and a 20-byte target. The visitor is not called for it.
 */
public final class PlainRecord extends FileNodeBase<PlainRecord> {
  private com.belvovio.metadata.internal.c.a.n.internal.identifiers.Guid target;
  
  public PlainRecord(Context context, com.belvovio.metadata.internal.c.a.n.internal.identifiers.Guid target) {
    super(context);
    this.setTarget(target);
  }
  
  public com.belvovio.metadata.internal.c.a.n.internal.identifiers.Guid getTarget() {
    return this.target;
  }
  
  private void setTarget(com.belvovio.metadata.internal.c.a.n.internal.identifiers.Guid value) {
    this.target = value;
  }
  
  @Override
  public long encodedSize() {
    // The size is identity plus 20 for the target. For example, an identity of 4 gives 24.
    return com.belvovio.metadata.internal.c.a.n.internal.numerics.Arithmetic.truncate(com.belvovio.metadata.internal.c.a.n.internal.numerics.Arithmetic.truncate(this.getIdentity().encodedSize(), 10) + 20, 10);
  }
  
  @Override
  public void accept(DeclarationVisitor visitor) {
  }
  
  /**
   * Encodes the FileNodeBase into the byte array.
   * 
   * @returns Encoded FileNodeBase in the byte array.
   */
  @Override
  public byte[] toBytesByEncode() {
    // The layout is the identity followed by the target, and its length must equal encodedSize.
    List<Byte> result = new List<Byte>();
    result.addRange(com.belvovio.metadata.internal.arrays2.SystemArray.toGenericList(com.belvovio.metadata.internal.arrays2.SystemArray.wrap(this.getIdentity().toBytes())));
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
  public boolean matches(PlainRecord other) {
    // A null argument never matches, the same reference always does, and records of different
    // runtime types never match.
    if (com.belvovio.metadata.internal.arrays2.ObjectUtils.referenceEquals(other, null)) {
      return false;
    }
    if (com.belvovio.metadata.internal.arrays2.ObjectUtils.referenceEquals(this, other)) {
      return true;
    }
    if (!com.belvovio.metadata.internal.arrays2.ObjectUtils.getType(this).isEqualTo(com.belvovio.metadata.internal.arrays2.ObjectUtils.getType(other))) {
      return false;
    }
    return this.getIdentity().isEqualTo(other.getIdentity()) && this.getTarget().isEqualTo(other.getTarget());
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
    if (other instanceof PlainRecord) {
      return this.matches((PlainRecord) other);
    }
    return super.equals(other);
  }
}
