// Stand-in for librestreaming (camera, encoder and RTMP push: a device, served by no registry):
// a group of renderer filters; nothing is drawn here.
package me.lake.librestreaming.filter.hardvideofilter;

import java.util.List;

public class HardVideoGroupFilter extends BaseHardVideoFilter {
    public final List<BaseHardVideoFilter> filters;

    public HardVideoGroupFilter(List<BaseHardVideoFilter> filters) {
        this.filters = filters;
    }
}
