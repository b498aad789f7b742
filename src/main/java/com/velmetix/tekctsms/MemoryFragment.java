/*
 * Builds a form of ten phone-number fields, each with a row of check boxes, and keeps those check
 * boxes usable only while the matching field holds a plausible number. onViewCreated looks up
 * every widget, registers the fragment itself as the text watcher on all ten fields, and builds
 * liste and flags. validatePhoneNumbers reads both on every edit. Each edit rechecks all ten
 * fields, updates their errors and check-box states, and reports one combined validity flag to the
 * hosting MainActivity through setMemoryValid. Five info labels open help text through the same
 * activity.
 */
package com.velmetix.tekctsms;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

public class MemoryFragment extends Fragment implements TextWatcher{

    /**
     * Bundle keys under which newInstance stores its two argument strings and onCreate reads them
     * back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * The ten number fields in order one to ten; validatePhoneNumbers walks this array, so a field
     * left out of it is never validated.
     */
    public EditText[] liste;
    /**
     * Maps each number field to the check boxes that validation enables and disables for it;
     * EditText keys compare by object identity, so lookups need the exact instances that are also
     * stored in liste.
     */
    HashMap<EditText, CheckBox[]> flags;

    // Vi vil lagre alle edittextfelt og alle tilhørende flagg i HashMap!
    // Initieres på onViewCreate()
    public EditText num1, num2, num3, num4, num5, num6, num7, num8, num9, num10;
    /**
     * Eight check boxes per number are looked up, but flags holds only boxes one to five for each,
     * so boxes six to eight are never touched by validation and keep whatever state the layout or
     * the user gives them.
     */
    public CheckBox num1flag1, num1flag2, num1flag3, num1flag4, num1flag5, num1flag6, num1flag7, num1flag8;
    public CheckBox num2flag1, num2flag2, num2flag3, num2flag4, num2flag5, num2flag6, num2flag7, num2flag8;
    public CheckBox num3flag1, num3flag2, num3flag3, num3flag4, num3flag5, num3flag6, num3flag7, num3flag8;
    public CheckBox num4flag1, num4flag2, num4flag3, num4flag4, num4flag5, num4flag6, num4flag7, num4flag8;
    public CheckBox num5flag1, num5flag2, num5flag3, num5flag4, num5flag5, num5flag6, num5flag7, num5flag8;
    public CheckBox num6flag1, num6flag2, num6flag3, num6flag4, num6flag5, num6flag6, num6flag7, num6flag8;
    public CheckBox num7flag1, num7flag2, num7flag3, num7flag4, num7flag5, num7flag6, num7flag7, num7flag8;
    public CheckBox num8flag1, num8flag2, num8flag3, num8flag4, num8flag5, num8flag6, num8flag7, num8flag8;
    public CheckBox num9flag1, num9flag2, num9flag3, num9flag4, num9flag5, num9flag6, num9flag7, num9flag8;
    public CheckBox num10flag1, num10flag2, num10flag3, num10flag4, num10flag5, num10flag6, num10flag7, num10flag8;

    public MemoryFragment() {
        // Required empty public constructor
    }

