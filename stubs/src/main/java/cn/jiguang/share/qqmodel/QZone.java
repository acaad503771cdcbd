// Stand-in for Jiguang JShare (not served): the QZone platform's name.
package cn.jiguang.share.qqmodel;

public class QZone {
    public static final String Name = "QZone";
}
