/*
 * Static helpers for PDF signature code: they read typed values out of PDF dictionaries, convert
 * colors between PDF arrays and AWT colors, insert keys into name trees, replace embedded files,
 * copy streams, find font folders, return license text, copy XML nodes and strip XML declarations,
 * compare strings and numbers, and sort groups of four points by angle. The methods do not depend
 * on one another's call order. The state they share is static: fontCache is filled on the first
 * getFontFiles call and kept from then on, and linuxFontDirs can be replaced through
 * setLinuxFontDirs but is only read while that cache is being built. fontDirectories is fixed when
 * the class initialises, from the runtime mode.
 */
package com.belvovio.metadata.internal.pdf.signature;

import com.belvovio.metadata.internal.pdf.PdfResources;
import com.belvovio.metadata.internal.pdf.PdfDocument;
import com.belvovio.metadata.internal.pdf.FontRegistry;
import com.belvovio.metadata.internal.pdf.ContentOperator;
import com.belvovio.metadata.internal.pdf.ObjectBridge;
import com.belvovio.metadata.internal.pdf.PointD;
import com.belvovio.metadata.internal.pdf.Rectangle2;
import com.belvovio.metadata.internal.pdf.ResourceDict;
import com.belvovio.metadata.internal.c.a.pd.exceptions.ModuleMapper;
import com.belvovio.metadata.internal.pdf.FormXObject;
import com.belvovio.metadata.internal.c.a.pd.internal.document.DocumentKey;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.ColorBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.factory.PdfObjectFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.filters.FilterFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.filters.StreamDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontProgramEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.licensing.LicenseData;
import com.belvovio.metadata.internal.c.a.pd.internal.licensing.LicenseParser;
import com.belvovio.metadata.internal.c.a.pd.internal.licensing.LicenseSource;
import com.belvovio.metadata.internal.c.a.pd.internal.nametree.NameTree;
import com.belvovio.metadata.internal.c.a.pd.internal.nametree.NameTreeEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.AppearanceStream;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.DictionaryBase;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfArray;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfArrayObject;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfBoolean;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary1;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary3;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfName;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfName2;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfNumber;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfNumeric;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfReference;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfStreamCopier;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfString;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfText;
import com.belvovio.metadata.internal.c.a.pd.internal.operands.ContentOperand;
import com.belvovio.metadata.internal.c.a.pd.internal.operators.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.RuntimeMode;
import com.belvovio.metadata.internal.c.a.pd.internal.text.TextEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.text.TextLine;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlReader;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.FileHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.PathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.ResourceStream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.PathChars;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentError;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ByteHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CharUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.LicenseException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Base64Helper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.SpecChars;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.RandomGenerator;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.CodeSource;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Every member is static, so the class is used without instances; the values that can change at
 * run time are the font cache, the public fontDirectories array and the two font-folder arrays
 * behind their setters.
 */
public class DictionaryHelper {
	/**
	 * Receives, at INFO level, the exceptions that readFontBytes, getRootDirectory,
	 * getResourceStream and openResource catch.
	 */
	private static final Logger logger = LogFactory.getLogger(DictionaryHelper.class.getName());
	
    /**
     * Base64 text that decodeLicense turns into a string with the default text encoding; both
     * getLicenseData overloads return that result when nothing better is found.
     */
    private static String encodedLicense = "RXZhbQNalMdzavUPkfq6NnJHrcQsiOViPSpenRraFGDsc9RfUmJQWs4eU50pmDZoZ7j3GHKnNJMwWqMvNHBSy0Wgl0OmXZC1ZAo4FW1=";
    private static String evaluationText = "Evaluation Only. Created with Aspose.Pdf. Copyright 2002-2017 Example Vendor Pty Ltd.";
    /**
     * Scanned by getDefaultFontDirectories on every operating system, not only Linux. Each entry
     * that PathUtils.exists accepts is added together with its subfolders. Because getFontFiles
     * caches its result, replacing this array through setLinuxFontDirs only has an effect before
     * the first getFontFiles call.
     */
    private static String[] linuxFontDirs = {"/usr/share/fonts", "/usr/share/fonts/truetype/msttcorefonts", "/usr/share/fonts/msttcore",  "/usr/local/share/fonts", "~/.fonts", "$HOME/.fonts",
                                            "./fonts", "/System/Library/Fonts", "/Library/Fonts", "/opt/local/share/fonts"};

    /**
     * Nothing else in this class reads this array; it is exposed only through getMacFontDirs and
     * setMacFontDirs.
     */
    private static String[] macFontDirs = {"/System/Library/Fonts", "/System/Library/Fonts/Supplemental", "/Library/Fonts", "/System Folder/Fonts", "/opt/local/share/fonts"};

    /**
     * Evaluated once, during class initialisation. When isTrialMode is true (any runtime mode
     * other than 0) the array is empty. Otherwise it holds one path: the parent of the folder
     * returned for SpecChars.getHomeDir(), joined with "Fonts", with a directory separator
     * character appended.
     */
    public static String[] fontDirectories = isTrialMode() ? new String[0] : new String[] { StringUtils.concat(new Object[] { PathChars.combine(PathUtils.getDirectory(SpecChars.getHomeDir()).getParent(), "Fonts"), Character.valueOf(PathChars.DIRECTORY_SEPARATOR_CHAR) }) };

    private static String emptyValue = "";
    
    // Cached list of font directories
    private static GenericList<String> fontCache = null;

    // These properties are an array of the escape chars and appropriate replacements
    private static String[] escapeChars = {"&", "<", ">", "\\", "'"};
    /**
     * Paired by index with escapeChars, so entry i replaces character i. Both arrays hold five
     * entries and must be edited together.
     */
    private static String[] escapeReplacements =  {"&amp;", "&lt;", "&gt;", "&quot;", "&apos;"};

    
    /**
     * Reads the stream from its current position to the end, 16 KiB at a time, into a growable
     * in-memory stream. The result is the exact number of bytes read, and an empty source gives an
     * empty array.
     */
    public static byte[] readAll(Stream stream){
    	byte[] buffer = new byte[16384];
		ResourceStream memoryStream = new ResourceStream();
		try
		{
			int read = 0;

			// The loop ends at the first read that returns zero or a negative count.
			while ((read = stream.read(buffer, 0, buffer.length)) > 0)
				memoryStream.write(buffer, 0, read);

			// toArray runs before the finally block disposes the buffer stream, so the bytes are
			// taken while the stream is still open.
			return memoryStream.toArray();
		}
		finally
		{
			if (memoryStream != null)
				memoryStream.dispose();
		}
    }
    
    /**
     * Writes data to one stream from another
     * @param inStream data source
     * @param outStream data target
     */
    public static void copyStream(Stream inStream, Stream outStream)
    {
        // Only seekable sources are rewound to 0; a non-seekable source is copied from wherever it
        // currently stands. The target is neither flushed nor repositioned afterwards.
        if (inStream.canSeek())
            inStream.setPosition(0L);
        byte[] buffer = new byte[16384];
        int read = 0;
        while ((read = inStream.read(buffer, 0, buffer.length)) > 0)
            outStream.write(buffer, 0, read);
    }


    /**
     * Writes data from specified stream to the new allocated MemoryStream
     * @param inStream specified stream
     * @return MemoryStream with data
     */
    public static Stream copyToMemory(Stream inStream)
    {
        // Unlike copyStream, this never rewinds the input. It copies from the input's current
        // position in 32 KiB chunks into a new ResourceStream and returns that stream.
        Stream outStream = new ResourceStream();
        byte[] buffer = new byte[32768];
        int read = 0;
        while ((read = inStream.read(buffer, 0, buffer.length)) > 0)
            outStream.write(buffer, 0, read);
        return outStream;
    }


