package com.belvovio.metadata.internal.c.a.pd.internal.latex;

import com.belvovio.metadata.internal.foundation.rendering.Canvas2;
import com.belvovio.metadata.internal.foundation.rendering.ContainerNode;
import com.belvovio.metadata.internal.foundation.rendering.Page2;
import com.belvovio.metadata.internal.foundation.rendering.PathNode;
import com.belvovio.metadata.internal.foundation.rendering.PathFigure;
import com.belvovio.metadata.internal.foundation.rendering.PolyLineSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.md5.MD5;
import com.belvovio.metadata.internal.c.a.pd.internal.text.ResourceLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.BezierCurve;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.Glue;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.GradientBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.SolidBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.BoxCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.TwoColorPaint;
import com.belvovio.metadata.internal.imaging2.DecodeOptions;
import com.belvovio.metadata.internal.imaging2.ImageFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.diagnostics.WindowStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.diagnostics.ProcessRunner;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.memory.MemoryAccess;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.PdfReader;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.AttributeNameSet;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.fontcache.Preconditions;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.FileHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.FileNotFoundException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.FileInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.StreamReader2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ByteHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StreamException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CharHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Environment;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Methods for using latex.
 */
public final class LatexHelper {

    private static final AttributeNameSet ATTRIBUTE_NAMES = new AttributeNameSet(
            "name", "encoding", "family");
    public static final com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo defaultOptions =
            com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo.getInvariant();
    private static final Map<String, HashMap<String, String>> fontMappings =
            new HashMap<String, HashMap<String, String>>();

    public static byte[] dummyImage;
    public static final String tempPath = "../../test-out/latex/Temp";
    public static final String templatePath = "dependencies/template_in.tex";
    public static final String ENCODING_KEY = "ENCODING";
    public static final String FAMILY_KEY = "FAMILY";
    public static final String templateResourcePath =
            "/com/belvovio/metadata/internal/c/a/pd/internal/latex/dependencies/template_in.tex";
    public static final String tempTexFile = "./Temp.tex";
    private static final double EPSILON = 0.0001;
    private static final boolean ENABLED = true;
    private static final int MAX_COLOR_VALUE = 255;

