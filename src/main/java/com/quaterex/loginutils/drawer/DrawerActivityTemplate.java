/*
 * An abstract base activity for a screen with a toolbar, a navigation drawer and a floating action
 * button, with a swappable content fragment. A subclass must assign toolbar, drawer,
 * navigationView and fab (and rootLayout to get keyboard tracking) by the time this onCreate
 * continues past super.onCreate, and must set firstDrawerItemId. onCreate wires the drawer toggle,
 * checks the first drawer item, shows the home fragment and then starts watching layout height
 * changes. A shrinking layout is read as the keyboard opening, which hides the FAB and broadcasts
 * the event in-process. replaceFragment swaps the content and routes later FAB clicks to the new
 * fragment when it implements IDrawerActivityListener.
 */
package com.quaterex.loginutils.drawer;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.quaterex.generalutils.utils.EmailUtils;
import com.quaterex.generalutils.utils.ThirdPartyAppOpenerUtils;
import com.quaterex.generalutils.utils.ToastUtils;
import com.quaterex.generalutils.utils.dialogs.DialogButtonListener;
import com.quaterex.generalutils.utils.dialogs.DialogPositiveButtonListener;
import com.quaterex.generalutils.utils.dialogs.SampleDialogs;
import com.quaterex.loginutils.R;
import com.quaterex.serverutils.BaseInternetResponsiveActivity;

