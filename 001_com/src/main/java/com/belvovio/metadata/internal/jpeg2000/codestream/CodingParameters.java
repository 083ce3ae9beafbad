/*
 * Mutable holder for image-wide coding settings: tile size and tile offsets as int, image size and
 * horizontal image offset as long, layer and level counts, a PixelBuffer color model, a
 * FloatArrayHolder profile and an array of ComponentParams. No method validates or derives
 * anything. Each setter stores its argument and each getter returns it, so arrays and objects are
 * shared with the caller rather than copied.
 */
package com.belvovio.metadata.internal.jpeg2000.codestream;

import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.FloatArrayHolder;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.PixelBuffer;

public class CodingParameters {
	private int tileWidth;
    private int tileHeight;
    private int tileOffsetX;
    private int tileOffsetY;
    /**
     * Image sizes are long while tile sizes are int, so copying an image dimension into a tile
     * field needs an explicit narrowing cast.
     */
    private long imageWidth;
    private long imageHeight;
    private long imageOffsetX;
    private PixelBuffer colorModel;
    private FloatArrayHolder profile;
    private long numLayers;
    private long numLevels;
    /**
     * Stored as the very array passed to setComponents, so elements changed through the array from
     * getComponents change here too; a null argument stays null.
     */
    private ComponentParams[] components;
    
	public int getTileWidth() {
		return tileWidth;
	}
	public void setTileWidth(int tileWidth) {
		this.tileWidth = tileWidth;
	}
	public int getTileHeight() {
		return tileHeight;
	}
	public void setTileHeight(int tileHeight) {
		this.tileHeight = tileHeight;
	}
	public int getTileOffsetX() {
		return tileOffsetX;
	}
	public void setTileOffsetX(int tileOffsetX) {
		this.tileOffsetX = tileOffsetX;
	}
	public int getTileOffsetY() {
		return tileOffsetY;
	}
	public void setTileOffsetY(int tileOffsetY) {
		this.tileOffsetY = tileOffsetY;
	}
	public long getImageWidth() {
		return imageWidth;
	}
	public void setImageWidth(long imageWidth) {
		this.imageWidth = imageWidth;
	}
	public long getImageHeight() {
		return imageHeight;
	}
	public void setImageHeight(long imageHeight) {
		this.imageHeight = imageHeight;
	}
	public long getImageOffsetX() {
		return imageOffsetX;
	}
	public void setImageOffsetX(long imageOffsetX) {
		this.imageOffsetX = imageOffsetX;
	}
	public PixelBuffer getColorModel() {
		return colorModel;
	}
	public void setColorModel(PixelBuffer colorModel) {
		this.colorModel = colorModel;
	}
	public long getNumLevels() {
		return numLevels;
	}
	public void setNumLevels(long numLevels) {
		this.numLevels = numLevels;
	}
	public long getNumLayers() {
		return numLayers;
	}
	public void setNumLayers(long numLayers) {
		this.numLayers = numLayers;
	}
	public ComponentParams[] getComponents() {
		return components;
	}
	public void setComponents(ComponentParams[] components) {
		this.components = components;
	}
	public FloatArrayHolder getProfile() {
		return profile;
	}
	public void setProfile(FloatArrayHolder profile) {
		this.profile = profile;
	}
}
