package com.belvovio.metadata.internal.c.a.pd.internal.fonttable2;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Environment;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Directory;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.PathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.text.ResourceLoader;

public class FontPathLocator implements FontFolderSource {
	/**
	 * Custom directories to get fonts from UNIX/Unix-like systems.
	 */
	private static final String[] FONT_DIRECTORIES = new String[]{
			// Mac
			"/Library/Fonts", "/System/Library/Fonts", "/System/Library/Fonts/Supplemental",
			"/System Folder/Fonts",
			// Linux
			"/usr/share/fonts", "/usr/share/fonts/truetype/msttcorefonts", "/usr/share/fonts/msttcore", "~/.fonts",
			// some Linux based windows managers
			"/usr/local/share/fonts",
			// FreeBSD
			"/usr/X11R6/lib/X11/fonts",
			// Solaris
			"/usr/openwin/lib/X11/fonts/TrueType"};

	/**
	 * Gets a list of folders to find fonts at.
	 */
	public String[] getFontDirectories() {
		// Platform 0 uses the folders ResourceLoader reports; 1 and 2 use the fixed list below
		// plus the user's folder.
		switch (ResourceLoader.getPlatform()) {
		case 0:
			return new String[]{ResourceLoader.getSystemFontsFolder(), ResourceLoader.getUserFontsFolder()};
		case 1:
		case 2:
			// The list keeps FONT_DIRECTORIES order, with the user's .fonts folder appended last.
			GenericList<String> list
					= new GenericList<String>(ManagedArray.asGenericList(FontPathLocator.FONT_DIRECTORIES));
			// folder 5 is the user's personal folder
			list.addItem(PathHelper.combine(Environment.getFolderPath(5), ".fonts"));
			// only folders that exist are returned
			GenericList<String> items = new GenericList<String>();
			// The "~/.fonts" entry is checked as given, so it matches only if Directory.exists
			// accepts that literal path.
			for (String path : list) {
				if (Directory.exists(path))
					items.addItem(path);
			}
			return items.toArray(new String[]{});
		default:
			// Any other platform code fails instead of returning an empty list.
			throw new InvalidOperationException("Unknown operating system.");
		}
	}


	/**
	 * A font name of the default font.
	 */
	public String getDefaultFontName() {
		// A fixed name, returned whatever the platform.
		return "Times New Roman";
	}
}