	/**
     * Returns value of PdfDictionary entry as string.
     * @param item data source
     * @param key name of the key
     * @return string value of the entry
     */
    public static String getStringEntry(PdfDictionary3 item, String key)
    {
        // The entry is read through asName. The result is null when the key is missing or when
        // asName gives null for the entry.
        PdfName2 pdfName = null;
        PdfDictionary entry = item.getItem(key);
        if (entry != null)
            pdfName = entry.asName();

        return (pdfName != null) ? pdfName.getValue() : null;
    }

    /**
     * Returns value of PdfDictionary entry as string.
     * @param item data source
     * @param key name of the key
     * @return string value of the entry
     */
    public static String getNameEntry(PdfDictionary3 item, String key)
    {
        // The entry is read through asText, so it accepts the entries that asText converts. It
        // returns null when the key is absent or when asText gives null.
        PdfText pdfText = null;
        PdfDictionary entry = item.getItem(key);
        if (entry != null)
            pdfText = entry.asText();

        return (pdfText != null) ? pdfText.getValue() : null;
    }
    
    /**
     * Returns value of PdfDictionary entry as PdfStream.
     * @param item data source
     * @param key name of the key
     * @return stream
     */
    public static Stream getStreamEntry(PdfDictionary3 item, String key)
    {
        // A missing key or a non-stream entry gives null.
        AppearanceStream stream = null;
        PdfDictionary entry = item.getItem(key);
        if (entry != null)
            stream = entry.asStream();

        if (stream != null)
        {
            // Rewinds the copier's stream to 0 before handing it out, so callers start reading at
            // the beginning even after earlier reads of the same entry.
            stream.getCopier().getStream().setPosition(0L);
            return stream.getCopier().getStream();
        }

        return null;
    }

    /**
     * Returns value of PdfDictionary entry as list of PdfDictionary items.
     * @param item data source
     * @param key name of the key
     * @return list of the items
     */
    public static GenericList<PdfDictionary> getArrayEntry(PdfDictionary3 item, String key)
    {
        // The elements of the PDF array are copied into a new list sized to the array, in order.
        // An empty array gives an empty list. A missing key, or an entry that is not an array,
        // gives null.
        if (item.getItem(key) != null)
        {
            PdfArray fa = item.getItem(key).asArray();
            if (fa != null)
            {
                GenericList<PdfDictionary> listArray = new GenericList<PdfDictionary>(fa.size());
                for (PdfDictionary enumitem : fa)
                    listArray.addItem(enumitem);
                return listArray;
            }
            else
                return null;
        }
        else
            return null;
    }


    /**
     * Checks the key with containsKey first. A present entry that is not a dictionary still
     * returns whatever asDictionary gives for it, which can be null.
     */
    public static PdfDictionary3 getDictEntry(PdfDictionary3 item, String key)
    {
        if (item.containsKey(key))
            return item.getItem(key).asDictionary();
        else
            return null;
    }

    /**
     * A PdfReference is cast and returned unchanged. A PdfDictionary3 is registered through
     * PdfObjectFactory.createAnnotation under the parent's document id, with 0 as the third
     * argument, and the new reference is returned. Any other object, including null, gives null.
     * The reference test comes first, so an object that passes both tests is treated as a
     * reference. parent is used only in the dictionary case, but that case needs it to be
     * non-null.
     */
    public static PdfReference toReference(PdfDictionary obj, DictionaryBase parent)
    {
        if (obj instanceof PdfReference)
            return CastHelper.cast(obj, PdfReference.class);

        else if (obj instanceof PdfDictionary3)
            return PdfObjectFactory.createAnnotation(parent, parent.getDocumentKey().getId(), 0, obj);

        else return null;

    }

    /**
     * Returns value of PdfDictionary entry as integer.
     * @param item data source
     * @param key name of the key
     * @param defaultValue default value
     * @return integer value of the entry
     */
    public static int getIntEntry(PdfDictionary3 item, String key, int defaultValue)
    {
        // Returns defaultValue when the key is absent or the entry is not numeric. A real number
        // is converted by the numeric's own getInt.
        PdfNumeric numeric = null;
        PdfDictionary entry = item.getItem(key);
        if (entry != null)
            numeric = entry.asNumber();

        if (numeric != null)
            return numeric.getInt();

        return defaultValue;
    }


    /**
     * Returns value of PdfDictionary entry as double.
     * @param item data source
     * @param key name of the key
     * @param defaultValue default value
     * @return double value of the entry
     */
    public static double getDoubleEntry(PdfDictionary3 item, String key, double defaultValue)
    {
        // Same lookup as getIntEntry, but the number is read with getDouble, so fractions are
        // kept.
        PdfNumeric numeric = null;
        PdfDictionary entry = item.getItem(key);
        if (entry != null)
            numeric = entry.asNumber();

        if (numeric != null)
            return numeric.getDouble();
        else
            return defaultValue;
    }


    /**
     * Returns value of PdfDictionary entry as bool.
     * @param item data source
     * @param key name of the key
     * @param defaultValue default value
     * @return boolean value of the entry
     */
    public static boolean getBoolEntry(PdfDictionary3 item, String key, boolean defaultValue)
    {
        // Falls back to defaultValue when the key is missing or asBool gives null. A present PDF
        // boolean wins even when it is false.
        PdfBoolean b = null;
        PdfDictionary entry = item.getItem(key);
        if (entry != null)
            b = entry.asBool();

        if (b != null)
            return b.asBool().getValue();
        else
            return defaultValue;

    }


    /**
     * Creates the PdfArray which represents the color.
     * @param parent owner of the array
     * @param color color to convert
     * @return PdfArray with color components
     */
    public static PdfArray createColorArray(DictionaryBase parent, Color color)
    {
        // Maps each 0–255 channel to the PDF range 0–1 and drops alpha. For example, Color(255,
        // 128, 0) becomes [1.0, 0.50196…, 0.0]. The & 0xFF leaves the value unchanged, because AWT
        // channels are already 0–255.
        PdfArrayObject array = new PdfArrayObject(parent);
        array.add((PdfDictionary)new PdfNumber((color.getRed() & 0xFF) / 255.0));
        array.add((PdfDictionary)new PdfNumber((color.getGreen() & 0xFF) / 255.0));
        array.add((PdfDictionary)new PdfNumber((color.getBlue() & 0xFF) / 255.0));
        return array;
    }
    
    /**
     * Creates color from PdfArray.
     * @param colorArray PdfArray
     * @return created color
     */
    public static ColorBuilder toColorBuilder(PdfArray colorArray)
    {
        // A null array gives ColorBuilder.EMPTY rather than null, unlike toAwtColor.
        if (colorArray == null) 
            return ColorBuilder.EMPTY;
        
        switch (colorArray.size())
        {
            case 1:
                if (colorArray.get(0) instanceof PdfNumber)
                {
                    // A one-element array is read as gray and repeated into all three channels.
                    // Adding 0.5 before the int cast rounds to the nearest value, so 0.5 gives
                    // 127.5 + 0.5 = 128.
                    int value = (int)(PdfNumber.toDouble(CastHelper.cast(colorArray.get(0), PdfNumber.class)) * 255 + 0.5);
                    return ColorBuilder.fromRgb(value, value, value);
                }
                else 
                    return ColorBuilder.EMPTY;
            // Three numbers are read as red, green and blue, each scaled by 255 and offset by 0.5
            // before CastHelper.convert. If any element is not a PdfNumber, the result is EMPTY.
            case 3:
                if (colorArray.get(0) instanceof PdfNumber && colorArray.get(1) instanceof PdfNumber && colorArray.get(2) instanceof PdfNumber)
                {
                    return ColorBuilder.fromRgb(
                        CastHelper.convert(Double.valueOf(PdfNumber.toDouble(CastHelper.cast(colorArray.get(0), PdfNumber.class)) * 255 + 0.5), 14),
                        CastHelper.convert(Double.valueOf(PdfNumber.toDouble(CastHelper.cast(colorArray.get(1), PdfNumber.class)) * 255 + 0.5), 14),
                        CastHelper.convert(Double.valueOf(PdfNumber.toDouble(CastHelper.cast(colorArray.get(2), PdfNumber.class)) * 255 + 0.5), 14));
                }
                else 
                    return ColorBuilder.EMPTY;
            // Any other length, such as a four-component array, gives EMPTY.
            default: 
                return ColorBuilder.EMPTY;
        }
    }
    

