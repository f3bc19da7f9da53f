// Stand-in for the MigraineAPI server, which cannot be had here: a real HTTP server (the JDK's) on
// 127.0.0.1 that keeps people, sessions, forms and info forms in memory and answers every call the
// app's services make, computed from what was stored. Mail (reports, password resets) is written
// as files into an outbox folder instead of being sent.
package migraineapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

public class MigraineApiServer {

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}");
    private static final Map<Integer, String> ANSWERS = new HashMap<>();

    static {
        ANSWERS.put(1, "Sinus");
        ANSWERS.put(4, "Tension");
        ANSWERS.put(5, "Migraine");
        ANSWERS.put(6, "Cluster");
        for (int count = 0; count <= 9; count++) {
            ANSWERS.put(7 + count, count + " times a month");
        }
    }

    private static class Person {
        int id, genderId, infoFormId;
        String email, password, name, surname, phoneNumber, birthDate, regDate, rememberMe;
        List<Integer> answers = new ArrayList<>();
    }

    private static class Form {
        int id, personId, degree;
        String startDate, endDate, note, regDate;
    }

    private final HttpServer server;
    private final Path outbox;
    private final List<Person> people = new ArrayList<>();
    private final Map<String, Person> sessions = new HashMap<>();
    private final List<Form> forms = new ArrayList<>();
    private int nextId = 1;

    /** Starts on a free port of 127.0.0.1; mail goes into the outbox folder. */
    public MigraineApiServer(Path outbox) throws IOException {
        this.outbox = Files.createDirectories(outbox);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/MigraineAPI/api/", this::serve);
        server.start();
    }

    /** The value for ServicesUrls.URL. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/MigraineAPI/api/";
    }

    public Path outbox() {
        return outbox;
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        // <base>Controller/Action/<language>
        String[] path = exchange.getRequestURI().getPath().substring("/MigraineAPI/api/".length()).split("/");
        byte[] reply;
        int status = 200;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reply = answer(path[0] + "/" + path[1], path.length > 2 && path[2].equals("en-US"),
                    new JSONObject(body.isEmpty() ? "{}" : body)).toString().getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException | JSONException e) {
            status = 400;
            reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /** Answers one call, as "Controller/Action" with its JSON body. */
    public synchronized JSONObject answer(String call, boolean english, JSONObject in) throws JSONException, IOException {
        switch (call) {
            case "Person/Register":
                if (byEmail(in.getString("Email")) != null) {
                    return result(0, english, "Bu e-posta adresi zaten kayıtlı.", "This e-mail address is already registered.");
                }
                Person person = new Person();
                person.id = nextId++;
                person.email = in.getString("Email");
                person.password = in.getString("Password");
                person.regDate = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date());
                setProfile(person, in);
                people.add(person);
                return result(1, english, "Kayıt başarılı.", "Registration successful.");
            case "Person/Login":
                person = byEmail(in.getString("Email"));
                if (person == null || !person.password.equals(in.getString("Password"))) {
                    return result(0, english, "E-posta veya şifre hatalı.", "Wrong e-mail or password.");
                }
                String token = UUID.randomUUID().toString();
                sessions.put(token, person);
                person.rememberMe = in.optString("RememberMe");
                return result(1, english, "Giriş başarılı.", "Logged in.").put("ResultSet", new JSONObject()
                        .put("Person", new JSONObject().put("Id", person.id).put("Token", token)
                                .put("IsCompleteInfoForm", person.infoFormId != 0)));
            case "Person/ForgotPassword":
                person = byEmail(in.getString("Email"));
                if (person == null) {
                    return result(0, english, "Bu e-posta adresi kayıtlı değil.", "This e-mail address is not registered.");
                }
                mail("reset-" + person.email + ".txt", english ? "Your password reset request was received."
                        : "Şifre sıfırlama isteğiniz alındı.");
                return result(1, english, "Şifre sıfırlama e-postası gönderildi.", "A password reset e-mail was sent.");
        }

        Person person = sessions.get(in.optString("Token"));
        if (person == null) {
            return result(0, english, "Oturum bulunamadı.", "No such session.");
        }
        switch (call) {
            case "Person/Detail":
                return personResult(person, english, null);
            case "Person/UpdateProfile":
                person.email = in.getString("Email");
                setProfile(person, in);
                return personResult(person, english, in.getString("Token"));
            case "Person/UpdatePassword":
                person.password = in.getString("Password");
                return result(1, english, "Şifreniz değiştirildi.", "Your password was changed.");
            case "Form/InsertStaticForm":
                Form form = new Form();
                form.id = nextId++;
                form.personId = person.id;
                form.degree = in.getInt("MigraineDegree");
                form.startDate = in.getString("StartDate");
                form.endDate = in.getString("EndDate");
                form.note = in.optString("Note");
                form.regDate = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date());
                forms.add(form);
                return result(1, english, "Kaydınız alındı.", "Your record was saved.");
            case "Form/DeleteStaticForm":
                List<Form> own = formsOf(person);
                for (Form each : own) {
                    if (each.id == in.getInt("FormId")) {
                        forms.remove(each);
                        return result(1, english, "Kayıt silindi.", "The record was deleted.");
                    }
                }
                return result(0, english, "Kayıt bulunamadı.", "No such record.");
            case "Form/GetPersonStaticForms":
                own = formsOf(person);
                JSONArray page = new JSONArray();
                int size = in.getInt("PageSize");
                for (int i = (in.getInt("PageIndex") - 1) * size; i >= 0 && i < own.size() && page.length() < size; i++) {
                    form = own.get(i);
                    page.put(new JSONObject().put("Id", form.id).put("PersonId", form.personId)
                            .put("StartDate", form.startDate).put("EndDate", form.endDate).put("RegDate", form.regDate)
                            .put("UpdateDate", form.regDate).put("MigraineDegree", form.degree).put("Status", 1)
                            .put("Note", form.note));
                }
                return result(1, english, "", "").put("ResultSet", new JSONObject().put("Forms", page));
            case "Form/PersonStaticFormsReport":
                return result(1, english, "", "").put("ResultSet", report(person, in.getString("ReportFilter")));
            case "Form/SendExcelReport":
                String email = in.optString("Email").trim();
                if (!EMAIL.matcher(email).matches()) {
                    return result(0, english, "Geçerli bir e-posta adresi girin.", "Enter a valid e-mail address.");
                }
                StringBuilder csv = new StringBuilder("StartDate;EndDate;MigraineDegree;Note\n");
                for (Form each : formsOf(person)) {
                    csv.append(each.startDate).append(';').append(each.endDate).append(';').append(each.degree)
                            .append(';').append(each.note).append('\n');
                }
                mail("report-" + email + ".csv", csv.toString());
                return result(1, english, "Rapor gönderildi.", "The report was sent.");
            case "Form/GetForm":
                if (person.infoFormId == 0 || person.infoFormId != in.getInt("FormId")) {
                    return result(0, english, "Form bulunamadı.", "No such form.");
                }
                JSONArray answers = new JSONArray();
                for (int id : person.answers) {
                    answers.put(new JSONObject().put("Id", id).put("AnswerText", ANSWERS.get(id)));
                }
                return result(1, english, "", "").put("ResultSet", new JSONObject()
                        .put("Form", new JSONObject().put("Id", person.infoFormId).put("FormQuestionAnswers", answers)));
            case "Form/InsertInfoForm":
                person.answers = answerIds(in.getJSONArray("Questions"));
                person.infoFormId = nextId++;
                return result(1, english, "Bilgileriniz kaydedildi.", "Your answers were saved.");
            case "Form/UpdateInfoForm":
                if (person.infoFormId != in.getInt("FormId")) {
                    return result(0, english, "Form bulunamadı.", "No such form.");
                }
                person.answers = answerIds(in.getJSONArray("Questions"));
                return result(1, english, "Bilgileriniz güncellendi.", "Your answers were updated.");
            default:
                return result(0, english, "Bilinmeyen istek.", "Unknown call.");
        }
    }

    private JSONObject result(int code, boolean english, String turkish, String inEnglish) throws JSONException {
        return new JSONObject().put("ResultCode", code).put("ResultText", english ? inEnglish : turkish);
    }

    private JSONObject personResult(Person person, boolean english, String token) throws JSONException {
        List<Form> own = formsOf(person);
        Object lastFormDate = JSONObject.NULL;
        if (!own.isEmpty()) {
            // The newest EndDate "d.M.yyyy H.m" with its month as sent (counted from 0)
            int[] end = parts(own.get(0).endDate);
            lastFormDate = String.format("%02d.%02d.%04d %02d:%02d:00", end[0], end[1], end[2], end[3], end[4]);
        }
        JSONObject json = new JSONObject().put("Id", person.id).put("BirthDate", person.birthDate)
                .put("Email", person.email).put("GenderId", person.genderId).put("Name", person.name)
                .put("Password", person.password).put("PhoneNumber", person.phoneNumber).put("RegDate", person.regDate)
                .put("RememberMe", person.rememberMe).put("SubSystemId", "1")
                .put("Surname", person.surname).put("IsCompleteInfoForm", person.infoFormId != 0)
                .put("Gender", person.genderId == 1 ? (english ? "Female" : "Kadın") : (english ? "Male" : "Erkek"))
                .put("LastFormDate", lastFormDate).put("InfoFormId", person.infoFormId);
        if (token != null) {
            json.put("Token", token);
        }
        return result(1, english, "Bilgileriniz alındı.", "Done.").put("ResultSet", new JSONObject().put("Person", json));
    }

    private void setProfile(Person person, JSONObject in) throws JSONException {
        person.name = in.getString("Name");
        person.surname = in.getString("Surname");
        person.phoneNumber = in.getString("PhoneNumber");
        person.birthDate = in.getString("BirthDate");
        person.genderId = in.getInt("GenderId");
    }

    private Person byEmail(String email) {
        for (Person person : people) {
            if (person.email.equalsIgnoreCase(email)) {
                return person;
            }
        }
        return null;
    }

    /** The person's forms, newest EndDate first. */
    private List<Form> formsOf(Person person) {
        List<Form> own = new ArrayList<>();
        for (Form form : forms) {
            if (form.personId == person.id) {
                own.add(form);
            }
        }
        own.sort(Comparator.comparingLong((Form form) -> date(form.endDate).getTimeInMillis()).reversed());
        return own;
    }

    /** Day, month (as sent), year, hour and minute of "d.M.yyyy H.m". */
    private static int[] parts(String date) {
        String[] text = date.trim().split("[. ]+");
        int[] parts = new int[5];
        for (int i = 0; i < parts.length && i < text.length; i++) {
            parts[i] = Integer.parseInt(text[i]);
        }
        return parts;
    }

    /** The real date of "d.M.yyyy H.m", its month counted from 0. */
    private static Calendar date(String date) {
        int[] p = parts(date);
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(p[2], p[1], p[0], p[3], p[4]);
        return calendar;
    }

    /** Per day of the last week ('H') or month ('A') that has records: its place in the range and the average degree. */
    private JSONArray report(Person person, String filter) throws JSONException {
        Calendar first = Calendar.getInstance();
        first.set(Calendar.HOUR_OF_DAY, 0);
        first.set(Calendar.MINUTE, 0);
        first.set(Calendar.SECOND, 0);
        first.set(Calendar.MILLISECOND, 0);
        if (filter.equals("H")) {
            first.add(Calendar.DAY_OF_MONTH, -6);
        } else {
            first.add(Calendar.MONTH, -1);
            first.add(Calendar.DAY_OF_MONTH, 1);
        }
        Map<Integer, int[]> days = new HashMap<>();
        for (Form form : formsOf(person)) {
            Calendar start = date(form.startDate);
            long day = Math.floorDiv(start.getTimeInMillis() - first.getTimeInMillis(), 86400000L);
            if (day >= 0 && !start.after(Calendar.getInstance())) {
                int[] sum = days.computeIfAbsent((int) day, key -> new int[2]);
                sum[0] += form.degree;
                sum[1]++;
            }
        }
        JSONArray result = new JSONArray();
        for (int day = 0; day <= 31; day++) {
            if (days.containsKey(day)) {
                result.put(new JSONObject().put("Key", day).put("Value", days.get(day)[0] / days.get(day)[1]));
            }
        }
        return result;
    }

    private static List<Integer> answerIds(JSONArray questions) throws JSONException {
        List<Integer> ids = new ArrayList<>();
        for (int q = 0; q < questions.length(); q++) {
            JSONArray answers = questions.getJSONObject(q).getJSONArray("Answers");
            for (int a = 0; a < answers.length(); a++) {
                ids.add(answers.getJSONObject(a).getInt("AnswerId"));
            }
        }
        return ids;
    }

    private void mail(String name, String text) throws IOException {
        Files.write(outbox.resolve(name), text.getBytes(StandardCharsets.UTF_8));
    }
}
