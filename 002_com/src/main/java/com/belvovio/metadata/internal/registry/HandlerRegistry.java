/*
 * Builds one fixed table that maps numeric record type ids to handler objects, and answers lookups
 * against it. The static initializer runs once, when the class is first initialized, and registers
 * 119 handlers under the ids 1 through 122, with 69, 107 and 117 left out. Callers need no setup
 * step: findHandler is the only read path, and each call for a given id returns the one instance
 * created during initialization. Two groups of handlers are built around a single shared
 * constructor argument each, so those handlers see a common object for as long as the class stays
 * loaded.
 */
package com.belvovio.metadata.internal.registry;

import com.belvovio.metadata.internal.core.shared.system.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.core.shared.system.internal.auxiliary.Record100Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.auxiliary.Record101Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.auxiliary.Record111Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.auxiliary.Record37Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.auxiliary.Record40Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.auxiliary.Record48Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.auxiliary.Record50Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.auxiliary.Record51Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.axis.AxisElement;
import com.belvovio.metadata.internal.core.shared.system.internal.axis.Band;
import com.belvovio.metadata.internal.core.shared.system.internal.axis.BitStream;
import com.belvovio.metadata.internal.core.shared.system.internal.axis.BlockReader;
import com.belvovio.metadata.internal.core.shared.system.internal.axis.CellAddressFormatter;
import com.belvovio.metadata.internal.core.shared.system.internal.axis.DecodeResult;
import com.belvovio.metadata.internal.core.shared.system.internal.axis.FormulaException;
import com.belvovio.metadata.internal.core.shared.system.internal.axis.ImageData;
import com.belvovio.metadata.internal.core.shared.system.internal.axis.MathUtil2;
import com.belvovio.metadata.internal.core.shared.system.internal.axis.MemoryStream;
import com.belvovio.metadata.internal.core.shared.system.internal.axis.ModuleMapper;
import com.belvovio.metadata.internal.core.shared.system.internal.axis.PortionFormat;
import com.belvovio.metadata.internal.core.shared.system.internal.axis.QrCodeLocator;
import com.belvovio.metadata.internal.core.shared.system.internal.axis.QrSymbol;
import com.belvovio.metadata.internal.core.shared.system.internal.axis.Record108Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.axis.Record118Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.axis.Record2Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.axis.Record3Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.axis.Record41Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.axis.Record42Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.axis.Record43Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.axis.Record44Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.axis.Record47Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.axis.Record54Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.axis.Record55Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.axis.Record5Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.axis.Record62Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.axis.Record71Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.axis.Record74Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.axis.Record85Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.axis.Record86Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.axis.Record88Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.axis.Record89Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.axis.Record8Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.axis.Record91Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.axis.Record96Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.axis.Report;
import com.belvovio.metadata.internal.core.shared.system.internal.axis.Resolution;
import com.belvovio.metadata.internal.core.shared.system.internal.axis.ScalingAwareElement;
import com.belvovio.metadata.internal.core.shared.system.internal.axis.currentColor;
import com.belvovio.metadata.internal.core.shared.system.internal.clipping.Arrays2;
import com.belvovio.metadata.internal.core.imaging.lib.internal.renderers.BrushRenderer;
import com.belvovio.metadata.internal.core.imaging.lib.internal.renderers.ClipStateHandler;
import com.belvovio.metadata.internal.core.imaging.lib.internal.renderers.ImageRenderer;
import com.belvovio.metadata.internal.core.shared.system.internal.clipping.Record114Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.clipping.Record116Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.clipping.Record81Handler;
import com.belvovio.metadata.internal.core.imaging.lib.internal.renderers.ShapeRenderer;
import com.belvovio.metadata.internal.core.shared.system.internal.clipping.Watch;
import com.belvovio.metadata.internal.core.shared.system.internal.closing.Record35Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.closing.Record36Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.compact.Record105Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.compact.Record106Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.compact.Record110Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.dispatch.RecordDispatcher;
import com.belvovio.metadata.internal.core.shared.system.internal.extended.Record122Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.extended.Record38Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.extended.Record39Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.extended.Record49Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.extended.Record82Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.extended.Record93Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.extended.Record94Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.extended.Record95Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.extended.Record99Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.general.Record104Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.general.Record109Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.general.Record10Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.general.Record112Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.general.Record113Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.general.Record115Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.general.Record119Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.general.Record11Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.general.Record120Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.general.Record121Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.general.Record12Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.general.Record13Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.general.Record16Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.general.Record17Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.general.Record18Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.general.Record19Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.general.Record20Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.general.Record21Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.general.Record22Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.general.Record23Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.general.Record24Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.general.Record25Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.general.Record27Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.general.Record31Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.general.Record32Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.general.Record33Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.general.Record34Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.general.Record52Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.general.Record57Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.general.Record58Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.general.Record73Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.general.Record98Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.general.Record9Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.minor.Record102Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.minor.Record103Handler;
import com.belvovio.metadata.internal.core.imaging.lib.internal.ops.MatrixTransformOp;
import com.belvovio.metadata.internal.core.imaging.lib.internal.ops.PaintOp;
import com.belvovio.metadata.internal.core.imaging.lib.internal.ops.PatternFillOp;
import com.belvovio.metadata.internal.core.shared.system.internal.operations.Record28Handler;
import com.belvovio.metadata.internal.core.imaging.lib.internal.ops.ShadingFillOp;
import com.belvovio.metadata.internal.core.imaging.lib.internal.ops.StateResetOp;
import com.belvovio.metadata.internal.core.shared.system.internal.records.RecordHandler;
import com.belvovio.metadata.internal.core.shared.system.internal.records.RecordHandlerFactory;
import com.belvovio.metadata.internal.core.graphics.shared.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.core.shared.system.internal.secondary.Record59Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.secondary.Record60Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.secondary.Record61Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.secondary.Record65Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.secondary.Record66Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.secondary.Record68Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.simple.Record14Handler;
import com.belvovio.metadata.internal.core.shared.system.internal.simple.Record1Handler;
import com.belvovio.metadata.internal.render.visit.ReportVisitor;

