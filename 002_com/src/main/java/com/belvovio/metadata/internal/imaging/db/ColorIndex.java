/*
 * Stores a color as a short index that is 0, 256, or a key from 1 to 255 in a static palette of
 * byte arrays shared by every instance. An index can come from three places. The short constructor
 * checks the range. The RGB constructor searches the palette for the entry nearest by Euclidean
 * distance over its first three bytes. The no-argument constructor rebuilds the palette and leaves
 * the index at 0. Because the palette is static, resetPalette, which every no-argument
 * construction also runs, changes the entries seen by all later RGB lookups. toString turns 0 and
 * 256 into names and formats any other value as a number.
 */
package com.belvovio.metadata.internal.imaging.db;

import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.Int16Formatter;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.common.collections.primitive.internal.lists.ByteList;
import com.belvovio.metadata.internal.core.api.imaging.internal.maps.ByteKeyMap;
import com.belvovio.metadata.internal.core.api.imaging.system.Disposable;
import com.belvovio.metadata.internal.core.api.imaging.system.Threading.CultureInfo;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class ColorIndex
{
	/**
	 * Built once when the class loads and replaced whole by resetPalette. findNearestIndex reads
	 * it on every RGB construction. Its keys are signed bytes, so keys 128 to 255 are held as -128
	 * to -1.
	 */
	private static ByteKeyMap<byte[]> palette = buildPalette();

	public static void resetPalette()
	{
		// Assigns a freshly built map instead of editing the old one, so every instance and every
		// later findNearestIndex call sees the new map.
		palette = buildPalette();
	}
	// ----------------------------------------------------------------------------
	// <summary>
	// Standard color index, values 1 to 255 (zero means ByBlock and 256 ByLayer)
	// </summary>
	// ----------------------------------------------------------------------------
	private short index;

	public ColorIndex()
	{
        // Only rebuilds the shared palette, and any instance created earlier sees the rebuilt map
        // too. The index is never assigned here, so it keeps Java's default of 0 and toString
        // gives ByBlock.
        resetPalette();
    }

    public ColorIndex(int red, int green, int blue)
    {
        // Each int is narrowed to a byte, which keeps only its low 8 bits, so 300 becomes 44 and
        // -1 is later read as 255. The key found is a signed byte, and & 0xff maps it back to
        // 0..255: key 200 is held as -56 and comes out as 200. The result never exceeds 255, so
        // this constructor cannot produce 256.
        index = (short) (findNearestIndex((byte) red, (byte) green, (byte) blue) & 0xff);
    }

    // Index number, must be from 0 to 256
    public ColorIndex(short index)
    {
        // Both ends are inclusive, so 0 and 256 pass. This is the only constructor that can
        // produce 256, and it never reads the palette.
        if (index < 0 || index > 256)
        {
            // The exception carries the parameter name, not the rejected value.
            throw new ArgumentException("index");
        }
        this.index = index;
    }

    public static ColorIndex createDefault()
    {
        // Goes through the range-checking short constructor, so the palette is neither read nor
        // rebuilt.
        return new ColorIndex((short) 7);
    }

    public final short getIndex()
    {
        // The field is assigned only in constructors and has no setter, so an instance keeps its
        // index for life.
        return this.index;
    }

    @Override
    public String toString()
    {
        // 0 and 256 are tested first, so only other values reach Int16Formatter. It is given the
        // current culture's number format, so the same index may print differently under different
        // cultures.
        return index == 0
                ? "ByBlock"
                : index == 256 ? "ByLayer" : Int16Formatter.format(index, CultureInfo.currentCulture().getNumberFormat());
    }

    private static ByteKeyMap<byte[]> buildPalette()
	{
		// The local name shadows the static field, so the field stays unchanged until the caller
		// assigns the returned map. Keys run from 1 to 255 with no key 0, and each is cast to
		// byte, so from 128 upward the stored key is negative.
		ByteKeyMap<byte[]> palette = new ByteKeyMap<byte[]>();
        // findNearestIndex reads positions 0, 1 and 2 of each value as red, green and blue.
        palette.add((byte)1, new byte[] { });
        palette.add((byte)2, new byte[] { });
        palette.add((byte)3, new byte[] { });
        palette.add((byte)4, new byte[] { });
        palette.add((byte)5, new byte[] { });
        palette.add((byte)6, new byte[] { });
        palette.add((byte)7, new byte[] { });
        palette.add((byte)8, new byte[] { });
        palette.add((byte)9, new byte[] { });
        palette.add((byte)10, new byte[] { });
        palette.add((byte)11, new byte[] { });
        palette.add((byte)12, new byte[] { });
        palette.add((byte)13, new byte[] { });
        palette.add((byte)14, new byte[] { });
        palette.add((byte)15, new byte[] { });
        palette.add((byte)16, new byte[] { });
        palette.add((byte)17, new byte[] { });
        palette.add((byte)18, new byte[] { });
        palette.add((byte)19, new byte[] { });
        palette.add((byte)20, new byte[] { });
        palette.add((byte)21, new byte[] { });
        palette.add((byte)22, new byte[] { });
        palette.add((byte)23, new byte[] { });
        palette.add((byte)24, new byte[] { });
        palette.add((byte)25, new byte[] { });
        palette.add((byte)26, new byte[] { });
        palette.add((byte)27, new byte[] { });
        palette.add((byte)28, new byte[] { });
        palette.add((byte)29, new byte[] { });
        palette.add((byte)30, new byte[] { });
        palette.add((byte)31, new byte[] { });
        palette.add((byte)32, new byte[] { });
        palette.add((byte)33, new byte[] { });
        palette.add((byte)34, new byte[] { });
        palette.add((byte)35, new byte[] { });
        palette.add((byte)36, new byte[] { });
        palette.add((byte)37, new byte[] { });
        palette.add((byte)38, new byte[] { });
        palette.add((byte)39, new byte[] { });
        palette.add((byte)40, new byte[] { });
        palette.add((byte)41, new byte[] { });
        palette.add((byte)42, new byte[] { });
        palette.add((byte)43, new byte[] { });
        palette.add((byte)44, new byte[] { });
        palette.add((byte)45, new byte[] { });
        palette.add((byte)46, new byte[] { });
        palette.add((byte)47, new byte[] { });
        palette.add((byte)48, new byte[] { });
        palette.add((byte)49, new byte[] { });
        palette.add((byte)50, new byte[] { });
        palette.add((byte)51, new byte[] { });
        palette.add((byte)52, new byte[] { });
        palette.add((byte)53, new byte[] { });
        palette.add((byte)54, new byte[] { });
        palette.add((byte)55, new byte[] { });
        palette.add((byte)56, new byte[] { });
        palette.add((byte)57, new byte[] { });
        palette.add((byte)58, new byte[] { });
        palette.add((byte)59, new byte[] { });
        palette.add((byte)60, new byte[] { });
        palette.add((byte)61, new byte[] { });
        palette.add((byte)62, new byte[] { });
        palette.add((byte)63, new byte[] { });
        palette.add((byte)64, new byte[] { });
        palette.add((byte)65, new byte[] { });
        palette.add((byte)66, new byte[] { });
        palette.add((byte)67, new byte[] { });
        palette.add((byte)68, new byte[] { });
        palette.add((byte)69, new byte[] { });
        palette.add((byte)70, new byte[] { });
        palette.add((byte)71, new byte[] { });
        palette.add((byte)72, new byte[] { });
        palette.add((byte)73, new byte[] { });
        palette.add((byte)74, new byte[] { });
        palette.add((byte)75, new byte[] { });
        palette.add((byte)76, new byte[] { });
        palette.add((byte)77, new byte[] { });
        palette.add((byte)78, new byte[] { });
        palette.add((byte)79, new byte[] { });
        palette.add((byte)80, new byte[] { });
        palette.add((byte)81, new byte[] { });
        palette.add((byte)82, new byte[] { });
        palette.add((byte)83, new byte[] { });
        palette.add((byte)84, new byte[] { });
        palette.add((byte)85, new byte[] { });
        palette.add((byte)86, new byte[] { });
        palette.add((byte)87, new byte[] { });
        palette.add((byte)88, new byte[] { });
        palette.add((byte)89, new byte[] { });
        palette.add((byte)90, new byte[] { });
        palette.add((byte)91, new byte[] { });
        palette.add((byte)92, new byte[] { });
        palette.add((byte)93, new byte[] { });
        palette.add((byte)94, new byte[] { });
        palette.add((byte)95, new byte[] { });
        palette.add((byte)96, new byte[] { });
        palette.add((byte)97, new byte[] { });
        palette.add((byte)98, new byte[] { });
        palette.add((byte)99, new byte[] { });
        palette.add((byte)100, new byte[] { });
        palette.add((byte)101, new byte[] { });
        palette.add((byte)102, new byte[] { });
        palette.add((byte)103, new byte[] { });
        palette.add((byte)104, new byte[] { });
        palette.add((byte)105, new byte[] { });
        palette.add((byte)106, new byte[] { });
        palette.add((byte)107, new byte[] { });
        palette.add((byte)108, new byte[] { });
        palette.add((byte)109, new byte[] { });
        palette.add((byte)110, new byte[] { });
        palette.add((byte)111, new byte[] { });
        palette.add((byte)112, new byte[] { });
        palette.add((byte)113, new byte[] { });
        palette.add((byte)114, new byte[] { });
        palette.add((byte)115, new byte[] { });
        palette.add((byte)116, new byte[] { });
        palette.add((byte)117, new byte[] { });
        palette.add((byte)118, new byte[] { });
        palette.add((byte)119, new byte[] { });
        palette.add((byte)120, new byte[] { });
        palette.add((byte)121, new byte[] { });
        palette.add((byte)122, new byte[] { });
        palette.add((byte)123, new byte[] { });
        palette.add((byte)124, new byte[] { });
        palette.add((byte)125, new byte[] { });
        palette.add((byte)126, new byte[] { });
        palette.add((byte)127, new byte[] { });
        // From here the cast wraps: (byte)128 is -128, and the RGB constructor undoes this with &
        // 0xff.
        palette.add((byte)128, new byte[] { });
        palette.add((byte)129, new byte[] { });
        palette.add((byte)130, new byte[] { });
        palette.add((byte)131, new byte[] { });
        palette.add((byte)132, new byte[] { });
        palette.add((byte)133, new byte[] { });
        palette.add((byte)134, new byte[] { });
        palette.add((byte)135, new byte[] { });
        palette.add((byte)136, new byte[] { });
        palette.add((byte)137, new byte[] { });
        palette.add((byte)138, new byte[] { });
        palette.add((byte)139, new byte[] { });
        palette.add((byte)140, new byte[] { });
        palette.add((byte)141, new byte[] { });
        palette.add((byte)142, new byte[] { });
        palette.add((byte)143, new byte[] { });
        palette.add((byte)144, new byte[] { });
        palette.add((byte)145, new byte[] { });
        palette.add((byte)146, new byte[] { });
        palette.add((byte)147, new byte[] { });
        palette.add((byte)148, new byte[] { });
        palette.add((byte)149, new byte[] { });
        palette.add((byte)150, new byte[] { });
        palette.add((byte)151, new byte[] { });
        palette.add((byte)152, new byte[] { });
        palette.add((byte)153, new byte[] { });
        palette.add((byte)154, new byte[] { });
        palette.add((byte)155, new byte[] { });
        palette.add((byte)156, new byte[] { });
        palette.add((byte)157, new byte[] { });
        palette.add((byte)158, new byte[] { });
        palette.add((byte)159, new byte[] { });
        palette.add((byte)160, new byte[] { });
        palette.add((byte)161, new byte[] { });
        palette.add((byte)162, new byte[] { });
        palette.add((byte)163, new byte[] { });
        palette.add((byte)164, new byte[] { });
        palette.add((byte)165, new byte[] { });
        palette.add((byte)166, new byte[] { });
        palette.add((byte)167, new byte[] { });
        palette.add((byte)168, new byte[] { });
        palette.add((byte)169, new byte[] { });
        palette.add((byte)170, new byte[] { });
        palette.add((byte)171, new byte[] { });
        palette.add((byte)172, new byte[] { });
        palette.add((byte)173, new byte[] { });
        palette.add((byte)174, new byte[] { });
        palette.add((byte)175, new byte[] { });
        palette.add((byte)176, new byte[] { });
        palette.add((byte)177, new byte[] { });
        palette.add((byte)178, new byte[] { });
        palette.add((byte)179, new byte[] { });
        palette.add((byte)180, new byte[] { });
        palette.add((byte)181, new byte[] { });
        palette.add((byte)182, new byte[] { });
        palette.add((byte)183, new byte[] { });
        palette.add((byte)184, new byte[] { });
        palette.add((byte)185, new byte[] { });
        palette.add((byte)186, new byte[] { });
        palette.add((byte)187, new byte[] { });
        palette.add((byte)188, new byte[] { });
        palette.add((byte)189, new byte[] { });
        palette.add((byte)190, new byte[] { });
        palette.add((byte)191, new byte[] { });
        palette.add((byte)192, new byte[] { });
        palette.add((byte)193, new byte[] { });
        palette.add((byte)194, new byte[] { });
        palette.add((byte)195, new byte[] { });
        palette.add((byte)196, new byte[] { });
        palette.add((byte)197, new byte[] { });
        palette.add((byte)198, new byte[] { });
        palette.add((byte)199, new byte[] { });
        palette.add((byte)200, new byte[] { });
        palette.add((byte)201, new byte[] { });
        palette.add((byte)202, new byte[] { });
        palette.add((byte)203, new byte[] { });
        palette.add((byte)204, new byte[] { });
        palette.add((byte)205, new byte[] { });
        palette.add((byte)206, new byte[] { });
        palette.add((byte)207, new byte[] { });
        palette.add((byte)208, new byte[] { });
        palette.add((byte)209, new byte[] { });
        palette.add((byte)210, new byte[] { });
        palette.add((byte)211, new byte[] { });
        palette.add((byte)212, new byte[] { });
        palette.add((byte)213, new byte[] { });
        palette.add((byte)214, new byte[] { });
        palette.add((byte)215, new byte[] { });
        palette.add((byte)216, new byte[] { });
        palette.add((byte)217, new byte[] { });
        palette.add((byte)218, new byte[] { });
        palette.add((byte)219, new byte[] { });
        palette.add((byte)220, new byte[] { });
        palette.add((byte)221, new byte[] { });
        palette.add((byte)222, new byte[] { });
        palette.add((byte)223, new byte[] { });
        palette.add((byte)224, new byte[] { });
        palette.add((byte)225, new byte[] { });
        palette.add((byte)226, new byte[] { });
        palette.add((byte)227, new byte[] { });
        palette.add((byte)228, new byte[] { });
        palette.add((byte)229, new byte[] { });
        palette.add((byte)230, new byte[] { });
        palette.add((byte)231, new byte[] { });
        palette.add((byte)232, new byte[] { });
        palette.add((byte)233, new byte[] { });
        palette.add((byte)234, new byte[] { });
        palette.add((byte)235, new byte[] { });
        palette.add((byte)236, new byte[] { });
        palette.add((byte)237, new byte[] { });
        palette.add((byte)238, new byte[] { });
        palette.add((byte)239, new byte[] { });
        palette.add((byte)240, new byte[] { });
        palette.add((byte)241, new byte[] { });
        palette.add((byte)242, new byte[] { });
        palette.add((byte)243, new byte[] { });
        palette.add((byte)244, new byte[] { });
        palette.add((byte)245, new byte[] { });
        palette.add((byte)246, new byte[] { });
        palette.add((byte)247, new byte[] { });
        palette.add((byte)248, new byte[] { });
        palette.add((byte)249, new byte[] { });
        palette.add((byte)250, new byte[] { });
        palette.add((byte)251, new byte[] { });
        palette.add((byte)252, new byte[] { });
        palette.add((byte)253, new byte[] { });
        palette.add((byte)254, new byte[] { });
        // The last key, 255, is stored as (byte)-1, so the map ends up with 255 keys.
        palette.add((byte)255, new byte[] { });

		// The caller, either the static field initializer or resetPalette, is what installs this
		// map in the field.
		return palette;
	}
	
	// Returns the palette key whose RGB entry lies closest to the given color
	private static byte findNearestIndex( byte red, byte green, byte blue)
	{
		// Returned unchanged when the palette has no keys, so an empty palette yields 0.
		byte index = 0;
		// Starts at the largest int so the first distance computed can replace it. The biggest
		// squared sum is 3 × 255² = 195075, so the arithmetic below stays within int range.
		int lowestDistance = Integer.MAX_VALUE;
		ByteList.ByteIterator iterator = palette.keys().iterator(); 
		try
		{ 
			while (iterator.moveNext())
			{
				byte current = iterator.current();
                byte[] color = palette.get(current);
                // Each channel is masked with 0xff so signed bytes compare as 0..255; without the
                // mask, 200 would count as -56. For example, input (10, 20, 30) against an entry
                // (13, 24, 30) gives 9 + 16 + 0 = 25, whose root is 5.
                int distance = MathHelper.sqrt(((red & 0xff) - (color[0] & 0xff)) * ((red & 0xff) - (color[0] & 0xff)) + ((green & 0xff) - (color[1] & 0xff)) * ((green & 0xff) - (color[1] & 0xff)) + ((blue & 0xff) - (color[2] & 0xff)) * ((blue & 0xff) - (color[2] & 0xff)));
				// The strict less-than keeps the earlier key on a tie, so equal distances go to
				// whichever key the iterator yields first.
				if (distance < lowestDistance)
				{
					lowestDistance = distance;
					index = current;
				}
			}
		}
		finally
		{
			// Runs even if the loop throws, and calls dispose only when the iterator implements
			// Disposable.
			if (ObjectConverter.isInstanceOf(iterator, Disposable.class))
				((Disposable)iterator).dispose();
		}
		// Still a signed byte; the RGB constructor masks it to 0..255.
		return index;
	}
}
