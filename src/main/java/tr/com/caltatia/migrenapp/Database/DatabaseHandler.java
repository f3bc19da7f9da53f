/*
 * Keeps a user's profile and that user's records in a local SQLite database with two tables,
 * userInfo and userRecords. Writes take their user id and token from the shared Constants.user and
 * Constants.userToken, while getUserInfos goes the other way and rebuilds Constants.user from the
 * first userInfo row, reporting through a DatabaseListener. Reads fetch columns by position, so
 * they depend on the column order that onCreate declares. Constants.user has to be set before any
 * insert or update, because those methods read it directly.
 */
package tr.com.caltatia.migrenapp.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import tr.com.caltatia.migrenapp.Extras.Constants;
import tr.com.caltatia.migrenapp.Listeners.DatabaseListener;
import tr.com.caltatia.migrenapp.Models.DBUser;
import tr.com.caltatia.migrenapp.Models.Record;
import tr.com.caltatia.migrenapp.Models.User;

public class DatabaseHandler extends SQLiteOpenHelper {
    //Database variables
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "MyDatabase";
    //Tables
    private static final String TABLE_USERINFO = "userInfo";
    private static final String TABLE_RECORDS = "userRecords";
    //Table UserInfo Columns
    private static final String UI_GENDERID = "userInfoGenderId";
    private static final String UI_INFOFORMID = "userInfoInfoFormId";
    private static final String UI_EMAIL = "userInfoEmail";
    private static final String UI_FIRSTNAME = "userInfoFirstname";
    private static final String UI_LASTNAME = "userInfoLastname";
    private static final String UI_PHONENUMBER = "userInfoPhoneNumber";
    private static final String UI_USERID = "userInfoUserId";
    private static final String UI_USERTOKEN = "userInfoUserToken";
    private static final String UI_ISCOMPLETEINFOFORM = "userInfoIsCompleteInfoForm";
    private static final String UI_BIRTHDATE = "userInfoBirthdate";
    private static final String UI_LASTRECORDDATE = "userInfoLastRecordDate";
    //Table Records Column Names
    private static final String R_ID = "recordId";
    private static final String R_USER_TOKEN = "userToken";
    private static final String R_USER_ID = "userId";
    private static final String R_START_DATE = "recordStartDate";
    private static final String R_FINISH_DATE = "recordFinishDate";
    private static final String R_THREAT = "recordThreat";
    private static final String R_NOTE = "recordNote";

    //Construct
    public DatabaseHandler(Context context) {
        // Passing DATABASE_VERSION makes SQLiteOpenHelper call onCreate for a new database file
        // and onUpgrade when the stored version is lower, so raising the number wipes both tables
        // on existing installs.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs when the database file is first created. userInfo has no key column. userRecords gets
     * an autoincrement recordId as column 0, followed by token, user id, threat, start, finish and
     * note in that order, which is the order getAllRecords and getUserLastDate read by index.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //String for UserInfo Tables
        String CREATE_USER_TABLE = "CREATE TABLE " + TABLE_USERINFO + "("
                + UI_GENDERID + " INTEGER,"
                + UI_INFOFORMID + " INTEGER,"
                + UI_EMAIL + " TEXT,"
                + UI_FIRSTNAME + " TEXT,"
                + UI_LASTNAME + " TEXT,"
                + UI_PHONENUMBER + " TEXT,"
                + UI_USERID + " TEXT,"
                + UI_USERTOKEN + " TEXT,"
                + UI_ISCOMPLETEINFOFORM + " INTEGER,"
                + UI_BIRTHDATE + " TEXT,"
                + UI_LASTRECORDDATE + " TEXT)";
        //String for Records Tables
        String CREATE_RECORDS_TABLE = "CREATE TABLE " + TABLE_RECORDS + "("
                + R_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + R_USER_TOKEN + " TEXT,"
                + R_USER_ID + " TEXT,"
                + R_THREAT + " TEXT,"
                + R_START_DATE + " TEXT,"
                + R_FINISH_DATE + " TEXT,"
                + R_NOTE + " TEXT)";
        //Execute SQL Strings
        db.execSQL(CREATE_USER_TABLE);
        db.execSQL(CREATE_RECORDS_TABLE);
    }

