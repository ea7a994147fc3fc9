package com.lordano.photoeditor.animal.facechangeredit.resource.frame;

import android.content.Context;

import org.aurona.lib.resource.FrameResource;
import org.aurona.lib.resource.Resource;
import org.aurona.lib.resource.manager.ResourceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The frames of the frame bar: the bundled ones, then one downloaded from the server.
 */
public class FrameResourceLoader implements ResourceManager {

    private final Context context;

    private final List<FrameResource> resources = new ArrayList<>();

    public FrameResourceLoader(Context context) {
        this.context = context;
    }

    /**
     * Fills the list afresh.
     */
    public void loadResources() {
        resources.clear();
        add("frame.1", "frame/frame1", Resource.LocationType.ASSERT);
        add("frame.2", "frame/frame2", Resource.LocationType.ASSERT);
        add("frame.3", "frame/frame3", Resource.LocationType.ASSERT);
        add("frame.4", "frame/frame4", Resource.LocationType.ASSERT);
        add("frame.5", "frame/frame5", Resource.LocationType.ONLINE);
    }

    /**
     * The icon is "path_icon.png" in the assets; the image is "path.png", bundled or on the
     * server under the same path.
     */
    private void add(String name, String path, Resource.LocationType type) {
        FrameResource res = new FrameResource();
        res.setContext(context);
        res.setName(name);
        res.setIconFileName(path + "_icon.png");
        res.setImageFileName(path + ".png");
        res.setLocationType(type);
        resources.add(res);
    }

    @Override
    public int getCount() {
        return resources.size();
    }

    @Override
    public FrameResource getResource(int index) {
        return resources.get(index);
    }

    public FrameResource getFrameResource(int index) {
        return resources.get(index);
    }

    /**
     * Null when no frame has that name.
     */
    public FrameResource getResource(String name) {
        for (FrameResource res : resources) {
            if (res.getName().equals(name)) {
                return res;
            }
        }
        return null;
    }
}
