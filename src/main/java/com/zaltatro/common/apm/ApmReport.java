package com.zaltatro.common.apm;

import com.zaltatro.common.utils.Logger;

/**
 * Writes failures of timed operations to the app's log (tag "Apm"), by error kind: reportError for a
 * failure of the operation itself, reportType1/2/3 for the three kinds of transfer failure.
 */
public class ApmReport {

    public static void reportError(ApmDataEnum type, String statusType, int code, boolean flag) {
        report(type, "error", statusType, code, flag);
    }

    public static void reportType1(ApmDataEnum type, String statusType, int code, boolean flag) {
        report(type, "type1", statusType, code, flag);
    }

    public static void reportType2(ApmDataEnum type, String statusType, int code, boolean flag) {
        report(type, "type2", statusType, code, flag);
    }

    public static void reportType3(ApmDataEnum type, String statusType, int code, boolean flag) {
        report(type, "type3", statusType, code, flag);
    }

    private static void report(ApmDataEnum type, String kind, String statusType, int code, boolean flag) {
        Logger.error(ApmManager.TAG, type + " " + kind + " status=" + statusType + " code=" + code + " flag=" + flag);
    }
}
