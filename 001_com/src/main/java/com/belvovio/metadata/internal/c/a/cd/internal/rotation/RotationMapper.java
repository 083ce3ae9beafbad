/*
 * Base of the four point mappers, one for each quarter-turn angle, chosen through forAngle.
 * rotatePoint maps a point using the bounds max corner. unrotatePoint maps a point linearly from a
 * source rectangle in the plot area onto the rotated area corners.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.rotation;

import com.belvovio.metadata.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.PltPlotProperties;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;

public abstract class RotationMapper {
    /**
     * forAngle hands out these shared instances. They hold no fields, so many callers can share
     * them.
     */
    private static RotationMapper[] mappers = {new IdentityMapper(), new QuarterTurnMapper(), new HalfTurnMapper(), new ThreeQuarterTurnMapper()};

    protected abstract int getAngle();

    /**
     * A linear scan over the shared mappers. An angle with no match, such as 45, returns a fresh
     * IdentityMapper instead of the shared one.
     */
    public static RotationMapper forAngle(int angle) {
        for (RotationMapper mapper : mappers) {
            if (mapper.getAngle() == angle) {
                return mapper;
            }
        }
        return new IdentityMapper();
    }

    abstract FloatPoint rotatePoint(PltPlotProperties properties, FloatPoint point);

    public abstract FloatPoint unrotatePoint(PltPlotProperties properties, FloatPoint point);
}
