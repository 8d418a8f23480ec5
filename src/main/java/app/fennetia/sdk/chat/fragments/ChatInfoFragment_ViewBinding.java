/*
 * Binds the image, description, user list and empty view of the chat info layout into a
 * ChatInfoFragment and clears them on unbind, using the same bind-once, unbind-once pattern.
 */
package app.fennetia.sdk.chat.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.fennetia.sdk.chat.view.EmptyView;
import app.member.center.jp.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ChatInfoFragment_ViewBinding implements Unbinder {
   private ChatInfoFragment target;

   public ChatInfoFragment_ViewBinding(ChatInfoFragment target, View source) {
      this.target = target;
      // If this lookup throws, no later field is bound, so the fragment is left partly bound.
      target.mImage = Utils.findRequiredViewAsType(source, R.id.info_image, "field 'mImage'", ImageView.class);
      target.mDescription = Utils.findRequiredViewAsType(source, R.id.info_description, "field 'mDescription'", TextView.class);
      target.mUsersRecyclerView = Utils.findRequiredViewAsType(source, R.id.info_recycler_view, "field 'mUsersRecyclerView'", RecyclerView.class);
      target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.info_empty_view, "field 'mEmptyView'", EmptyView.class);
   }

   public void unbind() {
      ChatInfoFragment target = this.target;
      if (target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         // Once target is null, any later unbind call throws.
         this.target = null;
         target.mImage = null;
         target.mDescription = null;
         target.mUsersRecyclerView = null;
         target.mEmptyView = null;
      }
   }
}