    /**
     * Any version change discards all stored users and records instead of migrating them, then
     * rebuilds empty tables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECORDS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USERINFO);
        // Create tables again
        onCreate(db);
    }

    /**
     INSERT / GET / DELETE / UPDATE Users
     */
    public void addUser(DBUser dbUser){
        // Column values are taken from Constants.user and Constants.userToken, so both must be set
        // before this runs; each call appends a new row, as the table has no key that would reject
        // a duplicate.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        //The Object to insert.
        values.put(UI_GENDERID, Constants.user.getGenderId());// Gender
        values.put(UI_INFOFORMID, Constants.user.getInfoFormId());// InfoForm Id
        values.put(UI_EMAIL, Constants.user.geteMail());//Email
        values.put(UI_FIRSTNAME, Constants.user.getName()); // Firstname
        values.put(UI_LASTNAME, Constants.user.getSurName());// Surname
        values.put(UI_PHONENUMBER, Constants.user.getPhoneNumber()); // Phonenumber
        values.put(UI_USERID, Constants.user.getId()); // User id
        values.put(UI_USERTOKEN, Constants.userToken); // User Token
        values.put(UI_ISCOMPLETEINFOFORM, Constants.user.getIsComplateInfoForm());// Has he completed infoform?
        values.put(UI_BIRTHDATE, Constants.user.getBirthdate());//Birthdate
        values.put(UI_LASTRECORDDATE, Constants.user.getLastFormDate());//LastRecordDate
        // Insert Row
        db.insert(TABLE_USERINFO, null, values);
        // The helper's connection is closed after the insert; a later getWritableDatabase call
        // opens it again.
        db.close(); // Close database connection
        System.out.println("SQLite <-- : Kullanıcı Ekleme İşlemi Başarıyla Tamamlandı.");
    }
    /**
     * Only the threat, dates and note come from the record; token and user id are stamped from the
     * shared Constants values, whatever the record itself holds.
     */
    public void addRecord(Record record) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(R_USER_TOKEN, Constants.userToken); // Record User Token
        values.put(R_USER_ID, Constants.user.getId()); // Record User ID
        values.put(R_THREAT, record.getRecordThreat()); // RecordThreat
        values.put(R_START_DATE, record.getStartDate()); // Start Time
        values.put(R_FINISH_DATE, record.getFinishDate()); // Finish Time
        values.put(R_NOTE, record.getNote()); // Note

