package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.cells.engine.core.common.system.ByteConverter;
import com.belvovio.metadata.internal.cells.engine.core.common.system.DisposeHelper;
import com.belvovio.metadata.internal.cells.engine.core.common.system.collections.ListUtil;

import java.util.ArrayList;

public class ChartData implements com.belvovio.metadata.internal.cells.engine.core.common.system.ResourceScope
{
	static String firstGuid = "{962EF5D1-5CA2-4c93-8EF4-DBF5C05439D2}";
	static String secondGuid = "{E67621CE-5B39-4880-91FE-76760E9C1902}";
	static String thirdGuid = "{747A6164-185A-40DC-8AA5-F01512510D54}";
	static String nullValueText = "AsposeCellsNullValue";
	byte kind;
	/** 
	 Contains the reference to the owner, which gives access to the worksheet of this pivottable report.
	*/
	PivotTableCollection owner;
	/** 
	 Contains a view of the fields. It allows to switch and interact with the underlying baseFields easily.
	*/
	PivotFieldView fields;
	/** 
	 Contains the different kinds of options for layouting the pivottable report.
	*/
	LayoutOptions layoutOptions;
	/** 
	 Stores the DataSource object of this pivottable report.
	*/
	ObjectEntry dataSource;
	/** 
	 Used to store the display layout of the report.
	*/
	DisplayLayout displayLayout;
	PivotField activeField;
	/** 
	 Flatten row items.
	*/
	ArrayList rowItems;
	/** 
	 Flatten column items for the report.
	*/
	ArrayList colItems;
	/** 
	 The start row index of this pivottable report.
	*/
	int rowStart;
	/** 
	 The end row index of this pivottable report.
	*/
	int rowEnd;
	/** 
	 The start column index of this pivottable report.
	*/
	int colStart;
	/** 
	 The end column index of this pivottable report.
	*/
	int colEnd;
	/** 
	 Contains the row index which stores the data column headers.
	*/
	int headerRowStart;
	/** 
	 Contains the row index where the data body starts.
	*/
	int dataRowStart;
	/** 
	 Contains the column index where the data body starts.
	*/
	int dataColStart;
	int sortIndex = -1;
	int pageIndex = -1;
	boolean needsRefresh;
	/** 
	 Indicates the layout has been refreshed and valid.
	*/
	boolean layoutValid;
	boolean isLoaded;
	boolean showRowGrand = true;
	boolean showColGrand = true;
	boolean outlineMode = false;
	boolean repeatLabels = false;
	boolean hasRowHeaders;
	int gridSize;
	boolean autoFit;
	int lastIndex;
	int stepSize = 1;
	/** 
	 Indicates whether the user may dig through items and view the summary.
	*/
	boolean allowDrill;
	/** 
	 Indicates whether the user may dig through items and view the details.
	*/
	boolean allowExpand;
	/** 
	 Indicates whether shows empty cells for row items that have no data associated with them.
	*/
	boolean showEmptyRows = true;
	/** 
	 If true, shows empty column.
	*/
	boolean showEmptyCols = true;
	/** 
	 Indicates whether shows error values.
	*/
	boolean showErrorValues = true;
	boolean showHeaders = true;
	boolean showZeros = false;
	/** 
	 Indicates whether shows the data on rows or on columns.
	*/
	boolean showDataOnRows = false;
	/** 
	 Indicates whether shows the page names.
	*/
	boolean showPageNames = false;
	boolean autoFormat;
	boolean defaultStyle;
	boolean refreshOnLoad;
	String caption;
	String description;
	boolean pendingUpdate = false;
	boolean pendingRebuild = false;
	boolean dirty = false;
	String emptyCellText = null;
	String nullText = null;
	String dataSourceName;
	int pageFieldCount;
	int rowFieldCount;
	int colFieldCount;
	String styleName;
	String tag;
	ArrayList formats;
	ArrayList calcFields;
	ArrayList sortedItems;
	ArrayList rowFieldList;
	ArrayList colFieldList;
	ArrayList pageFieldList;
	ArrayList formatRecords;
	ArrayList rawRecords;
	PivotStyle pivotStyle;
	int calcIndex;
	RecordStream filterState;
	boolean needsRecalc;
	RefreshTask refreshTask = null;
	int[][] rowIndexMap;
	int[][] colIndexMap;
	boolean suppressCheck = true;
	GroupState groupState;
	boolean isBusy = false;
	StyleList styles;
	DataFieldsView dataFieldsView;
	PivotField lastField;
	/** 
	 Indicates whether the current object is enabled.
	 
	*/
	private boolean isEnabled = true;
	private boolean isVisible = true;
	/** 
	 The table style, kept as a name, a style type or a style object.
	 
	*/
	private Object currentValue;
	/** 
	 A Boolean value that determines whether gridlines should be displayed.
	 
	*/
	private boolean showGridlines = true;
	/** 
	 The suffix text that appears after ActiveField name.
	 
	*/
	private String captionSuffix;
	/** 
	 The current format text of the selected PivotTable item.
	 
	*/
	private String formatText;
	RunProperties renderer = null;
	/** 
	 Stores the bit flags of the report.
	*/
	private byte flagBits = 19;

	/** 
	 Releases resources used by this instance.
	 
	*/
	@Override
	public void dispose()
	{
		// After this, owner is null, so no method that reaches the sheet or workbook may be
		// called.
		this.filterState = null;
		this.caption = null;
		this.description = null;
		this.lastField = null;
		this.styles = null;
		this.groupState = null;
		this.sortedItems = null;
		this.calcFields = null;
		this.formats = null;
		this.tag = null;
		this.dataSourceName = null;
		this.styleName = null;
		this.rowIndexMap = (int[][])null;
		this.colIndexMap = (int[][])null;
		this.dataSource = null;
		this.dataFieldsView = null;
		this.displayLayout = null;
		this.layoutOptions = null;
		this.pivotStyle = null;
		this.fields = null;
		this.owner = null;
		DisposeHelper.release(this);
	}

	/** 
	 Gets a value indicating whether the object is enabled.
	 
	*/
	public boolean isEnabled()
	{
		return this.isEnabled;
	}

	Worksheet3 getSheetData()
	{
		return this.owner.worksheet;
	}

	Workbook getStorage()
	{
		return this.owner.worksheet.workbook;
	}

	BiffVersion getWorkbookInfo()
	{
		return this.owner.worksheet.getWorkbookInfo();
	}

