/*
 * Parses a stream of records, each introduced by a one-byte opcode, into drawables. readDrawables
 * reads an opcode, looks up its factory in a table, creates a new reader, lets it fill a fresh
 * record from the stream, and then lets it apply that record to this object. This object carries
 * the shared parse state through its HoopsParser accessors: the byte source, segment stack,
 * element list, named elements, index map and pending indices. Reading stops at end of input, or
 * at a terminator record met while no segment is open. Each element then yields its drawables,
 * with an optional context built from extra operations set beforehand.
 */
package com.belvovio.metadata.internal.hoops.reader;

import com.belvovio.metadata.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.DwfWhipDrawable;
import com.belvovio.metadata.internal.c.a.cd.internal.buffers.DataBuffer;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.hoops.mesh.ArrayRecordReader;
import com.belvovio.metadata.internal.hoops.mesh.BoundsHandler;
import com.belvovio.metadata.internal.hoops.mesh.BoundsReader;
import com.belvovio.metadata.internal.hoops.mesh.ByteBlockReader;
import com.belvovio.metadata.internal.hoops.mesh.CompactCountReader;
import com.belvovio.metadata.internal.hoops.mesh.CountedRecordReader;
import com.belvovio.metadata.internal.hoops.mesh.EncodedStringReader;
import com.belvovio.metadata.internal.hoops.mesh.FixedSizeReader;
import com.belvovio.metadata.internal.hoops.mesh.FlagsReader;
import com.belvovio.metadata.internal.hoops.mesh.HoopsRecordReader;
import com.belvovio.metadata.internal.hoops.mesh.HoopsRecordReaderBase;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode0Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode100Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode101Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode102Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode103Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode104Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode105Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode106Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode107Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode108Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode10Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode111Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode112Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode113Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode115Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode116Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode119Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode11Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode120Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode122Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode123Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode124Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode126Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode127Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode12Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode13Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode14Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode16Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode18Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode1Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode20Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode22Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode24Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode26Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode32Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode33Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode34Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode35Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode36Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode37Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode38Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode40Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode41Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode42Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode43Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode44Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode45Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode46Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode47Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode48Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode58Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode59Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode60Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode61Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode63Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode64Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode65Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode67Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode68Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode69Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode70Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode72Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode73Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode74Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode75Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode76Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode77Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode78Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode79Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode7Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode80Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode81Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode83Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode84Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode88Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode89Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode8Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode90Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode92Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode94Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode95Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode96Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode97Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode99Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsreaders.Opcode9Reader;
import com.belvovio.metadata.internal.hoops.mesh.PrefixedBytesReader;
import com.belvovio.metadata.internal.hoops.mesh.TripleValueReader;
import com.belvovio.metadata.internal.hoops.mesh.UserDataEndReader;
import com.belvovio.metadata.internal.hoops.mesh.ValueHandler;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsrecords.HoopsRecord2;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsrecords.StateRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.hoopsrecords.TerminatorRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.streams.ByteSource;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.IGenericEnumerable;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

import java.util.Iterator;

/**
 * Every reader receives this instance and works only through its accessors. Calling readDrawables
 * again continues on the same stream and keeps the elements, index counter and segment stack from
 * the earlier call, because nothing here resets them.
 */
public class HoopsOperationReader implements HoopsParser {

