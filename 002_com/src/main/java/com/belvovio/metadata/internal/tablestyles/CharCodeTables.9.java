/*
 * Builds and returns a fixed list of 931 integers in ascending order, from one static method that
 * takes no arguments and reads no shared state. The values form two runs of consecutive numbers.
 * The first run has five values and the second has 926, with a gap of three missing values between
 * them. Nothing is cached, so every call constructs a separate list and repeats all 931 additions.
 * The class and its method have package access, so only code in this package can call it.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.common.api.system.Collections.Generic.ItemList;

/**
 * Declares no fields, so the table's contents come entirely from the integer literals in the
 * method below and cannot change from one call to the next.
 */
class CharCodeTables {

    // Values 13248-13252, then every value from 13256 to 14181.
    static ItemList<Integer> getCodeValues() {
        
        // A new list is created on every call instead of being kept in a static field. Each caller
        // therefore gets its own separately constructed object, and the cost is rebuilding all 931
        // entries each time the method runs.
        ItemList<Integer> codeValues = new ItemList<>();

        // The first run is these five values. 13248 is the first value passed to addItem and 13252
        // the fifth. Each int literal is autoboxed to Integer because the list is declared as
        // ItemList<Integer>. All values lie far inside the int range, so no overflow can occur
        // when they are written or compared.
        codeValues.addItem(13248); codeValues.addItem(13249); codeValues.addItem(13250); codeValues.addItem(13251); codeValues.addItem(13252);
        // After 13252, the values 13253, 13254 and 13255 are skipped, so the result holds none of
        // those three even though both of their neighbours are present. The second run starts
        // here, with 13256 as the sixth value passed. For any v from 13256 to 14181, the call
        // position is 6 + (v − 13256); for example, 13300 is passed 50th.
        codeValues.addItem(13256); codeValues.addItem(13257); codeValues.addItem(13258); codeValues.addItem(13259); codeValues.addItem(13260);
        // Each full row of the second run passes five consecutive values, so a row's first value
        // is 13256 + 5k, where k counts rows after the one that starts at 13256. This row has k =
        // 1 and starts at 13261, and ends at 13265.
        codeValues.addItem(13261); codeValues.addItem(13262); codeValues.addItem(13263); codeValues.addItem(13264); codeValues.addItem(13265);
        codeValues.addItem(13266); codeValues.addItem(13267); codeValues.addItem(13268); codeValues.addItem(13269); codeValues.addItem(13270);
        codeValues.addItem(13271); codeValues.addItem(13272); codeValues.addItem(13273); codeValues.addItem(13274); codeValues.addItem(13275);
        codeValues.addItem(13276); codeValues.addItem(13277); codeValues.addItem(13278); codeValues.addItem(13279); codeValues.addItem(13280);
        codeValues.addItem(13281); codeValues.addItem(13282); codeValues.addItem(13283); codeValues.addItem(13284); codeValues.addItem(13285);
        codeValues.addItem(13286); codeValues.addItem(13287); codeValues.addItem(13288); codeValues.addItem(13289); codeValues.addItem(13290);
        codeValues.addItem(13291); codeValues.addItem(13292); codeValues.addItem(13293); codeValues.addItem(13294); codeValues.addItem(13295);
        codeValues.addItem(13296); codeValues.addItem(13297); codeValues.addItem(13298); codeValues.addItem(13299); codeValues.addItem(13300);
        codeValues.addItem(13301); codeValues.addItem(13302); codeValues.addItem(13303); codeValues.addItem(13304); codeValues.addItem(13305);
        codeValues.addItem(13306); codeValues.addItem(13307); codeValues.addItem(13308); codeValues.addItem(13309); codeValues.addItem(13310);
        codeValues.addItem(13311); codeValues.addItem(13312); codeValues.addItem(13313); codeValues.addItem(13314); codeValues.addItem(13315);
        codeValues.addItem(13316); codeValues.addItem(13317); codeValues.addItem(13318); codeValues.addItem(13319); codeValues.addItem(13320);
        codeValues.addItem(13321); codeValues.addItem(13322); codeValues.addItem(13323); codeValues.addItem(13324); codeValues.addItem(13325);
        codeValues.addItem(13326); codeValues.addItem(13327); codeValues.addItem(13328); codeValues.addItem(13329); codeValues.addItem(13330);
        codeValues.addItem(13331); codeValues.addItem(13332); codeValues.addItem(13333); codeValues.addItem(13334); codeValues.addItem(13335);
        // Row k = 16 starts at 13256 + 80 = 13336, which matches its first literal. The same
        // formula can be used to find the row holding any value in the second run before editing
        // it.
        codeValues.addItem(13336); codeValues.addItem(13337); codeValues.addItem(13338); codeValues.addItem(13339); codeValues.addItem(13340);
        codeValues.addItem(13341); codeValues.addItem(13342); codeValues.addItem(13343); codeValues.addItem(13344); codeValues.addItem(13345);
        codeValues.addItem(13346); codeValues.addItem(13347); codeValues.addItem(13348); codeValues.addItem(13349); codeValues.addItem(13350);
        codeValues.addItem(13351); codeValues.addItem(13352); codeValues.addItem(13353); codeValues.addItem(13354); codeValues.addItem(13355);
        codeValues.addItem(13356); codeValues.addItem(13357); codeValues.addItem(13358); codeValues.addItem(13359); codeValues.addItem(13360);
        codeValues.addItem(13361); codeValues.addItem(13362); codeValues.addItem(13363); codeValues.addItem(13364); codeValues.addItem(13365);
        codeValues.addItem(13366); codeValues.addItem(13367); codeValues.addItem(13368); codeValues.addItem(13369); codeValues.addItem(13370);
        codeValues.addItem(13371); codeValues.addItem(13372); codeValues.addItem(13373); codeValues.addItem(13374); codeValues.addItem(13375);
        codeValues.addItem(13376); codeValues.addItem(13377); codeValues.addItem(13378); codeValues.addItem(13379); codeValues.addItem(13380);
        codeValues.addItem(13381); codeValues.addItem(13382); codeValues.addItem(13383); codeValues.addItem(13384); codeValues.addItem(13385);
        // The whole span from 13248 to 14181 inclusive covers 14181 − 13248 + 1 = 934 integers.
        // Taking away the three skipped values leaves exactly the 931 that this method passes.
        codeValues.addItem(13386); codeValues.addItem(13387); codeValues.addItem(13388); codeValues.addItem(13389); codeValues.addItem(13390);
        codeValues.addItem(13391); codeValues.addItem(13392); codeValues.addItem(13393); codeValues.addItem(13394); codeValues.addItem(13395);
        codeValues.addItem(13396); codeValues.addItem(13397); codeValues.addItem(13398); codeValues.addItem(13399); codeValues.addItem(13400);
        codeValues.addItem(13401); codeValues.addItem(13402); codeValues.addItem(13403); codeValues.addItem(13404); codeValues.addItem(13405);
        codeValues.addItem(13406); codeValues.addItem(13407); codeValues.addItem(13408); codeValues.addItem(13409); codeValues.addItem(13410);
        codeValues.addItem(13411); codeValues.addItem(13412); codeValues.addItem(13413); codeValues.addItem(13414); codeValues.addItem(13415);
        codeValues.addItem(13416); codeValues.addItem(13417); codeValues.addItem(13418); codeValues.addItem(13419); codeValues.addItem(13420);
        codeValues.addItem(13421); codeValues.addItem(13422); codeValues.addItem(13423); codeValues.addItem(13424); codeValues.addItem(13425);
        codeValues.addItem(13426); codeValues.addItem(13427); codeValues.addItem(13428); codeValues.addItem(13429); codeValues.addItem(13430);
        codeValues.addItem(13431); codeValues.addItem(13432); codeValues.addItem(13433); codeValues.addItem(13434); codeValues.addItem(13435);
        // Row k = 36 starts at 13256 + 5 × 36 = 13436. Inserting or dropping a value anywhere in
        // the second run would break its one-step spacing, and both the position formula and the
        // described range would then no longer hold.
        codeValues.addItem(13436); codeValues.addItem(13437); codeValues.addItem(13438); codeValues.addItem(13439); codeValues.addItem(13440);
        codeValues.addItem(13441); codeValues.addItem(13442); codeValues.addItem(13443); codeValues.addItem(13444); codeValues.addItem(13445);
        codeValues.addItem(13446); codeValues.addItem(13447); codeValues.addItem(13448); codeValues.addItem(13449); codeValues.addItem(13450);
        codeValues.addItem(13451); codeValues.addItem(13452); codeValues.addItem(13453); codeValues.addItem(13454); codeValues.addItem(13455);
        codeValues.addItem(13456); codeValues.addItem(13457); codeValues.addItem(13458); codeValues.addItem(13459); codeValues.addItem(13460);
        codeValues.addItem(13461); codeValues.addItem(13462); codeValues.addItem(13463); codeValues.addItem(13464); codeValues.addItem(13465);
        codeValues.addItem(13466); codeValues.addItem(13467); codeValues.addItem(13468); codeValues.addItem(13469); codeValues.addItem(13470);
        codeValues.addItem(13471); codeValues.addItem(13472); codeValues.addItem(13473); codeValues.addItem(13474); codeValues.addItem(13475);
        codeValues.addItem(13476); codeValues.addItem(13477); codeValues.addItem(13478); codeValues.addItem(13479); codeValues.addItem(13480);
        codeValues.addItem(13481); codeValues.addItem(13482); codeValues.addItem(13483); codeValues.addItem(13484); codeValues.addItem(13485);
        codeValues.addItem(13486); codeValues.addItem(13487); codeValues.addItem(13488); codeValues.addItem(13489); codeValues.addItem(13490);
        codeValues.addItem(13491); codeValues.addItem(13492); codeValues.addItem(13493); codeValues.addItem(13494); codeValues.addItem(13495);
        // 13500 closes this row. By the position formula it is passed 6 + 244 = 250th.
        codeValues.addItem(13496); codeValues.addItem(13497); codeValues.addItem(13498); codeValues.addItem(13499); codeValues.addItem(13500);
        codeValues.addItem(13501); codeValues.addItem(13502); codeValues.addItem(13503); codeValues.addItem(13504); codeValues.addItem(13505);
        codeValues.addItem(13506); codeValues.addItem(13507); codeValues.addItem(13508); codeValues.addItem(13509); codeValues.addItem(13510);
        codeValues.addItem(13511); codeValues.addItem(13512); codeValues.addItem(13513); codeValues.addItem(13514); codeValues.addItem(13515);
        codeValues.addItem(13516); codeValues.addItem(13517); codeValues.addItem(13518); codeValues.addItem(13519); codeValues.addItem(13520);
        codeValues.addItem(13521); codeValues.addItem(13522); codeValues.addItem(13523); codeValues.addItem(13524); codeValues.addItem(13525);
        codeValues.addItem(13526); codeValues.addItem(13527); codeValues.addItem(13528); codeValues.addItem(13529); codeValues.addItem(13530);
        codeValues.addItem(13531); codeValues.addItem(13532); codeValues.addItem(13533); codeValues.addItem(13534); codeValues.addItem(13535);
        codeValues.addItem(13536); codeValues.addItem(13537); codeValues.addItem(13538); codeValues.addItem(13539); codeValues.addItem(13540);
        codeValues.addItem(13541); codeValues.addItem(13542); codeValues.addItem(13543); codeValues.addItem(13544); codeValues.addItem(13545);
        codeValues.addItem(13546); codeValues.addItem(13547); codeValues.addItem(13548); codeValues.addItem(13549); codeValues.addItem(13550);
        codeValues.addItem(13551); codeValues.addItem(13552); codeValues.addItem(13553); codeValues.addItem(13554); codeValues.addItem(13555);
        codeValues.addItem(13556); codeValues.addItem(13557); codeValues.addItem(13558); codeValues.addItem(13559); codeValues.addItem(13560);
        codeValues.addItem(13561); codeValues.addItem(13562); codeValues.addItem(13563); codeValues.addItem(13564); codeValues.addItem(13565);
        codeValues.addItem(13566); codeValues.addItem(13567); codeValues.addItem(13568); codeValues.addItem(13569); codeValues.addItem(13570);
        codeValues.addItem(13571); codeValues.addItem(13572); codeValues.addItem(13573); codeValues.addItem(13574); codeValues.addItem(13575);
        codeValues.addItem(13576); codeValues.addItem(13577); codeValues.addItem(13578); codeValues.addItem(13579); codeValues.addItem(13580);
        codeValues.addItem(13581); codeValues.addItem(13582); codeValues.addItem(13583); codeValues.addItem(13584); codeValues.addItem(13585);
        codeValues.addItem(13586); codeValues.addItem(13587); codeValues.addItem(13588); codeValues.addItem(13589); codeValues.addItem(13590);
        codeValues.addItem(13591); codeValues.addItem(13592); codeValues.addItem(13593); codeValues.addItem(13594); codeValues.addItem(13595);
        // 13600 closes this row and is passed 6 + 344 = 350th. Because the run has no gaps, each
        // increase of 100 in value moves the call position by exactly 100.
        codeValues.addItem(13596); codeValues.addItem(13597); codeValues.addItem(13598); codeValues.addItem(13599); codeValues.addItem(13600);
        codeValues.addItem(13601); codeValues.addItem(13602); codeValues.addItem(13603); codeValues.addItem(13604); codeValues.addItem(13605);
        codeValues.addItem(13606); codeValues.addItem(13607); codeValues.addItem(13608); codeValues.addItem(13609); codeValues.addItem(13610);
        codeValues.addItem(13611); codeValues.addItem(13612); codeValues.addItem(13613); codeValues.addItem(13614); codeValues.addItem(13615);
        codeValues.addItem(13616); codeValues.addItem(13617); codeValues.addItem(13618); codeValues.addItem(13619); codeValues.addItem(13620);
        codeValues.addItem(13621); codeValues.addItem(13622); codeValues.addItem(13623); codeValues.addItem(13624); codeValues.addItem(13625);
        codeValues.addItem(13626); codeValues.addItem(13627); codeValues.addItem(13628); codeValues.addItem(13629); codeValues.addItem(13630);
        codeValues.addItem(13631); codeValues.addItem(13632); codeValues.addItem(13633); codeValues.addItem(13634); codeValues.addItem(13635);
        codeValues.addItem(13636); codeValues.addItem(13637); codeValues.addItem(13638); codeValues.addItem(13639); codeValues.addItem(13640);
        codeValues.addItem(13641); codeValues.addItem(13642); codeValues.addItem(13643); codeValues.addItem(13644); codeValues.addItem(13645);
        codeValues.addItem(13646); codeValues.addItem(13647); codeValues.addItem(13648); codeValues.addItem(13649); codeValues.addItem(13650);
        codeValues.addItem(13651); codeValues.addItem(13652); codeValues.addItem(13653); codeValues.addItem(13654); codeValues.addItem(13655);
        codeValues.addItem(13656); codeValues.addItem(13657); codeValues.addItem(13658); codeValues.addItem(13659); codeValues.addItem(13660);
        codeValues.addItem(13661); codeValues.addItem(13662); codeValues.addItem(13663); codeValues.addItem(13664); codeValues.addItem(13665);
        codeValues.addItem(13666); codeValues.addItem(13667); codeValues.addItem(13668); codeValues.addItem(13669); codeValues.addItem(13670);
        codeValues.addItem(13671); codeValues.addItem(13672); codeValues.addItem(13673); codeValues.addItem(13674); codeValues.addItem(13675);
        codeValues.addItem(13676); codeValues.addItem(13677); codeValues.addItem(13678); codeValues.addItem(13679); codeValues.addItem(13680);
        codeValues.addItem(13681); codeValues.addItem(13682); codeValues.addItem(13683); codeValues.addItem(13684); codeValues.addItem(13685);
        // Row k = 86 starts at 13256 + 430 = 13686 and runs to 13690.
        codeValues.addItem(13686); codeValues.addItem(13687); codeValues.addItem(13688); codeValues.addItem(13689); codeValues.addItem(13690);
        codeValues.addItem(13691); codeValues.addItem(13692); codeValues.addItem(13693); codeValues.addItem(13694); codeValues.addItem(13695);
        codeValues.addItem(13696); codeValues.addItem(13697); codeValues.addItem(13698); codeValues.addItem(13699); codeValues.addItem(13700);
        codeValues.addItem(13701); codeValues.addItem(13702); codeValues.addItem(13703); codeValues.addItem(13704); codeValues.addItem(13705);
        codeValues.addItem(13706); codeValues.addItem(13707); codeValues.addItem(13708); codeValues.addItem(13709); codeValues.addItem(13710);
        codeValues.addItem(13711); codeValues.addItem(13712); codeValues.addItem(13713); codeValues.addItem(13714); codeValues.addItem(13715);
        codeValues.addItem(13716); codeValues.addItem(13717); codeValues.addItem(13718); codeValues.addItem(13719); codeValues.addItem(13720);
        codeValues.addItem(13721); codeValues.addItem(13722); codeValues.addItem(13723); codeValues.addItem(13724); codeValues.addItem(13725);
        codeValues.addItem(13726); codeValues.addItem(13727); codeValues.addItem(13728); codeValues.addItem(13729); codeValues.addItem(13730);
        codeValues.addItem(13731); codeValues.addItem(13732); codeValues.addItem(13733); codeValues.addItem(13734); codeValues.addItem(13735);
        codeValues.addItem(13736); codeValues.addItem(13737); codeValues.addItem(13738); codeValues.addItem(13739); codeValues.addItem(13740);
        codeValues.addItem(13741); codeValues.addItem(13742); codeValues.addItem(13743); codeValues.addItem(13744); codeValues.addItem(13745);
        codeValues.addItem(13746); codeValues.addItem(13747); codeValues.addItem(13748); codeValues.addItem(13749); codeValues.addItem(13750);
        codeValues.addItem(13751); codeValues.addItem(13752); codeValues.addItem(13753); codeValues.addItem(13754); codeValues.addItem(13755);
        codeValues.addItem(13756); codeValues.addItem(13757); codeValues.addItem(13758); codeValues.addItem(13759); codeValues.addItem(13760);
        codeValues.addItem(13761); codeValues.addItem(13762); codeValues.addItem(13763); codeValues.addItem(13764); codeValues.addItem(13765);
        codeValues.addItem(13766); codeValues.addItem(13767); codeValues.addItem(13768); codeValues.addItem(13769); codeValues.addItem(13770);
        codeValues.addItem(13771); codeValues.addItem(13772); codeValues.addItem(13773); codeValues.addItem(13774); codeValues.addItem(13775);
        codeValues.addItem(13776); codeValues.addItem(13777); codeValues.addItem(13778); codeValues.addItem(13779); codeValues.addItem(13780);
        codeValues.addItem(13781); codeValues.addItem(13782); codeValues.addItem(13783); codeValues.addItem(13784); codeValues.addItem(13785);
        codeValues.addItem(13786); codeValues.addItem(13787); codeValues.addItem(13788); codeValues.addItem(13789); codeValues.addItem(13790);
        codeValues.addItem(13791); codeValues.addItem(13792); codeValues.addItem(13793); codeValues.addItem(13794); codeValues.addItem(13795);
        // 13800 ends this row and is passed 6 + 544 = 550th.
        codeValues.addItem(13796); codeValues.addItem(13797); codeValues.addItem(13798); codeValues.addItem(13799); codeValues.addItem(13800);
        codeValues.addItem(13801); codeValues.addItem(13802); codeValues.addItem(13803); codeValues.addItem(13804); codeValues.addItem(13805);
        codeValues.addItem(13806); codeValues.addItem(13807); codeValues.addItem(13808); codeValues.addItem(13809); codeValues.addItem(13810);
        codeValues.addItem(13811); codeValues.addItem(13812); codeValues.addItem(13813); codeValues.addItem(13814); codeValues.addItem(13815);
        codeValues.addItem(13816); codeValues.addItem(13817); codeValues.addItem(13818); codeValues.addItem(13819); codeValues.addItem(13820);
        codeValues.addItem(13821); codeValues.addItem(13822); codeValues.addItem(13823); codeValues.addItem(13824); codeValues.addItem(13825);
        codeValues.addItem(13826); codeValues.addItem(13827); codeValues.addItem(13828); codeValues.addItem(13829); codeValues.addItem(13830);
        codeValues.addItem(13831); codeValues.addItem(13832); codeValues.addItem(13833); codeValues.addItem(13834); codeValues.addItem(13835);
        // Row k = 116 starts at 13256 + 580 = 13836, which is consistent with the unbroken
        // one-step spacing since 13256.
        codeValues.addItem(13836); codeValues.addItem(13837); codeValues.addItem(13838); codeValues.addItem(13839); codeValues.addItem(13840);
        codeValues.addItem(13841); codeValues.addItem(13842); codeValues.addItem(13843); codeValues.addItem(13844); codeValues.addItem(13845);
        codeValues.addItem(13846); codeValues.addItem(13847); codeValues.addItem(13848); codeValues.addItem(13849); codeValues.addItem(13850);
        codeValues.addItem(13851); codeValues.addItem(13852); codeValues.addItem(13853); codeValues.addItem(13854); codeValues.addItem(13855);
        codeValues.addItem(13856); codeValues.addItem(13857); codeValues.addItem(13858); codeValues.addItem(13859); codeValues.addItem(13860);
        codeValues.addItem(13861); codeValues.addItem(13862); codeValues.addItem(13863); codeValues.addItem(13864); codeValues.addItem(13865);
        codeValues.addItem(13866); codeValues.addItem(13867); codeValues.addItem(13868); codeValues.addItem(13869); codeValues.addItem(13870);
        codeValues.addItem(13871); codeValues.addItem(13872); codeValues.addItem(13873); codeValues.addItem(13874); codeValues.addItem(13875);
        codeValues.addItem(13876); codeValues.addItem(13877); codeValues.addItem(13878); codeValues.addItem(13879); codeValues.addItem(13880);
        codeValues.addItem(13881); codeValues.addItem(13882); codeValues.addItem(13883); codeValues.addItem(13884); codeValues.addItem(13885);
        codeValues.addItem(13886); codeValues.addItem(13887); codeValues.addItem(13888); codeValues.addItem(13889); codeValues.addItem(13890);
        codeValues.addItem(13891); codeValues.addItem(13892); codeValues.addItem(13893); codeValues.addItem(13894); codeValues.addItem(13895);
        // 13900 ends this row and is passed 6 + 644 = 650th.
        codeValues.addItem(13896); codeValues.addItem(13897); codeValues.addItem(13898); codeValues.addItem(13899); codeValues.addItem(13900);
        codeValues.addItem(13901); codeValues.addItem(13902); codeValues.addItem(13903); codeValues.addItem(13904); codeValues.addItem(13905);
        codeValues.addItem(13906); codeValues.addItem(13907); codeValues.addItem(13908); codeValues.addItem(13909); codeValues.addItem(13910);
        codeValues.addItem(13911); codeValues.addItem(13912); codeValues.addItem(13913); codeValues.addItem(13914); codeValues.addItem(13915);
        codeValues.addItem(13916); codeValues.addItem(13917); codeValues.addItem(13918); codeValues.addItem(13919); codeValues.addItem(13920);
        codeValues.addItem(13921); codeValues.addItem(13922); codeValues.addItem(13923); codeValues.addItem(13924); codeValues.addItem(13925);
        codeValues.addItem(13926); codeValues.addItem(13927); codeValues.addItem(13928); codeValues.addItem(13929); codeValues.addItem(13930);
        codeValues.addItem(13931); codeValues.addItem(13932); codeValues.addItem(13933); codeValues.addItem(13934); codeValues.addItem(13935);
        codeValues.addItem(13936); codeValues.addItem(13937); codeValues.addItem(13938); codeValues.addItem(13939); codeValues.addItem(13940);
        codeValues.addItem(13941); codeValues.addItem(13942); codeValues.addItem(13943); codeValues.addItem(13944); codeValues.addItem(13945);
        codeValues.addItem(13946); codeValues.addItem(13947); codeValues.addItem(13948); codeValues.addItem(13949); codeValues.addItem(13950);
        codeValues.addItem(13951); codeValues.addItem(13952); codeValues.addItem(13953); codeValues.addItem(13954); codeValues.addItem(13955);
        codeValues.addItem(13956); codeValues.addItem(13957); codeValues.addItem(13958); codeValues.addItem(13959); codeValues.addItem(13960);
        codeValues.addItem(13961); codeValues.addItem(13962); codeValues.addItem(13963); codeValues.addItem(13964); codeValues.addItem(13965);
        codeValues.addItem(13966); codeValues.addItem(13967); codeValues.addItem(13968); codeValues.addItem(13969); codeValues.addItem(13970);
        codeValues.addItem(13971); codeValues.addItem(13972); codeValues.addItem(13973); codeValues.addItem(13974); codeValues.addItem(13975);
        codeValues.addItem(13976); codeValues.addItem(13977); codeValues.addItem(13978); codeValues.addItem(13979); codeValues.addItem(13980);
        codeValues.addItem(13981); codeValues.addItem(13982); codeValues.addItem(13983); codeValues.addItem(13984); codeValues.addItem(13985);
        codeValues.addItem(13986); codeValues.addItem(13987); codeValues.addItem(13988); codeValues.addItem(13989); codeValues.addItem(13990);
        codeValues.addItem(13991); codeValues.addItem(13992); codeValues.addItem(13993); codeValues.addItem(13994); codeValues.addItem(13995);
        // 14000 closes this row and is the 750th value passed (6 + 744). Each call adds exactly
        // one more than the previous one, so the values are already sorted and no value is
        // repeated.
        codeValues.addItem(13996); codeValues.addItem(13997); codeValues.addItem(13998); codeValues.addItem(13999); codeValues.addItem(14000);
        codeValues.addItem(14001); codeValues.addItem(14002); codeValues.addItem(14003); codeValues.addItem(14004); codeValues.addItem(14005);
        codeValues.addItem(14006); codeValues.addItem(14007); codeValues.addItem(14008); codeValues.addItem(14009); codeValues.addItem(14010);
        codeValues.addItem(14011); codeValues.addItem(14012); codeValues.addItem(14013); codeValues.addItem(14014); codeValues.addItem(14015);
        codeValues.addItem(14016); codeValues.addItem(14017); codeValues.addItem(14018); codeValues.addItem(14019); codeValues.addItem(14020);
        codeValues.addItem(14021); codeValues.addItem(14022); codeValues.addItem(14023); codeValues.addItem(14024); codeValues.addItem(14025);
        codeValues.addItem(14026); codeValues.addItem(14027); codeValues.addItem(14028); codeValues.addItem(14029); codeValues.addItem(14030);
        codeValues.addItem(14031); codeValues.addItem(14032); codeValues.addItem(14033); codeValues.addItem(14034); codeValues.addItem(14035);
        codeValues.addItem(14036); codeValues.addItem(14037); codeValues.addItem(14038); codeValues.addItem(14039); codeValues.addItem(14040);
        codeValues.addItem(14041); codeValues.addItem(14042); codeValues.addItem(14043); codeValues.addItem(14044); codeValues.addItem(14045);
        codeValues.addItem(14046); codeValues.addItem(14047); codeValues.addItem(14048); codeValues.addItem(14049); codeValues.addItem(14050);
        codeValues.addItem(14051); codeValues.addItem(14052); codeValues.addItem(14053); codeValues.addItem(14054); codeValues.addItem(14055);
        codeValues.addItem(14056); codeValues.addItem(14057); codeValues.addItem(14058); codeValues.addItem(14059); codeValues.addItem(14060);
        codeValues.addItem(14061); codeValues.addItem(14062); codeValues.addItem(14063); codeValues.addItem(14064); codeValues.addItem(14065);
        codeValues.addItem(14066); codeValues.addItem(14067); codeValues.addItem(14068); codeValues.addItem(14069); codeValues.addItem(14070);
        codeValues.addItem(14071); codeValues.addItem(14072); codeValues.addItem(14073); codeValues.addItem(14074); codeValues.addItem(14075);
        codeValues.addItem(14076); codeValues.addItem(14077); codeValues.addItem(14078); codeValues.addItem(14079); codeValues.addItem(14080);
        codeValues.addItem(14081); codeValues.addItem(14082); codeValues.addItem(14083); codeValues.addItem(14084); codeValues.addItem(14085);
        codeValues.addItem(14086); codeValues.addItem(14087); codeValues.addItem(14088); codeValues.addItem(14089); codeValues.addItem(14090);
        codeValues.addItem(14091); codeValues.addItem(14092); codeValues.addItem(14093); codeValues.addItem(14094); codeValues.addItem(14095);
        // 14100 ends this row and is passed 6 + 844 = 850th.
        codeValues.addItem(14096); codeValues.addItem(14097); codeValues.addItem(14098); codeValues.addItem(14099); codeValues.addItem(14100);
        codeValues.addItem(14101); codeValues.addItem(14102); codeValues.addItem(14103); codeValues.addItem(14104); codeValues.addItem(14105);
        codeValues.addItem(14106); codeValues.addItem(14107); codeValues.addItem(14108); codeValues.addItem(14109); codeValues.addItem(14110);
        codeValues.addItem(14111); codeValues.addItem(14112); codeValues.addItem(14113); codeValues.addItem(14114); codeValues.addItem(14115);
        codeValues.addItem(14116); codeValues.addItem(14117); codeValues.addItem(14118); codeValues.addItem(14119); codeValues.addItem(14120);
        codeValues.addItem(14121); codeValues.addItem(14122); codeValues.addItem(14123); codeValues.addItem(14124); codeValues.addItem(14125);
        codeValues.addItem(14126); codeValues.addItem(14127); codeValues.addItem(14128); codeValues.addItem(14129); codeValues.addItem(14130);
        codeValues.addItem(14131); codeValues.addItem(14132); codeValues.addItem(14133); codeValues.addItem(14134); codeValues.addItem(14135);
        codeValues.addItem(14136); codeValues.addItem(14137); codeValues.addItem(14138); codeValues.addItem(14139); codeValues.addItem(14140);
        codeValues.addItem(14141); codeValues.addItem(14142); codeValues.addItem(14143); codeValues.addItem(14144); codeValues.addItem(14145);
        codeValues.addItem(14146); codeValues.addItem(14147); codeValues.addItem(14148); codeValues.addItem(14149); codeValues.addItem(14150);
        codeValues.addItem(14151); codeValues.addItem(14152); codeValues.addItem(14153); codeValues.addItem(14154); codeValues.addItem(14155);
        codeValues.addItem(14156); codeValues.addItem(14157); codeValues.addItem(14158); codeValues.addItem(14159); codeValues.addItem(14160);
        codeValues.addItem(14161); codeValues.addItem(14162); codeValues.addItem(14163); codeValues.addItem(14164); codeValues.addItem(14165);
        codeValues.addItem(14166); codeValues.addItem(14167); codeValues.addItem(14168); codeValues.addItem(14169); codeValues.addItem(14170);
        codeValues.addItem(14171); codeValues.addItem(14172); codeValues.addItem(14173); codeValues.addItem(14174); codeValues.addItem(14175);
        // The last full row is k = 184. It starts at 13256 + 920 = 14176 and ends at 14180. Full
        // rows hold 185 × 5 = 925 values of the second run's 926, which leaves one value for the
        // line below.
        codeValues.addItem(14176); codeValues.addItem(14177); codeValues.addItem(14178); codeValues.addItem(14179); codeValues.addItem(14180);
        // This is the single leftover value. 14181 is passed 6 + 925 = 931st, which makes 931
        // values in all: five from the first run and 926 from the second.
        codeValues.addItem(14181);

        // Hands the newly built list to the caller, and the method keeps no reference to it. The
        // method takes no input, so there is no empty, null or out-of-range case to handle. Every
        // call yields the same 931 values in the same order.
        return codeValues;
    }
}
