/*
 * Contract of seven void calls, five without arguments and two taking a BaseFragment, for an
 * implementer to provide.
 */
package br.com.elrinix.view.boleto.interfaces;

import br.com.elrinix.view.BaseFragment;

public interface UserProfileManager {
    void buildCart();
    void loadUserData();

    void manageCart(BaseFragment fragment);
    void manageUserToolbar(BaseFragment fragment);
    void hideUserSaldo();
    void hideLayoutContent();
    void displayLayoutContent();
}
