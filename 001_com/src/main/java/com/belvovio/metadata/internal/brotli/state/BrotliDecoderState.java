/*
 * Holds the mutable working fields of a decoder as public fields, and exposes each one through the
 * string-keyed option interface it inherits from OptionBag. The no-argument constructor runs
 * allocateBuffers, which creates the small fixed-size arrays and the bit reader. The DecoderParams
 * constructor leaves those unallocated. Every other array or table field stays null until it is
 * assigned directly or through setObjectOption. The four accessor overrides map snake_case keys
 * onto fields with a switch and hand any unmatched key to the base bag, and collectKeys announces
 * the same names before the base bag's own. Integer fields are reachable through both the double
 * and the object accessors, while array and object fields appear only in the object ones.
 */
package com.belvovio.metadata.internal.brotli.state;

/**
 * Fields are public, so code can reach them directly or by key, and both routes touch the same
 * storage: a value written with setObjectOption("pos", ...) is at once visible in pos, and a
 * direct write to pos is what getDoubleOption("pos", ...) returns. A field that must be reachable
 * by key needs a case in each relevant accessor switch and a sink.add call in collectKeys. Without
 * the case, lookups of its key fall through to the OptionBag base and never touch the field.
 */
class BrotliDecoderState extends OptionBag {

    /**
     * customDict is not allocated by either constructor and stays null until it is assigned or set
     * with the key "custom_dict". customDictOff and customDictSize start at zero and are separate
     * ints, so setting one by key leaves the other and the array untouched.
     */
    public int customDictOff;
    public int[] customDict;
    public int customDictSize;

    // Leaves all buffers unallocated.
    public BrotliDecoderState(DecoderParams params) {
    }

    /**
     * state starts at zero under both constructors. As an int it can be set as a double
     * (truncated) or as an object via TypeConverter.toInt, and read back as an Integer or as a
     * double.
     */
    public int state;
    /**
     * subState gets two elements from allocateBuffers but is still null after the DecoderParams
     * constructor. By key it is reachable only through the object accessors, as "sub_state".
     */
    public int[] subState;
    public int pos;
    public int inputEnd;
    /**
     * windowBits, maxBackwardDistance, maxDistance, ringbufferSize and ringbufferMask are
     * independent ints. A key write to one of them changes only that field, so any relation
     * between them is kept only by whoever writes them.
     */
    public int windowBits;
    public int maxBackwardDistance;
    public int maxDistance;
    public int ringbufferSize;
    public int ringbufferMask;
    /**
     * ringbuffer is not created by either constructor and is null until assigned. Replacing it by
     * key does not touch ringbufferSize, ringbufferMask or ringbufferOff.
     */
    public int[] ringbuffer;
    public int ringbufferOff;
    /**
     * ringbufferEnd is an array reference held next to the int ringbufferEndOff. Neither
     * constructor creates it, and each is set under its own key.
     */
    public int[] ringbufferEnd;
    public int   ringbufferEndOff;
    /**
     * distRb gets four zeroed elements and distRbIdx starts at zero after the no-argument
     * constructor. setObjectOption("dist_rb", ...) accepts an int array of any length, or null,
     * without checks.
     */
    public int[] distRb;
    public int distRbIdx;
    public int  prevByte1;
    public int prevByte2;
    /**
     * hgroup is built by ArrayFactory.newArray with length 3 in allocateBuffers. setObjectOption
     * accepts any value whose runtime type is HuffmanGroup[] (or a subtype array, by Java array
     * covariance), or null.
     */
    public HuffmanGroup[] hgroup;

    /**
     * blockTypeTrees and blockLenTrees are left null by both constructors. They can be supplied
     * only by direct assignment or through setObjectOption under "block_type_trees" and
     * "block_len_trees".
     */
    public HuffmanCode[] blockTypeTrees;
    public HuffmanCode[] blockLenTrees;
    public int    metaBlockRemainingLen;

    /**
     * br is the only non-array object that allocateBuffers creates. getObjectOption("br") hands
     * back this same instance, so a caller holding it shares it with the state rather than owning
     * a copy.
     */
    public BitReader br;
    public int   loopCounter;
    public int     trivialLiteralContext;
    /**
     * isMetadata and isUncompressed are ints rather than booleans. Set through setDoubleOption
     * they take any truncated number, for example 0.5 becomes 0 and 2.0 becomes 2.
     */
    public int     isMetadata;
    public int     isUncompressed;
    /**
     * blockLength, blockType and numBlockTypes each get three zeroed elements from
     * allocateBuffers, the same length as blockTypeRbIndex.
     */
    public int[] blockLength;
    public int[] blockType;
    public int[] numBlockTypes;

    /**
     * blockTypeRb is allocated with six elements, twice the three used by blockTypeRbIndex and the
     * other per-index arrays.
     */
    public int[] blockTypeRb;
    public int[] blockTypeRbIndex;


