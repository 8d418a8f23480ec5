/*
 * Inflates a text field with send and attachment icons, and gives a click handler only to the send
 * icon. A tap on send trims the typed text and ignores it if nothing is left. Otherwise the
 * trimmed text goes to the OnSendListener and the field is cleared.
 */
package app.fennetia.sdk.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.member.center.jp.R;

public class MessageComposer extends RelativeLayout {

  private OnSendListener listener;

  private EditText editText;

  private ImageView sendButton;

  private ImageView attachmentButton;

  public MessageComposer(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.initViews();
  }

  private void initViews() {
    View root = inflate(getContext(), R.layout.view_message_composer, this);
    editText = root.findViewById(R.id.composer_edittext);
    sendButton = root.findViewById(R.id.composer_send);
    attachmentButton = root.findViewById(R.id.composer_attachment);

    sendButton.setOnClickListener(v -> onSendClicked(v));
  }

  private void onSendClicked(View v) {
    // For example, "  hi " is sent as "hi", while "   " is dropped and the field keeps its
    // content.
    if (editText.getText().toString().trim().equals("")) {
      return;
    }
    listener.onSend(editText.getText().toString().trim());
    editText.setText("");
  }

  public void setListener(OnSendListener listener) {
    // The listener is read at click time, so replacing it takes effect on the next tap.
    this.listener = listener;
  }

  public interface OnSendListener {

    void onSend(String message);
  }

}
