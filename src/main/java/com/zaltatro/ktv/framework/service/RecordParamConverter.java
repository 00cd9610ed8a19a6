package com.zaltatro.ktv.framework.service;

import android.os.Bundle;

import com.zaltatro.ktv.framework.common.entity.RecordParam;

/**
 * Turns the app's record settings into the form the convert service takes.
 */
public class RecordParamConverter {

    public static Bundle toServiceParam(RecordParam param) {
        Bundle bundle = new Bundle();
        if (param != null) {
            bundle.putLong("recordStart", param.getRecordStart());
            bundle.putLong("recordEnd", param.getRecordEnd());
            bundle.putString("accompany", param.getAccompanyPath());
        }
        return bundle;
    }
}
