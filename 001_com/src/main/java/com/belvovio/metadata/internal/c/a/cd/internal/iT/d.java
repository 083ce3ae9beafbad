/*
 * Builds a table of 190 objects from the iV package, each under its own integer key, and answers
 * string queries against it. The constructor registers one object at each key from 0 to 189 by
 * calling b on the field a. The method a(String) then reads that same field. It turns the string
 * into a key with the help of the type c, checks the table with containsKey, and if the key is
 * there, casts the stored object to the iP.c type and returns what its a() gives as an IIfcType.
 * The field is assigned only in the constructor, so every lookup runs against the registrations
 * made there, and a string whose key is not held gives null.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.iT;

import com.belvovio.metadata.internal.c.a.cd.fileformats.ifc.IIfcType;
import com.belvovio.metadata.internal.c.a.cd.internal.O.k;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.A;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.B;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.C;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.D;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.E;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.F;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.G;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.H;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.I;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.J;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.K;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.L;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.M;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.N;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.O;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.P;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.Q;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.R;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.S;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.T;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.U;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.V;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.W;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.X;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.Y;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.Z;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.aA;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.aB;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.aC;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.aD;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.aE;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.aF;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.aG;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.aH;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.aI;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.aJ;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.aK;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.aL;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.aM;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.aN;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.aO;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.aP;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.aQ;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.aR;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.aS;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.aT;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.aU;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.aV;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.aW;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.aX;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.aY;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.aZ;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.aa;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.ab;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.ac;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.ad;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.ae;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.af;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.ag;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.ah;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.ai;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.aj;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.ak;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.al;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.am;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.an;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.ao;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.ap;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.aq;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.ar;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.as;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.at;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.au;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.av;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.aw;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.ax;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.ay;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.az;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.bA;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.bB;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.bC;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.bD;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.bE;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.bF;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.bG;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.bH;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.bI;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.bJ;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.bK;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.bL;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.bM;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.bN;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.bO;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.bP;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.bQ;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.bR;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.bS;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.bT;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.bU;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.bV;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.bW;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.bX;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.bY;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.bZ;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.ba;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.bb;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.bc;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.bd;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.be;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.bf;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.bg;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.bh;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.bi;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.bj;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.bk;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.bl;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.bm;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.bn;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.bo;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.bp;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.bq;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.br;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.bs;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.bt;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.bu;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.bv;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.bw;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.bx;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.by;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.bz;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.cA;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.cB;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.cC;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.cD;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.cE;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.cF;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.cG;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.cH;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.ca;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.cb;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.cc;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.cd;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.ce;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.cf;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.cg;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.ch;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.ci;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.cj;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.ck;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.cl;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.cm;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.cn;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.co;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.cp;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.cq;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.cr;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.cs;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.ct;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.cu;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.cv;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.cw;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.cx;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.cy;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.cz;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.e;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.f;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.g;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.h;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.i;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.j;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.l;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.m;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.n;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.o;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.p;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.q;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.r;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.s;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.t;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.u;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.v;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.w;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.x;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.y;
import com.belvovio.metadata.internal.c.a.cd.internal.iV.z;

/**
 * Names the iP.d interface in full because the simple name d belongs to this class. Inside this
 * file a bare d always means this class, so any other type called d, such as the one in iV, has to
 * stay fully qualified wherever it is used.
 */
public class d implements com.belvovio.metadata.internal.c.a.cd.internal.iP.d {
    // Creators of IFC types, keyed by the ordinal of the type name in enum c
    private k a;

