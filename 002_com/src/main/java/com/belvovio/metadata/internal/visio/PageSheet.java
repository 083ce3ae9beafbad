/*
 * Builds and owns the sheet of a page: a style mode, three optional style sheet references and a
 * fixed set of child blocks, lists, foreign data, a shape collection and a theme store. The
 * constructor first creates PageSheetNode under the given parent and then creates every child with
 * that node as its parent, so the children sit below the sheet in the ShapeNode2 tree. isValid
 * combines the style mode, the style sheet references and the isValid results of the children it
 * names. The node forwards validity to isValid and names itself with the current style mode.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.common.system.LabelSize;
import com.belvovio.metadata.internal.visio.common.system.StringHelper;

public class PageSheet
{
	/**
	 * Starts as LabelSize.EMPTY. isValid accepts only a value equal to that, and the node's name
	 * shows whatever is stored here at the moment the name is asked for.
	 */
	private LabelSize styleMode;
	private ShapeNode2 node;
	private XForm xForm;
	private PageProps pageProps;
	private RulerGrid rulerGrid;
	private PageLayout pageLayout;
	private PrintProps printProps;
	private ListValue3 list1;
	private ListValue4 list2;
	private ListValue5 list3;
	private ListValue6 list4;
	private ListValue7 list5;
	private UserCollection list6;
	private PropCollection list7;
	private ListValue10 list8;
	private ListValue11 list9;
	private AnnotationList list10;
	private Foreign foreign;
	private ForeignData foreignData;
	private ShapeCollection shapes;
	private ThemePropsStore pageNode;

	PageSheet(ShapeNode2 parent)
	{
		this.styleMode = LabelSize.EMPTY;
		// The node must exist before initChildren runs, because each child takes this.getNode() as
		// its parent. Swapping these two lines would hand every child a null parent.
		this.node = new PageSheet.PageSheetNode(this, parent);
		this.initChildren();
	}

	ShapeNode2 getNode()
	{
		return this.node;
	}

	String getName()
	{
		return "PageSheet";
	}

	boolean isValid()
	{
		// True only when the style mode equals LabelSize.EMPTY, all three style sheet references
		// are null and each named child answers isValid with true. Assigning any style sheet
		// through its setter therefore makes the sheet report false.
		return LabelSize.areEqual(this.styleMode, LabelSize.EMPTY) && this.styleSheet1 == null && this.styleSheet2 == null && this.styleSheet3 == null && this.xForm.isValid() && this.pageProps.isValid() && this.rulerGrid.isValid() && this.pageLayout.isValid() && this.printProps.isValid() && this.list1.isValid() && this.list2.isValid() && this.list3.isValid() && this.list4.isValid() && this.list5.isValid() && this.list6.isValid() && this.list7.isValid() && this.list8.isValid() && this.list9.isValid() && this.foreign.isValid() && this.foreignData.isValid();
	}
	
	private StyleSheet styleSheet1;

	public StyleSheet getStyleSheet1()
	{
		return this.styleSheet1;
	}

	public void setStyleSheet1(StyleSheet styleSheet)
	{
		this.styleSheet1 = styleSheet;
	}

	private StyleSheet styleSheet2;

	public StyleSheet getStyleSheet2()
	{
		return this.styleSheet2;
	}

	public void setStyleSheet2(StyleSheet styleSheet)
	{
		this.styleSheet2 = styleSheet;
	}

	private StyleSheet styleSheet3;

	public StyleSheet getStyleSheet3()
	{
		return this.styleSheet3;
	}

	public void setStyleSheet3(StyleSheet styleSheet)
	{
		this.styleSheet3 = styleSheet;
	}

	public LabelSize getStyleMode()
	{
		return this.styleMode;
	}

	public void setStyleMode(LabelSize styleMode)
	{
		this.styleMode = styleMode;
	}

	public XForm getXForm()
	{
		return this.xForm;
	}

	public PageProps getPageProps()
	{
		return this.pageProps;
	}

	public RulerGrid getRulerGrid()
	{
		return this.rulerGrid;
	}

	public PageLayout getPageLayout()
	{
		return this.pageLayout;
	}

	public PrintProps getPrintProps()
	{
		return this.printProps;
	}

	public ListValue3 getList1()
	{
		return this.list1;
	}

	public ListValue4 getList2()
	{
		return this.list2;
	}

	public ListValue5 getList3()
	{
		return this.list3;
	}

	public ListValue6 getList4()
	{
		return this.list4;
	}

	public ListValue7 getList5()
	{
		return this.list5;
	}

	public UserCollection getList6()
	{
		return this.list6;
	}

	public PropCollection getList7()
	{
		return this.list7;
	}

	public ListValue10 getList8()
	{
		return this.list8;
	}

	public ListValue11 getList9()
	{
		return this.list9;
	}

	public AnnotationList getList10()
	{
		return this.list10;
	}

	public ForeignData getForeignData()
	{
		return this.foreignData;
	}

	public Foreign getForeign()
	{
		return this.foreign;
	}

	ShapeCollection getShapes()
	{
		return this.shapes;
	}

	ThemePropsStore getPageNode()
	{
		return this.pageNode;
	}

	/**
	 * Replaces the print block outright, and later getPrintProps and isValid calls use the new
	 * object. Passing null makes isValid throw once the checks before printProps have passed.
	 */
	void setPrintProps(PrintProps printProps)
	{
		this.printProps = printProps;
	}

	/**
	 * Creates the children in a fixed order, each given this sheet's node as parent. It relies on
	 * node already being set and is called only from the constructor.
	 */
	private void initChildren()
	{
		this.xForm = new XForm(this.getNode());
		this.pageProps = new PageProps(this.getNode());
		this.rulerGrid = new RulerGrid(this.getNode());
		this.pageLayout = new PageLayout(this.getNode());
		this.printProps = new PrintProps(this.getNode());
		this.list1 = new ListValue3(this.getNode());
		this.list2 = new ListValue4(this.getNode());
		this.list3 = new ListValue5(this.getNode());
		this.list4 = new ListValue6(this.getNode());
		this.list5 = new ListValue7(this.getNode());
		this.list6 = new UserCollection(this.getNode());
		this.list7 = new PropCollection(this.getNode());
		this.list8 = new ListValue10(this.getNode());
		this.list9 = new ListValue11(this.getNode());
		this.list10 = new AnnotationList(this.getNode());
		this.foreign = new Foreign(this.getNode());
		this.foreignData = new ForeignData(this.getNode());
		this.shapes = new ShapeCollection(this.getNode());
		this.pageNode = new ThemePropsStore(this.getNode());
	}

	class PageSheetNode extends ShapeNode2
	{
		PageSheetNode(PageSheet _this, ShapeNode2 parent)
		{
			super(_this.getName(), parent);
			this.pageSheet = _this;
		}

		@Override
		boolean isValid()
		{
			return this.getPageSheet().isValid();
		}

		PageSheet getPageSheet()
		{
			return this.pageSheet;
		}

		@Override
		protected String getName()
		{
			// Appends the current style mode in square brackets, using the pattern "[{0}]", to the
			// base name. It is read on every call, so a later setStyleMode changes the name.
			return super.getName() + StringHelper.format("[{0}]", new Object[]{this.getPageSheet().getStyleMode()});
		}

		private PageSheet pageSheet;
	}
}
