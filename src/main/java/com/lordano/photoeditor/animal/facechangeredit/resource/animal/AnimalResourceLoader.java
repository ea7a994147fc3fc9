package com.lordano.photoeditor.animal.facechangeredit.resource.animal;

import android.content.Context;

import com.lordano.photoeditor.animal.facechangeredit.resource.item.FaceResource;

import org.aurona.lib.resource.FrameResource;
import org.aurona.lib.resource.Resource;
import org.aurona.lib.resource.manager.ResourceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The animal faces, in list order: the two custom entries (pick a photo, take one), the bundled
 * animals, then the ones downloaded from the server.
 */
public class AnimalResourceLoader implements ResourceManager {

    private final Context context;

    private final List<FaceResource> resources = new ArrayList<>();

    public AnimalResourceLoader(Context context) {
        this.context = context;
    }

    /**
     * Fills the list afresh.
     */
    public void loadResources() {
        resources.clear();
        add("face.custom.gallery", "animal/gallery", Resource.LocationType.ASSERT, false);
        add("face.custom.camera", "animal/camera", Resource.LocationType.ASSERT, false);
        add("face.cat", "animal/cat", Resource.LocationType.ASSERT, false);
        add("face.dog", "animal/dog", Resource.LocationType.ASSERT, false);
        add("face.rabbit", "animal/rabbit", Resource.LocationType.ASSERT, false);
        add("face.monkey", "animal/monkey", Resource.LocationType.ASSERT, true);
        add("face.panda", "animal/panda", Resource.LocationType.ONLINE, false);
        add("face.fox", "animal/fox", Resource.LocationType.ONLINE, false);
    }

    /**
     * The icon is "path_icon.png" in the assets; the image is "path.png", bundled or on the
     * server under the same path.
     */
    private void add(String name, String path, Resource.LocationType type, boolean locked) {
        FaceResource res = new FaceResource();
        res.setContext(context);
        res.setName(name);
        res.setIconFileName(path + "_icon.png");
        res.setImageFileName(path + ".png");
        res.setLocationType(type);
        res.setLocked(locked);
        resources.add(res);
    }

    @Override
    public int getCount() {
        return resources.size();
    }

    @Override
    public FaceResource getResource(int index) {
        return resources.get(index);
    }

    public FrameResource getFrameResource(int index) {
        return resources.get(index);
    }

    /**
     * Null when no face has that name.
     */
    public FaceResource getResource(String name) {
        for (FaceResource res : resources) {
            if (res.getName().equals(name)) {
                return res;
            }
        }
        return null;
    }
}
