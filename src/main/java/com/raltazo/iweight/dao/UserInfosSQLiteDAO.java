/*
 * Stores and reads users and their measurement history in SQLite. One users table holds a row per
 * user, matched by email and name. Each row names its own measurement table (dataChartName) with
 * the schema creatNewTable builds. updateUserInfosBySync creates that table right after inserting
 * a row, and deleteUser/deleteUserByName drop it after removing one. Methods that touch the
 * database fetch it from DatabaseManager into the shared sqLiteDatabase field and call
 * closeDatabase when done. Readers rebuild UserInfos and UserCodes from cursor columns, deriving
 * age, BMI and statuses through HandleData, while the *_HT and year queries reduce measurements to
 * per-period averages and the syncflag column tracks what still has to be exchanged.
 */
package com.raltazo.iweight.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.raltazo.iweight.db.DatabaseManager;
import com.raltazo.iweight.db.UserInfosSQLiteOpenHelper;
import com.raltazo.iweight.entity.DataInfo;
import com.raltazo.iweight.entity.DaysIncludeWeekInfos;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserCodes;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.entity.WeekNewTimes;
import com.raltazo.iweight.entity.WeekTimes;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.HistoryRecordUtils;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.MatchTools;
import com.raltazo.iweight.utils.Transform;
import com.raltazo.iweight.utils.UtilsSundry;

import java.util.ArrayList;
import java.util.List;

public class UserInfosSQLiteDAO {
	/**
	 * Shared handle, reassigned at the start of every method that opens the database. Nested calls
	 * (updateUserInfosBySync calling getAIdForAddNewUser, creatNewTable or getUserNumberLimit8)
	 * overwrite it while the outer method is still running, and the outer method then goes on with
	 * whatever the nested call stored.
	 */
	private SQLiteDatabase sqLiteDatabase;
	/**
	 * Users table name, taken from the open helper so every query here targets the table that
	 * helper defines.
	 */
	private String userstable = UserInfosSQLiteOpenHelper.userInfosTableName;
	private String TAG = "UsersSQLiteDAO";
	private Context context;

	public UserInfosSQLiteDAO() {
		super();
	}

	public UserInfosSQLiteDAO(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		this.context = context;
	}