    /**
     * distancePostfixBits, numDirectDistanceCodes, distancePostfixMask and numDistanceCodes are
     * plain ints under separate keys. Writing one never recomputes another.
     */
    public int distancePostfixBits;
    public int numDirectDistanceCodes;
    public int distancePostfixMask;
    public int numDistanceCodes;
    public int[] contextModes;
    public int contextModesOff;
    /**
     * contextModes, contextMap, distContextMap and the two slice arrays below are not created by
     * either constructor. Each has a separate int partner whose key ends in "_off", and a key
     * write to the array leaves that partner as it was.
     */
    public int[] contextMap;
    public int contextMapOff;
    public int numLiteralHtrees;

    public int[] distContextMap;
    public int distContextMapOff;
    public int numDistHtrees;

    public int contextOffset;

    public int contextMode;

    public int[] contextMapSlice;
    public int contextMapSliceOff;

    public int  literalHtreeIndex;

    public int  distContextOffset;

    public int[]  distContextMapSlice;
    public int  distContextMapSliceOff;
    public int  distHtreeIndex;

    public int contextLookupOffset1;
    public int contextLookupOffset2;

    /**
     * htreeCommand is left null by both constructors. Through setObjectOption a value that is not
     * a HuffmanCode[] raises ClassCastException and leaves the field unchanged.
     */
    public HuffmanCode[] htreeCommand;

    public int htreeCommandOff;
    public int cmdCode;
    public int   rangeIdx;

    public int insertCode;

    public int copyCode;

    public int insertLength;

    public int copyLength;


    public int distanceCode;
    public int distance;
    /**
     * copySrc and copyDst are array references with separate int partners, copySrcOff and
     * copyDstOff. getObjectOption returns the arrays themselves rather than copies, so writes into
     * a returned array land in the state.
     */
    public int[]  copySrc;
    public int  copySrcOff;
    public int[]  copyDst;
    public int  copyDstOff;
    public int   nbytes;

    public int partiallyWritten;

    public int htreesDecoded;

    public int   symbol;

    public int   prevCodeLen;
    public int   repeat;
    public int   repeatCodeLen;
    public int   space;

    /**
     * table holds 32 slots after allocateBuffers. All are null, because creating a HuffmanCode
     * array constructs no elements.
     */
    public HuffmanCode[] table;
    /**
     * codeLengthCodeLengths gets 18 zeroed ints from allocateBuffers. It is reachable by key only
     * through the object accessors.
     */
    public int[] codeLengthCodeLengths;

    /**
     * next and nextOff are not set up by either constructor, so next is null and nextOff is zero
     * until assigned.
     */
    public HuffmanCode[] next;
    public int  nextOff;

    public int simpleCodeOrSkip;
    /**
     * codeLengths and contextMapTable below are left null by both constructors. They are set only
     * by direct assignment or with the keys "code_lengths" and "context_map_table".
     */
    public int[]  codeLengths;
    public int codeLengthsOff;
    public int htreeIndex;

    public HuffmanCode[] contextMapTable;
    public int contextIndex;
    public int maxRunLengthPrefix;

    /**
     * Unlike the DecoderParams constructor, this one prepares the fixed working arrays and the bit
     * reader during construction. Fields such as distRb, blockType, table and br are therefore
     * non-null as soon as it returns.
     */
    public BrotliDecoderState() {
        // Uses the static helper rather than inline assignments, so the same allocation can also
        // be applied to a state built by the other constructor.
        allocateBuffers(this);
    }

    // Allocates the fixed-size working buffers of a decoder state.
    public static void allocateBuffers(BrotliDecoderState s) {

        // Each call creates new zero-filled arrays and a new BitReader. Running allocateBuffers on
        // a state already in use discards what those fields held, including arrays a caller
        // installed by key. A null argument throws NullPointerException at this first assignment.
        s.codeLengthCodeLengths = new int[18];
        // The 32 entries start as null references, since no HuffmanCode objects are constructed
        // here.
        s.table = new HuffmanCode[32];

        // blockTypeRbIndex, numBlockTypes, blockType and blockLength all use length 3.
        s.blockTypeRbIndex = new int[3];
        // blockTypeRb uses length 6, twice the three-element arrays around it.
        s.blockTypeRb = new int[6];
        s.numBlockTypes = new int[3];
        s.blockType = new int[3];
        s.blockLength = new int[3];
        // A fresh BitReader replaces any reader set earlier through setObjectOption("br", ...).
        s.br = new BitReader();

        // The element class is passed to ArrayFactory.newArray along with length 3, and the
        // resulting array becomes hgroup.
        s.hgroup = ArrayFactory.newArray(HuffmanGroup.class, 3);

        // distRb gets four slots, and subState below gets two.
        s.distRb = new int[4];
        s.subState = new int[2];


    }

