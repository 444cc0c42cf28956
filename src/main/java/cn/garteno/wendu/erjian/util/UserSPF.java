/*
 * Process-wide key-value store for the user's profile, login state, VIP fields, reading settings
 * and per-exam progress, all kept in the user_info preferences file. getInstance returns one
 * shared object, and init must be given a Context before any getter or setter, because the
 * preferences and editor are null until then. Each setter writes through the single editor kept
 * from init, commits synchronously on the calling thread and returns the instance for chaining, as
 * in getInstance().setUserId(id).setUserName(name). Getters fall back to a per-key default when
 * nothing is stored.
 */
package cn.garteno.wendu.erjian.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class UserSPF {
    private static UserSPF mZyspf;
    private SharedPreferences mSPF;
    private SharedPreferences.Editor mEditor;

    public static UserSPF getInstance() {
        if (mZyspf == null) {
            mZyspf = new UserSPF();
        }
        return mZyspf;
    }

    /**
     * Calling init again swaps in a fresh preferences handle and editor; values already stored are
     * untouched.
     */
    public void init(Context context) {
        mSPF = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        mEditor = mSPF.edit();
    }

    public UserSPF setOAuthUID(String oAuthUID) {
        // The boolean returned by commit is discarded, here and in every setter.
        mEditor.putString("oauth_uid", oAuthUID).commit();
        return mZyspf;
    }
    public String getOAuthUID() {
        return mSPF.getString("oauth_uid", null);
    }

    public UserSPF setExamDate(long exam_date) {
        mEditor.putLong("djs", exam_date).commit();
        return mZyspf;
    }
    public long getExamDate() {
        // Reads 0 when no exam date has been saved.
        return mSPF.getLong("djs", 0);
    }


    public UserSPF setUserId(String user_id) {
        mEditor.putString("user_id", user_id).commit();
        return mZyspf;
    }
    public UserSPF setUserName(String user_name) {
        mEditor.putString("user_name", user_name).commit();
        return mZyspf;
    }
    public String getPwd() {
        return mSPF.getString("pwd", null);
    }
    public String getSecretKey() {
        // A missing or empty stored key falls back to the built-in default string, so this never
        // returns null or empty.
        String key = mSPF.getString("current_secretkey", null);
        if (TextUtils.isEmpty(key)) {
            key = "YOUR_DEFAULT_SECRET_KEY";
        }
        return key;
    }

    public UserSPF setSecretKey(String secret_key) {
        mEditor.putString("current_secretkey", secret_key).commit();
        return mZyspf;
    }
    public String getUserTx() {
        return mSPF.getString("icon", null);
    }
    public String getUserts() {
        return mSPF.getString("time", null);
    }
    public UserSPF setUserts(String user) {
        mEditor.putString("time", user).commit();
        return mZyspf;
    }
    public String getUserzs() {
        return mSPF.getString("ztzs", null);
    }

    public String getUservipzt() {
        return mSPF.getString("vipzt", null);
    }

    public UserSPF setUservipzt(String user) {
        mEditor.putString("vipzt", user).commit();
        return mZyspf;
    }
    public String getUservipsj() {
        return mSPF.getString("vipsj", null);
    }

    public UserSPF setUservipsj(String user) {
        mEditor.putString("vipsj", user).commit();
        return mZyspf;
    }
    public UserSPF setUserzs(String user) {
        mEditor.putString("ztzs", user).commit();
        return mZyspf;
    }
    public String getUserzql() {
        return mSPF.getString("ZQL", null);
    }
    public UserSPF setUserzql(String user) {
        mEditor.putString("ZQL", user).commit();
        return mZyspf;
    }
    public UserSPF setUserTx(String user) {
        mEditor.putString("icon", user).commit();
        return mZyspf;
    }
    public UserSPF setUserPwd(String user) {
        mEditor.putString("pwd", user).commit();
        return mZyspf;
    }

    public String getSex() {
        return mSPF.getString("sex", null);
    }
    public UserSPF setUserSex(String user) {
        mEditor.putString("sex", user).commit();
        return mZyspf;
    }

    public String getUserEmill() {
        return mSPF.getString("mail", null);
    }
    public UserSPF setUserEmill(String user) {
        mEditor.putString("mail", user).commit();
        return mZyspf;
    }

    public String getUserBkd() {
        return mSPF.getString("bkd", null);
    }
    public UserSPF setUserBkd(String user) {
        mEditor.putString("bkd", user).commit();
        return mZyspf;
    }

    public String getUserBkdid() {
        // Reads "-1" when no bkdid has been saved, unlike most string getters here, which return
        // null.
        return mSPF.getString("bkdid", "-1");
    }
    public UserSPF setUserBkdid(String user) {
        mEditor.putString("bkdid", user).commit();
        return mZyspf;
    }
    public String getUserPhone() {
        return mSPF.getString("phone", null);
    }
    public UserSPF setUserPhone(String user) {
        mEditor.putString("phone", user).commit();
        return mZyspf;
    }
    public String getUser() {
        return mSPF.getString("user", null);
    }
    public UserSPF setUser(String user) {
        mEditor.putString("user", user).commit();
        return mZyspf;
    }

    /**
     * Writes the same vipsj key as setUservipsj, so both setters overwrite one stored value.
     */
    public UserSPF setfksj(String user) {
        mEditor.putString("vipsj", user).commit();
        return mZyspf;
    }

    public String getfksj() {
        // Reads that shared vipsj key with a default of "0", while getUservipsj returns null when
        // the key is absent.
        return mSPF.getString("vipsj", "0");
    }

    public UserSPF setbjsj(String user) {
        mEditor.putString("bjsj", user).commit();
        return mZyspf;
    }

    public String getjcsj() {
        return mSPF.getString("jcsj", "0");
    }

    public UserSPF setjcsj(String user) {
        mEditor.putString("jcsj", user).commit();
        return mZyspf;
    }
    public String getbjsj() {
        return mSPF.getString("bjsj", "0");
    }
    public UserSPF settwsj(String user) {
        mEditor.putString("twsj", user).commit();
        return mZyspf;
    }
    public String gettwsj() {
        return mSPF.getString("twsj", "0");
    }
    public UserSPF setVIP(boolean is_vip) {
        mEditor.putBoolean("is_vip", is_vip).commit();
        return mZyspf;
    }
    public UserSPF setNight(boolean is_night) {
        mEditor.putBoolean("is_night", is_night).commit();
        return mZyspf;
    }
    public String getUserId() {
        String user_id = mSPF.getString("user_id", null);
        if (TextUtils.isEmpty(user_id)) {
            // 未登录的情况下，返回的用户ID为 0
            user_id = "0";
        }
        return user_id;
    }
    public String getUserName() {
        return mSPF.getString("user_name", null);
    }
    /**
     * Reads false until setVIP(true) has been stored.
     */
    public boolean isVip() {
        return mSPF.getBoolean("is_vip", false);
    }
    public boolean isNight() {
        return mSPF.getBoolean("is_night", false);
    }
    public UserSPF setIsMobileRegiest(boolean b) {
        mEditor.putBoolean("IS_MobileRegiest", b).commit();
        return mZyspf;
    }
    public boolean IsMobileRegiest() {
        return mSPF.getBoolean("IS_MobileRegiest", false);
    }
    public UserSPF setFirstLauncher(boolean b) {
        mEditor.putBoolean("is_first", b).commit();
        return mZyspf;
    }
    /**
     * is_first defaults to true, so a fresh install reports a first launch until
     * setFirstLauncher(false) is stored.
     */
    public boolean IsFirstLauncher() {
        return mSPF.getBoolean("is_first", true);
    }
    /**
     * IS_FIRST is a separate flag from is_first because preference keys are case-sensitive, so the
     * two launch flags are tracked independently.
     */
    public UserSPF setFirstLauncher2(boolean b) {
        mEditor.putBoolean("IS_FIRST", b).commit();
        return mZyspf;
    }
    public boolean IsFirstLauncher2() {
        return mSPF.getBoolean("IS_FIRST", true);
    }
    public UserSPF setIsLongin(boolean b) {
        mEditor.putBoolean("is_login", b).commit();
        return mZyspf;
    }
    public boolean isLogin() {
        // Reads false when the flag was never written.
        return mSPF.getBoolean("is_login", false);
    }
    /**
     * The bare subjectId is the key, in the same file as every other key here; an unset index
     * reads 0.
     */
    public UserSPF setGroupIndex(String subjectId, int index) {
        mEditor.putInt(subjectId, index).commit();
        return mZyspf;
    }
    public int getGroupIndex(String subjectId) {
        return mSPF.getInt(subjectId, 0);
    }
    public UserSPF setExeamStatus(String examId, int index) {
        // The status key is the exam id plus _status, so exam "7" is stored under "7_status"; an
        // unset status reads 0.
        mEditor.putInt(examId+"_status", index).commit();
        return mZyspf;
    }
    public int getExeamStatus(String examId) {
        return mSPF.getInt(examId+"_status", 0);
    }
    public UserSPF setid(String examId, int index) {
        // Uses the bare examId as the key, the same key form as setGroupIndex; getid reads -1 when
        // nothing is stored.
        mEditor.putInt(examId, index).commit();
        return mZyspf;
    }
    public int getid(String examId) {
        return mSPF.getInt(examId, -1);
    }

    public UserSPF setkstimeH(String examId, int h) {
        // The hour and f values are stored under examId+"h" and examId+"f", for example "7h" and
        // "7f"; both read 0 when unset.
        mEditor.putInt(examId+"h", h).commit();
        return mZyspf;
    }

    public UserSPF setkstimef(String examId, int f) {
        mEditor.putInt(examId+"f", f).commit();
        return mZyspf;
    }

    public int getksH(String examId) {
        return mSPF.getInt(examId+"h", 0);
    }

    public int getksf(String examId) {
        return mSPF.getInt(examId+"f", 0);
    }
    public UserSPF setsize(int daxiao) {
        mEditor.putInt("size", daxiao).commit();
        return mZyspf;
    }
    public int getsize() {
        // An unset size reads 15.
        return mSPF.getInt("size", 15);
    }
}
