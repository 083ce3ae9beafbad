/*
 * Looks up a handler for a value class, keyed by the RuntimeType that ColorMath.typeOf derives
 * from that class. The static table is created and filled on the first lookup, then shared by
 * every later call for the life of the class. Both static methods are synchronized on the class,
 * so building the table and reading it never overlap across threads. A class whose key has no
 * entry gets null back, and if typeOf gave two classes equal keys, the later put would replace the
 * earlier handler.
 */
package com.belvovio.metadata.internal.typehandlers;

import com.belvovio.metadata.internal.core.api.impl.internal.data.DataCharlieValue;
import com.belvovio.metadata.internal.core.api.impl.internal.data.DataEchoValue;
import com.belvovio.metadata.internal.core.api.impl.internal.objects.ObjectAlphaValue;
import com.belvovio.metadata.internal.core.api.impl.internal.objects.details.DetailAlphaValue;
import com.belvovio.metadata.internal.core.api.impl.internal.system.RuntimeType;
import com.belvovio.metadata.internal.core.api.impl.internal.typing.BaseValue;
import com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath;
import com.belvovio.metadata.internal.core.api.impl.internal.values.*;
import com.belvovio.metadata.internal.core.api.impl.internal.vector.common.VectorAlphaValue;
import java.util.Hashtable;

/**
 * Holds only static state: the table and the code that builds it, with no per-instance data.
 */
public final class TypeHandlerRegistry {
	/**
	 * Stays null until the first getHandlerTable call and is never reset, so each handler instance
	 * is created once and reused by all callers. It uses the raw TypeHandler type because each
	 * entry has a different type argument.
	 */
	private static Hashtable<RuntimeType, TypeHandler> handlers;

	/**
	 * Gets its result in two steps: it turns the class into a key with ColorMath.typeOf, then
	 * reads the lazily built table. Calling getHandlerTable from here re-enters the same class
	 * monitor, which Java allows because intrinsic locks are reentrant. The result is null when no
	 * put in getHandlerTable used an equal key.
	 */
	public synchronized static <T extends BaseValue> TypeHandler<T> getHandler(Class<T> typeOfValue) {
		// The key is made with the same ColorMath.typeOf call used at registration. A lookup only
		// finds an entry when typeOf returns a key that is equal, with a matching hashCode, to the
		// one stored for that class.
		RuntimeType key = ColorMath.typeOf(typeOfValue);
		// The stored handler is raw, so the cast gives an unchecked conversion to TypeHandler<T>.
		// Nothing checks that the handler really works on T. The pairing written in the puts below
		// is the only thing that keeps the returned handler matched to the requested class.
		return (TypeHandler) getHandlerTable().get(key);
	}

