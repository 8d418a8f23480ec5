/*
 * Runs each time the dialog it is registered on is shown, and every run makes the same factory
 * call with the same fixed arguments plus that dialog.
 */
package app.fennetia.sdk.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ImageView;

import kotlin.jvm.internal.Ref;

/**
 * Keeps the values given at construction and passes them, with the dialog that was shown, to
 * DialogFactory.startFingerSlideOnShowCount.
 */
public final class DialogShowListener implements DialogInterface.OnShowListener {


    @Override
    public final void onShow(DialogInterface dialog) {
        DialogFactory.INSTANCE.startFingerSlideOnShowCount(this.enabled, this.resId, this.context, this.callback, this.imageView, dialog);
    }

    public DialogShowListener(boolean enabled, int resId, Context context, Ref.ObjectRef callback, ImageView imageView) {
        super();
        this.enabled = enabled;
        this.resId = resId;
        this.context = context;
        this.callback = callback;
        this.imageView = imageView;
    }

    public final boolean enabled;
    public final int resId;
    public final Context context;
    /**
     * A Kotlin Ref.ObjectRef is a mutable box. The box itself is stored, so a value placed in it
     * after construction is still what the factory sees.
     */
    public final Ref.ObjectRef callback;
    public final ImageView imageView;
}
