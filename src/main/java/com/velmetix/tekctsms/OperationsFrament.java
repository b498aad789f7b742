/*
 * Shows the operations screen: it inflates its layout, keeps a reference to the number input
 * field, and gives each of the ten status labels, btn_status_0 to btn_status_9, a click listener.
 * Each listener asks the hosting MainActivity to show the matching help title and text. Finally it
 * passes the fragment root to MainActivity.setupUI.
 */
package com.velmetix.tekctsms;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class OperationsFrament extends Fragment {

    /**
     * Assigned in onViewCreated, so it stays null until the view has been created.
     */
    private EditText tekctNumberInput;

    // Empty constructor
    public OperationsFrament() {
    }

    /**
     * Takes no arguments, so no argument bundle is set on the fragment.
     */
    public static OperationsFrament newInstance() {
        return new OperationsFrament();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_operation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Uses the view parameter; getView() below returns this same view, because onCreateView
        // has already returned it.
        tekctNumberInput = (EditText) view.findViewById(R.id.tekctnum_input);

        // Throws ClassCastException if the fragment is hosted by any activity other than
        // MainActivity; the variable is final so the anonymous listeners can capture it.
        final MainActivity ma = (MainActivity) getActivity();

        super.onViewCreated(view, savedInstanceState);
        TextView btnstatus0 = (TextView) getView().findViewById(R.id.btn_status_0);
        btnstatus0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each label passes its own title and helper string resource pair; labels one to
                // nine repeat this with the matching ids.
                ma.showHelpText(R.string.status_0, R.string.status0_helper);
            }
        });
        TextView btnstatus1 = (TextView) getView().findViewById(R.id.btn_status_1);
        btnstatus1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ma.showHelpText(R.string.status_1, R.string.status1_helper);
            }
        });
        TextView btnstatus2 = (TextView) getView().findViewById(R.id.btn_status_2);
        btnstatus2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ma.showHelpText(R.string.status_2, R.string.status2_helper);
            }
        });
        TextView btnstatus3 = (TextView) getView().findViewById(R.id.btn_status_3);
        btnstatus3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ma.showHelpText(R.string.status_3, R.string.status3_helper);
            }
        });
        TextView btnstatus4 = (TextView) getView().findViewById(R.id.btn_status_4);
        btnstatus4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ma.showHelpText(R.string.status_4, R.string.status4_helper);
            }
        });
        TextView btnstatus5 = (TextView) getView().findViewById(R.id.btn_status_5);
        btnstatus5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ma.showHelpText(R.string.status_5, R.string.status5_helper);
            }
        });
        TextView btnstatus6 = (TextView) getView().findViewById(R.id.btn_status_6);
        btnstatus6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ma.showHelpText(R.string.status_6, R.string.status6_helper);
            }
        });
        TextView btnstatus7 = (TextView) getView().findViewById(R.id.btn_status_7);
        btnstatus7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ma.showHelpText(R.string.status_7, R.string.status7_helper);
            }
        });
        TextView btnstatus8 = (TextView) getView().findViewById(R.id.btn_status_8);
        btnstatus8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ma.showHelpText(R.string.status_8, R.string.status8_helper);
            }
        });
        TextView btnstatus9 = (TextView) getView().findViewById(R.id.btn_status_9);
        btnstatus9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ma.showHelpText(R.string.status_9, R.string.status9_helper);
            }
        });
        // Looks up the root by id through the activity rather than through view, then gives it to
        // setupUI after all listeners have been set.
        ma.setupUI(getActivity().findViewById(R.id.fragment_operation));
    }
}
