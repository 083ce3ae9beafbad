/*
 * Builds new geometry sections for a shape and copies geometry, user cells, controls, connections,
 * size, pin and text-block values from the shape's master. The builders create a Geom, fill it
 * with path segments from plain numbers and append it to the shape's geometry list. The copy and
 * inherit methods read the master's cells (some fall back to the shape itself when it has no
 * master) and pass each formula and its current value to a FormulaEvaluator created on the
 * caller's FormulaContext. The evaluated value is then written into the shape's own cells. Calls
 * to refresh and commit on that shared context are placed between dependent steps, so the order of
 * writes within each method matters.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.emf.context.NumberFormatter;
import com.belvovio.metadata.internal.text.support.StringHelper;
import com.belvovio.metadata.internal.drawing.PathPoint;

/**
 * Holds only static methods and no fields, so every call works on the objects passed in. Each
 * method that evaluates formulas creates its own FormulaEvaluator from the supplied context.
 */
class ShapeGeometryHelper {
	/**
	 * build ellipse geometry
	 * 
	 * @param shape  Visio shape
	 * @param left   shape left position
	 * @param top    shape top position
	 * @param width  shape width
	 * @param height shape height
	 */
	public static void buildEllipse(Shape shape, double left, double top, double width, double height) {
		PathPoint pathPoint = new PathPoint();
		// The geometry is filled first and attached to the shape only as the last step.
		Geom geometry = new Geom();

		// The ellipse is set by its centre and two points on its edge: the centre (width/2,
		// height/2), the right point (width, height/2) and the top point (width/2, height). For
		// width 4 and height 2 this gives (2,1), (4,1) and (2,2). The formula texts give the same
		// points as fractions of Width and Height.
		Ellipse ellipse = new Ellipse();
		ellipse.cellX().setValue(width / 2);
		ellipse.cellX().getFormula().setFormulaText("Width*0.5");
		ellipse.cellY().getFormula().setFormulaText("Height*0.5");

		// The Y value is set after its formula text; the value and formula of each cell are
		// written separately.
		ellipse.cellY().setValue(height / 2);
		ellipse.cellX2().setValue(width);
		ellipse.cellX2().getFormula().setFormulaText("Width*1");
		ellipse.cellY2().setValue(height / 2);
		ellipse.cellY2().getFormula().setFormulaText("Height*0.5");

		ellipse.cellX3().setValue(width / 2);
		ellipse.cellX3().getFormula().setFormulaText("Width*0.5");
		ellipse.cellY3().setValue(height);
		ellipse.cellY3().getFormula().setFormulaText("Height*1");

		// The stored segment index is the value returned by add plus one. Geometry indexes below
		// use add's return without the offset.
		ellipse.setIndex(geometry.getPaths().add(ellipse) + 1);

		// The new geometry is appended after any geometries the shape already has; earlier ones
		// are left in place.
		geometry.setIndex(shape.getGeoms().add(geometry));
	}

	/**
	 * build path geometry from points
	 * 
	 * @param shape  Visio shape
	 * @param points path points
	 */
	public static void buildPath(Shape shape, PathPoint[] points) {
        PathPoint pathPoint = new PathPoint();
        Geom geometry = new Geom();

        // The first point becomes the MoveTo. The method does not check the array, so an empty
        // array fails here with ArrayIndexOutOfBoundsException, while buildPolyline returns early.
        MoveTo moveTo = new MoveTo();
        moveTo.cellX().setValue(points[0].getX());
        // The formula states the X value as a share of the shape's current width. For x 1.5 and
        // width 3 it becomes "Width*" followed by the formatted 0.5. When the width is 0 the
        // division is skipped, so no infinite or NaN factor is written and the formula is left as
        // constructed.
        if (shape.getCells().cellWidth().getValue() != 0) {
            moveTo.cellX().getFormula().setFormulaText("Width*" + NumberFormatter.format(moveTo.cellX().getValue() / shape
                    .getCells().cellWidth().getValue()));
        }

        moveTo.cellY().setValue(points[0].getY());
        // The same rule applies to Y with the shape's height. A zero height leaves only the raw
        // value.
        if (shape.getCells().cellHeight().getValue() != 0) {
            moveTo.cellY().getFormula().setFormulaText("Height*" + NumberFormatter.format(moveTo.cellY().getValue() / shape
                    .getCells().cellHeight().getValue()));
        }
        // Appending the MoveTo before the loop keeps it as the first segment of the path.
        moveTo.setIndex(geometry.getPaths().add(moveTo) + 1);

        // Each later point becomes one LineTo in array order. A single-point array yields a path
        // with only the MoveTo.
        for (int i = 1; i < points.length; i++) {
            LineTo lineTo = new LineTo();
            lineTo.cellX().setValue(points[i].getX());
            // The width and height are read again on every point; nothing in the loop changes
            // them, so all points share the same scale.
            if (shape.getCells().cellWidth().getValue() != 0) {
                lineTo.cellX().getFormula().setFormulaText("Width*" + NumberFormatter.format(lineTo.cellX().getValue() / shape
                        .getCells().cellWidth().getValue()));
            }
            lineTo.cellY().setValue(points[i].getY());
            if (shape.getCells().cellHeight().getValue() != 0) {
                lineTo.cellY().getFormula().setFormulaText("Height*" + NumberFormatter.format(lineTo.cellY().getValue() / shape
                        .getCells().cellHeight().getValue()));
            }

            lineTo.setIndex(geometry.getPaths().add(lineTo) + 1);
        }
        // The geometry is attached after all segments are in it.
        geometry.setIndex(shape.getGeoms().add(geometry));
    }

	/**
	 * buld rectangle geometry
	 * 
	 * @param shape Visio shape
	 */
	public static void buildRectangle(Shape shape) {
		// The five relative segments visit (0,0), (1,0), (1,1), (0,1) and back to (0,0), the
		// corners of a unit square, so the outline ends where it started. No formula texts are set
		// here.
		Geom geometry = new Geom();

		RelMoveTo relMoveTo = new RelMoveTo();
		relMoveTo.cellX().setValue(0.0);
		relMoveTo.cellY().setValue(0.0);
		relMoveTo.setIndex(geometry.getPaths().add(relMoveTo) + 1);

		RelLineTo relLineTo = new RelLineTo();
		relLineTo.cellX().setValue(1.0);
		relLineTo.cellY().setValue(0.0);
		relLineTo.setIndex(geometry.getPaths().add(relLineTo) + 1);

		RelLineTo relLineTo1 = new RelLineTo();
		relLineTo1.cellX().setValue(1.0);
		relLineTo1.cellY().setValue(1.0);
		relLineTo1.setIndex(geometry.getPaths().add(relLineTo1) + 1);

		RelLineTo relLineTo2 = new RelLineTo();
		relLineTo2.cellX().setValue(0.0);
		relLineTo2.cellY().setValue(1.0);
		relLineTo2.setIndex(geometry.getPaths().add(relLineTo2) + 1);

		RelLineTo relLineTo3 = new RelLineTo();
		relLineTo3.cellX().setValue(0.0);
		relLineTo3.cellY().setValue(0.0);
		relLineTo3.setIndex(geometry.getPaths().add(relLineTo3) + 1);

		geometry.setIndex(shape.getGeoms().add(geometry));
	}