    /**
     * Creates color from PdfArray.
     * @param colorArray PdfArray
     * @return created color
     */
    public static Color toAwtColor(PdfArray colorArray)
    {
        // Same decoding rules as toColorBuilder, except that every unsupported case returns null
        // instead of EMPTY.
        if (colorArray == null) return null;
        switch (colorArray.size())
        {
            case 1:
                if (colorArray.get(0) instanceof PdfNumber)
                {
                    int value = (int)(PdfNumber.toDouble(CastHelper.cast(colorArray.get(0), PdfNumber.class)) * 255 + 0.5);
                    // A component above 1.0 or below 0 gives a value outside 0–255, and the
                    // java.awt.Color constructor rejects that with IllegalArgumentException.
                    return new Color(value, value, value);
                }
                else return null;
            case 3:
                if (colorArray.get(0) instanceof PdfNumber && colorArray.get(1) instanceof PdfNumber && colorArray.get(2) instanceof PdfNumber)
                {
                    return new Color(
                        (int)(CastHelper.cast(colorArray.get(0), PdfNumber.class).getDouble() * 255 + 0.5),
                        (int)(CastHelper.cast(colorArray.get(1), PdfNumber.class).getDouble() * 255 + 0.5),
                        (int)(CastHelper.cast(colorArray.get(2), PdfNumber.class).getDouble() * 255 + 0.5));
                }
                else return null;
            default: return null;
        }
    }

    /**
     * Builds the valid name tree structure
     * @param nameTree The name tree
     * @param key The search key
     * @param newValue The value for inserting to the name tree
     */
    public static void insertNameEntry(NameTree nameTree, String key, PdfDictionary newValue)
    {
        // Recursive insertion. An intermediate node, one that is neither leaf nor root, passes the
        // key down to one kid and widens its own Limits when needed. Any root or leaf node takes
        // the key directly into its Names array. A root is therefore always handled by the Names
        // branch.
        PdfDictionary3 dict = nameTree.getDictionary();

        int i = 0;
        if (!nameTree.isLeaf() && !nameTree.isRoot())
        {
            for (NameTree enumNameTree : nameTree.getKids())
            {
                // Reads the kid's upper limit, element 1 of its Limits array, through asName.
                String upperLimit = enumNameTree.getLimits().get(1).asName().getValue();

                // Kids whose upper limit sorts at or before the key are skipped, and i counts
                // them. The first kid whose upper limit sorts after the key receives the
                // insertion.
                if (StringUtils.compare(upperLimit, key) <= 0)
                {
                    i++;
                    continue;
                }

                // If the key sorts below this node's own lower limit, element 0 of this node's
                // Limits is replaced by the key, so the range still covers it.
                if (nameTree.getLimits() != null && StringUtils.compare(nameTree.getLimits().get(0).asName().getValue(), key) > 0)
                {
                    dict.getEntry("Limits").asArray().removeAt(0);
                    dict.getEntry("Limits").asArray().insert(new PdfString(CastHelper.cast(nameTree, DictionaryBase.class), key), 0);
                }
         
                insertNameEntry(enumNameTree, key, newValue);

                // Only one kid receives the key, so the loop stops after the first recursive call.
                break;
            }

            // When i equals the kid count, every kid's upper limit is at or below the key, so the
            // key goes to the last kid. For example, with upper limits "c" and "f" and key "m",
            // both kids are skipped, i becomes 2, kids[1] takes the key, and this node's upper
            // limit is raised to "m" if it was lower.
            if (i == nameTree.getKids().length)
            {
                insertNameEntry(nameTree.getKids()[i - 1], key, newValue);
                if (nameTree.getLimits() != null && StringUtils.compare(nameTree.getLimits().get(1).asName().getValue(), key) < 0)
                {
                    dict.getEntry("Limits").asArray().removeAt(1);
                    dict.getEntry("Limits").asArray().insert(new PdfString(CastHelper.cast(nameTree, DictionaryBase.class), key), 1);
                }
            }
        }
        else
        {
            // A node without a Names array gets a new one holding just the key followed by the
            // value.
            if (nameTree.getNames() == null)
            {
                dict.add("Names", new PdfArrayObject(nameTree));
                dict.getEntry("Names").asArray().add(new PdfString(nameTree, key));
                dict.getEntry("Names").asArray().add(newValue);
            }
            else
            {
                // The scan advances one element at a time and passes over any element whose asName
                // is null. It stops at the first name that sorts after the key. The key and value
                // are then inserted at i and i + 1. An equal key sorts at or before the new one,
                // so a duplicate is added after the existing pair rather than replacing it.
                PdfArray narray = dict.getEntry("Names").asArray();
                // skip the entries whose key sorts before or equal to the new key
                for (i = 0; i < narray.size()
                    && i < narray.size()
                    && (narray.get(i).asName() == null
                        || StringUtils.compare(narray.get(i).asName().getValue(), key) <= 0);
                    i++) ;
                narray.insert(new PdfString(nameTree, key), i);
                narray.insert(newValue, i + 1);
            }
        }

    }
    
    
    /**
     * Appends line to string builder
     * @param sb String builder
     * @param line Line to append
     */
    public static void appendLine(StringBuilder sb, String line)
    {
        // StringUtils.substring takes a start and a length, so this tests whether the last two
        // characters are "ID". Such lines are appended as they are. Every other line gets CR LF
        // and one space after it, so "q" becomes "q\r\n " while "ID" stays "ID".
        if (line.length() > 1 && "ID".equals(StringUtils.substring(line, line.length() - 2, 2)))
            sb.append(line);
        else
        {
            sb.append(StringUtils.format("{0}\r\n ", new Object[] { line }));
       }
    }
    
    
    /**
     * Converts to the hexadecimal the value containing in passed string
     * @param source source string to convert
     * @return hexadecimal value of the source string
     */
    public static String toHex(String source)
    {
        // Each character becomes at least two uppercase hex digits of its code, so "AB" becomes
        // "4142". X2 sets only a minimum width, so a character above 0xFF produces more than two
        // digits.
        StringBuilder returnStringBuilder = new StringBuilder(); 
        for (int charNum = 0; charNum < source.length(); charNum++)
        {
            char iAsciiValue = source.charAt(charNum);
            returnStringBuilder.append(StringUtils.format("{0:X2}", new Object[] { Integer.valueOf(iAsciiValue) }));
        }
        return returnStringBuilder.toString();
    }
    
    

