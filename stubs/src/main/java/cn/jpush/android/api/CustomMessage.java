// Stand-in for Jiguang JPush (not served): a custom (in-app) message.
package cn.jpush.android.api;

public class CustomMessage {
    private final String message;

    public CustomMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "CustomMessage{message='" + message + "'}";
    }
}