	/**
	 * shape geometry buld polyline
	 * 
	 * @param shape  Visio shape
	 * @param points path points
	 */
	public static void buildPolyline(Shape shape, PathPoint[] points) {
		// A null or empty array adds no geometry at all.
		if (points == null || points.length == 0)
			return;

		Geom geometry = new Geom();

		MoveTo moveTo = new MoveTo();

		moveTo.cellX().setValue(points[0].getX());
		if (shape.getCells().cellWidth().getValue() != 0)
			moveTo.cellX().getFormula().setFormulaText("Width*" + NumberFormatter.format(moveTo.cellX().getValue() / shape.getCells().cellWidth().getValue()));

		moveTo.cellY().setValue(points[0].getY());
		if (shape.getCells().cellHeight().getValue() != 0)
			moveTo.cellY().getFormula().setFormulaText("Height*" + NumberFormatter.format(moveTo.cellY().getValue() / shape.getCells().cellHeight().getValue()));

		moveTo.setIndex(geometry.getPaths().add(moveTo) + 1);

		// The PolylineTo ends at the last point. The full list of points is kept in its polyline
		// cell, so a single point yields a PolylineTo that ends at that point.
		PolylineTo polylineTo = new PolylineTo();
		polylineTo.cellX().setValue(points[points.length - 1].getX());
		// The end point gets Width and Height fraction formulas under the same zero guards as
		// buildPath.
		if (shape.getCells().cellWidth().getValue() != 0)
			polylineTo.cellX().getFormula().setFormulaText("Width*" + NumberFormatter.format(polylineTo.cellX().getValue() / shape.getCells().cellWidth().getValue()));

		polylineTo.cellY().setValue(points[points.length - 1].getY());
		if (shape.getCells().cellHeight().getValue() != 0)
			polylineTo.cellY().getFormula().setFormulaText("Height*" + NumberFormatter.format(polylineTo.cellY().getValue() / shape.getCells().cellHeight().getValue()));

		// The polyline text starts with "POLYLINE(0,0," and then lists each point as formatted x,
		// comma, formatted y. The points are written as given, not divided by the width or height,
		// and the first point is included even though the MoveTo already holds it.
		polylineTo.polylineCell().setValue("POLYLINE(0,0,");
		for (int i = 0; i < points.length; i++) {
			polylineTo.polylineCell().setValue(polylineTo.polylineCell().getValue() + NumberFormatter.format(points[i].getX()));
			polylineTo.polylineCell().setValue(polylineTo.polylineCell().getValue() + ",");
			polylineTo.polylineCell().setValue(polylineTo.polylineCell().getValue() + NumberFormatter.format(points[i].getY()));
			// A comma goes between points but not after the last one. Two points give the
			// x0,y0,x1,y1 list followed by the closing parenthesis.
			if (i != points.length - 1)
				polylineTo.polylineCell().setValue(polylineTo.polylineCell().getValue() + ",");
		}
		polylineTo.polylineCell().setValue(polylineTo.polylineCell().getValue() + ")");
		// The assembled text is also stored as the formula text, so the cell's value and formula
		// read the same.
		polylineTo.polylineCell().getFormula().setFormulaText(polylineTo.polylineCell().getValue());
		polylineTo.polylineCell().getFormula().setFormulaType(139);

		// The PolylineTo is added after the MoveTo, so the path has exactly two segments whatever
		// the number of points.
		polylineTo.setIndex(geometry.getPaths().add(polylineTo) + 1);

		geometry.setIndex(shape.getGeoms().add(geometry));
	}

	/**
	 * inherit user defined cell values 
	 * @param shape visio shape
	 * @param cxt context object
	 * @throws Exception Format error exception 
	 */
	public static void inheritUsers(Shape shape, FormulaContext cxt) throws Exception {
		// With no master, or a master without user cells, the method returns before the commit, so
		// the context is left unchanged.
		if (shape.getMaster() == null || shape.getMaster().getUsers().getCount() == 0) {
			return;
		}

		// A shape with no user cells of its own receives a clone of every master user cell. The
		// loop below then also walks these new clones.
		if (shape.getUsers().getCount() == 0 && shape.getMaster() != null && shape.getMaster().getUsers().getCount() > 0) {
			for (User user : (Iterable<User>) shape.getMaster().getUsers()) {
				User targetUser = cloneUser(shape, user, cxt);
				shape.getUsers().add(targetUser);
			}
		}

		// Only cells whose formula text is exactly "Inh" are refreshed. The master cell is found
		// by the shape cell's NameU. When none matches, the shape's value stays as it was.
		for (User user : (Iterable<User>) shape.getUsers()) {
			if ("Inh".equals(user.getValueCell().getFormula().getFormulaText())) {
				User masterUser = shape.getMaster().getUsers().findByName(user.getNameU());

				if (masterUser != null) {
					// The clone serves only to get an evaluated value. Only that value is copied
					// into the existing cell; the clone is not added.
					User targetUser = cloneUser(shape, masterUser, cxt);
					user.getValueCell().setVal(targetUser.getValueCell().getVal());
				}
			}
		}
		// One commit after all user cells covers both the copying and the "Inh" refresh.
		cxt.commit();
	}

	/**
	 * clone cell user object
	 * @param shape visio shape
	 * @param user cell user object
	 * @param cxt context object
	 * @return cloned cell user
	 * @throws Exception Format error exception
	 */
	private static User cloneUser(Shape shape, User user, FormulaContext cxt) throws Exception {
		// A new User is filled from the source; the source itself is never changed.
		User clone = new User();
		FormulaEvaluator fe = new FormulaEvaluator(cxt);

		// Both Name and NameU come from the source's NameU, so the clone never carries a localized
		// name that differs from it.
		clone.setName(user.getNameU());
		clone.setNameU(user.getNameU());

		// numeric values are evaluated as numbers
		if (NumberFormatter.isNumeric(user.getValueCell().getVal())) {
			// The text value is parsed to a number and passed with the formula to evaluateNumber.
			// FormulaText.fromValue then turns the numeric result back into the value text.
			clone.getValueCell().setVal(FormulaText.fromValue(fe.evaluateNumber(user.getValueCell().getFormula(),
					NumberFormatter.parseNumber(user.getValueCell().getVal()))));

			// mark formulas as inherited when the evaluated value differs
			if (!StringHelper.equalsNullSafe(clone.getValueCell().getVal(), user.getValueCell().getVal())) {
				// The comparison is of text, so a result that formats to the same string as before
				// leaves the formulas unmarked.
				FormulasHelper.setInheritedFormulas(clone.getValueCell());
			}
		} else {
			// for text formulas - use resulting text if any
			String text = fe.evaluateText(shape, user.getValueCell().getFormula());
			// evaluateText must return a non-null string. An empty result falls back to the
			// source's original value text.
			if (text.length() > 0) {
				clone.getValueCell().setVal(text);
			} else {
				clone.getValueCell().setVal(user.getValueCell().getVal());
			}
		}
		return clone;
	}

	/**
	 * copy visio shape controls
	 * @param shape visio shape
	 * @param cxt context object 
	 * @throws Exception Format error exception
	 */
	public static void copyControls(Shape shape, FormulaContext cxt) throws Exception {
		// With no master or no master controls, the shape's own controls are kept. Otherwise they
		// are all replaced, not merged.
		if (shape.getMaster() == null || shape.getMaster().getControls().getCount() == 0) {
			return;
		}
		// clear previous controls
		shape.getControls().clear();

		// copy all master controls
		for (Control control : (Iterable<Control>) shape.getMaster().getControls()) {
			Control targetControl = cloneControl(control, cxt);
			// The control's Ix is add's return plus one, matching the path segment numbering.
			targetControl.setIx(shape.getControls().add(targetControl) + 1);
		}
	}

	/**
	 * clone control object
	 * @param control control object
	 * @param cxt context
	 * @return clone of control object
	 * @throws Exception Format error exception
	 */
	private static Control cloneControl(Control control, FormulaContext cxt) throws Exception {
		// The clone carries only the name, four coordinate cells (X, Y, X4, Y4) and two flag
		// cells. The coordinates are evaluated from the source formulas, while FlagA and FlagB are
		// copied as raw values.
		Control targetControl = new Control();
		FormulaEvaluator fe = new FormulaEvaluator(cxt);

		targetControl.setName(control.getName());

		targetControl.cellX().setValue(fe.evaluateNumber(control.cellX().getFormula(), control.cellX().getValue()));
		targetControl.cellY().setValue(fe.evaluateNumber(control.cellY().getFormula(), control.cellY().getValue()));
		targetControl.cellX4().setValue(fe.evaluateNumber(control.cellX4().getFormula(), control.cellX4().getValue()));
		targetControl.cellY4().setValue(fe.evaluateNumber(control.cellY4().getFormula(), control.cellY4().getValue()));

		targetControl.cellFlagA().setValue(control.cellFlagA().getValue());
		targetControl.cellFlagB().setValue(control.cellFlagB().getValue());

		return targetControl;
	}

