// Working replacement for QRGen's android QRCode (net.glxn.qrgen, not served by any registry),
// built on zxing core: it encodes the text as a QR code and draws it into a Bitmap or a PNG file.
package net.glxn.qrgen.android;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class QRCode {
    private final String text;
    private final Map<EncodeHintType, Object> hints = new HashMap<>();
    private int width = 125;
    private int height = 125;
    private int onColor = 0xFF000000;
    private int offColor = 0xFFFFFFFF;

    protected QRCode(String text) {
        this.text = text;
    }

    public static QRCode from(String text) {
        return new QRCode(text);
    }

    public QRCode withSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public QRCode withColor(int onColor, int offColor) {
        this.onColor = onColor;
        this.offColor = offColor;
        return this;
    }

    public QRCode withHint(EncodeHintType hintType, Object value) {
        hints.put(hintType, value);
        return this;
    }

    private BitMatrix encode() {
        try {
            return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            throw new IllegalStateException("Failed to create QR code from text " + text, e);
        }
    }

    public Bitmap bitmap() {
        BitMatrix matrix = encode();
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            int offset = y * w;
            for (int x = 0; x < w; x++) {
                pixels[offset + x] = matrix.get(x, y) ? onColor : offColor;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    public File file() {
        try {
            File file = File.createTempFile("QRCode", ".png");
            writeTo(new FileOutputStream(file));
            file.deleteOnExit();
            return file;
        } catch (IOException e) {
            throw new IllegalStateException("Failed to create QR image file", e);
        }
    }

    public File file(String name) {
        try {
            File file = File.createTempFile(name, ".png");
            writeTo(new FileOutputStream(file));
            file.deleteOnExit();
            return file;
        } catch (IOException e) {
            throw new IllegalStateException("Failed to create QR image file", e);
        }
    }

    public void writeTo(OutputStream stream) throws IOException {
        try {
            // The output is always PNG in this stub, whereas QRGen lets the image type be chosen
            // with to(ImageType).
            bitmap().compress(Bitmap.CompressFormat.PNG, 100, stream);
        } finally {
            stream.close();
        }
    }
}
