/*
 * Records every enter and leave call made on it and can later drive other visitors through the
 * same calls. Each overridden enter or leave method wraps the node it receives in a small Action
 * object and appends it to items. The Action remembers the node and which of the two calls was
 * made. replay walks items and has each Action invoke the matching overload on the given target,
 * so the target sees the same sequence of calls on the same node objects. The recorded list is
 * never cleared in this class, so it keeps growing across traversals and can be replayed any
 * number of times.
 */
package com.belvovio.metadata.internal.visitor.dispatch;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.internal.helpers.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.nodes.Brush;
import com.belvovio.metadata.internal.tablestyles.internal.nodes.Cell;
import com.belvovio.metadata.internal.tablestyles.internal.nodes.Divider;
import com.belvovio.metadata.internal.tablestyles.internal.nodes.Entry;
import com.belvovio.metadata.internal.tablestyles.internal.nodes.Footer;
import com.belvovio.metadata.internal.tablestyles.internal.nodes.Frame;
import com.belvovio.metadata.internal.tablestyles.internal.nodes.Gap;
import com.belvovio.metadata.internal.tablestyles.internal.nodes.Header;
import com.belvovio.metadata.internal.tablestyles.internal.nodes.Heading;
import com.belvovio.metadata.internal.tablestyles.internal.nodes.Hyperlink;
import com.belvovio.metadata.internal.tablestyles.internal.nodes.Image2;
import com.belvovio.metadata.internal.tablestyles.internal.nodes.Item;
import com.belvovio.metadata.internal.tablestyles.internal.nodes.Justify;
import com.belvovio.metadata.internal.tablestyles.internal.nodes.LayoutOptions;
import com.belvovio.metadata.internal.tablestyles.internal.nodes.LayoutSource;
import com.belvovio.metadata.internal.tablestyles.internal.nodes.Node2;
import com.belvovio.metadata.internal.tablestyles.internal.nodes.Range;
import com.belvovio.metadata.internal.tablestyles.internal.nodes.StyleSource;
import com.belvovio.metadata.internal.tablestyles.internal.visitor.Event;
import com.belvovio.metadata.internal.tablestyles.internal.visitor.NodeVisitor;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.Arc;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.Curve;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.Edge;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.Hatch;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.LayoutEnvironment;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.Path;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.Text;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import java.util.Iterator;

/**
 * Visitor that collect visitor pattern methods calls, so then it should be possible to replay collected
 * actions over the some other visitor.
 */
public class ReplayableVisitor extends NodeVisitor {
    /**
     * Collection of actions to replay.
     */
    private ItemList<Action> items = new ItemList<>();

