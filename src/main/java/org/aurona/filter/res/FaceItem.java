/*
 * Adds a FilterType to a Resource so that a list entry knows which filter to run; the filter type
 * stays null until setFilterType is called.
 */
package org.aurona.filter.res;

import org.aurona.filter.FaceImageProcessor;
import org.aurona.lib.resource.Resource;

/**
 * One entry of the filter bar: a named resource carrying the filter it applies.
 */
public class FaceItem extends Resource {

    private FaceImageProcessor.FilterType filterType;

    public FaceImageProcessor.FilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(FaceImageProcessor.FilterType filterType) {
        this.filterType = filterType;
    }
}
