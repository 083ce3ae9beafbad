/*
 * Models a type-6 node whose children are AxisElement cells and whose formatting lives in a
 * FontInfo store addressed by numeric codes. Attribute reads fall back from the row's store to the
 * parent's cell format chain and then to FontInfo defaults. The cell collection and row state are
 * created lazily on first request and cleared on cloning. Other members handle the row's place in
 * its parent: first and last checks, index, splitting later rows into a new parent, and deciding
 * whether two rows may merge.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.TypeCaster;

public class TableRow extends Segment<AxisElement> implements FormatHolder, AttributeHolder
{
	private int sortKey;
	private int depth;
	private FontInfo props;
	private RowState rowState;
	private ModuleMapper cells;
	
	public TableRow(chartSettings document) {
		this(document, FontInfo.createDefault());
	}
	
	TableRow(chartSettings document, FontInfo props)
	{
		super(document);
		this.props = props;
	}
	
	@Override
	public int getNodeType() {
		return 6;
	}
	
	public ElementNode3 getTable() {
		return (ElementNode3)getParentContainer();
	}
	
	public boolean isFirstRow()
	{
		if (this == getTable().getFirstCell())
			return true;
		return false;
	}
	
	public boolean isLastRow()
	{
		if (this == getTable().getLastCell())
			return true;
		return false;
	}
	
	/**
	 * This row is valid only if its state is consistent and every earlier row is valid too,
	 * checked recursively back to the first row, so the cost grows with the row's position.
	 */
	final boolean isValid()
	{
		if (!getRowState().isConsistent())
			return false;
		if (!isFirstRow() && !getPreviousRow().isValid())
			return false;
		return true;
	}
	
	public TableRow getNextRow() {
		return (TableRow)getNextSiblingNode();
	}
	
	public TableRow getPreviousRow() {
		return (TableRow)getPreviousSiblingNode();
	}
	
	final int getRowIndex()
	{
		ElementNode3 table;
		if ((table = getTable()) != null)
			return table.indexOfRow(this, true);
		// Returns -1 when the row has no parent.
		return -1;
	}
	
	public AxisElement getFirstCell() {
		return (AxisElement)super.getHeadChild();
	}
	
	public AxisElement getLastCell() {
		return (AxisElement)super.getTailChild();
	}
	
	public ModuleMapper getCells() {
		if (cells == null)
			cells = new ModuleMapper(this);
		return cells;
	}
	
	public RowState getRowState() {
		if (rowState == null)
			rowState = new RowState(this);
		return rowState;
	}
	
	final FontInfo getProps() {
		return props;
	}
	
	final void setProps(FontInfo value) {
		props = value;
	}
	
	final boolean hasCellSpacing()
	{
		HeaderKeys keys;
		if ((keys = findSpacingSource()) != null && keys.isSpecified())
			return true;
		return false;
	}
	
	final int getCellSpacing()
	{
		// Negative spacing is clamped to 0; the lookup from hasCellSpacing is run again here.
		if (hasCellSpacing())
			return Math.max(findSpacingSource().getSpacingValue(), 0);
		return 0;
	}
	
	private HeaderKeys findSpacingSource()
	{
		// Checks code 4290 on the row first, then on the parent's cell format and each style it is
		// based on, stopping at the first hit or when the chain ends or is no longer a ListStyle.
		HeaderKeys keys;
		if ((keys = (HeaderKeys)getCellAttr(4290)) == null)
		{
			ListStyle format = TypeCaster.castTo(getTable().getCellFormat(), ListStyle.class);
			while (format != null && (keys = (HeaderKeys)format.getCellAttr(4290)) == null)
				format = TypeCaster.castTo(format.getBasedOn(), ListStyle.class);
		}
		return keys;
	}
	
	final void normalizeWidth()
	{
		if (props.containsIdentifier(4005))
		{
			ParagraphProps style;
			// When code 4005 is set and the row's identifier does not resolve to a type-3 style,
			// the store is marked with change 11.
			if ((style = getDocument().getStyles().findById(props.getIdentifier(), false)) == null || style.getType() != 3)
				props.markChanged(11);
		}
	}
	
	final void splitFromTable()
	{
		ElementNode3 table = getTable();
		ElementNode3 newTable = new ElementNode3(table.getDocument());
		table.insertNext(newTable);
		// Moves this row and every following sibling, in order, into a new parent inserted right
		// after the old one; the next sibling is read before remove because removal unlinks the
		// node.
		for (Node2 node = this; node != null; )
		{
			Node2 nextNode = node.getNextSibling();
			node.remove();
			newTable.appendChild(node);
			node = nextNode;
		}
	}
	
	@Override
	public boolean acceptVisitor(NodeVisitor2 visitor) throws Exception {
		return acceptChildren(visitor);
	}
	
	@Override
	public int visitCell(NodeVisitor2 visitor) throws Exception {
		return visitor.visitCellNode(this);
	}
	
	@Override
	public int visitRow(NodeVisitor2 visitor) throws Exception {
		return visitor.visitRowNode(this);
	}

	@Override
	public String getText() {
		return super.getText();
	}

	@Override
	final String getNodeText() {
		return TileGrid.ROW_MARK;
	}

	@Override
	final boolean acceptsNode(Node2 node) {
		return PropertyHelper.canContain(node);
	}
	
	@Override
	final Node2 cloneNode(boolean deep, CloneContext context)
	{
		// The clone gets its own store from props.duplicate(), and the lazy caches built for the
		// source row are cleared so the clone creates fresh ones on demand.
		TableRow node = (TableRow)super.cloneNode(deep, context);
		node.props = (FontInfo)props.duplicate();
		node.rowState = null;
		node.cells = null;
		return node;
	}
	
	final boolean isMergeable(TableRow otherRow)
	{
		// Rows need matching properties; when this row is unflagged and its parent has no table
		// parent, the first paragraphs of the two first cells must also agree on property set 265.
		// A missing cell or paragraph on either side leaves the rows mergeable.
		if (!props.matches(otherRow.props))
			return false;
		if (!props.isFlagged() && !getTable().hasTableParent())
		{
			AxisElement otherCell , cell = getFirstCell(); otherCell = otherRow.getFirstCell();
			if (TypeCaster.bothPresent(cell, otherCell))
			{
				ParagraphNode otherPara , para = (ParagraphNode)cell.findChild(8, 0, true); otherPara = (ParagraphNode)otherCell.findChild(8, 0, true);
				if (TypeCaster.bothPresent(para, otherPara))
					return para.getPropertySet(265).isSameAs(otherPara.getPropertySet(265));
			}
		}
		return true;
	}
	
	final void copyCellsFrom(ModuleMapper cells)
	{
		getCells().getCount();
		cells.getCount();
		// Cells are matched by position: for each index where this row's cell has properties, the
		// cell at that index in the given collection receives a duplicate of them.
		for (int i = 0; i < cells.getCount(); i++)
		{
			PropertyLookup props;
			if ((props = getCells().itemAt(i).getProps()) != null)
			{
				AxisElement cell = cells.itemAt(i);
				cell.setCell((TableCell)props.duplicate());
			}
		}
	}
	
	final void applyStyles()
	{
		// Clears reset keys from the paragraph format of every type-8 descendant, at any depth.
		for (Object obj : findAll(8, true))
		{
			ParagraphNode para = (ParagraphNode)obj;
			para.getParagraphFormat().removeResetKeys();
		}
	}
	
	@Deprecated
	@Override
	public Object getCellAttr(int propId) {
		return props.getRawValue(propId);
	}
	
	@Deprecated
	@Override
	public Object getCellAttrInherited(int propId)
	{
		Object value;
		if ((value = props.get(propId)) != null)
			return value;
		// Used when the row's own store has no value for the code.
		return getParentCellAttr(propId);
	}
	
	@Deprecated
	@Override
	public Object getParentCellAttr(int propId)
	{
		AttributeHolder base;
		if (getTable() != null && (base = TypeCaster.castTo(getTable().getCellFormat(), ListStyle.class)) != null)
			return base.getCellAttrInherited(propId);
		// Falls back to FontInfo defaults when there is no parent or its cell format is not a
		// ListStyle.
		return FontInfo.getDefaultValue(propId);
	}
	
	@Deprecated
	@Override
	public void addDefaultAttr(int propId, Object value) {
		props.setValue(propId, value);
	}
	
	@Deprecated
	@Override
	public void clearAllCellAttrs() {
		props.clear();
	}
	
	@Deprecated
	@Override
	public void resetCellAttrs() throws Exception {
		props.reset();
	}
	
	final void clearSpacing()
	{
		// Does nothing unless the document option is enabled.
		if (!getDocument().getConfig().options.isEnabled())
			return;
		if (props.getIndentValue() != 0)
			props.remove(4340);
		if (props.hasLoadedItems())
		{
			FontInfo styleProps = (FontInfo)props.getStorage().getProperties();
			// Uses the style's indent when the style sets code 4010, otherwise the row's; a
			// non-zero value removes code 4340 from the style properties.
			int value = styleProps.containsKey(4010) ? styleProps.getIndentValue() : props.getIndentValue();
			if (value != 0)
				styleProps.remove(4340);
		}
	}
	
	final int getSortKey() {
		return sortKey;
	}
	
	final void setSortKey(int value) {
		sortKey = value;
	}
	
	final int getDepth() {
		return depth;
	}
	
	final void setDepth(int value) {
		depth = value;
	}
	
	@Deprecated
	@Override
	public IndexedTextRun getSpanFormatA() {
		return props.getSlot14();
	}
	
	@Deprecated
	@Override
	public void setSpanFormatA(IndexedTextRun value) {
		props.setValue(14, value);
	}
	
	@Deprecated
	@Override
	public IndexedTextRun getSpanFormatB() {
		return props.getSlot13();
	}
	
	@Deprecated
	@Override
	public void setSpanFormatB(IndexedTextRun value) {
		props.setValue(12, value);
	}
	
	@Deprecated
	@Override
	public BorderFormat getBorderFormatA() {
		return props.getSlot15();
	}
	
	@Deprecated
	@Override
	public void setBorderFormatA(BorderFormat value) {
		props.setValue(13, value);
	}
	
	@Deprecated
	@Override
	public BorderFormat getBorderFormatB() {
		return props.getSlot12();
	}
	
	@Deprecated
	@Override
	public void setBorderFormatB(BorderFormat value) {
		props.setValue(15, value);
	}
	
	@Deprecated
	@Override
	public void clearFormats()
	{
		props.remove(13);
		props.remove(15);
	}
}
