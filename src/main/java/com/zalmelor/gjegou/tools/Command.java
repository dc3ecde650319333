package com.zalmelor.gjegou.tools;

/**
 * Server addresses. They are settings: the system properties gjegou.server and gjegou.kuaidi,
 * by default the shop server replacement on this machine.
 */
public class Command {

    /**
     * Read once when the class loads. The fields are public and not final, so a later change takes
     * effect only by assigning them.
     */
    public static String TestUrl = System.getProperty("gjegou.server", "http://127.0.0.1:18080/index.php");

    public static String KuaidiUrl = System.getProperty("gjegou.kuaidi", "http://127.0.0.1:18080/kuaidi");
}
