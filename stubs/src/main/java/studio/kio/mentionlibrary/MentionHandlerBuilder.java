// Stand-in for the mentionlibrary (studio.kio), which no registry serves.
package studio.kio.mentionlibrary;

import android.widget.TextView;

/**
 * Stand-in for the mention library's MentionHandlerBuilder (studio.kio.mentionlibrary): collects the
 * listener told when "@" is typed and the decorator giving each mention's span, then attaches a
 * MentionHandler to a TextView or EditText.
 */
public class MentionHandlerBuilder<T> {
    private OnMentionInsertedListener<T> onMentionInsertedListener;
    private MentionDecorator decorator;

    public MentionHandlerBuilder() {
    }

    public MentionHandlerBuilder<T> onMention(OnMentionInsertedListener<T> listener) {
        onMentionInsertedListener = listener;
        return this;
    }

    public MentionHandlerBuilder<T> decorate(MentionDecorator decorator) {
        this.decorator = decorator;
        return this;
    }

    public MentionHandler<T> attach(TextView view) {
        return new MentionHandler<>(view, onMentionInsertedListener, decorator);
    }

    public interface MentionDecorator {
        Object getSpan();
    }

    public interface OnMentionInsertedListener<T> {
        void onMentionInserted(int position);
    }
}
