/*
 * Each entry is named "face.x" and points at "animal/x", so its icon is animal/x_icon.png and its
 * image animal/x.png, following the add rule in the base loader.
 */
package com.lordano.photoeditor.animal.facechangeredit.resource.animal;

import android.content.Context;

import com.lordano.photoeditor.animal.facechangeredit.resource.ResourceListLoader;
import com.lordano.photoeditor.animal.facechangeredit.resource.item.FaceResource;

import org.aurona.lib.resource.Resource;

/**
 * The animal faces, in list order: the two custom entries (pick a photo, take one), the bundled
 * animals, then the ones downloaded from the server.
 */
public class AnimalResourceLoader extends ResourceListLoader<FaceResource> {

    public AnimalResourceLoader(Context context) {
        super(context);
    }

    @Override
    protected void addResources() {
        // List order is display order, with the two custom entries at indices 0 and 1.
        add("face.custom.gallery", "animal/gallery", Resource.LocationType.ASSERT);
        add("face.custom.camera", "animal/camera", Resource.LocationType.ASSERT);
        add("face.cat", "animal/cat", Resource.LocationType.ASSERT);
        add("face.dog", "animal/dog", Resource.LocationType.ASSERT);
        add("face.rabbit", "animal/rabbit", Resource.LocationType.ASSERT);
        // add returns the new item, so the monkey can be marked locked right after it is listed.
        add("face.monkey", "animal/monkey", Resource.LocationType.ASSERT).setLocked(true);
        add("face.panda", "animal/panda", Resource.LocationType.ONLINE);
        add("face.fox", "animal/fox", Resource.LocationType.ONLINE);
    }

    @Override
    protected FaceResource newResource() {
        return new FaceResource();
    }
}
