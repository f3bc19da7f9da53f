/*
 * Keeps app-wide state in public static fields that any class can read or replace; the services
 * take the language, the progress dialog and the current user from here.
 */
package tr.com.caltatia.migrenapp.Extras;

import android.app.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

import tr.com.caltatia.migrenapp.Models.Average;
import tr.com.caltatia.migrenapp.Models.User;

public class Constants {

    public static User user;
    public static int userId;
    public static String userDeviceModel;
    public static String deviceID;
    /**
     * The services dismiss this in their callbacks, so it must be set before any request runs.
     */
    public static ProgressDialog pg;
    public static boolean isComplatedInfoForm;
    public static List<Average> averageList = new ArrayList<>();
    public static String selectedLanguage;
    public static String userToken;
}
