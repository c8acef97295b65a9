/*
 * Lets the user edit the current session's profile. initView fills the name, email, mobile,
 * birthday and gender fields from CurrentSession's profile, and the save menu item runs
 * attemptUpdate. attemptUpdate checks the fields in order and stops at the first bad one. If all
 * pass, saveDataLocally writes the field values onto the profile, asks the session to persist it
 * and opens HomeActivity. Gender is kept in a field that the radio group listener sets, not read
 * at save time, and the birthday field opens a date picker whose chosen date is written back as
 * text.
 */
package com.nornetix.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quaterex.appSpecificUtils.CurrentSession;
import com.quaterex.appSpecificUtils.ThemeUtils;
import com.quaterex.generalutils.template.BaseEditActivity;
import com.quaterex.generalutils.utils.DateUtils;
import com.quaterex.generalutils.utils.MyUtils;
import com.quaterex.generalutils.utils.ToastUtils;
import com.quaterex.loginutils.ImageLoaderHelper;
import com.quaterex.loginutils.ProfileSession;
import com.quaterex.loginutils.models.BasePersonProfile;
import com.nornetix.R;
import com.nornetix.models.PersonProfileData;

import java.util.Calendar;

public class EditProfileActivity extends BaseEditActivity {

    EditText firstName;
    EditText lastName;
    EditText mobile;
    EditText mEmail;
    AutoCompleteTextView birthday;
    RadioGroup mGender;

    /**
     * Holds "male" or "female" once the radio group listener sees a checked button at position 0
     * or 1, and stays "" until then; saveDataLocally copies it into the profile.
     */
    String gender = "";
    ImageView profile_pic;
    private MenuItem saveItem;


    @Override
    protected void initViewWithData() {

    }

    @Override
    protected void initView() {

        setContentView(R.layout.activity_edit_profile);
        ThemeUtils.applyFonts(findViewById(android.R.id.content));

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        // setDisplayOptions replaces every display flag with only DISPLAY_SHOW_CUSTOM, which turns
        // the up button off again; it is turned back on below, after the tinted arrow is set.
        getSupportActionBar().setDisplayOptions(getSupportActionBar().DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.view_custom_action_bar_layout);
        getSupportActionBar().getCustomView();

        Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp);
        // SRC_ATOP tints only the arrow's drawn pixels black, so its shape is kept.
        upArrow.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        firstName = (EditText) findViewById(R.id.first_name);
        lastName = (EditText) findViewById(R.id.last_name);
        profile_pic = findViewById(R.id.pic);
        // The image is loaded only when ProfileSession holds a profile, though the image is read
        // from CurrentSession's profile.
        BasePersonProfile profile = ProfileSession.pI().getProfile();
        if (profile != null)
            ImageLoaderHelper.loadProfileImageIn(profile_pic, CurrentSession.getCI().getProfile().getProfileImage());

