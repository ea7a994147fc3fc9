package com.lordano.photoeditor.animal.facechangeredit.resource.loader;

import android.content.Context;

import com.lordano.photoeditor.animal.facechangeredit.resource.item.EyesResource;

import org.aurona.lib.resource.Resource;
import org.aurona.lib.resource.manager.ResourceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The eyes of the eyes list: the bundled ones, then one downloaded from the server.
 */
public class EyesResourceLoader implements ResourceManager {

    private final Context context;

    private final List<EyesResource> resources = new ArrayList<>();

    public EyesResourceLoader(Context context) {
        this.context = context;
    }

    /**
     * Fills the list afresh.
     */
    public void loadResources() {
        resources.clear();
        add("eyes.1", "eyes/e1", Resource.LocationType.ASSERT);
        add("eyes.2", "eyes/e2", Resource.LocationType.ASSERT);
        add("eyes.3", "eyes/e3", Resource.LocationType.ASSERT);
        add("eyes.4", "eyes/e4", Resource.LocationType.ONLINE);
    }

    /**
     * The icon is "path_icon.png" in the assets; the image is "path.png", bundled or on the
     * server under the same path.
     */
    private void add(String name, String path, Resource.LocationType type) {
        EyesResource res = new EyesResource();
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
    public EyesResource getResource(int index) {
        return resources.get(index);
    }

    /**
     * Null when no eyes have that name.
     */
    public EyesResource getResource(String name) {
        for (EyesResource res : resources) {
            if (res.getName().equals(name)) {
                return res;
            }
        }
        return null;
    }
}