	void refreshLayout()
	{
		if (this.renderer == null)
		{
			this.renderer = new RunProperties(this);
		}
		// The calculation cache is cleared first so the layout is not built from stale results.
		getWorkbookInfo().calcCache.clear();
		EvalContext ctx = new EvalContext(getSheetData(), 3, new PortionFormat());
		this.renderer.updateLayout(ctx);
		ctx.dispose();
	}

	boolean hasStyleRecords()
	{
		return rawRecords != null;
	}

	private void computeOffsets()
	{
		// Default extent of the report until its layout is built.
		this.rowEnd = this.rowStart + 13;
		this.colEnd = (short) (this.colStart + 6);
		this.headerRowStart = this.rowStart + 1;
		this.dataRowStart = this.rowStart + 1;
		this.dataColStart = this.colStart + 1;
	}

	ChartData(PivotTableCollection owner)
	{
		this.owner = owner;
		this.layoutValid = true;
		displayLayout = new DisplayLayout(this);
		fields = new PivotFieldView(this);
		layoutOptions = new LayoutOptions(this);
		pivotStyle = new PivotStyle();
		filterState = new RecordStream();
		this.allowDrill = true;
		this.allowExpand = true;
		this.groupState = new GroupState(this);
		this.styles = new StyleList(this);
	}

	ChartData(PivotTableCollection owner, ObjectEntry dataSource, int row, short col, String name)
	{
		this.owner = owner;
		this.rowStart = row;
		this.colStart = col;
		// The offsets must exist before any later step reads the report's extent.
		this.computeOffsets();
		this.layoutValid = true;
		this.allowExpand = true;
		this.allowDrill = true;
		displayLayout = new DisplayLayout(this);
		// Create new fields instance.
		this.dataSource = dataSource;
		fields = new PivotFieldView(this, name);
		// Manually create a new layout options instance.
		layoutOptions = new LayoutOptions(this);
		// Manually create a new style instance.
		pivotStyle = new PivotStyle(name);
		filterState = new RecordStream();
		filterState.writeNameRecords(this);
		this.groupState = new GroupState(this);
		this.styles = new StyleList(this);
		// For a data source of kind 4, base field 0 goes to rows, 1 to columns, 2 to area 8, and
		// all others to data. This must run after the field view exists, and addField rejects
		// calculated fields outside area 8.
		if (dataSource.getKind() == 4)
		{
			addFieldAt(1, 0);
			addFieldAt(2, 1);
			addFieldAt(8, 2);
			for (int i = 3; i < this.getBaseFields().getCount(); i++)
			{
				addFieldAt(4, i);
			}
		}
	}

	/**
	 * Null selects the first style and a stored type number selects by index. Any other stored
	 * object falls back to index 37.
	 */
	TableStyle getDataFieldItem()
	{
		if (this.currentValue == null)
		{
			return this.getStorage().getOrCreateScenarios().getByIndex(0);
		}
		else if (this.currentValue instanceof String)
		{
			return this.getStorage().getOrCreateScenarios().getByName((String)this.currentValue);
		}
		else if (this.currentValue instanceof Integer)
		{
			return this.getStorage().getOrCreateScenarios().getByIndex((int)this.currentValue);
		}
		else if (this.currentValue instanceof TableStyle)
		{
			return (TableStyle)this.currentValue;
		}
		return this.getStorage().getOrCreateScenarios().getByIndex(37);
	}

	public String getValueName()
	{
		if (this.currentValue == null)
		{
			return null;
		}
		else if (this.currentValue instanceof String)
		{
			return (String)this.currentValue;
		}
		else if (this.currentValue instanceof TableStyle)
		{
			return ((TableStyle)this.currentValue).getName();
		}
		else
		{
			// The remaining case is a type number stored by setCurrentValue.
			return NameUtil.toName((int)this.currentValue);
		}
	}

	public void setCurrentValue(String value)
	{
		this.suppressCheck = true;
		// Type 85 or 0 keeps the string as given. Any other type is stored as its number, which
		// getValueType returns unchanged.
		int t = NameUtil.toType(value);
		if (t == 85 || t == 0)
		{
			this.currentValue = value;
		}
		else
		{
			this.currentValue = t;
		}
	}

	public int getValueType()
	{
		if (this.currentValue == null)
		{
			return 0;
		}
		else if (this.currentValue instanceof String)
		{
			// 85 matches the type setCurrentValue uses to keep a string as given.
			return 85;
		}
		else if (this.currentValue instanceof TableStyle)
		{
			return NameUtil.toType(((TableStyle)this.currentValue).getName());
		}
		else
		{
			return (int)this.currentValue;
		}
	}

	void ensureLayout()
	{
		// The layout is marked valid before the data source check, so a report without a data
		// source is never retried.
		this.layoutValid = true;
		// A renderer created here is used for this call only and is not stored.
		RunProperties refresher = this.renderer;
		if (refresher == null)
		{
			refresher = new RunProperties(this);
		}
		// Without a data source or its items there is nothing to lay out.
		if (this.dataSource == null || this.dataSource.getItems() == null)
		{
			return;
		}
		EvalContext context = new EvalContext(getSheetData(), 3, new PortionFormat());
		refresher.refreshLayout(context);
		context.dispose();
	}

	/**
	 * Maps a cache value to a formula value. A null argument gives the empty value, and an unknown
	 * type gives null.
	 */
	Value toValue(CacheValue arg)
	{
		if (arg == null)
		{
			return EmptyValue.INSTANCE;
		}

		switch (arg.getType())
		{
			case 0:
				return arg.getBoolean() ? BooleanValue.TRUE : BooleanValue.FALSE;
			case 1:
				double d = arg.getDouble();
				// Any value equal to 0, including -0.0, reuses the shared ZERO instance.
				return d == 0 ? NumberValue.ZERO : new NumberValue(d);
			case 2:
				return new StringValue(arg.getString());
			case 3:
				// Dates become serial numbers under the workbook's own date system, so the same
				// date can give a different number in each system.
				d = CellAddressFormatter.toNumber(arg.getDate(), this.owner.worksheet.getWorkbookInfo().getSettings().getDateSystem());
				return d == 0 ? NumberValue.ZERO : new NumberValue(d);
			case 4:
				return EmptyValue.INSTANCE;
			case 5:
				return ErrorValue.fromCode(arg.getErrorCode());
		}

		return null;
	}

