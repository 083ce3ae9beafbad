/*
 * Writes the bevel, lighting, material and 3D rotation cells of a BevelProps through a PropWriter.
 * writeBevel fixes the output order. Enumerated cells go through writeValue with their info and
 * value, and the rest go through writeCell. Three enumerated cells, the lighting type, material
 * type and rotation type, are written only when their value differs from one fixed number each, so
 * those cells can be left out of the output.
 */
package com.belvovio.metadata.internal.visio;

/**
 * Writes the bevel and rotation cells.
 */
class ShapeBevelWriter {
	/**
	 * Set from the constructor's props argument; every write method reads its cell from here.
	 */
	private BevelProps bevel;
	private PropWriter writer;

	ShapeBevelWriter(BevelProps props, PropWriter writer) {
		this.bevel = props;
		this.writer = writer;
	}

	/**
	 * The calls run in this fixed sequence, which is the order the cells reach the writer:
	 * BevelTopType comes after BevelTopWidth, and the rotation type and angles close the list.
	 */
	void writeBevel() throws Exception {
		writeBottomHeight();
		writeBottomType();
		writeBottomWidth();
		writeContourColor();
		writeContourSize();
		writeDepthColor();
		writeDepthSize();
		writeLightingAngle();
		writeLightingType();
		writeMaterialType();
		writeTopHeight();
		writeTopWidth();
		
		writeTopType();
		writeRotationType();

		writeDistanceFromGround();
		writePerspective();
		writeRotationXAngle();
		writeRotationYAngle();
		writeRotationZAngle();
	}

	void writeBottomHeight() throws Exception {
		this.writer.writeCell("BevelBottomHeight", this.bevel.getBevelBottomHeight());
	}

	void writeBottomWidth() throws Exception {
		this.writer.writeCell("BevelBottomWidth", this.bevel.getBevelBottomWidth());
	}

	void writeBottomType() throws Exception {
		// BevelBottomType is written unconditionally, unlike the lighting, material and rotation
		// types.
		this.writer.writeValue("BevelBottomType", this.bevel.getBevelBottomType().getInfo(), this.bevel.getBevelBottomType().getValue());
	}

	void writeContourColor() throws Exception {
		this.writer.writeCell("BevelContourColor", this.bevel.getBevelContourColor());
	}

	void writeContourSize() throws Exception {
		this.writer.writeCell("BevelContourSize", this.bevel.getBevelContourSize());
	}

	void writeDepthColor() throws Exception {
		this.writer.writeCell("BevelDepthColor", this.bevel.getBevelDepthColor());
	}

	void writeDepthSize() throws Exception {
		this.writer.writeCell("BevelDepthSize", this.bevel.getBevelDepthSize());
	}

	void writeLightingAngle() throws Exception {
		this.writer.writeCell("BevelLightingAngle", this.bevel.getBevelLightingAngle());
	}

	void writeLightingType() throws Exception {
		// The cell is skipped entirely when the lighting type value is 27; any other value is
		// written with its info.
		if (this.bevel.getBevelLightingType().getValue() != 27)
			this.writer.writeValue("BevelLightingType", this.bevel.getBevelLightingType().getInfo(), this.bevel.getBevelLightingType()
					.getValue());
	}

	void writeMaterialType() throws Exception {
		// A material type value of 15 returns before anything is written.
		if (this.bevel.getBevelMaterialType().getValue() == 15)
			return;
		this.writer.writeValue("BevelMaterialType", this.bevel.getBevelMaterialType().getInfo(), this.bevel.getBevelMaterialType().getValue());
	}

	void writeTopHeight() throws Exception {
		this.writer.writeCell("BevelTopHeight", this.bevel.getBevelTopHeight());
	}

	void writeTopWidth() throws Exception {
		this.writer.writeCell("BevelTopWidth", this.bevel.getBevelTopWidth());
	}

	void writeRotationType() throws Exception {
		// The same pattern applies here: a rotation type value of 7 leaves the cell out.
		if (this.bevel.getRotationType().getValue() == 7)
			return;
		this.writer.writeValue("RotationType", this.bevel.getRotationType().getInfo(), this.bevel.getRotationType().getValue());
	}

	void writeTopType() throws Exception {
		this.writer.writeValue("BevelTopType", this.bevel.getBevelTopType().getInfo(), this.bevel.getBevelTopType().getValue());
	}

	void writeDistanceFromGround() throws Exception {
		this.writer.writeCell("DistanceFromGround", this.bevel.getDistanceFromGround());
	}

	void writePerspective() throws Exception {
		this.writer.writeCell("Perspective", this.bevel.getPerspective());
	}

	void writeRotationXAngle() throws Exception {
		this.writer.writeCell("RotationXAngle", this.bevel.getRotationXAngle());
	}

	void writeRotationYAngle() throws Exception {
		this.writer.writeCell("RotationYAngle", this.bevel.getRotationYAngle());
	}

	void writeRotationZAngle() throws Exception {
		this.writer.writeCell("RotationZAngle", this.bevel.getRotationZAngle());
	}
}
