/*
 * Holds background and page-layout settings and copies them onto a WorksheetProperties object.
 * recalcTiles derives gridColumns from the two ratios, so it has to run before applyTo for a
 * changed ratio to take effect. applyTo writes either the zoom or the origin, then the base, edge,
 * offset and delta values and the flags. It then sets up an image source taken from a package
 * entry, an external path or a resource value. One shared keyword table turns the repeat-mode and
 * position strings into numeric codes.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.packaging.PackageSource;
import com.belvovio.metadata.internal.shapes.util.collections.lookup.AttributeLookup;

class BackgroundSettings {
    int gridColumns = 9;
    double widthRatio;
    double heightRatio;
    int mode;
    int orientation = 1;
    double xBase = 0.7874;
    double yBase = 0.7874;
    double yEdge = 0.7874;
    double xEdge = 0.7874;
    double xDelta = 0.2953;
    double yDelta = 0.2953;
    double xOffset = 0.0984;
    double yOffset = 0.0984;
    int alignIndex = -1;
    boolean autoAlign = true;
    boolean useZoom = true;
    double zoom = 100.0;
    double originY = 0.0;
    double originX = 0.0;
    boolean mirrorX;
    boolean mirrorY;
    int rotation = 0;
    boolean grayscale;
    boolean tiled;
    boolean antialias;
    boolean stretchMode;
    String imageResource;
    String imageName;
    String imagePath;
    String repeatX;
    String repeatY;
    String position;
    String repeatMode;
    /**
     * Both parsers depend on this order: index 0 is "no-repeat", index 1 is "stretch", and indices
     * 2 to 10 are the nine positions.
     */
    private static final AttributeLookup keywordTable = new AttributeLookup("no-repeat", "stretch", "top left", "top center", "top right", "center left", "center center", "center right", "bottom left", "bottom center", "bottom right");

    void recalcTiles() {
        // Orientation 0 passes heightRatio first; any other value, including the default 1, passes
        // widthRatio first.
        if (this.orientation == 0) {
            this.gridColumns = Color2.fromDimensions(this.heightRatio, this.widthRatio);
        } else {
            this.gridColumns = Color2.fromDimensions(this.widthRatio, this.heightRatio);
        }
    }

    void applyTo(PackageSource packageSource, WorksheetProperties worksheetProperties) throws Exception {
        if (this.useZoom) {
            // A zoom outside 10 to 400 leaves the worksheet's zoom as it was, so 450 is dropped.
            // The cast truncates, so 150.7 becomes 150.
            if (this.zoom >= 10.0 && this.zoom <= 400.0) {
                worksheetProperties.setZoom((int)this.zoom);
            }
        } else {
            // The origin is written only when zoom is off, and the casts truncate toward zero.
            worksheetProperties.setOriginX((int)this.originX);
            worksheetProperties.setOriginY((int)this.originY);
        }
        worksheetProperties.setGridColumns(this.gridColumns);
        worksheetProperties.setOrientation(this.orientation);
        worksheetProperties.setRotation(this.rotation);
        worksheetProperties.setMirrorX(this.mirrorX);
        worksheetProperties.setMirrorY(this.mirrorY);
        worksheetProperties.setYBase(this.yBase);
        worksheetProperties.setXEdge(this.xEdge);
        // With the defaults, xBase plus xOffset is 0.7874 + 0.0984 = 0.8858, and xBase plus xDelta
        // is 0.7874 + 0.2953 = 1.0827.
        worksheetProperties.setXBaseWithOffset(this.xBase + this.xOffset);
        worksheetProperties.setYEdgeWithOffset(this.yEdge + this.yOffset);
        worksheetProperties.setXBaseWithDelta(this.xBase + this.xDelta);
        worksheetProperties.setYEdgeWithDelta(this.yEdge + this.yDelta);
        worksheetProperties.setAntialias(this.antialias);
        // alignIndex is sent only when autoAlign is off, so its default of -1 is never written on
        // its own.
        if (!this.autoAlign) {
            worksheetProperties.setAlignIndex(this.alignIndex);
        }
        // The flag is inverted here: true becomes 0 and false becomes 1.
        worksheetProperties.setStretchMode(this.stretchMode ? 0 : 1);
        worksheetProperties.setTiled(this.tiled);
        worksheetProperties.setGrayscale(this.grayscale);
        if (this.imagePath != null) {
            ImageSource imageSource = worksheetProperties.getImageSource();
            if (packageSource.findEntry(this.imagePath) == null) {
                String path = this.imagePath;
                if (path.startsWith("file:///")) {
                    path = path.substring("file:///".length());
                }
                imageSource.path = path;
            } else {
                imageSource.bytes = OdfShapeReader.loadPackageBytes(packageSource, this.imagePath, false);
            }
            // Source type 2 marks a path or package image and 1 marks a resource value, and
            // imagePath takes precedence over imageResource.
            imageSource.sourceType = 2;
            imageSource.repeatMode = parseRepeatMode(this.repeatMode);
            imageSource.position = parsePosition(this.position);
            imageSource.repeatX = this.repeatX;
            imageSource.repeatY = this.repeatY;
        } else if (this.imageResource != null) {
            worksheetProperties.getImageSource().sourceType = 1;
            worksheetProperties.getImageSource().imageValue = ValueConverter.parse(this.imageResource);
        }
    }

    int parseRepeatMode(String value) {
        // Null, an unknown string and any position keyword all give 2.
        if (value == null) {
            return 2;
        }
        int kwdNo = keywordTable.indexOf(value);
        switch (kwdNo) {
            case 0:
                return 0;
            case 1:
                return 1;
            default:
                return 2;
        }
    }

    // Keyword indices 2..10 ("top left" .. "bottom right") map to positions 0..8.
    int parsePosition(String position) {
        int kwdNo = keywordTable.indexOf(position);
        switch (kwdNo) {
            case 2:
                return 0;
            case 3:
                return 1;
            case 4:
                return 2;
            case 5:
                return 3;
            case 6:
                return 4;
            case 7:
                return 5;
            case 8:
                return 6;
            case 9:
                return 7;
            case 10:
                return 8;
            // Unknown strings, "no-repeat" and "stretch" all give 0, the same code as "top left".
            default:
                return 0;
        }
    }
}
