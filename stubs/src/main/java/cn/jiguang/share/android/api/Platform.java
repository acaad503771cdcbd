// Stand-in for Jiguang JShare (not served): a sharing / sign-in platform, known by its name.
package cn.jiguang.share.android.api;

public class Platform {
    private final String name;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
