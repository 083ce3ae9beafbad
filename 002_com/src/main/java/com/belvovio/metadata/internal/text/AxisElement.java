/*
 * Serializable node holding a list of child readers, built either from a parsed map or from a
 * rectangle. The map constructor wraps the stored "Children" list. The rectangle constructor
 * creates one reader, writes it under "Children", and so produces data the map constructor can
 * read. Both constructors end by hooking the list's changes to this node.
 */
package com.belvovio.metadata.internal.text;

public class AxisElement extends com.belvovio.metadata.internal.engine.graphics.core.internal.serialization.SerializableNode
{
	private final com.belvovio.metadata.internal.engine.graphics.core.internal.serialization.ObservableList<com.belvovio.metadata.internal.engine.graphics.core.internal.text.TableReader> children;

	private int childCount;

	public AxisElement(com.belvovio.metadata.internal.engine.graphics.core.system.collections.Generic.ItemMap<String, Object> rdict)
	{
		super(rdict);

		// Wraps the parsed "Children" list, the key the other constructor writes.
		children = new com.belvovio.metadata.internal.engine.graphics.core.internal.serialization.ObservableList<TableReader>(com.belvovio.metadata.internal.engine.graphics.core.internal.text.TableReader.class, getValue(com.belvovio.metadata.internal.engine.graphics.core.system.collections.Generic.ObjectList.class, "Children"));

		subscribeChildren();
	}

	public AxisElement(com.belvovio.metadata.internal.streams2.Rectangle2 placement)
	{
		childCount = 0;

		children = new com.belvovio.metadata.internal.engine.graphics.core.internal.serialization.ObservableList<TableReader>();

		TableReader reader = new TableReader();

		// Bounds as four doubles: two zero offsets, then width and height. For example, a 200 by
		// 100 placement gives [0.0, 0.0, 200.0, 100.0].
		com.belvovio.metadata.internal.common.collections.primitive.internal.lists.DoubleList values = new com.belvovio.metadata.internal.common.collections.primitive.internal.lists.DoubleList();
		values.append(0.0);
		values.append(0.0);
		values.append((double) placement.getWidth());
		values.append((double) placement.getHeight());

		reader.getRows().getCells().addValues(values);

		children.add(reader);

		// Stored under "Children", where the map constructor reads it back.
		setValue("Children", children.toValue());

		subscribeChildren();
	}

	/**
	 * Registers a ChangeListener built with this node on the child list's changes. Each
	 * constructor calls it once, after the list exists.
	 */
	private void subscribeChildren()
	{
			this.children.changes.addListener(new com.belvovio.metadata.internal.engine.graphics.core.internal.serialization.listeners.ChangeListener(this));
	}
}
