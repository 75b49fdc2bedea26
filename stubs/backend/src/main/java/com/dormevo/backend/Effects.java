// Stand-in part: the image work of the image-process API (host 3) and of the AI-effect vendor that
// ui.huoshan.HSUtils calls. Each effect is a plain transform of the uploaded picture (javax.imageio,
// BufferedImage); the videos are Motion-JPEG AVI files made from a few zoomed frames.
package com.dormevo.backend;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.awt.image.RescaleOp;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntUnaryOperator;
import javax.imageio.ImageIO;

final class Effects {
    private Effects() {
    }

    /**
     * The image-process API: effect is the last path segment (selfie_anime, colourize,
     * image_quality_enhance, style_trans, dehaze, contrast_enhance, stretch_restore). Answers the result
     * as a JPEG in Base64 under "image", or null for an unknown effect.
     */
    static String imageProcess(String effect, BufferedImage img, String option) throws IOException {
        BufferedImage out;
        switch (effect) {
            case "selfie_anime": out = style(img, "anime"); break;
            case "style_trans": out = style(img, option); break;
            case "colourize": out = colourize(img); break;
            case "image_quality_enhance": out = sharpen(scale(img, img.getWidth() * 2, img.getHeight() * 2)); break;
            case "dehaze": out = autoLevels(img); break;
            case "contrast_enhance": out = equalize(img); break;
            case "stretch_restore": out = restoreAspect(img); break;
            default: return null;
        }
        return base64(out, "jpg");
    }

    /*
     * The AI-effect vendor (HSUtils' server), contract:
     *   POST BASE + "hs/v1/process", JSON body
     *     {"type": 1..9, "image1": "<Base64>", "image2": "<Base64 or empty>", "style": "...",
     *      "target_age": int, "hair_type": "..."}
     *   success: {"code": 10000, "message": "Success", "data": {"binary_data_base64": ["<Base64 result>"]}}
     *   failure: {"code": <not 10000>, "message": "..."}: 50001 body not JSON, 50002 unknown type,
     *            50003 image1 (or, for type 7, image2) missing or not an image.
     *   Results, computed from the upload: 1 style/comic (posterised with outlines; "style" picks the
     *   number of tones), 2 old-photo restore (levels stretched, sharpened), 3 beauty (smoothed,
     *   brightened), 4 age (greyer and darker as target_age grows), 6 cut-out (PNG: the background,
     *   grown in from the border, made transparent), 7 face merge (image1 laid over the middle of
     *   image2), 8 hairstyle (the top third tinted by a colour taken from hair_type): JPEG except 6.
     *   5 live photo (a gentle zoom in and out) and 9 zoom video (a steady zoom in): Motion-JPEG AVI,
     *   12 frames at 8 fps, at most 320 px wide.
     */
    static Map<String, Object> hs(Map<?, ?> body) throws IOException {
        int type = Backend.num(body.get("type"), 0);
        if (type < 1 || type > 9) return hsError(50002, "unknown type " + body.get("type"));
        BufferedImage a = decode(Backend.str(body.get("image1")));
        BufferedImage b = type == 7 ? decode(Backend.str(body.get("image2"))) : null;
        if (a == null || (type == 7 && b == null)) return hsError(50003, "image missing or not an image");
        String style = Backend.str(body.get("style"));
        String result;
        switch (type) {
            case 1: result = base64(style(a, style), "jpg"); break;
            case 2: result = base64(sharpen(autoLevels(a)), "jpg"); break;
            case 3: result = base64(beauty(a), "jpg"); break;
            case 4: result = base64(age(a, Backend.num(body.get("target_age"), 30)), "jpg"); break;
            case 6: result = base64(cutOut(a), "png"); break;
            case 7: result = base64(merge(a, b), "jpg"); break;
            case 8: result = base64(hair(a, Backend.str(body.get("hair_type"))), "jpg"); break;
            default: result = Base64.getEncoder().encodeToString(zoomVideo(a, type == 9));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("binary_data_base64", List.of(result));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 10000);
        m.put("message", "Success");
        m.put("data", data);
        return m;
    }

    static Map<String, Object> hsError(int code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        return m;
    }

    /** The picture in Base64 (line breaks and URL-safe letters allowed), or null if it is none. */
    static BufferedImage decode(String b64) {
        if (b64 == null || b64.isEmpty()) return null;
        try {
            byte[] bytes = Base64.getMimeDecoder().decode(b64.replace('-', '+').replace('_', '/'));
            BufferedImage img = ImageIO.read(new java.io.ByteArrayInputStream(bytes));
            return img == null ? null : copy(img, BufferedImage.TYPE_INT_RGB);
        } catch (IllegalArgumentException | IOException e) {
            return null;
        }
    }