    /**
     * Converts from the hexadecimal the value containing in passed string
     * @param source hexadecimal string to convert
     * @return readable value of the source string
     */
    public static String fromHex(String source)
    {
        // Reverses toHex for characters up to 0xFF: each pair of hex digits becomes one byte, so
        // "4142" gives "AB". A trailing odd character is ignored, because the length is halved
        // with integer division.
        int bytesSize = source.length() / 2;
        byte[] bytes = new byte[bytesSize];
        for (int i = 0; i < bytesSize; i++)
            bytes[i] = ByteHelper.parse(StringUtils.substring(source, i * 2, 2), 515);

        StringBuilder returnStringBuilder = new StringBuilder();
        for (byte enumBytes : bytes)
            returnStringBuilder.append((char)(enumBytes & 0xFF));

        return returnStringBuilder.toString();
    }
    
    
    /**
     * Splits a byte array on every occurrence of a byte delimiter. A null body or delimiter throws
     * ArgumentError, and an empty delimiter throws ModuleMapper. A body shorter than the delimiter
     * gives an empty list, not a list holding the body.
     */
    public static GenericList<byte[]> splitBytes(byte[] body, byte[] delimiter, boolean removeEmptyEntries)
    {
        if (body == null)
            throw new ArgumentError("body");
        if (delimiter == null)
            throw new ArgumentError("delimiter");
        if (delimiter.length == 0)
            throw new ModuleMapper("Delimiter length may not be 0!");

        if (body.length < delimiter.length)
            return new GenericList<byte[]>();

        // For splitting of binary data we'll use 1-byte encoding (codepage 1252)
        TextEncoding encoding = TextEncoding.forCodePage(1252);

        // Convert binary data to strings
        String bodyString = encoding.decode(body, 0, body.length);
        // With a one-byte code page, each byte decodes to one character, so string positions match
        // byte positions. The length checks below confirm this after splitting.
        String delimiterString = encoding.decode(delimiter, 0, delimiter.length);

        // Now we can split strings
        String[] strings = StringUtils.split(bodyString, new String[] { delimiterString }, 0);
        // The split keeps empty parts, because the length check below counts one delimiter between
        // each neighbouring pair of parts.
        GenericList<byte[]> splitted = new GenericList<byte[]>();

        // Let's count total length of splitted parts
        int stringPartsLength = 0;
        int bodyPartsLength = 0;
        for (String stringElement : strings)
        {
            byte[] bytePart = encoding.encode(stringElement);
            splitted.addItem(bytePart);
            stringPartsLength += stringElement.length();
            bodyPartsLength += bytePart.length;
        }

        // Integrity check
        int minusOne = strings.length - 1;
        // Example: the body "a,b,,c" with delimiter "," splits into "a", "b", "" and "c". The part
        // lengths 1+1+0+1 = 3, plus 1 × 3 delimiters, make 6, which matches the body length, so no
        // exception is thrown.
        int totalStringsLength = stringPartsLength + delimiterString.length() * minusOne;
        int totalBodyLength = bodyPartsLength + delimiter.length * minusOne;

        if (totalStringsLength != body.length)
            throw new ModuleMapper("Unexpected total parts strings length found!");

        if (totalBodyLength != body.length)
            throw new ModuleMapper("Unexpected total parts bytes length found!");

        // Removal walks from the end so that removeAt does not shift indices the loop has yet to
        // visit. In the example above, the empty third part is dropped and three parts remain.
        if (removeEmptyEntries)
        {
            // Remove empty entries
            for (int i = splitted.size() - 1; i >= 0; i--)
                if (splitted.get_Item(i).length == 0)
                    splitted.removeAt(i);
        }

        return splitted;
    }
    
    
    /**
     * Embeds the file in the PDF document
     * @param nameTree The name tree
     * @param key The search key
     * @param stream The file stream for embedding 
     * @param parent The parent object
     */
    public static void embedFile(NameTree nameTree,
            String key, Stream stream, DictionaryBase parent)
    {
        // Replaces the stored file of one embedded-file entry. Entries are matched against the key
        // after every "<0>" is removed from their names, and only the first match is used. When
        // nothing matches, the method returns without changing anything.
        NameTreeEntry[] tree = nameTree.getNames();

        int found = -1;
        for (int i = 0; i < tree.length; i++)
        {
            if (StringUtils.equals(StringUtils.replace(tree[i].getKey().asName().getValue(), "<0>", ""), key))
            {
                found = i;
                break;
            }
        }
        
        if (found == -1)
            return;

        PdfDictionary3 efDict = CastHelper.cast(tree[found].getValue().asDictionary().getEntry("EF"), PdfDictionary3.class);

        // Removes the object behind the current F entry through the EF dictionary's document key,
        // before the replacement stream is built.
        efDict.getDocumentKey().remove(efDict.getEntry("F").asElement());

        AppearanceStream embedded = new PdfStreamCopier(parent);
        
        embedded.add("Type", new PdfName("EmbeddedFile"));
        // The new stream is given the Type EmbeddedFile and filled from the caller's stream
        // through the decoder from FilterFactory.create(0). It is then registered through
        // createAnnotation under the parent's document id.
        StreamDecoder encoder = FilterFactory.create(0);
        PdfDictionary2 subdict = new PdfDictionary2(parent);
        embedded.getCopier().writeStream(encoder, subdict, stream);

        PdfReference r = PdfObjectFactory.createAnnotation(parent, parent.getDocumentKey().getId(), 0, embedded);

        // F is removed and then added again, so the EF dictionary ends up pointing at the new
        // reference.
        efDict.remove("F");
        efDict.add("F", r); 
    }
    
    /**
     * Gets license data
     * @return data
     */
    public static String getLicenseData()
    {
        return decodeLicense(encodedLicense);
    }

    /**
     * Gets license data
     * @param pdf PDF document
     * @return data
     */
    public static String getLicenseData(PdfDocument pdf)
    {
        // A null document is rejected with LicenseException rather than falling back to the
        // built-in text.
        if (pdf == null)
        {
            throw new LicenseException("Document context is null for license");
        }

        // Get license information
        LicenseSource annotDecod = ObjectBridge.getAnnotation(pdf);
        // License bytes come from the document through ObjectBridge and LicenseParser. Each byte
        // is converted, combined with the fixed XOR value shown, and decoded with the default text
        // encoding. Only a non-empty decoded string is returned.
        if (annotDecod != null)
        {
            LicenseData license = LicenseParser.parse(annotDecod);
            if (license != null && license.getBytes() != null && license.getBytes().length > 0)
            {
                int kk = 417;
                byte[] binary = new byte[license.getBytes().length];
                for (int i = 0; i < license.getBytes().length; i++)
                {
                    binary[i] = (byte)(CastHelper.convert(license.getBytes()[i], 6) ^ 417);
                }

                String licenseData = TextEncoding.getDefault().decode(binary, 0, binary.length);

                if (licenseData.length() > 0)
                {
                    return licenseData;
                }
            }
        }

        // Reached when the document has no license source, the parsed data has no bytes, or the
        // decoded text is empty.
        return decodeLicense(encodedLicense);
    }

    /**
     * Decode license data from base64
     * @param encodedLicense Base64 encoded license data
     * @return decoded data
     */
    private static String decodeLicense(String encodedLicense)
    {
        // Base64 is decoded to bytes, and the bytes are turned into text with the platform's
        // default text encoding.
        byte[] encodedText = Base64Helper.decode(encodedLicense);
        return TextEncoding.getDefault().decode(encodedText);
    }
    
