/*
 * Shows ten phone-number fields, each with its own row of eight check boxes, and keeps a row
 * enabled only while its field holds an acceptable entry. onCreateView inflates the layout.
 * onViewCreated then finds every field and box, makes the fragment the text watcher of each field,
 * and builds liste and the flags map that ties each field to its row. Any edit in any field ends
 * in afterTextChanged, which checks all ten fields again. A host context that implements
 * OnFragmentInteractionListener gets onButtonPressed calls between onAttach and onDetach.
 */
package com.velmetix.tekctsms;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

/**
 * Acts as its own TextWatcher, so one object gets the callbacks of all ten fields and is not told
 * which field changed.
 */
public class BlankFragment extends Fragment implements TextWatcher {
    /**
     * Keys for the two strings newInstance puts in the argument bundle and onCreate reads back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Filled in onViewCreated, so these are null until the view has been created.
     */
    public EditText num1, num2, num3, num4, num5, num6, num7, num8, num9, num10;
    public CheckBox num1flag1,num1flag2,num1flag3,num1flag4,num1flag5,num1flag6,num1flag7,num1flag8;
    public CheckBox num2flag1,num2flag2,num2flag3,num2flag4,num2flag5,num2flag6,num2flag7,num2flag8;
    public CheckBox num3flag1,num3flag2,num3flag3,num3flag4,num3flag5,num3flag6,num3flag7,num3flag8;
    public CheckBox num4flag1,num4flag2,num4flag3,num4flag4,num4flag5,num4flag6,num4flag7,num4flag8;
    public CheckBox num5flag1,num5flag2,num5flag3,num5flag4,num5flag5,num5flag6,num5flag7,num5flag8;
    public CheckBox num6flag1,num6flag2,num6flag3,num6flag4,num6flag5,num6flag6,num6flag7,num6flag8;
    public CheckBox num7flag1,num7flag2,num7flag3,num7flag4,num7flag5,num7flag6,num7flag7,num7flag8;
    public CheckBox num8flag1,num8flag2,num8flag3,num8flag4,num8flag5,num8flag6,num8flag7,num8flag8;
    public CheckBox num9flag1,num9flag2,num9flag3,num9flag4,num9flag5,num9flag6,num9flag7,num9flag8;
    public CheckBox num10flag1,num10flag2,num10flag3,num10flag4,num10flag5,num10flag6,num10flag7,num10flag8;

    /**
     * The ten fields in order num1 to num10, which is the order the validation loop visits them.
     */
    public EditText liste[];
    /**
     * Maps each field object to its eight boxes, flag1 to flag8 in that order. The loop in
     * validatePhoneNumbers looks rows up by the same EditText instances it finds in liste.
     */
    HashMap<EditText, CheckBox[]> flags;

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public BlankFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment BlankFragment.
     */
    public static BlankFragment newInstance() {
        // Arguments go in a bundle rather than fields because the framework restores a recreated
        // fragment's arguments through the no-argument constructor. Here each key is stored with
        // its own name as its value.
        BlankFragment fragment = new BlankFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, ARG_PARAM1);
        args.putString(ARG_PARAM2, ARG_PARAM2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments returns null when the fragment was made with the constructor instead of
        // newInstance, so the two strings stay null then.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_blank, container, false);
    }

