/*
 * Checks that ReaderPreferences keeps values set on it apart from what its getters report until
 * save() and a fresh load(), and that the account and password read back after a reload. It also
 * checks that the password written to the preferences file does not contain its plain text. Book
 * abstracts are loaded and saved on their own, and the test expects "value" again after Clear(). A
 * multibyte text is round-tripped through saveFile and readDataFromFile.
 */
package com.obletec.sdk.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReaderPreferencesTest {

    @Test
    public void savedValuesAndEncryptedCredentialsReadBackAfterAReload() {
        Application app = RuntimeEnvironment.getApplication();
        ReaderPreferences.load(app);
        ReaderPreferences.setFontSize(30);
        ReaderPreferences.setToken("tk");
        ReaderPreferences.saveAccount("reader01");
        ReaderPreferences.savePassword("秘密pw");
        // The font size was set to 30 just above, yet the test expects 0 here: a set value should
        // not reach the getter before save() and load().
        assertEquals(0, ReaderPreferences.getFontSize());
        ReaderPreferences.save();

        ReaderPreferences.load(app);
        assertEquals(30, ReaderPreferences.getFontSize());
        assertEquals("tk", ReaderPreferences.getToken());
        assertEquals("reader01", ReaderPreferences.getAccount());
        assertEquals("秘密pw", ReaderPreferences.getPassword());
        // Reads the stored text straight from the "CMReader" preferences in mode 0 (private),
        // bypassing the getter's decoding, so the assertion below sees what is on disk.
        String stored = app.getSharedPreferences("CMReader", 0).getString("eptPassword", "");
        assertFalse(stored.contains("pw"));

        ReaderPreferences.loadBookAbstract(app);
        assertEquals("value", ReaderPreferences.getAbstractValue("356457675"));
        ReaderPreferences.setAbstractValue("356457675", "山中四季");
        ReaderPreferences.saveBookAbstract();
        ReaderPreferences.loadBookAbstract(app);
        assertEquals("山中四季", ReaderPreferences.getAbstractValue("356457675"));
        ReaderPreferences.Clear();
        assertEquals("value", ReaderPreferences.getAbstractValue("356457675"));

        // In UTF-8, "ab" takes 2 bytes and each of these characters takes 3, so 2 + 340 × 3 =
        // 1022. The 341st character therefore crosses the 1024-byte mark, and a reader that
        // decoded each 1024-byte block on its own would split it.
        String text = "ab" + "山中四季".repeat(100); // a character spans bytes 1022-1024
        String path = app.getFilesDir() + "/text";
        ReaderPreferences.saveFile(text, path);
        assertEquals(text, ReaderPreferences.readDataFromFile(path));
    }
}
