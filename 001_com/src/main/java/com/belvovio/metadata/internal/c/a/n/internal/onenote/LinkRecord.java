package com.belvovio.metadata.internal.c.a.n.internal.onenote;

import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.List;

/**
 * Record holding an identity followed by a single 20-byte target identifier, and nothing else.
 */
public final class LinkRecord extends FileNodeBase<LinkRecord> {
  private com.belvovio.metadata.internal.c.a.n.internal.identifiers.Guid target;
  
  public LinkRecord(Context context, com.belvovio.metadata.internal.c.a.n.internal.identifiers.Guid target) {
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
    // The size is the identity's encoded size plus 20 for the target, kept to 32 bits unsigned.
    // For example, an identity of 4 bytes gives 24.
    return (0xffffffffL & this.getIdentity().encodedSize()) + 20L & 0xffffffffL;
  }
  
  @Override
  public void accept(DeclarationVisitor visitor) {
    visitor.visit(this);
  }
  
  /**
   * Encodes the FileNodeBase into the byte array.
   * 
   * @returns Encoded FileNodeBase in the byte array.
   */
  @Override
  public byte[] toBytesByEncode() {
    // The byte layout is the identity, then the target, in that order. The result's length must
    // agree with encodedSize.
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
  public boolean matches(LinkRecord other) {
    // A null argument never matches, and the same reference always does.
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
    // Only a LinkRecord is compared field by field; any other type falls back to the base
    // equality.
    if (other instanceof LinkRecord) {
      return this.matches((LinkRecord) other);
    }
    return super.equals(other);
  }
}