	//check clItem can match one result from rcItems.
	private boolean matchItem(ComparisonOperator binOp, CacheValue bs, EvalContext context)
	{
		binOp.setItemOperand(toValue(bs));
		Value v1 = binOp.evaluate(context);
		if (v1.getType() == 3 && ((BooleanValue)v1).getValue())
		{
			return true;
		}
		else
		{
			//CellsHelper.ParseNumberOrDate always return string format,
			//but PivotTable pass the range value an integer. we have to convert it as string at here.
			if (binOp.getArgumentOperand().getType() == 2 && binOp.getItemOperand().getType() == 1)
			{
				binOp.setItemOperand(ValueFactory.fromObject((Object)com.belvovio.metadata.internal.cells.engine.core.common.system.DoubleConverter.toText(bs.getDouble()), context));
				v1 = binOp.evaluate(context);
				if (v1.getType() == 3 && ((BooleanValue)v1).getValue())
				{
					return true;
				}
			}
		}
		return false;
	}

	private boolean matchFilters(Value[] args, EvalContext ctx, int[] rowIndex, int[] colIndex, int pageIndex)
	{
		ComparisonOperator binOper = ComparisonOperator.create();
		// Arguments from index 2 onward are read as name/value pairs: args[i] names a field and
		// args[i+1] is the item to look for.
		for (int i = 2; i < args.length; i += 2)
		{
			Value fieldArg = args[i];
			String fieldName = fieldArg.resolve(ctx).asString();
			PivotField field = null;
			field = (PivotField)(this.getBaseFields().getByName(fieldName));
            if (field == null)
            {
                return false;
            }

			// Only fields of area type 1 (row) or 2 (column) can be used as filters. Any other
			// area makes the whole lookup fail.
			if (field.type != 1 && field.type != 2)
			{
				return false;
			}
			if (field.itemList == null || field.getItems().getCount() == 0)
			{
				return false;
			}

			binOper.setArgumentOperand(args[i + 1]);
			boolean matchd = false;
			for (int j = 0; j < field.itemList.getCount(); j++)
			{
				if (this.matchItem(binOper, field.itemList.get(j).getValue(), ctx))
				{
					matchd = true;
					//Use index that matched to calculate later.
					int index = field.getAreaIndex();
					if (field.type == 1)
					{
						// Field slots start at 4 in both index arrays. The first matching item
						// wins.
						rowIndex[index + 4] = j;
					}
					else
					{
						colIndex[index + 4] = j;
					}
					break;
				}
			}
			if (!matchd)
			{
				return false;
			}
		}

		int index = -1;
		// The active field's slot is set to pageIndex after the named fields, so it overrides any
		// value a named pair gave it.
		if (this.getActiveField() != null)
		{
			index = this.getActiveField().getAreaIndex();
			if (this.getActiveField().type == 1)
			{
				rowIndex[index + 4] = pageIndex;
			}
			else
			{
				colIndex[index + 4] = pageIndex;
			}
		}

		return true;
	}

	//Locate the row or col index in padding by all the pivot fields.
	private int computeItemIndex(ArrayList padding, int[] indexes, PivotFieldCollection items)
	{
		if (padding.size() == 0 && items.getCount() == 0)
		{
			return 0;
		}

		//The first four slots of indexes are reserved; the field indexes start at slot 4.
		boolean isSubL1;
		// True when the last field slot is unselected, meaning the caller asked for a subtotal
		// line rather than a fully specified item.
		boolean matchPadding = indexes[indexes.length - 1] == -1;
		boolean isPage = false;
		int pageLength = 0;
		int af = -1;
		int rcmLength = -1;
		int index = -1;
		// After this loop, index is the last selected slot, rcmLength is that field's position in
		// items, and pageLength counts the selected slots. For example, with slots 4..6 holding
		// {3, -1, 0}, index is 6, rcmLength is 2 and pageLength is 2.
		for (int i = 4; i < indexes.length; i++)
		{
			if (indexes[i] != -1)
			{
				index = i;
				rcmLength = i - 4;
				pageLength++;
			}
		}

		//special handling for data field
		if (this.getActiveField() != null && this.getActiveField().type == items.getType())
		{
			af = this.getActiveField().getAreaIndex();
			if (items.getCount() == 1)
			{
				matchPadding = false;
			}
			else
			{
				if (pageLength == 1)
				{
					isPage = true;
				}
			}
		}
		else if (pageLength == 0 && items.getCount() != 0)
		{
			isPage = true;
		}

		if (isPage)
		{
			//if we do not show row headers and specify rowindex 
			if (items.getType() == 1 && !this.isShowRowHeaders() || items.getType() == 2 && !this.isShowColHeaders())
			{
				return -1;
			}
		}
		else if (matchPadding && pageLength > 0)
		{
			if (pageLength > 0)
			{
				//The global variable index contains the last selected field index.
				PivotField field = items.get(rcmLength);
				if (field != this.getActiveField())
				{
					boolean clm0 = field.getItems().get(indexes[index]).isHidden();
					if (clm0)
					{
						matchPadding = false;
					}
					else if (field.type != 2)
					{
						isSubL1 = field.hasSingleSubtotal();
						if (isSubL1)
						{
							if (field.hasSubtotals())
							{
								matchPadding = false;
							}
						}
					}

					if (matchPadding)
					{
						//only allow last row field retrieve last member. -- excel does like this.
						if (field.getSubtotalCount() != 1)
						{
							return -1;
						}
					}
				}
			}
		}

		int result = -1;
		int[] clm = new int[indexes.length];
		for (int i = 0; i < padding.size(); i++)
		{
			PivotLineItem bn = (PivotLineItem)padding.get(i);
			int[] bns = bn.indexes;
			if (bn.getItemType() != 14)
			{
				boolean isVisible = bn.isVisible();
				boolean isPadding = bn.isPadding();
				int tmp = bns[0];
				// Only the tail from slot bns[0]+4 is copied, so clm keeps the earlier slots from
				// the items before it. An item therefore matches on the outer field indexes it
				// inherits from the rows above it.
				System.arraycopy(bns, tmp + 4, clm, tmp + 4, bns.length - (tmp + 4));
				// Visible lines are compared when no field is selected. Otherwise the line must be
				// hidden, have the same padding state, and sit at depth rcmLength+1, one level
				// below the last selected field.
				if (isPage ? isVisible : (!isVisible && isPadding == matchPadding && bn.getDepth() == rcmLength + 1))
				{
					boolean temp = true;
					//check padding item really match the selected indexes.
					for (int k = 4; k <= index; k++)
					{
						if (indexes[k] != -1)
						{
							//If the field is the active field;
							if (af != -1 && k == af + 4)
							{
								//we just need to check the GroupIndex;
								if (isPage)
								{
									if (!isVisible || bn.getGroupIndex() != indexes[k])
									{
										temp = false;
										break;
									}
								}
								else if (matchPadding)
								{
									if (!isPadding || bn.getGroupIndex() != indexes[k])
									{
										temp = false;
										break;
									}
								}
								else
								{
									//Check one field index.
									if (clm[k] != indexes[k])
									{
										temp = false;
										break;
									}
								}
							}
							//not the active field
							else
							{
								if (clm[k] != indexes[k])
								{
									temp = false;
									break;
								}
							}
						}
					}

					if (temp)
					{
						// A second match makes the reference ambiguous, so it yields no cell.
						if (result != -1)
						{
							//More than one matching item counts as no match.
							return -1;
						}
						result = i;
					}
				}
			}

		}
		return result;
	}

