/*
 * Defines a fixed set of named values for structure attributes, each tied to one
 * StructureAttribute. The private constructor puts each instance into a static registry keyed by a
 * ValueKey built from its text and its attribute, and find reads that registry back. Because the
 * key holds both parts, one text can belong to several attributes, e.g. "Start" is registered for
 * placement, textAlign, inlineAlign and rubyAlign as four separate entries. ValueKey provides the
 * equality and hashing over both fields that the registry lookup depends on.
 */
package com.belvovio.metadata.internal.pdf.tagged.logicalstructure;

import com.belvovio.metadata.internal.pdf.internal.util.HashCodes;
import com.belvovio.metadata.internal.pdf.internal.lang.Struct;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Collections.Generic.FontNameMap;
import com.belvovio.metadata.internal.pdf.internal.ms.System.ArgumentException;
import com.belvovio.metadata.internal.pdf.internal.ms.System.TypeUtils;

/**
 * New instances can only be made inside this class, so the constants below are the whole set find
 * can return.
 */
public final class StructureAttributeValue {

	/**
	 * This field must stay above the constants: Java runs static initializers in textual order,
	 * and every constant's constructor writes into this map, so a map declared later would still
	 * be null then and class initialization would fail.
	 */
	private static final FontNameMap<ValueKey, StructureAttributeValue> registry = new FontNameMap<ValueKey, StructureAttributeValue>();

	/**
	 * Gets the String value of the StuctureAttributeValue.
	 * 
	 * @return the value
	 */
	private String value;

	/**
	 * Returns the exact text given at construction, e.g. "LrTb" for writingModeLrTb; toString
	 * returns the same string.
	 */
	public final String getValue() {
		return value;
	}

	/**
	 * Gets the StuctureAttribute.
	 * 
	 * @return the attribute
	 */
	private StructureAttribute attribute;

	/**
	 * The attribute, together with the text, identifies the instance in the registry.
	 */
	public final StructureAttribute getAttribute() {
		return attribute;
	}

	/**
	 * 
	 * @param inValue
	 *            - Value of the StuctureAttributeValue
	 * @param inAttribute
	 *            - the attribute of the StuctureAttributeValue
	 */
	private StructureAttributeValue(StructureAttribute inAttribute, String inValue) {
		value = inValue;
		attribute = inAttribute;

		// The key pairs value and attribute, so widthAuto and heightAuto, both "Auto", stay
		// distinct.
		ValueKey key = new ValueKey(value, attribute);
		registry.set_Item(key, this);
	}

	/**
	 * Looks up the instance registered for the pair and throws ArgumentException when none
	 * matches, e.g. find("Block", StructureAttribute.placement) returns placementBlock, while
	 * find("Block", StructureAttribute.textAlign) throws because that pair was never registered.
	 */
	public static StructureAttributeValue find(String value, StructureAttribute attribute) {
		ValueKey key = new ValueKey(value, attribute);
		 // The one-element array acts as the out-parameter that tryGetValue fills; its slot is
		 // read only after the boolean says a match was found.
		 StructureAttributeValue[] tempOut_result = new  StructureAttributeValue[1];
		boolean tempVar = registry.tryGetValue(key, tempOut_result);
		 StructureAttributeValue result = tempOut_result[0];
		if (tempVar) {
			return result;
		}
		// There is no null return: callers get either a registered instance or this exception.
		throw new ArgumentException();
	}

	@Override
	public String toString() {
		return value;
	}

	/**
	 * Value-style key whose equality and hash cover both the text and the attribute, so two
	 * separately built keys for the same pair find the same registry entry.
	 */
	private static class ValueKey extends Struct {

		String value;
		StructureAttribute attribute;

		/**
		 * Needed by copy, which creates an empty key and then fills it through copyTo.
		 */
		public ValueKey() {
		}

		public ValueKey(String inValue, StructureAttribute inAttribute) {
			value = inValue;
			attribute = inAttribute;
		}

		/**
		 * Copies the two references only; the string and the attribute object are shared between
		 * source and target.
		 */
		public void copyTo(ValueKey target) {
			target.value = value;
			target.attribute = attribute;
		}

		public ValueKey copy() {
			ValueKey target = new ValueKey();
			copyTo(target);
			return target;
		}

		@Override
		public Object clone() {
			return copy();
		}

		private boolean sameAs(ValueKey other) {
			// Both fields must match; a key with the same text but a different attribute is not
			// equal.
			return TypeUtils.areEqual(other.value, value) && TypeUtils.areEqual(other.attribute, attribute);
		}

		@Override
		public int hashCode() {
			// Combines the same two fields that equals compares, so keys that are equal also hash
			// alike; a key whose value or attribute is null cannot be hashed, because hashCode is
			// called on each field.
			return HashCodes.combine(value.hashCode(), attribute.hashCode());
		}

		@Override
		public boolean equals(Object obj) {
			// Null is rejected first, then the same object is accepted at once, and only another
			// ValueKey reaches the field comparison.
			if (TypeUtils.referenceEquals(null, obj))
				return false;
			if (TypeUtils.referenceEquals(this, obj))
				return true;
			if (!(obj instanceof ValueKey))
				return false;
			return sameAs((ValueKey) obj);
		}

