/*
 * Picks a color source from settings. load reads flag bit 0, then reads either a color or a
 * palette index. createSource then returns a solid-color source or the palette's source for that
 * index. Before load runs, createSource uses palette index 0.
 */
package com.belvovio.metadata.internal.codec.internal;

final class ColorSourceSelector {
	private ResourceSource factory;
	private SettingsHolder settings;
	private FlagsReader reader;
	private PaletteFactory palette;
	private boolean useColor;
	private Rgb color;
	private int paletteIndex;
	
	public ColorSourceSelector(ResourceSource factory) {
		this.factory = factory;
		this.settings = this.factory.getSettings();
		this.reader = this.factory.getReader();
		this.palette = this.factory.getPalette();
	}
	
	public final ColorSource createSource() {
		if (useColor) {
			return new SolidColorSource(color);
		} else {
			return palette.getSource(paletteIndex);
		}
	}
	
	public final void load() throws Exception {
		useColor = settings.getFlags().isSet(0);
		
		if (useColor) {
			color = reader.readColor();
		} else {
			paletteIndex = reader.readInt();
		}
	}
}