    /**
     * Gets the evaluation message
     * @return message
     */
    public static String getEvaluationMessage()
    {
        // Returns the same fixed sentence on every call; it is built from single characters rather
        // than a string literal.
        return (new String(new char[] { 'A', 't', ' ', 'm', 'o', 's', 't', ' ', '4', ' ', 'e', 'l', 'e', 'm', 'e', 'n', 't', 's', ' ', '(', 'f', 'o', 'r', ' ', 'a', 'n', 'y', ' ', 'c', 'o', 'l', 'l', 'e', 'c', 't', 'i', 'o', 'n', ')', ' ', 'c', 'a', 'n', ' ', 'b', 'e', ' ', 'v', 'i', 'e', 'w', 'e', 'd', ' ', 'i', 'n', ' ', 'e', 'v', 'a', 'l', 'u', 'a', 't', 'i', 'o', 'n', ' ', 'm', 'o', 'd', 'e', '.' }));
    }
    
    /**
     * Load image from resources
     * @param name The name of resource
     * @param resources The resources dictionary
     * @return The image or null if not found
     */
    public static Bitmap loadImage(String name, ResourceDict resources)
    {
        // Looks the name up in the XObjects first. If it is not there, the fonts map is tried,
        // which here holds FormXObject values. For a form, the first operand of its first Do
        // operator becomes the new name, and the search repeats in the form's own resources. If
        // the form has no Do operator, the same name is searched again one level down. When
        // neither map has the name, the result is null.
        if (resources.getXObjects().containsKey(name))
        {
            return resources.getXObjects().get(name).toImage();
        }
        else if (resources.getFonts().containsKey(name))
        {
            FormXObject xObject = resources.getFonts().get(name);
            
            Iterator iterator = xObject.getContents().iterator();
            while (iterator.hasNext())
            {
                ContentOperator cop = (ContentOperator) iterator.next();
                if ("Do".equals(cop.getOperatorName()))
                {
                    name = ((ContentOperand)cop.getOperands().get(0)).toString();
                    break;
                }
            }
            
            return loadImage(name, xObject.getResources());
        }

        return null;
    }
    
    /**
     * Checks whether the operating system is neither Windows nor macOS
     * @return true for other systems
     */
    public static boolean isLinux()
    {
        // Any system whose os.name contains neither "windows" nor "mac os", after lowercasing,
        // counts as Linux here, so other Unix systems return true as well.
        String os = System.getProperty("os.name").toLowerCase(); 
        return !(os.contains("windows") || os.contains("mac os"));
    }
    
    /**
     * Gets the mode of runtime
     * @return true if the runtime mode is 2
     */
    public static boolean isSpecialMode()
    {
        return RuntimeMode.getMode() == 2;
    }

    public static boolean isTrialMode()
    {
        // Any non-zero mode counts as trial, so mode 2 makes both isSpecialMode and isTrialMode
        // true.
        return RuntimeMode.getMode() != 0;
    }
    
    public static String getRootDirectory()
    {
        try
        {
            // Returns "/" on systems that isLinux accepts. On Windows and macOS it returns the
            // normalised parent of the home directory's folder, with a separator appended. Any
            // exception is logged and rethrown as ModuleMapper with the original cause attached.
            return isLinux() ? "/"
                    : StringUtils.concat(new Object[] {
                            StringUtils.normalize(PathUtils.getDirectory(SpecChars.getHomeDir()).getParent()),
                            Character.valueOf(PathChars.DIRECTORY_SEPARATOR_CHAR) });
        }
        catch (Exception e)
        {
        	logger.log(Level.INFO, "Exception occur", e);
            throw new ModuleMapper("Unable to run method in the partial trust environment", e);
        }
    }
    
    /**
     * Gets the list of all font directories
     * @return font directories
     */
    public static IGenericList<String> getFontFiles()
    {
        // The list is built on the first call and returned as the same object on every later call,
        // so changes a caller makes to it also change the cache. Registry folders are added only
        // if they exist, and they are normalised. The default folders follow without normalising
        // and without removing duplicates.
        if (fontCache == null)
        {
            GenericList<String> fonts = new GenericList<String>();
            for (String fontPath : FontRegistry.getDirectories())
                if (new File(fontPath).exists())
                    fonts.add(PathChars.normalizePath(fontPath));

            //try to find default fonts
            fonts.addRange(DictionaryHelper.getDefaultFontDirectories());
            fontCache = fonts;
        }
        return fontCache;
    }

    private static IGenericList<String> getDefaultFontDirectories()
    {
        // The home ".fonts" folder is always added first, whether or not it exists. Each existing
        // entry of linuxFontDirs is then added, followed by the subfolders that
        // PathUtils.getDirectories returns for it.
        GenericList<String> fonts = new GenericList<String>();
        fonts.add(PathChars.combine(System.getProperty("user.home"), ".fonts"));
        for (String potentialFolder : DictionaryHelper.linuxFontDirs)
        {
            if (PathUtils.exists(potentialFolder))
            {
                fonts.addItem(potentialFolder);
                String[] dirs = PathUtils.getDirectories(potentialFolder, "*", 1);
                for (String path : dirs)
                {
                    fonts.addItem(path);
                }
            }
        }
        return fonts;
    }
    
    /**
     * Find the file of the specified font
     * @param font Name of the font to find
     * @return Path to the font
     */
    public static String findFontFile(String font)
    {
        // Joins the given name to each registry folder in order and returns the first path that
        // exists, or null. It checks FontRegistry directly and does not use the getFontFiles
        // cache.
        for (String fontDirectory : FontRegistry.getDirectories())
        {
            String fontFullName = PathChars.combine(fontDirectory, font);
            if (FileHelper.exists(fontFullName))
                return fontFullName;
        }

        return null;
    }
    
    /**
     * Builds a PDF date string: "D:", then year, month, day, hour, minute and second, each
     * zero-padded by padLeft. For example, year 987 becomes "0987" and hour 7 becomes "07".
     */
    public static String formatDate(DateTime date)
    {
        StringBuilder sb = new StringBuilder("D:");
        sb.append(padLeft(date.getYear(), 4));
        sb.append(padLeft(date.getMonth(), 2));
        sb.append(padLeft(date.getDay(), 2));
        sb.append(padLeft(date.getHour(), 2));
        sb.append(padLeft(date.getMinute(), 2));
        sb.append(padLeft(date.getSecond(), 2));
        // Append the time zone offset in the form +hh'mm'
        if (date.getKind() == 2L) 
        {
            // Only when getKind() returns 2 is an offset appended. The "zzz" form, such as
            // "+05:30", has its colon replaced with an apostrophe and a closing apostrophe added,
            // giving "+05'30'".
            sb.append(date.format("zzz").replace(":", "'")).append("'");
        }
        return sb.toString();
    }
    
    public static void noOp()
    {
    }
    
    /**
     * Requests an int array of Integer.MAX_VALUE − 4 elements and swallows the OutOfMemoryError
     * this can raise. Any other Throwable propagates. If the allocation succeeds, the array is
     * dropped straight away by the finally block.
     */
    public static void cleanMemory()
    {
        DictionaryHelper.noOp();
        int[] b = null;
        try
        {
            LogFactory.logInfo("Cleaning memory...");
            // allocation is expected to fail and push the runtime to free memory
            b = new int[Integer.MAX_VALUE - 4];
        } catch (OutOfMemoryError e) {
        } finally {
            b = null;
        }
        DictionaryHelper.noOp();
    }

    public static void copyFromStart(Stream src, Stream dest)
    {
        // Always rewinds the source before copying, in 4 KiB chunks, and flushes the target at the
        // end. The target's position is left where writing stopped.
        src.seek(0L, 0);

        int bufferSize = 4 * 1024;
        byte[] buffer = new byte[bufferSize];
        while (true)
        {
            int b = src.read(buffer, 0, buffer.length);
            if (b <= 0)
                break;

            dest.write(buffer, 0, b);
        }
        dest.flush();
    }

