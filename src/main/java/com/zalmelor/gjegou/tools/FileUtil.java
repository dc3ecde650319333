/*
 * Declares an empty utility class that has no fields or methods.
 */
package com.zalmelor.gjegou.tools;

public class FileUtil {
}
