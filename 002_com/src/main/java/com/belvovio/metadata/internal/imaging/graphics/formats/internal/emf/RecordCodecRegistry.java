/*
 * Maps integer record types to the codec objects that handle them, and falls back to one shared
 * skipper for any type that is not registered. A static initializer fills the public map CODECS
 * once, during class initialization. After that, codecFor answers each lookup by checking the map
 * first and returning ALL when the type is absent. Every registered type is bound to a codec
 * instance created once here, and that same instance is handed back on every later lookup, so all
 * callers share it. The registered keys run from 1 to 122 with no duplicates, and 69, 107 and 117
 * are the only numbers in that range left out.
 */
package com.belvovio.metadata.internal.imaging.graphics.formats.internal.emf;

import com.belvovio.metadata.internal.emf.codec.BitmapRecordCodec;
import com.belvovio.metadata.internal.emf.codec.ClipRectRecordCodec;
import com.belvovio.metadata.internal.imaging.graphics.formats.internal.emfrecords.ResizePaletteRecordCodec;
import com.belvovio.metadata.internal.emf.codec.IntFieldRecordCodec;
import com.belvovio.metadata.internal.emf.codec.PairRecordCodec;
import com.belvovio.metadata.internal.imaging.graphics.formats.internal.emfrecords.SaveDcRecordCodec;
import com.belvovio.metadata.internal.emf.codec.ExtentRecordCodec;
import com.belvovio.metadata.internal.emf.codec.OriginRecordCodec;
import com.belvovio.metadata.internal.emf.codec.TextAlignRecordCodec;
import com.belvovio.metadata.internal.emf.codec.MapModeRecordCodec;
import com.belvovio.metadata.internal.emf.codec.BkModeRecordCodec;
import com.belvovio.metadata.internal.emf.codec.PolyFillModeRecordCodec;
import com.belvovio.metadata.internal.emf.codec.ColorAdjustRecordCodec;
import com.belvovio.metadata.internal.emf.codec.TextColorRecordCodec;
import com.belvovio.metadata.internal.emf.codec.PaletteRecordCodec;
import com.belvovio.metadata.internal.emf.codec.BrushOriginRecordCodec;
import com.belvovio.metadata.internal.emf.codec.RopRecordCodec;
import com.belvovio.metadata.internal.imaging.graphics.formats.internal.emfrecords.SetDiBitsToDeviceRecordCodec;
import com.belvovio.metadata.internal.emf.codec.SingleIntRecordCodec;
import com.belvovio.metadata.internal.emf.codec.PaletteDataRecordCodec;
import com.belvovio.metadata.internal.emf.codec.BrushDataRecordCodec;
import com.belvovio.metadata.internal.emf.codec.ColorRecordCodec;
import com.belvovio.metadata.internal.emf.codec.PolyPointRecordCodec;
import com.belvovio.metadata.internal.imaging.graphics.formats.internal.emfrecords.SetMapperFlagsRecordCodec;
import com.belvovio.metadata.internal.imaging.graphics.formats.internal.emfrecords.SetMetaRgnRecordCodec;
import com.belvovio.metadata.internal.emf.codec.RegionRecordCodec;
import com.belvovio.metadata.internal.imaging.graphics.formats.internal.emfrecords.RealizePaletteRecordCodec;
import com.belvovio.metadata.internal.emf.codec.EllipseRecordCodec;
import com.belvovio.metadata.internal.emf.codec.PointRecordCodec;
import com.belvovio.metadata.internal.emf.codec.MiterLimitRecordCodec;
import com.belvovio.metadata.internal.emf.codec.FillModeRecordCodec;
import com.belvovio.metadata.internal.emf.codec.BkModeRecordCodec2;
import com.belvovio.metadata.internal.emf.codec.TextAlignRecordCodec2;
import com.belvovio.metadata.internal.emf.codec.WindowOrgRecordCodec;
import com.belvovio.metadata.internal.emf.codec.ViewportRecordCodec;
import com.belvovio.metadata.internal.emf.codec.PenRecordHandler;
import com.belvovio.metadata.internal.emf.codec.BrushRecordHandler;
import com.belvovio.metadata.internal.emf.codec.FontRecordHandler;
import com.belvovio.metadata.internal.emf.codec.PaletteRecordHandler;
import com.belvovio.metadata.internal.emf.codec.ColorRecordHandler;
import com.belvovio.metadata.internal.emf.codec.ExtTextOutRecordHandler;
import com.belvovio.metadata.internal.emf.codec.StretchBltRecordHandler;
import com.belvovio.metadata.internal.emf.codec.BitBltRecordHandler;
import com.belvovio.metadata.internal.emf.codec.SimpleRecordHandler;
import com.belvovio.metadata.internal.emf.codec.OutlineRecordHandler;
import com.belvovio.metadata.internal.emf.codec.TransformedBltRecordHandler;
import com.belvovio.metadata.internal.emf.codec.UnknownRecordSkipper;
import com.belvovio.metadata.internal.emf.codec.RegionRecordCodec2;
import com.belvovio.metadata.internal.emf.codec.PaletteRecordCodec2;
import com.belvovio.metadata.internal.emf.codec.BitmapRecordCodec2;
import com.belvovio.metadata.internal.emf.codec.PathRecordCodec;
import com.belvovio.metadata.internal.emf.codec.MetaRecordCodec;
import com.belvovio.metadata.internal.emf.codec.PaletteEntriesCodec;
import com.belvovio.metadata.internal.emf.codec.ImageDataCodec;
import com.belvovio.metadata.internal.emf.codec.ArcRecordCodec;
import com.belvovio.metadata.internal.emf.codec.TextRecordCodec;
import com.belvovio.metadata.internal.imaging.graphics.formats.internal.emfrecords.EmptyPathRecordCodec;
import com.belvovio.metadata.internal.emf.codec.GradientRecordCodec;
import com.belvovio.metadata.internal.emf.codec.FontRecordCodec;
import com.belvovio.metadata.internal.emf.codec.DibRecordCodec;
import com.belvovio.metadata.internal.imaging.graphics.formats.internal.emfrecords.PolyBezier16RecordCodec;
import com.belvovio.metadata.internal.imaging.graphics.formats.internal.emfrecords.PolyBezierRecordCodec;
import com.belvovio.metadata.internal.imaging.graphics.formats.internal.emfrecords.PolyBezierTo16RecordCodec;
import com.belvovio.metadata.internal.imaging.graphics.formats.internal.emfrecords.PolyBezierToRecordCodec;
import com.belvovio.metadata.internal.emf.codec.IndexedBlobRecordCodec;
import com.belvovio.metadata.internal.imaging.graphics.formats.internal.emfrecords.PolyDrawRecordCodec;
import com.belvovio.metadata.internal.imaging.graphics.formats.internal.emfrecords.PolyPolygon16RecordCodec;
import com.belvovio.metadata.internal.imaging.graphics.formats.internal.emfrecords.PolyPolygonRecordCodec;
import com.belvovio.metadata.internal.imaging.graphics.formats.internal.emfrecords.PolyPolyline16RecordCodec;
import com.belvovio.metadata.internal.imaging.graphics.formats.internal.emfrecords.PolyPolylineRecordCodec;
import com.belvovio.metadata.internal.emf.codec.ObjectListRecordCodec;
import com.belvovio.metadata.internal.imaging.graphics.formats.internal.emfrecords.PolyTextOutWRecordCodec;
import com.belvovio.metadata.internal.imaging.graphics.formats.internal.emfrecords.Polygon16RecordCodec;
import com.belvovio.metadata.internal.imaging.graphics.formats.internal.emfrecords.PolygonRecordCodec;
import com.belvovio.metadata.internal.imaging.graphics.formats.internal.emfrecords.Polyline16RecordCodec;
import com.belvovio.metadata.internal.imaging.graphics.formats.internal.emfrecords.PolylineRecordCodec;
import com.belvovio.metadata.internal.imaging.graphics.formats.internal.emfrecords.PolylineTo16RecordCodec;
import com.belvovio.metadata.internal.imaging.graphics.formats.internal.emfrecords.PolylineToRecordCodec;
import com.belvovio.metadata.internal.imaging.graphics.formats.internal.emfrecords.ColorMatchToTargetRecordCodec;
import com.belvovio.metadata.internal.imaging.graphics.formats.internal.emfrecords.CommentRecordCodec;
import com.belvovio.metadata.internal.imaging.graphics.formats.internal.emfrecords.CreateBrushIndirectRecordCodec;
import com.belvovio.metadata.internal.imaging.graphics.formats.internal.emfrecords.CreateColorSpaceRecordCodec;
import com.belvovio.metadata.internal.imaging.graphics.formats.internal.emfrecords.CreateColorSpaceWRecordCodec;
import com.belvovio.metadata.internal.imaging.graphics.formats.internal.emfrecords.CreateDibPatternBrushRecordCodec;
import com.belvovio.metadata.internal.imaging.graphics.formats.internal.emfrecords.CreateMonoBrushRecordCodec;
import com.belvovio.metadata.internal.imaging.graphics.formats.internal.emfrecords.CreatePaletteRecordCodec;
import com.belvovio.metadata.internal.imaging.graphics.formats.internal.emfrecords.CreatePenRecordCodec;
import com.belvovio.metadata.internal.imaging.graphics.formats.internal.emfrecords.DeleteColorSpaceRecordCodec;
import com.belvovio.metadata.internal.imaging.graphics.formats.internal.emfrecords.DeleteObjectRecordCodec;
import com.belvovio.metadata.internal.imaging.graphics.formats.internal.emfrecords.ExcludeClipRectRecordCodec;
import com.belvovio.metadata.internal.emf.codec.ObjectRecordCodec;
import com.belvovio.metadata.internal.emf.codec.BoundsRecordCodec;
import com.belvovio.metadata.internal.emf.codec.DataRecordCodec;
import com.belvovio.metadata.internal.emf.codec.BlobRecordCodec;
import com.belvovio.metadata.internal.emf.codec.TextRecordCodec2;
import com.belvovio.metadata.internal.emf.codec.WideTextRecordCodec;
import com.belvovio.metadata.internal.emf.codec.HandleRecordCodec;
import com.belvovio.metadata.internal.emf.codec.BitmapRecordCodec3;
import com.belvovio.metadata.internal.imaging.graphics.formats.internal.emfrecords.ForceUfiMappingRecordCodec;
import com.belvovio.metadata.internal.emf.codec.StretchBitmapRecordCodec;
import com.belvovio.metadata.internal.imaging.graphics.formats.internal.emfrecords.GlsBoundedRecordCodec;
import com.belvovio.metadata.internal.imaging.graphics.formats.internal.emfrecords.GlsRecordCodec;
import com.belvovio.metadata.internal.emf.codec.GradientFillHandler;
import com.belvovio.metadata.internal.emf.codec.ExtendedHeaderHandler;
import com.belvovio.metadata.internal.emf.codec.WorldTransformHandler;
import com.belvovio.metadata.internal.emf.codec.ExtFontHandler;
import com.belvovio.metadata.internal.emf.codec.PointRecordHandler;
import com.belvovio.metadata.internal.emf.codec.BrushRecordHandler2;
import com.belvovio.metadata.internal.emf.codec.ImageRecordHandler;
import com.belvovio.metadata.internal.emf.codec.ArcRecordHandler;
import com.belvovio.metadata.internal.emf.codec.RegionRecordHandler;
import com.belvovio.metadata.internal.emf.codec.BitmapHeaderRecordCodec;
import com.belvovio.metadata.internal.imaging.graphics.formats.internal.emfrecords.EofRecordCodec;
import com.belvovio.metadata.internal.imaging.graphics.formats.internal.emfrecords.EllipseBoxRecordCodec;
import com.belvovio.metadata.internal.emf.codec.PairRecordCodec2;
import com.belvovio.metadata.internal.imaging.graphics.formats.internal.collections.IndexedNameMap;

