/*
 * Serializable node pairing a list of text runs with default run data, a run length list and a
 * joinable flag. The map constructor reads RunArray and DefaultRunData from parsed data. The
 * no-argument constructor builds one run of length 5 with fresh default style data and writes all
 * four keys. One change handler is attached to both the default data and the run list, so a change
 * to either calls onChanged on this node. toMap rebuilds the four entries from the current state.
 */
package com.belvovio.metadata.internal.text;

public class TextRunContainer extends com.belvovio.metadata.internal.engine.graphics.core.internal.serialization.SerializableNode
{
	private final DefaultStyleSheetHolder defaultRunData;

	private final com.belvovio.metadata.internal.engine.graphics.core.internal.serialization.ObservableList<TextRun> runArray;

	public TextRunContainer(com.belvovio.metadata.internal.engine.graphics.core.system.collections.Generic.ItemMap<String, Object> rdict)
	{
		super(rdict);

		this.runArray = new com.belvovio.metadata.internal.engine.graphics.core.internal.serialization.ObservableList<TextRun>(com.belvovio.metadata.internal.engine.graphics.core.internal.text.TextRun.class, getValue(com.belvovio.metadata.internal.engine.graphics.core.system.collections.Generic.ObjectList.class, "RunArray"));

		this.defaultRunData = new DefaultStyleSheetHolder(getValue(com.belvovio.metadata.internal.engine.graphics.core.system.collections.Generic.ItemMap.class,"DefaultRunData"));

		subscribeChanges();
	}

	/**
	 * Writes RunLengthArray, IsJoinable, DefaultRunData and RunArray, the same four keys that
	 * toMap emits.
	 */
	public TextRunContainer()
	{
		this.defaultRunData = new DefaultStyleSheetHolder();

		runArray = new com.belvovio.metadata.internal.engine.graphics.core.internal.serialization.ObservableList<TextRun>();
		TextRun run = new TextRun();

		runArray.add(run);

		// The single run covers a length of 5, giving RunLengthArray [5] to match the one entry in
		// runArray.
		com.belvovio.metadata.internal.engine.graphics.core.system.collections.Generic.ObjectList<Integer> runLengthArray = new com.belvovio.metadata.internal.engine.graphics.core.system.collections.Generic.ObjectList<Integer>();
		runLengthArray.addItem(5);

		setRunLengthArray(runLengthArray);

		setIsJoinable(1);

		setValue("DefaultRunData", defaultRunData.toMap());

		setValue("RunArray", runArray.toValue());

		subscribeChanges();
	}

	public final DefaultStyleSheetHolder getDefaultRunData()
	{
		return defaultRunData;
	}

	public final com.belvovio.metadata.internal.engine.graphics.core.internal.serialization.ObservableList<TextRun> getRunArray()
	{
		return this.runArray;
	}

	/**
	 * Replaces the existing runs with the given ones and stores the same runs under "RunArray".
	 */
	public final void setRunArray(com.belvovio.metadata.internal.engine.graphics.core.internal.serialization.ObservableList<TextRun> value)
	{
		// Clearing and refilling keeps the same list object, so the handler added in
		// subscribeChanges stays attached to it.
		this.runArray.clear();
		this.runArray.addAll(value);
		setValue("RunArray", value.toValue());
	}

	/**
	 * Converts the stored list to a typed list through PdfSerializer.toTypedList on each call.
	 */
	public final com.belvovio.metadata.internal.engine.graphics.core.system.collections.Generic.ObjectList<Integer> getRunLengthArray()
	{
		return com.belvovio.metadata.internal.pdf.serialization.PdfSerializer.toTypedList(getValue(com.belvovio.metadata.internal.engine.graphics.core.system.collections.Generic.ObjectList.class,"RunLengthArray"));
	}

	/**
	 * Passes the currently stored list and the new values to PdfSerializer.copyAll, and stores
	 * what it returns under RunLengthArray.
	 */
	public final void setRunLengthArray(com.belvovio.metadata.internal.engine.graphics.core.system.collections.Generic.ObjectList<Integer> value)
	{
		setValue("RunLengthArray", com.belvovio.metadata.internal.pdf.serialization.PdfSerializer.copyAll(getValue(com.belvovio.metadata.internal.engine.graphics.core.system.collections.Generic.ObjectList.class,"RunLengthArray"), value));
	}

	public final int getIsJoinable()
	{
		return getValue(Integer.class,"IsJoinable");
	}

	public final void setIsJoinable(int value)
	{
		setValue("IsJoinable", value);
	}

	/**
	 * Builds the map from the current fields and stored values. The run lengths pass through
	 * copyAll into a new ObjectList of Object.
	 */
	@Override
	public com.belvovio.metadata.internal.engine.graphics.core.system.collections.Generic.ItemMap<String, Object> toMap()
	{
		com.belvovio.metadata.internal.engine.graphics.core.system.collections.Generic.ItemMap<String, Object> map = new com.belvovio.metadata.internal.engine.graphics.core.system.collections.Generic.ItemMap<String, Object>();
		map.addItem("DefaultRunData", defaultRunData.toMap());
		map.addItem("RunArray", runArray.toValue());
		map.addItem("RunLengthArray", com.belvovio.metadata.internal.pdf.serialization.PdfSerializer.copyAll(new com.belvovio.metadata.internal.engine.graphics.core.system.collections.Generic.ObjectList<Object>(), getRunLengthArray()));
		map.addItem("IsJoinable", getIsJoinable());
		return map;
	}

	/**
	 * A single handler serves both sources and ignores the sender and args, so any change to the
	 * default run data or to the run list calls onChanged on this container.
	 */
	private void subscribeChanges()
	{
		com.belvovio.metadata.internal.engine.graphics.core.internal.events.ChangeHandler<TextRunContainer, com.belvovio.metadata.internal.engine.graphics.core.internal.arrays.Band> handler = new com.belvovio.metadata.internal.engine.graphics.core.internal.events.ChangeHandler<TextRunContainer, com.belvovio.metadata.internal.engine.graphics.core.internal.arrays.Band>(this)
		{
			@Override
			protected void handle(TextRunContainer owner, Object sender, com.belvovio.metadata.internal.engine.graphics.core.internal.arrays.Band args)
			{
				TextRunContainer.this.onChanged();
			}
		};

		this.defaultRunData.changes.addListener(handler);
		this.runArray.changes.addListener(handler);
	}
}
