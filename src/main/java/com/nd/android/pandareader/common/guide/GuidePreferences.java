/*
 * Tracks whether the shelf guide pages still need to be shown for the running app version, using
 * the private SYSTEM_SETTING preferences file. One lazily created instance reads the stored values
 * once, in its constructor. saveGuideVersion writes the current version string under code_guide
 * and clears the in-memory flag. After that, isGuideNeeded reports false until the version string
 * changes.
 */
package com.nd.android.pandareader.common.guide;

import android.content.Context;
import android.content.SharedPreferences;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader_china_mobile.R;

public final class GuidePreferences {
    /** 对应 shelf_code_is_show 设置 */
    private boolean codeShown = true;
    /** 对应 shelf_code_is_quit 设置 */
    private boolean quitShown = false;
    /** 当前版本的引导页是否尚需显示 */
    private boolean guideNeeded;
    private static GuidePreferences instance;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;


    private GuidePreferences() {

        this.codeShown = getPreferences().getBoolean("shelf_code_is_show", true);
        this.quitShown = getPreferences().getBoolean("shelf_code_is_quit", false);
        // True unless the code_guide value already saved equals this build's version string, so
        // each new version shows the guide once.
        this.guideNeeded = !(ApplicationInit.applicationContext.getString(R.string.version).equals(getPreferences().getString("code_guide", "")));
    }

    /**
     * 获取单例 加上synchronized设置防止多线程初始化
     * @return 单例
     */
    public static GuidePreferences getInstance() {

        if(instance == null){
            synchronized(GuidePreferences.class){
                if(instance == null){
                    instance = new GuidePreferences();
                }
            }
        }

        return instance;
    }

    /**
     * 保存版本，声明已看过引导页
     */
    public final void saveGuideVersion() {
        this.guideNeeded = false;
        // The editor is created on the first save and reused by later saves.
        if (this.editor== null) {

            this.editor = getPreferences().edit();
        }

        this.editor.putString("code_guide", ApplicationInit.applicationContext.getString(R.string.version));
        // commit writes the change to disk synchronously before returning.
        this.editor.commit();

    }

    /**
     * 是否需要显示引导页
     * @return true 显示
     */
    public final boolean isGuideNeeded() {
        return this.guideNeeded;
    }

    /**
     * 获取偏好设置文件
     */
    private SharedPreferences getPreferences() {
        if(this.prefs == null){
            // The file is opened once and cached.
            this.prefs = ApplicationInit.applicationContext.getSharedPreferences("SYSTEM_SETTING", Context.MODE_PRIVATE);
        }
        return this.prefs;
    }

}
