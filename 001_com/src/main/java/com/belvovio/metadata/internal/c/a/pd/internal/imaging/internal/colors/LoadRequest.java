/*
 * ChangeEventArgs subclass that carries one path string, fixed at construction and read back
 * through getPath.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ChangeEventArgs;

public class LoadRequest extends ChangeEventArgs {
	private final String path;

	public LoadRequest(String path) {
		this.path = path;
	}

	public String getPath() {
		return this.path;
	}
}