    public static byte[] readFromStart(Stream src)
    {
        // Rewinds the source and sizes the buffer from the stream's length, so the length must fit
        // in an int. A single read call is expected to fill the whole buffer.
        src.seek(0L, 0);
        byte[] buffer = new byte[(int)src.getLength()];
        src.read(buffer, 0, buffer.length);
        return buffer;
    }

    public static String readString(Stream src, TextEncoding enc)
    {
        byte[] b = readFromStart(src);
        // Decodes the entire stream from position 0, whatever position it was at before.
        return enc.decode(b);
    }
    
    public static byte[] readFontBytes(FontProgramEntry item)
    {
        try
        {
            // Both branches read the whole font program from the start, but only the compressed
            // branch closes the InputStream afterwards, and close failures there are only logged.
            // A RuntimeException from either branch is logged and turned into a null result.
            InputStream stream = item.getSource().getStream();
            if (item.getSource().isCompressed())
            {
                byte[] buffer;
                try {
                    Stream src = Stream.fromJava(stream);
                    src.seek(0L, 0);
                    buffer = readFromStart(src); 
                } finally {
                    if (stream != null) {
						try {
							stream.close();
						} catch (IOException e) {
							logger.log(Level.INFO, "Exception occur", e);
						}
                    }
                }
                return buffer;
            }
            else
            {
                Stream src = Stream.fromJava(stream);
                src.seek(0L, 0);
                return DictionaryHelper.readFromStart(src);
            }
        }
        catch (RuntimeException e)
        {
        	logger.log(Level.INFO, "Exception occur", e);
            return null;
        }
    }

