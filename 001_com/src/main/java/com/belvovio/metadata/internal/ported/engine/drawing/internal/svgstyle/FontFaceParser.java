package com.belvovio.metadata.internal.ported.engine.drawing.internal.svgstyle;

import com.belvovio.metadata.internal.ported.engine.drawing.internal.fonts.FontStore;
import com.belvovio.metadata.internal.ported.engine.drawing.internal.input.StringSource;
import com.belvovio.metadata.internal.ported.engine.drawing.internal.input.TokenStream;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.ported.engine.drawing.internal.runtime.EnvironmentHelper;
import com.belvovio.metadata.internal.ported.engine.drawing.internal.runtime.Disposable;
import com.belvovio.metadata.internal.ported.engine.drawing.internal.regex.PatternMatcher;
import com.belvovio.metadata.internal.ported.engine.drawing.internal.regex.RegexMatch;
import com.belvovio.metadata.internal.ported.engine.drawing.internal.io.PathUtils;
import com.belvovio.metadata.internal.ported.engine.drawing.internal.io.FileHelper;
import com.belvovio.metadata.internal.ported.engine.drawing.internal.util.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.escape.CssLexer;
import com.belvovio.metadata.internal.ported.engine.drawing.internal.css.CssParser;
import com.belvovio.metadata.internal.ported.engine.drawing.internal.cssom.StyleSheet;
import com.belvovio.metadata.internal.ported.engine.drawing.internal.cssom.CssRule;
import com.belvovio.metadata.internal.ported.engine.drawing.system.collections.Generic.List;

import java.io.File;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;
import java.util.Iterator;

public final class FontFaceParser
{

	/// The font face pattern.
	private static final String fontFacePattern = "@font-face(.|\\n)*?}";

	/// The base directory.
	private static String baseDirectory = EnvironmentHelper.getBaseDirectory();


	/// <summary>
	/// Retrieves the font face properties and adds the figures to the given
	/// font store.
	/// </summary>
	/// <param name="styleSheetText">
	/// The style sheet text.
	/// </param>
	/// <param name="baseUrl">
	/// The base URL.
	/// </param>
	/// <param name="fontStore">
	/// The font store.
	/// </param>
	public static void parseFontFaces(String styleSheetText, String baseUrl, FontStore fontStore)
	{
		// Get all @font-face blocks from style
		final String[] fontFaceTexts = extractFontFaceBlocks(styleSheetText, fontFacePattern);
		for (String text : fontFaceTexts)
		{
			// Find the location of the font-family attribute
			String attribute = extractValue(text, "font-family:", "\n");
			// Takes the text between double quotes, or single quotes through the fallback; with
			// neither present the whole attribute text is kept and trimmed.
			String fontFamily = StringHelper.trim(extractValue(attribute, "\"", "\""));

			// Check whether the source holds inline base64 data.
			String source = extractValue(text, "src:", ";");
			if (StringHelper.indexOfOrdinal(source, "base64,") > -1)
			{
				// Get the data from the source.
				fontStore.addBase64Font(fontFamily, extractValue(source, "base64,", "\""));
			}
			else
			{
				// The quote fallback applies here too, so url('...') is read as well.
				String fontfile = extractValue(source, "url(\"", "\"");
				if (StringHelper.indexOfOrdinal(fontfile, "url(") > -1)
				{
					fontfile = StringHelper.trim(extractValue(fontfile, "url(", ")"));
				}
				String tempPath = PathUtils.normalize(fontfile);
				// Absolute paths keep their normalized form; like resolved relative ones, they must
				// lie inside the base.
				if (isRelativeUrl(fontfile))
				{
					tempPath = resolveUrl(fontfile, baseUrl);
				}
				else
				{
					String basePath = StringHelper.isNullOrEmpty(baseUrl) ? baseDirectory : PathUtils.normalize(baseUrl);
					if (tempPath == null || !isInsideBase(tempPath, StringHelper.isNullOrEmpty(basePath) ? "" : basePath))
					{
						tempPath = null;
					}
				}

				// A path outside the base is null here, which skips the font.
				if (tempPath != null && FileHelper.exists(tempPath))
				{
					fontStore.addFontFile(tempPath);
				}
			}
		}
	}

