/*
 * Each constant supplies count for one calculator operator. calculate parses both operands as
 * BigDecimal, applies count and normalises the result. Both strings must be valid decimals,
 * because new BigDecimal throws NumberFormatException otherwise.
 */
package com.melvolio.anyrate.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 计算器运算类型. calculate returns the result as a plain decimal string without trailing zeros.
 */
public enum Counts {
    ADD {
        @Override
        BigDecimal count(BigDecimal first, BigDecimal second) {
            return first.add(second);
        }
    },
    MINUS {
        @Override
        BigDecimal count(BigDecimal first, BigDecimal second) {
            return first.subtract(second);
        }
    },
    MULTIPLY {
        @Override
        BigDecimal count(BigDecimal first, BigDecimal second) {
            return first.multiply(second);
        }
    },
    DIVIDE {
        @Override
        BigDecimal count(BigDecimal first, BigDecimal second) {
            // 除数为0（刚输入"0"或"0."）时结果为0
            if (second.compareTo(BigDecimal.ZERO) == 0) {
                return BigDecimal.ZERO;
            }
            // Quotients keep four decimal places rounded half up, so 2 / 3 gives 0.6667. Without a
            // scale, a non-terminating quotient like this one would throw.
            return first.divide(second, 4, RoundingMode.HALF_UP);
        }
    };

    abstract BigDecimal count(BigDecimal first, BigDecimal second);

    public String calculate(String first, String second) {
        BigDecimal value = count(new BigDecimal(first), new BigDecimal(second));
        // stripTrailingZeros leaves a zero such as 0.00 unchanged on Java 8
        if (value.compareTo(BigDecimal.ZERO) == 0) {
            return "0";
        }
        // E.g. 1.50 + 2.50 gives 4.00, printed as "4". toPlainString prints a stripped 1E+3 as
        // "1000".
        return value.stripTrailingZeros().toPlainString();
    }
}