    static {
        loadFontMap();
        Stream stream = ResourceLoader.openResource(
                "/com/belvovio/metadata/internal/c/a/pd/internal/latex/dependencies/dummy.png");
        try {
            // The whole resource is read in one call, sized from the stream length, so the length
            // must fit in an int.
            dummyImage = new byte[(int) stream.getLength()];
            stream.read(dummyImage, 0, (int) stream.getLength());
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * Type of the file produced by compiling a tex file.
     */
    public static enum OutputFormat {
        DVI,
        PDF;

        public static OutputFormat[] getAll() {
            // A copy is returned, so callers cannot change the shared values array.
            return (OutputFormat[]) values().clone();
        }

        public static OutputFormat fromName(String name) {
            return (OutputFormat) Enum.valueOf(OutputFormat.class, name);
        }
    }

    /**
     * Gets unique identifier for color.
     *
     * @param color Specified color
     * @return Unique identifier for color
     */
    public static String toColorKey(Color2 color) {
        Preconditions.checkNotNull(color, "color");

        // A 31-based hash of the three components gives the key. For example, RGB (255,0,0) gives
        // ((31+255)*31+0)*31+0 = 274846, so the key is "color_274846". Different colors may share
        // a key.
        int prime = 31;
        int hash = 1;
        hash = prime * hash + (color.getRed());
        hash = prime * hash + (color.getGreen());
        hash = prime * hash + (color.getBlue());
        return "color_" + hash;
    }

    /**
     * Gets unique identifier for color.
     *
     * @param color Specified color
     * @return Unique identifier for color
     */
    public static String toColorKeyFromRgb(com.belvovio.metadata.internal.c.a.pd.internal.colorspace.RgbColor color) {
        Preconditions.checkNotNull(color, "color");

        int prime = 31;
        int hash = 1;
        // Components in the 0 to 1 range are scaled to 0 to 255 and truncated, so a color
        // converted by toRgbColor maps back to the same key as its Color2, apart from float
        // rounding.
        hash = prime * hash + (int) (color.getRed() * MAX_COLOR_VALUE);
        hash = prime * hash + (int) (color.getGreen() * MAX_COLOR_VALUE);
        hash = prime * hash + (int) (color.getBlue() * MAX_COLOR_VALUE);
        return StringHelper.concat(new String[]{"color_", IntFormatter.toString(hash)});
    }

    /**
     * Check out is line in list of strings.
     *
     * @param lines   List of lines
     * @param newLine Line for check out
     * @return True if specified line exists in list of lines
     */
    public static boolean containsLine(List<String> lines, String newLine) {
        Preconditions.checkNotNull(lines, "lines");
        Preconditions.checkNotNull((Object) newLine, "newLine");

        for (String line : lines) {
            // Matching is exact and case-sensitive.
            if (line.equals(newLine)) {
                return true;
            }
        }

        return false;
    }

    public static FileInfo writeTempFile(String name, byte[] content) throws IOException {
        Preconditions.checkNotNull((Object) name, "name");

        FileInfo file = new FileInfo(name);

        // The file information is refreshed before writing, so the returned FileInfo reflects the
        // state before this write.
        file.refresh();

        FileStream2 fs = FileHelper.openWrite(name);
        try {
            com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter bw = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter(fs);
            try {
                bw.write(content);
                bw.flush();
            } finally {
                if (bw != null) {
                    bw.dispose();
                }
            }
        } finally {
            if (fs != null) {
                fs.dispose();
            }
        }
        return file;
    }

    public static void saveImage(String fileName, byte[] imageData, ImageFormat2 imageType) {
        // An existing file is never overwritten; the image data is not decoded at all in that
        // case.
        if (FileHelper.fileExists(fileName)) {
            return;
        }

        MemoryStream2 ms = new MemoryStream2(imageData);
        try {
            ImageBase img = ImageBase.load(ms);
            try {
                img.save(fileName, imageType);
            } finally {
                if (img != null) {
                    img.dispose();
                }
            }
        } finally {
            if (ms != null) {
                ms.dispose();
            }
        }
    }

    /**
     * Makes cubic bezier by second order points - control, begin and end points.
     *
     * @param controlPoints The three control points
     * @param color         Color of resultant cubic bezier.
     * @return New cubic bezier
     */
    public static com.belvovio.metadata.internal.c.a.pd.internal.graphics.BezierCurve createCubicBezier(
            com.belvovio.metadata.internal.c.a.pd.internal.graphics.GraphicsPoint[] controlPoints, Color2 color) {

        com.belvovio.metadata.internal.c.a.pd.internal.graphics.GraphicsPoint[] points =
                new com.belvovio.metadata.internal.c.a.pd.internal.graphics.GraphicsPoint[4];

        // Only slots 1 and 2 keep these fresh points; slots 0 and 3 are replaced by the input
        // points.
        for (int index = 0; index < points.length; index++) {
            points[index] = new com.belvovio.metadata.internal.c.a.pd.internal.graphics.GraphicsPoint();
        }

        // Degree elevation: the inner cubic control points lie two thirds of the way
        // from each end point towards the quadratic control point.
        points[0] = controlPoints[0];
        // For the quadratic control points P0, P1 and P2, the inner points are P0/3 + 2P1/3 and
        // P2/3 + 2P1/3. For example, with P0=(0,0), P1=(3,3) and P2=(6,0), this gives (2,2) and
        // (4,2).
        points[1].x = controlPoints[0].x / 3 + 2 * controlPoints[1].x / 3;
        points[1].y = controlPoints[0].y / 3 + 2 * controlPoints[1].y / 3;
        points[2].x = controlPoints[2].x / 3 + 2 * controlPoints[1].x / 3;
        points[2].y = controlPoints[2].y / 3 + 2 * controlPoints[1].y / 3;
        points[3] = controlPoints[2];

        return new com.belvovio.metadata.internal.c.a.pd.internal.graphics.BezierCurve(points, color);
    }

    /**
     * Reads the image type by given image.
     *
     * @param file Specified file name
     * @return If function returns null image format cannot be processed, otherwise image format.
     */
    public static ImageFormat2 readImageType(String file) {
        Preconditions.checkNotNull((Object) file, "file");

        Stream stream = FileHelper.openRead(file);
        try {
            return detectImageType(stream);
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * Reads image type from given stream.
     *
     * @param stream Specified stream
     * @return If function returns null image format cannot be processed, otherwise image format.
     */
    public static ImageFormat2 readImageTypeFromStream(InputStream stream) {
        Preconditions.checkNotNull(stream, "stream");

        return detectImageType(Stream.fromJava(stream));
    }

    /**
     * Gets settings of font encoding by specified name.
     *
     * @param name Specified font name
     * @return Set of key-value encoding settings by specified font name
     */
    public static Map<String, String> getFontSettings(String name) {
        Preconditions.checkNotNull((Object) name, "name");

        // The returned map is the cached instance, so changes made by the caller are seen by later
        // calls for the same name.
        HashMap<String, String> result = fontMappings.get(name);
        if (result != null) {
            return result;
        }

        // Unknown names get T1 encoding and the cmr family; this default is cached, so later
        // lookups of the same name return the same map.
        result = new HashMap<String, String>();

        result.put(ENCODING_KEY, "T1");
        result.put(FAMILY_KEY, "cmr");
        fontMappings.put(name, result);

        return result;
    }

    /**
     * Is file hasn't byte inside.
     *
     * @param fileName File to check
     * @return True if the file does not contain any bytes.
     */
    public static boolean isEmptyFile(String fileName) throws IOException {
        Preconditions.checkNotNull((Object) fileName, "fileName");

        InputStream is = null;
        try {
            is = new BufferedInputStream(new FileInputStream(fileName));
            // A single read is enough: -1 on the first byte means the file holds no bytes.
            return is.read() == -1;
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    /**
     * Check out is line horizontal.
     *
     * @param line Specified line
     * @return True if specified line is horizontal
     */
    public static boolean isHorizontalLine(Glue line) {
        Preconditions.checkNotNull(line, "line");

        // An empty point list is rejected, because there would be no first point to compare
        // against.
        if (line.getPoints().isEmpty()) {
            throw new IllegalArgumentException("Specified line can't has zero points");
        }

        float firstPointY = ((com.belvovio.metadata.internal.c.a.pd.internal.graphics.GraphicsPoint) line.getPoints().get(0)).y;
        for (com.belvovio.metadata.internal.c.a.pd.internal.graphics.GraphicsPoint point : line.getPoints()) {
            // Points count as level when they lie within 0.0001 of the first point's y value.
            if (Math.abs(point.y - firstPointY) > EPSILON) {
                return false;
            }
        }

        return true;
    }

    /**
     * Gets lines from specified file.
     *
     * @param inFileName Specified file
     * @return List of lines from specified file
     */
    public static List<String> readLines(String inFileName) {
        Preconditions.checkNotNull((Object) inFileName, "inFileName");

        List<String> result = new LinkedList<String>();
        StreamReader2 inputReader = null;
        try {
            boolean isError = false;
            try {
                // The name is tried as a classpath resource first. Any failure there falls back to
                // opening it as a file path.
                Stream inputStream = ResourceLoader.openResource(inFileName);
                inputReader = new StreamReader2(inputStream);
            } catch (Exception ex) {
                isError = true;
            }

            // Not a resource: read it as a file
            if (isError) {
                inputReader = new StreamReader2(inFileName);
            }
            String line;
            while ((line = inputReader.readLine()) != null) {
                // A line separator is added after every line, so the list alternates between text
                // and separators. Joining it with an empty separator restores the content.
                result.add(line);
                result.add(Environment.newLine());
            }
        } catch (FileNotFoundException2 ex) {
            // A file that is missing both as a resource and on disk ends up as an
            // IllegalStateException with no message.
            throw new IllegalStateException();
        } finally {
            if (inputReader != null) {
                inputReader.dispose();
            }
        }

        return result;
    }

    static String filterByLevel(InputStream stream, LogLevel level) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            // Matching is case-insensitive on the line only; the level text is already lower case.
            if (line.toLowerCase().indexOf(level.getText()) != -1) {
                sb.append(line).append("\n");
            }
        }
        return sb.toString();
    }

    /**
     * Runs pdflatex util.
     *
     * @param filename Specified name of file
     * @param tempDir  Temp directory info
     * @return null on success, otherwise an error message with the console output of pdflatex
     */
    public static String runPdfLatex(String filename, FileInfo tempDir) {
        ProcessRunner pdfLatex = new ProcessRunner();
        pdfLatex.getStartInfo().setFileName("pdflatex.exe");
        // The file name is wrapped in quotes so that paths with spaces reach pdflatex as a single
        // argument.
        pdfLatex.getStartInfo().setArguments(StringHelper.concat(new String[]{"\"", filename, "\""}));
        pdfLatex.getStartInfo().setRedirectStandardOutput(true);
        pdfLatex.getStartInfo().setUseShellExecute(false);
        pdfLatex.getStartInfo().setRedirectStandardError(true);
        pdfLatex.getStartInfo().setCreateNoWindow(true);
        // Standard input is redirected and never written, so pdflatex does not wait on a console
        // for input.
        pdfLatex.getStartInfo().setRedirectStandardInput(true);
        pdfLatex.getStartInfo().setWindowStyle(WindowStyle.Hidden);
        // pdflatex runs in the directory of tempDir, so its outputs land next to it.
        pdfLatex.getStartInfo().setWorkingDirectory(tempDir.getDirectoryName());
        pdfLatex.start();
        // Output is read to the end before waiting for exit, so a full pipe buffer cannot block
        // the child process.
        String output = pdfLatex.getStandardOutput().readToEnd();
        String error = pdfLatex.getStandardOutput().readToEnd();

        pdfLatex.waitForExit();

        // A null result means success; any nonzero exit code gives a message that carries the
        // captured output.
        return pdfLatex.getExitCode() == 0
                ? null
                : StringHelper.concat(
                new String[]{"Some error has occurred. \nOuput: ", output, "\nError = ", error});
    }

    /**
     * Gets string representation of image format.
     *
     * @param imageFormat Specified image format
     * @return String representation of image format
     */
    public static String getImageExtension(ImageFormat2 imageFormat) {
        if (ImageFormat2.getPng().equals(imageFormat)) {
            return "png";
        }

        if (ImageFormat2.getTiff().equals(imageFormat)) {
            return "tiff";
        }

        if (ImageFormat2.getJpeg().equals(imageFormat)) {
            return "jpeg";
        }

        if (ImageFormat2.getGif().equals(imageFormat)) {
            return "gif";
        }

        if (ImageFormat2.getBmp().equals(imageFormat)) {
            return "bmp";
        }

        if (ImageFormat2.getEmf().equals(imageFormat)) {
            return "emf";
        }

        if (ImageFormat2.getWmf().equals(imageFormat)) {
            return "wmf";
        }

        // Memory bitmaps share the bmp extension; any format not listed falls back to png.
        if (ImageFormat2.getMemoryBmp().equals(imageFormat)) {
            return "bmp";
        }

        return "png";
    }

    private static ImageFormat2 detectImageType(Stream stream) {
        try {
            // Only ArgumentException2 from loading is mapped to null, meaning the format is not
            // recognised. Other exceptions propagate.
            return getImageType(ImageBase.load(stream));
        } catch (com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2 ex) {
            return null;
        }
    }

    // Reads the image type by given image.
    //
    // @param image Specified image
    // @return Image format
    public static ImageFormat2 getImageType(ImageBase image) {
        return image.getFormat();
    }

    // Gets byte array from specified image
    //
    // @param image Specified image
    // @return Byte array
    public static byte[] getPixelData(com.belvovio.metadata.internal.c.a.pd.internal.drawing2.BitmapImage2 image) {
        return renderPixels(image);
    }

    // Copies the pixels of the whole image into a byte array.
    //
    // @param bmp The image
    // @return Byte array of pixels
    private static byte[] renderPixels(com.belvovio.metadata.internal.c.a.pd.internal.drawing2.BitmapImage2 bmp) {
        DecodeOptions locker = null;
        try {
            // The whole image is locked. The lock is released in finally only when lockRegion
            // returned.
            locker = bmp.lockRegion(
                    new Rectangle2(0, 0, bmp.getWidth(), bmp.getHeight()),
                    1,
                    139273);

            int stride = locker.getStride();
            // The size is stride times height, so row padding is included. For example, a stride
            // of 12 with 5 rows gives 60 bytes.
            int size = stride * locker.getHeight();
            byte[] data = new byte[size];
            MemoryAccess.readBytes(locker.getScan0(), data, 0, size);

            return data;
        } finally {
            if (locker != null) {
                bmp.unlock(locker);
            }
        }
    }

    /**
     * Loads fonts map.
     */
    private static void loadFontMap() {
        PdfReader reader = new PdfReader();
        reader.load(ResourceLoader.openResource(
                "/com/belvovio/metadata/internal/c/a/pd/internal/latex/dependencies/fonts_map.xml"));
        // If the fonts map cannot be parsed, the map stays empty and getFontSettings falls back to
        // its defaults for every name.
        if (reader.getDocument() == null) {
            return;
        }

        for (XmlElement element : (Iterable<XmlElement>) reader.getDocument().getChildren()) {
            if (!"font".equals(element.getName())) {
                continue;
            }

            HashMap<String, String> attributes =
                    new HashMap<String, String>();

            for (XmlElement attribute : (Iterable<XmlElement>) element.getChildren()) {
                // Attributes without a child node carry no value and are skipped.
                if (attribute.getChildren().getCount() == 0) {
                    continue;
                }

                String value = attribute.getChildren()
                        .getItem(0)
                        .getValue();

                // The indexes follow the order of ATTRIBUTE_NAMES: 0 for name, 1 for encoding and
                // 2 for family. Other attribute names are ignored.
                switch (ATTRIBUTE_NAMES.indexOf(attribute.getName())) {
                    case 0:
                        // The same map object is registered under the name and then filled by
                        // later siblings, so encoding and family still apply when they come after
                        // name. A font with several name children is registered under each of
                        // them.
                        fontMappings.put(value, attributes);
                        break;
                    case 1:
                        attributes.put(ENCODING_KEY, value);
                        break;
                    case 2:
                        attributes.put(FAMILY_KEY, value);
                        break;
                }
            }
        }
    }

    public static Color2 getSolidBrushColor(com.belvovio.metadata.internal.c.a.pd.internal.graphics.Brush brush)
            throws UnknownBrushException {
        if (brush instanceof SolidBrush) {
            return ((SolidBrush) brush).getColor();
        }
        throw new UnknownBrushException(
                StringHelper.concatObjects(new Object[]{"Unknown brush specified: ", brush.getTypeName()}));
    }

    // Build string from list of strings that contains tex instructions for latex.
    //
    // @param lines list of strings to build.
    public static String joinLines(List<String> lines) {
        // '#' is the default delimiter between tex lines.
        return joinLinesWith(lines, '#');
    }

    // Build string from list of strings that contains tex instructions for latex
    // with specific delimiter
    //
    // @param lines list of strings to build.
    // @param delimiter specifies mark between strings.
    public static String joinLinesWith(List<String> lines, char delimiter) {
        return joinWithSeparator(lines, CharHelper.charToString(delimiter));
    }

    public static String joinWithSeparator(List<String> lines, String separator) {
        return StringHelper.join(separator, lines.toArray(new String[0]));
    }

    public static Color2 getColorFromPaint(TwoColorPaint paint, int part) {
        if (paint == null) {
            return null;
        }

        Color2 result = null;

        try {
            switch (part) {
                // Part 1 reads the brush of the first entry, and part 2 uses the second entry
                // directly as the brush. Any other part gives null.
                case 1:
                    if (paint.getFirst() != null) {
                        result = getSolidBrushColor(paint.getFirst().getBrush());
                    }
                    break;
                case 2:
                    if (paint.getSecond() != null) {
                        result = getSolidBrushColor(paint.getSecond());
                    }
                    break;
            }
        } catch (UnknownBrushException ex) {
        }

        return result;
    }

    public static boolean hasMultipleSegments(Box box) {
        if (box.getBrush() instanceof GradientBrush) {
            // A gradient counts as multiple segments only with at least two stops.
            return ((GradientBrush) box.getBrush()).getStopCount() > 1;
        }

        return false;
    }

    public static boolean isFirstElement(BoxCollection boxes, Box box) {
        // Comparison is by reference, so an equal but distinct box is not treated as first.
        return boxes != null && boxes.getCount() > 0 && boxes.get(0) == box;
    }

    public static boolean isLastElement(BoxCollection boxes, Box box) {
        return boxes != null && boxes.getCount() > 0 && boxes.get(boxes.getCount() - 1) == box;
    }

    /// Returns true if the specified path consists of axis aligned linear segments
    /// whose start and end points lie near the corners of the page.
    ///
    /// @param path The path node.
    /// @param page Parent page node.
    /// @return True if all segments pass the checks.
    private static boolean isAxisAlignedPath(PathFigure path, Page2 page) {
        // The path must have 3 segments and be closed, or have 4 segments
        if ((path.getChildCount() != 3 || !path.isClosed()) && path.getChildCount() != 4) {
            return false;
        }

        // Corners of the page
        float[] xValues = new float[]{0, page.getWidth()};
        float[] yValues = new float[]{0, page.getHeight()};
        PointF2[] page_corners = (PointF2[]) ManagedArray.unwrapArray(ManagedArray.createInstance(
                ValueConverter.getTypeInfo(PointF2.class),
                4));

        int index = 0;
        for (float x : xValues) {
            for (float y : yValues) {
                page_corners[index++] = new PointF2(x, y);
            }
        }

        for (int i = 0; i < path.getChildCount(); i++) {
            // make sure path has only linear path segments
            PolyLineSegment seg = ValueConverter.castTo(path.getChild(i), PolyLineSegment.class);
            if (seg == null || seg.getPoints().size() != 2) {
                return false;
            }

            // Extract start and end point of linear segment
            PointF2 start = ((PointF2) seg.getPoints().get(0)).copy();
            PointF2 end = ((PointF2) seg.getPoints().get(1)).copy();

            // Check that line is linear by x or y axes
            if (!FloatHelper.areEqual(start.getX(), end.getX()) && !FloatHelper.areEqual(start.getY(), end.getY())) {
                return false;
            }

            // Check that start point of linear segment is located near a corner of the page,
            // allowing a tolerance of one unit
            boolean startPointFound = false;
            for (PointF2 corner : page_corners) {
                // Check that current corner of the page is near of start point
                if ((double) Math.abs(corner.getX() - start.getX()) > 1
                        || (double) Math.abs(corner.getY() - start.getY()) > 1) {
                    continue;
                }

                startPointFound = true;
                break;
            }

            if (!startPointFound) {
                return false;
            }

            // Check that end point of linear segment is located near a corner of the page,
            // allowing a tolerance of one unit
            boolean endPointFound = false;
            for (PointF2 corner : page_corners) {
                // Check that current corner of the page is near of end point
                if ((double) Math.abs(corner.getX() - end.getX()) > 1
                        || (double) Math.abs(corner.getY() - end.getY()) > 1) {
                    continue;
                }

                endPointFound = true;
                break;
            }

            if (!endPointFound) {
                return false;
            }
        }

        // All checks have been passed: the path is a sequence of axis aligned
        // linear segments which start and end at corners of the page.
        return true;
    }

    /// Returns true if the figure of the specified node is an axis aligned path
    /// running along the corners of its page.
    ///
    /// @param node A path figure, or a path whose first child is a figure.
    /// @return True if the figure passes the checks.
    /// @throws ArgumentException2 If the node is neither a path nor a path figure,
    ///         if a canvas above it does not use its path as clip, or if there is no page at the root.
    public static boolean isRectangularPath(ContainerNode node) {
        PathFigure path = null;

        // Is caller accepts rectangle as node
        path = ValueConverter.castTo(node, PathFigure.class);
        if (path == null) {
            // Otherwise the node must be a path; its first child is taken as the figure
            PathNode pathNode = ValueConverter.castTo(node, PathNode.class);
            if (pathNode == null) {
                throw new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2(
                        "Specified node '" + node + "' should be of ApsPath or ApsPathFigure type.");
            }

            if (pathNode.getChildCount() > 0 && ValueConverter.isInstanceOf(pathNode.getChild(0), PathFigure.class)) {
                path = (PathFigure) pathNode.getChild(0);
            }
        }

        // Extract page and check that node is part of clip of given canvas.
        ContainerNode parent = ValueConverter.castTo(path.getParent(), ContainerNode.class);
        PathNode rectangle = ValueConverter.castTo(parent, PathNode.class);
        boolean clipSet = false;

        // Walk up through the parents until the page or the root is reached
        while (parent != null) {
            // Change current node to next one and check that it is not an ApsPage
            parent = ValueConverter.castTo(parent.getParent(), ContainerNode.class);
            if (parent instanceof Page2) {
                break;
            }

            // The first canvas above the path must use it as its clip
            if (parent instanceof Canvas2) {
                Canvas2 canvas = (Canvas2) parent;
                if (!clipSet && canvas.getClip() != rectangle) {
                    throw new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2(
                            "Specified node '" + node + "' or its parent should be a Clip path of a canvas.");
                }

                clipSet = true;
            }
        }

        // The root was reached without finding a page
        if (parent == null) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2(
                    "Specified node '" + node + "' should have an ApsPage at the root.");
        }

        // The cast holds because parent is non-null here and the loop exits with a non-null parent
        // only on a Page2.
        return isAxisAlignedPath(path, (Page2) parent);
    }

    public static Color2 getPaintColor(Box box, int index) {
        if (box.getBrush() != null && box.getBrush().getPaint() instanceof TwoColorPaint) {
            return getColorFromPaint((TwoColorPaint) box.getBrush().getPaint(), index);
        }

        // Without a two-color paint, the box must be a Glue or a BezierCurve; any other type fails
        // the cast.
        return (box instanceof Glue) ? ((Glue) box).getColor() : ((BezierCurve) box).getColor();
    }

    /**
     * Convert color to RGB color system.
     *
     * @param color Color with 0-255 components
     * @return RGB color
     */
    public static com.belvovio.metadata.internal.c.a.pd.internal.colorspace.RgbColor toRgbColor(Color2 color) {
        // Each component is divided by 255. For example, 128 becomes about 0.502.
        float red = ((float) color.getRed() / MAX_COLOR_VALUE);
        float green = ((float) color.getGreen() / MAX_COLOR_VALUE);
        float blue = ((float) color.getBlue() / MAX_COLOR_VALUE);
        return new com.belvovio.metadata.internal.c.a.pd.internal.colorspace.RgbColor(red, green, blue);
    }

    /**
     * Compile tex file to pdf or dvi.
     *
     * @param texFile  Specified tex file
     * @param fileType File type of resultant file
     * @param tempDir  Directory which will be used for all temporary files
     * @return Name of the compiled file, or null if the tex file is empty.
     * @throws IOException         If the tex file cannot be read.
     * @throws StreamException     Error which possibly occurs on compiling specified file.
     * @throws com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2 Invalid fileType specified.
     */
    public static String compileTex(String texFile, OutputFormat fileType, FileInfo tempDir)
            throws IOException {
        Preconditions.checkNotNull((Object) texFile, "texFile");
        Preconditions.checkNotNull(tempDir, "dir");
        Preconditions.checkNotNull(ValueConverter.cloneIfCloneable(fileType),
                "fileType");

        // An empty tex file is not compiled, and null is returned instead of a file name.
        if (isEmptyFile(texFile)) {
            return null;
        }

        // A non-null result from runPdfLatex means the compile failed; that text is carried into
        // the exception.
        String output = runPdfLatex(texFile, tempDir);
        if (output != null) {
            throw new StreamException(
                    StringHelper.concat(new String[]{
                            "File ",
                            texFile,
                            " can't be interpreted. Maybe it has some errors. ",
                            output}));
        }

        String ext;
        // The extension is only derived after compiling; the name is not checked for existence.
        switch (fileType) {
            case PDF:
                ext = "pdf";
                break;
            case DVI:
                ext = "dvi";
                break;
            default:
                throw new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2(
                        "Specified fileType does not supported");
        }

        // The directory part of texFile is dropped, and the base name is joined directly to
        // tempDir's path. That path must therefore end with a separator.
        String fileNameWithoutPath = StringHelper.substring(texFile,
                StringHelper.lastIndexOf(texFile, com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.PathHelper.DIRECTORY_SEPARATOR_CHAR) + 1);
        String tempDirPath = tempDir.getPath();
        String filename = StringHelper.concat(new String[]{tempDirPath, fileNameWithoutPath});

        // The last extension is replaced. For example, "dir/Temp.tex" becomes "dir/Temp.pdf". A
        // name without a dot would make lastIndexOf return -1.
        filename = StringHelper.concat(new String[]{
                StringHelper.substring(filename, 0, StringHelper.lastIndexOf(filename, '.')), ".", ext});

        return filename;
    }

    public static String compileTexToPdf(String texFile, FileInfo tempDir) throws IOException {
        Preconditions.checkNotNull((Object) texFile, "texFile");
        Preconditions.checkNotNull(tempDir, "dir");

        return compileTex(texFile, OutputFormat.PDF, tempDir);
    }

    public static int getImageDimension(com.belvovio.metadata.internal.c.a.pd.internal.drawing2.BitmapImage2 oldimage) {
        return com.belvovio.metadata.internal.c.a.pd.internal.imagehash.ImageHash.computeHash(oldimage);
    }

    /**
     * Computes MD5 hash with hex string format from specified stream.
     *
     * @param inputStream Specified stream
     * @return MD5 hash string
     */
    public static String computeMd5Hex(Stream inputStream) {
        // The stream is rewound both before and after hashing, so callers may pass it at any
        // position and can read it again afterwards.
        inputStream.seek(0, 0);
        MD5 md5Hash = new MD5();
        byte[] data = md5Hash.computeHash(inputStream);
        inputStream.seek(0, 0);
        com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder sBuilder = new com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder();
        for (int i = 0; i < data.length; i++) {
            // Each byte becomes two lowercase hex digits, giving a 32-character string for MD5.
            sBuilder.append(
                    ByteHelper.toString(data[i],
                            "x2"));
        }

        return sBuilder.toString();
    }

    /**
     * Levels of messages searched for in text output.
     */
    enum LogLevel {
        WARNING("warning"),

        ERROR("error");
        private final String text;

        public static LogLevel[] getAll() {
            return (LogLevel[]) values().clone();
        }

        public static LogLevel fromName(String name) {
            return (LogLevel) Enum.valueOf(LogLevel.class, name);
        }

        private LogLevel(String text) {
            this.text = text;
        }

        /**
         * This lowercase text is what filterByLevel searches for in each lowercased line.
         */
        private String getText() {
            return text;
        }
    }

    /**
     * Represents an error which occurs on working with brushes.
     */
    static class UnknownBrushException extends Exception {

        public UnknownBrushException(String message) {
            super(message);
        }
    }
}