	/**
	 * copy text bounds 
	 * @param shape visio shape
	 * @param cxt context object 
	 * @throws Exception Format error exception
	 */
	public static void copyTextBounds(Shape shape, FormulaContext cxt) throws Exception {
		// With no master, the shape's own pin formulas are evaluated and written back into it. No
		// refresh or commit is made here, so the caller handles the context afterwards.
		FormulaEvaluator fe = new FormulaEvaluator(cxt);

		Shape masterShape = shape.getMaster() != null ? shape.getMaster() : shape;
		shape.getCells().cellPinX().setValue(fe.evaluateNumber(masterShape.getCells().cellPinX().getFormula(), masterShape.getCells().cellPinX().getValue()));
		shape.getCells().cellPinY().setValue(fe.evaluateNumber(masterShape.getCells().cellPinY().getFormula(), masterShape.getCells().cellPinY().getValue()));
	}

	/**
	 * copy adjust values 
	 * @param shape vsio shape
	 * @param cxt context object 
	 * @throws Exception Format error exception
	 */
	public static void copyAdjustValues(Shape shape, FormulaContext cxt) throws Exception {
        // The cells are written in a set order: width, left, top and height, then a refresh, then
        // the two pin cells, another refresh, then the angle. The pin values are therefore
        // evaluated only after the new size has gone to the context, and the angle after the new
        // pin.
        FormulaEvaluator fe = new FormulaEvaluator(cxt);

        // Without a master, the shape's own formulas are evaluated and written back.
        Shape masterShape = shape.getMaster() != null ? shape.getMaster() : shape;
        shape.getCells().cellWidth().setValue(fe.evaluateNumber(masterShape.getCells().cellWidth().getFormula(), masterShape
                .getCells().cellWidth().getValue()));

        shape.getCells().cellLeft().setValue(fe.evaluateNumber(masterShape.getCells().cellLeft().getFormula(), masterShape
                .getCells().cellLeft().getValue()));
        shape.getCells().cellTop().setValue(fe.evaluateNumber(masterShape.getCells().cellTop().getFormula(), masterShape
                .getCells().cellTop().getValue()));
        shape.getCells().cellHeight().setValue(fe.evaluateNumber(masterShape.getCells().cellHeight().getFormula(), masterShape
                .getCells().cellHeight().getValue()));

        // Reordering these groups or removing a refresh could make pin or angle formulas see stale
        // size values.
        cxt.refresh(shape);

        shape.getCells().cellPinX().setValue(fe.evaluateNumber(masterShape.getCells().cellPinX().getFormula(), masterShape
                .getCells().cellPinX().getValue()));
        shape.getCells().cellPinY().setValue(fe.evaluateNumber(masterShape.getCells().cellPinY().getFormula(), masterShape
                .getCells().cellPinY().getValue()));

        cxt.refresh(shape);

        shape.getCells().cellAngle().setValue(fe.evaluateNumber(masterShape.getCells().cellAngle().getFormula(), masterShape
                .getCells().cellAngle().getValue()));
    }

	/**
	 * copy text formulas 
	 * @param shape visio shape
	 * @param cxt context object 
	 * @throws Exception Format error exception
	 */
	public static void copyTextFormulas(Shape shape, FormulaContext cxt) throws Exception {
        // Left, top and width of the text block are re-evaluated only where the shape's cell
        // already has a value. Empty cells stay empty.
        FormulaEvaluator fe = new FormulaEvaluator(cxt);

        Shape masterShape = shape.getMaster() != null ? shape.getMaster() : shape;

        if (shape.getTextBlock().cellTextLeft().hasValue()) {
            shape.getTextBlock().cellTextLeft().setValue(fe.evaluateNumber(masterShape.getTextBlock().cellTextLeft().getFormula(), masterShape
                    .getTextBlock().cellTextLeft().getValue()));
        }

        if (shape.getTextBlock().cellTextTop().hasValue()) {
            shape.getTextBlock().cellTextTop().setValue(fe.evaluateNumber(masterShape.getTextBlock().cellTextTop().getFormula(), masterShape
                    .getTextBlock().cellTextTop().getValue()));
        }
        // The inherited marking is applied to the whole text block after left and top are set but
        // before width, height and the centre values are written.
        FormulasHelper.setInheritedFormulas(shape.getTextBlock());

        if (shape.getTextBlock().cellTextWidth().hasValue()) {
            shape.getTextBlock().cellTextWidth().setValue(fe.evaluateNumber(masterShape.getTextBlock().cellTextWidth().getFormula(), masterShape
                    .getTextBlock().cellTextWidth().getValue()));
        }

        // update values
        if (!"TEXTHEIGHT(TheText,TxtWidth)"
                .equals(masterShape.getTextBlock().cellTextHeight().getFormula().getFormulaText())) {
            // This applies when the master's height formula is not exactly the TEXTHEIGHT text.
            // When it is, the shape keeps its current text height and it is not re-evaluated from
            // the master.
            shape.getTextBlock().cellTextHeight().setValue(fe.evaluateNumber(masterShape.getTextBlock().cellTextHeight()
                    .getFormula(), masterShape.getTextBlock().cellTextHeight().getValue()));
        }

        // The refresh comes before the centre values so they use the width and height just
        // written.
        cxt.refresh(shape);

        // The centre X is half the current text width, for example 1.5 for a width of 3. The
        // centre Y is set only when the height cell has a value, in which case it is computed
        // from that cell's current value.
        shape.getTextBlock().cellTextCenterX().setValue(shape.getTextBlock().cellTextWidth().getValue() / 2);
        if (shape.getTextBlock().cellTextHeight().hasValue()) {
            shape.getTextBlock().cellTextCenterY().setValue(shape.getTextBlock().cellTextHeight().getValue() / 2);
        }

        // The refresh hands the new centre values to the context before the text-right cell is
        // evaluated.
        cxt.refresh(shape);

        // Unlike left, top and width, the text-right cell is written with no hasValue check.
        shape.getTextBlock().cellTextRight().setValue(fe.evaluateNumber(masterShape.getTextBlock().cellTextRight()
                .getFormula(), masterShape.getTextBlock().cellTextRight().getValue()));

        // The width and height formulas are emptied last, after their values have been used for
        // the centres; only the computed values remain.
        FormulasHelper.setEmptyFormulas(shape.getTextBlock().cellTextWidth());
        FormulasHelper.setEmptyFormulas(shape.getTextBlock().cellTextHeight());
    }

	/**
	 * copy connections
	 * @param shape visio shape
	 * @param cxt context object 
	 * @throws Exception Format error exception
	 */
	public static void copyConnections(Shape shape, FormulaContext cxt) throws Exception {
		// The master is dereferenced without a null check, so callers must pass a shape that has a
		// master. A master without connections leaves the shape's connections as they are.
		if (shape.getMaster().getConnections().getCount() == 0) {
			return;
		}

		// Cloned connections are appended to any the shape already has; nothing is cleared first.
		for (Connection connection : (Iterable<Connection>) shape.getMaster().getConnections()) {
			Connection targetConnection = cloneConnection(connection, cxt);
			// Here the index is add's return with no plus one, unlike controls and path segments.
			targetConnection.setIndex(shape.getConnections().add(targetConnection));
		}
	}

