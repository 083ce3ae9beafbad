/*
 * Holds the block splits, context maps and histograms for the literal, command and distance
 * streams, which the MetaBlockEncoder steps fill and read. Each field can also be reached through
 * setProperty, getProperty and enumerateMembers under a snake_case name such as literal_split. The
 * no-argument constructor gives every field an empty value. The DecoderParams constructor leaves
 * all of them null, so on that path the fields must be assigned before use.
 */
package com.belvovio.metadata.internal.brotli.state;

class EncoderState extends DynamicObject { 
    /**
     * These are the block splits for each stream, and their count is the number of block types,
     * which sizes the histogram lists and context maps.
     */
    public SimpleList literalSplit;
    public SimpleList commandSplit;
    public SimpleList distanceSplit;
    /**
     * Map each block type and context to a histogram index; MetaBlockEncoder sizes the literal map
     * at 64 entries per literal block type and the distance map at 4 per distance block type.
     */
    public int[] literalContextMap;
    public int[] distanceContextMap;
    /**
     * Histograms per stream, replaced or filled by MetaBlockEncoder and later passed to
     * HuffmanCoder.chooseBlockMode.
     */
    public ItemDictionary<Histogram> literalHistograms;
    public ItemDictionary<Histogram> commandHistograms;
    public ItemDictionary<Histogram> distanceHistograms;

    @Override
    public Object setProperty(String propertyName, Object value, boolean throwOnError) { 
        switch (propertyName) { 
            case "literal_split": 
                // Values are cast without any check, so a value of the wrong type fails here with
                // a ClassCastException.
                literalSplit = (SimpleList)value;
                return value;
            case "command_split": 
                commandSplit = (SimpleList)value;
                return value;
            case "distance_split": 
                distanceSplit = (SimpleList)value;
                return value;
            case "literal_context_map": 
                literalContextMap = (int[])value;
                return value;
            case "distance_context_map": 
                distanceContextMap = (int[])value;
                return value;
            case "literal_histograms": 
                // The cast through the raw ItemDictionary lets an untyped value be stored in the
                // generic field; the element types are not verified.
                literalHistograms = (ItemDictionary<Histogram>)(ItemDictionary)value;
                return value;
            case "command_histograms": 
                commandHistograms = (ItemDictionary<Histogram>)(ItemDictionary)value;
                return value;
            case "distance_histograms": 
                distanceHistograms = (ItemDictionary<Histogram>)(ItemDictionary)value;
                return value;
            default: 
                // Unknown names fall through to the parent's dynamic properties.
                return super.setProperty(propertyName, value, throwOnError);
        }
    }

    @Override
    public Object getProperty(String propertyName, boolean getValue, boolean raiseOnMissing, boolean ignoreCase) { 
        switch (propertyName) { 
            case "literal_split": 
                return literalSplit;
            case "command_split": 
                return commandSplit;
            case "distance_split": 
                return distanceSplit;
            case "literal_context_map": 
                return literalContextMap;
            case "distance_context_map": 
                return distanceContextMap;
            case "literal_histograms": 
                return literalHistograms;
            case "command_histograms": 
                return commandHistograms;
            case "distance_histograms": 
                return distanceHistograms;
            default: 
                return super.getProperty(propertyName, getValue, raiseOnMissing, ignoreCase);
        }
    }

    @Override
    public void enumerateMembers(ItemDictionary<String> result) { 
        // These names are pushed before the parent's, in reverse declaration order.
        result.push("distance_histograms");
        result.push("command_histograms");
        result.push("literal_histograms");
        result.push("distance_context_map");
        result.push("literal_context_map");
        result.push("distance_split");
        result.push("command_split");
        result.push("literal_split");
        super.enumerateMembers(result);
    }

    // Empty-construction path: fields are left uninitialized.
    public EncoderState(DecoderParams params) { 
    }

    public EncoderState() { 
        initialize(this);
    }

    public static void initialize(EncoderState instance) { 
        instance.literalSplit = new SimpleList();
        instance.commandSplit = new SimpleList();
        instance.distanceSplit = new SimpleList();
        instance.literalContextMap = (int[])new int[0];
        instance.distanceContextMap = (int[])new int[0];
        instance.literalHistograms = new ItemDictionary<Histogram>();
        instance.commandHistograms = new ItemDictionary<Histogram>();
        instance.distanceHistograms = new ItemDictionary<Histogram>();
    }
}
