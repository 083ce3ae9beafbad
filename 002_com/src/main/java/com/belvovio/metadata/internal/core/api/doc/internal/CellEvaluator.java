/*
 * Holds a cell's formula text, reference, range, format, color, layout and list of argument
 * builders under an owner element, exposes them through getters and reports type 1.
 */
package com.belvovio.metadata.internal.core.api.doc.internal;

import java.util.ArrayList;

public class CellEvaluator extends ElementBase {
	private String formula;
	private String reference;
	private String range;
	private String format;
	private Color2 color;
	private RowLayout layout;
	private ArrayList<CountResultBuilder> arguments;

	public CellEvaluator(CountResultBuilder owner, ArrayList<CountResultBuilder> arguments, String formula,
			String reference, String range, String format, Color2 color, RowLayout layout) {
		super(owner);
		this.arguments = arguments;
		this.formula = formula;
		this.reference = reference;
		this.range = range;
		this.format = format;
		this.color = color;
		this.layout = layout;
	}

	@Override
	public final ElementBase deepCopy() {
		// Copies references only: the clone shares the same arguments list, color and layout
		// objects, so adding to getArguments() on either changes both; flags are copied over.
		CellEvaluator cell = new CellEvaluator(this.getOwner(), this.arguments, this.formula, this.reference,
				this.range, this.format, this.color, layout);
		cell.setFlags(getFlags());
		return cell;
	}

	public final String getRange() {
		return range;
	}

	public final String getFormat() {
		return format;
	}

	public final String getFormula() {
		return formula;
	}

	public final String getReference() {
		return reference;
	}

	public final Color2 getColor() {
		return color;
	}

	public final RowLayout getLayout() {
		return layout;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public final ArrayList<CountResultBuilder> getArguments() {
		return arguments;
	}

	@Override
	public final int getType() {
		return 1;
	}
}