	/**
	 * clone connection
	 * @param connection connection object
	 * @param cxt context
	 * @return clone of connection
	 * @throws Exception Format error exception
	 */
	private static Connection cloneConnection(Connection connection, FormulaContext cxt) throws Exception {
		// ConnectX, ConnectY, Ix and both names are copied as raw values. Only the X and Y cells
		// are evaluated from their formulas.
		Connection targetConnection = new Connection();
		FormulaEvaluator fe = new FormulaEvaluator(cxt);

		targetConnection.cellConnectX().setValue(connection.cellConnectX().getValue());
		targetConnection.cellConnectY().setValue(connection.cellConnectY().getValue());

		targetConnection.setIx(connection.getIx());
		targetConnection.setName(connection.getName());
		targetConnection.setNameU(connection.getNameU());

		targetConnection.cellX().setValue(fe.evaluateNumber(connection.cellX().getFormula(), connection.cellX().getValue()));
		targetConnection.cellY().setValue(fe.evaluateNumber(connection.cellY().getFormula(), connection.cellY().getValue()));

		// mark formulas as inherited
		FormulasHelper.setInheritedFormulas(targetConnection);
		return targetConnection;
	}

	/**
	 * copy geometry
	 * @param shape visio shape
	 * @param cxt context
	 * @param inheritHidden should inherit hidden geometry flag
	 * @throws Exception Format error exception
	 */
	public static void copyGeometries(Shape shape, FormulaContext cxt, boolean inheritHidden) throws Exception {
		// The master must be non-null. A master without geometries adds nothing.
		if (shape.getMaster().getGeoms().getCount() == 0) {
			return;
		}

		// copy all master geometries
		for (Geom geom : (Iterable<Geom>) shape.getMaster().getGeoms()) {
			// Only geometries with a stroke are cloned. cloneGeometry appends each clone to the
			// shape itself, so nothing else is needed with its return value.
			if (geom.hasStroke()) {
				Geom geometry = cloneGeometry(shape, geom, cxt, inheritHidden);
			}
		}
	}