	// The table is built on the first lookup.
	private synchronized static Hashtable<RuntimeType, TypeHandler> getHandlerTable() {
		// This null test is the lazy initialization. Because the method is synchronized, a second
		// thread arriving during the first build waits on the lock instead of seeing null and
		// building another table.
		if (handlers == null) {
			// The field is assigned before it is filled. Other threads cannot see the half-built
			// table, since every access goes through a method holding the class lock. The same
			// thread could, though: if a handler constructor below called getHandler, the
			// reentrant lock would let it in, the null test would fail, and it would read a partly
			// filled table.
			handlers = new Hashtable<RuntimeType, TypeHandler>();

			// Each put pairs one value class with a newly constructed handler. Keys are unique
			// only as far as typeOf makes them so; on a repeated key Hashtable.put keeps just the
			// last handler written.
			handlers.put(ColorMath.typeOf(ZuluValue.class), new ZuluHandler());
			handlers.put(ColorMath.typeOf(BravoEchoValue.class), new BravoEchoHandler());
			handlers.put(ColorMath.typeOf(BravoDeltaValue.class), new BravoDeltaHandler());
			handlers.put(ColorMath.typeOf(BravoGolfValue.class), new BravoGolfHandler());
			handlers.put(ColorMath.typeOf(BravoJulietValue.class), new BravoJulietHandler());
			handlers.put(ColorMath.typeOf(BravoLimaValue.class), new BravoLimaHandler());
			handlers.put(ColorMath.typeOf(BravoQuebecValue.class), new BravoQuebecHandler());
			handlers.put(ColorMath.typeOf(BravoRomeoValue.class), new BravoRomeoHandler());
			handlers.put(ColorMath.typeOf(DeltaValue.class), new DeltaHandler());
			handlers.put(ColorMath.typeOf(JulietValue.class), new JulietHandler());
			handlers.put(ColorMath.typeOf(NovemberValue.class), new NovemberHandler());
			handlers.put(ColorMath.typeOf(PapaValue.class), new PapaHandler());
			handlers.put(ColorMath.typeOf(AlphaLimaValue.class), new AlphaLimaHandler());
			handlers.put(ColorMath.typeOf(AlphaUniformValue.class), new AlphaUniformHandler());
			handlers.put(ColorMath.typeOf(AlphaXrayValue.class), new AlphaXrayHandler());
			handlers.put(ColorMath.typeOf(BigDeltaValue.class), new BigDeltaHandler());
			handlers.put(ColorMath.typeOf(BigSierraValue.class), new BigSierraHandler());
			handlers.put(ColorMath.typeOf(BigWhiskeyValue.class), new BigWhiskeyHandler());
			handlers.put(ColorMath.typeOf(AlphaBigJulietValue.class), new AlphaBigJulietHandler());
			handlers.put(ColorMath.typeOf(AlphaBigPapaValue.class), new AlphaBigPapaHandler());
			// The order of these entries has no effect on lookups unless two classes share a key,
			// in which case the entry written later wins.
			handlers.put(ColorMath.typeOf(BravoValue.class), new BravoHandler());
			handlers.put(ColorMath.typeOf(BigGolfValue.class), new BigGolfHandler());
			handlers.put(ColorMath.typeOf(CharlieValue.class), new CharlieHandler());
			handlers.put(ColorMath.typeOf(EchoValue.class), new EchoHandler());
			handlers.put(ColorMath.typeOf(BigFoxtrotValue.class), new BigFoxtrotHandler());
			handlers.put(ColorMath.typeOf(QuebecValue.class), new QuebecHandler());
			handlers.put(ColorMath.typeOf(XrayValue.class), new XrayHandler());
			handlers.put(ColorMath.typeOf(BigEchoValue.class), new BigEchoHandler());
			handlers.put(ColorMath.typeOf(AlphaMikeValue.class), new AlphaMikeHandler());
			handlers.put(ColorMath.typeOf(AlphaBigAlphaValue.class), new AlphaBigAlphaHandler());
			handlers.put(ColorMath.typeOf(AlphaBigNovemberValue.class), new AlphaBigNovemberHandler());
			handlers.put(ColorMath.typeOf(AlphaBigOscarValue.class), new AlphaBigOscarHandler());
			handlers.put(ColorMath.typeOf(AlphaBigSierraValue.class), new AlphaBigSierraHandler());
			handlers.put(ColorMath.typeOf(AlphaSierraValue.class), new AlphaSierraHandler());
			handlers.put(ColorMath.typeOf(IndiaValue.class), new IndiaHandler());
			handlers.put(ColorMath.typeOf(BigCharlieValue.class), new BigCharlieHandler());
			// Value types from other packages, like this vector type, are registered in the same
			// table with no separate path, so getHandler treats them exactly like the rest.
			handlers.put(ColorMath.typeOf(VectorAlphaValue.class), new VectorAlphaHandler());
			handlers.put(ColorMath.typeOf(BigOscarValue.class), new BigOscarHandler());
			handlers.put(ColorMath.typeOf(BigPapaValue.class), new BigPapaHandler());
			handlers.put(ColorMath.typeOf(BigQuebecValue.class), new BigQuebecHandler());
			handlers.put(ColorMath.typeOf(BigMikeValue.class), new BigMikeHandler());
			handlers.put(ColorMath.typeOf(BigRomeoValue.class), new BigRomeoHandler());
			handlers.put(ColorMath.typeOf(AlphaBigRomeoValue.class), new AlphaBigRomeoHandler());
			handlers.put(ColorMath.typeOf(YankeeValue.class), new YankeeHandler());
			handlers.put(ColorMath.typeOf(BravoMikeValue.class), new BravoMikeHandler());

			// The entries after the blank line go into the same table as those above. The split
			// does not change how or when they are looked up.
			handlers.put(ColorMath.typeOf(ObjectAlphaValue.class), new ObjectAlphaHandler());
			handlers.put(ColorMath.typeOf(AlphaBigCharlieValue.class), new AlphaBigCharlieHandler());
			handlers.put(ColorMath.typeOf(AlphaBigBravoValue.class), new AlphaBigBravoHandler());
			handlers.put(ColorMath.typeOf(AlphaBigDeltaValue.class), new AlphaBigDeltaHandler());
			handlers.put(ColorMath.typeOf(AlphaBigEchoValue.class), new AlphaBigEchoHandler());
			handlers.put(ColorMath.typeOf(AlphaDeltaValue.class), new AlphaDeltaHandler());
			handlers.put(ColorMath.typeOf(AlphaWhiskeyValue.class), new AlphaWhiskeyHandler());
			handlers.put(ColorMath.typeOf(AlphaEchoValue.class), new AlphaEchoHandler());
			handlers.put(ColorMath.typeOf(AlphaHotelValue.class), new AlphaHotelHandler());
			handlers.put(ColorMath.typeOf(BigXrayValue.class), new BigXrayHandler());
			handlers.put(ColorMath.typeOf(AlphaBigGolfValue.class), new AlphaBigGolfHandler());
			handlers.put(ColorMath.typeOf(AlphaBigIndiaValue.class), new AlphaBigIndiaHandler());
			handlers.put(ColorMath.typeOf(AlphaBigKiloValue.class), new AlphaBigKiloHandler());
			handlers.put(ColorMath.typeOf(AlphaBigTangoValue.class), new AlphaBigTangoHandler());
			handlers.put(ColorMath.typeOf(AlphaBigVictorValue.class), new AlphaBigVictorHandler());
			handlers.put(ColorMath.typeOf(AlphaBigHotelValue.class), new AlphaBigHotelHandler());
			handlers.put(ColorMath.typeOf(BigYankeeValue.class), new BigYankeeHandler());
			handlers.put(ColorMath.typeOf(BigZuluValue.class), new BigZuluHandler());
			handlers.put(ColorMath.typeOf(BravoNovemberValue.class), new BravoNovemberHandler());
			handlers.put(ColorMath.typeOf(BravoKiloValue.class), new BravoKiloHandler());
			handlers.put(ColorMath.typeOf(AlphaVictorValue.class), new AlphaVictorHandler());
			handlers.put(ColorMath.typeOf(AlphaBravoValue.class), new AlphaBravoHandler());
			handlers.put(ColorMath.typeOf(AlphaCharlieValue.class), new AlphaCharlieHandler());
			handlers.put(ColorMath.typeOf(AlphaPapaValue.class), new AlphaPapaHandler());
			handlers.put(ColorMath.typeOf(AlphaQuebecValue.class), new AlphaQuebecHandler());
			handlers.put(ColorMath.typeOf(AlphaRomeoValue.class), new AlphaRomeoHandler());
			handlers.put(ColorMath.typeOf(BravoAlphaValue.class), new BravoAlphaHandler());
			handlers.put(ColorMath.typeOf(AlphaBigLimaValue.class), new AlphaBigLimaHandler());
			handlers.put(ColorMath.typeOf(BravoBravoValue.class), new BravoBravoHandler());
			handlers.put(ColorMath.typeOf(BravoCharlieValue.class), new BravoCharlieHandler());
			// Two more types from another package are registered here. Like every other entry,
			// they count only if their typeOf keys differ from all the others.
			handlers.put(ColorMath.typeOf(DataCharlieValue.class), new DataCharlieHandler());
			handlers.put(ColorMath.typeOf(DataEchoValue.class), new DataEchoHandler());
			handlers.put(ColorMath.typeOf(AlphaOscarValue.class), new AlphaOscarHandler());
			handlers.put(ColorMath.typeOf(BravoIndiaValue.class), new BravoIndiaHandler());
			handlers.put(ColorMath.typeOf(BravoFoxtrotValue.class), new BravoFoxtrotHandler());
			handlers.put(ColorMath.typeOf(AlphaZuluValue.class), new AlphaZuluHandler());
			handlers.put(ColorMath.typeOf(AlphaBigMikeValue.class), new AlphaBigMikeHandler());
			handlers.put(ColorMath.typeOf(BravoOscarValue.class), new BravoOscarHandler());
			handlers.put(ColorMath.typeOf(LimaValue.class), new LimaHandler());
			handlers.put(ColorMath.typeOf(MikeValue.class), new MikeHandler());
			handlers.put(ColorMath.typeOf(AlphaGolfValue.class), new AlphaGolfHandler());
			handlers.put(ColorMath.typeOf(AlphaBigWhiskeyValue.class), new AlphaBigWhiskeyHandler());
			handlers.put(ColorMath.typeOf(AlphaBigXrayValue.class), new AlphaBigXrayHandler());
			handlers.put(ColorMath.typeOf(KiloValue.class), new KiloHandler());
			handlers.put(ColorMath.typeOf(BigAlphaValue.class), new BigAlphaHandler());
			handlers.put(ColorMath.typeOf(BigJulietValue.class), new BigJulietHandler());
			handlers.put(ColorMath.typeOf(BigKiloValue.class), new BigKiloHandler());
			handlers.put(ColorMath.typeOf(BigLimaValue.class), new BigLimaHandler());
			handlers.put(ColorMath.typeOf(AlphaTangoValue.class), new AlphaTangoHandler());
			handlers.put(ColorMath.typeOf(AlphaValue.class), new AlphaHandler());
			handlers.put(ColorMath.typeOf(BravoSierraValue.class), new BravoSierraHandler());
			handlers.put(ColorMath.typeOf(FoxtrotValue.class), new FoxtrotHandler());
			handlers.put(ColorMath.typeOf(AlphaKiloValue.class), new AlphaKiloHandler());
			handlers.put(ColorMath.typeOf(AlphaIndiaValue.class), new AlphaIndiaHandler());
			handlers.put(ColorMath.typeOf(AlphaJulietValue.class), new AlphaJulietHandler());
			handlers.put(ColorMath.typeOf(AlphaBigZuluValue.class), new AlphaBigZuluHandler());
			handlers.put(ColorMath.typeOf(BravoHotelValue.class), new BravoHotelHandler());
			handlers.put(ColorMath.typeOf(AlphaBigYankeeValue.class), new AlphaBigYankeeHandler());
			handlers.put(ColorMath.typeOf(BigIndiaValue.class), new BigIndiaHandler());
			handlers.put(ColorMath.typeOf(BigNovemberValue.class), new BigNovemberHandler());
			handlers.put(ColorMath.typeOf(GolfValue.class), new GolfHandler());
			handlers.put(ColorMath.typeOf(HotelValue.class), new HotelHandler());
			handlers.put(ColorMath.typeOf(OscarValue.class), new OscarHandler());
			handlers.put(ColorMath.typeOf(RomeoValue.class), new RomeoHandler());
			handlers.put(ColorMath.typeOf(AlphaNovemberValue.class), new AlphaNovemberHandler());
			handlers.put(ColorMath.typeOf(SierraValue.class), new SierraHandler());
			handlers.put(ColorMath.typeOf(TangoValue.class), new TangoHandler());
			handlers.put(ColorMath.typeOf(UniformValue.class), new UniformHandler());
			handlers.put(ColorMath.typeOf(VictorValue.class), new VictorHandler());
			handlers.put(ColorMath.typeOf(WhiskeyValue.class), new WhiskeyHandler());
			handlers.put(ColorMath.typeOf(BigBravoValue.class), new BigBravoHandler());
			handlers.put(ColorMath.typeOf(AlphaYankeeValue.class), new AlphaYankeeHandler());
			// A value class gets a handler only through a put in this method. A class left out
			// here makes getHandler return null rather than fail, so callers that skip the null
			// check fail later, at the point where they use the handler.
			handlers.put(ColorMath.typeOf(DetailAlphaValue.class), new DetailAlphaHandler());
			handlers.put(ColorMath.typeOf(AlphaBigUniformValue.class), new AlphaBigUniformHandler());
			handlers.put(ColorMath.typeOf(BravoPapaValue.class), new BravoPapaHandler());
			handlers.put(ColorMath.typeOf(AlphaBigQuebecValue.class), new AlphaBigQuebecHandler());
			handlers.put(ColorMath.typeOf(AlphaBigFoxtrotValue.class), new AlphaBigFoxtrotHandler());
			handlers.put(ColorMath.typeOf(BigVictorValue.class), new BigVictorHandler());
			handlers.put(ColorMath.typeOf(BigUniformValue.class), new BigUniformHandler());
			handlers.put(ColorMath.typeOf(BigTangoValue.class), new BigTangoHandler());
			handlers.put(ColorMath.typeOf(AlphaFoxtrotValue.class), new AlphaFoxtrotHandler());
			// Last registration. When this line finishes, the table is complete and every later
			// call skips the whole block.
			handlers.put(ColorMath.typeOf(BigHotelValue.class), new BigHotelHandler());
		}
		// Returns the live shared table, not a copy. In this class only getHandler reads it, and
		// only while holding the class lock.
		return handlers;
	}
}