	/**
	 * Returns the user on the last cursor row for this email, or null when the email has no users.
	 * Age comes from the birthday through HandleData. BMI and the two statuses are computed only
	 * when the stored height and weight both parse as positive numbers; otherwise they stay -1.
	 * The finally block closes the cursor, ends the transaction and releases the database even if
	 * parsing throws partway through a row.
	 */
	public UserInfos getLastUser(String emailUser ) {
		L.i("yichang", "getLastUser");
        L.i("bczshujuku", "getLastUser");
		UserInfos user = null;
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		// A null column list returns every column, so each field below can be read by name from
		// this one cursor.
		Cursor cursor = sqLiteDatabase.query(userstable, null, "email=?",
				new String[] { emailUser }, null, null, null);
		sqLiteDatabase.beginTransaction();
		try {
			// moveToLast takes the final row in cursor order; no ORDER BY is given, so which user
			// that is depends on SQLite's default scan order for this table.
			if (cursor.moveToLast()) {
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				// The photo blob is decoded back into a Bitmap; BitmapFactory.decodeByteArray
				// returns null for bytes it cannot decode, so headion may be null in the returned
				// entity.
				byte[] blob = cursor.getBlob(cursor.getColumnIndex("photo"));
				Bitmap headion = BitmapFactory.decodeByteArray(blob, 0,
						blob.length);
				int sex = cursor.getInt(cursor.getColumnIndex("sex"));
				// A stored sex of 0 becomes 2 before any calculation, so HandleData never receives
				// 0 here. The same mapping is repeated in every reader in this class.
				if (sex == 0) {
					sex = 2;
				}
				String birthday = cursor.getString(cursor
						.getColumnIndex("birthday"));
				String height = cursor.getString(cursor
						.getColumnIndex("height"));
				String weight = cursor.getString(cursor
						.getColumnIndex("weight"));
				String dateChartName = cursor.getString(cursor
						.getColumnIndex("dataChartName"));
				String email = cursor.getString(cursor
						.getColumnIndex("email"));
	            String syncflag = cursor.getString(cursor.getColumnIndex("syncflag"));
	            Float mubiao = cursor.getFloat(cursor.getColumnIndex("mubiao"));
	            int wei_danwei = cursor.getInt(cursor.getColumnIndex("weidanwei"));
	            int tdanwei = cursor.getInt(cursor.getColumnIndex("tdanwei"));
				// Age is derived from the birthday string on every read rather than stored, so it
				// advances without any write to the row.
				float age = HandleData.returnUserAge(birthday);
				float bmi = -1;
				int wei_status = -1;
				int bmi_status = -1;
				// Height and weight are stored as text and parsed here. A null or non-numeric
				// value makes Float.valueOf throw, so no user is returned, though finally still
				// cleans up.
				float hei = Float.valueOf(height);
				float wei = Float.valueOf(weight);
				// Example: height "170" with weight "0" skips this block, so bmi, wei_status and
				// bmi_status all remain -1 in the returned object.
				if (wei > 0 && hei > 0) {
					bmi = HandleData.returnBmiValue(age,
							Float.valueOf(height), Float.valueOf(weight));
					wei_status = HandleData.returnWeiStatus(hei, wei, sex, age);
					bmi_status = HandleData.returnBmiStatus(sex, age, hei, wei);
				}

				float bfr = cursor.getFloat(cursor.getColumnIndex("bfr"));
				float sfr = cursor.getFloat(cursor.getColumnIndex("sfr"));
				float uvi = cursor.getFloat(cursor.getColumnIndex("uvi"));
				float rom = cursor.getFloat(cursor.getColumnIndex("rom"));
				float bmr = cursor.getFloat(cursor.getColumnIndex("bmr"));
				float bm = cursor.getFloat(cursor.getColumnIndex("bm"));
				float vwc = cursor.getFloat(cursor.getColumnIndex("vwc"));
				float bodyage = cursor.getFloat(cursor.getColumnIndex("bodyage"));
				float pp = cursor.getFloat(cursor.getColumnIndex("pp"));
				int number = cursor.getInt(cursor.getColumnIndex("number"));
				float adc = cursor.getFloat(cursor.getColumnIndex("adc"));

                String date = null;
                String time = null;
				// The date and time columns are read only when the helper's userInfosDBVersion is
				// at least 5; below that, both are passed to UserInfos as null.
				if (UserInfosSQLiteOpenHelper.userInfosDBVersion>=5){
					date = cursor.getString(cursor.getColumnIndex("date"));
					time = cursor.getString(cursor.getColumnIndex("time"));
				}
				user = new UserInfos(id, name, sex, age, birthday, headion,
						hei, wei, bmi, wei_status, bmi_status, dateChartName,
						email,syncflag, mubiao,wei_danwei,tdanwei,
						bfr,sfr,uvi,rom,bmr,bm,vwc,bodyage,pp,number,adc,date,time);
			}
			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			cursor.close();
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
		return user;
	}

	//在adduser之前查询是否已经存在相同的name
	public boolean queryUserExist(String nameUser, String emailUser) {
        // Compares names case-insensitively by upper-casing both sides, so "Ann" and "ANN" count
        // as the same user under one email; isTheUserExist instead matches the name exactly in
        // SQL. Returns false when no row of that email has a matching name.
        L.i("bczshujuku", "queryUserExist");
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		sqLiteDatabase.execSQL(UserInfosSQLiteOpenHelper.CreateUserInfosDB);
		Cursor cursor = null;
		cursor = sqLiteDatabase.query(userstable, new String[] { "name" },
				"email=?", new String[] { emailUser }, null, null, null);
		sqLiteDatabase.beginTransaction();
		try {
			while (cursor.moveToNext()) {
				String name_user_edit = cursor.getString(cursor.getColumnIndex("name"));
				// On a match, the cursor is closed here and the return still runs finally, which
				// ends the transaction and releases the database. Only reads happened, so leaving
				// the transaction unmarked changes no data.
				if (nameUser.toUpperCase().equals(name_user_edit.toUpperCase())) {
					cursor.close();
					return true;
				}
			}
			cursor.close();
			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
		return false;
	}

	/**
	 * Reads every id, takes the one on the last cursor row and adds one, or returns 1 for an empty
	 * table; for example, if ids 1, 2, 7 come back in that order, the result is 8.
	 * updateUserInfosBySync appends this number to a new data table name. No transaction is used.
	 */
	public int getAIdForAddNewUser() {
        L.i("bczshujuku", "getAIdForAddNewUser");
		int id = 0;
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		Cursor cursor = sqLiteDatabase.query(userstable, new String[] {"id" },
				null, null, null, null, null);
		if (cursor.moveToLast()) {
			id = cursor.getInt(cursor.getColumnIndex("id"))+1;
		}else{
			id=1;
		}
		cursor.close();
		DatabaseManager.getInstance().closeDatabase();
		return id;
	}

	/**
	 * Creates a per-user measurement table and reports success. Because of "if not exists", a
	 * second call with the same name does nothing and still returns true. False comes only from an
	 * SQLiteException during execSQL. The columns here are the ones addDataIntoDataTable,
	 * insertList and all history queries read and write.
	 */
	public boolean creatNewTable(String tableName) {
		L.i("bczshujuku", "creatNewTable");
		boolean result = false;
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		try {
			// tableName is concatenated directly into the statement, so it has to be a plain SQL
			// identifier. updateUserInfosBySync builds such names from "user", the name filtered
			// by its regex, and an id. Height and weight are varchar columns, which is why readers
			// parse them with Float.valueOf.
			String wholeTable = "create table if not exists " + tableName
					+ " (id integer primary key autoincrement,"
					+ "date varchar(20),"
					+ "time varchar(20),"
					+ "weekname integer,"
					+ "weekserial integer,"
					+ "height varchar(20),"
					+ "weight varchar(20),"
					+ "bmi float decimal(3,1),"
					+ "syncflag integer,"
					+ "age float,"
					+ "sex integer,"

					+ "bfr float,"
					+ "sfr float,"
					+ "uvi float,"
					+ "rom float,"
					+ "bmr float,"
					+ "bm float,"
					+ "vwc float,"
					+ "bodyage float,"
					+ "pp float,"
					+ "adc float);";
			sqLiteDatabase.execSQL(wholeTable);
			// No finally block is used, so closeDatabase is called separately on the success path
			// and the catch path to keep the open/close calls paired.
			DatabaseManager.getInstance().closeDatabase();
			result = true;
		} catch (SQLiteException ex) {
			ex.printStackTrace();
			DatabaseManager.getInstance().closeDatabase();
		}
		return result;
	}


	public boolean adduser(String name, Bitmap headion, int sex, String birthday,
						   String Height, String Weight, String dataChartName,
						   String email, String syncflag, float mubiao, int weidanwei, int tdanwei,
						   float bfr,float sfr, float uvi,float rom, float bmr,float bm,float vwc
			,float bodyage,float pp,int number,float adc, String date, String time) {
		// The photo is converted to bytes before the database is opened, so a failure in
		// Transform.Bitmap2Bytes leaves the database untouched.
		byte[] photo = Transform.Bitmap2Bytes(headion);
		L.i(TAG, "adduser");
		L.i("bczshujuku", "adduser");
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		// Inserts one user row inside a transaction and returns true only when insert yields a
		// positive row id. SQLiteDatabase.insert returns -1 on failure instead of throwing. No
		// measurement table is created here, so a caller that needs one must call creatNewTable
		// with the same dataChartName.
		sqLiteDatabase.beginTransaction();
		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put("name", name);
			contentValues.put("photo", photo);
			contentValues.put("sex", sex);
			contentValues.put("birthday", birthday);
			contentValues.put("height", Height);
			contentValues.put("weight", Weight);
			contentValues.put("dataChartName", dataChartName);
			contentValues.put("email", email);
            // The syncflag argument is overwritten with MatchTools.getCurrentTime(), so every new
            // row carries the current time stamp whatever the caller passed.
            syncflag = MatchTools.getCurrentTime();
            contentValues.put("syncflag", syncflag);
            contentValues.put("mubiao", mubiao);
            contentValues.put("weidanwei", weidanwei);
            contentValues.put("tdanwei", tdanwei);
			contentValues.put("bfr",bfr);
			contentValues.put("sfr",sfr);
			contentValues.put("uvi",uvi);
			contentValues.put("rom",rom);
			contentValues.put("bmr",bmr);
			contentValues.put("bm",bm);
			contentValues.put("vwc",vwc);
			contentValues.put("bodyage",bodyage);
			contentValues.put("pp",pp);
			contentValues.put("number", number);
			contentValues.put("adc",adc);
            contentValues.put("date",date);
            contentValues.put("time",time);
			long rowId = sqLiteDatabase.insert(userstable, null, contentValues);
			// The transaction is marked successful before rowId is checked. A failed insert wrote
			// nothing, so committing keeps nothing extra. Both return paths still run finally,
			// which ends the transaction and releases the database.
			sqLiteDatabase.setTransactionSuccessful();
			if (rowId > 0) {
				L.i(TAG,"addusertrue");
				return true;
			} else {
				L.i(TAG,"adduserfalse");
				return false;
			}
		} finally {
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	//根据userinfo和emailAddress查询并创建实体
	public UserInfos fillCurrentUser(String userName,  String emailAddress){
		// Looks up a user by name and email and builds a UserInfos from the first matching row
		// only, returning null when none matches. Unlike getLastUser, a stored weight of 0 or less
		// sets BMI and both statuses to 0 rather than -1, and the rest of the mapping is the same.
		L.i("bczshujuku", "fillCurrentUser");
		UserInfos userInfo = null;
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		sqLiteDatabase.beginTransaction();
		// Here the query runs inside the transaction. In most other readers in this class, the
		// cursor is opened first and the transaction begun afterwards.
		try {
			Cursor cursor = sqLiteDatabase.query(userstable, null,
					"name=? and email=?", new String[] { userName,
							emailAddress }, null, null, null);
			if (cursor.moveToNext()) {//只取第一条
				L.i("HistoryActivity","存在用户");
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				byte[] blob = cursor.getBlob(cursor.getColumnIndex("photo"));
				Bitmap headion = BitmapFactory.decodeByteArray(blob, 0,
						blob.length);
				int sex = cursor.getInt(cursor.getColumnIndex("sex"));
				if (sex == 0) {
					sex = 2;
				}
				String birthday = cursor.getString(cursor
						.getColumnIndex("birthday"));
				String height = cursor.getString(cursor
						.getColumnIndex("height"));
				String weight = cursor.getString(cursor
						.getColumnIndex("weight"));
				String dateChartName = cursor.getString(cursor
						.getColumnIndex("dataChartName"));
				String email = cursor.getString(cursor
						.getColumnIndex("email"));
                String syncflag = cursor.getString(cursor.getColumnIndex("syncflag"));
                L.i("bcz0304","syncflag="+syncflag);
				float mubiao = cursor.getFloat(cursor.getColumnIndex("mubiao"));
				int wei_danwei = cursor.getInt(cursor.getColumnIndex("weidanwei"));
				int tdanwei = cursor.getInt(cursor.getColumnIndex("tdanwei"));

				/*计算：年龄   BMI  是否超重*/
				float age = HandleData.returnUserAge(birthday);
				float bmi;
				int wei_status ;
				int bmi_status ;
				// Example: weight "0" gives bmi 0, wei_status 0 and bmi_status 0. Weight "65" with
				// height "170" sends both numbers, the age and the mapped sex to HandleData.
				if(Float.valueOf(weight)<=0){
					bmi = 0;
					wei_status = 0;
					bmi_status= 0;
				}else {
					bmi = HandleData.returnBmiValue(age,Float.valueOf(height.trim()),Float.valueOf(weight.trim()));
					wei_status = HandleData.returnWeiStatus(Float.valueOf(height.trim()),Float.valueOf(weight.trim()),sex,age);
					bmi_status = HandleData.returnBmiStatus(sex,age,Float.valueOf(height.trim()),Float.valueOf(weight.trim()));
				}
				float bfr = cursor.getFloat(cursor.getColumnIndex("bfr"));
				float sfr = cursor.getFloat(cursor.getColumnIndex("sfr"));
				float uvi = cursor.getFloat(cursor.getColumnIndex("uvi"));
				float rom = cursor.getFloat(cursor.getColumnIndex("rom"));
				float bmr = cursor.getFloat(cursor.getColumnIndex("bmr"));
				float bm = cursor.getFloat(cursor.getColumnIndex("bm"));
				float vwc = cursor.getFloat(cursor.getColumnIndex("vwc"));
				float bodyage = cursor.getFloat(cursor.getColumnIndex("bodyage"));
				float pp = cursor.getFloat(cursor.getColumnIndex("pp"));
				int number = cursor.getInt(cursor.getColumnIndex("number"));
				float adc = cursor.getFloat(cursor.getColumnIndex("adc"));

                String date = null;
                String time = null;
                if (UserInfosSQLiteOpenHelper.userInfosDBVersion>=5){
                    date = cursor.getString(cursor.getColumnIndex("date"));
                    time = cursor.getString(cursor.getColumnIndex("time"));
                }
				// Height and weight are parsed a second time for the entity, so a user with weight
				// "0" still gets weight 0 in the returned object, next to the zeroed BMI.
				userInfo = new UserInfos(id, name, sex, age, birthday, headion,
						Float.valueOf(height.trim()), Float.valueOf(weight.trim()),
						bmi, wei_status, bmi_status, dateChartName, email,syncflag,
						mubiao,wei_danwei,tdanwei,bfr,sfr,uvi,rom,bmr,bm,vwc,bodyage,pp,number,adc,
                        date,time);
				L.i("HistoryActivity","用戶的名字："+userInfo.getName());
				L.i("HistoryActivity","用戶的目标："+mubiao);
			}
			cursor.close();
			sqLiteDatabase.setTransactionSuccessful();
		}finally {
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
		return userInfo;
	}

	/**
	 * Refills the caller's list in place: it is cleared, then one UserInfos is appended for each
	 * row of this email, in cursor order. Compared with fillCurrentUser there is one extra rule.
	 * BMI is forced to 0 when age is below StringConstant.Limit_Bmishow, while both statuses are
	 * still computed from height, weight, sex and age.
	 */
	public void initusers(ArrayList<UserInfos> userInfos, String emailaddress) {
        L.i("bczshujuku", "initusers");
		// The list is cleared before the database is opened, so if opening or any row's parsing
		// throws, the caller keeps an empty or partly filled list.
		userInfos.clear();
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		sqLiteDatabase.beginTransaction();
		try {
			Cursor cursor = sqLiteDatabase.query(userstable, null, "email=?",
					new String[] { emailaddress }, null, null, null);
            L.i("bczinitdata","initusers");
			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				byte[] blob = cursor.getBlob(cursor.getColumnIndex("photo"));
				Bitmap headion = BitmapFactory.decodeByteArray(blob, 0,blob.length);
				int sex = cursor.getInt(cursor.getColumnIndex("sex"));
				if (sex == 0) {
					sex = 2;
				}
				String birthday = cursor.getString(cursor.getColumnIndex("birthday"));
				String height = cursor.getString(cursor.getColumnIndex("height"));
				String weight = cursor.getString(cursor.getColumnIndex("weight"));
				String dateChartName = cursor.getString(cursor.getColumnIndex("dataChartName"));
				String email = cursor.getString(cursor.getColumnIndex("email"));
                String syncflag = cursor.getString(cursor.getColumnIndex("syncflag"));
                L.i("bcz0304", "syncflag="+syncflag);
				float mubiao = cursor.getFloat(cursor.getColumnIndex("mubiao"));
				int wei_danwei = cursor.getInt(cursor.getColumnIndex("weidanwei"));
				int tdanwei = cursor.getInt(cursor.getColumnIndex("tdanwei"));

				float age = HandleData.returnUserAge(birthday);
				float bmi;
				int wei_status ;
				int bmi_status ;
				if(Float.valueOf(weight)<=0){
					bmi = 0;
					wei_status = 0;
					bmi_status= 0;
				}else {
					// Example: a user younger than Limit_Bmishow with a positive weight gets bmi
					// 0, but wei_status and bmi_status still come from HandleData.
					if (age< StringConstant.Limit_Bmishow){
						bmi = 0;
					}else {
						bmi = HandleData.returnBmiValue(age,Float.valueOf(height.trim()),Float.valueOf(weight.trim()));
					}
					wei_status = HandleData.returnWeiStatus(Float.valueOf(height.trim()),Float.valueOf(weight.trim()), sex,age);
					bmi_status = HandleData.returnBmiStatus(sex, age, Float.valueOf(height.trim()), Float.valueOf(weight.trim()));
				}
				float bfr = cursor.getFloat(cursor.getColumnIndex("bfr"));
				float sfr = cursor.getFloat(cursor.getColumnIndex("sfr"));
				float uvi = cursor.getFloat(cursor.getColumnIndex("uvi"));
				float rom = cursor.getFloat(cursor.getColumnIndex("rom"));
				float bmr = cursor.getFloat(cursor.getColumnIndex("bmr"));
				float bm = cursor.getFloat(cursor.getColumnIndex("bm"));
				float vwc = cursor.getFloat(cursor.getColumnIndex("vwc"));
				float bodyage = cursor.getFloat(cursor.getColumnIndex("bodyage"));
				float pp = cursor.getFloat(cursor.getColumnIndex("pp"));
				int number = cursor.getInt(cursor.getColumnIndex("number"));
				float adc = cursor.getFloat(cursor.getColumnIndex("adc"));

                String date = null;
                String time = null;
                if (UserInfosSQLiteOpenHelper.userInfosDBVersion>=5){
                    date = cursor.getString(cursor.getColumnIndex("date"));
                    time = cursor.getString(cursor.getColumnIndex("time"));
                }

				UserInfos userInfo = new UserInfos(id, name, sex, age,
						birthday, headion, Float.valueOf(height.trim()),
						Float.valueOf(weight.trim()), bmi, wei_status,
						bmi_status, dateChartName, email,syncflag,mubiao,wei_danwei,tdanwei,bfr,sfr,uvi,rom,bmr,bm,vwc,bodyage,pp,number,adc,date,time);
				userInfos.add(userInfo);
			}
            L.i("bczinitdata","initusers结束");
			cursor.close();
			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	/*
	 *插入测量得出的数据
	 */
	public long addDataIntoDataTable(String tablename, String date,	String time, int weekName,	   /*星期几*/
			int weekSerial,	float height, float weight, float bmi,int flag, float age, int sex,
									 float bfr,float sfr,float uvi,float rom,float bmr,float bm,float vwc,float bodyage,float pp,
									 float adc
									 ) {
		// Writes one measurement row into the given per-user table and returns the new row id, or
		// -1 when insert fails. No transaction is used, and the table must already exist, normally
		// through creatNewTable.
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        L.i("bczshujuku", "addDataIntoDataTable");
		ContentValues contentValues = new ContentValues();
		contentValues.put("date", date);
		contentValues.put("time", time);
		contentValues.put("weekname", weekName);
		contentValues.put("weekserial", weekSerial);
		// Height and weight go in as text by string concatenation, so 65.5f is stored as "65.5".
		// Readers turn these back into floats with Float.valueOf.
		contentValues.put("height", height+"");
		contentValues.put("weight",  weight+"");
		// BMI is passed through UtilsSundry.baoLiuYiWei before storage, so the stored value is
		// what that helper returns rather than the raw float.
		contentValues.put("bmi",  UtilsSundry.baoLiuYiWei(bmi));
		// A syncflag of 0 is the value getDataInfos selects ("syncflag=0"), so every row written
		// here is picked up there until updateFlag overwrites it.
		contentValues.put("syncflag",0);
		contentValues.put("age", age);
		contentValues.put("sex", sex);
		contentValues.put("bfr",bfr);
		contentValues.put("sfr",sfr);
		contentValues.put("uvi",uvi);
		contentValues.put("rom",rom);
		contentValues.put("bmr",bmr);
		contentValues.put("bm",bm);
		contentValues.put("vwc",vwc);
		contentValues.put("bodyage",bodyage);
		contentValues.put("pp",pp);
		contentValues.put("adc",adc);
		long rowId = sqLiteDatabase.insert(tablename, null, contentValues);
		DatabaseManager.getInstance().closeDatabase();
		return rowId;
	}

	//更新用户的体重
	public int updateOneUserInfos(UserInfos cur_userInfos) {
        // Copies the latest measurement fields from the entity into the users row with the same
        // email and name. Returns the number of rows changed, which is 0 when no user matches.
        // Name, photo, sex, birthday and height are not written.
        L.i("0701", "updateOneUserInfos");
		L.i("0701", "updateOneUserInfos。本地刷新了一次用户更新时间："+ MatchTools.getCurrentTime());
		int result;
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		ContentValues values = new ContentValues();
		L.i("0701","updateOneUserInfos。cur_userInfos.name="+ cur_userInfos.getName());
		L.i("0701","updateOneUserInfos。cur_userInfos.weight="+ cur_userInfos.getWeight());
		values.put("weight",	cur_userInfos.getWeight() + "");
		// Each call stamps syncflag with the current time, so the row carries a time stamp rather
		// than 0, 1 or 2 afterwards.
		values.put("syncflag", MatchTools.getCurrentTime());

		values.put("bfr",cur_userInfos.getBfr());
		values.put("sfr",cur_userInfos.getSfr());
		values.put("uvi",cur_userInfos.getUvi());
		values.put("rom",cur_userInfos.getRom());
		values.put("bmr",cur_userInfos.getBmr());
		values.put("bm",cur_userInfos.getBm());
		values.put("vwc",cur_userInfos.getVwc());
		values.put("bodyage",cur_userInfos.getBodyage());
		values.put("pp",cur_userInfos.getPp());
		// adc is written only when positive, so an entity with adc 0 keeps whatever adc the row
		// already holds.
		if (cur_userInfos.getAdc()>0) {
			values.put("adc", cur_userInfos.getAdc());
		}

        // Date and time are written without the userInfosDBVersion check the readers use, so the
        // users table needs those columns for this update to succeed.
        values.put("date",cur_userInfos.getDate());
        values.put("time",cur_userInfos.getTime());

		result = sqLiteDatabase.update(userstable, values, "email = ? and name = ?", new String[]{cur_userInfos.getEmail(),cur_userInfos.getName()});
		DatabaseManager.getInstance().closeDatabase();
		return result;
	}

    //更新同步下来的用户，本地不存在时插入
    public String updateUserInfosBySync(List<UserInfos> listupdate, String email_if_insert, UserInfosSQLiteDAO usersDao) {
        // Merges server users into the local table. Each user is first updated by email and name.
        // If no row changed, it is inserted with a new data table, as long as email_if_insert has
        // fewer than StringConstant.MaxUserNumber users; otherwise the loop stops. Returns the
        // name of the last user updated or inserted, or StringConstant.updateUserResult when there
        // was none. No transaction wraps the loop, so rows handled before an early return stay
        // written.
        L.i("bczshujuku", "updateOneUserInfos");
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();

        //已存在的用户名字，决定insert的结果
        String result_forname= StringConstant.updateUserResult;

        for (int i = 0; i < listupdate.size(); i++) {
            UserInfos this_user = listupdate.get(i);
            ContentValues values = new ContentValues();

			String name = this_user.getName();
			L.i("yy", "更新或插入的用户名为:"+name);

			// The photo is converted before the update so the same bytes can serve both the update
			// and, if needed, the insert below.
			byte[] photo = Transform.Bitmap2Bytes(this_user.getHeadion());
			L.i("yy", "0");
			values.put("photo", photo);
			values.put("sex", this_user.getSex());
			values.put("birthday", this_user.getBirthday());
			values.put("height", this_user.getHeight()+"");
			values.put("weight", this_user.getWeight()+"");
			values.put("mubiao", this_user.getMubiao());
            values.put("weidanwei",this_user.getWeidanwei());
            values.put("tdanwei",this_user.getTdanwei());
            // The server's syncflag is copied as is rather than stamped with the current time, so
            // a synced row keeps the stamp it came with.
            values.put("syncflag", this_user.getSyncflag());
			L.i("yy", "更新下来的该用户的syncflag为:"+this_user.getSyncflag());

            // The update touches only the columns put above; measurement columns such as bfr or
            // adc stay as they are locally for users that already exist.
            int updatedRows = sqLiteDatabase.update(
                    userstable, values, "email = ? and name = ?",
                    new String[] { this_user.getEmail(), this_user.getName() });

			// A result of 0 or less means no local row has this email and name, so the user is
			// treated as new.
			if (updatedRows<=0){
				L.i("yy", "更新失败时，没有发现该用户:"+updatedRows);
				L.i("yy", "插入的用户名为:"+name);
				//不存在则值加入
				Cursor cursor = sqLiteDatabase.query(userstable, new String[]{"name"}, "email = ?",
						new String[]{email_if_insert}, null, null, null);
				if (cursor.getCount()<StringConstant.MaxUserNumber){
					cursor.close();

					values.put("name", name);
					values.put("photo", photo);
					values.put("sex", this_user.getSex());
					values.put("birthday", this_user.getBirthday());
					values.put("dataChartName",this_user.getDataChartName());
					values.put("email", this_user.getEmail());
					values.put("syncflag", this_user.getSyncflag());
					values.put("height", this_user.getHeight()+"");
					values.put("weight",  this_user.getWeight()+"");
					// Nested helper calls reopen the database and reassign sqLiteDatabase before
					// this method goes on using it. The id from getAIdForAddNewUser is the last id
					// plus one.
					int aid = getAIdForAddNewUser();
					// Example: name "Ann Lee" with aid 5 gives "userAnnLee5". A name with no
					// characters kept by the regex yields "user" followed only by the id.
					String saveName = name.replaceAll("[^a-z^A-Z^0-9]", "");
					String dataChartName =  "user" + saveName + aid;

					// setDataChartName also changes the caller's object, so the list passed in
					// carries the generated table name after the call.
					this_user.setDataChartName(dataChartName);
					values.put("dataChartName",dataChartName);
                    values.put("email",this_user.getEmail());
                    values.put("mubiao", this_user.getMubiao());
					values.put("weidanwei", this_user.getWeidanwei());
					values.put("tdanwei", this_user.getTdanwei());

					values.put("bfr",this_user.getBfr());
					values.put("sfr",this_user.getSfr());
					values.put("uvi",this_user.getUvi());
					values.put("rom",this_user.getRom());
					values.put("bmr",this_user.getBmr());
					values.put("bm",this_user.getBm());
					values.put("vwc",this_user.getVwc());
					values.put("bodyage",this_user.getBodyage());
					values.put("pp",this_user.getPp());
					// number is the smallest value from 1 to MaxUserNumber not yet used by a user
					// of email_if_insert, as worked out in getUserNumberLimit8.
					values.put("number",usersDao.getUserNumberLimit8(email_if_insert));
					values.put("adc",this_user.getAdc());
                    values.put("date",this_user.getDate());
                    values.put("time",this_user.getTime());


					long rowId = sqLiteDatabase.insert(userstable, null, values);
					creatNewTable(dataChartName);
					// When insert returns -1, the method releases the database and returns the
					// result reached so far, skipping any users still left in the list.
					if (rowId < 0) {
						DatabaseManager.getInstance().closeDatabase();
						return result_forname;
					} else {
						L.i("yy","插入成功时插入的位置:"+rowId);
						result_forname = name;
					}
				}else{
					cursor.close();
					break;
				}
			}else{
				L.i("yy", "更新成功时更新的位置:"+updatedRows);
				result_forname = name;
			}
        }
        DatabaseManager.getInstance().closeDatabase();
        return result_forname;
    }

	//更新用户目标
	public int updateOneUserMubiao(String email,String username,float mubiao,int danwei) {
        // Writes mubiao and stamps syncflag with the current time for the user matched by email
        // and name. Returns the number of rows changed, so 0 means no such user.
        L.i("bczshujuku", "updateOneUserMubiao");
		int result;
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		ContentValues values = new ContentValues();
		values.put("mubiao",	mubiao);
		values.put("syncflag", MatchTools.getCurrentTime());
		result = sqLiteDatabase.update(userstable, values, "email = ? and name = ?", new String[]{email,username});
		DatabaseManager.getInstance().closeDatabase();
		return result;
	}

    public boolean deleteUserByName(String dataChartName, String emailAddress, String userName) {
        // Deletes the users row matched by email and name, then drops its data table only if a row
        // was removed. Returns false when nothing matched or when either statement throws. The two
        // steps are separate statements with no transaction, so a throw from the drop comes after
        // the row delete has already taken effect.
        L.i("bczshujuku", "deleteUser");
        boolean result = true;
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        try {
            int ans = sqLiteDatabase.delete(userstable, "email=? and name=?",
                    new String[] { emailAddress, userName });
            if (ans > 0) {
                // dataChartName is concatenated into DROP TABLE with no IF EXISTS. It has to be
                // the table name stored for that user, and a missing table throws, which lands in
                // the catch and yields false.
                sqLiteDatabase.execSQL("drop table " + dataChartName.toString());
            } else {
                result = false;
            }
        } catch (Exception ex) {
            result = false;
        }finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return result;
    }

    //删除用户和该用户对应的数据表
    public boolean deleteUser(int id, String dataChartName) {
        // Same two-step removal as deleteUserByName, but the users row is chosen by its id. The id
        // is passed as text in the selection arguments.
        L.i("bczshujuku", "deleteUser");
        boolean result = true;
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        try {
            int ans = sqLiteDatabase.delete(userstable, "id=?",new String[] { id + "" });
            if (ans > 0) {
                sqLiteDatabase.execSQL("drop table " + dataChartName.toString());
            } else {
                result = false;
            }
        } catch (Exception ex) {
            result = false;
        }finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return result;
    }

    //删除数据表
    public void deleteTable(String dataChartName) {
		// DROP TABLE without IF EXISTS, outside any try block: a missing table throws SQLException
		// straight to the caller.
		L.i("bczshujuku", "deleteTable");
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        sqLiteDatabase.execSQL("drop table " + dataChartName.toString());
        DatabaseManager.getInstance().closeDatabase();
    }

	// 获取数据表中所有的记录日期
	public synchronized void getAllRecDate(String dataChartName, ArrayList<DaysIncludeWeekInfos> recDates) {
		// Appends one DaysIncludeWeekInfos per distinct date in the table, keeping weekname and
		// weekserial from the first row seen for that date. Example: three rows over two dates add
		// two entries. Duplicates are tracked in the local lishi list, so dates already in
		// recDates before the call are not compared against. synchronized makes two threads
		// calling either getAllRecDate method on the same instance take turns.
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        L.i("bczshujuku", "getAllRecDate");
		Cursor cursor = sqLiteDatabase.query(dataChartName, null, null,
				null, null, null, null);
		sqLiteDatabase.beginTransaction();
		ArrayList<String> lishi = new ArrayList<>();
		try {
			while (cursor.moveToNext()) {
				String date = cursor.getString(cursor.getColumnIndex("date"));
				int weekName = cursor.getInt(cursor.getColumnIndex("weekname"));
				int weekSerial = cursor.getInt(cursor.getColumnIndex("weekserial"));
				// lishi.contains is a linear search, so the cost grows with the square of the
				// number of distinct dates.
				if (!lishi.contains(date)) {
					DaysIncludeWeekInfos days = new DaysIncludeWeekInfos(date, weekName, weekSerial);
					lishi.add(date);
					recDates.add(days); // 数据表中所有的记录日期
				}
			}
			sqLiteDatabase.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
	}
	// 获取数据表中所有的记录日期
	public synchronized void getAllRecDate_String(String dataChartName, ArrayList<String> recDates) {
		// Adds each distinct date string once. Unlike getAllRecDate, duplicates are checked
		// against recDates itself, so values already in the caller's list are skipped too.
		// weekname and weekserial are read, but their values are not stored.
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        L.i("bczshujuku", "getAllRecDate");
		Cursor cursor = sqLiteDatabase.query(dataChartName, null, null,
				null, null, null, null);
		sqLiteDatabase.beginTransaction();
		try {
			while (cursor.moveToNext()) {
				String date = cursor.getString(cursor.getColumnIndex("date"));
				cursor.getInt(cursor.getColumnIndex("weekname"));
				cursor.getInt(cursor.getColumnIndex("weekserial"));
				if (!recDates.contains(date)) {
					recDates.add(date); // 数据表中所有的记录日期
				}
			}
			sqLiteDatabase.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
	}

    //得到平均值（用数据库自带的平均值函数）
    public float getAverageByAVG(SQLiteDatabase sqLiteDatabase,String dataChartName,String wherelike,String type,float average) {

        // Builds "select avg(<type>) from <table> where <wherelike> and <type>>0", so zero and
        // negative values are left out of the mean; weights 60, 0 and 62 average to 61. It uses
        // the caller's open database and neither opens nor closes it, so it has to run between the
        // caller's openDatabase and closeDatabase. An aggregate without GROUP BY always returns
        // one row, so the passed-in average is replaced. When no rows qualify, AVG gives NULL and
        // getFloat reads it as 0.
        String queryString = "select avg(" + type + ") from "+dataChartName+" where "+wherelike+" and "+ type+">0";
        L.i("HistoryTwoActivity","getAverageByAVG.queryString="+ queryString);
        Cursor cursor1 = sqLiteDatabase.rawQuery(queryString,null);
        if (cursor1.moveToNext()) {
            average = cursor1.getFloat(0);
            L.i("HistoryTwoActivity", type + "="+ average);
        }

        cursor1.close();
        return average;
    }

	//得到平均值
	public float getAverage(float sum,int number,float max,float min) {
		// When the sum exceeds max + min, one max and one min are removed before dividing by
		// number - 2; sum 186, number 3, max 64, min 60 gives (186 - 64 - 60) / 1 = 62. Otherwise
		// the midpoint of max and min is returned. A sum of 0 or less returns 0. Results pass
		// through UtilsSundry.baoLiuYiWei.
		if (sum>0){
			if (sum>(max+min)) {
				return UtilsSundry.baoLiuYiWei((sum - max - min) / (number - 2));
			}else{
				return UtilsSundry.baoLiuYiWei((max + min)/2);
			}
		}else{
			return 0;

		}
	}
	public void plusValue(float sum,float value,int number,float max,float min) {

		if (value>0) {
			sum += value;
			number++;
		}

	}

    //获取当前用户的最新9次测量记录
	public void queryDatas_ofNew(String dataChartName,
			ArrayList<UserCodes> userCurDatas, int code_period) {
		// Appends up to nine of the newest rows, newest first, each turned into a UserCodes tagged
		// with code_period. Date loses its first five characters and time keeps its first five, so
		// a yyyy-MM-dd date becomes MM-dd and HH:mm:ss becomes HH:mm. A shorter or null string
		// makes substring throw. Height falls back to 160 when the column is null.
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        L.i("bczshujuku", "queryDatas_ofNew");
		Cursor cursor = sqLiteDatabase.query(dataChartName, null, null, null, null, null,
				"date desc,time desc limit 9");
		sqLiteDatabase.beginTransaction();
		try {
			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				String date = cursor.getString(cursor.getColumnIndex("date"))
						.substring(5);
				String time = cursor.getString(cursor.getColumnIndex("time"))
						.substring(0, 5);
				int weekName = cursor.getInt(cursor.getColumnIndex("weekname"));
				int weekSerial = cursor.getInt(cursor
						.getColumnIndex("weekserial"));
				// Weight is stored as text and parsed here; a row with a null weight makes
				// Float.valueOf throw, which is not an SQLException and so leaves the catch block.
				float weight = Float.valueOf(cursor.getString(cursor.getColumnIndex("weight")));
				float bmi = UtilsSundry.baoLiuYiWei(cursor.getFloat(cursor.getColumnIndex("bmi")));
				String flag = "" + cursor.getInt(cursor.getColumnIndex("syncflag"));
                String s_height = cursor.getString(cursor
                        .getColumnIndex("height"));
                float height = 160;
                if (s_height!=null){
                    height = Float.valueOf(s_height);
                }
				cursor.getFloat(cursor.getColumnIndex("age"));
				int sex = cursor.getInt(cursor.getColumnIndex("sex"));
                if (sex == 0) {
                    sex = 2;
                }
				float bfr = cursor.getFloat(cursor.getColumnIndex("bfr"));
				float sfr = cursor.getFloat(cursor.getColumnIndex("sfr"));
				float uvi = cursor.getFloat(cursor.getColumnIndex("uvi"));
				float rom = cursor.getFloat(cursor.getColumnIndex("rom"));
				float bmr = cursor.getFloat(cursor.getColumnIndex("bmr"));
				float bm = cursor.getFloat(cursor.getColumnIndex("bm"));
				float vwc = cursor.getFloat(cursor.getColumnIndex("vwc"));
				float bodyage = cursor.getFloat(cursor.getColumnIndex("bodyage"));
				float pp = cursor.getFloat(cursor.getColumnIndex("pp"));
				float adc = cursor.getFloat(cursor.getColumnIndex("adc"));

				UserCodes usercodes = new UserCodes(id, date, time,
						weekName, weekSerial, weight,bmi,code_period,flag,height,bodyage,sex,bfr,sfr,uvi,rom,bmr,bm,vwc,bodyage,pp,adc);
				userCurDatas.add(usercodes);
			}
			sqLiteDatabase.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
	}

    public void queryDatas_ofDay_HT(String dataChartName, int code_period, ArrayList<UserCodes> days_Codes, ArrayList<String> recDates) {
        // For each date in recDates, appends one UserCodes holding that day's averages, each
        // column fetched by getAverageByAVG on the database opened here. All the aggregate queries
        // run inside one transaction. id, time, weekname, weekserial, height and adc stay 0, sex
        // stays 1, and syncflag is empty. The label drops the date's first five characters, so
        // yyyy-MM-dd becomes MM-dd.
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        sqLiteDatabase.beginTransaction();
        try {
            for (int i = 0; i < recDates.size(); i++) {
                String date_temp = recDates.get(i).toString();
                int tt = 0;
                int db_id = tt;//只有需要的时候才会使用id
                String db_date = date_temp.substring(5);
                String db_time = "";
                int db_weekname = tt;
                int db_weekserial = tt;
                float db_weight = tt;
                float db_bmi = tt;
                String db_syncflag = "";
                float db_height = tt;
                int db_sex = 1;

                float db_bfr = tt;
                float db_sfr = tt;
                float db_uvi = tt;
                float db_rom = tt;
                float db_bmr = tt;
                float db_bm = tt;
                float db_vwc = tt;
                float db_bodyage = tt;
                float db_pp = tt;
                float db_adc = tt;
                L.i("HistoryTwoActivity","开始一天的平均值");

                // The filter is date like "<date>" without a wildcard, so it matches rows whose
                // stored date equals the full string, ignoring ASCII case.
                db_weight = getAverageByAVG(sqLiteDatabase,dataChartName,
                        "date like \""+date_temp+"\"","weight",db_weight);
                db_bmi = getAverageByAVG(sqLiteDatabase,dataChartName,
                        "date like \""+date_temp+"\"","bmi",db_bmi);
                db_bfr = getAverageByAVG(sqLiteDatabase,dataChartName,
                        "date like \""+date_temp+"\"","bfr",db_bfr);
                db_sfr = getAverageByAVG(sqLiteDatabase,dataChartName,
                        "date like \""+date_temp+"\"","sfr",db_sfr);
                db_uvi = getAverageByAVG(sqLiteDatabase,dataChartName,
                        "date like \""+date_temp+"\"","uvi",db_uvi);
                db_rom = getAverageByAVG(sqLiteDatabase,dataChartName,
                        "date like \""+date_temp+"\"","rom",db_rom);
                db_bmr = getAverageByAVG(sqLiteDatabase,dataChartName,
                        "date like \""+date_temp+"\"","bmr",db_bmr);
                db_bm = getAverageByAVG(sqLiteDatabase,dataChartName,
                        "date like \""+date_temp+"\"","bm",db_bm);
                db_vwc = getAverageByAVG(sqLiteDatabase,dataChartName,
                        "date like \""+date_temp+"\"","vwc",db_vwc);
                db_bodyage = getAverageByAVG(sqLiteDatabase,dataChartName,
                        "date like \""+date_temp+"\"","bodyage",db_bodyage);
                db_pp = getAverageByAVG(sqLiteDatabase,dataChartName,
                        "date like \""+date_temp+"\"","pp",db_pp);

                // db_bodyage is passed in two argument positions of UserCodes, the same way the
                // row readers pass bodyage twice.
                UserCodes days_codes = new UserCodes(db_id, db_date, db_time, db_weekname, db_weekserial,
                        db_weight, db_bmi, code_period, db_syncflag, db_height, db_bodyage, db_sex,
                        db_bfr, db_sfr, db_uvi, db_rom, db_bmr, db_bm, db_vwc, db_bodyage, db_pp,
                        db_adc);
                days_Codes.add(days_codes);
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            sqLiteDatabase.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    // 查询某天的所有数据
    public void queryDatas_ofDay(String dataChartName, String date,
                                 ArrayList<UserCodes> userCurDatas, int code_period) {
        // Appends every row whose date matches the given string. The argument carries no %, so
        // only whole-value matches count, and any _ or % in it still acts as a LIKE wildcard.
        // Unlike the other readers, the full date and time strings are kept without truncation.
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = sqLiteDatabase.query(dataChartName, null, "date like ?",
                new String[] { date }, null, null, null);
        sqLiteDatabase.beginTransaction();
        try {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String date1 = cursor.getString(cursor.getColumnIndex("date"));
                String time = cursor.getString(cursor.getColumnIndex("time"));
                int weekName = cursor.getInt(cursor.getColumnIndex("weekname"));
                int weekSerial = cursor.getInt(cursor
                        .getColumnIndex("weekserial"));
                float weight = Float.valueOf(cursor.getString(cursor.getColumnIndex("weight")));
                float bmi = UtilsSundry.baoLiuYiWei(cursor.getFloat(cursor.getColumnIndex("bmi")));
                String flag = "" + cursor.getInt(cursor.getColumnIndex("syncflag"));
                String s_height = cursor.getString(cursor
                        .getColumnIndex("height"));
                // 160 is used for height when the column is null; a non-null string is parsed and
                // replaces it.
                float height = 160;
                if (s_height!=null){
                    height = Float.valueOf(s_height);
                }
                cursor.getFloat(cursor.getColumnIndex("age"));
                int sex = cursor.getInt(cursor.getColumnIndex("sex"));
                if (sex == 0) {
                    sex = 2;
                }
                L.i("deletedata","查询的id="+id);

                float bfr = cursor.getFloat(cursor.getColumnIndex("bfr"));
                float sfr = cursor.getFloat(cursor.getColumnIndex("sfr"));
                float uvi = cursor.getFloat(cursor.getColumnIndex("uvi"));
                float rom = cursor.getFloat(cursor.getColumnIndex("rom"));
                float bmr = cursor.getFloat(cursor.getColumnIndex("bmr"));
                float bm = cursor.getFloat(cursor.getColumnIndex("bm"));
                float vwc = cursor.getFloat(cursor.getColumnIndex("vwc"));
                float bodyage = cursor.getFloat(cursor.getColumnIndex("bodyage"));
                float pp = cursor.getFloat(cursor.getColumnIndex("pp"));
                float adc = cursor.getFloat(cursor.getColumnIndex("adc"));

                UserCodes usercodes = new UserCodes(id, date1, time,	weekName, weekSerial,weight, bmi, code_period, flag, height, bodyage, sex
                        ,bfr,sfr,uvi,rom,bmr,bm,vwc,bodyage,pp,adc);
                userCurDatas.add(usercodes);
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            cursor.close();
            sqLiteDatabase.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    public void queryDatas_ofWeek_HT(String dataChartName, int code_period, ArrayList<UserCodes> weeks_Codes,
                                     ArrayList<WeekNewTimes> recWeeks) {
        // For each WeekNewTimes, appends one UserCodes of averages over rows whose date lies
        // between the begin and end dates, inclusive at both ends. Each column comes from
        // getAverageByAVG inside one transaction. Fields other than the averages get the same
        // fixed values as in queryDatas_ofDay_HT.
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        sqLiteDatabase.beginTransaction();
        try {
            for (int i = 0; i < recWeeks.size(); i++) {
                WeekNewTimes weekNewTimes = recWeeks.get(i);
                int tt = 0;
                int db_id = tt;//只有需要的时候才会使用id
                // The label is the begin and end dates with their first five characters dropped
                // and "-" turned into "/", joined by "-": a week from yyyy-MM-dd to yyyy-MM-dd
                // becomes MM/dd-MM/dd.
                String db_date = weekNewTimes.getBeginDate().substring(5).replace("-","/") + "-" +
                        weekNewTimes.getEndDate().substring(5).replace("-","/");
                L.i("HistoryTwoActivity","queryDatas_ofWeek_HT。db_day=" + db_date);
                String db_time = "";
                int db_weekname = tt;
                int db_weekserial = tt;
                float db_weight = tt;
                float db_bmi = tt;
                String db_syncflag = "";
                float db_height = tt;
                int db_sex = 1;
                float db_adc = tt;

                float db_bfr = tt;
                float db_sfr = tt;
                float db_uvi = tt;
                float db_rom = tt;
                float db_bmr = tt;
                float db_bm = tt;
                float db_vwc = tt;
                float db_bodyage = tt;
                float db_pp = tt;

                L.i("HistoryTwoActivity","开始求一周的平均值");
                // BETWEEN compares the stored date strings, so it follows calendar order only
                // while dates share one fixed-width, year-first form.
                db_weight = getAverageByAVG(sqLiteDatabase,dataChartName,
                        "date between \""+weekNewTimes.getBeginDate()+"\" and \""+weekNewTimes.getEndDate()+"\"",
                        "weight",db_weight);
                db_bmi = getAverageByAVG(sqLiteDatabase,dataChartName,
                        "date between \""+weekNewTimes.getBeginDate()+"\" and \""+weekNewTimes.getEndDate()+"\"",
                        "bmi",db_bmi);
                db_bfr = getAverageByAVG(sqLiteDatabase,dataChartName,
                        "date between \"" + weekNewTimes.getBeginDate() + "\" and \"" + weekNewTimes.getEndDate() + "\"",
                        "bfr", db_bfr);
                db_sfr = getAverageByAVG(sqLiteDatabase,dataChartName,
                        "date between \"" + weekNewTimes.getBeginDate() + "\" and \"" + weekNewTimes.getEndDate() + "\"",
                        "sfr", db_sfr);
                db_uvi = getAverageByAVG(sqLiteDatabase,dataChartName,
                        "date between \"" + weekNewTimes.getBeginDate() + "\" and \"" + weekNewTimes.getEndDate() + "\"",
                        "uvi", db_uvi);
                db_rom = getAverageByAVG(sqLiteDatabase,dataChartName,
                        "date between \"" + weekNewTimes.getBeginDate() + "\" and \"" + weekNewTimes.getEndDate() + "\"",
                        "rom", db_rom);
                db_bmr = getAverageByAVG(sqLiteDatabase,dataChartName,
                        "date between \"" + weekNewTimes.getBeginDate() + "\" and \"" + weekNewTimes.getEndDate() + "\"",
                        "bmr", db_bmr);
                db_bm = getAverageByAVG(sqLiteDatabase,dataChartName,
                        "date between \"" + weekNewTimes.getBeginDate() + "\" and \"" + weekNewTimes.getEndDate() + "\"",
                        "bm", db_bm);
                db_vwc = getAverageByAVG(sqLiteDatabase,dataChartName,
                        "date between \"" + weekNewTimes.getBeginDate() + "\" and \"" + weekNewTimes.getEndDate() + "\"",
                        "vwc", db_vwc);
                db_bodyage = getAverageByAVG(sqLiteDatabase,dataChartName,
                        "date between \"" + weekNewTimes.getBeginDate() + "\" and \"" + weekNewTimes.getEndDate() + "\"",
                        "bodyage", db_bodyage);
                db_pp = getAverageByAVG(sqLiteDatabase,dataChartName,
                        "date between \"" + weekNewTimes.getBeginDate() + "\" and \"" + weekNewTimes.getEndDate() + "\"",
                        "pp", db_pp);

                L.i("HistoryTwoActivity","结束求一周的平均值");
                UserCodes weeks_codes = new UserCodes(db_id, db_date, db_time, db_weekname, db_weekserial, db_weight,
                        db_bmi, code_period, db_syncflag, db_height, db_bodyage, db_sex,
                        db_bfr, db_sfr, db_uvi, db_rom, db_bmr, db_bm, db_vwc, db_bodyage, db_pp,
                        db_adc);
                weeks_Codes.add(weeks_codes);
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            sqLiteDatabase.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    public void queryDatas_ofWeek_New(String dataChartName,
                                      WeekNewTimes weekTimes, ArrayList<UserCodes> userCurDatas, int code_period) {
        L.i("bczshujuku", "queryDatas_ofWeek");
        // Appends every row whose date lies between the week's begin and end dates, inclusive. The
        // date drops its first five characters, and the time is kept whole, unlike
        // queryDatas_ofWeek, which cuts it to five characters.
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        L.i("HistoryNewActivity","sqLiteDatabase="+sqLiteDatabase);
        L.i("HistoryNewActivity","dataChartName="+dataChartName);
        L.i("HistoryNewActivity","weekTimes="+weekTimes);
        L.i("HistoryNewActivity","userCurDatas="+userCurDatas);
        Cursor cursor = sqLiteDatabase.query(dataChartName, null, "date between ? and ?",new String[] {
                        weekTimes.getBeginDate(), weekTimes.getEndDate() }, null, null, null);
        sqLiteDatabase.beginTransaction();
        try {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String date = cursor.getString(cursor.getColumnIndex("date")).substring(5);
                String time = cursor.getString(cursor.getColumnIndex("time"));
                int weekName = cursor.getInt(cursor.getColumnIndex("weekname"));
                int weekSerial = cursor.getInt(cursor.getColumnIndex("weekserial"));
                float weight = Float.valueOf(cursor.getString(cursor.getColumnIndex("weight")));
                float bmi = UtilsSundry.baoLiuYiWei(cursor.getFloat(cursor.getColumnIndex("bmi")));
                String flag = "" + cursor.getInt(cursor.getColumnIndex("syncflag"));
                String s_height = cursor.getString(cursor.getColumnIndex("height"));
                float height = 160;
                if (s_height!=null){
                    height = Float.valueOf(s_height);
                }
                cursor.getFloat(cursor.getColumnIndex("age"));
                int sex = cursor.getInt(cursor.getColumnIndex("sex"));
                if (sex == 0) {
                    sex = 2;
                }
                L.i("deletedata","查询的id="+id);
                float bfr = cursor.getFloat(cursor.getColumnIndex("bfr"));
                float sfr = cursor.getFloat(cursor.getColumnIndex("sfr"));
                float uvi = cursor.getFloat(cursor.getColumnIndex("uvi"));
                float rom = cursor.getFloat(cursor.getColumnIndex("rom"));
                float bmr = cursor.getFloat(cursor.getColumnIndex("bmr"));
                float bm = cursor.getFloat(cursor.getColumnIndex("bm"));
                float vwc = cursor.getFloat(cursor.getColumnIndex("vwc"));
                float bodyage = cursor.getFloat(cursor.getColumnIndex("bodyage"));
                float pp = cursor.getFloat(cursor.getColumnIndex("pp"));
                float adc = cursor.getFloat(cursor.getColumnIndex("adc"));

                UserCodes usercodes = new UserCodes(id, date, time,	weekName, weekSerial, weight,bmi,code_period,flag,height,
                		bodyage, sex
                        ,bfr,sfr,uvi,rom,bmr,bm,vwc,bodyage,pp,adc);
                userCurDatas.add(usercodes);
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        }finally {
            cursor.close();
            sqLiteDatabase.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
    }

	// 根据月份和周序号查询出某周的所有数据
	public void queryDatas_ofWeek(String dataChartName,
			WeekTimes weekTimes, ArrayList<UserCodes> userCurDatas, int code_period) {
        L.i("bczshujuku", "queryDatas_ofWeek");
		// Appends every row whose date starts with weekTimes.getMonth() and whose weekserial
		// equals weekTimes.getWeekSerial(), both bound as text. Date and time are shortened as in
		// queryDatas_ofNew.
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		Cursor cursor = sqLiteDatabase.query(dataChartName, null, "date like ? and weekserial=?",
				new String[] {weekTimes.getMonth() + "%",weekTimes.getWeekSerial() + "" }, null, null, null);
		sqLiteDatabase.beginTransaction();
		try {
			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				String date = cursor.getString(cursor.getColumnIndex("date")).substring(5);
				String time = cursor.getString(cursor.getColumnIndex("time")).substring(0, 5);
				int weekName = cursor.getInt(cursor.getColumnIndex("weekname"));
				int weekSerial = cursor.getInt(cursor.getColumnIndex("weekserial"));
				float weight = Float.valueOf(cursor.getString(cursor.getColumnIndex("weight")));
				float bmi = UtilsSundry.baoLiuYiWei(cursor.getFloat(cursor.getColumnIndex("bmi")));
				String flag = "" + cursor.getInt(cursor.getColumnIndex("syncflag"));
                String s_height = cursor.getString(cursor.getColumnIndex("height"));
                float height = 160;
                if (s_height!=null){
                    height = Float.valueOf(s_height);
                }
				cursor.getFloat(cursor.getColumnIndex("age"));
				int sex = cursor.getInt(cursor.getColumnIndex("sex"));
				if (sex == 0) {
					sex = 2;
				}
				L.i("deletedata","查询的id="+id);

				float bfr = cursor.getFloat(cursor.getColumnIndex("bfr"));
				float sfr = cursor.getFloat(cursor.getColumnIndex("sfr"));
				float uvi = cursor.getFloat(cursor.getColumnIndex("uvi"));
				float rom = cursor.getFloat(cursor.getColumnIndex("rom"));
				float bmr = cursor.getFloat(cursor.getColumnIndex("bmr"));
				float bm = cursor.getFloat(cursor.getColumnIndex("bm"));
				float vwc = cursor.getFloat(cursor.getColumnIndex("vwc"));
				float bodyage = cursor.getFloat(cursor.getColumnIndex("bodyage"));
				float pp = cursor.getFloat(cursor.getColumnIndex("pp"));
				float adc = cursor.getFloat(cursor.getColumnIndex("adc"));

				UserCodes usercodes = new UserCodes(id, date, time,	weekName, weekSerial, weight,bmi,code_period,flag,height,
						bodyage, sex
						,bfr,sfr,uvi,rom,bmr,bm,vwc,bodyage,pp,adc);
				userCurDatas.add(usercodes);
			}
			sqLiteDatabase.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		}finally {
            cursor.close();
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
	}

    public void queryDatas_ofMonth_HT(String dataChartName, int code_period, ArrayList<UserCodes> months_Codes,
                                      ArrayList<String> recMonths) {
        // For each month string in recMonths, appends one UserCodes of averages over rows whose
        // date starts with it, computed column by column through getAverageByAVG. The label drops
        // two characters, so a yyyy-MM value becomes yy-MM. This method catches any Exception, not
        // only SQLException. A short month string that makes substring throw is therefore logged,
        // the transaction ends unmarked, and the entries added before it stay in months_Codes.
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        sqLiteDatabase.beginTransaction();
        try {
            for (int i = 0; i < recMonths.size(); i++) {
                String month_temp = recMonths.get(i).toString();
                int tt = 0;
                int db_id = tt;//只有需要的时候才会使用id
                String db_date = month_temp.substring(2);
                String db_time = "";
                int db_weekname = tt;
                int db_weekserial = tt;
                float db_weight = tt;
                float db_bmi = tt;
                String db_syncflag = "";
                float db_height = tt;
                int db_sex = 1;
                float db_adc = tt;

                float db_bfr = tt;
                float db_sfr = tt;
                float db_uvi = tt;
                float db_rom = tt;
                float db_bmr = tt;
                float db_bm = tt;
                float db_vwc = tt;
                float db_bodyage = tt;
                float db_pp = tt;
                L.i("HistoryTwoActivity","开始一月的平均值");
                db_weight = getAverageByAVG(sqLiteDatabase,dataChartName,
                        "date like \""+month_temp+"%\"","weight",db_weight);
                db_bmi = getAverageByAVG(sqLiteDatabase,dataChartName,
                        "date like \""+month_temp+"%\"","bmi",db_bmi);

                db_bfr = getAverageByAVG(sqLiteDatabase,dataChartName,
                        "date like \"" + month_temp + "%\"", "bfr", db_bfr);
                db_sfr = getAverageByAVG(sqLiteDatabase,dataChartName,
                        "date like \"" + month_temp + "%\"", "sfr", db_sfr);
                db_uvi = getAverageByAVG(sqLiteDatabase,dataChartName,
                        "date like \"" + month_temp + "%\"", "uvi", db_uvi);
                db_rom = getAverageByAVG(sqLiteDatabase,dataChartName,
                        "date like \"" + month_temp + "%\"", "rom", db_rom);
                db_bmr = getAverageByAVG(sqLiteDatabase,dataChartName,
                        "date like \"" + month_temp + "%\"", "bmr", db_bmr);
                db_bm = getAverageByAVG(sqLiteDatabase,dataChartName,
                        "date like \"" + month_temp + "%\"", "bm", db_bm);
                db_vwc = getAverageByAVG(sqLiteDatabase,dataChartName,
                        "date like \"" + month_temp + "%\"", "vwc", db_vwc);
                db_bodyage = getAverageByAVG(sqLiteDatabase,dataChartName,
                        "date like \"" + month_temp + "%\"", "bodyage", db_bodyage);
                db_pp = getAverageByAVG(sqLiteDatabase,dataChartName,
                        "date like \"" + month_temp + "%\"", "pp", db_pp);

                L.i("HistoryTwoActivity","结束求一月的平均值");
                UserCodes months_codes = new UserCodes(db_id, db_date, db_time, db_weekname, db_weekserial,
                        db_weight, db_bmi, code_period, db_syncflag, db_height, db_bodyage, db_sex
                        ,db_bfr,db_sfr,db_uvi,db_rom,db_bmr,db_bm,db_vwc,db_bodyage,db_pp,db_adc);
                months_Codes.add(months_codes);
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sqLiteDatabase.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
    }

	//获取所有的日期和时间日期为xx-xx，时间为xx：xx
	public void queryAllDateAndTime(String dataChartName, ArrayList<String> allDate, ArrayList<String> allTime) {
		// Appends each row's shortened date and time to the two lists in the same step, so index i
		// in allDate and allTime always refers to the same row. Rows come in cursor order, without
		// sorting.
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		Cursor cursor = sqLiteDatabase.query(dataChartName, null, null, null, null, null,null);
		sqLiteDatabase.beginTransaction();
		try {
			while (cursor.moveToNext()) {
				String date = cursor.getString(cursor.getColumnIndex("date")).substring(5); //得到日期MM-dd
				String time = cursor.getString(cursor.getColumnIndex("time")).substring(0, 5); //得到时间HH:mm
				allDate.add(date);
				allTime.add(time);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	// 查询某月的所有数据
	public void queryDatas_ofMonth_New(String dataChartName, String month,
			ArrayList<UserCodes> userCurDatas, int code_period) {
        L.i("bczshujuku", "queryDatas_ofMonth");
		// Appends every row whose date starts with the month string, shortening date and time as
		// in queryDatas_ofNew. It builds each UserCodes the same way queryDatas_ofMonth does.
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		Cursor cursor = sqLiteDatabase.query(dataChartName, null, "date like ?",
				new String[] {month + "%" }, null, null, null);
		L.i("month","queryDatas_ofMonth.month="+month);
		sqLiteDatabase.beginTransaction();
		try {
			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				String date = cursor.getString(cursor.getColumnIndex("date")).substring(5);
				String time = cursor.getString(cursor.getColumnIndex("time")).substring(0, 5);
				int weekName = cursor.getInt(cursor.getColumnIndex("weekname"));
				int weekSerial = cursor.getInt(cursor.getColumnIndex("weekserial"));
				float weight = Float.valueOf(cursor.getString(cursor.getColumnIndex("weight")));
				float bmi = UtilsSundry.baoLiuYiWei(cursor.getFloat(cursor.getColumnIndex("bmi")));
				String flag = "" + cursor.getInt(cursor.getColumnIndex("syncflag"));
                String s_height = cursor.getString(cursor.getColumnIndex("height"));
                float height = 160;
                if (s_height!=null){
                    height = Float.valueOf(s_height);
                }
				cursor.getFloat(cursor.getColumnIndex("age"));
				int sex = cursor.getInt(cursor.getColumnIndex("sex"));
                if (sex == 0) {
                    sex = 2;
                }
                L.i("deletedata","查询的id="+id);

				float bfr = cursor.getFloat(cursor.getColumnIndex("bfr"));
				float sfr = cursor.getFloat(cursor.getColumnIndex("sfr"));
				float uvi = cursor.getFloat(cursor.getColumnIndex("uvi"));
				float rom = cursor.getFloat(cursor.getColumnIndex("rom"));
				float bmr = cursor.getFloat(cursor.getColumnIndex("bmr"));
				float bm = cursor.getFloat(cursor.getColumnIndex("bm"));
				float vwc = cursor.getFloat(cursor.getColumnIndex("vwc"));
				float bodyage = cursor.getFloat(cursor.getColumnIndex("bodyage"));
				float pp = cursor.getFloat(cursor.getColumnIndex("pp"));
				float adc = cursor.getFloat(cursor.getColumnIndex("adc"));
				UserCodes usercodes = new UserCodes(id, date, time,	weekName, weekSerial, weight,bmi,code_period,flag,height,
						bodyage, sex,bfr,sfr,uvi,rom,bmr,bm,vwc,bodyage,pp,adc);
				userCurDatas.add(usercodes);
			}
			sqLiteDatabase.setTransactionSuccessful();
			L.i("month","userCurDatas大小="+userCurDatas.size());
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
	}

    // 查询某月的所有数据
    public void queryDatas_ofMonth(String dataChartName, String month,
                                   ArrayList<UserCodes> userCurDatas, int code_period) {
        L.i("bczshujuku", "queryDatas_ofMonth");
        // Appends every row whose date starts with month followed by %. Date and time are
        // shortened, height defaults to 160 when null, and sex 0 becomes 2, as in the other row
        // readers.
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = sqLiteDatabase.query(dataChartName, null, "date like ?",
                new String[] {month + "%" }, null, null, null);
        L.i("month","queryDatas_ofMonth.month="+month);
        sqLiteDatabase.beginTransaction();
        try {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String date = cursor.getString(cursor.getColumnIndex("date")).substring(5);
                String time = cursor.getString(cursor.getColumnIndex("time")).substring(0, 5);
                int weekName = cursor.getInt(cursor.getColumnIndex("weekname"));
                int weekSerial = cursor.getInt(cursor.getColumnIndex("weekserial"));
                float weight = Float.valueOf(cursor.getString(cursor.getColumnIndex("weight")));
                float bmi = UtilsSundry.baoLiuYiWei(cursor.getFloat(cursor.getColumnIndex("bmi")));
                String flag = "" + cursor.getInt(cursor.getColumnIndex("syncflag"));
                String s_height = cursor.getString(cursor.getColumnIndex("height"));
                float height = 160;
                if (s_height!=null){
                    height = Float.valueOf(s_height);
                }
                cursor.getFloat(cursor.getColumnIndex("age"));
                int sex = cursor.getInt(cursor.getColumnIndex("sex"));
                if (sex == 0) {
                    sex = 2;
                }
                L.i("deletedata","查询的id="+id);

                float bfr = cursor.getFloat(cursor.getColumnIndex("bfr"));
                float sfr = cursor.getFloat(cursor.getColumnIndex("sfr"));
                float uvi = cursor.getFloat(cursor.getColumnIndex("uvi"));
                float rom = cursor.getFloat(cursor.getColumnIndex("rom"));
                float bmr = cursor.getFloat(cursor.getColumnIndex("bmr"));
                float bm = cursor.getFloat(cursor.getColumnIndex("bm"));
                float vwc = cursor.getFloat(cursor.getColumnIndex("vwc"));
                float bodyage = cursor.getFloat(cursor.getColumnIndex("bodyage"));
                float pp = cursor.getFloat(cursor.getColumnIndex("pp"));
                float adc = cursor.getFloat(cursor.getColumnIndex("adc"));
                UserCodes usercodes = new UserCodes(id, date, time,	weekName, weekSerial, weight,bmi,code_period,flag,height,
                        bodyage, sex,bfr,sfr,uvi,rom,bmr,bm,vwc,bodyage,pp,adc);
                userCurDatas.add(usercodes);
            }
            sqLiteDatabase.setTransactionSuccessful();
            L.i("month","userCurDatas大小="+userCurDatas.size());
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            cursor.close();
            sqLiteDatabase.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    public void queryDatas_ofYear_HT(String dataChartName, int code_period, ArrayList<UserCodes> years_Codes,
                                     ArrayList<String> recYears) {
        // For each year string, appends one UserCodes of averages over rows whose date starts with
        // that year. The full year string is used as the label, with no truncation. Other fields
        // get the fixed values used by the other *_HT methods.
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        sqLiteDatabase.beginTransaction();
        try {
            for (int i = 0; i < recYears.size(); i++) {
                String year_temp = recYears.get(i).toString();
                int tt = 0;
                int db_id = tt;//只有需要的时候才会使用id
                String db_date = year_temp;
                String db_time = "";
                int db_weekname = tt;
                int db_weekserial = tt;
                float db_weight = tt;
                float db_bmi = tt;
                String db_syncflag = "";
                float db_height = tt;
                int db_sex = 1;
                float db_adc = tt;

                float db_bfr = tt;
                float db_sfr = tt;
                float db_uvi = tt;
                float db_rom = tt;
                float db_bmr = tt;
                float db_bm = tt;
                float db_vwc = tt;
                float db_bodyage = tt;
                float db_pp = tt;
                L.i("HistoryTwoActivity","开始一年的平均值");
                db_weight = getAverageByAVG(sqLiteDatabase,dataChartName,
                        "date like \""+year_temp+"%\"","weight",db_weight);
                db_bmi = getAverageByAVG(sqLiteDatabase,dataChartName,
                        "date like \""+year_temp+"%\"","bmi",db_bmi);

                db_bfr = getAverageByAVG(sqLiteDatabase,dataChartName,
                        "date like \"" + year_temp + "%\"", "bfr", db_bfr);
                db_sfr = getAverageByAVG(sqLiteDatabase,dataChartName,
                        "date like \"" + year_temp + "%\"", "sfr", db_sfr);
                db_uvi = getAverageByAVG(sqLiteDatabase,dataChartName,
                        "date like \"" + year_temp + "%\"", "uvi", db_uvi);
                db_rom = getAverageByAVG(sqLiteDatabase,dataChartName,
                        "date like \"" + year_temp + "%\"", "rom", db_rom);
                db_bmr = getAverageByAVG(sqLiteDatabase,dataChartName,
                        "date like \"" + year_temp + "%\"", "bmr", db_bmr);
                db_bm = getAverageByAVG(sqLiteDatabase,dataChartName,
                        "date like \"" + year_temp + "%\"", "bm", db_bm);
                db_vwc = getAverageByAVG(sqLiteDatabase,dataChartName,
                        "date like \"" + year_temp + "%\"", "vwc", db_vwc);
                db_bodyage = getAverageByAVG(sqLiteDatabase,dataChartName,
                        "date like \"" + year_temp + "%\"", "bodyage", db_bodyage);
                db_pp = getAverageByAVG(sqLiteDatabase,dataChartName,
                        "date like \"" + year_temp + "%\"", "pp", db_pp);

                L.i("HistoryTwoActivity","结束求一年的平均值");
                UserCodes years_codes = new UserCodes(db_id, db_date, db_time, db_weekname, db_weekserial,
                        db_weight, db_bmi, code_period, db_syncflag, db_height, db_bodyage, db_sex
                        ,db_bfr,db_sfr,db_uvi,db_rom,db_bmr,db_bm,db_vwc,db_bodyage,db_pp,db_adc);
                years_Codes.add(years_codes);
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            sqLiteDatabase.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    public void queryDatas_ofYear_New(String dataChartName, String searchTime,
                                      ArrayList<UserCodes> day_curCodes, ArrayList<String> day_timeZHOU,
                                      int code_period, int valueType, ArrayList<Float> valueDays_choosed, ArrayList<WeekNewTimes> dayTimeNews) {
        // For each period prefix in day_timeZHOU, reads the rows whose date starts with it and
        // takes one value per row chosen by valueType through HistoryRecordUtils.getValueByCursor.
        // It appends a trimmed mean of those values to valueDays_choosed, plus a WeekNewTimes
        // using the prefix as both begin and end. The two output lists therefore grow in step, one
        // entry per period, even for periods with no rows.
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        L.i("bczshujuku", "queryDatas_ofYear");
        try {
            //开启事务
            sqLiteDatabase.beginTransaction();
            for (int j = 0; j < day_timeZHOU.size(); j++) {
                L.i("HistoryActivity","benNianDeYueFen="+day_timeZHOU.get(j));
                Cursor cursor = sqLiteDatabase.query(dataChartName, null, "date like ?",
                        new String[]{day_timeZHOU.get(j) +"%"}, null, null, null);

                float maxValue = 0;
                float minValue = 0;
                float sumValue = 0;
                float countValue = 0;

                while (cursor.moveToNext()) {
                    //根据类型从游标中取出对应字段的值
                    float temp_value = HistoryRecordUtils.getValueByCursor(valueType, cursor);
                    // The first non-zero value seeds both max and min, so zeros before it do not
                    // pin either at 0.
                    if (maxValue==0&&temp_value != 0){
                        maxValue = temp_value;
                    }
                    if (minValue ==0&&temp_value != 0){
                        minValue = temp_value;
                    }
                    // Max is tracked over every value, but min and the count only over positive
                    // ones, so zeros add nothing to the sum and never become the minimum.
                    if (maxValue<=temp_value){
                        maxValue = temp_value;
                    }
                    sumValue+=temp_value;

                    if (temp_value>0){
                        countValue++;
                        if (minValue>=temp_value){
                            minValue = temp_value;
                        }
                    }

                }
				float average;
				// Trace with 60, 62, 64, 0: max 64, min 60, sum 186, count 3, so (186 - 64 - 60) /
				// (3 - 2) = 62. With 60 and 62 the sum equals max + min, so the midpoint 61 is
				// used. A single 60 gives 60, and a period with no rows gives 0.
				if (sumValue>maxValue+minValue){
					average = (sumValue-maxValue-minValue)/(countValue-2);
				}else{
					average = (maxValue+minValue)/2;
				}

				valueDays_choosed.add(UtilsSundry.baoLiuYiWei(average));
                // Begin and end are both set to the period prefix itself, so callers see each
                // entry as a one-label span.
                dayTimeNews.add(new WeekNewTimes(day_timeZHOU.get(j), day_timeZHOU.get(j)));
                cursor.close();
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            sqLiteDatabase.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
    }
	public void queryDatas_ofYear(String dataChartName, String searchTime,
			ArrayList<UserCodes> day_curCodes, ArrayList<String> day_timeZHOU, int code_period) {
		// For each period prefix, appends the row with the highest numeric weight, shortened as in
		// queryDatas_ofNew; periods with no rows add nothing. day_curCodes can therefore end up
		// shorter than day_timeZHOU, and its entries keep period order.
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		L.i("bczshujuku", "queryDatas_ofYear");
		try {
			//开启事务
			sqLiteDatabase.beginTransaction();
			for (int j = 0; j < day_timeZHOU.size(); j++) {
				L.i("HistoryActivity","benNianDeYueFen="+day_timeZHOU.get(j));
				// query() puts the selection after WHERE, so the appended clause orders that
				// period's rows by weight, read as a number, and keeps only the first.
				Cursor cursor = sqLiteDatabase.query(dataChartName, null, "date like ? order by cast(weight as real) desc limit 1",
						new String[]{day_timeZHOU.get(j) +"%"}, null, null, null);
				if (cursor.moveToNext()) {
					int id = cursor.getInt(cursor.getColumnIndex("id"));
					String date = cursor.getString(cursor.getColumnIndex("date")).substring(5);
					String time = cursor.getString(cursor.getColumnIndex("time")).substring(0, 5);
					int weekName = cursor.getInt(cursor.getColumnIndex("weekname"));
					int weekSerial = cursor.getInt(cursor.getColumnIndex("weekserial"));
					float weight = Float.valueOf(cursor.getString(cursor.getColumnIndex("weight")));
					float bmi = UtilsSundry.baoLiuYiWei(cursor.getFloat(cursor.getColumnIndex("bmi")));
					String flag = "" + cursor.getInt(cursor.getColumnIndex("syncflag"));
                    String s_height = cursor.getString(cursor.getColumnIndex("height"));
                    float height = 160;
                    if (s_height!=null){
                        height = Float.valueOf(s_height);
                    }
					cursor.getFloat(cursor.getColumnIndex("age"));
					int sex = cursor.getInt(cursor.getColumnIndex("sex"));
					if (sex == 0) {
						sex = 2;
					}
                    L.i("deletedata","查询的id="+id);

					float bfr = cursor.getFloat(cursor.getColumnIndex("bfr"));
					float sfr = cursor.getFloat(cursor.getColumnIndex("sfr"));
					float uvi = cursor.getFloat(cursor.getColumnIndex("uvi"));
					float rom = cursor.getFloat(cursor.getColumnIndex("rom"));
					float bmr = cursor.getFloat(cursor.getColumnIndex("bmr"));
					float bm = cursor.getFloat(cursor.getColumnIndex("bm"));
					float vwc = cursor.getFloat(cursor.getColumnIndex("vwc"));
					float bodyage = cursor.getFloat(cursor.getColumnIndex("bodyage"));
					float pp = cursor.getFloat(cursor.getColumnIndex("pp"));
					float adc = cursor.getFloat(cursor.getColumnIndex("adc"));

					UserCodes usercodes = new UserCodes(id, date, time,	weekName, weekSerial, weight,bmi,code_period,flag,height,
                            bodyage, sex
                            ,bfr,sfr,uvi,rom,bmr,bm,vwc,bodyage,pp,adc);
					day_curCodes.add(usercodes);
				}
				cursor.close();
			}
			sqLiteDatabase.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
	}

    //得到当前用户的体重
    public float getWeightOfUser(String emailaddress,String username){
        // Returns the stored weight of the user matched by email and name, parsed from text, or 0
        // when no row matches.
        L.i("bczshujuku", "getWeightOfUser");
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        float weight = 0;
        try {
            sqLiteDatabase.beginTransaction();
            Cursor cursor = sqLiteDatabase.query(userstable,
                    new String[]{"weight"}, "email=? and name=?", new String[]{emailaddress,username}, null, null, null);
            if (cursor.moveToNext()) {
                weight = Float.valueOf(cursor.getString(cursor.getColumnIndex("weight")));
            }
            cursor.close();
            sqLiteDatabase.setTransactionSuccessful();
        }finally {
            sqLiteDatabase.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
        return weight;
    }

    // 更新人的体重单位
    public void updateOneUserWeiDanWei(String emailAddress,String userName,int danWei) {
        // Writes only weidanwei for the matched user. Unlike updateOneUserMubiao, syncflag is not
        // stamped and the number of changed rows is not returned.
        L.i("bczshujuku", "updateOneUserWeiDanWei");
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("weidanwei", danWei);
        sqLiteDatabase.update(userstable, contentValues, "email=? and name=?",new String[]{emailAddress,userName});
        DatabaseManager.getInstance().closeDatabase();
    }

    // 更新体温单位
	public void updateOneUserTempDanWei(String emailAddress,String userName,int danWei) {
		// Writes only tdanwei for the matched user. As with the weidanwei update, syncflag is left
		// unchanged and the result of update is not returned.
		L.i("bczshujuku", "updateOneUserTempDanWei");
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		ContentValues contentValues = new ContentValues();
        contentValues.put("tdanwei", danWei);
		sqLiteDatabase.update(userstable, contentValues, "email=? and name=?",new String[]{emailAddress,userName});
		DatabaseManager.getInstance().closeDatabase();
	}

    //getwdanwei
    public int getWeiDanWeiOfUser(String emailaddress,String username) {
        // Returns the stored weidanwei of the user matched by email and name, or 0 when no row
        // matches.
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        L.i("bczshujuku", "getWeiDanWeiOfUser");
        int weidanwei = 0;
        try {
            sqLiteDatabase.beginTransaction();
            Cursor cursor = sqLiteDatabase.query(userstable,
                    new String[]{"weidanwei"}, "email=? and name=?", new String[]{emailaddress,username}, null, null, null);
            if (cursor.moveToNext()) {
                weidanwei = cursor.getInt(cursor.getColumnIndex("weidanwei"));
            }
            cursor.close();
            sqLiteDatabase.setTransactionSuccessful();
        }finally {
            sqLiteDatabase.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
		return weidanwei;
	}

    public int updateUserInfoInEditACTUI(String emailAddress, String oldusername
            ,int sex,String birth,float hei, Bitmap photo ) {
        // Rewrites photo, sex, birthday and height for the user found by email and oldusername,
        // and stamps syncflag with the current time. The name column is not changed, so the user
        // stays under oldusername. Returns the number of rows changed.
        L.i("bczshujuku", "updateUserInfoInEditACTUI");
		L.i("bczshujuku", "updateUserInfoInEditACTUI,本地更新用户时间：" + MatchTools.getCurrentTime());
		int result;
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
		byte[] mphoto = Transform.Bitmap2Bytes(photo);
		values.put("photo",mphoto);
        values.put("sex",sex);
        values.put("birthday",birth);
        // Height is stored as text through concatenation, matching how the other writers and
        // readers treat the column.
        values.put("height", hei+"");
		values.put("syncflag", MatchTools.getCurrentTime());
        result = sqLiteDatabase.update(userstable,values,"email = ? and name = ?", new String[]{emailAddress,oldusername} );
        DatabaseManager.getInstance().closeDatabase();
        return result;
    }
    // 获取所需要同步的用户
    public List<UserInfos> getUsersBySync(String email, int syncflagone, int syncflagtwo) {
        // Returns a new list of UserInfos for rows of this email whose syncflag equals either of
        // the two given numbers, bound as text arguments. Each entity is built the same way as in
        // fillCurrentUser, with 0 for BMI and both statuses when the weight is 0 or less.
        L.i("yy","getUsersBySync");
        L.i("bczshujuku", "getUsersBySync");
        List<UserInfos> listUser = new ArrayList<>();
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = sqLiteDatabase.query(userstable, null, "email = ? and syncflag in(?,?)",
                new String[] { email, syncflagone + "",syncflagtwo+"" }, null, null, null);
        sqLiteDatabase.beginTransaction();
        try {
            while (cursor.moveToNext()) {
                L.i("yy","getUsersBySync.发现sync=0和2的数据.");
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                byte[] blob = cursor.getBlob(cursor.getColumnIndex("photo"));
                Bitmap headion = BitmapFactory.decodeByteArray(blob, 0,
                        blob.length);
                int sex = cursor.getInt(cursor.getColumnIndex("sex"));
                if (sex == 0) {
                    sex = 2;
                }
                String birthday = cursor.getString(cursor
                        .getColumnIndex("birthday"));
                String height = cursor.getString(cursor
                        .getColumnIndex("height"));
                String weight = cursor.getString(cursor
                        .getColumnIndex("weight"));
                String dateChartName = cursor.getString(cursor
                        .getColumnIndex("dataChartName"));
                String emailAddress = cursor.getString(cursor
                        .getColumnIndex("email"));
                float mubiao = cursor.getFloat(cursor.getColumnIndex("mubiao"));
				int wei_danwei = cursor.getInt(cursor.getColumnIndex("weidanwei"));
				int tdanwei = cursor.getInt(cursor.getColumnIndex("tdanwei"));
                String syncflag = cursor.getString(cursor.getColumnIndex("syncflag"));
                float age = HandleData.returnUserAge(birthday);
                float bmi;
                int wei_status ;
                int bmi_status ;
                if(Float.valueOf(weight)<=0){
                    bmi = 0;
                    wei_status = 0;
                    bmi_status= 0;
                }else {
                    bmi = HandleData.returnBmiValue(age,Float.valueOf(height.trim()),Float.valueOf(weight.trim()));
                    wei_status = HandleData.returnWeiStatus(Float.valueOf(height.trim()),Float.valueOf(weight.trim()),sex,age);
                    bmi_status = HandleData.returnBmiStatus(sex,age,Float.valueOf(height.trim()),Float.valueOf(weight.trim()));
                }
                float bfr = cursor.getFloat(cursor.getColumnIndex("bfr"));
                float sfr = cursor.getFloat(cursor.getColumnIndex("sfr"));
                float uvi = cursor.getFloat(cursor.getColumnIndex("uvi"));
                float rom = cursor.getFloat(cursor.getColumnIndex("rom"));
                float bmr = cursor.getFloat(cursor.getColumnIndex("bmr"));
                float bm = cursor.getFloat(cursor.getColumnIndex("bm"));
                float vwc = cursor.getFloat(cursor.getColumnIndex("vwc"));
                float bodyage = cursor.getFloat(cursor.getColumnIndex("bodyage"));
                float pp = cursor.getFloat(cursor.getColumnIndex("pp"));
                int number = cursor.getInt(cursor.getColumnIndex("number"));
                float adc = cursor.getFloat(cursor.getColumnIndex("adc"));

                String date = null;
                String time = null;
                if (UserInfosSQLiteOpenHelper.userInfosDBVersion>=5){
                    date = cursor.getString(cursor.getColumnIndex("date"));
                    time = cursor.getString(cursor.getColumnIndex("time"));
                }

                UserInfos userinfos = new UserInfos(id, name, sex, age,
                        birthday, headion, Float.valueOf(height.trim()),
                        Float.valueOf(weight.trim()), bmi, wei_status,
                        bmi_status, dateChartName, emailAddress,syncflag,mubiao,wei_danwei,tdanwei,bfr,sfr,uvi,rom,bmr,bm,vwc,bodyage,pp,number,adc
                        ,date,time);
                listUser.add(userinfos);
            }
            sqLiteDatabase.setTransactionSuccessful();
        } finally {
            cursor.close();
            sqLiteDatabase.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
        return listUser;
    }

    //获取本地所有的用户信息
    public ArrayList<UserInfos> getAllUserInfos(String email) {
        // Returns a new list with one UserInfos per row of the email, built the same way as in
        // getUsersBySync. Because the list is new on every call, earlier results held by callers
        // are not changed.
        ArrayList<UserInfos> listUser = new ArrayList<>();
        L.i("bczshujuku", "getAllUserInfos");
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = sqLiteDatabase.query(userstable, null, "email = ?",
                new String[] { email }, null, null, null);
        sqLiteDatabase.beginTransaction();
        try {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                byte[] blob = cursor.getBlob(cursor.getColumnIndex("photo"));
                Bitmap headion = BitmapFactory.decodeByteArray(blob, 0, blob.length);
				int sex = cursor.getInt(cursor.getColumnIndex("sex"));
                if (sex == 0) {
                    sex = 2;
                }
                String birthday = cursor.getString(cursor
                        .getColumnIndex("birthday"));
                String height = cursor.getString(cursor
                        .getColumnIndex("height"));
                String weight = cursor.getString(cursor
                        .getColumnIndex("weight"));
                String dateChartName = cursor.getString(cursor
                        .getColumnIndex("dataChartName"));
                String emailAddress = cursor.getString(cursor
                        .getColumnIndex("email"));
                float mubiao = cursor.getFloat(cursor.getColumnIndex("mubiao"));
                int wei_danwei = cursor.getInt(cursor.getColumnIndex("weidanwei"));
                int tdanwei = cursor.getInt(cursor.getColumnIndex("tdanwei"));
                String syncflag = cursor.getString(cursor.getColumnIndex("syncflag"));
                L.i("yy", "下载数据前获取所有用户的syncflag=" + syncflag);
                float age = HandleData.returnUserAge(birthday);
                float bmi;
                int wei_status ;
                int bmi_status ;
                if(Float.valueOf(weight)<=0){
                    bmi = 0;
                    wei_status = 0;
                    bmi_status= 0;
                }else {
                    bmi = HandleData.returnBmiValue(age,Float.valueOf(height.trim()),Float.valueOf(weight.trim()));
                    wei_status = HandleData.returnWeiStatus(Float.valueOf(height.trim()),Float.valueOf(weight.trim()),sex,age);
                    bmi_status = HandleData.returnBmiStatus(sex,age,Float.valueOf(height.trim()),Float.valueOf(weight.trim()));
                }
                float bfr = cursor.getFloat(cursor.getColumnIndex("bfr"));
                float sfr = cursor.getFloat(cursor.getColumnIndex("sfr"));
                float uvi = cursor.getFloat(cursor.getColumnIndex("uvi"));
                float rom = cursor.getFloat(cursor.getColumnIndex("rom"));
                float bmr = cursor.getFloat(cursor.getColumnIndex("bmr"));
                float bm = cursor.getFloat(cursor.getColumnIndex("bm"));
                float vwc = cursor.getFloat(cursor.getColumnIndex("vwc"));
                float bodyage = cursor.getFloat(cursor.getColumnIndex("bodyage"));
                float pp = cursor.getFloat(cursor.getColumnIndex("pp"));
                int number = cursor.getInt(cursor.getColumnIndex("number"));
				float adc = cursor.getFloat(cursor.getColumnIndex("adc"));

                String date = null;
                String time = null;
                if (UserInfosSQLiteOpenHelper.userInfosDBVersion>=5){
                    date = cursor.getString(cursor.getColumnIndex("date"));
                    time = cursor.getString(cursor.getColumnIndex("time"));
                }

                UserInfos userinfos = new UserInfos(id, name, sex, age,
                        birthday, headion, Float.valueOf(height.trim()),
                        Float.valueOf(weight.trim()), bmi, wei_status,
                        bmi_status, dateChartName, emailAddress,syncflag,mubiao,wei_danwei,tdanwei,bfr,sfr,uvi,rom,bmr,bm,vwc,bodyage,pp,number,adc
                        ,date,time);
                listUser.add(userinfos);
            }
            sqLiteDatabase.setTransactionSuccessful();
        } finally {
            cursor.close();
            sqLiteDatabase.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
        return listUser;
    }

	/*
	 *更新用户状态
	 */
	public void updateFlagUsers(List<UserInfos> listupdate, String email) {
		// Sets syncflag to 1 for each listed user's name under the given email, ignoring the email
		// stored in each entity. All updates share one transaction, so an SQLException rolls back
		// every update in the batch.
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        L.i("bczshujuku", "updateFlagUsers");
		sqLiteDatabase.beginTransaction();
		try {
			for (int i = 0; i < listupdate.size(); i++) {
				ContentValues values = new ContentValues();
				values.put("syncflag", 1);
				sqLiteDatabase.update(userstable, values,"name = ? and email = ?",
								new String[] { listupdate.get(i).getName(),
										email });
			}
			sqLiteDatabase.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	/*
	 * 更新测试数据的状态
	 */
	public void updateFlag(List<DataInfo> listupdate, String date) {
        // Writes the given date string into syncflag for each listed measurement, using that
        // DataInfo's own table name and id. This is how rows returned by getDataInfos stop
        // matching its "syncflag=0" filter. One transaction spans every table touched.
        L.i("bczshujuku", "updateFlag");
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		sqLiteDatabase.beginTransaction();// 开启事务
		try {
			for (DataInfo datainfo : listupdate) {
				ContentValues values = new ContentValues();
				values.put("syncflag",date);
                L.i("yy","Tablename="+datainfo.getTablename());
                L.i("yy","id="+datainfo.getId());
				sqLiteDatabase.update(datainfo.getTablename(), values, "id = ?",
						new String[] { String.valueOf(datainfo.getId()) });
			}
			sqLiteDatabase.setTransactionSuccessful();// 设置事务成功
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			sqLiteDatabase.endTransaction();// 关闭事务
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	/*
	 * 查询用户所对应的数据库
	 */
	public String getDataChartName(String username, String email) {
        // Returns the dataChartName of the user with this name and email. If several rows match,
        // the last one read wins. Returns null when none match or when an SQLiteException is
        // caught; that return still runs finally.
        L.i("bczshujuku", "getDataChartName");
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		sqLiteDatabase.beginTransaction();
		String datachartname = null;
		Cursor cursor = sqLiteDatabase.query(userstable,new String[] { "dataChartName" }, "name = ? and email = ?", new String[] {username, email}, null, null, null);
		try {
			while (cursor.moveToNext()) {
				datachartname = cursor.getString(cursor.getColumnIndex("dataChartName"));
			}
			sqLiteDatabase.setTransactionSuccessful();
		} catch (SQLiteException e) {
			e.printStackTrace();
			return null;
		} finally {
			cursor.close();
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
		return datachartname;
	}

	// 获取所有用户的数据库
	public List<String> getAllDataChartName(String email) {
        // Lists the dataChartName of every user under this email, read from column 0 since the
        // query asks for that single column.
        L.i("bczshujuku", "getAllDataChartName");
		List<String> dataChartNames = new ArrayList<String>();
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		Cursor cursor = sqLiteDatabase.query(userstable,new String[] { "dataChartName" }, "email = ?",	new String[] { email }, null, null, null);
		sqLiteDatabase.beginTransaction();
		try {
			while (cursor.moveToNext()) {
				String dataChartName = cursor.getString(0);
				dataChartNames.add(dataChartName);
			}
			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			cursor.close();
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
		return dataChartNames;
	}

	/**
	 * Returns the name of the user owning this data table; if several rows match, the last one
	 * read wins, and null means none does.
	 */
	public String getUserNameByDataChartName(String dataChartName) {
		String userName = null;
        L.i("bczshujuku", "getUserNameByDataChartName");
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		Cursor cursor = sqLiteDatabase.query(userstable,new String[] { "name" }, "dataChartName = ?",
						new String[] { dataChartName }, null, null, null);
		sqLiteDatabase.beginTransaction();
		try {
			while (cursor.moveToNext()) {
				userName = cursor.getString(0);
			}
			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			cursor.close();
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
		return userName;
	}

	// 获取不同的同步状态
	public List<String> getFlag(String tablename) {
		// Returns the distinct syncflag values in the given table, from query's distinct flag set
		// to true. The values come back as strings in no specified order.
		List<String> listflag = new ArrayList<String>();
        L.i("bczshujuku", "getFlag");
        L.i("yy", TAG + ",开始获取同步时间");
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		Cursor cursor = sqLiteDatabase.query(true, tablename, new String[] {"syncflag" }, null, null, null, null, null, null, null);
		sqLiteDatabase.beginTransaction();
		try {
			while (cursor.moveToNext()) {
				String flag = cursor.getString(0);
                L.i("yy", TAG + ",获取到的同步时间=" + flag);
				listflag.add(flag);
			}
			sqLiteDatabase.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			sqLiteDatabase.endTransaction();
			cursor.close();
			DatabaseManager.getInstance().closeDatabase();
		}
		return listflag;
	}

	// 用于批量插入
	public void insertList(String tableName, List<UserCodes> listuser) {
        // Inserts each UserCodes into the given table in one transaction. A single ContentValues
        // is reused, but every key is put again on each pass, so no row inherits another row's
        // values. age and sex are not written. insert returns -1 for a row it cannot add instead
        // of throwing, so the loop goes on and the rest are committed.
        L.i("bczshujuku", "insertList");
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		ContentValues values = new ContentValues();
		sqLiteDatabase.beginTransaction();// 开启事务
		try {
			for (UserCodes usercodes : listuser) {
				values.put("date", usercodes.getDate());
				values.put("time", usercodes.getTime());
				values.put("syncflag", usercodes.getSyncflag());
				values.put("weekname", usercodes.getWeekName());
				values.put("weekserial", usercodes.getWeekSerial());
				values.put("weight", usercodes.getWeight() + "");
				values.put("bmi", usercodes.getBmi());

				values.put("height",  usercodes.getHeight() + "");
				values.put("bfr",usercodes.getBfr());
				values.put("sfr",usercodes.getSfr());
				values.put("uvi",usercodes.getUvi());
				values.put("rom",usercodes.getRom());
				values.put("bmr",usercodes.getBmr());
				values.put("bm",usercodes.getBm());
				values.put("vwc",usercodes.getVwc());
				values.put("bodyage",usercodes.getBodyage());
				values.put("pp",usercodes.getPp());
				values.put("adc",usercodes.getAdc());
				sqLiteDatabase.insert(tableName, null, values);
			}
			sqLiteDatabase.setTransactionSuccessful();// 设置事务成功
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			sqLiteDatabase.endTransaction();// 关闭事务
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	// 获取用户表中的已经同步名字
	public List<String> getUsernamesIsSynced(String emailaddress) {
		// Lists the names of this email's users whose syncflag equals 1, the value updateFlagUsers
		// and the batch user insert write.
		List<String> names = new ArrayList<String>();
        L.i("bczshujuku", "getUsernamesIsSynced");
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
	  Cursor   cursor = sqLiteDatabase.query(userstable,new String[] { "name" }, "syncflag = 1 and email = ?",new String[] { emailaddress }, null, null, null);
		sqLiteDatabase.beginTransaction();
		try {
			while (cursor.moveToNext()) {
				String name = cursor.getString(0);
				names.add(name);
			}
			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			cursor.close();
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
		return names;
	}

	// 批量插入客户表
	public String insertList(List<UserInfos> listuser) {
		// Inserts each UserInfos into the users table in one transaction with syncflag 1. Returns
		// the name of the last user in the list, or null for an empty list. No data tables are
		// created, and measurement columns such as bfr or adc are not written. dataChartName and
		// email are put twice with the same values.
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        L.i("bczshujuku", "insertList");
		ContentValues values = new ContentValues();
		sqLiteDatabase.beginTransaction();// 开启事务
		String name = null;
		try {
			for (UserInfos user : listuser) {
				name = user.getName();
				values.put("name", name);
				byte[] photo = Transform.Bitmap2Bytes(user.getHeadion());
				values.put("photo", photo);
				values.put("sex", user.getSex());
				values.put("birthday", user.getBirthday());
				values.put("dataChartName", user.getDataChartName());
				values.put("email", user.getEmail());
				values.put("syncflag", 1);
				values.put("height", user.getHeight() + "");
				values.put("weight", user.getWeight() + "");
				values.put("dataChartName", user.getDataChartName());
				values.put("email", user.getEmail());
				values.put("mubiao",user.getMubiao());
				values.put("weidanwei",user.getWeidanwei());
				values.put("tdanwei",user.getTdanwei());
                values.put("date",user.getDate());
                values.put("time",user.getTime());
				sqLiteDatabase.insert(userstable, null, values);
			}

			sqLiteDatabase.setTransactionSuccessful();// 设置事务成功
		} finally {
			sqLiteDatabase.endTransaction();// 关闭事务
			DatabaseManager.getInstance().closeDatabase();
		}
		return name;
	}

	// 批量获取新增的数据
	public List<DataInfo> getDataInfos(List<UserInfos> listusers) {
		// Collects every measurement with syncflag 0 from each listed user's data table. Each
		// DataInfo is tagged with the user's name and table name, so updateFlag can later find the
		// row by table and id. One transaction spans all the tables read.
		List<DataInfo> listDataInfos = new ArrayList<DataInfo>();
        L.i("bczshujuku", "getDataInfos");
        L.i("yy", TAG + ",getDataInfos");
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		sqLiteDatabase.beginTransaction();// 开启事务
		try {
			for (UserInfos user : listusers) {
				String name = user.getName();
				String tablename = user.getDataChartName();
				Cursor cursor = sqLiteDatabase.query(user.getDataChartName(),
						null, "syncflag=0", null, null, null, null);
				while (cursor.moveToNext()) {
					int id = cursor.getInt(cursor.getColumnIndex("id"));
					String date = cursor.getString(cursor
							.getColumnIndex("date"));
					String time = cursor.getString(cursor
							.getColumnIndex("time"));
					int weekName = cursor.getInt(cursor
							.getColumnIndex("weekname"));
					int weekSerial = cursor.getInt(cursor
							.getColumnIndex("weekserial"));
					float weight = Float.valueOf(cursor.getString(cursor.getColumnIndex("weight")));
					float bmi = UtilsSundry.baoLiuYiWei(cursor.getFloat(cursor.getColumnIndex("bmi")));
					// Height is parsed from text with no null fallback here, unlike the history
					// readers that default to 160.
					float height = Float.valueOf(cursor.getString(cursor.getColumnIndex("height")));
					float bfr = cursor.getFloat(cursor.getColumnIndex("bfr"));
					float sfr = cursor.getFloat(cursor.getColumnIndex("sfr"));
					float uvi = cursor.getFloat(cursor.getColumnIndex("uvi"));
					float rom = cursor.getFloat(cursor.getColumnIndex("rom"));
					float bmr = cursor.getFloat(cursor.getColumnIndex("bmr"));
					float bm = cursor.getFloat(cursor.getColumnIndex("bm"));
					float vwc = cursor.getFloat(cursor.getColumnIndex("vwc"));
					float bodyage = cursor.getFloat(cursor.getColumnIndex("bodyage"));
					float pp = cursor.getFloat(cursor.getColumnIndex("pp"));
					float adc = cursor.getFloat(cursor.getColumnIndex("adc"));

					DataInfo dataInfo = new DataInfo(id, date, time, weekName,weekSerial, weight, bmi, name, tablename,height,bfr,sfr
                            ,uvi,rom,bmr,bm,vwc,bodyage,pp,adc);
					listDataInfos.add(dataInfo);
				}
				cursor.close();
			}
			// 设置事务成功
			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			// 关闭事务
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
		return listDataInfos;
	}

	public void getAllChildUserInfos(ArrayList<UserInfos> listUser, String emailaddress) {
		// Appends, without clearing the list first, every user of this email whose computed age is
		// strictly below StringConstant.Limit_isChild. Each entity is built as in getAllUserInfos
		// before the age check, so rows above the limit are still parsed.
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        L.i("bczshujuku", "getAllChildUserInfos");
		Cursor cursor = sqLiteDatabase.query(userstable, null, "email = ?",
				new String[] { emailaddress }, null, null, null);
		sqLiteDatabase.beginTransaction();
		try {
			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				byte[] blob = cursor.getBlob(cursor.getColumnIndex("photo"));
				Bitmap headion = BitmapFactory.decodeByteArray(blob, 0,
						blob.length);
				int sex = cursor.getInt(cursor.getColumnIndex("sex"));
				if (sex == 0) {
					sex = 2;
				}
				String birthday = cursor.getString(cursor
						.getColumnIndex("birthday"));
				String height = cursor.getString(cursor
						.getColumnIndex("height"));
				String weight = cursor.getString(cursor
						.getColumnIndex("weight"));
				String dateChartName = cursor.getString(cursor
						.getColumnIndex("dataChartName"));
				String email = cursor.getString(cursor
						.getColumnIndex("email"));
                float mubiao = cursor.getFloat(cursor.getColumnIndex("mubiao"));
                int wei_danwei = cursor.getInt(cursor.getColumnIndex("weidanwei"));
                int tdanwei = cursor.getInt(cursor.getColumnIndex("tdanwei"));
                String syncflag = cursor.getString(cursor.getColumnIndex("syncflag"));
                L.i("bcz0304","syncflag="+syncflag);
                float age = HandleData.returnUserAge(birthday);
                float bmi;
                int wei_status ;
                int bmi_status ;
                if(Float.valueOf(weight)<=0){
                    bmi = 0;
                    wei_status = 0;
                    bmi_status= 0;
                }else {
                    bmi = HandleData.returnBmiValue(age,Float.valueOf(height.trim()),Float.valueOf(weight.trim()));
                    wei_status = HandleData.returnWeiStatus(Float.valueOf(height.trim()),Float.valueOf(weight.trim()),sex,age);
                    bmi_status = HandleData.returnBmiStatus(sex,age,Float.valueOf(height.trim()),Float.valueOf(weight.trim()));
                }
				float bfr = cursor.getFloat(cursor.getColumnIndex("bfr"));
				float sfr = cursor.getFloat(cursor.getColumnIndex("sfr"));
				float uvi = cursor.getFloat(cursor.getColumnIndex("uvi"));
				float rom = cursor.getFloat(cursor.getColumnIndex("rom"));
				float bmr = cursor.getFloat(cursor.getColumnIndex("bmr"));
				float bm = cursor.getFloat(cursor.getColumnIndex("bm"));
				float vwc = cursor.getFloat(cursor.getColumnIndex("vwc"));
				float bodyage = cursor.getFloat(cursor.getColumnIndex("bodyage"));
				float pp = cursor.getFloat(cursor.getColumnIndex("pp"));
				int number = cursor.getInt(cursor.getColumnIndex("number"));
				float adc = cursor.getFloat(cursor.getColumnIndex("adc"));

                String date = null;
                String time = null;
                if (UserInfosSQLiteOpenHelper.userInfosDBVersion>=5){
					date = cursor.getString(cursor.getColumnIndex("date"));
					time = cursor.getString(cursor.getColumnIndex("time"));
				}

				UserInfos userinfos = new UserInfos(id, name, sex, age, birthday, headion, Float.valueOf(height.trim()),
						Float.valueOf(weight.trim()), bmi, wei_status,bmi_status, dateChartName, email,syncflag,mubiao,wei_danwei,tdanwei,
						bfr,sfr,uvi,rom,bmr,bm,vwc,bodyage,pp,number,adc,date,time);
				if (age < StringConstant.Limit_isChild){
					listUser.add(userinfos);
				}

			}
			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			cursor.close();
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
	}

    //根据id和dataChartName删除本地的数据
    public boolean deleteData(String dataChartName, int id) {
        // Deletes the row with this id from the given data table and returns false when no row was
        // removed. Exceptions are not caught; finally still releases the database before they
        // reach the caller.
        boolean result = true;
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        L.i("bczshujuku", "deleteData");
        L.i("deletedata","dataChartName="+dataChartName);
        L.i("deletedata","id="+ id);
        try {
            int ans = sqLiteDatabase.delete(dataChartName, "id=?",new String[] { id + "" });
            if (ans <= 0) {
                result = false;
            }
        }finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return result;
    }


	public boolean isTheUserExist(String emailAddress, String userName) {
		// Reports whether a user with exactly this email and name exists. SQL "=" compares the
		// name as stored, so case matters for ASCII letters, unlike queryUserExist. Each path
		// closes the cursor and releases the database before returning.
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		Cursor cursor = sqLiteDatabase.query(userstable,new String[]{"name"},"email=? and name=?",
                new String[] { emailAddress, userName }, null, null, null);
		try {
			if (cursor.moveToNext()){
				cursor.close();
				DatabaseManager.getInstance().closeDatabase();
				return true;
			}else{
				cursor.close();
				DatabaseManager.getInstance().closeDatabase();
				return false;
			}
		} catch (Exception ex) {
					cursor.close();
					DatabaseManager.getInstance().closeDatabase();
			return false;

		}

	}

	public int getUserNumberLimit8(String email) {
		// Returns the smallest number from 1 to StringConstant.MaxUserNumber that no user of this
		// email holds, or MaxUserNumber when all are taken. Example: existing numbers 1, 2 and 4
		// give 3. Numbers are compared as strings, both sides built the same way, so equal
		// integers match.
		int maxNumber = StringConstant.MaxUserNumber;
		ArrayList<String> numberList = new ArrayList<>();
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		Cursor cursor = sqLiteDatabase.query(userstable, new String[]{"number"}, "email=?", new String[]{email}, null, null, null);
		while (cursor.moveToNext()) {
			String sNumber = cursor.getInt(0) + "";
			L.i("0530",TAG+"。getUserNumberLimit8.已经存在的编号sNumber="
					+ sNumber + "");
			numberList.add(sNumber);
		}
		for (int i = 1; i <maxNumber+1; i++) {
			if (!numberList.contains(i+"")){
				L.i("0530", TAG+"。getUserNumberLimit8.得到新的编号i=" + i);
				cursor.close();
				DatabaseManager.getInstance().closeDatabase();
				return i;
			}
		}
		cursor.close();
		DatabaseManager.getInstance().closeDatabase();
		return maxNumber;
	}

	public void updateUsersNumber(String email,int delNumber) {
		// Closes the gap left by a deleted user's number: every user of this email with a higher
		// number moves down by one, so numbers 1, 3, 4 after deleting 2 become 1, 2, 3. Each row
		// is updated by id while the cursor is still open, without a transaction.
		L.i("0530", TAG+"，updateUsersNumber被删除用户的编号="+delNumber);
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		Cursor cursor = sqLiteDatabase.query(userstable, null, "email=?", new String[]{email}, null, null, null);
		while (cursor.moveToNext()) {
			int temp_number= cursor.getInt(cursor.getColumnIndex("number"));
			//将比被删除用户编号大的编号统一减一
			if (temp_number>delNumber){
				L.i("0530", TAG + "，updateUsersNumber.temp_number="+ temp_number
						+",该编号对应用户名="+ cursor.getString(cursor.getColumnIndex("name")));
				temp_number -=1;//编号减1
				ContentValues contentValues = new ContentValues();
				contentValues.put("number", temp_number);
				sqLiteDatabase.update(userstable, contentValues, "id=?", new String[]{cursor.getInt(cursor.getColumnIndex("id"))+""});
			}
		}
		cursor.close();
		DatabaseManager.getInstance().closeDatabase();
	}

	/**
	 * 查询一个用户的最后一个测量记录
	 * @param dataChartName 表名
	 * @return 最后一条记录，没有记录时为null
     */
	public UserCodes getLastUserCodes(String dataChartName) {
		// Orders the whole table by date and then time, descending, in raw SQL with the table name
		// concatenated, and keeps only the first row. Only date, time and the measurement fields
		// are set on the result; id, weekname and the rest keep the UserCodes defaults. Weight is
		// stored as text and read with getFloat, which relies on SQLite converting the text value.
		UserCodes lastUserCodes= null;
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		Cursor cursor = sqLiteDatabase.rawQuery("select * from " + dataChartName + " order by date desc,time desc limit 1", null);
		L.i("yy","getLastUserCodes");
		if (cursor.moveToNext()) {
			L.i("yy", "下载历史记录之后，tableName="+dataChartName+",获取最新的历史数据的时间为："
					+cursor.getString(cursor.getColumnIndex("date"))+" "+cursor.getString(cursor.getColumnIndex("time")));
			String udate=  cursor.getString(cursor.getColumnIndex("date"));
			String utime= cursor.getString(cursor.getColumnIndex("time"));
			float weight= cursor.getFloat(cursor.getColumnIndex("weight"));
			float bmi= cursor.getFloat(cursor.getColumnIndex("bmi"));
			float bfr= cursor.getFloat(cursor.getColumnIndex("bfr"));
			float sfr= cursor.getFloat(cursor.getColumnIndex("sfr"));
			float uvi= cursor.getFloat(cursor.getColumnIndex("uvi"));
			float rom= cursor.getFloat(cursor.getColumnIndex("rom"));
			float bmr= cursor.getFloat(cursor.getColumnIndex("bmr"));
			float bm= cursor.getFloat(cursor.getColumnIndex("bm"));
			float vwc= cursor.getFloat(cursor.getColumnIndex("vwc"));
			float bodyage= cursor.getFloat(cursor.getColumnIndex("bodyage"));
			float pp= cursor.getFloat(cursor.getColumnIndex("pp"));
			float adc= cursor.getFloat(cursor.getColumnIndex("adc"));

			lastUserCodes = new UserCodes();
			lastUserCodes.setDate(udate);
			lastUserCodes.setTime(utime);
			lastUserCodes.setWeight(weight);
			lastUserCodes.setBmi(bmi);
			lastUserCodes.setBfr(bfr);
			lastUserCodes.setSfr(sfr);
			lastUserCodes.setUvi(uvi);
			lastUserCodes.setRom(rom);
			lastUserCodes.setBmr(bmr);
			lastUserCodes.setBm(bm);
			lastUserCodes.setVwc(vwc);
			lastUserCodes.setBodyage(bodyage);
			lastUserCodes.setPp(pp);
			lastUserCodes.setAdc(adc);
		}
		cursor.close();
		DatabaseManager.getInstance().closeDatabase();
		return lastUserCodes;
	}

	/**
	 *
	 * @param lastUserCodes 上一条记录（null值，清空缓存数据）
	 * @param email 邮箱
	 * @param userName 用户名
     */
	public int updateOneUserInfos_byUserCodes(UserCodes lastUserCodes, String email, String userName) {
		// Copies a measurement into the users row matched by email and name and returns the number
		// of rows changed. A null lastUserCodes sets all measurement fields to 0 and, for
		// userInfosDBVersion 5 or later, date and time to null. Unlike updateOneUserInfos,
		// syncflag is not stamped. Passing getLastUserCodes' result keeps the row in step with the
		// newest remaining measurement.
		int result;
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		ContentValues values = new ContentValues();
		if (lastUserCodes!=null){
			values.put("weight",	lastUserCodes.getWeight()+ "");
			values.put("bfr", lastUserCodes.getBfr());
			values.put("sfr", lastUserCodes.getSfr());
			values.put("uvi", lastUserCodes.getUvi());
			values.put("rom", lastUserCodes.getRom());
			values.put("bmr", lastUserCodes.getBmr());
			values.put("bm", lastUserCodes.getBm());
			values.put("vwc", lastUserCodes.getVwc());
			values.put("bodyage", lastUserCodes.getBodyage());
			values.put("pp", lastUserCodes.getPp());
			// As in updateOneUserInfos, adc is written only when positive, so a record with adc 0
			// keeps the stored adc; the null branch writes 0 for adc unconditionally.
			if (lastUserCodes.getAdc()>0) {
				values.put("adc", lastUserCodes.getAdc());
			}
			if (UserInfosSQLiteOpenHelper.userInfosDBVersion>=5){
				values.put("date",lastUserCodes.getDate());
				values.put("time",lastUserCodes.getTime());
			}
		}else{
			values.put("weight", 0);
			values.put("bfr", 0);
			values.put("sfr", 0);
			values.put("uvi", 0);
			values.put("rom", 0);
			values.put("bmr", 0);
			values.put("bm", 0);
			values.put("vwc", 0);
			values.put("bodyage", 0);
			values.put("pp", 0);
			values.put("adc", 0);
			if (UserInfosSQLiteOpenHelper.userInfosDBVersion>=5){
				String udate = null;
				String utime = null;
				values.put("date",udate);
				values.put("time",utime);
			}
		}
		result = sqLiteDatabase.update(userstable, values, "email = ? and name = ?", new String[]{email,userName});
		DatabaseManager.getInstance().closeDatabase();
		return result;
	}

    /**
     * 删除本地单条数据
     * @param dataChartName 表名
     */
    public boolean deleteSingleData(String dataChartName, String date, String time) {
        // Deletes every row whose date and time both equal the given strings, which can be more
        // than one. Returns true even when nothing matched, and false only when delete throws.
        boolean result = true;
        L.e("20151031","删除本地单条数据");
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        try {
            sqLiteDatabase.delete(dataChartName, "date = ? and time = ?", new String[]{date,time});
        } catch (Exception ex) {
            result = false;
        }finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return result;
    }
}
