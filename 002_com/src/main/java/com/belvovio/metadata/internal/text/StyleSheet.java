/*
 * Serializable node wrapping one FontProperties under the key StyleSheetData, built either from a
 * parsed map or as a fresh sheet. A listener built with this node is added to the properties'
 * changes.
 */
package com.belvovio.metadata.internal.text;

public class StyleSheet extends com.belvovio.metadata.internal.engine.graphics.core.internal.serialization.SerializableNode
{
	private FontProperties styleSheetData;

	public StyleSheet(com.belvovio.metadata.internal.engine.graphics.core.system.collections.Generic.ItemMap<String, Object> dict)
	{
		super(dict);

		// FontProperties fills missing defaults into the nested map, and setStyleSheetData then
		// writes its toMap() back under StyleSheetData.
		this.setStyleSheetData(new FontProperties(getValue(com.belvovio.metadata.internal.engine.graphics.core.system.collections.Generic.ItemMap.class,"StyleSheetData")));

		subscribeData();
	}

	public StyleSheet(boolean isDefault)
	{
		// Assigns the field directly, so no StyleSheetData entry is written here. toMap still
		// includes the properties because it reads the field.
		styleSheetData = new FontProperties(isDefault);

		subscribeData();
	}

	public final FontProperties getStyleSheetData()
	{
		return this.styleSheetData;
	}

	private void setStyleSheetData(FontProperties value)
	{
		styleSheetData = value;

		setValue("StyleSheetData", value.toMap());
	}

	/**
	 * Builds a new map whose only key is StyleSheetData, taken from the current field and not from
	 * the stored data.
	 */
	@Override
	public com.belvovio.metadata.internal.engine.graphics.core.system.collections.Generic.ItemMap<String, Object> toMap()
	{
		com.belvovio.metadata.internal.engine.graphics.core.system.collections.Generic.ItemMap<String, Object> map = new com.belvovio.metadata.internal.engine.graphics.core.system.collections.Generic.ItemMap<String, Object>();
		map.addItem("StyleSheetData", styleSheetData.toMap());
		return map;
	}

	private void subscribeData()
	{
		this.styleSheetData.changes.addListener(new com.belvovio.metadata.internal.engine.graphics.core.internal.serialization.listeners.ChangeListener(this));
	}
}