	/**
	 * Returns null when the name is not among the fields of area type 8. Otherwise it returns the
	 * sheet cell addressed by the matched row and column items, or a reference error when matching
	 * fails.
	 */
	Value evaluateFunction(String function, Value[] args, EvalContext context)
	{
		int pageIndex = this.getPageFields().indexOf(function);
		if (pageIndex == -1)
		{
			return null;
		}

		// The row and column item lists are built by the layout, so they must be current before
		// they are searched.
		if (!layoutValid)
		{
			this.ensureLayout();
		}

		// Slots 0..3 stay 0. Every field slot starts at -1, meaning no item is selected for that
		// field.
		int[] rowIndex = new int[4 + this.getRowFields().getCount()];
		for (int i = 0; i < this.getRowFields().getCount(); i++)
		{
			rowIndex[4 + i] = -1;
		}

		int[] colIndex = new int[4 + this.getColumnFields().getCount()];
		for (int i = 0; i < this.getColumnFields().getCount(); i++)
		{
			colIndex[4 + i] = -1;
		}

		if (!this.matchFilters(args, context, rowIndex, colIndex, pageIndex))
		{
			return ErrorValue.REF_ERROR;
		}

		int row = this.computeItemIndex(this.rowItems, rowIndex, this.getRowFields());
		if (row == -1)
		{
			return ErrorValue.REF_ERROR;
		}

		int col = this.computeItemIndex(this.colItems, colIndex, this.getColumnFields());
		if (col == -1)
		{
			return ErrorValue.REF_ERROR;
		}

		// The item positions are offsets into the data body. For example, with dataRowStart 5 and
		// row 2, the cell read is on row 7.
		row = this.dataRowStart + row;
		col = this.dataColStart + col;

		return ValueFactory.fromCell(this.getSheetData().getCellCollection(), row, col, true, context);
	}

	/** 
	 Removes a field from several of fields collection.
	 
	 @param pivotField The field to be removed.
	*/
	void removeField(PivotField pivotField)
	{
		// Dropping the renderer causes it to be rebuilt on demand.
		this.renderer = null;
		// Ensure the field is removed from the BaseFields collection.
		fields.baseFields.items.remove(pivotField);
		// Ensure the field is removed from a concrete collaction.
		switch (pivotField.type)
		{
			case 1:
				fields.rowFields.items.remove(pivotField);
				break;
			case 2:
				fields.columnFields.items.remove(pivotField);
				break;
			case 4:
				fields.dataFields.items.remove(pivotField);
				break;
			case 8:
				fields.pageFields.items.remove(pivotField);
				break;
			default:
				// A field that is in none of the known areas but reports itself as a data field is
				// removed from area 8 by name.
				if (pivotField.isDataField())
				{
					fields.pageFields.items.remove(fields.pageFields.findByName(pivotField.getName()));
				}
				break;
		}

		// With fewer than two fields left in area 8, the active field is also dropped from the row
		// or column area it occupies.
		if (fields.pageFields.getCount() < 2 && this.getActiveField() != null)
		{
			if (this.getActiveField().type == 2)
			{
				fields.columnFields.items.remove(this.getActiveField());
			}
			else
			{
				fields.rowFields.items.remove(this.getActiveField());
			}
		}
	}

	/** 
	 Adds a field to one of several of those collections.
	 
	 @param pivotFieldType The target area type.
	 @param index The index in base field collection.
	 @return The index of the pivot field that was added.
	*/
	public int addFieldAt(int pivotFieldType, int index)
	{
		return this.addField(pivotFieldType, this.getBaseFields().get(index));
	}

	/** 
	 Adds a field to one of several of those collections.
	 
	 @param pivotFieldType The target area type.
	 @param field The field to be added.
	 @return The index of the pivot field that was added, or -1 for type 0.
	*/
	public int addField(int pivotFieldType, PivotField field)
	{
		// Dropping the renderer causes it to be rebuilt on demand.
		this.renderer = null;
		// Ensures the input parameter is valid.
		if (pivotFieldType == 0)
		{
			return -1;
		}
		// The field passed in might not be valid.
		if (field.isCalculated() && pivotFieldType != 8)
		{
			throw new IllegalArgumentException("You could not drag calculated field to this area.");
		}
		return this.getArea(pivotFieldType).add(field);
	}

	public PivotFieldCollection getArea(int type)
	{
		switch (type)
		{
			case 0:
				return this.getBaseFields();
			case 1:
				return this.getRowFields();
			case 2:
				return this.getColumnFields();
			case 8:
				return this.getPageFields();
			case 4:
				return this.getDataFields();
		}
		// Only area types 0, 1, 2, 4 and 8 are accepted.
		throw new IllegalArgumentException("Invalid pivot field type");
	}

	/** 
	 Contains a collection that represents the column fields in a PivotTable view.
	*/
	public PivotFieldCollection getColumnFields()
	{
		return this.fields.columnFields;
	}

	/** 
	 Contains a collection that represents the row fields in a PivotTable view.
	*/
	public PivotFieldCollection getRowFields()
	{
		return this.fields.rowFields;
	}

	/** 
	 Contains the fields of area type 4.
	*/
	public PivotFieldCollection getDataFields()
	{
		return this.fields.dataFields;
	}

	/** 
	 Contains the fields of area type 8.
	*/
	public PivotFieldCollection getPageFields()
	{
		return this.fields.pageFields;
	}

	/** 
	 Returns the active field.
	*/
	public PivotField getActiveField()
	{
		return activeField;
	}

	/** 
	 Contains a collection that represents all fields.
	*/
	public PivotFieldCollection getBaseFields()
	{
		return this.fields.baseFields;
	}

	/** 
	 Represents the styles list in a PivotTable view.
	*/
	public StyleList getStyles()
	{
		return this.styles;
	}

	int getRowItemCount()
	{
		return this.rowItems == null ? 0 : this.rowItems.size();
	}

	int getColItemCount()
	{
		return this.colItems == null ? 0 : this.colItems.size();
	}

