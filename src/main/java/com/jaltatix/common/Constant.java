package com.jaltatix.common;

public class Constant {

    /**
     * The NightVision setting when none is stored: 0 off, 1 on, 2 automatic.
     */
    public static int getDefaultNightVision() {
        return 0;
    }
}