		@Override
		public Object Clone() {
			return copy();
		}

		@Override
		public void CloneTo(Object target) {
			// Casts the target, so passing anything other than a ValueKey throws
			// ClassCastException.
			copyTo((ValueKey) target);
		}
	}

	/**
	 * The constants are grouped by attribute; each group lists the named values registered for
	 * that attribute.
	 */
	public static final StructureAttributeValue placementBlock = new StructureAttributeValue(StructureAttribute.placement,
			"Block");
	public static final StructureAttributeValue placementInline = new StructureAttributeValue(StructureAttribute.placement,
			"Inline");
	public static final StructureAttributeValue placementBefore = new StructureAttributeValue(StructureAttribute.placement,
			"Before");
	public static final StructureAttributeValue placementStart = new StructureAttributeValue(StructureAttribute.placement,
			"Start");
	public static final StructureAttributeValue placementEnd = new StructureAttributeValue(StructureAttribute.placement,
			"End");

	public static final StructureAttributeValue writingModeLrTb = new StructureAttributeValue(StructureAttribute.writingMode,
			"LrTb");
	public static final StructureAttributeValue writingModeRlTb = new StructureAttributeValue(StructureAttribute.writingMode,
			"RlTb");
	public static final StructureAttributeValue writingModeTbRl = new StructureAttributeValue(StructureAttribute.writingMode,
			"TbRl");

	public static final StructureAttributeValue borderStyleNone = new StructureAttributeValue(StructureAttribute.borderStyle,
			"None");
	public static final StructureAttributeValue borderStyleHidden = new StructureAttributeValue(StructureAttribute.borderStyle,
			"Hidden");
	public static final StructureAttributeValue borderStyleDotted = new StructureAttributeValue(StructureAttribute.borderStyle,
			"Dotted");
	public static final StructureAttributeValue borderStyleDashed = new StructureAttributeValue(StructureAttribute.borderStyle,
			"Dashed");
	public static final StructureAttributeValue borderStyleSolid = new StructureAttributeValue(StructureAttribute.borderStyle,
			"Solid");
	public static final StructureAttributeValue borderStyleDouble = new StructureAttributeValue(StructureAttribute.borderStyle,
			"Double");
	public static final StructureAttributeValue borderStyleGroove = new StructureAttributeValue(StructureAttribute.borderStyle,
			"Groove");
	public static final StructureAttributeValue borderStyleRidge = new StructureAttributeValue(StructureAttribute.borderStyle,
			"Ridge");
	public static final StructureAttributeValue borderStyleInset = new StructureAttributeValue(StructureAttribute.borderStyle,
			"Inset");
	public static final StructureAttributeValue borderStyleOutset = new StructureAttributeValue(StructureAttribute.borderStyle,
			"Outset");

	/**
	 * These texts repeat ones used under placement ("Start", "End"); only the attribute half of
	 * the key tells them apart in find.
	 */
	public static final StructureAttributeValue textAlignStart = new StructureAttributeValue(StructureAttribute.textAlign,
			"Start");
	public static final StructureAttributeValue textAlignCenter = new StructureAttributeValue(StructureAttribute.textAlign,
			"Center");
	public static final StructureAttributeValue textAlignEnd = new StructureAttributeValue(StructureAttribute.textAlign, "End");
	public static final StructureAttributeValue textAlignJustify = new StructureAttributeValue(StructureAttribute.textAlign,
			"Justify");

	/**
	 * Width and height each get just one named value here, both with the text "Auto".
	 */
	public static final StructureAttributeValue widthAuto = new StructureAttributeValue(StructureAttribute.width, "Auto");
	public static final StructureAttributeValue heightAuto = new StructureAttributeValue(StructureAttribute.height, "Auto");

	public static final StructureAttributeValue blockAlignBefore = new StructureAttributeValue(StructureAttribute.blockAlign,
			"Before");
	public static final StructureAttributeValue blockAlignMiddle = new StructureAttributeValue(StructureAttribute.blockAlign,
			"Middle");
	public static final StructureAttributeValue blockAlignAfter = new StructureAttributeValue(StructureAttribute.blockAlign,
			"After");
	public static final StructureAttributeValue blockAlignJustify = new StructureAttributeValue(StructureAttribute.blockAlign,
			"Justify");

	public static final StructureAttributeValue inlineAlignStart = new StructureAttributeValue(StructureAttribute.inlineAlign,
			"Start");
	public static final StructureAttributeValue inlineAlignCenter = new StructureAttributeValue(StructureAttribute.inlineAlign,
			"Center");
	public static final StructureAttributeValue inlineAlignEnd = new StructureAttributeValue(StructureAttribute.inlineAlign, "End");

	/**
	 * lineHeightAuto is a fourth use of "Auto", next to widthAuto, heightAuto and
	 * glyphOrientationVerticalAuto, each keyed to its own attribute.
	 */
	public static final StructureAttributeValue lineHeightNormal = new StructureAttributeValue(StructureAttribute.lineHeight,
			"Normal");
	public static final StructureAttributeValue lineHeightAuto = new StructureAttributeValue(StructureAttribute.lineHeight,
			"Auto");

