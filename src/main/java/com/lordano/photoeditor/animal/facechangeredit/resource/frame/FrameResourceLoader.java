/*
 * Lists five frames for the frame bar through the base loader's add, so frame.1 maps to
 * frame/frame1.png with icon frame/frame1_icon.png.
 */
package com.lordano.photoeditor.animal.facechangeredit.resource.frame;

import android.content.Context;

import com.lordano.photoeditor.animal.facechangeredit.resource.ResourceListLoader;

import org.aurona.lib.resource.FrameResource;
import org.aurona.lib.resource.Resource;

/**
 * The frames of the frame bar: the bundled ones, then one downloaded from the server.
 */
public class FrameResourceLoader extends ResourceListLoader<FrameResource> {

    public FrameResourceLoader(Context context) {
        super(context);
    }

    @Override
    protected void addResources() {
        // This order is the bar's order; frame.5, the only ONLINE frame, is at index 4.
        add("frame.1", "frame/frame1", Resource.LocationType.ASSERT);
        add("frame.2", "frame/frame2", Resource.LocationType.ASSERT);
        add("frame.3", "frame/frame3", Resource.LocationType.ASSERT);
        add("frame.4", "frame/frame4", Resource.LocationType.ASSERT);
        add("frame.5", "frame/frame5", Resource.LocationType.ONLINE);
    }

    @Override
    protected FrameResource newResource() {
        return new FrameResource();
    }
}
