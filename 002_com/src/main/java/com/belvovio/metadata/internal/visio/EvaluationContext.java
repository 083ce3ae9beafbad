/*
 * Builds a flat map from formula-style names such as Width, Sheet.5!PinX, Geometry1.X2 or
 * User.Count.Value to values of one shape and its relatives. The first constructor and load run
 * collectProperties, which walks the shape's transform, parent and siblings, page size, connector
 * ends, geometry, scratch, users, master sheet, controls, props, paras, image and children, with
 * each step writing through putValue. Keys for related shapes take the form Sheet.<id>!<name>,
 * using the ID of the parent, the master or each sibling. Because putValue replaces, a key written
 * by several steps keeps its last write, so the step order in collectProperties decides which
 * value wins. The second constructor stores only one para's values.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.system.lang.IntUtil;
import com.belvovio.metadata.internal.visio.system.lang.StringHelper;
import com.belvovio.metadata.internal.visio.system.lang.TypeCast;
import com.belvovio.metadata.internal.visio.util.numbers.NumberFormatter;

import java.util.HashMap;

class EvaluationContext
{
	/**
	 * Keys are the formula-style names built below. Values are whatever each getter returns:
	 * results of getValue(), raw strings that failed to parse, or whole collections such as users,
	 * props and scratch.
	 */
	private HashMap values = new HashMap();
	/**
	 * Every key helper reads this shape's ID, parent or master, so it must be set before any
	 * collect step runs.
	 */
	private Shape shape;

	public EvaluationContext(Shape shape) throws Exception
	{
		this.shape = shape;
		this.collectProperties();
	}

	/**
	 * Stores only the four Para.* keys from the given para; the shape is kept but none of its
	 * properties are read here.
	 */
	public EvaluationContext(Shape shape, Para para)
	{
		this.shape = shape;
		this.putDocumentPara(para);
	}

	/**
	 * Points the context at another shape and collects again; the map is not cleared, so keys the
	 * new shape does not write keep the previous shape's values.
	 */
	public void load(Shape shape) throws Exception
	{
		this.shape = shape;
		this.collectProperties();
	}

	public boolean hasValue(String key)
	{
		return this.values.containsKey(key);
	}

	/**
	 * Returns the live map itself, so changes a caller makes show up in later lookups.
	 */
	public HashMap getValues()
	{
		return values;
	}

	/**
	 * Inserts or replaces; a key written twice keeps the last value.
	 */
	void putValue(String key, Object value)
	{
		if (this.values.containsKey(key))
		{
			this.values.put(key, value);
		}
		else
		{
			this.values.put(key, value);
		}
	}

	void collectProperties() throws Exception
	{
		this.putValue("Width", this.shape.getXForm().getWidth().getValue());
		this.putValue("Height", this.shape.getXForm().getHeight().getValue());

		// For each non-null shape in the parent's master, every child of the parent (this shape
		// included) whose master has that same ID gets its size stored under that ID. For example,
		// master child ID 4 gives Sheet.4!Height.
		if (this.shape.getParent() != null && this.shape.getParent().getMaster() != null)
		{
			for (Shape masterShape : (Iterable<Shape>)this.shape.getParent().getMaster().getChildren())
			{
				if (masterShape != null)
				{
					for (Shape childShape : (Iterable<Shape>)this.shape.getParent().getChildren())
					{
						if (childShape.getMaster() != null && childShape.getMaster().getID() == masterShape.getID())
						{
							String sheetHeightPropertyName = "Sheet." + masterShape.getID() + "!" + "Height";
							this.putValue(sheetHeightPropertyName, childShape.getXForm().getHeight().getValue());

							String sheetWidthPropertyName = "Sheet." + masterShape.getID() + "!" + "Width";
							this.putValue(sheetWidthPropertyName, childShape.getXForm().getWidth().getValue());
						}
					}
				}
			}
		}
		// collectSiblings needs a parent because every key it builds uses the parent's ID.
		if (this.shape.getParent() != null)
		{
			this.collectSiblings();
		}
		this.putValue("PinX", this.shape.getXForm().getPinX().getValue());
		this.putValue("PinY", this.shape.getXForm().getPinY().getValue());
		this.putValue("LocPinX", this.shape.getXForm().getLocPinX().getValue());
		this.putValue("LocPinY", this.shape.getXForm().getLocPinY().getValue());
		this.putValue("Angle", this.shape.getXForm().getAngle().getValue());

		// Page size is read from the page's document page sheet and stored under ThePage!PageWidth
		// and ThePage!PageHeight.
		if (this.shape.getPage() != null)
		{
			this.putValue("ThePage" + "!PageWidth", this.shape.getPage().getDocument().getPageSheet().getWidth().getValue());
			this.putValue("ThePage" + "!PageHeight", this.shape.getPage().getDocument().getPageSheet().getHeight().getValue());

		}

		// BeginX, BeginY, EndX and EndY are present only when the connector is not empty.
		if (!this.shape.getConnector().isEmpty())
		{
			this.collectConnectorEnds();
		}

		this.collectGeometry();
		this.collectScratch();
		this.collectUsers();
		// parentSheetKey reads the shape's master ID, so this step runs only when a master exists.
		if (this.shape.getMaster() != null)
		{
			this.collectParentSheet();
		}

		this.collectControlRows();
		this.collectProps();
		this.collectParas();


		// Image extents are added only for shapes whose type is 3.
		if (this.shape.getType() == 3)
		{
			this.collectImage();
		}


		// Children are written last, so their Sheet.<childId>! keys replace any equal key written
		// by earlier steps.
		for (Shape childShape : (Iterable<Shape>) this.shape.getChildren())
		{
			this.collectChildShape(childShape);
		}
	}

	private void collectConnectorEnds()
	{
		this.putValue("BeginX", this.shape.getConnector().getBeginX().getValue());
		this.putValue("BeginY", this.shape.getConnector().getBeginY().getValue());
		this.putValue("EndX", this.shape.getConnector().getEndX().getValue());
		this.putValue("EndY", this.shape.getConnector().getEndY().getValue());
	}

	/**
	 * collectProperties does not call this; TxtWidth and TxtHeight appear only when a caller
	 * invokes it directly.
	 */
	void collectTextSize()
	{
		this.putValue("TxtWidth", this.shape.getText().getWidth().getValue());
		this.putValue("TxtHeight", this.shape.getText().getHeight().getValue());
	}


	/**
	 * The shape's own transform is stored again under its master's ID; master ID 8 gives
	 * Sheet.8!PinX.
	 */
	private void collectParentSheet()
	{
		this.putValue(this.parentSheetKey("Width"), this.shape.getXForm().getWidth().getValue());
		this.putValue(this.parentSheetKey("Height"), this.shape.getXForm().getHeight().getValue());
		this.putValue(this.parentSheetKey("PinX"), this.shape.getXForm().getPinX().getValue());
		this.putValue(this.parentSheetKey("PinY"), this.shape.getXForm().getPinY().getValue());
		this.putValue(this.parentSheetKey("LocPinX"), this.shape.getXForm().getLocPinX().getValue());
		this.putValue(this.parentSheetKey("LocPinY"), this.shape.getXForm().getLocPinY().getValue());

		// Only the parent's size is copied under the parent master's ID, not its pins.
		if (this.shape.getParent() != null && this.shape.getParent().getMaster() != null)
		{
			this.putValue(this.sheetKey("Width"), this.shape.getParent().getXForm().getWidth().getValue());
			this.putValue(this.sheetKey("Height"), this.shape.getParent().getXForm().getHeight().getValue());
		}
	}

	/**
	 * Requires a parent that has a master, which every caller checks first. Example: parent master
	 * ID 12 with Width gives Sheet.12!Width.
	 */
	private String sheetKey(String propName)
	{
		return StringHelper.format("{0}.{1}!{2}", (Object) strSheet, this.shape.getParent().getMaster().getID(), (Object) propName);
	}

	/**
	 * Same pattern keyed by the shape's own master ID; callers must check getMaster() first.
	 */
	private String parentSheetKey(String propName)
	{
		return StringHelper.format("{0}.{1}!{2}", (Object) strSheet, (long) this.shape.getMaster().getID(), (Object) propName);
	}

	/**
	 * Child keys use the child's own ID; child 21 gives Sheet.21!Width, its props go under
	 * Sheet.21!Prop.<name> and its scratch under Sheet.21!Scratch.
	 */
	private void collectChildShape(Shape child)
	{
		this.putValue(this.shapeKey("Width", child), child.getXForm().getWidth().getValue());
		this.putValue(this.shapeKey("Height", child), child.getXForm().getHeight().getValue());
		this.putValue(this.shapeKey("PinX", child), child.getXForm().getPinX().getValue());
		this.putValue(this.shapeKey("PinY", child), child.getXForm().getPinY().getValue());
		this.putValue(this.shapeKey("LocPinX", child), child.getXForm().getLocPinX().getValue());
		this.putValue(this.shapeKey("LocPinY", child), child.getXForm().getLocPinY().getValue());

		this.putProps(this.shapeKey("Prop", child), child.getProps());
		this.putValue(this.shapeKey("Scratch", child), child.getScratch());
	}

	/**
	 * Writes the parent's transform under Sheet.<parentId>!, each other sibling's transform under
	 * its own ID, the parent's props, and the props of the master's parent when one exists, then
	 * collects users.
	 */
	private void collectSiblings() throws Exception
	{
		this.putValue(this.siblingKey("Width"), this.shape.getParent().getXForm().getWidth().getValue());
		this.putValue(this.siblingKey("Height"), this.shape.getParent().getXForm().getHeight().getValue());
		this.putValue(this.siblingKey("PinX"), this.shape.getParent().getXForm().getPinX().getValue());
		this.putValue(this.siblingKey("PinY"), this.shape.getParent().getXForm().getPinY().getValue());
		this.putValue(this.siblingKey("LocPinX"), this.shape.getParent().getXForm().getLocPinX().getValue());
		this.putValue(this.siblingKey("LocPinY"), this.shape.getParent().getXForm().getLocPinY().getValue());

		for (Shape sibling : (Iterable<Shape>)this.shape.getParent().getChildren())
		{
			// Siblings are compared to the shape by ID, so the shape's own transform is not
			// written under a Sheet key here.
			if (sibling.getID() != this.shape.getID())
			{
				this.putValue(this.shapeKey("Width", sibling), sibling.getXForm().getWidth().getValue());
				this.putValue(this.shapeKey("Height", sibling), sibling.getXForm().getHeight().getValue());
				this.putValue(this.shapeKey("PinX", sibling), sibling.getXForm().getPinX().getValue());
				this.putValue(this.shapeKey("PinY", sibling), sibling.getXForm().getPinY().getValue());
				this.putValue(this.shapeKey("LocPinX", sibling), sibling.getXForm().getLocPinX().getValue());
				this.putValue(this.shapeKey("LocPinY", sibling), sibling.getXForm().getLocPinY().getValue());
			}
		}

		this.putProps(this.siblingKey("Prop"), this.shape.getParent().getProps());

		if (this.shape.getMaster() != null && this.shape.getMaster().getParent() != null)
		{
			this.putProps(this.shapeKey("Prop", this.shape.getMaster().getParent()), this.shape.getMaster().getParent().getProps());
		}

		// collectUsers runs again later in collectProperties, and that pass writes the same keys.
		this.collectUsers();
	}

	/**
	 * Key under the parent's ID; parent 3 with PinX gives Sheet.3!PinX.
	 */
	private String siblingKey(String propName)
	{
		return StringHelper.format("{0}.{1}!{2}", (Object) strSheet, this.shape.getParent().getID(), (Object) propName);
	}

	private String shapeKey(String propName, Shape currentShape)
	{
		return StringHelper.format("{0}.{1}!{2}", (Object) strSheet, currentShape.getID(), (Object) propName);
	}

	/**
	 * The same scratch collection goes under Scratch, under Sheet.<ownId>!Scratch, and under
	 * Sheet.<masterId>!Scratch when a master exists; the parent's scratch goes under the parent
	 * master's ID.
	 */
	private void collectScratch()
	{
		this.putValue(strScratch, this.shape.getScratch());
		this.putValue(strSheet + "." + this.shape.getID() + "!" + strScratch, this.shape.getScratch());

		if (this.shape.getMaster() != null)
		{
			this.putValue(this.parentSheetKey(strScratch), this.shape.getScratch());
		}

		if (this.shape.getParent() != null && this.shape.getParent().getMaster() != null)
		{
			this.putValue(this.sheetKey(strScratch), this.shape.getParent().getScratch());
		}
	}

	/**
	 * Row i, counted from 0, writes prefix.X<i+1> and prefix.Y<i+1> from the pins and
	 * prefix.A<i+1> through D<i+1> from the parsed values. With prefix Scratch, row 0 gives
	 * Scratch.X1 and Scratch.A1.
	 */
	private void putScratch(String namePrefix, ListValue3 listValue)
	{
		Scratch currentScratch;
		String propName = "X";
		String propValueA = "A";
		String propValueB = "B";
		String propValueC = "C";
		String propValueD = "D";

		for (int i = 0; i < listValue.getCount(); i++)
		{
			currentScratch = listValue.getScratchAt(i);
			String xKey = StringHelper.format("{0}.{1}{2}", (Object) namePrefix, (Object) propName, IntUtil.toString(i + 1));
			String yKey = StringHelper.format("{0}.{1}{2}", (Object) namePrefix, (Object) "Y", IntUtil.toString(i + 1));
			String keyA = StringHelper.format("{0}.{1}{2}", (Object) namePrefix, (Object) propValueA, IntUtil.toString(i + 1));
			String keyB = StringHelper.format("{0}.{1}{2}", (Object) namePrefix, (Object) propValueB, IntUtil.toString(i + 1));
			String keyC = StringHelper.format("{0}.{1}{2}", (Object) namePrefix, (Object) propValueC, IntUtil.toString(i + 1));
			String keyD = StringHelper.format("{0}.{1}{2}", (Object) namePrefix, (Object) propValueD, IntUtil.toString(i + 1));

			this.putValue(xKey, currentScratch.getPinX().getValue());
			this.putValue(yKey, currentScratch.getPinY().getValue());

			double valueA = 0;
			double valueB = 0;
			double valueC = 0;
			double valueD = 0;
			// Each tryParse gets a fresh one-slot array holding 0.0, so no value carries over the
			// previous result.
			double[] value3 = { 0.0 };

			NumberFormatter.tryParse(currentScratch.getValueA().getVal(), value3);
			valueA = value3[0];

			value3 = new double[] { 0.0 };

			NumberFormatter.tryParse(currentScratch.getValueB().getVal(), value3);
			valueB = value3[0];

			value3 = new double[] { 0.0 };

			NumberFormatter.tryParse(currentScratch.getValueC().getVal(), value3);
			valueC = value3[0];

			value3 = new double[] { 0.0 };

			NumberFormatter.tryParse(currentScratch.getValueD().getVal(), value3);
			valueD = value3[0];

			this.putValue(keyA, valueA);
			this.putValue(keyB, valueB);
			this.putValue(keyC, valueC);
			this.putValue(keyD, valueD);

		}
	}

	private void collectImage()
	{
		this.putValue("ImgWidth", this.shape.getImage().getWidth().getValue());
		this.putValue("ImgHeight", this.shape.getImage().getHeight().getValue());
		this.putValue("ImgOffsetX", this.shape.getImage().getOffsetX().getValue());
		this.putValue("ImgOffsetY", this.shape.getImage().getOffsetY().getValue());
	}

	/**
	 * The whole user collection goes under User; named rows follow for the master, then for the
	 * parent's master and for every ancestor.
	 */
	private void collectUsers() throws Exception
	{
		this.putValue("User", this.shape.getUsers());

		if (this.shape.getMaster() != null)
		{
			String namePrefix = this.parentSheetKey("User");

			// When the shape has no user rows of its own, the master's rows are stored under the
			// plain User prefix (e.g. User.Count) instead of Sheet.<masterId>!User.
			if (this.shape.getUserList().getCount() == 0)
			{
				namePrefix = "User";
			}
			if (this.shape.getUserList().getCount() == 0)
			{
				this.putUsers(namePrefix, this.shape.getMaster().getUserList());
			}
			else
			{
				this.putUsers(namePrefix, this.shape.getUserList());
			}
		}
		if (this.shape.getParent() != null && this.shape.getParent().getMaster() != null)
		{
			String namePrefix = this.sheetKey("User");

			// The parent falls back to its master's rows when its own list is empty; both cases
			// use Sheet.<parentMasterId>!User.
			if (this.shape.getParent().getUserList().getCount() == 0)
			{
				this.putUsers(namePrefix, this.shape.getParent().getMaster().getUserList());
			}
			else
			{
				this.putUsers(namePrefix, this.shape.getParent().getUserList());
			}
		}

		if (this.shape.getParent() != null)
		{
			this.collectUsersOf(this.shape);
		}
	}

	/**
	 * Recurses up the parent chain: each ancestor's user rows go under Sheet.<ancestorId>!User,
	 * stopping at the first shape with no parent.
	 */
	private void collectUsersOf(Shape current)
	{
		if (current.getParent() != null)
		{
			this.putUsers(strSheet + "." + current.getParent().getID() + "!" + "User", current.getParent().getUserList());
			this.collectUsersOf(current.getParent());
		}
	}

	private void putUsers(String namePrefix, UserCollection userList)
	{
		for (User user : (Iterable<User>) userList)
		{
			// An empty local name falls back to the universal name, so the row still gets a named
			// key.
			String localName = user.getLocalName();

			if (localName.length() == 0)
			{
				localName = user.getName();
			}

			// Values that parse as numbers are stored as doubles, anything else as the raw value.

			String keyValue = namePrefix + "." + localName + "." + "Value";
			double localValue = 0;
			double[] value2 = { 0.0 };

			boolean useValue = NumberFormatter.tryParse(user.getValue().getVal(), value2);
			localValue = value2[0];

			if (useValue)
			{
				this.putValue(keyValue, localValue);
			}
			else
			{
				this.putValue(keyValue, user.getValue().getVal());
			}

			// The same parse is repeated for the bare key, so prefix.name and prefix.name.Value,
			// e.g. User.Count and User.Count.Value, get the same value.
			String key = namePrefix + "." + localName;
			value2[0] = localValue;

			boolean formatted = NumberFormatter.tryParse(user.getValue().getVal(), value2);
			localValue = value2[0];

			if (formatted)
			{
				this.putValue(key, localValue);
			}
			else
			{
				this.putValue(key, user.getValue().getVal());
			}

		}
	}

	/**
	 * The whole prop list goes under Prop. The shape's own rows go under its master's ID and the
	 * parent's rows under the parent master's ID.
	 */
	private void collectProps() throws Exception
	{
		this.putValue("Prop", this.shape.getPropList());

		if (this.shape.getMaster() != null)
		{
			String namePrefix = this.parentSheetKey("Prop");

			this.putProps(namePrefix, this.shape.getProps());
		}

		if (this.shape.getParent() != null && this.shape.getParent().getMaster() != null)
		{
			String namePrefix = this.sheetKey("Prop");

			this.putProps(namePrefix, this.shape.getParent().getProps());
		}
	}

	private void putProps(String namePrefix, PropCollection props)
	{
		for (Prop property : (Iterable<Prop>) props)
		{
			// With prefix Prop and local name Cost, the keys are Prop.Cost, Prop.Cost.Value and
			// Prop.Cost.Format.
			String propKey = StringHelper.format("{0}.{1}", new Object[] { namePrefix, property.getLocalName() });
			String keyValue = namePrefix + "." + property.getLocalName() + ".Value";
			String keyFormat = namePrefix + "." + property.getLocalName() + ".Format";

			boolean useValue = false;
			double localValue = 0;

			// Numeric values are stored as doubles unless the data type is 0, 4 or 1.
			double[] value2 = { 0.0 };

			if (NumberFormatter.tryParse(property.getValue().getVal(), value2)
				&& property.getDataType().getValue() != 0
				&& property.getDataType().getValue() != 4
				&& property.getDataType().getValue() != 1)
			{
				useValue = true;
			}

			localValue = value2[0];

			// A numeric row fills only the bare key; .Value and .Format are written only for rows
			// kept as raw values.
			if (useValue)
			{
				this.putValue(propKey, localValue);
			}
			else
			{
				this.putValue(propKey, property.getValue().getVal());
				this.putValue(keyValue, property.getValue().getVal());
				this.putValue(keyFormat, property.getFormatId().getValue());
			}
		}
	}

	/**
	 * The shape's controls use the bare Controls.Row_ prefix. The master's controls go under
	 * Sheet.<masterId>!, the parent's under the parent master's ID, then each ancestor's under its
	 * own ID.
	 */
	private void collectControlRows()
	{
		this.putControls(strControlsRow, this.shape.getControls());

		if (this.shape.getMaster() != null)
		{
			this.putControls(this.parentSheetKey(strControlsRow), this.shape.getMaster().getControls());
		}
		if (this.shape.getParent() != null && this.shape.getParent().getMaster() != null)
		{
			this.putControls(this.sheetKey(strControlsRow), this.shape.getParent().getControls());
		}
		if (this.shape.getParent() != null)
		{
			this.collectControlRowsOf(this.shape);
		}
	}

	/**
	 * Recursion stops at the first shape with no parent, so each ancestor above the starting shape
	 * is visited once.
	 */
	private void collectControlRowsOf(Shape parentShape)
	{
		if (parentShape.getParent() != null)
		{
			this.putControls(strSheet + "." + parentShape.getParent().getID() + "!" + strControlsRow, parentShape.getParent().getControls());
			this.collectControlRowsOf(parentShape.getParent());
		}
	}

	private void putControls(String namePrefix, ControlList controls)
	{
		for (int i = 0; i < controls.getCount(); i++)
		{
			Control currentControl = controls.getControlAt(i);
			// With prefix Controls.Row_ and i = 0, the row key is Controls.Row_1, which holds X,
			// and the cell keys are Controls.Row_1.X, .Y, .XDyn and .YDyn.
			String rowName = StringHelper.format("{0}{1}", new Object[] { namePrefix, IntUtil.toString(i + 1) });
			String xKey = StringHelper.format("{0}{1}.{2}", namePrefix, IntUtil.toString(i + 1), propName);
			String yKey = StringHelper.format("{0}{1}.{2}", namePrefix, IntUtil.toString(i + 1), "Y");
			String xDynKey = StringHelper.format("{0}{1}.{2}", namePrefix, IntUtil.toString(i + 1), "XDyn");
			String yDynKey = StringHelper.format("{0}{1}.{2}", namePrefix, IntUtil.toString(i + 1), "YDyn");

			this.putValue(rowName, currentControl.getX().getValue());
			this.putValue(xKey, currentControl.getX().getValue());
			this.putValue(xDynKey, currentControl.getXDyn().getValue());
			this.putValue(yDynKey, currentControl.getYDyn().getValue());

			// Only the unprefixed list writes Controls.<name>, since every Sheet-keyed prefix
			// contains '!'.
			if (namePrefix.indexOf("!") == -1)
			{
				this.putValue("Controls." + currentControl.getName(), currentControl.getX().getValue());
			}

			String plainKey = "";

			// Drops the last four characters, Row_, so Controls.Row_ becomes Controls. and
			// Sheet.5!Controls.Row_ becomes Sheet.5!Controls.; any prefix shorter than four
			// characters makes substring throw. For the bare prefix this writes the same
			// Controls.<name> key again with the same value.
			plainKey = namePrefix.substring(0, 0 + (namePrefix.length() - 4));
			this.putValue(plainKey + currentControl.getName(), currentControl.getX().getValue());

			this.putValue(yKey, currentControl.getY().getValue());
		}
	}

	/**
	 * Section i and segment e are numbered from 1 in the keys; segments of a type not tested here
	 * add no keys.
	 */
	private void collectGeometry()
	{
		GeomCollection geometry = this.shape.getGeometry();

		for (int i = 0; i < geometry.getCount(); i++)
		{
			Geom currentGeometry = geometry.getGeomAt(i);

			for (int e = 0; e < currentGeometry.getPaths().getCount(); e++)
			{
				PathSegment segment = currentGeometry.getPaths().getSegmentAt(e);
				if (segment instanceof MoveTo)
				{
					this.putMoveTo((MoveTo)TypeCast.cast(segment, MoveTo.class), i + 1, e + 1);
				}
				else if (segment instanceof RelMoveTo)
				{
					this.putRelMoveTo((RelMoveTo)TypeCast.cast(segment, RelMoveTo.class), i + 1, e + 1);
				}
				else if (segment instanceof LineTo)
				{
					this.putLineTo((LineTo)TypeCast.cast(segment, LineTo.class), i + 1, e + 1);
				}
				else if (segment instanceof RelLineTo)
				{
					this.putRelLineTo((RelLineTo)TypeCast.cast(segment, RelLineTo.class), i + 1, e + 1);
				}
				else if (segment instanceof EllipticalArcTo)
				{
					this.putEllipticalArcTo((EllipticalArcTo)TypeCast.cast(segment, EllipticalArcTo.class), i + 1, e + 1);
				}
				else if (segment instanceof ArcTo)
				{
					this.putArcTo((ArcTo)TypeCast.cast(segment, ArcTo.class), i + 1, e + 1);
				}
				else if (segment instanceof Ellipse)
				{
					this.putEllipse((Ellipse)TypeCast.cast(segment, Ellipse.class), i + 1, e + 1);
				}
			}
		}
	}

	private void putMoveTo(MoveTo moveTo, int sectionNumber, int seqNo)
	{
		this.putValue(this.geometryKey("X", sectionNumber, seqNo), moveTo.getX().getValue());
		this.putValue(this.geometryKey("Y", sectionNumber, seqNo), moveTo.getY().getValue());

	}

	private void putRelMoveTo(RelMoveTo relMoveTo, int sectionNumber, int seqNo)
	{
		this.putValue(this.geometryKey("X", sectionNumber, seqNo), relMoveTo.getX().getValue());
		this.putValue(this.geometryKey("Y", sectionNumber, seqNo), relMoveTo.getY().getValue());
	}

	private void putRelLineTo(RelLineTo relLineTo, int sectionNumber, int seqNo)
	{
		this.putValue(this.geometryKey("X", sectionNumber, seqNo), relLineTo.getX().getValue());
		this.putValue(this.geometryKey("Y", sectionNumber, seqNo), relLineTo.getY().getValue());
	}

	/**
	 * A LineTo stores its begin point under X and its end point under Y.
	 */
	private void putLineTo(LineTo lineTo, int sectionNumber, int seqNo)
	{
		this.putValue(this.geometryKey("X", sectionNumber, seqNo), lineTo.getBeginPoint().getValue());
		this.putValue(this.geometryKey("Y", sectionNumber, seqNo), lineTo.getEndPoint().getValue());
	}

	private void putEllipse(Ellipse ellipse, int sectionNumber, int seqNo)
	{
		this.putValue(this.geometryKey("X", sectionNumber, seqNo), ellipse.getBeginPoint().getValue());
		this.putValue(this.geometryKey("Y", sectionNumber, seqNo), ellipse.getEndPoint().getValue());
		this.putValue(this.geometryKey("A", sectionNumber, seqNo), ellipse.getA().getValue());
		this.putValue(this.geometryKey("B", sectionNumber, seqNo), ellipse.getB().getValue());
		this.putValue(this.geometryKey("C", sectionNumber, seqNo), ellipse.getC().getValue());
		this.putValue(this.geometryKey("D", sectionNumber, seqNo), ellipse.getD().getValue());
	}

	private void putEllipticalArcTo(EllipticalArcTo ellipticalArcTo, int sectionNumber, int seqNo)
	{
		this.putValue(this.geometryKey("X", sectionNumber, seqNo), ellipticalArcTo.getBeginPoint().getValue());
		this.putValue(this.geometryKey("Y", sectionNumber, seqNo), ellipticalArcTo.getEndPoint().getValue());
		this.putValue(this.geometryKey("A", sectionNumber, seqNo), ellipticalArcTo.getA().getValue());
		this.putValue(this.geometryKey("B", sectionNumber, seqNo), ellipticalArcTo.getB().getValue());
		this.putValue(this.geometryKey("C", sectionNumber, seqNo), ellipticalArcTo.getC().getValue());
		this.putValue(this.geometryKey("D", sectionNumber, seqNo), ellipticalArcTo.getD().getValue());
	}

	private void putArcTo(ArcTo arcTo, int sectionNumber, int seqNo)
	{
		this.putValue(this.geometryKey("X", sectionNumber, seqNo), arcTo.getBeginPoint().getValue());
		this.putValue(this.geometryKey("Y", sectionNumber, seqNo), arcTo.getEndPoint().getValue());
		this.putValue(this.geometryKey("A", sectionNumber, seqNo), arcTo.getA().getValue());
	}

	/**
	 * Section 1, name X and segment 3 give Geometry1.X3.
	 */
	private String geometryKey(String name, int sectionNumber, int seqNo)
	{
		return StringHelper.format("{0}{1}.{2}{3}", (Object) "Geometry", sectionNumber, (Object) name, seqNo);
	}

	/**
	 * Writes the fixed keys Para.HorzAlign, Para.IndFirst, Para.IndLeft and Para.Flags; IndFirst
	 * and IndLeft both take RealPara1.
	 */
	private void putDocumentPara(Para para)
	{
		String namePrefix = "HorzAlign";
		String indentPropName = "IndFirst";
		String formatKey = strIndLeft;
		String flagsKey = strFlags;

		String key = "";

		key = StringHelper.format("{0}.{1}", new Object[] { strPara, namePrefix });
		indentPropName = StringHelper.format("{0}.{1}", new Object[] { strPara, indentPropName });
		formatKey = StringHelper.format("{0}.{1}", new Object[] { strPara, formatKey });
		flagsKey = StringHelper.format("{0}.{1}", new Object[] { strPara, flagsKey });

		this.putValue(key, para.getFlagPara1().getValue());
		this.putValue(indentPropName, para.getRealPara1().getValue());
		this.putValue(formatKey, para.getRealPara1().getValue());
		this.putValue(flagsKey, para.getLengthPara1().getValue());
	}

	/**
	 * The master's sheet paras are written under the "Sheet.<masterId>!Para" prefix, apart from the
	 * values of the shape's own paras.
	 */
	private void collectParas() throws Exception
	{
		this.putParas(strPara, this.shape.getParas());

		if (this.shape.getMaster() != null)
		{
			String namePrefix = this.parentSheetKey(strPara);

			this.putParas(namePrefix, this.shape.getMaster().getSheetParas());

		}
	}

	/**
	 * Every para writes the same four keys, so after the loop they hold the last para's values; an
	 * empty list writes nothing.
	 */
	private void putParas(String namePrefix, ParaList paras)
	{
		for (int i = 0; i < paras.getCount(); i++)
		{
			Para para = paras.getParaAt(i);
			String key = StringHelper.format("{0}.{1}", new Object[] { namePrefix, "HorzAlign" });
			String indentPropName = StringHelper.format("{0}.{1}", new Object[] { namePrefix, "IndFirst" });
			String formatKey = StringHelper.format("{0}.{1}", new Object[] { namePrefix, strIndLeft });
			String flagsKey = StringHelper.format("{0}.{1}", new Object[] { namePrefix, strFlags });

			this.putValue(key, para.getFlagPara1().getValue());
			this.putValue(indentPropName, para.getRealPara1().getValue());
			this.putValue(formatKey, para.getRealPara1().getValue());
			this.putValue(flagsKey, para.getLengthPara1().getValue());
		}
	}

	/**
	 * Cell name used for the X key of each control row in putControls.
	 */
	private final static String propName = "X";

	private final static String strSheet = "Sheet";
	private final static String strControlsRow = "Controls.Row_";
	private final static String strScratch = "Scratch";
	private final static String strPara = "Para";
	private final static String strIndLeft = "IndLeft";
	private final static String strFlags = "Flags";

}
