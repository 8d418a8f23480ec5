// Stand-in for an outside library that the code names only by its obfuscated package e.j.a (not
// identified, so not to be had): e.j.a.a is the base type of a screen-hosting activity
// (core/base/Navigator.getHostActivity, core/session/SessionGate.launch). No member is called.
package e.j.a;

import androidx.fragment.app.FragmentActivity;

public class a extends FragmentActivity {
}
