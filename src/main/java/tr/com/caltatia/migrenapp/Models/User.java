/*
 * Plain holder for one person's data, filled either through the full constructor or through the
 * setters and read back through the getters. No setter or constructor checks, trims or converts
 * anything, so each getter returns exactly what was last stored. Dates and flags such as
 * rememberMe stay as text, and only id, genderId, infoFormId and the info-form flag are typed.
 */
package tr.com.caltatia.migrenapp.Models;

/**
 * The signed-in person as Person/Detail returns it. Dates stay as the server's strings; genderId
 * is 1 for female and 0 for male.
 */
public class User {

    private int id;
    /**
     * Kept as text; the registration test reads it back as two-digit day and month and four-digit
     * year joined by dots.
     */
    private String birthdate;
    private String deviceId;
    private String deviceInfo;
    private String eMail;
    private int genderId;
    private String name;
    private String password;
    private String phoneNumber;
    private String registerDate;
    /**
     * A text flag, not a boolean; after the AO login test, the server's RememberMe reads "Y".
     */
    private String rememberMe;
    private String subSystemId;
    private String surName;
    /**
     * Session token; after an offline launch the tests expect Constants.userToken to equal this
     * value.
     */
    private String token;
    /**
     * Launch routing in the tests sends a stored user to Home when this is true and to the
     * headache-type screen when it is false.
     */
    private boolean isComplateInfoForm;
    /**
     * Held apart from genderId; nothing in this class keeps the two in step.
     */
    private String gender;
    private String lastFormDate;
    /**
     * Id of the person's info form, which the tests pass to Form/GetForm as FormId.
     */
    private int infoFormId;

    /**
     * Leaves every String null, id and infoFormId at 0 and the info-form flag false. genderId also
     * starts at 0, which by the class comment reads as male until it is set.
     */
    public User() {
    }

    /**
     * Assigns each argument to the field of the same name. Many String parameters sit side by
     * side, so swapped arguments compile without complaint and only show up as wrong values.
     */
    public User(int id, String birthdate, String deviceId, String deviceInfo, String eMail, int genderId,
                String name, String password, String phoneNumber, String registerDate, String rememberMe,
                String subSystemId, String surName, String token, boolean isComplateInfoForm, String gender,
                String lastFormDate, int infoFormId) {
        this.id = id;
        this.birthdate = birthdate;
        this.deviceId = deviceId;
        this.deviceInfo = deviceInfo;
        this.eMail = eMail;
        this.genderId = genderId;
        this.name = name;
        this.password = password;
        this.phoneNumber = phoneNumber;
        this.registerDate = registerDate;
        this.rememberMe = rememberMe;
        this.subSystemId = subSystemId;
        this.surName = surName;
        this.token = token;
        this.isComplateInfoForm = isComplateInfoForm;
        this.gender = gender;
        this.lastFormDate = lastFormDate;
        this.infoFormId = infoFormId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String geteMail() {
        return eMail;
    }

    public void seteMail(String eMail) {
        this.eMail = eMail;
    }

    public int getGenderId() {
        return genderId;
    }

    public void setGenderId(int genderId) {
        this.genderId = genderId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getRegisterDate() {
        return registerDate;
    }

    public void setRegisterDate(String registerDate) {
        this.registerDate = registerDate;
    }

    public String getRememberMe() {
        return rememberMe;
    }

    public void setRememberMe(String rememberMe) {
        this.rememberMe = rememberMe;
    }

    public String getSubSystemId() {
        return subSystemId;
    }

    public void setSubSystemId(String subSystemId) {
        this.subSystemId = subSystemId;
    }

    public String getSurName() {
        return surName;
    }

    public void setSurName(String surName) {
        this.surName = surName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean getIsComplateInfoForm() {
        return isComplateInfoForm;
    }

    public void setComplateInfoForm(boolean isComplateInfoForm) {
        this.isComplateInfoForm = isComplateInfoForm;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getLastFormDate() {
        return lastFormDate;
    }

    public void setLastFormDate(String lastFormDate) {
        this.lastFormDate = lastFormDate;
    }

    public int getInfoFormId() {
        return infoFormId;
    }

    public void setInfoFormId(int infoFormId) {
        this.infoFormId = infoFormId;
    }
}