	/// <summary>
	/// The resolve url.
	/// </summary>
	/// <param name="relativeUrl">
	/// The relative url.
	/// </param>
	/// <param name="baseUrl">
	/// The base url.
	/// </param>
	/// <returns>
	/// The <see cref="string"/>.
	/// </returns>
	private static String resolveUrl(String relativeUrl, String baseUrl)
	{
		String fullPath = PathUtils.normalize(relativeUrl);
		String resultPath;
		if (!StringHelper.isNullOrEmpty(fullPath) && !StringHelper.isNullOrEmpty(baseUrl))
		{
			resultPath = PathUtils.normalize(baseUrl);
		}
		else
		{
			resultPath = baseDirectory;
		}

		if (StringHelper.isNullOrEmpty(resultPath))
		{
			// An empty base resolves to the current working directory in isInsideBase.
			return isInsideBase(fullPath, "") ? fullPath : null;
		}

		String basePath = resultPath;

		// Strip a leading current-directory prefix.
		if (relativeUrl.startsWith("./") || relativeUrl.startsWith(".\\"))
		{
			relativeUrl = relativeUrl.substring(2);
		}

		resultPath = resultPath + File.separator + relativeUrl;
		String normalized = PathUtils.normalize(resultPath);
		// The check runs after normalizing, so "../x.ttf" under /fonts becomes /x.ttf and is
		// rejected. Path.startsWith compares whole name elements, so /fontsX is not inside /fonts.
		return isInsideBase(normalized, basePath) ? normalized : null;
	}

	private static boolean isInsideBase(String path, String base)
	{
		try
		{
			java.nio.file.Path root = Paths.get(base).toAbsolutePath().normalize();
			return Paths.get(path).toAbsolutePath().normalize().startsWith(root);
		}
		catch (InvalidPathException e)
		{
			// A path that cannot be parsed counts as outside the base.
			return false;
		}
	}

	/// <summary>
	/// Determines whether the given string is a relative path.
	/// </summary>
	/// <param name="str">
	/// The string.
	/// </param>
	/// <returns>
	/// The <see cref="bool"/>.
	/// </returns>
	private static boolean isRelativeUrl(String str)
	{
		// str must not be empty, since its first char is read. Relative means no ':' anywhere and
		// no leading '/' or '\': "fonts/a.ttf" is relative, "C:\a.ttf" and "/a.ttf" are not.
		return str.indexOf(0x003A) < 0 && str.charAt(0) != 0x002F && str.startsWith("\\") == false;
	}