    // Sets a numeric field by its key name; unknown keys go to the base bag.
    @Override
    public double setDoubleOption(String key, double value, boolean addIfUndefined) {
        // Matching uses String equality, so keys are case-sensitive and must be exact snake_case.
        // For example, "ringBufferSize" misses and goes to the base bag. A null key throws
        // NullPointerException at this switch, before the base bag is consulted. addIfUndefined is
        // used only on the default path.
        switch (key) {
            case "copy_src_off":
                // The double-to-int cast truncates toward zero and saturates: 7.9 stores 7, -2.5
                // stores -2, NaN stores 0, and 1e10 stores Integer.MAX_VALUE.
                copySrcOff = (int) value;
                // Returns the argument, not the stored field. setDoubleOption("copy_src_off", 7.9,
                // false) leaves copySrcOff at 7 but returns 7.9.
                return value;
            case "max_backward_distance":
                maxBackwardDistance = (int) value;
                return value;
            case "dist_context_map_slice_off":
                distContextMapSliceOff = (int) value;
                return value;
            case "meta_block_remaining_len":
                metaBlockRemainingLen = (int) value;
                return value;
            case "num_dist_htrees":
                numDistHtrees = (int) value;
                return value;
            case "max_run_length_prefix":
                maxRunLengthPrefix = (int) value;
                return value;
            case "dist_context_offset":
                distContextOffset = (int) value;
                return value;
            case "num_distance_codes":
                numDistanceCodes = (int) value;
                return value;
            case "htree_index":
                htreeIndex = (int) value;
                return value;
            case "htree_command_off":
                htreeCommandOff = (int) value;
                return value;
            case "is_metadata":
                isMetadata = (int) value;
                return value;
            case "literal_htree_index":
                literalHtreeIndex = (int) value;
                return value;
            case "partially_written":
                partiallyWritten = (int) value;
                return value;
            // Key names mostly mirror field names with underscores, but "nbytes" has none and maps
            // straight to nbytes.
            case "nbytes":
                nbytes = (int) value;
                return value;
            case "code_lengths_off":
                codeLengthsOff = (int) value;
                return value;
            case "repeat":
                repeat = (int) value;
                return value;
            case "symbol":
                symbol = (int) value;
                return value;
            case "range_idx":
                rangeIdx = (int) value;
                return value;
            case "context_map_off":
                contextMapOff = (int) value;
                return value;
            case "copy_length":
                copyLength = (int) value;
                return value;
            case "insert_length":
                insertLength = (int) value;
                return value;
            case "distance_code":
                distanceCode = (int) value;
                return value;
            case "trivial_literal_context":
                trivialLiteralContext = (int) value;
                return value;
            case "context_offset":
                contextOffset = (int) value;
                return value;
            case "htrees_decoded":
                htreesDecoded = (int) value;
                return value;
            case "context_map_slice_off":
                contextMapSliceOff = (int) value;
                return value;
            // Digit suffixes join the preceding word, so "prev_byte1" and "prev_byte2" map to
            // prevByte1 and prevByte2.
            case "prev_byte1":
                prevByte1 = (int) value;
                return value;
            case "prev_byte2":
                prevByte2 = (int) value;
                return value;
            case "prev_code_len":
                prevCodeLen = (int) value;
                return value;
            case "insert_code":
                insertCode = (int) value;
                return value;
            case "ringbuffer_mask":
                ringbufferMask = (int) value;
                return value;
            case "ringbuffer_size":
                ringbufferSize = (int) value;
                return value;
            case "custom_dict_size":
                customDictSize = (int) value;
                return value;
            case "distance_postfix_bits":
                distancePostfixBits = (int) value;
                return value;
            case "pos":
                pos = (int) value;
                return value;
            case "distance_postfix_mask":
                distancePostfixMask = (int) value;
                return value;
            case "space":
                space = (int) value;
                return value;
            // setDoubleOption("state", 3.0, false) sets state to 3 and returns 3.0, with no check
            // on the range of values.
            case "state":
                state = (int) value;
                return value;
            case "context_index":
                contextIndex = (int) value;
                return value;
            case "ringbuffer_off":
                ringbufferOff = (int) value;
                return value;
            case "distance":
                distance = (int) value;
                return value;
            case "dist_htree_index":
                distHtreeIndex = (int) value;
                return value;
            case "context_lookup_offset1":
                contextLookupOffset1 = (int) value;
                return value;
            case "context_lookup_offset2":
                contextLookupOffset2 = (int) value;
                return value;
            case "ringbuffer_end_off":
                ringbufferEndOff = (int) value;
                return value;
            case "custom_dict_off":
                customDictOff = (int) value;
                return value;
            case "num_literal_htrees":
                numLiteralHtrees = (int) value;
                return value;
            case "dist_context_map_off":
                distContextMapOff = (int) value;
                return value;
            case "is_uncompressed":
                isUncompressed = (int) value;
                return value;
            case "num_direct_distance_codes":
                numDirectDistanceCodes = (int) value;
                return value;
            case "context_mode":
                contextMode = (int) value;
                return value;
            case "max_distance":
                maxDistance = (int) value;
                return value;
            case "simple_code_or_skip":
                simpleCodeOrSkip = (int) value;
                return value;
            case "context_modes_off":
                contextModesOff = (int) value;
                return value;
            case "next_off":
                nextOff = (int) value;
                return value;
            case "copy_code":
                copyCode = (int) value;
                return value;
            case "loop_counter":
                loopCounter = (int) value;
                return value;
            case "cmd_code":
                cmdCode = (int) value;
                return value;
            case "input_end":
                inputEnd = (int) value;
                return value;
            case "repeat_code_len":
                repeatCodeLen = (int) value;
                return value;
            case "dist_rb_idx":
                distRbIdx = (int) value;
                return value;
            case "window_bits":
                windowBits = (int) value;
                return value;
            case "copy_dst_off":
                copyDstOff = (int) value;
                return value;
            // Array and object keys such as "ringbuffer" or "br" have no case here. A double sent
            // under one of those names goes to the base bag and leaves the field untouched.
            default:
                return super.setDoubleOption(key, value, addIfUndefined);
        }
    }

