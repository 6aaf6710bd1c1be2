/*
 * Subtracts or multiplies two doubles as BigDecimal and rounds the result half up to two decimals.
 */
package com.vellalor.sdk.util;

import java.math.BigDecimal;

/**
 * Money arithmetic in decimal, rounded to cents, so 90 * 0.9 gives 81.0 and not 81.00000000000001.
 */
public class OperationUtil {
    public static double subtract(double v1, double v2) {
        // Double.toString gives the short decimal form, so 0.1 stays exactly 0.1. For example,
        // 10.0 - 0.125 gives 9.875, which rounds half up to 9.88.
        return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2)))
                .setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static double multiply(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2)))
                .setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
