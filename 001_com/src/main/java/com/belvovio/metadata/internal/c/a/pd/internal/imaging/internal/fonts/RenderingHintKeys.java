/*
 * Defines three AWT rendering-hint keys: two whose values must be numbers and that carry a dpi,
 * and one whose value must be a GraphicsCanvas. The constructors are private, so the three static
 * fields are the only instances.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.GraphicsCanvas;

import java.awt.RenderingHints.Key;

public class RenderingHintKeys {
	public static final Key dpiXKey = new DpiKey(DpiKey.dpiXId, "dpiX");
	public static final Key dpiYKey = new DpiKey(DpiKey.dpiYId, "dpiY");
	public static final Key graphicsKey = new GraphicsKey();

	/**
	 * The ids 1 and 2 must stay distinct within this subclass, because AWT rejects a second key
	 * with the same id in the same key class.
	 */
	public static class DpiKey extends Key {
		static final int dpiXId = 1;
		static final int dpiYId = 2;

		private DpiKey(int id, String name) {
			super(id);
			this.name = name;
		}

		private final String name;

		public String getName() {
			return name;
		}

		@Override
		public boolean isCompatibleValue(Object val) {
			if (val instanceof Number) {
				return true;
			}
			return false;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	public static class GraphicsKey extends Key {
		private GraphicsKey() {
			super(1);
		}

		@Override
		public boolean isCompatibleValue(Object val) {
			if (val instanceof GraphicsCanvas) {
				return true;
			}
			return false;
		}

		@Override
		public String toString() {
			return "Graphics";
		}
	}
}