    static String base64(BufferedImage img, String format) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private static BufferedImage copy(BufferedImage img, int type) {
        BufferedImage out = new BufferedImage(img.getWidth(), img.getHeight(), type);
        Graphics2D g = out.createGraphics();
        g.drawImage(img, 0, 0, null);
        g.dispose();
        return out;
    }

    private static BufferedImage scale(BufferedImage img, int w, int h) {
        BufferedImage out = new BufferedImage(Math.max(1, w), Math.max(1, h), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(img, 0, 0, out.getWidth(), out.getHeight(), null);
        g.dispose();
        return out;
    }

    private static BufferedImage map(BufferedImage img, IntUnaryOperator f) {
        BufferedImage out = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < img.getHeight(); y++)
            for (int x = 0; x < img.getWidth(); x++) out.setRGB(x, y, f.applyAsInt(img.getRGB(x, y)));
        return out;
    }

    private static int rgb(double r, double g, double b) {
        return clamp(r) << 16 | clamp(g) << 8 | clamp(b);
    }

    private static int clamp(double v) {
        return (int) Math.max(0, Math.min(255, Math.round(v)));
    }

    private static int luma(int p) {
        return ((p >> 16 & 255) * 299 + (p >> 8 & 255) * 587 + (p & 255) * 114) / 1000;
    }

    private static BufferedImage convolve(BufferedImage img, int size, float[] k) {
        return new ConvolveOp(new Kernel(size, size, k), ConvolveOp.EDGE_NO_OP, null).filter(img, null);
    }

    private static BufferedImage blur(BufferedImage img) {
        float[] k = new float[25];
        java.util.Arrays.fill(k, 1f / 25);
        return convolve(img, 5, k);
    }

    private static BufferedImage sharpen(BufferedImage img) {
        return convolve(img, 3, new float[] {0, -1, 0, -1, 5, -1, 0, -1, 0});
    }

    /** Comic look: smoothed, posterised to 3..6 tones per channel (chosen by the style name), dark outlines. */
    private static BufferedImage style(BufferedImage img, String style) {
        int levels = 3 + Math.floorMod(style == null ? 0 : style.hashCode(), 4);
        BufferedImage out = map(blur(img), p -> rgb(post(p >> 16 & 255, levels), post(p >> 8 & 255, levels), post(p & 255, levels)));
        for (int y = 1; y < img.getHeight() - 1; y++) {
            for (int x = 1; x < img.getWidth() - 1; x++) {
                int gx = luma(img.getRGB(x + 1, y)) - luma(img.getRGB(x - 1, y));
                int gy = luma(img.getRGB(x, y + 1)) - luma(img.getRGB(x, y - 1));
                if (gx * gx + gy * gy > 48 * 48) out.setRGB(x, y, 0x202020);
            }
        }
        return out;
    }

    private static double post(int c, int levels) {
        return Math.round(c * (levels - 1) / 255.0) * 255.0 / (levels - 1);
    }

    /** Colour from brightness: shadows cool, mid tones warm, highlights light. */
    private static BufferedImage colourize(BufferedImage img) {
        return map(img, p -> {
            double l = luma(p) / 255.0;
            return rgb(255 * Math.pow(l, 0.8), 255 * l, 255 * (0.15 + 0.75 * Math.pow(l, 1.3)));
        });
    }

    /** Each channel stretched so its 1st..99th percentile fills 0..255. */
    private static BufferedImage autoLevels(BufferedImage img) {
        int[][] hist = new int[3][256];
        for (int y = 0; y < img.getHeight(); y++)
            for (int x = 0; x < img.getWidth(); x++) {
                int p = img.getRGB(x, y);
                for (int c = 0; c < 3; c++) hist[c][p >> (16 - 8 * c) & 255]++;
            }
        int total = img.getWidth() * img.getHeight();
        int[] lo = new int[3], hi = new int[3];
        for (int c = 0; c < 3; c++) {
            int sum = 0;
            lo[c] = -1;
            for (int v = 0; v < 256; v++) {
                sum += hist[c][v];
                if (lo[c] < 0 && sum > total / 100) lo[c] = v;
                if (sum <= total - total / 100) hi[c] = v;
            }
            if (hi[c] <= lo[c]) { lo[c] = 0; hi[c] = 255; }
        }
        return map(img, p -> rgb(
                ((p >> 16 & 255) - lo[0]) * 255.0 / (hi[0] - lo[0]),
                ((p >> 8 & 255) - lo[1]) * 255.0 / (hi[1] - lo[1]),
                ((p & 255) - lo[2]) * 255.0 / (hi[2] - lo[2])));
    }

