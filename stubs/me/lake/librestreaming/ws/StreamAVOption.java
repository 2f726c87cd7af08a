// Stand-in for librestreaming (camera, encoder and RTMP push: a device, served by no registry):
// the stream's options.
package me.lake.librestreaming.ws;

public class StreamAVOption {
    public int videoWidth;
    public int videoHeight;
    public int videoBitrate;
    public String streamUrl;
}
