/*
 * Holds one saved form: form id, user token, user id, degree text, start and finish times and a
 * note, all stored as given with no validation. GetPersonStaticForms builds these from server
 * forms and sorts them on the finish time.
 */
package tr.com.caltatia.migrenapp.Models;

public class Record {

    /**
     * Server id of the form; GetPersonStaticForms fills it from each form's Id.
     */
    private int recordFormId;
    private String recordUserToken;
    /**
     * Text form of the person id, for example PersonId 42 becomes "42".
     */
    private String recordUserId;
    /**
     * Holds the degree as text; GetPersonStaticForms passes String.valueOf of the server's integer
     * MigraineDegree, so 7 becomes "7".
     */
    private String recordThreat;
    private String startDate;
    private String finishDate;
    private String note;

    public Record() {
    }

    public Record(int recordFormId, String recordUserToken, String recordUserId, String recordThreat, String startDate, String finishDate, String note) {
        this.recordFormId = recordFormId;
        this.recordUserToken = recordUserToken;
        this.recordUserId = recordUserId;
        this.recordThreat = recordThreat;
        this.startDate = startDate;
        this.finishDate = finishDate;
        this.note = note;
    }

    /**
     * Omits the form id, which therefore stays 0; every other field is set as given.
     */
    public Record(String recordUserToken, String recordUserId, String recordThreat, String startDate, String finishDate, String note) {
        this.recordUserToken = recordUserToken;
        this.recordUserId = recordUserId;
        this.recordThreat = recordThreat;
        this.startDate = startDate;
        this.finishDate = finishDate;
        this.note = note;
    }

    public int getRecordFormId() {
        return recordFormId;
    }

    public void setRecordFormId(int recordFormId) {
        this.recordFormId = recordFormId;
    }

    public String getRecordUserToken() {
        return recordUserToken;
    }

    public void setRecordUserToken(String recordUserToken) {
        this.recordUserToken = recordUserToken;
    }

    public String getRecordUserId() {
        return recordUserId;
    }

    public void setRecordUserId(String recordUserId) {
        this.recordUserId = recordUserId;
    }

    public String getRecordThreat() {
        return recordThreat;
    }

    public void setRecordThreat(String recordThreat) {
        this.recordThreat = recordThreat;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    /**
     * "d.M.yyyy H.m" with the month counted from 0; the records screen sorts on it as a date.
     */
    public String getFinishDate() {
        // Returns the stored text unchanged; a value not in that form makes the sort fall back to
        // plain text order.
        return finishDate;
    }

    public void setFinishDate(String finishDate) {
        this.finishDate = finishDate;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
