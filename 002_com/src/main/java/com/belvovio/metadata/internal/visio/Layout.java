package com.belvovio.metadata.internal.visio;

/**
 Describes visual properties of a shape.
*/
public class Layout
{
	Layout(ShapeNode2 parent)
	{
		node = new LayoutNode(this, parent);
	}

	ShapeNode2 getNode()
	{
		return node;
	}

	String getTypeName()
	{
		return "Layout";
	}

	/**
	 * Empty only while index is 0 and all eighteen members report empty. A new member must be
	 * added here too, or a layout holding only that member counts as empty.
	 */
	boolean isEmpty()
	{
		return index == 0 && marginLeft.isEmpty() && marginRight.isEmpty() && marginTop.isEmpty() && borderWidth.isEmpty() && borderStyle.isEmpty() && borderColor.isEmpty() && padding.isEmpty() && shadow.isEmpty() && glow.isEmpty() && reflection.isEmpty() && softEdge.isEmpty() && scene.isEmpty() && columnCount.isEmpty() && camera.isEmpty() && rotationX.isEmpty() && rotationY.isEmpty() && bounds.isEmpty() && rotationZ.isEmpty();
	}

	private int index = 0;
	/**
	 Gets the layout index.
	 */
	public int getIndex()
	{
		return index;
	}

	public void setIndex(int index)
	{
		this.index = index;
	}

	/**
	 * Unlike the other members, columnCount is built with 28 rather than Integer.MIN_VALUE;
	 * whether it reports empty depends on ColumnCount.
	 */
	private ColumnCount columnCount = new ColumnCount(28);
	/**
	 Gets  the number of columns that are created within the shape's text boundary.
	 */
	public ColumnCount getColumnCount()
	{
		return columnCount;
	}

	private Resolution marginLeft = new Resolution(0, Integer.MIN_VALUE);
	/**
	 Gets left margine value.
	 */
	public Resolution getMarginLeft()
	{
		return marginLeft;
	}

	private Resolution marginRight = new Resolution(0, Integer.MIN_VALUE);
	/**
	 Gets right margine value.
	 */
	public Resolution getMarginRight()
	{
		return marginRight;
	}

	private Resolution marginTop = new Resolution(0, Integer.MIN_VALUE);
	/**
	 Gets top margine value.
	 */
	public Resolution getMarginTop()
	{
		return marginTop;
	}

	/**
	 * Integer.MIN_VALUE marks each of these holders as unset.
	 */
	private BorderWidth borderWidth = new BorderWidth(Integer.MIN_VALUE);
	/**
	 Gets the thickness of the shape's border.
	 */
	public BorderWidth getBorderWidth()
	{
		return borderWidth;
	}

	private BorderStyle borderStyle = new BorderStyle(Integer.MIN_VALUE);
	/**
	 Gets border style.
	 */
	public BorderStyle getBorderStyle()
	{
		return borderStyle;
	}

	private BorderColor borderColor = new BorderColor(Integer.MIN_VALUE);
	/**
	 Gets border color.
	 */
	public BorderColor getBorderColor()
	{
		return borderColor;
	}

	private CountHolder padding = new CountHolder(Integer.MIN_VALUE);
	/**
	 Gets padding value.
	 */
	public CountHolder getPadding()
	{
		return padding;
	}

	private IndexHolder shadow = new IndexHolder(Integer.MIN_VALUE);
	/**
	 Gets shadow index.
	 */
	public IndexHolder getShadow()
	{
		return shadow;
	}

	private Glow glow = new Glow(Integer.MIN_VALUE);
	/**
	 Gets glow value.
	 */
	public Glow getGlow()
	{
		return glow;
	}

	private Reflection reflection = new Reflection(Integer.MIN_VALUE);
	/**
	 Gets reflection value.
	 */
	public Reflection getReflection()
	{
		return reflection;
	}

	private SoftEdge softEdge = new SoftEdge(Integer.MIN_VALUE);
	/**
	 Gets soft edge value.
	 */
	public SoftEdge getSoftEdge()
	{
		return softEdge;
	}

	private Scene scene = new Scene(Integer.MIN_VALUE);
	/**
	 Gets scene value.
	 */
	public Scene getScene()
	{
		return scene;
	}

	private Camera camera = new Camera(Integer.MIN_VALUE);
	/**
	 Gets camera value.
	 */
	public Camera getCamera()
	{
		return camera;
	}

	private Resolution rotationX = new Resolution(0, Integer.MIN_VALUE);
	/**
	 Gets rotation value on axis X.
	 */
	public Resolution getRotationX()
	{
		return rotationX;
	}

	private Resolution rotationY = new Resolution(0, Integer.MIN_VALUE);
	/**
	 Gets rotation value on axis Y.
	 */
	public Resolution getRotationY()
	{
		return rotationY;
	}

	private Resolution rotationZ = new Resolution(0, Integer.MIN_VALUE);
	/**
	 Gets rotation value on axis Z.
	 */
	public Resolution getRotationZ()
	{
		return rotationZ;
	}

	/**
	 * Both coordinates start unset at Integer.MIN_VALUE.
	 */
	private IntPair bounds = new IntPair(Integer.MIN_VALUE, Integer.MIN_VALUE);
	/**
	 Gets text bounds.
	 */
	public IntPair getBounds()
	{
		return bounds;
	}

	private ShapeNode2 node;
	/**
	 * Tree node that delegates its emptiness to the owning Layout.
	 */
	class LayoutNode extends ShapeNode2
	{
		private Layout owner;
		LayoutNode(Layout owner, ShapeNode2 parent)
		{
			super(owner.getTypeName(), parent);
			this.owner = owner;
		}

		@Override
		boolean isEmpty()
		{
			return owner.isEmpty();
		}
	}
}
