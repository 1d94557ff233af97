package com.cydavio.student.util;

/**
 * The name AvatarSetActivity uses: the same helpers as CommonUtils, which provides them all.
 */
public class CommonUtil extends CommonUtils {
}
