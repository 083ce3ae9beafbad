package com.belvovio.metadata.internal.pdf.tagged.logicalstructure;

import com.belvovio.metadata.internal.pdf.internal.util.HashCodes;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Collections.Generic.FontNameMap;

/**
 * Pdf attributes that can be set to structure element.
 */
public final class StructureAttribute {

	/**
	 * Declared ahead of every constant on purpose. Java runs static initializers in text order,
	 * and each constant's constructor writes into this map. If it were moved below the constants,
	 * the map would still be null when the first constructor runs, and class initialization would
	 * fail with a NullPointerException. Keys are the labels, so each constant needs a distinct
	 * label.
	 */
	private static final FontNameMap<String, StructureAttribute> registry = new FontNameMap<>();

	/**
	 * The label of attribute
	 */
	private final String label;

	/**
	 * The owner of attribute
	 */
	private final AttributeOwner owner;

	/**
	 * Represents the Placement attribute for Layout attribute owner.
	 */
	public static final StructureAttribute placement = new StructureAttribute("Placement", AttributeOwner.layout);
	/**
	 * Represents the WritingMode attribute for Layout attribute owner.
	 */
	public static final StructureAttribute writingMode = new StructureAttribute("WritingMode", AttributeOwner.layout);
	/**
	 * Represents the BackgroundColor attribute for Layout attribute owner.
	 */
	public static final StructureAttribute backgroundColor = new StructureAttribute("BackgroundColor",
			AttributeOwner.layout);
	/**
	 * Represents the BorderColor attribute for Layout attribute owner.
	 */
	public static final StructureAttribute borderColor = new StructureAttribute("BorderColor", AttributeOwner.layout);
	/**
	 * Represents the BorderStyle attribute for Layout attribute owner.
	 */
	public static final StructureAttribute borderStyle = new StructureAttribute("BorderStyle", AttributeOwner.layout);
	/**
	 * Represents the BorderThickness attribute for Layout attribute owner.
	 */
	public static final StructureAttribute borderThickness = new StructureAttribute("BorderThickness",
			AttributeOwner.layout);
	/**
	 * Represents the Padding attribute for Layout attribute owner.
	 */
	public static final StructureAttribute padding = new StructureAttribute("Padding", AttributeOwner.layout);
	/**
	 * Represents the Color attribute for Layout attribute owner.
	 */
	public static final StructureAttribute color = new StructureAttribute("Color", AttributeOwner.layout);
	/**
	 * Represents the SpaceBefore attribute for Layout attribute owner.
	 */
	public static final StructureAttribute spaceBefore = new StructureAttribute("SpaceBefore", AttributeOwner.layout);
	/**
	 * Represents the SpaceAfter attribute for Layout attribute owner.
	 */
	public static final StructureAttribute spaceAfter = new StructureAttribute("SpaceAfter", AttributeOwner.layout);
	/**
	 * Represents the StartIndent attribute for Layout attribute owner.
	 */
	public static final StructureAttribute startIndent = new StructureAttribute("StartIndent", AttributeOwner.layout);
	/**
	 * Represents the EndIndent attribute for Layout attribute owner.
	 */
	public static final StructureAttribute endIndent = new StructureAttribute("EndIndent", AttributeOwner.layout);
	/**
	 * Represents the TextIndent attribute for Layout attribute owner.
	 */
	public static final StructureAttribute textIndent = new StructureAttribute("TextIndent", AttributeOwner.layout);
	/**
	 * Represents the TextAlign attribute for Layout attribute owner.
	 */
	public static final StructureAttribute textAlign = new StructureAttribute("TextAlign", AttributeOwner.layout);
	/**
	 * Represents the BBox attribute for Layout attribute owner.
	 */
	public static final StructureAttribute bBox = new StructureAttribute("BBox", AttributeOwner.layout);
	/**
	 * Represents the Width attribute for Layout attribute owner.
	 */
	public static final StructureAttribute width = new StructureAttribute("Width", AttributeOwner.layout);
	/**
	 * Represents the Height attribute for Layout attribute owner.
	 */
	public static final StructureAttribute height = new StructureAttribute("Height", AttributeOwner.layout);
	/**
	 * Represents the BlockAlign attribute for Layout attribute owner.
	 */
	public static final StructureAttribute blockAlign = new StructureAttribute("BlockAlign", AttributeOwner.layout);
	/**
	 * Represents the InlineAlign attribute for Layout attribute owner.
	 */
	public static final StructureAttribute inlineAlign = new StructureAttribute("InlineAlign", AttributeOwner.layout);
	/**
	 * Represents the TBorderStyle attribute for Layout attribute owner.
	 */
	public static final StructureAttribute tBorderStyle = new StructureAttribute("TBorderStyle", AttributeOwner.layout);
	/**
	 * Represents the TPadding attribute for Layout attribute owner.
	 */
	public static final StructureAttribute tPadding = new StructureAttribute("TPadding", AttributeOwner.layout);
	/**
	 * Represents the BaselineShift attribute for Layout attribute owner.
	 */
	public static final StructureAttribute baselineShift = new StructureAttribute("BaselineShift", AttributeOwner.layout);
	/**
	 * Represents the LineHeight attribute for Layout attribute owner.
	 */
	public static final StructureAttribute lineHeight = new StructureAttribute("LineHeight", AttributeOwner.layout);
	/**
	 * Represents the TextDecorationColor attribute for Layout attribute owner.
	 */
	public static final StructureAttribute textDecorationColor = new StructureAttribute("TextDecorationColor",
			AttributeOwner.layout);
	/**
	 * Represents the TextDecorationThickness attribute for Layout attribute owner.
	 */
	public static final StructureAttribute textDecorationThickness = new StructureAttribute("TextDecorationThickness",
			AttributeOwner.layout);
	/**
	 * Represents the TextDecorationType attribute for Layout attribute owner.
	 */
	public static final StructureAttribute textDecorationType = new StructureAttribute(
			"TextDecorationType", AttributeOwner.layout);
	/**
	 * Represents the RubyAlign attribute for Layout attribute owner.
	 */
	public static final StructureAttribute rubyAlign = new StructureAttribute("RubyAlign", AttributeOwner.layout);
	/**
	 * Represents the RubyPosition attribute for Layout attribute owner.
	 */
	public static final StructureAttribute rubyPosition = new StructureAttribute("RubyPosition", AttributeOwner.layout);
	/**
	 * Represents the GlyphOrientationVertical attribute for Layout attribute owner.
	 */
	public static final StructureAttribute glyphOrientationVertical = new StructureAttribute(
			"GlyphOrientationVertical", AttributeOwner.layout);
	/**
	 * Represents the ColumnCount attribute for Layout attribute owner.
	 */
	public static final StructureAttribute columnCount = new StructureAttribute("ColumnCount", AttributeOwner.layout);
	/**
	 * Represents the ColumnGap attribute for Layout attribute owner.
	 */
	public static final StructureAttribute columnGap = new StructureAttribute("ColumnGap", AttributeOwner.layout);
	/**
	 * Represents the ColumnWidths attribute for Layout attribute owner.
	 */
	public static final StructureAttribute columnWidths = new StructureAttribute("ColumnWidths", AttributeOwner.layout);

