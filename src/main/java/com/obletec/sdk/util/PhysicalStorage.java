/*
 * Resolves where the reader keeps books, images, cache and certificate files, choosing between
 * external storage and the app's private data directory. Every helper that needs the app context
 * reads the static mContext, so initContext must run first or those calls throw
 * NullPointerException. isSDCardStorage decides the location from the stored preference and the
 * current mount state, and rewrites the preference when it is empty or names an unmounted card.
 * getBookPath and getImagePath build on that choice and create the directory before returning it,
 * while the cache helpers work inside the context's cache directory.
 */
package com.obletec.sdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.obletec.sdk.httpservice.constant.ServiceConst;
import com.obletec.sdk.preferences.ReaderPreferences;
import com.ophone.reader.sdk.R;

import java.io.File;

/**
 * track the phone status
 */

public class PhysicalStorage
{

    //the file path in the ext storage
    public static final String SDCARD_PATH = "/sdcard/";

    //the file path store the books
    public static final String BOOK_PATH = "Reader/Books/";

    //the file path store the images
    public static final String IMAGE_PATH = "Reader/Images/";

    //use the phone storage
    public static final String STORE_PLACE_PHONE = "phone";

    public static final long MIN_FREE_SPACE = 2 * 1024;

    /**
     * 100 * 1024 = 102400, which matches the 100KB note.
     */
    public static final long DRM_FILE_SIZE = 100 * 1024;// 100KB

    //reader's max free physical space which can occupy
    public static final long MAX_FREE_SDCRADSPACE = 20 * 1024 * 1024;// 20M EXT

    //reader's max free physical space which can occupy
    public static final long MAX_FREE_PHONESPACE = 5 * 1024 * 1024;// 5M

    public static final long MAX_TEMP_CACHE_SPACE = 5 * 1024 * 1024;// 5M

    private static final String TAG = "PhysicalStorage";
    /**
     * Read once when the class is initialised, so a later change to ServiceConst.mBOOl_DEBUG does
     * not affect logging here.
     */
    private static final Boolean DEBUG = ServiceConst.mBOOl_DEBUG;

    /**
     * Cleared only by unregisterExternalStorageListener; together with
     * hasRegisterExternalStorageListener it decides whether an unregister is attempted.
     */
    private static BroadcastReceiver mUnmountReceiver = null;

    private static boolean mIsReadOnSdcard = false;

    /**
     * Null until initContext is called; every method that uses it depends on that call having
     * happened.
     */
    private static Context mContext = null;

    private static boolean hasRegisterExternalStorageListener = false;
    
