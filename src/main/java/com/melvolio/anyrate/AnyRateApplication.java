/*
 * Builds two process-wide lookup tables that turn a three-letter currency code into Android
 * resource IDs: one for a flag drawable and one for a display-name string. Everything happens in
 * onCreate. The base plugin application is set up first, then the database initializer is called,
 * then both maps are filled. Other code reads the two public static maps directly, so they hold
 * nothing until onCreate has run. Both maps are filled with the same codes in the same order, so a
 * code found in one is also found in the other.
 */
package com.melvolio.anyrate;

import com.melvolio.anyrate.db.DatabaseInitializer;
import com.qihoo360.replugin.RePluginApplication;

import java.util.HashMap;

/**
 * Extends the plugin framework's application class, so this onCreate runs inside its startup
 * rather than replacing it. The two maps are static, so one copy serves the whole process,
 * whichever component asks.
 */
public class AnyRateApplication extends RePluginApplication {

    /**
     * Maps an uppercase currency code to an R.drawable ID, not to an image; a caller still needs a
     * Context to load the drawable. It stays null until onCreate assigns it. For a code with no
     * entry, get returns null, and unboxing that null to int throws a NullPointerException.
     */
    public static HashMap<String, Integer> currencyFlags;
    /**
     * Maps the same uppercase codes to R.string IDs. Because the values are string resources, the
     * text a caller gets from getString follows the device locale at lookup time, not at the time
     * the map was filled. As with the flag map, an unknown code yields null rather than a default
     * ID.
     */
    public static HashMap<String, Integer> currencyNames;

