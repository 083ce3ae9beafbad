/*
 * Moves a Connect between its model object and the attributes of its element; the element has no
 * children. loadAttributes reads six attributes into the Connect, and saveAttributes writes the
 * same six back under the same names.
 */
package com.belvovio.metadata.internal.visio;

class ConnectMapper extends BaseMapper {
	private Connect connect;

	public ConnectMapper(Connect connect, ElementContext context) throws Exception {
		super(connect.getOwner(), context);
		this.connect = connect;
	}

	@Override
	protected void loadAttributes() {
		// The attribute names differ from the property names: FromSheet goes to start, FromCell to
		// label, FromPart to row, ToSheet to end, ToCell to description and ToPart to column.
		// saveAttributes must keep this exact pairing or a load-then-save round trip swaps values.
		this.connect.setStart(this.getReader().readString("FromSheet", this.connect.getStart()));
		this.connect.setLabel(this.getReader().readString("FromCell", this.connect.getLabel()));
		this.connect.setRow(this.getReader().readInt("FromPart", this.connect.getRow()));
		this.connect.setEnd(this.getReader().readString("ToSheet", this.connect.getEnd()));
		this.connect.setDescription(this.getReader().readString("ToCell", this.connect.getDescription()));
		this.connect.setColumn(this.getReader().readInt("ToPart", this.connect.getColumn()));
	}

	/**
	 * Nothing is read from child elements; the whole connection lives in its attributes.
	 */
	@Override
	protected void loadChildren() {
	}

	@Override
	protected void saveAttributes() throws Exception {
		this.getWriter().writeString("FromSheet", this.connect.getStart());
		this.getWriter().writeString("FromCell", this.connect.getLabel());
		this.getWriter().writeInt("FromPart", this.connect.getRow());
		this.getWriter().writeString("ToSheet", this.connect.getEnd());
		this.getWriter().writeString("ToCell", this.connect.getDescription());
		this.getWriter().writeInt("ToPart", this.connect.getColumn());
	}
}
