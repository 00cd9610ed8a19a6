package com.zaltatro.common.userCenter;

/**
 * The answer of a user-centre action: result code 1 is success, otherwise the error code tells why.
 */
public class UserCenterResult {

    private final int resultCode;
    private final int errorCode;

    public UserCenterResult(int resultCode, int errorCode) {
        this.resultCode = resultCode;
        this.errorCode = errorCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
