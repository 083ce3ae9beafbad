/*
 * Decodes a stream of binary metafile records into element objects, in stream order. readAll calls
 * readRecord until it gets null. readRecord splits each header value into a group, a record id and
 * a parameter length, then readByGroup passes them to one of ten group readers. Each group reader
 * wraps the stream in a DxfHeaderKey, builds the element for the id, then calls skipRemaining and
 * dispose. Some records in groups 1, 2, 3 and 5 store precisions and specification modes in the
 * shared keepSpacing state, and group 5 size records read modes from that state, so record order
 * in the stream matters.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.reader;

import com.belvovio.metadata.internal.c.a.pd.internal.elements.parsingStarted;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.mathBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.BeginPicture;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.fontManager;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.skipComments;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.environment;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.inEnvironment;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.sourceStream;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.sourcePath;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.unknownCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.VdcExtent;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.TextPath;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.TextFontIndex;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.Transparency;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.Text;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.Tile;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.TextColour;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.TextAlignment;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.TextBundleIndex;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.TextPrecision;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.VdcIntegerPrecision;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.VdcRealPrecision;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.VdcType;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.encodingName;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.suppressNext;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.mathMode;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.verbatim;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.outputOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.textMode;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.aborted;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.parseListener;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.ClipInheritance;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.EdgeCap;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.CopySegment;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.ColourIndexPrecision;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.ConnectingEdge;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.EdgeBundleIndex;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.ColourModel;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.DisjointPolyline;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.ColourTable;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.ColourPrecision;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.ColourValueExtent;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.ColourSelectionMode;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.SetFFunction;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.EdgeClippingMode;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.Ellipse;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.EndApplicationStructure;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.EdgeColour;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.EllipticalArcClose;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.EdgeWidth;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.EdgeType;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.EdgeWidthSpecificationMode;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.EdgeVisibility;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.EllipticalArc;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.FontList;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.Escape;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.EndCompoundTextPath;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.EndTileArray;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.GuardFunction;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.EndFigure;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.FillColour;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.EndProtectionRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.EndMetafile;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.EndSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.EndPicture;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.FillBundleIndex;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.LineBundleIndex;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.IntegerPrecision;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.InheritanceFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.LineAndEdgeTypeDefinition;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.GeneralizedDrawingPrimitive;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.RadFunction;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.IndexPrecision;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.HatchIndex;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.InteriorStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.MarkerSizeSpecificationMode;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.MarkerBundleIndex;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.LineCap;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.LineWidthSpecificationMode;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.MarkerSize;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.LineClippingMode;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.MarkerColour;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.LineType;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.LineColour;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.LineWidth;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.JoinStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.MarkerClippingMode;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.NoOp;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.MetafileVersion;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.MarkerType;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.MetafileElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.NewRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.MaximumColourIndex;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.NamePrecision;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.MetafileDefaultsReplacement;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.MaximumVdcExtent;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.MetafileDescription;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.Message;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.MitreLimit;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.PolygonSet;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.NonUniformBSpline;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.PatternTable;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.Polygon;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.Polymarker;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.PatternIndex;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.UnsupportedElement;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.IntersectXFunction;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.ParabolicArc;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.PolyBezier;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.SegmentPriorityExtent;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.ScalingMode;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.RestrictedTextType;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.SegmentPickPriority;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.DxfTextSink;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.SegmentHighlighting;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.ProtectionRegionIndicator;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.RestrictedText;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.RealPrecision;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.SegmentDisplayPriority;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.textQuoteTrie;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.mathQuoteMap;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.mathQuoteTrie;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.BeginCompoundLine;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.BeginApplicationStructure;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.BeginApplicationStructureBody;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.BackgroundColour;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.AppendText;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.ItemDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.ApplicationData;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.AuxiliaryColour;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.AspectSourceFlags;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.ApplicationStructureAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.CharacterSetList;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.settings.keepSpacing;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;

/**
 * Keeps one keepSpacing object for the reader's whole life, plus a per-call flag that says whether
 * the start record has been met. Every group reader passes this reader into its DxfHeaderKey.
 */
