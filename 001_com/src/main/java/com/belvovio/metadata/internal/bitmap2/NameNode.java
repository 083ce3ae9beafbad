/*
 * A tree node carrying a name string and a Transform; it records whether the given name had a
 * prefix and stores the name without its first character in that case, and visitors receive it
 * through visitName.
 */
package com.belvovio.metadata.internal.bitmap2;

import com.belvovio.metadata.internal.graphics.core.engine.platform.system.drawing.Transform;

public class NameNode extends Node2 {
	private final Transform parent;
	private final boolean prefixed;
	private String value;

	public NameNode(Transform parent, String value) {
		this.parent = parent;

		if (NameUtils.hasPrefix(value)) {
			this.prefixed = true;
			this.value = value.substring(1);
		} else {
			this.prefixed = false;
			this.value = value;
		}
	}

	//region Properties

	public Transform getParent() {
		return parent;
	}

	public boolean isPrefixed() {
		return prefixed;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Changing the value leaves the prefixed flag as the constructor set it.
	 */
	public void setValue(String value) {
		this.value = value;
	}
	//endregion

	//region Node processing methods

	@Override
	public void accept(NodeVisitor visitor) throws Exception {
		visitor.visitName(this);
	}
	//endregion
}
