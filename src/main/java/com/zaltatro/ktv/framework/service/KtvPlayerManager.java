package com.zaltatro.ktv.framework.service;

/**
 * The KTV player as a user of the app's file service.
 */
public class KtvPlayerManager {

    /** The name the KTV player registers under with the file service. */
    public static final String SERVICE_OWNER = "KtvPlayerManager";
}
