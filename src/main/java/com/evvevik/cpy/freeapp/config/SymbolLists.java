/*
 * Static lists of symbol codes, each built once in the static initializer when the class is first
 * used. The field references are final, but the ArrayLists themselves stay mutable, so any code
 * that adds or removes entries changes them for every reader. Each list's order is the order of
 * its add calls.
 */
package com.evvevik.cpy.freeapp.config;

import java.util.ArrayList;

public final class SymbolLists {
    /**
     * Two entries, A1 then A2; apart from this list, A1 appears only in favouriteCodes.
     */
    public static final ArrayList<String> baseCodes;

    /**
     * 43 entries: A2 to A8, Q1 and Q3 to Q14, S1 to S8, T1, T2, T5 to T12 and T14 to T18; it is
     * the only list here with S codes and T2.
     */
    public static final ArrayList<String> tabCodes;

    /**
     * 48 entries: it drops tabCodes' S1 to S8 and T2, keeps the shared codes in the same order,
     * and adds U1 and W2 to W14 at the end.
     */
    public static final ArrayList<String> qualifiedCodes;

    /**
     * The same 48 codes in the same order as qualifiedCodes, but held in a separate list, so a
     * change to one does not show in the other.
     */
    public static final ArrayList<String> activeCodes;

    /**
     * Six Q codes in the order Q3, Q10, Q11, Q12, Q5, Q1, which is not numeric order; position
     * follows the add calls.
     */
    public static final ArrayList<String> quoteCodes;

    /**
     * The same entries as quoteCodes with Q10 left out and A1 put first, six entries in all.
     */
    public static final ArrayList<String> favouriteCodes;



    static {
        // Every list is created and filled within this one initializer, and class initialization
        // finishes before other classes can read the fields, so no reader sees a partly filled
        // list.
        baseCodes = new ArrayList<String>();
        baseCodes.add("A1");
        baseCodes.add("A2");

        tabCodes = new ArrayList<String>();
        tabCodes.add("A2");
        tabCodes.add("A3");
        tabCodes.add("A4");
        tabCodes.add("A5");
        tabCodes.add("A6");
        tabCodes.add("A7");
        tabCodes.add("A8");
        tabCodes.add("Q1");
        tabCodes.add("Q3");
        tabCodes.add("Q4");
        tabCodes.add("Q5");
        tabCodes.add("Q6");
        tabCodes.add("Q7");
        tabCodes.add("Q8");
        tabCodes.add("Q9");
        tabCodes.add("Q10");
        tabCodes.add("Q11");
        tabCodes.add("Q12");
        tabCodes.add("Q13");
        tabCodes.add("Q14");
        tabCodes.add("S1");
        tabCodes.add("S2");
        tabCodes.add("S3");
        tabCodes.add("S4");
        tabCodes.add("S5");
        tabCodes.add("S6");
        tabCodes.add("S7");
        tabCodes.add("S8");
        tabCodes.add("T1");
        tabCodes.add("T2");
        tabCodes.add("T5");
        tabCodes.add("T6");
        tabCodes.add("T7");
        tabCodes.add("T8");
        tabCodes.add("T9");
        tabCodes.add("T10");
        tabCodes.add("T11");
        tabCodes.add("T12");
        tabCodes.add("T14");
        tabCodes.add("T15");
        tabCodes.add("T16");
        tabCodes.add("T17");
        tabCodes.add("T18");

        qualifiedCodes = new ArrayList<String>();
        qualifiedCodes.add("A2");
        qualifiedCodes.add("A3");
        qualifiedCodes.add("A4");
        qualifiedCodes.add("A5");
        qualifiedCodes.add("A6");
        qualifiedCodes.add("A7");
        qualifiedCodes.add("A8");
        qualifiedCodes.add("Q1");
        qualifiedCodes.add("Q3");
        qualifiedCodes.add("Q4");
        qualifiedCodes.add("Q5");
        qualifiedCodes.add("Q6");
        qualifiedCodes.add("Q7");
        qualifiedCodes.add("Q8");
        qualifiedCodes.add("Q9");
        qualifiedCodes.add("Q10");
        qualifiedCodes.add("Q11");
        qualifiedCodes.add("Q12");
        qualifiedCodes.add("Q13");
        qualifiedCodes.add("Q14");
        qualifiedCodes.add("T1");
        qualifiedCodes.add("T5");
        qualifiedCodes.add("T6");
        qualifiedCodes.add("T7");
        qualifiedCodes.add("T8");
        qualifiedCodes.add("T9");
        qualifiedCodes.add("T10");
        qualifiedCodes.add("T11");
        qualifiedCodes.add("T12");
        qualifiedCodes.add("T14");
        qualifiedCodes.add("T15");
        qualifiedCodes.add("T16");
        qualifiedCodes.add("T17");
        qualifiedCodes.add("T18");
        qualifiedCodes.add("U1");
        qualifiedCodes.add("W2");
        qualifiedCodes.add("W3");
        qualifiedCodes.add("W4");
        qualifiedCodes.add("W5");
        qualifiedCodes.add("W6");
        qualifiedCodes.add("W7");
        qualifiedCodes.add("W8");
        qualifiedCodes.add("W9");
        qualifiedCodes.add("W10");
        qualifiedCodes.add("W11");
        qualifiedCodes.add("W12");
        qualifiedCodes.add("W13");
        qualifiedCodes.add("W14");

        activeCodes = new ArrayList<String>();
        activeCodes.add("A2");
        activeCodes.add("A3");
        activeCodes.add("A4");
        activeCodes.add("A5");
        activeCodes.add("A6");
        activeCodes.add("A7");
        activeCodes.add("A8");
        activeCodes.add("Q1");
        activeCodes.add("Q3");
        activeCodes.add("Q4");
        activeCodes.add("Q5");
        activeCodes.add("Q6");
        activeCodes.add("Q7");
        activeCodes.add("Q8");
        activeCodes.add("Q9");
        activeCodes.add("Q10");
        activeCodes.add("Q11");
        activeCodes.add("Q12");
        activeCodes.add("Q13");
        activeCodes.add("Q14");
        activeCodes.add("T1");
        activeCodes.add("T5");
        activeCodes.add("T6");
        activeCodes.add("T7");
        activeCodes.add("T8");
        activeCodes.add("T9");
        activeCodes.add("T10");
        activeCodes.add("T11");
        activeCodes.add("T12");
        activeCodes.add("T14");
        activeCodes.add("T15");
        activeCodes.add("T16");
        activeCodes.add("T17");
        activeCodes.add("T18");
        activeCodes.add("U1");
        activeCodes.add("W2");
        activeCodes.add("W3");
        activeCodes.add("W4");
        activeCodes.add("W5");
        activeCodes.add("W6");
        activeCodes.add("W7");
        activeCodes.add("W8");
        activeCodes.add("W9");
        activeCodes.add("W10");
        activeCodes.add("W11");
        activeCodes.add("W12");
        activeCodes.add("W13");
        activeCodes.add("W14");

        quoteCodes = new ArrayList<String>();
        quoteCodes.add("Q3");
        quoteCodes.add("Q10");
        quoteCodes.add("Q11");
        quoteCodes.add("Q12");
        quoteCodes.add("Q5");
        quoteCodes.add("Q1");

        favouriteCodes = new ArrayList<String>();
        favouriteCodes.add("A1");
        favouriteCodes.add("Q3");
        favouriteCodes.add("Q11");
        favouriteCodes.add("Q12");
        favouriteCodes.add("Q5");
        favouriteCodes.add("Q1");
    }
}
