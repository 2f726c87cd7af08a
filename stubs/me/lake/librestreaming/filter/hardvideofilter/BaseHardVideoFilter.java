// Stand-in for librestreaming (camera, encoder and RTMP push: a device, served by no registry):
// a renderer filter; nothing is drawn here.
package me.lake.librestreaming.filter.hardvideofilter;

public class BaseHardVideoFilter {
}
