/*
 * Loads a plot style table from a file. It skips a fixed header, inflates the rest, and reads it
 * line by line as key/value lines and brace-delimited blocks. Scalar keys go into an instance
 * dictionary, the ACI and lineweight blocks go into ordered maps, and the plot style block becomes
 * PlotStyleEntry objects. After the streams are disposed, buildPalette turns the plot styles into
 * RGB colors. The palette, default color, ACI table and plot style map are static, so each
 * construction overwrites what an earlier one left there.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.plotstyles;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.ByteKeyDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.OrderedMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.FileUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.KeyParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.zip.DeflateCompressor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.FileStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.LineReader;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

public class CtbTable {
    /**
     * Keyed by palette index, which is the plot style key plus one. Filled only for styles whose
     * color policy is 1 or 3.
     */
    public static ByteKeyDictionary<byte[]> palette;
    /**
     * Set only when index 7 is processed under policy 1 or 3; otherwise it keeps its earlier
     * value.
     */
    public static byte[] defaultColor;
    private final Dictionary2<String, String> properties1 = new Dictionary2<String, String>();
    public static OrderedMap<String> aciTable = new OrderedMap<String>();
    public static OrderedMap<PlotStyleEntry> plotStyles = new OrderedMap<PlotStyleEntry>();
    private OrderedMap<String> customLineweights = new OrderedMap<String>();

    public CtbTable(String fileName) {

        final int BufferSize = 1;
        final int COMPRESSION_OFFSET = 0x3c;
        FileStream2 fs = FileUtils.openStream(fileName, 3, 1);
        try {
            // the compressed text starts after a fixed-size header
            fs.seek(COMPRESSION_OFFSET, 0);
            DeflateCompressor ds = new DeflateCompressor(fs, BufferSize);
            try {
                LineReader reader = new LineReader(ds);
                try {
                    while (!reader.isAtEnd()) {
                        String line = reader.readLine();
                        // Only the text before the first '=' or '{' is used as the key. The block
                        // readers below consume the lines that follow a block key.
                        String[] parts = StringHelper.splitByStringsLimit(line, new String[] { "=", "{" }, 1);
                        if (parts.length == 0) {
                            continue;
                        }
                        String keyName = parts[0];
                        // Indices follow the order of keyNames: 0 to 4 are scalar settings, 5 is
                        // the ACI table, 6 the plot styles and 7 the custom lineweights. Unknown
                        // keys match no case and are ignored.
                        switch (keyNames.indexOf(keyName)) {
                            case 5:
                                aciTable = readStringMap(reader, 256);
                                break;

                            case 7:
                                customLineweights = readStringMap(reader, 27);
                                break;

                            case 6:
                                readPlotStyles(reader);
                                break;

                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                                // A scalar key with no value after the separator is skipped, not
                                // stored as empty.
                                if (parts.length == 2) {
                                    properties1.addItem(keyName, parts[1]);
                                }

                                break;
                        }
                    }
                }
                finally {
                    reader.dispose();
                }
            }
            finally {
                ds.dispose();
            }
        }
        finally {
            if (fs != null) {
                fs.dispose();
            }
        }
        // Runs after the reader and streams are disposed, because it works only on the parsed
        // plotStyles map.
        palette = buildPalette();
    }

    /**
     * Replaces the static map, then reads up to 256 styles. Each line before a '{' supplies the
     * numeric key, and PlotStyleEntry consumes lines through its own closing brace. The loop stops
     * only on a line that is exactly '}'.
     */
    private static void readPlotStyles(LineReader reader) {
        plotStyles = new OrderedMap<PlotStyleEntry>();
        for (int i = 0; i < 256; i++) {

            String line = reader.readLine();
            if (StringHelper.equalsNullSafe(line, "}")) {
                break;
            }

            String[] lineParts = StringHelper.splitByStringsLimit(line, new String[] { "{" }, 1);

            int key = KeyParser.parseKey(lineParts[0]);

            PlotStyleEntry entry = new PlotStyleEntry(reader);
            plotStyles.add(key, entry);
        }
    }

    /**
     * Stops at a line equal to '}' or after maxNumber + 1 lines. Lines that do not split into key
     * and value are skipped but still count toward that limit.
     */
    private static OrderedMap<String> readStringMap(LineReader reader, int maxNumber) {
        OrderedMap<String> result = new OrderedMap<String>();
        for (int i = 0; i <= maxNumber; i++) {
            String line = reader.readLine();
            if (StringHelper.equalsNullSafe(line, "}")) {
                break;
            }
            String[] lineParts = StringHelper.splitByStringsLimit(line, new String[] { "=" }, 1);
            if (lineParts.length != 2) {
                continue;
            }

            int key = KeyParser.parseKey(lineParts[0]);
            String color = lineParts[1];
            result.add(key, color);
        }

        return result;
    }

    private static ByteKeyDictionary<byte[]> buildPalette() {
        ByteKeyDictionary<byte[]> colors = new ByteKeyDictionary<byte[]>();
        new Palette();
        Iterator entries = plotStyles.iterator();
        try {
            while (entries.hasNext()) {
                OrderedMap.Entry item = (OrderedMap.Entry) entries.next();
                // The key plus one is truncated to a byte: key 6 gives index 7, and key 255 wraps
                // to 0.
                byte index = (byte) (item.getKey() + 1);
                byte[] colorRGB = Palette.instance.getColor(index);

                PlotStyleEntry plotStyle = (PlotStyleEntry) item.getValue();
                if (plotStyle.getColorPolicy() == 1) {
                    // Screening blends toward white: dim = (100 - screen) / 100, and each channel
                    // c becomes c + dim * (255 - c). With screen 60, dim is 0.4 and c = 100
                    // becomes 100 + 0.4 * 155 = 162. Screen 100 leaves the color unchanged, and
                    // screen 0 gives 255.
                    double dim = (100 - plotStyle.getScreen()) * .01d;
                    int R = TypeCast.doubleToByteMasked((colorRGB[0] & 0xFF) + dim * (255 - (colorRGB[0] & 0xFF)));
                    int G = TypeCast.doubleToByteMasked((colorRGB[1] & 0xFF) + dim * (255 - (colorRGB[1] & 0xFF)));
                    int B = TypeCast.doubleToByteMasked((colorRGB[2] & 0xFF) + dim * (255 - (colorRGB[2] & 0xFF)));
                    colors.put(index, new byte[] { (byte) R, (byte) G, (byte) B });

                    if ((index & 0xFF) == 7) {
                        // For index 7 the default is a grey of dim * 255, for example 102 when
                        // screen is 60.
                        byte greyColor = TypeCast.doubleToByteMasked(dim * 255);
                        defaultColor = new byte[] { greyColor, greyColor, greyColor };
                    }
                }

                // Policy 3 maps the color to a weighted grey; pure red (255, 0, 0) gives about 76
                // in each channel. Policies other than 1 and 3 add nothing to the palette.
                if (plotStyle.getColorPolicy() == 3) {
                    // luminance-weighted grayscale
                    double gray = (colorRGB[0] & 0xFF) * 0.2989D + (colorRGB[1] & 0xFF) * 0.5870D + (colorRGB[2] & 0xFF) * 0.1140D;

                    byte grayValue = TypeCast.doubleToByteMasked(gray);
                    colors.put(index, new byte[] { grayValue, grayValue, grayValue });

                    if ((index & 0xFF) == 7) {
                        defaultColor = new byte[] { 0, 0, 0 };
                    }
                }
            }
        }
        finally {
            // The iterator is disposed only if it also implements Disposable.
            if (TypeCast.isEnumeratorOf(entries, Disposable.class)) {
                ((Disposable) entries).dispose();
            }
        }

        return colors;
    }

    public static final KeywordTable keyNames = new KeywordTable("description","aci_table_available","scale_factor","apply_factor","custom_lineweight_display_units","aci_table","plot_style","custom_lineweight_table");
}
