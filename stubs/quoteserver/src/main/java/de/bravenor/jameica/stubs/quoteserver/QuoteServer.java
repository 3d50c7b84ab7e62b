/*
 * Stand-in fuer die Kurs- und Wechselkursserver, die das Depot-Plugin abfragt: Boerse ARD (Suche
 * als JSONP, Einzelkursseite mit Kurshistorie), Boerse Frankfurt (Such-JSON, Instrumentseite,
 * chart.json), Quandl (v3-Suche und Datensaetze als CSV) und fixer.io (aktuelle und datierte
 * Wechselkurse). Er laeuft als HTTP-Proxy, auf den der Host zeigt: http-Anfragen (absolute URL)
 * beantwortet er direkt, bei https antwortet er auf CONNECT und spricht TLS selbst, mit dem
 * Zertifikat aus dem uebergebenen Keystore. Jede Antwort wird aus der Anfrage und den Daten von
 * QuoteData gerechnet.
 */
package de.bravenor.jameica.stubs.quoteserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import de.bravenor.jameica.stubs.quoteserver.QuoteData.Tag;
import de.bravenor.jameica.stubs.quoteserver.QuoteData.Wertpapier;

/**
 * Der lokale Proxy-Server. Start: {@code java -jar quoteserver.jar PORT KEYSTORE [DATENDATEI [PASSWORT]]}
 * oder in Tests mit {@link #start(int, Path, char[], Path)}.
 */
public final class QuoteServer
{
  /** Passwort des Keystores, wenn keines angegeben ist. */
  public static final String PASSWORT = "quoteserver";

