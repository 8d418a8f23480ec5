/*
 * Declares four calls: get an e.j.a.a, show a Fragment, show error text, and set loading.
 */
package app.fennetia.sdk.core.base;

import androidx.fragment.app.Fragment;

public interface Navigator {

    e.j.a.a getHostActivity();

    void showFragment(Fragment fragment);

    void showError(String message);

    void setLoading(boolean enabled);
}