	/** 
	 Gets the column headers range.
	*/
	public Band getRowRange()
	{
		if (!layoutValid)
		{
			this.ensureLayout();
		}
		// Covers rows rowStart to dataRowStart-1 and columns dataColStart to colEnd. With no
		// column fields, it is narrowed to one column.
		Band range = new Band();
		range.startRow = this.rowStart;
		range.endRow = this.dataRowStart - 1;
		range.startColumn = this.dataColStart;
		if (this.getColumnFields().getCount() == 0)
		{
			range.endColumn = this.dataColStart;
		}
		else
		{
			range.endColumn = this.colEnd;
		}
		return range;
	}

	/** 
	 Gets the range of the row labels of the PivotTable view.
	*/
	public Band getColRange()
	{
		if (!layoutValid)
		{
			this.ensureLayout();
		}
		// Covers rows dataRowStart to rowEnd and columns colStart to dataColStart-1. With no row
		// fields, it is collapsed to one cell at column dataColStart.
		Band range = new Band();
		range.startRow = this.dataRowStart;
		if (this.getRowFields().getCount() == 0)
		{
			range.endRow = this.dataRowStart;
		}
		else
		{
			range.endRow = this.rowEnd;
		}

		range.startColumn = this.colStart;
		if (this.getRowFields().getCount() == 0)
		{
			range.endColumn = this.dataColStart;
		}
		else
		{
			range.endColumn = this.dataColStart - 1;
		}
		return range;
	}

	/** 
	 The range of data section
	*/
	public Band getDataRange()
	{
		Band rowRange = this.getRowRange();
		Band colRange = this.getColRange();
		Band dataRange = new Band();
		// This equals dataRowStart, since the upper range ends one row above it.
		dataRange.startRow = rowRange.endRow + 1;
		dataRange.startColumn = rowRange.startColumn;
		dataRange.endRow = colRange.endRow;
		dataRange.endColumn = rowRange.endColumn;
		return dataRange;
	}

	/** 
	 Gets the whole range of the PivotTable view.
	*/
	public Band getBodyRange()
	{
		Band range = new Band();
		if (this.hasStyleRecords())
		{
			// When raw records exist, the range comes from the first record and the layout is
			// never refreshed. Each value is read as unsigned 16 bits, so a stored 0xFFFF gives
			// 65535, not -1.
			byte[] data = (byte[])(byte[])this.rawRecords.get(0);
			range.startRow = ByteConverter.readInt16(data, 4) & 0xFFFF;
			range.endRow = ByteConverter.readInt16(data, 6) & 0xFFFF;
			range.startColumn = ByteConverter.readInt16(data, 8) & 0xFFFF;
			range.endColumn = ByteConverter.readInt16(data, 10) & 0xFFFF;
			return range;
		}
		if (!layoutValid)
		{
			this.ensureLayout();
		}

		range.startRow = rowStart;
		range.startColumn = colStart;
		range.endRow = rowEnd;
		range.endColumn = colEnd;
		return range;
	}

	public Band getHeaderRange()
	{
		// Include the rows above the report taken by the fields of area type 4 plus one more row.
		int count = fields.dataFields.getCount() == 0 ? 0 : this.fields.dataFields.getCount() + 1;
		int temp = rowStart - count;
		int startRow = temp > 0 ? temp : 0;
		Band range = this.getBodyRange();
		range.startRow = startRow;
		return range;
	}

	/** 
	 Contains a value indicating whether the row fields are shown in the PivotTable view.
	*/
	public boolean isShowRowHeaders()
	{
		return fields.hasFlag(1);
	}

	public void setShowRowHeaders(boolean value)
	{
		fields.setFlag(value, 1);
	}

	/** 
	 Gets the loaded flag of the pivot table.
	*/
	public boolean isLoadedFlag()
	{
		return isLoaded;
	}

	/** 
	 Contains a value indicating whether the column fields are shown in the PivotTable views.
	*/
	public boolean isShowColHeaders()
	{
		return fields.hasFlag(2);
	}

	public void setShowColHeaders(boolean value)
	{
		fields.setFlag(value, 2);
	}

	/** 
	 Contains a value indicating whether the list of PivotTable view fields is automatically sorted.
	*/
	public boolean isAutoSortEnabled()
	{
		return layoutOptions.hasFlag(64);
	}

	public void setAutoSortEnabled(boolean value)
	{
		layoutOptions.setFlag(value, 64);
	}

	/** 
	 Represents the title that appears in the PivotTable field list.
	*/
	public String getTitle()
	{
		if (layoutOptions.title == null)
		{
			return "";
		}
		else
		{
			return layoutOptions.title;
		}
	}

	public void setTitle(String value)
	{
		layoutOptions.title = value;
	}

	public boolean isShowCaptions()
	{
		return layoutOptions.hasFlag(32);
	}

	public void setShowCaptions(boolean value)
	{
		layoutOptions.setFlag(value, 32);
	}

	/** 
	 Used to specify the heading to use for the PivotTable view if the data field is inserted along the row axis.
	*/
	public String getDataCaption()
	{
		String rst = "";
		rst = fields.dataCaption;
		// "Data" is always replaced by the localized text. "Values" is replaced only when the
		// localized text differs from "Data".
		if ("Data".equals(rst))
		{
			return getWorkbookInfo().getSettings().getGlobalization().getPivotGlobalization().getDataText();
		}
		else if ("Values".equals(rst))
		{
			String parsed = getWorkbookInfo().getSettings().getGlobalization().getPivotGlobalization().getDataText();
			if (!"Data".equals(parsed))
			{
				return parsed;
			}
			else
			{
				return rst;
			}
		}
		else
		{
			return rst;
		}
	}

	/** 
	 Contains the name of the AutoFormat of this PivotTable view.
	*/
	public String getStyleName()
	{
		if (layoutOptions.styleName == null)
		{
			return "";
		}
		else
		{
			return layoutOptions.styleName;
		}
	}

	public void setStyleName(String value)
	{
		layoutOptions.styleName = value;
	}

	public boolean isCompactLayout()
	{
		return fields.hasFlag(8);
	}

	public void setCompactLayout(boolean value)
	{
		fields.setFlag(value, 8);
		if (!value)
		{
			// Mode 1 has no case below, so only the layout type is stored and the layout is marked
			// stale. Field flags are not changed.
			applyLayoutMode(1);
		}
	}

	/** 
	 Gets the layout mode of the PivotTable view.
	*/
	public int getLayoutMode()
	{
		return displayLayout.getLayoutType();
	}