    /** Histogram equalisation of brightness; colours keep their ratios. */
    private static BufferedImage equalize(BufferedImage img) {
        int[] cdf = new int[256];
        for (int y = 0; y < img.getHeight(); y++)
            for (int x = 0; x < img.getWidth(); x++) cdf[luma(img.getRGB(x, y))]++;
        for (int v = 1; v < 256; v++) cdf[v] += cdf[v - 1];
        double total = img.getWidth() * (double) img.getHeight();
        return map(img, p -> {
            int l = luma(p);
            double f = l == 0 ? 1 : 255 * cdf[l] / total / l;
            return rgb((p >> 16 & 255) * f, (p >> 8 & 255) * f, (p & 255) * f);
        });
    }

    /** Resampled to the nearest of 1:1, 4:3, 3:4, 16:9, 9:16, keeping the area. */
    private static BufferedImage restoreAspect(BufferedImage img) {
        double ratio = img.getWidth() / (double) img.getHeight(), best = 1;
        for (double r : new double[] {1, 4 / 3.0, 3 / 4.0, 16 / 9.0, 9 / 16.0})
            if (Math.abs(Math.log(r / ratio)) < Math.abs(Math.log(best / ratio))) best = r;
        double area = img.getWidth() * (double) img.getHeight();
        return scale(img, (int) Math.round(Math.sqrt(area * best)), (int) Math.round(Math.sqrt(area / best)));
    }

    private static BufferedImage beauty(BufferedImage img) {
        BufferedImage soft = blur(img);
        BufferedImage mixed = copy(img, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = mixed.createGraphics();
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
        g.drawImage(soft, 0, 0, null);
        g.dispose();
        return new RescaleOp(1.06f, 6f, null).filter(mixed, null);
    }

    /** Towards grey and darker as the age grows (1..100); a young age brightens a little. */
    private static BufferedImage age(BufferedImage img, int targetAge) {
        double f = Math.max(1, Math.min(100, targetAge)) / 100.0;
        double light = 1.1 - 0.35 * f;
        return map(img, p -> {
            int l = luma(p);
            return rgb(((p >> 16 & 255) * (1 - f) + l * f) * light, ((p >> 8 & 255) * (1 - f) + l * f) * light,
                    ((p & 255) * (1 - f) + l * f * 0.9) * light);
        });
    }

    /** The background, grown from the border across small colour steps, becomes transparent. */
    private static BufferedImage cutOut(BufferedImage img) {
        int w = img.getWidth(), h = img.getHeight();
        boolean[] background = new boolean[w * h];
        int[] queue = new int[w * h];
        int head = 0, tail = 0;
        for (int i = 0; i < w * h; i++) {
            int x = i % w, y = i / w;
            if (x == 0 || y == 0 || x == w - 1 || y == h - 1) { background[i] = true; queue[tail++] = i; }
        }
        while (head < tail) {
            int i = queue[head++], x = i % w, y = i / w;
            for (int j : new int[] {x > 0 ? i - 1 : -1, x < w - 1 ? i + 1 : -1, y > 0 ? i - w : -1, y < h - 1 ? i + w : -1}) {
                if (j < 0 || background[j]) continue;
                int a = img.getRGB(x, y), b = img.getRGB(j % w, j / w);
                int dr = (a >> 16 & 255) - (b >> 16 & 255), dg = (a >> 8 & 255) - (b >> 8 & 255), db = (a & 255) - (b & 255);
                if (dr * dr + dg * dg + db * db < 24 * 24) { background[j] = true; queue[tail++] = j; }
            }
        }
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int i = 0; i < w * h; i++) out.setRGB(i % w, i / w, background[i] ? 0 : 0xff000000 | img.getRGB(i % w, i / w));
        return out;
    }

