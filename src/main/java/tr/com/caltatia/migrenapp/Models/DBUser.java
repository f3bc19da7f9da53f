/*
 * Plain holder for one stored user, with getters and setters and no checks. Ids are ints, while
 * the dates and the info-form flag are kept as text. The empty constructor leaves every id at 0
 * and every string null.
 */
package tr.com.caltatia.migrenapp.Models;

public class DBUser {

    private int dbGenderId, dbInfoFormId, dbId;
    private String dbEmail, dbName, dbSurname, dbPhoneNumber, dbToken;
    /**
     * Text rather than a boolean, so callers must compare its contents; nothing here converts it
     * to Constants.isComplatedInfoForm.
     */
    private String isComplateInfoForm;
    /**
     * Stored exactly as given; no date format is parsed or enforced.
     */
    private String dbBirthDate, dbLastRecordDate;


    /**
     * Leaves all fields at their defaults so they can be filled one at a time through the setters.
     */
    public DBUser(){

    }

    /**
     * Argument order differs from field order: dbId comes after the phone number, followed by the
     * token, the form flag and the two dates; swapping neighbouring ints or strings still
     * compiles.
     */
    public DBUser(int dbGenderId, int dbInfoFormId, String dbEmail, String dbName, String dbSurname, String dbPhoneNumber, int dbId, String dbToken, String isComplateInfoForm, String dbBirthDate, String dbLastRecordDate) {
        this.dbGenderId = dbGenderId;
        this.dbInfoFormId = dbInfoFormId;
        this.dbEmail = dbEmail;
        this.dbName = dbName;
        this.dbSurname = dbSurname;
        this.dbPhoneNumber = dbPhoneNumber;
        this.dbId = dbId;
        this.dbToken = dbToken;
        this.isComplateInfoForm = isComplateInfoForm;
        this.dbBirthDate = dbBirthDate;
        this.dbLastRecordDate = dbLastRecordDate;
    }

    public int getDbGenderId() {
        return dbGenderId;
    }

    public void setDbGenderId(int dbGenderId) {
        this.dbGenderId = dbGenderId;
    }

    public int getDbInfoFormId() {
        return dbInfoFormId;
    }

    public void setDbInfoFormId(int dbInfoFormId) {
        this.dbInfoFormId = dbInfoFormId;
    }

    public String getDbEmail() {
        return dbEmail;
    }

    public void setDbEmail(String dbEmail) {
        this.dbEmail = dbEmail;
    }

    public String getDbName() {
        return dbName;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public String getDbSurname() {
        return dbSurname;
    }

    public void setDbSurname(String dbSurname) {
        this.dbSurname = dbSurname;
    }

    public String getDbPhoneNumber() {
        return dbPhoneNumber;
    }

    public void setDbPhoneNumber(String dbPhoneNumber) {
        this.dbPhoneNumber = dbPhoneNumber;
    }

    public int getDbId() {
        return dbId;
    }

    public void setDbId(int dbId) {
        this.dbId = dbId;
    }

    public String getDbToken() {
        return dbToken;
    }

    public void setDbToken(String dbToken) {
        this.dbToken = dbToken;
    }

    public String getIsComplateInfoForm() {
        return isComplateInfoForm;
    }

    public void setIsComplateInfoForm(String isComplateInfoForm) {
        this.isComplateInfoForm = isComplateInfoForm;
    }

    public String getDbBirthDate() {
        return dbBirthDate;
    }

    public void setDbBirthDate(String dbBirthDate) {
        this.dbBirthDate = dbBirthDate;
    }

    public String getDbLastRecordDate() {
        return dbLastRecordDate;
    }

    public void setDbLastRecordDate(String dbLastRecordDate) {
        this.dbLastRecordDate = dbLastRecordDate;
    }
}