	public void applyLayoutMode(int mode)
	{
		this.renderer = null;
		//Force refresh layout again.
		this.layoutValid = false;
		this.displayLayout.setLayoutType(mode);
		for (int i = 0; i < this.getBaseFields().getCount(); i++)
		{
			FieldLayout metric = this.getBaseFields().get(i).layout;
			switch (mode)
			{
				case 2:
				case 4:
				case 10:
					metric.flags = (byte)0xA0;
					if (this.getRowFields().getCount() > 1)
					{
						this.getRowFields().get(0).setOutlineForm(true);
					}
					break;

				case 3:
				case 9:
					metric.flags = (byte)0x20;
					if (this.getRowFields().getCount() > 1)
					{
						this.getRowFields().get(0).setOutlineForm(true);
					}
					break;

				case 5:
				case 6:
				case 8:
					metric.flags = (byte)0x20;
					if (this.getRowFields().getCount() > 1)
					{
						for (int j = 0; j < this.getRowFields().getCount() - 1; j++)
						{
							this.getRowFields().get(j).setOutlineForm(true);
						}
					}
					break;

				case 7:
				case 11:
					// -96 has the same bit pattern as (byte)0xA0, the value used for modes 2, 4
					// and 10.
					metric.flags = -96;
					if (this.getRowFields().getCount() > 1)
					{
						for (int j = 0; j < this.getRowFields().getCount() - 1; j++)
						{
							this.getRowFields().get(j).setOutlineForm(true);
						}
					}
					break;
				case 12:
				case 13:
				case 14:
				case 15:
				case 16:
				case 18:
					metric.flags = (byte)0x00;
					if (this.getRowFields().getCount() > 1)
					{
						this.getRowFields().get(0).setOutlineForm(true);
					}
					break;
			}
		}
	}

	/** 
	 Shows (True) or suppresses +/- indicators for collapsed fields.
	*/
	public boolean isShowDrillIndicators()
	{
		return layoutOptions.hasFlag(16);
	}

	public void setShowDrillIndicators(boolean value)
	{
		this.layoutOptions.setFlag(value, 16);
	}

	/** 
	 Represents whether the PivotTable view associated with the field list is displayed.
	*/
	public boolean isShowFieldList()
	{
		return layoutOptions.hasFlag(8);
	}

	public void setShowFieldList(boolean value)
	{
		layoutOptions.setFlag(value, 8);
	}

	public boolean isShowHeaders()
	{
		return showHeaders;
	}

	public void setShowHeaders(boolean value)
	{
		showHeaders = value;
	}

	public boolean isFitToPage()
	{
		return layoutOptions.hasFlag(2);
	}

	public void setFitToPage(boolean value)
	{
		layoutOptions.setFlag(value, 2);
	}

	public boolean isPrintTitles()
	{
		return layoutOptions.hasFlag(4);
	}

	public void setPrintTitles(boolean value)
	{
		layoutOptions.setFlag(value, 4);
	}

	/** 
	 Indicates whether gridlines are displayed.
	*/
	public boolean isShowGridlines()
	{
		return showGridlines;
	}

	public void setShowGridlines(boolean value)
	{
		showGridlines = value;
	}

	/** 
	 A Boolean value that determines whether the PivotTable view associated with the field list is editable.
	*/
	public boolean isEnableEditing()
	{
		return layoutOptions.hasFlag(1);
	}

	public void setEnableEditing(boolean value)
	{
		layoutOptions.setFlag(value, 1);
	}

	/** 
	 Shows and hides row grand totals on the row axis of the PivotTable view.
	*/
	public boolean isShowRowTotals()
	{
		return layoutOptions.hasFlag(128);
	}

	public void setShowRowTotals(boolean value)
	{
		layoutOptions.setFlag(value, 128);
	}

	/** 
	 Represents the label of the PivotTable view; falls back to the default label of the workbook.
	*/
	public String getLabel()
	{
		if (displayLayout.label == null)
		{
			return getWorkbookInfo().getSettings().getGlobalization().getDefaultLabel();
		}
		else
		{
			return displayLayout.label;
		}
	}

	public void setLabel(String value)
	{
		displayLayout.label = value;
	}

	/** 
	 Indicates whether shows empty cells for row items that have no data associated with them.
	*/
	public boolean isShowEmptyRows()
	{
		return showEmptyRows;
	}

	public void setShowEmptyRows(boolean value)
	{
		showEmptyRows = value;
	}

	/** 
	 Indicates whether automatically refreshes the report when the workbook is opened.
	*/
	public boolean isRefreshOnLoad()
	{
		return refreshOnLoad;
	}

	public void setRefreshOnLoad(boolean value)
	{
		refreshOnLoad = value;
		// Turning the option off leaves the dirty flag as it was.
		if (refreshOnLoad)
		{
			dirty = true;
		}
	}

	/** 
	 Indicates whether shows empty cells for column items that have no data associated with them.
	*/
	public boolean isShowEmptyCols()
	{
		return showEmptyCols;
	}

	public void setShowEmptyCols(boolean value)
	{
		showEmptyCols = value;
	}

	/** 
	 Indicates whether shows error values.
	*/
	public boolean isShowErrorValues()
	{
		return showErrorValues;
	}

	public void setShowErrorValues(boolean value)
	{
		showErrorValues = value;
	}

	/** 
	 Indicates whether shows the data on rows or on column.
	*/
	public boolean isShowDataOnRows()
	{
		return showDataOnRows;
	}

	public void setShowDataOnRows(boolean value)
	{
		showDataOnRows = value;
	}

	/** 
	 Indicates whether shows the page names.
	*/
	public boolean isShowPageNames()
	{
		return showPageNames;
	}

	public void setShowPageNames(boolean value)
	{
		showPageNames = value;
	}

	/** 
	 Indicates whether to apply autoformat.
	*/
	public boolean isAutoFormat()
	{
		return autoFormat;
	}

	public void setAutoFormat(boolean value)
	{
		autoFormat = value;
	}

	public boolean isDefaultStyle()
	{
		return defaultStyle;
	}

	public void setDefaultStyle(boolean value)
	{
		defaultStyle = value;
	}

	/** 
	 Sets the pivot table's caption.
	*/
	public void setCaption(String value)
	{
		caption = value;
		dirty = true;
	}

	/** 
	 Sets the description of the PivotTable report.
	*/
	public void setDescription(String value)
	{
		description = value;
		dirty = true;
	}

	/** 
	 Gets the name of the PivotTable report.
	*/
	public String getName()
	{
		return fields.name;
	}

	/** 
	 Returns or sets the suffix text that appears after activefield name.
	*/
	public String getCaptionSuffix()
	{
		return captionSuffix;
	}

