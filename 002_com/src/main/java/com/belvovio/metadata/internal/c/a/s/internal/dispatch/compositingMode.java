/*
 * Sends each metafile record to the code that acts on it, chosen by the record's numeric type. A
 * static initializer runs once when the class loads and fills a lookup table that maps each type
 * code to one handler object. tryProcess is the only entry point. It first sends a small fixed set
 * of codes straight to RecordWriter.writeRecord, and otherwise looks the code up in the table and
 * calls that handler's process with the record and the render options. It returns true when either
 * route took the record and false when the type is in neither, leaving the caller to decide what
 * to do with it.
 */
package com.belvovio.metadata.internal.c.a.s.internal.dispatch;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.s.internal.bezier.PolyBezierTo16Handler;
import com.belvovio.metadata.internal.render.visit.ReportVisitor;
import com.belvovio.metadata.internal.c.a.s.internal.control.EofHandler;
import com.belvovio.metadata.internal.c.a.s.internal.control.HeaderHandler;
import com.belvovio.metadata.internal.c.a.s.internal.dc.RestoreDcHandler;
import com.belvovio.metadata.internal.c.a.s.internal.dc.SaveDcHandler;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.AngleArcHandler;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.ArcHandler;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.ArcToHandler;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.AxisElement;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.Band;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.BitStream;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.ChordHandler;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.DecodeResult;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.ExtTextOutWHandler;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.FillPathHandler;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.FormulaException;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.GradientFillHandler;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.ImageData;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.LineToHandler;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.MathUtil2;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.MemoryStream;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.ModuleMapper;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.PaintRegionHandler;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.PolyBezier16Handler;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.PolyBezierToHandler;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.PolyPolygon16Handler;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.PolyPolygonHandler;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.PolyPolylineHandler;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.PolyTextOutAHandler;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.PolyTextOutWHandler;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.PolygonHandler;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.PolylineHandler;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.PolylineToHandler;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.PortionFormat;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.QrCodeLocator;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.QrSymbol;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.RectangleHandler;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.Report;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.Resolution;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.RoundRectHandler;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.ScalingAwareElement;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.SmallTextOutHandler;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.StrokePathHandler;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.currentColor;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.c.a.s.internal.escapes.DrawEscapeHandler;
import com.belvovio.metadata.internal.c.a.s.internal.escapes.ExtEscapeHandler;
import com.belvovio.metadata.internal.c.a.s.internal.escapes.NamedEscapeHandler;
import com.belvovio.metadata.internal.c.a.s.internal.lookup.EmbeddedRecords;
import com.belvovio.metadata.internal.c.a.s.internal.objects.CreateBrushIndirectHandler;
import com.belvovio.metadata.internal.c.a.s.internal.objects.CreateColorSpaceHandler;
import com.belvovio.metadata.internal.c.a.s.internal.objects.CreateColorSpaceWHandler;
import com.belvovio.metadata.internal.c.a.s.internal.objects.CreateDibPatternBrushHandler;
import com.belvovio.metadata.internal.c.a.s.internal.objects.CreateMonoBrushHandler;
import com.belvovio.metadata.internal.c.a.s.internal.objects.CreatePaletteHandler;
import com.belvovio.metadata.internal.c.a.s.internal.objects.CreatePenHandler;
import com.belvovio.metadata.internal.c.a.s.internal.objects.ExtCreateFontIndirectHandler;
import com.belvovio.metadata.internal.c.a.s.internal.objects.ExtCreatePenHandler;
import com.belvovio.metadata.internal.c.a.s.internal.opengl.GlsBoundedRecordHandler;
import com.belvovio.metadata.internal.c.a.s.internal.opengl.GlsRecordHandler;
import com.belvovio.metadata.internal.c.a.s.internal.parsers.CommentRecordReader;
import com.belvovio.metadata.internal.c.a.s.internal.paths.AbortPathHandler;
import com.belvovio.metadata.internal.c.a.s.internal.paths.BeginPathHandler;
import com.belvovio.metadata.internal.c.a.s.internal.paths.CloseFigureHandler;
import com.belvovio.metadata.internal.c.a.s.internal.paths.EndPathHandler;
import com.belvovio.metadata.internal.c.a.s.internal.paths.FlattenPathHandler;
import com.belvovio.metadata.internal.c.a.s.internal.paths.WidenPathHandler;
import com.belvovio.metadata.internal.c.a.s.internal.plus.factories.RECORD_HANDLER;
import com.belvovio.metadata.internal.c.a.s.internal.records.EmbeddedRecord;
import com.belvovio.metadata.internal.c.a.s.internal.renderers.AngleRange;
import com.belvovio.metadata.internal.c.a.s.internal.renderers.Arrays2;
import com.belvovio.metadata.internal.c.a.s.internal.renderers.DefaultRenderer;
import com.belvovio.metadata.internal.c.a.s.internal.renderers.ModuleContext;
import com.belvovio.metadata.internal.c.a.s.internal.renderers.PictureRenderer;
import com.belvovio.metadata.internal.c.a.s.internal.renderers.ShapeRenderer;
import com.belvovio.metadata.internal.c.a.s.internal.renderers.TableReader;
import com.belvovio.metadata.internal.c.a.s.internal.renderers.TextRenderer;
import com.belvovio.metadata.internal.c.a.s.internal.renderers.Watch;
import com.belvovio.metadata.internal.c.a.s.internal.selection.ColorCorrectPaletteHandler;
import com.belvovio.metadata.internal.c.a.s.internal.selection.DeleteColorSpaceHandler;
import com.belvovio.metadata.internal.c.a.s.internal.selection.DeleteObjectHandler;
import com.belvovio.metadata.internal.c.a.s.internal.selection.ResizePaletteHandler;
import com.belvovio.metadata.internal.c.a.s.internal.selection.SelectObjectHandler;
import com.belvovio.metadata.internal.c.a.s.internal.selection.SelectPaletteHandler;
import com.belvovio.metadata.internal.c.a.s.internal.selection.SetColorSpaceHandler;
import com.belvovio.metadata.internal.c.a.s.internal.selection.SetPaletteEntriesHandler;
import com.belvovio.metadata.internal.c.a.s.internal.state.ColorMatchToTargetHandler;
import com.belvovio.metadata.internal.c.a.s.internal.state.ForceUfiMappingHandler;
import com.belvovio.metadata.internal.c.a.s.internal.state.InvertRegionHandler;
import com.belvovio.metadata.internal.c.a.s.internal.state.MoveToHandler;
import com.belvovio.metadata.internal.c.a.s.internal.state.PixelFormatHandler;
import com.belvovio.metadata.internal.c.a.s.internal.state.RealizePaletteHandler;
import com.belvovio.metadata.internal.c.a.s.internal.state.ScaleViewportExtHandler;
import com.belvovio.metadata.internal.c.a.s.internal.state.ScaleWindowExtHandler;
import com.belvovio.metadata.internal.c.a.s.internal.state.SetArcDirectionHandler;
import com.belvovio.metadata.internal.c.a.s.internal.state.SetBkColorHandler;
import com.belvovio.metadata.internal.c.a.s.internal.state.SetBkModeHandler;
import com.belvovio.metadata.internal.c.a.s.internal.state.SetBrushOrgHandler;
import com.belvovio.metadata.internal.c.a.s.internal.state.SetColorAdjustmentHandler;
import com.belvovio.metadata.internal.c.a.s.internal.state.SetIcmModeHandler;
import com.belvovio.metadata.internal.c.a.s.internal.state.SetIcmProfileAHandler;
import com.belvovio.metadata.internal.c.a.s.internal.state.SetIcmProfileWHandler;
import com.belvovio.metadata.internal.c.a.s.internal.state.SetLayoutHandler;
import com.belvovio.metadata.internal.c.a.s.internal.state.SetLinkedUfisHandler;
import com.belvovio.metadata.internal.c.a.s.internal.state.SetMapModeHandler;
import com.belvovio.metadata.internal.c.a.s.internal.state.SetMapperFlagsHandler;
import com.belvovio.metadata.internal.c.a.s.internal.state.SetMiterLimitHandler;
import com.belvovio.metadata.internal.c.a.s.internal.state.SetPolyFillModeHandler;
import com.belvovio.metadata.internal.c.a.s.internal.state.SetRop2Handler;
import com.belvovio.metadata.internal.c.a.s.internal.state.SetStretchBltModeHandler;
import com.belvovio.metadata.internal.c.a.s.internal.state.SetTextAlignHandler;
import com.belvovio.metadata.internal.c.a.s.internal.state.SetTextColorHandler;
import com.belvovio.metadata.internal.c.a.s.internal.state.SetTextJustificationHandler;
import com.belvovio.metadata.internal.c.a.s.internal.state.SetViewportExtHandler;
import com.belvovio.metadata.internal.c.a.s.internal.state.SetViewportOrgHandler;
import com.belvovio.metadata.internal.c.a.s.internal.state.SetWindowExtHandler;
import com.belvovio.metadata.internal.c.a.s.internal.state.SetWindowOrgHandler;
import com.belvovio.metadata.internal.c.a.s.internal.transforms.ModifyWorldTransformHandler;
import com.belvovio.metadata.internal.c.a.s.internal.transforms.SetWorldTransformHandler;
import com.belvovio.metadata.internal.registry.RenderOptions;
import com.belvovio.metadata.internal.registry.ReportVisitorBase;

