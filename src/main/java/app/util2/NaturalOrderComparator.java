/*
 * Orders strings so that embedded digit runs compare by numeric value, for example a9 before a12,
 * while other characters are compared one at a time by a Chinese-locale Collator. compareNatural
 * walks both strings in step, skipping spaces and leading zeros. It hands aligned digit runs to
 * compareRuns and falls back to compareLengthTieBreak when both strings end together. compareLongs
 * is a separate three-way long comparison.
 */
package app.util2;

import android.text.TextUtils;

import java.text.Collator;
import java.util.Locale;

public class NaturalOrderComparator {
    static Collator COLLATOR = Collator.getInstance(Locale.CHINA);

    static int compareRuns(String s1, String s2) {
        int i = 0, j = 0;

        int bias = 0;

        // A longer digit run wins, and for equal lengths the first differing digit decides.
        // Example for 12 vs 9: the first step records bias -1 because 1<9, then the next step
        // finds that 9's run has ended and returns 1.
        while (true) {
            char c1 = charAtOrNul(s1, i);
            char c2 = charAtOrNul(s2, j);
            if (!isDigitChar(c1) && !isDigitChar(c2)) {
                return bias;// 数字段同时结束，返回第一个不同数字位的比较结果
            }
            // 较短的数字段较小
            if (!isDigitChar(c1)) return -1;
            if (!isDigitChar(c2)) return 1;

            if (c1 == '\0' && c2 == '\0') return bias;

            // 记录第一个不同的数字位
            if (bias == 0) {
                if (c1 < c2) {
                    bias = -1;
                } else if (c1 > c2) {
                    bias = 1;
                }
            }

            i++;
            j++;
        }
    }

    public static int compareNatural(String s1, String s2) {
        // An empty or null s1 sorts after s2, and an empty s2 sorts before s1, so blanks go last.
        if (TextUtils.isEmpty(s1)) {
            return 1;
        } else if (TextUtils.isEmpty(s2)) {
            return -1;
        }

        int i = 0, j = 0;
        char c1, c2;
        while (true) {
            c1 = charAtOrNul(s1, i);
            c2 = charAtOrNul(s2, j);

            // nzeros1 counts zeros skipped in this pass only and is reset by any space, so only
            // zeros directly before the compared character reach the tie-break.
            int nzeros1 = 0;
            // 连续0的数量
            while (Character.isSpaceChar(c1) || c1 == '0') {
                if (c1 == '0') {
                    nzeros1++;
                } else {
                    nzeros1 = 0;
                }
                c1 = charAtOrNul(s1, ++i);
            }

            int nzeros2 = 0;
            while (Character.isSpaceChar(c2) || c2 == '0') {
                if (c2 == '0') {
                    nzeros2++;
                } else {
                    nzeros2 = 0;
                }
                c2 = charAtOrNul(s2, ++j);
            }

            // 两个均为数字
            if (Character.isDigit(c1) && Character.isDigit(c2)) {
                // Equal runs give 0, and the walk then continues one character at a time through
                // the rest of the run.
                int diff = compareRuns(s1.substring(i), s2.substring(j));
                if (diff != 0) {
                    return diff;
                }
            }

            // c1 == c2 == '\0' string end
            if (c1 == '\0' && c2 == '\0') {
                // Example: a0 vs a. At index 1, one zero is skipped before both strings end, so
                // the result is 1 and a0 sorts after a.
                return compareLengthTieBreak(s1, s2, nzeros1, nzeros2);
            }

            if (c1 != c2) {
                // 字符串比较
                return COLLATOR.compare("" + c1, "" + c2);
            }
            i++;
            j++;
        }
    }

    static boolean isDigitChar(char c) {
        return Character.isDigit(c);
    }

    static char charAtOrNul(String s, int i) {
        return i >= s.length() ? '\0' : s.charAt(i);
    }

    static int compareLengthTieBreak(String s1, String s2, int nzeros1, int nzeros2) {
        int diff = nzeros1 - nzeros2;
        if (diff != 0) return diff;
        if (s1.length() == s2.length()) {
            return s1.compareTo(s2);
        } else {
            return s1.length() - s2.length();
        }
    }

    public static int compareLongs(long x, long y) {
        return (x < y) ? -1 : ((x == y) ? 0 : 1);
    }
}
