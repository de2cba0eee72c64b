package com.obrivio;

/**
 * The kinds of ad that loadAd tells apart by their distinct getType() values.
 */
public final class BatAdType {

    public static final BatAdType INTERSTITIAL = new BatAdType(1);

    public static final BatAdType NATIVE = new BatAdType(4);

    private final int type;

    private BatAdType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * The banner sizes, each its own ad type.
     */
    public static final class Banner {

        public static final BatAdType NORMAL = new BatAdType(2);

        public static final BatAdType RECTANGLE = new BatAdType(3);

        private Banner() {
        }
    }
}