/**
 * Final, and all of its members are static, so lookups need no instance; its whole state is the
 * two static fields below.
 */
public final class RecordCodecRegistry {
    // Codecs keyed by record type.
    public static final IndexedNameMap<BaseRecordCodec> CODECS = new IndexedNameMap<>();
    /**
     * A single fallback instance that every unregistered type receives, so all unknown records
     * share one object. codecFor assigns it to a BaseRecordCodec variable, so it must stay a
     * BaseRecordCodec subtype.
     */
    public static final UnknownRecordSkipper ALL = new UnknownRecordSkipper();

    // Unregistered record types fall back to ALL.
    public static BaseRecordCodec codecFor(int recordType) {
        // Resolves a record type in two steps: a containsKey test, then get only when the key is
        // present, so get is never asked for a missing key. Example: codecFor(14) finds the
        // EofRecordCodec stored for 14, while codecFor(69), codecFor(0), codecFor(-5) and
        // codecFor(500) all find nothing and return ALL. The result is never null, because every
        // value put below is a freshly built object and ALL is non-null.
        BaseRecordCodec codec;
        // Only an exact integer key match counts; there is no range or default handling inside the
        // map itself, which is why the else branch exists.
        if (CODECS.containsKey(recordType)) {
            codec = CODECS.get(recordType);
        } else {
            // Absent types, including negative, zero and out-of-range values, all land here rather
            // than failing, so callers can process any type number without checking it first.
            codec = ALL;
        }
        // A single exit point, so both branches return through the same statement and the caller
        // cannot tell whether the codec came from the map or from the fallback.
        return codec;
    }

