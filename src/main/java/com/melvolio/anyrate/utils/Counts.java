package com.melvolio.anyrate.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 计算器运算类型. Values returns the result as a plain decimal string without trailing zeros.
 */
public enum Counts {
    ADD {
        @Override
        public String Values(String first, String second) {
            return format(new BigDecimal(first).add(new BigDecimal(second)));
        }
    },
    MINUS {
        @Override
        public String Values(String first, String second) {
            return format(new BigDecimal(first).subtract(new BigDecimal(second)));
        }
    },
    MULTIPLY {
        @Override
        public String Values(String first, String second) {
            return format(new BigDecimal(first).multiply(new BigDecimal(second)));
        }
    },
    DIVIDE {
        @Override
        public String Values(String first, String second) {
            BigDecimal divisor = new BigDecimal(second);
            // 除数为0（刚输入"0"或"0."）时结果为0
            if (divisor.compareTo(BigDecimal.ZERO) == 0) {
                return "0";
            }
            return format(new BigDecimal(first).divide(divisor, 4, RoundingMode.HALF_UP));
        }
    };

    public abstract String Values(String first, String second);

    private static String format(BigDecimal value) {
        // stripTrailingZeros leaves a zero such as 0.00 unchanged on Java 8
        if (value.compareTo(BigDecimal.ZERO) == 0) {
            return "0";
        }
        return value.stripTrailingZeros().toPlainString();
    }
}
