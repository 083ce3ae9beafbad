/*
 * Builds, once at class initialization, two static lookup tables over the Java print API's
 * standard paper and envelope sizes. For each size, the static block fetches the library MediaSize
 * and turns its inch dimensions into integers scaled by 100. It stores a MediaSize2 under the
 * MediaSizeName, holding a string name, those two numbers, a fixed integer and a flag, and the
 * same string name then keys the library MediaSize in the second table. getSizeInfo and
 * getMediaSize only read the tables, and nothing changes them after the static block, so any key
 * not registered there yields null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.media;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.printer.MediaSize2;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static state and static accessors; instances carry nothing.
 */
public class MediaSizeMap 
{
	/**
	 * Keyed by the library's MediaSizeName constants, one entry per block in the static
	 * initializer. Every value is built with the same string name that the block also uses as its
	 * key in mediaSizeByName, so the two tables pair up entry for entry.
	 */
	private static Map<javax.print.attribute.standard.MediaSizeName, MediaSize2> sizeInfoByName = new HashMap<javax.print.attribute.standard.MediaSizeName, MediaSize2>();
	/**
	 * Keyed by the short names assigned in the static block, such as "A4", "CSheet" or
	 * "Number10Envelope"; String keys match exactly and case-sensitively, so "a4" finds nothing.
	 */
	private static Map<String, javax.print.attribute.standard.MediaSize> mediaSizeByName =  new HashMap<String, javax.print.attribute.standard.MediaSize>();
	
