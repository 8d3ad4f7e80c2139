/*
 * Local stand-in for the two web services the app calls and that cannot be reached here: the
 * DarkSky-style forecast service (Internet/IDarkSky) and the OpenCage-style geocoding service
 * (Internet/IOpenCage). Nothing is canned: every answer is computed from the request, the current
 * time and a small table of places (places.csv). Weather is a deterministic model (latitude,
 * season, solar hour, plus hash-based pseudo-variation per place and hour), so the same place and
 * hour always give the same values; sunrise/sunset come from the usual declination/hour-angle formula.
 *
 * Start (JDK 17 only), from the repo root:   java stubs/server/WeatherServer.java [port]
 *   port defaults to 8089, 0 picks a free one. Binds 127.0.0.1 only, prints one line
 *   "listening on http://127.0.0.1:PORT/" when ready, then serves until killed.
 * places.csv is read from -Dplaces=FILE_OR_DIR when given (the option goes before the source file),
 *   else stubs/server/places.csv, else ./places.csv (relative to the working directory).
 *   Format: a header line, then city,state,country,lat,lng,timezone (no quoting, no commas in fields).
 * Point the app at it with the system properties read by RequestManager:
 *   weatherforecast.forecast.url=http://127.0.0.1:PORT/forecast/YOUR_DARK_SKY_KEY/
 *   weatherforecast.geocode.url=http://127.0.0.1:PORT/geocode/v1/
 *
 * GET /forecast/{anyKey}/{lat},{lon}?exclude=minutely&units=si|us|ca|uk2|auto   (units default: us)
 *   -> latitude, longitude, timezone, offset, currently, hourly (48 h), daily (8 days), flags.units
 * GET /geocode/v1/json?q=NAME&key=anyKey -> up to 10 places whose "city state country" contains
 *   every word of q, case-insensitively; no match gives "results":[] with HTTP 200.
 * Bad input gives HTTP 400 with a small JSON error, unknown paths 404, other methods than GET 405.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.math.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.*;
import java.util.*;
import java.util.concurrent.Executors;

public class WeatherServer {
    record Place(String city, String state, String country, double lat, double lng, String zone) {}

    static final List<Place> PLACES = new ArrayList<>();
    static final Set<String> UNITS = Set.of("si", "us", "ca", "uk2", "auto");
    static final Set<String> COORDS = Set.of("latitude", "longitude", "lat", "lng");

    /** An HTTP error status together with the JSON body to send. */
    static class Bad extends RuntimeException {
        final int code;
        final Object body;
        Bad(int code, Object body) { super(null, null, false, false); this.code = code; this.body = body; }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        loadPlaces();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", WeatherServer::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        System.out.println("listening on http://127.0.0.1:" + server.getAddress().getPort() + "/");
        System.out.flush();
    }

    static void loadPlaces() throws IOException {
        String prop = System.getProperty("places");
        Path p = Path.of(prop != null ? prop : "stubs/server/places.csv");
        if (Files.isDirectory(p)) p = p.resolve("places.csv");
        if (prop == null && !Files.exists(p)) p = Path.of("places.csv");
        if (!Files.isRegularFile(p)) throw new FileNotFoundException(p.toAbsolutePath() + ": run from the repo root or pass -Dplaces=DIR");
        List<String> lines = Files.readAllLines(p, StandardCharsets.UTF_8);
        for (String line : lines.subList(Math.min(1, lines.size()), lines.size())) {   // skip the header
            if (line.isBlank()) continue;
            String[] f = line.split(",", -1);
            try {
                PLACES.add(new Place(f[0].trim(), f[1].trim(), f[2].trim(), Double.parseDouble(f[3].trim()),
                        Double.parseDouble(f[4].trim()), ZoneId.of(f[5].trim()).getId()));
            } catch (RuntimeException e) {
                System.err.println("places.csv: skipping bad line: " + line);
            }
        }
    }

    static void handle(HttpExchange ex) throws IOException {
        int code = 200;
        Object body;
        try {
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (!ex.getRequestMethod().equals("GET")) throw new Bad(405, error(405, "only GET is supported"));
            if (path.startsWith("/forecast/")) body = forecast(path, q);
            else if (path.equals("/geocode/v1/json")) body = geocode(q);
            else throw new Bad(404, error(404, "unknown path " + path));
        } catch (Bad b) {
            code = b.code; body = b.body;
        } catch (IllegalArgumentException e) {   // NumberFormatException, bad %-escapes
            code = 400; body = error(400, "bad request: " + e.getMessage());
        } catch (RuntimeException e) {
            code = 500; body = error(500, String.valueOf(e));
        }
        StringBuilder sb = new StringBuilder();
        json(sb, "", body, "si");
        byte[] out = sb.append('\n').toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    static Map<String, Object> error(int code, String msg) { return obj("code", code, "error", msg); }

    static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            m.putIfAbsent(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
        return m;
    }

    static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    // ------------------------------------------------------------------ geocoding

    static Object geocode(Map<String, String> q) {
        // Only q is read here, and the key parameter is never checked, whereas OpenCage refuses a
        // missing or unknown key with HTTP 401.
        String needle = q.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
        if (needle.isEmpty()) throw new Bad(400, obj("results", List.of(),
                "status", obj("code", 400, "message", "missing or empty q parameter"), "total_results", 0));
        // A coordinate query such as "52.5,13.4" is split into words and matched as text, so it
        // finds no place unless a name contains them, whereas OpenCage answers it as a reverse
        // lookup.
        String[] words = needle.split("[\\s,]+");
        List<Object> results = new ArrayList<>();
        PLACES.stream()
                .filter(p -> Arrays.stream(words).allMatch(
                        (p.city() + " " + p.state() + " " + p.country()).toLowerCase(Locale.ROOT)::contains))
                .sorted(Comparator.comparingInt(p -> p.city().equalsIgnoreCase(needle) ? 0
                        : p.city().toLowerCase(Locale.ROOT).startsWith(words[0]) ? 1 : 2))
                .limit(10)
                .forEach(p -> {
                    Map<String, Object> comp = obj("city", p.city(), "state", p.state(), "country", p.country());
                    if (p.state().isEmpty()) comp.remove("state");
                    // Each result has only components, formatted and geometry, and its components
                    // hold only city, state and country, whereas OpenCage results also carry
                    // fields such as confidence and component keys such as country_code.
                    results.add(obj("components", comp, "formatted", String.join(", ", comp.values().toArray(new String[0])),
                            "geometry", obj("lat", p.lat(), "lng", p.lng())));
                });
        return obj("results", results, "status", obj("code", 200, "message", "OK"), "total_results", results.size());
    }

    // ------------------------------------------------------------------ forecast

    static Object forecast(String path, Map<String, String> q) {
        String[] seg = path.split("/");
        // The key segment only has to be non-empty, whereas DarkSky answers an unknown key with
        // HTTP 403 rather than a forecast.
        if (seg.length != 4 || seg[2].isEmpty()) throw new Bad(400, error(400, "expected /forecast/{key}/{latitude},{longitude}"));
        String[] ll = dec(seg[3].replace("+", "%2B")).split(",");
        // DarkSky's time machine form latitude,longitude,time gets HTTP 400 here, so no past or
        // future day can be asked for.
        if (ll.length != 2) throw new Bad(400, error(400, "location must be latitude,longitude"));
        double lat = Double.parseDouble(ll[0].trim()), lon = Double.parseDouble(ll[1].trim());
        if (!(Math.abs(lat) <= 90 && Math.abs(lon) <= 180))
            throw new Bad(400, error(400, "latitude must be within -90..90 and longitude within -180..180"));
        // Only units is read from the query, and exclude, extend and lang are ignored, so every
        // block is sent, hourly always holds 48 hours and summaries stay in English, whereas
        // DarkSky honours each of these parameters.
        String units = q.getOrDefault("units", "us").toLowerCase(Locale.ROOT);
        if (!UNITS.contains(units)) throw new Bad(400, error(400, "units must be one of si, us, ca, uk2, auto"));
        if (units.equals("auto")) {
            Place p = nearest(lat, lon, 3);
            String c = p == null ? "" : p.country();
            units = c.equals("United States") ? "us" : c.equals("United Kingdom") ? "uk2" : c.equals("Canada") ? "ca" : "si";
        }
        Place near = nearest(lat, lon, 1);
        long n = Math.round(lon / 15);   // Etc/GMT zones have inverted signs: Etc/GMT-2 is UTC+2
        // DarkSky gives the location's own zone, but here it is that of the nearest listed place
        // within one degree, or otherwise a whole-hour Etc/GMT zone taken from longitude, with no
        // daylight saving.
        ZoneId zone = ZoneId.of(near != null ? near.zone() : n == 0 ? "Etc/GMT" : "Etc/GMT" + (n > 0 ? "-" : "+") + Math.abs(n));

        long now = Instant.now().getEpochSecond(), hour0 = now - Math.floorMod(now, 3600);
        Map<String, Object> currently = point(lat, lon, hour0);
        currently.put("time", now);
        List<Map<String, Object>> hours = new ArrayList<>(), days = new ArrayList<>();
        for (int i = 0; i < 48; i++) hours.add(point(lat, lon, hour0 + i * 3600L));
        LocalDate today = Instant.ofEpochSecond(now).atZone(zone).toLocalDate();
        for (int i = 0; i < 8; i++) days.add(day(lat, lon, today.plusDays(i), zone));

        String hourlyIcon = mode(hours), dailyIcon = mode(days);
        // flags carries only units here, whereas DarkSky's flags also list the sources and the
        // nearest station.
        Map<String, Object> r = obj("latitude", lat, "longitude", lon, "timezone", zone.getId(),
                "offset", zone.getRules().getOffset(Instant.ofEpochSecond(now)).getTotalSeconds() / 3600.0,
                "currently", currently,
                "hourly", obj("summary", TEXT.get(hourlyIcon)[1] + " over the next two days.", "icon", hourlyIcon, "data", hours),
                "daily", obj("summary", TEXT.get(dailyIcon)[1] + " throughout the week.", "icon", dailyIcon, "data", days),
                "flags", obj("units", units));
        return new Object[]{r, units};   // values are kept in SI; json() converts them to these units
    }

    static Place nearest(double lat, double lon, double maxDeg) {
        Place best = null;
        for (Place p : PLACES) {
            double dLon = ((lon - p.lng()) % 360 + 540) % 360 - 180;
            double d = Math.hypot(lat - p.lat(), dLon * Math.cos(Math.toRadians(lat)));
            if (d <= maxDeg) { maxDeg = d; best = p; }
        }
        return best;
    }

    /** One hourly data point for the hour starting at t, in SI units (°C, m/s, hPa, km, mm/h). */
    static Map<String, Object> point(double lat, double lon, long t) {
        long place = Math.round(lat * 10) * 0x9E3779B97F4A7C15L ^ Math.round(lon * 10) * 0xC2B2AE3D27D4EB4FL;
        double h = t / 3600.0, aLat = Math.abs(lat);
        int doy = LocalDate.ofEpochDay(Math.floorDiv(t, 86400)).getDayOfYear();
        double solarHour = Math.floorMod(t, 86400) / 3600.0 + lon / 15 + eot(doy) / 60;
        double dec = Math.toRadians(decl(doy)), phi = Math.toRadians(lat);
        double sinEl = Math.sin(phi) * Math.sin(dec) + Math.cos(phi) * Math.cos(dec) * Math.cos(Math.toRadians((solarHour - 12) * 15));

        double cloud = clamp(1.3 * noise(place, 1, h, 6) - 0.15, 0, 1);
        double hum = clamp(0.35 + 0.35 * noise(place, 2, h, 8) + 0.3 * cloud, 0.15, 1);
        double pp = clamp((cloud - 0.7) * 2.5 * (0.3 + noise(place, 3, h, 4)), 0, 1);
        double rain = pp < 0.2 ? 0 : pp * pp * (0.3 + 4 * noise(place, 4, h, 3));
        double wind = 0.5 + 11 * Math.pow(noise(place, 5, h, 6), 2);
        double temp = 29 - 0.35 * aLat                                                     // annual mean
                + 0.2 * aLat * Math.cos(2 * Math.PI * (doy - 200) / 365.0) * Math.signum(lat)  // season
                + 5 * Math.cos(2 * Math.PI * (solarHour - 15) / 24) * (1 - 0.4 * cloud)     // day/night
                + 6 * (noise(place, 9, h, 72) - 0.5) + 2 * (noise(place, 10, h, 6) - 0.5);
        double vapour = hum * 6.105 * Math.exp(17.27 * temp / (237.7 + temp));   // hPa
        boolean fog = hum >= 0.9 && wind < 3 && pp < 0.5;
        String icon = icon(cloud, pp, rain, temp, wind, fog, sinEl > Math.sin(Math.toRadians(-0.833)));
        // No precipType field is sent, whereas DarkSky adds one (rain, snow or sleet) whenever
        // precipitation is expected.
        return obj("time", t, "summary", TEXT.get(icon)[0], "icon", icon, "temperature", temp,
                "apparentTemperature", temp + 0.33 * vapour - 0.7 * wind - 4,   // Steadman's apparent temperature
                "dewPoint", temp - (1 - hum) * 20, "humidity", hum,               // Td ~ T - (100 - RH%) / 5
                "pressure", 1013 + 24 * (noise(place, 8, h, 12) - 0.5) - 10 * (cloud - 0.5),
                "windSpeed", wind, "windGust", wind * (1.3 + 0.5 * noise(place, 6, h, 3)),
                "windBearing", (int) Math.floorMod(Math.round(noise(place, 7, h, 24) * 720), 360L),
                "cloudCover", cloud, "uvIndex", sinEl <= 0 ? 0 : (int) Math.round(12 * Math.pow(sinEl, 1.5) * (1 - 0.6 * cloud)),
                "visibility", fog ? 0.2 + 0.8 * noise(place, 11, h, 2) : 16.09 * (1 - 0.7 * pp),
                "ozone", 270 + 0.8 * aLat + 40 * noise(place, 12, h, 24),
                "precipIntensity", rain, "precipProbability", pp);
    }

    /** One daily data point: sunrise/sunset plus aggregates of the local day's hourly points. */
    static Map<String, Object> day(double lat, double lon, LocalDate date, ZoneId zone) {
        long start = date.atStartOfDay(zone).toEpochSecond(), end = date.plusDays(1).atStartOfDay(zone).toEpochSecond();
        List<Map<String, Object>> hs = new ArrayList<>();
        for (long t = start; t < end; t += 3600) hs.add(point(lat, lon, t));
        Map<String, Integer> count = new HashMap<>();
        for (Map<String, Object> p : hs) count.merge((String) p.get("icon"), 1, Integer::sum);
        String icon = null;
        int best = 3;   // a wet day needs at least 4 wet hours
        for (String wet : new String[]{"rain", "snow", "sleet"})
            if (count.getOrDefault(wet, 0) > best) { best = count.get(wet); icon = wet; }
        if (icon == null) icon = count.getOrDefault("fog", 0) >= 6 ? "fog" : count.getOrDefault("wind", 0) >= 6 ? "wind"
                : icon(stat(hs, "cloudCover", 0), 0, 0, 10, 0, false, true);

        int doy = date.getDayOfYear();
        double dec = Math.toRadians(decl(doy)), phi = Math.toRadians(lat);
        double cosW = (Math.sin(Math.toRadians(-0.833)) - Math.sin(phi) * Math.sin(dec)) / (Math.cos(phi) * Math.cos(dec));
        // Where the sun neither rises nor sets, w is clamped to 0 or 180 and both times are still
        // sent, whereas DarkSky leaves them out on such days.
        double w = Math.toDegrees(Math.acos(clamp(cosW, -1, 1)));   // 0: polar night, 180: midnight sun
        double noonUtc = 12 - lon / 15 - eot(doy) / 60;             // hours after 00:00 UTC of this date
        long base = date.toEpochDay() * 86400;

        Map<String, Object> m = obj("time", start, "summary", TEXT.get(icon)[1] + " throughout the day.", "icon", icon,
                "sunriseTime", base + Math.round((noonUtc - w / 15) * 3600),
                "sunsetTime", base + Math.round((noonUtc + w / 15) * 3600));
        for (String k : new String[]{"temperature", "apparentTemperature", "dewPoint", "humidity", "pressure",
                "windSpeed", "cloudCover", "visibility", "ozone", "precipIntensity"}) m.put(k, stat(hs, k, 0));
        // Fields that DarkSky gives daily points, such as temperatureHigh, temperatureLow,
        // moonPhase and the time of each maximum and minimum, are not produced here.
        m.putAll(obj("windGust", stat(hs, "windGust", 1), "windBearing", hs.get(hs.size() / 2).get("windBearing"),
                "uvIndex", (int) stat(hs, "uvIndex", 1), "precipIntensityMax", stat(hs, "precipIntensity", 1),
                "precipProbability", stat(hs, "precipProbability", 1),
                "temperatureMax", stat(hs, "temperature", 1), "temperatureMin", stat(hs, "temperature", -1)));
        return m;
    }

    /** how: 0 = mean, 1 = max, -1 = min of field k. */
    static double stat(List<Map<String, Object>> ps, String k, int how) {
        DoubleSummaryStatistics s = ps.stream().mapToDouble(p -> ((Number) p.get(k)).doubleValue()).summaryStatistics();
        return how == 0 ? s.getAverage() : how > 0 ? s.getMax() : s.getMin();
    }

    static String icon(double cloud, double pp, double rain, double temp, double wind, boolean fog, boolean day) {
        if (pp >= 0.5 && rain > 0) return temp < 0 ? "snow" : temp <= 2 ? "sleet" : "rain";
        if (fog) return "fog";
        if (wind >= 9) return "wind";
        if (cloud >= 0.85) return "cloudy";
        if (cloud >= 0.4) return day ? "partly-cloudy-day" : "partly-cloudy-night";
        return day ? "clear-day" : "clear-night";
    }

    /** Per icon: the data point summary, and the start of hourly/daily summaries (the app shows a day's first two words). */
    static final Map<String, String[]> TEXT = Map.of(
            "clear-day", new String[]{"Clear", "Clear skies"}, "clear-night", new String[]{"Clear", "Clear skies"},
            "partly-cloudy-day", new String[]{"Partly Cloudy", "Partly cloudy"},
            "partly-cloudy-night", new String[]{"Partly Cloudy", "Partly cloudy"},
            "cloudy", new String[]{"Overcast", "Overcast skies"}, "rain", new String[]{"Rain", "Rain showers"},
            "snow", new String[]{"Snow", "Snow showers"}, "sleet", new String[]{"Sleet", "Sleet showers"},
            "wind", new String[]{"Windy", "Windy conditions"}, "fog", new String[]{"Foggy", "Foggy conditions"});

    static String mode(List<Map<String, Object>> ps) {
        Map<String, Integer> c = new LinkedHashMap<>();
        for (Map<String, Object> p : ps) c.merge((String) p.get("icon"), 1, Integer::sum);
        return Collections.max(c.entrySet(), Map.Entry.comparingByValue()).getKey();
    }

    /** Solar declination (degrees) and equation of time (minutes) for day of year n. */
    static double decl(int n) { return 23.44 * Math.sin(2 * Math.PI * (284 + n) / 365.0); }

    static double eot(int n) { double b = 2 * Math.PI * (n - 81) / 364.0; return 9.87 * Math.sin(2 * b) - 7.53 * Math.cos(b) - 1.5 * Math.sin(b); }

    static double clamp(double v, double lo, double hi) { return Math.max(lo, Math.min(hi, v)); }

    /** Smooth value noise in [0,1): hashes of (place, seed, knot) every `period` hours, eased in between. */
    static double noise(long place, int seed, double hours, double period) {
        double x = hours / period, f = x - Math.floor(x);
        long k = (long) Math.floor(x);
        f = f * f * (3 - 2 * f);
        return hash(place ^ seed * 0x165667B19E3779F9L ^ k * 0xD6E8FEB86659FD93L) * (1 - f)
                + hash(place ^ seed * 0x165667B19E3779F9L ^ (k + 1) * 0xD6E8FEB86659FD93L) * f;
    }

    static double hash(long h) {
        h ^= h >>> 33; h *= 0xff51afd7ed558ccdL; h ^= h >>> 33; h *= 0xc4ceb9fe1a85ec53L; h ^= h >>> 33;
        return (h >>> 11) * 0x1.0p-53;
    }

    // ------------------------------------------------------------------ JSON

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** Converts an SI value of field `key` to the unit set. */
    static double convert(String key, double v, String units) {
        boolean miles = units.equals("us") || units.equals("uk2");
        if (units.equals("us") && (key.startsWith("temperature") || key.equals("apparentTemperature") || key.equals("dewPoint")))
            return v * 9 / 5 + 32;
        if (key.equals("windSpeed") || key.equals("windGust")) return units.equals("ca") ? v * 3.6 : miles ? v * 2.2369363 : v;
        if (key.equals("visibility") && miles) return v / 1.609344;
        if (key.startsWith("precipIntensity") && units.equals("us")) return v / 25.4;
        return v;
    }

    static void json(StringBuilder sb, String key, Object v, String units) {
        if (v instanceof Object[] withUnits) json(sb, key, withUnits[0], (String) withUnits[1]);
        else if (v instanceof Map<?, ?> m) {
            String sep = "{";
            for (Map.Entry<?, ?> e : m.entrySet()) {
                str(sb.append(sep), (String) e.getKey());
                json(sb.append(':'), (String) e.getKey(), e.getValue(), units);
                sep = ",";
            }
            sb.append(m.isEmpty() ? "{}" : "}");
        } else if (v instanceof List<?> l) {
            sb.append('[');
            for (int i = 0; i < l.size(); i++) json(i > 0 ? sb.append(',') : sb, key, l.get(i), units);
            sb.append(']');
        } else if (v instanceof Double d) {
            int places = COORDS.contains(key) ? 6 : key.startsWith("precipIntensity") ? 4 : 2;
            sb.append(BigDecimal.valueOf(convert(key, d, units)).setScale(places, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());
        } else if (v instanceof String s) str(sb, s);
        else sb.append(v);   // Integer, Long
    }

    static void str(StringBuilder sb, String s) {
        sb.append('"');
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            else sb.append(c);
        }
        sb.append('"');
    }
}
