/*
 * Resolves XML namespace prefixes and typed values for a node whose movement the subclass
 * provides. moveToFirst and moveNext step through namespace declarations under a scope flag, and
 * getCurrentPrefix and getValue read the current one. getEnclosingScope yields another resolver,
 * and restoreState moves back. The lookups here scan declarations with these primitives and call
 * restoreState when finished. Undeclared prefixes fall back to the fixed xml and xmlns namespaces.
 */
package com.belvovio.metadata.internal.shaded.imaging.engine.internal.xpath;

import com.belvovio.metadata.internal.shaded.imaging.engine.internal.xml.NamespaceLookup;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.xml.NameTable;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.schema.Datatype;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.schema.SchemaInfo;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.schema.SchemaType;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.schema.UntypedConverter;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.collections.GenericMap;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.collections.IntKeyMap;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.runtime.DeepCloneable;
import com.belvovio.metadata.internal.array.TypeRef;
import com.belvovio.metadata.internal.array.StringUtils;

public abstract class NamespaceResolver extends Dimensions implements NamespaceLookup, DeepCloneable {
	public static final compositingMode COMPOSITING_MODE = new compositingMode();
	public static final char[] TYPE_LETTERS = new char[] { 'R', 'E', 'A', 'N', 'T', 'S', 'W', 'P', 'C', 'X' };
	/**
	 * Holds 32 characters, A to Z then 1 to 6, so any 5-bit value indexes it.
	 */
	public static final char[] BASE32_ALPHABET = new char[] { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '1', '2', '3', '4', '5', '6' };
	public static final int[] TYPE_MASKS = new int[] { 1, 2, 0, 0, 112, 32, 64, 128, 256, 2147483635 };

	@Override
    public String toString() {
		return getValue();
	}

	/**
	 * A null resolver means this object resolves prefixes itself. For a SchemaInfo with validity
	 * 1, the member type (or else the schema type) converts the string value. Otherwise the schema
	 * type's datatype first parses the value with getTraversal's name table. Any case lacking a
	 * type falls through to the untyped converter.
	 */
	@Override
	public Object selectValue(TypeRef type, NamespaceLookup resolver) {
		if (resolver == null) {
			resolver = this;
		}
		SchemaInfo node = getAncestorOfType();
		if (node != null) {
			if (node.getValidity() == 1) {
				SchemaType srv = node.getMemberType();
				if (srv == null) {
					srv = node.getSchemaType();
				}
				if (srv != null) {
					return srv.getValueConverter().changeType(getValue(), type, resolver);
				}
			} else {
				SchemaType srv = node.getSchemaType();
				if (srv != null) {
					Datatype tbl = srv.getDatatype();
					if (tbl != null) {
						return srv.getValueConverter().changeType(tbl.parseValue(getValue(), getTraversal(), resolver), type, resolver);
					}
				}
			}
		}
		return UntypedConverter.UNTYPED.changeType(getValue(), type, resolver);
	}

	public abstract NameTable getTraversal();

	public String lookupNamespaceUri(String prefix) {
		if (prefix == null) {
			return null;
		}
		if (getNodeType() == 1) {
			// hasNamespaceDecl returns true while still positioned on the match, so getValue reads
			// that declaration's URI and restoreState follows. A miss goes to the fixed answers
			// below without asking the enclosing scope.
			if (hasNamespaceDecl(prefix)) {
				String tempStr = getValue();
				restoreState();
				return tempStr;
			}
		}
		else {
			NamespaceResolver tempNode = getEnclosingScope();
			if (tempNode.restoreState()) {
				return tempNode.lookupNamespaceUri(prefix);
			}
		}
		if (prefix.length() == 0) {
			return StringUtils.EMPTY;
		}
		if ("xml".equals(prefix)) {
			return "http://www.w3.org/XML/1998/namespace";
		}
		if ("xmlns".equals(prefix)) {
			return "http://www.w3.org/2000/xmlns/";
		}
		return null;
	}