        // Inserting Row
        db.insert(TABLE_RECORDS, null, values);
        db.close(); // Closing database connection
        System.out.println("SQLite <-- : Kayıt Ekleme İşlemi Başarıyla Tamamlandı.");
    }
    /**
     * Returns every record row, for all user ids, in table order, or an empty list when the table
     * has no rows.
     */
    public List<Record> getAllRecords() {
        List<Record> recordList = new ArrayList<>();
        String selectAllQuery = "SELECT * FROM " + TABLE_RECORDS;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectAllQuery, null);

        if (cursor != null) {
            // moveToFirst is false on an empty table, so the do-while body never runs without a
            // row.
            if (cursor.moveToFirst()) {
                do {
                    Record record = new Record();
                    record.setRecordUserToken(cursor.getString(1)); //The 0th column of the table is the record id, so reading starts from 1
                    record.setRecordUserId(cursor.getString(2));
                    record.setRecordThreat(cursor.getString(3));
                    record.setStartDate(cursor.getString(4));
                    record.setFinishDate(cursor.getString(5));
                    record.setNote(cursor.getString(6));
                    recordList.add(record);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return recordList;
    }
    /**
     * Deletes by user id, so every record row with the same user id as the given record is
     * removed, not only that one record.
     */
    public void deleteContact(Record record) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_RECORDS, R_USER_ID + " = ?",
                new String[] { String.valueOf(record.getRecordUserId()) });
        db.close();
    }
    /**
     * Empties both tables but keeps them, so later inserts need no onCreate.
     */
    public void deleteTables(){
        //Delete all rows at the tables
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_USERINFO,null,null);
        db.delete(TABLE_RECORDS,null,null);
    }
    /**
     * Empties only userInfo and leaves records in place; deleteRecordTable below does the reverse.
     */
    public void deleteUserTable(){
        //Delete users at the table
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_USERINFO,null,null);
    }
    public void deleteRecordTable(){
        //Delete records at the table
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_RECORDS,null,null);
    }
    //Update Users info without last form date
    public int updateUserAllInfos(int genderId, String email, String name, String surname, String phonenumber,
                                  String isComplateInfoForm, String birthdate) {
        // Rows are matched on the id of Constants.user, so it must be set; the return is the
        // number of rows changed, 0 when no stored row has that id. The isComplateInfoForm string
        // goes into an INTEGER column, where SQLite stores numeric text such as "1" as the number
        // 1.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(UI_GENDERID, genderId);
        values.put(UI_EMAIL, email);
        values.put(UI_FIRSTNAME, name);
        values.put(UI_LASTNAME, surname);
        values.put(UI_PHONENUMBER, phonenumber);
        values.put(UI_ISCOMPLETEINFOFORM, isComplateInfoForm);
        values.put(UI_BIRTHDATE, birthdate);
        // It's a good practice to use parameter ?, instead of concatenate string
        return db.update(TABLE_USERINFO, values, UI_USERID + " = ?",
                new String[] { String.valueOf(Constants.user.getId()) });
    }
    //Update User Last Record Date
    public int updateUserLastForm(String today){
        // Changes only the last record date column for the current user id and returns the count
        // of rows changed.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(UI_LASTRECORDDATE, today);
        // It's a good practice to use parameter ?, instead of concatenate string
        return db.update(TABLE_USERINFO, values, UI_USERID + " = ?",
                new String[] { String.valueOf(Constants.user.getId()) });
    }

    /**
     * Replaces Constants.user with a fresh User built from the first userInfo row, reading columns
     * by the position onCreate gave them, then calls onSuccess.
     */
    public void getUserInfos(DatabaseListener databaseListener) {
        String selectAllQuery = "SELECT * FROM " + TABLE_USERINFO + " LIMIT 1";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectAllQuery, null);

        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                Constants.user = new User();
                Constants.user.setGenderId(cursor.getInt(0));
                Constants.user.setInfoFormId(cursor.getInt(1));
                Constants.user.seteMail(cursor.getString(2));
                Constants.user.setName(cursor.getString(3));
                Constants.user.setSurName(cursor.getString(4));
                Constants.user.setPhoneNumber(cursor.getString(5));
                // The id column is TEXT, so it is parsed back to an int; a null or non-numeric
                // stored id throws here before the listener is called.
                Constants.user.setId(Integer.valueOf(cursor.getString(6)));
                // Column 7 holds the token that addUser took from Constants.userToken.
                Constants.user.setToken(cursor.getString(7));
                // addUser stores the flag as the INTEGER 1 for true and 0 for false.
                Constants.user.setComplateInfoForm(cursor.getInt(8) == 1);
                Constants.user.setBirthdate(cursor.getString(9));
                Constants.user.setLastFormDate(cursor.getString(10));
                System.out.println("0 = " + Constants.user.getGender() + "1 = " + Constants.user.getInfoFormId() + "2 = " + Constants.user.geteMail()
                        + "3 = " + Constants.user.getName() + "4 = " + Constants.user.getSurName() + "5 = " + Constants.user.getPhoneNumber() + "6 = "
                        + Constants.user.getId() + "8 = " + Constants.user.getIsComplateInfoForm() + "9 = " +
                        Constants.user.getBirthdate() + "10 = " + Constants.user.getLastFormDate());
            }
            // onError runs when no user row is read.
            databaseListener.onSuccess();
            cursor.close();
            db.close();
        } else databaseListener.onError();

    }
    //Get User Last Record
    public void getUserLastDate(){
        // Takes the row whose finish date sorts highest as text and copies its finish column,
        // index 5, into Constants.user; with no records, Constants.user is left unchanged.
        String selectAllQuery = "SELECT * FROM "+ TABLE_RECORDS +" ORDER BY "+ R_FINISH_DATE +" DESC LIMIT 1";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectAllQuery, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                Constants.user.setLastFormDate(cursor.getString(5));
            }
            cursor.close();
        }
    }
    /**
     * count(*) returns exactly one row even for an empty table, so the cursor always has a value
     * at column 0.
     */
    public boolean hasDBUser(){
        SQLiteDatabase db = this.getWritableDatabase();
        String count = "SELECT count(*) FROM " + TABLE_USERINFO;
        Cursor mcursor = db.rawQuery(count, null);
        mcursor.moveToFirst();
        int icount = mcursor.getInt(0);
        mcursor.close();
        return icount > 0;
    }
    /**
     * Same count check as hasDBUser, applied to the records table.
     */
    public boolean hasDBRecords(){
        SQLiteDatabase db = this.getWritableDatabase();
        String count = "SELECT count(*) FROM " + TABLE_RECORDS;
        Cursor mcursor = db.rawQuery(count, null);
        mcursor.moveToFirst();
        int icount = mcursor.getInt(0);
        mcursor.close();
        return icount > 0;
    }
}
