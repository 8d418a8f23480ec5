/*
 * Shows the friend activity tab. It only inflates its layout without attaching it to the
 * container, so the parent fragment's transaction adds it, and it holds no state.
 */
package app.fennetia.sdk.chat.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.member.center.jp.R

class FriendActivityFragment: Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_friend_activity, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