public class RecordStreamReader implements SimpleList {

    /**
     * Created once in the constructor and never replaced in this class. readAll does not reset it,
     * so precisions and modes stored while reading one stream are still there when the next
     * readAll starts.
     */
    private keepSpacing state;
    /**
     * Stays false until a record with group 0 and id 1 is decoded. readAll clears it, so every
     * call needs its own start record.
     */
    private boolean headerSeen;

    public RecordStreamReader() {
        state = new keepSpacing();
    }

    /**
     * Collects decoded records in stream order until readRecord returns null. The null is never
     * added. The result holds everything read before the stop. An empty stream, or one whose first
     * record is not the start record, gives an empty commands object. Example: a start record,
     * then a group 1 id 1 record, then a group 0 id 10 record. This gives two elements, because id
     * 10 has no case in readGroupZero and comes back as null.
     */
    public commands readAll(Stream stream) {
        // Without this reset, a second call on the same reader would skip the start-record check,
        // because the flag would still be true from the first stream.
        headerSeen = false;
        commands result = new commands();
        while (true) {
            Disposable q = readRecord(stream);
            // Null here can come from end of stream, from a missing start record, or from a record
            // id that its group reader does not match. All three end the loop the same way.
            if (q == null)
                return result;
            result.add(q);
        }
    }

    /**
     * Returns the same object the group readers update, so a caller sees the values left by the
     * most recently decoded precision and mode records.
     */
    public keepSpacing getState() {
        return state;
    }

    /**
     * Returns null at end of stream or before the start record. Otherwise returns whatever
     * readByGroup builds, which can also be null. Example: header 0x0020 gives group 0, id 1,
     * length 0, which is the start record. Header 0x1021 gives group 1, id 1, length 1, which is
     * decoded as MetafileVersion.
     */
    Disposable readRecord(Stream stream) {
        // The check is an exact position-equals-length test made before any header read, so an
        // empty stream gives null straight away.
        if (stream.getPosition() == stream.getLength()) return null;
        // Header word: group in bits 12-15, record id in bits 5-11, parameter length in bits 0-4
        int k = DxfHeaderKey.readHeader(stream);
        // The masks bound each field: group is 0 to 15, id is 0 to 127 and length is 0 to 31. Any
        // bits of k above bit 15 are dropped.
        int group = (k >> 12) & 0xF;
        int rec = (k >> 5) & 0x7F;
        int len = k & 0x1F;

        // Until the start record has been seen, any other record ends reading with null, and
        // nothing of it is decoded. The start record itself goes on to readByGroup and becomes the
        // first element, built as mathQuoteTrie from its string.
        if (!headerSeen) {
            if (group == 0 && rec == 1)
                headerSeen = true;
            else
                return null;
        }
        return readByGroup(stream, group, rec, len);
    }

    /**
     * Groups 0 to 5 also get the group number, which they pass to UnsupportedElement. Groups 6 to
     * 9 never create one, so they take only the id and length.
     */
    Disposable readByGroup(Stream stream, int group, int rec, int len) {
        switch (group) {
            case 0:
                return readGroupZero(stream, group, rec, len);
            case 1:
                return readGroupOne(stream, group, rec, len);
            case 2:
                return readGroupTwo(stream, group, rec, len);
            case 3:
                return readGroupThree(stream, group, rec, len);
            case 4:
                return readGroupFour(stream, group, rec, len);
            case 5:
                return readGroupFive(stream, group, rec, len);
            case 6:
                return readGroupSix(stream, rec, len);
            case 7:
                return readGroupSeven(stream, rec, len);
            case 8:
                return readGroupEight(stream, rec, len);
            case 9:
                return readGroupNine(stream, rec, len);
            // A 4-bit group can reach here only for values 10 to 15. The result is non-null, so
            // readAll keeps reading after such a record instead of stopping.
            default: {
                // Undefined group
                return new Disposable(group, rec);
            }
        }
    }

