/*
 * Configures the action-based liveness flow for the base process class. It names the detection
 * activity and the result activity, puts the anti-hack flag and the face-hint strings into the
 * launch intent, and builds a bundle requesting video output, a motion sequence and normal
 * complexity. The motion sequence comes from the default action list, joined into one
 * space-separated string.
 */
package com.melsalio.dflivenesslibrary.feature;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melsalio.dflivenesslibrary.R;
import com.melsalio.dflivenesslibrary.liveness.DFActionLivenessActivity;
import com.melsalio.dflivenesslibrary.result.DFActionResultActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 动作活体检测流程。
 * 在该类中，配置了活体检测界面的启动参数和结果界面。
 */
public class ActionLivenessProcess extends FeatureProcessBase {

    @Override
    protected Class getActivityClass() {
        return DFActionLivenessActivity.class;
    }

    @Override
    protected void addIntentExtra(Intent intent,Context context) {
        intent.putExtra("key_anti_hack", getAntiHack());
        intent.putExtra("key_detect_image_result", true);
        intent.putExtra("com.dfsdk.liveness.message.hasface",
                context.getString(R.string.string_liveness_has_face_and_holdstill_hint));
        intent.putExtra("com.dfsdk.liveness.message.noface",
                context.getString(R.string.string_liveness_no_face_hint));
        intent.putExtra("com.dfsdk.liveness.message.facenotvalid", context.getString(R.string.liveness_face_not_valid_hint));
    }

    @Override
    protected Bundle generateBundleExtra(Context context) {
        // If building the bundle throws, the stack trace is printed and null is returned instead
        // of a bundle.
        try {
            Bundle bundle = new Bundle();
            bundle.putString("outType", "video");
            //指定活体动作顺序
            bundle.putString("com.dfsdk.liveness.motionSequence", getActionSequence(context));
            //指定活体检测复杂度为normal
            bundle.putString("complexity", "normal");
            return bundle;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected Class getResultActivityClass() {
        return DFActionResultActivity.class;
    }

    public static String getActionSequence(Context context) {
        List<String> sequenceList = getDefaultSequenceList(); //在此自行指定
        return getActionSequence(sequenceList);
    }

    // 将动作列表拼接为以空格分隔的字符串
    public static String getActionSequence(List<String> sequenceList) {
        // Each action is followed by a space, so the default list yields "STILL BLINK MOUTH NOD
        // YAW " with a trailing space. A null or empty list yields an empty string.
        StringBuilder sb = new StringBuilder();
        if (sequenceList != null) {
            for (String sequence : sequenceList) {
                sb.append(sequence);
                sb.append(" ");
            }
        }
        return sb.toString();
    }

    public static List<String> getDefaultSequenceList() {
        // A new mutable list is built on every call, so callers can change it without affecting
        // later calls.
        List<String> sequenceList = new ArrayList<>();
        sequenceList.add("STILL");
        sequenceList.add("BLINK");
        sequenceList.add("MOUTH");
        sequenceList.add("NOD");
        sequenceList.add("YAW");
        return sequenceList;
    }

}