	/**
	 * Represents the listNumbering attribute for List attribute owner.
	 */
	public static final StructureAttribute listNumbering = new StructureAttribute("ListNumbering", AttributeOwner.list);

	/**
	 * Represents the Role attribute for PrintField attribute owner.
	 */
	public static final StructureAttribute role = new StructureAttribute("Role", AttributeOwner.printField);
	/**
	 * Represents the Checked attribute for PrintField attribute owner.
	 */
	public static final StructureAttribute checked = new StructureAttribute("checked", AttributeOwner.printField);
	/**
	 * Represents the Desc attribute for PrintField attribute owner.
	 */
	public static final StructureAttribute desc = new StructureAttribute("Desc", AttributeOwner.printField);

	/**
	 * Represents the RowSpan attribute for Table attribute owner.
	 */
	public static final StructureAttribute rowSpan = new StructureAttribute("RowSpan", AttributeOwner.table);
	/**
	 * Represents the ColSpan attribute for Table attribute owner.
	 */
	public static final StructureAttribute colSpan = new StructureAttribute("ColSpan", AttributeOwner.table);
	/**
	 * Represents the Headers attribute for Table attribute owner.
	 */
	public static final StructureAttribute headers = new StructureAttribute("Headers", AttributeOwner.table);
	/**
	 * Represents the Scope attribute for Table attribute owner.
	 */
	public static final StructureAttribute scope = new StructureAttribute("Scope", AttributeOwner.table);
	/**
	 * Represents the Summary attribute for Table attribute owner.
	 */
	public static final StructureAttribute summary = new StructureAttribute("Summary", AttributeOwner.table);

	@Override
	public int hashCode() {
		// Both label and owner feed the hash, so the same label under two owners yields different
		// hashes. Neither field may be null, or this throws. Instances only come from the private
		// constructor, which every constant here calls with a literal label and an owner constant
		// from AttributeOwner.
		return HashCodes.combine(label.hashCode(), owner.hashCode());
	}

	/**
	 * Gets the label of attribute
	 * 
	 * @return the label
	 */
	public final String getLabel() {
		return label;
	}

	/**
	 * Gets the owner of attribute
	 * 
	 * @return the owner
	 */
	public final AttributeOwner getOwner() {
		return owner;
	}

	/**
	 * Initializes a new instance of the StructureAttribute class with predefined
	 * label and owner.
	 * 
	 * @param inLabel
	 *            - Attribute label
	 * @param inOwner
	 *            - Attribute owner
	 * 
	 */
	private StructureAttribute(String inLabel, AttributeOwner inOwner) {
		// Both fields are assigned before the instance registers itself. The registry key is the
		// label, and the instance is stored while its constructor is still running.
		label = inLabel;
		owner = inOwner;

		// Every constant registers itself here during class initialization, so the registry holds
		// all of them once the class has finished initializing.
		registry.set_Item(label, this);
	}

	@Override
	public String toString() {
		// Only the label is returned, without the owner, so two attributes with the same label
		// under different owners print alike. The Checked attribute's label is lowercase "checked"
		// and is returned as written.
		return label;
	}

}
