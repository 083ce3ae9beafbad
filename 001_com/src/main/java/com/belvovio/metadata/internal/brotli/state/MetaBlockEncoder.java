/*
 * Builds the block splits, histograms and context maps of an EncoderState from a command list and
 * an array of input symbols. encodeBlock splits the commands first. It then gathers 64 literal
 * histograms and 4 distance histograms per block type, plus one command histogram per command
 * block type, and copies them into the state before clustering them into context maps.
 * buildHistograms and encodeBlockWithContext instead feed symbols one at a time to splitters built
 * over the state's splits and histograms. encodeBlockWithContext also derives a literal context
 * from the two preceding literals. assignTreeLengths then runs HuffmanCoder.chooseBlockMode over
 * every histogram held in the state.
 */
package com.belvovio.metadata.internal.brotli.state;

class MetaBlockEncoder extends DynamicObject { 

    public static void encodeBlock(int[] data, int pos, int mask, int literalContextLsbits, int literalContextMultiplier, ItemDictionary<suppressNext> commands, int commandCount, int distAlphabetSize, EncoderState state) { 
        // Splitting runs first because every later size depends on the split counts it writes into
        // the state; the start position is reduced with pos & mask.
        mathQuoteTrie.splitBlocks(commands, commandCount, data, pos & mask, state.literalSplit, state.commandSplit, state.distanceSplit);
        ItemDictionary<Integer> literalAlphabetSizes = new ItemDictionary<Integer>();
        for(int i = 0, listLimit1 = state.literalSplit.count; i < listLimit1; i++) {
            // Every literal block type is given the same alphabet size, distAlphabetSize.
            literalAlphabetSizes.set(i, Integer.valueOf(distAlphabetSize));
        }
        // There are 64 literal histograms per literal block type and 4 per distance block type, so
        // 3 literal types and 2 distance types give 192 and 8.
        int literalTreesCount = state.literalSplit.count << 6;
        int distanceTreesCount = state.distanceSplit.count << 2;
        ItemDictionary<Histogram> literalTrees = new ItemDictionary<Histogram>();
        ItemDictionary<Histogram> distanceTrees = new ItemDictionary<Histogram>();
        {
            for (int i = 0; i < literalTreesCount; i++) { 
                literalTrees.push(new Histogram(RadFunction.LITERAL));
            }
            // The command histograms are replaced by a fresh list with one histogram per command
            // block type, and collectHistograms fills that list directly.
            state.commandHistograms = new ItemDictionary<>(new Histogram[0]);
            int listLimit2 = state.commandSplit.count;
            for(int i = 0; i < listLimit2; i++) {
                state.commandHistograms.push(new Histogram(RadFunction.COMMAND));
            }
            for (int i = 0; i < distanceTreesCount; i++) { 
                distanceTrees.push(new Histogram(RadFunction.DISTANCE));
            }
        }
        {
            // Counts symbols from data into the three histogram lists, using the splits to choose
            // the block type and the literal context settings to choose a literal histogram.
            RadFunction.collectHistograms(commands, commandCount, state.literalSplit, state.commandSplit, state.distanceSplit, data, pos, mask, literalContextLsbits, literalContextMultiplier, literalAlphabetSizes, literalTrees, state.commandHistograms, distanceTrees);
        }
        {
            for(int i = 0, listLimit3 = literalTrees.length; i < listLimit3; i++) {
                // Each collected literal histogram is copied field by field into
                // state.literalHistograms at the same index, so the state holds its own instances
                // before clustering; any existing entries at those indices are overwritten.
                state.literalHistograms.set(i, new Histogram(RadFunction.LITERAL));
                state.literalHistograms.get(i).totalCount = ((Histogram)literalTrees.get(i)).totalCount;
                {
                    for(int i_1 = 0, listLimit4 = ((int[])((Histogram)literalTrees.get(i)).data).length; i_1 < listLimit4; i_1++) {
                        ((int[])state.literalHistograms.get(i).data)[i_1] = ((int[])((Histogram)literalTrees.get(i)).data)[i_1];
                    }
                }
                state.literalHistograms.get(i).bitCost = ((Histogram)literalTrees.get(i)).bitCost;
                state.literalHistograms.get(i).dataSize = ((Histogram)literalTrees.get(i)).dataSize;
            }
            // The literal context map is reallocated at 64 entries per literal block type, and
            // clusterHistograms fills it, given 64 contexts, the block type count and 256.
            state.literalContextMap = (int[])new int[state.literalSplit.count << 6];
            aborted.clusterHistograms(
                literalTrees, 64, state.literalSplit.count, 256, state.literalHistograms, RadFunction.LITERAL, state.literalContextMap);
        }
        {
            for(int i = 0, listLimit5 = distanceTrees.length; i < listLimit5; i++) {
                state.distanceHistograms.set(i, new Histogram(RadFunction.DISTANCE));
                state.distanceHistograms.get(i).totalCount = ((Histogram)distanceTrees.get(i)).totalCount;
                {
                    for(int i_1 = 0, listLimit6 = ((int[])((Histogram)distanceTrees.get(i)).data).length; i_1 < listLimit6; i_1++) {
                        ((int[])state.distanceHistograms.get(i).data)[i_1] = ((int[])((Histogram)distanceTrees.get(i)).data)[i_1];
                    }
                }
                state.distanceHistograms.get(i).bitCost = ((Histogram)distanceTrees.get(i)).bitCost;
                state.distanceHistograms.get(i).dataSize = ((Histogram)distanceTrees.get(i)).dataSize;
            }
            // Same as for literals, but with 4 contexts per distance block type.
            state.distanceContextMap = (int[])new int[state.distanceSplit.count << 2];
            aborted.clusterHistograms(
                distanceTrees,
                4, state.distanceSplit.count,
                256, state.distanceHistograms, RadFunction.DISTANCE, state.distanceContextMap);
        }
    }

