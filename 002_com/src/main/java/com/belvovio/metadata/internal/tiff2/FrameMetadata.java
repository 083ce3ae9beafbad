/*
 * Exposes three IfdEntry arrays kept in the inherited PropertyCache under slot indexes 0, 1 and 2,
 * read and replaced through the primary, secondary and tertiary getter and setter pairs.
 */
package com.belvovio.metadata.internal.tiff2;

import com.belvovio.metadata.internal.core.shared.engine.internal.ifd.IfdEntry;

public class FrameMetadata extends PropertyCache
{
	private boolean enabled = true;

    private boolean flag;

    public FrameMetadata()
    {
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

	/**
	 * Each getter reads the same slot index that its matching setter writes.
	 */
	public IfdEntry[] getPrimaryItems() {
		return getItems(0);
	}

    public void setPrimaryItems(IfdEntry[] items) {
        setItems(0, items);
    }

	public IfdEntry[] getSecondaryItems() {
		return getItems(1);
	}

    public void setSecondaryItems(IfdEntry[] items) {
        setItems(1, items);
    }

	public IfdEntry[] getTertiaryItems() {
		return getItems(2);
	}

    public void setTertiaryItems(IfdEntry[] items) {
        setItems(2, items);
    }
}