	/**
	 * Runs once when the class is initialized, and JVM class-initialization locking makes any
	 * thread that reaches the getters see the fully filled maps even though they are plain
	 * HashMaps. Every block repeats the same steps: fetch the library size, derive width and
	 * height, pick a name, then put into both maps. If a library lookup returned null, the
	 * following getX would throw and the class would fail to initialize.
	 */
	static 
	{
		// Reused by every block; each block assigns all three locals before reading them, so no
		// value carries over from one size to the next.
		javax.print.attribute.standard.MediaSize mediaSize;
		// Dimensions in hundredths of an inch as computed below; for every entry but A3 they come
		// out as exact multiples of 100.
		int width, height;
		String name;
		
		// The library's MediaSize never has x greater than y, so width is always the shorter side
		// and height the longer.
		mediaSize = javax.print.attribute.standard.MediaSize.getMediaSizeForName( javax.print.attribute.standard.MediaSizeName.ISO_A2 );
		// The cast binds before the multiplication, so only the whole-inch part survives: A2 is
		// 420 x 594 mm, about 16.54 x 23.39 inches, giving width 1600 and height 2300. Every block
		// uses this form except A3.
		width = ((int) mediaSize.getX( javax.print.attribute.standard.MediaSize.INCH ) * 100);
        height = ((int) mediaSize.getY( javax.print.attribute.standard.MediaSize.INCH ) * 100);
        name = "A2";
		
		// After the name and the two dimensions come a fixed integer, passed through unchanged and
		// different for each size, and a flag that is false here and in every other entry except
		// A4.
		sizeInfoByName.put( javax.print.attribute.standard.MediaSizeName.ISO_A2, new MediaSize2(name, width, height, 66, false));
		// The name string doubles as the key here, so a caller that knows the name can reach the
		// library MediaSize through getMediaSize.
		mediaSizeByName.put(name, mediaSize);
		
		//A3
		mediaSize = javax.print.attribute.standard.MediaSize.getMediaSizeForName( javax.print.attribute.standard.MediaSizeName.ISO_A3 );
		// Here the multiplication comes before the cast, so hundredths of an inch are kept: A3 is
		// 297 x 420 mm, about 11.693 x 16.535 inches, giving 1169 and 1653 where the other blocks'
		// form would give 1100 and 1600.
		width = (int) (mediaSize.getX( javax.print.attribute.standard.MediaSize.INCH ) * 100);
		height = (int) (mediaSize.getY( javax.print.attribute.standard.MediaSize.INCH ) * 100);
        name = "A3";
		
		sizeInfoByName.put( javax.print.attribute.standard.MediaSizeName.ISO_A3, new MediaSize2(name, width, height, 8, false));
		mediaSizeByName.put(name, mediaSize);
		
		//A4
		mediaSize = javax.print.attribute.standard.MediaSize.getMediaSizeForName( javax.print.attribute.standard.MediaSizeName.ISO_A4 );		
		// A4 is 210 x 297 mm, about 8.27 x 11.69 inches, so truncation to whole inches gives 800 x
		// 1100, the same pair Letter produces below.
		width = ((int) mediaSize.getX( javax.print.attribute.standard.MediaSize.INCH ) * 100);
		height = ((int) mediaSize.getY( javax.print.attribute.standard.MediaSize.INCH ) * 100);
		name = "A4";
				
		// A4 is the only entry that passes true as the last argument; the literal "A4" equals
		// name, so both tables still share the key.
		sizeInfoByName.put(javax.print.attribute.standard.MediaSizeName.ISO_A4, new MediaSize2("A4", width, height, 9, true));
		mediaSizeByName.put(name, mediaSize);
		
		//A5
		mediaSize = javax.print.attribute.standard.MediaSize.getMediaSizeForName( javax.print.attribute.standard.MediaSizeName.ISO_A5 );
		// A5 is 148 x 210 mm, about 5.83 x 8.27 inches, stored as 500 x 800.
		width = ((int) mediaSize.getX( javax.print.attribute.standard.MediaSize.INCH ) * 100);
		height = ((int) mediaSize.getY( javax.print.attribute.standard.MediaSize.INCH ) * 100);
		name = "A5";
		
		sizeInfoByName.put(javax.print.attribute.standard.MediaSizeName.ISO_A5, new MediaSize2("A5", width, height, 11, false));
		mediaSizeByName.put(name, mediaSize);
		
		//A6
		mediaSize = javax.print.attribute.standard.MediaSize.getMediaSizeForName( javax.print.attribute.standard.MediaSizeName.ISO_A6 );
		width = ((int) mediaSize.getX( javax.print.attribute.standard.MediaSize.INCH ) * 100);
		height = ((int) mediaSize.getY( javax.print.attribute.standard.MediaSize.INCH ) * 100);
		name = "A6";
		
		sizeInfoByName.put(javax.print.attribute.standard.MediaSizeName.ISO_A6, new MediaSize2("A6",width, height, 70, false));
		mediaSizeByName.put(name, mediaSize);
		
		//B4
		mediaSize = javax.print.attribute.standard.MediaSize.getMediaSizeForName( javax.print.attribute.standard.MediaSizeName.ISO_B4 );
		// ISO B4 is 250 x 353 mm, about 9.84 x 13.90 inches, which truncates to 900 x 1300, losing
		// most of an inch on the width.
		width = ((int) mediaSize.getX( javax.print.attribute.standard.MediaSize.INCH ) * 100);
		height = ((int) mediaSize.getY( javax.print.attribute.standard.MediaSize.INCH ) * 100);
		name = "B4";
		
		sizeInfoByName.put(javax.print.attribute.standard.MediaSizeName.ISO_B4, new MediaSize2("B4", width, height, 12, false));
		mediaSizeByName.put(name, mediaSize);
		
		//B5
		mediaSize = javax.print.attribute.standard.MediaSize.getMediaSizeForName( javax.print.attribute.standard.MediaSizeName.ISO_B5 );
		width = ((int) mediaSize.getX( javax.print.attribute.standard.MediaSize.INCH ) * 100);
		height = ((int) mediaSize.getY( javax.print.attribute.standard.MediaSize.INCH ) * 100);
		name = "B5";
		
		sizeInfoByName.put(javax.print.attribute.standard.MediaSizeName.ISO_B5, new MediaSize2("B5", width, height, 13, false));
		mediaSizeByName.put(name, mediaSize);
		
		//B6
		mediaSize = javax.print.attribute.standard.MediaSize.getMediaSizeForName( javax.print.attribute.standard.MediaSizeName.ISO_B6 );
		width = ((int) mediaSize.getX( javax.print.attribute.standard.MediaSize.INCH ) * 100);
		height = ((int) mediaSize.getY( javax.print.attribute.standard.MediaSize.INCH ) * 100);
		// ISO B6 is stored under "B6Envelope" rather than "B6", so getMediaSize("B6") returns
		// null; C3 to C6 below likewise carry an Envelope suffix.
		name = "B6Envelope";
		
		sizeInfoByName.put(javax.print.attribute.standard.MediaSizeName.ISO_B6, new MediaSize2("B6Envelope", width, height, 35, false));
		mediaSizeByName.put(name, mediaSize);
        
        //C3
		mediaSize = javax.print.attribute.standard.MediaSize.getMediaSizeForName( javax.print.attribute.standard.MediaSizeName.ISO_C3 );
		width = ((int) mediaSize.getX( javax.print.attribute.standard.MediaSize.INCH ) * 100);
		height = ((int) mediaSize.getY( javax.print.attribute.standard.MediaSize.INCH ) * 100);
		name = "C3Envelope";
		
		sizeInfoByName.put(javax.print.attribute.standard.MediaSizeName.ISO_C3, new MediaSize2("C3Envelope", width, height, 29, false));
		mediaSizeByName.put(name, mediaSize);
		
		//C4
		mediaSize = javax.print.attribute.standard.MediaSize.getMediaSizeForName( javax.print.attribute.standard.MediaSizeName.ISO_C4 );
		width = ((int) mediaSize.getX( javax.print.attribute.standard.MediaSize.INCH ) * 100);
		height = ((int) mediaSize.getY( javax.print.attribute.standard.MediaSize.INCH ) * 100);
		name = "C4Envelope";
		
		sizeInfoByName.put(javax.print.attribute.standard.MediaSizeName.ISO_C4, new MediaSize2("C4Envelope", width, height, 30, false));
		mediaSizeByName.put(name, mediaSize);
		
		//C5
		mediaSize = javax.print.attribute.standard.MediaSize.getMediaSizeForName( javax.print.attribute.standard.MediaSizeName.ISO_C5 );
		width = ((int) mediaSize.getX( javax.print.attribute.standard.MediaSize.INCH ) * 100);
		height = ((int) mediaSize.getY( javax.print.attribute.standard.MediaSize.INCH ) * 100);
		name = "C5Envelope";
		
		sizeInfoByName.put(javax.print.attribute.standard.MediaSizeName.ISO_C5, new MediaSize2("C5Envelope", width, height, 28, false));
		mediaSizeByName.put(name, mediaSize);
		
		//C6
		mediaSize = javax.print.attribute.standard.MediaSize.getMediaSizeForName( javax.print.attribute.standard.MediaSizeName.ISO_C6 );
		// C6 is 114 x 162 mm, about 4.49 x 6.38 inches, stored as 400 x 600.
		width = ((int) mediaSize.getX( javax.print.attribute.standard.MediaSize.INCH ) * 100);
		height = ((int) mediaSize.getY( javax.print.attribute.standard.MediaSize.INCH ) * 100);
		name = "C6Envelope";
		
		sizeInfoByName.put(javax.print.attribute.standard.MediaSizeName.ISO_C6, new MediaSize2("C6Envelope", width, height, 31, false));
		mediaSizeByName.put(name, mediaSize);
		
		//C sheet paper
		mediaSize = javax.print.attribute.standard.MediaSize.getMediaSizeForName( javax.print.attribute.standard.MediaSizeName.C );
		// The engineering C sheet is a whole 17 x 22 inches, so truncation loses nothing and the
		// result is 1700 x 2200; D and E below give 2200 x 3400 and 3400 x 4400 the same way.
		width = ((int) mediaSize.getX( javax.print.attribute.standard.MediaSize.INCH ) * 100);
		height = ((int) mediaSize.getY( javax.print.attribute.standard.MediaSize.INCH ) * 100);
		name = "CSheet";

		sizeInfoByName.put(javax.print.attribute.standard.MediaSizeName.C, new MediaSize2(name , width, height, 24, false));
		mediaSizeByName.put(name, mediaSize);

		//D sheet paper
		mediaSize = javax.print.attribute.standard.MediaSize.getMediaSizeForName( javax.print.attribute.standard.MediaSizeName.D );
		width = ((int) mediaSize.getX( javax.print.attribute.standard.MediaSize.INCH ) * 100);
		height = ((int) mediaSize.getY( javax.print.attribute.standard.MediaSize.INCH ) * 100);
		name = "DSheet";

		sizeInfoByName.put(javax.print.attribute.standard.MediaSizeName.D, new MediaSize2(name , width, height, 25, false));
		mediaSizeByName.put(name, mediaSize);

		//E sheet paper
		mediaSize = javax.print.attribute.standard.MediaSize.getMediaSizeForName( javax.print.attribute.standard.MediaSizeName.E );
		width = ((int) mediaSize.getX( javax.print.attribute.standard.MediaSize.INCH ) * 100);
		height = ((int) mediaSize.getY( javax.print.attribute.standard.MediaSize.INCH ) * 100);
		name = "ESheet";

		sizeInfoByName.put(javax.print.attribute.standard.MediaSizeName.E, new MediaSize2(name , width, height, 26, false));
		mediaSizeByName.put(name, mediaSize);
		
		//Executive
		mediaSize = javax.print.attribute.standard.MediaSize.getMediaSizeForName( javax.print.attribute.standard.MediaSizeName.EXECUTIVE );
		// Executive is 7.25 x 10.5 inches, stored as 700 x 1000.
		width = ((int) mediaSize.getX( javax.print.attribute.standard.MediaSize.INCH ) * 100);
		height = ((int) mediaSize.getY( javax.print.attribute.standard.MediaSize.INCH ) * 100);
		name = "Executive";
		
		sizeInfoByName.put(javax.print.attribute.standard.MediaSizeName.EXECUTIVE, new MediaSize2(name, width, height, 7, false));
		mediaSizeByName.put(name, mediaSize);
		
		//Folio
		mediaSize = javax.print.attribute.standard.MediaSize.getMediaSizeForName( javax.print.attribute.standard.MediaSizeName.FOLIO );
		width = ((int) mediaSize.getX( javax.print.attribute.standard.MediaSize.INCH ) * 100);
		height = ((int) mediaSize.getY( javax.print.attribute.standard.MediaSize.INCH ) * 100);
		name = "Folio";
		
		sizeInfoByName.put(javax.print.attribute.standard.MediaSizeName.FOLIO, new MediaSize2(name, width, height, 14, false));
		mediaSizeByName.put(name, mediaSize);
		
		//ItalyEnvelope
		mediaSize = javax.print.attribute.standard.MediaSize.getMediaSizeForName( javax.print.attribute.standard.MediaSizeName.ITALY_ENVELOPE );
		width = ((int) mediaSize.getX( javax.print.attribute.standard.MediaSize.INCH ) * 100);
		height = ((int) mediaSize.getY( javax.print.attribute.standard.MediaSize.INCH ) * 100);
		name = "ItalyEnvelope";
		
		sizeInfoByName.put(javax.print.attribute.standard.MediaSizeName.ITALY_ENVELOPE, new MediaSize2(name, width, height, 36, false));
		mediaSizeByName.put(name, mediaSize);
		
		//Japanese Postcard
		mediaSize = javax.print.attribute.standard.MediaSize.getMediaSizeForName( javax.print.attribute.standard.MediaSizeName.JAPANESE_POSTCARD );
		width = ((int) mediaSize.getX( javax.print.attribute.standard.MediaSize.INCH ) * 100);
		height = ((int) mediaSize.getY( javax.print.attribute.standard.MediaSize.INCH ) * 100);
		name = "JapanesePostcard";
		
		sizeInfoByName.put(javax.print.attribute.standard.MediaSizeName.JAPANESE_POSTCARD, new MediaSize2(name, width, height, 43, false));
		mediaSizeByName.put(name, mediaSize);
		
		//Japanese Double Postcard
		mediaSize = javax.print.attribute.standard.MediaSize.getMediaSizeForName( javax.print.attribute.standard.MediaSizeName.JAPANESE_DOUBLE_POSTCARD );
		width = ((int) mediaSize.getX( javax.print.attribute.standard.MediaSize.INCH ) * 100);
		height = ((int) mediaSize.getY( javax.print.attribute.standard.MediaSize.INCH ) * 100);
		name = "JapaneseDoublePostcard";
		
		sizeInfoByName.put(javax.print.attribute.standard.MediaSizeName.JAPANESE_DOUBLE_POSTCARD, new MediaSize2(name, width, height, 69, false));
		mediaSizeByName.put(name, mediaSize);
		
		//Ledger
		mediaSize = javax.print.attribute.standard.MediaSize.getMediaSizeForName( javax.print.attribute.standard.MediaSizeName.LEDGER );
		// The library gives Ledger and Tabloid the same 11 x 17 inches, so these two distinct
		// MediaSizeName keys end up with equal dimensions, 1100 x 1700, told apart only by name
		// and integer.
		width = ((int) mediaSize.getX( javax.print.attribute.standard.MediaSize.INCH ) * 100);
		height = ((int) mediaSize.getY( javax.print.attribute.standard.MediaSize.INCH ) * 100);
		name = "Ledger";
		
		sizeInfoByName.put(javax.print.attribute.standard.MediaSizeName.LEDGER, new MediaSize2(name, width, height, 4, false));
		mediaSizeByName.put(name, mediaSize);
		
		//Legal
		mediaSize = javax.print.attribute.standard.MediaSize.getMediaSizeForName( javax.print.attribute.standard.MediaSizeName.NA_LEGAL );
		// Legal is 8.5 x 14 inches; the cast drops the half inch, giving 800 x 1400.
		width = ((int) mediaSize.getX( javax.print.attribute.standard.MediaSize.INCH ) * 100);
		height = ((int) mediaSize.getY( javax.print.attribute.standard.MediaSize.INCH ) * 100);
		name = "Legal";
		
		sizeInfoByName.put(javax.print.attribute.standard.MediaSizeName.NA_LEGAL, new MediaSize2(name, width, height, 5, false));
		mediaSizeByName.put(name, mediaSize);
		
		//Letter
		mediaSize = javax.print.attribute.standard.MediaSize.getMediaSizeForName( javax.print.attribute.standard.MediaSizeName.NA_LETTER );
		// Letter is 8.5 x 11 inches and becomes 800 x 1100, identical to A4, so code that compares
		// these dimensions cannot tell the two apart; the name and integer still differ.
		width = ((int) mediaSize.getX( javax.print.attribute.standard.MediaSize.INCH ) * 100);
		height = ((int) mediaSize.getY( javax.print.attribute.standard.MediaSize.INCH ) * 100);
		name = "Letter";
		
		sizeInfoByName.put(javax.print.attribute.standard.MediaSizeName.NA_LETTER, new MediaSize2(name, width, height, 1, false));
		mediaSizeByName.put(name, mediaSize);
		
		//Monarch Envelope
		mediaSize = javax.print.attribute.standard.MediaSize.getMediaSizeForName( javax.print.attribute.standard.MediaSizeName.MONARCH_ENVELOPE );
		width = ((int) mediaSize.getX( javax.print.attribute.standard.MediaSize.INCH ) * 100);
		height = ((int) mediaSize.getY( javax.print.attribute.standard.MediaSize.INCH ) * 100);
		name = "MonarchEnvelope";
		
		sizeInfoByName.put(javax.print.attribute.standard.MediaSizeName.MONARCH_ENVELOPE, new MediaSize2(name, width, height, 37, false));
		mediaSizeByName.put(name, mediaSize);
		
		//Number 10 envelope
		mediaSize = javax.print.attribute.standard.MediaSize.getMediaSizeForName( javax.print.attribute.standard.MediaSizeName.NA_NUMBER_10_ENVELOPE );
		// A number 10 envelope is 4.125 x 9.5 inches, stored as 400 x 900.
		width = ((int) mediaSize.getX( javax.print.attribute.standard.MediaSize.INCH ) * 100);
		height = ((int) mediaSize.getY( javax.print.attribute.standard.MediaSize.INCH ) * 100);
		name = "Number10Envelope";
		
		sizeInfoByName.put(javax.print.attribute.standard.MediaSizeName.NA_NUMBER_10_ENVELOPE, new MediaSize2(name, width, height, 20, false));
		mediaSizeByName.put(name, mediaSize);
		
		//Number 11 envelope
		mediaSize = javax.print.attribute.standard.MediaSize.getMediaSizeForName( javax.print.attribute.standard.MediaSizeName.NA_NUMBER_11_ENVELOPE );
		width = ((int) mediaSize.getX( javax.print.attribute.standard.MediaSize.INCH ) * 100);
		height = ((int) mediaSize.getY( javax.print.attribute.standard.MediaSize.INCH ) * 100);
		name = "Number11Envelope";
		
		sizeInfoByName.put(javax.print.attribute.standard.MediaSizeName.NA_NUMBER_11_ENVELOPE, new MediaSize2(name, width, height, 21, false));
		mediaSizeByName.put(name, mediaSize);
		
		//Number 12 envelope
		mediaSize = javax.print.attribute.standard.MediaSize.getMediaSizeForName( javax.print.attribute.standard.MediaSizeName.NA_NUMBER_12_ENVELOPE );
		width = ((int) mediaSize.getX( javax.print.attribute.standard.MediaSize.INCH ) * 100);
		height = ((int) mediaSize.getY( javax.print.attribute.standard.MediaSize.INCH ) * 100);
		name = "Number12Envelope";
		
		sizeInfoByName.put(javax.print.attribute.standard.MediaSizeName.NA_NUMBER_12_ENVELOPE, new MediaSize2(name, width, height, 22, false));
		mediaSizeByName.put(name, mediaSize);
		
		//Number 14 envelope
		mediaSize = javax.print.attribute.standard.MediaSize.getMediaSizeForName( javax.print.attribute.standard.MediaSizeName.NA_NUMBER_14_ENVELOPE );
		width = ((int) mediaSize.getX( javax.print.attribute.standard.MediaSize.INCH ) * 100);
		height = ((int) mediaSize.getY( javax.print.attribute.standard.MediaSize.INCH ) * 100);
		name = "Number14Envelope";
		
		sizeInfoByName.put(javax.print.attribute.standard.MediaSizeName.NA_NUMBER_14_ENVELOPE, new MediaSize2(name, width, height, 23, false));
		mediaSizeByName.put(name, mediaSize);
		
		//Number 9 envelope
		mediaSize = javax.print.attribute.standard.MediaSize.getMediaSizeForName( javax.print.attribute.standard.MediaSizeName.NA_NUMBER_9_ENVELOPE );
		width = ((int) mediaSize.getX( javax.print.attribute.standard.MediaSize.INCH ) * 100);
		height = ((int) mediaSize.getY( javax.print.attribute.standard.MediaSize.INCH ) * 100);
		name = "Number9Envelope";
		
		sizeInfoByName.put(javax.print.attribute.standard.MediaSizeName.NA_NUMBER_9_ENVELOPE, new MediaSize2(name, width, height, 19, false));
		mediaSizeByName.put(name, mediaSize);
		
		//Personal envelope
		mediaSize = javax.print.attribute.standard.MediaSize.getMediaSizeForName( javax.print.attribute.standard.MediaSizeName.PERSONAL_ENVELOPE );
		width = ((int) mediaSize.getX( javax.print.attribute.standard.MediaSize.INCH ) * 100);
		height = ((int) mediaSize.getY( javax.print.attribute.standard.MediaSize.INCH ) * 100);
		name = "PersonalEnvelope";
		
		sizeInfoByName.put(javax.print.attribute.standard.MediaSizeName.PERSONAL_ENVELOPE, new MediaSize2(name, width, height, 38, false));
		mediaSizeByName.put(name, mediaSize);
		
		//Quarto
		mediaSize = javax.print.attribute.standard.MediaSize.getMediaSizeForName( javax.print.attribute.standard.MediaSizeName.QUARTO );
		width = ((int) mediaSize.getX( javax.print.attribute.standard.MediaSize.INCH ) * 100);
		height = ((int) mediaSize.getY( javax.print.attribute.standard.MediaSize.INCH ) * 100);
		name = "Quarto";
		
		sizeInfoByName.put(javax.print.attribute.standard.MediaSizeName.QUARTO, new MediaSize2(name, width, height, 15, false));
		mediaSizeByName.put(name, mediaSize);
		
		//Standard 10x14
		mediaSize = javax.print.attribute.standard.MediaSize.getMediaSizeForName( javax.print.attribute.standard.MediaSizeName.NA_10X14_ENVELOPE );
		// The 10 x 14 inch size is whole inches, so it becomes exactly 1000 x 1400 under the name
		// "Standard10x14".
		width = ((int) mediaSize.getX( javax.print.attribute.standard.MediaSize.INCH ) * 100);
		height = ((int) mediaSize.getY( javax.print.attribute.standard.MediaSize.INCH ) * 100);
		name = "Standard10x14";
		
		sizeInfoByName.put(javax.print.attribute.standard.MediaSizeName.NA_10X14_ENVELOPE, new MediaSize2(name, width, height, 16, false));
		mediaSizeByName.put(name, mediaSize);
		
		//Standard 9x11
		mediaSize = javax.print.attribute.standard.MediaSize.getMediaSizeForName( javax.print.attribute.standard.MediaSizeName.NA_9X11_ENVELOPE );
		width = ((int) mediaSize.getX( javax.print.attribute.standard.MediaSize.INCH ) * 100);
		height = ((int) mediaSize.getY( javax.print.attribute.standard.MediaSize.INCH ) * 100);
		name = "Standard9x11";
		
		sizeInfoByName.put(javax.print.attribute.standard.MediaSizeName.NA_9X11_ENVELOPE, new MediaSize2(name, width, height, 44, false));
		mediaSizeByName.put(name, mediaSize);
		
		//Tabloid
		mediaSize = javax.print.attribute.standard.MediaSize.getMediaSizeForName( javax.print.attribute.standard.MediaSizeName.TABLOID );
		width = ((int) mediaSize.getX( javax.print.attribute.standard.MediaSize.INCH ) * 100);
		height = ((int) mediaSize.getY( javax.print.attribute.standard.MediaSize.INCH ) * 100);
		name = "Tabloid";
		
		// Adding a size means repeating a whole block with a new MediaSizeName, a unique name
		// string and its own integer, since a repeated key in either map would replace the earlier
		// entry without notice.
		sizeInfoByName.put(javax.print.attribute.standard.MediaSizeName.TABLOID, new MediaSize2(name, width, height, 3, false));
		mediaSizeByName.put(name, mediaSize);
	}

	/**
	 * Returns the entry registered in the static block, or null for any other MediaSizeName,
	 * including null itself, since a HashMap lookup of a null key finds nothing here.
	 */
	public static MediaSize2 getSizeInfo(javax.print.attribute.standard.MediaSizeName mediaSizeName)
	{
		return sizeInfoByName.get(mediaSizeName);
	}

	public static javax.print.attribute.standard.MediaSize getMediaSize(String name)
	{
		// Exact string match against the names in the static block, so "Letter" finds the Letter
		// size while "letter" or "B6" returns null.
		return mediaSizeByName.get(name);
	}
}
