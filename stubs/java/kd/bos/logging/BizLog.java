// Stand-in of the host platform (kd.bos): the business log; kept quiet.
package kd.bos.logging;

public class BizLog {
    public static void log(String message) {
    }
}