  private final QuoteData data;
  private final SSLContext ssl;
  private final ServerSocket server;
  private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
    Thread t = new Thread(r, "quoteserver");
    t.setDaemon(true);
    return t;
  });
  private final List<String> anfragen = new CopyOnWriteArrayList<>();
  private boolean ausgabe;

  /** Eine berechnete Antwort. */
  private static final class Antwort
  {
    final int status;
    final String typ, text;

    Antwort(int status, String typ, String text)
    {
      this.status = status;
      this.typ = typ;
      this.text = text;
    }
  }

  private QuoteServer(int port, SSLContext ssl, QuoteData data) throws IOException
  {
    this.ssl = ssl;
    this.data = data;
    // Listens only on the loopback address, with a backlog of 50, so unlike a proxy reachable over
    // the network, only clients on the same machine can connect.
    this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    Thread t = new Thread(this::annehmen, "quoteserver-accept");
    t.setDaemon(true);
    t.start();
  }

  /**
   * Startet den Server auf 127.0.0.1.
   *
   * @param port Port, 0 fuer einen freien
   * @param keystore Keystore (PKCS12 oder JKS) mit Schluessel und Zertifikat fuer https; null: nur http
   * @param passwort Passwort des Keystores und des Schluessels
   * @param daten Datendatei; null: die mitgelieferte quoteserver/kurse.txt
   */
  public static QuoteServer start(int port, Path keystore, char[] passwort, Path daten) throws IOException, GeneralSecurityException
  {
    SSLContext ssl = null;
    if (keystore != null)
    {
      KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
      try (InputStream in = Files.newInputStream(keystore))
      {
        ks.load(in, passwort);
      }
      KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
      kmf.init(ks, passwort);
      ssl = SSLContext.getInstance("TLS");
      ssl.init(kmf.getKeyManagers(), null, null);
    }
    try (Reader r = daten != null ? Files.newBufferedReader(daten, StandardCharsets.UTF_8)
        : new InputStreamReader(QuoteServer.class.getResourceAsStream("/quoteserver/kurse.txt"), StandardCharsets.UTF_8))
    {
      return new QuoteServer(port, ssl, new QuoteData(r));
    }
  }

  public static void main(String[] args) throws Exception
  {
    if (args.length < 2)
    {
      System.err.println("Aufruf: java -jar quoteserver.jar PORT KEYSTORE [DATENDATEI [KEYSTORE-PASSWORT]]");
      System.exit(1);
    }
    QuoteServer s = start(Integer.parseInt(args[0]), Path.of(args[1]), (args.length > 3 ? args[3] : PASSWORT).toCharArray(),
        args.length > 2 ? Path.of(args[2]) : null);
    s.ausgabe = true;
    System.out.println("Quote-Server (Proxy) auf 127.0.0.1:" + s.getPort());
    Thread.currentThread().join();
  }

  public int getPort()
  {
    return server.getLocalPort();
  }

  /** Die Daten, aus denen der Server antwortet. */
  public QuoteData getDaten()
  {
    return data;
  }

  /** Die bisher beantworteten Anfragen, je "host/pfad?query". */
  public List<String> getAnfragen()
  {
    return anfragen;
  }

  private void annehmen()
  {
    while (!server.isClosed())
    {
      try
      {
        Socket s = server.accept();
        pool.execute(() -> verbindung(s));
      }
      catch (IOException e)
      {
        // Server geschlossen
      }
    }
  }

  /** Eine Verbindung: eine Proxy-Anfrage (GET mit absoluter URL) oder ein CONNECT-Tunnel mit TLS. */
  private void verbindung(Socket s)
  {
    try (Socket socket = s)
    {
      socket.setSoTimeout(30000);
      InputStream in = socket.getInputStream();
      String zeile = zeile(in);
      if (zeile == null)
        return;
      String[] teile = zeile.split(" ");
      Map<String, String> header = header(in);
      if ("CONNECT".equals(teile[0]))
      {
        String host = teile[1].substring(0, teile[1].lastIndexOf(':'));
        if (ssl == null)
        {
          senden(socket.getOutputStream(), new Antwort(502, "text/plain", "Kein Keystore: kein https"));
          return;
        }
        socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
        socket.getOutputStream().flush();
        // Unlike a real HTTP proxy, which relays the still-encrypted bytes to the target host
        // after the 200 reply, this server ends TLS itself with the keystore's certificate, so the
        // client has to trust that certificate.
        try (SSLSocket tls = (SSLSocket) ssl.getSocketFactory().createSocket(socket, host, socket.getPort(), false))
        {
          tls.setUseClientMode(false);
          InputStream tin = tls.getInputStream();
          zeile = zeile(tin);
          if (zeile == null)
            return;
          header(tin);
          String[] t = zeile.split(" ");
          // Only the first request inside the tunnel is read and answered, and then the tunnel
          // closes, whereas a real CONNECT tunnel stays open for any number of requests until one
          // side closes it.
          anfrage(t[0], "https://" + host + t[1], tls.getOutputStream());
        }
      }
      else
      {
        // A request line with a plain path is taken as sent to the host named in the Host header,
        // so besides acting as a proxy the server also answers as if it were that site itself.
        String ziel = teile[1].startsWith("/") ? "http://" + header.get("host") + teile[1] : teile[1];
        anfrage(teile[0], ziel, socket.getOutputStream());
      }
    }
    catch (IOException | RuntimeException e)
    {
      if (ausgabe)
        System.out.println("Fehler: " + e);
    }
  }

  private void anfrage(String methode, String url, OutputStream out) throws IOException
  {
    URI uri = URI.create(url);
    String query = uri.getRawQuery();
    anfragen.add(uri.getHost() + uri.getRawPath() + (query == null ? "" : "?" + query));
    Antwort a;
    try
    {
      a = "GET".equals(methode) ? beantworten(uri.getHost(), uri.getRawPath(), parameter(query))
          : new Antwort(405, "text/plain", "Nur GET");
    }
    catch (RuntimeException e)
    {
      a = new Antwort(500, "text/plain", e.toString());
    }
    if (ausgabe)
      System.out.println(a.status + " " + methode + " " + url);
    senden(out, a);
  }

  private Antwort beantworten(String host, String pfad, Map<String, String> q)
  {
    switch (host)
    {
      case "kurse.boerse.ard.de":
        if (pfad.endsWith("/get_search_json_dropdown.htn"))
          return ardSuche(q.getOrDefault("searchString", ""), q.getOrDefault("jsonp_callback", "callback"));
        if (pfad.endsWith("/kurse_einzelkurs_uebersicht.htn"))
          return ardEinzelkurs(q.getOrDefault("i", ""));
        break;
      case "www.boerse-frankfurt.de":
        if (pfad.equals("/Ajax/SearchController_JsonSuggest"))
          return ffmSuche(q.getOrDefault("Query", ""));
        return ffmSeite(pfad);
      case "proxy.boerse-frankfurt.de":
        if (pfad.endsWith("/chart.json"))
          return ffmChart(q.getOrDefault("instruments", ""), q.get("period"));
        break;
      case "www.quandl.com":
        if (pfad.equals("/api/v3/datasets.json"))
          return quandlSuche(q);
        if (pfad.startsWith("/api/v3/datasets/") && pfad.endsWith(".csv"))
          return quandlDatensatz(dekodieren(pfad.substring(17, pfad.length() - 4)), q);
        break;
      case "api.fixer.io":
        return fixer(pfad.substring(1), q.getOrDefault("base", "EUR"));
      default:
        break;
    }
    return new Antwort(404, "text/plain", "Nicht gefunden: " + host + pfad);
  }

  // ---------------------------------------------------------------- Boerse ARD

  /** Suche: JSONP mit HTML-Tabelle, je Treffer ein Link mit der ARD-Id und die Gattung. */
  private Antwort ardSuche(String text, String callback)
  {
    StringBuilder html = new StringBuilder("<table class=\"suchergebnis\">");
    for (Wertpapier w : data.suche(text))
      html.append("<tr><td><a href=\"/ard/kurse_einzelkurs_uebersicht.htn?i=").append(w.ardId()).append("\">")
          .append(html(w.name)).append("</a></td><td>").append(html(w.ardTyp)).append("</td></tr>");
    html.append("</table>");
    return new Antwort(200, "application/javascript",
        callback + "({\"response\":\"valid\",\"html\":\"" + json(html.toString()) + "\"});");
  }

  /** Einzelkursseite: Name, aktueller Wert, Aenderung, Stand, Boerse, Gattung, Boersenplaetze, Historie. */
  private Antwort ardEinzelkurs(String id)
  {
    Wertpapier w = data.zuArdId(id);
    if (w == null)
      return new Antwort(200, "text/html", "<html><body><h1>Kein Wertpapier zur Id " + html(id) + " gefunden</h1></body></html>");
    List<Tag> kurse = data.kurse(w);
    Tag letzter = kurse.get(kurse.size() - 1);
    Tag vortag = kurse.get(kurse.size() - 2);
    double aenderung = QuoteData.runden((letzter.close / vortag.close - 1) * 100, 2);
    String symbol = Map.of("EUR", "&nbsp;&euro;", "USD", "&nbsp;$", "GBP", "&nbsp;&pound;", "JPY", "&nbsp;&yen;").getOrDefault(w.waehrung, "");
    StringBuilder p = new StringBuilder();
    p.append("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>").append(w.name).append(" - boerse.ARD.de</title></head><body>\n");
    p.append("<div class=\"einzelkurs_header\"><h1>").append(w.name).append(" <span class=\"headline_extension\">(").append(w.ardTyp)
        .append(", WKN ").append(w.wkn).append(", ISIN ").append(w.isin).append(")</span></h1></div>\n");
    p.append("<div class=\"kurs\"><span>aktueller Wert: ").append(deutsch(letzter.close)).append(symbol).append("</span>\n");
    p.append("<span>&Auml;nderung zum Vortag: ").append(aenderung == 0 ? "&plusmn;" : aenderung > 0 ? "+" : "")
        .append(deutsch(aenderung)).append("%</span>\n");
    // The time on the page is always 17:35, whatever the hour, while a live quote page shows the
    // time of the last price; only the date follows the last computed trading day.
    p.append("<span>Stand: ").append(String.format("%1$td.%1$tm.%1$tY", letzter.datum)).append("&nbsp;&nbsp;17:35</span></div>\n");
    p.append("<h2>Kursinformationen</h2>\n<table><tr><th id=\"boerse\">B&ouml;rse</th><th id=\"gattung\">Gattung</th><th>ISIN</th></tr>\n");
    p.append("<tr><td headers=\"boerse\">").append(QuoteData.boerseZuArdId(w, id)).append("</td><td headers=\"gattung\">").append(w.ardTyp)
        .append("</td><td>").append(w.isin).append("</td></tr></table>\n");
    p.append("<h2>B&ouml;rsenpl&auml;tze</h2>\n<table><tbody>\n");
    for (Map.Entry<String, String> b : w.boersen.entrySet())
      p.append("<tr><td><a href=\"/ard/kurse_einzelkurs_uebersicht.htn?i=").append(b.getValue()).append("\">").append(b.getKey())
          .append("</a></td><td>").append(deutsch(letzter.close)).append("</td></tr>\n");
    p.append("</tbody></table>\n<script type=\"text/javascript\">\n");
    p.append("USFdata.history( ").append(ardHistorie(kurse, false)).append(");\n");
    p.append("USFdata.history( ").append(ardHistorie(kurse, true)).append(");\n");
    p.append("</script>\n</body></html>\n");
    return new Antwort(200, "text/html", p.toString());
  }

  /** Die Historie als JSON: Schlusskurse oder Stueckzahlen je Tag (Millisekunden, Wert). */
  private static String ardHistorie(List<Tag> kurse, boolean stueck)
  {
    Tag min = kurse.get(0), max = kurse.get(0);
    StringBuilder d = new StringBuilder();
    for (Tag t : kurse)
    {
      double wert = stueck ? t.stueck : t.close;
      if (wert < (stueck ? min.stueck : min.close))
        min = t;
      if (wert > (stueck ? max.stueck : max.close))
        max = t;
      d.append(d.length() == 0 ? "" : ",").append('[').append(ms(t.datum)).append(',').append(zahl(wert, 2)).append(']');
    }
    return "{\"low\":" + zahl(stueck ? min.stueck : min.close, 2) + ",\"high\":" + zahl(stueck ? max.stueck : max.close, 2)
        + ",\"lowtime\":" + ms(min.datum) + ",\"lastTimestamp\":" + ms(kurse.get(kurse.size() - 1).datum)
        + ",\"hightime\":" + ms(max.datum) + ",\"average\":[],\"firstTimestamp\":" + ms(kurse.get(0).datum)
        + ",\"data\":[" + d + "]}";
  }

  // ---------------------------------------------------------------- Boerse Frankfurt

  /** Suche: Treffer je Kategorie (Indizes, Aktien, Fonds, Rohstoffe, Anleihen). */
  private Antwort ffmSuche(String text)
  {
    Map<String, StringBuilder> kategorien = new LinkedHashMap<>();
    for (String k : new String[] {"Indizes", "Aktien", "Fonds", "Rohstoffe", "Anleihen"})
      kategorien.put(k, new StringBuilder());
    for (Wertpapier w : data.suche(text))
    {
      if (w.ffmId.isEmpty())
        continue;
      StringBuilder sb = kategorien.get(w.ffmKategorie);
      sb.append(sb.length() == 0 ? "" : ",").append("{\"InstrumentID\":").append(w.ffmId).append(",\"Name\":\"").append(json(w.name))
          .append("\",\"Category\":\"").append(w.ffmKategorie).append("\",\"WKN\":\"").append(w.wkn).append("\",\"ISIN\":\"").append(w.isin)
          .append("\",\"InstrumentType\":\"").append(w.ffmKategorie).append("\",\"UrlName\":\"").append(w.ffmUrlName).append("\"}");
    }
    StringBuilder sb = new StringBuilder("{");
    kategorien.forEach((k, v) -> sb.append(sb.length() == 1 ? "" : ",").append('"').append(k).append("\":[").append(v).append(']'));
    return new Antwort(200, "application/json", sb.append('}').toString());
  }

  /** Instrumentseite (aktie/NAME-Aktie, aktien/NAME, index/NAME) mit der Kennung fuer chart.json. */
  private Antwort ffmSeite(String pfad)
  {
    String name = dekodieren(pfad.substring(pfad.lastIndexOf('/') + 1));
    if (pfad.startsWith("/aktie/") && name.endsWith("-Aktie"))
      name = name.substring(0, name.length() - 6);
    Wertpapier w = data.zuFfm(name);
    if (w == null)
      return new Antwort(404, "text/html", "<html><body>Seite nicht gefunden</body></html>");
    return new Antwort(200, "text/html", "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + html(w.name)
        + " - Boerse Frankfurt</title></head><body>\n<h1>" + html(w.name) + "</h1><p>WKN " + w.wkn + " | ISIN " + w.isin + "</p>\n"
        + "<script type=\"text/javascript\">\nvar preLoadedSeries = [];\npreLoadedSeries[0] = {name:'" + w.name.replace("'", "\\'")
        + "', identifier: '" + w.isin + "',language:'de'};\n</script>\n</body></html>\n");
  }

  /** Kursdaten des Instruments fuer den Zeitraum: [ms, Eroeffnung, Hoch, Tief, Schluss, Stueck]. */
  private Antwort ffmChart(String kennung, String zeitraum)
  {
    Wertpapier w = data.zuFfm(kennung);
    if (w == null)
      return new Antwort(200, "application/json", "{\"instruments\":[]}");
    Map<String, Integer> monate = Map.of("OneMonth", 1, "ThreeMonths", 3, "SixMonths", 6, "OneYear", 12, "TwoYears", 24,
        "ThreeYears", 36, "FiveYears", 60, "TenYears", 120);
    Integer m = zeitraum == null ? null : monate.get(zeitraum);
    StringBuilder d = new StringBuilder();
    for (Tag t : data.kurse(w, m == null ? null : LocalDate.now().minusMonths(m), null))
      d.append(d.length() == 0 ? "" : ",").append('[').append(ms(t.datum)).append(',').append(zahl(t.open, 2)).append(',')
          .append(zahl(t.high, 2)).append(',').append(zahl(t.low, 2)).append(',').append(zahl(t.close, 2)).append(',').append(t.stueck).append(']');
    return new Antwort(200, "application/json", "{\"instruments\":[{\"identifier\":\"" + w.isin
        + "\",\"hasPreviousDayClose\":true,\"hasOHLC\":true,\"data\":[" + d + "]}]}");
  }

  // ---------------------------------------------------------------- Quandl

  /** v3-Suche (datasets.json?query=..&per_page=..&page=..): Metadaten der passenden Datensaetze. */
  private Antwort quandlSuche(Map<String, String> q)
  {
    List<Wertpapier> treffer = new java.util.ArrayList<>();
    for (Wertpapier w : data.suche(q.getOrDefault("query", "")))
      if (!w.quandlCode.isEmpty())
        treffer.add(w);
    int proSeite = Integer.parseInt(q.getOrDefault("per_page", "100"));
    int seite = Integer.parseInt(q.getOrDefault("page", "1"));
    StringBuilder ds = new StringBuilder();
    for (int i = (seite - 1) * proSeite; i < Math.min(treffer.size(), seite * proSeite); i++)
    {
      Wertpapier w = treffer.get(i);
      List<Tag> kurse = data.kurse(w);
      String[] code = w.quandlCode.split("/");
      ds.append(ds.length() == 0 ? "" : ",").append("{\"id\":").append(1000 + data.getWertpapiere().indexOf(w))
          .append(",\"dataset_code\":\"").append(code[1]).append("\",\"database_code\":\"").append(code[0])
          .append("\",\"name\":\"").append(json(w.name)).append(" (").append(code[1]).append(")\",\"description\":\"")
          .append(json("Tageskurse " + w.name + ", ISIN " + w.isin + ", WKN " + w.wkn + ", in " + w.waehrung))
          .append("\",\"refreshed_at\":\"").append(kurse.get(kurse.size() - 1).datum).append("T22:00:00.000Z\"")
          .append(",\"newest_available_date\":\"").append(kurse.get(kurse.size() - 1).datum)
          .append("\",\"oldest_available_date\":\"").append(kurse.get(0).datum)
          .append("\",\"column_names\":[\"Date\",\"Open\",\"High\",\"Low\",\"Close\",\"Volume\"],\"frequency\":\"daily\"")
          .append(",\"type\":\"Time Series\",\"premium\":\"false\",\"database_id\":").append(code[0].hashCode() & 0xffff).append('}');
    }
    int seiten = (treffer.size() + proSeite - 1) / proSeite;
    return new Antwort(200, "application/json", "{\"datasets\":[" + ds + "],\"meta\":{\"query\":\"" + json(q.getOrDefault("query", ""))
        + "\",\"per_page\":" + proSeite + ",\"current_page\":" + seite + ",\"prev_page\":" + (seite > 1 ? seite - 1 : "null")
        + ",\"total_pages\":" + seiten + ",\"total_count\":" + treffer.size() + ",\"next_page\":" + (seite < seiten ? seite + 1 : "null") + "}}");
  }

  /** Datensatz als CSV (Date,Open,High,Low,Close,Volume), mit start_date, end_date, order und limit. */
  private Antwort quandlDatensatz(String code, Map<String, String> q)
  {
    Wertpapier w = data.zuQuandlCode(code);
    if (w == null)
      return new Antwort(404, "application/json",
          "{\"quandl_error\":{\"code\":\"QECx02\",\"message\":\"You have submitted an incorrect Quandl code. Please check your Quandl codes and try again.\"}}");
    List<Tag> kurse = data.kurse(w, q.containsKey("start_date") ? LocalDate.parse(q.get("start_date")) : null,
        q.containsKey("end_date") ? LocalDate.parse(q.get("end_date")) : null);
    if (!"asc".equals(q.get("order")))
      java.util.Collections.reverse(kurse);
    if (q.containsKey("limit"))
      kurse = kurse.subList(0, Math.min(kurse.size(), Integer.parseInt(q.get("limit"))));
    StringBuilder csv = new StringBuilder("Date,Open,High,Low,Close,Volume\n");
    for (Tag t : kurse)
      csv.append(t.datum).append(',').append(zahl(t.open, 2)).append(',').append(zahl(t.high, 2)).append(',').append(zahl(t.low, 2))
          .append(',').append(zahl(t.close, 2)).append(',').append(t.stueck).append('\n');
    return new Antwort(200, "text/csv", csv.toString());
  }

  // ---------------------------------------------------------------- fixer.io

  /** Kurse zur Basiswaehrung, "latest" oder an einem Tag (yyyy-MM-dd): der letzte Handelstag bis dahin. */
  private Antwort fixer(String tag, String basis)
  {
    LocalDate datum;
    try
    {
      datum = "latest".equals(tag) ? LocalDate.now() : LocalDate.parse(tag);
    }
    catch (DateTimeParseException e)
    {
      return new Antwort(404, "application/json", "{\"error\":\"Not found\"}");
    }
    if (!data.waehrungen().contains(basis))
      return new Antwort(422, "application/json", "{\"error\":\"Invalid base\"}");
    Double basisKurs = data.euroIn(basis, datum);
    if (basisKurs == null)
      return new Antwort(422, "application/json", "{\"error\":\"Invalid date\"}");
    LocalDate handelstag = QuoteData.handelstag(datum.isAfter(LocalDate.now()) ? LocalDate.now() : datum);
    StringBuilder sb = new StringBuilder();
    for (String w : data.waehrungen())
      if (!w.equals(basis))
        sb.append(sb.length() == 0 ? "" : ",").append('"').append(w).append("\":")
            .append(new java.math.BigDecimal(data.euroIn(w, datum) / basisKurs).round(new java.math.MathContext(6)).toPlainString());
    return new Antwort(200, "application/json", "{\"base\":\"" + basis + "\",\"date\":\"" + handelstag + "\",\"rates\":{" + sb + "}}");
  }

  // ---------------------------------------------------------------- Hilfen

  /** Millisekunden fuer 12 Uhr UTC des Tages, als Kommazahl (der Tag bleibt in jeder Zeitzone derselbe). */
  private static String ms(LocalDate d)
  {
    return d.atTime(12, 0).toInstant(ZoneOffset.UTC).toEpochMilli() + ".0";
  }

  /** Zahl mit Punkt und festen Nachkommastellen, damit JSON-Leser sie als Kommazahl nehmen. */
  private static String zahl(double wert, int stellen)
  {
    return String.format(Locale.ROOT, "%." + stellen + "f", wert);
  }

  /** Zahl im deutschen Format, z.B. 12.345,67. */
  private static String deutsch(double wert)
  {
    return String.format(Locale.GERMANY, "%,.2f", wert);
  }

  private static String html(String s)
  {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }

  private static String json(String s)
  {
    return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n");
  }

  private static String dekodieren(String s)
  {
    return URLDecoder.decode(s, StandardCharsets.UTF_8);
  }

  private static Map<String, String> parameter(String query)
  {
    Map<String, String> map = new HashMap<>();
    if (query != null)
      for (String p : query.split("&"))
        if (!p.isEmpty())
        {
          int eq = p.indexOf('=');
          map.put(dekodieren(eq < 0 ? p : p.substring(0, eq)), eq < 0 ? "" : dekodieren(p.substring(eq + 1)));
        }
    return map;
  }

  /** Eine Zeile (bis \n, ohne \r) byteweise, damit nichts hinter den Headern gepuffert wird. */
  private static String zeile(InputStream in) throws IOException
  {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    int c;
    while ((c = in.read()) != -1 && c != '\n')
      if (c != '\r')
        b.write(c);
    return c == -1 && b.size() == 0 ? null : b.toString(StandardCharsets.ISO_8859_1);
  }

  private static Map<String, String> header(InputStream in) throws IOException
  {
    Map<String, String> map = new HashMap<>();
    String z;
    while ((z = zeile(in)) != null && !z.isEmpty())
      if (z.indexOf(':') > 0)
        map.put(z.substring(0, z.indexOf(':')).trim().toLowerCase(Locale.ROOT), z.substring(z.indexOf(':') + 1).trim());
    return map;
  }

  private static void senden(OutputStream out, Antwort a) throws IOException
  {
    byte[] body = a.text.getBytes(StandardCharsets.UTF_8);
    // Status 500 gets the reason phrase "Error" here, where the HTTP standard names it "Internal
    // Server Error"; clients that read only the status code see no difference.
    String grund = Map.of(200, "OK", 404, "Not Found", 405, "Method Not Allowed", 422, "Unprocessable Entity", 502, "Bad Gateway")
        .getOrDefault(a.status, "Error");
    // Each response carries Connection: close and the socket is then closed, so there is no
    // keep-alive and a client needs a new connection for every request.
    out.write(("HTTP/1.1 " + a.status + " " + grund + "\r\nContent-Type: " + a.typ + "; charset=utf-8\r\nContent-Length: " + body.length
        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
    out.write(body);
    out.flush();
  }
}
