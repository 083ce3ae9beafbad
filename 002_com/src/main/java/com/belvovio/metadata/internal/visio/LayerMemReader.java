/*
 * Loads a LayerMem's layer member from a data record. The record's bytes go to the base loader
 * together with the value 6. onBeforeLoad calls loadMember with the member and two zeros through
 * initEvaluator, and onAfterLoad loads the member's raw value from offset 0.
 */
package com.belvovio.metadata.internal.visio;

/**
 * Masks layer membership loader.
 */
class LayerMemReader extends BaseShapeLoader
{
    private LayerMem layerMem;
    private byte[] data6;

    public LayerMemReader(SerialContext ctx, LayerMem layers, FormatRecord dataBlock)
    {
        super(ctx, dataBlock.getData(), layers.getNode(), 6);

        this.layerMem = layers;
        this.data6 = dataBlock.getData();
    }

    @Override
    protected void onAfterLoad() throws Exception
    {
        loadValue(layerMem.getLayerMember().getRawValue(), 0);
    }

    @Override
    protected void onBeforeLoad()
    {
        initEvaluator();
    }

    private void initEvaluator()
    {
        loadMember(layerMem.getLayerMember(), 0, 0);
    }
}