    // Sets any field by its key name; unknown keys go to the base bag.
    @Override
    public Object setObjectOption(String key, Object value, boolean addIfUndefined) {
        // Array and object keys are assigned with a cast, integer keys through
        // TypeConverter.toInt. As in setDoubleOption, the caller gets back the object it passed,
        // not the converted int. addIfUndefined matters only for keys that reach the base bag.
        switch (key) {
            case "num_block_types":
                // A value of the wrong runtime type throws ClassCastException before the field
                // changes. null passes the cast and stores null, leaving no array behind
                // numBlockTypes.
                numBlockTypes = (int[]) value;
                return value;
            case "copy_src_off":
                // Conversion is delegated to TypeConverter.toInt, and the field is written only if
                // that call returns normally.
                copySrcOff = TypeConverter.toInt(value);
                return value;
            case "custom_dict":
                customDict = (int[]) value;
                return value;
            case "max_backward_distance":
                maxBackwardDistance = TypeConverter.toInt(value);
                return value;
            case "dist_context_map_slice_off":
                distContextMapSliceOff = TypeConverter.toInt(value);
                return value;
            case "meta_block_remaining_len":
                metaBlockRemainingLen = TypeConverter.toInt(value);
                return value;
            case "num_dist_htrees":
                numDistHtrees = TypeConverter.toInt(value);
                return value;
            case "max_run_length_prefix":
                maxRunLengthPrefix = TypeConverter.toInt(value);
                return value;
            case "dist_context_offset":
                distContextOffset = TypeConverter.toInt(value);
                return value;
            case "block_type_trees":
                blockTypeTrees = (HuffmanCode[]) value;
                return value;
            case "block_type_rb_index":
                blockTypeRbIndex = (int[]) value;
                return value;
            case "num_distance_codes":
                numDistanceCodes = TypeConverter.toInt(value);
                return value;
            case "hgroup":
                // Java array covariance lets an array of a HuffmanGroup subtype pass this cast,
                // while an Object[] holding HuffmanGroup elements does not.
                hgroup = (HuffmanGroup[]) value;
                return value;
            case "htree_index":
                htreeIndex = TypeConverter.toInt(value);
                return value;
            case "htree_command_off":
                htreeCommandOff = TypeConverter.toInt(value);
                return value;
            case "is_metadata":
                isMetadata = TypeConverter.toInt(value);
                return value;
            case "literal_htree_index":
                literalHtreeIndex = TypeConverter.toInt(value);
                return value;
            case "partially_written":
                partiallyWritten = TypeConverter.toInt(value);
                return value;
            case "nbytes":
                nbytes = TypeConverter.toInt(value);
                return value;
            case "code_lengths_off":
                codeLengthsOff = TypeConverter.toInt(value);
                return value;
            case "repeat":
                repeat = TypeConverter.toInt(value);
                return value;
            case "symbol":
                symbol = TypeConverter.toInt(value);
                return value;
            case "block_length":
                blockLength = (int[]) value;
                return value;
            case "range_idx":
                rangeIdx = TypeConverter.toInt(value);
                return value;
            case "context_map_off":
                contextMapOff = TypeConverter.toInt(value);
                return value;
            case "code_length_code_lengths":
                codeLengthCodeLengths = (int[]) value;
                return value;
            case "copy_length":
                copyLength = TypeConverter.toInt(value);
                return value;
            case "insert_length":
                insertLength = TypeConverter.toInt(value);
                return value;
            case "distance_code":
                distanceCode = TypeConverter.toInt(value);
                return value;
            case "trivial_literal_context":
                trivialLiteralContext = TypeConverter.toInt(value);
                return value;
            case "context_offset":
                contextOffset = TypeConverter.toInt(value);
                return value;
            case "copy_dst":
                copyDst = (int[]) value;
                return value;
            case "copy_src":
                copySrc = (int[]) value;
                return value;
            case "block_len_trees":
                blockLenTrees = (HuffmanCode[]) value;
                return value;
            case "htrees_decoded":
                htreesDecoded = TypeConverter.toInt(value);
                return value;
            case "block_type_rb":
                blockTypeRb = (int[]) value;
                return value;
            case "context_map_slice_off":
                contextMapSliceOff = TypeConverter.toInt(value);
                return value;
            case "prev_byte1":
                prevByte1 = TypeConverter.toInt(value);
                return value;
            case "prev_byte2":
                prevByte2 = TypeConverter.toInt(value);
                return value;
            case "prev_code_len":
                prevCodeLen = TypeConverter.toInt(value);
                return value;
            case "insert_code":
                insertCode = TypeConverter.toInt(value);
                return value;
            case "context_map":
                contextMap = (int[]) value;
                return value;
            case "dist_context_map_slice":
                distContextMapSlice = (int[]) value;
                return value;
            case "sub_state":
                subState = (int[]) value;
                return value;
            case "ringbuffer_mask":
                ringbufferMask = TypeConverter.toInt(value);
                return value;
            case "ringbuffer_size":
                ringbufferSize = TypeConverter.toInt(value);
                return value;
            case "custom_dict_size":
                customDictSize = TypeConverter.toInt(value);
                return value;
            case "br":
                // The given reader is installed as is, and the one made in allocateBuffers is no
                // longer referenced by this state.
                br = (BitReader) value;
                return value;
            case "distance_postfix_bits":
                distancePostfixBits = TypeConverter.toInt(value);
                return value;
            case "pos":
                pos = TypeConverter.toInt(value);
                return value;
            case "distance_postfix_mask":
                distancePostfixMask = TypeConverter.toInt(value);
                return value;
            case "next":
                next = (HuffmanCode[]) value;
                return value;
            case "code_lengths":
                codeLengths = (int[]) value;
                return value;
            case "space":
                space = TypeConverter.toInt(value);
                return value;
            case "state":
                state = TypeConverter.toInt(value);
                return value;
            case "table":
                table = (HuffmanCode[]) value;
                return value;
            case "context_index":
                contextIndex = TypeConverter.toInt(value);
                return value;
            case "context_modes":
                contextModes = (int[]) value;
                return value;
            case "ringbuffer_end":
                ringbufferEnd = (int[]) value;
                return value;
            case "ringbuffer_off":
                ringbufferOff = TypeConverter.toInt(value);
                return value;
            case "distance":
                distance = TypeConverter.toInt(value);
                return value;
            case "context_map_slice":
                contextMapSlice = (int[]) value;
                return value;
            case "context_map_table":
                contextMapTable = (HuffmanCode[]) value;
                return value;
            case "dist_htree_index":
                distHtreeIndex = TypeConverter.toInt(value);
                return value;
            case "context_lookup_offset1":
                contextLookupOffset1 = TypeConverter.toInt(value);
                return value;
            case "context_lookup_offset2":
                contextLookupOffset2 = TypeConverter.toInt(value);
                return value;
            case "ringbuffer_end_off":
                ringbufferEndOff = TypeConverter.toInt(value);
                return value;
            case "custom_dict_off":
                customDictOff = TypeConverter.toInt(value);
                return value;
            case "ringbuffer":
                ringbuffer = (int[]) value;
                return value;
            case "num_literal_htrees":
                numLiteralHtrees = TypeConverter.toInt(value);
                return value;
            case "dist_context_map_off":
                distContextMapOff = TypeConverter.toInt(value);
                return value;
            case "is_uncompressed":
                isUncompressed = TypeConverter.toInt(value);
                return value;
            case "num_direct_distance_codes":
                numDirectDistanceCodes = TypeConverter.toInt(value);
                return value;
            case "context_mode":
                contextMode = TypeConverter.toInt(value);
                return value;
            case "max_distance":
                maxDistance = TypeConverter.toInt(value);
                return value;
            case "simple_code_or_skip":
                simpleCodeOrSkip = TypeConverter.toInt(value);
                return value;
            case "block_type":
                blockType = (int[]) value;
                return value;
            case "context_modes_off":
                contextModesOff = TypeConverter.toInt(value);
                return value;
            case "htree_command":
                htreeCommand = (HuffmanCode[]) value;
                return value;
            case "next_off":
                nextOff = TypeConverter.toInt(value);
                return value;
            case "dist_context_map":
                distContextMap = (int[]) value;
                return value;
            case "copy_code":
                copyCode = TypeConverter.toInt(value);
                return value;
            case "loop_counter":
                loopCounter = TypeConverter.toInt(value);
                return value;
            case "cmd_code":
                cmdCode = TypeConverter.toInt(value);
                return value;
            case "dist_rb":
                distRb = (int[]) value;
                return value;
            case "input_end":
                inputEnd = TypeConverter.toInt(value);
                return value;
            case "repeat_code_len":
                repeatCodeLen = TypeConverter.toInt(value);
                return value;
            case "dist_rb_idx":
                distRbIdx = TypeConverter.toInt(value);
                return value;
            case "window_bits":
                windowBits = TypeConverter.toInt(value);
                return value;
            case "copy_dst_off":
                copyDstOff = TypeConverter.toInt(value);
                return value;
            // Unmatched keys, including any name not spelled exactly as a case above, are handed
            // to the base bag with the caller's addIfUndefined flag.
            default:
                return super.setObjectOption(key, value, addIfUndefined);
        }
    }