    /**
     * Every group reader shares this shape: build a DxfHeaderKey from this reader, the stream and
     * the length, pick the element by id, then tidy up. Ids with no case here (10 to 12, and 24
     * upward) leave result null, which ends readAll.
     */
    private Disposable readGroupZero(Stream stream, int group, int rec, int len) {
        DxfHeaderKey h = new DxfHeaderKey(this, stream, len, true);
        Disposable result = null;

        switch (rec) {
            case 0:
                result = new NoOp();

                break;
            case 1:
                // This is the start record that the gate in readRecord waits for. Its single
                // string parameter is all that is kept.
                result = new mathQuoteTrie(h.readString());

                break;
            case 2:
                result = new EndMetafile();

                break;
            case 3:
                result = new BeginPicture(h.readString());

                break;
            case 4:
                result = new environment();

                break;
            case 5:
                result = new EndPicture();

                break;
            case 6:
                result = new sourcePath(h.readName());

                break;
            case 7:
                result = new EndSegment();

                break;
            case 8:
                result = new textQuoteTrie();

                break;
            case 9:
                result = new EndFigure();

                break;
            case 13:
                result = new sourceStream(h.readIndex().getValue());

                break;
            case 14:
                result = new EndProtectionRegion();

                break;
            case 15:
                result = new BeginCompoundLine();

                break;
            case 16:
                result = new SetFFunction();

                break;
            case 17:
                result = new mathQuoteMap();

                break;
            case 18:
                result = new EndCompoundTextPath();

                break;
            case 19:
                // Unlike an unmatched id, this gives a non-null element that keeps the group and
                // id, so reading continues and the record stays visible in the result.
                result = new UnsupportedElement(group, rec, h);

                break;
            case 20:
                result = EndTileArray.read(h);

                break;
            case 21:
                // Java evaluates arguments left to right, so the two strings and then the enum are
                // taken from the parameters in that order.
                result = new BeginApplicationStructure(h.readString(), h.readString(), h.readEnum().getValue());

                break;
            case 22:
                result = new BeginApplicationStructureBody();

                break;
            case 23:
                result = new EndApplicationStructure();

                break;
        }
        // These two calls run after every case, including cases that read nothing and ids that
        // matched no case, so each record ends the same way before the next header is read.
        h.skipRemaining();
        h.dispose();
        return result;
    }

