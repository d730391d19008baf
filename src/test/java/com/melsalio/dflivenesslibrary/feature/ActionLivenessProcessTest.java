/*
 * Checks under Robolectric that ActionLivenessProcess starts the liveness detector with the
 * expected extras and request code. It also checks that onActivityResult hands the detector's
 * result on to the result screen. A second test pins down how getActionSequence joins action
 * names.
 */
package com.melsalio.dflivenesslibrary.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsalio.dflivenesslibrary.R;
import com.melsalio.dflivenesslibrary.liveness.DFActionLivenessActivity;
import com.melsalio.dflivenesslibrary.result.DFActionResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActionLivenessProcessTest {

    /**
     * Returns the first child of the activity's content frame, which is the root view the activity
     * set.
     */
    private static android.view.View content(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void startsDetectorAndShowsItsResult() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActionLivenessProcess process = new ActionLivenessProcess();
        // The request code 7 must come back unchanged on the started intent.
        process.start(caller, 7);

        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        Intent intent = started.intent;
        assertEquals(7, started.requestCode);
        assertEquals(DFActionLivenessActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("key_anti_hack", false));
        assertTrue(intent.getBooleanExtra("key_detect_image_result", false));
        assertEquals(caller.getString(R.string.string_liveness_has_face_and_holdstill_hint),
                intent.getStringExtra("com.dfsdk.liveness.message.hasface"));
        assertEquals(caller.getString(R.string.string_liveness_no_face_hint),
                intent.getStringExtra("com.dfsdk.liveness.message.noface"));
        assertEquals(caller.getString(R.string.liveness_face_not_valid_hint),
                intent.getStringExtra("com.dfsdk.liveness.message.facenotvalid"));
        assertEquals("video", intent.getStringExtra("outType"));
        // Each action is followed by one space, including the last, which matches the
        // getActionSequence format checked below.
        assertEquals("STILL BLINK MOUTH NOD YAW ", intent.getStringExtra("com.dfsdk.liveness.motionSequence"));
        assertEquals("normal", intent.getStringExtra("complexity"));

        DFActionLivenessActivity detector = Robolectric.buildActivity(DFActionLivenessActivity.class, intent)
                .setup().get();
        // The click on the detector's root view comes before its result code and intent are read
        // from the shadow.
        content(detector).performClick();
        ShadowActivity shadowDetector = shadowOf(detector);
        // Robolectric does not deliver activity results to the caller, so the result is passed to
        // the process by hand.
        process.onActivityResult(caller, shadowDetector.getResultCode(), shadowDetector.getResultIntent());

        // The process must start the result activity from the caller.
        Intent shown = shadowOf(caller).getNextStartedActivity();
        assertEquals(DFActionResultActivity.class.getName(), shown.getComponent().getClassName());
        String text = ((TextView) content(Robolectric.buildActivity(DFActionResultActivity.class, shown)
                .setup().get())).getText().toString();
        assertTrue(text, text.contains("STILL BLINK MOUTH NOD YAW"));
        // The shown text must hold both the sequence and a result code line; RESULT_OK is -1, so
        // the line reads "key_result_code: -1".
        assertTrue(text, text.contains("key_result_code: " + Activity.RESULT_OK));
    }

    @Test
    public void actionSequenceKeepsOrderEndsEachWithSpaceAndIsEmptyForNull() {
        assertEquals("YAW STILL ", ActionLivenessProcess.getActionSequence(Arrays.asList("YAW", "STILL")));
        // The cast selects the List overload, and null gives an empty string instead of an
        // exception.
        assertEquals("", ActionLivenessProcess.getActionSequence((List<String>) null));
    }
}