    /**
     * getView() returns the view that onCreateView returned, so it is the same view passed in
     * here.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Each field gets the same watcher, so editing any one of them runs validation over all
        // ten.
        num1 = (EditText) getView().findViewById(R.id.number1);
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



        // Eighty lookups, eight per field. Each name maps directly to an id of the same name in
        // the layout.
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


        // Built only after every lookup, because validatePhoneNumbers needs both liste and flags.
        liste = new EditText[]{num1, num2, num3, num4, num5, num6, num7, num8, num9, num10};
        flags = new HashMap<>();
        // Each array's position matches the box number, for example index 0 holds num1flag1.
        flags.put(num1, new CheckBox[]{num1flag1,num1flag2,num1flag3,num1flag4,num1flag5,num1flag6,num1flag7,num1flag8});
        flags.put(num2, new CheckBox[]{num2flag1,num2flag2,num2flag3,num2flag4,num2flag5,num2flag6,num2flag7,num2flag8});
        flags.put(num3, new CheckBox[]{num3flag1,num3flag2,num3flag3,num3flag4,num3flag5,num3flag6,num3flag7,num3flag8});
        flags.put(num4, new CheckBox[]{num4flag1,num4flag2,num4flag3,num4flag4,num4flag5,num4flag6,num4flag7,num4flag8});
        flags.put(num5, new CheckBox[]{num5flag1,num5flag2,num5flag3,num5flag4,num5flag5,num5flag6,num5flag7,num5flag8});
        flags.put(num6, new CheckBox[]{num6flag1,num6flag2,num6flag3,num6flag4,num6flag5,num6flag6,num6flag7,num6flag8});
        flags.put(num7, new CheckBox[]{num7flag1,num7flag2,num7flag3,num7flag4,num7flag5,num7flag6,num7flag7,num7flag8});
        flags.put(num8, new CheckBox[]{num8flag1,num8flag2,num8flag3,num8flag4,num8flag5,num8flag6,num8flag7,num8flag8});
        flags.put(num9, new CheckBox[]{num9flag1,num9flag2,num9flag3,num9flag4,num9flag5,num9flag6,num9flag7,num9flag8});
        flags.put(num10, new CheckBox[]{num10flag1,num10flag2,num10flag3,num10flag4,num10flag5,num10flag6,num10flag7,num10flag8});



    }

    /**
     * Does nothing when no listener is attached: before onAttach, after onDetach, or when the host
     * does not implement the interface.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is used as the listener only if it implements the interface. Otherwise
        // mListener stays null and callbacks are dropped.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that onButtonPressed cannot reach a context the fragment has left.
        mListener = null;
    }

    /**
     * Callback for an activity that hosts this fragment and wants to be
     * notified of interactions in it.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives the Uri passed to onButtonPressed.
         */
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Left empty because validation only needs the finished text, which afterTextChanged provides.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    /**
     * Left empty for the same reason. All work happens after the edit is applied.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Runs on every keystroke in any field and rechecks all ten, not only the one just edited.
        validatePhoneNumbers();
    }

    // Disables a number's flag boxes while its text is not a valid phone number.
    private void validatePhoneNumbers() {
        // Each field is judged on its own, so one bad field disables only its own row of boxes.
        for (EditText number : liste) {
            if (number == null) Log.i("Velmetix", "Null edittext!!!");
            // The current text is read straight from the widget. No earlier result is cached
            // between calls.
            String check = number.getText().toString();
            // Logs every field's text on each pass, so one keystroke writes ten log lines.
            Log.i("Velmetix", check);
            // The first case covers any non-empty text with a character outside 0-9. For example,
            // "12a" fails the regex, so the field gets an error and all eight of its boxes are
            // disabled.
            if (check.length() > 0 && !check.matches("[0-9]+")) {
                // setError shows an error message on the field itself. This branch and the next
                // disable the boxes in the same way.
                number.setError("Telefon numarası rakamlardan oluşmalıdır");
                for(CheckBox flag:flags.get(number)){
                    flag.setEnabled(false);
                }
            } else if (check.length() > 0 && check.length() < 3) {
                number.setError("En az 3 rakam olmalı");
                // This case is reached only by digit-only text of length 1 or 2. For example, "42"
                // passes the regex but is shorter than 3, so its row is disabled.
                for(CheckBox flag:flags.get(number)){
                    flag.setEnabled(false);
                }
            } else {
                // Reached by empty text or by three or more digits, for example "" or "555". The
                // whole row is enabled again, so clearing a field brings its boxes back.
                CheckBox[] boxs = flags.get(number);
                for (CheckBox box: boxs){
                    box.setEnabled(true);
                }
            }
        }
    }


}
