package com.zaltatro.ktv.framework.common.entity;

/**
 * Settings of a recording that the convert service is given along with the file.
 */
public class RecordParam {
}
