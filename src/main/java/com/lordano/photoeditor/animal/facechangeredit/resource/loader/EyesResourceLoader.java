/*
 * Lists four eye sets through the base loader's add; eyes.1 maps to eyes/e1.png with icon
 * eyes/e1_icon.png.
 */
package com.lordano.photoeditor.animal.facechangeredit.resource.loader;

import android.content.Context;

import com.lordano.photoeditor.animal.facechangeredit.resource.ResourceListLoader;
import com.lordano.photoeditor.animal.facechangeredit.resource.item.EyesResource;

import org.aurona.lib.resource.Resource;

/**
 * The eyes of the eyes list: the bundled ones, then one downloaded from the server.
 */
public class EyesResourceLoader extends ResourceListLoader<EyesResource> {

    public EyesResourceLoader(Context context) {
        super(context);
    }

    @Override
    protected void addResources() {
        // Names and file paths have different forms (eyes.1 against e1), so lookups must use the
        // name, not the file.
        add("eyes.1", "eyes/e1", Resource.LocationType.ASSERT);
        add("eyes.2", "eyes/e2", Resource.LocationType.ASSERT);
        add("eyes.3", "eyes/e3", Resource.LocationType.ASSERT);
        add("eyes.4", "eyes/e4", Resource.LocationType.ONLINE);
    }

    @Override
    protected EyesResource newResource() {
        return new EyesResource();
    }
}