	public String lookupPrefix(String nsUri) {
		if (nsUri == null) {
			return null;
		}
		// For node type 1, the declarations scanned belong to the getEnclosingScope result, and
		// the first URI match wins.
		NamespaceResolver tempNode = getEnclosingScope();
		if (getNodeType() == 1) {
			if (tempNode.moveToFirst(0)) {
				do {
					if (StringUtils.areEqual(nsUri, tempNode.getValue())) {
						return tempNode.getCurrentPrefix();
					}
				} while (tempNode.moveNext(0));
			}
		} else if (tempNode.restoreState()) {
			return tempNode.lookupPrefix(nsUri);
		}
		// A URI equal to the current default namespace maps to the empty prefix.
		if (StringUtils.areEqual(nsUri, lookupNamespaceUri(StringUtils.EMPTY))) {
			return StringUtils.EMPTY;
		}
		if ("http://www.w3.org/XML/1998/namespace".equals(nsUri)) {
			return "xml";
		}
		if ("http://www.w3.org/2000/xmlns/".equals(nsUri)) {
			return "xmlns";
		}
		return null;
	}

	public GenericMap<String, String> collectNamespaces(int scope) {
		int nt = getNodeType();
		// Node type 1, or scope 2 on any type other than 2 and 3, collects from this node. Other
		// nodes defer to the enclosing scope when restoreState on it succeeds, and otherwise
		// collect from this node.
		if ((nt == 1 || scope == 2) && nt != 2 && nt != 3) {
			IntKeyMap<String, String> result = new IntKeyMap<String, String>();
			// Scope 0 adds the xml prefix before any declarations.
			if (scope == 0) {
				result.add("xml", "http://www.w3.org/XML/1998/namespace");
			}
			if (moveToFirst(scope)) {
				do {
					String prefix = getCurrentPrefix();
					String nsUri = getValue();
					// A declaration with both prefix and URI empty is kept only for scope 2.
					if (prefix.length() != 0 || nsUri.length() != 0 || scope == 2) {
						result.add(prefix, nsUri);
					}
				} while (moveNext(scope));
				restoreState();
			}
			return result;
		} else {
			NamespaceResolver tempNode = getEnclosingScope();
			if (tempNode.restoreState()) {
				return tempNode.collectNamespaces(scope);
			} else {
				IntKeyMap<String, String> result = new IntKeyMap<String, String>();
				if (scope == 0) {
					result.add("xml", "http://www.w3.org/XML/1998/namespace");
				}
				if (moveToFirst(scope)) {
					do {
						String prefix = getCurrentPrefix();
						String nsUri = getValue();
						if (prefix.length() != 0 || nsUri.length() != 0 || scope == 2) {
							result.add(prefix, nsUri);
						}
					} while (moveNext(scope));
					restoreState();
				}
				return result;
			}
		}
	}

	public abstract NamespaceResolver getEnclosingScope();

	public abstract int getNodeType();

	public abstract String getCurrentPrefix();

	public boolean hasNamespaceDecl(String prefix) {
		// On a match this returns without restoreState, leaving the cursor on the declaration for
		// the caller. Only a full miss restores it.
		if (moveToFirst(0)) {
			do {
				if (StringUtils.areEqual(prefix, getCurrentPrefix())) {
					return true;
				}
			} while (moveNext(0));
			restoreState();
		}
		return false;
	}

	public abstract boolean moveToFirst(int actionsFlag);

	public abstract boolean moveNext(int actionsFlag);

	public abstract boolean restoreState();

	public SchemaInfo getAncestorOfType() {
		// Casts this object itself, not an ancestor, and selectValue treats a null result as
		// having no schema information.
		return ObjectConverter.tryCast(this, SchemaInfo.class);
	}

    public Object deepClone() {
		// Returns the enclosing scope rather than a copy of this object.
		return getEnclosingScope();
	}
}