	public void setCaptionSuffix(String value)
	{
		captionSuffix = value;
	}

	/** 
	 Returns a String which contains the format text of the PivotTable item.
	*/
	public String getFormatText()
	{
		return formatText;
	}

	public void setFormatText(String value)
	{
		formatText = value;
	}

	/** 
	 Returns a value indicating whether the PivotTable view lets the user dig through items, and view summary, and detailed information.
	*/
	public boolean isAllowDrill()
	{
		return allowDrill;
	}

	public void setAllowDrill(boolean value)
	{
		allowDrill = value;
	}

	public boolean isAllowExpand()
	{
		return allowExpand;
	}

	public void setAllowExpand(boolean value)
	{
		allowExpand = value;
	}

	/** 
	 Returns a collection that represents PivotTable data fields.
	*/
	public DataFieldsView getDataFieldsView()
	{
		if (this.dataFieldsView == null)
		{
			this.dataFieldsView = new DataFieldsView(this, this.getSheetData());
		}

		return this.dataFieldsView;
	}

	public int getSortOrder()
	{
		int result = layoutOptions.flags & 0xFFFF;
		byte sortOrder = (byte)(result & 0x1);
		switch (sortOrder)
		{
			case 0:
				return 0;

			case 1:
				return 1;

			default:
				return 0;
		}
	}

	public void setSortOrder(int value)
	{
		switch (value)
		{
			case 0:
				// 65534 clears bit 0. Values other than 0 and 1 leave the flags unchanged.
				layoutOptions.flags &= 65534;
				break;

			case 1:
				layoutOptions.flags |= 1;
				break;
		}
	}

	/** 
	 Returns an integer that represents the number of row or column items displayed on each page.
	*/
	public int getPageSize()
	{
		// Page size lives in bits 1 to 6, so it ranges from 0 to 63.
		return (layoutOptions.flags & 65535 & 0x7E) >> 1;
	}

	public void setPageSize(int value)
	{
		layoutOptions.flags &= ~(65535 & 0x7E);
		// The shifted value is OR-ed in without a mask. Only values from 0 to 63 stay within bits
		// 1 to 6.
		layoutOptions.flags |= value << 1;
	}

	/** 
	 Returns a string that indicates the format of the control.
	*/
	public String getFormat()
	{
		return layoutOptions.format;
	}

	public void setFormat(String value)
	{
		layoutOptions.format = value;
	}

	/** 
	 Passes the value to the data source, if there is one.
	*/
	public void setRetainSource(boolean value)
	{
		if (dataSource != null)
		{
			dataSource.setLocked(value);
		}
	}

	public void setNeedsRefresh(boolean value)
	{
		needsRefresh = value;
	}

	/** 
	 Get the source fields names for the pivot table cache.
	 
	 @return The field names, or null for other kinds of data source.
	*/
	public String[] getSourceFields()
	{
		return loadSourceFields();
	}

	/** 
	 Get the source fields names for the pivot table cache.
	 
	 @return The source fields.
	*/
	public String[] loadSourceFields()
	{
		if (dataSource == null)
		{
			return null;
		}

		// Only data sources of kind 1 or 4 have readable field names.
		if (dataSource.getKind() != 1 && dataSource.getKind() != 4)
		{
			return null;
		}

		FormulaStringBuilder ctx = new FormulaStringBuilder(this.getSheetData(), 0);

		ctx.reset();
		return dataSource.readNames(ctx);
	}

	/** 
	 Rebuilds the report through the renderer.
	*/
	public void rebuildCache()
	{
		if (this.renderer == null)
		{
			this.renderer = new RunProperties(this);
		}
		getWorkbookInfo().calcCache.clear();
		EvalContext ctx = new EvalContext(getSheetData(), 3, new PortionFormat());
		this.renderer.applyLayout(ctx);
		ctx.dispose();
	}

	/** 
	 Clears the cells taken by the report and by the field rows above it.
	*/
	public void updateDataRange()
	{
		int dataCount = this.getDataFields().getCount();
		Worksheet cells = this.getSheetData().getCellCollection();

		if (dataCount > 0)
		{
			if (this.getPageSize() == 0)
			{
				this.setPageSize(dataCount);
			}

			// Number of rows rounded up. For example, 5 data fields with page size 2 give n 2 plus
			// a remainder, so rowCount is 3.
			boolean isBeyond = dataCount % this.getPageSize() != 0;
			int n = dataCount / this.getPageSize();
			int rowCount = 0;
			rowCount = isBeyond ? n + 1 : n;

			int searchCount = 0;
			if (this.getSortOrder() == 0)
			{
				searchCount = this.getPageSize() > dataCount ? dataCount : this.getPageSize();
			}
			else
			{
				searchCount = rowCount;
			}
			// With rowStart 10 and searchCount 2, this clears rows 7 to 8 above the report, across
			// its columns.
			cells.clearRange(this.rowStart - searchCount - 1, this.colStart, this.rowStart - 2, this.colEnd);
		}
		cells.clearRange(this.rowStart, this.colStart, this.rowEnd, this.colEnd);
		// The renderer is dropped so the cleared cells are redrawn from scratch.
		this.renderer = null;
	}

	void applyFormat(ConditionalFormatting cf, String baseAddr)
	{
		if (this.renderer == null)
		{
			this.renderer = new RunProperties(this);
		}
		this.renderer.writeLayout(cf, baseAddr);
	}

	/** 
	 Renders the cells of the pivot table starting at the given position.
	*/
	public void renderCells(int startRow, int startCol, RenderOptions opt)
	{
		if (this.renderer == null)
		{
			this.renderer = new RunProperties(this);
		}
		getWorkbookInfo().calcCache.clear();
		this.renderer.renderCells(startRow, startCol, opt);
	}

	/**
	 * Returns true only when a deletion removes the whole report. Otherwise the report's row
	 * indexes are moved by rows and false is returned.
	 */
	boolean shiftRows(int row, int rows, int col, int rightCol, ShiftOptions args)
	{
		// Rows inserted below the report do not move it.
		if (row > this.rowEnd)
		{
			return false;
		}

		// A column span that does not cover the whole report does not move it.
		if (col > -1)
		{
			if (col > this.colStart || rightCol < this.colEnd)
			{
				return false;
			}
		}
		// A shift starting inside the report is an error, unless the caller asked to ignore
		// errors.
		if (row > this.rowStart)
		{
			if (args != null && args.ignoreErrors)
			{
				return false;
			}

			throw new IllegalArgumentException("The row index should not be inside the pivottable report");
		}

		if (rows < 0)
		{
			// A deletion covers rows row to row-rows-1. For example, row 3 with rows -5 removes
			// 3..7, and with rowEnd 7 this returns true.
			if (row - rows - 1 >= this.rowEnd)
			{
				return true;
			}
		}

		this.rowStart += rows;
		this.headerRowStart += rows;
		this.dataRowStart += rows;
		this.rowEnd += rows;
		return false;
	}

