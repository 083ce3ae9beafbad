package com.belvovio.metadata.internal.visio;

/**
 * Writes the Misc section properties.
 */
class MiscPropsWriter
{
	/**
	 * The Misc properties.
	 */
	private Misc props;

	/**
	 * The element writer.
	 */
	private PropWriter writer;

	/**
	 * Initializes a new instance of the <see cref="MiscPropsWriter"/> class.
	 *
	 * @param props The Misc properties.
	 * @param writer The element writer.
	 */
	MiscPropsWriter(Misc props, PropWriter writer)
	{
		// Both references are kept, not copied, so later changes to the Misc properties show up in
		// anything written afterwards.
		this.props = props;
		this.writer = writer;
	}

	/**
	 * Writes all the properties.
	 */
	void writeAll() throws Exception
	{
		// The order of these calls sets the order of the cells in the written element;
		// IsDropSource is written before ReplaceLockShapeData even though the methods below are
		// declared the other way round.
		writeNoObjHandles();
		writeNonPrinting();
		writeNoCtlHandles();
		writeNoAlignBox();
		writeUpdateAlignBox();
		writeHideText();
		writeDynFeedback();
		writeGlueType();
		writeWalkPreference();
		writeBegTrigger();
		writeEndTrigger();
		writeObjType();
		writeComment();
		writeIsDropSource();
		writeReplaceLockShapeData();
		writeNoLiveDynamics();
		writeLocalizeMerge();
		writeCalendar();
		writeLangID();
		writeShapeKeywords();
		writeDropOnPageScale();
	}

	/**
	 * Write NoObjHandles value into the element.
	 */
	void writeNoObjHandles() throws Exception
	{
		writer.writeCell("NoObjHandles", props.getNoObjHandles());
	}

	/**
	 * Write NonPrinting value into the element.
	 */
	void writeNonPrinting() throws Exception
	{
		writer.writeCell("NonPrinting", props.getNonPrinting());
	}

	/**
	 * Write NoCtlHandles value into the element.
	 */
	void writeNoCtlHandles() throws Exception
	{
		writer.writeCell("NoCtlHandles", props.getNoCtlHandles());
	}

	/**
	 * Write NoAlignBox value into the element.
	 */
	void writeNoAlignBox() throws Exception
	{
		writer.writeCell("NoAlignBox", props.getNoAlignBox());
	}

	/**
	 * Write UpdateAlignBox value into the element.
	 */
	void writeUpdateAlignBox() throws Exception
	{
		writer.writeCell("UpdateAlignBox", props.getUpdateAlignBox());
	}

	/**
	 * Write HideText value into the element.
	 */
	void writeHideText() throws Exception
	{
		writer.writeCell("HideText", props.getHideText());
	}

	/**
	 * Write DynFeedback value into the element.
	 */
	void writeDynFeedback() throws Exception
	{
		// DynFeedback, GlueType, WalkPreference, ObjType and Calendar are written as a separate
		// formula and value, unlike the other cells here, which go through writeCell.
		writer.writeFormulaValue("DynFeedback", props.getDynFeedback().getFormula(), props.getDynFeedback().getValue());
	}

	/**
	 * Write GlueType value into the element.
	 */
	void writeGlueType() throws Exception
	{
		writer.writeFormulaValue("GlueType", props.getGlueType().getFormula(), props.getGlueType().getValue());
	}

	/**
	 * Write WalkPreference value into the element.
	 */
	void writeWalkPreference() throws Exception
	{
		writer.writeFormulaValue("WalkPreference", props.getWalkPreference().getFormula(), props.getWalkPreference().getValue());
	}

	/**
	 * Write BegTrigger value into the element.
	 */
	void writeBegTrigger() throws Exception
	{
		writer.writeCell("BegTrigger", props.getBegTrigger());
	}

	/**
	 * Write EndTrigger value into the element.
	 */
	void writeEndTrigger() throws Exception
	{
		writer.writeCell("EndTrigger", props.getEndTrigger());
	}

	/**
	 * Write ObjType value into the element.
	 */
	void writeObjType() throws Exception
	{
		writer.writeFormulaValue("ObjType", props.getObjType().getFormula(), props.getObjType().getValue());
	}

	/**
	 * Write Comment value into the element.
	 */
	void writeComment() throws Exception
	{
		writer.writeCell("Comment", props.getComment());
	}

	/**
	 * Write ReplaceLockShapeData value into the element.
	 */
	void writeReplaceLockShapeData() throws Exception
	{
		writer.writeCell("ReplaceLockShapeData", props.getReplaceLockShapeData());
	}

	/**
	 * Write IsDropSource value into the element.
	 */
	void writeIsDropSource() throws Exception
	{
		writer.writeCell("IsDropSource", props.getIsDropSource());
	}

	/**
	 * Write NoLiveDynamics value into the element.
	 */
	void writeNoLiveDynamics() throws Exception
	{
		writer.writeCell("NoLiveDynamics", props.getNoLiveDynamics());
	}

	/**
	 * Write LocalizeMerge value into the element.
	 */
	void writeLocalizeMerge() throws Exception
	{
		writer.writeCell("LocalizeMerge", props.getLocalizeMerge());
	}

	/**
	 * Write Calendar value into the element.
	 */
	void writeCalendar() throws Exception
	{
		writer.writeFormulaValue("Calendar", props.getCalendar().getFormula(), props.getCalendar().getValue());
	}

	/**
	 * Write LangID value into the element.
	 */
	void writeLangID() throws Exception
	{
		writer.writeCell("LangID", props.getLangID());
	}

	/**
	 * Write ShapeKeywords value into the element.
	 */
	void writeShapeKeywords() throws Exception
	{
		writer.writeCell("ShapeKeywords", props.getShapeKeywords());
	}

	/**
	 * Write DropOnPageScale value into the element.
	 */
	void writeDropOnPageScale() throws Exception
	{
		writer.writeCell("DropOnPageScale", props.getDropOnPageScale());
	}
}