public abstract class DrawerActivityTemplate extends BaseInternetResponsiveActivity
        implements NavigationView.OnNavigationItemSelectedListener, IDrawerActivityFragmentInteraction {

    /**
     * A second back press within this window of the first one exits the app.
     */
    protected static final int TIME_INTERVAL = 4000; // # milliseconds, desired time passed between two back presses.

    private static final int NEW_MISSION_REQUEST_CODE = 55;

    protected Toolbar toolbar;
    protected DrawerLayout drawer;
    protected NavigationView navigationView;
    /**
     * Set to the index the user picked in the feedback dialog; convertTypeToStringId maps it to an
     * email subject.
     */
    protected int subjectType;

    protected int firstDrawerItemId;
    /**
     * Stays -1 until onCreate sets it to firstDrawerItemId.
     */
    protected int previousSelectedDrawerTab = -1;
    protected View fab;
    protected IDrawerActivityListener drawerActivityListener;
    protected boolean keyboardListenersAttached = false;
    /**
     * Records that the keyboard, not other code, hid the FAB, so onHideKeyboard only brings back a
     * FAB that was visible before the keyboard opened.
     */
    protected boolean isFabHiddenByKeyboard = false;

    /**
     * Starts at 0, so the first back press always shows the toast, because the current time is far
     * beyond 0 + 4000.
     */
    protected long mBackPressed;
    protected View rootLayout;
    /**
     * 0 means no layout pass has been seen yet, so the first callback only records the height.
     */
    private int mPreviousHeight = 0;
    protected ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {

            // The window's root view height minus this layout's height; for example, a root of
            // 1920 px and a layout of 1100 px give 820.
            int heightDiff = rootLayout.getRootView().getHeight() - rootLayout.getHeight();
            View contentView = getWindow().findViewById(Window.ID_ANDROID_CONTENT);
            // The content view's top is the status bar height, and it is subtracted below so only
            // the keyboard remains; for example, 820 - 60 = 760 px.
            int statusBar = contentView.getTop();
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(DrawerActivityTemplate.this);
            int newHeight = rootLayout.getHeight();
            // A shorter layout than last time is taken as the keyboard showing and a taller one as
            // it hiding. An equal height sends nothing, and the first pass is skipped.
            if (mPreviousHeight != 0) {
                if (mPreviousHeight > newHeight) {
                    int keypadHeight = heightDiff - statusBar;
                    onShowKeyboard(keypadHeight);
                    // Any in-process receiver registered for this action gets the keyboard height
                    // in the "KeyboardHeight" extra.
                    Intent intent = new Intent("KeyboardWillShow");
                    intent.putExtra("KeyboardHeight", keypadHeight);
                    localBroadcastManager.sendBroadcast(intent);
                } else if (mPreviousHeight < newHeight) {
                    onHideKeyboard();
                    Intent intent = new Intent("KeyboardWillHide");
                    localBroadcastManager.sendBroadcast(intent);
                }
            }
            // Updated on every pass so the next comparison uses the latest height.
            mPreviousHeight = newHeight;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportActionBar(toolbar);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFabClick(view);
            }
        });

        ActionBarDrawerToggle toggle;
        toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle, set as the drawer listener, animates the toolbar's drawer icon, and
        // syncState matches that icon to the drawer's current open or closed state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView.setNavigationItemSelectedListener(this);

        // The first item is checked and remembered before the home fragment is shown, so the
        // drawer and the content agree from the start.
        navigationView.setCheckedItem(firstDrawerItemId);
        previousSelectedDrawerTab = firstDrawerItemId;

        showHomeFragment();

        // This runs last, after the views are set; when rootLayout is null, attaching does nothing
        // and the keyboard is never tracked.
        attachKeyboardListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed only when it was added, which is the case only if rootLayout was
        // non-null at attach time.
        if (keyboardListenersAttached) {
            rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardLayoutListener);
        }
    }

    /**
     * Forwards to the listener of the current fragment from setCurrentFragment, and does nothing
     * when there is none. The cast requires fab to be a FloatingActionButton.
     */
    protected void onFabClick(View view) {
        if (drawerActivityListener != null) {
            drawerActivityListener.onFabClick((FloatingActionButton) fab);
        }
    }


    /**
     * Only a FAB that is visible at this moment is hidden and flagged, so a FAB that was already
     * hidden stays hidden after the keyboard closes.
     */
    protected void onShowKeyboard(int keyboardHeight) {
        if (fab.getVisibility() == View.VISIBLE) {
            isFabHiddenByKeyboard = true;
            changeVisibilityOfFab(false);
        }
    }

    protected void onHideKeyboard() {
        if (isFabHiddenByKeyboard) {
            isFabHiddenByKeyboard = false;
            changeVisibilityOfFab(true);
        }
    }

    protected void attachKeyboardListeners() {
        // The flag prevents a second registration of the same listener.
        if (!keyboardListenersAttached && rootLayout != null) {
            rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
            keyboardListenersAttached = true;
        }
    }

    //IDrawerActivityFragmentInteraction
    @Override
    public void changeVisibilityOfFab(int visibility) {
        // Null-checked because fragments may call this through the interface; the private boolean
        // overload assumes fab is set.
        if (fab != null) {
            fab.setVisibility(visibility);
        }
    }

    @Override
    public void changeFabIcon(int resourceID) {

    }

    @Override
    public void onBackPressed() {
        // With the drawer open, back only closes it. Otherwise, a first press at t=10000 stores
        // mBackPressed=10000. A press at 13000 passes 10000+4000 > 13000 and exits, while a press
        // at 15000 fails the check, shows the toast again and restarts the window.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
                // On API 16 and later, finishAffinity closes this activity and those below it in
                // the task with the same affinity. Older versions finish this one and end the
                // process with System.exit.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    finishAffinity();
                } else {
                    finish();
                    System.exit(0);
                }
                // Returning here skips the timestamp update, because the app is closing.
                return;
            } else {
                ToastUtils.showLongToast(R.string.exit_app);
            }
            mBackPressed = System.currentTimeMillis();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The base handling only closes the drawer and returns true so the item is shown as
        // selected; subclasses act on the item itself.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void changeVisibilityOfFab(boolean visible) {
        // GONE, not INVISIBLE, so the FAB also gives up its layout space.
        fab.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void setCurrentFragment(Fragment fragment) {
        // Cleared first, so a fragment that does not implement the interface does not receive
        // clicks meant for the previous fragment.
        drawerActivityListener = null;
        if (fragment instanceof IDrawerActivityListener) {
            drawerActivityListener = (IDrawerActivityListener) fragment;
        }
    }


    protected void replaceFragment(Fragment fragment, int containerId) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A null fragment list means the manager has never held a fragment, so the first fragment
        // is added and later ones replace it.
        if (getSupportFragmentManager().getFragments() == null) {
            transaction.add(containerId, fragment);
        } else {
            transaction.replace(containerId, fragment);
        }
        // Commits even after the activity state has been saved, accepting that this change may be
        // lost on restore.
        transaction.commitAllowingStateLoss();
        // Each new fragment starts with the FAB hidden; it can show the FAB again through
        // changeVisibilityOfFab.
        changeVisibilityOfFab(View.GONE);
        setCurrentFragment(fragment);

    }


    /**
     * Called from onCreate after the drawer is set up and before keyboard listeners are attached;
     * it typically calls replaceFragment.
     */
    protected abstract void showHomeFragment();

    private void openFeedbackDialog() {
        // The neutral button stores the picked subject index in subjectType; the positive button
        // sends the email with the subject of the last stored index.
        SampleDialogs.getChooseSubjectDialog(this, new DialogButtonListener() {
            @Override
            public void onPositiveButtonClick(DialogInterface dialog, int which) {
                sendFeedbackEmail();
            }

            @Override
            public void onNegativeButtonClick(DialogInterface dialog, int which) {

            }

            @Override
            public void onNeutralButtonClick(DialogInterface dialog, int which) {
                subjectType = which;
            }
        }).show();

    }

    private void sendFeedbackEmail() {
        EmailUtils.sendFeedbackEmail(this, getString(convertTypeToStringId(subjectType)));
    }

    private int convertTypeToStringId(int subjectType) {
        // Maps 0 to suggestion, 1 to Bug and 2 to Help; any other index keeps the default, so 5
        // gives suggestion.
        int id = R.string.suggestion;
        switch (subjectType) {
            case 0:
                id = R.string.suggestion;
                break;
            case 1:
                id = R.string.Bug;
                break;
            case 2:
                id = R.string.Help;
                break;
        }

        return id;

    }

    private void openShareDialog() {
        // Confirming shares the app using the app_share_line text, passing the application
        // context.
        SampleDialogs.getShareAppDialog(this, new DialogPositiveButtonListener() {
            @Override
            public void onPositiveButtonClick(DialogInterface dialog, int which) {
                ThirdPartyAppOpenerUtils.shareApp(getApplicationContext(), getString(R.string.app_share_line));
            }
        }).show();
    }

}
