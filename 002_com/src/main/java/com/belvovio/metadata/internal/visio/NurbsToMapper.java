/*
 * Loads and saves a NURBSTo geometry row, made of the attributes IX and Del plus seven cell
 * children named X, Y and A to E. loadChildren walks the child elements of NURBSTo. It turns each
 * name into a position through fieldNames and hands the matching cell of the model to loadCell.
 * saveChildren writes all seven cells through saveCell, each under its letter.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.util.lang.text.KeywordIndex;

class NurbsToMapper extends PagePropsHandlerBase {
	private NURBSTo nurbsTo;

	/**
	 * A name's position in this list is its case number in loadChildren: X is 0, Y is 1 and E is
	 * 6. Inserting or reordering names shifts every case.
	 */
	private static final KeywordIndex fieldNames = new KeywordIndex("X", "Y", "A", "B", "C", "D", "E");

	public NurbsToMapper(NURBSTo nurbsTo, ElementContext context) throws Exception {
		super(nurbsTo.getOwner(), context);
		this.nurbsTo = nurbsTo;
	}

	@Override
	protected void loadChildren() throws Exception {
		ElementCursor cursor = new ElementCursor();
		// The loop runs while nextElement yields another child inside NURBSTo. A name whose index
		// matches no case falls through the switch and is passed over.
		while (this.getReader().nextElement(cursor, "NURBSTo")) {
			switch (this.fieldNames.indexOf(cursor.getName())) {
			case 0:
				this.loadX();
				break;
			case 1:
				this.loadY();
				break;
			case 2:
				this.loadA();
				break;
			case 3:
				this.loadB();
				break;
			case 4:
				this.loadC();
				break;
			case 5:
				this.loadD();
				break;
			case 6:
				this.loadE();
			}
		}

	}

	@Override
	protected void saveChildren() throws Exception {
		// All seven cells are written on every save, always in the order X, Y, A, B, C, D, E,
		// whatever order they were read in.
		this.saveX("X");
		this.saveY("Y");
		this.saveA("A");
		this.saveB("B");
		this.saveC("C");
		this.saveD("D");
		this.saveE("E");
	}

	@Override
	protected void loadAttributes() {
		// The model's current IX and Del are passed to the reader as fallback values.
		this.nurbsTo.setIx(this.getReader().readInt("IX", this.nurbsTo.getIx()));
		this.nurbsTo.setDel(this.getReader().readBool("Del", this.nurbsTo.getDel()));
	}

	@Override
	protected void saveAttributes() throws Exception {
		this.getWriter().writeInt("IX", this.nurbsTo.getIx());
		this.getWriter().writeBool("Del", this.nurbsTo.getDel());
	}

	public void loadX() throws Exception {
		this.loadCell(this.nurbsTo.getX());
	}

	public void loadY() throws Exception {
		this.loadCell(this.nurbsTo.getY());
	}

	public void loadA() throws Exception {
		this.loadCell(this.nurbsTo.getA());
	}

	public void loadB() throws Exception {
		this.loadCell(this.nurbsTo.getB());
	}

	public void loadC() throws Exception {
		this.loadCell(this.nurbsTo.getC());
	}

	public void loadD() throws Exception {
		this.loadCell(this.nurbsTo.getD());
	}

	public void loadE() throws Exception {
		this.loadCell(this.nurbsTo.getE());
	}

	/**
	 * The name given here becomes the element name passed to saveCell; saveChildren passes each
	 * cell's own letter.
	 */
	public void saveX(String name) throws Exception {
		this.saveCell(name, this.nurbsTo.getX());
	}

	public void saveY(String name) throws Exception {
		this.saveCell(name, this.nurbsTo.getY());
	}

	public void saveA(String name) throws Exception {
		this.saveCell(name, this.nurbsTo.getA());
	}

	public void saveB(String name) throws Exception {
		this.saveCell(name, this.nurbsTo.getB());
	}

	public void saveC(String name) throws Exception {
		this.saveCell(name, this.nurbsTo.getC());
	}

	public void saveD(String name) throws Exception {
		this.saveCell(name, this.nurbsTo.getD());
	}

	public void saveE(String name) throws Exception {
		this.saveCell(name, this.nurbsTo.getE());
	}
}
