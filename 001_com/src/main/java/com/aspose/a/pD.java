/*
 * Reads a series of stores taken from the base class and turns each record into a model object,
 * which it hands to the object returned by Bc(). The nine fields hold readers that the record
 * loops call through the protected getters. a(ga) creates all nine at the end of c(), so every
 * loop that uses zX(), zY(), Ac(), Ad(), Ae(), Af() or Ag() depends on c() having run first. Many
 * loops walk the pairs of a tH or OG, attach a Ud descriptor looked up by the pair's key, let a
 * reader or factory build the object, and add it to a collection on Bc(). Each loop closes its
 * iterator in a finally block; the plain Iterator loops close it only when it is an N.
 */
package com.aspose.a;

import com.aspose.tasks.private_.et3.d;
import com.aspose.tasks.private_.collections.c;
import com.aspose.tasks.private_.collections.f;
import com.aspose.tasks.private_.collections.g;
import com.aspose.tasks.private_.collections.j;
import com.aspose.tasks.private_.collections.n;
import com.aspose.tasks.private_.collections.q;
import com.aspose.tasks.private_.convert.F;
import com.aspose.tasks.private_.convert.L;
import com.aspose.tasks.private_.convert.N;
import com.aspose.tasks.private_.convert.ag;
import com.aspose.tasks.private_.convert.ay;
import java.util.Iterator;

class pD extends Ep {
	/**
	 * These readers stay null until a(ga) runs; the setters below replace them one at a time.
	 */
	private RU aQm;
	private tH aQn;
	private jM aQo;
	private Zr aQp;
	private ky aQq;
	private tH aQr;
	private pS aQs;
	private tH aQt;
	private NH aQu;

	protected final com.aspose.messages.RU zX() {

		return aQm;
	}

	protected final void a(RU value) {

		aQm = value;
	}

	protected final com.aspose.a.tH zY() {

		return aQn;
	}

	protected final void a(tH value) {

		aQn = value;
	}

	protected final jM zZ() {

		return aQo;
	}

	protected final void a(jM value) {

		aQo = value;
	}

	final com.aspose.messages.Zr Aa() {

		return aQp;
	}

	final void a(com.aspose.messages.Zr value) {

		aQp = value;
	}

	@Override
	protected pb Ab() {

		// A new mS is built from Bc() on every call; nothing is cached in a field.
		return new mS(Bc());
	}

	protected final com.aspose.a.ky Ac() {

		return aQq;
	}

	protected final void a(ky value) {

		aQq = value;
	}

	protected final com.aspose.a.tH Ad() {

		return aQr;
	}

	protected final void b(tH value) {

		aQr = value;
	}

	protected final com.aspose.a.pS Ae() {

		return aQs;
	}

	protected final void a(pS value) {

		aQs = value;
	}

	protected final com.aspose.a.tH Af() {

		return aQt;
	}

	protected final void c(tH value) {

		aQt = value;
	}

	protected final com.aspose.messages.NH Ag() {

		return aQu;
	}

	protected final void a(NH value) {

		aQu = value;
	}

	@Override
	protected Zl j(j<Integer, ct> calendarMap) {

		// Like Ab(), this builds a fresh SF per call from Bc() and the given map.
		return new SF(Bc(), calendarMap);
	}

	@Override
	protected void b() {
		// The method returns quietly when the store has no Bp.F entry, and again when the parsed
		// entry lacks key 893386752, so nothing after that point runs in either case.
		byte[] containerBuffer = Bg().f(Bp.F);
		if (containerBuffer == null) {
			return;
		}

		Mr object = new Mr(containerBuffer);
		pa tableContainer = new pa();
		// the lookup writes into the array slot; the result is copied back into tableContainer
		pa[] tempbuf = {tableContainer};
		boolean found = object.aOV().tryGetValue(893386752, tempbuf);
		tempbuf[0].d(tableContainer);
		if (!found) {
			return;
		}

		bH(Bc().kt().lL());
		if (I()) {
			// The value under key 893386759 is looked up through iR.a with pa.aPT.zz() as the
			// third argument; the opcode is its byte 0 when zD() holds and 1 otherwise.
			pa op = iR.a(object.aOV(), 893386759, pa.aPT.zz()).zz();
			byte opCode = op.zD() ? op.b(0) : (byte) 1;

			// Unlike the earlier lookup, key 893386756 is read with get_Item and no presence
			// check, so that entry must exist whenever I() holds.
			byte[] tableBuffer = ((pa) object.aOV().get_Item(893386756)).zA();

			// Bc().K() is passed to Rq next, so a null value is rejected here with a cM.
			if (Bc().K() == null) {
				throw new cM(Lw.a(new byte[]{

				}));
			}

			a(new Rq(Bc().K(), opCode, tableBuffer));
			// Hk().b() must return true after the new Rq is stored, or an aN is thrown; u(Bg())
			// runs only after that check passes.
			if (!Hk().b()) {
				throw new aN(Lw.a(new byte[]{

				}));
			}

			u(Bg());
		}

	}

