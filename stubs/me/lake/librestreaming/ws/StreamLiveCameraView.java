// Stand-in for librestreaming (camera, encoder and RTMP push: a device, served by no registry):
// the camera view. No camera and no encoding: startStreaming opens a TCP connection to the RTMP
// server's host and port (1935 when the URL names none) and reports it; destroy closes it.
package me.lake.librestreaming.ws;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import me.lake.librestreaming.core.listener.RESConnectionListener;
import me.lake.librestreaming.filter.hardvideofilter.BaseHardVideoFilter;

public class StreamLiveCameraView extends FrameLayout {
    private static final String TAG = "StreamLiveCameraView";
    private final List<RESConnectionListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Socket socket = new Socket();

    public StreamLiveCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Context context, StreamAVOption option) {
        Log.i(TAG, "init " + option.videoWidth + "x" + option.videoHeight + ", " + option.videoBitrate + " bps");
    }

    public void addStreamStateListener(RESConnectionListener listener) {
        listeners.add(listener);
    }

    public void setHardVideoFilter(BaseHardVideoFilter filter) {
        Log.i(TAG, "filter " + filter.getClass().getSimpleName());
    }

    public void startStreaming(final String url) {
        Log.i(TAG, "startStreaming " + url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                int result = 0;
                try {
                    URI uri = URI.create(url);
                    socket.connect(new InetSocketAddress(uri.getHost(), uri.getPort() < 0 ? 1935 : uri.getPort()), 10000);
                } catch (Exception e) {
                    Log.e(TAG, "connect failed: " + e);
                    result = -1;
                }
                final int opened = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "onOpenConnectionResult " + opened);
                        for (RESConnectionListener listener : listeners) {
                            listener.onOpenConnectionResult(opened);
                        }
                    }
                });
            }
        }).start();
    }

    public void destroy() {
        try {
            socket.close();
        } catch (IOException e) {
            Log.e(TAG, "close failed: " + e);
        }
        Log.i(TAG, "destroy: onCloseConnectionResult 0");
        for (RESConnectionListener listener : listeners) {
            listener.onCloseConnectionResult(0);
        }
    }
}