    /**
     * Metafile descriptor records. Several ids first store a precision in the shared state and
     * then build the element from the value read back from that state, so the element always
     * matches what later records will find there.
     */
    private Disposable readGroupOne(Stream stream, int group, int rec, int len) {
        DxfHeaderKey h = new DxfHeaderKey(this, stream, len, true);
        Disposable result = null;

        switch (rec) {
            case 1:
                result = new MetafileVersion(h.readInt().getValue());

                break;
            case 2:
                result = new MetafileDescription(h.readString());

                break;
            case 3:
                // The setter goes through getModes(), while the element is built from getVdcType()
                // on the state itself. So the element holds whatever that getter returns after the
                // store.
                h.getState().getModes().setVdcType(h.readEnum().getValue());
                result = new VdcType(h.getState().getVdcType());

                break;
            case 4:
                h.getState().setIntegerPrecision(h.readInt().getValue());
                result = new IntegerPrecision(h.getState().getIntegerPrecision());

                break;
            case 5: {
                // Unlike its neighbours, the count is kept in a local and used for both the state
                // and the element, rather than being read back from the state.
                int count = h.readRealPrecision();

                h.getState().setRealPrecision(count);
                result = new RealPrecision(count);

                break;
            }
            case 6:
                h.getState().setIndexPrecision(h.readInt().getValue());
                result = new IndexPrecision(h.getState().getIndexPrecision());

                break;
            case 7:
                h.getState().setColourPrecision(h.readInt().getValue());
                result = new ColourPrecision(h.getState().getColourPrecision());

                break;
            case 8:
                h.getState().setColourIndexPrecision(h.readInt().getValue());
                result = new ColourIndexPrecision(h.getState().getColourIndexPrecision());

                break;
            case 9:
                h.getState().setMaximumColourIndex(h.readColourIndex().getValue());
                result = new MaximumColourIndex(h.getState().getMaximumColourIndex());

                break;
            case 10:
                result = ColourValueExtent.read(h);

                break;
            case 11:
                result = MetafileElementList.read(h);

                break;
            // The parameters of this record are a sequence of whole elements, read one after
            // another by h.readElement until h reports the end. An empty parameter list gives a
            // zero-length array.
            case 12: {
                GenericList<Disposable> l = new GenericList<Disposable>();

                while (!h.isAtEnd()) {
                    l.addItem(h.readElement());
                }

                result = new MetafileDefaultsReplacement(l.toArray(new Disposable[0]));

                break;
            }
            case 13:
                result = FontList.read(h);

                break;
            case 14:
                result = CharacterSetList.read(h);

                break;
            case 15:
                result = new mathBuilder(h.readEnum().getValue());

                break;
            case 16:
                h.getState().setNamePrecision(h.readInt().getValue());
                result = new NamePrecision(h.getState().getNamePrecision());

                break;
            case 17:
                // Both points are read left to right, so the first corner in the stream becomes
                // the first constructor argument.
                result = new MaximumVdcExtent(h.readPoint().getPoint().copy(), h.readPoint().getPoint().copy());

                break;
            case 18:
                // The two integers are read in argument order, first the lower value of the extent
                // and then the higher one, as they appear in the stream.
                result = new SegmentPriorityExtent(h.readInt().getValue(), h.readInt().getValue());

                break;
            case 19:
                result = new ColourModel(h.readEnum().getValue());

                break;
            case 20:
            // Ids 20 to 24 become UnsupportedElement. Id 0 and ids above 24 match nothing and end
            // readAll.
            case 21:
            case 22:
            case 23:
            case 24:
                result = new UnsupportedElement(group, rec, h);

                break;
        }
        h.skipRemaining();
        h.dispose();
        return result;
    }

    /**
     * Picture descriptor records. Ids 2 to 5 store specification modes in the state, and group 5
     * ids 3, 7 and 28 pass those modes to readSize. A mode record therefore has to come before the
     * size records it should govern.
     */
    private Disposable readGroupTwo(Stream stream, int group, int rec, int len) {
        DxfHeaderKey h = new DxfHeaderKey(this, stream, len, true);
        Disposable result = null;

        switch (rec) {
            case 1: {
                int number = h.readEnum().getValue();
                // The enum comes first in the parameters and the raw real second. The raw real is
                // turned into a double by DxfHeaderKey.toReal with the fixed argument 32.
                result = new ScalingMode(number, DxfHeaderKey.toReal(h.readRawReal(), 32));

                break;
            }
            case 2:
                // Stores the mode through getModes() and builds the element from
                // getColourSelectionMode(), so later records see the same value the element
                // records.
                h.getState().getModes().setColourSelectionMode(h.readEnum().getValue());
                result = new ColourSelectionMode(h.getState().getColourSelectionMode());

                break;
            case 3:
                // This mode is what group 5 id 3 hands to readSize when it reads a line width.
                h.getState().getModes().setLineWidthSpecificationMode(h.readEnum().getValue());
                result = new LineWidthSpecificationMode(h.getState().getLineWidthSpecificationMode());

                break;
            case 4:
                // This mode is what group 5 id 7 hands to readSize when it reads a marker size.
                h.getState().getModes().setMarkerSizeSpecificationMode(h.readEnum().getValue());
                result = new MarkerSizeSpecificationMode(h.getState().getMarkerSizeSpecificationMode());

                break;
            case 5:
                // This mode is what group 5 id 28 hands to readSize when it reads an edge width.
                h.getState().getModes().setEdgeWidthSpecificationMode(h.readEnum().getValue());
                result = new EdgeWidthSpecificationMode(h.getState().getEdgeWidthSpecificationMode());

                break;
            case 6:
                result = new VdcExtent(h.readPoint().getPoint().copy(), h.readPoint().getPoint().copy());

                break;
            case 7:
                // The colour is packed into an ARGB int before it reaches the element, so the
                // element holds an int rather than a colour object.
                result = new BackgroundColour(h.readDirectColour().getColour().toArgb());

                break;
            // Ids 8 to 16 and 18 to 20 are kept as unsupported, id 17 is decoded in full, and ids
            // outside 1 to 20 end readAll.
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                result = new UnsupportedElement(group, rec, h);

                break;
            case 17:
                result = LineAndEdgeTypeDefinition.read(h);

                break;
            case 18:
            case 19:
            case 20:
                result = new UnsupportedElement(group, rec, h);

                break;
        }
        h.skipRemaining();
        h.dispose();
        return result;
    }

