/*
 * Stand-in helper (test side) for the captcha images of the replaced e-Aadhaar portal and
 * resident portal: random text drawn into a real PNG with java.awt (headless).
 */
package standin;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.security.SecureRandom;
import java.util.Random;

import javax.imageio.ImageIO;

final class Captcha {
    /** No 0/O, 1/I/l and other look-alikes; answers are compared ignoring case. */
    private static final String ALPHABET = "ABCDEFGHJKLMNPRSTUVWXYZabdefghkmnpqrtuy23456789";
    private static final Random RANDOM = new SecureRandom();

    private Captcha() {
    }

    static String text(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(ALPHABET.charAt(RANDOM.nextInt(ALPHABET.length())));
        }
        return sb.toString();
    }

    /** A width x height PNG showing the text with a little noise. */
    static byte[] png(String text, int width, int height) {
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setColor(new Color(236, 242, 248));
            g.fillRect(0, 0, width, height);
            g.setStroke(new BasicStroke(1.2f));
            for (int i = 0; i < 6; i++) {
                g.setColor(new Color(120 + RANDOM.nextInt(100), 120 + RANDOM.nextInt(100), 120 + RANDOM.nextInt(100)));
                g.drawLine(RANDOM.nextInt(width), RANDOM.nextInt(height), RANDOM.nextInt(width), RANDOM.nextInt(height));
            }
            int step = (width - 12) / text.length();
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.min(step + 4, height * 3 / 5)));
            AffineTransform plain = g.getTransform();
            for (int i = 0; i < text.length(); i++) {
                int x = 8 + i * step;
                int y = height * 2 / 3 + RANDOM.nextInt(7) - 3;
                g.rotate((RANDOM.nextDouble() - 0.5) * 0.5, x + step / 2.0, height / 2.0);
                g.setColor(new Color(RANDOM.nextInt(90), RANDOM.nextInt(90), 60 + RANDOM.nextInt(100)));
                g.drawString(String.valueOf(text.charAt(i)), x, y);
                g.setTransform(plain);
            }
            for (int i = 0; i < width * height / 40; i++) {
                image.setRGB(RANDOM.nextInt(width), RANDOM.nextInt(height), 0x707070 + RANDOM.nextInt(0x404040));
            }
        } finally {
            g.dispose();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
