/*
 * Robolectric tests of ShowRegistrationCodeDialog's four-field registration entry. The listener
 * stores what OnRight or OnError receives in the test's fields, so a field left null shows that
 * callback was never called. setUp gives the dialog its machine code before every test, and type
 * fills the four fields, then clicks the register button.
 */
package com.brivevia.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.EditText;

import com.brivevia.devices.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowRegistrationCodeDialogTest {

    private ShowRegistrationCodeDialog dialog;
    private String machineCode, registerCode, error;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = new ShowRegistrationCodeDialog(activity, new ShowRegistrationCodeDialog.OnKeyListener() {
            @Override
            public void OnRight(ShowRegistrationCodeDialog d, String machine, String register) {
                machineCode = machine;
                registerCode = register;
            }

            @Override
            public void OnError(String errorMessage) {
                error = errorMessage;
            }
        });
        dialog.setDetail("AB12CD34EF56GH78");
    }

    private void type(String p1, String p2, String p3, String p4) {
        ((EditText) dialog.findViewById(R.id.ed_register_1)).setText(p1);
        ((EditText) dialog.findViewById(R.id.ed_register_2)).setText(p2);
        ((EditText) dialog.findViewById(R.id.ed_register_3)).setText(p3);
        ((EditText) dialog.findViewById(R.id.ed_register_4)).setText(p4);
        dialog.findViewById(R.id.btn_start_register).performClick();
    }

    @Test
    public void fourPartsGiveTheJoinedMachineAndRegistrationCodes() {
        // The padded part " e3R4 " comes back trimmed, and both codes come back lower-cased:
        // AB12CD34EF56GH78 becomes ab12cd34ef56gh78.
        type("Q1W2", " e3R4 ", "T5Y6", "U7I8");

        assertEquals("ab12cd34ef56gh78", machineCode);
        assertEquals("q1w2e3r4t5y6u7i8", registerCode);
        assertNull(error);
    }

    @Test
    public void anEmptyPartGivesAnError() {
        // The third part is empty, so OnError gets the empty-code message and OnRight is never
        // reached.
        type("Q1W2", "E3R4", "", "U7I8");

        assertEquals("注册码不可为空", error);
        assertNull(registerCode);
    }
}
