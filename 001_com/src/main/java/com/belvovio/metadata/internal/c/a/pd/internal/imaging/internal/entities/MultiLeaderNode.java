/*
 * MultiLeaderNode holds one leader node: four 3D points, dogleg and landing flags, a leader line
 * count, a scale, a content value and one CadLeader2 branch. The constructor builds each point
 * from its X/Y/Z group codes and passes it to saveTo with the "MLEADERNODEDATA" name and this
 * node. writeBody then writes everything as a block that opens with "LEADER{" and closes with "}".
 * Inside the block come the flags, the two required points, any optional point whose binding is
 * valid, the count, the scale, the branch's own body, and the content.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DxfTextSink;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.BooleanParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.IntegerParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;

public class MultiLeaderNode extends CadEntity {
    /**
     * The flags come from ParameterFactory under codes 290 and 291, the same codes writeBody
     * writes them under. The casts depend on the factory returning a BooleanParameter for those
     * codes.
     */
    private final BooleanParameter doglegEnabled = (BooleanParameter) ParameterFactory.create(290);
    private final BooleanParameter landingEnabled = (BooleanParameter) ParameterFactory.create(291);

    /**
     * Each point is assigned in the constructor, so writeBody can read all four without a null
     * check unless a setter later stores null.
     */
    private Point3D2 basePoint;
    private Point3D2 landingPoint;
    private Point3D2 textPoint;
    private Point3D2 extraPoint;

    private final IntegerParameter leaderLineCount;
    private final DoubleParameter scale;

    private CadLeader2 branch;
    private ShortParameter content;

    public MultiLeaderNode() {
        this.setBasePoint(new Point3D2());
        // The point built from codes 10, 20 and 30 replaces the plain Point3D2 set on the line
        // before, so only this one is kept and passed to saveTo.
        this.setBasePoint(Point3D2.fromGroupCodes(10, 20, 30));
        this.getBasePoint().saveTo("MLEADERNODEDATA", this);

        this.setLandingPoint(new Point3D2());
        this.setLandingPoint(Point3D2.fromGroupCodes(11, 21, 31));
        this.getLandingPoint().saveTo("MLEADERNODEDATA", this);

        this.setTextPoint(new Point3D2());
        this.setTextPoint(Point3D2.fromGroupCodes(12, 22, 32));
        this.getTextPoint().saveTo("MLEADERNODEDATA", this);

        this.setExtraPoint(new Point3D2());
        this.setExtraPoint(Point3D2.fromGroupCodes(13, 23, 33));
        this.getExtraPoint().saveTo("MLEADERNODEDATA", this);

        // Count and scale use codes 90 and 40, which match the names writeBody gives them.
        this.leaderLineCount = (IntegerParameter)ParameterFactory.create(90);
        this.scale = (DoubleParameter)ParameterFactory.create(40);

        // Content is not final and can be replaced through setContent. Whatever object is held at
        // write time is the one writeBody passes to writeValue.
        this.setContent((ShortParameter)ParameterFactory.create(271));
        // writeBody calls branch.writeBody directly, so a node whose branch was set to null would
        // throw a NullPointerException when written.
        this.setBranch(new CadLeader2());
    }

    public final ShortParameter getContent() {
        return this.content;
    }

    public final void setContent(ShortParameter value) {
        this.content = value;
    }

    /**
     * The flag, count and scale accessors read from and write to the parameter objects, so a
     * change made through them shows up in the next writeBody call.
     */
    public final boolean isLandingEnabled() {
        return this.landingEnabled.getValue();
    }

    public final void setLandingEnabled(boolean value) {
        this.landingEnabled.setValue(value);
    }

    public final boolean isDoglegEnabled() {
        return this.doglegEnabled.getValue();
    }

    public final void setDoglegEnabled(boolean value) {
        this.doglegEnabled.setValue(value);
    }

    public final Point3D2 getExtraPoint() {
        return this.extraPoint;
    }

    public final void setExtraPoint(Point3D2 value) {
        this.extraPoint = value;
    }

    public final Point3D2 getTextPoint() {
        return this.textPoint;
    }

    public final void setTextPoint(Point3D2 value) {
        this.textPoint = value;
    }

    public final Point3D2 getLandingPoint() {
        return this.landingPoint;
    }

    public final void setLandingPoint(Point3D2 value) {
        this.landingPoint = value;
    }

    public final Point3D2 getBasePoint() {
        return this.basePoint;
    }

    public final void setBasePoint(Point3D2 value) {
        this.basePoint = value;
    }

    public final CadLeader2 getBranch() {
        return this.branch;
    }

    public final void setBranch(CadLeader2 value) {
        this.branch = value;
    }

    public final int getLeaderLineCount() {
        return this.leaderLineCount.getValue();
    }

    public final void setLeaderLineCount(int value) {
        this.leaderLineCount.setValue(value);
    }

    public final double getScale() {
        return this.scale.getValue();
    }

    public final void setScale(double value) {
        this.scale.setValue(value);
    }

    @Override
    public void writeBody(DwgObjectWriter writer, DxfTextSink textSink) {
        // Every group code is turned into its name through IntFormatter with the invariant
        // culture, so the names do not depend on the default locale. Code 302 opens the block and
        // code 303 closes it at the end, with all other values written in between in this fixed
        // order.
        writer.writeNamedString(textSink, IntFormatter.format(302, CultureInfo.getInvariantCulture()), "LEADER{");
        writer.writeNamedBoolean(textSink, (IntFormatter.format(290, CultureInfo.getInvariantCulture())), this.isDoglegEnabled());
        writer.writeNamedBoolean(textSink, (IntFormatter.format(291, CultureInfo.getInvariantCulture())), this.isLandingEnabled());
        // Base and landing points are always written as X, Y and Z under codes 10/20/30 and
        // 11/21/31.
        writer.writeNamedDouble(textSink, (IntFormatter.format(10, CultureInfo.getInvariantCulture())), this.basePoint.getX());
        writer.writeNamedDouble(textSink, (IntFormatter.format(20, CultureInfo.getInvariantCulture())), this.basePoint.getY());
        writer.writeNamedDouble(textSink, (IntFormatter.format(30, CultureInfo.getInvariantCulture())), this.basePoint.getZCoordinate());
        writer.writeNamedDouble(textSink, (IntFormatter.format(11, CultureInfo.getInvariantCulture())), this.landingPoint.getX());
        writer.writeNamedDouble(textSink, (IntFormatter.format(21, CultureInfo.getInvariantCulture())), this.landingPoint.getY());
        writer.writeNamedDouble(textSink, (IntFormatter.format(31, CultureInfo.getInvariantCulture())), this.landingPoint.getZCoordinate());

        // optional points are only written when bound
        if (this.textPoint.getBinding().isValid()) {
            writer.writeNamedDouble(textSink, (IntFormatter.format(12, CultureInfo.getInvariantCulture())), this.textPoint.getX());
            writer.writeNamedDouble(textSink, (IntFormatter.format(22, CultureInfo.getInvariantCulture())), this.textPoint.getY());
            writer.writeNamedDouble(textSink, (IntFormatter.format(32, CultureInfo.getInvariantCulture())), this.textPoint.getZCoordinate());
        }

        // The extra point follows the same test under codes 13/23/33. For example, an extra point
        // whose binding is not valid adds no 13, 23 or 33 entries, while the required points above
        // are still written.
        if (this.extraPoint.getBinding().isValid()) {
            writer.writeNamedDouble(textSink, (IntFormatter.format(13, CultureInfo.getInvariantCulture())), this.extraPoint.getX());
            writer.writeNamedDouble(textSink, (IntFormatter.format(23, CultureInfo.getInvariantCulture())), this.extraPoint.getY());
            writer.writeNamedDouble(textSink, (IntFormatter.format(33, CultureInfo.getInvariantCulture())), this.extraPoint.getZCoordinate());
        }

        // The count is written as an int and the scale as a double, each read through its getter.
        writer.writeNamedInt(textSink, (IntFormatter.format(90, CultureInfo.getInvariantCulture())), this.getLeaderLineCount());
        writer.writeNamedDouble(textSink, (IntFormatter.format(40, CultureInfo.getInvariantCulture())), this.getScale());
        // The branch writes its own body inside this node's braces, after the scale and before the
        // content.
        this.branch.writeBody(writer, textSink);

        // Unlike the other writes, content goes through writeValue without a separate name.
        writer.writeValue(textSink, this.content);

        writer.writeNamedString(textSink, IntFormatter.format(303, CultureInfo.getInvariantCulture()), "}");
    }
}
