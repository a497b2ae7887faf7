// Stand-in for BGAQRCode's QRCodeView (cn.bingoogolapple, not served by any registry). The
// camera is a plain stand-in: no preview is shown and nothing is scanned from it. Decoding a
// picture file (decodeQRCode) does the real work through the subclass's decoder and answers
// the delegate on the main thread.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Camera calls here only set the cameraOpen, spotting and rectShown flags, and nothing calls the
 * delegate's onCameraAmbientBrightnessChanged or onScanQRCodeOpenCameraError. The library reports
 * a camera that fails to open through onScanQRCodeOpenCameraError, so that error path never runs
 * under this stub.
 */
public abstract class QRCodeView extends RelativeLayout {
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected Delegate delegate;
    protected boolean cameraOpen;
    protected boolean spotting;
    protected boolean rectShown = true;

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void startCamera() {
        cameraOpen = true;
    }

    public void stopCamera() {
        stopSpotAndHiddenRect();
        cameraOpen = false;
    }

    public void startSpot() {
        spotting = cameraOpen;
    }

    public void stopSpot() {
        spotting = false;
    }

    public void showScanRect() {
        rectShown = true;
    }

    public void hiddenScanRect() {
        rectShown = false;
    }

    public void startSpotAndShowRect() {
        startSpot();
        showScanRect();
    }

    public void stopSpotAndHiddenRect() {
        stopSpot();
        hiddenScanRect();
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    public void decodeQRCode(final String picturePath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
                final String result = bitmap == null ? null : processBitmapData(bitmap);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (delegate != null) {
                            delegate.onScanQRCodeSuccess(result);
                        }
                    }
                });
            }
        }).start();
    }

    public void decodeQRCode(final Bitmap bitmap) {
        final String result = bitmap == null ? null : processBitmapData(bitmap);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) {
                    delegate.onScanQRCodeSuccess(result);
                }
            }
        });
    }

    protected abstract String processBitmapData(Bitmap bitmap);

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}