    /**
     * Control records. Ids 1 and 2 store VDC precisions in the state. Ids 13 to 16 and anything
     * above 19 have no case and end readAll.
     */
    private Disposable readGroupThree(Stream stream, int group, int rec, int len) {
        DxfHeaderKey h = new DxfHeaderKey(this, stream, len, true);
        Disposable result = null;

        switch (rec) {
            case 1:
                h.getState().setVdcIntegerPrecision(h.readInt().getValue());
                result = new VdcIntegerPrecision(h.getState().getVdcIntegerPrecision());

                break;
            case 2:
                // The precision goes through the state and back, so the element and later reads
                // share one value.
                h.getState().setVdcRealPrecision(h.readVdcRealPrecision());
                result = new VdcRealPrecision(h.getState().getVdcRealPrecision());

                break;
            case 3:
                result = AuxiliaryColour.read(h);

                break;
            case 4:
                result = new Transparency(h.readEnum().getValue());

                break;
            case 5:
                result = new verbatim(h.readPoint().getPoint().copy(), h.readPoint().getPoint().copy());

                break;
            case 6:
                result = new encodingName(h.readEnum().getValue());

                break;
            case 7:
                result = new LineClippingMode(h.readEnum().getValue());

                break;
            case 8:
                result = new MarkerClippingMode(h.readEnum().getValue());

                break;
            case 9:
                result = new EdgeClippingMode(h.readEnum().getValue());

                break;
            case 10:
                result = new NewRegion();

                break;
            // Ids 11, 12 and 18 are kept as unsupported so that reading continues past them.
            case 11:
            case 12:
                result = new UnsupportedElement(group, rec, h);

                break;
            case 17:
                // Two index values are read in argument order.
                result = new ProtectionRegionIndicator(h.readIndex().getValue(), h.readIndex().getValue());

                break;
            case 18:
                result = new UnsupportedElement(group, rec, h);

                break;
            case 19:
                result = new MitreLimit(h.readReal().getValue());

                break;
        }
        h.skipRemaining();
        h.dispose();
        return result;
    }

