/*
 * Turns a decoded bitmap into vector paths, one filled path per color group. The constructor
 * converts the image's vectorization options into settings for the base class, and the override of
 * a(Object) hands it the pixels as packed three-byte rows. trace() then walks the color groups
 * from e(): for each group it rebuilds every curve from its point array, keeps only polygons with
 * at least one part, and adds them to a path filled with that group's color. Each group's path is
 * added to the returned l in iteration order.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.fn;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.PaperToCadOptions;
import com.belvovio.metadata.internal.c.a.cd.VectorizationOptions;
import com.belvovio.metadata.internal.c.a.cd.fileformats.bitmap.BitmapImage;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.cd.internal.N.aq;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.e;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.r;
import com.belvovio.metadata.internal.c.a.cd.internal.nr.d;
import com.belvovio.metadata.internal.drawing.path.G;
import com.belvovio.metadata.internal.drawing.path.N;
import com.belvovio.metadata.internal.drawing.path.O;
import com.belvovio.metadata.internal.drawing.path.P;
import com.belvovio.metadata.internal.drawing.path.Q;
import com.belvovio.metadata.internal.drawing.path.g;
import com.belvovio.metadata.internal.drawing.path.h;
import com.belvovio.metadata.internal.drawing.path.l;
import com.belvovio.metadata.internal.c.a.cd.internal.linq.i;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Comparator;
import java.util.Iterator;

class BitmapTracer extends d {
    public BitmapTracer(BitmapImage bitmap) {
        // The load options are dereferenced here, so the bitmap must carry them; null
        // vectorization options are replaced by defaults inside createSettings.
        super(bitmap, bitmap.getWidth(), bitmap.getHeight(), createSettings(bitmap.getLoadOptions().getVectorizationOptions()));
    }

    @Override
    public void a(Object bitmap) {
        int pitch;
        BitmapImage bmp = (BitmapImage) bitmap;
        // Three bytes per pixel with no row padding, matching toRgbBytes; a 100-pixel-wide image
        // gives a pitch of 300.
        pitch = bmp.getWidth() * 3;
        a(toRgbBytes(bmp.getData()), pitch, bmp.getHeight());
    }

    public final l trace() {
        return trace(1);
    }

    public final l trace(float s) {
        // Holds the polygons of the current color group only, each mapped to the b value of its
        // source element; it is cleared after every group.
        Dictionary dic = new Dictionary<>();
        l vectorFile = new l();

        Iterator elementIterator = e().iterator();
        try {
            while (elementIterator.hasNext()) {
                KeyValuePair element = (KeyValuePair) elementIterator.next();
                N path = new N();
                // Masking with 0xFF keeps each channel in 0 to 255 before the fill color is built.
                path.a(new r(new e(((com.belvovio.metadata.internal.c.a.cd.internal.np.c) element.getKey()).f().getR() & 0xFF,
                        ((com.belvovio.metadata.internal.c.a.cd.internal.np.c) element.getKey()).f().getG() & 0xFF,
                        ((com.belvovio.metadata.internal.c.a.cd.internal.np.c) element.getKey()).f().getB() & 0xFF)));
                com.belvovio.metadata.internal.c.a.cd.internal.np.e[] elements = (com.belvovio.metadata.internal.c.a.cd.internal.np.e[]) ((List) element.getValue())
                        .toArray(new com.belvovio.metadata.internal.c.a.cd.internal.np.e[0]);
                for (int i = 0; i < ((List) element.getValue()).size(); i++) {
                    com.belvovio.metadata.internal.c.a.cd.internal.nq.c curve = ((com.belvovio.metadata.internal.c.a.cd.internal.np.e) ((List) element.getValue())
                            .get_Item(i)).c;

                    O poly = new O();
                    // The curve's d array holds three points per segment, with the segment's end
                    // at index j*3+2; count must be at least 1, since with count 4 the start is
                    // d[11] but with count 0 the index would be -1.
                    int count = curve.a;
                    // the path starts at the end point of its last segment
                    double xxx = curve.d[(count - 1) * 3 + 2].a;
                    double yyy = curve.d[(count - 1) * 3 + 2].b;
                    for (int j = 0; j < count; j++) {
                        g bsegment;
                        // Type 1 builds a four-point segment from the current point through d[j*3]
                        // and d[j*3+1] to d[j*3+2].
                        if (curve.b[j] == 1) {
                            bsegment = new g();
                            bsegment.a(new P(xxx, yyy));
                            bsegment.b(new P(curve.d[j * 3 + 0].a, curve.d[j * 3 + 0].b));
                            bsegment.c(new P(curve.d[j * 3 + 1].a, curve.d[j * 3 + 1].b));
                            bsegment.d(new P(curve.d[j * 3 + 2].a, curve.d[j * 3 + 2].b));
                            poly.a(new h(bsegment.f()));
                            // The current point moves to the segment's fourth point, so the next
                            // segment starts where this one ends.
                            xxx = bsegment.d().b();
                            yyy = bsegment.d().c();
                        } else if (curve.b[j] == 0) {
                            // Type 0 is a corner: two two-point pieces run from the current point
                            // to d[j*3+1] and from there to d[j*3+2], and d[j*3] is not read. Any
                            // other type adds nothing and leaves the current point where it was.
                            P corner = new P(curve.d[j * 3 + 1].a, curve.d[j * 3 + 1].b);
                            poly.a(new Q(new P(xxx, yyy), corner));
                            P point = new P(curve.d[j * 3 + 2].a, curve.d[j * 3 + 2].b);
                            poly.a(new Q(corner, point));
                            xxx = point.b();
                            yyy = point.c();
                        }
                    }
                    // Only polygons with a positive d() are kept.
                    if (poly.d() > 0) {
                        dic.addItem(poly,
                                Integer.valueOf(((com.belvovio.metadata.internal.c.a.cd.internal.np.e) ((List) element.getValue())
                                .get_Item(i)).b));
                    }
                }
                // Sub-paths are added in the order in which i.a returns the dictionary's entries.
                Iterator iterator = i.a(dic).iterator();
                try {
                    while (iterator.hasNext()) {
                        KeyValuePair subPolygon = (KeyValuePair) iterator.next();
                        path.a((G) subPolygon.getKey());
                    }
                } finally {
                    // The iterator is disposed only when it implements aq, even if adding a
                    // polygon throws.
                    if (com.belvovio.metadata.internal.c.a.cd.internal.eT.d.a(iterator, aq.class)) {
                        ((aq) iterator).dispose();
                    }
                }
                vectorFile.a((G) path);
                // Clearing here stops polygons of one color from leaking into the next group's
                // path.
                dic.clear();
            }
        } finally {
            if (com.belvovio.metadata.internal.c.a.cd.internal.eT.d.a(elementIterator, aq.class)) {
                ((aq) elementIterator).dispose();
            }
        }

        return vectorFile;
    }

    /**
     * Returns the key with the highest count by sorting a copy of the entries in descending order
     * of count and taking the first. The dictionary must not be empty, since item 0 is read.
     */
    private <T> T mostFrequent(Dictionary<T, Integer> dic) {
        List<KeyValuePair<T, Integer>> pairs = new List(dic);
        // sorts by descending count
        pairs.sort(new Comparator() {
                   public int compareCounts(KeyValuePair<T, Integer> x, KeyValuePair<T, Integer> y) {
                       return y.getValue().intValue() - x.getValue().intValue();
                   }

                   @Override
                   public int compare(Object x, Object y) {
                       return compareCounts((KeyValuePair) x, (KeyValuePair) y);
                   }
               }
        );
        return pairs.get_Item(0).getKey();
    }

    /**
     * A null options object is replaced by defaults, and missing paper-to-CAD options are created
     * and set on the passed object, so the caller's options are changed. The settings object is
     * then wrapped in a new result.
     */
    private static com.belvovio.metadata.internal.c.a.cd.internal.np.d createSettings(VectorizationOptions options) {

        com.belvovio.metadata.internal.c.a.cd.internal.np.d result = new com.belvovio.metadata.internal.c.a.cd.internal.np.d();
        com.belvovio.metadata.internal.c.a.cd.internal.np.a settings = new com.belvovio.metadata.internal.c.a.cd.internal.np.a();
        if (null == options)
            options = new VectorizationOptions();
        if (null == options.getPaperToCadOptions())
            options.setPaperToCadOptions(new PaperToCadOptions());

        settings.b(options.getPaperToCadOptions().getBlackMaxValueThreshold());
        settings.c(options.getPaperToCadOptions().getWhiteMinValueThreshold());
        settings.a(options.getPaperToCadOptions().getGrayMaxSaturationThreshold());
        settings.a(options.getPaperToCadOptions().getHUEFragmentation());
        // The intensity threshold is a fraction scaled to the 0 to 255 range before eT.d.e is
        // applied; 0.5 becomes 127.5 first.
        settings.b(com.belvovio.metadata.internal.c.a.cd.internal.eT.d.e(255.0 * options.getColorIntensitySegregationThreshold()));

        // The method chosen sets settings.a to a color test that calls the matching check on the
        // same settings object. Auto leaves it null, and any other method throws
        // NotImplementedException.
        switch (options.getPaperToCadOptions().getVectorizationMethod()) {
            case ByThreshold:
                settings.a = new com.belvovio.metadata.internal.c.a.cd.internal.pi.h.b<Color, Boolean>() {
                    @Override
                    public Boolean a(Color color) {
                        return settings.c(color);
                    }
                };
                break;

            case ByBlackMaxValueThreshold:
                settings.a = new com.belvovio.metadata.internal.c.a.cd.internal.pi.h.b<Color, Boolean>() {
                    @Override
                    public Boolean a(Color color) {
                        return settings.e(color);
                    }
                };
                break;

            case ByWhiteMinValueThreshold:
                settings.a = new com.belvovio.metadata.internal.c.a.cd.internal.pi.h.b<Color, Boolean>() {
                    @Override
                    public Boolean a(Color color) {
                        return settings.f(color);
                    }
                };
                break;

            case ByGrayMaxSaturationThreshold:
                settings.a = new com.belvovio.metadata.internal.c.a.cd.internal.pi.h.b<Color, Boolean>() {
                    @Override
                    public Boolean a(Color color) {
                        return settings.d(color);
                    }
                };
                break;

            case Auto:
                settings.a = null;
                break;

            default:
                throw new NotImplementedException("Not implemented VectorizationMethod");
        }

        result.a(settings);
        return result;
    }

    // splits each pixel value into its three low-order bytes, lowest first
    private byte[] toRgbBytes(int[] data) {
        byte[] result = new byte[data.length * 3];
        for (int iter = 0; iter < data.length; iter++) {
            // Example: 0x00AABBCC becomes CC, BB, AA, and the top byte is dropped.
            result[iter * 3] = (byte) data[iter];
            result[iter * 3 + 1] = (byte) (data[iter] >> 8);
            result[iter * 3 + 2] = (byte) (data[iter] >> 16);
        }
        return result;
    }
}
