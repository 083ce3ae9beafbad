/*
 * Serializable node that owns one StyleSheet, either read from the "StyleSheet" entry of a parsed
 * map or created fresh and written under that key. In both cases a listener built with this node
 * is added to the sheet's changes.
 */
package com.belvovio.metadata.internal.text;

public final class DefaultStyleSheetHolder extends com.belvovio.metadata.internal.engine.graphics.core.internal.serialization.SerializableNode
{
	private final StyleSheet styleSheet;

	public DefaultStyleSheetHolder(com.belvovio.metadata.internal.engine.graphics.core.system.collections.Generic.ItemMap<String, Object> rdict)
	{
		super(rdict);

		styleSheet = new StyleSheet(getValue(com.belvovio.metadata.internal.engine.graphics.core.system.collections.Generic.ItemMap.class,"StyleSheet"));

		subscribeStyleSheet();
	}

	public DefaultStyleSheetHolder()
	{
		// A sheet made with true gets font properties without preset values, so no defaults are
		// filled in.
		styleSheet = new StyleSheet(true);

		setValue("StyleSheet", styleSheet.toMap());

		subscribeStyleSheet();
	}

	public StyleSheet getStyleSheet()
	{
		return styleSheet;
	}

	private void subscribeStyleSheet()
	{
		this.styleSheet.changes.addListener(new com.belvovio.metadata.internal.engine.graphics.core.internal.serialization.listeners.ChangeListener(this));
	}
}