    /**
     * Graphical primitive records. Many cases hand h to a static read method of the element class,
     * which takes its own parameters. The inline cases read points, VDC values and enums in the
     * order their arguments are written.
     */
    private Disposable readGroupFour(Stream stream, int group, int rec, int len) {
        DxfHeaderKey h = new DxfHeaderKey(this, stream, len, true);
        Disposable result = null;

        switch (rec) {
            case 1:
                result = DxfTextSink.read(h);

                break;
            case 2:
                result = DisjointPolyline.read(h);

                break;
            case 3:
                result = new Polymarker(h.readPoints());

                break;
            // The stream holds the point, then the enum, then the string, while the constructor
            // wants the text first. Locals keep the reads in stream order.
            case 4: {
                PointF2 pt = h.readPoint().getPoint().copy();
                int startOffset = h.readEnum().getValue();
                String text = h.readString();
                result = new Text(text, pt.copy(), startOffset);

                break;
            }
            // Here two VDC values come before the point, the enum and the string. Reading into
            // locals first keeps that stream order even though the constructor takes the text
            // first.
            case 5: {
                double orientation = h.readVdc().getValue();
                double widthFactor = h.readVdc().getValue();
                PointF2 pt = h.readPoint().getPoint().copy();
                int startOffset = h.readEnum().getValue();
                String text = h.readString();
                result = new RestrictedText(text, pt.copy(), startOffset, orientation, widthFactor);

                break;
            }
            case 6: {
                // The enum comes before the string in the stream. The local keeps that order for
                // the constructor, which takes the text first.
                int startOffset = h.readEnum().getValue();
                String text = h.readString();
                result = new AppendText(text, startOffset);

                break;
            }
            case 7:
                result = Polygon.read(h);

                break;
            case 8:
                result = PolygonSet.read(h);

                break;
            case 9:
                result = fontManager.read(h);

                break;
            case 10:
                result = GeneralizedDrawingPrimitive.read(h);

                break;
            case 11:
                result = new Rectangle(h.readPoint().getPoint().copy(), h.readPoint().getPoint().copy());

                break;
            case 12:
                result = new textMode(h.readPoint().getPoint().copy(), h.readVdc().getValue());

                break;
            case 13:
                result = new parseListener(h.readPoint().getPoint().copy(), h.readPoint().getPoint().copy(), h.readPoint().getPoint().copy());

                break;
            case 14:
                // Three points are read, then one enum, all left to right as written.
                result = new outputOptions(h.readPoint().getPoint().copy(), h.readPoint().getPoint().copy(), h.readPoint().getPoint().copy(), h.readEnum().getValue());

                break;
            case 15:
                // One point is read, then five VDC values, strictly in argument order.
                result = new aborted(h.readPoint().getPoint().copy(), h.readVdc().getValue(), h.readVdc().getValue(), h.readVdc().getValue(), h.readVdc().getValue(), h.readVdc().getValue());

                break;
            case 16:
                // Same layout as id 15 with a closing enum after the five VDC values.
                result = new suppressNext(h.readPoint().getPoint().copy(), h.readVdc().getValue(), h.readVdc().getValue(), h.readVdc().getValue(), h.readVdc().getValue(), h.readVdc().getValue(), h.readEnum().getValue());

                break;
            case 17:
                result = new Ellipse(h.readPoint().getPoint().copy(), h.readPoint().getPoint().copy(), h.readPoint().getPoint().copy());

                break;
            case 18:
                // Three points and then four VDC values, read in argument order.
                result = new EllipticalArc(h.readPoint().getPoint().copy(), h.readPoint().getPoint().copy(), h.readPoint().getPoint().copy(), h.readVdc().getValue(), h.readVdc().getValue(), h.readVdc().getValue(), h.readVdc().getValue());

                break;
            case 19:
                result = new EllipticalArcClose(h.readPoint().getPoint().copy(), h.readPoint().getPoint().copy(), h.readPoint().getPoint().copy(), h.readVdc().getValue(), h.readVdc().getValue(), h.readVdc().getValue(), h.readVdc().getValue(), h.readEnum().getValue());

                break;
            case 20:
                // The literal 4 and 20 equal the group and id for this case, so it behaves like
                // the other unsupported cases.
                result = new UnsupportedElement(4, 20, h);

                break;
            case 21:
                result = new ConnectingEdge();

                break;
            case 22:
                result = RadFunction.read(h);

                break;
            case 23:
                result = ParabolicArc.read(h);

                break;
            case 24:
                result = NonUniformBSpline.read(h);

                break;
            // Ids 25, 27 and 28 are unsupported, and id 29 is the last matched id. Id 0 and
            // anything from 30 up end readAll.
            case 25:
                result = new UnsupportedElement(group, rec, h);

                break;
            case 26:
                result = PolyBezier.read(h);

                break;
            case 27:
            case 28:
                result = new UnsupportedElement(group, rec, h);

                break;
            case 29:
                result = Tile.read(h);

                break;
        }
        h.skipRemaining();
        h.dispose();
        return result;
    }

