/*
 * Holds five public static final int fields with literal values, so Java inlines them into any
 * class that reads them.
 */
package com.revenuecat.purchases.customercenter.qj.ekceoogtfxfxhkfezigekgc;

public final class ssjwyuraprslsqmvvmjprmrlmrsjl {
    public static final int JMTROUNSPH = 1079125526;
    public static final int OVHLSUOWVG = 1637260986;
    public static final int SYXEXKNLQZ = -735125566;
    public static final int XCFLIHQDPH = 2109779495;
    public static final int YINYDJSGBX = 33251821;
}