	@Override
	protected void c() {
		h((xW) Bg().eQ(Bp.aYl));
		j((xW) Bg().eQ(Bp.aYn));
		super.c();

		// Two Mr objects are parsed from the aRo entries of Bd() and Bi(); l and m then receive
		// the aOV() of Hl() and Hm().
		a(new com.aspose.messages.Mr(Bd().f(aRo)));
		b(new com.aspose.messages.Mr(Bi().f(aRo)));
		l(Hl().aOV());
		m(Hm().aOV());

		kr calendarStrategy = new kr(Bc().kt());
		ga calendarSet = calendarStrategy.f(Be());

		Bc().a(calendarSet);
		Bc().a(bA.aAS.hf(), 14);

		// a(ga) runs last, so every reader field is still null while the earlier steps of c()
		// execute.
		a(calendarSet);
	}

	/**
	 * All nine fields are replaced with new objects. The three tH readers read Bl(), AU() and
	 * Bh(), which k(j), e() and a(j) later walk through Af(), zY() and Ad().
	 */
	protected void a(ga baseCalendarSet) {
		a(new ky());
		a(new pS(Bc()));
		a(new RU(Bc()));
		a(new NH(Bc()));
		a(new jM());
		c(new tH(Bl(), Bc().kA().uO()));
		// Only the AU() reader is given explicit numbers and an FP flag set instead of values from
		// Bc().kA().
		a(new tH(AU(), 10, 9, 12, 0, new FP(true, false, false, false, true)));
		b(new tH(Bh(), Bc().kA().uN()));
		a(new Zr());

	}

	/**
	 * This always returns true here, so the branch in x() depends only on I(); a subclass can
	 * return false to take the base path.
	 */
	protected boolean w() {

		return true;
	}

	@Override
	protected void a(f<Integer, ct> calendarMap) {
		// A fresh ay supplies the section ids in reading order. The list is then sorted with MY,
		// so the order stored in bW need not match the reading order.
		c unsortedSections = a(AT(), calendarMap, new ay<Integer>());

		unsortedSections.sort(new MY());

		Bc().a(new bW(unsortedSections, Bc()));

		// ab() runs after bW is registered and builds sections from the Bd() nodes that qualify.
		ab();
	}

	/**
	 * Builds one bV per record of item that has a mapping. ab() calls this with a new ay seeded
	 * with the column id of each node.
	 */
	private c<bV> a(xW item, f<Integer, ct> calendarMap, ay<Integer> id) {
		Gy mappings;
		mappings = new Gy(item, true);
		tH dataFields = new tH(item, Bc().kA().uL(), 0);

		// d throws a da when the tH reports CT() above 34 or CS() above 53, before any section is
		// built.
		d(dataFields);

		c<bV> unsortedSections = new c<bV>(dataFields.aRN().size());
		n pair;
		int counter = 0;
		g iter = dataFields.aRN().xJ();
		try {
			while (iter.hasNext()) {
				counter++;
				// Hi() is called once every 20 records, at counts 20, 40, 60 and so on.
				if (counter % 20 == 0) {
					Hi();
				}

				pair = (n) iter.next();

				int mappingOffset = (int) pair.a();
				Ud[] mapping = {null};
				boolean mapFound;

				// Negative keys are skipped without a lookup. A key that is found with a null
				// value still counts as found and gets the default descriptor below.
				mapFound = mappingOffset >= 0 && mappings.aRc().tryGetValue(mappingOffset, mapping);
				Ud recordInfo = mapping[0];

				if (mapFound == false) {
					continue;
				}
				HD dataField = dataFields.gF((int) pair.a());
				if (recordInfo == null) {
					// an entry stored without a value gets a default descriptor
					recordInfo = new Ud<>(pa.class, 255852544, true, true);
				}
				dataField.b(recordInfo);
				bV section = new bV(Bc());

				// Sections that the check below drops have already called id.aIK(); records
				// without a mapping never reach this call.
				section.aP(id.aIK());

				zX().a(section, dataField, calendarMap);

				// A section is kept when nR() is non-null or W() is true; every other section is
				// discarded.
				if (section.nR() == null && section.W() == false) {
					continue;
				}

				unsortedSections.addItem(section);
			}
		} finally {
			if (iter != null) {
				iter.i_();
			}
		}
		return unsortedSections;
	}

