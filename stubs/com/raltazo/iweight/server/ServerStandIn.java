package com.raltazo.iweight.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the vendor's server (it can't be had here): a small HTTP server on 127.0.0.1 with an
 * in-memory store that does the work of every endpoint the app calls.
 * <ul>
 * <li>API paths (after /scale/, /weightapi/ or /app/): userinfo/register (1 new, 0 taken),
 * userinfo/login (success, failed = wrong password, notreg), userinfo/modify (a new password,
 * written to stdout as the mail would carry it: success, or notreg), userinfo/thirdLogin;
 * weightuser/getWeiUserList (keeps the newer of each uploaded member, answers the members the
 * app lacks or holds older), weightuser/selectList, weightuser/deleteInfo (success or none; with
 * the asking device's push_user_id, the delete message that the push service would carry to the
 * account's other devices is written to stdout);
 * weightdata/insertList (keeps the readings, answers the sync time),
 * weightdata/selectDatas (readings synced after "time"), weightdata/deleteSingleData;
 * weightbind/queryBind (log out: drops the account's push binding; with a device, binds it);
 * weightpush/addPushInfo.</li>
 * <li>Any other path is a plain file: GET serves what was published there by PUT or POST (the
 * vendor's ver.json, updateInfo.xml, packages, pullInfo.xml, DatesMessage/...); it starts holding
 * the update check's ver.json and updateInfo.xml in apkUpdateiweightFat/ (the vendor's update
 * folder) for the version that src/main/AndroidManifest.xml gives;
 * UploadFile/UploadFileServlet keeps each upload under UploadFile/&lt;n&gt;.</li>
 * </ul>
 * Members and readings travel as JSON arrays of objects; a member is keyed by "name", a reading
 * by "username", both with the "syncflag" they were written at.
 */
public class ServerStandIn {
    private static HttpServer server;
    private static final Map<String, String> accounts = new HashMap<String, String>();
    private static final Map<String, Map<String, JSONObject>> members = new HashMap<String, Map<String, JSONObject>>();
    private static final Map<String, List<JSONObject>> readings = new HashMap<String, List<JSONObject>>();
    private static final Map<String, Map<String, String>> binds = new HashMap<String, Map<String, String>>();
    private static final Map<String, byte[]> files = new HashMap<String, byte[]>();

    /** Starts the server once; a port already served (by an earlier start) is left as it is. */
    public static synchronized void start(int port) {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException e) {
            return;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        try {
            String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), StandardCharsets.UTF_8);
            Matcher code = Pattern.compile("versionCode=\"(\\d+)\"").matcher(manifest);
            Matcher name = Pattern.compile("versionName=\"([^\"]*)\"").matcher(manifest);
            if (code.find() && name.find()) {
                files.put("apkUpdateiweightFat/ver.json", new JSONArray().put(new JSONObject().put("appVerName", name.group(1))
                        .put("appVerCode", Integer.parseInt(code.group(1)))).toString().getBytes(StandardCharsets.UTF_8));
                files.put("apkUpdateiweightFat/updateInfo.xml", ("<update><info>" + name.group(1) + "</info></update>")
                        .getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException | JSONException e) {
            System.out.println("ServerStandIn: no manifest, no update files: " + e);
        }
        server.createContext("/", ServerStandIn::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "ServerStandIn");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    private static void handle(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        Map<String, String> p = new HashMap<String, String>();
        parse(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.UTF_8), p);
        }
        String api = path.replaceFirst("^(scale|weightapi|app)/", "");
        byte[] answer;
        int status = 200;
        try {
            synchronized (ServerStandIn.class) {
                String text = api(api, p);
                if (text != null) {
                    answer = text.getBytes(StandardCharsets.UTF_8);
                } else if (path.startsWith("UploadFile/")) {
                    files.put("UploadFile/" + files.size(), body);
                    answer = "success".getBytes(StandardCharsets.UTF_8);
                } else if ("GET".equals(ex.getRequestMethod())) {
                    answer = files.get(path);
                    if (answer == null) {
                        status = 404;
                        answer = new byte[0];
                    }
                } else {
                    files.put(path, body);
                    answer = "success".getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            status = 500;
            answer = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        OutputStream out = ex.getResponseBody();
        out.write(answer);
        out.close();
    }

    /** @return the answer of an API path, or null when the path is a file */
    private static String api(String api, Map<String, String> p) throws Exception {
        String email = p.containsKey("emailAddress") ? p.get("emailAddress") : p.get("emailaddress");
        String name = p.get("username");
        switch (api) {
            case "userinfo/register":
                if (accounts.containsKey(email)) {
                    return "0";
                }
                accounts.put(email, p.get("passWord"));
                return "1";
            case "userinfo/login":
                if (!accounts.containsKey(email)) {
                    return "notreg";
                }
                return accounts.get(email) != null && accounts.get(email).equals(p.get("password")) ? "success" : "failed";
            case "userinfo/modify":
                if (!accounts.containsKey(email)) {
                    return "notreg";
                }
                String password = UUID.randomUUID().toString().substring(0, 8);
                accounts.put(email, password);
                System.out.println("ServerStandIn mail to " + email + ": your new password is " + password);
                return "success";
            case "userinfo/thirdLogin":
                if (!accounts.containsKey(email)) {
                    accounts.put(email, null);
                }
                return "success";
            case "weightuser/getWeiUserList":
                return uploadMembers(email, new JSONArray(p.get("list")));
            case "weightuser/selectList": {
                JSONArray out = new JSONArray();
                List<String> wanted = names(p.get("username"));
                for (JSONObject m : members(email).values()) {
                    if (wanted.isEmpty() || wanted.contains(m.optString("name"))) {
                        out.put(m);
                    }
                }
                return out.toString();
            }
            case "weightuser/deleteInfo": {
                if (members(email).remove(name) == null) {
                    return "none";
                }
                Iterator<JSONObject> it = readings(email).iterator();
                while (it.hasNext()) {
                    if (name.equals(it.next().optString("username"))) {
                        it.remove();
                    }
                }
                if (p.get("push_user_id") != null) {
                    System.out.println("ServerStandIn push to the other devices of " + email + " (not " + p.get("push_user_id")
                            + "): " + new JSONObject().put("deleteuser", name).put("email", email));
                }
                return "success";
            }
            case "weightdata/insertList": {
                String time = now();
                JSONArray list = new JSONArray(p.get("list"));
                for (int i = 0; i < list.length(); i++) {
                    readings(email).add(list.getJSONObject(i).put("syncflag", time));
                }
                return time;
            }
            case "weightdata/selectDatas": {
                JSONArray out = new JSONArray();
                String since = p.get("time") == null ? "" : p.get("time");
                for (JSONObject r : readings(email)) {
                    if (r.optString("username").equals(name) && newer(r.optString("syncflag"), since)) {
                        out.put(r);
                    }
                }
                return out.toString();
            }
            case "weightdata/deleteSingleData": {
                Iterator<JSONObject> it = readings(email).iterator();
                boolean deleted = false;
                while (it.hasNext()) {
                    if (matches(it.next(), p)) {
                        it.remove();
                        deleted = true;
                    }
                }
                return deleted ? "success" : "none";
            }
            case "weightbind/queryBind":
            case "weightpush/addPushInfo":
                Map<String, String> bind = new HashMap<String, String>(p);
                if (bind.size() <= 1) {
                    binds.remove(email);
                } else {
                    binds.put(email, bind);
                }
                return "success";
            default:
                return null;
        }
    }

    /**
     * Keeps each uploaded member unless the server holds a newer one, and answers the members the
     * app must download: those it didn't send and those the server holds newer.
     */
    private static String uploadMembers(String email, JSONArray list) {
        Map<String, JSONObject> kept = members(email);
        Map<String, String> sent = new HashMap<String, String>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject m = list.optJSONObject(i);
            String flag = m.optString("syncflag");
            sent.put(m.optString("name"), flag);
            JSONObject old = kept.get(m.optString("name"));
            if (old == null || !newer(old.optString("syncflag"), flag)) {
                kept.put(m.optString("name"), m);
            }
        }
        JSONArray out = new JSONArray();
        for (JSONObject m : kept.values()) {
            String flag = sent.get(m.optString("name"));
            if (flag == null || newer(m.optString("syncflag"), flag)) {
                out.put(m);
            }
        }
        return out.length() == 0 ? "" : out.toString();
    }

    private static boolean matches(JSONObject reading, Map<String, String> p) {
        for (Map.Entry<String, String> e : p.entrySet()) {
            String key = e.getKey().equals("emailaddress") ? null : e.getKey();
            if (key != null && !e.getValue().equals(reading.optString(key))) {
                return false;
            }
        }
        return true;
    }

    /** Sync times compare as numbers when both are numbers, else as text. */
    private static boolean newer(String a, String b) {
        try {
            return Double.parseDouble(a) > Double.parseDouble(b);
        } catch (NumberFormatException e) {
            return a.compareTo(b) > 0;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    private static List<String> names(String list) {
        List<String> out = new ArrayList<String>();
        if (list != null) {
            for (String n : list.split(",")) {
                if (!n.trim().isEmpty()) {
                    out.add(n.trim());
                }
            }
        }
        return out;
    }

    private static Map<String, JSONObject> members(String email) {
        return members.computeIfAbsent(email, k -> new LinkedHashMap<String, JSONObject>());
    }

    private static List<JSONObject> readings(String email) {
        return readings.computeIfAbsent(email, k -> new ArrayList<JSONObject>());
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
