/*
 * Treats null, empty and whitespace-only strings alike as empty.
 */
package com.cydavio.student.util2;

public class StringUtils {


    /**
     * 是否为空白,包括null和""
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

}