/**
 * Has no instance state: everything runs through the static table and the static tryProcess, so
 * the handler objects are shared by every caller and by every record of a given type.
 */
public class compositingMode {
  // record type code -> handler
  private static final Dictionary2<Long, ReportVisitorBase> handlersByCode = new Dictionary2<>();
  
  static {
    // One PortionFormat is made here and passed to every drawing handler built below with an
    // argument, so all of them work against this same object rather than each getting its own.
    PortionFormat portionFormat = new PortionFormat();
    // Likewise, one DefaultRenderer is shared by the handlers registered under codes 114, 76, 78,
    // 79, 80, 77, 81 and 116, and each of them wraps this same instance.
    DefaultRenderer defaultRenderer = new DefaultRenderer();
    // Keys are boxed as Long to match the table's key type, and tryProcess boxes the record type
    // the same way, so a lookup for 114 finds this entry. Each code appears only once in this
    // block. None of the five codes caught by the switch in tryProcess is registered here, so the
    // two routes never compete for a record.
    handlersByCode.addItem(Long.valueOf(114L), new Arrays2(defaultRenderer));
    handlersByCode.addItem(Long.valueOf(76L), new PictureRenderer(defaultRenderer));
    handlersByCode.addItem(Long.valueOf(78L), new AngleRange(defaultRenderer));
    handlersByCode.addItem(Long.valueOf(79L), new Watch(defaultRenderer));
    handlersByCode.addItem(Long.valueOf(80L), new TextRenderer(defaultRenderer));
    handlersByCode.addItem(Long.valueOf(77L), new ModuleContext(defaultRenderer));
    handlersByCode.addItem(Long.valueOf(81L), new ShapeRenderer(defaultRenderer));
    handlersByCode.addItem(Long.valueOf(116L), new TableReader(defaultRenderer));
    // Code 70 gets a ReportVisitor over a CommentRecordReader. The reader is given a factory that
    // it can call with a short type code, and the factory forwards that code to
    // EmbeddedRecords.createRecord.
    handlersByCode.addItem(Long.valueOf(70L), new ReportVisitor(new CommentRecordReader(new RECORD_HANDLER() {
      @Override
      public EmbeddedRecord createRecord(short type) {
        return EmbeddedRecords.createRecord(type);
      }
    })));
    // The control handlers take no constructor argument. The drawing handlers that follow differ:
    // each one receives the shared PortionFormat.
    handlersByCode.addItem(Long.valueOf(14L), new EofHandler());
    handlersByCode.addItem(Long.valueOf(1L), new HeaderHandler());
    // Each drawing-handler line pairs one code with one new handler instance. A new drawing
    // handler that should share the same PortionFormat must be built with portionFormat here, not
    // with a fresh one.
    handlersByCode.addItem(Long.valueOf(41L), new AngleArcHandler(portionFormat));
    handlersByCode.addItem(Long.valueOf(45L), new ArcHandler(portionFormat));
    handlersByCode.addItem(Long.valueOf(55L), new ArcToHandler(portionFormat));
    handlersByCode.addItem(Long.valueOf(46L), new ChordHandler(portionFormat));
    handlersByCode.addItem(Long.valueOf(42L), new DecodeResult(portionFormat));
    handlersByCode.addItem(Long.valueOf(53L), new BitStream(portionFormat));
    handlersByCode.addItem(Long.valueOf(83L), new currentColor(portionFormat));
    handlersByCode.addItem(Long.valueOf(84L), new ExtTextOutWHandler(portionFormat));
    handlersByCode.addItem(Long.valueOf(62L), new FillPathHandler(portionFormat));
    handlersByCode.addItem(Long.valueOf(71L), new QrSymbol(portionFormat));
    handlersByCode.addItem(Long.valueOf(72L), new ModuleMapper(portionFormat));
    handlersByCode.addItem(Long.valueOf(118L), new GradientFillHandler(portionFormat));
    handlersByCode.addItem(Long.valueOf(54L), new LineToHandler(portionFormat));
    handlersByCode.addItem(Long.valueOf(74L), new PaintRegionHandler(portionFormat));
    handlersByCode.addItem(Long.valueOf(47L), new ImageData(portionFormat));
    handlersByCode.addItem(Long.valueOf(2L), new FormulaException(portionFormat));
    handlersByCode.addItem(Long.valueOf(85L), new PolyBezier16Handler(portionFormat));
    handlersByCode.addItem(Long.valueOf(5L), new PolyBezierToHandler(portionFormat));
    handlersByCode.addItem(Long.valueOf(88L), new PolyBezierTo16Handler(portionFormat));
    handlersByCode.addItem(Long.valueOf(56L), new MathUtil2(portionFormat));
    handlersByCode.addItem(Long.valueOf(92L), new ScalingAwareElement(portionFormat));
    handlersByCode.addItem(Long.valueOf(3L), new PolygonHandler(portionFormat));
    handlersByCode.addItem(Long.valueOf(86L), new Report(portionFormat));
    handlersByCode.addItem(Long.valueOf(4L), new PolylineHandler(portionFormat));
    handlersByCode.addItem(Long.valueOf(87L), new QrCodeLocator(portionFormat));
    handlersByCode.addItem(Long.valueOf(6L), new PolylineToHandler(portionFormat));
    handlersByCode.addItem(Long.valueOf(89L), new Band(portionFormat));
    handlersByCode.addItem(Long.valueOf(8L), new PolyPolygonHandler(portionFormat));
    handlersByCode.addItem(Long.valueOf(91L), new PolyPolygon16Handler(portionFormat));
    handlersByCode.addItem(Long.valueOf(7L), new PolyPolylineHandler(portionFormat));
    handlersByCode.addItem(Long.valueOf(90L), new Resolution(portionFormat));
    handlersByCode.addItem(Long.valueOf(96L), new PolyTextOutAHandler(portionFormat));
    handlersByCode.addItem(Long.valueOf(97L), new PolyTextOutWHandler(portionFormat));
    handlersByCode.addItem(Long.valueOf(43L), new RectangleHandler(portionFormat));
    handlersByCode.addItem(Long.valueOf(44L), new RoundRectHandler(portionFormat));
    handlersByCode.addItem(Long.valueOf(15L), new AxisElement(portionFormat));
    handlersByCode.addItem(Long.valueOf(108L), new SmallTextOutHandler(portionFormat));
    handlersByCode.addItem(Long.valueOf(63L), new MemoryStream(portionFormat));
    handlersByCode.addItem(Long.valueOf(64L), new StrokePathHandler(portionFormat));
    // From here to the end of the block, the escape, object, selection, OpenGL, path, state and
    // transform handlers are built with no arguments. None of them is tied to the shared
    // PortionFormat or DefaultRenderer.
    handlersByCode.addItem(Long.valueOf(105L), new DrawEscapeHandler());
    handlersByCode.addItem(Long.valueOf(106L), new ExtEscapeHandler());
    handlersByCode.addItem(Long.valueOf(110L), new NamedEscapeHandler());
    handlersByCode.addItem(Long.valueOf(39L), new CreateBrushIndirectHandler());
    handlersByCode.addItem(Long.valueOf(99L), new CreateColorSpaceHandler());
    handlersByCode.addItem(Long.valueOf(122L), new CreateColorSpaceWHandler());
    handlersByCode.addItem(Long.valueOf(94L), new CreateDibPatternBrushHandler());
    handlersByCode.addItem(Long.valueOf(93L), new CreateMonoBrushHandler());
    handlersByCode.addItem(Long.valueOf(49L), new CreatePaletteHandler());
    handlersByCode.addItem(Long.valueOf(38L), new CreatePenHandler());
    handlersByCode.addItem(Long.valueOf(82L), new ExtCreateFontIndirectHandler());
    handlersByCode.addItem(Long.valueOf(95L), new ExtCreatePenHandler());
    handlersByCode.addItem(Long.valueOf(111L), new ColorCorrectPaletteHandler());
    handlersByCode.addItem(Long.valueOf(101L), new DeleteColorSpaceHandler());
    handlersByCode.addItem(Long.valueOf(40L), new DeleteObjectHandler());
    handlersByCode.addItem(Long.valueOf(51L), new ResizePaletteHandler());
    handlersByCode.addItem(Long.valueOf(37L), new SelectObjectHandler());
    handlersByCode.addItem(Long.valueOf(48L), new SelectPaletteHandler());
    handlersByCode.addItem(Long.valueOf(100L), new SetColorSpaceHandler());
    handlersByCode.addItem(Long.valueOf(50L), new SetPaletteEntriesHandler());
    handlersByCode.addItem(Long.valueOf(103L), new GlsBoundedRecordHandler());
    handlersByCode.addItem(Long.valueOf(102L), new GlsRecordHandler());
    handlersByCode.addItem(Long.valueOf(68L), new AbortPathHandler());
    handlersByCode.addItem(Long.valueOf(59L), new BeginPathHandler());
    handlersByCode.addItem(Long.valueOf(61L), new CloseFigureHandler());
    handlersByCode.addItem(Long.valueOf(60L), new EndPathHandler());
    handlersByCode.addItem(Long.valueOf(65L), new FlattenPathHandler());
    handlersByCode.addItem(Long.valueOf(66L), new WidenPathHandler());
    handlersByCode.addItem(Long.valueOf(121L), new ColorMatchToTargetHandler());
    handlersByCode.addItem(Long.valueOf(109L), new ForceUfiMappingHandler());
    handlersByCode.addItem(Long.valueOf(73L), new InvertRegionHandler());
    handlersByCode.addItem(Long.valueOf(27L), new MoveToHandler());
    handlersByCode.addItem(Long.valueOf(104L), new PixelFormatHandler());
    handlersByCode.addItem(Long.valueOf(52L), new RealizePaletteHandler());
    handlersByCode.addItem(Long.valueOf(34L), new RestoreDcHandler());
    handlersByCode.addItem(Long.valueOf(33L), new SaveDcHandler());
    handlersByCode.addItem(Long.valueOf(31L), new ScaleViewportExtHandler());
    handlersByCode.addItem(Long.valueOf(32L), new ScaleWindowExtHandler());
    handlersByCode.addItem(Long.valueOf(57L), new SetArcDirectionHandler());
    handlersByCode.addItem(Long.valueOf(25L), new SetBkColorHandler());
    handlersByCode.addItem(Long.valueOf(18L), new SetBkModeHandler());
    handlersByCode.addItem(Long.valueOf(13L), new SetBrushOrgHandler());
    handlersByCode.addItem(Long.valueOf(23L), new SetColorAdjustmentHandler());
    handlersByCode.addItem(Long.valueOf(98L), new SetIcmModeHandler());
    handlersByCode.addItem(Long.valueOf(112L), new SetIcmProfileAHandler());
    handlersByCode.addItem(Long.valueOf(113L), new SetIcmProfileWHandler());
    handlersByCode.addItem(Long.valueOf(115L), new SetLayoutHandler());
    handlersByCode.addItem(Long.valueOf(119L), new SetLinkedUfisHandler());
    handlersByCode.addItem(Long.valueOf(17L), new SetMapModeHandler());
    handlersByCode.addItem(Long.valueOf(16L), new SetMapperFlagsHandler());
    handlersByCode.addItem(Long.valueOf(58L), new SetMiterLimitHandler());
    handlersByCode.addItem(Long.valueOf(19L), new SetPolyFillModeHandler());
    handlersByCode.addItem(Long.valueOf(20L), new SetRop2Handler());
    handlersByCode.addItem(Long.valueOf(21L), new SetStretchBltModeHandler());
    handlersByCode.addItem(Long.valueOf(22L), new SetTextAlignHandler());
    handlersByCode.addItem(Long.valueOf(24L), new SetTextColorHandler());
    handlersByCode.addItem(Long.valueOf(120L), new SetTextJustificationHandler());
    handlersByCode.addItem(Long.valueOf(11L), new SetViewportExtHandler());
    handlersByCode.addItem(Long.valueOf(12L), new SetViewportOrgHandler());
    handlersByCode.addItem(Long.valueOf(9L), new SetWindowExtHandler());
    handlersByCode.addItem(Long.valueOf(10L), new SetWindowOrgHandler());
    handlersByCode.addItem(Long.valueOf(36L), new ModifyWorldTransformHandler());
    // This is the last registration. After the static block finishes, the table is only read, and
    // only by tryProcess, since the field is private and nothing else here touches it.
    handlersByCode.addItem(Long.valueOf(35L), new SetWorldTransformHandler());
  }
  
