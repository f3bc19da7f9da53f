/*
 * Maps each link name to a fixed string, mostly as Turkish and English pairs, and returns that
 * string from toString so string concatenation and String.valueOf yield it directly.
 */
package tr.com.caltatia.migrenapp.Extras;

public enum Urls {

    urlMigraineCentreTR("http://www.clinic-tr.example/"),
    urlMigraineCentreEN("http://clinic-en.example/"),
    urlWhatIsMigraineTR("http://www.clinic-tr.example/migren-nedir/"),
    urlWhatIsMigraineEN("http://clinic-en.example/migraine"),
    urlBotoxTR("http://www.clinic-tr.example/kronik-migren-tedavisinde-botoks/"),
    urlBotoxEN("http://clinic-en.example/botox-treatment-for-chronic-migraines"),
    urlContactTR("http://www.clinic-tr.example/bize-danisin/"),
    urlContactEN("http://clinic-en.example/contact-us"),
    urlTreatmentTr("http://www.clinic-tr.example/tedavi-yontemleri/"),
    urlTreatmentEn("http://clinic-en.example/treatment-methods"),
    urlCaltatiaTr("http://www.hospital.example"),
    urlCaltatiaEn("http://www.hospital.example"),
    /**
     * A geo URI: latitude and longitude, the same point as the query, and zoom level 15.
     */
    urlMaslakLocation("geo:41.127279,29.025146?q=41.127279,29.025146&z=15"),

    Contact("TWO"),
    Centre("TWO");

    private final String url;

    Urls(String url) {
        this.url = url;
    }

    /**
     * Returns the stored text, not the constant name, so Contact.toString() gives "TWO" rather
     * than "Contact".
     */
    public String toString() {
        return url;
    }
}
