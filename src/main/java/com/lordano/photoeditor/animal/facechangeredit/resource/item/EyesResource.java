package com.lordano.photoeditor.animal.facechangeredit.resource.item;

import org.aurona.lib.resource.FrameResource;

/**
 * A pair of eyes of the eyes list.
 */
public class EyesResource extends FrameResource {
}