    static {
        // The block runs once, during class initialization. Static initializers run in textual
        // order, so CODECS and ALL already exist when these puts execute. The JVM finishes class
        // initialization before letting another thread use the class, so any thread calling
        // codecFor waits until every put here has completed.
        CODECS.put(114, new BitmapRecordCodec());
        // The registration order is not numeric and has no effect on lookup, because each key
        // appears exactly once in this block. Adding a put for a key that is already present would
        // leave the outcome to IndexedNameMap.put, so check for an existing key before adding one.
        CODECS.put(76, new BitmapRecordCodec2());
        CODECS.put(78, new ImageRecordHandler());
        CODECS.put(79, new DibRecordCodec());
        // Codecs come from two packages, emf.codec and the sibling emfrecords, and both go into
        // the same map. Which package supplies a codec therefore has no effect on how codecFor
        // finds it.
        CODECS.put(80, new SetDiBitsToDeviceRecordCodec());
        CODECS.put(77, new StretchBltRecordHandler());
        CODECS.put(81, new BitBltRecordHandler());
        CODECS.put(116, new TransformedBltRecordHandler());
        CODECS.put(29, new ExcludeClipRectRecordCodec());
        CODECS.put(75, new BlobRecordCodec());
        CODECS.put(30, new WorldTransformHandler());
        CODECS.put(26, new ArcRecordCodec());
        CODECS.put(67, new TextAlignRecordCodec());
        CODECS.put(28, new SetMetaRgnRecordCodec());
        CODECS.put(70, new CommentRecordCodec());
        CODECS.put(14, new EofRecordCodec());
        // Key 1 is bound to ExtendedHeaderHandler. Like every other entry, it is found only
        // through its number, so changing this key moves the handler to a different record type.
        CODECS.put(1, new ExtendedHeaderHandler());
        CODECS.put(41, new EllipseRecordCodec());
        CODECS.put(45, new RegionRecordCodec2());
        CODECS.put(55, new PaletteRecordCodec2());
        CODECS.put(46, new PathRecordCodec());
        CODECS.put(42, new EllipseBoxRecordCodec());
        CODECS.put(53, new PairRecordCodec2());
        CODECS.put(83, new TextRecordCodec2());
        CODECS.put(84, new WideTextRecordCodec());
        CODECS.put(62, new HandleRecordCodec());
        CODECS.put(71, new BitmapRecordCodec3());
        CODECS.put(72, new StretchBitmapRecordCodec());
        CODECS.put(118, new GradientFillHandler());
        CODECS.put(54, new PointRecordHandler());
        CODECS.put(74, new TextRecordCodec());
        CODECS.put(47, new GradientRecordCodec());
        // From here through 185 the poly-shape codecs come in pairs of keys, and the second key of
        // each pair is the first plus 83: 2 and 85, 5 and 88, 3 and 86, 4 and 87, 6 and 89, 8 and
        // 91, 7 and 90. Each pair uses two distinct classes, so editing one codec does not change
        // its partner.
        CODECS.put(2, new PolyBezierRecordCodec());
        CODECS.put(85, new PolyBezier16RecordCodec());
        CODECS.put(5, new PolyBezierToRecordCodec());
        CODECS.put(88, new PolyBezierTo16RecordCodec());
        // Keys 56 and 92 sit inside the paired run but have no partner of their own. Their
        // neighbours' plus-83 pattern does not apply to them.
        CODECS.put(56, new PolyDrawRecordCodec());
        CODECS.put(92, new IndexedBlobRecordCodec());
        CODECS.put(3, new PolygonRecordCodec());
        CODECS.put(86, new Polygon16RecordCodec());
        CODECS.put(4, new PolylineRecordCodec());
        CODECS.put(87, new Polyline16RecordCodec());
        CODECS.put(6, new PolylineToRecordCodec());
        CODECS.put(89, new PolylineTo16RecordCodec());
        CODECS.put(8, new PolyPolygonRecordCodec());
        CODECS.put(91, new PolyPolygon16RecordCodec());
        CODECS.put(7, new PolyPolylineRecordCodec());
        CODECS.put(90, new PolyPolyline16RecordCodec());
        CODECS.put(96, new ObjectListRecordCodec());
        CODECS.put(97, new PolyTextOutWRecordCodec());
        CODECS.put(43, new ClipRectRecordCodec());
        CODECS.put(44, new PairRecordCodec());
        CODECS.put(15, new PointRecordCodec());
        CODECS.put(108, new ExtTextOutRecordHandler());
        CODECS.put(63, new SimpleRecordHandler());
        CODECS.put(64, new OutlineRecordHandler());
        CODECS.put(105, new BitmapHeaderRecordCodec());
        CODECS.put(106, new DataRecordCodec());
        CODECS.put(110, new ImageDataCodec());
        CODECS.put(39, new CreateBrushIndirectRecordCodec());
        CODECS.put(99, new CreateColorSpaceRecordCodec());
        CODECS.put(122, new CreateColorSpaceWRecordCodec());
        CODECS.put(94, new CreateDibPatternBrushRecordCodec());
        CODECS.put(93, new CreateMonoBrushRecordCodec());
        CODECS.put(49, new CreatePaletteRecordCodec());
        CODECS.put(38, new CreatePenRecordCodec());
        CODECS.put(82, new ObjectRecordCodec());
        CODECS.put(95, new BoundsRecordCodec());
        CODECS.put(111, new MetaRecordCodec());
        CODECS.put(101, new DeleteColorSpaceRecordCodec());
        CODECS.put(40, new DeleteObjectRecordCodec());
        CODECS.put(51, new ResizePaletteRecordCodec());
        CODECS.put(37, new MapModeRecordCodec());
        CODECS.put(48, new BkModeRecordCodec());
        CODECS.put(100, new RopRecordCodec());
        CODECS.put(50, new PaletteEntriesCodec());
        CODECS.put(103, new GlsBoundedRecordCodec());
        CODECS.put(102, new GlsRecordCodec());
        // Six keys, 68, 59, 61, 60, 65 and 66, each receive a separate EmptyPathRecordCodec
        // created by its own new. The six types share code but not an object, so any state such a
        // codec kept would stay apart per type. Replacing them with one shared instance would
        // change that.
        CODECS.put(68, new EmptyPathRecordCodec());
        CODECS.put(59, new EmptyPathRecordCodec());
        CODECS.put(61, new EmptyPathRecordCodec());
        CODECS.put(60, new EmptyPathRecordCodec());
        CODECS.put(65, new EmptyPathRecordCodec());
        CODECS.put(66, new EmptyPathRecordCodec());
        // Keys 121 and 109 are registered here, far from their numeric neighbours. Any search for
        // a key has to cover the whole block, not just the area where the number would fall in
        // order.
        CODECS.put(121, new ColorMatchToTargetRecordCodec());
        CODECS.put(109, new ForceUfiMappingRecordCodec());
        CODECS.put(73, new ExtFontHandler());
        CODECS.put(27, new RegionRecordHandler());
        CODECS.put(104, new FontRecordCodec());
        CODECS.put(52, new RealizePaletteRecordCodec());
        // Adjacent keys such as 34, 33, 31 and 32 point to unrelated classes. Only the key, not
        // the position in this block, decides which codec a record of that type receives.
        CODECS.put(34, new IntFieldRecordCodec());
        CODECS.put(33, new SaveDcRecordCodec());
        CODECS.put(31, new ExtentRecordCodec());
        CODECS.put(32, new OriginRecordCodec());
        CODECS.put(57, new PolyFillModeRecordCodec());
        CODECS.put(25, new ColorAdjustRecordCodec());
        CODECS.put(18, new TextColorRecordCodec());
        CODECS.put(13, new PaletteRecordCodec());
        CODECS.put(23, new BrushOriginRecordCodec());
        // Key 98 maps to SingleIntRecordCodec, while several other single-value codecs use keys
        // far away in the 13 to 25 range. Grouping by class here does not follow grouping by
        // number.
        CODECS.put(98, new SingleIntRecordCodec());
        CODECS.put(112, new PaletteDataRecordCodec());
        CODECS.put(113, new BrushDataRecordCodec());
        CODECS.put(115, new ColorRecordCodec());
        CODECS.put(119, new PolyPointRecordCodec());
        // Keys 16 through 24 are registered in this run, with 17, 16 and 18 to 24 spread across
        // the lines before and after. A lookup of any of them returns the instance made on its own
        // line.
        CODECS.put(17, new BrushRecordHandler2());
        CODECS.put(16, new SetMapperFlagsRecordCodec());
        CODECS.put(58, new RegionRecordCodec());
        CODECS.put(19, new MiterLimitRecordCodec());
        CODECS.put(20, new FillModeRecordCodec());
        CODECS.put(21, new BkModeRecordCodec2());
        CODECS.put(22, new TextAlignRecordCodec2());
        CODECS.put(24, new WindowOrgRecordCodec());
        // Key 120 is the last high key put; the final six puts below cover low keys.
        CODECS.put(120, new ViewportRecordCodec());
        // The low keys 9 to 12, 35 and 36 are registered last. Because lookup is by key, this late
        // placement has no effect: codecFor(9) returns the FontRecordHandler put for 9, and
        // codecFor(11) returns the PenRecordHandler put here.
        CODECS.put(11, new PenRecordHandler());
        CODECS.put(12, new BrushRecordHandler());
        CODECS.put(9, new FontRecordHandler());
        CODECS.put(10, new PaletteRecordHandler());
        CODECS.put(36, new ArcRecordHandler());
        // With this put the block has made 119 registrations with 119 distinct keys, which
        // completes the map before any lookup can run on another thread.
        CODECS.put(35, new ColorRecordHandler());
    }
}