    public static void buildHistograms(int[] data, int pos, int mask, ItemDictionary<suppressNext> commands, int commandCount, EncoderState state) { 
        // The literal total is the sum of insertLength over all commands, and it sizes the literal
        // splitter.
        int metaBlockLength = 0;
        {
            for(int i_0 = 0, listLimit7 = commandCount; i_0 < listLimit7; i_0++) {
                metaBlockLength += commands.get(i_0).insertLength;
            }
        }
        // Each splitter gets its stream kind, an alphabet size (256, 704 or 64), 256 times a
        // factor (512, 1024 or 512), a number (400.0, 500.0 or 100.0) and a symbol count, along
        // with the state split and histogram list to work on.
        textQuoteTrie literalTree = new textQuoteTrie(RadFunction.LITERAL, 256, (int)(256 * 2.0d), 400.0, metaBlockLength, state.literalSplit, state.literalHistograms);
        textQuoteTrie commandTree = new textQuoteTrie(RadFunction.COMMAND, 704, (int)(256 * 4.0d), 500.0, commandCount, state.commandSplit, state.commandHistograms);
        textQuoteTrie distanceTree = new textQuoteTrie(RadFunction.DISTANCE, 64, (int)(256 * 2.0d), 100.0, commandCount, state.distanceSplit, state.distanceHistograms);
        {
            for (int i = 0; i < commandCount; ++i) { 
                suppressNext cmd = commands.get(i);
                // The first command prefix value serves as the command symbol.
                commandTree.addSymbol(TypeConverter.toInt(cmd.commandPrefix.get(0)));
                {
                    for(int i_1_0 = 0, listLimit8 = cmd.insertLength; i_1_0 < listLimit8; i_1_0++) {
                        // Literals are read at pos & mask, so the positions wrap within the array;
                        // pos advances once per literal and then by copyLength.
                        literalTree.addSymbol(((int[])data)[pos++ & mask]);
                    }
                }
                pos += cmd.copyLength;
                boolean is_dist_code_zero = false;
                // A distance symbol is recorded only for a copy whose first command prefix value
                // is negative or at least 128; for example, a prefix of 130 with copyLength 4 adds
                // distancePrefix[0], while inserts with no copy add nothing.
                if (cmd.copyLength > 0) { 
                    int distanceCode = TypeConverter.toInt(cmd.commandPrefix.get(0));
                    boolean is_implicit_dist = distanceCode < 0;
                    is_dist_code_zero = is_implicit_dist || (distanceCode >= 128);
                }
                if (is_dist_code_zero) { 
                    distanceTree.addSymbol(TypeConverter.toInt(cmd.distancePrefix.get(0)));
                }
            }
        }
        // The three splitters are finished only after the whole command list has been fed.
        literalTree.finishBlock(true);
        commandTree.finishBlock(true);
        distanceTree.finishBlock(true);
    }