    /**
     * Creates the table and fills it in one pass. The key numbers here must agree with the numbers
     * a(String) derives from strings through c, since nothing else ties a key to its object. The
     * class names do not run in key order: 43 gets ao and 44 gets an, 109 gets cg and 110 gets cf,
     * and key 130 starts over with iV.c. Reordering or renumbering these lines would pair keys
     * with different objects without any error.
     */
    public d() {
        // The simple name k in this file is bound by import to O.k, the table's own type. That is
        // why the iV type of the same name is written out in full at key 133.
        a = new k();

        // Keys 0 to 129 form the first run. The iV types a and b are written with their package
        // names here, like d just below.
        a.b(0, new com.belvovio.metadata.internal.c.a.cd.internal.iV.a());
        a.b(1, new com.belvovio.metadata.internal.c.a.cd.internal.iV.b());
        // iV.d must be qualified because a bare d would mean this class, and new d() would build
        // another one of these tables instead.
        a.b(2, new com.belvovio.metadata.internal.c.a.cd.internal.iV.d());
        a.b(3, new e());
        a.b(4, new g());
        a.b(5, new h());
        a.b(6, new i());
        a.b(7, new l());
        a.b(8, new m());
        a.b(9, new o());
        a.b(10, new p());
        a.b(11, new u());
        a.b(12, new v());
        a.b(13, new w());
        a.b(14, new y());
        a.b(15, new A());
        a.b(16, new F());
        a.b(17, new G());
        a.b(18, new H());
        a.b(19, new I());
        a.b(20, new L());
        a.b(21, new M());
        a.b(22, new O());
        a.b(23, new P());
        a.b(24, new Q());
        a.b(25, new R());
        a.b(26, new S());
        a.b(27, new T());
        a.b(28, new U());
        a.b(29, new V());
        a.b(30, new W());
        a.b(31, new X());
        a.b(32, new Z());
        a.b(33, new aa());
        a.b(34, new ab());
        a.b(35, new ac());
        a.b(36, new ad());
        a.b(37, new af());
        a.b(38, new ai());
        a.b(39, new aj());
        a.b(40, new ak());
        a.b(41, new al());
        a.b(42, new am());
        a.b(43, new ao());
        a.b(44, new an());
        a.b(45, new ap());
        a.b(46, new aq());
        a.b(47, new ar());
        a.b(48, new as());
        a.b(49, new at());
        a.b(50, new av());
        a.b(51, new ay());
        a.b(52, new az());
        a.b(53, new aA());
        a.b(54, new aB());
        a.b(55, new aC());
        a.b(56, new aD());
        a.b(57, new aE());
        a.b(58, new aF());
        a.b(59, new aG());
        a.b(60, new aH());
        a.b(61, new aI());
        a.b(62, new aJ());
        a.b(63, new aK());
        a.b(64, new aL());
        a.b(65, new aM());
        a.b(66, new aQ());
        a.b(67, new aR());
        a.b(68, new aS());
        a.b(69, new aU());
        a.b(70, new aX());
        a.b(71, new aY());
        a.b(72, new aZ());
        a.b(73, new ba());
        a.b(74, new bb());
        a.b(75, new bc());
        a.b(76, new bd());
        a.b(77, new be());
        a.b(78, new bg());
        a.b(79, new bh());
        a.b(80, new bi());
        a.b(81, new bj());
        a.b(82, new bl());
        a.b(83, new bm());
        a.b(84, new bn());
        a.b(85, new bo());
        a.b(86, new bp());
        a.b(87, new bq());
        a.b(88, new bs());
        a.b(89, new bx());
        a.b(90, new by());
        a.b(91, new bz());
        a.b(92, new bA());
        a.b(93, new bD());
        a.b(94, new bE());
        a.b(95, new bF());
        a.b(96, new bH());
        a.b(97, new bI());
        a.b(98, new bK());
        a.b(99, new bO());
        a.b(100, new bQ());
        a.b(101, new bR());
        a.b(102, new bS());
        a.b(103, new bT());
        a.b(104, new bV());
        a.b(105, new bW());
        a.b(106, new bY());
        a.b(107, new cd());
        a.b(108, new ce());
        a.b(109, new cg());
        // cg sits at 109 and cf at 110, another place where key order and name order differ. When
        // inserting an entry, place it by key value, not by name.
        a.b(110, new cf());
        a.b(111, new ch());
        a.b(112, new ci());
        a.b(113, new ck());
        a.b(114, new cl());
        a.b(115, new cm());
        a.b(116, new cn());
        a.b(117, new co());
        a.b(118, new cp());
        a.b(119, new cq());
        a.b(120, new cr());
        a.b(121, new cs());
        a.b(122, new cu());
        a.b(123, new cv());
        a.b(124, new cy());
        a.b(125, new cB());
        a.b(126, new cD());
        a.b(127, new cE());
        a.b(128, new cF());
        a.b(129, new cG());
        // Keys 130 to 189 form a second run that starts again near the front of the name list.
        // iV.c is written in full because a bare c in this file names the c of this package, the
        // one that a(String) passes into the key lookup.
        a.b(130, new com.belvovio.metadata.internal.c.a.cd.internal.iV.c());
        a.b(131, new f());
        a.b(132, new j());
        // Qualified because the simple name k already means O.k through the import, and new k()
        // there would create another table object rather than the iV entry.
        a.b(133, new com.belvovio.metadata.internal.c.a.cd.internal.iV.k());
        a.b(134, new n());
        a.b(135, new q());
        a.b(136, new r());
        a.b(137, new s());
        a.b(138, new t());
        a.b(139, new x());
        a.b(140, new z());
        a.b(141, new B());
        a.b(142, new C());
        a.b(143, new D());
        a.b(144, new E());
        a.b(145, new J());
        a.b(146, new K());
        a.b(147, new N());
        a.b(148, new Y());
        a.b(149, new ae());
        a.b(150, new ag());
        a.b(151, new ah());
        a.b(152, new au());
        a.b(153, new aw());
        a.b(154, new ax());
        a.b(155, new aN());
        a.b(156, new aO());
        a.b(157, new aP());
        a.b(158, new aT());
        a.b(159, new aV());
        a.b(160, new aW());
        a.b(161, new bf());
        a.b(162, new bk());
        a.b(163, new br());
        a.b(164, new bt());
        a.b(165, new bu());
        a.b(166, new bv());
        a.b(167, new bw());
        a.b(168, new bB());
        a.b(169, new bC());
        a.b(170, new bG());
        a.b(171, new bJ());
        a.b(172, new bL());
        a.b(173, new bM());
        a.b(174, new bN());
        a.b(175, new bP());
        a.b(176, new bU());
        a.b(177, new bX());
        a.b(178, new bZ());
        a.b(179, new ca());
        a.b(180, new cb());
        a.b(181, new cc());
        a.b(182, new cj());
        a.b(183, new ct());
        a.b(184, new cw());
        a.b(185, new cx());
        a.b(186, new cz());
        a.b(187, new cA());
        a.b(188, new cC());
        // Key 189 is the last one registered. Counting this line, 190 registrations are made, one
        // for each key from 0 to 189, with no key used twice.
        a.b(189, new cH());
    }

