// Stand-in for librestreaming (camera, encoder and RTMP push: a device, served by no registry):
// the beauty filter; nothing is drawn here.
package me.lake.librestreaming.ws.filter.hardfilter;

public class GPUImageBeautyFilter {
}
