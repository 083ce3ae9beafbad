/*
 * Works out which folders hold the platform's font files, and whether a font reference points into
 * one of them. getFontFolders picks its method from ByteReader.getPlatform(): one Windows folder,
 * the dir entries of fontconfig XML files with fixed lists as a fallback, or the fixed macOS list.
 * containsFont calls getFontFolders on every check, so on the fontconfig path each check reads the
 * files again. Errors while reading a config file or probing a folder are logged and skipped, not
 * thrown.
 */
package com.belvovio.metadata.internal.core.api.shared.internal.fonts;

import com.belvovio.metadata.internal.core.api.shared.Collections.Generic.Dictionary3;
import com.belvovio.metadata.internal.core.api.shared.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.api.shared.exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.core.api.shared.internal.diagnostics.ArgumentValidator;
import com.belvovio.metadata.internal.core.api.shared.internal.fontdata.FontReference;
import com.belvovio.metadata.internal.core.api.shared.internal.fontfiles.FamilyName;
import com.belvovio.metadata.internal.core.api.shared.internal.io.FileStreams;
import com.belvovio.metadata.internal.core.api.shared.internal.io.FileSystemHelper;
import com.belvovio.metadata.internal.core.api.shared.internal.io.PathUtil;
import com.belvovio.metadata.internal.core.api.shared.internal.platform.ByteArrayAdapter;
import com.belvovio.metadata.internal.core.api.shared.internal.platform.ByteReader;
import com.belvovio.metadata.internal.core.api.shared.internal.platform.MathUtil2;
import com.belvovio.metadata.internal.core.api.shared.internal.types.TypeConverter;
import com.belvovio.metadata.internal.core.api.shared.ms.System.Disposable;
import com.belvovio.metadata.internal.core.api.shared.ms.System.StringHelper;
import com.belvovio.metadata.internal.core.api.shared.ms.System.SystemArray;
import com.belvovio.metadata.internal.core.api.shared.ms.System.SystemProperties;
import com.belvovio.metadata.internal.core.api.shared.ms.System.Xml.XmlDocumentModel;
import com.belvovio.metadata.internal.core.api.shared.ms.System.Xml.XmlNodeItem;

import java.io.File;
import java.util.Iterator;

public class SystemFontLocator implements MathUtil2
{
	/**
	 * Shared instance, created lazily by getInstance on its first call and returned unchanged
	 * after that.
	 */
	private static MathUtil2 instance;

	private SystemFontLocator()
	{
	}

	public static MathUtil2 getInstance()
	{
		if (instance == null)
			instance = new SystemFontLocator();

		return instance;
	}


	/**
	 * Fallback candidates, probed in this order when the fontconfig files give no directory; only
	 * entries for which FileSystemHelper.exists is true are kept.
	 */
	protected static final String[] systemFontDirs = new String[]
	{
		"/system/fonts",
		"/usr/share/fonts",
		PathUtil.combine(SystemProperties.getFolderPath(5), ".fonts"),
		"/usr/local/share/fonts",
		"/usr/X11R6/lib/X11/fonts",
		"/usr/openwin/lib/X11/fonts",
		"/opt/kde3/share/fonts",
		"/usr/share/X11/fonts",
		"/run/current-system/sw/share/X11-fonts"
	};

	/**
	 * Returned as-is, with no existence check, for platform value 2, and probed as a second
	 * fallback on the fontconfig path.
	 */
	protected static final String[] macFontDirs = new String[]
	{
		PathUtil.combine(SystemProperties.getFolderPath(5), "Library/Fonts/"),
		"/Library/Fonts/",
		"/Network/Library/Fonts/",
		"/System/Library/Fonts/",
		"/System Folder/Fonts/"
	};

	@Override
	public final String[] getFontFolders()
	{
		// Any platform value other than 0, 1 or 2 throws InvalidOperationException2 instead of
		// returning an empty list.
		switch (ByteReader.getPlatform())
		{
			case 0: // Windows
				return new String[]{getWindowsFontDir()};
			case 1: // read from fontconfig files
				return readFontConfigFiles();
			case 2: // macOS
				return macFontDirs;
			default:
				throw new InvalidOperationException2("Unknown operating system.");
		}
	}

