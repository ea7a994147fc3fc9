package com.lordano.photoeditor.animal.facechangeredit.resource.item;

import com.lordano.photoeditor.animal.facechangeredit.material.res.MaterialContentGroupItem;

/**
 * An animal face of the face list.
 */
public class FaceResource extends MaterialContentGroupItem {
}