    // Maps each opcode byte to a factory for the reader of that record
    private Dictionary<Byte, AsyncDelegate> operationReaders = new Dictionary<Byte, AsyncDelegate>();
    /**
     * Where every opcode byte comes from. Set once in the constructor to the same object as
     * buffer, and the private setter keeps it fixed afterwards.
     */
    private ByteSource source;
    /**
     * Same object as source, offered to readers through the DataBuffer type. Its private setter
     * means only the constructor assigns it.
     */
    private DataBuffer buffer;
    /**
     * Starts at -1 from the constructor. No method in this class changes it later, so any other
     * value comes from a caller of setPosition.
     */
    private int position;
    /**
     * Kept only for callers of getDepth and setDepth; no method here reads it.
     */
    private int depth;
    /**
     * Null until a caller sets it; this class only stores and returns it.
     */
    private StateRecord state;
    /**
     * Kept only for callers of getLevel and setLevel; no method here reads it.
     */
    private int level;
    /**
     * Number of leading pendingIndices entries that emitPending pairs with new indices. Zero makes
     * emitPending emit a single pair ending in -1 instead.
     */
    private int pendingCount;
    /**
     * emitPending reads entries 0 to pendingCount-1, so whenever pendingCount is above zero this
     * list must hold at least that many entries.
     */
    private List<Integer> pendingIndices;
    /**
     * Created empty in the constructor and only handed out through getIndexStack.
     */
    private List<Integer> indexStack;
    /**
     * Null until setMatrix is called. getMatrix returns this same array, not a copy, so changes
     * made by any holder are seen by all.
     */
    private float[] matrix;
    /**
     * Stored for callers of getScale and setScale; unused by the methods here.
     */
    private int scale;
    /**
     * Added to the index in drawWithOffset before the lookup, so it shifts every lookup key. It
     * starts at 0, which leaves keys unchanged.
     */
    private int lineWidth;
    /**
     * While this stack is non-empty, emitPending gives every new index to the node on top of it.
     */
    private com.belvovio.metadata.internal.c.a.cd.internal.collections.Stack<HoopsNode> segments;
    /**
     * collectDrawables walks this list from start to end, so its order is the order of the
     * returned drawables.
     */
    private List<HoopsNode> elements;
    /**
     * Starts empty; this class only hands it out through getNamedElements.
     */
    private Dictionary<String, HoopsNode> namedElements;
    /**
     * Receives every pair from emitPending and answers drawWithOffset and drawRange.
     */
    private BucketIndex renderer;
    /**
     * Backing counter for nextIndex(). It starts at 0 and rises by one for each index that
     * emitPending takes, so the indices from one parse do not repeat.
     */
    private int nextIndex;
    /**
     * Decides whether a terminator record closes a segment (true) or ends readDrawables (false).
     * readDrawables clears it when a terminator arrives while it is true.
     */
    private boolean segmentOpen;
    /**
     * Kept for callers of getElementCount and setElementCount; nothing here reads it.
     */
    private int elementCount;
    /**
     * Optional. When null, collectDrawables builds no context and passes null to every node.
     */
    private IGenericEnumerable<com.belvovio.metadata.internal.c.a.cd.internal.extras.ExtraOperation> extraOperations;

