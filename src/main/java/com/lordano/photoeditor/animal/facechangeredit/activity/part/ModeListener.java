/*
 * The tag lets one receiver serve several bars and tell which bar reported the pick.
 */
package com.lordano.photoeditor.animal.facechangeredit.activity.part;

import org.aurona.lib.resource.Resource;

/**
 * Told which resource was picked in a resource bar (animal faces, frames), with the bar's tag.
 */
public interface ModeListener {
    void onResourceSelected(Resource res, String tag);
}
