/*
 * A static report entry point whose body ignores both arguments.
 */
package com.fenvenex.shadow.branch;

public class ReportUtils {

    // 空实现
    public static void report(String pageName,String outEvent){
    }
}