    /**
     * get the Ext sd card current path
     * 
     * @return EXT path
     */
    public static String getExternalSdcardPath()
    {
        // Returns the directory path even when the card is not mounted, unlike
        // getExternalStorageRootPath, which returns null in that case.
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * get data current path
     * 
     * @return data path
     */
    public static String getPackagePath()
    {
        // With package name p this gives "/data/data/p/"; if the lookup failed it gives
        // "/data/data//".
        return "/data/data/" + getPackageName() + "/";
    }

    public static String getPackageName()
    {
        // Stays empty when the package lookup throws NameNotFoundException, so callers get ""
        // rather than an exception.
        String packageName = "";
        try
        {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            packageName = packageInfo.packageName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return packageName;
    }

    /**
     * get the path to cache when apk is running
     * 
     * @return cache path
     */
    public static String getPackageCacheFilePath()
    {
        return mContext.getCacheDir().toString();
    }

    /**
     * get the store position : sdcard or phone
     * 
     * @return store position
     */
    public static boolean isSDCardStorage()
    {
        boolean isSDCard = false;
        // An empty stored value means no position has been chosen yet; it is filled from the mount
        // state and saved at once.
        String position = ReaderPreferences.getStorePosition();
        if (position.equals(""))
        {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            {
                position = mContext.getString(R.string.settingpref_store_sdcard);
                ReaderPreferences.setStorePosition(position);
            }
            else
            {
                position = mContext.getString(R.string.settingpref_store_phone);
                ReaderPreferences.setStorePosition(position);
            }
            ReaderPreferences.save();
        }
        else if (position.equalsIgnoreCase("sdcard"))
        {
            // A stored card position is downgraded to phone and saved whenever the card is not
            // mounted, so the preference follows the device state.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            {
                position = mContext.getString(R.string.settingpref_store_phone);
                ReaderPreferences.setStorePosition(position);
                ReaderPreferences.save();
            }
        }

        // The result is true only when the final position equals "sdcard" ignoring case; whatever
        // the resource strings hold decides the outcome after a rewrite.
        if (position.equalsIgnoreCase("sdcard"))
        {
            isSDCard = true;
        }
        else
        {
            isSDCard = false;
        }

        return isSDCard;
    }

    public static String getExternalStorageRootPath()
    {
        // Null signals an unmounted card, so callers must check before building paths on it.
        return isExternalStorageMounted() ? Environment.getExternalStorageDirectory().getPath() : null;
    }

    /**
     * check the external storage(SD card) is mounted
     * 
     * @return TRUE if SD card is mounted, FALSE else
     */
    public static boolean isExternalStorageMounted()
    {
        String state = Environment.getExternalStorageState();

        return Environment.MEDIA_MOUNTED.equals(state);
    }


    /**
     * The external storage is in the process of being shared.
     */
    public static boolean isExternalStorageShared()
    {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_SHARED.equals(state);
    }

    /**
     * Deletes up to the five least recently modified entries in a directory; returns false when
     * the path is not a directory, is empty or an exception occurs.
     */
    private static boolean clearCacheFileByTime(String path)
    {
        boolean ret = false;
        File cacheFile = new File(path);
        if (cacheFile.exists() && cacheFile.isDirectory())
        {
            try
            {
                File[] tempList = cacheFile.listFiles();
                if (tempList == null || tempList.length == 0)
                {
                    return ret;
                }
                // 按照修改时间排序
                for (int i = 0; i < tempList.length; i++)
                {
                    // Each pass swaps any later entry older than position i into place, leaving
                    // the array sorted oldest first; comparing i with itself never swaps.
                    for (int j = i + 0; j < tempList.length; j++)
                    {
                        if (tempList[i].lastModified() > tempList[j].lastModified())
                        {
                            File temp = tempList[j];
                            tempList[j] = tempList[i];
                            tempList[i] = temp;
                        }
                    }
                }
                // 删除最早修改的五个文件
                for (int i = 0; i < tempList.length && i < 5; i++)
                {
                    if (DEBUG)
                    {
                        NLog.e("sunyu", "delete file name == " + tempList[i].getName());
                    }
                    // The delete result is ignored, so ret becomes true even if some deletions
                    // fail.
                    tempList[i].delete();
                }
                ret = true;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * get file path by the store position
     * 
     * @return file path
     */
    public static String getBookPath()
    {
        // With card storage this becomes "/sdcard/Reader/Books/", otherwise
        // "/data/data/<package>/Reader/Books/".
        String path = "";

        try
        {
            if (isSDCardStorage())
            {
                path = SDCARD_PATH + BOOK_PATH;
            }
            else
            {
                path = getPackagePath() + BOOK_PATH;
            }
        }
        catch (Exception e)
        {
            // Any failure while deciding the position, including a null mContext in
            // isSDCardStorage, falls back to the private data path, though getPackagePath also
            // needs mContext.
            path = getPackagePath() + BOOK_PATH;
        }

        // The directory is created before returning, so callers can write files straight into it.
        buildDir(path);
        return path;
    }

    /**
     * get image path by the store position
     * 
     * @return image path
     */
    public static String getImagePath()
    {
        String path = "";

        try
        {
            if (isSDCardStorage())
            {
                // As in getBookPath, a card choice yields "/sdcard/Reader/Images/" and any
                // exception falls back to the private path.
                path = SDCARD_PATH + IMAGE_PATH;
            }
            else
            {
                path = getPackagePath() + IMAGE_PATH;
            }
        }
        catch (Exception e)
        {
            path = getPackagePath() + IMAGE_PATH;
        }
        buildDir(path);
        return path;
    }
    
    public static boolean isFileExist(String fileName, String suffix)
    {
        boolean b = false;
        String cachePath = getCachedFilePath();
        boolean exist = new File(cachePath).exists();
        // For fileName "a" and suffix "b" the checked file is "<cache>/a_b".
        String path = cachePath + fileName + "_" + suffix;

        File file = new File(path);
        if (file != null && file.exists())
        {
            b = true;
        }
        // True only when both the cache directory and the file exist; getCachedFilePath has just
        // tried to create the directory.
        return b && exist;
    }


    private static void buildDir(String path)
    {
        File filePath = new File(path);
        if (!filePath.exists())
        {
            filePath.mkdirs();
        }
    }

    /**
     * Builds a file name from the URL's hashCode, keeping the extension only for png, jpg, jpeg,
     * gif or bmp in any case.
     */
    public static String getImageName(String url)
    {
        String imageName = null;
        if (url != null)
        {
            // Uses the last dot anywhere in the string, so "a.b/img" yields ".b/img", which is not
            // an image extension and gives a hash-only name.
            int index = url.lastIndexOf(".");
            if (index != -1)
            {
                String format = url.substring(index);
                if (".png".equalsIgnoreCase(format) || ".jpg".equalsIgnoreCase(format) || ".jpeg".equalsIgnoreCase(format)
                        || ".gif".equalsIgnoreCase(format) || ".bmp".equalsIgnoreCase(format))
                {
                    // For "pics/a.PNG" the result is hashCode plus ".PNG", keeping the URL's own
                    // case; a URL with no dot returns null.
                    imageName = String.valueOf(url.hashCode()) + format;
                }
                else
                {
                    imageName = String.valueOf(url.hashCode());
                }
            }
        }
        return imageName;
    }

    public static void checkCertPath()
    {
        if (StringUtil.isNullOrEmpty(BPlusCApp.certPath))
        {
            // Fills the certificate path only when it is null or empty, giving "<data
            // dir>/data/<package>/certPath/"; an existing value is kept.
            BPlusCApp.certPath = Environment.getDataDirectory() + "/data/" + mContext.getPackageName() + "/certPath/";
        }
    }

    public static String getCachedFilePath()
    {
        // The trailing separator lets callers append a bare file name, as isFileExist does.
        String path = getPackageCacheFilePath() + File.separator;
        buildDir(path);
        return path;
    }

    public static void setReadOnSdcard(boolean isReadOnSdCard)
    {
        mIsReadOnSdcard = isReadOnSdCard;
    }

    public static void unregisterExternalStorageListener(Context context)
    {
        // Both checks must pass; the flag stops a second unregister of the same receiver.
        if (mUnmountReceiver != null && hasRegisterExternalStorageListener)
        {
            try
            {
                context.unregisterReceiver(mUnmountReceiver);
                // Flag and receiver are reset only after a successful unregister; if it throws,
                // both keep their values.
                hasRegisterExternalStorageListener = false;
                mUnmountReceiver = null;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Must be called before any method that reads mContext; the context is held statically for the
     * life of the process.
     */
    public static void initContext(Context context)
    {
        mContext = context;
    }

}