	@Override
	protected void d() {
		// When AT() has no Bp.C entry, a cM is thrown after gU(6), so Fp() is not reached.
		// Otherwise the entry is parsed again and its aOV() is passed with 4 and a new WV.
		Ba().gU(6);

		if (AT().f(Bp.C) == null) {
			throw new cM(Lw.a(new byte[]{

			}));
		}

		a(new com.aspose.messages.Mr(AT().f(Bp.C)).aOV(), 4, new WV());

		Ba().Fp();
	}

	@Override
	protected void e() {

		// Ids below zero are skipped. For the rest, the descriptor is taken from calendarMappings
		// through iR.a with null as the third argument.
		Gy calendarMappings = new Gy(AU());
		c calendars = new c();
		n pair = null;
		g iter = zY().aRN().xJ();
		try {
			while (iter.hasNext()) {
				pair = (n) iter.next();
				int id = (int) pair.a();
				if (id < 0) {
					continue;
				}

				w calendar = new w();
				calendar.a(Bc());
				HD dataField = zY().<HD>gF((int) pair.a());
				dataField.b(iR.a(calendarMappings.aRc(), id, null));
				zZ().a(calendar, dataField);

				calendar.ak(id);
				// When the object from cO() has the same cU() as this one, that object's ak value
				// is set to 1.
				if (calendar.cO() != null && calendar.cO().cU() == calendar.cU()) {
					calendar.cO().ak(1);
				}

				// Objects for which l() is true are left out of the list but are still reported
				// through Ba().eX.
				if (!calendar.l()) {
					calendars.addItem(calendar);
				}

				Ba().eX(F.a(AG.aXO, new Object[]{Integer.valueOf(calendar.cU())}));
			}
		} finally {
			if (iter != null) {
				iter.i_();
			}
		}
		// The list is sorted with fa only after all records have been read, before x wraps it.
		calendars.sort(new fa());

		Bc().a(new x(calendars, Bc()));
	}

	@Override
	protected void f() {
		// Each item is built from the aRR and aRN entries at the same offset plus the descriptor
		// from filterMappings. Type 1 goes to kJ(), and any other type goes to kS().
		OG filterContainers = new OG(AW(), 10);
		Gy filterMappings = new Gy(AW());
		eM factory;
		factory = new ZQ();

		n pair;
		g iter = filterContainers.aRN().xJ();
		try {
			while (iter.hasNext()) {
				pair = (n) iter.next();

				int filterOffset = (int) pair.a();
				pa filterIdBuffer = ((pa) filterContainers.aRR().<pa>get_Item(filterOffset)).zz();
				pa dataFieldBuffer = ((pa) filterContainers.aRN().<pa>get_Item(filterOffset)).zz();
				Ud recordInfo = filterMappings.hm(filterOffset);

				ae filter = factory.a(filterIdBuffer.zz(), dataFieldBuffer.zz(), recordInfo);

				if (filter.getFilterType() == 1) {
					Bc().kJ().c(filter);
				} else {
					Bc().kS().c(filter);
				}
			}
		} finally {
			if (iter != null) {
				iter.i_();
			}
		}
	}

