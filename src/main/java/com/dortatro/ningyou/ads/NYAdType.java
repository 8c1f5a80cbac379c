/*
 * Ad formats with numeric codes: Reward 1, Banner 2, Insert 3, Native 4, and NONE for anything
 * unmapped.
 */
package com.dortatro.ningyou.ads;

public enum  NYAdType {
    NONE,
    Reward,
    Banner,
    Insert,
    Native;

    /**
     * NONE falls through the switch to 0, which getType maps back to NONE, so getVal and getType
     * round-trip for all five values.
     */
    public int getVal() {
        switch (this) {
            case Reward:
                return 1;
            case Banner:
                return 2;
            case Insert:
                return 3;
            case Native:
                return 4;
        }
        return 0;
    }

    /**
     * Uses the same codes as text, but NONE gives "." here, while getTypeStr gives "0" for an
     * unmapped number.
     */
    public String getString() {
        switch (this) {
            case Reward:
                return "1";
            case Banner:
                return "2";
            case Insert:
                return "3";
            case Native:
                return "4";
        }
        return ".";
    }



    /**
     * Matches NYAdRevenue.RevenueType strings case-sensitively, and "Inter" becomes Insert. Any
     * other string, such as "Purchase" or "reward", returns NONE. A null type throws.
     */
    public static NYAdType getAdType(String type) {
        if (type.equals(NYAdRevenue.RevenueType.Reward)) {
            return Reward;
        }
        if (type.equals(NYAdRevenue.RevenueType.Inter)) {
            return Insert;
        }
        if (type.equals(NYAdRevenue.RevenueType.Banner)) {
            return Banner;
        }
        if (type.equals(NYAdRevenue.RevenueType.Native)) {
            return Native;
        }
        return NONE;
    }


    /**
     * Numbers outside 1 to 4, including 0 and negatives, return NONE.
     */
    public static NYAdType getType(int val) {
        switch (val) {
            case 1:
                return Reward;
            case 2:
                return Banner;
            case 3:
                return Insert;
            case 4:
                return Native;
        }
        return NONE;
    }
    public static  String getTypeStr(int val){
        switch (val) {
            case 1:
                return "1";
            case 2:
                return "2";
            case 3:
                return "3";
            case 4:
                return "4";
        }
        return "0";
    }




}
