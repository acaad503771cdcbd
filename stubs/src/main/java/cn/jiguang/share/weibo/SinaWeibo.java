// Stand-in for Jiguang JShare (not served): the SinaWeibo platform's name.
package cn.jiguang.share.weibo;

public class SinaWeibo {
    public static final String Name = "SinaWeibo";
}