	@Override
	protected void g() {
		OG aggregateRows = new OG(AY(), 10);
		Gy aggregateMappings = new Gy(AY(), true);
		uE factory;
		factory = new KQ();

		n pair;
		g iter = aggregateRows.aRN().xJ();
		try {
			while (iter.hasNext()) {
				pair = (n) iter.next();

				int aggregateOffset = (int) pair.a();
				Ud recordInfo = aggregateMappings.hm(aggregateOffset);

				av aggregate = factory.a(((pa) aggregateRows.aRR().<pa>get_Item(aggregateOffset)).zz(), ((pa) aggregateRows.aRN().<pa>get_Item(aggregateOffset)).zz(), recordInfo, AX());

				// An aggregate whose gr() is 0 goes to kT(); any other value sends it to kK().
				if (aggregate.gr() == 0) {
					Bc().kT().a(aggregate);
				} else {
					Bc().kK().a(aggregate);
				}
			}
		} finally {
			if (iter != null) {
				iter.i_();
			}
		}
	}

	@Override
	protected void h() {
		Ba().gU(15);

		Gy objects = new Gy(Bb());
		tH dataFields = new tH(Bb(), 10, 10);
		Qt factory = new Qt(Bc(), Aa());

		// The date filters are built first because they are passed to factory.b here and to v
		// later in this method.
		j dateFilters = factory.a(objects.aRc(), dataFields.aRN(), dataFields.CR(), dataFields.aRR());

		// Key 37753740 is read from Hl().aOV() without a presence check, so that entry must exist.
		Bc().a(new be(factory.b(((pa) Hl().aOV().<pa>get_Item(37753740)).zz(), objects.aRc(), dateFilters)));

		Ba().Fp();

		// Hp() runs after Fp(), and then bd.a is applied to each item of Bc().ks().
		Hp();

		Iterator iterator = Bc().ks().iterator();
		try {
			while (iterator.hasNext()) {
				Y item = (Y) iterator.next();
				bd.a(Bc(), item);
			}
		} finally {
			if (d.a(iterator, N.class)) {
				((N) iterator).i_();
			}
		}

		v(dateFilters);

		Zk factory_2 = new Zk(Bc());
		pa itemBuffer = new pa();
		// each lookup writes into the array slot; the result is copied back into itemBuffer
		pa[] tempbuf = {itemBuffer};
		boolean found = Be().tryGetValue(37753744, tempbuf);
		tempbuf[0].d(itemBuffer);
		if (found) {
			factory_2.c(itemBuffer.zz(), false);
		}
		// The slot is reset to itemBuffer before the second lookup, because the first lookup may
		// have left another object there. The second entry is passed to c with true.
		tempbuf[0] = itemBuffer;
		boolean found2 = Be().tryGetValue(37753768, tempbuf);
		tempbuf[0].d(itemBuffer);
		if (found2) {
			factory_2.c(itemBuffer.zz(), true);
		}
	}

	@Override
	protected void x() {
		// Because w() is fixed to true here, only I() decides whether j is called or the base x()
		// runs.
		if (w() && I()) {
			j(Bg().f(""), Bg().f(""));
		} else {
			super.x();
		}
	}

	@Override
	protected void a(j<Integer, w> columnCalendarMap) {
		Gy columnMappings = new Gy(Bh(), true);
		q textColumns;
		n pair = null;
		textColumns = new c(Ad().aRN().size());
		int counter = 0;
		g iter = Ad().aRN().xJ();
		try {
			while (iter.hasNext()) {
				counter++;
				// As in the section loop, Hi() is called once every 20 records.
				if (counter % 20 == 0) {
					Hi();
				}

				pair = (n) iter.next();

				// Each column gets true from bF when its key is 0 and false otherwise. Its
				// descriptor comes from columnMappings under the same key before Ae() fills it.
				bU column = Hn().bF((int) pair.a() == 0);
				HD dataField = Ad().<HD>gF((int) pair.a());
				dataField.b(columnMappings.hm((int) pair.a()));
				Ae().a(column, dataField, columnCalendarMap);
				textColumns.addItem(column);

				Ba().eX(F.a(AG.aXP, new Object[]{column.b(ce.aEJ.hf())}));
			}
		} finally {
			if (iter != null) {
				iter.i_();
			}
		}
		Bc().a(new bX(textColumns, Bc()));
	}

