package com.zaltatro.ktv.android.common.span;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class PasswordEncryptorTest {

    /** Saving and validating send the same form, so the server can compare them; the plain password is never in it. */
    @Test
    public void samePasswordGivesSameFormWithoutThePlainText() {
        String saved = PasswordEncryptor.encrypt("135790");
        assertEquals(saved, PasswordEncryptor.encrypt("135790"));
        assertNotEquals(saved, PasswordEncryptor.encrypt("135791"));
        assertFalse(saved.contains("135790"));
    }
}