	/**
	 * determine whether shape has geometry
	 * @param shape visio shape
	 * @return true if any master geometry has stroke; otherwise, it returns false
	 */
	public static boolean hasGeometry(Shape shape) {
		// This checks the master's geometries, not the shape's own, and needs a non-null master.
		// An empty geometry list returns false.
		for (Geom targetGeom : (Iterable<Geom>) shape.getMaster().getGeoms()) {
			if (targetGeom.hasStroke()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * clone geometries
	 * @param shape visio shape
	 * @param geom master geometry
	 * @param cxt context
	 * @param inheritHidden should inherit hidden flag
	 * @return clone of geometry
	 * @throws Exception Format error exception
	 */
	private static Geom cloneGeometry(Shape shape, Geom geom, FormulaContext cxt, boolean inheritHidden) throws Exception {
		// read & copy flags
		Geom targetGeom = new Geom();
		// All four flag values are copied raw first. That copy is what stays when inheritHidden is
		// false or a flag formula is empty, "Inh" or "No Formula".
		FormulaEvaluator fe = new FormulaEvaluator(cxt);

		targetGeom.getRangeX().setValue(geom.getRangeX().getValue());
		targetGeom.getRangeY().setValue(geom.getRangeY().getValue());
		targetGeom.getRangeZ().setValue(geom.getRangeZ().getValue());
		targetGeom.getOffsetA().setValue(geom.getOffsetA().getValue());

		if (inheritHidden) {
			// A stored 2 is passed as 1.0 and anything else as 0.0. A result of exactly 1 becomes
			// 2; any other result becomes 1. For example, a stored 2 with a formula that evaluates
			// to 0 becomes 1.
			if (geom.getRangeX().getFormula().getFormulaText().length() > 0 && !"Inh".equals(geom.getRangeX().getFormula().getFormulaText()) && !"No Formula".equals(geom.getRangeX().getFormula().getFormulaText())) {
				double resultFlag = fe.evaluateNumber(geom.getRangeX().getFormula(), (geom.getRangeX().getValue() == 2) ? 1.0 : 0.0);
				targetGeom.getRangeX().setValue((resultFlag == 1) ? 2 : 1);

				// The inherited mark is set only when the evaluated flag differs from the
				// master's; an unchanged flag is left unmarked.
				if (targetGeom.getRangeX().getValue() != geom.getRangeX().getValue())
					FormulasHelper.setInheritedFormulas(targetGeom.getRangeX());
			}

			// The Y flag follows the same rule as X.
			if (geom.getRangeY().getFormula().getFormulaText().length() > 0 && !"Inh".equals(geom.getRangeY().getFormula().getFormulaText()) && !"No Formula".equals(geom.getRangeY().getFormula().getFormulaText())) {
				double resultFlag = fe.evaluateNumber(geom.getRangeY().getFormula(), (geom.getRangeY().getValue() == 2) ? 1.0 : 0.0);
				targetGeom.getRangeY().setValue((resultFlag == 1) ? 2 : 1);

				if (targetGeom.getRangeY().getValue() != geom.getRangeY().getValue())
					FormulasHelper.setInheritedFormulas(targetGeom.getRangeY());
			}

			// The Z flag follows the same rule as X.
			if (geom.getRangeZ().getFormula().getFormulaText().length() > 0 && !"Inh".equals(geom.getRangeZ().getFormula().getFormulaText()) && !"No Formula".equals(geom.getRangeZ().getFormula().getFormulaText())) {
				double resultFlag = fe.evaluateNumber(geom.getRangeZ().getFormula(), (geom.getRangeZ().getValue() == 2) ? 1.0 : 0.0);
				targetGeom.getRangeZ().setValue((resultFlag == 1) ? 2 : 1);

				if (targetGeom.getRangeZ().getValue() != geom.getRangeZ().getValue())
					FormulasHelper.setInheritedFormulas(targetGeom.getRangeZ());
			}

			// OffsetA follows the same rule here, though updateGeometryFlags later leaves OffsetA
			// alone.
			if (geom.getOffsetA().getFormula().getFormulaText().length() > 0 && !"Inh".equals(geom.getOffsetA().getFormula().getFormulaText()) && !"No Formula".equals(geom.getOffsetA().getFormula().getFormulaText())) {
				double resultFlag = fe.evaluateNumber(geom.getOffsetA().getFormula(), (geom.getOffsetA().getValue() == 2) ? 1.0 : 0.0);
				targetGeom.getOffsetA().setValue((resultFlag == 1) ? 2 : 1);

				if (targetGeom.getOffsetA().getValue() != geom.getOffsetA().getValue())
					FormulasHelper.setInheritedFormulas(targetGeom.getOffsetA());
			}
		}

		// set geometry index
		targetGeom.setIndex(shape.getGeoms().add(targetGeom));

		// copy all path segments
		for (PathSegment segment : (Iterable<PathSegment>) geom.getPaths()) {
			// A segment type not matched by any branch leaves this null and falls through to the
			// deep clone below.
			PathSegment targetSegment = null;
			// The context is refreshed before each segment, so its formulas see the values written
			// for earlier segments and for the geometry added above.
			cxt.refresh(shape);

			// Each branch evaluates the master segment's cells into a new segment of the same type
			// and appends it. Then only the X and Y formula texts are copied from the master
			// segment.
			if (segment instanceof MoveTo) {
				targetSegment = new MoveTo();
				updateMoveTo(fe, (MoveTo) targetSegment, (MoveTo) segment);
				// copy MoveTo formulas
				((MoveTo) targetSegment).cellX().getFormula().setFormulaText(((MoveTo) segment).cellX().getFormula().getFormulaText());
				((MoveTo) targetSegment).cellY().getFormula().setFormulaText(((MoveTo) segment).cellY().getFormula().getFormulaText());

				targetSegment.setIndex(targetGeom.getPaths().add((MoveTo) targetSegment) + 1);
			} else if (segment instanceof LineTo) {
				targetSegment = new LineTo();
				updateLineTo(fe, (LineTo) targetSegment, (LineTo) segment);
				targetSegment.setIndex(targetGeom.getPaths().add((LineTo) targetSegment) + 1);

				((LineTo) targetSegment).cellX().getFormula().setFormulaText(((LineTo) segment).cellX().getFormula().getFormulaText());
				((LineTo) targetSegment).cellY().getFormula().setFormulaText(((LineTo) segment).cellY().getFormula().getFormulaText());

				// The guard checks apply only when the master LineTo's X formula is overridden or
				// empty. They read the master's width and height formulas.
				if ((((LineTo) segment).cellX().getFormula().isOverride() || ((LineTo) segment).cellX().getFormula().getFormulaText().length() == 0) && shape.getMaster() != null) {
					// The substring drops the first six characters and the last one. For
					// "GUARD(2.5)", length 10, it takes positions 6 to 9 and gets "2.5". When that
					// text is numeric, this segment's Y is set to the shape's current height.
					if (shape.getMaster().getCells().cellWidth().getFormula().getFormulaText().length() > 0 && shape.getMaster().getCells().cellWidth().getFormula().getFormulaText().indexOf("GUARD") != -1) {
						// the GUARD(...) argument must be numeric
						if (NumberFormatter.isNumeric(shape.getMaster().getCells().cellWidth().getFormula().getFormulaText().substring(6, 6 + (shape.getMaster().getCells().cellWidth().getFormula().getFormulaText().length() - 7)))) {
							((LineTo) targetSegment).cellY().setValue(shape.getCells().cellHeight().getValue());
						}
					}

					// A numeric GUARD on the master height sets this segment's X to the shape's
					// current width, which mirrors the width case above.
					if (shape.getMaster().getCells().cellHeight().getFormula().getFormulaText().length() > 0 && shape.getMaster().getCells().cellHeight().getFormula().getFormulaText().indexOf("GUARD") != -1) {
						if (NumberFormatter.isNumeric(shape.getMaster().getCells().cellHeight().getFormula().getFormulaText().substring(6, 6 + (shape.getMaster().getCells().cellHeight().getFormula().getFormulaText().length() - 7)))) {
							((LineTo) targetSegment).cellX().setValue(shape.getCells().cellWidth().getValue());
						}
					}
				}
			} else if (segment instanceof EllipticalArcTo) {
				targetSegment = new EllipticalArcTo();
				updateEllipticalArcTo(fe, (EllipticalArcTo) targetSegment, (EllipticalArcTo) segment);
				targetSegment.setIndex(targetGeom.getPaths().add((EllipticalArcTo) targetSegment) + 1);

				((EllipticalArcTo) targetSegment).cellX().getFormula().setFormulaText(((EllipticalArcTo) segment).cellX().getFormula().getFormulaText());
				((EllipticalArcTo) targetSegment).cellY().getFormula().setFormulaText(((EllipticalArcTo) segment).cellY().getFormula().getFormulaText());
			} else if (segment instanceof ArcTo) {
				targetSegment = new ArcTo();
				updateArcTo(fe, (ArcTo) targetSegment, (ArcTo) segment);
				targetSegment.setIndex(targetGeom.getPaths().add((ArcTo) targetSegment) + 1);

				((ArcTo) targetSegment).cellX().getFormula().setFormulaText(((ArcTo) segment).cellX().getFormula().getFormulaText());
				((ArcTo) targetSegment).cellY().getFormula().setFormulaText(((ArcTo) segment).cellY().getFormula().getFormulaText());
			} else if (segment instanceof SplineStart) {
				targetSegment = new SplineStart();
				updateSplineStart(fe, (SplineStart) targetSegment, (SplineStart) segment);
				targetSegment.setIndex(targetGeom.getPaths().add((SplineStart) targetSegment) + 1);

				((SplineStart) targetSegment).cellX().getFormula().setFormulaText(((SplineStart) segment).cellX().getFormula().getFormulaText());
				((SplineStart) targetSegment).cellY().getFormula().setFormulaText(((SplineStart) segment).cellY().getFormula().getFormulaText());
			} else if (segment instanceof SplineKnot) {
				targetSegment = new SplineKnot();
				updateSplineKnot(fe, (SplineKnot) targetSegment, (SplineKnot) segment);
				targetSegment.setIndex(targetGeom.getPaths().add((SplineKnot) targetSegment) + 1);

				((SplineKnot) targetSegment).cellX().getFormula().setFormulaText(((SplineKnot) segment).cellX().getFormula().getFormulaText());
				((SplineKnot) targetSegment).cellY().getFormula().setFormulaText(((SplineKnot) segment).cellY().getFormula().getFormulaText());
			} else if (segment instanceof Ellipse) {
				targetSegment = new Ellipse();
				updateEllipse(fe, (Ellipse) targetSegment, (Ellipse) segment);
				targetSegment.setIndex(targetGeom.getPaths().add((Ellipse) targetSegment) + 1);

				((Ellipse) targetSegment).cellX().getFormula().setFormulaText(((Ellipse) segment).cellX().getFormula().getFormulaText());
				((Ellipse) targetSegment).cellY().getFormula().setFormulaText(((Ellipse) segment).cellY().getFormula().getFormulaText());
			} else if (segment instanceof PolylineTo) {
				targetSegment = new PolylineTo();
				updatePolylineTo(fe, (PolylineTo) targetSegment, (PolylineTo) segment);
				targetSegment.setIndex(targetGeom.getPaths().add((PolylineTo) targetSegment) + 1);

				((PolylineTo) targetSegment).cellX().getFormula().setFormulaText(((PolylineTo) segment).cellX().getFormula().getFormulaText());
				((PolylineTo) targetSegment).cellY().getFormula().setFormulaText(((PolylineTo) segment).cellY().getFormula().getFormulaText());
			} else if (segment instanceof RelMoveTo) {
				targetSegment = new RelMoveTo();
				updateRelMoveTo(fe, (RelMoveTo) targetSegment, (RelMoveTo) segment);
				targetSegment.setIndex(targetGeom.getPaths().add((RelMoveTo) targetSegment) + 1);

				((RelMoveTo) targetSegment).cellX().getFormula().setFormulaText(((RelMoveTo) segment).cellX().getFormula().getFormulaText());
				((RelMoveTo) targetSegment).cellY().getFormula().setFormulaText(((RelMoveTo) segment).cellY().getFormula().getFormulaText());
			} else if (segment instanceof RelLineTo) {
				targetSegment = new RelLineTo();
				updateRelLineTo(fe, (RelLineTo) targetSegment, (RelLineTo) segment);
				targetSegment.setIndex(targetGeom.getPaths().add((RelLineTo) targetSegment) + 1);

				((RelLineTo) targetSegment).cellX().getFormula().setFormulaText(((RelLineTo) segment).cellX().getFormula().getFormulaText());
				((RelLineTo) targetSegment).cellY().getFormula().setFormulaText(((RelLineTo) segment).cellY().getFormula().getFormulaText());
			} else if (segment instanceof RelEllipticalArcTo) {
				targetSegment = new RelEllipticalArcTo();
				updateRelEllipticalArcTo(fe, (RelEllipticalArcTo) targetSegment, (RelEllipticalArcTo) segment);
				targetSegment.setIndex(targetGeom.getPaths().add((RelEllipticalArcTo) targetSegment) + 1);

				((RelEllipticalArcTo) targetSegment).cellX().getFormula().setFormulaText(((RelEllipticalArcTo) segment).cellX().getFormula().getFormulaText());
				((RelEllipticalArcTo) targetSegment).cellY().getFormula().setFormulaText(((RelEllipticalArcTo) segment).cellY().getFormula().getFormulaText());
			} else if (segment instanceof RelCubBezTo) {
				targetSegment = new RelCubBezTo();
				updateRelCubBezTo(fe, (RelCubBezTo) targetSegment, (RelCubBezTo) segment);
				targetSegment.setIndex(targetGeom.getPaths().add((RelCubBezTo) targetSegment) + 1);

				((RelCubBezTo) targetSegment).cellX().getFormula().setFormulaText(((RelCubBezTo) segment).cellX().getFormula().getFormulaText());
				((RelCubBezTo) targetSegment).cellY().getFormula().setFormulaText(((RelCubBezTo) segment).cellY().getFormula().getFormulaText());
			} else if (segment instanceof RelQuadBezTo) {
				targetSegment = new RelQuadBezTo();
				updateRelQuadBezTo(fe, (RelQuadBezTo) targetSegment, (RelQuadBezTo) segment);
				targetSegment.setIndex(targetGeom.getPaths().add((RelQuadBezTo) targetSegment) + 1);

				((RelQuadBezTo) targetSegment).cellX().getFormula().setFormulaText(((RelQuadBezTo) segment).cellX().getFormula().getFormulaText());
				((RelQuadBezTo) targetSegment).cellY().getFormula().setFormulaText(((RelQuadBezTo) segment).cellY().getFormula().getFormulaText());
			} else if (segment instanceof NURBSTo) {
				// Besides the end point, the NURBSTo gets its master formula text through a
				// FormatInfo on its nurbs cell, and the nurbs value is copied raw.
				targetSegment = new NURBSTo();
				updateNURBSTo(fe, (NURBSTo) targetSegment, (NURBSTo) segment);
				targetSegment.setIndex(targetGeom.getPaths().add((NURBSTo) targetSegment) + 1);

				((NURBSTo) targetSegment).cellX().getFormula().setFormulaText(((NURBSTo) segment).cellX().getFormula().getFormulaText());
				((NURBSTo) targetSegment).cellY().getFormula().setFormulaText(((NURBSTo) segment).cellY().getFormula().getFormulaText());

				((NURBSTo) targetSegment).nurbsCell().addFormatInfo(new FormatInfo(138, ((NURBSTo) segment).nurbsCell().getFormula().getFormulaText(), ""));

				((NURBSTo) targetSegment).nurbsCell().setValue(((NURBSTo) segment).nurbsCell().getValue());
			}

			// check for all non-implemented tags
			if (targetSegment == null) {
				// Any segment type not listed above is copied unchanged by deep clone and placed
				// by InheriteHelper.addCoordinateByType, with the index set to its return plus
				// one.
				PathSegment clone = (PathSegment) segment.deepClone();
				clone.setIndex(InheriteHelper.addCoordinateByType(targetGeom, clone) + 1);
			}
		}

		// After the loop, updateGeometry re-evaluates the new geometry's flags and each handled
		// segment from its own copied formulas. Final values therefore come from the shape's
		// context, not the master's.
		cxt.refresh(shape);

		// calculate path coordinates
		updateGeometry(shape, targetGeom, cxt);

		// clone inherited options
		for (PathSegment targetSegment : (Iterable<PathSegment>) targetGeom.getPaths()) {
			// NURBSTo segments are left unmarked; every other segment, including deep-cloned ones,
			// gets inherited formulas.
			if (targetSegment instanceof NURBSTo) {
				continue;
			}
			FormulasHelper.setInheritedFormulas(targetSegment);
		}
		return targetGeom;
	}

	// Sync 4-segment geometry with the single master geometry
	public static void syncGeometry(Shape shape, Geom geom, FormulaContext cxt) throws Exception {
		// Nothing happens unless the master has exactly one geometry, the given geometry has four
		// segments, and that master geometry has the same path count.
		FormulaEvaluator fe = new FormulaEvaluator(cxt);
		Shape masterShape = shape.getMaster();

		if (masterShape != null && masterShape.getGeoms().getCount() == 1 && geom.getPaths().getSegments().getCount() == 4 && masterShape.getGeoms().getGeom(0).getPaths().getCount() == geom.getPaths().getCount()) {
			// Only MoveTo and LineTo segments are synced, and only when the master segment at the
			// same stored index is of the same type. Other segment types keep their values.
			for (PathSegment segment : (Iterable<PathSegment>) geom.getPaths()) {
				cxt.refresh(shape);
				if (segment instanceof MoveTo) {
					if (masterShape.getGeoms().getGeom(0).getPaths().getPath(segment.getIndex()) instanceof MoveTo) {
						updateMoveTo(fe, (MoveTo) segment, (MoveTo) masterShape.getGeoms().getGeom(0).getPaths().getPath(segment.getIndex()));
					}
				} else if (segment instanceof LineTo) {
					if (masterShape.getGeoms().getGeom(0).getPaths().getPath(segment.getIndex()) instanceof LineTo) {
						updateLineTo(fe, (LineTo) segment, (LineTo) masterShape.getGeoms().getGeom(0). getPaths().getPath(segment.getIndex()));
					}
				}
			}
			// The commit runs only when the guard above passed, so a skipped sync leaves the
			// context uncommitted.
			cxt.commit();
		}
	}

	/**
	 * update copy lines geometry
	 * @param shape visio shape
	 * @param geom geometry object
	 * @param cxt context
	 * @throws Exception Format error exception
	 */
	public static void updateGeometry(Shape shape, Geom geom, FormulaContext cxt) throws Exception {
		// The flags are evaluated first. Then each handled segment is evaluated in place from its
		// own formulas and values, with a refresh before and a commit after each one. NURBSTo and
		// any unlisted types keep their current values.
		FormulaEvaluator fe = new FormulaEvaluator(cxt);

		// update flags
		updateGeometryFlags(fe, geom);

		// update path coordinates
		for (PathSegment targetSegment : (Iterable<PathSegment>) geom.getPaths()) {
			cxt.refresh(shape);
			if (targetSegment instanceof MoveTo) {
				updateMoveTo(fe, (MoveTo) targetSegment, (MoveTo) targetSegment);
			} else if (targetSegment instanceof LineTo) {
				updateLineTo(fe, (LineTo) targetSegment, (LineTo) targetSegment);
			} else if (targetSegment instanceof EllipticalArcTo) {
				updateEllipticalArcTo(fe, (EllipticalArcTo) targetSegment, (EllipticalArcTo) targetSegment);
			} else if (targetSegment instanceof ArcTo) {
				updateArcTo(fe, (ArcTo) targetSegment, (ArcTo) targetSegment);
			} else if (targetSegment instanceof SplineStart) {
				updateSplineStart(fe, (SplineStart) targetSegment, (SplineStart) targetSegment);
			} else if (targetSegment instanceof SplineKnot) {
				updateSplineKnot(fe, (SplineKnot) targetSegment, (SplineKnot) targetSegment);
			} else if (targetSegment instanceof Ellipse) {
				updateEllipse(fe, (Ellipse) targetSegment, (Ellipse) targetSegment);
			} else if (targetSegment instanceof PolylineTo) {
				updatePolylineTo(fe, (PolylineTo) targetSegment, (PolylineTo) targetSegment);
			} else if (targetSegment instanceof RelMoveTo) {
				updateRelMoveTo(fe, (RelMoveTo) targetSegment, (RelMoveTo) targetSegment);
			} else if (targetSegment instanceof RelLineTo) {
				updateRelLineTo(fe, (RelLineTo) targetSegment, (RelLineTo) targetSegment);
			} else if (targetSegment instanceof RelEllipticalArcTo) {
				updateRelEllipticalArcTo(fe, (RelEllipticalArcTo) targetSegment, (RelEllipticalArcTo) targetSegment);
			} else if (targetSegment instanceof RelCubBezTo) {
				updateRelCubBezTo(fe, (RelCubBezTo) targetSegment, (RelCubBezTo) targetSegment);
			} else if (targetSegment instanceof RelQuadBezTo) {
				updateRelQuadBezTo(fe, (RelQuadBezTo) targetSegment, (RelQuadBezTo) targetSegment);
			}
			cxt.commit();
		}
	}

	/**
	 * update geometry flags
	 * @param fe formula evaluator
	 * @param geom geometry
	 * @throws Exception Format error exception
	 */
	private static void updateGeometryFlags(FormulaEvaluator fe, Geom geom) throws Exception {
		// The same 2-to-1.0 and otherwise-0.0 mapping as in cloneGeometry is used, but there is no
		// formula-text guard and OffsetA is not touched. A stored 1 whose formula gives 1 becomes
		// 2.
		geom.getRangeX().setValue((fe.evaluateNumber(geom.getRangeX().getFormula(), (geom.getRangeX().getValue() == 2) ? 1.0 : 0.0) == 1) ? 2 : 1);
		geom.getRangeY().setValue((fe.evaluateNumber(geom.getRangeY().getFormula(), (geom.getRangeY().getValue() == 2) ? 1.0 : 0.0) == 1) ? 2 : 1);
		geom.getRangeZ().setValue((fe.evaluateNumber(geom.getRangeZ().getFormula(), (geom.getRangeZ().getValue() == 2) ? 1.0 : 0.0) == 1) ? 2 : 1);
	}

	/**
	 * A null source makes the segment evaluate its own cells, so calling with target and cells as
	 * the same object updates it in place. The other update methods use the same fallback.
	 */
	private static void updateMoveTo(FormulaEvaluator fe, MoveTo target, MoveTo cells) throws Exception {
		if (cells == null)
			cells = target;

		target.cellX().setValue(fe.evaluateNumber(cells.cellX().getFormula(), cells.cellX().getValue()));
		target.cellY().setValue(fe.evaluateNumber(cells.cellY().getFormula(), cells.cellY().getValue()));
	}

	/**
	 * Public, unlike the other update methods. It evaluates only the X and Y end point.
	 */
	public static void updateLineTo(FormulaEvaluator fe, LineTo target, LineTo cells) throws Exception {
		if (cells == null)
			cells = target;

		target.cellX().setValue(fe.evaluateNumber(cells.cellX().getFormula(), cells.cellX().getValue()));
		target.cellY().setValue(fe.evaluateNumber(cells.cellY().getFormula(), cells.cellY().getValue()));
	}

	/**
	 * All six coordinate cells, X through Y3, are evaluated.
	 */
	private static void updateEllipticalArcTo(FormulaEvaluator fe, EllipticalArcTo target, EllipticalArcTo cells) throws Exception {
		if (cells == null)
			cells = target;

		target.cellX().setValue(fe.evaluateNumber(cells.cellX().getFormula(), cells.cellX().getValue()));
		target.cellY().setValue(fe.evaluateNumber(cells.cellY().getFormula(), cells.cellY().getValue()));
		target.cellX2().setValue(fe.evaluateNumber(cells.cellX2().getFormula(), cells.cellX2().getValue()));
		target.cellY2().setValue(fe.evaluateNumber(cells.cellY2().getFormula(), cells.cellY2().getValue()));
		target.cellX3().setValue(fe.evaluateNumber(cells.cellX3().getFormula(), cells.cellX3().getValue()));
		target.cellY3().setValue(fe.evaluateNumber(cells.cellY3().getFormula(), cells.cellY3().getValue()));
	}

	/**
	 * Only X, Y and X2 are evaluated; no other ArcTo cell is written.
	 */
	private static void updateArcTo(FormulaEvaluator fe, ArcTo target, ArcTo cells) throws Exception {
		if (cells == null)
			cells = target;

		target.cellX().setValue(fe.evaluateNumber(cells.cellX().getFormula(), cells.cellX().getValue()));
		target.cellY().setValue(fe.evaluateNumber(cells.cellY().getFormula(), cells.cellY().getValue()));
		target.cellX2().setValue(fe.evaluateNumber(cells.cellX2().getFormula(), cells.cellX2().getValue()));
	}

	/**
	 * Five coordinate cells are evaluated, and the level is copied as a raw value with no formula
	 * evaluation.
	 */
	private static void updateSplineStart(FormulaEvaluator fe, SplineStart target, SplineStart cells) throws Exception {
		if (cells == null)
			cells = target;

		target.cellX().setValue(fe.evaluateNumber(cells.cellX().getFormula(), cells.cellX().getValue()));
		target.cellY().setValue(fe.evaluateNumber(cells.cellY().getFormula(), cells.cellY().getValue()));
		target.cellX2().setValue(fe.evaluateNumber(cells.cellX2().getFormula(), cells.cellX2().getValue()));
		target.cellY2().setValue(fe.evaluateNumber(cells.cellY2().getFormula(), cells.cellY2().getValue()));
		target.cellX3().setValue(fe.evaluateNumber(cells.cellX3().getFormula(), cells.cellX3().getValue()));

		target.cellLevel().setValue(cells.cellLevel().getValue());
	}

	/**
	 * Only X, Y and X2 are evaluated.
	 */
	private static void updateSplineKnot(FormulaEvaluator fe, SplineKnot target, SplineKnot cells) throws Exception {
		if (cells == null)
			cells = target;

		target.cellX().setValue(fe.evaluateNumber(cells.cellX().getFormula(), cells.cellX().getValue()));
		target.cellY().setValue(fe.evaluateNumber(cells.cellY().getFormula(), cells.cellY().getValue()));
		target.cellX2().setValue(fe.evaluateNumber(cells.cellX2().getFormula(), cells.cellX2().getValue()));
	}

	/**
	 * Evaluates the centre and both edge points, six cells in all.
	 */
	private static void updateEllipse(FormulaEvaluator fe, Ellipse target, Ellipse cells) throws Exception {
		if (cells == null)
			cells = target;

		target.cellX().setValue(fe.evaluateNumber(cells.cellX().getFormula(), cells.cellX().getValue()));
		target.cellY().setValue(fe.evaluateNumber(cells.cellY().getFormula(), cells.cellY().getValue()));
		target.cellX2().setValue(fe.evaluateNumber(cells.cellX2().getFormula(), cells.cellX2().getValue()));
		target.cellY2().setValue(fe.evaluateNumber(cells.cellY2().getFormula(), cells.cellY2().getValue()));
		target.cellX3().setValue(fe.evaluateNumber(cells.cellX3().getFormula(), cells.cellX3().getValue()));
		target.cellY3().setValue(fe.evaluateNumber(cells.cellY3().getFormula(), cells.cellY3().getValue()));
	}

	/**
	 * The end point is evaluated, but the polyline cell value is copied as plain text and its
	 * formula is not evaluated.
	 */
	private static void updatePolylineTo(FormulaEvaluator fe, PolylineTo target, PolylineTo cells) throws Exception {
		if (cells == null)
			cells = target;

		target.cellX().setValue(fe.evaluateNumber(cells.cellX().getFormula(), cells.cellX().getValue()));
		target.cellY().setValue(fe.evaluateNumber(cells.cellY().getFormula(), cells.cellY().getValue()));
		target.polylineCell().setValue(cells.polylineCell().getValue());
	}

	/**
	 * Only the relative X and Y are evaluated.
	 */
	private static void updateRelMoveTo(FormulaEvaluator fe, RelMoveTo target, RelMoveTo cells) throws Exception {
		if (cells == null)
			cells = target;

		target.cellX().setValue(fe.evaluateNumber(cells.cellX().getFormula(), cells.cellX().getValue()));
		target.cellY().setValue(fe.evaluateNumber(cells.cellY().getFormula(), cells.cellY().getValue()));
	}

	/**
	 * Only the relative X and Y are evaluated.
	 */
	private static void updateRelLineTo(FormulaEvaluator fe, RelLineTo target, RelLineTo cells) throws Exception {
		if (cells == null)
			cells = target;

		target.cellX().setValue(fe.evaluateNumber(cells.cellX().getFormula(), cells.cellX().getValue()));
		target.cellY().setValue(fe.evaluateNumber(cells.cellY().getFormula(), cells.cellY().getValue()));
	}

	/**
	 * All six coordinate cells are evaluated.
	 */
	private static void updateRelEllipticalArcTo(FormulaEvaluator fe, RelEllipticalArcTo target, RelEllipticalArcTo cells) throws Exception {
		if (cells == null)
			cells = target;

		target.cellX().setValue(fe.evaluateNumber(cells.cellX().getFormula(), cells.cellX().getValue()));
		target.cellY().setValue(fe.evaluateNumber(cells.cellY().getFormula(), cells.cellY().getValue()));
		target.cellX2().setValue(fe.evaluateNumber(cells.cellX2().getFormula(), cells.cellX2().getValue()));
		target.cellY2().setValue(fe.evaluateNumber(cells.cellY2().getFormula(), cells.cellY2().getValue()));
		target.cellX3().setValue(fe.evaluateNumber(cells.cellX3().getFormula(), cells.cellX3().getValue()));
		target.cellY3().setValue(fe.evaluateNumber(cells.cellY3().getFormula(), cells.cellY3().getValue()));
	}

	/**
	 * All six coordinate cells are evaluated.
	 */
	private static void updateRelCubBezTo(FormulaEvaluator fe, RelCubBezTo target, RelCubBezTo cells) throws Exception {
		if (cells == null)
			cells = target;

		target.cellX().setValue(fe.evaluateNumber(cells.cellX().getFormula(), cells.cellX().getValue()));
		target.cellY().setValue(fe.evaluateNumber(cells.cellY().getFormula(), cells.cellY().getValue()));
		target.cellX2().setValue(fe.evaluateNumber(cells.cellX2().getFormula(), cells.cellX2().getValue()));
		target.cellY2().setValue(fe.evaluateNumber(cells.cellY2().getFormula(), cells.cellY2().getValue()));
		target.cellX3().setValue(fe.evaluateNumber(cells.cellX3().getFormula(), cells.cellX3().getValue()));
		target.cellY3().setValue(fe.evaluateNumber(cells.cellY3().getFormula(), cells.cellY3().getValue()));
	}

	/**
	 * Only four cells, X through Y2, are evaluated.
	 */
	private static void updateRelQuadBezTo(FormulaEvaluator fe, RelQuadBezTo target, RelQuadBezTo cells) throws Exception {
		if (cells == null)
			cells = target;

		target.cellX().setValue(fe.evaluateNumber(cells.cellX().getFormula(), cells.cellX().getValue()));
		target.cellY().setValue(fe.evaluateNumber(cells.cellY().getFormula(), cells.cellY().getValue()));
		target.cellX2().setValue(fe.evaluateNumber(cells.cellX2().getFormula(), cells.cellX2().getValue()));
		target.cellY2().setValue(fe.evaluateNumber(cells.cellY2().getFormula(), cells.cellY2().getValue()));
	}

	/**
	 * Six coordinate cells are evaluated; the nurbs cell itself is not touched.
	 */
	private static void updateNURBSTo(FormulaEvaluator fe, NURBSTo target, NURBSTo cells) throws Exception {
		if (cells == null)
			cells = target;

		target.cellX().setValue(fe.evaluateNumber(cells.cellX().getFormula(), cells.cellX().getValue()));
		target.cellY().setValue(fe.evaluateNumber(cells.cellY().getFormula(), cells.cellY().getValue()));
		target.cellX2().setValue(fe.evaluateNumber(cells.cellX2().getFormula(), cells.cellX2().getValue()));
		target.cellY2().setValue(fe.evaluateNumber(cells.cellY2().getFormula(), cells.cellY2().getValue()));
		target.cellX3().setValue(fe.evaluateNumber(cells.cellX3().getFormula(), cells.cellX3().getValue()));
		target.cellY3().setValue(fe.evaluateNumber(cells.cellY3().getFormula(), cells.cellY3().getValue()));
	}

	/**
	 * represent Shape obj RelMoveTo as MoveTo from Shape 
	 * @param relMoveTo relative MoveTo obj
	 * @param geom geometry 
	 * @return absolute MoveTo obj
	 */
	public static MoveTo toMoveTo(RelMoveTo relMoveTo, Geom geom) {
		// The new segment is built on the geometry's node, but it is not added to the geometry's
		// paths here, and only formula texts are set. The number comes from Java string
		// concatenation, not NumberFormatter, so 0.5 gives "Width*0.5" and 1.0 gives "Width*1.0".
		MoveTo moveTo = new MoveTo(geom.getNode());
		moveTo.cellX().getFormula().setFormulaText("Width*" + relMoveTo.cellX().getValue());
		moveTo.cellY().getFormula().setFormulaText("Height*" + relMoveTo.cellY().getValue());
		return moveTo;
	}

	/**
	 * represent Shape obj RelLineTo as LineTo from Shape 
	 * @param relLineTo relative LineTo obj
	 * @param geom geometry 
	 * @return absolute LineTo obj
	 */
	public static LineTo toLineTo(RelLineTo relLineTo, Geom geom) {
		// Same conversion as toMoveTo: the relative X and Y values become Width and Height factors
		// in the formula text, with no cell values set.
		LineTo lineTo = new LineTo(geom.getNode());
		lineTo.cellX().getFormula().setFormulaText("Width*" + relLineTo.cellX().getValue());
		lineTo.cellY().getFormula().setFormulaText("Height*" + relLineTo.cellY().getValue());
		return lineTo;
	}

	/**
	 * represent Shape obj RelEllipticalArcTo as EllipticalArcTo from Shape 
	 * @param relEllipticalArcTo relative EllipticalArcTo obj
	 * @param geom geometry 
	 * @return absolute EllipticalArcTo obj
	 */
	public static EllipticalArcTo toEllipticalArcTo(RelEllipticalArcTo relEllipticalArcTo, Geom geom) {
		// Only the X, Y, X2 and Y2 formulas are written from the relative segment, each as a Width
		// or Height factor.
		EllipticalArcTo ellipticalArcTo = new EllipticalArcTo(geom.getNode());
		ellipticalArcTo.cellX().getFormula().setFormulaText("Width*" + relEllipticalArcTo.cellX().getValue());
		ellipticalArcTo.cellY().getFormula().setFormulaText("Height*" + relEllipticalArcTo.cellY().getValue());
		ellipticalArcTo.cellX2().getFormula().setFormulaText("Width*" + relEllipticalArcTo.cellX2().getValue());
		ellipticalArcTo.cellY2().getFormula().setFormulaText("Height*" + relEllipticalArcTo.cellY2().getValue());
		return ellipticalArcTo;
	}

	/**
	 * represent Shape obj RelCubBezTo as NURBSTo from Shape 
	 * @param relCubBezTo relative RelCubBezTo obj
	 * @param geom geometry 
	 * @return absolute NURBSTo obj
	 */
	public static NURBSTo toNurbsFromCubic(RelCubBezTo relCubBezTo, Geom geom) {
		// Only the end X and Y formulas are written from the cubic segment's values.
		NURBSTo nurbs = new NURBSTo(geom.getNode());
		nurbs.cellX().getFormula().setFormulaText("Width*" + relCubBezTo.cellX().getValue());
		nurbs.cellY().getFormula().setFormulaText("Height*" + relCubBezTo.cellY().getValue());
		return nurbs;
	}

	/**
	 * represent Shape obj RelQuadBezTo as NURBSTo  from Shape 
	 * @param relQuadBezTo relative RelQuadBezTo obj
	 * @param geom geometry 
	 * @return absolute NURBSTo obj
	 */
	public static NURBSTo toNurbsFromQuad(RelQuadBezTo relQuadBezTo, Geom geom) {
		// As with the cubic case, only the end X and Y formulas are written.
		NURBSTo nurbs = new NURBSTo(geom.getNode());
		nurbs.cellX().getFormula().setFormulaText("Width*" + relQuadBezTo.cellX().getValue());
		nurbs.cellY().getFormula().setFormulaText("Height*" + relQuadBezTo.cellY().getValue());
		return nurbs;
	}

}