    /**
     * Attribute records. Ids 3, 7 and 28 look up a specification mode stored by group 2 before
     * reading their size, and id 11 stores the text precision in the state.
     */
    private Disposable readGroupFive(Stream stream, int group, int rec, int len) {
        DxfHeaderKey h = new DxfHeaderKey(this, stream, len, true);
        Disposable result = null;

        switch (rec) {
            case 1:
                result = new LineBundleIndex(h.readInt().getValue());

                break;
            case 2:
                result = new LineType(h.readIndex().getValue());

                break;
            case 3:
                // readSize receives the line width mode stored by group 2 id 3. Until such a
                // record has been read, it gets whatever the state already held.
                result = new LineWidth(h.readSize(h.getState().getLineWidthSpecificationMode()).getValue());

                break;
            case 4:
                result = LineColour.read(h);

                break;
            case 5:
                result = new MarkerBundleIndex(h.readInt().getValue());

                break;
            case 6:
                result = new MarkerType(h.readIndex().getValue());

                break;
            case 7:
                // Same pattern using the marker size mode from group 2 id 4.
                result = new MarkerSize(h.readSize(h.getState().getMarkerSizeSpecificationMode()).getValue());

                break;
            case 8:
                result = MarkerColour.read(h);

                break;
            case 9:
                result = new TextBundleIndex(h.readInt().getValue());

                break;
            case 10:
                result = new TextFontIndex(h.readIndex().getValue());

                break;
            case 11:
                // Stored through getModes() and then read back for the element, like the modes in
                // group 2.
                h.getState().getModes().setTextPrecision(h.readEnum().getValue());
                result = new TextPrecision(h.getState().getTextPrecision());

                break;
            case 12:
                result = new unknownCommand(h.readReal().getValue());

                break;
            case 13:
                result = new mathMode(h.readReal().getValue());

                break;
            case 14:
                result = TextColour.read(h);

                break;
            case 15:
                result = new inEnvironment(h.readVdc().getValue());

                break;
            case 16:
                // Four VDC values are read in argument order.
                result = new skipComments(h.readVdc().getValue(), h.readVdc().getValue(), h.readVdc().getValue(), h.readVdc().getValue());

                break;
            case 17:
                result = new TextPath(h.readEnum().getValue());

                break;
            case 18:
                // Two enums are read, then two reals, in that order.
                result = new TextAlignment(h.readEnum().getValue(), h.readEnum().getValue(), h.readReal().getValue(), h.readReal().getValue());

                break;
            case 19:
                result = new parsingStarted(h.readIndex().getValue());

                break;
            case 20:
                result = new ItemDictionary(h.readIndex().getValue());

                break;
            case 21:
                result = new FillBundleIndex(h.readInt().getValue());

                break;
            case 22:
                result = new InteriorStyle(h.readEnum().getValue());

                break;
            case 23:
                result = FillColour.read(h);

                break;
            case 24:
                result = new HatchIndex(h.readIndex().getValue());

                break;
            case 25:
                result = new PatternIndex(h.readIndex().getValue());

                break;
            case 26:
                result = new EdgeBundleIndex(h.readInt().getValue());

                break;
            case 27:
                result = new EdgeType(h.readIndex().getValue());

                break;
            case 28:
                // Same pattern using the edge width mode from group 2 id 5.
                result = new EdgeWidth(h.readSize(h.getState().getEdgeWidthSpecificationMode()).getValue());

                break;
            case 29:
                result = EdgeColour.read(h);

                break;
            case 30:
                result = new EdgeVisibility(h.readEnum().getValue());

                break;
            case 31:
                result = new GuardFunction(h.readPoint().getPoint().copy());

                break;
            case 32:
                result = PatternTable.read(h);

                break;
            case 33:
                result = IntersectXFunction.read(h);

                break;
            case 34:
                result = ColourTable.read(h);

                break;
            case 35:
                result = AspectSourceFlags.read(h);

                break;
            case 36:
                // The literal 5 and 36 equal the group and id of this case.
                result = new UnsupportedElement(5, 36, h);

                break;
            case 37:
                // Two index values are read left to right.
                result = new LineCap(h.readIndex().getValue(), h.readIndex().getValue());

                break;
            case 38:
                result = new JoinStyle(h.readEnum().getValue());

                break;
            // Ids 39 to 41, 43 and 46 to 51 are unsupported. Ids above 51 and id 0 end readAll.
            case 39:
            case 40:
            case 41:
                result = new UnsupportedElement(group, rec, h);

                break;
            case 42:
                result = new RestrictedTextType(h.readEnum().getValue());

                break;
            case 43:
                result = new UnsupportedElement(5, 43, h);

                break;
            case 44:
                result = new EdgeCap(h.readIndex().getValue(), h.readIndex().getValue());

                break;
            case 45:
                result = new JoinStyle(h.readEnum().getValue());

                break;
            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
                result = new UnsupportedElement(group, rec, h);

                break;
        }
        h.skipRemaining();
        h.dispose();
        return result;
    }

