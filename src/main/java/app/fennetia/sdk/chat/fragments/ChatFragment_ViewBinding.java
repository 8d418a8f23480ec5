/*
 * Finds the chat screen's views in an inflated layout and stores each one in a field of a
 * ChatFragment, then clears those fields on unbind. Run the constructor after inflation and before
 * the fragment reads the fields; each binding can be unbound once.
 */
package app.fennetia.sdk.chat.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.fennetia.sdk.chat.view.EmptyView;
import app.fennetia.sdk.chat.view.MessageComposer;
import app.member.center.jp.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ChatFragment_ViewBinding implements Unbinder {
   /**
    * Non-null while bound; unbind sets it to null, so a second unbind can detect that it was
    * already called.
    */
   private ChatFragment target;

   public ChatFragment_ViewBinding(ChatFragment target, View source) {
      this.target = target;
      // ButterKnife's helper throws if the id is missing from source or the view is not of the
      // given class, and names the quoted field in the error.
      target.mMarqueePadding = Utils.findRequiredViewAsType(source, R.id.uiChatRoomMarqueePadding, "field 'mMarqueePadding'", LinearLayout.class);
      target.mCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator, "field 'mCoordinatorLayout'", ConstraintLayout.class);
      target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.chat_swipe, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
      target.mChatsRecyclerView = Utils.findRequiredViewAsType(source, R.id.chat_recycler_view, "field 'mChatsRecyclerView'", RecyclerView.class);
      target.mMessageComposer = Utils.findRequiredViewAsType(source, R.id.chats_message_composer, "field 'mMessageComposer'", MessageComposer.class);
      target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.chat_empty_view, "field 'mEmptyView'", EmptyView.class);
      target.mOnbackButton = Utils.findRequiredViewAsType(source, R.id.uiOnBackButton, "field 'mOnbackButton'", ImageView.class);
      target.mChatUsername = Utils.findRequiredViewAsType(source, R.id.uiUsername, "field 'mChatUsername'", TextView.class);
   }

   public void unbind() {
      ChatFragment target = this.target;
      if (target == null) {
         // Reached on a second unbind, because the first call already set target to null.
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         // The binding drops its fragment, and the fragment keeps no references to views of the
         // old layout.
         this.target = null;
         target.mMarqueePadding = null;
         target.mCoordinatorLayout = null;
         target.mSwipeRefreshLayout = null;
         target.mChatsRecyclerView = null;
         target.mMessageComposer = null;
         target.mEmptyView = null;
         target.mOnbackButton = null;
         target.mChatUsername = null;
      }
   }
}
