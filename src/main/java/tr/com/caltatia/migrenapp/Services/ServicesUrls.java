package tr.com.caltatia.migrenapp.Services;

public class ServicesUrls {

    /**
     * Base for every endpoint. Services append "Controller/Action/" plus the language code, so the
     * trailing slash is required.
     */
    public static String URL = "https://api.migraine-diary.example/MigraineAPI/api/";
    /** The whole address of Person/ForgotPassword, less the language code. */
    public static String forgetPasswordURL = "https://api.hospital.example/MigraineAPI/api/Person/ForgotPassword/";
    public static String shareLink = "Migren Günlüğüm Mobile Application" + "http://www.headache-center.example/mobileapp.html";
}
