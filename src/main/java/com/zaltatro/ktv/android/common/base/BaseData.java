package com.zaltatro.ktv.android.common.base;

/**
 * Root of the app's plain data holders.
 */
public class BaseData {
}
