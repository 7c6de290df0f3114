/*
 * Covers the SDK helpers after ObleTec.init: Algorithm's digests, Base64, AES decryption and
 * gunzip. It also covers BPlusCApp's response texts, signing and user agent, PhysicalStorage's
 * paths, the pinyin initials and the screen-off timeout. Several expectations depend on the static
 * state that init and the tests set: the app name and password used by the sign codes, the access
 * token and user fields, the screen resolution, and the pinyin library path.
 */
package com.obletec.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;
import android.provider.Settings;

import com.obletec.sdk.ObleTec;
import com.obletec.sdk.httpservice.http.HttpUtils;
import com.obletec.sdk.preferences.ReaderPreferences;
import com.obletec.sdk.presenter.model.SDKProperties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class SdkUtilTest {
    private final Algorithm alg = Algorithm.getInstance();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs before each test. The sign-code expectations below are built from this same app
        // name and password, and the pinyin test relies on init restoring the library path.
        ObleTec.getInstance().init(app, new SDKProperties("YOUR_APP_NAME", "YOUR_APP_PASSWORD", "YOUR_CHANNEL_ID", "api.example"));
    }

    @Test
    public void algorithmDigestsCodesCiphersAndUnzips() throws Exception {
        // The standard MD5 of "abc", expected as lower-case hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", alg.strBin2Hex(alg.toMD5("abc".getBytes())));
        // The expected text is the Base64 form of the same MD5 digest: bytes 0x90 0x01 0x50 give
        // "kAFQ". So encode is expected to hash first and then Base64-encode.
        assertEquals("kAFQmDzST7DWlj99KOF/cg==", new String(alg.encode("abc".getBytes())));
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
                alg.strBin2Hex(alg.toSHA256("abc".getBytes())));
        assertEquals("hello", new String(alg.base64Decode("aGVsbG8=")));
        // A single character followed by padding is not valid Base64; the test expects null rather
        // than an exception.
        assertNull(alg.base64Decode("A==="));

        // A 16-byte key means AES-128, and the IV is one 16-byte CBC block.
        byte[] key = "0123456789abcdef".getBytes();
        byte[] iv = "fedcba9876543210".getBytes();
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        // decrypt takes the IV first and the key second. It must undo the JDK's
        // AES/CBC/PKCS5Padding output.
        assertEquals("a page", new String(alg.decrypt(iv, key, aes.doFinal("a page".getBytes()))));

        ByteArrayOutputStream gz = new ByteArrayOutputStream();
        GZIPOutputStream out = new GZIPOutputStream(gz);
        out.write("zipped".getBytes());
        out.close();
        assertEquals("zipped", new String(alg.decompressGZipData(gz.toByteArray())));
        // Each malformed input, including null, is expected to give null rather than throw.
        assertNull(alg.decompressGZipData("not gzip".getBytes()));
        // Dropping the last 4 bytes removes the gzip trailer's length field, so the stream ends
        // early and the result is expected to be null.
        assertNull(alg.decompressGZipData(Arrays.copyOf(gz.toByteArray(), gz.size() - 4)));
        assertNull(alg.decompressGZipData(null));
    }

    @Test
    public void responseTextsAndSigning() {
        // Some codes map to their own text. 7005 and 20022 are shown as a request failure with the
        // code in brackets. Any other code gets the network-failure text with the code appended,
        // and null gets that text without a code.
        assertEquals("您尚未订购该内容", BPlusCApp.getResponseInfo("2016"));
        assertEquals("请求失败(7005)", BPlusCApp.getResponseInfo("7005"));
        assertEquals("请求失败(20022)", BPlusCApp.getResponseInfo("20022"));
        assertEquals("网络连接失败，请稍后重试(12345)", BPlusCApp.getResponseInfo("12345"));
        assertEquals("网络连接失败，请稍后重试", BPlusCApp.getResponseInfo(null));

        BPlusCApp.mSDK_access_token = "t";
        // Expected sign: upper-case hex MD5 of app name + access token + the four arguments in
        // order + app password. Here that is "YOUR_APP_NAME" + "t" + "20240101" + "v1" + "app" +
        // "ch" + "YOUR_APP_PASSWORD".
        assertEquals(alg.strBin2Hex(alg.toMD5("YOUR_APP_NAMEt20240101v1appchYOUR_APP_PASSWORD".getBytes()))
                .toUpperCase(), BPlusCApp.getSignCode("20240101", "v1", "app", "ch"));
        BPlusCApp.mSDK_uid = "1";
        BPlusCApp.mSDK_acount = "a";
        BPlusCApp.mSDK_nickname = "n";
        // Expected client code: lower-case hex MD5 of this fixed query string, carrying the app
        // name and password from setUp and the uid, account and nickname set just above.
        assertEquals(alg.strBin2Hex(alg.toMD5(("client_id=YOUR_APP_NAME&client_secret=YOUR_APP_PASSWORD"
                + "&redirect_uri=http://192&grant_type=authorization_3rdcode&e_c=YOUR_E_C&e_uid=1&e_acount=a"
                + "&e_nickname=n&e_ca=MD5").getBytes())), BPlusCApp.getSDKClientCode());
        // The resolution set here is expected to appear as 480*800 in the user agent.
        HttpUtils.SetResolution(480, 800);
        assertTrue(BPlusCApp.getWebUserAgent().startsWith("CMREADBC_Android_480*800_V2.00(480*800;"));
        assertTrue(BPlusCApp.getDefaultPageData(app).contains("<html>"));
    }

    @Test
    public void storagePlaceFollowsTheCardAndIsSaved() throws Exception {
        // The storage position follows the card state on every call: mounted gives "sdcard" and
        // removed gives "phone".
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(PhysicalStorage.isSDCardStorage());
        assertEquals("sdcard", ReaderPreferences.getStorePosition());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(PhysicalStorage.isSDCardStorage());
        assertEquals("phone", ReaderPreferences.getStorePosition());

        // The cache path carries a trailing slash.
        assertEquals(app.getCacheDir().getPath() + "/", PhysicalStorage.getCachedFilePath());
        assertTrue(new File(app.getCacheDir(), "saved_rr").createNewFile());
        // The file was created as "saved_rr" in the cache directory, so the name and suffix are
        // expected to be joined with "_".
        assertTrue(PhysicalStorage.isFileExist("saved", "rr"));
        assertEquals("/data/data/" + app.getPackageName() + "/", PhysicalStorage.getPackagePath());
        // The image name is expected to be the URL's String.hashCode followed by its extension.
        assertEquals("http://x/a.png".hashCode() + ".png", PhysicalStorage.getImageName("http://x/a.png"));
        // An empty certPath is expected to be filled with the package path plus "certPath/".
        BPlusCApp.certPath = "";
        PhysicalStorage.checkCertPath();
        assertEquals("/data/data/" + app.getPackageName() + "/certPath/", BPlusCApp.certPath);
    }

    @Test
    public void pinyinInitialsFromTheWrittenLibrary() {
        // One letter per character: Z and W for the two Chinese characters, the Latin letters in
        // upper case, "~" for the digit 1 and L for 〇.
        assertEquals("ZWABC~L", PinyinUtils.getInstance().getPinYin("中文abc1〇"));
        assertEquals("S", PinyinUtils.getInstance().getFirstPinYin("山居"));
        PinyinUtils.PINYIN_LIBRARY_PATH = "/missing/"; // set again by ObleTec.init in setUp
        // With no library at that path, the test expects "~", the same mark the digit gave above.
        assertEquals("~", PinyinUtils.getInstance().getFirstPinYin("山"));
    }

    @Test
    public void readingTimeoutOnlyLengthensAndIsRestored() {
        // The system screen-off timeout starts at 30000 ms.
        Settings.System.putInt(app.getContentResolver(), "screen_off_timeout", 30000);
        SettingsOffIntervalTime timeout = new SettingsOffIntervalTime(app);
        int system = timeout.getOffIntervalTime();
        // 10000 is shorter than the system's 30000, so the timeout is expected to stay at 30000;
        // the 120000 below is longer and is applied.
        timeout.setOffIntervalTime(10000, system);
        assertEquals(30000, timeout.getOffIntervalTime());
        timeout.setOffIntervalTime(120000, system);
        assertEquals(120000, timeout.getOffIntervalTime());
        // Restoring puts back the system value that was read before any change.
        timeout.setBackSystemTime(system);
        assertEquals(30000, timeout.getOffIntervalTime());
    }
}