    /**
     * Prepends zeros up to n characters, then cuts to the first n characters. For example, (7, 2)
     * gives "07" and (12345, 4) gives "1234". A negative value such as (−5, 3) gives "0-5",
     * because the zero is inserted before the sign.
     */
    private static String padLeft(int a, int n)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(a);
        while (sb.length() < n)
            sb.insert(0, "0");
        sb.setLength(n);
        return sb.toString();
    }

    
    /**
     * Drops every character in the Unicode control category, which includes tab, CR and LF; all
     * other characters are kept in order.
     */
    public static String removeControlCharacters(String inString)
    {
        StringBuilder newString = new StringBuilder();
        for (char ch : inString.toCharArray())
            if (Character.getType(ch) != Character.CONTROL)
                newString.append(ch);
        return newString.toString();
    }
    
    public static boolean floatEquals(float f1, float f2)
    {
        // Double.MIN_VALUE is the smallest positive subnormal double, about 4.9e−324, and any
        // non-zero float difference is larger than that. This therefore returns true only for an
        // exact match (0.0 and −0.0 count as equal) and false whenever NaN is involved.
        return MathUtils.abs(f1 - f2) < Double.MIN_VALUE;
    }

    public static boolean doubleEquals(double f1, double f2)
    {
        // For doubles, too, this is true only when the difference is exactly zero.
        return MathUtils.abs(f1 - f2) < Double.MIN_VALUE;
    }

    public static boolean doubleEqualsWithin(double f1, double f2, double tol)
    {
        // Uses a strict comparison, so a difference exactly equal to tol gives false.
        return MathUtils.abs(f1 - f2) < tol;
    }

    public static boolean relativelyEqual(double n1, double n2, double tolerance)
    {
        // storage for absolute values
        double absN1, absN2;

        // difference between n1 and n2
        double absN1MinusN2;

        // sum of |n1| and |n2|
        double maxAbs;

        // compute absolute values
        absN1 = MathUtils.abs(n1);
        absN2 = MathUtils.abs(n2);

        // calculate the difference
        absN1MinusN2 = MathUtils.abs(n1 - n2);

        // The difference is divided by the sum of the magnitudes, not the larger one. For example,
        // 100 and 101 with tolerance 0.01 give 1 / 201 ≈ 0.004975, so the result is true.
        maxAbs = absN1 + absN2;

        // result is true if both values are equal
        if (Double.compare(n1, n2) == 0)
            return true;
        // absolute error check if one of the values is zero or the difference is tiny
        else if (Double.doubleToRawLongBits(n1) == 0 || Double.doubleToRawLongBits(n2) == 0 || absN1MinusN2 < Double.MIN_VALUE)
            return (absN1MinusN2 < tolerance);
        // relative error check
        else
            return (absN1MinusN2 / maxAbs) < tolerance;
    }
    
    public static boolean hasFraction(double number)
    {
        // The remainder keeps the sign, so −2.5 gives −0.5 and returns true. NaN and the
        // infinities also return true, because their remainder is NaN, which never equals 0.0.
        return number % 1.0 != 0.0;
    }

    /**
     * Walks a path such as "A/B" from parentDict, creating each step that is missing or not a
     * dictionary. A non-dictionary value at a step is replaced. Every new dictionary takes the
     * root dictionary and its document id as owner, not the dictionary one level up, and the
     * dictionary at the last step is returned.
     */
    public static PdfDictionary3 getOrCreateDictionary(PdfDictionary3 parentDict, String defPath)
    {
        String[] path = StringUtils.split(defPath, new char[] { '/' });
        PdfDictionary3 d = parentDict;
        DocumentKey docId = parentDict.getDocumentKey();
        for (String name : path)
        {
            if (!d.containsKey(name) || d.getEntry(name).asDictionary() == null)
                d.setItem(name, new PdfDictionary1(CastHelper.cast(parentDict, DictionaryBase.class),
                    docId.getId(), 0, new PdfDictionary2((DictionaryBase) CastHelper.cast(parentDict, DictionaryBase.class))));
            d = d.getEntry(name).asDictionary();
        }

        return d;
    }
    
    public static void copyNode(XmlReader reader, XmlWriter writer)
    {
        if (reader == null)
            throw new ArgumentError("reader");

        if (writer == null)
            throw new ArgumentError("writer");

        // Copies exactly one node, the one the reader is on. The caller advances the reader and
        // calls again, so a non-empty element is closed only when its end-element node arrives
        // later.
        switch (reader.getNodeType())
        {
            case 1: // element
                writer.writeStartElement(reader.getPrefix(), reader.getLocalName(), reader.getNamespace());
                // An empty element such as <a/> has no separate end node, so it is closed here,
                // straight after its attributes are written.
                writer.writeAttributes(reader, true);
                if (reader.isEmptyElement())
                    writer.writeEndElement();
                break;

            case 3: // text
                writer.writeText(reader.getValue()); 
                break;

            case 4: // CDATA
                writer.writeCData(reader.getValue()); 
                break;

            case 5: // entity reference
                writer.writeEntityReference(reader.getName()); 
                break;

            case 7: // processing instruction
            case 17: // XML declaration
                writer.writeProcessingInstruction(reader.getName(), reader.getValue()); 
                break;

            case 8: // comment
                writer.writeComment(reader.getValue()); 
                break;
                
            case 13: // whitespace
            case 14: // significant whitespace
                writer.writeWhitespace(reader.getValue()); 
                break;

            case 15: // end element
                writer.writeFullEndElement(); 
                break;

            // Any node type not listed above produces no output.
            default:
                break;
        }
    }

    public static boolean bytesEqual(byte[] a, byte[] b)
    {
        // Arrays of different length are never equal, and two empty arrays are equal. Each pair of
        // bytes is compared after both go through the same CastHelper.convert call.
        if (a.length == b.length)
        {
            int i = 0;
            while (i < a.length && CastHelper.convert(Byte.valueOf(a[i]), 6) == CastHelper.convert(Byte.valueOf(b[i]), 6))
                i++;
            if (i == a.length)
                return true;
        }
        return false;
    }
    
    public static InputStream getResourceStream(String basePath, String resourceName)
    {
        // The first lookup goes through PdfResources.class with the plain path basePath +
        // resourceName. If that fails, the archive at the class's code-source location is scanned
        // for an entry whose full name matches, ignoring case, and that entry is loaded through
        // the class loader.
        InputStream stream = PdfResources.class.getResourceAsStream(basePath + resourceName);
        if (stream == null)
        {
            //exported resources
            CodeSource src = PdfResources.class.getProtectionDomain().getCodeSource();
            if (src != null){
                try {
                    URL jar = src.getLocation();
                    ZipInputStream zip = new ZipInputStream(jar.openStream());
                    try{
	                    ZipEntry ze;
	                    while((ze = zip.getNextEntry()) != null) {
	                        String entryName = ze.getName();
	                        // startsWith is case-sensitive while the full-name test ignores case,
	                        // so basePath must match the entry's case exactly.
	                        if (entryName.startsWith(basePath))
	                        {
	                            if (StringUtils.toUpperCase(entryName).equals((basePath + resourceName).toUpperCase()))
	                            {
	                                // The class loader is tried with the entry name and then with
	                                // a leading slash. The scan does not stop at a match, so a
	                                // later matching entry replaces an earlier one.
	                                stream = DictionaryHelper.class.getClassLoader()
	                                                 .getResourceAsStream(entryName);
	                                if (stream == null){
	                                    stream = DictionaryHelper.class.getClassLoader()
	                                    .getResourceAsStream("/" + entryName);
	                                }
	                            }
	                        }
	                    }
                    } finally {
                    	zip.close();
                    }
                }   
                catch (Exception e) {
                    // Any failure while opening or scanning the archive is logged, and the stream
                    // found so far, possibly null, is returned.
                    logger.log(Level.INFO, "Exception occurs on resource loading", e);
                }
            }
        }
        return stream;
    }
    
    public static Stream openResource(String basePath, String resourceName)
    {
        // Unlike getResourceStream, a missing resource throws IllegalStateException instead of
        // returning null.
        InputStream stream = getResourceStream(basePath, resourceName);
        if (stream == null)
            throw new IllegalStateException(String.format("Resource file %s not found in assembly", resourceName));

        Stream replacement = Stream.fromJava(stream);
        replacement.setPosition(0L);
        try{
        	// The Java stream is closed after wrapping and rewinding; a failure to close is logged
        	// and ignored.
        	stream.close();
		} catch (IOException e) {			
			logger.log(Level.INFO, "Exception occurs on inputStream closing", e);
		}
        return replacement;
    }

	public static void logException(Exception e) {
		LogFactory.logException(e);
	}
    
	/**
	 * Performs no bounds check, so the caller must make sure startOffset + pattern.length() does
	 * not go past the end of str. The i < length − 1 loop condition in stripXmlDeclaration
	 * provides this for the two-character "?>".
	 */
	private static boolean regionMatches(String str, int startOffset, String pattern)
	{
		boolean result = true;
		for (int i = 0; i < pattern.length(); ++i)
		{
			if (str.charAt(startOffset + i) != pattern.charAt(i))
			{
				result = false;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Strips xml declaration from string "&lt;?xml version="1.0" ?>" 
	 * @param srcStr xml string
	 * @return same xml without xml declaration in head
	 */
	public static String stripXmlDeclaration(String srcStr)
	{
		String str = srcStr;
		
		// states
		final int stText = 0; // xml text
		final int stAttr = 1; // attribute
		
		// finding boundaries of xml declaration
		int i = 0, start = -1, end = -1;
		// Searches for the first "<?xml" anywhere in the text, not only at the start, and removes
		// from there through the matching "?>".
		i = StringUtils.indexOf(str, "<?xml");
		if (i>=0)
		{
			start = i;
			int state = stText;
			while (i < str.length()-1)
			{
				if (state == stText)
				{
					// A "?>" ends the declaration only outside a double-quoted value. For example,
					// in <?xml a="?>" ?> the quoted "?>" is skipped and the last one closes it.
					// Single quotes do not change the state.
					if (regionMatches(str, i, "?>"))
					{
						end = i+2;
						break;
					}
					else if (str.charAt(i) == '\"')
					{
						state = stAttr;						
					}
				}
				else
				{
					// Inside quotes, a backslash skips the next character, so an escaped quote
					// does not end the value.
					if (str.charAt(i) == '\\')
					{
						++i;
					}
					else if (str.charAt(i) == '\"')
					{
						state = stText;						
					}
				}
				++i;						
			}
		}
		
		// If no closing "?>" is found, end stays −1 and the text is returned unchanged.
		if (start>=0 && end>=0 && start < end)
		{
			str = StringUtils.remove(str, start, end-start);
		}
		
		return str;
	}
	
	/**
	 * remove xml declaration comment from input String
	 * 
	 * @param xml
	 *            input String
	 * @return String with no xml declaration comment
	 */
	static String removeXmlDeclaration(String xml)
	{
		// Matches only this exact text, with a space before "?>" and no encoding attribute; any
		// other declaration passes through unchanged.
		return StringUtils.replace(xml, "<?xml version=\"1.0\" ?>", "");
	}
	
	/**
	 * Bypass identity function
	 *
	 * @param arg Text line
	 * @return Same text line
	 */
	public static String identity(String arg)
	{
		return arg;
	}

	public static long getRandomSeed()
	{
		// −1L shifted right by 12 without sign gives 2^52 − 1, that is 4503599627370495. This is
		// multiplied by the next value of a generator seeded from SpecChars.getSeed(), and the
		// product is converted to long.
		return CastHelper.convertToLong(CastHelper.unsignedShiftRight(-1L, 12) * new RandomGenerator(SpecChars.getSeed()).next(), 14);
	}

	/**
	 * Generate a string of capital letters.
	 *
	 * @param count Number of characters.
	 * @return String of letters.
	 */
	static String randomLetters(byte count)
	{
		final String ALLOWED_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

		RandomGenerator rand = new RandomGenerator();
		// count & 0xFF reads the byte as unsigned, so a count of (byte) −56 yields 200 letters.
		// Each call creates a fresh generator, and every index comes from rand.next(0, 26).
		TextLine sb = new TextLine(count & 0xFF);

		for (int i = 0; i < (count & 0xFF); i++)
			sb.append(ALLOWED_CHARS.charAt(rand.next(0, ALLOWED_CHARS.length())));

		return sb.toString();
	}

	public static DocumentBuilder createDocumentBuilder() throws ParserConfigurationException {
		// Turns on secure processing and turns off external general and parameter entities before
		// the builder is created. A parser that does not support one of these features makes
		// setFeature throw ParserConfigurationException.
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		
		dbf.setFeature("http://javax.xml.XMLConstants/feature/secure-processing", true);
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		return dbf.newDocumentBuilder();
	}
	
	public static boolean isEqual(String str1, String str2)
	{
		// Despite its name, this is true only when both strings are non-empty, have the same
		// length and differ in exactly one position. For example, "cat" and "cut" give true, while
		// identical strings and "cat" and "dog" give false.
		return compareStrings(str1, str2, false, false);
	}

	public static boolean compareStrings(String str1, String str2, boolean checkExtraSpaces, boolean caseInsensitive)
	{
		boolean result = true;
		
		// Null or empty input on either side gives false.
		if (StringUtils.isEmpty(str1) || StringUtils.isEmpty(str2))
		{
			result = false;
		}
		else if (!checkExtraSpaces && str1.length() != str2.length() || checkExtraSpaces && str1.length() != str2.length() + 1)
		{
			result = false;
		}
		else
		{
			if (caseInsensitive)
			{
				// For case-insensitive comparison, both strings go through StringUtils.normalize
				// before comparing.
				str1 = StringUtils.normalize(str1);
				str2 = StringUtils.normalize(str2);
			}
			
			// forward iteration
			int sz1 = checkExtraSpaces ? str1.length() - 1 : str1.length();
			int i;
			for (i=0; i<sz1; )
			{
				if (str1.charAt(i) != str2.charAt(i))
					break;
				++i;
			}
			// Identical strings run the forward scan to the end and are rejected here.
			if (!checkExtraSpaces && i == str1.length())
				result = false;
			else
			{
				// reverse iteration
				int shift = checkExtraSpaces ? 1 : 0;
				int from = checkExtraSpaces ? 1 : 0;
				int j;
				// The backward scan compares str1[j] with str2[j − shift]. The result is true when
				// both scans stop at the same index, meaning there is one differing position, or
				// in extra mode one extra character in str1. For example, "abXc" against "abc"
				// stops at 2 in both directions and gives true.
				for (j=str1.length()-1; j>=from; )
				{
					if (str1.charAt(j) != str2.charAt(j - shift))
						break;
					--j;
				}
				
				result = i == j;
			}
		}
		
		return result;		
	}

	public static void setLinuxFontDirs(String[] linuxFontDirs)
	{
		// The array is stored as given, not copied. The change only affects getFontFiles if it
		// happens before the cache is built.
		DictionaryHelper.linuxFontDirs = linuxFontDirs;
	}
	
	public static String[] getMacFontDirs()
	{
		return macFontDirs;
	}
	
	public static void setMacFontDirs(String[] macFontDirs)
	{
		DictionaryHelper.macFontDirs = macFontDirs;
	}
	
	
	/**
	 * Same-length, non-empty strings that differ in at most two positions count as equal, so
	 * identical strings give true here, unlike in isEqual. For example, "abcd" and "abxy" differ
	 * in 2 positions and give true; different lengths always give false.
	 */
	public static boolean isNearlyEqual(String str1, String str2)
	{
		boolean result;
		if (StringUtils.isEmpty(str1) || StringUtils.isEmpty(str2))
			result = false;
		else
		{
			if (str1.length() != str2.length())
				result = false;
			else
			{
				int diffCount = 0;
				for (int i=0; i<str1.length(); ++i)
				{
					if (str1.charAt(i) != str2.charAt(i))
						++diffCount;
				}
				result = diffCount <= 2;
			}
		}
		
		return result;

	}
	
	public static boolean isEncodable(String str)
	{
		// True only when the default encoding uses exactly one byte per character for this string.
		// Under a UTF-8 default, for example, "é" takes two bytes and gives false. An empty string
		// gives true.
		return TextEncoding.getDefault().getByteCount(str) == str.length();
	}
	
	static double computeAngle(PointD point1, PointD point2)
	{
		// Returns the direction of the vector from point1 to point2 in radians, from −π to π. For
		// example, (0,0) to (0,1) gives acos(0) = π/2, and (0,0) to (1,−1) gives −π/4. When vy is
		// 0 the result is 0 or π.
		double vx = point2.getX() - point1.getX();
		double vy = point2.getY() - point1.getY();

		double len = MathUtils.sqrt(vx * vx + vy * vy);
		if (len == 0.0)
		{
			// Coincident points return −2π, which is below every real angle, so such points sort
			// first in compareSwap.
			return -2.0 * Math.PI;
		}
		else
		{
			double result = MathUtils.acos(vx / len);
			if (MathUtils.abs(vy) > 0.0)
			{
				result = result * (double) MathUtils.signum(vy);
			}

			return result;
		}
	}

	private static void compareSwap(PointD[] points, int i, int j, PointD imageCenter)
	{
		// Swaps only when the first point's angle is strictly larger, so repeated calls order
		// points by ascending angle and leave equal angles where they are.
		if (computeAngle(imageCenter, points[i]) > computeAngle(imageCenter, points[j]))
		{
			PointD temp = points[i];
			points[i] = points[j];
			points[j] = temp;
		}
	}

	private static void sortGroup(PointD[] points, int groupStartIndex)
	{
		// The first point of each group stays in place as the centre. The three compare-swaps form
		// a sorting network for three items: after the pairs (1,2) and (2,3) the largest angle is
		// last, and the final (1,2) orders the other two.
		if (points.length - groupStartIndex < 4)
			return;
		PointD center = points[groupStartIndex]; // We don't move the center point
		compareSwap(points, groupStartIndex+1, groupStartIndex+2, center);
		compareSwap(points, groupStartIndex+2, groupStartIndex+3, center);
		compareSwap(points, groupStartIndex+1, groupStartIndex+2, center);
	}

	public static void sortPoints(PointD[] points)
	{
		// Steps through whole groups of four; leftover points are left untouched. For example,
		// with 10 points the groups start at 0 and 4, and points 8 and 9 are not moved.
		for (int i=0; i <= points.length-4; i+=4)
			sortGroup(points, i);
	}
	
	/**
	 * Returns bounding rectangle of the four points starting at startIdx.
	 * @param pt list of points.
	 * @param startIdx sub list start index.
	 * @return bounding rectangle
	 */
	public static Rectangle2 boundingRect(PointD[] pt, int startIdx)
	{
		// Reads exactly four points, so startIdx + 3 must be a valid index. For example, (1,5),
		// (3,2), (0,4) and (2,7) give maxX 3, maxY 7, minX 0 and minY 2, which are passed to
		// Rectangle2 in that order.
		double minX = 0.0, minY = 0.0, maxX = 0.0, maxY = 0.0;
		minX = maxX = pt[startIdx].getX();
		minY = maxY = pt[startIdx].getY();
		
		for (int i=startIdx+1; i<startIdx+4; ++i)
		{
			maxX = MathUtils.max(maxX, pt[i].getX());
			maxY = MathUtils.max(maxY, pt[i].getY());
			minX = MathUtils.min(minX, pt[i].getX());
			minY = MathUtils.min(minY, pt[i].getY());
		}
		
		return new Rectangle2(maxX, maxY, minX, minY);
	}	

	
	/**
	 * skip whitespaces in passed stream.
	 * @param s stream
	 */
	public static void skipWhitespace(Stream s)
	{
		int pos;
		do {
			// Each byte is cast to a char and tested with CharUtils.isWhitespace; reading stops at
			// the first other byte or at the end of the stream.
			pos = s.readByte();
		} while (pos != -1 && CharUtils.isWhitespace((char)pos));
		
		if (pos != -1)
		{
			// Steps back one byte from the current position, so the next read returns the first
			// non-whitespace byte. At the end of the stream nothing is undone.
			s.seek(-1L, 1);
		}
	}
	
	/**
	 * Determine whether the specified string consists entirely of whitespace.
	 * @param str data source
	 * @return false for a null or empty string
	 */
	public static boolean isBlank(String str)
	{
		// Null or empty input returns false, so only a non-empty, all-whitespace string such as "
		// " gives true.
		if (StringUtils.isEmpty(str))
		{
			return false;
		}
		else
		{
			for (int i = 0; i < str.length(); ++i)
			{
				if (!CharUtils.isWhitespace(str.charAt(i)))
				{
					return false;
				}
			}
		}
		
		return true;
	}
}