	/// <summary>
	/// Extracts the font-face blocks from the given CSS style sheet.
	/// </summary>
	/// <param name="input">
	/// The input CSS.
	/// </param>
	/// <param name="pattern">
	/// The pattern.
	/// </param>
	/// <returns>
	/// The extracted @font-face blocks.
	/// </returns>
	/// <remarks>
	/// The parsed style sheet is tried first; the pattern is the fallback.
	/// </remarks>
	private static String[] extractFontFaceBlocks(String input, String pattern)
	{
		List<String> fontFaceCssBlocks = new List<String>();

		try
		{
			StyleSheet stylesheet = new CssParser(new TokenStream(new CssLexer(new StringSource(input)))).parseStyleSheet();
			// Called before the count is read; if it throws, the pattern fallback below is used.
			stylesheet.getRule(0);
			int count = stylesheet.getRuleCount();
			// Once the sheet has any rule, the parser's result is returned even when it holds no
			// @font-face block, and the pattern is not tried.
			if (count > 0)
			{
				String[] lines = input.split("\n");
				for (int i = 0; i < count; i++)
				{
					CssRule rule = stylesheet.getRule(i);

					if (rule.getSelectorText().equals("@font-face"))
					{
						int lineNumberEnd;
						int columnNumberEnd;

						// A block ends on the line before the next rule starts; the code treats
						// getLine as 1-based and getColumn as a 0-based offset.
						if (count > i + 1)
						{
							lineNumberEnd = stylesheet.getRule(i + 1).getLine() - 1;
							columnNumberEnd = stylesheet.getRule(i + 1).getColumn();
						}
						else
						{
							lineNumberEnd = lines.length - 1;
							columnNumberEnd = lines[lineNumberEnd].length();
						}

						StringBuilder sb = new StringBuilder();
						sb.append(lines[rule.getLine() - 1].substring(rule.getColumn()));

						for (int l = rule.getLine(); l < lineNumberEnd; l++)
						{
							sb.append('\n');
							sb.append(lines[l]);
						}

						sb.append('\n');
						sb.append(lines[lineNumberEnd], 0, columnNumberEnd);
						sb.append("\n}\n");

						String cssBlock = sb.toString();

						fontFaceCssBlocks.add(cssBlock);
					}
				}

				return fontFaceCssBlocks.toArray(new String[0]);
			}
		}
		catch (java.lang.RuntimeException ignored)
		{
		}


		// Reached when parsing throws a RuntimeException or the sheet has no rules. A
		// StackOverflowError during matching ends it, keeping the matches found so far.
		try
		{
			// 66: pattern option flags
			Iterator iterator = PatternMatcher.matches(input, pattern, 66).iterator();
			try
			{
				while (iterator.hasNext())
				{
					RegexMatch match = (RegexMatch) iterator.next();
					if (StringHelper.isNullOrEmpty(match.getValue()) == false)
					{
						fontFaceCssBlocks.addItem(match.getValue());
					}
				}
			}
			finally
			{
				// Runs even when matching throws.
				if (TypeConverter.isInstanceOf(iterator, Disposable.class))
				{
					((Disposable) iterator).dispose();
				}
			}
		}
		catch (java.lang.StackOverflowError ignored)
		{
		}

		return fontFaceCssBlocks.toArray(new String[0]);
	}

	/// <summary>
	/// Extracts the value between two markers.
	/// </summary>
	/// <param name="text">
	/// The text.
	/// </param>
	/// <param name="markerStart">
	/// The start marker.
	/// </param>
	/// <param name="markerEnd">
	/// The end marker.
	/// </param>
	/// <returns>
	/// The extracted string.
	/// </returns>
	private static String extractValue(String text, String markerStart, String markerEnd)
	{
		// A missing start marker means reading from index 0; a missing end marker means reading to
		// the end. Example: "src: url(a.ttf);" with "src:" and ";" gives " url(a.ttf)".
		int startIndex = indexOfWithQuoteFallback(text, markerStart, 0);

		if (startIndex == -1)
			startIndex = 0;
		else
			startIndex += markerStart.length();

		int endIndex = indexOfWithQuoteFallback(text, markerEnd, startIndex);
		if (endIndex == -1)
			endIndex = text.length();

		// The third argument is a length, not an end index.
		return StringHelper.substring(text, startIndex, endIndex - startIndex);
	}

	/// <summary>
	/// The index of with quote fallback.
	/// </summary>
	/// <param name="text">
	/// The text.
	/// </param>
	/// <param name="pattern">
	/// The pattern.
	/// </param>
	/// <param name="start">
	/// The start index.
	/// </param>
	/// <returns>
	/// The <see cref="int"/>.
	/// </returns>
	private static int indexOfWithQuoteFallback(String text, String pattern, int start)
	{
		// Only patterns containing quotes change before the second search: url(" is retried as
		// url('.
		int index = StringHelper.indexOfString(text, pattern, start);
		if (index == -1)
		{
			// Flip the quote marks to try to match the text.
			if (StringHelper.contains(pattern, "\""))
			{
				pattern = StringHelper.replaceString(pattern, "\"", "'");
			}
			else if (StringHelper.contains(pattern, "'"))
			{
				pattern = StringHelper.replaceString(pattern, "'", "\"");
			}

			index = StringHelper.indexOfString(text, pattern, start);
		}

		return index;
	}

	private FontFaceParser()
	{
	}
}