	@Override
	protected void i() {
		Ba().gU(18);
		a(new com.aspose.messages.Mr(Bh().f(Bp.C)).aOV(), 2, new WV());

		Ba().Fp();
	}

	@Override
	protected void j() {
		Gy summaryRowMappings = new Gy(AS(), false);
		// Nothing is added when the mapping has no keys. Otherwise the keys are copied into a list
		// and d() is applied before iterating. Each key both selects its Ud and is set on the row
		// through gr.
		if (summaryRowMappings.aRc().aeR().size() == 0) {
			return;
		}
		c summaryRowIds = new c(summaryRowMappings.aRc().aeR());
		summaryRowIds.d();
		Dh summaryRowFactory;
		summaryRowFactory = new fK(Bc());

		Iterator iterator = summaryRowIds.aeI();
		try {
			while (iterator.hasNext()) {
				int summaryRowId = d.d(iterator.next(), int.class).intValue();

				sF summaryRow = summaryRowFactory.a((Ud) summaryRowMappings.aRc().<Ud>get_Item(summaryRowId), summaryRowId);
				summaryRow.gr(summaryRowId);

				Bc().kN().addItem(summaryRow);
			}
		} finally {
			if (d.a(iterator, N.class)) {
				((N) iterator).i_();
			}
		}
	}

	private void ab() {
		c groupNodes = Bd().Ea();
		f nestedColumns = null;
		Iterator iterator = groupNodes.aeI();
		try {
			while (iterator.hasNext()) {
				UQ node = (UQ) iterator.next();

				String nodeTag = node.aUb();
				// A node is used only when F.a(nodeTag, aRg, 4) is true and F.d(nodeTag, aRg, 4)
				// is false.
				if (!F.a(nodeTag, aRg, (short) 4) || F.d(nodeTag, aRg, (short) 4)) {
					continue;
				}

				// The map is created lazily, so GE is registered only when at least one node
				// qualifies.
				if (nestedColumns == null) {
					nestedColumns = new f<>();
				}

				// The column id is parsed by L.a from the part of the tag after its first
				// aRg.length() characters.
				int columnId = L.a(F.b(nodeTag, aRg.length(), nodeTag.length() - aRg.length()));

				// Each node gets an empty calendar map and its own ay seeded with its column id.
				c sections = a((xW) node, new f<Integer, ct>(), new ay<Integer>(columnId));
				nestedColumns.set_Item(columnId, sections);
			}
		} finally {
			if (d.a(iterator, N.class)) {
				((N) iterator).i_();
			}
		}
		if (nestedColumns != null) {
			Bc().a(new GE(nestedColumns));
		}
	}

	@Override
	protected void k() {
		OG cellSpanContainers = new OG(Bk(), 10);
		Gy cellSpanMappings = new Gy(Bk());
		SV factory;
		factory = new Vo();

		n pair;
		int tempCounter = 0;
		g iter = cellSpanContainers.aRN().xJ();
		try {
			while (iter.hasNext()) {
				pair = (n) iter.next();

				int cellSpanOffset = (int) pair.a();

				pa identifiersBuffer = ((pa) cellSpanContainers.aRN().<pa>get_Item(cellSpanOffset)).zz();
				pa dataFieldBuffer = ((pa) cellSpanContainers.aRR().<pa>get_Item(cellSpanOffset)).zz();
				Ud[] mapping = {null};
				// Unlike the filter loop, the mapping here must exist and be non-null, and records
				// without one are skipped. tempCounter advances only for items that are built, so
				// they receive 1, 2, 3 in order.
				boolean mapFound = cellSpanMappings.aRc().tryGetValue(cellSpanOffset, mapping) && mapping[0] != null;
				Ud recordInfo = mapping[0];

				if (mapFound) {
					co cellSpan = factory.a(dataFieldBuffer.zz(), identifiersBuffer.zz(), recordInfo, ++tempCounter);

					Bc().kR().a(cellSpan);
				}
			}
		} finally {
			if (iter != null) {
				iter.i_();
			}
		}
	}

	@Override
	protected void l() {
		Ba().gU(21);

		a(new com.aspose.messages.Mr(Bl().f(Bp.C)).aOV(), 1, new WV());

		Ba().Fp();
	}

