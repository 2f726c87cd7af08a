// Stand-in for librestreaming (camera, encoder and RTMP push: a device, served by no registry):
// a renderer filter wrapping the beauty filter; nothing is drawn here.
package me.lake.librestreaming.ws.filter.hardfilter.extra;

import me.lake.librestreaming.filter.hardvideofilter.BaseHardVideoFilter;
import me.lake.librestreaming.ws.filter.hardfilter.GPUImageBeautyFilter;

public class GPUImageCompatibleFilter extends BaseHardVideoFilter {
    public final GPUImageBeautyFilter filter;

    public GPUImageCompatibleFilter(GPUImageBeautyFilter filter) {
        this.filter = filter;
    }
}