  /**
   * Returns whether the record was dispatched. Type 28 matches the switch, goes to
   * RecordWriter.writeRecord, and returns true without touching the table. Type 54 misses the
   * switch, is found in the table, runs LineToHandler.process, and returns true. Type 200 misses
   * both routes and returns false with nothing called. Exceptions thrown by writeRecord or by a
   * handler's process are not caught here, so they reach the caller.
   */
  public static boolean tryProcess(EmfRecord record, RenderOptions options) {
    // The switch compares the type narrowed to int, while the table lookup below boxes the full
    // long value returned by getRecordType.
    switch ((int)record.getRecordType()) {
      // These five codes bypass the table entirely and go to RecordWriter. Adding one of them to
      // the table would have no effect, because the switch returns before the lookup is reached.
      case 29:
      case 30:
      case 67:
      case 75:
      case 28:
        // The record and options are handed on unchanged, so RecordWriter sees exactly what the
        // caller passed in.
        RecordWriter.writeRecord(record, options);
        // Returning here keeps control out of the lookup, so these records are never also handled
        // by a table entry.
        return true;
    } 
    // A one-element array serves as the out parameter for tryGetValue. That call reports success
    // through its return value and hands back the found handler in slot 0.
    ReportVisitorBase[] handlers = { null };
    // missing is the negation of the success flag. The boxed Long key must equal a registered key
    // for a hit.
    boolean missing = !handlersByCode.tryGetValue(Long.valueOf(record.getRecordType()), handlers);
    // handler is read before the check but used only after missing has been tested, so an
    // unregistered code never reaches process.
    ReportVisitorBase handler = handlers[0];
    // An unknown type is not an error here: the method reports false and leaves the record
    // untouched for the caller.
    if (missing)
      return false; 
    // The same handler instance serves every record of this type across all calls, because the
    // table is static and built only once.
    handler.process(record, options);
    // Returns true once process returns normally, whatever the handler did with the record. The
    // result says only that dispatch happened, not how the record was rendered.
    return true;
  }
}
