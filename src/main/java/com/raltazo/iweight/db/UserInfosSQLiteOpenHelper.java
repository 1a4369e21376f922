/*
 * Opens the users.db SQLite database and creates or migrates its two tables: userinfos holds one
 * row per user profile and alarms one row per reminder. onUpgrade runs up to three migration steps
 * chosen by oldVersion, then calls onCreate, whose create-if-not-exists statements add any table
 * that is still missing. The private helpers tableIsExist and checkColumnExist inspect the schema,
 * so addColumn only alters a table that exists and lacks the column. All work runs on the
 * SQLiteDatabase the platform passes in, inside the transaction SQLiteOpenHelper opens for create
 * and upgrade.
 */
package com.raltazo.iweight.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raltazo.iweight.utils.L;

import java.util.ArrayList;

public class UserInfosSQLiteOpenHelper extends SQLiteOpenHelper {

    private String TAG= "UserInfosSQLiteOpenHelper";
    public static String userInfosDBName = "users.db";
    public static String userInfosTableName = "userinfos";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases, with their stored
     * version as oldVersion.
     */
    public static int userInfosDBVersion = 5;

    /**
     * Schema for a fresh install. It already has every column the upgrade steps add, so a new
     * database needs no migration. Because of the if not exists clause, onUpgrade can reuse it
     * through onCreate without failing on an existing table.
     */
    public static String CreateUserInfosDB = "create table if not exists " +
            userInfosTableName + " (id integer primary key autoincrement," +
            "name varchar(20)," + "photo BLOB," + "sex integer," + "birthday varchar(20)," +
            "height varchar(20)," + "weight varchar(20)," + "dataChartName varchar(20)," +
            "email varchar(20)," + "syncflag integer," + "mubiao integer," + "weidanwei integer,"
            + "tdanwei integer,"+"bfr float,"+"sfr float,"+"uvi float,"+"rom float,"
            +"bmr float,"+"bm float,"+"vwc float,"+"bodyage float,"+"pp float,"
            +"number integer," +"adc float, "+ "date varchar(20), "+"time varchare(20)"+");";

    /**
     * Reminder table. alarmid is part of the fresh schema, and onUpgrade adds it only to databases
     * older than version 3.
     */
    public static String CreatAlarmTable = "CREATE TABLE if not exists alarms (" +
            "_id INTEGER PRIMARY KEY," + "hour INTEGER, " + "minutes INTEGER, " +
            "daysofweek INTEGER, " + "alarmtime INTEGER, " + "enabled INTEGER, " +
            "vibrate INTEGER, " + "message TEXT, " + "alert TEXT," + "username varchar(20)," +
            "emailaddress varchar(20)," + "mubiao float," +"alarmid INTEGER" +");";

    private static final String COLUMN_DATE = "date";
    private static final String COLUMN_TIME = "time";

 public UserInfosSQLiteOpenHelper(Context context) {
        super(context, userInfosDBName, null, userInfosDBVersion);

 }

 /**
  * Same database, plus a handler that the platform calls when it detects a corrupt database file.
  */
 public UserInfosSQLiteOpenHelper(Context context, DatabaseErrorHandler errorHandler){
        super(context, userInfosDBName, null, userInfosDBVersion,errorHandler);
 }
    @Override
    public void onCreate(SQLiteDatabase db) {
        L.i(TAG, TAG + ".onCreate");
        L.i("bczshujuku","数据库创建onCreate");
        db.execSQL(CreateUserInfosDB);
        db.execSQL(CreatAlarmTable);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        L.i(TAG, TAG + ".onUpgrade");
        // Versions before 3 lack alarmid. The column is added only if it is absent; then every
        // existing alarm gets alarmid 0 and daysofweek 127.
        if (oldVersion < 3) {
            boolean result = checkColumnExist(db, "alarms", "alarmid");
            if (!result) {
                String alarm = "alter table alarms add alarmid INTEGER";
                db.execSQL(alarm);
                String alarm_a = "update alarms set alarmid=0";
                db.execSQL(alarm_a);
                String alarm_b = "update alarms set daysofweek=127";
                db.execSQL(alarm_b);
            }
        }
        // This also runs for version 3, so a database at version 1 or 2 gets both this step and
        // the previous one. Every table listed in sqlite_master, except the excluded ones, gets
        // the measurement columns. Then each user is numbered within its email group.
        if (oldVersion <= 3) {//使重要的数据变为多个字段，更易取出管理，另外对用户编号
            String tableName = null;
            Cursor cursor = db.rawQuery("select name from sqlite_master where type='table' order by name",null);
            while(cursor.moveToNext()) {
                //遍历出表名
                tableName = cursor.getString(0);
                L.i(TAG, "tableName="+tableName);
                // android_metadata and sqlite_sequence are bookkeeping tables kept by the platform
                // and by SQLite, so they are not given user columns.
                if("alarms".equals(tableName) || "android_metadata".equals(tableName)
                        || "sqlite_sequence".equals(tableName)){
                    continue;
                }
                alterMultParamsToTable(db, tableName);//增加多个字段
            }
            cursor.close();
            //========更新老数据库中用户编号
            ArrayList<String> emails = new ArrayList<String>();
            Cursor mCursor = db.rawQuery("select distinct email from "+userInfosTableName ,null);//email去重后的cursor
            while(mCursor.moveToNext()) {
                //遍历出email
                emails.add(mCursor.getString(0));
                L.i("0530", TAG+ "。onUpgrade。更新老数据库中用户编号。email="+mCursor.getString(0));
            }
            mCursor.close();
            for(int i=0; i<emails.size(); i++){
                String mEmail = emails.get(i);
                Cursor myCursor = db.query(userInfosTableName, null, "email=?", new String[]{mEmail}, null, null,null);//某相同email的所有用户信息cursor

                // Numbering restarts for each email. For example, three rows with email a and one
                // with email b get numbers 1, 2, 3 and 1, in the order the query yields them.
                int number_base = 1;//每个mEmail 的number都从1开始，number仅表示此集合内的用户排序id
                while(myCursor.moveToNext()) {
                    ContentValues values = new ContentValues();
                    values.put("number",number_base);
                    // Matching on the id primary key means each update changes only the row under
                    // the cursor.
                    db.update(userInfosTableName, values, "id=?", new String[] { myCursor.getInt(myCursor.getColumnIndex("id")) + "" });
                    L.i("0530", TAG+ "。onUpgrade。更新老数据库中用户编号。email="+mEmail+"，被插入number="+number_base+
                            ",被更新的id="+myCursor.getInt(myCursor.getColumnIndex("id"))
                            +",用户名字="+myCursor.getString(myCursor.getColumnIndex("name")));
                    number_base++;

                }
                myCursor.close();
            }

        }
        //日期和时间的兼容性升级
        if( newVersion==userInfosDBVersion ){
            L.e("数据库升级，版本号："+userInfosDBVersion);
            //userinfos表中添加date和time列
            addColumn(db,userInfosTableName,COLUMN_DATE);
            addColumn(db,userInfosTableName,COLUMN_TIME);
        }
        // Creates any table that is absent. Existing tables are left as they are because both
        // statements use if not exists.
        onCreate(db);
    }//onUpgrade


