/*
 * Stand-in fuer die Daten hinter den Kurs- und Wechselkursservern, die das Depot-Plugin abfragt
 * (Boerse ARD, Boerse Frankfurt, Quandl, fixer.io): liest die Parameter der Datendatei und rechnet
 * daraus reproduzierbar die Tageskurse der Wertpapiere und die EUR-Wechselkurse bis heute.
 */
package de.bravenor.jameica.stubs.quoteserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Wertpapiere, Tageskurse und Wechselkurse aus der Datendatei.
 */
public final class QuoteData
{
  /** Ein Wertpapier der Datendatei. */
  public static final class Wertpapier
  {
    String name, ardTyp, ffmKategorie, waehrung, isin, wkn, ffmId, ffmUrlName, quandlCode;
    /** Boersenplatz -> ARD-Id, der erste Eintrag ist die Haupt-Id. */
    final Map<String, String> boersen = new LinkedHashMap<>();
    double startKurs, trend, vola;
    long seed, stueck;

    String ardId()
    {
      return boersen.values().iterator().next();
    }

    /**
     * Passt der Suchtext (ohne Gross-/Kleinschreibung) auf Name, ISIN, WKN oder Quandl-Code? Jedes
     * Wort ab drei Zeichen muss darin vorkommen ("DAX 30" findet den DAX), sonst der ganze Text.
     */
    boolean passt(String text)
    {
      String alles = (name + " " + isin + " " + wkn + " " + quandlCode).toLowerCase(Locale.ROOT);
      boolean wort = false;
      for (String w : text.trim().toLowerCase(Locale.ROOT).split("\\s+"))
        if (w.length() >= 3)
        {
          wort = true;
          if (!alles.contains(w))
            return false;
        }
      return wort || (!text.trim().isEmpty() && alles.contains(text.trim().toLowerCase(Locale.ROOT)));
    }
  }

  /** Kurse eines Handelstags. */
  public static final class Tag
  {
    final LocalDate datum;
    final double open, high, low, close;
    final long stueck;

    Tag(LocalDate datum, double open, double high, double low, double close, long stueck)
    {
      this.datum = datum;
      this.open = open;
      this.high = high;
      this.low = low;
      this.close = close;
      this.stueck = stueck;
    }

    public LocalDate getDatum()
    {
      return datum;
    }

    public double getClose()
    {
      return close;
    }
  }

  private LocalDate kursStart, wechselStart;
  private final List<Wertpapier> wertpapiere = new ArrayList<>();
  /** Waehrung -> {Mittelwert, Volatilitaet, Seed} */
  private final Map<String, double[]> wechselkurse = new LinkedHashMap<>();
  /** Berechnete Reihen je Schluessel, gueltig fuer den Tag in cacheTag. */
  private final Map<String, List<Tag>> cache = new HashMap<>();
  private LocalDate cacheTag;

  /**
   * Liest die Datendatei (Zeilen schluessel=wert, # leitet Kommentare ein).
   */
  public QuoteData(Reader reader) throws IOException
  {
    BufferedReader in = new BufferedReader(reader);
    String line;
    while ((line = in.readLine()) != null)
    {
      line = line.trim();
      if (line.isEmpty() || line.startsWith("#"))
        continue;
      int eq = line.indexOf('=');
      String key = line.substring(0, eq).trim();
      String value = line.substring(eq + 1).trim();
      String[] f = value.split(";", -1);
      switch (key)
      {
        case "kurse.start":
          kursStart = LocalDate.parse(value);
          break;
        case "wechselkurse.start":
          wechselStart = LocalDate.parse(value);
          break;
        case "wertpapier":
          Wertpapier w = new Wertpapier();
          w.name = f[0];
          w.ardTyp = f[1];
          w.ffmKategorie = f[2];
          w.waehrung = f[3];
          w.isin = f[4];
          w.wkn = f[5];
          for (String b : f[6].split(","))
            w.boersen.put(b.substring(0, b.indexOf('=')).trim(), b.substring(b.indexOf('=') + 1).trim());
          w.ffmId = f[7];
          w.ffmUrlName = f[8];
          w.quandlCode = f[9];
          w.startKurs = Double.parseDouble(f[10]);
          w.trend = Double.parseDouble(f[11]);
          w.vola = Double.parseDouble(f[12]);
          w.seed = Long.parseLong(f[13]);
          w.stueck = Long.parseLong(f[14]);
          wertpapiere.add(w);
          break;
        case "wechselkurs":
          wechselkurse.put(f[0], new double[] {Double.parseDouble(f[1]), Double.parseDouble(f[2]), Double.parseDouble(f[3])});
          break;
        default:
          throw new IOException("Unbekannter Eintrag in der Datendatei: " + key);
      }
    }
  }

  public List<Wertpapier> getWertpapiere()
  {
    return wertpapiere;
  }

  /** Alle Wertpapiere, auf die der Suchtext passt. */
  public List<Wertpapier> suche(String text)
  {
    List<Wertpapier> list = new ArrayList<>();
    for (Wertpapier w : wertpapiere)
      if (text != null && w.passt(text))
        list.add(w);
    return list;
  }

  /** Das Wertpapier, das an einem seiner Boersenplaetze diese ARD-Id hat, oder null. */
  public Wertpapier zuArdId(String id)
  {
    for (Wertpapier w : wertpapiere)
      if (w.boersen.containsValue(id))
        return w;
    return null;
  }

  /** Der Boersenplatz der ARD-Id. */
  public static String boerseZuArdId(Wertpapier w, String id)
  {
    for (Map.Entry<String, String> e : w.boersen.entrySet())
      if (e.getValue().equals(id))
        return e.getKey();
    return null;
  }