/**
 * Has only static members, so the table is shared process-wide. Lookups never construct a handler,
 * because all of them already exist once initialization has finished.
 */
public class HandlerRegistry {

    // Handlers keyed by record type id.
    private static final Dictionary2<Long, ReportVisitorBase> handlers = new Dictionary2<>();

    static {
        // Shared by all handlers from the axis package.
        AxisElement axis = new AxisElement();

        // Shared by all handlers from the clipping package.
        ClipStateHandler clipStateHandler = new ClipStateHandler();

        // Each of the eight handlers registered under 114, 76, 78, 79, 80, 77, 81 and 116 receives
        // the same clipStateHandler reference, including the three renderer classes from the
        // renderers package. Replacing one of these with its own ClipStateHandler would cut it off
        // from whatever the others keep in that object.
        handlers.addItem(114L, new Record114Handler(clipStateHandler));
        handlers.addItem(76L, new Arrays2(clipStateHandler));
        handlers.addItem(78L, new BrushRenderer(clipStateHandler));
        handlers.addItem(79L, new ImageRenderer(clipStateHandler));
        handlers.addItem(80L, new Watch(clipStateHandler));
        handlers.addItem(77L, new ShapeRenderer(clipStateHandler));
        handlers.addItem(81L, new Record81Handler(clipStateHandler));
        handlers.addItem(116L, new Record116Handler(clipStateHandler));

        // From here to the ReportVisitor entry, each handler is built with no shared argument, so
        // nothing connects them through this registry.
        handlers.addItem(29L, new StateResetOp());
        handlers.addItem(75L, new ShadingFillOp());
        handlers.addItem(30L, new PatternFillOp());
        handlers.addItem(26L, new MatrixTransformOp());
        handlers.addItem(67L, new PaintOp());
        handlers.addItem(28L, new Record28Handler());
        // Id 70 is the only entry wired to a second lookup path. Its ReportVisitor wraps a
        // RecordDispatcher whose RenderContext resolves handlers through RecordHandlerFactory by a
        // short type, not through this table.
        handlers.addItem(70L, new ReportVisitor(new RecordDispatcher(new RenderContext() {
            // Anonymous RenderContext whose only override delegates outward, so the dispatcher's
            // handler choice depends entirely on RecordHandlerFactory.
            @Override
            public RecordHandler getHandler(short type) {
                // Passes the short type through unchanged. Whatever the factory returns for an
                // unknown type, including null, reaches the dispatcher as is.
                return RecordHandlerFactory.getHandler(type);
            }
        })));

        // Ids 14 and 1 take no constructor arguments, like the group above.
        handlers.addItem(14L, new Record14Handler());
        handlers.addItem(1L, new Record1Handler());

        // The largest group begins here: all 39 registrations from 41 down to 64 (Band) pass the
        // single AxisElement created at the start of the block. The ids are spread across the
        // range, from 2 to 118, so the shared object is not tied to any contiguous block of ids.
        handlers.addItem(41L, new Record41Handler(axis));
        handlers.addItem(45L, new Resolution(axis));
        handlers.addItem(55L, new Record55Handler(axis));
        handlers.addItem(46L, new ImageData(axis));
        handlers.addItem(42L, new Record42Handler(axis));
        handlers.addItem(53L, new DecodeResult(axis));
        handlers.addItem(83L, new BitStream(axis));
        handlers.addItem(84L, new currentColor(axis));
        handlers.addItem(62L, new Record62Handler(axis));
        handlers.addItem(71L, new Record71Handler(axis));
        handlers.addItem(72L, new QrSymbol(axis));
        handlers.addItem(118L, new Record118Handler(axis));
        handlers.addItem(54L, new Record54Handler(axis));
        handlers.addItem(74L, new Record74Handler(axis));
        handlers.addItem(47L, new Record47Handler(axis));
        handlers.addItem(2L, new Record2Handler(axis));
        handlers.addItem(85L, new Record85Handler(axis));
        handlers.addItem(5L, new Record5Handler(axis));
        handlers.addItem(88L, new Record88Handler(axis));
        // Classes such as MathUtil2, ScalingAwareElement and Report are registered on the same
        // terms as the RecordNNHandler classes: each takes the shared axis object and sits under
        // its own id, here 56, 92 and 97.
        handlers.addItem(56L, new MathUtil2(axis));
        handlers.addItem(92L, new ScalingAwareElement(axis));
        handlers.addItem(3L, new Record3Handler(axis));
        handlers.addItem(86L, new Record86Handler(axis));
        handlers.addItem(4L, new BlockReader(axis));
        handlers.addItem(87L, new QrCodeLocator(axis));
        handlers.addItem(6L, new PortionFormat(axis));
        handlers.addItem(89L, new Record89Handler(axis));
        handlers.addItem(8L, new Record8Handler(axis));
        handlers.addItem(91L, new Record91Handler(axis));
        handlers.addItem(7L, new CellAddressFormatter(axis));
        handlers.addItem(90L, new FormulaException(axis));
        handlers.addItem(96L, new Record96Handler(axis));
        handlers.addItem(97L, new Report(axis));
        handlers.addItem(43L, new Record43Handler(axis));
        handlers.addItem(44L, new Record44Handler(axis));
        handlers.addItem(15L, new ModuleMapper(axis));
        handlers.addItem(108L, new Record108Handler(axis));
        handlers.addItem(63L, new MemoryStream(axis));
        handlers.addItem(64L, new Band(axis));

        // From here to the end of the block, every handler is built with a no-argument
        // constructor, so each one keeps only its own state.
        handlers.addItem(105L, new Record105Handler());
        handlers.addItem(106L, new Record106Handler());
        handlers.addItem(110L, new Record110Handler());

        // Nine registrations, all from the extended package, under ids 39, 99, 122, 94, 93, 49,
        // 38, 82 and 95.
        handlers.addItem(39L, new Record39Handler());
        handlers.addItem(99L, new Record99Handler());
        handlers.addItem(122L, new Record122Handler());
        handlers.addItem(94L, new Record94Handler());
        handlers.addItem(93L, new Record93Handler());
        handlers.addItem(49L, new Record49Handler());
        handlers.addItem(38L, new Record38Handler());
        handlers.addItem(82L, new Record82Handler());
        handlers.addItem(95L, new Record95Handler());

        // Eight registrations, all from the auxiliary package: ids 111, 101, 40, 51, 37, 48, 100
        // and 50.
        handlers.addItem(111L, new Record111Handler());
        handlers.addItem(101L, new Record101Handler());
        handlers.addItem(40L, new Record40Handler());
        handlers.addItem(51L, new Record51Handler());
        handlers.addItem(37L, new Record37Handler());
        handlers.addItem(48L, new Record48Handler());
        handlers.addItem(100L, new Record100Handler());
        handlers.addItem(50L, new Record50Handler());

        // The minor package contributes only these two ids, 103 and 102.
        handlers.addItem(103L, new Record103Handler());
        handlers.addItem(102L, new Record102Handler());

        // Six registrations from the secondary package, covering ids 59, 60, 61, 65, 66 and 68.
        handlers.addItem(68L, new Record68Handler());
        handlers.addItem(59L, new Record59Handler());
        handlers.addItem(61L, new Record61Handler());
        handlers.addItem(60L, new Record60Handler());
        handlers.addItem(65L, new Record65Handler());
        handlers.addItem(66L, new Record66Handler());

        // The general package contributes 33 registrations. In this group the class suffix always
        // matches the id it is registered under, for example Record121Handler under 121.
        handlers.addItem(121L, new Record121Handler());
        handlers.addItem(109L, new Record109Handler());
        handlers.addItem(73L, new Record73Handler());
        handlers.addItem(27L, new Record27Handler());
        handlers.addItem(104L, new Record104Handler());
        handlers.addItem(52L, new Record52Handler());
        handlers.addItem(34L, new Record34Handler());
        handlers.addItem(33L, new Record33Handler());
        handlers.addItem(31L, new Record31Handler());
        handlers.addItem(32L, new Record32Handler());
        handlers.addItem(57L, new Record57Handler());
        handlers.addItem(25L, new Record25Handler());
        handlers.addItem(18L, new Record18Handler());
        handlers.addItem(13L, new Record13Handler());
        handlers.addItem(23L, new Record23Handler());
        handlers.addItem(98L, new Record98Handler());
        handlers.addItem(112L, new Record112Handler());
        handlers.addItem(113L, new Record113Handler());
        handlers.addItem(115L, new Record115Handler());
        handlers.addItem(119L, new Record119Handler());
        handlers.addItem(17L, new Record17Handler());
        handlers.addItem(16L, new Record16Handler());
        handlers.addItem(58L, new Record58Handler());
        handlers.addItem(19L, new Record19Handler());
        handlers.addItem(20L, new Record20Handler());
        handlers.addItem(21L, new Record21Handler());
        handlers.addItem(22L, new Record22Handler());
        handlers.addItem(24L, new Record24Handler());
        handlers.addItem(120L, new Record120Handler());
        handlers.addItem(11L, new Record11Handler());
        handlers.addItem(12L, new Record12Handler());
        handlers.addItem(9L, new Record9Handler());
        // This is the last registration of the general group. When adding an id, check that it is
        // not already in the table: the shown ids are all distinct, and this code does not show
        // what addItem does with a repeated key.
        handlers.addItem(10L, new Record10Handler());

        // The closing package's two handlers, 36 and 35, finish the table, so after initialization
        // every id from 1 to 122 has an entry except 69, 107 and 117.
        handlers.addItem(36L, new Record36Handler());
        handlers.addItem(35L, new Record35Handler());
    }

    /**
     * Returns the handler stored for recordType, or null when no entry exists. The long argument
     * is boxed to Long for the lookup. For example, findHandler(70) gives the ReportVisitor, while
     * findHandler(69), findHandler(0), a negative id or any id above 122 gives null. Callers must
     * therefore check for null before dispatching.
     */
    public static ReportVisitorBase findHandler(long recordType) {
        // A one-slot array serves as the out-parameter that tryGetValue writes the found handler
        // into.
        ReportVisitorBase[] value = new ReportVisitorBase[1];
        // has records whether the id was present. The slot contents are only relied on when it is
        // true.
        boolean has = handlers.tryGetValue(recordType, value);
        // On a miss, the array is replaced with a fresh one holding null. Whatever tryGetValue may
        // have left in the slot on a failed lookup is therefore never returned, and an absent id
        // reliably maps to null.
        value = has ? value : new ReportVisitorBase[]{null};
        // Reads the single slot, which is either the registered instance or null from the
        // replacement above.
        return value[0];
    }
}
