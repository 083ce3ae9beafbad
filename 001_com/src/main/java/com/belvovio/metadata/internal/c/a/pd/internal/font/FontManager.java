/*
 * Indexes fonts from a set of FontSources and resolves family names to TrueTypeFont faces. The
 * constructor loads a FontSourceInfo list once. Every lookup then scans those infos for a matching
 * family name and loads the face through FontLoader. Two caches, each filled with double-checked
 * locking, avoid repeated scans. findFont, findDefaultFont and findAnyFont use the per-family
 * GlyphMap cache, while getCandidates and findFirstAvailable use the per-name candidate lists.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.font;

import com.belvovio.metadata.internal.xml.MathUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.common.NameNormalizer;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.FontFamily;
import com.belvovio.metadata.internal.c.a.pd.internal.lang.StringSwitchMap;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArrayHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GlyphEntryList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.typeface.FontAdapter;
import com.belvovio.metadata.internal.c.a.pd.internal.typeface.IFont;
import com.belvovio.metadata.internal.c.a.pd.internal.util.MapFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting2.TextMatcher;

import java.util.Iterator;

public class FontManager
{

	final public static String DEFAULT_SERIF_FONT = "Times New Roman";
	final public static String DEFAULT_SYMBOL_FONT = "Segoe UI Symbol";
	private static final StringSwitchMap SKIPPED_FAMILIES = new StringSwitchMap("Helvetica", "Khmer", "Lao", "Meiryo", "Segoe");

	private final GlyphEntryList<String, GlyphMap> fontFamilyCache;
	private final GlyphEntryList<String, GenericList<IFont>> fontCandidatesByName;
	public GenericList<FontSourceInfo> getFontInfos()
	{
		return fontInfos;
	}
	/**
	 * The infos keep the order of the sources, and that order decides which font findAnyFont and
	 * findFirstAvailable return.
	 */
	private final GenericList<FontSourceInfo> fontInfos;
	private final Object cacheLock = new Object();
	/**
	 * Each cache has its own lock, so filling one cache never waits on the other.
	 */
	private final Object candidatesLock = new Object();

	public FontManager(FontSource[] fontSources)
	{

		this.fontInfos = loadFontInfos(fontSources);
		this.fontFamilyCache = MapFactory.createMap();
		this.fontCandidatesByName = MapFactory.createMap();
	}

	private static GenericList<FontSourceInfo> loadFontInfos(FontSource[] fontSources)
	{
		GenericList<FontSourceInfo> infos = new GenericList<FontSourceInfo>();
		FontLoader store = new FontLoader();
		for (FontSource source : fontSources)
		{
			try
			{
				FontSourceInfo[] sourceInfos = store.load(source);
				// A source that loads but returns null adds nothing; it is not treated as a
				// failure.
				if (sourceInfos != null)
				{
					infos.addRange(ArrayHelper.asGenericList(sourceInfos));
				}
			}
			catch (RuntimeException e)
			{
				// Sources that fail to load are skipped.
			}
		}

		return infos;
	}

	public TrueTypeFont findFont(String familyName, int style)
	{

		// The raw name is tried first, and normalization only happens on a miss.
		TrueTypeFont result = findCachedFont(familyName, style);
		if (result == null)
		{
			String normalizedName = NameNormalizer.normalize(familyName);

			// Only when normalization gives nothing does the FontFamily lookup run. If that also
			// fails, the name becomes null and the hasText check below skips the second lookup.
			if (StringHelper.isNullOrEmpty(normalizedName))
			{
				String[] name = new String[] { normalizedName };
				tryCanonicalizeName(familyName, name);
				normalizedName = name[0];
			}

			if (MathUtil.hasText(normalizedName))
			{
				result = findCachedFont(normalizedName, style);
			}
		}

		return result;
	}

	public TrueTypeFont findDefaultFont(int style)
	{

		// Only this manager's own sources are searched; the serif family gets no other fallback.
		return findCachedFont(DEFAULT_SERIF_FONT, style);
	}

	public TrueTypeFont findAnyFont()
	{
		// Sources are walked in load order and family names in map order, always with style 0. The
		// first name whose family has a face wins. As a side effect, every name tried is added to
		// the family cache.
		Iterator infoIterator = fontInfos.iterator();
		try
		{
			while (infoIterator.hasNext())
			{
				Iterator nameIterator = ((FontSourceInfo) infoIterator.next()).getFamilyNames().iterator();
				try
				{
					while (nameIterator.hasNext())
					{
						TrueTypeFont font = findCachedFont((String) ((KeyValuePair) nameIterator.next()).getValue(), 0);
						if (font != null)
						{
							return font;
						}
					}
				}
				finally
				{
					// Iterators are disposed in finally blocks, so early returns from inside the
					// loop still release them; every loop in this class follows the same pattern.
					if (ValueConverter.isInstanceOf(nameIterator, Disposable.class))
					{
						((Disposable) nameIterator).dispose();
					}
				}
			}

			return null;
		}
		finally
		{
			if (ValueConverter.isInstanceOf(infoIterator, Disposable.class))
			{
				((Disposable) infoIterator).dispose();
			}
		}
	}

	public FontSourceInfo findFontInfo(String name)
	{
		if (StringHelper.isNullOrEmpty(name))
		{
			return null;
		}

		Iterator infoIterator = fontInfos.iterator();
		try
		{
			while (infoIterator.hasNext())
			{
				FontSourceInfo info = (FontSourceInfo) infoIterator.next();
				Iterator nameIterator = info.getFamilyNames().iterator();
				try
				{
					while (nameIterator.hasNext())
					{
						// This is an exact ordinal comparison, unlike findFontInSource, which uses
						// TextMatcher.
						if (StringHelper.isEqualOrdinal((String) ((KeyValuePair) nameIterator.next()).getValue(), name))
						{
							return info;
						}
					}
				}
				finally
				{
					if (ValueConverter.isInstanceOf(nameIterator, Disposable.class))
					{
						((Disposable) nameIterator).dispose();
					}
				}
			}

			return null;
		}
		finally
		{
			if (ValueConverter.isInstanceOf(infoIterator, Disposable.class))
			{
				((Disposable) infoIterator).dispose();
			}
		}
	}

	/**
	 * The first lookup runs without the lock, and the check is repeated inside it, so two threads
	 * never build the same list. The list is cached even when empty, so an unknown name is scanned
	 * only once. Each source contributes at most one face.
	 */
	public GenericList<IFont> getCandidates(String fontName)
	{
		GenericList[] found = { null };
		if (fontCandidatesByName.tryGetValue(fontName, found))
		{
			return found[0];
		}
		synchronized (candidatesLock)
		{
			if (fontCandidatesByName.tryGetValue(fontName, found))
			{
				return found[0];
			}

			GenericList<IFont> result = new GenericList<IFont>();

			Iterator infoIterator = fontInfos.iterator();
			try
			{
				while (infoIterator.hasNext())
				{
					TrueTypeFont font = findFontInSource((FontSourceInfo) infoIterator.next(), fontName);
					if (font != null)
					{
						result.addItem(new FontAdapter(font));
					}
				}
			}
			finally
			{
				if (ValueConverter.isInstanceOf(infoIterator, Disposable.class))
				{
					((Disposable) infoIterator).dispose();
				}
			}

			// The list is complete before it is added, so readers outside the lock never see a
			// partial result.
			fontCandidatesByName.addItem(fontName, result);
			return result;
		}
	}

	public IFont findFirstAvailable()
	{
		Iterator infoIterator = fontInfos.iterator();
		try
		{
			while (infoIterator.hasNext())
			{
				Iterator nameIterator = ((FontSourceInfo) infoIterator.next()).getFamilyNames().iterator();
				try
				{
					while (nameIterator.hasNext())
					{
						// Probing each name in turn fills the candidate cache for every name tried
						// before the first hit.
						GenericList candidates = getCandidates((String) ((KeyValuePair) nameIterator.next()).getValue());
						if (candidates.size() != 0)
						{
							return (IFont) candidates.get_Item(0);
						}
					}
				}
				finally
				{
					if (ValueConverter.isInstanceOf(nameIterator, Disposable.class))
					{
						((Disposable) nameIterator).dispose();
					}
				}
			}

			return null;
		}
		finally
		{
			if (ValueConverter.isInstanceOf(infoIterator, Disposable.class))
			{
				((Disposable) infoIterator).dispose();
			}
		}
	}

	private boolean tryCanonicalizeName(String fontName, String[] name)
	{
		try
		{
			name[0] = new FontFamily(fontName).getFamilyName();
			return true;
		}
		catch (RuntimeException e)
		{
			// A failed FontFamily lookup gives null instead of throwing, so findFont moves on
			// silently.
			name[0] = null;
			return false;
		}
	}

	private TrueTypeFont findCachedFont(String familyName, int fontStyle)
	{

		// This uses the same double-checked pattern as getCandidates. The lock is taken only when
		// the family is missing.
		GlyphMap family = fontFamilyCache.containsKey(familyName) ? fontFamilyCache.get_Item(familyName) : null;
		if (family == null)
		{
			synchronized (cacheLock)
			{
				family = fontFamilyCache.containsKey(familyName) ? fontFamilyCache.get_Item(familyName) : null;
				if (family == null)
				{
					try
					{
						family = createFamily(familyName);
						// An empty GlyphMap is also cached, so a name with no faces is not
						// searched again. If createFamily throws, null is returned and nothing is
						// cached, so the next call tries again.
						fontFamilyCache.addItem(familyName, family);
					}
					catch (RuntimeException exception)
					{
						return null;
					}
				}
			}
		}

		return family.find(fontStyle, false);
	}

	private GlyphMap createFamily(String familyName)
	{

		GlyphMap family = new GlyphMap(familyName);

		Iterator infoIterator = fontInfos.iterator();
		try
		{
			while (infoIterator.hasNext())
			{
				// Each source adds at most one face, so a family collects its faces from every
				// source that has the name.
				TrueTypeFont face = findFontInSource((FontSourceInfo) infoIterator.next(), familyName);
				if (face != null)
				{
					family.add(face);
				}
			}
		}
		finally
		{
			if (ValueConverter.isInstanceOf(infoIterator, Disposable.class))
			{
				((Disposable) infoIterator).dispose();
			}
		}

		return family;
	}

	// Loads the face whose family name matches, using the LCID under which the name was found.
	private TrueTypeFont findFontInSource(FontSourceInfo sourceInfo, String name)
	{

		int index = 0;
		boolean found = false;

		Iterator nameIterator = sourceInfo.getFamilyNames().iterator();
		try
		{
			while (nameIterator.hasNext())
			{
				KeyValuePair kvp = (KeyValuePair) nameIterator.next();
				// The first family name that matches decides; later entries in the same source are
				// not looked at.
				if (TextMatcher.matches(name, (String) kvp.getValue()))
				{
					index = (Integer) kvp.getKey();
					found = true;
					break;
				}
			}
		}
		finally
		{
			if (ValueConverter.isInstanceOf(nameIterator, Disposable.class))
			{
				((Disposable) nameIterator).dispose();
			}
		}

		if (!found)
		{
			return null;
		}
		// If the found LCID has no full name, getLocalizedName falls back as it describes, so the
		// loader may receive a name from a different language, or null.
		return new FontLoader().load(sourceInfo.getSource(), sourceInfo.getLocalizedName(index));
	}
}
