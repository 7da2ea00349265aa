// Stand-in for the brigade server: the service that dispatches alarms to the members' phones is not rebuilt
// here. This plain JDK HTTP server answers every path the app calls, in the form the app's code parses, from a
// small state of one brigade (seeded from brigada.json beside it) that the app's requests change. Pushes it would
// send are queued for the host to deliver (prevzemiPotisna / GET /stub/fcm); SMS that the host passes on arrive at
// sms(from, text) / POST /sms.
// Start alone: java stubs/server/BrigadeServer.java <port> [stubs/server/brigada.json]
package server;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BrigadeServer {

    /** A push the real server would send through FCM: the device token and the data payload. */
    public static class Potisno {
        public final String komu;
        public final Map<String, String> podatki;
        Potisno(String komu, Map<String, String> podatki) { this.komu = komu; this.podatki = podatki; }
    }

    private final Map<String, Object> d;
    private final List<Object> clani, vozila;
    private final Map<String, Map<String, Object>> naprave = new LinkedHashMap<>();
    private final List<Object> obvestila;
    private final List<Map<String, Object>> pozivi = new ArrayList<>(), vaje = new ArrayList<>(), izvozi = new ArrayList<>(),
            lokacije = new ArrayList<>(), sledi = new ArrayList<>(), vrataDnevnik = new ArrayList<>(), logi = new ArrayList<>(),
            prejemi = new ArrayList<>();
    private final List<Potisno> potisna = new ArrayList<>();
    private boolean kartaNaZaslonu = false;
    private ServerSocket vticnica;
    private Thread sprejemanje;

    public BrigadeServer() throws IOException { this(Paths.get("stubs/server/brigada.json")); }

    @SuppressWarnings("unchecked")
    public BrigadeServer(Path podatki) throws IOException {
        Map<String, Object> seme = (Map<String, Object>) beriJson(new String(Files.readAllBytes(podatki), StandardCharsets.UTF_8));
        d = (Map<String, Object>) seme.get("drustvo");
        clani = seznam(seme.get("clani"));
        vozila = seznam(seme.get("vozila"));
        obvestila = seznam(seme.get("obvestila"));
        for (Object o : seznam(seme.get("naprave"))) {
            Map<String, Object> n = (Map<String, Object>) o;
            naprave.put(str(n.get("IMEI")), n);
        }
    }

    /** Starts listening on the port (0 = any free port) and returns the port. */
    public synchronized int start(int port) throws IOException {
        final ServerSocket v = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        vticnica = v;
        Thread t = new Thread(() -> {
            while (!v.isClosed()) {
                try {
                    final Socket s = v.accept();
                    Thread z = new Thread(() -> streziPovezavo(s), "brigada-zahteva");
                    z.setDaemon(true);
                    z.start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "brigada-streznik");
        t.setDaemon(true);
        t.start();
        sprejemanje = t;
        return v.getLocalPort();
    }

    public synchronized void stop() {
        try {
            if (vticnica != null) vticnica.close();
            // The socket really closes only when the accepting thread leaves accept(); until then
            // the system still takes connections, so stop() waits for it.
            if (sprejemanje != null) sprejemanje.join();
        } catch (IOException | InterruptedException ignored) {
        }
        vticnica = null;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        BrigadeServer s = new BrigadeServer(Paths.get(args.length > 1 ? args[1] : "stubs/server/brigada.json"));
        System.out.println("Nadomestni strežnik brigade posluša na http://127.0.0.1:" + s.start(port) + "/");
        try {
            Thread.currentThread().join();
        } catch (InterruptedException ignored) {
        }
    }

    // ------------------------------------------------------------------------------------------ host hooks

    /** The pushes queued since the last call; the host delivers them to MessagingService. */
    public synchronized List<Potisno> prevzemiPotisna() {
        List<Potisno> l = new ArrayList<>(potisna);
        potisna.clear();
        return l;
    }

    /** A call from the dispatch centre: a new active call, pushed to every registered device. Returns its pozivID. */
    public synchronized int alarm(String tekst) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("id", pozivi.size() + 1);
        p.put("tekst", tekst);
        p.put("cas", System.currentTimeMillis());
        p.put("zakljucen", false);
        p.put("odzivi", new LinkedHashMap<String, Object>());
        pozivi.add(p);
        for (Map<String, Object> n : naprave.values()) {
            if (tablica(n)) poslji(n, "tip", "tablicaAlarm", "tekst", tekst);
            else poslji(n, "tip", "alarm", "tekst", tekst, "drustvoID", str(d.get("drustvoID")), "pozivID", str(p.get("id")));
        }
        return (Integer) p.get("id");
    }

    /** Sets one field of a member (a gate such as freeUser, monitoring, zakljucevanje, odpiranjeVrat). */
    public synchronized void nastavi(long clanID, String polje, String vrednost) {
        Map<String, Object> c = clan(clanID);
        if (c != null) c.put(polje, vrednost);
    }

    /** The whole changing state as JSON, for checks. */
    public synchronized String stanje() {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("naprave", naprave.values());
        s.put("pozivi", pozivi);
        s.put("vaje", vaje);
        s.put("obvestila", obvestila);
        s.put("izvozi", izvozi);
        s.put("lokacije", lokacije);
        s.put("sledi", sledi);
        s.put("vrata", vrataDnevnik);
        s.put("prejemi", prejemi);
        s.put("logi", logi);
        s.put("kartaNaZaslonu", kartaNaZaslonu);
        return json(s);
    }

    /** An SMS that reached the server's number (the host passes on what the app sent). Returns what was done. */
    public synchronized String sms(String od, String tekst) {
        String t = tekst.trim();
        if (t.startsWith("FireApp A:")) {
            String st = t.substring(10).trim();
            boolean tab = st.startsWith("TAB");
            String imei = tab ? st.substring(3) : st;
            Map<String, Object> kdo = poTelefonu(tab ? vozila : clani, od);
            if (kdo == null || imei.isEmpty()) return "Neznana številka " + od;
            Map<String, Object> n = naprave.containsKey(imei) ? naprave.get(imei) : new LinkedHashMap<String, Object>();
            n.put("IMEI", imei);
            n.put("tip", tab ? "tablica" : "telefon");
            n.remove("clan");
            n.remove("vozilo");
            n.put(tab ? "vozilo" : "clan", tab ? kdo.get("voziloID") : kdo.get("id"));
            n.put("registrirana", zdaj());
            naprave.put(imei, n);
            return "Registrirana naprava " + imei + ": " + ime(n);
        }
        if (t.startsWith("FireApp O:")) {
            String[] s = t.substring(10).trim().split("\\s+");
            Map<String, Object> c = clanNaprave(naprave.get(s[0]));
            Map<String, Object> o = s.length > 2 ? obvestilo(dolg(s[1])) : null;
            if (c == null || o == null) return "Neznan odgovor";
            List<Object> odg = seznam(o.get("odgovori"));
            for (Iterator<Object> it = odg.iterator(); it.hasNext(); )
                if (dolg(((Map<?, ?>) it.next()).get("user")) == dolg(c.get("id"))) it.remove();
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("user", c.get("id"));
            e.put("odziv", (int) dolg(s[2]));
            odg.add(e);
            o.put("odgovori", odg);
            return "Odziv na obvestilo " + s[1] + " zabeležen";
        }
        if (t.startsWith("FireApp V:")) {
            String[] s = t.substring(10).trim().split("\\s+");
            if (s.length < 5) return "Nepopoln ukaz";
            return str(odpriVrata(naprave.get(s[0]), s[1], s[2], s[3], s[4], "SMS").get("message"));
        }
        if (t.startsWith("FireApp L:")) {
            String[] s = t.substring(10).trim().split("\\s+");
            if (!naprave.containsKey(s[0]) || s.length < 3) return "Neznana naprava";
            // The code is the last word; the team ("AC 16/50") is all between the longitude and it.
            String ekipa = s.length > 4 ? String.join(" ", Arrays.asList(s).subList(3, s.length - 1)) : "";
            lokacija(s[0], s[1], s[2], ekipa, s.length > 3 ? s[s.length - 1] : "", "SMS");
            return "Lokacija zabeležena";
        }
        if (t.startsWith("FireApp SIGNAL:")) {
            String st = t.substring(15).trim();
            for (Map<String, Object> n : naprave.values())
                if (st.startsWith(str(n.get("IMEI")))) {
                    n.put("lastSeen", zdaj());
                    return "Signal " + n.get("IMEI");
                }
            return "Neznana naprava";
        }
        // The SMS test comes back as it was sent: the app takes an SMS with "SMS TEST" as its return.
        if (t.contains("SMS TEST")) return t;
        if (t.startsWith("FireApp")) return "Test prejet";
        if (t.startsWith("P:")) {
            String[] s = t.substring(2).split(":", 3);
            if (s.length < 2) return "Nepopoln odgovor";
            String[] lok = s.length > 2 ? s[2].trim().split("\\s+") : new String[0];
            Map<String, Object> r = odziv(s[0], s[1], "", "", lok.length > 0 ? lok[0] : "NI", lok.length > 1 ? lok[1] : "NI", "", "", "SMS");
            return str(r.get("message"));
        }
        String[] s = t.split("\\s+");
        if (s.length == 2 && (s[1].equals("8") || s[1].equals("9")))
            return str(vajaOdgovor(s[0], s[1].equals("8") ? "1" : "2").get("message"));
        if (s.length >= 2) return str(odziv(s[0], s[1], s.length > 2 ? s[2] : "", "", "NI", "NI", "", "", "SMS").get("message"));
        return "Neznano sporočilo";
    }

    // ------------------------------------------------------------------------------------------ HTTP

    private static final String JSON = "application/json; charset=utf-8", HTML = "text/html; charset=utf-8";

    /**
     * One request per connection (HTTP/1.1 with Connection: close). The request line is read byte by byte and
     * never rejected: the JVM's HttpURLConnection (Volley under Robolectric) sends query text the app leaves
     * unencoded as raw bytes, which a strict server would refuse with 400.
     */
    private void streziPovezavo(Socket s) {
        try (Socket povezava = s; InputStream in = povezava.getInputStream(); OutputStream out = povezava.getOutputStream()) {
            String vrstica = beriVrstico(in);
            if (vrstica == null || vrstica.isEmpty()) return;
            int dolzina = 0;
            for (String h; (h = beriVrstico(in)) != null && !h.isEmpty(); )
                if (h.toLowerCase().startsWith("content-length:")) dolzina = Integer.parseInt(h.substring(15).trim());
            byte[] telo = new byte[dolzina];
            for (int n = 0, r; n < dolzina && (r = in.read(telo, n, dolzina - n)) > 0; ) n += r;
            String[] deli = vrstica.split(" ");
            String cilj = deli.length > 1 ? vrstica.substring(vrstica.indexOf(' ') + 1, deli.length > 2 ? vrstica.lastIndexOf(' ') : vrstica.length()) : "/";
            int q = cilj.indexOf('?');
            Map<String, String> p = new LinkedHashMap<>();
            beriParametre(q < 0 ? "" : cilj.substring(q + 1), p);
            beriParametre(new String(telo, StandardCharsets.ISO_8859_1), p);
            String[] odgovor = obdelaj(dekodiraj(q < 0 ? cilj : cilj.substring(0, q)), p);
            byte[] b = odgovor[2].getBytes(StandardCharsets.UTF_8);
            out.write(("HTTP/1.1 " + odgovor[0] + "\r\nContent-Type: " + odgovor[1] + "\r\nContent-Length: " + b.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(b);
            out.flush();
        } catch (IOException | RuntimeException e) {
            // the client went away
        }
    }

    private static String beriVrstico(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        for (int c; (c = in.read()) != -1; ) {
            if (c == '\n') return b.toString();
            if (c != '\r') b.append((char) c);
        }
        return b.length() == 0 ? null : b.toString();
    }

    /** Status line part, content type and body of the answer to one request. */
    private synchronized String[] obdelaj(String pot, Map<String, String> p) {
        try {
            Object o = odgovori(pot, p);
            if (o instanceof String) return new String[]{"200 OK", HTML, (String) o};
            if (o == null) return new String[]{"404 Not Found", HTML, stran("Ni najdeno", "<p>" + esc(pot) + " ne obstaja.</p>")};
            return new String[]{"200 OK", JSON, json(o)};
        } catch (RuntimeException e) {
            return new String[]{"500 Internal Server Error", JSON, json(napaka(e.toString()))};
        }
    }

    /** The answer to one path: a Map/List goes out as JSON, a String as an HTML page, null as 404. */
    private Object odgovori(String pot, Map<String, String> p) {
        String pomen = pot.toLowerCase();
        if (pomen.startsWith("/fireapp") && pomen.endsWith(".apk")) return null; // no newer build to hand out
        switch (pot) {
            // ---------------------------------------------------------------- host hooks
            case "/sms": return mapa("error", false, "message", sms(p.getOrDefault("from", ""), p.getOrDefault("text", "")));
            case "/stub/fcm": {
                List<Object> l = new ArrayList<>();
                for (Potisno x : prevzemiPotisna()) l.add(mapa("komu", x.komu, "podatki", x.podatki));
                return l;
            }
            case "/stub/alarm": return mapa("error", false, "pozivID", alarm(p.getOrDefault("tekst", "")));
            case "/stub/nastavi":
                nastavi(dolg(p.get("clan")), p.get("polje"), p.get("vrednost"));
                return mapa("error", false);
            case "/stub/stanje": return beriJson(stanje());

            // ---------------------------------------------------------------- identity and records
            case "/API/uporabnik.php": return uporabnik(p);
            case "/API/uporabnikTest.php": {
                Map<String, Object> n = naprava(p.get("P1"), p.get("P2"));
                List<Object> l = new ArrayList<>();
                if (clanNaprave(n) != null) l.add(zapis(clanNaprave(n), null));
                return l;
            }
            case "/API/voziloData.php": {
                Map<String, Object> n = naprava(p.get("P1"), p.get("P2"));
                List<Object> l = new ArrayList<>();
                if (voziloNaprave(n) != null) l.add(zapis(null, voziloNaprave(n)));
                return l;
            }
            case "/API/token.php": {
                Map<String, Object> n = naprava(p.get("P1"), p.get("P2"));
                return n == null ? napaka("Neznana naprava") : mapa("error", false, "message", "Žeton posodobljen");
            }
            case "/API/lastSeen.php": {
                Map<String, Object> n = naprava(p.get("P1"), p.get("P3"));
                if (n == null) return napaka("Neznana naprava");
                n.put("lastSeen", zdaj());
                n.put("verzija", p.get("P2"));
                n.put("sdk", p.get("P4"));
                for (String k : new String[]{"P5", "overlay", "nocni", "glasnost", "mode"})
                    if (p.containsKey(k)) n.put(k.equals("P5") ? "nazivNaprave" : k, p.get(k));
                String novice = String.valueOf(seznam(d.get("novice")).size());
                return mapa("error", false, "message", "OK", "steviloNovic", novice, "novice", novice, "verzija", str(d.get("verzija")));
            }
            case "/API/running.php": {
                Map<String, Object> m = new LinkedHashMap<>();
                for (Map<String, Object> n : naprave.values())
                    m.put("martin" + m.size(), mapa("ime", ime(n), "verzija", str(n.get("verzija")), "lastSeen", str(n.get("lastSeen"))));
                return m;
            }
            case "/API/PIN.php": {
                Map<String, Object> c = clanNaprave(poTokenu(p.get("uID")));
                return c == null ? napaka("Neznan uporabnik") : mapa("error", false, "PIN", str(c.get("PIN")));
            }
            case "/API/version.php": return mapa("verzija", str(d.get("verzija")));
            case "/API/internetTest.php": return mapa("error", false, "message", "OK");
            case "/API/logAppVnos.php": {
                Map<String, Object> l = new LinkedHashMap<>(p);
                l.put("cas", zdaj());
                logi.add(l);
                return mapa("error", false, "message", "Dnevnik shranjen");
            }

            // ---------------------------------------------------------------- calls
            case "/API/alarm.php":
            case "/API/alarmMulti.php":
                return odziv(p.get("P1"), p.get("P2"), p.get("P3"), p.get("P5"), p.get("lokx"), p.get("loky"), p.get("pID"), p.get("showLocation"), "internet");
            case "/API/preveriIntervencijo.php": {
                if (!str(d.get("monA")).equals(p.get("P1"))) return napaka("Napačen ključ");
                Map<String, Object> a = aktivniPoziv();
                return mapa("error", false, "intervencija", a == null ? 0 : 1, "textPoziv", a == null ? "" : str(a.get("tekst")));
            }
            case "/API/zakljuci.php": {
                Map<String, Object> n = naprava(p.get("P1"), p.get("uID"));
                Map<String, Object> c = clanNaprave(n);
                if (c == null || !"3".equals(str(c.get("zakljucevanje")))) return napaka("Ni pravice za zaključevanje");
                if (aktivniPoziv() == null) return napaka("Ni aktivne intervencije");
                for (Map<String, Object> poz : pozivi)
                    if (!Boolean.TRUE.equals(poz.get("zakljucen"))) {
                        poz.put("zakljucen", true);
                        poz.put("zakljucil", c.get("uporabnik"));
                        poz.put("casZakljucka", zdaj());
                        if (p.containsKey("akt")) poz.put("gaspis", p.get("akt"));
                    }
                for (Map<String, Object> x : naprave.values()) poslji(x, "tip", "zakljuciIntervencijo");
                return mapa("error", false, "message", "zakljuceno");
            }
            case "/API/obvestiEkipoFCM.php": {
                if (!str(d.get("drustvoID")).equals(p.get("P1"))) return napaka("Napačno društvo");
                String tekst = p.getOrDefault("P2", "");
                Map<String, Object> a = aktivniPoziv();
                if (a != null && str(a.get("tekst")).equals(tekst)) return mapa("error", false, "message", "Poziv je že posredovan");
                return mapa("error", false, "message", "Poziv posredovan", "pozivID", alarm(tekst));
            }
            case "/API/potrdiPrejemFCM.php":
            case "/API/potrdiPrejemObvestila.php": {
                Map<String, Object> n = naprava(p.get("P1"), null);
                if (n == null) return napaka("Neznana naprava");
                prejemi.add(mapa("IMEI", n.get("IMEI"), "vrsta", pot.contains("Obvestila") ? "obvestilo " + p.get("P2") : p.get("P2"), "cas", zdaj()));
                if (pot.contains("Obvestila") && obvestilo(dolg(p.get("P2"))) != null)
                    seznam(obvestilo(dolg(p.get("P2"))).computeIfAbsent("prejeli", k -> new ArrayList<Object>())).add(n.get("IMEI"));
                return mapa("error", false);
            }

            // ---------------------------------------------------------------- vehicles
            case "/API/vozilaStatus.php": {
                Map<String, Object> n = poTokenu(p.get("uID"));
                if (n == null) return napaka("Neznana naprava");
                List<Object> l = new ArrayList<>();
                for (Object o : vozila) {
                    Map<String, Object> v = obj(o), iz = izvoz(dolg(v.get("voziloID")));
                    if (iz == null) l.add(mapa("voziloID", str(v.get("voziloID"))));
                    else l.add(mapa("voziloID", str(v.get("voziloID")), "izvozTime", iz.get("izvozTime"),
                            "userName", iz.get("userName"), "userID", iz.get("userID")));
                }
                l.add(mapa("intervencijaStatus", aktivniPoziv() == null ? 0 : 1));
                return l;
            }
            case "/API/voziloIzvoz.php": return voziloIzvoz(p);

            // ---------------------------------------------------------------- notices and drills
            case "/API/seznamObvestil.php": {
                Map<String, Object> c = clanNaprave(poTokenu(p.get("uID")));
                List<Object> l = new ArrayList<>();
                if (c == null) return l;
                for (int i = obvestila.size() - 1; i >= 0; i--) {
                    Map<String, Object> o = obj(obvestila.get(i));
                    if (!vSkupini(c, dolg(o.get("skupina")))) continue;
                    Map<String, Object> posiljatelj = clan(dolg(o.get("posiljatelj")));
                    l.add(mapa("id", str(o.get("id")), "timeStamp", o.get("cas"), "casPosiljanja", o.get("cas"),
                            "drustvoID", str(d.get("drustvoID")), "posiljatelj", posiljatelj == null ? "" : posiljatelj.get("uporabnik"),
                            "sporocilo", o.get("sporocilo"), "tip", str(o.get("tip")), "zahtevanOdziv", str(o.get("zahtevanOdziv")),
                            "termin", o.get("termin"), "odgovori", seznam(o.get("odgovori")).isEmpty() ? "" : json(o.get("odgovori"))));
                }
                List<Object> posiljatelji = new ArrayList<>();
                for (Object o : clani)
                    if ("3".equals(str(obj(o).get("posiljanje"))))
                        posiljatelji.add(mapa("id", str(obj(o).get("id")), "title", obj(o).get("uporabnik")));
                l.add(posiljatelji);
                return l;
            }
            case "/API/posljiObvestiloFCM.php": {
                Map<String, Object> c = clanNaprave(naprava(p.get("P5"), null));
                if (c == null || !"3".equals(str(c.get("posiljanje")))) return mapa("odgovor", "Ni pravice za pošiljanje obvestil");
                long skupina = dolg(p.get("P3")), opomnik = dolg(p.get("P6"));
                Map<String, Object> o = mapa("id", obvestila.size() + 1, "posiljatelj", c.get("id"), "skupina", skupina, "tip", "0",
                        "zahtevanOdziv", opomnik > 0 ? "1" : "0", "sporocilo", p.getOrDefault("P4", ""), "cas", zdaj(),
                        "termin", opomnik > 0 ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(opomnik)) : "0000-00-00 00:00:00",
                        "odgovori", new ArrayList<Object>(), "datum", p.getOrDefault("P2", ""));
                obvestila.add(o);
                int st = 0;
                for (Map<String, Object> n : naprave.values())
                    if (clanNaprave(n) != null && vSkupini(clanNaprave(n), skupina)) {
                        poslji(n, "tip", "obvestilo", "tekst", str(o.get("sporocilo")), "datum", str(o.get("datum")), "serija", str(o.get("id")),
                                "zahtevanOdziv", str(o.get("zahtevanOdziv")), "id", str(o.get("id")),
                                "oTimeMils", String.valueOf(opomnik), "oTime", p.getOrDefault("P7", ""));
                        st++;
                    }
                return mapa("odgovor", "Obvestilo poslano skupini " + imeSkupine(skupina) + " (" + st + " naprav)");
            }
            case "/API/posljiVaje2.php": {
                Map<String, Object> c = clanNaprave(naprava(p.get("P1"), null));
                if (c == null || !"3".equals(str(c.get("posiljanje")))) return mapa("odgovor", "Ni pravice za napoved vaje");
                String datum = p.getOrDefault("P2", "").trim();
                // "dd.MM.yyyy ob HH:mm" -> "dd.MM.yyyy HH:mm": the push's date and time are read from fixed positions
                if (datum.length() > 16) datum = datum.substring(0, 10) + " " + datum.substring(datum.length() - 5);
                vaje.add(mapa("id", vaje.size() + 1, "datum", datum, "opis", p.getOrDefault("P3", ""), "napovedal", c.get("uporabnik"),
                        "odgovori", new LinkedHashMap<String, Object>()));
                int st = 0;
                for (Map<String, Object> n : naprave.values())
                    if (clanNaprave(n) != null) {
                        poslji(n, "tip", "napovedvaje", "datum", datum, "opis", p.getOrDefault("P3", ""));
                        st++;
                    }
                return mapa("odgovor", "Vaja napovedana (" + st + " naprav)");
            }
            case "/API/vajeOdgovor.php": return vajaOdgovor(p.get("P1"), p.get("P2"));

            // ---------------------------------------------------------------- locations
            case "/API/vnosLokacije.php": {
                Map<String, Object> n = naprava(p.get("P1"), null);
                if (n == null) return napaka("Neznana naprava");
                if (p.containsKey("sled")) {
                    for (Iterator<Map<String, Object>> it = sledi.iterator(); it.hasNext(); ) {
                        Map<String, Object> s = it.next();
                        if (s.get("IMEI").equals(n.get("IMEI")) && s.get("timeIndex").equals(p.get("timeIndex"))) it.remove();
                    }
                    sledi.add(mapa("IMEI", n.get("IMEI"), "ekipa", p.getOrDefault("P4", ""), "timeIndex", p.get("timeIndex"),
                            "sled", beriJson(p.get("sled")), "cas", zdaj()));
                }
                if (!"0".equals(p.get("P2")) || !p.containsKey("sled"))
                    lokacija(str(n.get("IMEI")), p.get("P2"), p.get("P3"), p.getOrDefault("P4", ""), p.getOrDefault("P5", ""), "internet");
                return mapa("error", false, "message", "Lokacija zabeležena");
            }
            case "/API/kartaBrisiSledi.php": {
                String imei = p.get("avtorizacija");
                if (!naprave.containsKey(imei)) return napaka("Neznana naprava");
                int st = 0;
                for (List<Map<String, Object>> l : java.util.Arrays.asList(lokacije, sledi))
                    for (Iterator<Map<String, Object>> it = l.iterator(); it.hasNext(); )
                        if (imei.equals(it.next().get("IMEI"))) { it.remove(); st++; }
                return mapa("error", false, "message", "Izbrisanih zapisov: " + st);
            }
            case "/API/prikazujKartoEkran.php":
                if (!str(d.get("drustvoID")).equals(p.get("P1"))) return mapa("status", "Napačno društvo");
                kartaNaZaslonu = !kartaNaZaslonu;
                return mapa("status", kartaNaZaslonu ? "Karta je prikazana na zaslonu v domu" : "Karta ni več prikazana na zaslonu v domu");
            case "/API/navigacijaNaslov.php":
                // The app takes napis/naslov from the branch where "error" is true (MapsActivity.rezultatNavigacije).
                if (!str(d.get("drustvoID")).equals(p.get("P1"))) return mapa("error", false, "message", "Napačno društvo");
                return mapa("error", true, "napis", str(d.get("navigacijaNapis")), "naslov", str(d.get("navigacijaNaslov")));

            // ---------------------------------------------------------------- doors
            case "/API/vrataGumbi.php":
                return odpriVrata(poTokenu(p.get("userID")), p.get("drustvoID"), p.get("gumbID"), p.get("key"), p.get("key2fa"), "internet");
            case "/API/vrata/index.php": {
                if (!str(d.get("monA")).equals(p.get("dID"))) return stran("Kontrola pristopa", "<p>Dostop zavrnjen.</p>");
                StringBuilder t = new StringBuilder("<table><tr><th>Čas</th><th>Vrata</th><th>Kdo</th><th>Pot</th><th>Izid</th></tr>");
                for (Map<String, Object> v : vrataDnevnik)
                    t.append(vrstica(v.get("cas"), v.get("vrata"), v.get("kdo"), v.get("pot"), v.get("izid")));
                return stran("Kontrola pristopa", t + "</table>");
            }

            // ---------------------------------------------------------------- pages
            case "/": return stran(str(d.get("drustvo")), "<p>Strežnik društva " + esc(str(d.get("drustvo"))) + ".</p>");
            case "/navodila": return stran("Navodila", "<p>Ob pozivu izberite PRIDEM, KASNEJE ali NE PRIDEM. Med prihodom aplikacija sporoča razdaljo do doma.</p>");
            case "/dnevnikPosodobitev": return stran("Dnevnik posodobitev", "<p>Trenutna verzija: " + esc(str(d.get("verzija"))) + "</p>");
            case "/APP/pogoji.html": return stran("Pogoji uporabe", "<p>Aplikacija obdeluje vašo telefonsko številko, odgovore na pozive in lokacijo med intervencijo za potrebe društva.</p>");
            case "/pause.php": return stran("", "");
            case "/admin/index.php": {
                // The news page (novice) comes with its own key; the drills' page with the brigade's monV.
                if (str(d.get("kljucNovic")).equals(p.get("k"))) {
                    StringBuilder t = new StringBuilder();
                    for (Object o : seznam(d.get("novice"))) {
                        Map<?, ?> n = (Map<?, ?>) o;
                        t.append("<h3>").append(esc(str(n.get("datum")))).append(" ").append(esc(str(n.get("naslov")))).append("</h3><p>")
                                .append(esc(str(n.get("tekst")))).append("</p>");
                    }
                    return stran("Novice", t.toString());
                }
                if (!str(d.get("monV")).equals(p.get("k"))) return stran("Vaje", "<p>Dostop zavrnjen.</p>");
                StringBuilder t = new StringBuilder();
                for (Map<String, Object> v : vaje) {
                    t.append("<h3>").append(esc(str(v.get("datum")))).append(" ").append(esc(str(v.get("opis")))).append("</h3><table>");
                    for (Map.Entry<String, Object> e : obj(v.get("odgovori")).entrySet())
                        t.append(vrstica(clan(dolg(e.getKey())).get("uporabnik"), "1".equals(str(e.getValue())) ? "PRIDEM" : "NE PRIDEM"));
                    t.append("</table>");
                }
                return stran("Odzivi na vaje", vaje.isEmpty() ? "<p>Ni napovedanih vaj.</p>" : t.toString());
            }
            case "/ekran/novo.php":
            case "/APP/tablica/pregledPozivov.php":
            case "/APP/URSZR/seznam.php":
            case "/APP/URSZR/tablica.php":
            case "/APP/VOC/tablica.php":
            case "/APP/seznamAndroid.php":
            case "/ekran/odsotnostGraf.php":
                if (!str(d.get("monA")).equals(p.get("dID")) && poTokenu(p.get("uID")) == null)
                    return stran("Intervencije", "<p>Dostop zavrnjen.</p>");
                return stran("Intervencije", poziviHtml());
            case "/API/alarmiranjeSeznam.php":
                if (!str(d.get("drustvoID")).equals(p.get("drustvoID"))) return stran("Alarmiranje", "<p>Dostop zavrnjen.</p>");
                return stran("Alarmiranje", poziviHtml());
            case "/APP/selektivno.php": {
                Map<String, Object> c = clanNaprave(poTokenu(p.get("uID")));
                if (c == null || !"3".equals(str(c.get("zakljucevanje")))) return stran("Alarmiranje", "<p>Ni pravice za alarmiranje.</p>");
                String sporocilo = "";
                if (!p.getOrDefault("tekst", "").isEmpty()) sporocilo = "<p>Poziv " + alarm(p.get("tekst")) + " poslan.</p>";
                return stran("Alarmiranje", sporocilo + "<form method='get'><input type='hidden' name='uID' value='" + esc(p.get("uID"))
                        + "'><input name='tekst' placeholder='Besedilo poziva'><button>ALARMIRAJ</button></form>" + poziviHtml());
            }
            case "/APP/obvestilaNovo.php": {
                Map<String, Object> c = clanNaprave(poTokenu(p.get("uID")));
                if (c == null) return stran("Obvestila", "<p>Neznan uporabnik.</p>");
                StringBuilder t = new StringBuilder("<p><a href='#removeReminder'>Prekliči opomnik</a></p>");
                for (int i = obvestila.size() - 1; i >= 0; i--) {
                    Map<String, Object> o = obj(obvestila.get(i));
                    if (!vSkupini(c, dolg(o.get("skupina")))) continue;
                    Map<String, Object> od = clan(dolg(o.get("posiljatelj")));
                    t.append("<div><b>").append(esc(str(o.get("cas")))).append(" – ").append(esc(od == null ? "" : str(od.get("uporabnik"))))
                            .append("</b><p>").append(esc(str(o.get("sporocilo")))).append("</p></div>");
                }
                return stran("Obvestila", t.toString());
            }
            case "/APP/obvestilaPoslji.php": {
                Map<String, Object> c = clanNaprave(poTokenu(p.get("uID")));
                if (c == null || !"3".equals(str(c.get("posiljanje")))) return stran("Pošlji obvestilo", "<p>Ni pravice za pošiljanje obvestil.</p>");
                StringBuilder t = new StringBuilder("<form action='/API/posljiObvestiloFCM.php' method='get'><input type='hidden' name='P1' value='"
                        + d.get("drustvoID") + "'><input type='hidden' name='P5' value='" + esc(str(prvaNaprava(c))) + "'><input type='hidden' name='P6' value='0'>"
                        + "<input type='hidden' name='P2' value='" + new SimpleDateFormat("dd.MM.yyyy 'ob' HH:mm").format(new Date()) + "'><select name='P3'><option value='0'>Vsi člani</option>");
                List<Object> sk = seznam(d.get("skupine"));
                for (int i = 0; i < sk.size(); i++) t.append("<option value='").append(i + 1).append("'>").append(esc(str(sk.get(i)))).append("</option>");
                return stran("Pošlji obvestilo", t + "</select><textarea name='P4'></textarea><button>POŠLJI</button></form>");
            }
            case "/APP/freeUsers/index.php":
            case "/APP/poveljniki/index.php":
            case "/APP/gaspis/racunalnik.php":
            case "/APP/odsotnostVnosMreza.php": {
                Map<String, Object> n = poTokenu(p.get("uID"));
                if (n == null && !str(d.get("monA")).equals(p.get("dID"))) return stran("Dostop", "<p>Neznan uporabnik.</p>");
                String naslov = pot.contains("freeUsers") ? "Gasilski inštruktorji" : pot.contains("poveljniki") ? "GZ modul"
                        : pot.contains("gaspis") ? "Aktivnosti" : "Odsotnost";
                return stran(naslov, "<p>" + esc(n == null ? str(d.get("drustvo")) : ime(n)) + "</p>" + poziviHtml() + izvoziHtml());
            }
            case "/APP/poveljniki/navigacija.php":
                return stran("Navigacija", "<p>Cilj: " + esc(p.getOrDefault("POT", "")) + "</p>");
            case "/APP/vozilaIzvozi.php":
                if (poTokenu(p.get("uID")) == null) return stran("Izvozi vozil", "<p>Neznan uporabnik.</p>");
                return stran("Izvozi vozil", izvoziHtml());
            case "/karta.php":
            case "/kartaMobile.php": {
                if (!str(d.get("monA")).equals(p.get("key"))) return stran("Karta", "<p>Dostop zavrnjen.</p>");
                StringBuilder t = new StringBuilder("<p>Dom: " + esc(str(d.get("lokacijax"))) + ", " + esc(str(d.get("lokacijay")))
                        + "</p><table><tr><th>Naprava</th><th>Ekipa</th><th>Lokacija</th><th>Cilj</th><th>Čas</th></tr>");
                for (Map<String, Object> l : lokacije)
                    t.append(vrstica(ime(naprave.get(str(l.get("IMEI")))), l.get("ekipa"), l.get("lat") + ", " + l.get("lon"), l.get("koda"), l.get("cas")));
                return stran("Karta", t + "</table><p>Sledi: " + sledi.size() + "</p>");
            }
            case "/kartaTrack.php": {
                Object sled = p.containsKey("track") ? beriJson(p.get("track")) : new ArrayList<Object>();
                StringBuilder t = new StringBuilder("<table><tr><th>Čas</th><th>Lokacija</th></tr>");
                for (Object o : seznam(sled)) {
                    List<Object> tocka = seznam(o);
                    t.append(vrstica(new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date(dolg(tocka.get(0)))), tocka.get(1) + ", " + tocka.get(2)));
                }
                return stran("Sled", t + "</table>");
            }
            default: return null;
        }
    }

    // ------------------------------------------------------------------------------------------ actions

    private Object uporabnik(Map<String, String> p) {
        Map<String, Object> c = clanNaprave(naprava(p.get("P1"), p.get("P2")));
        if (c == null) return mapa("error", true, "uporabnik", "NI UPORABNIKA");
        Map<String, Object> o = mapa("error", false, "uporabnik", c.get("uporabnik"));
        for (String k : new String[]{"telefon", "telefonTekst", "telefonAlarm", "telefonAlarmTekst", "telefonska", "drustvoID", "drustvo", "monA", "monV", "lokacijax", "lokacijay"})
            o.put(k, d.get(k));
        for (String k : new String[]{"datumVpisa", "cin", "ureVaje", "ureIntervencije", "posljeObvestilo", "freeUser", "odpiranjeVrat", "GZskupina",
                "monitoring", "zakljucevanje", "posiljanje", "posredovanje"})
            o.put(k, str(c.get(k)));
        o.put("specialnosti", json(seznam(c.get("specialnosti"))));
        for (int i = 1; i <= 15; i++) o.put("skupina" + i, imeSkupine(i));
        return o;
    }

    /** One element of the record array: the brigade with the member's (or the tablet's vehicle's) fields. */
    private Map<String, Object> zapis(Map<String, Object> c, Map<String, Object> v) {
        Map<String, Object> a = aktivniPoziv();
        Map<String, Object> r = mapa("id", c != null ? c.get("id") : v.get("voziloID"), "drustvoID", d.get("drustvoID"), "drustvo", d.get("drustvo"),
                "uporabnik", c != null ? c.get("uporabnik") : v.get("tipizacija") + " " + v.get("model"),
                "monA", d.get("monA"), "monV", d.get("monV"), "lokacijax", d.get("lokacijax"), "lokacijay", d.get("lokacijay"),
                "gaspisEnabled", d.get("gaspisEnabled"), "aktivnosti", str(d.get("aktivnosti")),
                "intervencija", a == null ? 0 : 1, "textPoziv", a == null ? "" : a.get("tekst"),
                "pomembneStevilke", d.get("pomembneStevilke"));
        Map<String, Object> kdo = c != null ? c : v;
        for (String k : new String[]{"freeUser", "monitoring", "zakljucevanje", "posiljanje", "posredovanje", "poveljnik", "odpiranjeVrat"})
            r.put(k, kdo.containsKey(k) ? str(kdo.get(k)) : "0");
        if (v != null) {
            r.put("tipizacija", v.get("tipizacija"));
            r.put("model", v.get("model"));
        }
        Map<String, Object> vrata = new LinkedHashMap<>();
        List<Object> gumbi = seznam(d.get("vrata"));
        for (int i = 1; i <= 6; i++) {
            Map<String, Object> g = i <= gumbi.size() ? obj(gumbi.get(i - 1)) : null;
            vrata.put("aktiviran" + i, g != null ? "DA" : "NE");
            vrata.put("napis" + i, g != null ? str(g.get("napis")) : "");
            vrata.put("ikona" + i, g != null ? str(g.get("ikona")) : "");
        }
        r.put("odpiranjaVrat", vrata);
        List<Object> filtri = seznam(d.get("SMSfilter"));
        for (int i = 0; i < filtri.size() && i < 5; i++) r.put("SMSfilter" + (i + 1), filtri.get(i));
        for (int i = 1; i <= 14; i++) r.put("skupina" + i, imeSkupine(i));
        List<Object> vl = new ArrayList<>();
        for (Object o : vozila) vl.add(mapa("voziloID", str(obj(o).get("voziloID")), "tipizacija", obj(o).get("tipizacija"), "model", obj(o).get("model")));
        r.put("vozila", vl);
        Map<String, Object> vaja = vaje.isEmpty() ? null : vaje.get(vaje.size() - 1);
        Object odg = vaja == null || c == null ? null : obj(vaja.get("odgovori")).get(str(c.get("id")));
        r.put("odgVaje", odg == null ? 0 : (int) dolg(odg));
        r.put("textVaje", vaja == null ? "" : vaja.get("datum"));
        r.put("opisVaje", vaja == null ? "" : vaja.get("opis"));
        return r;
    }

    /** An answer to a call (alarm.php, alarmMulti.php or the SMS forms): 1 coming, 2 later, 3/5 not coming, 4 a status event. */
    private Map<String, Object> odziv(String imei, String odgovor, String razdalja, String baterija, String lokx, String loky,
                                      String pID, String showLocation, String pot) {
        Map<String, Object> n = naprava(imei, null);
        if (clanNaprave(n) == null) return napaka("NI UPORABNIKA");
        Map<String, Object> poz = null;
        if (pID != null && pID.matches("\\d+"))
            for (Map<String, Object> x : pozivi) if (str(x.get("id")).equals(pID)) poz = x;
        if (poz == null) poz = aktivniPoziv();
        if (poz == null || Boolean.TRUE.equals(poz.get("zakljucen"))) return napaka("zakljuceno");
        Map<String, Object> odzivi = obj(poz.get("odzivi"));
        @SuppressWarnings("unchecked")
        Map<String, Object> o = (Map<String, Object>) odzivi.computeIfAbsent(imei, k -> mapa("ime", ime(n), "statusi", new ArrayList<Object>()));
        if ("4".equals(odgovor)) seznam(o.get("statusi")).add(mapa("tip", lokx, "cas", zdaj()));
        else {
            o.put("odgovor", odgovor);
            if (razdalja != null && !razdalja.isEmpty() && !razdalja.equals("null")) o.put("razdalja", razdalja);
            if (baterija != null && !baterija.isEmpty()) o.put("baterija", baterija);
            if (lokx != null && !lokx.equals("NI")) o.put("lokacija", lokx + ", " + loky);
            if (showLocation != null) o.put("showLocation", showLocation);
        }
        o.put("cas", zdaj());
        o.put("pot", pot);
        return mapa("error", false, "message", "Odgovor zabeležen");
    }

    private Map<String, Object> vajaOdgovor(String imei, String odgovor) {
        Map<String, Object> c = clanNaprave(naprava(imei, null));
        if (c == null) return mapa("error", false, "message", "NI UPORABNIKA");
        if (vaje.isEmpty()) return mapa("error", false, "message", "Ni napovedane vaje");
        obj(vaje.get(vaje.size() - 1).get("odgovori")).put(str(c.get("id")), (int) dolg(odgovor));
        // The app treats "error" true as the stored answer (Vaje.posljiPodatke).
        return mapa("error", true, "message", "Odgovor na vajo zabeležen");
    }

    private Map<String, Object> voziloIzvoz(Map<String, String> p) {
        Map<String, Object> n = p.containsKey("P1") ? naprava(p.get("P1"), null) : poTokenu(p.get("uID"));
        if (n == null) return mapa("status", "Neznana naprava");
        Map<String, Object> v = tablica(n) ? voziloNaprave(n) : vozilo(dolg(p.get("vID")));
        if (v == null) return mapa("status", "Neznano vozilo");
        Map<String, Object> iz = izvoz(dolg(v.get("voziloID")));
        if (p.containsKey("povratek")) {
            if (iz == null) return mapa("status", "Vozilo " + v.get("tipizacija") + " ni izvoženo");
            iz.put("povratekTime", System.currentTimeMillis());
            return mapa("status", "OK");
        }
        if (iz != null) return mapa("status", "Vozilo " + v.get("tipizacija") + " je že izvozil " + iz.get("userName"));
        Map<String, Object> c = clanNaprave(n);
        String sofer = p.getOrDefault("sofer", "");
        Map<String, Object> aktivni = aktivniPoziv();
        izvozi.add(mapa("voziloID", v.get("voziloID"), "izvozTime", System.currentTimeMillis(),
                "userName", c != null ? c.get("uporabnik") : (sofer.isEmpty() ? v.get("tipizacija") : sofer), "userID", c != null ? c.get("id") : 0,
                "obdobje", p.getOrDefault("obdobje", ""), "vnos", p.getOrDefault("vnos", "Interv."), "sofer", sofer,
                "pozivID", aktivni == null ? 0 : aktivni.get("id")));
        return mapa("status", "OK");
    }

    private Map<String, Object> odpriVrata(Map<String, Object> n, String drustvoID, String gumb, String key, String key2fa, String pot) {
        Map<String, Object> kdo = n == null ? null : tablica(n) ? voziloNaprave(n) : clanNaprave(n);
        String izid;
        long k = dolg(key), t = k / 17, zdaj = System.currentTimeMillis();
        int g = (int) dolg(gumb);
        if (kdo == null) izid = "Neznana naprava";
        else if (!str(d.get("drustvoID")).equals(drustvoID)) izid = "Napačno društvo";
        else if (tablica(n) ? "0".equals(str(kdo.get("odpiranjeVrat"))) : !"3".equals(str(kdo.get("odpiranjeVrat")))) izid = "Ni pravice za odpiranje vrat";
        else if (g < 1 || g > seznam(d.get("vrata")).size()) izid = "Gumb " + gumb + " ni aktiviran";
        else if (k <= 0 || k % 17 != 0 || Math.abs(t - zdaj) > 300000) izid = "Zahteva je potekla";
        else if (!veljavnaKoda(str(kdo.get("userSecret")), key2fa, zdaj)) izid = "Napačna koda 2FA";
        else izid = "OK";
        String napis = g >= 1 && g <= seznam(d.get("vrata")).size() ? str(obj(seznam(d.get("vrata")).get(g - 1)).get("napis")) : "";
        vrataDnevnik.add(mapa("cas", zdaj(), "vrata", g + (napis.isEmpty() ? "" : " " + napis), "kdo", n == null ? "?" : ime(n), "pot", pot, "izid", izid));
        return izid.equals("OK") ? mapa("error", "false", "message", "Ukaz poslan: vrata " + g) : mapa("error", "true", "message", izid);
    }

    /** RFC 6238 as the app computes it (Utils.get2faKey): HMAC-SHA1 over the secret's UTF-8 bytes, 60 s steps, 6 digits. */
    static String totp(String skrivnost, long casMs) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(skrivnost.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            byte[] h = mac.doFinal(ByteBuffer.allocate(8).putLong(casMs / 60000L).array());
            int o = h[h.length - 1] & 0xf;
            int b = ((h[o] & 0x7f) << 24) | ((h[o + 1] & 0xff) << 16) | ((h[o + 2] & 0xff) << 8) | (h[o + 3] & 0xff);
            return String.format("%06d", b % 1000000);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean veljavnaKoda(String skrivnost, String koda, long zdaj) {
        if (skrivnost.isEmpty() || koda == null) return false;
        for (int i = -1; i <= 1; i++) if (totp(skrivnost, zdaj + i * 60000L).equals(koda)) return true;
        return false;
    }

    private void lokacija(String imei, String lat, String lon, String ekipa, String koda, String pot) {
        lokacije.removeIf(l -> imei.equals(l.get("IMEI")));
        lokacije.add(mapa("IMEI", imei, "lat", lat, "lon", lon, "ekipa", ekipa, "koda", koda, "pot", pot, "cas", zdaj()));
    }

    private void poslji(Map<String, Object> n, String... kv) {
        if (str(n.get("token")).isEmpty()) return;
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        potisna.add(new Potisno(str(n.get("token")), m));
    }

    // ------------------------------------------------------------------------------------------ pages

    private String poziviHtml() {
        if (pozivi.isEmpty()) return "<p>Ni pozivov.</p>";
        StringBuilder t = new StringBuilder();
        for (int i = pozivi.size() - 1; i >= 0; i--) {
            Map<String, Object> poz = pozivi.get(i);
            t.append("<h3>").append(Boolean.TRUE.equals(poz.get("zakljucen")) ? "ZAKLJUČENO: " : "V TEKU: ").append(esc(str(poz.get("tekst"))))
                    .append("</h3><table><tr><th>Član</th><th>Odgovor</th><th>Razdalja (m)</th><th>Stanje</th><th>Čas</th></tr>");
            for (Object o : obj(poz.get("odzivi")).values()) {
                Map<String, Object> x = obj(o);
                List<Object> st = seznam(x.get("statusi"));
                String stanje = st.isEmpty() ? "" : new String[]{"", "UDELEŽEN", "ZAKLJUČIL", "NA LOKACIJO", "ZAKLJUČIL"}[(int) Math.min(4, Math.max(0, dolg(obj(st.get(st.size() - 1)).get("tip"))))];
                String odg = str(x.get("odgovor"));
                t.append(vrstica(x.get("ime"), odg.equals("1") ? "PRIDEM" : odg.equals("2") ? "KASNEJE" : odg.equals("3") || odg.equals("5") ? "NE PRIDEM" : odg,
                        x.get("razdalja"), stanje, x.get("cas")));
            }
            t.append("</table>");
        }
        return t.toString();
    }

    private String izvoziHtml() {
        StringBuilder t = new StringBuilder("<table><tr><th>Vozilo</th><th>Izvoz</th><th>Povratek</th><th>Kdo</th><th>Namen</th></tr>");
        SimpleDateFormat f = new SimpleDateFormat("dd.MM.yyyy HH:mm");
        for (Map<String, Object> iz : izvozi)
            t.append(vrstica(vozilo(dolg(iz.get("voziloID"))).get("tipizacija"), f.format(new Date(dolg(iz.get("izvozTime")))),
                    iz.containsKey("povratekTime") ? f.format(new Date(dolg(iz.get("povratekTime")))) : "", iz.get("userName"), iz.get("vnos")));
        return t + "</table>";
    }

    private static String vrstica(Object... celice) {
        StringBuilder t = new StringBuilder("<tr>");
        for (Object c : celice) t.append("<td>").append(esc(str(c))).append("</td>");
        return t + "</tr>";
    }

    private static String stran(String naslov, String vsebina) {
        return "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'><title>" + esc(naslov)
                + "</title><style>body{font-family:sans-serif;margin:8px}td,th{border-bottom:1px solid #ccc;padding:4px;text-align:left}</style></head><body><h2>"
                + esc(naslov) + "</h2>" + vsebina + "</body></html>";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
    }

    // ------------------------------------------------------------------------------------------ lookups

    private Map<String, Object> naprava(String imei, String zeton) {
        Map<String, Object> n = imei == null ? null : naprave.get(imei);
        if (n != null && zeton != null && !zeton.isEmpty() && !zeton.equals("NI")) n.put("token", zeton);
        return n;
    }

    private Map<String, Object> poTokenu(String zeton) {
        if (zeton == null || zeton.isEmpty()) return null;
        for (Map<String, Object> n : naprave.values()) if (zeton.equals(n.get("token"))) return n;
        return null;
    }

    private static boolean tablica(Map<String, Object> n) { return "tablica".equals(n.get("tip")); }

    private Map<String, Object> clanNaprave(Map<String, Object> n) {
        return n == null || tablica(n) ? null : clan(dolg(n.get("clan")));
    }

    private Map<String, Object> voziloNaprave(Map<String, Object> n) {
        return n == null || !tablica(n) ? null : vozilo(dolg(n.get("vozilo")));
    }

    private Map<String, Object> clan(long id) { return poId(clani, "id", id); }

    private Map<String, Object> vozilo(long id) { return poId(vozila, "voziloID", id); }

    private Map<String, Object> obvestilo(long id) { return poId(obvestila, "id", id); }

    private static Map<String, Object> poId(List<Object> l, String polje, long id) {
        for (Object o : l) if (dolg(obj(o).get(polje)) == id) return obj(o);
        return null;
    }

    private String ime(Map<String, Object> n) {
        if (n == null) return "";
        Map<String, Object> c = clanNaprave(n), v = voziloNaprave(n);
        return c != null ? str(c.get("uporabnik")) : v != null ? v.get("tipizacija") + " " + v.get("model") : str(n.get("IMEI"));
    }

    private String prvaNaprava(Map<String, Object> c) {
        for (Map<String, Object> n : naprave.values()) if (clanNaprave(n) == c) return str(n.get("IMEI"));
        return "";
    }

    private static Map<String, Object> poTelefonu(List<Object> l, String telefon) {
        String t = telefon == null ? "" : telefon.replaceAll("\\D", "");
        if (t.length() < 6) return null;
        for (Object o : l) {
            String x = str(obj(o).get("telefon")).replaceAll("\\D", "");
            if (x.length() >= 6 && x.substring(Math.max(0, x.length() - 8)).equals(t.substring(Math.max(0, t.length() - 8)))) return obj(o);
        }
        return null;
    }

    private Map<String, Object> aktivniPoziv() {
        for (int i = pozivi.size() - 1; i >= 0; i--) if (!Boolean.TRUE.equals(pozivi.get(i).get("zakljucen"))) return pozivi.get(i);
        return null;
    }

    private Map<String, Object> izvoz(long voziloID) {
        for (Map<String, Object> iz : izvozi) if (dolg(iz.get("voziloID")) == voziloID && !iz.containsKey("povratekTime")) return iz;
        return null;
    }

    private static boolean vSkupini(Map<String, Object> c, long skupina) {
        if (skupina == 0) return true;
        for (Object s : seznam(c.get("skupine"))) if (dolg(s) == skupina) return true;
        return false;
    }

    private String imeSkupine(long i) {
        List<Object> sk = seznam(d.get("skupine"));
        return i == 0 ? "Vsi člani" : i <= sk.size() ? str(sk.get((int) i - 1)) : "NEZNANA SKUPINA";
    }

    private static String zdaj() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    private static Map<String, Object> napaka(String sporocilo) { return mapa("error", true, "message", sporocilo); }

    // ------------------------------------------------------------------------------------------ small helpers

    private static Map<String, Object> mapa(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> obj(Object o) { return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<String, Object>(); }

    @SuppressWarnings("unchecked")
    private static List<Object> seznam(Object o) { return o instanceof List ? (List<Object>) o : new ArrayList<Object>(); }

    private static String str(Object o) { return o == null ? "" : o instanceof Double && (Double) o == Math.rint((Double) o) ? String.valueOf(((Double) o).longValue()) : o.toString(); }

    private static long dolg(Object o) {
        try {
            return o instanceof Number ? ((Number) o).longValue() : Long.parseLong(str(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Query string or body (form-encoded, or raw key=value pairs as some callers send them) into p. */
    private static void beriParametre(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String par : s.split("&")) {
            int i = par.indexOf('=');
            if (i > 0) p.put(dekodiraj(par.substring(0, i)), dekodiraj(par.substring(i + 1)));
        }
    }

    /** Lenient URL decoding of text that holds one char per byte; a '%' that starts no valid escape stays as it is. */
    private static String dekodiraj(String s) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '+') b.write(' ');
            else if (c == '%' && i + 2 < s.length() && s.substring(i + 1, i + 3).matches("[0-9A-Fa-f]{2}")) {
                b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else b.write(c);
        }
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    // ------------------------------------------------------------------------------------------ JSON

    static Object beriJson(String s) {
        int[] i = {0};
        Object o = vrednost(s, i);
        return o;
    }

    private static void presledki(String s, int[] i) {
        while (i[0] < s.length() && Character.isWhitespace(s.charAt(i[0]))) i[0]++;
    }

    private static Object vrednost(String s, int[] i) {
        presledki(s, i);
        char c = s.charAt(i[0]);
        if (c == '{') {
            Map<String, Object> m = new LinkedHashMap<>();
            i[0]++;
            presledki(s, i);
            if (s.charAt(i[0]) == '}') { i[0]++; return m; }
            do {
                String k = (String) vrednost(s, i);
                presledki(s, i);
                if (s.charAt(i[0]++) != ':') throw new IllegalArgumentException("':' expected at " + i[0]);
                m.put(k, vrednost(s, i));
                presledki(s, i);
            } while (s.charAt(i[0]++) == ',');
            return m;
        }
        if (c == '[') {
            List<Object> l = new ArrayList<>();
            i[0]++;
            presledki(s, i);
            if (s.charAt(i[0]) == ']') { i[0]++; return l; }
            do {
                l.add(vrednost(s, i));
                presledki(s, i);
            } while (s.charAt(i[0]++) == ',');
            return l;
        }
        if (c == '"') {
            StringBuilder b = new StringBuilder();
            for (i[0]++; s.charAt(i[0]) != '"'; i[0]++) {
                char z = s.charAt(i[0]);
                if (z == '\\') {
                    z = s.charAt(++i[0]);
                    if (z == 'u') { b.append((char) Integer.parseInt(s.substring(i[0] + 1, i[0] + 5), 16)); i[0] += 4; }
                    else b.append(z == 'n' ? '\n' : z == 't' ? '\t' : z == 'r' ? '\r' : z == 'b' ? '\b' : z == 'f' ? '\f' : z);
                } else b.append(z);
            }
            i[0]++;
            return b.toString();
        }
        for (String w : new String[]{"true", "false", "null"})
            if (s.startsWith(w, i[0])) { i[0] += w.length(); return w.equals("null") ? null : Boolean.valueOf(w); }
        int z = i[0];
        while (i[0] < s.length() && "+-0123456789.eE".indexOf(s.charAt(i[0])) >= 0) i[0]++;
        String st = s.substring(z, i[0]);
        if (st.isEmpty()) throw new IllegalArgumentException("JSON value expected at " + z);
        return st.matches("-?\\d+") ? (Object) Long.parseLong(st) : (Object) Double.parseDouble(st);
    }

    static String json(Object o) {
        StringBuilder b = new StringBuilder();
        pisi(o, b);
        return b.toString();
    }

    private static void pisi(Object o, StringBuilder b) {
        if (o == null) b.append("null");
        else if (o instanceof Number || o instanceof Boolean) b.append(o);
        else if (o instanceof Map) {
            b.append('{');
            boolean prvi = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (!prvi) b.append(',');
                prvi = false;
                pisi(String.valueOf(e.getKey()), b);
                b.append(':');
                pisi(e.getValue(), b);
            }
            b.append('}');
        } else if (o instanceof Collection) {
            b.append('[');
            boolean prvi = true;
            for (Object x : (Collection<?>) o) {
                if (!prvi) b.append(',');
                prvi = false;
                pisi(x, b);
            }
            b.append(']');
        } else {
            b.append('"');
            for (char c : o.toString().toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c == '\n') b.append("\\n");
                else if (c == '\r') b.append("\\r");
                else if (c == '\t') b.append("\\t");
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }
}