	@Override
	protected void b(f<Integer, ct> calendarMap) {
		OG stickyConstraintsContainers = new OG(AZ(), 10);
		n stickyConstraintsPair;
		g iter = stickyConstraintsContainers.aRN().xJ();
		try {
			while (iter.hasNext()) {
				stickyConstraintsPair = (n) iter.next();

				int stickyConstraintsOffset = (int) stickyConstraintsPair.a();
				pa stickyConstraintsBuffer = ((pa) stickyConstraintsContainers.aRN().<pa>get_Item(stickyConstraintsOffset)).zz();
				// Buffers with zB() below 18 are skipped. A built cz is kept only when rf() is
				// non-null and its cZ.aFZ value is above zero.
				if (stickyConstraintsBuffer.zB() >= 18) {
					cz stickyConstraint = new cz(null, null, 2);

					Ac().a(stickyConstraint, stickyConstraintsBuffer.zz(), calendarMap);

					if (stickyConstraint.rf() != null && stickyConstraint.rf().b(cZ.aFZ.hf()).intValue() > 0) {
						Bc().kU().c(stickyConstraint);
					}
				}
			}

		} finally {
			if (iter != null) {
				iter.i_();
			}
		}
	}

	@Override
	protected f<Integer, ct> k(final j<Integer, w> calendarMap) {
		Ba().gU(26);

		Gy mapping = new Gy(Bl(), true);
		f<Integer, ct> calendarMapResults = new f<>(Af().CR().size());

		// minDate is computed once, and each ct receives its own nI() result derived from it.
		ag minDate = ag.jG().nI();

		n pair;
		int counter = 0;
		g iter = Af().aRN().xJ();
		try {
			while (iter.hasNext()) {
				counter++;
				if (counter % 20 == 0) {
					Hi();
				}

				pair = (n) iter.next();

				int pos = (int) pair.a();
				// Inside the gU(26) step, each record calls Ba().c(27, pos) before it is read and
				// Fp() after it is stored.
				Ba().c(27, pos);

				ct calendar = new ct(Bc(), minDate.nI());
				HD dataField = Af().<HD>gF(pos);
				dataField.b(mapping.hm(pos));
				Ag().a(calendar, dataField, Ho(), calendarMap);
				// Results are keyed by the record key, so callers look up each ct by that key.
				calendarMapResults.addItem(pos, calendar);

				Ba().Fp();
			}
		} finally {
			if (iter != null) {
				iter.i_();
			}
		}
		return calendarMapResults;
	}

	@Override
	protected void m() {
		OG markerContainers = new OG(Bm(), 10);
		Gy markerMappings = new Gy(Bm(), true);
		dH factory;
		factory = new Vp(Bc());

		n pair;
		g iter = markerContainers.aRN().xJ();
		try {
			while (iter.hasNext()) {
				pair = (n) iter.next();

				int markerOffset = (int) pair.a();

				pa markerBuffer = ((pa) markerContainers.aRR().<pa>get_Item(markerOffset)).zz();
				pa positionBuffer = ((pa) markerContainers.aRN().<pa>get_Item(markerOffset)).zz();
				Ud mappings = markerMappings.hm(markerOffset);

				dl marker = factory.a(markerBuffer.zz(), positionBuffer.zz(), mappings, AX(), markerOffset);

				// Each marker gets an HD built from the same buffers and descriptor it was created
				// from.
				marker.a(new HD(markerBuffer.zz(), positionBuffer.zz(), mappings));
				Bc().la().c(marker);

				// While kX() is still null, a marker that is a cS is set on Bc(). Any other marker
				// sets null, which keeps the check open for the next marker.
				if (Bc().kX() == null) {
					Bc().a(d.a(marker, cS.class) ? (cS) marker : null);
				}
			}
		} finally {
			if (iter != null) {
				iter.i_();
			}
		}
	}

	protected final void d(tH dataFields) {
		// The method returns when CT() is at most 34 and CS() is at most 53. For example, CT() 35
		// with CS() 10 throws a da.
		if (!(dataFields.CT() > 34 || dataFields.CS() > 53)) {
			return;
		}
		throw new da(Lw.a(new byte[]{

		}));
	}
}
