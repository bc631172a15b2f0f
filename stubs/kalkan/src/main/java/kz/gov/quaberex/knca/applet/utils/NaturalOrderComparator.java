/*
 * Stand-in for the Kalkan crypto provider and its helper libraries (closed, not served) that
 * 003_kz calls: only those members, handing on to BouncyCastle and the JDK. Kazakh GOST
 * algorithms are not in BouncyCastle: keys here are RSA or EC.
 */
package kz.gov.quaberex.knca.applet.utils;

import java.util.Comparator;

/** Compares texts with their numbers by value: "2.5.4.3" before "2.5.4.10". */
public class NaturalOrderComparator implements Comparator<Object> {

    @Override
    public int compare(Object a, Object b) {
        String[] left = a.toString().split("(?<=\\D)(?=\\d)|(?<=\\d)(?=\\D)");
        String[] right = b.toString().split("(?<=\\D)(?=\\d)|(?<=\\d)(?=\\D)");
        for (int i = 0; i < Math.min(left.length, right.length); i++) {
            int c = Character.isDigit(left[i].charAt(0)) && Character.isDigit(right[i].charAt(0))
                    ? new java.math.BigInteger(left[i]).compareTo(new java.math.BigInteger(right[i]))
                    : left[i].compareTo(right[i]);
            if (c != 0) {
                return c;
            }
        }
        return Integer.compare(left.length, right.length);
    }
}
