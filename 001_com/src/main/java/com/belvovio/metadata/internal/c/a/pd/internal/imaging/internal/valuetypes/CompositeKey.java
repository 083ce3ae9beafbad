/*
 * Builds a lookup key from a type plus text forms of a node source and a schema, so keys built
 * from separate but equivalent inputs compare equal. The constructor turns the source and schema
 * into strings once. equals then compares the type, both strings and the base parts, while
 * hashCode uses the type alone.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valuetypes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;

/**
 * @internal
 * Composite key which compares not by reference
 */
class CompositeKey extends KeyBase {
  /**
   * Type part
   */
  private TypeDescriptor typeRef;
  /**
   * Source part
   */
  private String elementsText;
  /**
   * Schema part
   */
  private String attributesText;

  public CompositeKey(TypeDescriptor type, NodeSource source, SchemaWriter schema, String elementsText, TypeDescriptor[] parents) {
    super(elementsText, parents);

    // The schema is written out to text so that equals can compare it as a string; a null schema
    // leaves attributesText null.
    if (schema != null) {
      // produce attributes text
      TextBuilder builder = new TextBuilder();
      schema.write(builder);
      this.attributesText = builder.toString();
    }

    // This field is filled only from the serialized source, because the elementsText argument goes
    // to the base class; with a null source this field stays null.
    if (source != null) {
      // produce elements text
      TextBuilder builder = new TextBuilder();
      NodeSerializer.serialize(source, builder);
      this.elementsText = builder.toString();
    }

    this.typeRef = type;
  }

    @Override
    public boolean equals(Object obj) {
        CompositeKey key = obj instanceof CompositeKey ? (CompositeKey) obj : null;
        if (key == null) {
            return false;
        }

        // compare rest of parts
        if (!this.typeRef.isSameAs(key.typeRef)) {
            return false;
        }

        if (!StringHelper.equalsNullSafe(this.elementsText, key.elementsText)) {
            return false;
        }

        if (!StringHelper.equalsNullSafe(this.attributesText, key.attributesText)) {
            return false;
        }
        return super.equalsBase(key);
    }
    /**
     * Hashes only the type, so keys of one type that differ in text land in the same bucket and
     * are told apart by equals.
     */
    @Override
    public int hashCode() {
        return this.typeRef.hashCode();
    }
}
