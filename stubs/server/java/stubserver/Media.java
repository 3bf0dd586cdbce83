package stubserver;

import com.google.gson.JsonObject;
import stubserver.StubServer.Req;
import stubserver.StubServer.User;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Generated media: WAV audio, solid-colour PNG/JPEG images, placeholder APK files. */
final class Media {
    static final int RATE = 8000;

    private final StubServer s;
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();

    Media(StubServer s) {
        this.s = s;
    }

    /** Bytes of the generated WAV for a length in seconds (8 kHz, 16-bit, mono). */
    static int wavSize(int seconds) {
        return 44 + seconds * RATE * 2;
    }

    boolean handle(Req r) {
        String p = r.path;
        String lower = p.toLowerCase(Locale.ROOT);
        Matcher m = Pattern.compile(".*/avatar/(\\d+)\\.png").matcher(p);
        if (m.matches()) {
            byte[] uploaded;
            synchronized (s) {
                User u = s.users.get(m.group(1));
                uploaded = u == null ? null : u.avatar;
            }
            if (uploaded != null) r.send(200, "image/png", uploaded);
            else r.send(200, "image/png", image(p, 96, 96, "png"));
        } else if (lower.endsWith(".wav") || lower.endsWith(".mp3") || lower.endsWith(".aac") || lower.endsWith(".m4r")
                || lower.endsWith(".amr")) {
            r.send(200, "audio/wav", wav(seconds(p), p.hashCode()));
        } else if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".gif")) {
            boolean big = lower.matches(".*(banner|bg|big|guide|header|top|welcome|login|@320x568|@480).*");
            String fmt = lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "jpg" : "png";
            r.send(200, fmt.equals("jpg") ? "image/jpeg" : "image/png", image(p, big ? 480 : 120, big ? 240 : 120, fmt));
        } else if (lower.endsWith(".apk")) {
            r.send(200, "application/vnd.android.package-archive", apk(p));
        } else {
            return false;
        }
        return true;
    }

    /** Length of the audio: the ringtone or colour-ring tone named by the file, else 6 seconds. */
    private int seconds(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1).replaceAll("\\..*$", "");
        synchronized (s) {
            JsonObject x = name.matches("\\d{1,9}") ? s.api.ring(Integer.parseInt(name)) : s.api.tone(name);
            return x == null ? 6 : Math.min(60, Api.seconds(Api.str(x, "duration")));
        }
    }

    /** A beeping tone: 0.3 s on, 0.1 s off, three notes chosen by the seed. */
    static byte[] wav(int seconds, int seed) {
        int n = seconds * RATE;
        byte[] b = new byte[44 + n * 2];
        header(b, n * 2);
        double[] notes = {392 + Math.floorMod(seed, 7) * 40, 523 + Math.floorMod(seed >> 3, 5) * 30, 659};
        for (int i = 0; i < n; i++) {
            double t = (double) i / RATE;
            int slot = (int) (t / 0.4);
            double in = t - slot * 0.4;
            double v = in < 0.3 ? Math.sin(2 * Math.PI * notes[slot % 3] * t) * 0.35 * Math.min(1, (0.3 - in) * 50) : 0;
            int sample = (int) (v * 32767);
            b[44 + i * 2] = (byte) sample;
            b[45 + i * 2] = (byte) (sample >> 8);
        }
        return b;
    }

    private static void header(byte[] b, int dataLen) {
        put(b, 0, "RIFF");
        le(b, 4, 36 + dataLen, 4);
        put(b, 8, "WAVE");
        put(b, 12, "fmt ");
        le(b, 16, 16, 4);
        le(b, 20, 1, 2);          // PCM
        le(b, 22, 1, 2);          // mono
        le(b, 24, RATE, 4);
        le(b, 28, RATE * 2, 4);   // byte rate
        le(b, 32, 2, 2);          // block align
        le(b, 34, 16, 2);         // bits per sample
        put(b, 36, "data");
        le(b, 40, dataLen, 4);
    }

    private static void put(byte[] b, int at, String s) {
        byte[] x = s.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(x, 0, b, at, x.length);
    }

    private static void le(byte[] b, int at, int v, int len) {
        for (int i = 0; i < len; i++) b[at + i] = (byte) (v >> (8 * i));
    }

    private byte[] image(String path, int w, int h, String fmt) {
        int hash = path.replaceAll("@[^/]*$", "").hashCode();
        Color c = Color.getHSBColor(Math.floorMod(hash, 360) / 360f, 0.45f, 0.85f);
        return images.computeIfAbsent(w + "x" + h + fmt + c.getRGB(), k -> {
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(c);
            g.fillRect(0, 0, w, h);
            g.setColor(c.brighter());
            g.fillRect(w / 4, h / 4, w / 2, h / 2);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, fmt, out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return out.toByteArray();
        });
    }

    /** Any bytes will do; a small zip with a note keeps it recognisable. */
    private static byte[] apk(String path) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            z.putNextEntry(new ZipEntry("README.txt"));
            z.write(("placeholder package served by the stub server for " + path + "\n").getBytes(StandardCharsets.UTF_8));
            z.closeEntry();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
