/*
 * Keeps two SQLite tables in the renxing.db file. One holds exercise records, which are written,
 * deleted and read back as UploadExciseEntry objects; the other holds inbox messages, stored as
 * BoxMessage objects. Both tables are created with IF NOT EXISTS, both on first creation and on
 * every upgrade, so an upgrade adds a missing table but does not alter or drop one that already
 * exists. Each method opens the database through getWritableDatabase and works on it directly.
 */
package com.evladex.xz.renxing.gdongxl.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.evladex.xz.renxing.gdongxl.entry.mes.BoxMessage;
import com.evladex.xz.renxing.gdongxl.function.excise.entry.UploadExciseEntry;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;

import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {
    private static final String dbName = "renxing.db";

    public DBHelper(Context context) {
        // 3 is the schema version; raising it makes SQLiteOpenHelper call onUpgrade on devices
        // that hold an older database.
        super(context, dbName, null, 3);

    }

    // 初始化没有，进行创建
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(excise_sql);
        db.execSQL(message_sql);

        XLog.w("create table excise");
    }

    // schema有改变，用户将老版本进行升级，操作数据库去适应新版的要求
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        XLog.w("############# 数据库升级了 ##############  " + newVersion);
        // Re-running the IF NOT EXISTS statements leaves existing tables and their rows untouched,
        // so stored data survives the upgrade.
        db.execSQL(excise_sql);
        db.execSQL(message_sql);

        XLog.w("create table excise");


    }

    private static final String excise_tableName = "excise_record_unload_1201_1343";
    /**
     * Column order matters: queryExcise reads by position, with _id at 0, proid through proName at
     * 1 to 7, and type at 8.
     */
    private static final String excise_sql = "CREATE table IF NOT EXISTS " + excise_tableName + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "proid INTEGER, " + "planid INTEGER, "
            + "timesnum INTEGER, " + "mode INTEGER, " + "beginDate TEXT, " + "endDate TEXT, " + "proName TEXT, type INTEGER)";

    public void insertExcise(UploadExciseEntry excise) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // 将自定义的字段值存入
        values.put("proid", excise.getProid());
        values.put("planid", excise.getPlanid());
        values.put("timesnum", excise.getTimesnum());
        values.put("mode", excise.getMode());
        values.put("beginDate", excise.getBeginDate());
        values.put("endDate", excise.getEndDate());
        values.put("proName", excise.getProName());

        // insert returns the new row id, or -1 when the insert fails; a failure is only logged,
        // not thrown.
        long i = db.insert(excise_tableName, null, values);
        if (i == -1) {
            XLog.e("insertExcise error");
        }
        Log.v("xin", "Excise insert=" + i);
    }

    public void deleteExcise(UploadExciseEntry excise) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Rows are matched on all four fields, with the numeric ids passed as strings; every row
        // with the same proid, planid, beginDate and endDate is removed, and the count is logged.
        int update = db.delete(excise_tableName, "proid=? and planid=? and beginDate=? and endDate=?", new String[]{"" + excise.getProid(),
                "" + excise.getPlanid(), excise.getBeginDate(), excise.getEndDate()});
        Log.i("xin", "deleteExcise:" + update);

    }

    public List<UploadExciseEntry> queryExcise() {
        List<UploadExciseEntry> s = new ArrayList<UploadExciseEntry>();
        SQLiteDatabase db = this.getWritableDatabase();

        String sql = "select * from " + excise_tableName;
        Cursor c = db.rawQuery(sql, null);
        // The getters use column positions from excise_sql, so reordering columns, or adding one
        // before proName, shifts every read; the type column at index 8 is not read back.
        while (c.moveToNext()) {
            UploadExciseEntry ur = new UploadExciseEntry();
            ur.setProid(c.getInt(1));
            ur.setPlanid(c.getInt(2));
            ur.setTimesnum(c.getInt(3));
            ur.setMode(c.getInt(4));
            ur.setBeginDate(c.getString(5));
            ur.setEndDate(c.getString(6));
            ur.setProName(c.getString(7));
            s.add(ur);
        }
        // The cursor is closed after the loop; an empty table yields an empty list, never null.
        c.close();
        return s;

    }

    private static int TYPECOUNT = 1000;

    //##################### Message数据库的内容 ############################

    private static final String message_tableName = "box_message";
    /**
     * Uses the same positional layout as the exercise table: _id at 0, then msgid, title, content,
     * addtime and isread at 1 to 5, which is the order queryMessage reads them in.
     */
    private static final String message_sql = "CREATE table IF NOT EXISTS " + message_tableName + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "msgid INTEGER, " + "title TEXT, " + "" +
            "content TEXT, " + "addtime TEXT, " + "isread INTEGER)";

    public void insertMessage(BoxMessage mes) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // 将自定义的字段值存入
        values.put("msgid", mes.getMsgid());
        values.put("title", mes.getTitle());
        values.put("content", mes.getContent());
        values.put("addtime", mes.getAddtime());
        values.put("isread", mes.getIsread());
        long i = db.insert(message_tableName, null, values);
        Log.v("xin", "insert=" + i);
    }

    public void updateMessage(BoxMessage mes) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("isread", mes.getIsread());

        // Only the isread flag changes, and every row whose msgid matches is updated, since msgid
        // is not declared unique.
        int update = db.update(message_tableName, values, "msgid=?", new String[]{"" + mes.getMsgid()});
        Log.i("xin", "shop update:" + update);

    }

    public void deleteMessage(BoxMessage mes) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row with the given msgid and logs how many were deleted.
        int update = db.delete(message_tableName, "msgid=?", new String[]{"" + mes.getMsgid()});
        Log.i("xin", "shop update:" + update);

    }

    public List<BoxMessage> queryMessage() {
        List<BoxMessage> s = new ArrayList<BoxMessage>();
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "select * from " + message_tableName;
        Cursor c = db.rawQuery(sql, null);
        while (c.moveToNext()) {
            BoxMessage mes = new BoxMessage();
            mes.setMsgid(c.getInt(1));
            mes.setTitle(c.getString(2));
            mes.setContent(c.getString(3));
            mes.setAddtime(c.getString(4));
            mes.setIsread(c.getInt(5));
            s.add(mes);
        }
        c.close();
        return s;

    }

    //##################### Message 表 数据库的内容 ############################
}