    /**
     * Creates the fragment with an argument bundle holding two fixed strings under ARG_PARAM1 and
     * ARG_PARAM2.
     */
    public static MemoryFragment newInstance() {
        MemoryFragment fragment = new MemoryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, "par1");
        args.putString(ARG_PARAM2, "par2");
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the bare constructor instead of
        // newInstance; both fields then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_memory, container, false);
    }

    /**
     * Runs after onCreateView, so getView() returns the inflated fragment_memory layout; every
     * findViewById below needs its id to exist there, and a missing id yields null, which fails at
     * the next call made on it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        num1 = (EditText) getView().findViewById(R.id.number1);
        // The same watcher instance serves all ten fields; it never checks which field changed and
        // simply revalidates every one.
        num1.addTextChangedListener(this);
        num2 = (EditText) getView().findViewById(R.id.number2);
        num2.addTextChangedListener(this);
        num3 = (EditText) getView().findViewById(R.id.number3);
        num3.addTextChangedListener(this);
        num4 = (EditText) getView().findViewById(R.id.number4);
        num4.addTextChangedListener(this);
        num5 = (EditText) getView().findViewById(R.id.number5);
        num5.addTextChangedListener(this);
        num6 = (EditText) getView().findViewById(R.id.number6);
        num6.addTextChangedListener(this);
        num7 = (EditText) getView().findViewById(R.id.number7);
        num7.addTextChangedListener(this);
        num8 = (EditText) getView().findViewById(R.id.number8);
        num8.addTextChangedListener(this);
        num9 = (EditText) getView().findViewById(R.id.number9);
        num9.addTextChangedListener(this);
        num10 = (EditText) getView().findViewById(R.id.number10);
        num10.addTextChangedListener(this);
        num1flag1 = (CheckBox) getView().findViewById(R.id.num1flag1);
        num1flag2 = (CheckBox) getView().findViewById(R.id.num1flag2);
        num1flag3 = (CheckBox) getView().findViewById(R.id.num1flag3);
        num1flag4 = (CheckBox) getView().findViewById(R.id.num1flag4);
        num1flag5 = (CheckBox) getView().findViewById(R.id.num1flag5);
        num1flag6 = (CheckBox) getView().findViewById(R.id.num1flag6);
        num1flag7 = (CheckBox) getView().findViewById(R.id.num1flag7);
        num1flag8 = (CheckBox) getView().findViewById(R.id.num1flag8);
        num2flag1 = (CheckBox) getView().findViewById(R.id.num2flag1);
        num2flag2 = (CheckBox) getView().findViewById(R.id.num2flag2);
        num2flag3 = (CheckBox) getView().findViewById(R.id.num2flag3);
        num2flag4 = (CheckBox) getView().findViewById(R.id.num2flag4);
        num2flag5 = (CheckBox) getView().findViewById(R.id.num2flag5);
        num2flag6 = (CheckBox) getView().findViewById(R.id.num2flag6);
        num2flag7 = (CheckBox) getView().findViewById(R.id.num2flag7);
        num2flag8 = (CheckBox) getView().findViewById(R.id.num2flag8);
        num3flag1 = (CheckBox) getView().findViewById(R.id.num3flag1);
        num3flag2 = (CheckBox) getView().findViewById(R.id.num3flag2);
        num3flag3 = (CheckBox) getView().findViewById(R.id.num3flag3);
        num3flag4 = (CheckBox) getView().findViewById(R.id.num3flag4);
        num3flag5 = (CheckBox) getView().findViewById(R.id.num3flag5);
        num3flag6 = (CheckBox) getView().findViewById(R.id.num3flag6);
        num3flag7 = (CheckBox) getView().findViewById(R.id.num3flag7);
        num3flag8 = (CheckBox) getView().findViewById(R.id.num3flag8);
        num4flag1 = (CheckBox) getView().findViewById(R.id.num4flag1);
        num4flag2 = (CheckBox) getView().findViewById(R.id.num4flag2);
        num4flag3 = (CheckBox) getView().findViewById(R.id.num4flag3);
        num4flag4 = (CheckBox) getView().findViewById(R.id.num4flag4);
        num4flag5 = (CheckBox) getView().findViewById(R.id.num4flag5);
        num4flag6 = (CheckBox) getView().findViewById(R.id.num4flag6);
        num4flag7 = (CheckBox) getView().findViewById(R.id.num4flag7);
        num4flag8 = (CheckBox) getView().findViewById(R.id.num4flag8);
        num5flag1 = (CheckBox) getView().findViewById(R.id.num5flag1);
        num5flag2 = (CheckBox) getView().findViewById(R.id.num5flag2);
        num5flag3 = (CheckBox) getView().findViewById(R.id.num5flag3);
        num5flag4 = (CheckBox) getView().findViewById(R.id.num5flag4);
        num5flag5 = (CheckBox) getView().findViewById(R.id.num5flag5);
        num5flag6 = (CheckBox) getView().findViewById(R.id.num5flag6);
        num5flag7 = (CheckBox) getView().findViewById(R.id.num5flag7);
        num5flag8 = (CheckBox) getView().findViewById(R.id.num5flag8);
        num6flag1 = (CheckBox) getView().findViewById(R.id.num6flag1);
        num6flag2 = (CheckBox) getView().findViewById(R.id.num6flag2);
        num6flag3 = (CheckBox) getView().findViewById(R.id.num6flag3);
        num6flag4 = (CheckBox) getView().findViewById(R.id.num6flag4);
        num6flag5 = (CheckBox) getView().findViewById(R.id.num6flag5);
        num6flag6 = (CheckBox) getView().findViewById(R.id.num6flag6);
        num6flag7 = (CheckBox) getView().findViewById(R.id.num6flag7);
        num6flag8 = (CheckBox) getView().findViewById(R.id.num6flag8);
        num7flag1 = (CheckBox) getView().findViewById(R.id.num7flag1);
        num7flag2 = (CheckBox) getView().findViewById(R.id.num7flag2);
        num7flag3 = (CheckBox) getView().findViewById(R.id.num7flag3);
        num7flag4 = (CheckBox) getView().findViewById(R.id.num7flag4);
        num7flag5 = (CheckBox) getView().findViewById(R.id.num7flag5);
        num7flag6 = (CheckBox) getView().findViewById(R.id.num7flag6);
        num7flag7 = (CheckBox) getView().findViewById(R.id.num7flag7);
        num7flag8 = (CheckBox) getView().findViewById(R.id.num7flag8);
        num8flag1 = (CheckBox) getView().findViewById(R.id.num8flag1);
        num8flag2 = (CheckBox) getView().findViewById(R.id.num8flag2);
        num8flag3 = (CheckBox) getView().findViewById(R.id.num8flag3);
        num8flag4 = (CheckBox) getView().findViewById(R.id.num8flag4);
        num8flag5 = (CheckBox) getView().findViewById(R.id.num8flag5);
        num8flag6 = (CheckBox) getView().findViewById(R.id.num8flag6);
        num8flag7 = (CheckBox) getView().findViewById(R.id.num8flag7);
        num8flag8 = (CheckBox) getView().findViewById(R.id.num8flag8);
        num9flag1 = (CheckBox) getView().findViewById(R.id.num9flag1);
        num9flag2 = (CheckBox) getView().findViewById(R.id.num9flag2);
        num9flag3 = (CheckBox) getView().findViewById(R.id.num9flag3);
        num9flag4 = (CheckBox) getView().findViewById(R.id.num9flag4);
        num9flag5 = (CheckBox) getView().findViewById(R.id.num9flag5);
        num9flag6 = (CheckBox) getView().findViewById(R.id.num9flag6);
        num9flag7 = (CheckBox) getView().findViewById(R.id.num9flag7);
        num9flag8 = (CheckBox) getView().findViewById(R.id.num9flag8);
        num10flag1 = (CheckBox) getView().findViewById(R.id.num10flag1);
        num10flag2 = (CheckBox) getView().findViewById(R.id.num10flag2);
        num10flag3 = (CheckBox) getView().findViewById(R.id.num10flag3);
        num10flag4 = (CheckBox) getView().findViewById(R.id.num10flag4);
        num10flag5 = (CheckBox) getView().findViewById(R.id.num10flag5);
        num10flag6 = (CheckBox) getView().findViewById(R.id.num10flag6);
        num10flag7 = (CheckBox) getView().findViewById(R.id.num10flag7);
        num10flag8 = (CheckBox) getView().findViewById(R.id.num10flag8);

        // validatePhoneNumbers reads liste and flags, so both must be assigned before any text
        // change reaches afterTextChanged.
        liste = new EditText[]{num1, num2, num3, num4, num5, num6, num7, num8, num9, num10};
        flags = new HashMap<>();
        // Only the first five check boxes of each number enter the map, the same count as the five
        // info labels wired below.
        flags.put(num1, new CheckBox[]{num1flag1, num1flag2, num1flag3, num1flag4, num1flag5});
        flags.put(num2, new CheckBox[]{num2flag1, num2flag2, num2flag3, num2flag4, num2flag5});
        flags.put(num3, new CheckBox[]{num3flag1, num3flag2, num3flag3, num3flag4, num3flag5});
        flags.put(num4, new CheckBox[]{num4flag1, num4flag2, num4flag3, num4flag4, num4flag5});
        flags.put(num5, new CheckBox[]{num5flag1, num5flag2, num5flag3, num5flag4, num5flag5});
        flags.put(num6, new CheckBox[]{num6flag1, num6flag2, num6flag3, num6flag4, num6flag5});
        flags.put(num7, new CheckBox[]{num7flag1, num7flag2, num7flag3, num7flag4, num7flag5});
        flags.put(num8, new CheckBox[]{num8flag1, num8flag2, num8flag3, num8flag4, num8flag5});
        flags.put(num9, new CheckBox[]{num9flag1, num9flag2, num9flag3, num9flag4, num9flag5});
        flags.put(num10, new CheckBox[]{num10flag1, num10flag2, num10flag3, num10flag4, num10flag5});

        // The cast requires the host activity to be MainActivity, otherwise it throws
        // ClassCastException here; the variable is final so the anonymous click listeners below
        // can capture it.
        final MainActivity ma = (MainActivity) getActivity();

        TextView flag1 = (TextView) getView().findViewById(R.id.flag1info);
        flag1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes a title and a description string resource to the activity; the labels for
                // flags two to five follow the same pattern with their own pair of resources.
                ma.showHelpText(R.string.flag1, R.string.flag1desc);
            }
        });
        TextView flag2 = (TextView) getView().findViewById(R.id.flag2info);
        flag2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ma.showHelpText(R.string.flag2, R.string.flag2desc);
            }
        });
        TextView flag3 = (TextView) getView().findViewById(R.id.flag3info);
        flag3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ma.showHelpText(R.string.flag3, R.string.flag3desc);
            }
        });
        TextView flag4 = (TextView) getView().findViewById(R.id.flag4info);
        flag4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ma.showHelpText(R.string.flag4, R.string.flag4desc);
            }
        });
        TextView flag5 = (TextView) getView().findViewById(R.id.flag5info);
        flag5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ma.showHelpText(R.string.flag5, R.string.flag5desc);
            }
        });

        // Hands the fragment root, found through the activity by its id, to MainActivity.setupUI
        // once all listeners are in place.
        ma.setupUI(getActivity().findViewById(R.id.fragment_memory));

    }

    /**
     * Required by TextWatcher; nothing happens before or during an edit, and all work is done in
     * afterTextChanged once the new text is in place.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Called after any edit in any of the ten fields, so a single keystroke rechecks the whole
        // form.
        validatePhoneNumbers();
    }

    /**
     * Denne metoden kalles hver gang teksten i et textview endres.
     * Vi tester om innholdet i feltene ser ut som telefonnumre.
     */
    private void validatePhoneNumbers() {
        // Starts true and is cleared only by a non-numeric or too-short field; empty fields leave
        // it untouched, so a form with all ten fields empty reports valid.
        boolean result = true;
        // Each pass visits all ten fields in liste order, and result ends false if any one of them
        // fails.
        for (EditText number : liste) {
            if (number == null) {
                Log.i("Velmetix", "Null edittext!!!");
            }
            // Takes a snapshot of the current text, which all checks for this field then use.
            String check = number.getText().toString();
            Log.i("Velmetix", check);
            // An empty field unchecks and disables its check boxes without setting an error, so
            // clearing a number also clears any flags chosen for it.
            if (check.length() == 0) {
                // Om feltet er tomt
                for (CheckBox flag : flags.get(number)) {
                    flag.setChecked(false);
                    flag.setEnabled(false);
                }
            }
            else if (!check.matches("[0-9]+")) {
                // Om det finnes ikke-numeriske tegn i feltet
                number.setError(getString(R.string.phone_error_numeric));
                // matches needs the whole string to be digits, so "12a" or "12 34" lands in this
                // branch; the check boxes are disabled but keep their checked state, unlike in the
                // empty case.
                for (CheckBox flag : flags.get(number)) {
                    flag.setEnabled(false);
                    result = false;
                }
            }
            else if (check.length() < 3) {
                // Så langt må et telefonnummer være
                number.setError(getString(R.string.phone_error_short));
                // Reached only with an all-digit string of one or two characters, such as "12";
                // the check boxes are disabled but stay checked or unchecked as they were.
                for (CheckBox flag : flags.get(number)) {
                    flag.setEnabled(false);
                    result = false;
                }
            } else {
                // Three or more digits, for example "123", enable all of the field's mapped check
                // boxes; the null test skips any box whose id was not found in the layout.
                for (CheckBox flag : flags.get(number)) {
                    if (flag != null) flag.setEnabled(true);
                }
            }
        }
        ((MainActivity)getActivity()).setMemoryValid(result);
    }
}
