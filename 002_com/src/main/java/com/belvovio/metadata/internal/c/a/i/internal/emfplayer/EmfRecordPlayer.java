/*
 * Replays a list of EMF records onto a drawing target. Each record's numeric type picks a case
 * that calls the target, its grZ(), grY() or fKw() objects. Comment records that carry the EMF+
 * signature are handed to a separate player b, which shares stateTracker with this class. While
 * EMF+ is active, plain records are dropped unless clipPhase is 1 or 3. The drawing the tracker
 * has gathered is pushed to the target when that player reports b() or d(). clipPhase comes from
 * the image options and is forced to 1 by background playback, and recordIndex counts every
 * record, including skipped ones.
 */
package com.belvovio.metadata.internal.c.a.i.internal.emfplayer;

import com.belvovio.metadata.internal.streams2.aD;
import com.belvovio.metadata.internal.streams2.an;
import com.belvovio.metadata.internal.streams2.ao;
import com.belvovio.metadata.internal.streams2.au;
import com.belvovio.metadata.internal.streams2.av;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.objects.m;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.objects.o;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.objects.t;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.C;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.D;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.E;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.F;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.J;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.L;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.N;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.O;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.P;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.S;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.T;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.U;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.W;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.Z;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.aA;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.aB;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.aC;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.aE;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.aF;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.aG;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.aH;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.aI;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.aJ;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.aK;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.aL;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.aM;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.aN;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.aP;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.aQ;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.aS;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.aU;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.aW;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.aX;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.aY;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.aZ;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.ad;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.af;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.ak;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.al;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.ap;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.ar;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.at;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.aw;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.ax;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.ay;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.az;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.bA;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.bB;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.bC;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.bD;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.bG;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.bH;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.ba;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.bb;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.bc;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.bd;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.be;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.bf;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.bg;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.bi;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.bj;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.bk;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.bl;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.bm;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.bn;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.bo;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.bq;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.br;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.bs;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.bt;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.bu;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.bv;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.bw;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.bx;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.by;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.bz;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.g;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.q;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.v;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.y;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.z;
import com.belvovio.metadata.internal.c.a.i.imageoptions.G;
import com.belvovio.metadata.internal.c.a.i.imageoptions.i;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.p;
import com.belvovio.metadata.internal.c.a.i.internal.aL.e;
import com.belvovio.metadata.internal.c.a.i.internal.aL.f;
import com.belvovio.metadata.internal.c.a.i.internal.emfplayer.b;
import com.belvovio.metadata.internal.c.a.i.internal.emfconvert.k;
import com.belvovio.metadata.internal.c.a.i.internal.emfconvert.l;
import com.belvovio.metadata.internal.c.a.i.internal.kI.j;
import com.belvovio.metadata.internal.c.a.i.internal.paths.A;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.B;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.R;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.r;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.n;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.u;

import java.util.Iterator;

/**
 * recordIndex, emfPlusActive and clipPhase carry over between calls, so records must go through a
 * single instance in file order for the skipping and EMF+ hand-off rules in playRecord to hold.
 */
public class EmfRecordPlayer {

	/**
	 * Receives every drawing and state call; most record cases read or update its grZ(), grY() and
	 * fKw() objects.
	 */
	private final com.belvovio.metadata.internal.c.a.i.internal.en.d target;
	/**
	 * Starts at -1 so the first record gets index 0. It is bumped before any filtering, so skipped
	 * records are counted too, and it matches the record's position in the input that log messages
	 * and the EMF+ player receive.
	 */
	private int recordIndex = -1;
	private final G imageOptions;
	/**
	 * Only the value 5 changes behavior: then every record whose type is not 70 is dropped before
	 * dispatch.
	 */
	private final int mode;
	/**
	 * Set when an EMF+ comment is played. While it is true, records that are not q instances are
	 * skipped unless clipPhase is 1 or 3. It is cleared when EMF+ playback throws or its player
	 * reports b() or d().
	 */
	private boolean emfPlusActive;
	/**
	 * Stays 0 unless image options of type i supply a value. Background playback sets it to 1
	 * unless it is 2, and nothing here resets it. At 1, EMF+ comments are ignored and plain
	 * records always play; at 3, plain records keep playing while EMF+ is active.
	 */
	private int clipPhase;
	/**
	 * Built around the same target and shared with every EMF+ player created in playRecord. Cases
	 * 14 and 70 push the drawing it holds (gsp()) to the target.
	 */
	private final com.belvovio.metadata.internal.c.a.i.internal.eo.a stateTracker;
	/**
	 * Passed to the poly-draw calls and to each EMF+ player; setDeferred mirrors it into
	 * stateTracker.
	 */
	private boolean deferred;