    // Reads any field by its key name; unknown keys go to the base bag.
    @Override
    public Object getObjectOption(String key, boolean addIfUndefined, boolean throwIfNotFound, boolean noException) {
        // Int fields come back autoboxed as Integer, so pos holding 5 yields Integer 5. Array and
        // object fields come back as the live reference, so writing into a returned int[] changes
        // the state. A null key throws NullPointerException at the switch.
        switch (key) {
            case "num_block_types":
                // After the DecoderParams constructor this returns null rather than an empty
                // array, because allocateBuffers has not run.
                return numBlockTypes;
            case "copy_src_off":
                return copySrcOff;
            case "custom_dict":
                return customDict;
            case "max_backward_distance":
                return maxBackwardDistance;
            case "dist_context_map_slice_off":
                return distContextMapSliceOff;
            case "meta_block_remaining_len":
                return metaBlockRemainingLen;
            case "num_dist_htrees":
                return numDistHtrees;
            case "max_run_length_prefix":
                return maxRunLengthPrefix;
            case "dist_context_offset":
                return distContextOffset;
            case "block_type_trees":
                return blockTypeTrees;
            case "block_type_rb_index":
                return blockTypeRbIndex;
            case "num_distance_codes":
                return numDistanceCodes;
            case "hgroup":
                return hgroup;
            case "htree_index":
                return htreeIndex;
            case "htree_command_off":
                return htreeCommandOff;
            case "is_metadata":
                return isMetadata;
            case "literal_htree_index":
                return literalHtreeIndex;
            case "partially_written":
                return partiallyWritten;
            case "nbytes":
                return nbytes;
            case "code_lengths_off":
                return codeLengthsOff;
            case "repeat":
                return repeat;
            case "symbol":
                return symbol;
            case "block_length":
                return blockLength;
            case "range_idx":
                return rangeIdx;
            case "context_map_off":
                return contextMapOff;
            case "code_length_code_lengths":
                return codeLengthCodeLengths;
            case "copy_length":
                return copyLength;
            case "insert_length":
                return insertLength;
            case "distance_code":
                return distanceCode;
            case "trivial_literal_context":
                return trivialLiteralContext;
            case "context_offset":
                return contextOffset;
            case "copy_dst":
                return copyDst;
            case "copy_src":
                return copySrc;
            case "block_len_trees":
                return blockLenTrees;
            case "htrees_decoded":
                return htreesDecoded;
            case "block_type_rb":
                return blockTypeRb;
            case "context_map_slice_off":
                return contextMapSliceOff;
            case "prev_byte1":
                return prevByte1;
            case "prev_byte2":
                return prevByte2;
            case "prev_code_len":
                return prevCodeLen;
            case "insert_code":
                return insertCode;
            case "context_map":
                return contextMap;
            case "dist_context_map_slice":
                return distContextMapSlice;
            case "sub_state":
                return subState;
            case "ringbuffer_mask":
                return ringbufferMask;
            case "ringbuffer_size":
                return ringbufferSize;
            case "custom_dict_size":
                return customDictSize;
            case "br":
                return br;
            case "distance_postfix_bits":
                return distancePostfixBits;
            case "pos":
                return pos;
            case "distance_postfix_mask":
                return distancePostfixMask;
            case "next":
                return next;
            case "code_lengths":
                return codeLengths;
            case "space":
                return space;
            case "state":
                return state;
            case "table":
                return table;
            case "context_index":
                return contextIndex;
            case "context_modes":
                return contextModes;
            case "ringbuffer_end":
                return ringbufferEnd;
            case "ringbuffer_off":
                return ringbufferOff;
            case "distance":
                return distance;
            case "context_map_slice":
                return contextMapSlice;
            case "context_map_table":
                return contextMapTable;
            case "dist_htree_index":
                return distHtreeIndex;
            case "context_lookup_offset1":
                return contextLookupOffset1;
            case "context_lookup_offset2":
                return contextLookupOffset2;
            case "ringbuffer_end_off":
                return ringbufferEndOff;
            case "custom_dict_off":
                return customDictOff;
            case "ringbuffer":
                return ringbuffer;
            case "num_literal_htrees":
                return numLiteralHtrees;
            case "dist_context_map_off":
                return distContextMapOff;
            case "is_uncompressed":
                return isUncompressed;
            case "num_direct_distance_codes":
                return numDirectDistanceCodes;
            case "context_mode":
                return contextMode;
            case "max_distance":
                return maxDistance;
            case "simple_code_or_skip":
                return simpleCodeOrSkip;
            case "block_type":
                return blockType;
            case "context_modes_off":
                return contextModesOff;
            case "htree_command":
                return htreeCommand;
            case "next_off":
                return nextOff;
            case "dist_context_map":
                return distContextMap;
            case "copy_code":
                return copyCode;
            case "loop_counter":
                return loopCounter;
            case "cmd_code":
                return cmdCode;
            case "dist_rb":
                return distRb;
            case "input_end":
                return inputEnd;
            case "repeat_code_len":
                return repeatCodeLen;
            case "dist_rb_idx":
                return distRbIdx;
            case "window_bits":
                return windowBits;
            case "copy_dst_off":
                return copyDstOff;
            default:
                // addIfUndefined, throwIfNotFound and noException are passed only here, so they
                // have no effect on the keys matched above.
                return super.getObjectOption(key, addIfUndefined, throwIfNotFound, noException);
        }
    }