    public static void encodeBlockWithContext(int[] data, int pos, int metaBlockLength, int prev1, int prev2, int mask, int literalContextBits, ItemDictionary<Object> insertAndCopyLength, ItemDictionary<suppressNext> commands, int commandLen, EncoderState state) { 
        int metaBlockLength1 = 0;
        {
            for(int i_0 = 0, listLimit9 = commandLen; i_0 < listLimit9; i_0++) {
                metaBlockLength1 += commands.get(i_0).insertLength;
            }
        }
        // The literal splitter here also takes literalContextBits, and each literal is added
        // together with a context value.
        ContextBlockSplitter literalTree = new ContextBlockSplitter(RadFunction.LITERAL, 256, literalContextBits, (int)(256 * 2.0d), 400.0, metaBlockLength1, state.literalSplit, state.literalHistograms);
        textQuoteTrie commandTree = new textQuoteTrie(RadFunction.COMMAND, 704, (int)(256 * 4.0d), 500.0, commandLen, state.commandSplit, state.commandHistograms);
        textQuoteTrie distanceTree = new textQuoteTrie(RadFunction.DISTANCE, 64, (int)(256 * 2.0d), 100.0, commandLen, state.distanceSplit, state.distanceHistograms);
        {
            for (int i = 0; i < commandLen; ++i) { 
                suppressNext cmd = commands.get(i);
                commandTree.addSymbol(TypeConverter.toInt(cmd.commandPrefix.get(0)));
                {
                    for(int i_1_0 = 0, listLimit10 = cmd.insertLength; i_1_0 < listLimit10; i_1_0++) {
                        // The context comes from the two preceding literals through
                        // ContextUtil.getContext, and is then mapped through insertAndCopyLength
                        // before being passed along with the literal.
                        int context = ContextUtil.getContext(prev1, prev2, mask);
                        int literal = ((int[])data)[pos++ & metaBlockLength];
                        literalTree.addSymbol(literal, TypeConverter.toInt(insertAndCopyLength.get(context)));
                        // prev2 and prev1 shift forward so the next literal sees the last two.
                        prev2 = prev1;
                        prev1 = literal;
                    }
                }
                pos += cmd.copyLength;
                if (cmd.copyLength > 0) { 
                    // After a copy, the two context symbols are reloaded from the last two
                    // positions the copy covered, because the copied symbols never pass through
                    // the literal loop.
                    prev2 = ((int[])data)[(pos - 2) & metaBlockLength];
                    prev1 = ((int[])data)[(pos - 1) & metaBlockLength];
                    // Here only a first command prefix value of at least 128 records a distance
                    // symbol; unlike buildHistograms, negative values record none.
                    if (TypeConverter.toInt(cmd.commandPrefix.get(0)) >= 128) { 
                        distanceTree.addSymbol(TypeConverter.toInt(cmd.distancePrefix.get(0)));
                    }
                }
            }
        }
        literalTree.finishBlock(true);
        commandTree.finishBlock(true);
        distanceTree.finishBlock(true);
        // The map gets 64 entries per literal block type and is filled directly rather than by
        // clustering.
        state.literalContextMap = ArrayFactory.newIntArray(state.literalSplit.count << 6);
        {
            for(int i = 0, listLimit11 = state.literalSplit.count; i < listLimit11; i++) {
                {
                    // The entry for block type i and context j is i * literalContextBits plus the
                    // mapped value at j, so with literalContextBits 4, i = 2 and a mapped value of
                    // 3 it is 11.
                    for(int j = 0; j < 64; ++j) { 
                        ((int[])state.literalContextMap)[(i << 6) + j] = i * literalContextBits + TypeConverter.toInt(insertAndCopyLength.get(j));
                    }
                }
            }
        }
    }

    public static void assignTreeLengths(int literalAlphabetSize, int literalContextBits, EncoderState state) { 
        {
            for(int i = 0, listLimit12 = state.literalHistograms.length; i < listLimit12; i++) {
                // Each histogram is processed with its alphabet size: 256 for literals and 704 for
                // commands.
                HuffmanCoder.chooseBlockMode(256, state.literalHistograms.get(i).data);
            }
        }
        {
            for(int i = 0, listLimit13 = state.commandHistograms.length; i < listLimit13; i++) {
                HuffmanCoder.chooseBlockMode(704,state.commandHistograms.get(i).data);
            }
        }
        // With literalAlphabetSize 0 and literalContextBits 2, this is 16 + 0 + (48 << 2) = 208.
        int maxDistanceAlphabetSize = 16 + literalAlphabetSize + (48 << literalContextBits);
        {
            for(int i = 0, listLimit14 = state.distanceHistograms.length; i < listLimit14; i++) {
                HuffmanCoder.chooseBlockMode(maxDistanceAlphabetSize,state.distanceHistograms.get(i).data);
            }
        }
    }

    // Empty-construction path: fields are left uninitialized.
    public MetaBlockEncoder(DecoderParams params) { 
    }

    public MetaBlockEncoder() { 
        initialize(this);
    }

    public static void initialize(MetaBlockEncoder instance) { 
    }
}