    //表存在且列不存在时添加单个字段
    private void addColumn(SQLiteDatabase db, String tabName,	String colName) {
        //先判断表是否存在
        if (tableIsExist(db, tabName)) {
            // 表存在，则判断列是否存在
            if (!checkColumnExist(db, tabName, colName)) {
                // The column is added with no declared type, and rows that already exist get null
                // in it.
                String sql = "alter table " + tabName + " add "	+ colName;
                db.execSQL(sql);
                L.i("FinalDao", "添加字段！");
            } else {
                L.i("FinalDao", "字段已存在！");
            }
        } else {
            L.i("FinalDao", "表不存在！");
        }
    }

    //判断表是否存在
    private boolean tableIsExist(SQLiteDatabase db, String tableName){
        // Stays false if the query throws, so a failed lookup counts as a missing table and
        // addColumn skips it.
        boolean result = false;

        Cursor cursor = null;
        try {
            // Counts sqlite_master entries of type table with exactly this name, so the count is 0
            // or 1.
            String sql = "SELECT COUNT(*) AS c FROM sqlite_master WHERE type ='table' AND name ='" + tableName + "' ";
            cursor = db.rawQuery(sql, null);

            if(cursor!=null && cursor.moveToNext()){
                int count = cursor.getInt(0);
                if(count>0){
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Adds ten float measurement columns and the integer number column to one table, then sets the
     * ten floats to 0 in every row. number stays null until onUpgrade renumbers the users. The
     * table must lack all eleven columns, because SQLite rejects adding a column that already
     * exists.
     */
    public void alterMultParamsToTable(SQLiteDatabase db, String tableName){
        String info_bfr = "alter table " + tableName + " add bfr float";
        db.execSQL(info_bfr);
        String info_sfr = "alter table " + tableName + " add sfr float";
        db.execSQL(info_sfr);
        String info_uvi = "alter table " + tableName + " add uvi float";
        db.execSQL(info_uvi);
        String info_rom = "alter table " + tableName + " add rom float";
        db.execSQL(info_rom);
        String info_bmr = "alter table " + tableName + " add bmr float";
        db.execSQL(info_bmr);
        String info_bm = "alter table " + tableName + " add bm float";
        db.execSQL(info_bm);
        String info_vwc = "alter table " + tableName + " add vwc float";
        db.execSQL(info_vwc);
        String info_bodyage = "alter table " + tableName + " add bodyage float";
        db.execSQL(info_bodyage);
        String info_pp = "alter table " + tableName + " add pp float";
        db.execSQL(info_pp);
        String info_number = "alter table " + tableName + " add number integer";
        db.execSQL(info_number);
        String info_adc = "alter table " + tableName + " add adc float";
        db.execSQL(info_adc);
        //初始化这些列时，就全填0
        String update_info = "update " + tableName + " set bfr=0, sfr=0, uvi=0, rom=0, bmr=0, bm=0, vwc=0, bodyage=0, pp=0, adc=0";
        db.execSQL(update_info);
    }

    /**
     * LIMIT 0 reads no rows, but the cursor still exposes the column names, so getColumnIndex
     * returns -1 only when the column is absent. Any exception, such as a missing table, yields
     * false.
     */
    public static boolean checkColumnExist(SQLiteDatabase db, String tableName, String columnName) {
        boolean result = false ;
        Cursor cursor = null ;
        try{
            cursor = db.rawQuery( "SELECT * FROM " + tableName + " LIMIT 0", null);
            result = cursor !=null && cursor.getColumnIndex(columnName) != -1 ;
        }catch (Exception e){
        }finally{
            if(null !=cursor && !cursor.isClosed()){
                cursor.close();
            }
        }
        return result ;
    }

}//class