	/**
	 * clipPhase is read from fDD() only when imageOptions is an i. Null or any other options leave
	 * it 0, since instanceof is false for null.
	 */
	public EmfRecordPlayer(com.belvovio.metadata.internal.c.a.i.internal.en.d target, int mode, G imageOptions,
			com.belvovio.metadata.internal.c.a.i.internal.jA.b settings) {
		this.target = target;
		this.stateTracker = new com.belvovio.metadata.internal.c.a.i.internal.eo.a(target, settings);
		this.mode = mode;
		this.emfPlusActive = false;
		this.imageOptions = imageOptions;
		if (imageOptions instanceof i) {
			clipPhase = ((i) imageOptions).fDD();
		}
	}

	/**
	 * Only records played after this call see the new value. It is both stored here and forwarded
	 * to stateTracker.sh, so the two copies stay in step.
	 */
	public final void setDeferred(boolean value) {
		this.deferred = value;
		stateTracker.sh(value);
	}

	/**
	 * Plays records in iteration order with the same isBackground flag for each one. Every element
	 * must be an aP or the cast throws ClassCastException.
	 */
	public void playRecords(com.belvovio.metadata.internal.c.a.i.fileformats.emf.d records, boolean isBackground) {
		Iterator iterator = records.iterator();
		while (iterator.hasNext()) {
			this.playRecord((aP) iterator.next(), isBackground);
		}
	}