    /** image1 fitted into half of image2's size and laid over its middle at 60 %. */
    private static BufferedImage merge(BufferedImage face, BufferedImage target) {
        double s = Math.min(target.getWidth() / 2.0 / face.getWidth(), target.getHeight() / 2.0 / face.getHeight());
        BufferedImage small = scale(face, (int) (face.getWidth() * s), (int) (face.getHeight() * s));
        BufferedImage out = map(target, p -> p);
        Graphics2D g = out.createGraphics();
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f));
        g.drawImage(small, (out.getWidth() - small.getWidth()) / 2, (out.getHeight() - small.getHeight()) / 2, null);
        g.dispose();
        return out;
    }

    /** The top third tinted, fading out downwards, in a dark colour whose hue comes from hair_type. */
    private static BufferedImage hair(BufferedImage img, String hairType) {
        Color c = Color.getHSBColor(Math.floorMod(hairType == null ? 0 : hairType.hashCode(), 360) / 360f, 0.55f, 0.35f);
        BufferedImage out = copy(img, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.setPaint(new GradientPaint(0, 0, new Color(c.getRed(), c.getGreen(), c.getBlue(), 140),
                0, out.getHeight() / 3f, new Color(c.getRed(), c.getGreen(), c.getBlue(), 0)));
        g.fillRect(0, 0, out.getWidth(), out.getHeight() / 3 + 1);
        g.dispose();
        return out;
    }

    /** 12 frames of the picture, zoomed into its middle: steadily (dolly) or in and out (live photo). */
    private static byte[] zoomVideo(BufferedImage img, boolean dolly) throws IOException {
        double fit = Math.min(1, 320.0 / img.getWidth());
        int w = Math.max(2, (int) (img.getWidth() * fit)), h = Math.max(2, (int) (img.getHeight() * fit));
        List<byte[]> frames = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            double zoom = dolly ? 1 + 0.5 * i / 11 : 1 + 0.08 * Math.sin(Math.PI * i / 11);
            int cw = Math.max(1, (int) (img.getWidth() / zoom)), ch = Math.max(1, (int) (img.getHeight() / zoom));
            BufferedImage crop = img.getSubimage((img.getWidth() - cw) / 2, (img.getHeight() - ch) / 2, cw, ch);
            ByteArrayOutputStream jpg = new ByteArrayOutputStream();
            ImageIO.write(scale(crop, w, h), "jpg", jpg);
            frames.add(jpg.toByteArray());
        }
        return avi(frames, w, h, 8);
    }

    /** A RIFF AVI with one Motion-JPEG video stream and an index. */
    static byte[] avi(List<byte[]> frames, int w, int h, int fps) {
        Le movi = new Le().fcc("movi"), idx = new Le();
        int offset = 4, max = 0;
        for (byte[] f : frames) {
            idx.fcc("00dc").i32(0x10).i32(offset).i32(f.length);
            movi.chunk("00dc", f);
            offset += 8 + f.length + (f.length & 1);
            max = Math.max(max, f.length);
        }
        int n = frames.size();
        Le avih = new Le().i32(1_000_000 / fps).i32(max * fps).i32(0).i32(0x10).i32(n).i32(0).i32(1).i32(max)
                .i32(w).i32(h).i32(0).i32(0).i32(0).i32(0);
        Le strh = new Le().fcc("vids").fcc("MJPG").i32(0).i32(0).i32(0).i32(1).i32(fps).i32(0).i32(n).i32(max)
                .i32(-1).i32(0).i16(0).i16(0).i16(w).i16(h);
        Le strf = new Le().i32(40).i32(w).i32(h).i16(1).i16(24).fcc("MJPG").i32(w * h * 3).i32(0).i32(0).i32(0).i32(0);
        Le strl = new Le().fcc("strl").chunk("strh", strh.bytes()).chunk("strf", strf.bytes());
        Le hdrl = new Le().fcc("hdrl").chunk("avih", avih.bytes()).chunk("LIST", strl.bytes());
        Le avi = new Le().fcc("AVI ").chunk("LIST", hdrl.bytes()).chunk("LIST", movi.bytes()).chunk("idx1", idx.bytes());
        return new Le().chunk("RIFF", avi.bytes()).bytes();
    }

    /** Little-endian byte writer for the AVI. */
    private static final class Le {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Le i32(int v) {
            i16(v);
            return i16(v >>> 16);
        }

        Le i16(int v) {
            out.write(v);
            out.write(v >>> 8);
            return this;
        }

        Le fcc(String s) {
            out.writeBytes(s.getBytes(StandardCharsets.US_ASCII));
            return this;
        }

        Le chunk(String id, byte[] data) {
            fcc(id).i32(data.length);
            out.writeBytes(data);
            if ((data.length & 1) == 1) out.write(0);
            return this;
        }

        byte[] bytes() {
            return out.toByteArray();
        }
    }
}
