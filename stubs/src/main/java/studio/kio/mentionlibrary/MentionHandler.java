// Stand-in for the mentionlibrary (studio.kio), which no registry serves.
package studio.kio.mentionlibrary;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the mention library's handler, made by MentionHandlerBuilder.attach. An "@" entered
 * as the last character calls the OnMentionInsertedListener with its position; insert() puts a
 * mention's text, covered by the decorator's span, into the view's text; getMentions() lists the
 * items whose mention text is still there, in text order.
 */
public class MentionHandler<T> {
    private final TextView view;
    private final MentionHandlerBuilder.MentionDecorator decorator;
    private final List<T> items = new ArrayList<>();
    private final List<Object> spans = new ArrayList<>();
    private boolean inserting;

    MentionHandler(TextView view, MentionHandlerBuilder.OnMentionInsertedListener<T> listener,
                   MentionHandlerBuilder.MentionDecorator decorator) {
        this.view = view;
        this.decorator = decorator;
        if (listener != null) view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!inserting && count > 0 && s.charAt(start + count - 1) == '@') listener.onMentionInserted(start + count - 1);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /** Inserts text (e.g. "@name ") for item at position (clamped to the text), as one mention. */
    public void insert(T item, CharSequence text, int position) {
        CharSequence current = view.getText();
        Editable builder = current instanceof Editable ? (Editable) current : new SpannableStringBuilder(current);
        position = Math.max(0, Math.min(position, builder.length()));
        Object span = decorator == null ? new Object() : decorator.getSpan();
        inserting = true;
        builder.insert(position, text);
        builder.setSpan(span, position, position + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!(current instanceof Editable)) view.setText(builder);
        inserting = false;
        items.add(item);
        spans.add(span);
    }

    public List<T> getMentions() {
        List<T> result = new ArrayList<>();
        if (!(view.getText() instanceof Spanned)) return result;
        Spanned text = (Spanned) view.getText();
        List<Integer> present = new ArrayList<>();
        for (int i = 0; i < spans.size(); i++) if (text.getSpanStart(spans.get(i)) >= 0) present.add(i);
        Collections.sort(present, (a, b) -> text.getSpanStart(spans.get(a)) - text.getSpanStart(spans.get(b)));
        for (int i : present) result.add(items.get(i));
        return result;
    }
}