	/*
	 * Reads fonts configuration files.
	 */
	private String[] readFontConfigFiles()
	{
		// Read in this order, so directories from the system-wide file come before those from the
		// per-user files.
		String[] configFiles = new String[]
		{
			"/etc/fonts/fonts.conf",
			PathUtil.combine(SystemProperties.getFolderPath(5), ".fonts.conf"),
			PathUtil.combine(SystemProperties.getFolderPath(5), ".config/fontconfig/fonts.conf")
		};

		ItemList<String> fontDirs = new ItemList<String>();

		for (String configFile : configFiles)
		{
			try
			{
				if (FileStreams.exists(configFile))
				{
					// If one file fails to parse, the exception is caught and logged below, and
					// the remaining files are still tried.
					fontDirs.appendCollection(SystemArray.asFixedList(readDirsFromConfig(configFile)));
				}
			}
			catch (RuntimeException exception)
			{
				ArgumentValidator.log(StringHelper.format("Error occurs on reading file: '{0}'.{1}", new Object[]{configFile,
						exception.getMessage()}));
			}

			/* Fall back to the known font directories */
			if (fontDirs.size() == 0)
			{
				// These fallback checks run inside the loop after each config file, so if the
				// first file is absent or yields nothing, the existing system folders are added
				// before later config files append theirs.
				for (String dir : systemFontDirs)
				{
					try
					{
						if (FileSystemHelper.exists(dir))
						{
							fontDirs.addItem(dir);
						}
					}
					catch (RuntimeException exception)
					{
						ArgumentValidator.log(StringHelper.format(
								"Error occurs in FontsSubsystem.readFontConfigurationFiles.\r\nDirectory: {0}\r\nMessage: {1}",
								new Object[]{dir, exception.getMessage()}));
					}
				}
			}

			/* Fall back to the known font directories */
			if (fontDirs.size() == 0)
			{
				// Reached only when neither the config files read so far nor systemFontDirs
				// produced an existing folder.
				for (String dir : macFontDirs)
				{
					try
					{
						if (FileSystemHelper.exists(dir))
						{
							fontDirs.addItem(dir);
						}
					}
					catch (RuntimeException exception)
					{
						ArgumentValidator.log(StringHelper.format(
								"Error occurs in FontsSubsystem.readFontConfigurationFiles.\r\nDirectory: {0}\r\nMessage: {1}",
								new Object[]{dir, exception.getMessage()}));
					}
				}
			}
		}
		// Gives an empty array when no config file, system folder or macOS folder produced
		// anything.
		return (String[]) fontDirs.toArray(new String[0]);

	}

	private String[] readDirsFromConfig(String path)
	{
		ItemList<String> dirs = new ItemList<String>();
		XmlDocumentModel xmlFile = new XmlDocumentModel();
		xmlFile.setResolver(null);
		xmlFile.load(path);
		// Each element named dir contributes its inner text as one folder, in the order the
		// elements are returned.
		Iterator iterator = xmlFile.getElementsByTagName("dir").iterator();
		try
		{
			while (iterator.hasNext())
			{
				String dir = ((XmlNodeItem) iterator.next()).getInnerText();
				// A leading "~" is resolved against getFolderPath(5) by dropping the first two
				// characters (one for a lone "~"); for example "~/.fonts" becomes that folder
				// combined with ".fonts".
				if (StringHelper.startsWith(dir, "~"))
				{
					dir = PathUtil.combine(
							SystemProperties.getFolderPath(5), StringHelper.remove(dir, 0, Math.min(2, dir.length())));
				}
				dirs.addItem(dir);
			}
		}
		finally
		{
			// The iterator is disposed in finally, and only if it implements Disposable, so it is
			// still released when reading a dir element throws.
			if (TypeConverter.canCast(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
		return (String[]) dirs.toArray(new String[0]);
	}

	/*
	 * Checks that specified font exists in system font dirs.
	 */
	@Override
	public final boolean containsFont(Object familyName)
	{
		// Returns false for anything that is not a FontReference, or whose font info source is not
		// a FamilyName; only a FamilyName source supplies the file path used below.
		FontReference source = TypeConverter.castTo(familyName, FontReference.class);
		if (source == null)
			return false;
		if (!(TypeConverter.isInstanceOf(source.getFontInfo().getSource(), FamilyName.class)))
			return false;
		String fileName = ((FamilyName) source.getFontInfo().getSource()).getFilePath();
		// Despite its name, this holds the directory part of the font file's path, for example
		// "/usr/share/fonts" for "/usr/share/fonts/a.ttf". That directory must then equal one of
		// the font folders under ByteArrayAdapter.pathsEqual.
		String pureFamilyName = ByteArrayAdapter.hasValue(fileName) ? PathUtil.getDirectoryName(fileName) : null;
		boolean result = false;
		if (ByteArrayAdapter.hasValue(pureFamilyName))
		{
			String[] fonts = getFontFolders();
			for (String fo : fonts)
			{
				if (ByteArrayAdapter.pathsEqual(pureFamilyName, fo))
				{
					return true;
				}
			}
		}
		return result;
	}

	@Override
	public final void configure(Dictionary3<String, String> dictionary)
	{
	}

	/**
	 * Uses WINDIR combined with "Fonts" whenever that step succeeds, without checking that the
	 * folder exists. The fixed path is tried only if that step throws, and it is returned only
	 * when it exists on disk.
	 */
	private String getWindowsFontDir()
	{
		try
		{
			String dir = SystemProperties.getEnvironmentVariable("WINDIR");
			return PathUtil.combine(dir, "Fonts");
		}
		catch (Exception e)
		{
		}

		try
		{
			String dir = "C:\\Windows\\Fonts";
			if (new File(dir).exists())
				return dir;
		}
		catch (Exception e)
		{
		}
		// When both attempts fail, getFontFolders returns a one-element array whose only entry is
		// this empty string.
		return StringHelper.EMPTY;
	}

}
