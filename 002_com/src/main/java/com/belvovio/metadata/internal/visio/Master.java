package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.system.lang.LabelSize;
import com.belvovio.metadata.internal.visio.system.lang.StringHelper;

import java.util.ArrayList;

/// <summary>
/// A master is an object that can be instanced to create a shape. 
/// Each master contains a PageSheet property to set formulas for the shape as if it is a page.
/// </summary>
public class Master implements Cloneable
{
	/**
	 * Master owns its MasterNode, a page sheet and a connect collection; the shape collection
	 * comes from the page sheet.
	 */
	private ShapeNode2 node;
	private PageSheet pageSheet;
	private ShapeCollection shapeCollection;
	private ConnectCollection connects;
	/**
	 * mode, left, top, iconId and id start at Integer.MIN_VALUE. prompt starts null here, while
	 * MasterShortcut starts it empty.
	 */
	private int mode = Integer.MIN_VALUE;
	private LabelSize fillType = LabelSize.EMPTY;
	private LabelSize lineType = LabelSize.EMPTY;
	private int width = 0;
	private String name = "";
	private String nameUniversal = "";
	private int left = Integer.MIN_VALUE;
	private int top = Integer.MIN_VALUE;
	private String prompt = null;
	private int hidden = 0;
	private int locked = 0;
	private byte[] icon = null;
	private int iconId = Integer.MIN_VALUE;
	private int id = Integer.MIN_VALUE;

	private ArrayList shapes = new ArrayList();

	public Master() 
	{
		// A master built here has no parent node until MasterCollection.add sets one; getDiagram
		// needs that parent chain.
		this(null);
	}
	Master(ShapeNode2 parentNode)
	{
		this.node = new MasterNode(this, parentNode);
		// isDefault dereferences pageSheet, shapeCollection and connects, so they must be built in
		// the constructor.
		initPageSheet();
	}

	ShapeNode2 getNode() {
		return this.node;
	}

	String getNodeName() {
		return "Master";
	}

	boolean isDefault() {
		return mode == Integer.MIN_VALUE && LabelSize.isEqual(fillType, LabelSize.EMPTY) && LabelSize.isEqual(lineType, LabelSize.EMPTY) && width == 0 &&
				   "".equals(name) && "".equals(nameUniversal) && left == Integer.MIN_VALUE && top == Integer.MIN_VALUE && 
				   prompt == null && hidden == 0 && locked == 0 && iconId == Integer.MIN_VALUE && 
				   pageSheet.isValid() && shapeCollection.isDefault() && icon == null && connects.isDefault();
	}

	/// <summary>
	/// A mode of master representation
	/// </summary>
	public int getMode() {
		return this.mode;
	}

	public void setMode(int mode)
	{
		this.mode = mode;
	}

	/// <summary>
	/// A type of filling
	/// </summary>
	public LabelSize getFillType() {
		return this.fillType;
	}

	public void setFillType(LabelSize value)
	{
		this.fillType = value;
	}

	/// <summary>
	/// A type of line's style
	///
	/// </summary>
	public LabelSize getLineType() {
		return this.lineType;
	}

	public void setLineType(LabelSize value)
	{
		this.lineType = value;
	}

	/// <summary>
	/// Width of a master
	///
	/// </summary>
	public int getWidth() {
		return this.width;
	}

	public void setWidth(int width)
	{
		this.width = width;
	}