  /** Das Wertpapier mit dem FFM-UrlName oder FFM-Kennung (ISIN), oder null. */
  public Wertpapier zuFfm(String urlNameOderKennung)
  {
    for (Wertpapier w : wertpapiere)
      if (!w.ffmId.isEmpty() && (w.ffmUrlName.equalsIgnoreCase(urlNameOderKennung) || w.isin.equalsIgnoreCase(urlNameOderKennung)))
        return w;
    return null;
  }

  /** Das Wertpapier mit dem Quandl-Code, oder null. */
  public Wertpapier zuQuandlCode(String code)
  {
    for (Wertpapier w : wertpapiere)
      if (!w.quandlCode.isEmpty() && w.quandlCode.equalsIgnoreCase(code))
        return w;
    return null;
  }

  /** Der letzte Handelstag (Mo-Fr) am oder vor dem Tag. */
  public static LocalDate handelstag(LocalDate tag)
  {
    // Every Monday to Friday counts as a trading day, public holidays included, so quotes and
    // exchange rates exist on days when real exchanges and reference rates have none.
    while (tag.getDayOfWeek() == DayOfWeek.SATURDAY || tag.getDayOfWeek() == DayOfWeek.SUNDAY)
      tag = tag.minusDays(1);
    return tag;
  }

  /**
   * Die Tageskurse des Wertpapiers von kurse.start bis heute, aufsteigend.
   */
  public synchronized List<Tag> kurse(Wertpapier w)
  {
    return reihe("W" + w.name, () -> {
      Random rnd = new Random(w.seed);
      double tagesVola = w.vola / Math.sqrt(252);
      double close = w.startKurs;
      List<Tag> list = new ArrayList<>();
      for (LocalDate d = kursStart; !d.isAfter(LocalDate.now()); d = d.plusDays(1))
      {
        if (!handelstag(d).equals(d))
          continue;
        // je Tag immer dieselbe Zahl von Zufallswerten, damit ein neuer Tag die alten nicht aendert
        double g = rnd.nextGaussian(), go = rnd.nextGaussian(), gh = Math.abs(rnd.nextGaussian()), gl = Math.abs(rnd.nextGaussian());
        double menge = rnd.nextDouble();
        double open = runden(close * (1 + 0.3 * tagesVola * go), 2);
        close = runden(close * Math.exp(w.trend / 252 + tagesVola * g), 2);
        double high = runden(Math.max(open, close) * (1 + 0.5 * tagesVola * gh), 2);
        double low = runden(Math.min(open, close) * (1 - 0.5 * tagesVola * gl), 2);
        list.add(new Tag(d, open, high, low, close, (long) (w.stueck * (0.6 + 0.8 * menge))));
      }
      return list;
    });
  }

  /** Die Tageskurse des Wertpapiers von bis (je einschliesslich, null = offen). */
  public List<Tag> kurse(Wertpapier w, LocalDate von, LocalDate bis)
  {
    List<Tag> list = new ArrayList<>();
    for (Tag t : kurse(w))
      if ((von == null || !t.datum.isBefore(von)) && (bis == null || !t.datum.isAfter(bis)))
        list.add(t);
    return list;
  }

  /** Die Waehrungen mit Wechselkurs, mit EUR an erster Stelle. */
  public List<String> waehrungen()
  {
    List<String> list = new ArrayList<>();
    list.add("EUR");
    list.addAll(wechselkurse.keySet());
    return list;
  }

  /**
   * Wie viel der Waehrung 1 EUR am letzten Handelstag am oder vor dem Tag kostet; null, wenn die
   * Waehrung unbekannt ist oder der Tag vor wechselkurse.start liegt.
   */
  public synchronized Double euroIn(String waehrung, LocalDate tag)
  {
    if ("EUR".equals(waehrung))
      return 1d;
    double[] p = wechselkurse.get(waehrung);
    if (p == null || tag.isBefore(wechselStart))
      return null;
    List<Tag> reihe = reihe("K" + waehrung, () -> {
      Random rnd = new Random((long) p[2]);
      double tagesVola = p[1] / Math.sqrt(252);
      double kurs = p[0];
      List<Tag> list = new ArrayList<>();
      for (LocalDate d = wechselStart; !d.isAfter(LocalDate.now()); d = d.plusDays(1))
      {
        if (!handelstag(d).equals(d))
          continue;
        // Zufallspfad, der zum Mittelwert zurueckstrebt
        kurs = kurs * Math.exp(0.01 * Math.log(p[0] / kurs) + tagesVola * rnd.nextGaussian());
        list.add(new Tag(d, kurs, kurs, kurs, kurs, 0));
      }
      return list;
    });
    LocalDate t = handelstag(tag.isAfter(LocalDate.now()) ? LocalDate.now() : tag);
    for (int i = reihe.size() - 1; i >= 0; i--)
      if (!reihe.get(i).datum.isAfter(t))
        return reihe.get(i).close;
    return null;
  }

  private List<Tag> reihe(String key, java.util.function.Supplier<List<Tag>> rechnen)
  {
    if (!LocalDate.now().equals(cacheTag))
    {
      cache.clear();
      cacheTag = LocalDate.now();
    }
    return cache.computeIfAbsent(key, k -> rechnen.get());
  }

  /** Rundet auf die Nachkommastellen. */
  static double runden(double wert, int stellen)
  {
    double f = Math.pow(10, stellen);
    return Math.round(wert * f) / f;
  }
}
