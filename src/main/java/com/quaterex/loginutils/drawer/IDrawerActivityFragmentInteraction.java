/*
 * Lets a hosted fragment set the host activity's FAB visibility and icon.
 */
package com.quaterex.loginutils.drawer;

public interface IDrawerActivityFragmentInteraction {
    void changeVisibilityOfFab(int visibility);

    void changeFabIcon(int resourceID);
}