	/// <summary>
	/// A name of master. The identifier for a master that is unique by name within each document.
	///
	/// </summary>
	public String getName() {
		return this.name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	/// <summary>
	/// Universal name of a master
	///
	/// </summary>
	public String getNameUniversal() {
		return this.nameUniversal;
	}

	public void setNameUniversal(String value)
	{
		this.nameUniversal = value;
	}

	/// <summary>
	/// Position left corner of master
	///
	/// </summary>
	public int getLeft() {
		return this.left;
	}

	public void setLeft(int left)
	{
		this.left = left;
	}

	/// <summary>
	/// Position top corner of master
	///
	/// </summary>
	public int getTop() {
		return this.top;
	}

	public void setTop(int top)
	{
		this.top = top;
	}

	/// <summary>
	/// Title of master that displays when using the master
	///
	/// </summary>
	public String getPrompt() {
		return this.prompt;
	}

	public void setPrompt(String prompt)
	{
		this.prompt = prompt;
	}

	/// <summary>
	/// Defines visibility of master
	///
	/// </summary>
	public int getHidden() {
		return this.hidden;
	}

	public void setHidden(int hidden)
	{
		this.hidden = hidden;
	}

	/// <summary>
	/// Defines if master is locked
	///
	/// </summary>
	public int getLocked() {
		return this.locked;
	}

	public void setLocked(int locked)
	{
		this.locked = locked;
	}

	/// <summary>
	/// Defines id of master's icon
	///
	/// </summary>
	public int getIconId() {
		return this.iconId;
	}

	public void setIconId(int iconId)
	{
		this.iconId = iconId;
	}

	/// <summary>
	/// A collection of shape objects that specify how a shape in a document is displayed
	///
	/// </summary>
	public ShapeCollection getShapeCollection() {
		return this.shapeCollection;
	}

	/// <summary>
	/// A collection of possibilities to connect shape from a Master to another shape.
	///
	/// </summary>
	public ConnectCollection getConnects() {
		return this.connects;
	}

	/// <summary>
	/// Bytes of icon image for a master
	///
	/// </summary>
	public byte[] getIcon() {
		return this.icon;
	}

	public void setIcon(byte[] icon)
	{
		this.icon = icon;
	}

	/// <summary>
	/// This PageSheet object defines custom properties that are used in defining the master
	///
	/// </summary>
	public PageSheet getPageSheet() {
		return this.pageSheet;
	}

	int getId() {
		return this.id;
	}

	void setId(int value)
	{
		this.id = value;
	}

	/// <summary>
	/// internal array of shapes
	///
	/// </summary>
	ArrayList getShapesList() {
		// The list itself is returned, so callers change the master's own state through it.
		return this.shapes;
	}

	// relationship id of the master, in the form "rId" followed by a number
	private String relId = null;
	String getRelId() {
		return this.relId;
	}

	void setRelId(String value)
	{
		this.relId = value;
	}

	int indexInDiagram()
	{
		// Position in the diagram's master list, compared by identity, or -1 when absent. The
		// diagram is looked up again on every pass.
		for(int j=0;j<getDiagram().getMasters().getCount();j++){
			if(getDiagram().getMasters().getMaster(j)==this)
				return j;
		}
		return -1;

	}

	private void initPageSheet() {
		// shapeCollection is taken from the page sheet rather than built separately.
		pageSheet = new PageSheet(getNode());
		shapeCollection = pageSheet.getShapes();
		connects = new ConnectCollection(getNode());
	}

	private Diagram getDiagram()
	{
		// The master node sits under the collection node, which sits under the diagram node. The
		// grandparent must be a Diagram.DiagramNode, or the cast throws ClassCastException.
		return ((Diagram.DiagramNode)getNode().getParent().getParent()).getDiagram();
	}


	class MasterNode extends ShapeNode2 
	{
		private Master master;
		MasterNode(Master master, ShapeNode2 parentNode)
		{
			super(master.getNodeName(), parentNode);
			this.master = master;
		}

		@Override
		boolean isDefault() {
			return master.isDefault();
		}

		@Override
		protected String getNodeName()
		{
			// Appends the mode in brackets, e.g. mode 2 adds "[2]" and an unset mode adds
			// "[-2147483648]".
			return super.getNodeName() + StringHelper.format("[{0}]", new Object[]{Integer.valueOf(master.getMode())});
		}
	}

	public Object deepClone() throws Exception {
		// The shallow copy first shares node, page sheet, collections, icon bytes and the shapes
		// list with the original before ObjectCloner.deepCopy runs on it.
		Object obj = memberwiseClone();
		ObjectCloner.deepCopy(obj);
		return obj;
	}

	protected Object memberwiseClone() {
		try {
			// Master implements Cloneable, so the catch only turns the checked exception into an
			// unchecked one.
			return super.clone();
		}
		catch(CloneNotSupportedException ex) {
			throw new IllegalStateException(ex);
		}
	}
}
