/*
 * Declares two ways to open a fragment with arguments and a back-stack choice; the second overload
 * also passes a UserProfileManager.
 */
package br.com.elrinix.view.boleto.interfaces;

import android.os.Bundle;

import br.com.elrinix.view.BaseFragment;

public interface FragmentNavigation {
    void openFragment(BaseFragment fragment, Bundle bundle, boolean addToBackstack);
    void openFragment(BaseFragment fragment, Bundle bundle, boolean addToBackstack, UserProfileManager userProfileManager);

}