    // Reads a numeric field by its key name; unknown keys go to the base bag.
    @Override
    public double getDoubleOption(String key, boolean addIfUndefined, boolean noException) {
        // Int fields widen to double exactly, so an integral value survives a round trip.
        // setDoubleOption("window_bits", 10, false) then reads back 10.0, while a write of 10.7
        // stores 10 and reads back 10.0.
        switch (key) {
            case "copy_src_off":
                return copySrcOff;
            case "max_backward_distance":
                return maxBackwardDistance;
            case "dist_context_map_slice_off":
                return distContextMapSliceOff;
            case "meta_block_remaining_len":
                return metaBlockRemainingLen;
            case "num_dist_htrees":
                return numDistHtrees;
            case "max_run_length_prefix":
                return maxRunLengthPrefix;
            case "dist_context_offset":
                return distContextOffset;
            case "num_distance_codes":
                return numDistanceCodes;
            case "htree_index":
                return htreeIndex;
            case "htree_command_off":
                return htreeCommandOff;
            case "is_metadata":
                return isMetadata;
            case "literal_htree_index":
                return literalHtreeIndex;
            case "partially_written":
                return partiallyWritten;
            case "nbytes":
                return nbytes;
            case "code_lengths_off":
                return codeLengthsOff;
            case "repeat":
                return repeat;
            case "symbol":
                return symbol;
            case "range_idx":
                return rangeIdx;
            case "context_map_off":
                return contextMapOff;
            case "copy_length":
                return copyLength;
            case "insert_length":
                return insertLength;
            case "distance_code":
                return distanceCode;
            case "trivial_literal_context":
                return trivialLiteralContext;
            case "context_offset":
                return contextOffset;
            case "htrees_decoded":
                return htreesDecoded;
            case "context_map_slice_off":
                return contextMapSliceOff;
            case "prev_byte1":
                return prevByte1;
            case "prev_byte2":
                return prevByte2;
            case "prev_code_len":
                return prevCodeLen;
            case "insert_code":
                return insertCode;
            case "ringbuffer_mask":
                return ringbufferMask;
            case "ringbuffer_size":
                return ringbufferSize;
            case "custom_dict_size":
                return customDictSize;
            case "distance_postfix_bits":
                return distancePostfixBits;
            case "pos":
                return pos;
            case "distance_postfix_mask":
                return distancePostfixMask;
            case "space":
                return space;
            case "state":
                return state;
            case "context_index":
                return contextIndex;
            case "ringbuffer_off":
                return ringbufferOff;
            case "distance":
                return distance;
            case "dist_htree_index":
                return distHtreeIndex;
            case "context_lookup_offset1":
                return contextLookupOffset1;
            case "context_lookup_offset2":
                return contextLookupOffset2;
            case "ringbuffer_end_off":
                return ringbufferEndOff;
            case "custom_dict_off":
                return customDictOff;
            case "num_literal_htrees":
                return numLiteralHtrees;
            case "dist_context_map_off":
                return distContextMapOff;
            case "is_uncompressed":
                return isUncompressed;
            case "num_direct_distance_codes":
                return numDirectDistanceCodes;
            case "context_mode":
                return contextMode;
            case "max_distance":
                return maxDistance;
            case "simple_code_or_skip":
                return simpleCodeOrSkip;
            case "context_modes_off":
                return contextModesOff;
            case "next_off":
                return nextOff;
            case "copy_code":
                return copyCode;
            case "loop_counter":
                return loopCounter;
            case "cmd_code":
                return cmdCode;
            case "input_end":
                return inputEnd;
            case "repeat_code_len":
                return repeatCodeLen;
            case "dist_rb_idx":
                return distRbIdx;
            case "window_bits":
                return windowBits;
            case "copy_dst_off":
                return copyDstOff;
            default:
                // Array and object keys such as "ringbuffer" or "br" are not listed in this
                // switch, so asking for them as a double is answered by the base bag rather than
                // by this state.
                return super.getDoubleOption(key, addIfUndefined, noException);
        }
    }

