/*
 * Carries the credentials and device details of one login attempt as public fields. The accessors'
 * names differ from the fields, for example getUserEmail reads email.
 */
package tr.com.caltatia.migrenapp.Models;

public class Login {

    /**
     * Public, so code can assign the fields directly and bypass the setters.
     */
    public String email;
    public String password;
    public String deviceId;
    public String deviceInfo;
    /**
     * Both flags are plain text; nothing here restricts them to any set of values.
     */
    public String rememberMe;
    public String isAoLogin;

    public Login(String email, String password, String deviceId, String deviceInfo, String rememberMe, String isAoLogin) {
        this.email = email;
        this.password = password;
        this.deviceId = deviceId;
        this.deviceInfo = deviceInfo;
        this.rememberMe = rememberMe;
        this.isAoLogin = isAoLogin;
    }

    public String getUserEmail() {
        return email;
    }

    public void setUserEmail(String userEmail) {
        this.email = userEmail;
    }

    public String getUserPassword() {
        return password;
    }

    public void setUserPassword(String userPassword) {
        this.password = userPassword;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getRememberMe() {
        return rememberMe;
    }

    public void setRememberMe(String rememberMe) {
        this.rememberMe = rememberMe;
    }

    public String getIsAoLogin() {
        return isAoLogin;
    }

    public void setIsAoLogin(String isAoLogin) {
        this.isAoLogin = isAoLogin;
    }
}
