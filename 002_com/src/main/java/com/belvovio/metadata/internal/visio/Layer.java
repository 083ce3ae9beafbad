/*
 * Holds a layer's label, caption, offsets, scales, rotation, skews, tag and opacity, plus a level
 * and an index, and links them to a LayerNode in the shape tree. The node asks this layer whether
 * it is empty and names itself with the level in brackets. copyFrom moves plain values from
 * another layer into the holders this layer already owns.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.ported.diagram.visio.shared.helpers.StringHelper;

/**
 Represent information about the Layer.
*/
public class Layer
{
	/**
	 * A layer made this way has a node with a null parent.
	 */
	public Layer()
	{
		this(null);
	}

	Layer(ShapeNode2 parent)
	{
		node = new LayerNode(this, parent);
	}

	ShapeNode2 getNode()
	{
		return node;
	}

	String getTypeName()
	{
		return "Layer";
	}

	boolean isEmpty()
	{
		// Empty only when index is 0, level is still Integer.MIN_VALUE and every holder reports
		// empty. Setting the level alone, for example to 1, makes the layer non-empty.
		return index == 0 && level == Integer.MIN_VALUE && label.isEmpty() && caption.isEmpty() && offsetX.isEmpty() && offsetY.isEmpty() && scaleX.isEmpty() && scaleY.isEmpty() && rotation.isEmpty() && skewX.isEmpty() && skewY.isEmpty() && tag.isEmpty() && opacity.isEmpty();
	}

	/**
	 * Integer.MIN_VALUE marks an unset level and also shows in the node's type name until a level
	 * is set.
	 */
	private int level = Integer.MIN_VALUE;
	/**
	 Gets the Layer element level
	 */
	public int getLevel()
	{
		return level;
	}

	public void setLevel(int level)
	{
		this.level = level;
	}

	private int index = 0;
	/**
	 Gets the Layer index
	 */
	public int getIndex()
	{
		return index;
	}

	public void setIndex(int index)
	{
		this.index = index;
	}

	private StringValue label = new StringValue("");
	/**
	 Gets the Layer label
	 */
	public StringValue getLabel()
	{
		return label;
	}

	private Bitstream caption = new Bitstream("", Integer.MIN_VALUE);
	/**
	 Gets the Layer caption
	 */
	public Bitstream getCaption()
	{
		return caption;
	}

	private Resolution offsetX = new Resolution(0, Integer.MIN_VALUE);
	/**
	 Gets the x offset value
	 */
	public Resolution getOffsetX()
	{
		return offsetX;
	}

	private Resolution offsetY = new Resolution(0, Integer.MIN_VALUE);
	/**
	 Gets the y offset value
	 */
	public Resolution getOffsetY()
	{
		return offsetY;
	}

	private Resolution scaleX = new Resolution(0, Integer.MIN_VALUE);
	/**
	 Gets the x scale value
	 */
	public Resolution getScaleX()
	{
		return scaleX;
	}

	private Resolution scaleY = new Resolution(0, Integer.MIN_VALUE);
	/**
	 Gets the y scale value
	 */
	public Resolution getScaleY()
	{
		return scaleY;
	}

	private Resolution rotation = new Resolution(0, Integer.MIN_VALUE);
	/**
	 Gets the rotation angle
	 */
	public Resolution getRotation()
	{
		return rotation;
	}

	private Resolution skewX = new Resolution(0, Integer.MIN_VALUE);
	/**
	 Gets the x skew value
	 */
	public Resolution getSkewX()
	{
		return skewX;
	}

	private Resolution skewY = new Resolution(0, Integer.MIN_VALUE);
	/**
	 Gets the y skew value
	 */
	public Resolution getSkewY()
	{
		return skewY;
	}

	private StringValue tag = new StringValue("");
	/**
	 Gets the Layer tag
	 */
	public StringValue getTag()
	{
		return tag;
	}

	private DoubleIntPair opacity = new DoubleIntPair(-Double.MAX_VALUE, Integer.MIN_VALUE);
	/**
	 Gets the opacity value
	*/
	public DoubleIntPair getOpacity()
	{
		return opacity;
	}

	/**
	 * Copies each holder's value through setValue on this layer's own holders, so the holders
	 * themselves are not shared with the source. Expressions, themed flags and the tag are left as
	 * they are.
	 */
	void copyFrom(Layer layer)
	{
		getScaleY().setValue(layer.getScaleY().getValue());
		getCaption().setValue(layer.getCaption().getValue());
		getOpacity().setValue(layer.getOpacity().getValue());
		setIndex(layer.getIndex());
		getSkewY().setValue(layer.getSkewY().getValue());
		setLevel(layer.getLevel());
		getRotation().setValue(layer.getRotation().getValue());
		getLabel().setValue(layer.getLabel().getValue());
		getScaleX().setValue(layer.getScaleX().getValue());
		getSkewX().setValue(layer.getSkewX().getValue());
		getOffsetX().setValue(layer.getOffsetX().getValue());
		getOffsetY().setValue(layer.getOffsetY().getValue());
	}

	private ShapeNode2 node;
	class LayerNode extends ShapeNode2
	{
		private Layer owner;
		LayerNode(Layer owner, ShapeNode2 parent)
		{
			super(owner.getTypeName(), parent);
			this.owner = owner;
		}

		@Override
		boolean isEmpty()
		{
			return owner.isEmpty();
		}

		@Override
		protected String getTypeName()
		{
			// With level 2 the name becomes the base name followed by "[2]"; an unset layer shows
			// Integer.MIN_VALUE in the brackets.
			return super.getTypeName() + StringHelper.format("[{0}]", new Object[]{Integer.valueOf(owner.getLevel())});
		}
	}
}
