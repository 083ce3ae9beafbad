/*
 * Holds the fill state used when drawing: the active pattern object, the fill type, the selected
 * pattern id, the transparency flag, and a map of user-defined patterns keyed by id. loadPattern
 * decodes a downloaded pattern into a Glyph stored under the current patternId and sets the fill
 * type to user-defined. setFillType builds the active Pattern2 through createPattern, and
 * applyPattern runs a color through that pattern. Callers set patternId before loading, selecting
 * a user pattern or creating cross-hatch and shading patterns, because all of these read it. copy
 * shares the user-pattern map and the active pattern object with the original.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.raster3;

import com.belvovio.metadata.internal.c.a.pd.internal.streams.BinaryStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.patterns.CrossHatchPattern;
import com.belvovio.metadata.internal.c.a.pd.internal.patterns.Glyph;
import com.belvovio.metadata.internal.c.a.pd.internal.patterns.Pattern2;
import com.belvovio.metadata.internal.c.a.pd.internal.patterns.ShadingPattern;
import com.belvovio.metadata.internal.c.a.pd.internal.patterns.SolidPattern;
import com.belvovio.metadata.internal.c.a.pd.internal.model.PclFillPattern;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.pcl.document.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.util.UnpackedRasterWriter;

import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GraphicsState {
    /**
     * Reference resolution: loadPattern stretches a pattern whose own DPI differs from this value.
     */
    public static final int DEFAULT_RESOLUTION = 300;
    /** Header type for extended header fields. */
    public static final int EXTENDED_HEADER_TYPE = 20;
    /**
     * Also serves as the pattern DPI when a pattern header is not the extended type.
     */
    private int resolution = DEFAULT_RESOLUTION;

    private Map<Integer, Glyph> userPatterns;
    private int patternId;
    /**
     * Copied onto every non-solid pattern that createPattern returns.
     */
    private boolean transparent = true;
    private Pattern2 pattern;
    private PclFillPattern fillType;

    public GraphicsState() {
        userPatterns = new HashMap<>();
        pattern = new SolidPattern();
        fillType = PclFillPattern.SOLID_BLACK;
    }

    public void loadPattern(byte[] bytes) {
        if (bytes == null)
            return;
        BinaryStreamReader reader = new BinaryStreamReader(new MemoryStream2(bytes));
        int bytesConsumed = 0;

        // The header holds a type byte, three ignored bytes, then the height and width as unsigned
        // 32-bit reads.
        int headerType = reader.readByte() & 0xff; // read unsigned byte
        reader.readByte();
        reader.readByte();
        reader.readByte();
        int height = reader.readUInt32();
        int width = reader.readUInt32();
        bytesConsumed += 8;

        // DPI of the pattern, used only when headerType == 20
        int patternResolutionX = resolution;
        int patternResolutionY = resolution;

        // An extended header adds the pattern's X and Y DPI.
        if (headerType == EXTENDED_HEADER_TYPE) {
            patternResolutionX = reader.readUInt32();
            patternResolutionY = reader.readUInt32();
            bytesConsumed += 4;
        }

        // Rejects non-positive sizes, and sizes whose byte-aligned bit count would exceed the int
        // range; the long arithmetic keeps the check itself from overflowing. For example, a width
        // of 10 counts as 16 bits per row.
        if (width <= 0 || height <= 0
                || ((width + 7L) / 8 * 8) * height > Integer.MAX_VALUE)
            return;

        byte[] restBytes = reader.readBytes(bytes.length - bytesConsumed);
        // make byte-size array, aligned on 8 bits
        if (width % 8 != 0)
            width = (width / 8 + 1) * 8;

        // not whole row, make correct array
        if (restBytes.length != (width/8 * height)) {
            byte[] rasterBytes = new byte[width/8 * height];
            ManagedArray.copyChecked(ManagedArray.wrap(restBytes), 0, ManagedArray.wrap(rasterBytes), 0, Math.min(restBytes.length, rasterBytes.length));
            restBytes = rasterBytes;
        }
        // unpack the raster; the result holds the pattern bytes and their height
        Object[] array = UnpackedRasterWriter.binarize(UnpackedRasterWriter.unpackBits(restBytes), width, height);

        byte[] patternBytes = ValueConverter.coerce(array[0], byte[].class);
        int dataHeight = ValueConverter.requireNotNull(array[1], int.class).intValue();
        // Recovers the width as total bits divided by rows; for example, 32 bytes over 16 rows
        // gives 32*8/16 = 16.
        int correctedWidth = patternBytes.length * 8 / dataHeight;

        float stretchX = 1.0f, stretchY = 1.0f;
        // Only an extended header with a DPI other than 300 is rescaled, by a factor of 300/DPI:
        // 600 DPI halves the size and 150 DPI doubles it.
        if (headerType == EXTENDED_HEADER_TYPE && (patternResolutionX != 300 || patternResolutionY != 300)) {
            stretchX = (float) DEFAULT_RESOLUTION / patternResolutionX;
            stretchY = (float) DEFAULT_RESOLUTION / patternResolutionY;
            patternBytes = UnpackedRasterWriter.stretch(patternBytes,
                    correctedWidth, dataHeight, stretchX, stretchY);
        }

        // The Glyph size is scaled and truncated to int; for example, a width of 16 at 600 DPI
        // becomes 8.
        Glyph gl = new Glyph(patternId, (int) (correctedWidth * stretchX),
                (int) (dataHeight * stretchY), patternBytes);
        // Replaces any pattern already stored under the same id.
        userPatterns.put(patternId, gl);
        // Only the fill type changes here; the active pattern stays as it was until setFillType or
        // setFillPattern is called.
        fillType = PclFillPattern.USER_DEFINED;
    }

    public void setPatternOrigin(float x, float y) {
        if (pattern != null)
            pattern.setOrigin(new Point2D.Float(x, y));
    }

    public void setPatternLevel(int level) {
        if (pattern != null)
            pattern.setLevel(level);
    }

    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    public boolean isTransparent() {
        return transparent;
    }

    /**
     * Clears the user patterns and drops the active pattern but keeps fillType; applyPattern
     * dereferences the pattern, so a new one must be set before it is called again.
     */
    public void reset() {
        userPatterns.clear();
        pattern = null;
    }

    public void removeFinished() {
        // Removing through the iterator lets entries be deleted while the key set is being walked.
        for (Iterator<Integer> it = userPatterns.keySet().iterator(); it.hasNext(); ) {
            Integer id = it.next();
            if (userPatterns.get(id).isFinished())
                it.remove();
        }
        if (pattern != null && pattern.isFinished())
            pattern = null;
    }

    public void removeCurrentPattern() {
        // Also drops the active pattern when it is the one stored under the current id.
        userPatterns.remove(patternId);
        if (pattern != null && pattern.getId() == patternId)
            pattern = null;
    }

    public void setPatternFlag(boolean flag) {
        // Only patterns in the user map are flagged; the active pattern is untouched unless it is
        // the same object.
        Pattern2 pp = userPatterns.get(patternId);
        if (pp != null)
            pp.setFlag(flag);
    }

    public int getPatternId() {
        return patternId;
    }

    public void setPatternId(int patternId) {
        this.patternId = patternId;
    }

    public Map<Integer, Glyph> getUserPatterns() {
        return userPatterns;
    }

    public Pattern2 getPattern(int id) {
        return userPatterns.get(id);
    }

    public Pattern2 getFillPattern() {
        return pattern;
    }

    public void setFillPattern(Pattern2 pattern) {
        this.pattern = pattern;
    }

    public int getResolution() {
        return resolution;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public PclFillPattern getFillType() {
        return fillType;
    }

    public void setFillType(PclFillPattern fillType) {
        // CURRENT rebuilds the pattern from the stored type, and the stored type is never
        // overwritten with CURRENT.
        this.pattern = createPattern(fillType);
        if (fillType != PclFillPattern.CURRENT)
            this.fillType = fillType;
    }

    public Pattern2 createPattern(PclFillPattern fillType) {
        Pattern2 result = null;
        // Solid black and solid white are always new objects, and the transparency flag is not
        // applied to them.
        if (fillType.equals(PclFillPattern.SOLID_BLACK))
            result = new SolidPattern();
        else if (fillType.equals(PclFillPattern.SOLID_WHITE))
            result = new SolidPattern(true);
        else {
            switch (fillType) {
                case CROSS_HATCH:
                    result = CrossHatchPattern.create(patternId);
                    break;
                case SHADING:
                    result = ShadingPattern.create(patternId);
                    break;
                case USER_DEFINED:
                    result = userPatterns.get(patternId);
                    break;
                case CURRENT:
                    // Recurses with the stored fillType and also assigns the active pattern.
                    // setFillType never stores CURRENT, so the recursion stops one level down.
                    pattern = createPattern(this.fillType);
                    result = pattern;
                    break;
                default:
                    break;
            }
            // An unhandled type, or a user id with no stored pattern, falls back to a solid
            // pattern. A found pattern gets the transparency flag, and for USER_DEFINED that
            // changes the shared Glyph in the map.
            if (result == null)
                result = new SolidPattern();
            else
                result.setTransparent(transparent);
        }
        return result;
    }

    public Color2 applyPattern(Color2 color) {
        pattern.apply(color);
        return pattern.getColor();
    }

    public Object copy() {
        // The copy shares the pattern object and the user-pattern map, so later loads and removals
        // on either object are seen by both.
        GraphicsState copy = new GraphicsState();
        copy.pattern = this.pattern;
        copy.patternId = this.patternId;
        copy.fillType = this.fillType;
        copy.userPatterns = this.userPatterns;
        copy.resolution = this.resolution;
        copy.transparent = this.transparent;
        return copy;
    }
}
