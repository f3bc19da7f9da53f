package tr.com.caltatia.migrenapp.Models;

/**
 * What the two registration screens gather before Person/Register is called. genderId is 1 for
 * female and 0 for male.
 */
public class Register {
    public String name;
    public String surname;
    public String birthDate;
    public String email;
    public String phoneNumber;
    public String password;
    public int genderId;
}
