/*
 * Loads fonts from a file path or from in-memory bytes, splits each into font data sources through
 * the OpenType factory, and registers every resulting font with the AWT graphics environment and
 * with the collection's font store. Both load paths pass each source to registerFontSource, which
 * turns it into a java.awt.Font, and then to registerLoadedFont, which appends the font and its
 * source and rebuilds the family list under a lock on the store. The store and the sources list
 * are shared state that grow together in registration order. After dispose the store is null, so
 * every load call is rejected with an argument error.
 */
package com.belvovio.metadata.internal.common.compat.dotnet.internal.text;

import com.belvovio.metadata.internal.common.compat.dotnet.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.common.compat.dotnet.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.common.compat.dotnet.internal.Exceptions.IO.FileNotFoundException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.common.compat.dotnet.internal.lang.NativePointer;
import com.belvovio.metadata.internal.common.compat.dotnet.internal.files.PathUtils;
import com.belvovio.metadata.internal.common.compat.dotnet.internal.fonts.FontStore;
import com.belvovio.metadata.internal.common.compat.dotnet.internal.fonts.FontLoader;
import com.belvovio.metadata.internal.common.compat.dotnet.internal.fonts.FontFamilyHelper;
import com.belvovio.metadata.internal.common.compat.dotnet.internal.opentype.FontDataSourceList;
import com.belvovio.metadata.internal.common.compat.dotnet.internal.opentype.OpenTypeFontFactory;
import com.belvovio.metadata.internal.common.compat.dotnet.internal.opentype.FileFontData;
import com.belvovio.metadata.internal.opentype.FontDataSource;
import com.belvovio.metadata.internal.opentype.ByteArrayFontData;
import com.belvovio.metadata.internal.common.compat.dotnet.system.io.Stream;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.Arrays;

public final class FontRegistrar extends FontCollection
{
	/**
	 * Starts empty and is handed to the store together with the families, so each source is
	 * appended here in the same order its font is added to the store.
	 */
	private final FontDataSourceList sources = new FontDataSourceList(new FontDataSource[0]);

	public FontRegistrar()
	{
		// Seeds the store with the initial font list and builds families from it before any font
		// is loaded, passing the still empty source list.
		fontStore = new FontStore(FontFamilyHelper.createFontList());
		fontStore.setFamilies(FontFamilyHelper.createFamilies(fontStore.getFontList(), this), sources);
	}

	public void loadFile(String filename) throws FileNotFoundException
	{
		if (filename == null)
		{
			throw new ArgumentNullException("filename");
		}
		// A null store means dispose has already run, so loading afterwards fails here rather than
		// inside registration.
		if (fontStore == null)
		{
			throw new ArgumentException("Parameter is not valid");
		}

		String fullPath = PathUtils.normalize(filename);
		FileFontData fontDataSource = new FileFontData(fullPath);
		try
		{
			OpenTypeFontFactory openTypeFontFactory = new OpenTypeFontFactory();
			FontDataSource[] fontSources = openTypeFontFactory.createFontSources(fontDataSource);
			FontDataSource[] sourcesToRegister = fontSources;
			for (FontDataSource source : sourcesToRegister)
			{
				this.registerFontSource(source);
			}
		}
		catch (Exception exception_)
		{
			// Any exception from parsing or registration, including argument errors passed up by
			// registerFontSource, reaches the caller as FileNotFoundException naming the
			// normalized path.
			throw new FileNotFoundException(
					StringHelper.format("The specified font '{0}' is not supported or the font file cannot be found", new Object[] { fullPath }),
					exception_);
		}
	}

	public void loadFromBytes(NativePointer ptr, int length_)
	{
		if (ptr == null)
		{
			throw new ArgumentException("Pointer can't be null");
		}
		if (fontStore == null)
		{
			throw new ArgumentException("Parameter is not valid");
		}

		try
		{
			// The pointer's handle must target a byte array; any other target fails the cast and
			// is reported below as "File not found".
			byte[] buf = (byte[])ptr.getHandle().getTarget();
			// A length that differs from the buffer trims or pads it: a 4096-byte buffer with
			// length 3000 keeps bytes 0 to 2999, while length 5000 appends 904 zero bytes; a
			// negative length makes copyOfRange throw, which is also reported as "File not found".
			if (buf.length != length_)
			{
				buf = Arrays.copyOfRange(buf, 0, length_);
			}
			ByteArrayFontData fontDataSource = new ByteArrayFontData(buf);
			OpenTypeFontFactory openTypeFontFactory = new OpenTypeFontFactory();
			FontDataSource[] fontSources = openTypeFontFactory.createFontSources(fontDataSource);
			FontDataSource[] sourcesToRegister = fontSources;
			for (FontDataSource source : sourcesToRegister)
			{
				this.registerFontSource(source);
			}
		}
		catch (Exception exception_)
		{
			throw new FileNotFoundException("File not found", exception_);
		}
	}

	private void registerFontSource(FontDataSource fontDataSource)
	{
		try {
			// File sources are read by AWT straight from their path, and all other sources are
			// read through a stream.
			if (fontDataSource instanceof FileFontData) {
				Font font = Font.createFont(Font.TRUETYPE_FONT, new File(((FileFontData) fontDataSource).getFilePath()));
				this.registerLoadedFont(font, fontDataSource);
			} else {
				Stream stream = null;
				try {
					stream = fontDataSource.openStream();
					java.io.InputStream inputStream = stream.toInputStream();
					Font font = FontLoader.load(inputStream);
					this.registerLoadedFont(font, fontDataSource);
				} finally {
					// The stream is disposed whether or not the font loaded successfully.
					if (stream != null) {
						stream.dispose();
					}
				}
			}
		} catch (ArgumentException exception) {
			// Argument errors, such as a disposed store, pass through unchanged; every other
			// failure is rewrapped below with a message that depends on the source type.
			throw exception;
		} catch (Exception exception_) {
			String name;
			if (fontDataSource instanceof FileFontData) {
				name = StringHelper.format("The specified font '{0}' is not supported or the font file cannot be found",
					new Object[] { ((FileFontData) fontDataSource).getFilePath() });
			} else {
				name = "File not found";
			}
			throw new FileNotFoundException(name, exception_);
		}
	}

	private void registerLoadedFont(Font font, FontDataSource fontDataSource)
	{
		if (fontStore == null)
		{
			throw new ArgumentException("Parameter is not valid");
		}
		GraphicsEnvironment localGraphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
		// Registration with the graphics environment happens outside the lock and before the store
		// is updated.
		localGraphicsEnvironment.registerFont(font);
		// Holding the store's monitor keeps the font list, the source list and the rebuilt
		// families consistent when loads run on several threads; families are recomputed from the
		// full font list on every addition.
		synchronized (fontStore)
		{
			fontStore.addFont(font);
			sources.add(fontDataSource);
			fontStore.setFamilies(FontFamilyHelper.createFamilies(fontStore.getFontList(), this), sources);
		}
	}

	@Override
	protected void dispose(final boolean disposing)
	{
		// Clearing the store makes later loadFile, loadFromBytes and registerLoadedFont calls
		// throw the "Parameter is not valid" argument error.
		fontStore = null;
		super.dispose(disposing);
	}
}
