/*
 * Holds one parsed XML attribute as five string fields and gives it value semantics: copyTo copies
 * it field by field, and equality compares all five fields. XmlParser and AttributeList both store
 * copies of the entries they fill in.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.sax;

class AttributeEntry extends com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueType {
	public String localName;
	public String prefix;
	public String value;
	public String namespaceUri;
	public String qualifiedName;

	public AttributeEntry() {
	}

	/**
	 * Overwrites every field of target, so target must not be null.
	 */
	public void copyTo(AttributeEntry target) {
		target.localName = localName;
		target.prefix = prefix;
		target.value = value;
		target.namespaceUri = namespaceUri;
		target.qualifiedName = qualifiedName;
	}

	public AttributeEntry copy() {
		AttributeEntry newValue = new AttributeEntry();
		copyTo(newValue);

		return newValue;
	}

	@Override
	public Object clone() {
		return this.copy();
	}

	/**
	 * Compares all five fields pairwise, so two entries that differ only in qualifiedName are
	 * unequal.
	 */
	private boolean matches(AttributeEntry another) {
		return com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils.areEqual(another.localName, this.localName) && com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils.areEqual(another.prefix, this.prefix) && com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils.areEqual(another.value, this.value) && com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils.areEqual(another.namespaceUri, this.namespaceUri) && com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils.areEqual(another.qualifiedName, this.qualifiedName);
	}

	/**
	 * The checks run from cheapest to costliest: null, same reference, type, then the field
	 * comparison.
	 */
	@Override
	public boolean equals(Object obj) {
		assert obj != null;
		if (com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils.referenceEquals(null, obj)) {
			return false;
		}
		if (com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils.referenceEquals(this, obj)) {
			return true;
		}
		if (!(obj instanceof AttributeEntry)) {
			return false;
		}
		return matches((AttributeEntry) obj);
	}

	/**
	 * Delegates to item1.equals, so item1 must be non-null.
	 */
	public static boolean areEqual(AttributeEntry item1, AttributeEntry item2) {
		return item1.equals(item2);
	}

	@Override
	public Object Clone() {
		return this.copy();
	}

	/**
	 * Casts targetArg, so passing anything other than an AttributeEntry throws ClassCastException.
	 */
	@Override
	public void CloneTo(Object targetArg) {
		AttributeEntry target = (AttributeEntry) targetArg;
		this.copyTo(target);
	}
}