    /**
     * Only id 1 is decoded. Every other id leaves result null and so ends readAll. The
     * Escape-typed result is returned as a Disposable.
     */
    private Disposable readGroupSix(Stream stream, int rec, int len) {
        DxfHeaderKey h = new DxfHeaderKey(this, stream, len, true);
        Escape result = null;

        switch (rec) {
            case 1:
                result = Escape.read(h);

                break;
        }
        h.skipRemaining();
        h.dispose();
        return result;
    }

    /**
     * Ids 1 and 2 are decoded. Both read a number before a string, and any other id ends readAll.
     */
    private Disposable readGroupSeven(Stream stream, int rec, int len) {
        DxfHeaderKey h = new DxfHeaderKey(this, stream, len, true);
        Disposable result = null;

        switch (rec) {
            case 1:
                result = new Message(h.readEnum().getValue(), h.readString());

                break;
            case 2:
                result = new ApplicationData(h.readInt().getValue(), h.readString());

                break;
        }
        h.skipRemaining();
        h.dispose();
        return result;
    }

    /**
     * Segment records. Ids 1 and 2 let the element class read its own parameters, and ids 4 to 7
     * read a name before a number. Ids outside 1 to 7 end readAll.
     */
    private Disposable readGroupEight(Stream stream, int rec, int len) {
        DxfHeaderKey h = new DxfHeaderKey(this, stream, len, true);
        Disposable result = null;

        switch (rec) {
            case 1:
                result = CopySegment.read(h);

                break;
            case 2:
                result = InheritanceFilter.read(h);

                break;
            case 3:
                result = new ClipInheritance(h.readEnum().getValue());

                break;
            case 4:
                result = new SegmentDisplayPriority(h.readName(), h.readInt().getValue());

                break;
            case 5:
                result = new SegmentHighlighting(h.readName(), h.readEnum().getValue());

                break;
            case 6:
                result = new SegmentDisplayPriority(h.readName(), h.readInt().getValue());

                break;
            case 7:
                result = new SegmentPickPriority(h.readName(), h.readInt().getValue());

                break;
        }
        h.skipRemaining();
        h.dispose();
        return result;
    }

    /**
     * Only id 1 is decoded, as two strings in stream order. Other ids leave result null and end
     * readAll.
     */
    private Disposable readGroupNine(Stream stream, int rec, int len) {
        DxfHeaderKey h = new DxfHeaderKey(this, stream, len, true);
        ApplicationStructureAttribute result = null;

        switch (rec) {
            case 1:
                result = new ApplicationStructureAttribute(h.readString(), h.readString());

                break;
        }
        h.skipRemaining();
        h.dispose();
        return result;
    }

}
