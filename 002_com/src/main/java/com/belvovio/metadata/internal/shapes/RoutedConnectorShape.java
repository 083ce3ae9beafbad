/*
 * Renders a connector shape from fixed tables of connection sites, segment types, handle points,
 * formula entries and one text rectangle, all shared by every instance. layoutConnector turns up
 * to three adjustment values from the context's geometry into the defaultSizes array and wraps
 * that array with the tables in an AutoShapeGeometry. It passes this geometry, the
 * integer-truncated bounds, the adjusted size and the line width to a ShapeRenderer. The graphics
 * state is saved before rendering and restored after the connector text is drawn. defaultSizes is
 * per-instance state: it is replaced only when the context holds adjustment values, and otherwise
 * the values from the initializer or from an earlier call remain in use.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.rendering.office.shapes.platform.system.NumberConverter;
import com.belvovio.metadata.internal.rendering.office.shapes.platform.system.drawing.AnglePair;
import com.belvovio.metadata.internal.rendering.office.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.rendering.office.shapes.platform.system.drawing.drawing2d.GraphicsState;

/// <summary>
/// The RoutedConnectorShape shape
/// </summary>
class RoutedConnectorShape extends ShapeBase{
    /// <summary>
/*  Initializes a new instance of the <see cref="RoutedConnectorShape"/> class.
    </summary>
    <param name="docRenderer">The doc renderer.
    </param>
    <param name="autoShape">The auto shape.
     */
    RoutedConnectorShape(RenderContext2 docRenderer, float x, float y, ShapeStyle autoShape) {
        super(docRenderer, x, y, autoShape);
    }

	/**
	 * Holds 22 pairs that are passed unchanged to AutoShapeGeometry. Because the array is static
	 * and mutable, changing an entry would change the geometry of every instance.
	 */
	static final AnglePair[] connectionSites = new AnglePair[] {
        new AnglePair(0, -21600),
			new AnglePair(-2147483643, 21600),
			new AnglePair(0, 0),
			new AnglePair(-2147483639, 21600),
			new AnglePair(-2147483640, 21600),

			new AnglePair(-2147483642, -21600),
			new AnglePair(-2147483634, 21600),
			new AnglePair(-2147483640, 21600),
			new AnglePair(-2147483642, 0),
			new AnglePair(0, 0),

			new AnglePair(0, -21600),
			new AnglePair(-2147483643, 21600),
			new AnglePair(-2147483633, -2147483636),
			new AnglePair(-2147483637, -2147483646),
			new AnglePair(-2147483631, -2147483646),

			new AnglePair(-2147483629, 0),
			new AnglePair(-2147483630, -2147483646),
			new AnglePair(-2147483632, -2147483646),
			new AnglePair(-2147483642, -21600),
			new AnglePair(-2147483634, 21600),

			new AnglePair(-2147483632, -2147483646),
			new AnglePair(-2147483633, -2147483636)
	};

    /**
     * Holds eleven segment-type codes that are read by AutoShapeGeometry alongside the other
     * static tables and shared by all instances.
     */
    static final int[] segmentTypes = new int[]{
			41732,
        1,
        42244,
        1,
        24576,
        32770,
        41732,
        4,
        42244,
        24576,
        32768
    };

	/**
	 * Holds five pairs that are passed as the last argument to AutoShapeGeometry.
	 */
	static final AnglePair[] handlePoints = new AnglePair[] {
        new AnglePair(-2147483629, 0),
        new AnglePair(-2147483631, -2147483646),
        new AnglePair(-2147483626, 0),
        new AnglePair(-2147483633, 21600),
        new AnglePair(-2147483630, -2147483646)
    };

	// Formula table of the connector geometry.
	static final AdjustmentGuide[] pathSegments = new AdjustmentGuide[] {
			new AdjustmentGuide(8192, 327, 0, 0),

			new AdjustmentGuide(8192, 328, 0, 0),

			new AdjustmentGuide(8192, 329, 0, 0),

			new AdjustmentGuide(32768, 21600, 0, 328),

			new AdjustmentGuide(8192, 329, 0, 0),

			new AdjustmentGuide(24576, 327, 1027, 0),

			new AdjustmentGuide(57344, 328, 328, 1031),

			new AdjustmentGuide(8192, 327, 21600, 0),

			new AdjustmentGuide(24576, 1033, 1030, 0),

			new AdjustmentGuide(8193, 1029, 1, 2),

			new AdjustmentGuide(40975, 1028, 21600, 1033),

			new AdjustmentGuide(24576, 1034, 1033, 0),

			new AdjustmentGuide(24591, 1030, 1029, 21600),

			new AdjustmentGuide(32768, 21600, 0, 1036),

			new AdjustmentGuide(24576, 1029, 1030, 0),

			new AdjustmentGuide(8193, 1038, 1, 2),

			new AdjustmentGuide(24576, 1035, 1030, 0),

			new AdjustmentGuide(40960, 1035, 0, 1027),

			new AdjustmentGuide(24576, 1040, 1027, 0),

			new AdjustmentGuide(24576, 1039, 1033, 0),

			new AdjustmentGuide(8193, 327, 2, 7),

			new AdjustmentGuide(40960, 328, 0, 1044),

			new AdjustmentGuide(8193, 1030, 1, 2) };

    /**
     * Holds the adjustment values, where the one- and two-value cases place id 327 at index 0, id
     * 328 at index 1 and id 329 at index 2. The initializer supplies 13000, 19400 and 7200, which
     * are used until the context provides adjustment values.
     */
    private int[] defaultSizes = new int[] { 13000, 19400, 7200 };

    /**
     * Holds a single text rectangle that is handed to AutoShapeGeometry together with the other
     * tables.
     */
    final static ArcBounds[] textRectangles = new ArcBounds[] { new ArcBounds(-2147483628, 2900, -2147483627, 18700) };

    /// <summary>
    /// Creates the connector shape
    /// </summary>
    @Override
	void layoutConnector() throws Exception {
        // Position and size are truncated to int, and these same values build the bounds and go to
        // ShapeRenderer. A width of 120.7, for example, is used as 120.
        int shapeLeft = (int) this.presetContext.getX();
        int shapeTop = (int) this.presetContext.getY();
        int shapeWidth = (int) this.presetContext.getWidth();
        int shapeHeight = (int) this.presetContext.getHeight();

        RectangleF bounds = new RectangleF(shapeLeft, shapeTop, shapeWidth, shapeHeight);
        // Save graphics state and enable anti-aliasing
        GraphicsState graphicsState = this.graphics.saveState();
        this.graphics.setFlag(4, true);
        // create the generic auto shape geometry object
        int defaultAdjustment0 = 0;
        // All three values start at 0. A two-value list whose ids match none of the three ordered
        // pairs below leaves them at 0, and that zero triple is then stored in defaultSizes.
        int defaultAdjustment1 = 0;
        int defaultAdjustment2 = 0;
        // An empty list skips both the switch and the update of defaultSizes, so the field keeps
        // its current values.
        if ((this.presetContext.geometry.adjustValues.size() > 0)) {
            switch (this.presetContext.geometry.adjustValues.size()){
                // A single value is placed by its id: 327 fills index 0, 328 fills index 1, and
                // any other id fills index 2, while the other two positions take the defaults. For
                // example, one value with id 329 and value 5000 gives {13000, 19400, 5000}.
                case 1:
                    if ((this.presetContext.geometry.adjustValues.get(0).getId() == 327)) {
                        defaultAdjustment0 = NumberConverter.toInt(this.presetContext.geometry.adjustValues.get(0).getValue());
                        defaultAdjustment1 = 19400;
                        defaultAdjustment2 = 7200;
                        break;
                    }

                    if ((this.presetContext.geometry.adjustValues.get(0).getId() == 328)) {
                        defaultAdjustment0 = 13000;
                        defaultAdjustment1 = NumberConverter.toInt(this.presetContext.geometry.adjustValues.get(0).getValue());
                        defaultAdjustment2 = 7200;
                        break;
                    }

                    defaultAdjustment0 = 13000;
                    defaultAdjustment1 = 19400;
                    defaultAdjustment2 = NumberConverter.toInt(this.presetContext.geometry.adjustValues.get(0).getValue());
                    break;
                // Two values must match one of the ordered id pairs (327, 328), (327, 329) or
                // (328, 329). The same ids in reverse order match none of them.
                case 2:
                    if ((this.presetContext.geometry.adjustValues.get(0).getId() == 327) && (this.presetContext.geometry.adjustValues.get(1).getId() == 328)) {
                        defaultAdjustment0 = NumberConverter.toInt(this.presetContext.geometry.adjustValues.get(0).getValue());
                        defaultAdjustment1 = NumberConverter.toInt(this.presetContext.geometry.adjustValues.get(1).getValue());
                        defaultAdjustment2 = 7200;
                        break;
                    }

                    if ((this.presetContext.geometry.adjustValues.get(0).getId() == 327) && (this.presetContext.geometry.adjustValues.get(1).getId() == 329)) {
                        defaultAdjustment0 = NumberConverter.toInt(this.presetContext.geometry.adjustValues.get(0).getValue());
                        defaultAdjustment1 = 19400;
                        defaultAdjustment2 = NumberConverter.toInt(this.presetContext.geometry.adjustValues.get(1).getValue());
                        break;
                    }

                    if ((this.presetContext.geometry.adjustValues.get(0).getId() == 328) && (this.presetContext.geometry.adjustValues.get(1).getId() == 329)) {
                        defaultAdjustment0 = 13000;
                        defaultAdjustment1 = NumberConverter.toInt(this.presetContext.geometry.adjustValues.get(0).getValue());
                        defaultAdjustment2 = NumberConverter.toInt(this.presetContext.geometry.adjustValues.get(1).getValue());
                        break;
                    }

                    break;
                // Three values are copied in list order without checking their ids.
                case 3:
                    defaultAdjustment0 = NumberConverter.toInt(this.presetContext.geometry.adjustValues.get(0).getValue());
                    defaultAdjustment1 = NumberConverter.toInt(this.presetContext.geometry.adjustValues.get(1).getValue());
                    defaultAdjustment2 = NumberConverter.toInt(this.presetContext.geometry.adjustValues.get(2).getValue());
                    break;
                // A list of four or more values is ignored entirely, and the three defaults are
                // used instead.
                default:
                    defaultAdjustment0 = 13000;
                    defaultAdjustment1 = 19400;
                    defaultAdjustment2 = 7200;
                    break;
            }

            // A new array is assigned rather than writing into the old one, and it stays on the
            // instance for later calls.
            defaultSizes = new int[]{defaultAdjustment0, defaultAdjustment1, defaultAdjustment2};
        }

        // defaultSizes is read here, after the switch, so the geometry uses either the values just
        // chosen or those left in the field.
        AutoShapeGeometry autoShapeGeometry = new AutoShapeGeometry(connectionSites, segmentTypes, pathSegments, defaultSizes, textRectangles, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, handlePoints);

        // When the line is visible, its color on the context's line format object is set to white
        // before the context is passed to render, which overwrites the context's own color. A
        // hidden line keeps its color.
        if (this.presetContext.getLineFormat().isVisible()){
            this.presetContext.getLineFormat().setColor(DrawingColor.getWhite());
        }

        // The renderer receives the truncated position and size, the context's adjusted width and
        // height, and the line width taken from the line format.
        ShapeRenderer renderer = new ShapeRenderer( 104, shapeLeft, shapeTop, shapeWidth, shapeHeight, this.presetContext.getBounds().getAdjustWidth(), this.presetContext.getBounds().getAdjustHeight(), this.presetContext.getLineFormat().getLineWidth(), autoShapeGeometry);

        // Sets shape style before render shape.
        renderer.setStyle(this.presetContext.getStyle());

        // Renders shape
        renderer.render(this.graphics, this.presetContext, bounds);

        // Connector text is drawn after the shape so it appears on top, while the saved state is
        // still in effect.
        super.drawConnectorText();

        // Restore graphics state
        this.graphics.restoreState(graphicsState);
    }
}
