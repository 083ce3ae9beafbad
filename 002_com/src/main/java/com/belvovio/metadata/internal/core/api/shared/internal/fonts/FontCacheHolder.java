package com.belvovio.metadata.internal.core.api.shared.internal.fonts;

import com.belvovio.metadata.internal.core.api.shared.internal.brush.Rgb4BitPaletteConverter;
import com.belvovio.metadata.internal.core.api.shared.internal.storage.FontStorage;
import com.belvovio.metadata.internal.core.api.shared.ms.System.Disposable;
import com.belvovio.metadata.internal.core.api.shared.ms.System.Stream;

/**
 * Objects of this class hold and generate fonts.
 */
public class FontCacheHolder implements Disposable
{

	/**
	 * Storage of fonts, which contains different font sources and seekers of necessary font files in
	 * registered sources.
	 */
	private final FontStorage fontStore;

	/**
	 * Initializes a new instance of the {@link FontCacheHolder} class.
	 */
	public FontCacheHolder()
	{
		// Each holder owns its own storage, which dispose releases.
		fontStore = new FontStorage();
	}

	/**
	 * Gets fonts, that are used by this {@link FontCacheHolder}.
	 *
	 * @return The fonts.
	 */
	public final Rgb4BitPaletteConverter[] getFonts()
	{
		return fontStore.getFonts();
	}

	/**
	 * Adds a font directory, which will be used for searching fonts.
	 *
	 * @param fontDir Directory, where will be searched requiring fonts.
	 */
	public final void addFontDir(String fontDir)
	{
		fontStore.addFolder(fontDir);
	}

	/**
	 * Adds a font file with specified index.
	 *
	 * @param fontStream Font file, that will be used for retrieve fonts.
	 * @param fontIndex Specify position of font in font file.
	 */
	public final void addFontFile(Stream fontStream, int fontIndex)
	{
		fontStore.addStream(fontStream, fontIndex);
	}


	/**
	 * Returns internal font storage
	 * @return The font storage.
	 */
	public FontStorage getFontStore()
	{
		// Gives direct access to the owned storage, so changes made through it affect this holder.
		// It is disposed together with this holder.
		return fontStore;
	}

	/**
	 * Release all resources, occupied by this {@link FontCacheHolder}.
	 */
	@Override
	public final void dispose()
	{
		// Disposing the holder also disposes the storage handed out by getFontStore.
		fontStore.dispose();
	}
}