	public static final StructureAttributeValue textDecorationNone = new StructureAttributeValue(
			StructureAttribute.textDecorationType, "None");
	public static final StructureAttributeValue textDecorationUnderline = new StructureAttributeValue(
			StructureAttribute.textDecorationType, "Underline");
	public static final StructureAttributeValue textDecorationOverline = new StructureAttributeValue(
			StructureAttribute.textDecorationType, "Overline");
	public static final StructureAttributeValue textDecorationLineThrough = new StructureAttributeValue(
			StructureAttribute.textDecorationType, "LineThrough");

	public static final StructureAttributeValue rubyAlignStart = new StructureAttributeValue(StructureAttribute.rubyAlign,
			"Start");
	public static final StructureAttributeValue rubyAlignCenter = new StructureAttributeValue(StructureAttribute.rubyAlign,
			"Center");
	public static final StructureAttributeValue rubyAlignEnd = new StructureAttributeValue(StructureAttribute.rubyAlign, "End");
	public static final StructureAttributeValue rubyAlignJustify = new StructureAttributeValue(StructureAttribute.rubyAlign,
			"Justify");
	public static final StructureAttributeValue rubyAlignDistribute = new StructureAttributeValue(StructureAttribute.rubyAlign,
			"Distribute");

	public static final StructureAttributeValue rubyPositionBefore = new StructureAttributeValue(StructureAttribute.rubyPosition,
			"Before");
	public static final StructureAttributeValue rubyPositionAfter = new StructureAttributeValue(StructureAttribute.rubyPosition,
			"After");
	public static final StructureAttributeValue rubyPositionWarichu = new StructureAttributeValue(StructureAttribute.rubyPosition,
			"Warichu");
	public static final StructureAttributeValue rubyPositionInline = new StructureAttributeValue(StructureAttribute.rubyPosition,
			"Inline");

	public static final StructureAttributeValue glyphOrientationVerticalAuto = new StructureAttributeValue(
			StructureAttribute.glyphOrientationVertical, "Auto");

	/**
	 * All nine list numbering values belong to the single ListNumbering attribute, which is owned
	 * by the List owner.
	 */
	public static final StructureAttributeValue listNumberingNone = new StructureAttributeValue(StructureAttribute.listNumbering,
			"None");
	public static final StructureAttributeValue listNumberingDisc = new StructureAttributeValue(StructureAttribute.listNumbering,
			"Disc");
	public static final StructureAttributeValue listNumberingCircle = new StructureAttributeValue(StructureAttribute.listNumbering,
			"Circle");
	public static final StructureAttributeValue listNumberingSquare = new StructureAttributeValue(StructureAttribute.listNumbering,
			"Square");
	public static final StructureAttributeValue listNumberingDecimal = new StructureAttributeValue(StructureAttribute.listNumbering,
			"Decimal");
	public static final StructureAttributeValue listNumberingUpperRoman = new StructureAttributeValue(StructureAttribute.listNumbering,
			"UpperRoman");
	public static final StructureAttributeValue listNumberingLowerRoman = new StructureAttributeValue(StructureAttribute.listNumbering,
			"LowerRoman");
	public static final StructureAttributeValue listNumberingUpperAlpha = new StructureAttributeValue(StructureAttribute.listNumbering,
			"UpperAlpha");
	public static final StructureAttributeValue listNumberingLowerAlpha = new StructureAttributeValue(StructureAttribute.listNumbering,
			"LowerAlpha");

	/**
	 * The role values are registered in lower case exactly as written, unlike most other groups,
	 * and find is asked with the same text.
	 */
	public static final StructureAttributeValue roleRb = new StructureAttributeValue(StructureAttribute.role, "rb");
	public static final StructureAttributeValue roleCb = new StructureAttributeValue(StructureAttribute.role, "cb");
	public static final StructureAttributeValue rolePb = new StructureAttributeValue(StructureAttribute.role, "pb");
	public static final StructureAttributeValue roleTv = new StructureAttributeValue(StructureAttribute.role, "tv");

	/**
	 * These belong to the attribute whose label is "checked", also in lower case, and cover three
	 * states: on, off and neutral.
	 */
	public static final StructureAttributeValue checkedOn = new StructureAttributeValue(StructureAttribute.checked, "on");
	public static final StructureAttributeValue checkedOff = new StructureAttributeValue(StructureAttribute.checked, "off");
	public static final StructureAttributeValue checkedNeutral = new StructureAttributeValue(StructureAttribute.checked, "neutral");

	/**
	 * The scope values belong to the Table owner's Scope attribute, the last group registered when
	 * the class is initialized.
	 */
	public static final StructureAttributeValue scopeRow = new StructureAttributeValue(StructureAttribute.scope, "Row");
	public static final StructureAttributeValue scopeColumn = new StructureAttributeValue(StructureAttribute.scope, "Column");
	public static final StructureAttributeValue scopeBoth = new StructureAttributeValue(StructureAttribute.scope, "Both");

}