	/**
	 * The steps run in a fixed order: background flag, index bump, mode 5 filter, EMF+ skip, then
	 * dispatch on getType(). Types with no case, such as 51, 53 or 65, reach the default branch
	 * and are only logged.
	 */
	public final void playRecord(aP record, boolean isBackground) {
		// A background call pins clipPhase at 1 for the rest of this player's life unless it is
		// already 2. For example, a phase of 0 or 3 becomes 1.
		if (isBackground && clipPhase != 2) {
			this.clipPhase = 1;
		}

		recordIndex++;

		switch (this.mode) {
			case 5:
				// in this mode only comment records are played
				if (record.getType() != 70) {
					return;
				}
				break;
		}

		// while EMF+ drawing is active, plain EMF records are skipped
		if (this.emfPlusActive && !(record instanceof q) && this.clipPhase != 1 && this.clipPhase != 3) {
			return;
		}

		switch (record.getType()) {
			// Type 1 is accepted and does nothing, so it is not logged as unknown.
			case 1:
				break;
			// Cases 2, 3 and 4 and their counterparts 85, 86 and 87 send the point array from e.g
			// to the same calls n, l and m.
			case 2: {
				ao[] points = e.g(((aw) record).ftV());
				this.target.n(points);
				break;
			}
			case 3: {
				ao[] points = e.g(((aI) record).ftV());
				this.target.l(points);
				break;
			}
			case 4: {
				ao[] points = e.g(((aK) record).ftV());
				this.target.m(points);
				break;
			}
			case 5: {
				// Points are built from the record plus the current position fKY(), drawn, and the
				// current position then moves to the last point. Reading points[points.length - 1]
				// means an empty array would throw ArrayIndexOutOfBoundsException; cases 6, 88 and
				// 89 follow the same pattern.
				ao[] points = com.belvovio.metadata.internal.c.a.i.internal.eg.b.a(((ay) record).ftV(), this.target.fKw().fKY());
				this.target.n(points);
				this.target.fKw().s(points[points.length - 1]);
				break;
			}
			case 6: {
				ao[] points = com.belvovio.metadata.internal.c.a.i.internal.eg.b.a(((aM) record).ftV(), this.target.fKw().fKY());
				this.target.m(points);
				this.target.fKw().s(points[points.length - 1]);
				break;
			}
			case 7: {
				// Nested arrays are wrapped in f before drawing; cases 90 and 91 make the same
				// calls as 7 and 8.
				ao[][] points = e.b(((aE) record).ftX());
				this.target.a(new f(points));
				break;
			}
			case 8: {
				ao[][] points = e.b(((aC) record).ftX());
				this.target.b(new f(points));
				break;
			}
			case 9: {
				bB windowExtRecord = (bB) record;
				// Cases 9 and 10 store through grZ().b, and cases 11 and 12 through grZ().c.
				// Extents pass through aL.d.h and origins through aL.d.y first.
				this.target.grZ().b(com.belvovio.metadata.internal.c.a.i.internal.aL.d.h(windowExtRecord.fuy()));
				break;
			}
			case 10: {
				bC windowOrgRecord = (bC) record;
				this.target.grZ().b(com.belvovio.metadata.internal.c.a.i.internal.aL.d.y(windowOrgRecord.fuh()));
				break;
			}
			case 11: {
				bz viewportExtRecord = (bz) record;
				this.target.grZ().c(com.belvovio.metadata.internal.c.a.i.internal.aL.d.h(viewportExtRecord.fuy()));
				break;
			}
			case 12: {
				bA viewportOrgRecord = (bA) record;
				this.target.grZ().c(com.belvovio.metadata.internal.c.a.i.internal.aL.d.y(viewportOrgRecord.fuh()));
				break;
			}
			case 13: {
				be brushOrgRecord = (be) record;
				// The record's point is converted by eg.b.B, then passed through fKU().b before
				// grZ().d stores it.
				this.target.grZ().d(this.target.fKw().fKU().b(com.belvovio.metadata.internal.c.a.i.internal.eg.b.B(brushOrgRecord.fuh())));
				break;
			}
			case 14: {
				L resolutionRecord = (L) record;
				m palette = new m();
				palette.bb(resolutionRecord.frH());
				this.target.grZ().b(palette);
				// After a palette built from frH() is stored, the tracker's drawing is pushed to
				// the target. This happens only when gsp() is non-null and its d() is positive, so
				// an empty drawing is not sent.
				A allPixels = stateTracker.gsp();
				if (allPixels != null && allPixels.d() > 0) {
					this.target.c(allPixels);
				}
				break;
			}
			case 15: {
				bs pixelRecord = (bs) record;
				ao pos = e.z(pixelRecord.fur());
				this.target.q(pos);
				break;
			}
			case 16: {
				bo mapperFlagsRecord = (bo) record;
				this.target.grZ().g(mapperFlagsRecord.getFlags());
				break;
			}
			case 17: {
				bn mapModeRecord = (bn) record;
				this.target.grZ().m(mapModeRecord.fun());
				break;
			}
			case 18: {
				bd bkModeRecord = (bd) record;
				this.target.grZ().d(bkModeRecord.cAi());
				break;
			}
			case 19: {
				bt polyFillModeRecord = (bt) record;
				// The record's fus() value is mapped through k.a before it reaches the device
				// state.
				this.target.grZ().awE(k.a(polyFillModeRecord.fus()));
				break;
			}
			case 20: {
				bu rop2Record = (bu) record;
				this.target.grZ().i(rop2Record.fut());
				break;
			}
			case 21: {
				bv stretchModeRecord = (bv) record;
				this.target.grZ().j(stretchModeRecord.fuu());
				break;
			}
			case 22: {
				bw textAlignRecord = (bw) record;
				this.target.grZ().k(textAlignRecord.fuv());
				break;
			}
			case 23: {
				bf colorAdjustmentRecord = (bf) record;
				this.target.grZ().b(colorAdjustmentRecord.fui());
				break;
			}
			case 24: {
				bx textColorRecord = (bx) record;
				this.target.grZ().l(textColorRecord.ftw());
				break;
			}
			case 25: {
				bc bkColorRecord = (bc) record;
				this.target.grZ().c(bkColorRecord.ftw());
				break;
			}
			case 26: {
				ap offsetClipRecord = (ap) record;
				this.target.ee(offsetClipRecord.ftS().getX(), offsetClipRecord.ftS().getY());
				break;
			}
			case 27: {
				al moveToRecord = (al) record;
				// Moves the current position without drawing; the relative cases 5, 6, 54, 55, 88
				// and 89 start from it.
				this.target.fKw().s(an.a(moveToRecord.ftS()));
				break;
			}
			case 28: {
				this.target.gsa();
				break;
			}
			case 29: {
				N excludeClipRecord = (N) record;
				this.target.X(excludeClipRecord.fts());
				break;
			}
			case 30: {
				ad intersectClipRecord = (ad) record;
				this.target.Y(intersectClipRecord.fts());
				break;
			}
			case 31: {
				// Scaling runs only when grZ().Q() is true; otherwise the record has no effect.
				// Each dimension is multiplied by the numerator before dividing by the
				// denominator, so a width of 100 with fuc() 3 and fud() 2 becomes 150. The result
				// is written back with grZ().c, the setter the viewport cases use.
				if (this.target.grZ().Q()) {
					aW scaleViewportRecord = (aW) record;
					com.belvovio.metadata.internal.c.a.i.internal.drawing.A size1 = this.target.grZ().gse();
					size1.a(size1.b() * scaleViewportRecord.fuc() / scaleViewportRecord.fud());
					size1.b(size1.c() * scaleViewportRecord.fue() / scaleViewportRecord.fuf());
					this.target.grZ().c(size1);
				}
				break;
			}
			case 32: {
				// Same arithmetic as case 31, but on gsd(), and written back with grZ().b, the
				// setter the window cases use.
				if (this.target.grZ().Q()) {
					aX scaleWindowRecord = (aX) record;
					com.belvovio.metadata.internal.c.a.i.internal.drawing.A size2 = this.target.grZ().gsd();
					size2.a(size2.b() * scaleWindowRecord.fuc() / scaleWindowRecord.fud());
					size2.b(size2.c() * scaleWindowRecord.fue() / scaleWindowRecord.fuf());
					this.target.grZ().b(size2);
				}
				break;
			}
			case 33: {
				this.target.gsb();
				break;
			}
			case 34: {

				aS restoreDcRecord = (aS) record;

				// Zero is refused with an exception naming SavedDc. Any other value, positive or
				// negative, reaches ayZ.
				if (restoreDcRecord.fua() == 0) {
					throw new com.belvovio.metadata.internal.c.a.i.internal.Exceptions.e("SavedDc", "This value must be negative for EmfRestoreDc.");
				}

				try {
					// Only RuntimeException is caught here; an Error raised by ayZ still
					// propagates.
					this.target.ayZ(restoreDcRecord.fua());
				} catch (RuntimeException ignored) {
					// a failed restore leaves the current state in place
				}

				break;
			}
			case 35: {
				bD worldTransformRecord = (bD) record;
				// l.q turns fuC() into a j, which fKw().c installs; mode 4 of case 36 makes the
				// same call.
				j matrix = l.q(worldTransformRecord.fuC());
				this.target.fKw().c(matrix);
				break;
			}
			case 36: {
				ak modifyTransformRecord = (ak) record;
				// Mode 1 calls fLa() and ignores the matrix. Modes 2 and 3 both call fKw().a with
				// the matrix and differ only in the second argument, 0 or 1. Any mode outside 1 to
				// 4 throws p, which leaves playRecord and also ends a playRecords loop.
				switch (modifyTransformRecord.ftR()) {
					case 1:
						this.target.fKw().fLa();
						break;
					case 2: {
						j matrix = l.q(modifyTransformRecord.fuC());
						this.target.fKw().a(matrix, 0);
						break;
					}
					case 3: {
						j matrix = l.q(modifyTransformRecord.fuC());
						this.target.fKw().a(matrix, 1);
						break;
					}
					case 4: {
						j matrix = l.q(modifyTransformRecord.fuC());
						this.target.fKw().c(matrix);
						break;
					}
					default:
						throw new p();
				}
				break;
			}
			case 37: {
				aZ selectObjectRecord = (aZ) record;
				int objectIndex = selectObjectRecord.fto();
				// Objects and palettes (case 48) are both selected with grY().b and their index.
				// Deletion of objects (case 40) and color spaces (case 101) both goes through
				// grY().c.
				this.target.grY().b(objectIndex);
				break;
			}
			case 38: {
				E createPenRecord = (E) record;
				this.target.grY().a(createPenRecord.ftm(), createPenRecord.ftn());
				break;
			}
			case 39: {
				y createBrushRecord = (y) record;
				this.target.grY().a(createBrushRecord.ftd(), createBrushRecord.fte());
				break;
			}
			case 40: {
				com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.G deleteObjectRecord = (com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.G) record;
				this.target.grY().c(deleteObjectRecord.fto());
				break;
			}
			case 41: {
				com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.c angleArcRecord = (com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.c) record;
				int radius = angleArcRecord.getRadius();
				// The bounding square has side 2 × radius around the center. A center of (10, 20)
				// with radius 5 gives x 5, y 15, width 10 and height 10.
				au rectangle2 = new au(angleArcRecord.fsJ().getX() - radius, angleArcRecord.fsJ().getY() - radius, radius * 2, radius * 2);
				this.target.a(av.m(rectangle2), angleArcRecord.fsK(), angleArcRecord.fsL());
				break;
			}
			case 42: {
				J ellipseRecord = (J) record;
				this.target.A(av.m(ellipseRecord.fsM()));
				break;
			}
			case 43: {
				aQ rectangleRecord = (aQ) record;
				av rect1 = av.m(rectangleRecord.fsM());
				com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.objects.a selectedObject = this.target.grY().gsh();
				// The rectangle shrinks by one unit in width and height only when the selected
				// object's fqO() has both bits 1 and 4 set. For example, 7 & 5 is 5 and shrinks,
				// while 4 & 5 is 4 and does not. A null selection leaves the rectangle as read.
				if (selectedObject != null && (selectedObject.fqO() & 5) == 5) {
					rect1.setWidth(rect1.getWidth() - 1.0F);
					rect1.setHeight(rect1.getHeight() - 1.0F);
				}

				this.target.y(rect1);
				break;
			}
			case 44: {
				aU roundRectRecord = (aU) record;
				this.target.a(av.m(roundRectRecord.fsM()), com.belvovio.metadata.internal.c.a.i.aC.b(roundRectRecord.fub()));
				break;
			}
			case 45: {
				com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.d arcRecord = (com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.d) record;
				this.target.a(arcRecord.fsM(), arcRecord.fsN(), arcRecord.fsO());
				break;
			}
			case 46: {
				com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.j chordRecord = (com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.j) record;
				this.target.b(chordRecord.fsM(), chordRecord.fsN(), chordRecord.fsO());
				break;
			}
			case 47: {
				at pieRecord = (at) record;
				this.target.c(pieRecord.fsM(), pieRecord.fsN(), pieRecord.fsO());
				break;
			}
			case 48: {
				ba selectPaletteRecord = (ba) record;
				int paletteIndex = selectPaletteRecord.ftk();
				this.target.grY().b(paletteIndex);
				break;
			}
			case 49: {
				D createPaletteRecord = (D) record;
				this.target.grY().a(createPaletteRecord.ftk(), createPaletteRecord.ftl());
				break;
			}
			case 50: {
				br paletteEntriesRecord = (br) record;
				// The object at ftk() is cast to m, so it must be an m or the cast throws
				// ClassCastException.
				m paletteObj = (m) this.target.grY().azb(paletteEntriesRecord.ftk());
				int[] paletteid = paletteEntriesRecord.fuq();
				int[] palette = paletteObj.frH();
				int startIndex = paletteEntriesRecord.getStart();
				int endIndex = paletteEntriesRecord.fup();
				// getStart() is the first destination slot and fup() the number of entries copied.
				// With a 16-entry palette, start 10 and count 6 end exactly at 16 and pass, while
				// count 7 reaches 17 and throws.
				if (startIndex + endIndex > palette.length) {
					throw new com.belvovio.metadata.internal.c.a.i.coreexceptions.imageformats.c("The source palette values is outside of the destination palette.");
				}

				System.arraycopy(paletteid, 0, palette, startIndex, endIndex);
				break;
			}
			case 52: {
				this.target.grZ().R();
				break;
			}
			case 54: {
				af lineToRecord = (af) record;
				// The line runs from the current position to the record's point, and the current
				// position then moves to that end. ArcTo in case 55 ends the same way with its end
				// point.
				ao pointFOrig = this.target.fKw().fKY();
				ao pointF = an.a(lineToRecord.ftJ());
				this.target.f(pointFOrig, pointF);
				this.target.fKw().s(pointF);
				break;
			}
			case 55: {
				com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.e arcToRecord = (com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.e) record;
				an endPoint = arcToRecord.fsO();
				this.target.a(arcToRecord.fsM(), arcToRecord.fsN(), endPoint);
				this.target.fKw().s(an.a(endPoint));
				break;
			}
			case 56: {
				aA polyDrawRecord = (aA) record;
				ao[] points = e.g(polyDrawRecord.ftV());
				// deferred is passed along, so these calls honour the flag set through
				// setDeferred; case 92 does the same.
				this.target.a(points, polyDrawRecord.ftW(), deferred);
				break;
			}
			case 57: {
				bb arcDirectionRecord = (bb) record;
				this.target.grZ().awD(arcDirectionRecord.fug());
				break;
			}
			case 58: {
				bq miterLimitRecord = (bq) record;
				this.target.grZ().h(miterLimitRecord.fuo());
				break;
			}
			case 59: {
				this.target.fKD();
				break;
			}
			case 60: {
				this.target.fKE();
				break;
			}
			case 61: {
				this.target.fKF();
				break;
			}
			case 62: {
				this.target.fKz();
				break;
			}
			case 63: {
				this.target.fKB();
				break;
			}
			case 64: {
				this.target.fKA();
				break;
			}
			case 67: {
				aY selectClipPathRecord = (aY) record;
				this.target.ayY(selectClipPathRecord.ftz());
				break;
			}
			case 68: {
				this.target.fKC();
				break;
			}
			case 70: { // comment record; EMF+ data is identified by its signature
				v icomment = (v) record;
				// "EMF+" signature
				if (icomment.fsZ() == 726027589) {
					// With clipPhase 1, EMF+ comments are dropped without setting emfPlusActive,
					// so every plain record after them still plays.
					if (this.clipPhase == 1) {
						break;
					}

					this.emfPlusActive = true;
					// The cast requires any comment carrying this signature to be a q; any other
					// subtype would throw ClassCastException.
					q emfplusrecord = (q) icomment;
					if (emfplusrecord.ftb() != null && emfplusrecord.ftb().length > 0) {
						// stateTracker.e() runs before each new EMF+ player is built. The player
						// receives the payload, this record's index, the shared tracker, the
						// deferred flag and the image options.
						stateTracker.e();
						b emfPlusPlayer = new b(emfplusrecord.ftb(), this.recordIndex, stateTracker, deferred, this.imageOptions);

						// A RuntimeException from the EMF+ player disposes the tracker's drawing
						// and clears emfPlusActive, so later plain records play again; the error
						// is not rethrown.
						try {
							emfPlusPlayer.e();
						} catch (RuntimeException ex) {
							stateTracker.gsp().dispose();
							this.emfPlusActive = false;
						}

						// When the player reports b() or d(), EMF+ mode ends and the gathered
						// drawing is sent. A drawing whose d() is 0 is skipped. A missing j is
						// replaced by a new one, combined with grZ().fKU() through a(..., 1), and
						// then target.c receives the drawing.
						if (emfPlusPlayer.b() || emfPlusPlayer.d()) {
							this.emfPlusActive = false;
							A drawing2d = stateTracker.gsp();

							if (drawing2d.d() > 0) {
								if (drawing2d.gWz() == null) {
									drawing2d.d(new j());
								}

								drawing2d.gWz().a(this.target.grZ().fKU(), 1);
								this.target.c(drawing2d);
							}
						}
					} else {
						// A null or empty payload leaves emfPlusActive true, since it was set just
						// before, and is only logged.
						com.belvovio.metadata.internal.c.a.i.internal.lH.a.d(B.a(new String[]{"Emf Player [", R.b(this.recordIndex), "] Emf+ comment is empty"}));
					}
				} else {
					// Comments without the signature are logged with the name from
					// r.fc(icomment).u() and otherwise ignored.
					com.belvovio.metadata.internal.c.a.i.internal.lH.a.d(B.a(new String[]{"Emf Player [", R.b(this.recordIndex), "] NotImplemented Comment record type: ", r.fc(icomment).u()}));
				}
				break;
			}
			case 71: {
				W fillRegionRecord = (W) record;
				this.target.a(fillRegionRecord.ftA(), fillRegionRecord.ftd());
				break;
			}
			case 72: {
				Z frameRegionRecord = (Z) record;
				this.target.a(frameRegionRecord.getWidth(), frameRegionRecord.getHeight(), frameRegionRecord.ftA(), frameRegionRecord.ftd());
				break;
			}
			case 74: {
				ar paintRegionRecord = (ar) record;
				this.target.b(paintRegionRecord.ftA());
				break;
			}
			case 75: {
				S selectClipRegionRecord = (S) record;
				this.target.a(selectClipRegionRecord.ftz(), selectClipRegionRecord.ftA());
				break;
			}
			case 76: {
				g bitBltRecord = (g) record;
				// All eleven values read from the record go straight to target.a.
				this.target.a(bitBltRecord.fsI(), bitBltRecord.fsw(), bitBltRecord.fsx(), bitBltRecord.fsy(), bitBltRecord.fsz(), bitBltRecord.fsP(), bitBltRecord.fsB(), bitBltRecord.fsC(), bitBltRecord.fsQ(), bitBltRecord.fsE(), bitBltRecord.fsF());
				break;
			}
			case 77: {
				bG stretchBltRecord = (bG) record;
				// A null fsI() skips this record entirely; case 76 makes no such check.
				if (stretchBltRecord.fsI() != null) {
					n destPoint = com.belvovio.metadata.internal.c.a.i.internal.aL.d.t(new ao(stretchBltRecord.fsw(), stretchBltRecord.fsx()));
					com.belvovio.metadata.internal.c.a.i.internal.drawing.B destSize = com.belvovio.metadata.internal.c.a.i.internal.aL.d.e(new aD(stretchBltRecord.fsy(), stretchBltRecord.fsz()));
					this.target.a(stretchBltRecord.fsI(), destPoint, destSize, stretchBltRecord.fsP());
				}
				break;
			}
			case 81: {
				// qE.c.a is used in place of a plain cast. The source rectangle comes from fsB,
				// fsC, fsG and fsH, and the destination from fsw, fsx, fsy and fsz.
				bH stretchDibRecord = com.belvovio.metadata.internal.c.a.i.internal.qE.c.a(record, bH.class);
				u srcRect = new u(stretchDibRecord.fsB(), stretchDibRecord.fsC(), stretchDibRecord.fsG(), stretchDibRecord.fsH());
				n destPoint = new n(stretchDibRecord.fsw(), stretchDibRecord.fsx());
				com.belvovio.metadata.internal.c.a.i.internal.drawing.B destSize = new com.belvovio.metadata.internal.c.a.i.internal.drawing.B(stretchDibRecord.fsy(), stretchDibRecord.fsz());
				this.target.a(stretchDibRecord.fsI(), srcRect, destPoint, destSize, stretchDibRecord.fsP());
				break;
			}
			case 82: {
				O createFontRecord = (O) record;
				this.target.grY().a(createFontRecord.ftt(), createFontRecord.ftu());
				break;
			}
			case 83: {
				T textOutRecord = (T) record;
				t font = textOutRecord.ftE();
				// applyBounds may set the font's position from the record's bounds before drawing;
				// case 84 does the same. The poly text cases 96 and 97 draw their items without
				// it.
				applyBounds(textOutRecord.fiw(), font);
				this.target.a(font, textOutRecord.ftB(), textOutRecord.ftC(), textOutRecord.ftD());
				break;
			}
			case 84: { //ExtTextOutW (Unicode)
				U wideTextOutRecord = (U) record;
				t font = wideTextOutRecord.ftF();
				applyBounds(wideTextOutRecord.fiw(), font);
				this.target.a(font, wideTextOutRecord.ftB(), wideTextOutRecord.ftC(), wideTextOutRecord.ftD());
				break;
			}
			case 85: {
				ax polyBezier16Record = (ax) record;
				ao[] points = e.g(polyBezier16Record.ftV());
				this.target.n(points);
				break;
			}
			case 86: {
				aJ polygon16Record = (aJ) record;
				ao[] points = e.g(polygon16Record.ftV());
				this.target.l(points);
				break;
			}
			case 87: {
				aL polyline16Record = (aL) record;
				ao[] points = e.g(polyline16Record.ftV());
				this.target.m(points);
				break;
			}
			case 88: {
				az polyBezierTo16Record = (az) record;
				ao[] points = com.belvovio.metadata.internal.c.a.i.internal.eg.b.a(polyBezierTo16Record.ftV(), this.target.fKw().fKY());
				this.target.n(points);
				this.target.fKw().s(points[points.length - 1]);
				break;
			}
			case 89: {
				aN polylineTo16Record = (aN) record;
				ao[] points = com.belvovio.metadata.internal.c.a.i.internal.eg.b.a(polylineTo16Record.ftV(), this.target.fKw().fKY());
				this.target.m(points);
				this.target.fKw().s(points[points.length - 1]);
				break;
			}
			case 90: {
				aF polyPolyline16Record = (aF) record;
				ao[][] points = e.b(polyPolyline16Record.ftX());
				this.target.a(new f(points));
				break;
			}
			case 91: {
				com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.aD polyPolygon16Record = (com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.aD) record;
				ao[][] points = e.b(polyPolygon16Record.ftX());
				this.target.b(new f(points));
				break;
			}
			case 92: {
				aB polyDraw16Record = (aB) record;
				ao[] points = e.g(polyDraw16Record.ftV());
				this.target.a(points, polyDraw16Record.ftW(), deferred);
				break;
			}
			case 93: {
				C monoBrushRecord = (C) record;
				this.target.grY().a(monoBrushRecord.ftd(), monoBrushRecord.ftj());
				break;
			}
			case 94: {
				com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.B patternBrushRecord = (com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.B) record;
				// A new pattern brush is filled with fti() and ftj(), then stored in the object
				// table under ftd().
				com.belvovio.metadata.internal.c.a.i.internal.dX.a patternBrush = new com.belvovio.metadata.internal.c.a.i.internal.dX.a();
				patternBrush.a(patternBrushRecord.fti());
				patternBrush.f(patternBrushRecord.ftj());
				this.target.grY().a(patternBrushRecord.ftd(), patternBrush);
				break;
			}
			case 95: {
				P extCreatePenRecord = (P) record;
				o pen = extCreatePenRecord.ftv();
				// The record's pen gets ftj() applied before it is stored under ftm().
				pen.a(extCreatePenRecord.ftj());
				this.target.grY().a(extCreatePenRecord.ftm(), pen);
				break;
			}
			case 96: {
				aG polyTextOutRecord = (aG) record;
				// Every text item shares the record's ftB, ftC and ftD arguments; an empty item
				// list draws nothing.
				for (t textItem : polyTextOutRecord.ftY()) {
					this.target.a(textItem, polyTextOutRecord.ftB(), polyTextOutRecord.ftC(), polyTextOutRecord.ftD());
				}
				break;
			}
			case 97: {
				aH polyTextOutWRecord = (aH) record;
				for (t textItem : polyTextOutWRecord.ftZ()) {
					this.target.a(textItem, polyTextOutWRecord.ftB(), polyTextOutWRecord.ftC(), polyTextOutWRecord.ftD());
				}
				break;
			}
			case 98: {
				bi icmModeRecord = (bi) record;
				this.target.grZ().e(icmModeRecord.fuk());
				break;
			}
			case 99: {
				z createColorSpaceRecord = (z) record;
				this.target.grY().a(createColorSpaceRecord.ftf(), createColorSpaceRecord.ftg());
				break;
			}
			case 100: {
				bg setColorSpaceRecord = (bg) record;
				this.target.grY().b(setColorSpaceRecord.ftf());
				break;
			}
			case 101: {
				F deleteColorSpaceRecord = (F) record;
				this.target.grY().c(deleteColorSpaceRecord.ftf());
				break;
			}
			case 104: {
				com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.au pixelFormatRecord = (com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.au) record;
				this.target.grZ().b(pixelFormatRecord.ftU());
				break;
			}
			case 112: {
				bj icmProfileARecord = (bj) record;
				// Cases 112 and 113 build the same en.c object from frN(), getName() and
				// getRawData(); they differ only in the record class read.
				com.belvovio.metadata.internal.c.a.i.internal.en.c emfPlusFont2 = new com.belvovio.metadata.internal.c.a.i.internal.en.c();
				emfPlusFont2.a(icmProfileARecord.frN());
				emfPlusFont2.a(icmProfileARecord.getName());
				emfPlusFont2.a(icmProfileARecord.getRawData());
				this.target.grZ().a(emfPlusFont2);
				break;
			}
			case 113: {
				bk icmProfileWRecord = (bk) record;
				com.belvovio.metadata.internal.c.a.i.internal.en.c emfPlusFont = new com.belvovio.metadata.internal.c.a.i.internal.en.c();
				emfPlusFont.a(icmProfileWRecord.frN());
				emfPlusFont.a(icmProfileWRecord.getName());
				emfPlusFont.a(icmProfileWRecord.getRawData());
				this.target.grZ().a(emfPlusFont);
				break;
			}
			case 114: {
				com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.b alphaBlendRecord = (com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.b) record;
				// Only fsF() values 0 and 1 are played. Any other value is logged with the type's
				// name and that value's name, and the record is skipped.
				if (alphaBlendRecord.fsF() != 0 && alphaBlendRecord.fsF() != 1) {
					com.belvovio.metadata.internal.c.a.i.internal.lH.a.c(B.a(new String[]{"Emf Player [", R.b(this.recordIndex), "]"}), B.a(new String[]{com.belvovio.metadata.internal.c.a.i.system.b.getName(com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.consts.c.class, record.getType()), " NotImplemented UsageSrc: ", com.belvovio.metadata.internal.c.a.i.system.b.getName(com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.consts.a.class, alphaBlendRecord.fsF())}));
				} else {
					// The destination comes from fsw, fsx, fsy and fsz and the source from fsB,
					// fsC, fsG and fsH, the same fields case 81 reads.
					au destRect = new au(alphaBlendRecord.fsw(), alphaBlendRecord.fsx(), alphaBlendRecord.fsy(), alphaBlendRecord.fsz());
					au srcRect = new au(alphaBlendRecord.fsB(), alphaBlendRecord.fsC(), alphaBlendRecord.fsG(), alphaBlendRecord.fsH());
					this.target.a(alphaBlendRecord.fsI(), destRect, srcRect, alphaBlendRecord.fsD(), alphaBlendRecord.fsA(), alphaBlendRecord.fsE());
				}
				break;
			}
			case 115: {
				bl layoutRecord = (bl) record;
				this.target.grZ().f(layoutRecord.ful());
				break;
			}
			case 119: {
				bm linkedUfisRecord = (bm) record;
				this.target.grZ().b(linkedUfisRecord.fum());
				break;
			}
			case 120: {
				by textJustificationRecord = (by) record;
				com.belvovio.metadata.internal.c.a.i.internal.en.f.b oleFrame = new com.belvovio.metadata.internal.c.a.i.internal.en.f.b();
				// A new en.f.b is filled from fux() and fuw() and handed to the device state.
				oleFrame.b(textJustificationRecord.fux());
				oleFrame.a(textJustificationRecord.fuw());
				this.target.grZ().a(oleFrame);
				break;
			}
			case 121: {
				com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.n colorMatchRecord = (com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.n) record;
				com.belvovio.metadata.internal.c.a.i.internal.en.f.a xoleObject = this.target.grZ().gsc();
				// A fsW() of 1 enables xoleObject and sets its name, then sets raw data only when
				// frN() is 1 and otherwise throws o. A value of 2 disables it. A value of 3 calls
				// d() unless grZ().y() is 2, in which case it throws o. Any other value changes
				// nothing.
				switch (colorMatchRecord.fsW()) {
                    case 1:
                        xoleObject.a(true);
                        xoleObject.a(colorMatchRecord.getName());
                        if (colorMatchRecord.frN() == 1)
                        {
                            xoleObject.a(colorMatchRecord.getRawData());
                            break;
                        }
                        throw new com.belvovio.metadata.internal.c.a.i.internal.Exceptions.o();
                    case 2:
                        xoleObject.a(false);
                        break;
                    case 3:
                        if (this.target.grZ().y() != 2)
                        {
                            xoleObject.d();
                            break;
                        }
                        throw new com.belvovio.metadata.internal.c.a.i.internal.Exceptions.o();
                }
                break;
            }
			case 122: {
				com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.A createColorSpaceWRecord = (com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.A) record;
				this.target.grY().a(createColorSpaceWRecord.ftf(), createColorSpaceWRecord.fth());
				break;
			}
			default: {
				// Unknown types are logged with their name from the consts c lookup and otherwise
				// ignored, so playback goes on with the next record.
				com.belvovio.metadata.internal.c.a.i.internal.lH.a.d(B.a(new String[]{"Emf Player [", R.b(this.recordIndex), "] Unknown record: ", com.belvovio.metadata.internal.c.a.i.system.b.getName(com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.consts.c.class, record.getType())}));
			}
		}
	}

	/**
	 * Sets the font's position to the bounds' (X, Y) corner only when font.fsp() is empty and the
	 * device state's fKU().a() is true. It returns without change when kG.m.a(G(), 1) is true, and
	 * leaves the font untouched if either first condition fails.
	 */
	private void applyBounds(au bound, t font) {
		com.belvovio.metadata.internal.c.a.i.internal.en.f deviceState = this.target.grZ();
		if (font.fsp().isEmpty() && deviceState.fKU().a()) {
			if (com.belvovio.metadata.internal.c.a.i.internal.kG.m.a(deviceState.G(), 1)) {
				return;
			}

			font.g(new an(bound.getX(), bound.getY()));
		}
	}
}
