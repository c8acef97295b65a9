/*
 * Drawer activity base that shows the signed-in profile in the navigation header and sends taps on
 * the header or the picture to the subclass's login screen. Subclasses assign pic, nav_user and
 * nav_email; each is optional because every use checks for null. The header text and picture are
 * refreshed from ProfileSession on every resume.
 */
package com.quaterex.loginutils;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaterex.loginutils.drawer.DrawerActivityTemplate;
import com.quaterex.loginutils.models.BasePersonProfile;
import com.quaterex.serverutils.ServerRequestCallback;

public abstract class ProfileDrawerActivity extends DrawerActivityTemplate implements ServerRequestCallback {
    protected ImageView pic;
    protected TextView nav_user, nav_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Index 0 is the first header view; pic gets its listener only if it is already non-null
        // at this point.
        View headerView = navigationView.getHeaderView(0);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLoginActivity();
            }
        });

        if (pic != null) {
            pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openLoginActivity();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a login or profile change made on another screen shows up on
        // return.
        setUserInfo();
    }

    protected abstract void openLoginActivity();

    private void setUserInfo() {
        BasePersonProfile profile = ProfileSession.pI().getProfile();
        // With no profile, the views keep whatever they showed before.
        if (profile != null) {
            if (nav_user != null) {
                nav_user.setText(profile.getName());
            }
            if (nav_email != null) {
                nav_email.setText(profile.getEmailId());
            }
            if (pic != null){
                Log.d("TAG","$$$$$$$$$$$$$$$__________________________________________________________"+profile.getProfilePicUrl());

                ImageLoaderHelper.loadProfileImageIn(pic, profile.getProfilePicUrl());
            }

        }
    }

}