        mEmail = (EditText) findViewById(R.id.email);
        birthday = (AutoCompleteTextView) findViewById(R.id.birthday);
        birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap on the birthday field opens the picker, seeded from the field's current
                // text.
                showDatePickerDialog(v, Math.max(System.currentTimeMillis(), getMinDateForEditText((EditText) v)));
            }
        });
        mobile = (EditText) findViewById(R.id.mobile_no);
        mGender = (RadioGroup) findViewById(R.id.gender);
        mobile = (EditText) findViewById(R.id.mobile_no);
        // CurrentSession's profile is used here without a null check, so it must exist before this
        // activity opens.
        PersonProfileData data = CurrentSession.getCI().getProfile();
        // The session profile must have a non-null first name, otherwise contains throws.
        String name = data.getFirstName();
        // A first name with a space, when no last name is stored, is split at the first space, for
        // example "A B C" gives first "A" and last "B C".
        if (name.contains(" ") && TextUtils.isEmpty(data.getLastName())) {
            String[] parts = name.split(" ", 2);
            String firstPart = parts[0];
            String lastPart = parts[1];
            firstName.setText(firstPart);
            this.lastName.setText(lastPart);
        } else {
            firstName.setText(data.getFirstName());
            this.lastName.setText(data.getLastName());
        }


        mEmail.setText(data.getEmail());
        mobile.setText(data.MobilePhone);
        birthday.setText(data.birthday);
        Log.d("", "initContentView() called" + data);

        // Setting a null background drops the default EditText background, including its
        // underline.
        firstName.setBackgroundDrawable(null);
        lastName.setBackgroundDrawable(null);
        mEmail.setBackgroundDrawable(null);
        mobile.setBackgroundDrawable(null);
        birthday.setBackgroundDrawable(null);

        mGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked id is turned into the button's position in the group, so position 0
                // means male and 1 means female whatever the ids are; any other position leaves
                // gender unchanged.
                int pos = mGender.indexOfChild(findViewById(checkedId));


                switch (pos) {
                    case 0:
                        gender = "male";
                        break;
                    case 1:
                        gender = "female";
                        break;

                }
            }
        });
        // Checking the first button goes through the group's checked-change listener, so gender
        // starts as "male" before the stored value is applied.
        RadioButton rdBtn = (RadioButton) mGender.getChildAt(0);
        rdBtn.setChecked(true);
        // data.gender must be non-null. Only the exact text "female" selects the female button, so
        // any other non-empty value, such as "Female", selects male.
        if (!data.gender.isEmpty()) {
            mGender.check(data.gender.contentEquals("female") ? R.id.female : R.id.male);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit_activity, menu);

        saveItem = menu.findItem(R.id.action_save);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // After the checks run for save, the item is still passed to super and super's result is
        // returned.
        if (item.getItemId() == R.id.action_save)
            attemptUpdate();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPermissionDenied(int requestCode) {

    }

    @Override
    protected void onPermissionGranted(int requestCode) {

    }

    public void saveDataLocally() {

        // The values are set on the object that CurrentSession's getProfile returns, and
        // CurrentSession's saveDataLocally is then called to persist the session.
        PersonProfileData data = CurrentSession.getCI().getProfile();
        data.firstName = firstName.getText().toString();
        data.lastName = this.lastName.getText().toString();
        data.email = mEmail.getText().toString();
        data.gender = gender;
        data.MobilePhone = mobile.getText().toString();
        data.birthday = birthday.getText().toString();
        CurrentSession.getCI().saveDataLocally();
        // HomeActivity is started after persisting; this activity is not finished here.
        openHomeActivity();
    }

    private void openHomeActivity() {
        ToastUtils.showLongToast(R.string.profile_is_updated);

        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
    }

    private void attemptUpdate() {

        String first_name = firstName.getText().toString();
        String last_name = lastName.getText().toString();
        mobile.getText().toString();
        String email = mEmail.getText().toString();


        // Both names must be at least two characters, so "A" fails and "Al" passes. Only the first
        // failing field gets an error and focus; mobile and birthday are never checked.
        if (TextUtils.isEmpty(first_name) || !isNameValid(first_name)) {
            firstName.setError(getString(R.string.error_invalid_name));
            firstName.requestFocus();
        } else if (TextUtils.isEmpty(last_name) || !isNameValid(last_name)) {
            lastName.setError(getString(R.string.error_invalid_name));
            lastName.requestFocus();
        } else if (TextUtils.isEmpty(email)) {
            mEmail.setError(getString(R.string.error_field_required));
            mEmail.requestFocus();
        } else if (!MyUtils.isValidEmail(email)) {
            mEmail.setError(getString(R.string.error_invalid_email));
            mEmail.requestFocus();
        } else {
            showProgress(true);
            saveDataLocally();

        }
    }


    private void showProgress(boolean b) {
    }

    private boolean isNameValid(String name) {
        // Length counts whitespace, so a name of two spaces passes both this and the isEmpty
        // check.
        return name.length() > 1;
    }


    protected void showDatePickerDialog(final View v, long minTime) {
        hideKeyboard();
        // With empty text the picker opens on today. Otherwise the text must parse with
        // DateUtils.defaultDateFormat, the same format onDateSet writes, so a date picked earlier
        // reopens on that date.
        Calendar myCalendar = Calendar.getInstance();
        if (v instanceof EditText) {
            String date = ((EditText) v).getText().toString();
            if (!date.isEmpty())
                myCalendar.setTime(DateUtils.stringToDate(DateUtils.defaultDateFormat, date));
        }

        // date picker dialog
        DatePickerDialog dialog = new DatePickerDialog(this,
                R.style.DialogTheme,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // A fresh calendar keeps today's time of day; only the year, the
                        // zero-based month and the day come from the picker, matching
                        // Calendar.MONTH's zero-based count.
                        Calendar myCalendar = Calendar.getInstance();

                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        if (v instanceof EditText) {
                            ((EditText) v).setText(DateUtils.defaultDateFormat.format(myCalendar.getTime()));
                            ((EditText) v).setError(null);
                        }

                    }
                }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        // The latest selectable date is the current moment, so a future birthday cannot be picked.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.getDatePicker();

        dialog.show();
    }

    protected long getMinDateForEditText(EditText v) {
        // Returns the current time for any field.
        return System.currentTimeMillis();
    }

}
