/*
 * Stores app settings and session data as key/value pairs in one private SharedPreferences file.
 * Each static getter or setter opens the file through getSp, and each setter commits its change
 * synchronously. Most entries are single flags, strings or numbers that fall back to a default
 * when the key is absent, so only getUserId, getToken and getLastExcisePro can return null. Two
 * entries span more than one value: saveToken and getToken spread a Token over several keys, and
 * setLastExcisePro and getLastExcisePro store an object as Java serialization bytes, encoded by
 * bytesToHexString and decoded by StringToBytes.
 */
package com.evladex.xz.renxing.gdongxl.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.evladex.xz.renxing.gdongxl.entry.common.Token;
import com.evladex.xz.renxing.gdongxl.entry.excise.ExcisePro;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.Date;

public class SPUtils {
    /**
     * Every accessor uses this one file name with mode 0 (Context.MODE_PRIVATE), so all keys below
     * share one namespace and must stay distinct.
     */
    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences("sharename", 0);
    }

    private static Editor getSPEditor(Context context) {
        SharedPreferences sp = getSp(context);
        return sp.edit();
    }

    /**
     * Stores the access token with its expiry, computed in epoch seconds as now plus expires_in;
     * e.g. 1,000,000 s now and expires_in 7200 gives token_valid 1,007,200, and stopTime is
     * formatted from that value times 1000 to get milliseconds.
     */
    public static void saveToken(Token token, Context context) {
        Editor editor = getSPEditor(context);
        // A null token only blanks tokenString; token_valid, expires_in and the two time strings
        // keep their old values, but getToken treats the empty string as no token.
        if (token == null) {
            editor.putString("tokenString", "");
        }else {
            Date date = new Date();
            long validDate = (date.getTime() / 1000) + token.getExpires_in();
            editor.putString("tokenString", token.getAccess_token());
            editor.putLong("token_valid", validDate);
            editor.putInt("expires_in", token.getExpires_in());
            editor.putString("startTime", DateUtils.getDateWholeString(date));
            editor.putString("stopTime", DateUtils.getDateWholeString(DateUtils.getDateFromLong(validDate*1000)));
        }
        // commit writes synchronously on the calling thread; its boolean result is not checked
        // here or in the other setters.
        editor.commit();
    }

    /**
     * Rebuilds a Token from the keys written by saveToken and returns null when tokenString is
     * empty or was never saved; absent numeric keys come back as -1 and absent time strings as
     * empty.
     */
    public static Token getToken(Context context) {
        SharedPreferences sp = getSp(context);
        String tokenString = sp.getString("tokenString", "");
        String startTime = sp.getString("startTime", "");
        String stopTime = sp.getString("stopTime", "");
        long valid = sp.getLong("token_valid", -1);
        int expire_in = sp.getInt("expires_in", -1);
        Token token = null;
        if (tokenString == null || tokenString.length() == 0) {
            token = null;
        }else {
            token = new Token(tokenString,valid);
            token.setExpires_in(expire_in);
            token.setStartTime(startTime);
            token.setStopTime(stopTime);
        }
        return token;
    }

    public static boolean isJumpReady(Context context) {
        SharedPreferences sp= getSp(context);
        boolean jump = sp.getBoolean("jumpReady", false);
        return jump;
    }

    public static void setJumpReady(Context context,boolean jump) {
        Editor editor = getSPEditor(context);
        editor.putBoolean("jumpReady",jump);
        editor.commit();
    }

    public static void setOpened(Context context) {
        Editor editor = getSPEditor(context);
        editor.putBoolean("open_first", false);
        editor.commit();
    }

    /**
     * Defaults to true until setOpened stores false, so it reports true only before setOpened is
     * first called.
     */
    public static boolean isFirstOpen(Context context) {
        SharedPreferences sp = getSp(context);
        boolean exciseFirst = sp.getBoolean("open_first", true);
        return exciseFirst;
    }

    public static void setExcised(Context context) {
        Editor editor = getSPEditor(context);
        editor.putBoolean("excise_first", false);
        editor.commit();
    }

    /**
     * Same pattern as isFirstOpen under its own key, cleared by setExcised.
     */
    public static boolean isFirstExcise(Context context) {
        SharedPreferences sp = getSp(context);
        boolean exciseFirst = sp.getBoolean("excise_first", true);
        return exciseFirst;
    }

    public static void setReadStart(Context context, boolean read) {
        Editor editor = getSPEditor(context);
        editor.putBoolean("readstart", read);
        editor.commit();
    }

    public static boolean isReadStart(Context context) {
        SharedPreferences sp = getSp(context);
        boolean readStart = sp.getBoolean("readstart", false);
        return readStart;
    }

    public static String getUserPhone(Context context) {
        SharedPreferences sp = getSp(context);
        String phone = sp.getString("sp_phone", "");
        return phone;
    }

    public static String getDesPass(Context context) {
        SharedPreferences sp = getSp(context);
        String desPass = sp.getString("sp_desPass", "");
        return desPass;
    }

    public static void setUserPhone(Context context,String phone) {
        Editor editor = getSPEditor(context);
        editor.putString("sp_phone",phone);
        editor.commit();
    }

    public static void setUserEmail(Context context,String email) {
        Editor editor = getSPEditor(context);
        editor.putString("sp_email",email);
        editor.commit();
    }

    public static String getUserEmail(Context context) {
        SharedPreferences sp = getSp(context);
        return sp.getString("sp_email", "");
    }

    public static void setDesPass(Context context,String desPass) {
        Editor editor = getSPEditor(context);
        editor.putString("sp_desPass",desPass);
        editor.commit();
    }

    public static void setSound(Context context,boolean isSound) {
        Editor editor = getSPEditor(context);
        editor.putBoolean("sound", isSound);
        editor.commit();
    }

    public static boolean isSound(Context context) {
        SharedPreferences sp = getSp(context);
        boolean sound = sp.getBoolean("sound", true);
        return sound;
    }

    public static int getSoundVolume(Context context) {
        SharedPreferences sp = getSp(context);
        // Defaults to 1 when no volume was stored.
        int sound = sp.getInt("soundvolume", 1);
        return sound;
    }

    public static void setSoundVolume(Context context,int sound) {
        Editor editor = getSPEditor(context);
        editor.putInt("soundvolume", sound);
        editor.commit();
    }

    public static void setVibrate(Context context,boolean isVibrate) {
        Editor editor = getSPEditor(context);
        editor.putBoolean("vibrate", isVibrate);
        editor.commit();
    }

    public static boolean isVibrate(Context context) {
        SharedPreferences sp = getSp(context);
        boolean sound = sp.getBoolean("vibrate", true);
        return sound;
    }

    public static void setMusic(Context context,boolean isMusic) {
        Editor editor = getSPEditor(context);
        editor.putBoolean("music", isMusic);
        editor.commit();
    }

    public static boolean isMusic(Context context) {
        SharedPreferences sp = getSp(context);
        boolean music = sp.getBoolean("music", true);
        return music;
    }

    public static void setTokenValid(Context context,boolean valid) {
        Editor editor = getSPEditor(context);
        editor.putBoolean("tokenValid", valid);
        editor.commit();
    }

    /**
     * Defaults to false, so a token counts as invalid until setTokenValid(true) is called; this
     * flag is separate from the token_valid expiry time saved by saveToken.
     */
    public static boolean isTokenValid(Context context) {
        SharedPreferences sp = getSp(context);
        boolean music = sp.getBoolean("tokenValid", false);
        return music;
    }

    public static void setSex(Context context,String sex) {
        Editor editor = getSPEditor(context);
        editor.putString("sex", sex);
        editor.commit();
    }

    public static String getSex(Context context) {
        SharedPreferences sp = getSp(context);
        // Stored as a string; "0" is returned when nothing was saved.
        return sp.getString("sex", "0");
    }
    public static void setTime1(Context context,String time) {
        Editor editor = getSPEditor(context);
        editor.putString("time1", time);
        editor.commit();
    }

    public static String getTime1(Context context) {
        SharedPreferences sp = getSp(context);
        return sp.getString("time1", "09:00");
    }

    /**
     * Each of the three time slots reads its own id key, defaulting to 1, 2 and 3 respectively.
     */
    public static long getTime1Id(Context context) {
        SharedPreferences sp = getSp(context);
        return sp.getLong("time1id", 1);
    }

    public static void setTime1Switch(Context context,boolean swicth) {
        Editor editor = getSPEditor(context);
        editor.putBoolean("time1switch", swicth);
        editor.commit();
    }

    /**
     * Slots 1 and 2 default to off while slot 3 (isTime3Opened) defaults to on.
     */
    public static boolean isTime1Opened(Context context) {
        SharedPreferences sp = getSp(context);
        return sp.getBoolean("time1switch", false);
    }
    public static void setTime2(Context context,String time) {
        Editor editor = getSPEditor(context);
        editor.putString("time2", time);
        editor.commit();
    }

    public static String getTime2(Context context) {
        SharedPreferences sp = getSp(context);
        return sp.getString("time2", "15:00");
    }

    public static long getTime2Id(Context context) {
        SharedPreferences sp = getSp(context);
        return sp.getLong("time2id", 2);
    }

    public static void setTime2Switch(Context context,boolean swicth) {
        Editor editor = getSPEditor(context);
        editor.putBoolean("time2switch", swicth);
        editor.commit();
    }

    public static boolean isTime2Opened(Context context) {
        SharedPreferences sp = getSp(context);
        return sp.getBoolean("time2switch", false);
    }

    public static void setTime3(Context context,String time) {
        Editor editor = getSPEditor(context);
        editor.putString("time3", time);
        editor.commit();
    }

    public static String getTime3(Context context) {
        SharedPreferences sp = getSp(context);
        return sp.getString("time3", "21:00");
    }

    public static long getTime3Id(Context context) {
        SharedPreferences sp = getSp(context);
        return sp.getLong("time3id", 3);
    }

    public static void setTime3Switch(Context context,boolean swicth) {
        Editor editor = getSPEditor(context);
        editor.putBoolean("time3switch", swicth);
        editor.commit();
    }

    public static boolean isTime3Opened(Context context) {
        SharedPreferences sp = getSp(context);
        return sp.getBoolean("time3switch", true);
    }

    public static void setReadVideoTutorial(Context context,boolean isReadTutorial) {
        Editor editor = getSPEditor(context);
        editor.putBoolean("readVideoTutorial", isReadTutorial);
        editor.commit();
    }

    public static boolean isReadVideoTutorial(Context context) {
        SharedPreferences sp = getSp(context);
        return sp.getBoolean("readVideoTutorial", false);
    }

    public static void setClickExciseHelp(Context context,boolean isClick) {
        Editor editor = getSPEditor(context);
        editor.putBoolean("clickExciseHelp", isClick);
        editor.commit();
    }

    public static boolean isClickExciseHelp(Context context) {
        SharedPreferences sp = getSp(context);
        return sp.getBoolean("clickExciseHelp", false);
    }

    public static void setUserId(Context context,String userId) {
        XLog.d("用户id:userId=" + userId);
        Editor editor = getSPEditor(context);
        editor.putString("userId", userId);
        editor.commit();
    }

    /**
     * Unlike the other string getters this defaults to null, so callers must handle a missing user
     * id.
     */
    public static String getUserId(Context context) {
        SharedPreferences sp = getSp(context);
        return sp.getString("userId", null);
    }

    /**
     * SharedPreferences cannot hold raw bytes, so the object is written with Java serialization
     * and the bytes are stored as an upper-case hex string. If ExcisePro is not Serializable,
     * writeObject throws, the IOException handler catches it, and the previously stored value
     * stays in place.
     */
    public static void setLastExcisePro(Context context,ExcisePro pro) {
        try {
            Editor editor = getSPEditor(context);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream os;
            os = new ObjectOutputStream(bos);
            os.writeObject(pro);
            String bytesToHexString = bytesToHexString(bos.toByteArray());
            editor.putString("ExcisePro",bytesToHexString);
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
            XLog.e("保存对象失败");
        }
    }

    /**
     * Reverses setLastExcisePro by turning the hex string into bytes and casting the result of
     * readObject to ExcisePro; returns null when the key is absent or empty, or when
     * deserialization fails with a stream, I/O or class error.
     */
    public static ExcisePro getLastExcisePro(Context context) {
        SharedPreferences sp = getSp(context);
        if(sp.contains("ExcisePro")) {
            try {
                String string = sp.getString("ExcisePro", "");
                if(TextUtils.isEmpty(string)) return null;
                byte[] stringToBytes = StringToBytes(string);
                ByteArrayInputStream bis = new ByteArrayInputStream(stringToBytes);
                ObjectInputStream is = new ObjectInputStream(bis);
                ExcisePro pro = (ExcisePro) is.readObject();
                return pro;
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Encodes each byte as two upper-case hex digits, so the output is twice the input length;
     * null input gives null and an empty array gives "".
     */
    public static String bytesToHexString(byte[] bArray) {
        String sTemp;
        if (bArray == null) {
            sTemp = null;
            return sTemp;
        }
        if (bArray.length == 0) {
            sTemp = "";
            return sTemp;
        }
        StringBuffer sb = new StringBuffer(bArray.length);
        for (int i = 0; i < bArray.length; i++) {
            // Masking with 0xFF maps a negative byte into 0..255, e.g. -1 becomes 255 and prints
            // "ff" rather than "ffffffff".
            sTemp = Integer.toHexString(0xFF & bArray[i]);
            // Single-digit values are left-padded, e.g. byte 10 gives "a" which becomes "0A",
            // keeping every byte at two characters so StringToBytes can split by pairs.
            if (sTemp.length() < 2)
                sb.append(0);
            sb.append(sTemp.toUpperCase());
        }
        sTemp = sb.toString();
        return sTemp;
    }

    /**
     * Decodes hex as produced by bytesToHexString. Input is upper-cased and trimmed first, so
     * lower-case digits are accepted. Returns null for an odd length or for any character outside
     * 0-9 and A-F.
     */
    public static byte[] StringToBytes(String data) {
        String hexString = data.toUpperCase().trim();
        if (hexString.length() % 2 != 0) {
            return null;
        }

        byte[] retData = new byte[hexString.length() / 2];
        // Each pass consumes two characters: the first gives the high nibble times 16 and the
        // second the low nibble, e.g. "1F" gives 1*16 + 15 = 31.
        for (int i = 0; i < hexString.length(); i++) {
            int int_ch;  // 两位16进制数转化后的10进制数
            char hex_char1 = hexString.charAt(i); //两位16进制数中的第一位(高位*16)
            int int_ch1;
            if (hex_char1 >= '0' && hex_char1 <= '9')
                int_ch1 = (hex_char1 - 48) * 16;   //// 0 的Ascll - 48
            else if (hex_char1 >= 'A' && hex_char1 <= 'F')
                int_ch1 = (hex_char1 - 55) * 16; //// A 的Ascll - 65
            else
                return null;
            // After this increment i is odd, so i / 2 below is the index of the pair just read,
            // e.g. characters 2 and 3 fill byte 1.
            i++;
            char hex_char2 = hexString.charAt(i); //两位16进制数中的第二位(低位)
            int int_ch2;
            if (hex_char2 >= '0' && hex_char2 <= '9')
                int_ch2 = (hex_char2 - 48); //// 0 的Ascll - 48
            else if (hex_char2 >= 'A' && hex_char2 <= 'F')
                int_ch2 = hex_char2 - 55; //// A 的Ascll - 65
            else
                return null;
            int_ch = int_ch1 + int_ch2;
            // Values 128..255 wrap to negative bytes on the cast, the inverse of the 0xFF mask in
            // bytesToHexString.
            retData[i / 2] = (byte) int_ch;//将转化后的数放入Byte里
        }
        return retData;
}

    /**
     * Each index gets its own key "click_first_<index>", set to true once clicked;
     * getClickFunction returns false for any index never set.
     */
    public static void setClickFunction(Context context,int index) {
        Editor editor = getSPEditor(context);
        editor.putBoolean("click_first_"+index, true);
        editor.commit();
    }

    public static boolean getClickFunction(Context context,int index) {
        SharedPreferences sp = getSp(context);
        return sp.getBoolean("click_first_" + index, false);
    }
}
