package com.lordano.photoeditor.animal.facechangeredit.material.res;

import org.aurona.lib.resource.FrameResource;

/**
 * One picture of a material group (a sticker category, or the face list), shown as a grid or
 * pager cell.
 */
public class MaterialContentGroupItem extends FrameResource {
}
