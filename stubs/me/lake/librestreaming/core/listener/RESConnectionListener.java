// Stand-in for librestreaming (camera, encoder and RTMP push: a device, served by no registry):
// the listener of the push connection's state.
package me.lake.librestreaming.core.listener;

public interface RESConnectionListener {
    void onOpenConnectionResult(int result);

    void onWriteError(int error);

    void onCloseConnectionResult(int result);
}
