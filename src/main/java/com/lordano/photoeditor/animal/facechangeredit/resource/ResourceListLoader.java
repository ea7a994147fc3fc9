/*
 * Holds one list that subclasses fill. loadResources empties it and calls addResources, which
 * calls add once per item; add builds each item through newResource, gives it the context, name
 * and file names, and appends it. Lookups read the list as it stands, so they find nothing before
 * loadResources.
 */
package com.lordano.photoeditor.animal.facechangeredit.resource;

import android.content.Context;

import org.aurona.lib.resource.FrameResource;
import org.aurona.lib.resource.Resource;
import org.aurona.lib.resource.manager.ResourceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A fixed list of resources of one kind, filled by loadResources() and looked up by index or
 * name.
 */
public abstract class ResourceListLoader<T extends FrameResource> implements ResourceManager {

    protected final Context context;

    private final List<T> resources = new ArrayList<>();

    protected ResourceListLoader(Context context) {
        this.context = context;
    }

    /**
     * Fills the list afresh.
     */
    public void loadResources() {
        // Clearing first means a repeated load replaces the items instead of adding duplicates.
        resources.clear();
        addResources();
    }

    protected abstract void addResources();

    protected abstract T newResource();

    /**
     * The icon is "path_icon.png" in the assets; the image is "path.png", bundled or on the
     * server under the same path.
     */
    protected T add(String name, String path, Resource.LocationType type) {
        T res = newResource();
        res.setContext(context);
        res.setName(name);
        res.setIconFileName(path + "_icon.png");
        res.setImageFileName(path + ".png");
        res.setLocationType(type);
        resources.add(res);
        return res;
    }

    @Override
    public int getCount() {
        return resources.size();
    }

    @Override
    public T getResource(int index) {
        // An index outside 0 to getCount()-1 throws, as List.get does.
        return resources.get(index);
    }

    public FrameResource getFrameResource(int index) {
        return resources.get(index);
    }

    /**
     * Null when no resource has that name.
     */
    public T getResource(String name) {
        // Linear search; when names repeat, the first match wins.
        for (T res : resources) {
            if (res.getName().equals(name)) {
                return res;
            }
        }
        return null;
    }
}
