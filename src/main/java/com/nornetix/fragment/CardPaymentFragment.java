/*
 * Card entry form that reformats the card number and expiry as the user types, shows the card
 * brand icon, checks the fields, and hands the card details plus the session order's grand total
 * to a payment activity. Each TextWatcher rebuilds its field whenever the text breaks its pattern:
 * non-digits are dropped, the digit count is capped, and the dividers are put back. Continue runs
 * isUiValid, then opens EvlonPaymentActivity for CAD events and BritebexPaymentActivity otherwise,
 * both with request code 12. A RESULT_OK reply is passed up to the hosting activity, which then
 * finishes; any other reply shows a cancelled toast.
 */
package com.nornetix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.britebex.example.sdk.BritebexPaymentActivity;
import com.quaterex.appSpecificUtils.CardType;
import com.quaterex.appSpecificUtils.CurrentSession;
import com.quaterex.appSpecificUtils.ThemeUtils;
import com.quaterex.generalutils.template.BaseFragment;
import com.quaterex.generalutils.utils.ToastUtils;
import com.nornetix.R;
import com.nornetix.activity.EvlonPaymentActivity;
import com.nornetix.models.EventData;
import com.nornetix.models.PersonProfileData;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CardPaymentFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "data";
    protected View v;
    private EditText cardNumber, cardDate, cardCVV;
    private ImageView cardType;
    private TextView email;
    private Button continuebtn, cancel;
    private TextView total;
    private TextView name;
    /**
     * Event read from the arguments; it stays null without them, and then the non-Evlon gateway is
     * always chosen.
     */
    private EventData data;

    private static final int CARD_DATE_TOTAL_SYMBOLS = 5; // size of pattern MM/yy
    private static final int CARD_DATE_TOTAL_DIGITS = 4; // max numbers of digits in pattern MM/yy
    private static final int CARD_DATE_DIVIDER_MODULO = 3; // means divider position is every 3rd symbol beginning with 1
    private static final int CARD_DATE_DIVIDER_POSITION = CARD_DATE_DIVIDER_MODULO - 1; // means divider position is every 2nd symbol beginning with 0
    private static final char CARD_DATE_DIVIDER = '/';

    private static final int CARD_CVC_TOTAL_SYMBOLS = 3; // size of pattern 000
    List<PersonProfileData> attendees = new ArrayList<>();

    private static final int TOTAL_SYMBOLS = 19; // size of pattern 0000-0000-0000-0000
    private static final int TOTAL_DIGITS = 16; // max numbers of digits in pattern 0000-0000-0000-0000
    private static final int DIVIDER_MODULO = 5; // means divider position is every 5th symbol beginning with 1
    private static final int DIVIDER_POSITION = DIVIDER_MODULO - 1; // means divider position is every 4th symbol beginning with 0
    private static final char DIVIDER = '-';


    public class MiniOrderDetail {
        public MiniOrderDetail(int orderid, int status, int transactionid) {
            this.orderid = orderid;
            this.status = status;
            this.transactionid = transactionid;
        }

        public int orderid;
        public int status;
        public int transactionid;
    }

    public CardPaymentFragment() {
        // Required empty public constructor
    }

    /**
     * Calendar day 0 rolls back to the last day of the previous month at 23:59:59, while "MM/yy"
     * parses to the first day of the given month at midnight. So an expiry passes when its month
     * is the current month or later: in month M, "M/yy" of this year passes and "M-1/yy" fails.
     * Text that cannot be parsed leaves valid false.
     */
    public static boolean isValidExpiration(String dateStr)
    {
        final String OLD_FORMAT = "MM/yy";
        boolean valid = false;
        DateFormat sdf = new SimpleDateFormat(OLD_FORMAT);
        Calendar cal = Calendar.getInstance();
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), 0, 23, 59, 59);
        try {
            Date expdate = sdf.parse(dateStr);
            valid = !expdate.before(cal.getTime());
        } catch (ParseException e) {

        }

        return valid;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment CardPaymentFragment.
     */
    public static CardPaymentFragment newInstance(EventData param1) {
        // The event is stored under the "data" key, which initView reads back.
        CardPaymentFragment fragment = new CardPaymentFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_card_payment;
    }

    @Override
    protected void initView() {
        if (getArguments() != null) {
            data = (EventData) getArguments().getSerializable(ARG_PARAM1);
        }
        ThemeUtils.applyFonts(view);
        cardNumber = (EditText) view.findViewById(R.id.card_number);
        cardDate = (EditText) view.findViewById(R.id.date);
        cardCVV = (EditText) view.findViewById(R.id.cvv);
        cardType = (ImageView) view.findViewById(R.id.card_type);
        name = (TextView) view.findViewById(R.id.name);
        continuebtn = (Button) view.findViewById(R.id.register);
        continuebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onContinueButtonClick();
            }
        });
        cardNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change with the field's current text, which may still contain
                // dividers.
                checkForCardType(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing "12345" puts '5' where a '-' is required, so the text is rebuilt
                // from digits 1 to 5 as "1234-5". The replace fires this watcher again, but the
                // new text passes the check, so there is no further rewrite.
                if (!isInputCorrect(s, TOTAL_SYMBOLS, DIVIDER_MODULO, DIVIDER)) {
                    s.replace(0, s.length(), concatString(getDigitArray(s, TOTAL_DIGITS), DIVIDER_POSITION, DIVIDER));
                }
            }
        });
        cardDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: "123" has '3' at the divider slot, so it is rebuilt as "12/3"; more
                // than 4 digits are cut to 4.
                if (!isInputCorrect(s, CARD_DATE_TOTAL_SYMBOLS, CARD_DATE_DIVIDER_MODULO, CARD_DATE_DIVIDER)) {
                    s.replace(0, s.length(), concatString(getDigitArray(s, CARD_DATE_TOTAL_DIGITS), CARD_DATE_DIVIDER_POSITION, CARD_DATE_DIVIDER));
                }
            }
        });

    }

    @Override
    protected void initViewWithData() {

    }

    private void checkForCardType(String number) {
        CardType cardType = CardType.fromCardNumber(number);
        // The icon shows only for a recognised brand that has a bitmap; otherwise it is cleared
        // and hidden.
        if((cardType != CardType.UNKNOWN) && (cardType != CardType.INSUFFICIENT_DIGITS)) {
            Bitmap typeBitmap = cardType.imageBitmap(getContext());
            if(typeBitmap != null) {
                this.cardType.setVisibility(View.VISIBLE);
                this.cardType.setImageBitmap(typeBitmap);
                return;
            }
        }

        this.cardType.setImageResource(android.R.color.transparent);
        this.cardType.setVisibility(View.GONE);
    }

    private void onContinueButtonClick() {
        if (isUiValid()) {
            // CAD payments go through the Evlon gateway
            if (data != null && data.currencyCode.equals("CAD")) {
                openEvlonPaymentActivity();
            } else {
                openPaymentActivity();
            }
        }
    }


    /**
     * Despite its name, dividerPosition receives the modulo (5 or 3). Index i must hold the
     * divider when (i+1) is a multiple of it, and every other index must hold a digit, within the
     * size limit. For example, "1234-56" passes and "12345" fails. Empty text always passes.
     */
    private boolean isInputCorrect(Editable s, int size, int dividerPosition, char divider) {
        boolean isCorrect = s.length() <= size;
        for (int i = 0; i < s.length(); i++) {
            if (i > 0 && (i + 1) % dividerPosition == 0) {
                isCorrect &= divider == s.charAt(i);
            } else {
                isCorrect &= Character.isDigit(s.charAt(i));
            }
        }
        return isCorrect;
    }

    /**
     * Skips the '\0' slots that getDigitArray leaves unfilled. Here dividerPosition is the
     * zero-based spacing (4 or 2): a divider follows index i when (i+1) is a multiple of it,
     * except after the last slot. A full group gets its divider even when no digit follows, so the
     * digits 1234 give "1234-".
     */
    private String concatString(char[] digits, int dividerPosition, char divider) {
        final StringBuilder formatted = new StringBuilder();

        for (int i = 0; i < digits.length; i++) {
            if (digits[i] != 0) {
                formatted.append(digits[i]);
                if ((i > 0) && (i < (digits.length - 1)) && (((i + 1) % dividerPosition) == 0)) {
                    formatted.append(divider);
                }
            }
        }

        return formatted.toString();
    }

    /**
     * Copies up to size digits in order and drops everything else. Digits beyond size are lost, so
     * a 17th card digit is discarded, and unused slots stay '\0'.
     */
    private char[] getDigitArray(final Editable s, final int size) {
        char[] digits = new char[size];
        int index = 0;
        for (int i = 0; i < s.length() && index < size; i++) {
            char current = s.charAt(i);
            if (Character.isDigit(current)) {
                digits[index] = current;
                index++;
            }
        }
        return digits;
    }

    public void onClick(View v) {
        openPaymentActivity();
    }

    private void openEvlonPaymentActivity() {
        Intent intent = new Intent(getActivity(), EvlonPaymentActivity.class);
        intent.putExtra("name", name.getText().toString());
        // The amount comes from the session's processing order, not from the event passed in the
        // arguments.
        intent.putExtra("amount", CurrentSession.getCI().processingOrder.getGrand_total());
        intent.putExtra("cardNo", cardNumber.getText().toString());
        intent.putExtra("cvv", cardCVV.getText().toString());
        intent.putExtra("expiry", cardDate.getText().toString());
        // onActivityResult does not check this request code, so any returning result is handled
        // the same way.
        startActivityForResult(intent, 12);
    }

    private void openPaymentActivity() {
        Intent intent = new Intent(getActivity(), BritebexPaymentActivity.class);
        intent.putExtra("name", name.getText().toString());
        intent.putExtra("amount", CurrentSession.getCI().processingOrder.getGrand_total());
        intent.putExtra("cardNo", cardNumber.getText().toString());
        intent.putExtra("cvv", cardCVV.getText().toString());
        intent.putExtra("expiry", cardDate.getText().toString());
        startActivityForResult(intent, 12);
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which focuses that field and sets
     * its error, so only one error shows at a time. The order is: empty number, unrecognised or
     * short number, empty name, empty date, past or unparsable expiry, empty CVV. The CVV is
     * checked only for being empty.
     */
    public boolean isUiValid() {
        boolean valid = false;
        CardType cardType = CardType.fromCardNumber(cardNumber.getText().toString());

        if (TextUtils.isEmpty(cardNumber.getText())) {
            cardNumber.requestFocus();
            cardNumber.setError(getString(R.string.empty));
        } else if ((cardType == CardType.INSUFFICIENT_DIGITS) || (cardType == CardType.UNKNOWN)) {
            cardNumber.requestFocus();
            cardNumber.setError(getString(R.string.invalid_card_number));
        } else if (TextUtils.isEmpty(name.getText())) {
            name.requestFocus();
            name.setError(getString(R.string.empty));
        } else if (TextUtils.isEmpty(cardDate.getText())) {
            cardDate.requestFocus();
            cardDate.setError(getString(R.string.empty));
        } else if (!isValidExpiration(cardDate.getText().toString())) {
            cardDate.requestFocus();
            cardDate.setError(getString(R.string.invalid));
        } else if (TextUtils.isEmpty(cardCVV.getText())) {
            cardCVV.requestFocus();
            cardCVV.setError(getString(R.string.empty));
        } else {
            valid = true;
        }
        return valid;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every returning activity goes through here whatever its request code; only RESULT_OK
        // counts as success.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            getActivity().setResult(resultCode, data);
            getActivity().finish();
        } else {
            ToastUtils.showLongToast(R.string.transaction_cancelled);
        }
    }
}