    /**
     * Runs once when the process starts, before any activity or service of the app is created.
     * That makes it the point where the shared tables become ready.
     */
    @Override
    public void onCreate() {
        // The base class is called first, so whatever it sets up is already in place when the
        // database and tables are prepared below.
        super.onCreate();

        // Database setup comes before the maps are built. Any code this call runs synchronously
        // and that reads currencyFlags or currencyNames would find them still null on a fresh
        // start.
        DatabaseInitializer.init(this);

        // A new HashMap is assigned on every call rather than clearing an old one. Code that kept
        // a reference to an earlier map keeps that instance. HashMap has no synchronization; a
        // reader on another thread should only use the map once this method has finished filling
        // it.
        currencyFlags = new HashMap<>();
        // Each entry pairs an uppercase code with a drawable named by the same code in lowercase.
        // For example, "AED" maps to R.drawable.aed. Keys are matched with String.equals, so "aed"
        // or "Aed" finds nothing.
        currencyFlags.put("AED", R.drawable.aed);
        currencyFlags.put("AFN", R.drawable.afn);
        currencyFlags.put("ALL", R.drawable.all);
        currencyFlags.put("AMD", R.drawable.amd);
        currencyFlags.put("ANG", R.drawable.ang);
        currencyFlags.put("AOA", R.drawable.aoa);
        currencyFlags.put("ARS", R.drawable.ars);
        currencyFlags.put("AUD", R.drawable.aud);
        currencyFlags.put("AWG", R.drawable.awg);
        currencyFlags.put("AZN", R.drawable.azn);
        currencyFlags.put("BAM", R.drawable.bam);
        currencyFlags.put("BBD", R.drawable.bbd);
        currencyFlags.put("BDT", R.drawable.bdt);
        currencyFlags.put("BGN", R.drawable.bgn);
        currencyFlags.put("BHD", R.drawable.bhd);
        currencyFlags.put("BIF", R.drawable.bif);
        currencyFlags.put("BMD", R.drawable.bmd);
        currencyFlags.put("BND", R.drawable.bnd);
        currencyFlags.put("BOB", R.drawable.bob);
        currencyFlags.put("BRL", R.drawable.brl);
        currencyFlags.put("BSD", R.drawable.bsd);
        currencyFlags.put("BTN", R.drawable.btn);
        currencyFlags.put("BWP", R.drawable.bwp);
        currencyFlags.put("BYR", R.drawable.byr);
        currencyFlags.put("BZD", R.drawable.bzd);
        currencyFlags.put("CAD", R.drawable.cad);
        currencyFlags.put("CDF", R.drawable.cdf);
        currencyFlags.put("CHF", R.drawable.chf);
        currencyFlags.put("CLP", R.drawable.clp);
        currencyFlags.put("CNY", R.drawable.cny);
        currencyFlags.put("COP", R.drawable.cop);
        currencyFlags.put("CRC", R.drawable.crc);
        currencyFlags.put("CUP", R.drawable.cup);
        currencyFlags.put("CVE", R.drawable.cve);
        currencyFlags.put("CZK", R.drawable.czk);
        currencyFlags.put("DJF", R.drawable.djf);
        currencyFlags.put("DKK", R.drawable.dkk);
        currencyFlags.put("DOP", R.drawable.dop);
        currencyFlags.put("DZD", R.drawable.dzd);
        currencyFlags.put("EGP", R.drawable.egp);
        currencyFlags.put("ERN", R.drawable.ern);
        currencyFlags.put("ETB", R.drawable.etb);
        // Adding a currency means adding one line here and a matching line in currencyNames. It
        // also needs a drawable with the lowercase name and a string named n_ plus the uppercase
        // code; otherwise R has no such field and the build fails.
        currencyFlags.put("EUR", R.drawable.eur);
        currencyFlags.put("FJD", R.drawable.fjd);
        currencyFlags.put("FKP", R.drawable.fkp);
        currencyFlags.put("GBP", R.drawable.gbp);
        currencyFlags.put("GEL", R.drawable.gel);
        currencyFlags.put("GHS", R.drawable.ghs);
        currencyFlags.put("GIP", R.drawable.gip);
        currencyFlags.put("GMD", R.drawable.gmd);
        currencyFlags.put("GNF", R.drawable.gnf);
        currencyFlags.put("GTQ", R.drawable.gtq);
        currencyFlags.put("GYD", R.drawable.gyd);
        currencyFlags.put("HKD", R.drawable.hkd);
        currencyFlags.put("HNL", R.drawable.hnl);
        currencyFlags.put("HRK", R.drawable.hrk);
        currencyFlags.put("HTG", R.drawable.htg);
        currencyFlags.put("HUF", R.drawable.huf);
        currencyFlags.put("IDR", R.drawable.idr);
        currencyFlags.put("ILS", R.drawable.ils);
        currencyFlags.put("INR", R.drawable.inr);
        currencyFlags.put("IQD", R.drawable.iqd);
        currencyFlags.put("IRR", R.drawable.irr);
        currencyFlags.put("ISK", R.drawable.isk);
        currencyFlags.put("JMD", R.drawable.jmd);
        currencyFlags.put("JOD", R.drawable.jod);
        currencyFlags.put("JPY", R.drawable.jpy);
        currencyFlags.put("KES", R.drawable.kes);
        currencyFlags.put("KGS", R.drawable.kgs);
        currencyFlags.put("KHR", R.drawable.khr);
        currencyFlags.put("KMF", R.drawable.kmf);
        currencyFlags.put("KPW", R.drawable.kpw);
        currencyFlags.put("KRW", R.drawable.krw);
        currencyFlags.put("KWD", R.drawable.kwd);
        currencyFlags.put("KYD", R.drawable.kyd);
        currencyFlags.put("KZT", R.drawable.kzt);
        currencyFlags.put("LAK", R.drawable.lak);
        currencyFlags.put("LBP", R.drawable.lbp);
        currencyFlags.put("LKR", R.drawable.lkr);
        currencyFlags.put("LRD", R.drawable.lrd);
        currencyFlags.put("LSL", R.drawable.lsl);
        currencyFlags.put("LTL", R.drawable.ltl);
        currencyFlags.put("LVL", R.drawable.lvl);
        currencyFlags.put("LYD", R.drawable.lyd);
        currencyFlags.put("MAD", R.drawable.mad);
        currencyFlags.put("MDL", R.drawable.mdl);
        currencyFlags.put("MGA", R.drawable.mga);
        currencyFlags.put("MKD", R.drawable.mkd);
        currencyFlags.put("MMK", R.drawable.mmk);
        currencyFlags.put("MNT", R.drawable.mnt);
        currencyFlags.put("MOP", R.drawable.mop);
        currencyFlags.put("MRO", R.drawable.mro);
        currencyFlags.put("MUR", R.drawable.mur);
        currencyFlags.put("MVR", R.drawable.mvr);
        currencyFlags.put("MWK", R.drawable.mwk);
        currencyFlags.put("MXN", R.drawable.mxn);
        currencyFlags.put("MYR", R.drawable.myr);
        currencyFlags.put("MZN", R.drawable.mzn);
        currencyFlags.put("NAD", R.drawable.nad);
        currencyFlags.put("NGN", R.drawable.ngn);
        currencyFlags.put("NIO", R.drawable.nio);
        currencyFlags.put("NOK", R.drawable.nok);
        currencyFlags.put("NPR", R.drawable.npr);
        currencyFlags.put("NZD", R.drawable.nzd);
        currencyFlags.put("OMR", R.drawable.omr);
        currencyFlags.put("PAB", R.drawable.pab);
        currencyFlags.put("PEN", R.drawable.pen);
        currencyFlags.put("PGK", R.drawable.pgk);
        currencyFlags.put("PHP", R.drawable.php);
        currencyFlags.put("PKR", R.drawable.pkr);
        currencyFlags.put("PLN", R.drawable.pln);
        currencyFlags.put("PYG", R.drawable.pyg);
        currencyFlags.put("QAR", R.drawable.qar);
        currencyFlags.put("RON", R.drawable.ron);
        currencyFlags.put("RSD", R.drawable.rsd);
        currencyFlags.put("RUB", R.drawable.rub);
        currencyFlags.put("RWF", R.drawable.rwf);
        currencyFlags.put("SAR", R.drawable.sar);
        currencyFlags.put("SBD", R.drawable.sbd);
        currencyFlags.put("SCR", R.drawable.scr);
        currencyFlags.put("SDG", R.drawable.sdg);
        currencyFlags.put("SEK", R.drawable.sek);
        currencyFlags.put("SGD", R.drawable.sgd);
        currencyFlags.put("SHP", R.drawable.shp);
        currencyFlags.put("SLL", R.drawable.sll);
        currencyFlags.put("SOS", R.drawable.sos);
        currencyFlags.put("SRD", R.drawable.srd);
        currencyFlags.put("STD", R.drawable.std);
        currencyFlags.put("SVC", R.drawable.svc);
        currencyFlags.put("SYP", R.drawable.syp);
        currencyFlags.put("SZL", R.drawable.szl);
        currencyFlags.put("THB", R.drawable.thb);
        currencyFlags.put("TJS", R.drawable.tjs);
        currencyFlags.put("TMT", R.drawable.tmt);
        currencyFlags.put("TND", R.drawable.tnd);
        currencyFlags.put("TOP", R.drawable.top);
        // This entry breaks the lowercase pattern: the key "TRY" points to R.drawable.trytry. A
        // field named try cannot exist in the generated R class because try is a Java keyword, so
        // a drawable for this code cannot share the code's name.
        currencyFlags.put("TRY", R.drawable.trytry);
        currencyFlags.put("TTD", R.drawable.ttd);
        currencyFlags.put("TWD", R.drawable.twd);
        currencyFlags.put("TZS", R.drawable.tzs);
        currencyFlags.put("UAH", R.drawable.uah);
        currencyFlags.put("UGX", R.drawable.ugx);
        // A code's position in this list has no effect on lookup, since HashMap does not keep
        // insertion order. A later put with the same key would silently replace the earlier ID.
        currencyFlags.put("USD", R.drawable.usd);
        currencyFlags.put("UYU", R.drawable.uyu);
        currencyFlags.put("UZS", R.drawable.uzs);
        currencyFlags.put("VEF", R.drawable.vef);
        currencyFlags.put("VND", R.drawable.vnd);
        currencyFlags.put("VUV", R.drawable.vuv);
        currencyFlags.put("WST", R.drawable.wst);
        currencyFlags.put("XAF", R.drawable.xaf);
        currencyFlags.put("XCD", R.drawable.xcd);
        currencyFlags.put("XOF", R.drawable.xof);
        currencyFlags.put("XPF", R.drawable.xpf);
        currencyFlags.put("YER", R.drawable.yer);
        currencyFlags.put("ZAR", R.drawable.zar);
        currencyFlags.put("ZMW", R.drawable.zmw);
        currencyFlags.put("ZWL", R.drawable.zwl);
        // These final entries come after ZWL instead of in alphabetical order. That is harmless
        // for lookups, but a new code should be checked against the whole list, since duplicates
        // are not reported.
        currencyFlags.put("XAU", R.drawable.xau);
        currencyFlags.put("XAG", R.drawable.xag);
        currencyFlags.put("XCP", R.drawable.xcp);
        currencyFlags.put("XPT", R.drawable.xpt);
        // This is the last flag entry. From here on, currencyFlags is complete and is not changed
        // again in this class.
        currencyFlags.put("XPD", R.drawable.xpd);

        // The name map is built after the flag map and in the same way. A reader that found
        // currencyFlags non-null during this method could still find currencyNames null or only
        // partly filled.
        currencyNames = new HashMap<>();
        // String keys follow the pattern n_ plus the uppercase code, so "AED" maps to
        // R.string.n_AED. Unlike the flag drawables, the names keep the code's uppercase spelling.
        currencyNames.put("AED", R.string.n_AED);
        currencyNames.put("AFN", R.string.n_AFN);
        currencyNames.put("ALL", R.string.n_ALL);
        currencyNames.put("AMD", R.string.n_AMD);
        currencyNames.put("ANG", R.string.n_ANG);
        currencyNames.put("AOA", R.string.n_AOA);
        currencyNames.put("ARS", R.string.n_ARS);
        currencyNames.put("AUD", R.string.n_AUD);
        currencyNames.put("AWG", R.string.n_AWG);
        currencyNames.put("AZN", R.string.n_AZN);
        currencyNames.put("BAM", R.string.n_BAM);
        currencyNames.put("BBD", R.string.n_BBD);
        currencyNames.put("BDT", R.string.n_BDT);
        currencyNames.put("BGN", R.string.n_BGN);
        currencyNames.put("BHD", R.string.n_BHD);
        currencyNames.put("BIF", R.string.n_BIF);
        currencyNames.put("BMD", R.string.n_BMD);
        currencyNames.put("BND", R.string.n_BND);
        currencyNames.put("BOB", R.string.n_BOB);
        currencyNames.put("BRL", R.string.n_BRL);
        currencyNames.put("BSD", R.string.n_BSD);
        currencyNames.put("BTN", R.string.n_BTN);
        currencyNames.put("BWP", R.string.n_BWP);
        currencyNames.put("BYR", R.string.n_BYR);
        currencyNames.put("BZD", R.string.n_BZD);
        currencyNames.put("CAD", R.string.n_CAD);
        currencyNames.put("CDF", R.string.n_CDF);
        currencyNames.put("CHF", R.string.n_CHF);
        currencyNames.put("CLP", R.string.n_CLP);
        currencyNames.put("CNY", R.string.n_CNY);
        currencyNames.put("COP", R.string.n_COP);
        currencyNames.put("CRC", R.string.n_CRC);
        currencyNames.put("CUP", R.string.n_CUP);
        currencyNames.put("CVE", R.string.n_CVE);
        currencyNames.put("CZK", R.string.n_CZK);
        currencyNames.put("DJF", R.string.n_DJF);
        currencyNames.put("DKK", R.string.n_DKK);
        currencyNames.put("DOP", R.string.n_DOP);
        currencyNames.put("DZD", R.string.n_DZD);
        currencyNames.put("EGP", R.string.n_EGP);
        currencyNames.put("ERN", R.string.n_ERN);
        currencyNames.put("ETB", R.string.n_ETB);
        currencyNames.put("EUR", R.string.n_EUR);
        currencyNames.put("FJD", R.string.n_FJD);
        currencyNames.put("FKP", R.string.n_FKP);
        currencyNames.put("GBP", R.string.n_GBP);
        currencyNames.put("GEL", R.string.n_GEL);
        currencyNames.put("GHS", R.string.n_GHS);
        currencyNames.put("GIP", R.string.n_GIP);
        currencyNames.put("GMD", R.string.n_GMD);
        currencyNames.put("GNF", R.string.n_GNF);
        currencyNames.put("GTQ", R.string.n_GTQ);
        currencyNames.put("GYD", R.string.n_GYD);
        currencyNames.put("HKD", R.string.n_HKD);
        currencyNames.put("HNL", R.string.n_HNL);
        currencyNames.put("HRK", R.string.n_HRK);
        currencyNames.put("HTG", R.string.n_HTG);
        currencyNames.put("HUF", R.string.n_HUF);
        currencyNames.put("IDR", R.string.n_IDR);
        currencyNames.put("ILS", R.string.n_ILS);
        currencyNames.put("INR", R.string.n_INR);
        currencyNames.put("IQD", R.string.n_IQD);
        currencyNames.put("IRR", R.string.n_IRR);
        currencyNames.put("ISK", R.string.n_ISK);
        currencyNames.put("JMD", R.string.n_JMD);
        currencyNames.put("JOD", R.string.n_JOD);
        currencyNames.put("JPY", R.string.n_JPY);
        currencyNames.put("KES", R.string.n_KES);
        currencyNames.put("KGS", R.string.n_KGS);
        currencyNames.put("KHR", R.string.n_KHR);
        currencyNames.put("KMF", R.string.n_KMF);
        currencyNames.put("KPW", R.string.n_KPW);
        currencyNames.put("KRW", R.string.n_KRW);
        currencyNames.put("KWD", R.string.n_KWD);
        currencyNames.put("KYD", R.string.n_KYD);
        currencyNames.put("KZT", R.string.n_KZT);
        currencyNames.put("LAK", R.string.n_LAK);
        currencyNames.put("LBP", R.string.n_LBP);
        currencyNames.put("LKR", R.string.n_LKR);
        currencyNames.put("LRD", R.string.n_LRD);
        currencyNames.put("LSL", R.string.n_LSL);
        currencyNames.put("LTL", R.string.n_LTL);
        currencyNames.put("LVL", R.string.n_LVL);
        currencyNames.put("LYD", R.string.n_LYD);
        currencyNames.put("MAD", R.string.n_MAD);
        currencyNames.put("MDL", R.string.n_MDL);
        currencyNames.put("MGA", R.string.n_MGA);
        currencyNames.put("MKD", R.string.n_MKD);
        currencyNames.put("MMK", R.string.n_MMK);
        currencyNames.put("MNT", R.string.n_MNT);
        currencyNames.put("MOP", R.string.n_MOP);
        currencyNames.put("MRO", R.string.n_MRO);
        currencyNames.put("MUR", R.string.n_MUR);
        currencyNames.put("MVR", R.string.n_MVR);
        currencyNames.put("MWK", R.string.n_MWK);
        currencyNames.put("MXN", R.string.n_MXN);
        currencyNames.put("MYR", R.string.n_MYR);
        currencyNames.put("MZN", R.string.n_MZN);
        currencyNames.put("NAD", R.string.n_NAD);
        currencyNames.put("NGN", R.string.n_NGN);
        currencyNames.put("NIO", R.string.n_NIO);
        currencyNames.put("NOK", R.string.n_NOK);
        currencyNames.put("NPR", R.string.n_NPR);
        currencyNames.put("NZD", R.string.n_NZD);
        currencyNames.put("OMR", R.string.n_OMR);
        currencyNames.put("PAB", R.string.n_PAB);
        currencyNames.put("PEN", R.string.n_PEN);
        currencyNames.put("PGK", R.string.n_PGK);
        currencyNames.put("PHP", R.string.n_PHP);
        currencyNames.put("PKR", R.string.n_PKR);
        currencyNames.put("PLN", R.string.n_PLN);
        currencyNames.put("PYG", R.string.n_PYG);
        currencyNames.put("QAR", R.string.n_QAR);
        currencyNames.put("RON", R.string.n_RON);
        currencyNames.put("RSD", R.string.n_RSD);
        currencyNames.put("RUB", R.string.n_RUB);
        currencyNames.put("RWF", R.string.n_RWF);
        currencyNames.put("SAR", R.string.n_SAR);
        currencyNames.put("SBD", R.string.n_SBD);
        currencyNames.put("SCR", R.string.n_SCR);
        currencyNames.put("SDG", R.string.n_SDG);
        currencyNames.put("SEK", R.string.n_SEK);
        currencyNames.put("SGD", R.string.n_SGD);
        currencyNames.put("SHP", R.string.n_SHP);
        currencyNames.put("SLL", R.string.n_SLL);
        currencyNames.put("SOS", R.string.n_SOS);
        currencyNames.put("SRD", R.string.n_SRD);
        currencyNames.put("STD", R.string.n_STD);
        currencyNames.put("SVC", R.string.n_SVC);
        currencyNames.put("SYP", R.string.n_SYP);
        currencyNames.put("SZL", R.string.n_SZL);
        currencyNames.put("THB", R.string.n_THB);
        currencyNames.put("TJS", R.string.n_TJS);
        currencyNames.put("TMT", R.string.n_TMT);
        currencyNames.put("TND", R.string.n_TND);
        currencyNames.put("TOP", R.string.n_TOP);
        // Here "TRY" keeps the regular pattern and maps to R.string.n_TRY. The keyword clash only
        // matters for the lowercase drawable name, not for this field name.
        currencyNames.put("TRY", R.string.n_TRY);
        currencyNames.put("TTD", R.string.n_TTD);
        currencyNames.put("TWD", R.string.n_TWD);
        currencyNames.put("TZS", R.string.n_TZS);
        currencyNames.put("UAH", R.string.n_UAH);
        currencyNames.put("UGX", R.string.n_UGX);
        currencyNames.put("USD", R.string.n_USD);
        currencyNames.put("UYU", R.string.n_UYU);
        currencyNames.put("UZS", R.string.n_UZS);
        currencyNames.put("VEF", R.string.n_VEF);
        currencyNames.put("VND", R.string.n_VND);
        currencyNames.put("VUV", R.string.n_VUV);
        currencyNames.put("WST", R.string.n_WST);
        currencyNames.put("XAF", R.string.n_XAF);
        currencyNames.put("XCD", R.string.n_XCD);
        currencyNames.put("XOF", R.string.n_XOF);
        currencyNames.put("XPF", R.string.n_XPF);
        currencyNames.put("YER", R.string.n_YER);
        currencyNames.put("ZAR", R.string.n_ZAR);
        currencyNames.put("ZMW", R.string.n_ZMW);
        currencyNames.put("ZWL", R.string.n_ZWL);
        // These entries match the tail of the flag list, so the two maps still hold the same keys.
        // If a code is added to only one map, a caller that gets an ID from one map and then
        // unboxes the other map's result without a null check will throw.
        currencyNames.put("XAU", R.string.n_XAU);
        currencyNames.put("XAG", R.string.n_XAG);
        currencyNames.put("XCP", R.string.n_XCP);
        currencyNames.put("XPT", R.string.n_XPT);
        // This is the last name entry. Once it is stored, both tables are fully built and onCreate
        // returns.
        currencyNames.put("XPD", R.string.n_XPD);

    }
}