	boolean shiftCols(int col, int cols, int row, int rightRow)
	{
		// Columns inserted right of the report do not move it.
		if (col > this.colEnd)
		{
			return false;
		}

		// A row span that does not cover the whole report does not move it.
		if (row > -1)
		{
			if (row > this.rowStart || rightRow < this.rowEnd)
			{
				return false;
			}
		}
		// Unlike shiftRows, there is no option to ignore this error.
		if (col > this.colStart)
		{
			throw new IllegalArgumentException("The column index should not be inside the pivottable report");
		}

		if (cols < 0)
		{
			if (col - cols - 1 >= this.colEnd)
			{
				return true;
			}
		}

		this.colStart += cols;
		this.dataColStart += cols;
		this.colEnd += cols;
		return false;
	}

	public boolean isShowTitle()
	{
		return this.displayLayout.hasFlag(32);
	}

	public void setShowTitle(boolean value)
	{
		this.displayLayout.setFlag(value, 32);
	}

	public boolean isAutoSize()
	{
		return this.displayLayout.hasFlag(2);
	}

	void setAutoSize(boolean value)
	{
		this.displayLayout.setFlag(value, 2);
	}

	public boolean isFilterActive()
	{
		return this.filterState.isActive();
	}

	public void setFilterActive(boolean value)
	{
		this.filterState.setActive(value);
		// A filter change drops the renderer so the next render uses the new state.
		this.renderer = null;
	}

	void clearRenderer()
	{
		this.renderer = null;
	}

	public boolean isCalcMembers()
	{
		return (flagBits & 0xFF & 0x01) != 0;
	}

	public void setCalcMembers(boolean value)
	{
		if (value)
		{
			flagBits |= 0x01;
		}
		else
		{
			flagBits &= 0xFE;
		}
	}

	public boolean isDeferLayout()
	{
		return (flagBits & 0xFF & 0x2) != 0;
	}

	public void setDeferLayout(boolean value)
	{
		if (value)
		{
			flagBits |= 0x02;
		}
		else
		{
			flagBits &= 0xFD;
		}
	}

	public boolean isSuppressErrors()
	{
		return (flagBits & 0xFF & 0x4) != 0;
	}

	public void setSuppressErrors(boolean value)
	{
		if (value)
		{
			flagBits |= 0x04;
		}
		else
		{
			flagBits &= 0xFB;
		}
	}

	public boolean isUseCustomSort()
	{
		return (flagBits & 0xFF & 0x8) != 0;
	}

	public void setUseCustomSort(boolean value)
	{
		if (value)
		{
			flagBits |= 0x08;
		}
		else
		{
			flagBits &= 0xF7;
		}
	}

	public boolean hasHiddenItems()
	{
		return (flagBits & 0xFF & 0x10) != 0;
	}

	public void setHasHiddenItems(boolean value)
	{
		if (value)
		{
			flagBits |= 0x10;
		}
		else
		{
			flagBits &= 0xEF;
		}
	}

	public ArrayList getItemBreakRows()
	{
		ArrayList breaks = new ArrayList();
		if (null == this || null == this.rowItems)
		{
			// Without row items, return the empty list.
			return breaks;
		}
		int rOffset = this.rowStart;
		if (this.getColumnFields() != null && this.getColumnFields().getCount() > 0)
		{
			// Item rows begin below one header row plus one row per column field.
			rOffset += 1 + this.getColumnFields().getCount();
		}
		else
		{
			//pivot itemlist begin row
			rOffset += 1;
		}
		int fieldCount = getRowFields().getCount();
		if (fieldCount < 1)
		{
			return breaks;
		}

		int fieldIndex;
		// The last row field is never checked. A field with a negative cache index counts as
		// expanded.
		int[] collapseState = new int[fieldCount - 1];
		Integer state;
		PivotField fie;
		for (fieldIndex = 0; fieldIndex < fieldCount - 1; ++fieldIndex)
		{
			fie = this.getRowFields().get(fieldIndex);
			if (fie.cacheIndex < 0)
			{
				collapseState[fieldIndex] = 0;
			}
			else
			{
				collapseState[fieldIndex] = fie.isCollapsed() ? 1 : 0;
			}
		}

		int[] curRowMembers = new int[4 + fieldCount];
		int[] nextRowMembers = new int[4 + fieldCount];

		// The loop stops one item early, and the return below skips the pair whose second item is
		// the last one, the row grand total.
		for (int i = 0; i < this.rowItems.size() - 1; ++i)
		{
			++rOffset;
			curRowMembers = ((PivotLineItem)this.rowItems.get(i)).indexes;
			nextRowMembers = ((PivotLineItem)this.rowItems.get(i + 1)).indexes;
			if (i + 1 == this.rowItems.size() - 1) // It means next row is row grand total, we just need skip it for setting page break.
			{
				return breaks;
			}
			for (int j = 0; j < collapseState.length; ++j) // Check row index
			{
				// The same row is added once for each collapsed field whose item changes, so
				// duplicates are possible.
				if (curRowMembers[4 + j] != nextRowMembers[4 + j] && 1 == collapseState[j]) // Check the field is collapsed or not
				{
					ListUtil.add(breaks, rOffset);
				}
			}
		}
		return breaks;
	}

	void detachField(PivotField pivotField)
	{
		this.clearRenderer();
		PivotFieldView ps = this.fields;
		switch (pivotField.type)
		{
			// Base fields cannot be detached. Only area types 1, 2, 4 and 8 are accepted.
			case 0:
				throw new FormulaException(12, "Can't remove the base field from BaseFields.");
			case 1:
				ps.rowFields.remove(pivotField);
				break;
			case 2:
				ps.columnFields.remove(pivotField);
				break;
			case 4:
				// A data field's page item loses its link back to the field before the field is
				// removed.
				pivotField.pageItem.owner = null;
				pivotField.pageItem = null;
				ps.dataFields.remove(pivotField);
				break;
			case 8:
				// A field leaving area 8 is pointed back at the base collection and its data
				// settings are disabled.
				pivotField.baseCollection = getBaseFields();
				ps.pageFields.remove(pivotField);
				pivotField.dataSettings.setEnabled(false);
				break;
			default:
				throw new FormulaException(12, "Invalid field type");
		}
	}
}