    /**
     * Registers one reader factory per supported opcode, then wraps the input stream and sets the
     * starting parse state. Nothing is read from the stream here; the first byte is read by
     * readDrawables.
     */
    public HoopsOperationReader(Stream inputStream) {
        // Each factory creates a new reader on every call, so no reader state carries over from
        // one record to the next. An opcode missing from this table makes readDrawables throw.
        operationReaders.addItem(NumericConverter.toByte(97), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode97Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(98), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new BoundsHandler();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(66), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new BoundsReader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(7), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode7Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(62), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new ValueHandler();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(67), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode67Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(99), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode99Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(92), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode92Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(119), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode119Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(89), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode89Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(111), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode111Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(79), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode79Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(41), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode41Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(34), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode34Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(10), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode10Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(8), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode8Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(9), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode9Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(11), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode11Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(12), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode12Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(126), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode126Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(59), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode59Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(90), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode90Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(122), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode122Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(63), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode63Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(47), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode47Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(127), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode127Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(68), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode68Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(95), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode95Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(100), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode100Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(69), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode69Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(101), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode101Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(80), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode80Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(104), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode104Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(42), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode42Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(35), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode35Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(112), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode112Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(18), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode18Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(73), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode73Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(102), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode102Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(58), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode58Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(106), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode106Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(103), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode103Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(72), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode72Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(105), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode105Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(60), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode60Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(96), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode96Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(38), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode38Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(108), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode108Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(74), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode74Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(46), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode46Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(88), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode88Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(37), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode37Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(36), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode36Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(77), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode77Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(13), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode13Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(45), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode45Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(64), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode64Reader();

            }
        });
        operationReaders.addItem(NumericConverter.toByte(78), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode78Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(65), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode65Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(40), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode40Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(1), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode1Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(81), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode81Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(76), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode76Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(16), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode16Reader();
            }
        });
        // Some opcodes map to reader classes that are not named after a number. They are looked up
        // and called in exactly the same way as the rest.
        operationReaders.addItem(NumericConverter.toByte(114), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new CountedRecordReader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(82), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new HoopsRecordReader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(75), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode75Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(107), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode107Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(48), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode48Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(115), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode115Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(33), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode33Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(83), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode83Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(14), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode14Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(61), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode61Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(43), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode43Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(32), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode32Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(26), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode26Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(94), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode94Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(44), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode44Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(123), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode123Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(113), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode113Reader();
            }
        });
        // Opcode 0 has a factory, so a zero byte in the stream starts a record like any other
        // opcode.
        operationReaders.addItem(NumericConverter.toByte(0), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode0Reader();

            }
        });
        operationReaders.addItem(NumericConverter.toByte(84), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode84Reader();

            }
        });
        operationReaders.addItem(NumericConverter.toByte(120), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode120Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(70), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode70Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(124), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode124Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(116), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode116Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(20), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode20Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(22), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode22Reader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(21), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new CompactCountReader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(91), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new UserDataEndReader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(110), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new ArrayRecordReader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(85), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new EncodedStringReader();

            }
        });
        operationReaders.addItem(NumericConverter.toByte(118), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new ByteBlockReader();

            }
        });
        operationReaders.addItem(NumericConverter.toByte(125), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new PrefixedBytesReader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(86), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new FlagsReader();
            }
        });
        // The literal is cast because 224 lies outside the byte range. (byte) 224 is -32, the same
        // value a read byte 0xE0 has, so the lookup in readDrawables matches it. Every other entry
        // passes a value of 127 or less to NumericConverter.toByte.
        operationReaders.addItem((byte) 224, new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new TripleValueReader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(87), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new FixedSizeReader();
            }
        });
        operationReaders.addItem(NumericConverter.toByte(24), new AsyncDelegate() {
            @Override
            public HoopsRecordReaderBase invokeTarget() {
                return new Opcode24Reader();
            }
        });


        // One stream object serves as both the byte source and the data buffer
        com.belvovio.metadata.internal.c.a.cd.internal.streams.StreamByteSource hoopsStream = new com.belvovio.metadata.internal.c.a.cd.internal.streams.StreamByteSource(inputStream);
        // Both setters get the same object, so reads through either view draw on the one
        // underlying stream.
        this.setSource(hoopsStream);
        this.setBuffer(hoopsStream);

        // Nothing in this class moves the position after this point.
        this.setPosition(-1);
        // With no pending indices, the first emitPending emits a single index paired with -1.
        this.pendingCount = 0;
        this.pendingIndices = new List<Integer>();
        // The first index handed out is 0.
        this.nextIndex = 0;
        // Elements, named elements and segments all start empty, so a stream that ends at once
        // yields an empty result.
        this.setElements(new List<>());
        this.setNamedElements(new Dictionary<>());
        this.setSegments(new com.belvovio.metadata.internal.c.a.cd.internal.collections.Stack<>());
        // Must exist before any reader runs, since emitPending, drawWithOffset and drawRange all
        // call it without a null check.
        this.setRenderer(new BucketIndex());
        this.setIndexStack(new List<>());
    }

    @Override
    public final int getPosition() {
        return position;
    }

    @Override
    public final void setPosition(int value) {
        position = value;
    }

    /**
     * Returns the same map that emitPending writes to, so readers see every pair inserted so far.
     */
    @Override
    public final BucketIndex getRenderer() {
        return renderer;
    }

    private void setRenderer(BucketIndex value) {
        renderer = value;
    }

    @Override
    public final int getScale() {
        return scale;
    }

    @Override
    public final void setScale(int value) {
        scale = value;
    }

    @Override
    public final float[] getMatrix() {
        return matrix;
    }

    /**
     * Stores the caller's array itself, so later changes to that array show through getMatrix.
     */
    @Override
    public final void setMatrix(float[] value) {
        matrix = value;
    }

    @Override
    public final ByteSource getSource() {
        return source;
    }

    private void setSource(ByteSource value) {
        source = value;
    }

    @Override
    public final DataBuffer getBuffer() {
        return buffer;
    }

    private void setBuffer(DataBuffer value) {
        buffer = value;
    }

    @Override
    public final int getDepth() {
        return depth;
    }

    @Override
    public final void setDepth(int value) {
        depth = value;
    }

    /**
     * Returns a fixed value that does not depend on the stream being read.
     */
    @Override
    public final int getFormatId() {
        return 1555;
    }

    @Override
    public final StateRecord getState() {
        return state;
    }

    @Override
    public final void setState(StateRecord value) {
        state = value;
    }

    @Override
    public final int getLevel() {
        return level;
    }

    @Override
    public final void setLevel(int value) {
        level = value;
    }

    @Override
    public final List<Integer> getIndexStack() {
        return indexStack;
    }

    private void setIndexStack(List<Integer> value) {
        indexStack = value;
    }

    @Override
    public final int getLineWidth() {
        return lineWidth;
    }

    @Override
    public final void setLineWidth(int value) {
        lineWidth = value;
    }

    /**
     * Returns the live stack that emitPending peeks at. Whatever a caller leaves on top decides
     * which node receives new indices.
     */
    @Override
    public final com.belvovio.metadata.internal.c.a.cd.internal.collections.Stack<HoopsNode> getSegments() {
        return segments;
    }

    private void setSegments(com.belvovio.metadata.internal.c.a.cd.internal.collections.Stack<HoopsNode> value) {
        segments = value;
    }

    /**
     * Returns the live list that collectDrawables walks, so nodes a caller adds here become part
     * of the output.
     */
    @Override
    public final List<HoopsNode> getElements() {
        return elements;
    }

    private void setElements(List<HoopsNode> value) {
        elements = value;
    }

    @Override
    public final Dictionary<String, HoopsNode> getNamedElements() {
        return namedElements;
    }

    private void setNamedElements(Dictionary<String, HoopsNode> value) {
        namedElements = value;
    }

    @Override
    public final boolean isSegmentOpen() {
        return segmentOpen;
    }

    /**
     * Setting true makes the next terminator record close the segment and be written, instead of
     * ending the read.
     */
    @Override
    public final void setSegmentOpen(boolean value) {
        segmentOpen = value;
    }

    @Override
    public final int getElementCount() {
        return elementCount;
    }

    @Override
    public final void setElementCount(int value) {
        elementCount = value;
    }

    /**
     * Returns the live table, not a copy, so entries a caller adds are seen by later lookups in
     * readDrawables.
     */
    @Override
    public final Dictionary<Byte, AsyncDelegate> getOperationReaders() {
        return operationReaders;
    }

    /**
     * Package-private. Read only by collectDrawables, at the end of readDrawables.
     */
    final IGenericEnumerable<com.belvovio.metadata.internal.c.a.cd.internal.extras.ExtraOperation> getExtraOperations() {
        return extraOperations;
    }

    /**
     * Only has an effect if called before readDrawables finishes, because the field is read when
     * the drawables are collected. Passing null skips the context entirely.
     */
    public final void setExtraOperations(IGenericEnumerable<com.belvovio.metadata.internal.c.a.cd.internal.extras.ExtraOperation> value) {
        extraOperations = value;
    }

    /**
     * Handles one record per loop pass until input ends or a terminator arrives with no segment
     * open, then returns the drawables of all elements. An unknown opcode, a null record, or a
     * failed read or write throws, and the parse state stays as far as it got.
     */
    @Override
    public final IGenericEnumerable<DwfWhipDrawable> readDrawables() {
        // A one-byte read gives the opcode. The loop treats null, or any other array length, as
        // end of input.
        byte[] buffer2 = getSource().readBytes(1);
        while (buffer2 != null && buffer2.length == 1) {
            // Checked up front, so an opcode with no factory stops the parse before any of that
            // record's data is read.
            if (!operationReaders.containsKey(buffer2[0])) {
                throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Unknown hoops operation code");
            }
            AsyncDelegate delegate = operationReaders.get_Item(buffer2[0]);
            // A fresh reader for this record; createRecord on it chooses which record type gets
            // filled.
            HoopsRecordReaderBase reader = delegate.invokeTarget();
            HoopsRecord2 record = reader.createRecord();

            // A null record from createRecord is reported with the same message as an unregistered
            // opcode.
            if (record == null) {
                throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Unknown hoops operation code");
            }

            // Every record is read before the terminator check, including one that ends the loop,
            // so its data is consumed before reading stops.
            if (!reader.read(this, record)) {
                throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Error on reading hoops object");
            }

            // A terminator ends reading unless a segment is still open, which it then closes
            if (TypeConverter.isInstanceOf(record, TerminatorRecord.class)) {
                // The break comes before write, so a terminator that ends reading is never
                // written. Example: with segmentOpen true, a first terminator clears the flag, is
                // written and the loop goes on; a second terminator then finds the flag false and
                // breaks without a write.
                if (!this.isSegmentOpen()) {
                    break;
                }

                this.setSegmentOpen(false);
            }

            // write applies the record to this parser's state through its accessors; a false
            // result aborts the whole parse.
            if (!reader.write(this, record)) {
                throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Error on executing hoops object");
            }
            // The next opcode is read only after the current record has been written, so records
            // take effect strictly in stream order.
            buffer2 = getSource().readBytes(1);
        }
        // Reached both at end of input and after the terminating break.
        return this.collectDrawables();
    }

    /**
     * Drops all pending indices so that the next emitPending emits one unpaired index. The list
     * keeps its size and only slot 0 is overwritten with -1. On an empty list that step is
     * skipped, so set_Item never receives an index out of range.
     */
    @Override
    public final void resetPending() {
        pendingCount = 0;

        if (pendingIndices.size() <= 0) {
            return;
        }

        pendingIndices.set_Item(0, -1);
    }

    /**
     * Takes new indices and inserts one pair per index into the renderer, giving each index to the
     * segment on top of the stack if there is one. Example: with nextIndex at 5, pendingCount 2
     * and pendingIndices [3, 7], it inserts (5, 3), then (6, 7), and leaves the counter at 7. With
     * pendingCount 0 it inserts only (5, -1).
     */
    @Override
    public final boolean emitPending() {
        if (pendingCount == 0) {
            int index = this.nextIndex();

            // Without an open segment the index is still taken and inserted; it is just not
            // recorded on any node.
            if (getSegments().size() > 0) {
                getSegments().peek().addIndex(index);
            }

            return this.emitPair(index, -1);
        }

        for (int i = 0; i < pendingCount; i++) {
            int index = this.nextIndex();

            if (getSegments().size() > 0) {
                getSegments().peek().addIndex(index);
            }

            // Stops at the first failed insert and returns false. Nothing here undoes earlier
            // inserts or winds the counter back.
            if (!this.emitPair(index, pendingIndices.get_Item(i))) {
                return false;
            }
        }

        // Reached only when every pending pair was inserted.
        return true;
    }

    /**
     * Looks up index + lineWidth in the renderer and passes outIndex through for the result.
     * Example: index 10 with lineWidth 4 looks up key 14.
     */
    @Override
    public final boolean drawWithOffset(int index, int[] outIndex) {
        return getRenderer().tryGetValue(index + getLineWidth(), outIndex);
    }

    /**
     * Hands the arguments to the renderer unchanged; unlike drawWithOffset, no lineWidth offset is
     * added.
     */
    @Override
    public final boolean drawRange(int start, int end, int startIndex, int endIndex) {
        return getRenderer().setRange(start, end, startIndex, endIndex);
    }

    /**
     * end is -1 when the index has nothing pending to pair with.
     */
    private boolean emitPair(int start, int end) {
        return getRenderer().insert(start, end);
    }

    /**
     * Post-increment: returns the current value and then advances the counter, so the first call
     * returns 0.
     */
    private int nextIndex() {
        return nextIndex++;
    }

    /**
     * Builds the optional context from the extra operations, then joins the drawables of every
     * element in list order.
     */
    private IGenericEnumerable<DwfWhipDrawable> collectDrawables() {
        List<DwfWhipDrawable> results = new List<DwfWhipDrawable>();
        // Stays null when no extra operations were set, and that null is what each node then
        // receives.
        com.belvovio.metadata.internal.c.a.cd.internal.extras.ExtraOperationContext extended = null;

        if (getExtraOperations() != null) {
            extended = new com.belvovio.metadata.internal.c.a.cd.internal.extras.ExtraOperationContext();

            Iterator<com.belvovio.metadata.internal.c.a.cd.internal.extras.ExtraOperation> enumerator = getExtraOperations().iterator();
            try {
                // All operations act on the one shared context, in iteration order, before any
                // node reads it.
                while (enumerator.hasNext()) {
                    com.belvovio.metadata.internal.c.a.cd.internal.extras.ExtraOperation extra = enumerator.next();
                    extra.apply(extended);
                }
            } finally {
                // The finally block disposes the iterator when it is Disposable, even if an
                // operation throws.
                if (TypeConverter.isIteratorOf(enumerator, Disposable.class)) {
                    ((Disposable) enumerator).dispose();
                }
            }
        }

        Iterator<HoopsNode> enumerator = getElements().iterator();

        try {
            while (enumerator.hasNext()) {
                HoopsNode node = enumerator.next();

                // Every node receives the same context object.
                results.addRange(node.getDrawables(extended));
            }
        } finally {
            // The element iterator follows the same disposal rule, which also runs if a node
            // throws.
            if (TypeConverter.isIteratorOf(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        // An empty element list gives an empty list, not null.
        return results;
    }
}
