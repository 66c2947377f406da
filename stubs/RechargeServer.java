// Stand-in for the retailer's web server, which can't be had: answers the app's app1/*.aspx
// pages in plain text, keeping users, recharges and top-up requests in memory, seeded from
// stubs/users.csv. Run from the project's root: java stubs/RechargeServer.java [port]
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RechargeServer {

    static class User {
        String pwd, name, tpass;
        double swal, ewal;
    }

    static class Record {
        String uid, txid, status, opname, mno, pfor;
        Date time = new Date();
        double amt;
        int id;
        boolean disputed;
    }

    // operator by the first two digits of the number
    static final String[][] SERIES = {{"98", "Airtel"}, {"94", "BSNL"}, {"88", "Idea"}, {"70", "Jio"},
            {"99", "Vodafone"}, {"10", "Tata Sky"}, {"20", "Dish TV"}};

    static final Map<String, User> users = new HashMap<>();
    static final List<Record> recharges = new ArrayList<>();
    static final List<Record> topups = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs", "users.csv"))) {
            String[] f = line.split(",");
            if (line.startsWith("#") || f.length < 6) continue;
            User u = new User();
            u.pwd = f[1];
            u.name = f[2];
            u.tpass = f[3];
            u.swal = Double.parseDouble(f[4]);
            u.ewal = Double.parseDouble(f[5]);
            users.put(f[0], u);
        }
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/app1/", exchange -> {
            Map<String, String> q = new HashMap<>();
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
            String page = exchange.getRequestURI().getPath().substring("/app1/".length());
            byte[] body = answer(page, q).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("RechargeServer listening on http://localhost:" + port + "/");
    }

    static synchronized String answer(String page, Map<String, String> q) {
        User u = users.get(q.get("uid"));
        double amt = amount(q.get("amt"));
        switch (page) {
            case "login.aspx":
                return u != null && u.pwd.equals(q.get("pwd")) ? "Success" : "Invalid User Id Or Password";
            case "trans.aspx":
                return u != null && u.tpass.equals(q.get("pwd")) ? "Success" : "Failed";
            case "onlyswal.aspx":
                return u == null ? "Invalid User" : String.valueOf("S".equals(q.get("c")) ? u.swal : u.ewal);
            case "getname.aspx": {
                User o = users.get(q.get("oid"));
                return (u == null ? "" : u.name) + "_" + (o == null ? 0.0 : "S".equals(q.get("ca")) ? o.swal : o.ewal);
            }
            case "operator.aspx": {
                String mno = q.getOrDefault("mno", "");
                for (String[] s : SERIES)
                    if (mno.startsWith(s[0])) return s[1];
                return "";
            }
            case "request.aspx": {
                if (u == null) return "Invalid User";
                if (!(amt > 0)) return "Invalid Amount";
                if (amt > u.swal) return "Insufficient Balance";
                Record r = new Record();
                r.uid = q.get("uid");
                r.amt = amt;
                r.mno = q.getOrDefault("mno", "");
                r.opname = q.getOrDefault("opname", "");
                r.id = recharges.size() + 1;
                r.txid = "TX" + (100000 + r.id);
                // a recharge reaches only a 10-digit number; a failed one gives the amount back
                r.status = r.mno.matches("\\d{10}") ? "Success" : "Failed";
                if (r.status.equals("Success")) u.swal -= amt;
                recharges.add(r);
                return r.status + "*";
            }
            case "history.aspx": {
                StringBuilder sb = new StringBuilder();
                SimpleDateFormat f = new SimpleDateFormat("d MMM yyyy HH:mm", Locale.ENGLISH);
                for (int i = recharges.size() - 1; i >= 0; i--) {
                    Record r = recharges.get(i);
                    if (!r.uid.equals(q.get("uid"))) continue;
                    if (sb.length() > 0) sb.append('%');
                    sb.append(String.join(",", f.format(r.time), String.valueOf(r.amt), r.txid, r.status, r.opname,
                            r.mno, "Recharge", String.valueOf(r.id), r.disputed ? "True" : "False"));
                }
                return sb.toString();
            }
            case "dispute.aspx":
                for (Record r : recharges)
                    if (String.valueOf(r.id).equals(q.get("id"))) {
                        r.disputed = true;
                        return "Success";
                    }
                return "Invalid Id";
            case "ewal.aspx":
                return transfer(u, true, users.get(q.get("toid")), amt);
            case "swal.aspx":
                return transfer(u, false, users.get(q.get("toid")), amt);
            case "topup.aspx": {
                if (u == null) return "Invalid User";
                if (!(amt > 0)) return "Invalid Amount";
                Record r = new Record();
                r.uid = q.get("uid");
                r.amt = amt;
                r.pfor = q.getOrDefault("pfor", "").replace("_", " ");
                r.status = "Pending";
                topups.add(r);
                return "Request Submitted*";
            }
            case "treport.aspx": {
                StringBuilder sb = new StringBuilder();
                SimpleDateFormat f = new SimpleDateFormat("d MMM", Locale.ENGLISH);
                for (int i = topups.size() - 1; i >= 0; i--) {
                    Record r = topups.get(i);
                    if (!r.uid.equals(q.get("uid"))) continue;
                    if (sb.length() > 0) sb.append('%');
                    sb.append(String.join(",", f.format(r.time), String.valueOf(r.amt), r.pfor, r.status));
                }
                return sb.toString();
            }
            default:
                return "Unknown Page";
        }
    }

    // moves amt from the E-wallet (or S-wallet) of one user to the S-wallet of another
    static String transfer(User from, boolean fromEwallet, User to, double amt) {
        if (from == null || to == null) return "Invalid Id";
        if (!(amt > 0)) return "Invalid Amount";
        if (amt > (fromEwallet ? from.ewal : from.swal)) return "Insufficient Balance";
        if (fromEwallet) from.ewal -= amt;
        else from.swal -= amt;
        to.swal += amt;
        return "Success";
    }

    static double amount(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }
}
