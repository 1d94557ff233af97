package com.cydavio.student.util;

/**
 * AvatarSetActivity 用的名字：与 CommonUtils 是同一组工具，方法都由 CommonUtils 提供。
 */
public class CommonUtil extends CommonUtils {
}