    // Registers every key this state exposes, then those of the base bag.
    @Override
    public void collectKeys(OptionSink<String> sink) {
        // Only names reach the sink, never values, and this class's names are added before any
        // from the base bag. A name listed here but missing from the accessor switches would be
        // announced, yet its reads and writes would go to the base bag.
        sink.add("custom_dict_size");
        sink.add("custom_dict_off");
        sink.add("custom_dict");
        sink.add("context_map_table");
        sink.add("max_run_length_prefix");
        sink.add("context_index");
        sink.add("next_off");
        sink.add("next");
        sink.add("htree_index");
        sink.add("code_lengths_off");
        sink.add("code_lengths");
        sink.add("simple_code_or_skip");
        sink.add("code_length_code_lengths");
        sink.add("table");
        sink.add("space");
        sink.add("repeat_code_len");
        sink.add("repeat");
        sink.add("prev_code_len");
        sink.add("symbol");
        sink.add("htrees_decoded");
        sink.add("partially_written");
        sink.add("nbytes");
        sink.add("copy_dst_off");
        sink.add("copy_dst");
        sink.add("copy_src_off");
        sink.add("copy_src");
        sink.add("distance");
        sink.add("distance_code");
        sink.add("copy_length");
        sink.add("insert_length");
        sink.add("copy_code");
        sink.add("insert_code");
        sink.add("range_idx");
        sink.add("cmd_code");
        sink.add("htree_command_off");
        sink.add("htree_command");
        sink.add("context_mode");
        sink.add("context_lookup_offset2");
        sink.add("context_lookup_offset1");
        sink.add("dist_htree_index");
        sink.add("dist_context_map_slice_off");
        sink.add("dist_context_map_slice");
        sink.add("dist_context_offset");
        sink.add("literal_htree_index");
        sink.add("context_map_slice_off");
        sink.add("context_map_slice");
        sink.add("context_offset");
        sink.add("num_dist_htrees");
        sink.add("dist_context_map_off");
        sink.add("dist_context_map");
        sink.add("num_literal_htrees");
        sink.add("context_modes_off");
        sink.add("context_modes");
        sink.add("context_map_off");
        sink.add("context_map");
        sink.add("num_distance_codes");
        sink.add("distance_postfix_mask");
        sink.add("num_direct_distance_codes");
        sink.add("distance_postfix_bits");
        sink.add("block_type_rb_index");
        sink.add("block_type_rb");
        sink.add("num_block_types");
        sink.add("block_type");
        sink.add("block_length");
        sink.add("is_uncompressed");
        sink.add("is_metadata");
        sink.add("meta_block_remaining_len");
        sink.add("trivial_literal_context");
        sink.add("loop_counter");
        // "br" names the bit reader object, which the object accessors read and replace but the
        // double accessors do not handle.
        sink.add("br");
        sink.add("block_len_trees");
        sink.add("block_type_trees");
        sink.add("hgroup");
        sink.add("prev_byte2");
        sink.add("prev_byte1");
        sink.add("dist_rb_idx");
        sink.add("dist_rb");
        sink.add("ringbuffer_end_off");
        sink.add("ringbuffer_end");
        sink.add("ringbuffer_off");
        sink.add("ringbuffer");
        sink.add("ringbuffer_mask");
        sink.add("ringbuffer_size");
        sink.add("max_distance");
        sink.add("max_backward_distance");
        sink.add("window_bits");
        sink.add("input_end");
        sink.add("pos");
        sink.add("sub_state");
        sink.add("state");
        // The base bag's keys are added last. If the base bag also holds a name used here, the
        // sink is given it a second time.
        super.collectKeys(sink);
    }
}