    /**
     * Overrides the lookup declared by iP.d and returns null when the table lacks the key, so
     * callers must handle a null result. Each call recomputes the key from the string; nothing
     * from an earlier call is kept.
     */
    @Override
    public final IIfcType a(String s) {
        // The string s, together with a value obtained from c.class through eT.d.a, goes to
        // Enum.parseQuick, and the result is cast to int so it can serve as a table key. Here c
        // resolves to the c of this package, not iV.c, since iV.c is never imported into this
        // file.
        int key = (int) com.belvovio.metadata.internal.c.a.cd.system.Enum.parseQuick(
                com.belvovio.metadata.internal.c.a.cd.internal.eT.d.a(c.class), s);
        // Checks for the key first, so an unregistered key leads to the null below instead of
        // calling a.a with a key that was never stored. For example, if s yields 3, the check
        // passes and the object stored under 3, an iV.e, is used on the next line.
        if (a.containsKey(key)) {
            // The stored value is cast to iP.c, so every object registered in the constructor has
            // to be of that type. Otherwise the cast throws ClassCastException here, at lookup
            // time, not when the object was registered. a() is called again on every lookup, so
            // whether each call gives a new IIfcType depends on that object.
            return ((com.belvovio.metadata.internal.c.a.cd.internal.iP.c) a.a(key)).a();
        }
        // Reached for any key the table does not report as present, including keys outside the 0
        // to 189 range registered above.
        return null;
    }
}