    /**
     * Hands the target visitor to each recorded action in the order the list's enumerator yields
     * them. With items enumerated in the order they were added, a traversal of a Frame holding one
     * Cell records FramePrimary, CellPrimary, CellSecondary, FrameSecondary. Replay then issues
     * enter(Frame), enter(Cell), leave(Cell), leave(Frame) on the target. An empty recorder makes
     * no calls. The list is only read here, so replay can be called again with another visitor.
     */
    public final void replay(NodeVisitor visitor) {
        // The raw Iterator can only yield Action elements, because items is typed
        // ItemList<Action>, which is why the cast inside the loop holds.
        Iterator iterator = items.getEnumerator();
        try {
            // If an accept call throws, the exception leaves this loop and the remaining actions
            // are not replayed; the finally block below still runs.
            while (iterator.hasNext()) {
                ((Action) iterator.next()).accept(visitor);
            }
        } finally {
            // Runs in finally so the enumerator is released both after a full pass and when a
            // target callback throws midway; dispose is reached only when the Disposable check
            // passes, so the cast below is guarded by it.
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Recording does not call super or inspect the node, so any default handling in NodeVisitor
     * does not run while recording; only the node reference is kept, and changes made to the node
     * before replay are seen by the replay target.
     */
    @Override
    public void enter(Frame node) {
        this.items.addItem(new FramePrimary(node));
    }

    /**
     * Leave calls are stored as actions of their own rather than implied by enter, so the recorded
     * order mirrors exactly how the traversing code interleaved enter and leave, even if those
     * calls were unbalanced.
     */
    @Override
    public void leave(Frame node) {
        this.items.addItem(new FrameSecondary(node));
    }

    @Override
    public void enter(Brush node) {
        this.items.addItem(new BrushPrimary(node));
    }

    @Override
    public void leave(Brush node) {
        this.items.addItem(new BrushSecondary(node));
    }

    @Override
    public void enter(Cell node) {
        this.items.addItem(new CellPrimary(node));
    }

    @Override
    public void leave(Cell node) {
        this.items.addItem(new CellSecondary(node));
    }

    @Override
    public void enter(LayoutOptions node) {
        this.items.addItem(new GroupPrimary(node));
    }

    @Override
    public void leave(LayoutOptions node) {
        this.items.addItem(new GroupSecondary(node));
    }

    @Override
    public void enter(Header node) {
        this.items.addItem(new HeaderPrimary(node));
    }

    @Override
    public void leave(Header node) {
        this.items.addItem(new HeaderSecondary(node));
    }

    @Override
    public void enter(Footer node) {
        this.items.addItem(new FooterPrimary(node));
    }

    @Override
    public void leave(Footer node) {
        this.items.addItem(new FooterSecondary(node));
    }

    @Override
    public void enter(LayoutEnvironment node) {
        this.items.addItem(new RectPrimary(node));
    }

    @Override
    public void leave(LayoutEnvironment node) {
        this.items.addItem(new RectSecondary(node));
    }

    @Override
    public void enter(Hatch node) {
        this.items.addItem(new HatchPrimary(node));
    }

    @Override
    public void leave(Hatch node) {
        this.items.addItem(new HatchSecondary(node));
    }

    @Override
    public void enter(Curve node) {
        this.items.addItem(new CurvePrimary(node));
    }

    @Override
    public void leave(Curve node) {
        this.items.addItem(new CurveSecondary(node));
    }

    @Override
    public void enter(Path node) {
        this.items.addItem(new PathPrimary(node));
    }

    @Override
    public void leave(Path node) {
        this.items.addItem(new PathSecondary(node));
    }

    @Override
    public void enter(Edge node) {
        this.items.addItem(new EdgePrimary(node));
    }

    @Override
    public void leave(Edge node) {
        this.items.addItem(new EdgeSecondary(node));
    }

    @Override
    public void enter(Arc node) {
        this.items.addItem(new ArcPrimary(node));
    }

    @Override
    public void leave(Arc node) {
        this.items.addItem(new ArcSecondary(node));
    }

    @Override
    public void enter(Text node) {
        this.items.addItem(new TextPrimary(node));
    }

    @Override
    public void leave(Text node) {
        this.items.addItem(new TextSecondary(node));
    }

    @Override
    public void enter(Hyperlink node) {
        this.items.addItem(new HyperlinkPrimary(node));
    }

    @Override
    public void leave(Hyperlink node) {
        this.items.addItem(new HyperlinkSecondary(node));
    }

    @Override
    public void enter(Image2 node) {
        this.items.addItem(new ImagePrimary(node));
    }

    @Override
    public void leave(Image2 node) {
        this.items.addItem(new ImageSecondary(node));
    }

    /**
     * Calls that resolve to the Node2 overload are recorded separately from the typed overloads
     * above and are always replayed through enter(Node2).
     */
    @Override
    public void enter(Node2 node) {
        this.items.addItem(new NodePrimary(node));
    }

    @Override
    public void leave(Node2 node) {
        this.items.addItem(new NodeSecondary(node));
    }

    @Override
    public void enter(Item node) {
        this.items.addItem(new ItemPrimary(node));
    }

    @Override
    public void leave(Item node) {
        this.items.addItem(new ItemSecondary(node));
    }

    @Override
    public void enter(StyleSource node) {
        this.items.addItem(new CursorPrimary(node));
    }

    @Override
    public void leave(StyleSource node) {
        this.items.addItem(new CursorSecondary(node));
    }

    /**
     * This class overrides enter(Divider) but not leave(Divider), so a leave call on a Divider is
     * not recorded and will not be replayed.
     */
    @Override
    public void enter(Divider node) {
        this.items.addItem(new DividerPrimary(node));
    }

    @Override
    public void enter(Entry node) {
        this.items.addItem(new EntryPrimary(node));
    }

    @Override
    public void leave(Entry node) {
        this.items.addItem(new EntrySecondary(node));
    }

    @Override
    public void enter(LayoutSource node) {
        this.items.addItem(new MarkPrimary(node));
    }

    @Override
    public void leave(LayoutSource node) {
        this.items.addItem(new MarkSecondary(node));
    }

    @Override
    public void enter(Range node) {
        this.items.addItem(new RangePrimary(node));
    }

    @Override
    public void leave(Range node) {
        this.items.addItem(new RangeSecondary(node));
    }

    @Override
    public void enter(Heading node) {
        this.items.addItem(new HeadingPrimary(node));
    }

    @Override
    public void leave(Heading node) {
        this.items.addItem(new HeadingSecondary(node));
    }

    @Override
    public void enter(Gap node) {
        this.items.addItem(new GapPrimary(node));
    }

    @Override
    public void leave(Gap node) {
        this.items.addItem(new GapSecondary(node));
    }

    /**
     * No enter(Justify) override appears in this class, so for Justify nodes only leave calls
     * reach items.
     */
    @Override
    public void leave(Justify node) {
        this.items.addItem(new JustifySecondary(node));
    }

    /**
     * Event is recorded on enter only; no leave(Event) override exists in this class.
     */
    @Override
    public void enter(Event node) {
        this.items.addItem(new EventPrimary(node));
    }

    /**
     * Replay contract: each implementation captures one node when it is recorded and, given a
     * target, issues exactly one call on it.
     */
    private interface Action {
        /**
         * The target is supplied at replay time rather than at construction, which is what lets
         * one recording drive any number of different visitors.
         */
        void accept(NodeVisitor visitor);
    }

    /**
     * Each Action class is static, so it holds no reference to the ReplayableVisitor that created
     * it, only to the node it was given.
     */
    private static class FramePrimary implements Action {
        public FramePrimary(Frame node) {
            this.frame = node;
        }

        /**
         * A stored reference, not a copy; if enter was called with null, null is kept and passed
         * back to the target on replay.
         */
        private Frame frame;

        @Override
        public final void accept(NodeVisitor visitor) {
            // The compile-time type of the field selects the enter(Frame) overload; with a broader
            // field type, the replay would go to a different overload.
            visitor.enter(this.frame);
        }
    }

    /**
     * Counterpart of FramePrimary for leave; the enter and leave calls for one node produce two
     * separate objects that hold the same node.
     */
    private static class FrameSecondary implements Action {
        public FrameSecondary(Frame node) {
            this.frame = node;
        }

        private Frame frame;

        @Override
        public final void accept(NodeVisitor visitor) {
            // Which leave(Frame) body runs is decided at runtime by the target's class, so a
            // NodeVisitor subclass gets its own override invoked.
            visitor.leave(this.frame);
        }
    }

    private static class BrushPrimary implements Action {
        public BrushPrimary(Brush node) {
            this.brush = node;
        }

        private Brush brush;

        @Override
        public final void accept(NodeVisitor visitor) {
            // If the target is another ReplayableVisitor, this call appends a new BrushPrimary to
            // that visitor's list, so replaying into a recorder copies the recording.
            visitor.enter(this.brush);
        }
    }

    private static class BrushSecondary implements Action {
        public BrushSecondary(Brush node) {
            this.brush = node;
        }

        private Brush brush;

        @Override
        public final void accept(NodeVisitor visitor) {
            visitor.leave(this.brush);
        }
    }

    private static class CellPrimary implements Action {
        public CellPrimary(Cell node) {
            this.cell = node;
        }

        private Cell cell;

        @Override
        public final void accept(NodeVisitor visitor) {
            visitor.enter(this.cell);
        }
    }

    /**
     * No check ties this to a CellPrimary: it holds whatever node the traversal passed to
     * leave(Cell), which need not be the object given to enter.
     */
    private static class CellSecondary implements Action {
        public CellSecondary(Cell node) {
            this.cell = node;
        }

        private Cell cell;

        @Override
        public final void accept(NodeVisitor visitor) {
            visitor.leave(this.cell);
        }
    }

    /**
     * Wraps a LayoutOptions node; GroupPrimary and GroupSecondary are the pair created by the
     * LayoutOptions overloads, and on replay they call those same overloads.
     */
    private static class GroupPrimary implements Action {
        public GroupPrimary(LayoutOptions node) {
            this.layoutOptions = node;
        }

        private LayoutOptions layoutOptions;

        @Override
        public final void accept(NodeVisitor visitor) {
            visitor.enter(this.layoutOptions);
        }
    }

    private static class GroupSecondary implements Action {
        public GroupSecondary(LayoutOptions node) {
            this.layoutOptions = node;
        }

        private LayoutOptions layoutOptions;

        @Override
        public final void accept(NodeVisitor visitor) {
            visitor.leave(this.layoutOptions);
        }
    }

    private static class HeaderPrimary implements Action {
        public HeaderPrimary(Header node) {
            this.header = node;
        }

        private Header header;

        @Override
        public final void accept(NodeVisitor visitor) {
            visitor.enter(this.header);
        }
    }

    /**
     * Header and Footer actions are independent entries, so replay keeps each one at the position
     * where it was recorded relative to all other nodes.
     */
    private static class HeaderSecondary implements Action {
        public HeaderSecondary(Header node) {
            this.header = node;
        }

        private Header header;

        @Override
        public final void accept(NodeVisitor visitor) {
            visitor.leave(this.header);
        }
    }

    private static class FooterPrimary implements Action {
        public FooterPrimary(Footer node) {
            this.footer = node;
        }

        private Footer footer;

        @Override
        public final void accept(NodeVisitor visitor) {
            visitor.enter(this.footer);
        }
    }

    private static class FooterSecondary implements Action {
        public FooterSecondary(Footer node) {
            this.footer = node;
        }

        private Footer footer;

        @Override
        public final void accept(NodeVisitor visitor) {
            visitor.leave(this.footer);
        }
    }

    /**
     * Holds a LayoutEnvironment; RectPrimary and RectSecondary are the action pair used by enter
     * and leave for that type.
     */
    private static class RectPrimary implements Action {
        public RectPrimary(LayoutEnvironment node) {
            this.layoutEnvironment = node;
        }

        private LayoutEnvironment layoutEnvironment;

        @Override
        public final void accept(NodeVisitor visitor) {
            visitor.enter(this.layoutEnvironment);
        }
    }

    private static class RectSecondary implements Action {
        public RectSecondary(LayoutEnvironment node) {
            this.layoutEnvironment = node;
        }

        private LayoutEnvironment layoutEnvironment;

        @Override
        public final void accept(NodeVisitor visitor) {
            visitor.leave(this.layoutEnvironment);
        }
    }

    /**
     * Nodes from the drawing package, such as Hatch, go through the same mechanism as table nodes;
     * an action only needs a matching overload on NodeVisitor.
     */
    private static class HatchPrimary implements Action {
        public HatchPrimary(Hatch node) {
            this.hatch = node;
        }

        private Hatch hatch;

        @Override
        public final void accept(NodeVisitor visitor) {
            visitor.enter(this.hatch);
        }
    }

    private static class HatchSecondary implements Action {
        public HatchSecondary(Hatch node) {
            this.hatch = node;
        }

        private Hatch hatch;

        @Override
        public final void accept(NodeVisitor visitor) {
            visitor.leave(this.hatch);
        }
    }

    private static class CurvePrimary implements Action {
        public CurvePrimary(Curve node) {
            this.curve = node;
        }

        private Curve curve;

        @Override
        public final void accept(NodeVisitor visitor) {
            visitor.enter(this.curve);
        }
    }

    private static class CurveSecondary implements Action {
        public CurveSecondary(Curve node) {
            this.curve = node;
        }

        private Curve curve;

        @Override
        public final void accept(NodeVisitor visitor) {
            visitor.leave(this.curve);
        }
    }

    /**
     * Path actions, like the others, keep no depth or parent; nesting seen during replay comes
     * only from the order of enter and leave actions in the list.
     */
    private static class PathPrimary implements Action {
        public PathPrimary(Path node) {
            this.path = node;
        }

        private Path path;

        @Override
        public final void accept(NodeVisitor visitor) {
            visitor.enter(this.path);
        }
    }

    private static class PathSecondary implements Action {
        public PathSecondary(Path node) {
            this.path = node;
        }

        private Path path;

        @Override
        public final void accept(NodeVisitor visitor) {
            visitor.leave(this.path);
        }
    }

    private static class EdgePrimary implements Action {
        public EdgePrimary(Edge node) {
            this.edge = node;
        }

        private Edge edge;

        @Override
        public final void accept(NodeVisitor visitor) {
            visitor.enter(this.edge);
        }
    }

    private static class EdgeSecondary implements Action {
        public EdgeSecondary(Edge node) {
            this.edge = node;
        }

        private Edge edge;

        @Override
        public final void accept(NodeVisitor visitor) {
            visitor.leave(this.edge);
        }
    }

    private static class ArcPrimary implements Action {
        public ArcPrimary(Arc node) {
            this.arc = node;
        }

        private Arc arc;

        @Override
        public final void accept(NodeVisitor visitor) {
            visitor.enter(this.arc);
        }
    }

    private static class ArcSecondary implements Action {
        public ArcSecondary(Arc node) {
            this.arc = node;
        }

        private Arc arc;

        @Override
        public final void accept(NodeVisitor visitor) {
            visitor.leave(this.arc);
        }
    }

    /**
     * Text nodes are kept by reference, so edits made to the node's content after recording are
     * what the replay target sees.
     */
    private static class TextPrimary implements Action {
        public TextPrimary(Text node) {
            this.text = node;
        }

        private Text text;

        @Override
        public final void accept(NodeVisitor visitor) {
            visitor.enter(this.text);
        }
    }

    private static class TextSecondary implements Action {
        public TextSecondary(Text node) {
            this.text = node;
        }

        private Text text;

        @Override
        public final void accept(NodeVisitor visitor) {
            visitor.leave(this.text);
        }
    }

    private static class HyperlinkPrimary implements Action {
        public HyperlinkPrimary(Hyperlink node) {
            this.hyperlink = node;
        }

        private Hyperlink hyperlink;

        @Override
        public final void accept(NodeVisitor visitor) {
            visitor.enter(this.hyperlink);
        }
    }

    private static class HyperlinkSecondary implements Action {
        public HyperlinkSecondary(Hyperlink node) {
            this.hyperlink = node;
        }

        private Hyperlink hyperlink;

        @Override
        public final void accept(NodeVisitor visitor) {
            visitor.leave(this.hyperlink);
        }
    }

    /**
     * The Image2 node type of the field makes replay call the Image2 overloads of enter and leave.
     */
    private static class ImagePrimary implements Action {
        public ImagePrimary(Image2 node) {
            this.image = node;
        }

        private Image2 image;

        @Override
        public final void accept(NodeVisitor visitor) {
            visitor.enter(this.image);
        }
    }

    private static class ImageSecondary implements Action {
        public ImageSecondary(Image2 node) {
            this.image = node;
        }

        private Image2 image;

        @Override
        public final void accept(NodeVisitor visitor) {
            visitor.leave(this.image);
        }
    }

    private static class NodePrimary implements Action {
        public NodePrimary(Node2 node) {
            this.node = node;
        }

        private Node2 node;

        @Override
        public final void accept(NodeVisitor visitor) {
            // Java picks overloads by static type, so this calls enter(Node2) even when the stored
            // object has a more specific runtime type; this matches how it was captured in
            // enter(Node2).
            visitor.enter(this.node);
        }
    }

    private static class NodeSecondary implements Action {
        public NodeSecondary(Node2 node) {
            this.node = node;
        }

        private Node2 node;

        @Override
        public final void accept(NodeVisitor visitor) {
            visitor.leave(this.node);
        }
    }

    private static class ItemPrimary implements Action {
        public ItemPrimary(Item node) {
            this.item = node;
        }

        private Item item;

        @Override
        public final void accept(NodeVisitor visitor) {
            visitor.enter(this.item);
        }
    }

    private static class ItemSecondary implements Action {
        public ItemSecondary(Item node) {
            this.item = node;
        }

        private Item item;

        @Override
        public final void accept(NodeVisitor visitor) {
            visitor.leave(this.item);
        }
    }

    /**
     * Wraps a StyleSource node; CursorPrimary and CursorSecondary are the pair created by the
     * StyleSource overloads.
     */
    private static class CursorPrimary implements Action {
        public CursorPrimary(StyleSource node) {
            this.styleSource = node;
        }

        private StyleSource styleSource;

        @Override
        public final void accept(NodeVisitor visitor) {
            visitor.enter(this.styleSource);
        }
    }

    private static class CursorSecondary implements Action {
        public CursorSecondary(StyleSource node) {
            this.styleSource = node;
        }

        private StyleSource styleSource;

        @Override
        public final void accept(NodeVisitor visitor) {
            visitor.leave(this.styleSource);
        }
    }

    /**
     * DividerPrimary has no Secondary counterpart, which matches the missing leave(Divider)
     * override in the outer class.
     */
    private static class DividerPrimary implements Action {
        public DividerPrimary(Divider node) {
            this.divider = node;
        }

        private Divider divider;

        @Override
        public final void accept(NodeVisitor visitor) {
            visitor.enter(this.divider);
        }
    }

    private static class EntryPrimary implements Action {
        public EntryPrimary(Entry node) {
            this.entry = node;
        }

        private Entry entry;

        @Override
        public final void accept(NodeVisitor visitor) {
            visitor.enter(this.entry);
        }
    }

    private static class EntrySecondary implements Action {
        public EntrySecondary(Entry node) {
            this.entry = node;
        }

        private Entry entry;

        @Override
        public final void accept(NodeVisitor visitor) {
            visitor.leave(this.entry);
        }
    }

    /**
     * Wraps a LayoutSource node; MarkPrimary and MarkSecondary are the pair created by the
     * LayoutSource overloads.
     */
    private static class MarkPrimary implements Action {
        public MarkPrimary(LayoutSource node) {
            this.layoutSource = node;
        }

        private LayoutSource layoutSource;

        @Override
        public final void accept(NodeVisitor visitor) {
            visitor.enter(this.layoutSource);
        }
    }

    private static class MarkSecondary implements Action {
        public MarkSecondary(LayoutSource node) {
            this.layoutSource = node;
        }

        private LayoutSource layoutSource;

        @Override
        public final void accept(NodeVisitor visitor) {
            visitor.leave(this.layoutSource);
        }
    }

    /**
     * The Range reference is set once in the constructor and never reassigned in this class, so
     * every replay passes the same Range object.
     */
    private static class RangePrimary implements Action {
        public RangePrimary(Range node) {
            this.range = node;
        }

        private Range range;

        @Override
        public final void accept(NodeVisitor visitor) {
            visitor.enter(this.range);
        }
    }

    private static class RangeSecondary implements Action {
        public RangeSecondary(Range node) {
            this.range = node;
        }

        private Range range;

        @Override
        public final void accept(NodeVisitor visitor) {
            visitor.leave(this.range);
        }
    }

    private static class HeadingPrimary implements Action {
        public HeadingPrimary(Heading node) {
            this.heading = node;
        }

        private Heading heading;

        @Override
        public final void accept(NodeVisitor visitor) {
            visitor.enter(this.heading);
        }
    }

    private static class HeadingSecondary implements Action {
        public HeadingSecondary(Heading node) {
            this.heading = node;
        }

        private Heading heading;

        @Override
        public final void accept(NodeVisitor visitor) {
            visitor.leave(this.heading);
        }
    }

    /**
     * A Gap is recorded like any other node; nothing here filters or merges repeated enter calls
     * on the same Gap, so duplicates are replayed as duplicates.
     */
    private static class GapPrimary implements Action {
        public GapPrimary(Gap node) {
            this.gap = node;
        }

        private Gap gap;

        @Override
        public final void accept(NodeVisitor visitor) {
            visitor.enter(this.gap);
        }
    }

    private static class GapSecondary implements Action {
        public GapSecondary(Gap node) {
            this.gap = node;
        }

        private Gap gap;

        @Override
        public final void accept(NodeVisitor visitor) {
            visitor.leave(this.gap);
        }
    }

    /**
     * Only a Secondary action exists for Justify, so replay issues leave(Justify) without a
     * recorded enter for that node.
     */
    private static class JustifySecondary implements Action {
        public JustifySecondary(Justify node) {
            this.justify = node;
        }

        private Justify justify;

        @Override
        public final void accept(NodeVisitor visitor) {
            visitor.leave(this.justify);
        }
    }

    /**
     * Event replays as enter(Event) on the target and has no paired leave action.
     */
    private static class EventPrimary implements Action {
        public EventPrimary(Event node) {
            this.event = node;
        }

        private Event event;

        @Override
        public final void accept(NodeVisitor visitor) {
            visitor.enter(this.event);
        }
    }
}
