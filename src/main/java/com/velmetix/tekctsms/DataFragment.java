/*
 * Builds a screen of data entry fields with a help popup behind each labelled button and live
 * length or range checks on most inputs. The fragment inflates its layout. Then, in onViewCreated,
 * it wires every help button to the hosting MainActivity's showHelpText with a pair of string
 * resource ids, hands a layout root to setupUI, and attaches a TextValidator subclass to each
 * checked field. TextValidator turns the three TextWatcher callbacks into one validate call made
 * after each edit, so each rule sees the whole current text and either clears or sets the field's
 * error. The host activity must be a MainActivity, because the cast in onViewCreated depends on
 * it.
 */
package com.velmetix.tekctsms;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Holds no fields of its own; all state lives in the views and in the listeners attached to them,
 * so a recreated view gets fresh listeners from onViewCreated.
 */
public class DataFragment extends Fragment {

    /**
     * Creates the fragment without an argument Bundle, so nothing is read from arguments and the
     * default constructor is the whole setup.
     */
    public static DataFragment newInstance() {
        return new DataFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Passes false for attachToRoot because the fragment manager adds the returned view to the
     * container itself; attaching here as well would add it twice.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_data, container, false);
    }

    /**
     * Runs after onCreateView has returned, so getView() here is the inflated fragment_data layout
     * and every findViewById below searches that layout; each id used must exist in it for the
     * cast and the listener call to succeed.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The cast requires the host activity to be a MainActivity and throws ClassCastException
        // otherwise; the reference is final so the anonymous listeners below can capture it and
        // use it on every later click.
        final MainActivity ma = (MainActivity) getActivity();
        // DATA -----------------------------------------------------------------------------------------------------------------

        ((TextView) getView().findViewById(R.id.btn_data2)).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Each help button follows this pattern: a click passes the title string
                        // id and the matching helper string id to the activity, which handles the
                        // display; the fragment keeps nothing from the call.
                        ma.showHelpText(R.string.data_2, R.string.data2_helper);
                    }
                }
        );
        ((TextView) getView().findViewById(R.id.btn_data3)).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        ma.showHelpText(R.string.data_3, R.string.data3_helper);
                    }
                }
        );
        ((TextView) getView().findViewById(R.id.btn_data4)).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        ma.showHelpText(R.string.data_4, R.string.data4_helper);
                    }
                }
        );
        ((TextView) getView().findViewById(R.id.btn_data5)).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        ma.showHelpText(R.string.data_5, R.string.data5_helper);
                    }
                }
        );
        ((TextView) getView().findViewById(R.id.btn_data6)).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        ma.showHelpText(R.string.data_6, R.string.data6_helper);
                    }
                }
        );
        ((TextView) getView().findViewById(R.id.btn_data7)).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        ma.showHelpText(R.string.data_7, R.string.data7_helper);
                    }
                }
        );
        ((TextView) getView().findViewById(R.id.btn_data8)).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        ma.showHelpText(R.string.data_8, R.string.data8_helper);
                    }
                }
        );
        ((TextView) getView().findViewById(R.id.btn_data9)).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        ma.showHelpText(R.string.data_9, R.string.data9_helper);
                    }
                }
        );
        ((TextView) getView().findViewById(R.id.btn_data10)).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        ma.showHelpText(R.string.data_10, R.string.data10_helper);
                    }
                }
        );
        ((TextView) getView().findViewById(R.id.btn_data11)).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        ma.showHelpText(R.string.data_11, R.string.data11_helper);
                    }
                }
        );
        ((TextView) getView().findViewById(R.id.btn_data12)).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        ma.showHelpText(R.string.data_12, R.string.data12_helper);
                    }
                }
        );
        ((TextView) getView().findViewById(R.id.btn_data13)).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        ma.showHelpText(R.string.data_13, R.string.data13_helper);
                    }
                }
        );
        ((TextView) getView().findViewById(R.id.btn_data23_3)).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Registered out of numeric order, before data14, but each listener is
                        // independent, so the order of registration has no effect on behaviour.
                        ma.showHelpText(R.string.data_23_3, R.string.data23_3_helper);
                    }
                }
        );
        ((TextView) getView().findViewById(R.id.btn_data14)).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        ma.showHelpText(R.string.data_14, R.string.data14_helper);
                    }
                }
        );
        ((TextView) getView().findViewById(R.id.btn_data15)).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        ma.showHelpText(R.string.data_15, R.string.data15_helper);
                    }
                }
        );
        ((TextView) getView().findViewById(R.id.btn_data16)).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        ma.showHelpText(R.string.data_16, R.string.data16_helper);
                    }
                }
        );
        ((TextView) getView().findViewById(R.id.btn_data17)).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        ma.showHelpText(R.string.data_17, R.string.data17_helper);
                    }
                }
        );
        ((TextView) getView().findViewById(R.id.btn_data18)).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        ma.showHelpText(R.string.data_18, R.string.data18_helper);
                    }
                }
        );
        ((TextView) getView().findViewById(R.id.btn_data19)).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        ma.showHelpText(R.string.data_19, R.string.data19_helper);
                    }
                }
        );
        ((TextView) getView().findViewById(R.id.btn_data20)).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        ma.showHelpText(R.string.data_20, R.string.data20_helper);
                    }
                }
        );
        ((TextView) getView().findViewById(R.id.btn_data21)).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        ma.showHelpText(R.string.data_21, R.string.data21_helper);
                    }
                }
        );
        ((TextView) getView().findViewById(R.id.btn_data22_0)).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        ma.showHelpText(R.string.data_22_0, R.string.data22_0_helper);
                    }
                }
        );
        ((TextView) getView().findViewById(R.id.btn_data22_1)).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        ma.showHelpText(R.string.data_22_1, R.string.data22_1_helper);
                    }
                }
        );
        ((TextView) getView().findViewById(R.id.btn_data22_2)).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        ma.showHelpText(R.string.data_22_2, R.string.data22_2_helper);
                    }
                }
        );
        ((TextView) getView().findViewById(R.id.btn_data22_3)).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        ma.showHelpText(R.string.data_22_3, R.string.data22_3_helper);
                    }
                }
        );
        ((TextView) getView().findViewById(R.id.btn_data22_4)).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        ma.showHelpText(R.string.data_22_4, R.string.data22_4_helper);
                    }
                }
        );
        ((TextView) getView().findViewById(R.id.btn_data22_5)).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        ma.showHelpText(R.string.data_22_5, R.string.data22_5_helper);
                    }
                }
        );
        ((TextView) getView().findViewById(R.id.btn_data22_6)).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        ma.showHelpText(R.string.data_22_6, R.string.data22_6_helper);
                    }
                }
        );
        ((TextView) getView().findViewById(R.id.btn_data22_7)).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        ma.showHelpText(R.string.data_22_7, R.string.data22_7_helper);
                    }
                }
        );
        ((TextView) getView().findViewById(R.id.btn_data23_0)).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        ma.showHelpText(R.string.data_23_0, R.string.data23_0_helper);
                    }
                }
        );
        ((TextView) getView().findViewById(R.id.btn_data23_1)).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        ma.showHelpText(R.string.data_23_1, R.string.data23_1_helper);
                    }
                }
        );
        ((TextView) getView().findViewById(R.id.btn_data23_2)).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        ma.showHelpText(R.string.data_23_2, R.string.data23_2_helper);
                    }
                }
        );
        ((TextView) getView().findViewById(R.id.btn_data24)).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        ma.showHelpText(R.string.data_24, R.string.data24_helper);
                    }
                }
        );

        // The root passed to setupUI is looked up through the activity's view hierarchy rather
        // than through getView(), so it is whichever view carries the fragment_data id there.
        ma.setupUI(getActivity().findViewById(R.id.fragment_data));

        // Reused holder for each field in turn; each validator keeps its own reference through its
        // constructor, so reassigning tmp does not change which field an earlier validator
        // watches.
        TextView tmp;

        // DATA Validators ========================================================================= DATA Validators
        tmp = ((TextView) getView().findViewById(R.id.data_3));
        // Accepts empty text or exactly four characters of any kind; for example three characters
        // set the error and a fourth keystroke clears it. No parse is done, so letters pass as
        // well.
        tmp.addTextChangedListener(new TextValidator(tmp) {
            @Override
            public void validate(TextView textView, String text) {
                if (text.length() == 0 || text.length() == 4)
                    textView.setError(null);
                else
                    textView.setError("Boş veya 4 karakterli olmalı");
            }
        });
        tmp = ((TextView) getView().findViewById(R.id.data_4));
        // Same rule as data_3: length 0 or 4 clears the error and any other length sets it; only
        // the wording of the message differs.
        tmp.addTextChangedListener(new TextValidator(tmp) {
            @Override
            public void validate(TextView textView, String text) {
                if (text.length() == 0 || text.length() == 4)
                    textView.setError(null);
                else
                    textView.setError("Boş veya 4 karakterli olabilir");
            }
        });
        tmp = ((TextView) getView().findViewById(R.id.data_5));
        tmp.addTextChangedListener(new TextValidator(tmp) {
            @Override
            public void validate(TextView textView, String text) {
                // Logs every check at debug level under a fixed tag, showing the text in angle
                // brackets and its length, which makes leading or trailing spaces visible in the
                // log.
                Log.d("Velmetix", String.format("Kontrol <%s> %d", text, text.length()));
                // Only the length is tested: any single character, digit or not, clears the error,
                // and empty text sets it.
                if (text.length() == 1)
                    textView.setError(null);
                else
                    textView.setError("0 ile 9 arasında olabilir");
            }
        });
        tmp = ((TextView) getView().findViewById(R.id.data_6));
        tmp.addTextChangedListener(new TextValidator(tmp) {
            @Override
            public void validate(TextView textView, String text) {
                // The length test runs first and && short-circuits, so empty or one-character text
                // never reaches parseInt and simply sets the error. With two characters, "52"
                // parses to 52 and lies within 48..56, clearing the error, while "47" or "57" sets
                // it. Both parseInt calls read the same text and give the same value.
                if (text.length() == 2 && Integer.parseInt(text) <= 56 && Integer.parseInt(text) >= 48)
                    textView.setError(null);
                else
                    textView.setError("48 ile 56 arasında olabilir");
            }
        });
        tmp = ((TextView) getView().findViewById(R.id.data_7));
        tmp.addTextChangedListener(new TextValidator(tmp) {
            @Override
            public void validate(TextView textView, String text) {
                // Same shape as data_6 with bounds 20..28: "20" and "28" pass as inclusive limits,
                // while "19" and "29" set the error.
                if (text.length() == 2 && Integer.parseInt(text) <= 28 && Integer.parseInt(text) >= 20)
                    textView.setError(null);
                else
                    textView.setError("20 ile 28 arasında olabilir");
            }
        });
        tmp = ((TextView) getView().findViewById(R.id.data_8));
        tmp.addTextChangedListener(new TextValidator(tmp) {
            @Override
            public void validate(TextView textView, String text) {
                // Bounds 50..65 with exactly two characters required; while the user types toward
                // "55", the first keystroke "5" sets the error and the second clears it, since the
                // check reruns after each edit.
                if (text.length() == 2 && Integer.parseInt(text) <= 65 && Integer.parseInt(text) >= 50)
                    textView.setError(null);
                else
                    textView.setError("50 ile 65 arasında olabilir");
            }
        });
        tmp = ((TextView) getView().findViewById(R.id.data_9));
        tmp.addTextChangedListener(new TextValidator(tmp) {
            @Override
            public void validate(TextView textView, String text) {
                // Single character only, value 3..5 inclusive: "4" clears the error, "2" or "6"
                // sets it, and a second character sets it before any parse.
                if (text.length() == 1 && Integer.parseInt(text) <= 5 && Integer.parseInt(text) >= 3)
                    textView.setError(null);
                else
                    textView.setError("3 ile 5 arasında olabilir");
            }
        });
        tmp = ((TextView) getView().findViewById(R.id.data_10));
        tmp.addTextChangedListener(new TextValidator(tmp) {
            @Override
            public void validate(TextView textView, String text) {
                // One or two characters are allowed, so single-digit and two-digit values can both
                // pass: "6" and "10" are accepted, and "11" is not. A leading zero is parsed away,
                // so "06" gives 6 and passes, while "05" gives 5 and fails.
                if (((text.length() == 1) || (text.length() == 2)) && Integer.parseInt(text) <= 10 && Integer.parseInt(text) >= 6)
                    textView.setError(null);
                else
                    textView.setError("6 ile 10 arasında olabilir");
            }
        });
        tmp = ((TextView) getView().findViewById(R.id.data_11));
        tmp.addTextChangedListener(new TextValidator(tmp) {
            @Override
            public void validate(TextView textView, String text) {
                // Same one-or-two-character shape with bounds 8..13: "9" and "13" pass, while "7"
                // and "14" set the error.
                if (((text.length() == 1) || (text.length() == 2)) && Integer.parseInt(text) <= 13 && Integer.parseInt(text) >= 8)
                    textView.setError(null);
                else
                    textView.setError("8 ile 13 arasında olabilir");
            }
        });
        tmp = ((TextView) getView().findViewById(R.id.data_13));
        tmp.addTextChangedListener(new TextValidator(tmp) {
            @Override
            public void validate(TextView textView, String text) {
                // Bounds 5..15: "5" and "15" are the inclusive ends, and "4" or "16" sets the
                // error; a one-character "-" is rejected before parsing only if the length check
                // fails, so two characters such as "-5" parse to -5 and set the error through the
                // range test.
                if (((text.length() == 1) || (text.length() == 2)) && Integer.parseInt(text) <= 15 && Integer.parseInt(text) >= 5)
                    textView.setError(null);
                else
                    textView.setError("5 ile 15 arasında olabilir");
            }
        });
        tmp = ((TextView) getView().findViewById(R.id.data_14));
        tmp.addTextChangedListener(new TextValidator(tmp) {
            @Override
            public void validate(TextView textView, String text) {
                // Single character in 2..9: "2" passes, while "1" and "0" set the error.
                if (text.length() == 1 && Integer.parseInt(text) <= 9 && Integer.parseInt(text) >= 2)
                    textView.setError(null);
                else
                    textView.setError("2 ile 9 arasında olabilir");
            }
        });
        tmp = ((TextView) getView().findViewById(R.id.data_15));
        tmp.addTextChangedListener(new TextValidator(tmp) {
            @Override
            public void validate(TextView textView, String text) {
                // Same rule and message as data_14; each field needs its own watcher instance,
                // since a watcher stores the one TextView it reads.
                if (text.length() == 1 && Integer.parseInt(text) <= 9 && Integer.parseInt(text) >= 2)
                    textView.setError(null);
                else
                    textView.setError("2 ile 9 arasında olabilir");
            }
        });
        tmp = ((TextView) getView().findViewById(R.id.data_16));
        tmp.addTextChangedListener(new TextValidator(tmp) {
            @Override
            public void validate(TextView textView, String text) {
                // Empty text is allowed here, unlike most numeric fields; any single character
                // clears the error without parsing, and two or more characters set it.
                if (text.length() == 0 || text.length() == 1)
                    textView.setError(null);
                else
                    textView.setError("Boş veya bir basamaklı olabilir");
            }
        });
        tmp = ((TextView) getView().findViewById(R.id.data_17));
        tmp.addTextChangedListener(new TextValidator(tmp) {
            @Override
            public void validate(TextView textView, String text) {
                // Single character in 1..9, so "0" sets the error although it is one character
                // long.
                if (text.length() == 1 && Integer.parseInt(text) <= 9 && Integer.parseInt(text) >= 1)
                    textView.setError(null);
                else
                    textView.setError("1 ile 9 arasında olabilir");
            }
        });
        tmp = ((TextView) getView().findViewById(R.id.data_18));
        tmp.addTextChangedListener(new TextValidator(tmp) {
            @Override
            public void validate(TextView textView, String text) {
                // Same acceptance as data_16, empty or one character, with the operands of the
                // length test swapped.
                if (text.length() == 1 || text.length() == 0)
                    textView.setError(null);
                else
                    textView.setError("Boş veya 0 ile 9 arasında olabilir");
            }
        });
        tmp = ((TextView) getView().findViewById(R.id.data_20));
        tmp.addTextChangedListener(new TextValidator(tmp) {
            @Override
            public void validate(TextView textView, String text) {
                // Length-only check like data_5 but without logging: exactly one character clears
                // the error and empty text sets it.
                if (text.length() == 1)
                    textView.setError(null);
                else
                    textView.setError("0 ile 9 arasında olabilir");
            }
        });
        tmp = ((TextView) getView().findViewById(R.id.data_21));
        tmp.addTextChangedListener(new TextValidator(tmp) {
            @Override
            public void validate(TextView textView, String text) {
                // Same length-only rule and message as data_20.
                if (text.length() == 1)
                    textView.setError(null);
                else
                    textView.setError("0 ile 9 arasında olabilir");
            }
        });
    }

    /**
     * Adapts TextWatcher to a single validate callback per edit. As a non-static inner class, each
     * instance also holds a reference to the enclosing fragment.
     */
    public abstract class TextValidator implements TextWatcher {
        /**
         * The field this watcher reads from; set once in the constructor and passed back to
         * validate, so subclasses can set errors without looking the view up again.
         */
        private final TextView textView;

        public TextValidator(TextView textView) {
            this.textView = textView;
        }

        /**
         * Receives the watched view and its full current text after each change; each
         * implementation applies its rule and calls setError, where null clears any shown error.
         */
        abstract public void validate(TextView textView, String text);

        @Override
        final public void afterTextChanged(Editable s) {
            // Reads the text from the stored view rather than from the Editable argument; the
            // watcher is added to that same view, so both hold the edit that just finished.
            // Validation runs only after an edit and not when the watcher is attached, so text
            // already in a field is unchecked until it changes.
            String text = textView.getText().toString();
            validate(textView, text);
        }

        /**
         * Marked final, like onTextChanged, so subclasses can only supply validate and cannot hook
         * the earlier stages of an edit.
         */
        @Override
        final public void beforeTextChanged(CharSequence s, int start, int count, int after) { /* Don't care */ }

        @Override
        final public void onTextChanged(CharSequence s, int start, int before, int count) { /* Don't care */ }
    }

}
