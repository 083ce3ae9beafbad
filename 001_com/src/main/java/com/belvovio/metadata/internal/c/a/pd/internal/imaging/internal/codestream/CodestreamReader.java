/*
 * Bundles the state that the codestream helpers pull from during one decode: the decode context,
 * the luma and chroma image headers, the region with its tile array, and the current tile index.
 * ArrayCopier reads the header's info type and the tile index to choose a tile, and the luma
 * header's component count bounds its precinct loops.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codestream;

import com.belvovio.metadata.internal.c.a.pd.internal.options.ResolutionSettings;

public class CodestreamReader {
    private DecodeContext header;
    private ImageHeader lumaComponent;
    private ImageHeader chromaComponent;
    private CodestreamHeader region;
    private ComponentHeader progression;
    /**
     * Index into the region's tile array. It is read only when the header's info type is 16.
     */
    private int tileIndex;
    private CodingParameters2 codingParams;

    public DecodeContext getHeader() {
        return header;
    }

    public void setHeader(DecodeContext header) {
        this.header = header;
    }

    public ImageHeader getLumaComponent() {
        return lumaComponent;
    }

    public void setLumaComponent(ImageHeader value) {
        lumaComponent = value;
    }

    public ImageHeader getChromaComponent() {
        return chromaComponent;
    }

    public void setChromaComponent(ImageHeader value) {
        chromaComponent = value;
    }

    public CodestreamHeader getRegion() {
        return region;
    }

    public void setRegion(CodestreamHeader value) {
        region = value;
    }

    public ComponentHeader getProgression() {
        return progression;
    }

    public void setProgression(ComponentHeader value) {
        progression = value;
    }

    public int getTileIndex() {
        return tileIndex;
    }

    public void setTileIndex(int value) {
        tileIndex = value;
    }

    public CodingParameters2 getCodingParams() {
        return codingParams;
    }

    public void setCodingParams(CodingParameters2 value) {
        codingParams = value;
    }

    /**
     * Returns the header tile's names array itself, not a copy. It returns null if the header, its
     * tile or the names are absent.
     */
    public String[] getComments() {
        if (this.header != null && this.header.getTile() != null &&
                this.header.getTile().getNames() != null) {
            return this.header.getTile().getNames();
        }

        return null;
    }

    /**
     * Always returns null, so callers must handle a missing options object.
     */
    public ResolutionSettings getDecoderOptions() {
        return null;
    }
}
