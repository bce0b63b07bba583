// Stand-in for the app's backend, which cannot be had: the HTTP server, its routes and the auth marker.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StandInServer {

    interface Api {
        JSONObject handle(JSONObject req, String userId) throws Exception;
    }

    private static final Map<String, Api> ROUTES = new HashMap<>();
    private static HttpServer server;
    // PDFBox reports its font look-ups through java.util.logging; kept here so the level holds
    private static final java.util.logging.Logger PDFBOX_LOG = java.util.logging.Logger.getLogger("org.apache.pdfbox");

    static {
        ROUTES.put("Master/FetchMasterData", JobApi::masterData);
        ROUTES.put("Job/FetchJobList", JobApi::jobList);
        ROUTES.put("Job/FetchJobListById", JobApi::jobById);
        ROUTES.put("Job/SaveJobDetails", JobApi::saveJob);
        ROUTES.put("Job/JobLockUnlock", JobApi::lockJob);
        ROUTES.put("Job/FetchSearchJobList", JobApi::search);
        ROUTES.put("Report/FetchJobDetailsReport", Reports::jobDetails);
        ROUTES.put("Report/FetchDivingClearanceReport", Reports::divingClearance);
        ROUTES.put("Report/FetchFieldReport", Reports::fieldReport);
        ROUTES.put("Diving/GetDivingClearance", FormApi::getDiving);
        ROUTES.put("Diving/SaveDivingClearance", FormApi::saveDiving);
        ROUTES.put("FieldReport/FetchFieldReportByJob", FormApi::getFieldReport);
        ROUTES.put("FieldReport/SaveFieldReport", FormApi::saveFieldReport);
        ROUTES.put("Attachment/FetchImage", FormApi::fetchImage);
        ROUTES.put("Team/FetchTeamMemberList", TeamApi::members);
        ROUTES.put("Team/FetchSavedTeamMemberList", TeamApi::savedTeam);
        ROUTES.put("Team/SaveTeamMemberList", TeamApi::saveTeam);
        ROUTES.put("Team/LockTeam", TeamApi::lockTeam);
        ROUTES.put("Notify/FetchNotifyList", NotifyApi::notifyList);
        ROUTES.put("Notify/SaveNotifyList", NotifyApi::saveNotifyList);
        ROUTES.put("Notify/TeamNotifyUsers", NotifyApi::teamNotify);
        ROUTES.put("Notify/FetchNotification", NotifyApi::fetchNotifications);
        ROUTES.put("Notify/UpdateNotification", NotifyApi::markRead);
        ROUTES.put("Notify/SendPushNotification", NotifyApi::push);
    }

    private StandInServer() {
    }

    /** Starts the server on 127.0.0.1:port once; does nothing when it runs or the port already answers. */
    public static synchronized void start(int port) {
        if (server != null || answers(port)) {
            return;
        }
        PDFBOX_LOG.setLevel(java.util.logging.Level.SEVERE);
        Exception[] failure = new Exception[1];
        // created and started from a daemon thread, so the server's own threads are daemons too
        Thread starter = new Thread(() -> {
            try {
                Db.open();
                HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                s.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stand-in-server");
                    t.setDaemon(true);
                    return t;
                }));
                s.createContext("/", StandInServer::serve);
                s.start();
                server = s;
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (failure[0] != null) {
            throw new IllegalStateException("stand-in server did not start", failure[0]);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        int port = Integer.parseInt(System.getProperty("server.port", "18080"));
        start(port);
        System.out.println("Stand-in server: http://127.0.0.1:" + port + "/api/");
        Thread.currentThread().join();
    }

    private static boolean answers(int port) {
        try {
            new Socket("127.0.0.1", port).close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static void serve(HttpExchange ex) {
        int code = 200;
        JSONObject res;
        try {
            String[] seg = ex.getRequestURI().getPath().split("/");
            String key = seg.length >= 2 ? seg[seg.length - 2] + "/" + seg[seg.length - 1] : "";
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject req = body.isBlank() ? new JSONObject() : new JSONObject(body);
            Api api = ROUTES.get(key);
            if (api == null) {
                code = 404;
                res = new JSONObject().put("Message", "No endpoint " + key);
            } else {
                res = call(api, req);
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            res = new JSONObject();
            try {
                res.put("Message", String.valueOf(e));
            } catch (Exception ignored) {
                // a plain message always goes in
            }
        }
        try (OutputStream out = ex.getResponseBody()) {
            byte[] bytes = res.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(code, bytes.length);
            out.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ex.close();
    }

    /** Runs one endpoint in one transaction; the answer carries IsAuthenticated (and no data for an unknown user). */
    private static JSONObject call(Api api, JSONObject req) throws Exception {
        synchronized (Db.class) {
            String user = Db.s(req, "UserId");
            if (user.isEmpty()) {
                user = Db.s(Db.first(req, "ControlEntity"), "UserId");
            }
            if (Db.one("SELECT COUNT(*) FROM Users WHERE Id = ?", user.trim()).equals("0")) {
                return new JSONObject().put("IsAuthenticated", "N").put("Message", "Unknown user");
            }
            try {
                JSONObject res = api.handle(req, user.trim());
                Db.conn.commit();
                if (!res.has("Message")) {
                    res.put("Message", "");
                }
                return res.put("IsAuthenticated", "Y");
            } catch (Exception e) {
                Db.conn.rollback();
                throw e;
            }
        }
    }
}
